/*
 * Implements the login screen, which offers three ways to sign in: account and password, WeChat
 * authorization, and QQ authorization. Account login sends the trimmed credentials to
 * userActionLogin and then to toOldPlatform. It saves a token and a JSESSIONID before toMain opens
 * the screen chosen by the stored app type. WeChat and QQ each get a third-party code or unionid,
 * then post it to the server. A result code of 2050 sends the user to phone binding, and the
 * binding result re-enters through onActivityResult. All requests share the inherited paramsMap,
 * which each call clears before filling, and the loading indicator pairs addLoad in
 * onRequestBefore with removeLoad in every terminal callback.
 */
package com.bribetix.iot.iot.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.bleController.activity.BleControllerScanActivity;
import com.bribetix.iot.bleLogger.main.activity.LoggerMainActivity;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.LoginResponseModel;
import com.bribetix.iot.network.volley.ToOldPlatformResponse;
import com.bribetix.iot.nfc.activity.NFCActivity;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.Md5Util;
import com.bribetix.iot.util.Policy;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.util.QQUtil;
import com.bribetix.iot.util.ime.HideIMEUtil;
import com.bribetix.iot.view.activity.LoginByPhoneActivity;
import com.bribetix.iot.view.activity.MainActivityOld;
import com.bribetix.iot.view.activity.MipcaActivityCapture;
import com.bribetix.iot.view.activity.QuestionActivityNew;
import com.bribetix.iot.view.activity.DeviceSearchActivity;
import com.bribetix.iot.view.activity.SelectModuleActivity;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ApiCallback;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.Tencent;
import unnamed.UiError;
import unnamed.UserInfo;

/**
 * 登录页面(新)
 */
public class LoginActivityNew extends BaseActivity implements View.OnClickListener, Policy.RuleListener {
    public EditText et_username;
    public EditText et_password;
    public Button btnLogin;
    public InputMethodManager inputManage;
    public ImageView iv_logo;
    public ImageView iv_search;
    public ImageView iv_scan;
    public CheckBox cb_savePwd;
    public TextView tv_go_register;
    public TextView tv_go_findpwd;
    public ImageView iv_password_eye;
    //QQ登录
    public static Tencent mTencent;
    /**
     * Request code for the scan screen; it pairs with the REQUEST_CODE_QRCODE branch of
     * onActivityResult.
     */
    public static final int REQUEST_CODE_QRCODE = 1001;

    public ImageView iv_login_wechat;  //微信登录
    public ImageView iv_login_qq;      //QQ登录
    public ImageView iv_login_phone;        //其他手机登录方式

    /**
     * These three request codes are matched in onActivityResult: register and find-password reload
     * the saved credentials, while the login code (also used for phone binding) goes straight to
     * toMain.
     */
    public static final int REQUEST_CODE_TO_REGISTER = 1;       //跳转到注册页面
    public static final int REQUEST_CODE_TO_FINDPWD = 2;        //跳转到忘记密码页面
    public static final int REQUEST_CODE_TO_LOGIN = 3;         //跳转到登录页面

    /**
     * The same four permissions are checked one by one in showContacts; if any is missing, all
     * four are requested together under REQUEST_CONTACTS.
     */
    public static final String[] PERMISSIONS_CONTACT = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final int REQUEST_CONTACTS = 1000;

    //新版功能界面
    public LinearLayout ll_new_function;

    /**
     * Created and registered in regToWx during onCreate, so it is ready before the WeChat button
     * can be clicked.
     */
    public IWXAPI api;
    /**
     * Registered in regToWx and unregistered in onDestroy; the pair must stay balanced or
     * unregisterReceiver fails.
     */
    public WXReceiver wxReceiver = new WXReceiver();

    /**
     * 显示当前账号的用户名和密码
     */
    private void initUser() {
        // Fills both fields from ApplicationEx. The password must be set after the username,
        // because the username TextWatcher clears the password on every change.
        String userName = ApplicationEx.getInstance().getUserName();
        String password = ApplicationEx.getInstance().getPassword();
        et_username.setText(userName);
        et_password.setText(password);
    }

    /**
     * Binds every view and attaches this activity as click listener, so onClick must have a case
     * for each id wired here. Then it opens the usage-terms dialog.
     */
    private void initView() {
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        iv_password_eye = findViewById(R.id.iv_password_eye);
        iv_password_eye.setOnClickListener(this);
        btnLogin = findViewById(R.id.btn_login);
        cb_savePwd = findViewById(R.id.cb_savepwd);
        tv_go_register = findViewById(R.id.tv_go_register);
        tv_go_findpwd = findViewById(R.id.tv_go_findpwd);

        iv_login_phone = findViewById(R.id.iv_login_phone);
        iv_login_phone.setOnClickListener(this);

        iv_login_wechat = findViewById(R.id.iv_login_wechat);
        iv_login_wechat.setOnClickListener(this);

        iv_login_qq = findViewById(R.id.iv_login_qq);
        iv_login_qq.setOnClickListener(this);

        iv_search = findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);

        iv_scan = findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(this);

        //新版功能
        ll_new_function = findViewById(R.id.ll_new_function);
        // INVISIBLE rather than GONE, so the panel still takes its layout space while hidden.
        ll_new_function.setVisibility(View.INVISIBLE);

        HideIMEUtil.wrap(this);

        //使用条款
        initRule();
    }

    /**
     * 使用条款
     */
    private void initRule() {
        // Passes this activity as the Policy.RuleListener, so its rule, oneClick and twoClick
        // methods handle the dialog's callbacks.
        String content = getString(R.string.rule_content);
        Policy.getInstance().showRuleDialogZh(this, getString(R.string.rule_policy_title), content, R.color.logger_icon, this);
    }

    /**
     * 跳转到隐私协议
     */
    @Override
    public void oneClick() {
        Intent intent = new Intent(this, QuestionActivityNew.class);
        intent.putExtra("title", getString(R.string.privacy_policy));
        intent.putExtra("url", "http://policy.example/upload/html/app_privacy_policy.html");
        startActivity(intent);
    }

    /**
     * 跳转到服务条款
     */
    @Override
    public void twoClick() {
        Intent intent = new Intent(this, QuestionActivityNew.class);
        intent.putExtra("title", getString(R.string.terms_of_service));
        intent.putExtra("url", "http://terms.example/service/user_service.html");
        startActivity(intent);
    }

    @Override
    public void rule(boolean b) {
        // Accepting the terms requests permissions only on Android 6.0 and later; older versions
        // need no runtime request. Declining closes the login screen.
        if (b) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showContacts();
            }
        } else {
            finish();
        }
    }

    /**
     * 动态申请权限
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showContacts() {
        // Permissions are requested only when at least one of the four is not yet granted; if all
        // are granted, no dialog is shown and onRequestPermissionsResult is not reached from here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs for any permission result, without checking requestCode or grantResults, then
        // starts location through ApplicationEx.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the phone's position is kept from the moment the location permission is granted
        ApplicationEx.getInstance().startLocation();
    }


    private void initQQ() {
        // Replaces the static QQ instance each time the activity is created; onClick,
        // initOpenidAndToken and getUnionId all read this shared field.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this, "com.tencent.sample.fileprovider");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before initView finds views, and setupListener
        // uses those views and fills them through initUser.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        setupListener();
        regToWx();
        initQQ();
    }

    /**
     * Creates the WeChat API object and registers the app id. It also listens for WeChat's refresh
     * broadcast so the id can be registered again through WXReceiver.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        //动态监听微信启动广播进行注册到微信
        registerReceiver(wxReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wxReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupListener() {
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit of the username, including the programmatic one in initUser, clears the
                // password so a stored password is never paired with another account.
                et_password.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Kept for onTouchEvent, which hides the keyboard on touches outside the input views.
        inputManage = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        btnLogin.setOnClickListener(this);

        //注册、忘记密码
        tv_go_register.setOnClickListener(this);
        tv_go_findpwd.setOnClickListener(this);

        // Called last, after the TextWatcher is attached; setting the username clears the password
        // field, and the password is then set again.
        initUser();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Buttons that start another screen pass a request code that
        // onActivityResult handles when that screen returns.
        switch (v.getId()) {
            case R.id.iv_scan:      //扫一扫
                IntentUtil.startActivity(mContext, MipcaActivityCapture.class, true, REQUEST_CODE_QRCODE);
                break;
            case R.id.iv_search:    //搜索
                IntentUtil.startActivity(mContext, DeviceSearchActivity.class);
                break;
            case R.id.iv_login_phone:   //手机号登录
                IntentUtil.startActivity(mContext, LoginByPhoneActivity.class, true, REQUEST_CODE_TO_LOGIN);
                break;
            case R.id.iv_login_qq:      //QQ登录
                // Starts QQ authorization; the results are forwarded to loginListener through
                // Tencent.onActivityResultData in onActivityResult.
                mTencent.login(this, "all", loginListener);
                break;
            case R.id.iv_login_wechat:      //微信登录
                // Sends a WeChat authorization request with the user-info scope. onNewIntent later
                // reads the outcome from the errCode and code extras.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
                break;
            case R.id.iv_password_eye:      //显示或隐藏密码
                // The selected state tracks visibility: unselected means the text is hidden, so a
                // click shows plain text and then marks the icon selected; the next click hides it
                // again.
                if (!iv_password_eye.isSelected()) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                iv_password_eye.setSelected(!iv_password_eye.isSelected());
                break;
            case R.id.btn_login:
                check2Login();
                break;
            case R.id.tv_go_findpwd:    //忘记密码
                // Find-password and register both return under their own request codes, and a
                // RESULT_OK there reloads the fields through initUser.
                IntentUtil.startActivity(mContext, FindpwdActivityNew.class, true, REQUEST_CODE_TO_FINDPWD);
                break;
            case R.id.tv_go_register:   //跳转到注册页面
                IntentUtil.startActivity(mContext, RegisterSelectActivity.class, true, REQUEST_CODE_TO_REGISTER);
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When no errCode extra is present, the default -7 is used. Any value other than the three
        // listed codes, and any missing extra, is ignored.
        int errCode = intent.getIntExtra("errCode", -7);
        String code = intent.getStringExtra("code");
        switch (errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:    //拒绝授权
            case BaseResp.ErrCode.ERR_USER_CANCEL:    //用户取消
                Toast.makeText(mContext, "登录取消", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // On success, the authorization code is posted to the server to exchange it for a
                // login token.
                loginByWechat(code);
                break;

        }
    }

    /**
     * 检查用户输入是否合法，如果合法，则请求服务校验账号/密码，登录
     */
    private void check2Login() {
        // Values are checked raw and trimmed, so input such as "   " is rejected with a toast just
        // like an empty field. Only the trimmed values are stored and sent.
        String username = et_username.getText().toString();
        String password = et_password.getText().toString();
        //非空效验
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) ||
                TextUtils.isEmpty(username.trim()) || TextUtils.isEmpty(password.trim())) {
            Toast.makeText(this, getString(R.string.label_tips_username_or_pwd_null), Toast.LENGTH_SHORT).show();
        } else {
            // The "userInfo" preference file keeps the trimmed pair when the box is checked. When
            // it is unchecked, only the password key is removed, and the username remains.
            if (cb_savePwd.isChecked()) {//选中“保存密码”时，将账号密码写入到sharedPreferences
                SharedPreferences.Editor ed = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                ed.putString("username", username.trim());
                ed.putString("password", password.trim());
                ed.apply();
            } else {//没选中“保存密码”时，将密码这一项置空
                SharedPreferences.Editor ed = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                ed.remove("password");
                ed.apply();
            }
            // 登录新接口
            login(username.trim(), password.trim());
        }
    }

    /**
     * 跳转
     */
    private void toMain() {
        // Opens the screen for the stored app type and finishes this one, so Back does not return
        // to login. An empty type leads to module selection, and any unknown type falls through to
        // MainActivityOld with indexCnt 0.
        String appType = ApplicationEx.getInstance().getAppType();
        if (TextUtils.isEmpty(appType)) {
            startActivity(new Intent(mContext, SelectModuleActivity.class));
            finish();
        } else {
            switch (appType) {
                case "nfc":
                    Intent intent = new Intent(mContext, NFCActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case "ble_controller":
                    startActivity(new Intent(mContext, BleControllerScanActivity.class));
                    finish();
                    break;
                case "logger":
                    startActivity(new Intent(mContext, LoggerMainActivity.class));
                    finish();
                    break;
                default:
                    Intent intent2Main = new Intent(mContext, MainActivityOld.class);
                    intent2Main.putExtra("indexCnt", 0);
                    startActivity(intent2Main);
                    finish();
                    break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only reaches touches that no view consumed. On ACTION_DOWN with a focused view that has
        // a window token, it hides the soft keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                inputManage.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Used both by mTencent.login and by Tencent.onActivityResultData. BaseUiListener.onComplete
     * filters null or empty JSON first, so doComplete receives a non-empty object.
     */
    public ApiCallback loginListener = new BaseUiListener() {
        @Override
        public void doComplete(JSONObject values) {
            //------可不写
            long stime1 = SystemClock.elapsedRealtime();
            String str8 = "AuthorSwitch_SDK:" + stime1;
            //------可不写
            initOpenidAndToken(values);
        }
    };

    /**
     * getString throws when a key is absent, which ends in the failure toast. When all three keys
     * exist but one is empty, nothing happens and no message is shown.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                // Token and openid must be set on mTencent before this call, because getUnionId
                // checks isSessionValid and builds UserInfo from getQQToken.
                getUnionId();
            }
        } catch (Exception e) {
            QQUtil.toastMessage(LoginActivityNew.this, "登陆失败: " + e.getMessage());
        }
    }

    private void getUnionId() {
        // Without a valid session, it only shows a toast and makes no request.
        if (mTencent != null && mTencent.isSessionValid()) {
            ApiCallback getUnionidListener = new ApiCallback() {

                @Override
                public void onError(UiError error) {
                    Toast.makeText(mContext, "onError", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onComplete(Object response) {
                    if (response == null) {
                        Toast.makeText(mContext, "no unionid", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        // A response that is not a JSONObject, or that has no unionid key, throws
                        // and is reported as "no unionid". Only a successful read reaches
                        // loginByQQ.
                        JSONObject json = (JSONObject) response;
                        String unionid = json.getString("unionid");
                        loginByQQ(unionid);
                    } catch (Exception e) {
                        Toast.makeText(mContext, "no unionid", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onCancel() {
                    Toast.makeText(mContext, "onCancel", Toast.LENGTH_LONG).show();
                }
            };
            UserInfo info = new UserInfo(this, mTencent.getQQToken());
            info.getUnionId(getUnionidListener);
        } else {
            Toast.makeText(this, "please login frist!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 自定义QQ登录回调
     */
    public class BaseUiListener implements ApiCallback {

        /**
         * The private constructor limits instances to this activity, where loginListener is an
         * anonymous subclass that overrides doComplete.
         */
        private BaseUiListener() {
        }

        @Override
        public void onComplete(Object jsonObject) {
            // Two cases show the same failure dialog: a null result and a JSON object with no
            // keys. doComplete runs only for non-empty JSON.
            if (null == jsonObject) {
                QQUtil.showResultDialog(mContext, "返回为空", "登录失败");
                return;
            }
            JSONObject json = (JSONObject) jsonObject;
            if (null != json && json.length() == 0) {
                QQUtil.showResultDialog(mContext, "返回为空", "登录失败");
                return;
            }
            doComplete(json);
        }

        /**
         * Hook for subclasses; the base version does nothing with the validated response.
         */
        public void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError uiError) {
            // Both error and cancel dismiss the QQUtil dialog after the toast.
            QQUtil.toastMessage(LoginActivityNew.this, "登陆失败: " + uiError.errorDetail);
            QQUtil.dismissDialog();
        }

        @Override
        public void onCancel() {
            QQUtil.toastMessage(LoginActivityNew.this, "登录取消");
            QQUtil.dismissDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These QQ request codes are routed to the Tencent SDK whatever the resultCode, so
        // cancellations and errors also reach loginListener.
        int tencentCode = 11101;
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK returns reach these branches. A cancelled register, find-password or
            // phone-binding screen leaves the current fields unchanged.
            if (requestCode == REQUEST_CODE_TO_REGISTER) {  //注册返回，刷新用户名/密码
                initUser();
            } else if (requestCode == REQUEST_CODE_TO_FINDPWD) { //忘记密码返回，刷新用户名/密码
                initUser();
            } else if (requestCode == REQUEST_CODE_TO_LOGIN) {  //登录返回，进入主界面
                // Reached after phone login, or after phone binding started by loginByWechat or
                // loginByQQ with code 2050, both of which use this request code.
                toMain();
            } else if (requestCode == tencentCode || requestCode == 10102) {
                Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
            } else if (requestCode == REQUEST_CODE_QRCODE) {
                Bundle bundle = data.getExtras();
                if (null != bundle && bundle.containsKey("result")) {
                    String scanResult = bundle.getString("result", "");
                    //TODO 处理扫一扫结果
                }
            }
        } else {
            if (requestCode == tencentCode || requestCode == 10102) {
                Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
            }
        }
    }

    /**
     * Registers the app id with WeChat again whenever the refresh broadcast set up in regToWx
     * arrives.
     */
    public class WXReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 将该应用的appId注册到微信
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    /**
     * 微信登录
     *
     * @param code
     */
    private void loginByWechat(String code) {
        // The shared paramsMap is cleared first so keys from an earlier request are not sent with
        // this one.
        paramsMap.clear();
        paramsMap.put("code", code);
        APIAction.loginByWechat(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // Code 0 means success. Code 2050 opens phone binding with type "1" and the
                // unionid taken from getData; any other code shows the server's message.
                if (baseResponse.getCode() != 0) {
                    if (baseResponse.getCode() == 2050) {   //未绑定手机号
                        // This local map shadows the shared paramsMap field and holds only the
                        // extras for the binding screen.
                        Map<String, Object> paramsMap = new HashMap<>();
                        paramsMap.put("type", "1");
                        paramsMap.put("unionid", baseResponse.getData());
                        IntentUtil.startActivity(mContext, BindingPhoneActivity.class, paramsMap, true, REQUEST_CODE_TO_LOGIN);
                    } else {
                        Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    LoginResponseModel loginResponse = JsonUtils.fromJson(result, LoginResponseModel.class);
                    // The returned token is saved under "token" before toMain, so the next screen
                    // can read it.
                    PreferenceUtils.setPrefString(mContext, "token", loginResponse.getData().getToken());
                    toMain();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // Only a 401 is inspected further. relogin runs only when the error body's message
                // equals the exact token-error text, and other errors are dropped once loading is
                // removed.
                if (response.code() == 401) {
                    String message = null;
                    try {
                        message = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }

                }
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }
        });
    }

    /**
     * QQ登录
     *
     * @param qqUnionid
     */
    private void loginByQQ(String qqUnionid) {
        // Follows the same flow as loginByWechat but sends qqUnionid. A 2050 result passes type
        // "2", which tells the binding screen the unionid came from QQ.
        paramsMap.clear();
        paramsMap.put("qqUnionid", qqUnionid);
        APIAction.loginByQQ(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    // Code 2050 opens phone binding for the QQ unionid under
                    // REQUEST_CODE_TO_LOGIN; a successful binding returns through toMain.
                    if (baseResponse.getCode() == 2050) {   //未绑定手机号
                        Map<String, Object> paramsMap = new HashMap<>();
                        paramsMap.put("type", "2");
                        paramsMap.put("unionid", baseResponse.getData());
                        IntentUtil.startActivity(mContext, BindingPhoneActivity.class, paramsMap, true, REQUEST_CODE_TO_LOGIN);
                    } else {
                        Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    LoginResponseModel loginResponse = JsonUtils.fromJson(result, LoginResponseModel.class);
                    PreferenceUtils.setPrefString(mContext, "token", loginResponse.getData().getToken());
                    toMain();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // Same 401 handling as the WeChat path: relogin runs only on the exact token-error
                // message.
                if (response.code() == 401) {
                    String message = null;
                    try {
                        message = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }

                }
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }
        });
    }

    /**
     * 登录新接口
     *
     * @param userName
     * @param password
     */
    private void login(final String userName, final String password) {
        // The password is passed through Md5Util.md5Decode32 before sending, and loginType is
        // fixed to "4".
        paramsMap.clear();
        paramsMap.put("loginType", "4");
        paramsMap.put("userName", userName);
        paramsMap.put("accountPassword", Md5Util.md5Decode32(password));
        APIAction.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onSuccess(Response response, String result) {
                // On a failure code, loading is removed here. On success, it stays up because
                // toOldPlatform skips addLoad and removes the indicator in its own callbacks.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    removeLoad();
                } else {
                    LoginResponseModel loginResponse = JsonUtils.fromJson(result, LoginResponseModel.class);
                    PreferenceUtils.setPrefString(mContext, "token", loginResponse.getData().getToken());
                    //保存账号密码
                    SharedPreferences.Editor ed = mSharedPreferences.edit();
                    ed.putString("username", userName);
                    ed.putString("password", password);
                    ed.commit();
                    // The same plain password is passed on and hashed again inside toOldPlatform.
                    // toMain runs only if this second request also returns code 0.
                    toOldPlatform(userName, password);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }
        });
    }

    /**
     * 登录老接口
     *
     * @param userName
     * @param password
     */
    private void toOldPlatform(final String userName, final String password) {
        // Reusing paramsMap is possible here because login's request has already completed when
        // its callback calls this method.
        paramsMap.clear();
        paramsMap.put("userName", userName);
        paramsMap.put("accountPassword", Md5Util.md5Decode32(password));
        APIAction.toOldPlatform(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // The token from the old platform's response is stored as "JSESSIONID",
                    // separate from the "token" saved by login. toMain follows only after the
                    // commit.
                    ToOldPlatformResponse toOldPlatformResponse = JsonUtils.fromJson(result, ToOldPlatformResponse.class);

                    final SharedPreferences.Editor ed = mSharedPreferences.edit();
                    ed.putString("JSESSIONID", toOldPlatformResponse.getData().getToken());
                    ed.commit();
                    toMain();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Like onFailure, this ends the whole two-step login: the indicator is removed and
                // the server-error toast is shown.
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }


}

/*
 * Shows the "more" tab: the settings layout is placed inside the shared home frame, the home
 * frame's marquee, query bar and menu button are hidden, and each menu item's click opens its own
 * screen. Logging out asks for confirmation, posts the stored session values, and only on a
 * successful reply clears the preferences and returns to the login screen. The install item opens
 * a scanner with startActivityForResult. onActivityResult parses the scanned code and, when a
 * location fix exists, doIsLegalArea asks the server to check the device, then either opens the
 * install detail screen or shows an error mapped from the reply. Both requests reuse the one
 * paramsMap, clearing it first, and all toasts use the context stored in onAttach.
 */
package com.bribetix.iot.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.bean.InformationBean;
import com.bribetix.iot.bean.QrCodeBean;
import com.bribetix.iot.iot.device.activity.OrderHistoryActivity;
import com.bribetix.iot.iot.main.LoginActivityNew;
import com.bribetix.iot.iot.main.MyInfoActivity;
import com.bribetix.iot.iot.main.UserProfileSettingActivity;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.okhttp.OkHttpHelper;
import com.bribetix.iot.network.volley.BaseResponseModelOld;
import com.bribetix.iot.unit.device.DeviceDetailInstallActivity;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.AboutActivity;
import com.bribetix.iot.view.activity.ContactUsActivity;
import com.bribetix.iot.view.activity.InformationDetailActivity;
import com.bribetix.iot.view.activity.MipcaActivityCapture;
import com.bribetix.iot.view.activity.MyWalletActivity;
import com.bribetix.iot.view.activity.QuestionActivityNew;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.activity.UserListActivity;
import com.bribetix.iot.view.base.BaseFragment;
import com.bribetix.iot.view.widget.MenuItem;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonHelper;
import okhttp3.Request;
import okhttp3.Response;

public class SettingFragmentOld extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "LoggerSettingFragment";
    /**
     * Matched in onActivityResult to recognise the scanner's reply.
     */
    public static final int REQUEST_CODE_QRCODE = 1; //二维码请求码

    public MenuItem menu_setting;
    public MenuItem menu_question;
    public MenuItem menuAbout;
    public MenuItem menu_install;
    public MenuItem menu_wallet;
    public MenuItem menu_notify;
    public MenuItem menu_orderHistory;
    public MenuItem menu_user;
    public MenuItem menu_contact_us;
    public TextView tv_unlogin;
    public Context mContext;

    public OkHttpHelper mOkHttpHelper;
    /**
     * Shared by logout and device check; each clears it before filling, so keys from one request
     * never leak into the other.
     */
    public Map<String, String> paramsMap;
    /**
     * The most recent successfully parsed scan, kept after the device check starts.
     */
    public QrCodeBean mTempQrCodeBean;
    public SharedPreferences sp;
    public InformationBean information;
    public MenuItem menu_account;
    public LinearLayout ll_marqueeView;
    public ImageView iv_menu;

    public static SettingFragmentOld getInstance() {
        return new SettingFragmentOld();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        information = new InformationBean();
        mOkHttpHelper = OkHttpHelper.getInstance(getActivity());
        paramsMap = new HashMap<>();
        // Same preferences file the logout handler reads and clears.
        sp = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        // the platform's notice, as the sign-in kept it
        information.id = sp.getString("informationId", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The settings content is inflated separately and added into the home layout's container,
        // so this tab reuses the home title bar.
        View view = inflater.inflate(R.layout.fragment_setting, null);
        View fRoot = inflater.inflate(R.layout.fragment_home, null);
        ViewGroup frameLayout = fRoot.findViewById(R.id.container);
        frameLayout.addView(view);
        TextView title = fRoot.findViewById(R.id.titleText);
        title.setText(getString(R.string.tab_more));
        ll_marqueeView = fRoot.findViewById(R.id.ll_marqueeView);
        ll_marqueeView.setVisibility(View.GONE);
        LinearLayout ll_query = fRoot.findViewById(R.id.ll_query);
        ll_query.setVisibility(View.GONE);
        iv_menu = fRoot.findViewById(R.id.iv_menu);
        // INVISIBLE hides the button but keeps its space in the title bar; an invisible view gets
        // no taps, so its handler below only runs if the button is shown.
        iv_menu.setVisibility(View.INVISIBLE);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches from the root view, and the null check lets the tab work in a host
                // without a drawer.
                DrawerLayout drawer = v.getRootView().findViewById(R.id.drawer_layout);
                if (drawer != null) {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });
        initView(view);
        return fRoot;
    }

    private void initView(View view) {
        menu_account = view.findViewById(R.id.menu_account);
        menu_setting = view.findViewById(R.id.menu_setting);
        menu_question = view.findViewById(R.id.menu_aq);
        menuAbout = view.findViewById(R.id.menu_about);
        tv_unlogin = view.findViewById(R.id.tv_unlogin);
        menu_install = view.findViewById(R.id.menu_install);
        menu_wallet = view.findViewById(R.id.menu_wallet);
        menu_wallet.showBadgeText("用户下单最高返30%");
        menu_notify = view.findViewById(R.id.menu_notify);
        menu_orderHistory = view.findViewById(R.id.menu_orderhistory);
        menu_user = view.findViewById(R.id.menu_user);
        menu_contact_us = view.findViewById(R.id.menu_contact_us);
        menu_account.setOnClickListener(this);
        menu_setting.setOnClickListener(this);
        menu_question.setOnClickListener(this);
        menuAbout.setOnClickListener(this);
        tv_unlogin.setOnClickListener(this);
        menu_install.setOnClickListener(this);
        menu_wallet.setOnClickListener(this);
        menu_notify.setOnClickListener(this);
        menu_orderHistory.setOnClickListener(this);
        menu_user.setOnClickListener(this);
        menu_contact_us.setOnClickListener(this);
        // The question item starts hidden, so its branch in onClick runs only if something makes
        // it visible.
        menu_question.setVisibility(View.GONE);
        menu_orderHistory.setVisibility(View.VISIBLE);
        menu_user.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_QRCODE) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("result")) {
                String scanResult = bundle.getString("result", "");
                String log = "result ->" + scanResult;
                // A null result means the scanned text was not recognised, which gets the error
                // toast below.
                mTempQrCodeBean = QrCodeBean.generateQRCode(scanResult);
                if (mTempQrCodeBean != null) {
                    Toast.makeText(mContext, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                    // A coordinate of exactly 0 on either axis counts as having no location fix,
                    // so no check is sent.
                    if (ApplicationEx.lng != 0 && ApplicationEx.lat != 0) {
                        doIsLegalArea(mTempQrCodeBean.getGuid(), String.valueOf(ApplicationEx.lng), String.valueOf(ApplicationEx.lat));
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_install_device_lnglaterror), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts and callbacks, which can run after the fragment's own calls to
        // getActivity() would return null.
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        // Declared once and reused by whichever case runs.
        Intent intent = null;
        Map<String, Object> map = null;
        switch (v.getId()) {
            case R.id.tv_unlogin:
                //注销
                new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.quit)).setMessage(getResources().getString(R.string.logout)).setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Final so the network callback below can clear the same preferences
                        // object.
                        final SharedPreferences psp = mContext.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
                        paramsMap.clear();
                        String JSESSIONID = psp.getString("JSESSIONID", "");
                        String username = psp.getString("username", "");
                        String channelId = psp.getString("channelId", "");
                        paramsMap.put("username", username);
                        paramsMap.put("JSESSIONID", JSESSIONID);
                        String recvMsg = psp.getString("recvMsg", "");
                        // The channel id is sent unless recvMsg is stored exactly as "false"; a
                        // missing key reads as "" and still sends it.
                        if (!"false".equals(recvMsg)) {
                            paramsMap.put("channelId", channelId);
                        }
                        // The failure and error callbacks are empty, so if the request fails the
                        // dialog closes and the stored session stays.
                        APIActionOld.userActionLogOut(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                            @Override
                            public void onRequestBefore() {
                            }

                            @Override
                            public void onFailure(Request request, Exception e) {
                            }

                            @Override
                            public void onError(Response response, int code, Exception e) {
                            }

                            @Override
                            public void onSuccess(Response response, String result) {
                                String log = "result->" + result;
                                // Sets the application's current index back to 0 before the stored
                                // data is cleared.
                                ApplicationEx.getInstance().setCurrentIndex(0);
                                // commit writes synchronously, so the preferences are empty before
                                // the login screen starts.
                                psp.edit().clear().commit(); //清除注销
                                //重新跳回到登陆界面
                                if (getActivity() != null) {
                                    Intent intent = new Intent(mContext, LoginActivityNew.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }
                        });
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
                break;
            case R.id.menu_setting:
                intent = new Intent(getActivity(), UserProfileSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_account:
                intent = new Intent(getActivity(), MyInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_aq:
                map = new HashMap<>();
                map.put("title", getString(R.string.question));
                map.put("url", "http://203.0.113.10:9080/index.html");
                IntentUtil.startActivity(getActivity(), QuestionActivityNew.class, map);
                break;
            case R.id.menu_about:
                IntentUtil.startActivity(getActivity(), AboutActivity.class);
                break;
            case R.id.menu_install:
                Intent scaneQCodeIntent = new Intent(mContext, MipcaActivityCapture.class);
                // The scanner's reply comes back through onActivityResult with
                // REQUEST_CODE_QRCODE.
                startActivityForResult(scaneQCodeIntent, REQUEST_CODE_QRCODE);
                break;
            case R.id.menu_wallet:
                startActivity(new Intent(getActivity(), MyWalletActivity.class));
                break;
            case R.id.menu_notify:
                map = new HashMap<>();
                // The id comes from preferences in onCreate; the title is never assigned in this
                // class.
                map.put("infoId", information.getId());
                map.put("infoTitle", information.getTitle());
                IntentUtil.startActivity(mContext, InformationDetailActivity.class, map);
                break;
            case R.id.menu_orderhistory:
                startActivity(new Intent(getActivity(), OrderHistoryActivity.class));
                break;
            case R.id.menu_user:
                startActivity(new Intent(getActivity(), UserListActivity.class));
                break;
            case R.id.menu_contact_us:
                IntentUtil.startActivity(getActivity(), ContactUsActivity.class);
                break;
        }
    }

    private void doIsLegalArea(final String qcodeGuid, String longitude, String latitude) {
        // Clearing removes the logout keys (username, JSESSIONID, channelId) left from any earlier
        // request.
        paramsMap.clear();
        paramsMap.put("guid", qcodeGuid);
        // The sub-user id is always sent as "0".
        paramsMap.put("subuid", "0");
        paramsMap.put("longitude", longitude);
        paramsMap.put("latitude", latitude);
        APIActionOld.checkDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // the page left (or recreated) while the check ran: nothing to show it on
                if (!isAdded()) {
                    return;
                }
                String log = "result->" + result;
                // On success the model's result carries the device; otherwise it carries an error
                // code string.
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (responseModel.isSuccess()) {
                    // The generic result is written back to JSON and read again to turn it into a
                    // DeviceBean for the intent extra.
                    DeviceBean deviceBean = JsonHelper.fromJson(JsonHelper.toJson(responseModel.getResult()), DeviceBean.class);
                    Intent intent = new Intent(getActivity(), DeviceDetailInstallActivity.class);
                    intent.putExtra("deviceBean", deviceBean);
                    startActivity(intent);
                } else {
                    String errorMsg;
                    errorMsg = (String) responseModel.getResult();
                    String errorString = "";
                    // The error code picks the reaction: empty gives a generic server-error toast;
                    // "login" calls relogin and leaves errorString empty, so no toast follows; for
                    // example "noexist" gives the device-not-found message.
                    if (TextUtils.isEmpty(errorMsg)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(errorMsg)) {
                        relogin();
                    } else if ("noexist".equals(errorMsg)) {
                        errorString = getString(R.string.toast_install_device_noexist);
                    } else if ("lngltderror".equals(errorMsg)) {
                        errorString = getString(R.string.toast_install_device_lngltderror);
                    } else if ("paramefault".equals(errorMsg)) {
                        errorString = getString(R.string.toast_install_device_paramefault);
                    } else if (errorMsg.startsWith("errorposition")) {
                        // For a code starting with "errorposition" the whole response body is
                        // parsed again as a map, and its top-level "position" value is appended to
                        // the message.
                        Map<String, String> errMap = JsonUtils.fromJson(result, Map.class);
                        String errorPosition = errMap.get("position");
                        errorString = getString(R.string.toast_install_device_errorposition) + errorPosition;
                    } else {
                        errorString = getString(R.string.toast_validation_failed);
                    }
                    // Only the branches that set errorString reach this toast; the empty and
                    // "login" cases were handled above.
                    if (!TextUtils.isEmpty(errorString)) {
                        Toast.makeText(mContext, errorString, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing started in onResume under the same page name; the two names must
        // match for the pair to be counted.
        MobclickAgent.onPageEnd("更多界面");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("更多界面");
    }
}

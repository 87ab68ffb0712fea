/*
 * Lets the user share a device with another account (actionFlag 1) or transfer it (any other
 * value), with the account identified by phone number. onCreate reads deviceId and actionFlag from
 * the intent and sets titles and visibility to match. In share mode it calls selectModelList,
 * which fills two parallel lists of permission models and preselects the first one. The user name
 * is filled either by the phone lookup, which runs once the phone text reaches 11 characters, or
 * by a pick from SelectUserListActivity. Save validates the fields and calls shareDevice or
 * transferDevice; returning from DeviceAuthoritySettingActivity reloads the models.
 */
package com.bribetix.iot.iot.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bleLogger.utils.PickerUtils;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.newModel.PermissionModelListResponse;
import com.bribetix.iot.network.newModel.QueryUserResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.unit.device.widget.ContainsEmojiEditText;
import com.bribetix.iot.util.FormatCheckUtil;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class ShareDeviceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to IntentUtil.startActivity as request codes and matched in onActivityResult to
     * decide which screen's result arrived.
     */
    public static final int REQUEST_CODE_SELECT_USER = 1;
    public static final int REQUEST_CODE_SELECT_PERMISSION = 2;
    public NavigationBar mNav;
    public ContainsEmojiEditText et_source_name;
    public Button btn_save, btn_cancel, btn_customize;
    public TextView tv_user_name, tv_share_history_user, tv_user_info_title, tv_permission,tv_transfer_tip;
    public EditText et_phone_number;
    public long deviceId;
    public int actionFlag;// actionFlag=1  分享，  其他	转让
    public LinearLayout ll_share_auth;

    /**
     * Parallel lists: index i of permissionModelStrList holds the model name of entry i here, so a
     * picker position maps straight back to a model id. selectModelList is the only place that
     * refills them, and it clears both together.
     */
    public List<PermissionModelListResponse.DataBean> permissionModelList =new ArrayList<>();
    public List<String> permissionModelStrList =new ArrayList<>();
    /**
     * Stays -1 until selectModelList returns at least one model. shareDevice sends it as
     * deviceAuthId, or while it is -1 or the list is empty loads the list again and sends nothing.
     */
    public int permissionModelId=-1;

    /**
     * Results other than RESULT_OK are ignored. Setting the phone text also fires the text
     * watcher, so an 11-character phone starts a server lookup that may overwrite the name just
     * taken from the bundle.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_USER) {
                Bundle bundle = data.getExtras();

                // Both keys must be present, otherwise the fields keep their current text.
                if (bundle != null && bundle.containsKey("phone") && bundle.containsKey("userName")) {
                    String phone = bundle.getString("phone", "");
                    String userName = bundle.getString("userName", "");
                    et_phone_number.setText(phone);
                    tv_user_name.setText(userName);
                }
            } else if (requestCode == REQUEST_CODE_SELECT_PERMISSION) {
                // Reloading resets the label and permissionModelId to the first returned model, so
                // an earlier picker choice does not survive a visit to the settings screen.
                selectModelList();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share);
        // Missing extras give deviceId 0 and actionFlag 0, and actionFlag 0 means transfer mode.
        deviceId = getIntent().getLongExtra("deviceId", 0L);
        actionFlag = getIntent().getIntExtra("actionFlag", 0);
        mNav = findViewById(R.id.nav_bar);
        tv_share_history_user = findViewById(R.id.tv_share_history_user);
        tv_share_history_user.setOnClickListener(this);
        tv_user_info_title = findViewById(R.id.tv_user_info_title);
        tv_transfer_tip = findViewById(R.id.tv_transfer_tip);
        ll_share_auth = findViewById(R.id.ll_share_auth);
        tv_permission = findViewById(R.id.tv_permission);
        // Share mode keeps the permission row and starts loading models at once so a default is
        // selected before save. Transfer mode hides that row and never loads models.
        if (actionFlag == 1) {
            mNav.setTitleString(this.getString(R.string.title_share_device));
            tv_share_history_user.setText(R.string.select_shared_user);
            tv_user_info_title.setText(R.string.shared_user_info);
            tv_transfer_tip.setVisibility(View.GONE);
            selectModelList();
        } else {
            mNav.setTitleString(this.getString(R.string.title_transfer_device));
            tv_share_history_user.setText(R.string.select_transfer_user);
            tv_user_info_title.setText(R.string.transfer_user_info);
            ll_share_auth.setVisibility(View.GONE);
        }

        btn_customize = findViewById(R.id.btn_customize);
        btn_customize.setOnClickListener(this);


        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        tv_permission.setOnClickListener(this);

        et_phone_number = findViewById(R.id.et_phone_number);
        tv_user_name = findViewById(R.id.tv_user_name);
        et_source_name = findViewById(R.id.et_source_name);

        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The lookup runs only when the trimmed text is exactly 11 characters. Typing a
                // phone digit by digit queries once, when the 11th character arrives, and again
                // after any later edit that leaves 11 characters.
                if (s.toString().trim().length() == 11) {
                    getAccountInfoByPhone(s.toString().trim());
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_permission:
                // A chosen position p sets the label and takes the id from permissionModelList at
                // the same p, which relies on the lists staying parallel. The second listener
                // opens the permission settings screen for this device instead of selecting a
                // model.
                PickerUtils.onSinglePicker2(ShareDeviceActivity.this, tv_permission, permissionModelStrList, new PickerUtils.MyPickClickListener2() {
                    @Override
                    public void onPickClick(int position, String item) {
                        tv_permission.setText(item);
                        permissionModelId=permissionModelList.get(position).getId();
                    }
                }, new PickerUtils.MyPickClickListener4() {
                    @Override
                    public void onCancelClick() {
                        //点击自定义操作
                        Map<String, Object> map = new HashMap<>();
                        map.put("deviceId",deviceId);
                        IntentUtil.startActivity(mContext, DeviceAuthoritySettingActivity.class,
                                map, true, REQUEST_CODE_SELECT_PERMISSION);
                    }
                });
                break;
            case R.id.btn_customize:
                // Opens the same settings screen as the picker's second action; its RESULT_OK
                // result triggers a model reload.
                Map<String, Object> map = new HashMap<>();
                map.put("deviceId",deviceId);
                IntentUtil.startActivity(mContext, DeviceAuthoritySettingActivity.class,
                        map, true, REQUEST_CODE_SELECT_PERMISSION);
                break;
            case R.id.btn_save:
                String phone = et_phone_number.getText().toString();
                String userName = tv_user_name.getText().toString();
                String sourceName = et_source_name.getText().toString();

                // The checks run in order: phone present and accepted by
                // FormatCheckUtil.checkPhone, then user name present, then source name of at least
                // 2 characters. The first failure shows a toast and returns from onClick without
                // sending; for example, source name "A" fails at length 1.
                if (TextUtils.isEmpty(phone) || !FormatCheckUtil.checkPhone(phone)) {
                    Toast.makeText(mContext, R.string.user_phone_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(mContext, R.string.hint_input_user_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(sourceName) || sourceName.length() < 2) {
                    Toast.makeText(mContext, R.string.please_input_source_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only share mode sends a permission model; transfer sends only the device, phone,
                // user name and source name.
                if (actionFlag == 1) {
                    shareDevice(phone, userName, sourceName);
                } else {
                    transferDevice(phone, userName, sourceName);
                }

                break;
            case R.id.tv_share_history_user:
                Map<String, Object> map1 = new HashMap<>();
                // Forwards the current mode to the user list screen; the phone and name come back
                // through onActivityResult.
                map1.put("actionFlag", actionFlag);
                IntentUtil.startActivity(mContext, SelectUserListActivity.class, map1, true,
                        REQUEST_CODE_SELECT_USER);
                break;

            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    /**
     * Reuses the shared paramsMap field, clearing it first so no key from an earlier request is
     * sent. onFailure and onRequestBefore do nothing, so a network failure leaves the previous
     * name in place.
     */
    private void getAccountInfoByPhone(String phone) {
        paramsMap.clear();
        paramsMap.put("phone", phone);
        APIAction.getAccountInfoByPhone(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onError(Response response, int code, Exception e) {
                // Only a 401 is examined. The body is parsed as ErrorResponse, and relogin runs
                // only when its message equals one fixed token-error text; any other error shows
                // nothing.
                if (response.code() == 401) {
                    try {
                        String problemReason = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(problemReason, ErrorResponse.class);
                        String message = errorResponse.getMessage();
                        if (message.equals("access_token\u4e0d\u6b63\u786e")) {
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The body is parsed twice: first as BaseResponse to read the code, then as
                // QueryUserResponse for the data, and only when the code is 0.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                int code = baseResponse.getCode();
                if (code == 0) {
                    QueryUserResponse queryUserResponse = JsonUtils.fromJson(result, QueryUserResponse.class);
                    QueryUserResponse.DataBean dataBean = queryUserResponse.getData();
                    tv_user_name.setText(dataBean.getUserName());
                } else {
                    // Clearing the name makes save fail its empty-name check until a later lookup
                    // or user pick succeeds.
                    tv_user_name.setText("");
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onRequestBefore() {

            }
        });
    }

    /**
     * Requests the permission models for deviceId, sent as a string, through the shared paramsMap
     * after clearing it. The result replaces the picker choices and sets the default selection
     * used by shareDevice.
     */
    private void selectModelList() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.selectModelList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onError(Response response, int code, Exception e) {
                // Same 401 handling as in getAccountInfoByPhone.
                if (response.code() == 401) {
                    try {
                        String problemReason = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(problemReason, ErrorResponse.class);
                        String message = errorResponse.getMessage();
                        if (message.equals("access_token\u4e0d\u6b63\u786e")) {
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                int code = baseResponse.getCode();
                if (code == 0) {
                    PermissionModelListResponse permissionModelListResponse = JsonUtils.fromJson(result, PermissionModelListResponse.class);
                    // Both lists are cleared before refilling so repeated loads do not duplicate
                    // entries. If data is null or empty they stay empty, while the label and
                    // permissionModelId keep their earlier values.
                    permissionModelList.clear();
                    permissionModelStrList.clear();
                    if (permissionModelListResponse.getData()!=null&&permissionModelListResponse.getData().size()>0){
                        permissionModelList.addAll(permissionModelListResponse.getData());
                        for (PermissionModelListResponse.DataBean item : permissionModelList){
                            permissionModelStrList.add(item.getModelName());
                        }
                        // Defaults to the first model; for models [A with id 5, B with id 9] the
                        // label shows A and permissionModelId becomes 5, so save works without
                        // opening the picker.
                        tv_permission.setText(permissionModelStrList.get(0));
                        permissionModelId=permissionModelList.get(0).getId();
                    }
                } else {
                    // A nonzero code leaves the lists as they were and only shows the server
                    // message.
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onRequestBefore() {

            }
        });
    }

    private void shareDevice(String phoneNumber, String userName, String sourceName) {
        // With no model known the method reloads the list and returns without sharing, so the user
        // must press save again after the models arrive.
        if (permissionModelId == -1 || permissionModelList.isEmpty()) {
            selectModelList();
            return;
        }
        // Builds a new local map, shadowing the shared paramsMap field, with a one-element device
        // list and the selected model id as deviceAuthId.
        List<Long> deviceIdList = new ArrayList<>();
        deviceIdList.add(deviceId);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("deviceIdList", deviceIdList);
        paramsMap.put("phoneNumber", phoneNumber);
        paramsMap.put("userName", userName);
        paramsMap.put("sourceName", sourceName);
        paramsMap.put("deviceAuthId", this.permissionModelId);
        APIAction.shareDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onError(Response response, int code, Exception e) {
                // addLoad in onRequestBefore is paired with removeLoad at the start of onError,
                // onSuccess and onFailure, so the loading indicator is removed on each of these
                // outcomes.
                removeLoad();
                // Same 401 handling as in getAccountInfoByPhone.
                if (response.code() == 401) {
                    try {
                        String problemReason = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(problemReason, ErrorResponse.class);
                        String message = errorResponse.getMessage();
                        if (message.equals("access_token\u4e0d\u6b63\u786e")) {
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown whatever the code. Only code 0 sets the "addDevice"
                // preference and closes the screen.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                int code = baseResponse.getCode();
                if (code == 0) {
                    PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                    finish();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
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
     * Sends the same body as shareDevice minus deviceAuthId and needs no loaded permission model.
     * Unlike shareDevice it shows no loading indicator.
     */
    private void transferDevice(String phoneNumber, String userName, String sourceName) {
        List<Long> deviceIdList = new ArrayList<>();
        deviceIdList.add(deviceId);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("deviceIdList", deviceIdList);
        paramsMap.put("phoneNumber", phoneNumber);
        paramsMap.put("userName", userName);
        paramsMap.put("sourceName", sourceName);

        APIAction.transferDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onError(Response response, int code, Exception e) {
                // Same 401 handling as in getAccountInfoByPhone; other errors show nothing.
                if (response.code() == 401) {
                    try {
                        String problemReason = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(problemReason, ErrorResponse.class);
                        String message = errorResponse.getMessage();
                        if (message.equals("access_token\u4e0d\u6b63\u786e")) {
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // As in shareDevice, the message is shown for every code and only code 0 sets
                // "addDevice" and finishes.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                int code = baseResponse.getCode();
                if (code == 0) {
                    PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                    finish();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A request failure shows a generic server-error toast and leaves the form as it
                // is, so save can be pressed again.
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestBefore() {

            }
        });
    }


}

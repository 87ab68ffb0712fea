/*
 * Shows a device's alarm push modes as four toggles and saves the choice to the server on every
 * tap. onCreateView binds the layout once, hooks the four mode toggles to onClick and starts
 * selectDevicePushSetting. The reply is kept in dataBean and drawn by updateView. Each tap flips
 * one toggle, writes every current selection back into dataBean's push mode and sends the whole
 * dataBean through updateDevicePush, with a progress dialog shown meanwhile. Taps made before the
 * settings load are ignored because dataBean is still null.
 */
package com.bribetix.iot.iot.device.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;
import com.bribetix.iot.network.newModel.DevicePushSettingResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.unit.device.widget.ContainsEmojiEditText;
import com.bribetix.iot.unit.model.ApiAlarmPushConfigVo;
import com.bribetix.iot.util.FormatCheckUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Acts as its own click listener; the four mode toggles share onClick and are told apart by view
 * id.
 */
public class DevicePushSetDetailFragmentOld extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.tv_push_model_sms)
    public TextView tv_push_model_sms;
    @BindView(R.id.tv_push_model_email)
    public TextView tv_push_model_email;
    @BindView(R.id.tv_push_model_weixin)
    public TextView tv_push_model_weixin;
    @BindView(R.id.tv_push_model_voice)
    public TextView tv_push_model_voice;

    @BindView(R.id.tv_push_count)
    public TextView tv_push_count;
    @BindView(R.id.tv_new_alarm_push_delay)
    public TextView tv_new_alarm_push_delay;
    @BindView(R.id.tv_push_interval)
    public TextView tv_push_interval;
    @BindView(R.id.tv_alarm_push_level)
    public TextView tv_alarm_push_level;


    @BindView(R.id.sc_contact_1)
    public SwitchCompat sc_contact_1;
    @BindView(R.id.sc_contact_2)
    public SwitchCompat sc_contact_2;
    @BindView(R.id.sc_contact_3)
    public SwitchCompat sc_contact_3;
    @BindView(R.id.sc_contact_4)
    public SwitchCompat sc_contact_4;
    @BindView(R.id.ll_alarm_time)
    public LinearLayout ll_alarm_time;
    @BindView(R.id.ll_alarm_time_range)
    public LinearLayout ll_alarm_time_range;
    @BindView(R.id.ll_alarm_push_single)
    public LinearLayout ll_alarm_push_single;

    @BindView(R.id.ll_contact_1)
    public LinearLayout ll_contact_1;
    @BindView(R.id.ll_contact_2)
    public LinearLayout ll_contact_2;
    @BindView(R.id.ll_contact_3)
    public LinearLayout ll_contact_3;
    @BindView(R.id.ll_contact_4)
    public LinearLayout ll_contact_4;
    @BindView(R.id.iv_contact_delete_1)
    public ImageView iv_contact_delete_1;
    @BindView(R.id.iv_contact_delete_2)
    public ImageView iv_contact_delete_2;
    @BindView(R.id.iv_contact_delete_3)
    public ImageView iv_contact_delete_3;
    @BindView(R.id.iv_contact_delete_4)
    public ImageView iv_contact_delete_4;

    @BindView(R.id.tv_alarm_time_1)
    public TextView tv_alarm_time_1;
    @BindView(R.id.tv_alarm_time_2)
    public TextView tv_alarm_time_2;
    @BindView(R.id.tv_alarm_time_3)
    public TextView tv_alarm_time_3;

    @BindView(R.id.tv_alarm_push_start)
    public TextView tv_alarm_push_start;
    @BindView(R.id.tv_alarm_push_end)
    public TextView tv_alarm_push_end;

    @BindView(R.id.et_contact_name_1)
    public ContainsEmojiEditText et_contact_name_1;
    @BindView(R.id.et_contact_name_2)
    public ContainsEmojiEditText et_contact_name_2;
    @BindView(R.id.et_contact_name_3)
    public ContainsEmojiEditText et_contact_name_3;
    @BindView(R.id.et_contact_name_4)
    public ContainsEmojiEditText et_contact_name_4;

    @BindView(R.id.et_contact_phone_1)
    public EditText et_contact_phone_1;
    @BindView(R.id.et_contact_phone_2)
    public EditText et_contact_phone_2;
    @BindView(R.id.et_contact_phone_3)
    public EditText et_contact_phone_3;
    @BindView(R.id.et_contact_phone_4)
    public EditText et_contact_phone_4;

    @BindView(R.id.et_contact_email_1)
    public EditText et_contact_email_1;
    @BindView(R.id.et_contact_email_2)
    public EditText et_contact_email_2;
    @BindView(R.id.et_contact_email_3)
    public EditText et_contact_email_3;
    @BindView(R.id.et_contact_email_4)
    public EditText et_contact_email_4;
    /**
     * Root view kept across onCreateView calls, so binding and loading happen once per instance.
     */
    public View view;
    public List<DevicePermissionResponse.DataBean> permissionList;
    public long deviceId;
    /**
     * Server push settings. This is null until selectDevicePushSetting succeeds, and it is the
     * object sent back as a whole on each save.
     */
    public DevicePushSettingResponse.DataBean dataBean;
    /**
     * Shown only around the save request and created in onCreateView, so updateDevicePush must not
     * run before that.
     */
    public ProgressDialog mProgressDialog;

    /**
     * The list is cast to Serializable for the bundle, so a serializable List such as ArrayList
     * must be passed; onCreate reads both values back by the same keys.
     */
    public static DevicePushSetDetailFragmentOld getInstance(long deviceId, List<DevicePermissionResponse.DataBean> permissionList) {
        DevicePushSetDetailFragmentOld fragment = new DevicePushSetDetailFragmentOld();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Validates the first contact row, and returns false after a toast at the first problem it
     * finds. Both fields empty is accepted and blanks that contact. A name without a phone, a
     * phone without a name, or a phone that FormatCheckUtil.isMobileNO rejects each fail.
     */
    private boolean prepareData() {
        ApiAlarmPushConfigVo config = new ApiAlarmPushConfigVo();
        StringBuilder phoneNum = new StringBuilder();
        String name1 = et_contact_name_1.getText().toString();
        String phone1 = et_contact_phone_1.getText().toString();
        if (TextUtils.isEmpty(name1) && TextUtils.isEmpty(phone1)) {
            config.setSmsUser1("");
            config.setSmsPhone1("");
        } else {
            if (TextUtils.isEmpty(name1)) {
                // The format argument "1" puts the row number into the message.
                Toast.makeText(mContext, getString(R.string.toast_contact_name_empty_1, "1"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(phone1)) {
                Toast.makeText(mContext, getString(R.string.toast_contact_number_empty_1, "1"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!FormatCheckUtil.isMobileNO(phone1)) {
                Toast.makeText(mContext, getString(R.string.toast_contact_number_illegal_1, "1"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (phoneNum.toString().contains(phone1)) {
                Toast.makeText(mContext, R.string.toast_sms_set_repeat, Toast.LENGTH_SHORT).show();
                return false;
            }
            config.setSmsUser1(name1);
            config.setSmsPhone1(phone1);
            // Accepted numbers are collected in phoneNum, each followed by ';'.
            phoneNum.append(phone1).append(";");
        }
        return true;
    }


    private void selectDevicePushSetting() {
        // paramsMap is shared request state, cleared so that only the device id is sent.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.selectDevicePushSetting(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Every outcome calls removeLoad to balance the addLoad in onRequestBefore.
                removeLoad();
                // Only a 401 with the access-token message triggers relogin; on any error dataBean
                // stays null, so the toggles stay inert.
                if (response.code() == 401) {
                    try {
                        String string = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(string, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // Code 0 means success, and the body is then parsed again as the typed settings;
                // any other code shows the server's message.
                if (baseResponse.getCode() == 0) {
                    DevicePushSettingResponse bodyResponse = JsonUtils.fromJson(result, DevicePushSettingResponse.class);
                    dataBean = bodyResponse.getData();
                    updateView();
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getArguments().getLong("deviceId");
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding, listener setup and the first load run only on the first call, while view is
        // still null.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_push_setting, null);
            ButterKnife.bind(this, view);
            tv_push_model_sms.setOnClickListener(this);
            tv_push_model_email.setOnClickListener(this);
            tv_push_model_weixin.setOnClickListener(this);
            tv_push_model_voice.setOnClickListener(this);
            // this page saves each mode as it is tapped: the shared layout's buttons are not its own
            view.findViewById(R.id.btn_save).setVisibility(View.GONE);
            view.findViewById(R.id.btn_use_all).setVisibility(View.GONE);

            mProgressDialog = new ProgressDialog(mContext);
            // Touches outside the dialog do not close it; each save callback dismisses it instead.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getString(R.string.dialog_is_setting));

            // The load starts after binding, because updateView writes into the bound toggles.
            selectDevicePushSetting();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page timing, paired with onPageStart in onResume under the same page name.
        MobclickAgent.onPageEnd("推送配置");


    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("推送配置");
    }

    /**
     * Reads the push mode as comma-separated codes: 1 for tv_push_model_sms, 2 for
     * tv_push_model_weixin, 3 for tv_push_model_email, 4 for tv_push_model_voice. Example: "1,3"
     * selects the sms and email toggles. It only switches toggles on, never off, and ignores any
     * code outside 1 to 4.
     */
    private void updateView() {
        String pushMode = dataBean.getPushMode();
        // A null or empty mode leaves every toggle unselected.
        if (!TextUtils.isEmpty(pushMode)) {
            if (pushMode.contains(",")) {
                String[] split = pushMode.split(",");
                for (String s : split) {
                    switch (s){
                        case "1":
                            tv_push_model_sms.setSelected(true);
                            break;
                        case "2":
                            tv_push_model_weixin.setSelected(true);
                            break;
                        case "3":
                            tv_push_model_email.setSelected(true);
                            break;
                        case "4":
                            tv_push_model_voice.setSelected(true);
                            break;
                    }
                }
            }else{
                // A single code with no comma, such as "2", takes this branch and uses the same
                // mapping.
                switch (pushMode){
                    case "1":
                        tv_push_model_sms.setSelected(true);
                        break;
                    case "2":
                        tv_push_model_weixin.setSelected(true);
                        break;
                    case "3":
                        tv_push_model_email.setSelected(true);
                        break;
                    case "4":
                        tv_push_model_voice.setSelected(true);
                        break;
                }
            }
        }

    }

    /**
     * Sends the whole dataBean, including the push mode just rebuilt by onClick, through
     * saveProbeParam.
     */
    private void updateDevicePush() {
        APIAction.saveProbeParam(mContext, mOkHttpHelper, dataBean, new BaseCallback<String>() {
            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // The dialog is dismissed first on every outcome; the null and isShowing checks
                // cover a dialog that is not showing.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response.code() == 401) {
                    try {
                        String string = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(string, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onRequestBefore() {
                mProgressDialog.show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server's message is shown whatever the response code, so both success and
                // refusal appear only as this toast.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // With no settings loaded yet, the tap is dropped and the toggle is not flipped.
        if (dataBean == null) {
            return;
        }
        // After the toggle, the mode string is rebuilt in the fixed order 1, 2, 3, 4 whatever
        // order the taps came in. With sms and voice selected it is "1,4,", and the trailing comma
        // is cut to give "1,4"; with nothing selected it is empty.
        switch (v.getId()) {
            case R.id.tv_push_model_sms:
                tv_push_model_sms.setSelected(!tv_push_model_sms.isSelected());
                break;
            case R.id.tv_push_model_email:
                tv_push_model_email.setSelected(!tv_push_model_email.isSelected());
                break;
            case R.id.tv_push_model_weixin:
                tv_push_model_weixin.setSelected(!tv_push_model_weixin.isSelected());
                break;
            case R.id.tv_push_model_voice:
                tv_push_model_voice.setSelected(!tv_push_model_voice.isSelected());
                break;
        }
        // The modes now selected are saved at once, in the codes updateView reads.
        dataBean.setPushMode(((tv_push_model_sms.isSelected() ? "1," : "") + (tv_push_model_weixin.isSelected() ? "2," : "")
                + (tv_push_model_email.isSelected() ? "3," : "") + (tv_push_model_voice.isSelected() ? "4," : "")).replaceAll(",$", ""));
        // Every tap triggers its own save, so quick successive taps each send a request.
        updateDevicePush();
    }
}

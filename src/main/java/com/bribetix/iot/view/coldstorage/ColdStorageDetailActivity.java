/*
 * Shows the detail screen of one cold-storage device and keeps it in step with the server.
 * onCreate takes the DeviceBean passed as the "device" extra and builds the views and the probe
 * list adapter. getDevice re-fetches that device on every resume, on a throttled pull-to-refresh
 * and on every return from a started activity. Each successful fetch replaces the `device` field,
 * refills the shared `arrays` probe list in place and calls initDataView, which redraws all labels
 * and re-binds the rename and Wi-Fi handlers. Renaming runs from renameDialog to doRename, and the
 * recharge icon fetches a fee list before opening the recharge screen; every request reuses the
 * inherited paramsMap, cleared first.
 */
package com.bribetix.iot.view.coldstorage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.base.adapter.DeviceProbeListAdapterOld;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.bean.ProbeBean;
import com.bribetix.iot.bean.ServiceFeeVosBean;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.BaseResponseModelOld;
import com.bribetix.iot.unit.device.DeviceDetailInstallActivity;
import com.bribetix.iot.unit.device.recharge.activity.RechargeActivityOld;
import com.bribetix.iot.unit.device.widget.ContainsEmojiEditText;
import com.bribetix.iot.util.DateUtil;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.view.activity.EasyLinkConfigActivity;
import com.bribetix.iot.view.activity.EsptouchConfigActivity;
import com.bribetix.iot.view.activity.SmartLinkConfigActivity;
import com.bribetix.iot.view.activity.WiFiConfigActivity;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.widget.xlistview.IXListViewListener;
import com.bribetix.iot.view.widget.xlistview.XListView;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import unnamed.JsonHelper;
import com.afollestad.materialdialogs.MaterialDialog;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Serves as the click listener for the recharge, install, SIM-tip and expand/collapse icons
 * through one onClick switch; the rename and Wi-Fi icons instead get lambdas in initDataView.
 */
public class ColdStorageDetailActivity extends BaseActivity implements View.OnClickListener {

    public NavigationBar nav_bar;
    public TextView mAdreessTv, mNameTv, mTypeTv, mState, mCreatorTv, mProjectTv, mguidTv, data_time_idTv, mProbeCount;
    public ImageView mIvModifyName, iv_config_wifi,iv_recharge,iv_sim_tip,iv_more,iv_up;
    public DeviceProbeListAdapterOld probeListAdapter;
    public XListView mListView;
    /**
     * Starts true so the first pull-to-refresh fetches; after that onQuery sets it on each pull.
     */
    public boolean isRefresh = true;
    /**
     * Time in milliseconds of the last pull that was allowed to fetch; 0 means no pull has
     * happened yet.
     */
    public long lastTime;
    /**
     * The adapter is built over this same list object, so it must be changed in place with clear
     * and add; assigning a new list would leave the adapter showing the old one.
     */
    public ArrayList<ProbeBean> arrays = new ArrayList<>();
    /**
     * Starts as the intent extra and is replaced by each successful fetch; getDevice and the click
     * handlers read whichever object is current.
     */
    public DeviceBean device;
    /**
     * Read when the Wi-Fi icon is tapped to pick which configuration screen opens.
     */
    public int wifiType;
    public boolean wifi;
    public LinearLayout ll_sms,linSim,linShow;
    public TextView tv_sms_total,txtServiceType,txtExpirationTime,tv_sim_time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_device_detail_zh);
        // The extra must be present, because onResume calls getDevice, which reads its id and
        // type. It must also be read before initView, because the adapter constructor receives it.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The labels are filled only after a fetch, so the first display of data comes from this
        // call, not from the intent extra.
        getDevice();
    }

    private void initView() {
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.device_detail));
        mAdreessTv = findViewById(R.id.device_address);
        mNameTv = findViewById(R.id.device_name);
        mTypeTv = findViewById(R.id.device_type);
        mState = findViewById(R.id.device_state);
        mCreatorTv = findViewById(R.id.project_creator);
        mProbeCount = findViewById(R.id.probe_count);
        mProjectTv = findViewById(R.id.device_project);
        mguidTv = findViewById(R.id.device_guid);
        data_time_idTv = findViewById(R.id.data_time_id);
        mIvModifyName = findViewById(R.id.iv_device_modify);
        iv_recharge = findViewById(R.id.iv_recharge);
        iv_recharge.setOnClickListener(this);
        iv_config_wifi = findViewById(R.id.iv_config_wifi);
        findViewById(R.id.imgInstall).setOnClickListener(this);
        // The install icon is visible only when the stored "role" is "1"; a missing role defaults
        // to "" and hides it. INVISIBLE keeps its layout space.
        if (!mSharedPreferences.getString("role", "").equals("1")) {
            findViewById(R.id.imgInstall).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.imgInstall).setVisibility(View.VISIBLE);
        }
        ll_sms = findViewById(R.id.ll_sms);
        tv_sms_total = findViewById(R.id.tv_sms_total);
        ll_sms.setVisibility(View.VISIBLE);
        linSim = findViewById(R.id.linSim);
        tv_sim_time = findViewById(R.id.tv_sim_time);
        iv_sim_tip = findViewById(R.id.iv_sim_tip);
        iv_sim_tip.setOnClickListener(this);
        iv_more = findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        iv_up = findViewById(R.id.iv_up);
        iv_up.setOnClickListener(this);
        linShow = findViewById(R.id.linShow);
        txtServiceType = findViewById(R.id.txtServiceType);
        txtExpirationTime = findViewById(R.id.txtExpirationTime);

        mListView = findViewById(R.id.xlv_probe);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        // In dark mode the dividers are black; otherwise they are light grey (0xffeeeeee).
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            mListView.setDivider(new ColorDrawable(Color.BLACK));
        } else {

            mListView.setDivider(new ColorDrawable(0xffeeeeee));
        }

        mListView.setDividerHeight(1);
        // The adapter gets the device reference held now; reassigning the `device` field after a
        // fetch does not change the reference the adapter was given.
        probeListAdapter = new DeviceProbeListAdapterOld(this, mListView, arrays, device);

        mListView.setAdapter(probeListAdapter);
    }

    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Load-more is switched off before each refresh query.
            mListView.setPullLoadEnable(false);
            onQuery();
        }

        @Override
        public void onLoadMore() {

        }
    };

    /**
     * Throttles pull-to-refresh to one fetch per minute. The first pull (lastTime 0) only records
     * the time and keeps isRefresh true, so it fetches. A pull 30 s later gives 30000 ≤ 60000, so
     * isRefresh becomes false and the spinners just stop. A pull 61 s after the last allowed one
     * fetches and resets lastTime. Fetches from onResume and onActivityResult skip this check and
     * do not update lastTime.
     */
    public void onQuery() {
        if (lastTime != 0) {
            if (System.currentTimeMillis() - lastTime > 60000) {
                lastTime = System.currentTimeMillis();
                isRefresh = true;
            } else {
                isRefresh = false;
            }
        } else {
            lastTime = System.currentTimeMillis();
        }

        if (isRefresh) {
            getDevice();
        } else {
            // Both indicators must be stopped here, or the list header would stay in its
            // refreshing state when no request is sent.
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }
    }

    private void getDevice() {
        paramsMap.clear();
        // The id is sent as a string together with the device type; both come from the current
        // `device`.
        paramsMap.put("id", String.valueOf(device.getId()));
        paramsMap.put("type", device.getType());
        APIActionOld.getDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The spinners are stopped in every callback, success, error and failure, so a
                // refresh never stays spinning.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponseModelOld base_result = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (base_result.isSuccess()) {
                    // The generic result is serialised back to JSON and parsed as a DeviceBean; if
                    // that gives null, the screen keeps its previous data.
                    DeviceBean device = JsonHelper.fromJson(JsonHelper.toJson(base_result.getResult()), DeviceBean.class);
                    if (device == null) {
                        return;
                    }

                    // The local `device` shadows the field, so the field is set explicitly; this
                    // must happen before initDataView, which reads only the field.
                    ColdStorageDetailActivity.this.device = device;
                    // Rebuilds the probe list in the server's order; for example, a response with
                    // 3 probes leaves exactly those 3 in `arrays`.
                    arrays.clear();
                    for (int i = 0; i < device.getProbes().length; i++) {
                        arrays.add(device.getProbes()[i]);
                    }
                    probeListAdapter.notifyDataSetChanged();

                    initDataView();
                } else {
                    // Only a String result is examined: "login" triggers relogin, and an empty or
                    // any other string shows the server-error toast. Other result types show
                    // nothing.
                    if (base_result.getResult() instanceof String) {
                        String info = (String) base_result.getResult();
                        if (TextUtils.isEmpty(info)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(info)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }

    /**
     * Redraws every label from the `device` field. It runs after each fetch and after a rename,
     * and each run replaces the rename and Wi-Fi click listeners.
     */
    private void initDataView() {
        mNameTv.setText(device.getName());
        mAdreessTv.setText(device.getRealAddress());
        mTypeTv.setText(device.getType());
        mState.setText(device.isOnline() ? getResources().getString(R.string.online) :
                getResources().getString(R.string.offline));

        wifi = device.isWifi();
        // The Wi-Fi icon appears only for Wi-Fi devices and shows an online or offline image;
        // INVISIBLE keeps its space for other devices.
        if (wifi) {
            iv_config_wifi.setVisibility(View.VISIBLE);
            if (device.isOnline()) {
                iv_config_wifi.setImageResource(R.drawable.ic_device_wifi_online_4);
            } else {
                iv_config_wifi.setImageResource(R.drawable.ic_device_wifi_offline);
            }
        } else {
            iv_config_wifi.setVisibility(View.INVISIBLE);
        }
        mCreatorTv.setText(device.getCreatorName());
        mProbeCount.setText(getResources().getString(R.string.probe_counts) + "：" + device.getProbeCount());
        mProjectTv.setText(device.getProjectName());
        mguidTv.setText(device.getGuid());
        // A null last-data time or a time of 0 or less shows the "no data uploaded" text;
        // otherwise the time is formatted to the second.
        if (device.getLastDataTime() != null) {

            if (device.getLastDataTime().time > 0) {
                String lastDataTime = DateUtils.formatDate1(device.getLastDataTime().time, "yyyy-MM-dd HH:mm:ss");
                data_time_idTv.setText(lastDataTime);
            } else {
                data_time_idTv.setText(R.string.data_noup);
            }
        } else {
            data_time_idTv.setText(R.string.data_noup);
        }

        // renameDialog reads the `device` field when tapped, so it always shows the latest name.
        mIvModifyName.setOnClickListener((v) -> {
            renameDialog();
        });

        //wifi配网
        wifiType = device.getWifiType();
        iv_config_wifi.setOnClickListener((v) -> {
            switch (wifiType) {
                case 1:
                    IntentUtil.startActivity(mContext, SmartLinkConfigActivity.class, true, 1001);
                    break;
                case 2:
                    IntentUtil.startActivity(mContext, EasyLinkConfigActivity.class, true, 1001);
                    break;
                case 3:
                    IntentUtil.startActivity(mContext, EsptouchConfigActivity.class, true, 1001);
                    break;
                default:
                    IntentUtil.startActivity(mContext, WiFiConfigActivity.class, true, 1001);
                    break;
            }
        });

        //不同类型服务 时间颜色
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            txtExpirationTime.setTextColor(getResources().getColor(R.color.white));
            tv_sim_time.setTextColor(getResources().getColor(R.color.white));
        } else {
            txtExpirationTime.setTextColor(getResources().getColor(R.color.black));
            tv_sim_time.setTextColor(getResources().getColor(R.color.black));
        }

        // Both labels first get the service type name. The expiration label keeps it unless the
        // service type is above 1 and an expiry time exists; for example, type 1 shows only the
        // name.
        txtServiceType.setText(device.getServiceTypeNameCn());
        txtExpirationTime.setText(device.getServiceTypeNameCn());
        if (device.getServiceType() > 1 && device.getServiceExpiredTime() != null) {
            // A compare_date result of 1 shows the date, as yyyy-MM-dd, in the normal colour; any
            // other result shows the same date in txt_vip.
            int dateTips = DateUtil.compare_date(DateUtils.formatDate1(device.getServiceExpiredTime().time, "yyyy-MM-dd HH:mm:ss"));
            String time = DateUtils.formatDate1(device.getServiceExpiredTime().time, "yyyy-MM-dd");
            if (dateTips == 1) {
                txtExpirationTime.setText(time);
            } else {
                txtExpirationTime.setText(time);
                txtExpirationTime.setTextColor(getResources().getColor(R.color.txt_vip));
            }
        }

        //不同类型短信 颜色
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            tv_sms_total.setTextColor(getResources().getColor(R.color.white));
        } else {
            tv_sms_total.setTextColor(getResources().getColor(R.color.black));
        }
        //提醒短信
        int smsPushLimit = device.getSmsPushLimit() != null ? device.getSmsPushLimit() : 0;
        int smsPushCount = device.getSmsPushCount() != null ? device.getSmsPushCount() : 0;
        if (smsPushCount >= smsPushLimit) {
            tv_sms_total.setTextColor(getResources().getColor(R.color.txt_vip));
        }
        int smsNum = smsPushLimit - smsPushCount;
        tv_sms_total.setText("剩余" + smsNum + "条/共" + smsPushLimit + "条");

        iv_sim_tip.setVisibility(View.INVISIBLE);
        // Wi-Fi devices hide the whole SIM row with GONE, so it takes no space. Other devices show
        // it and fill its text from the SIM fields below.
        if (device.isWifi()) {
            linSim.setVisibility(View.GONE);
            iv_sim_tip.setVisibility(View.INVISIBLE);

        } else {
            linSim.setVisibility(View.VISIBLE);

            // An empty ICCID shows the unbound-SIM text and reveals the tip icon, whose dialog
            // opens from onClick.
            if (TextUtils.isEmpty(device.getSimIccid())) {
                tv_sim_time.setText("未绑定星河物联专用SIM卡");
                iv_sim_tip.setVisibility(View.VISIBLE);
            } else {
                // A SIM state of 0 with a pay-month count shows the months left; for example, 6
                // shows 6 months. Otherwise the SIM expiry date is shown and coloured by the same
                // compare_date rule as the service expiry. If there is no expiry time, the text is
                // not set in this call.
                if (device.getSimState() == 0 && device.getSimPayMonth() != null) {
                    int month = device.getSimPayMonth();
                    tv_sim_time.setText("剩余" + month + "个月");

                } else {
                    if (device.getSimExpiredTime() != null) {
                        int dateTips = DateUtil.compare_date(DateUtils.formatDate1(device.getSimExpiredTime().time, "yyyy-MM-dd HH:mm:ss"));
                        String time = DateUtils.formatDate1(device.getSimExpiredTime().time, "yyyy-MM-dd");
                        if (dateTips == 1) {
                            tv_sim_time.setText(time);
                        } else {
                            tv_sim_time.setText(time);
                            tv_sim_time.setTextColor(getResources().getColor(R.color.txt_vip));
                        }
                    }
                }
            }
        }

    }

    /**
     * Prefills the input and its hint with the current name and limits input to 1–15 characters.
     * autoDismiss(false) keeps the dialog open when input is rejected, so the callback must
     * dismiss it itself, which it does only for accepted or unchanged names.
     */
    private void renameDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(R.string.dialog_rename_title);
        builder.content(R.string.dialog_rename_message);
        builder.inputType(InputType.TYPE_CLASS_TEXT);
        builder.inputRange(1, 15);
        builder.input(device.getName(), device.getName(), new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String deviceNewName = input.toString();
                // Input with emoji is rejected with a toast and the dialog stays open.
                if (ContainsEmojiEditText.containsEmoji(deviceNewName)){
                    Toast.makeText(mContext,R.string.toast_no_support_emoji,Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both branches reject empty names and names over 15 characters. A device that
                // already has a name just closes the dialog, with no request, when the input is
                // unchanged. For example, current "Freezer A" and input "Freezer A" only
                // dismisses; input "" shows the empty-name toast.
                if (TextUtils.isEmpty(device.getName())) {
                    if (!TextUtils.isEmpty(deviceNewName)) {
                        if (deviceNewName.length() > 15) {
                            Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                        } else {
                            dialog.dismiss();
                            doRename("" + device.getId(), device.getName(), deviceNewName);
                        }
                    } else {
                        Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!device.getName().equals(deviceNewName)) {
                        if (!TextUtils.isEmpty(deviceNewName)) {
                            if (deviceNewName.length() > 15) {
                                Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                            } else {
                                dialog.dismiss();
                                doRename("" + device.getId(), device.getName(), deviceNewName);
                            }
                        } else {
                            Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        });
        builder.positiveText(R.string.done);
        builder.negativeText(R.string.cancel);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.cancel();
            }
        });
        builder.autoDismiss(false);
        builder.show();
    }

    /**
     * 设备重命名
     */
    private void doRename(String deviceId, final String oldName, final String deviceNewName) {
        paramsMap.clear();
        // The update sends only the id and the new name, under the "device.id" and "device.name"
        // keys.
        paramsMap.put("device.id", deviceId);
        paramsMap.put("device.name", deviceNewName);

        APIActionOld.updateDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld base_result = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (base_result.isSuccess()) {
                    PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                    Toast.makeText(mContext, R.string.toast_rename_success, Toast.LENGTH_SHORT).show();

                    // On success the local copy gets the new name instead of a re-fetch, and
                    // initDataView redraws it.
                    device.setName(deviceNewName);
                    initDataView();
                } else {
                    // "login" triggers relogin and "noauthority" shows the permission toast. Any
                    // other non-empty string shows the rename-failed toast, and an empty string
                    // shows the server-error toast.
                    if (base_result.getResult() instanceof String) {
                        String info = (String) base_result.getResult();
                        if (TextUtils.isEmpty(info)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(info)) {
                                relogin();
                            } else if ("noauthority".equals(info)) {
                                Toast.makeText(mContext, R.string.toast_rename_no_authority, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.toast_rename_failed, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }
            }

            // The dialog is already dismissed at this point, and these callbacks do nothing, so a
            // network or HTTP failure gives the user no message.
            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }
        });
    }

    //从配网、设备安装转回来
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-fetches the device after any started activity returns, whatever the request or result
        // code.
        super.onActivityResult(requestCode, resultCode, data);
        getDevice();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two arrows switch the extra panel: collapsing hides linShow and the up arrow and
            // shows the more arrow, and expanding does the reverse, so only one arrow is visible
            // at a time.
            case R.id.iv_up:
                linShow.setVisibility(View.GONE);
                iv_up.setVisibility(View.GONE);
                iv_more.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_more:
                linShow.setVisibility(View.VISIBLE);
                iv_up.setVisibility(View.VISIBLE);
                iv_more.setVisibility(View.GONE);

                break;
            case R.id.iv_sim_tip:
                // A new tip dialog is built on each tap; its single positive button only dismisses
                // it.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                builder.title("温馨提示");
                builder.titleGravity(GravityEnum.CENTER);
                builder.content("检测您的设备未使用星河物联专用SIM卡，无法显示和提醒流量到期时间。为保证设备联网正常，建议您使用星河物联SIM卡，详情咨询 0123-45678900。");
                builder.positiveText(R.string.probe_closed);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.iv_recharge:
                getServiceFeeList();

                break;
            case R.id.imgInstall:
                Intent intent = new Intent(mContext, DeviceDetailInstallActivity.class);
                // The install screen receives the current device as "deviceBean"; when it returns,
                // onActivityResult re-fetches the device.
                intent.putExtra("deviceBean", device);
                startActivityForResult(intent, 1001);
                break;
        }
    }

    /**
     * getServiceFeeList 获取充值列表信息
     */
    private void getServiceFeeList() {

        paramsMap.clear();
        paramsMap.put("deviceGuid", device.getGuid());
        paramsMap.put("deviceSubid", String.valueOf(device.getSubuid()));

        APIActionOld.getServiceFeeListNew(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                BaseResponseModelOld base_result = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (base_result.isSuccess()) {
                    // A TypeToken is needed because the element type of List is erased at runtime;
                    // the result is serialised back to JSON and parsed as a list of
                    // ServiceFeeVosBean.
                    Type type = new TypeToken<List<ServiceFeeVosBean>>() {
                    }.getType();
                    List<ServiceFeeVosBean> serviceFeeVosBeans = JsonHelper.fromJson(JsonHelper.toJson(base_result.getResult()), type);
                    // A null list means the recharge screen does not open.
                    if (serviceFeeVosBeans == null) {
                        return;
                    }

                    Intent intent = new Intent(mContext, RechargeActivityOld.class);
                    intent.putExtra("device", device);
                    // The list is cast to Serializable so it can go in an intent extra; the
                    // current service type is passed as the preselected choice.
                    intent.putExtra("serviceFeeVosBeans", (Serializable) serviceFeeVosBeans);
                    intent.putExtra("chooseServiceType", device.getServiceType());
                    startActivity(intent);

                } else {
                    // Failures are handled as in getDevice: "login" triggers relogin, and any
                    // other String result shows the server-error toast.
                    if (base_result.getResult() instanceof String) {
                        String info = (String) base_result.getResult();
                        if (TextUtils.isEmpty(info)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(info)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
        });
    }
}

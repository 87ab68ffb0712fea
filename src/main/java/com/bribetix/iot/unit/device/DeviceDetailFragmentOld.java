/*
 * Shows one device's details and its probe list, and lets the user rename the device, start Wi‑Fi
 * setup, open installation editing and buy service packages. A DeviceBean arrives through the
 * fragment arguments. getDevice then reloads it from the server on every start, pull-to-refresh
 * and activity result. Each successful load replaces the device field, refills the probe list and
 * calls initDataView to redraw the labels. The rename and service-fee requests share the inherited
 * paramsMap with getDevice, so each clears it before adding its own keys.
 */
package com.bribetix.iot.unit.device;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.base.adapter.DeviceProbeListAdapterOld;
import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.bean.ProbeBean;
import com.bribetix.iot.bean.ServiceFeeVosBean;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.dialog.CustomProgressDialog;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.BaseResponseModelOld;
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
import com.bribetix.iot.view.base.BaseFragment;
import com.bribetix.iot.view.widget.xlistview.IXListViewListener;
import com.bribetix.iot.view.widget.xlistview.XListView;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import unnamed.JsonHelper;
import unnamed.JsonOption;
import com.afollestad.materialdialogs.MaterialDialog;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Handles its own view clicks through onClick. onItemClick is implemented but has an empty body,
 * so list item taps do nothing here.
 */
public class DeviceDetailFragmentOld extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    public final static String TAG = "DeviceDetailFragment";

    /**
     * Current device. It starts as the argument bean and is replaced by each successful getDevice
     * response. initDataView, rename and recharge all read this field.
     */
    public DeviceBean device;
    public TextView mNameTv, mAdreessTv, mTypeTv, mState, mCreatorTv, mProbeCount, mProjectTv, mguidTv, data_time_idTv;
    public XListView mListView = null;
    public DeviceProbeListAdapterOld mListAdapter;
    public View view;
    /**
     * Backing list handed to the probe adapter. getDevice clears and refills this same instance
     * rather than assigning a new list, so the adapter keeps seeing the current data.
     */
    public ArrayList<ProbeBean> arrays = new ArrayList<ProbeBean>();
    public boolean wifi;
    public ImageView mIvModifyName;
    /**
     * Private "APP_DATA_KEY" preferences. Only the "role" entry is read, to decide whether the
     * install button is shown.
     */
    public SharedPreferences sp;

    /**
     * Factory that stores the bean under the "device" argument key. onCreate reads that key back,
     * so fragments made with the plain constructor and no arguments fail there.
     */
    public static DeviceDetailFragmentOld getInstance(DeviceBean model) {
        DeviceDetailFragmentOld taskListFragment = new DeviceDetailFragmentOld();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", model);
        taskListFragment.setArguments(bundle);
        return taskListFragment;
    }

    public ImageView iv_config_wifi,    //wifi设置
            iv_sim_tip;   //sim卡tip

    public LinearLayout ll_sms,  //短信
            linSim;  //sim卡

    public TextView tv_sms_total, //短信条数
            tv_sim_time; //sim卡时间到期

    /**
     * Blocking progress dialog. It is shown only around the service-fee request.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Wi‑Fi setup mode, copied from the device each time initDataView runs. The setup button's
     * click handler reads it when tapped.
     */
    public int wifiType;

    public TextView txtServiceType, txtExpirationTime;

    public ImageView iv_recharge;
    public ImageView iv_more, iv_up;

    public LinearLayout linShow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null if getInstance was bypassed, and the cast then fails with a
        // NullPointerException.
        Bundle bd = getArguments();
        device = (DeviceBean) bd.getSerializable("device");
        sp = getActivity().getSharedPreferences("APP_DATA_KEY", getActivity().MODE_PRIVATE);

        //初始化进度条
        progressDialog = CustomProgressDialog.createDialog(getActivity());
        // Taps outside the dialog don't close it. It goes away only when the service-fee callbacks
        // dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in a field. If the fragment's view is rebuilt, the same view
        // and adapter are returned without calling initView again.
        if (view == null) {
            view = inflater.inflate(R.layout.device_detail_fragment_old, null);
            initView();
            mListView.setFetchMore(1);// 设置头部加载
            mListView.setHeaderDividersEnabled(false);// 设置顶部无灰色线条
            mListView.setPullRefreshEnable(true);// 设置是否可以下拉刷新
            mListView.setXListViewListener(mListViewListener);// 设置事件监听
            mListView.setVerticalScrollBarEnabled(false);// 隐藏右侧自带滑动线
            mListView.setParentIsScrollView(true); //设置ListView是否在ScrollView中
            if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                mListView.setDivider(new ColorDrawable(Color.BLACK));//设置分隔线的颜色
            } else {
                mListView.setDivider(new ColorDrawable(0xffeeeeee));//设置分隔线的颜色
            }
            mListView.setDividerHeight(1);  //设置ListView分隔线高度
            // The adapter receives the shared arrays list and the device as it is at this moment.
            mListAdapter = new DeviceProbeListAdapterOld(
                    getActivity(), mListView, arrays, device);
            mListView.setAdapter(mListAdapter);
        }
        return view;
    }


    private void initView() {
        mAdreessTv = view.findViewById(R.id.device_address);
        mNameTv = view.findViewById(R.id.device_name);
        mTypeTv = view.findViewById(R.id.device_type);
        mState = view.findViewById(R.id.device_state);
        mCreatorTv = view.findViewById(R.id.project_creator);
        mProbeCount = view.findViewById(R.id.probe_count);
        mProjectTv = view.findViewById(R.id.device_project);
        mguidTv = view.findViewById(R.id.device_guid);
        //设备guid可选
        mguidTv.setTextIsSelectable(true);

        data_time_idTv = view.findViewById(R.id.data_time_id);
        mIvModifyName = view.findViewById(R.id.iv_device_modify);
        iv_recharge = view.findViewById(R.id.iv_recharge);
        iv_recharge.setOnClickListener(this);

        mListView = view.findViewById(R.id.xl_probe_data);
        iv_config_wifi = view.findViewById(R.id.iv_config_wifi);

        //安装，仅角色为1时显示
        view.findViewById(R.id.imgInstall).setOnClickListener(this);
        // Only role "1" sees the install button. Other roles get INVISIBLE, which keeps its layout
        // space but hides it. A missing role reads as "" and is hidden.
        if (sp.getString("role", "").equals("1")) {
            view.findViewById(R.id.imgInstall).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.imgInstall).setVisibility(View.INVISIBLE);
        }

        //短信条数
        ll_sms = view.findViewById(R.id.ll_sms);
        tv_sms_total = view.findViewById(R.id.tv_sms_total);
        ll_sms.setVisibility(View.VISIBLE);

        //sim卡信息
        linSim = view.findViewById(R.id.linSim);
        tv_sim_time = view.findViewById(R.id.tv_sim_time);
        iv_sim_tip = view.findViewById(R.id.iv_sim_tip);
        iv_sim_tip.setOnClickListener(this);
        //展开
        iv_more = view.findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        //收起
        iv_up = view.findViewById(R.id.iv_up);
        iv_up.setOnClickListener(this);
        linShow = view.findViewById(R.id.linShow);

        //服务类型&到期时间
        txtServiceType = view.findViewById(R.id.txtServiceType);
        txtExpirationTime = view.findViewById(R.id.txtExpirationTime);

    }

    //设备下探头数据
    private void getDevice() {
        // paramsMap is shared with doRename and getServiceFeeList, so stale keys from those
        // requests are cleared first.
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(device.getId()));
        paramsMap.put("type", device.getType());
        APIActionOld.getDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response response, String string) {
                // Both refresh indicators are stopped on success, failure and error alike.
                // Otherwise the pull-to-refresh header would keep spinning.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponseModelOld model = JsonUtils.fromJson(string,
                        BaseResponseModelOld.class);
                if (model.isSuccess()) {
                    // The generic result is serialised back to JSON and then parsed as a
                    // DeviceBean. A null parse leaves the previous device and list untouched.
                    DeviceBean deviceBean = JsonHelper.fromJson(JsonHelper.toJson(model.getResult()),DeviceBean.class);
                    if (deviceBean == null)
                        return;
                    device = deviceBean;
                    // The list is rebuilt in place from the probes array, replacing the old
                    // entries rather than appending to them.
                    arrays.clear();
                    for (int i = 0; i < deviceBean.getProbes().length; i++) {
                        arrays.add(deviceBean.getProbes()[i]);
                    }
                    // The response can arrive after the fragment is detached. The UI is touched
                    // only while it is added, because getResources() in initDataView needs an
                    // attached fragment.
                    if (isAdded()) {
                        mListAdapter.notifyDataSetChanged();
                        initDataView();
                    }
                } else {
                    // Error results are handled only when they are Strings. "login" triggers
                    // relogin(), and any other text, empty or not, shows the same server-error
                    // toast. Non-String results are ignored silently.
                    if (model.getResult() instanceof String) {
                        String msg = (String) model.getResult();
                        if (TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(msg)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onError(Response response, int statusCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onRequestBefore() {

            }
        });
    }

    /**
     * 设备重命名
     *
     * @param deviceId
     * @param oldname
     */

    private void doRename(String deviceId, final String oldname, final String newname) {
        // Sends only the id and the new name. The oldname parameter is not used in the request.
        paramsMap.clear();
        paramsMap.put("device.id", deviceId);
        paramsMap.put("device.name", newname);
        APIActionOld.updateDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onSuccess(Response response, String string) {
                BaseResponseModelOld model = JsonUtils.fromJson(string,
                        BaseResponseModelOld.class);
                if (model.isSuccess()) {
                    // Sets the "addDevice" preference flag after a successful rename. The local
                    // device name is updated without waiting for a reload.
                    PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                    Toast.makeText(mContext, R.string.toast_rename_success,
                            Toast.LENGTH_SHORT).show();
                    device.setName(newname);
                    if (isAdded()) {
                        initDataView();
                    }
                } else {
                    // Maps failure results to messages. "login" relogs in, "noauthority" gets a
                    // permission toast, other text gets a rename-failed toast, and empty text gets
                    // a server-error toast.
                    if (model.getResult() instanceof String) {
                        String msg = (String) model.getResult();
                        if (TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(msg)) {
                                relogin();
                            } else if ("noauthority".equals(msg)) {
                                Toast.makeText(mContext, R.string.toast_rename_no_authority,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.toast_rename_failed,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int statusCode, Exception e) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }
        });
    }

    /**
     * Redraws every label from the current device. It runs after each successful load or rename,
     * so every visual state, such as colours and visibility, must be set explicitly on each pass.
     */
    private void initDataView() {
        mNameTv.setText(device.getName());
        // An empty address leaves whatever text the view already had. Addresses over 16 characters
        // use the smaller sp_30 size. For example, a 20-character address gets sp_30 and a
        // 12-character one gets sp_38.
        if (!TextUtils.isEmpty(device.getRealAddress())) {
            mAdreessTv.setText(device.getRealAddress());
            if (device.getRealAddress().length() > 16) {
                mAdreessTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_30));
            } else {
                mAdreessTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_38));
            }
        }
        mTypeTv.setText(device.getType());
        mState.setText(device.isOnline() ? getResources().getString(
                R.string.online) : getResources().getString(R.string.offline));
        wifi = device.isWifi();
        // The Wi‑Fi icon reflects online state. Non-Wi‑Fi devices use INVISIBLE rather than GONE,
        // so the row layout does not shift.
        if (wifi) {
            //wifi设备显示配网按钮
            iv_config_wifi.setVisibility(View.VISIBLE);
            if (device.isOnline()) {
                iv_config_wifi.setImageResource(R.drawable.ic_device_wifi_online_4);
            } else {
                iv_config_wifi.setImageResource(R.drawable.ic_device_wifi_offline);
            }
        } else {
            //非wifi设备隐藏配网按钮
            iv_config_wifi.setVisibility(View.INVISIBLE);
        }
        mCreatorTv.setText(device.getCreatorName());
        mProbeCount.setText(getResources().getString(R.string.probe_counts) + "：" + device.getProbeCount());
        mProjectTv.setText(device.getProjectName());
        mguidTv.setText(device.getGuid());

        //更新时间
        if (device.getLastDataTime() != null && device.getLastDataTime().time > 0) {
            String dataTime = DateUtils.formatDate1(device.getLastDataTime().time, "yyyy-MM-dd HH:mm:ss");
            data_time_idTv.setText(dataTime);
        } else {
            data_time_idTv.setText(R.string.data_noup);
        }

        // Listeners are reassigned on every redraw. Each new one replaces the previous one, so
        // they don't stack.
        mIvModifyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameDialog();
            }
        });

        wifiType = device.getWifiType();
        //根据wifiType选择配网方式
        iv_config_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            }
        });

        //服务类型&到期时间
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            txtExpirationTime.setTextColor(getResources().getColor(R.color.white));
            tv_sim_time.setTextColor(getResources().getColor(R.color.white));
        } else {
            txtExpirationTime.setTextColor(getResources().getColor(R.color.black));
            tv_sim_time.setTextColor(getResources().getColor(R.color.black));
        }

        txtServiceType.setText(device.getServiceTypeNameCn());
        if (device.getServiceExpiredTime() != null) {
            // compare_date receives the expiry formatted to the second. A result of 1 means not
            // expired. Any other value recolours the date with txt_vip. The date itself is shown
            // without the time part.
            int index = DateUtil.compare_date(DateUtils.formatDate1(device.getServiceExpiredTime().time, "yyyy-MM-dd HH:mm:ss"));
            String dataTime = DateUtils.formatDate1(device.getServiceExpiredTime().time, "yyyy-MM-dd");
            txtExpirationTime.setText(dataTime);
            if (index == 1) {
                // 未过期
            } else {
                // 过期
                txtExpirationTime.setTextColor(getResources().getColor(R.color.txt_vip));
            }

        } else {
            // A null service expiry shows a fixed "无" text.
            txtExpirationTime.setText("无");
        }

        //短信条数
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            tv_sms_total.setTextColor(getResources().getColor(R.color.white));
        } else {
            tv_sms_total.setTextColor(getResources().getColor(R.color.black));
        }
        // Missing limit or count values count as 0. For example, limit 100 and count 30 show
        // "剩余70条/共100条" in the normal colour. If both are null, 0 >= 0 holds, so "剩余0条/共0条" is
        // highlighted.
        int smsPushLimit = 0, smsPushCont = 0;
        if (device.getSmsPushLimit() != null) {
            smsPushLimit = device.getSmsPushLimit().intValue();
        }
        if (device.getSmsPushCount() != null) {
            smsPushCont = device.getSmsPushCount().intValue();
        }
        if (smsPushCont >= smsPushLimit) {
            tv_sms_total.setTextColor(getResources().getColor(R.color.txt_vip));
        }
        int last = smsPushLimit - smsPushCont;
        tv_sms_total.setText("剩余" + last + "条/共" + smsPushLimit + "条");
        // Wi‑Fi devices hide the whole SIM row with GONE. Only cellular devices show SIM binding
        // and expiry.
        if (device.isWifi()) {
            linSim.setVisibility(View.GONE);
            iv_sim_tip.setVisibility(View.INVISIBLE);
        } else {
            linSim.setVisibility(View.VISIBLE);

            //根据iccid判断sim卡是否绑定
            if (TextUtils.isEmpty(device.getSimIccid())) {
                //unbound
                tv_sim_time.setText(R.string.sim_unbound);
                iv_sim_tip.setVisibility(View.VISIBLE);
            } else {
                // A SIM in state 0 with a paid month count shows the month count through the
                // sim_last format. Otherwise the expiry date is shown, highlighted when
                // compare_date returns anything but 1. When that date is also null, the text is
                // left unchanged.
                if (device.getSimState() == 0 && device.getSimPayMonth() != null) {
                    int month = device.getSimPayMonth();
                    tv_sim_time.setText(String.format(getString(R.string.sim_last), month));
                } else {
                    if (device.getSimExpiredTime() != null) {
                        int index = DateUtil.compare_date(DateUtils.formatDate1(device.getSimExpiredTime().time, "yyyy-MM-dd HH:mm:ss"));
                        String dataTime = DateUtils.formatDate1(device.getSimExpiredTime().time, "yyyy-MM-dd");

                        if (index == 1) {
                            // 未过期
                            tv_sim_time.setText(dataTime);
                        } else {
                            // 过期
                            tv_sim_time.setText(dataTime);
                            tv_sim_time.setTextColor(getResources().getColor(R.color.txt_vip));
                        }
                    }
                }
            }

        }
    }

    /**
     * Pull-to-refresh listener. Load-more is switched off before each reload and has no handler.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            mListView.setPullLoadEnable(false);// 刷新数据时不能加载数据
            // Skips the request once the fragment is detached, since the callback updates its
            // views.
            if (isAdded()) {
                getDevice();
            }
        }

        @Override
        public void onLoadMore() {

        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so returning from another screen always shows fresh data.
        getDevice();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void renameDialog() {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(R.string.dialog_rename_title);
        builder.content(R.string.dialog_rename_message);
        // The name limit is enforced twice: by inputRange in the dialog and by the explicit length
        // checks below. Both use 15.
        int maxLength = 15;
        builder.inputType(InputType.TYPE_CLASS_TEXT);
        builder.inputRange(1, maxLength);
        // The current name is both the hint and the prefilled text.
        builder.input(device.getName(), device.getName(), new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String newName = input.toString();
                //判断是否有emoji输入
                boolean match = ContainsEmojiEditText.containsEmoji(newName);
                // Emoji are rejected first and the dialog stays open. The rename request is sent
                // only after the emoji, empty and length checks all pass.
                if (!match) {
                    //没有emoji才可以输入
                    if (!TextUtils.isEmpty(device.getName())) {
                        //原设备有名称
                        if (!device.getName().equals(newName)) {
                            //与原有名称不相同
                            if (TextUtils.isEmpty(newName)) {
                                //为空
                                Toast.makeText(mContext,
                                        R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                            } else {
                                if (newName.length() > maxLength) {
                                    Toast.makeText(mContext,
                                            R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                                } else {
                                    // The dialog is closed by hand because autoDismiss is off.
                                    // Invalid input leaves it open so the user can correct it.
                                    dialog.dismiss();
                                    doRename(device.getId() + "", device.getName(), newName);
                                }

                            }
                        } else {
                            //与原有名称相同,dismiss
                            dialog.dismiss();
                        }
                    } else {
                        //原来设备名称为空，则禁止修改成空名称，
                        if (TextUtils.isEmpty(newName)) {
                            //为空
                            Toast.makeText(mContext,
                                    R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                        } else {
                            if (newName.length() > maxLength) {
                                Toast.makeText(mContext,
                                        R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                            } else {
                                dialog.dismiss();
                                doRename(device.getId() + "", device.getName(), newName);
                            }

                        }

                    }
                } else {
                    Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT)
                            .show();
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
        // With autoDismiss off, both buttons must close the dialog themselves: the input callback
        // calls dismiss and onNegative calls cancel.
        builder.autoDismiss(false);
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reloads the device, whatever the request or result code, including the
        // setup screens and the install editor that both use 1001.
        getDevice();
    }

    /**
     * 购买服务(流量，短信包等)
     */
    private void getServiceFeeList() {
        // Identifies the device by guid and subuid, unlike getDevice, which uses id and type.
        paramsMap.clear();
        paramsMap.put("deviceGuid", device.getGuid());
        paramsMap.put("deviceSubid", String.valueOf(device.getSubuid()));
        APIActionOld.getServiceFeeListNew(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The progress dialog is shown before the request and dismissed on success,
                // failure and error. The isShowing checks keep it from being shown twice or
                // dismissed when it is not open.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSuccess(Response response, String string) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                BaseResponseModelOld model = JsonUtils.fromJson(string,
                        BaseResponseModelOld.class);
                if (model.isSuccess()) {
                    java.lang.reflect.Type type = new TypeToken<List<ServiceFeeVosBean>>() {
                    }.getType();
                    // Parses the result as a list of ServiceFeeVosBean through a Gson TypeToken. A
                    // null list ends the flow without a message.
                    List<ServiceFeeVosBean> listBean = JsonHelper.fromJson(JsonHelper.toJson(model.getResult()),type,new JsonOption[0]);
                    if (listBean == null)
                        return;
                    Intent intent = new Intent(mContext, RechargeActivityOld.class);
                    intent.putExtra("device", device);
                    intent.putExtra("chooseServiceType", device.getServiceType());
                    // The cast to Serializable requires the parsed list's runtime class to
                    // implement Serializable. If it doesn't, a ClassCastException is thrown here.
                    intent.putExtra("serviceFeeVosBeans", (Serializable) listBean);
                    startActivity(intent);
                } else {
                    if (model.getResult() instanceof String) {
                        String msg = (String) model.getResult();
                        if (TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(msg)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, R.string.toast_server_error,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Response response, int statusCode, Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgInstall:
                // Opens the installation editor with request code 1001. Its result triggers a
                // reload through onActivityResult.
                Intent intentEdit = new Intent(getActivity(), DeviceDetailInstallActivity.class);
                intentEdit.putExtra("deviceBean", device);
                startActivityForResult(intentEdit, 1001);
                break;
            // Explains the unbound-SIM state in a centred dialog whose single button only closes
            // it.
            case R.id.iv_sim_tip: {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                builder.title(R.string.dialog_title_sim);
                builder.titleGravity(GravityEnum.CENTER);
                builder.content(R.string.dialog_content_sim);
                builder.positiveText(R.string.probe_closed);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
            break;
            case R.id.iv_recharge:
                getServiceFeeList();
                break;
            // iv_more expands the extra details and swaps to iv_up, and iv_up reverses this.
            // Exactly one of the two buttons is visible at a time.
            case R.id.iv_more:
                linShow.setVisibility(View.VISIBLE);
                iv_up.setVisibility(View.VISIBLE);
                iv_more.setVisibility(View.GONE);
                break;
            case R.id.iv_up:
                linShow.setVisibility(View.GONE);
                iv_up.setVisibility(View.GONE);
                iv_more.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to onPageStart must match the one in onPause's onPageEnd, so the
        // analytics library pairs the two calls.
        MobclickAgent.onPageStart("设备详情");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设备详情");
    }
}

/*
 * Shows one device's details and lets the user rename, share, transfer, deprecate, stop or resume,
 * and delete it. queryDeviceDetailInfo fetches the device by deviceId and stores it in device.
 * While the fragment is added, initDataView then copies the device into the text views, status
 * icons and probe list. A fetch starts on pull-to-refresh, in onActivityResult, in onResume when a
 * preference flag is set, and after a successful deprecate or start/stop. Menu actions go from
 * showPopup, sometimes through a confirmation in showActionDialog, to selectDevicePermission,
 * which reads the server's permission list before it runs the matching request.
 */
package com.bribetix.iot.iot.device.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.iot.device.activity.ShareDeviceActivity;
import com.bribetix.iot.iot.device.adapter.DeviceProbeListAdapter;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.DeviceDetailResponse;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.unit.device.widget.ContainsEmojiEditText;
import com.bribetix.iot.util.DateUtil;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.util.Utils;
import com.bribetix.iot.view.activity.EasyLinkConfigActivity;
import com.bribetix.iot.view.activity.EsptouchConfigActivity;
import com.bribetix.iot.view.activity.SmartLinkConfigActivity;
import com.bribetix.iot.view.activity.WiFiConfigActivity;
import com.bribetix.iot.view.base.BaseFragment;
import com.bribetix.iot.view.widget.xlistview.IXListViewListener;
import com.bribetix.iot.view.widget.xlistview.XListView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ActionPopup;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Serves as the click listener for its own clickable views, and every such click is routed through
 * onClick. Network callbacks come back through BaseCallback and redraw only while isAdded() is
 * true.
 */
public class DeviceDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String TAG = "DeviceDetailFragment";

    /**
     * Inflated once in onCreateView and kept, so later onCreateView calls return the same tree
     * without running initView or rebuilding the adapter.
     */
    public View view;
    /**
     * Probe entries and data entries drawn by mListAdapter. These fields keep the same list
     * objects that were passed to the adapter constructor, and initDataView empties and refills
     * them in place.
     */
    public ArrayList<DeviceDetailResponse.DataBeanX.ProbeListBean> probeListBean = new ArrayList<>();
    public ArrayList<DeviceDetailResponse.DataBeanX.DataBean> arrays = new ArrayList<>();

    /**
     * Set only on the success path of queryDeviceDetailInfo. initDataView, showPopup, renameDialog
     * and the icon click in onClick all read it.
     */
    public DeviceDetailResponse.DataBeanX device;
    /**
     * Read from the arguments in onCreate. Every request in this fragment sends it, either as a
     * string parameter or wrapped in a one-element list.
     */
    public long deviceId;
    public TextView mNameTv;
    public TextView mguidTv;
    public TextView mTypeTv;
    public TextView mState;
    public TextView mCreatorTv;
    public TextView data_time_idTv;
    public XListView mListView;
    public ImageView iv_service_type;
    public ImageView iv_sim_or_wifi;
    public ImageView iv_battery;
    public ImageView iv_device_img;
    public LinearLayout ll_sms;
    public TextView tv_sms_count;
    public LinearLayout ll_voice;
    public TextView tv_voice_count;
    public TextView txtExpirationTime;
    /**
     * Colors of txtExpirationTime as inflated, captured in initView so initDataView can restore
     * them after it has applied the highlight color.
     */
    private ColorStateList defaultExpirationColors;
    public ImageView iv_action;
    public TextView mAdreessTv;
    public ImageView iv_arrow;
    public RelativeLayout rl_detail;
    public LinearLayout ll_detail;
    /**
     * Filled from the arguments in onCreate. selectDevicePermission asks the server for the
     * current permissions instead of reading this list.
     */
    public List<DevicePermissionResponse.DataBean> permissionList = new ArrayList<>();
    public DeviceProbeListAdapter mListAdapter;

    /**
     * Pull-to-refresh hook of the probe list. A refresh re-runs the whole detail query, and
     * loading more is a no-op.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Pull-loading is switched off before each refresh. The detail query returns the whole
            // device in one response, so there is never a next page.
            mListView.setPullLoadEnable(false);
            // The query's callbacks use mContext and the views, so it starts only while the
            // fragment is attached.
            if (isAdded()) {
                queryDeviceDetailInfo();
            }
        }

        @Override
        public void onLoadMore() {
        }
    };

    /**
     * Created once in onCreate. showPopup replaces its content view each time the action icon is
     * tapped.
     */
    public ActionPopup popup;


    /**
     * Packs deviceId and the permission list into the arguments. The list is cast to Serializable,
     * so it must be a serializable implementation such as ArrayList, otherwise the cast throws
     * ClassCastException; a null list passes the cast.
     */
    public static DeviceDetailFragment getInstance(long deviceId, List<DevicePermissionResponse.DataBean> permissionList) {
        DeviceDetailFragment deviceDetailFragment = new DeviceDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        deviceDetailFragment.setArguments(bundle);
        return deviceDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments that getInstance sets. If the key is missing, getLong returns 0
        // and every request is sent for device id 0.
        deviceId = getArguments().getLong("deviceId");
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
        popup = new ActionPopup(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is reused on later calls, so the list listener and adapter are attached
        // only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.device_detail_fragment, null);
            initView();

            // The empty ColorDrawable draws nothing, so the 30 px divider height only adds space
            // between probe rows.
            mListView.setFetchMore(1);
            mListView.setHeaderDividersEnabled(false);
            mListView.setPullRefreshEnable(true);
            mListView.setXListViewListener(mListViewListener);
            mListView.setVerticalScrollBarEnabled(false);
            mListView.setParentIsScrollView(true);
            mListView.setDivider(new ColorDrawable());
            mListView.setDividerHeight(30);
            // The adapter gets the arrays and probeListBean fields. initDataView must mutate these
            // same objects for notifyDataSetChanged to have new rows to show.
            mListAdapter = new DeviceProbeListAdapter(getActivity(), mListView, arrays, probeListBean);
            mListView.setAdapter(mListAdapter);
            mListView.firstLoad();
        }

        return view;
    }

    /**
     * Copies the current device into every view. It needs device to be non-null and must run on
     * the main thread; every shown caller checks isAdded() first. It can run many times, because
     * each section overwrites or clears what the last call set.
     */
    private void initDataView() {
        mNameTv.setText(device.getDeviceName());
        mTypeTv.setText(device.getDeviceTypeName());
        // A stopped device shows only the stop-use text, even if it is also deprecated. Otherwise
        // the text is built up: offline and alarming gives "offline alarm", online and alarming
        // gives " alarm" with a leading space, and online without an alarm gives an empty string.
        String stateStr = "";
        if (device.isStopUse()) {
            mState.setText(R.string.device_state_stop_use);
        } else if (device.isDeprecated()) {
            mState.setText(R.string.device_state_deprecated);
        } else {
            if (!device.isOnlineFlag()) {
                stateStr = getString(R.string.off_line);
            }
            if (device.isAlarmFlag()) {
                stateStr += " " + getString(R.string.device_alarm);
            }
            mState.setText(stateStr);
        }
        mCreatorTv.setText(device.getCreatorName());
        mguidTv.setText(device.getDeviceGuid());
        // An empty or null timestamp of the last real-time data shows the data_noup string
        // instead.
        if (!TextUtils.isEmpty(device.getGmtRealTimeData())) {
            data_time_idTv.setText(device.getGmtRealTimeData());
        } else {
            data_time_idTv.setText(R.string.data_noup);
        }

        // Only the first ten characters of the expiry string are shown, so a non-empty value must
        // be at least ten characters long. Any compare_date result other than 1 paints it with
        // txt_vip, and 1 restores the inflated colors.
        if (!TextUtils.isEmpty(device.getServiceExpiredDate())) {
            int result = DateUtil.compare_date(device.getServiceExpiredDate());
            txtExpirationTime.setText(device.getServiceExpiredDate().substring(0, 10));
            if (result != 1) {
                txtExpirationTime.setTextColor(getResources().getColor(R.color.txt_vip));
            } else {
                txtExpirationTime.setTextColor(defaultExpirationColors);
            }
        } else {
            txtExpirationTime.setText("--");
        }

        // A null count leaves tv_sms_count with its previous text; the same holds for the voice
        // count below.
        Integer smsCount = device.getSmsCount();
        if (smsCount != null) {
            tv_sms_count.setText(String.format(getString(R.string.remain_count), smsCount));
        }

        Integer voiceCount = device.getVoiceCount();
        if (voiceCount != null) {
            tv_voice_count.setText(String.format(getString(R.string.remain_count), voiceCount));
        }

        // Glide shows ic_device_default until the device image has loaded, or if none loads.
        RequestBuilder requestBuilder = Glide.with(mContext).load(device.getDeviceImg());
        requestBuilder.placeholder(R.mipmap.ic_device_default);
        requestBuilder.into(iv_device_img);

        // Assumes getVipInfo() is non-null and loads its level icon into the service-type badge.
        Glide.with(mContext).load(device.getVipInfo().getLevelIcon()).into(iv_service_type);

        // The network and battery icons are hidden while the device is stopped, deprecated, or not
        // in use (isUseFlag false). They are shown only when none of these holds.
        if (device.isStopUse() || !device.isUseFlag() || device.isDeprecated()) {
            iv_sim_or_wifi.setVisibility(View.GONE);
            iv_battery.setVisibility(View.GONE);
        } else {
            if (device.isOnlineFlag()) {
                if (device.getDevicePower() != null) {
                    Integer dataBoolean = device.getDevicePower();
                    iv_battery.setVisibility(View.VISIBLE);
                    // Battery buckets are strict lower bounds. For example, 60 gives level 3
                    // (above 50), 25 gives level 1 (not above 25 but above 0), and 0 or a negative
                    // value gives level 0.
                    if (dataBoolean > 75) {
                        iv_battery.setImageResource(R.drawable.ic_device_battery_4);
                    } else if (dataBoolean > 50) {
                        iv_battery.setImageResource(R.drawable.ic_device_battery_3);
                    } else if (dataBoolean > 25) {
                        iv_battery.setImageResource(R.drawable.ic_device_battery_2);
                    } else if (dataBoolean > 0) {
                        iv_battery.setImageResource(R.drawable.ic_device_battery_1);
                    } else {
                        iv_battery.setImageResource(R.drawable.ic_device_battery_0);
                    }
                } else {
                    iv_battery.setVisibility(View.GONE);
                }

                if (device.getSignalStrength() != null) {
                    Integer dataBoolean = device.getSignalStrength();
                    // Net type 2 uses the SIM icon set and net type 1 the WiFi set; any other type
                    // hides the icon. For signal, 80 is inclusive and the rest are strict, so 80
                    // gives level 4, 50 gives level 2 and 21 gives level 2.
                    if (device.getNetType() == 2) {
                        iv_sim_or_wifi.setVisibility(View.VISIBLE);
                        if (dataBoolean >= 80) {
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_4);
                        } else if (dataBoolean > 50) {
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_3);
                        } else if (dataBoolean > 20) {
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_2);
                        } else if (dataBoolean > 0) {
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_1);
                        } else {
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_0);
                        }
                    } else if (device.getNetType() == 1) {
                        // Only the WiFi icon gets the click listener that opens WiFi configuration
                        // in onClick. The SIM icon never gets it.
                        iv_sim_or_wifi.setOnClickListener(this);
                        iv_sim_or_wifi.setVisibility(View.VISIBLE);
                        if (dataBoolean >= 80) {
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_4);
                        } else if (dataBoolean > 50) {
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_3);
                        } else if (dataBoolean > 20) {
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_2);
                        } else if (dataBoolean > 0) {
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_1);
                        } else {
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_0);
                        }
                    } else {
                        iv_sim_or_wifi.setVisibility(View.GONE);
                    }
                } else {
                    // With no signal value, a WiFi device still shows the level-0 WiFi icon so
                    // that WiFi configuration can be reached, while other net types hide it.
                    if (device.getNetType() == 1) {
                        iv_sim_or_wifi.setOnClickListener(this);
                        iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_0);
                        iv_sim_or_wifi.setVisibility(View.VISIBLE);
                    } else {
                        iv_sim_or_wifi.setVisibility(View.GONE);
                    }
                }
            } else {
                // An offline WiFi device also keeps a clickable level-0 icon. The battery icon is
                // always hidden when the device is offline.
                if (device.getNetType() == 1) {
                    iv_sim_or_wifi.setOnClickListener(this);
                    iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_0);
                    iv_sim_or_wifi.setVisibility(View.VISIBLE);
                } else {
                    iv_sim_or_wifi.setVisibility(View.GONE);
                }
                iv_battery.setVisibility(View.GONE);
            }
        }

        // Address lookup runs on a new thread because Geocoder.getFromLocation is a blocking call.
        // The result is handed back to the UI thread to be shown.
        if (device.getGoogleLatitude() != null && device.getGoogleLongitude() != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    final String address = getAddress(device.getGoogleLatitude(), device.getGoogleLongitude());
                    //更新界面
                    final Activity activity = getActivity();
                    // The fragment may be detached by the time geocoding ends, and getActivity()
                    // then returns null, so nothing is posted.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread, because getResources() and the views
                            // are not usable once the fragment has been detached.
                            if (!isAdded()) {
                                return;
                            }
                            mAdreessTv.setText(address);
                            // Long addresses use the smaller dimension. For example, a
                            // 25-character address is set at sp_30 and a 12-character one at
                            // sp_38, both converted to pixels.
                            if (address.length() > 20) {
                                mAdreessTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_30));
                            } else {
                                mAdreessTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_38));
                            }
                        }
                    });
                }
            }).start();
        } else {
            // With no coordinates the address view is cleared, which overwrites any address left
            // from an earlier load.
            mAdreessTv.setText("");
        }

        // Both lists are cleared on every call, so a device with no data shows an empty list
        // instead of stale rows. Both are refilled only when getData() is non-null.
        arrays.clear();
        probeListBean.clear();
        if (device.getData() != null) {
            arrays.addAll(device.getData());
            probeListBean.addAll(device.getProbeList());
        }

        mListAdapter.notifyDataSetChanged();
    }

    //根据经纬度获取地址
    private String getAddress(double latitude, double longitude) {

        // Returns the first address line of the first geocoder match, followed by the second line
        // when possible, or an empty string when there is no match or the lookup throws. It runs
        // on the worker thread started in initDataView.
        String result = "";
        List<Address> addList = new ArrayList<>();
        try {
            Geocoder ge = new Geocoder(getActivity(), Locale.getDefault());
            // At most one result is asked for, so only index 0 is ever read.
            addList = ge.getFromLocation(latitude, longitude, 1);
            if (addList.size() > 0) {
                //拼接地址
                try {
                    // If the second line is null, string concatenation appends the literal text
                    // "null". If reading it throws, the first line is used alone.
                    result = addList.get(0).getAddressLine(0) + addList.get(0).getAddressLine(1);
                } catch (Exception e) {
                    result = addList.get(0).getAddressLine(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Strips every occurrence of "null" from the joined text, removing the text a missing
            // second line adds.
            result = result.replace("null", "");
        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }

    /**
     * Binds all widgets from the cached root and attaches this fragment as the listener for the
     * detail header, the name and the action icon. It must run before any list setup or
     * initDataView, which use these fields.
     */
    private void initView() {
        rl_detail = view.findViewById(R.id.rl_detail);
        rl_detail.setOnClickListener(this);
        ll_detail = view.findViewById(R.id.ll_detail);
        mAdreessTv = view.findViewById(R.id.device_address);
        mNameTv = view.findViewById(R.id.device_name);
        mNameTv.setOnClickListener(this);
        mTypeTv = view.findViewById(R.id.device_type);
        mState = view.findViewById(R.id.device_state);
        mCreatorTv = view.findViewById(R.id.project_creator);
        mguidTv = view.findViewById(R.id.device_guid);
        // Makes the GUID selectable so the user can copy it from the screen.
        mguidTv.setTextIsSelectable(true);

        data_time_idTv = view.findViewById(R.id.data_time_id);
        iv_service_type = view.findViewById(R.id.iv_service_type);
        iv_sim_or_wifi = view.findViewById(R.id.iv_sim_or_wifi);
        iv_battery = view.findViewById(R.id.iv_battery);
        iv_device_img = view.findViewById(R.id.iv_device_img);
        ll_sms = view.findViewById(R.id.ll_sms);
        tv_sms_count = view.findViewById(R.id.tv_sms_count);
        ll_voice = view.findViewById(R.id.ll_voice);
        tv_voice_count = view.findViewById(R.id.tv_voice_count);
        txtExpirationTime = view.findViewById(R.id.txtExpirationTime);
        // Captured before initDataView ever recolors the view, so these are the colors from the
        // layout.
        defaultExpirationColors = txtExpirationTime.getTextColors();
        mListView = view.findViewById(R.id.xl_probe_data);

        iv_action = view.findViewById(R.id.iv_action);
        iv_action.setOnClickListener(this);
        iv_arrow = view.findViewById(R.id.iv_arrow);
    }

    /**
     * Fetches the device by deviceId and redraws on success. Failure, error and success each stop
     * the refresh and load-more indicators, so the pull-to-refresh spinner ends on every outcome.
     */
    private void queryDeviceDetailInfo() {
        APIAction.queryDeviceDetailInfo(mContext, mOkHttpHelper, String.valueOf(deviceId), new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // Only HTTP 401 is handled. The body is parsed as ErrorResponse, and relogin()
                // runs only when its message equals the server's fixed token-error text. Other
                // error codes only stop the indicators.
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    try {
                        String message = response.body().string();
                        String logMessage = "onError message ->" + message;
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                String logMessage = "onSuccess,result->" + result;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero business code shows the server message. The same body is then parsed
                // again as DeviceDetailResponse only when the code is 0.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceDetailResponse deviceDetailResponse = JsonUtils.fromJson(result, DeviceDetailResponse.class);
                    if (deviceDetailResponse != null && deviceDetailResponse.getData() != null) {
                        device = deviceDetailResponse.getData();
                        // device is updated even when detached, so a later redraw uses the newest
                        // data, but views are touched only while the fragment is added.
                        if (isAdded()) {
                            initDataView();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Asks for a new device name with the current name prefilled. The input callback checks for
     * emoji, blank text and more than 15 characters before calling doRename. Entering the
     * unchanged name only closes the dialog and sends no request.
     */
    private void renameDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);

        builder.title(R.string.dialog_rename_title);
        builder.content(R.string.dialog_rename_message);
        builder.inputType(InputType.TYPE_CLASS_TEXT);
        // Lets MaterialDialog enforce 1 to 15 characters in the field. The callback repeats the
        // length check with the same limit.
        builder.inputRange(1, 15);

        builder.input(device.getDeviceName(), device.getDeviceName(), new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String newName = input.toString();
                // Emoji are rejected first, whatever the old name was, and the dialog stays open.
                if (ContainsEmojiEditText.containsEmoji(newName)) {
                    Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                    return;
                }
                //原来设备名是      null
                if (TextUtils.isEmpty(device.getDeviceName())) {
                    // When the current name is empty, no equality check is possible, so a new name
                    // is validated and sent directly. Example: "   " is trimmed to empty and gives
                    // the empty-name toast.
                    if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(newName.trim())) {
                        Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (newName.length() > 15) {
                        Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dialog.dismiss();
                    doRename(newName);
                    return;
                }
                //如果新名称和原名称一致，无需上传
                if (device.getDeviceName().equals(newName)) {
                    // Example: current name "Pump" and input "Pump" closes the dialog without any
                    // request.
                    dialog.dismiss();
                    return;
                }
                //如果新名称跟原名称不一致
                if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(newName.trim())) {
                    // A changed name goes through the same blank and length checks. Only a valid
                    // one dismisses the dialog and is sent, so invalid input leaves the dialog
                    // open for correction.
                    Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                } else if (newName.length() > 15) {
                    Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    doRename(newName);
                }
            }
        });

        builder.positiveText(R.string.done);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.cancel();
            }
        });
        // Tapping outside or pressing back does not close the dialog; only its buttons or a valid
        // input do.
        builder.cancelable(false);
        builder.show();
    }

    /**
     * Sends the new name with deviceId through modifyDevice. paramsObjectMap is shared, so it is
     * cleared first to drop keys left by earlier requests.
     */
    private void doRename(final String name) {
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", String.valueOf(deviceId));
        paramsObjectMap.put("deviceName", name);
        APIAction.modifyDevice(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    try {
                        String message = response.body().string();
                        String logMessage = "onError message ->" + message;
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                String logMessage = "onSuccess,result->" + result;
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown whatever the code. The name is changed locally only
                // when the code is 0.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // Sets the shared addDevice preference to true, as delete, deprecate and
                    // start/stop also do after a success.
                    PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                    // On success, the name is updated locally and, while the fragment is added,
                    // the view is redrawn without another fetch.
                    device.setDeviceName(name);
                    if (isAdded()) {
                        initDataView();
                    }

                }
            }
        });
    }

    /**
     * Asks the server for this device's permissions and runs the action named by permissionCode
     * only if that code is present with setStatus 1. Otherwise it shows permission_denied. Every
     * menu action except resuming use goes through here.
     */
    private void selectDevicePermission(final String permissionCode) {
        // paramsMap is shared and is cleared so that only deviceId is sent.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    try {
                        String message = response.body().string();
                        String logMessage = "onError message ->" + message;
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                String logMessage = "onSuccess,result->" + result;
                BaseResponse responseBase = JsonUtils.fromJson(result, BaseResponse.class);
                if (responseBase.getCode() != 0) {
                    Toast.makeText(mContext, responseBase.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse permissionResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    boolean hasPermission = false;
                    // Stops at the first entry whose code matches and whose setStatus is 1. A
                    // matching entry with any other status does not grant the action.
                    for (DevicePermissionResponse.DataBean dataBean : permissionResponse.getData()) {
                        if (permissionCode.equals(dataBean.getPermissionCode()) && dataBean.getSetStatus() == 1) {
                            hasPermission = true;
                            break;
                        }
                    }
                    if (hasPermission) {
                        // Deprecate, start/stop and delete start their own requests. Share and
                        // transfer open ShareDeviceActivity with actionFlag 1 or 2 and the device
                        // id, and make no request here.
                        switch (permissionCode) {
                            case "DEVICE_DETAIL_SCRAP":
                                deprecateDevice();
                                break;
                            case "DEVICE_DETAIL_USE_STATUS":
                                startAndStoUseDevice();
                                break;
                            case "DEVICE_DETAIL_DELETE":
                                deleteDevice();
                                break;
                            case "DEVICE_DETAIL_SHARE":
                                Map<String, Object> map = new HashMap<>();
                                map.put("deviceId", device.getId());
                                map.put("actionFlag", 1);
                                IntentUtil.startActivity(mContext, ShareDeviceActivity.class, map);
                                break;
                            case "DEVICE_DETAIL_TRANSFER":
                                map = new HashMap<>();
                                map.put("deviceId", device.getId());
                                map.put("actionFlag", 2);
                                IntentUtil.startActivity(mContext, ShareDeviceActivity.class, map);
                                break;
                        }
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Deletes the device. On code 0 it sets the addDevice flag and finishes the host activity, so
     * no redraw follows. The id list is sent as its toString form, e.g. id 42 becomes "[42]".
     */
    private void deleteDevice() {
        List<Long> ids = new ArrayList<Long>();
        ids.add(deviceId);
        APIAction.deleteDevice(mContext, mOkHttpHelper, ids.toString(), new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    try {
                        String message = response.body().string();
                        String logMessage = "onError message ->" + message;
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                String logMessage = "onSuccess,result->" + result;
                BaseResponse responseBase = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, responseBase.getMessage(), Toast.LENGTH_SHORT).show();
                if (responseBase.getCode() == 0) {
                    // getActivity() is called without a null check, so this path expects the
                    // fragment to still be attached when the response arrives.
                    PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", true);
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Marks the device deprecated using the same "[id]" list format. On code 0 it sets addDevice
     * and fetches the details again, so the state text and menu show the new status.
     */
    private void deprecateDevice() {
        List<Long> ids = new ArrayList<Long>();
        ids.add(deviceId);
        APIAction.deprecateDevice(mContext, mOkHttpHelper, ids.toString(), new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    try {
                        String message = response.body().string();
                        String logMessage = "onError message ->" + message;
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                String logMessage = "onSuccess,result->" + result;
                BaseResponse responseBase = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, responseBase.getMessage(), Toast.LENGTH_SHORT).show();
                if (responseBase.getCode() == 0) {
                    PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", true);
                    queryDeviceDetailInfo();
                }
            }
        });
    }

    /**
     * Sends only the "[id]" list, with no target state, and the same method runs both for stopping
     * and resuming use. On code 0 it sets addDevice and fetches the details again so the state and
     * popup labels follow.
     */
    private void startAndStoUseDevice() {
        List<Long> ids = new ArrayList<Long>();
        ids.add(deviceId);
        APIAction.startAndStoUseDevice(mContext, mOkHttpHelper, ids.toString(), new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    try {
                        String message = response.body().string();
                        String logMessage = "onError message ->" + message;
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                String logMessage = "onSuccess,result->" + result;
                BaseResponse responseBase = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, responseBase.getMessage(), Toast.LENGTH_SHORT).show();
                if (responseBase.getCode() == 0) {
                    PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", true);
                    queryDeviceDetailInfo();
                }
            }
        });
    }

    /**
     * Builds a new action menu from the current device on every tap and shows it under the action
     * icon. Labels, visibility and click paths depend on isUseFlag, isStopUse and isDeprecated at
     * the moment it opens.
     */
    private void showPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.layout_popup_device_detail_action, null);

        TextView mShare = layout.findViewById(R.id.tv_share);
        mShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each item closes the popup before it acts, so a confirmation dialog or a toast
                // is not shown on top of it.
                if (popup.isShowing()) {
                    popup.dismiss();
                }
                selectDevicePermission("DEVICE_DETAIL_SHARE");
            }
        });

        TextView mDeprecate = layout.findViewById(R.id.tv_deprecate);
        mDeprecate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
                // A device that is already deprecated only gets a toast. Otherwise confirmation
                // goes through showActionDialog with the scrap permission code.
                if (device.isDeprecated()) {
                    Toast.makeText(mContext, R.string.toast_device_deprecated, Toast.LENGTH_SHORT).show();
                } else {
                    String title = String.format(getString(R.string.device_deprecated_title), device.getDeviceName());
                    String content = getString(R.string.device_deprecated_content);
                    showActionDialog("DEVICE_DETAIL_SCRAP", title, content);
                }
            }
        });

        TextView mStopUse = layout.findViewById(R.id.tv_stop_use);
        // An in-use, running device is offered stop-use. A stopped or not-in-use device is offered
        // the email_push_status label, and tapping it calls startAndStoUseDevice.
        if (device.isUseFlag()) {
            if (device.isStopUse()) {
                mStopUse.setText(R.string.email_push_status);
            } else {
                mStopUse.setText(R.string.device_state_stop_use);
            }
        } else {
            mStopUse.setText(R.string.email_push_status);
        }
        // Stopping needs confirmation and a permission check. Resuming, for a stopped or
        // not-in-use device, calls startAndStoUseDevice directly.
        mStopUse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
                if (device.isUseFlag()) {
                    if (device.isStopUse()) {
                        startAndStoUseDevice();
                    } else {
                        String title = String.format(getString(R.string.device_stop_use_title), device.getDeviceName());
                        String content = getString(R.string.device_stop_use_content);
                        showActionDialog("DEVICE_DETAIL_USE_STATUS", title, content);
                    }
                } else {
                    startAndStoUseDevice();
                }
            }
        });

        TextView mTransfer = layout.findViewById(R.id.tv_transfer);
        mTransfer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popup.isShowing()) {
                    popup.dismiss();
                }

                selectDevicePermission("DEVICE_DETAIL_TRANSFER");
            }
        });
        TextView mDelete = layout.findViewById(R.id.tv_delete);
        mDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
                // Delete is always offered and always asks for confirmation, also for deprecated
                // devices.
                String title = String.format(getString(R.string.delete_device_title), device.getDeviceName());
                String content = getString(R.string.delete_device_content);
                showActionDialog("DEVICE_DETAIL_DELETE", title, content);
            }
        });
        // For a deprecated device only the delete entry stays visible.
        if (device.isDeprecated()) {
            mShare.setVisibility(View.GONE);
            mDeprecate.setVisibility(View.GONE);
            mStopUse.setVisibility(View.GONE);
            mTransfer.setVisibility(View.GONE);
        }
        // Fixes the menu width at 150 dp converted to pixels, with its height wrapping the
        // entries.
        layout.setLayoutParams(new LinearLayout.LayoutParams(Utils.dp2px(getActivity(), 150), LinearLayout.LayoutParams.WRAP_CONTENT));
        popup.setContentView(layout);
        popup.setAnimationStyle(1);
        // The layout's up-arrow is hidden but still takes up space, because INVISIBLE keeps its
        // place in the layout.
        ImageView mArrowView = layout.getRootView().findViewById(R.id.arrow_up);
        mArrowView.setVisibility(View.INVISIBLE);
        popup.showAsDropDown(iv_action);

    }

    /**
     * Any returned activity, whatever its request or result code, triggers a fresh detail query.
     * This includes the WiFi configuration screens started with request code 1001.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        queryDeviceDetailInfo();
    }

    /**
     * Shows a confirmation with the given title and text. OK dismisses it and starts the
     * permission check for permissionCode; Cancel only dismisses it.
     */
    public void showActionDialog(final String permissionCode, String title, String content) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_delete_device, null);
        TextView titleTv = ((TextView) view.findViewById(R.id.tv_title));
        titleTv.setText(title);
        TextView contentTv = ((TextView) view.findViewById(R.id.tv_content));
        contentTv.setText(content);
        final Button cancel = view.findViewById(R.id.btn_cancel);
        final Button ok = view.findViewById(R.id.btn_ok);


        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.customView(view, false);
        final MaterialDialog dialog = builder.show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog window is 80% of the display width, e.g. 864 px on a 1080 px wide screen, and
        // wraps its height.
        params.width = (int) (d.getWidth() * 0.8);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the request, so the dialog is gone whatever the outcome of the
                // permission check.
                dialog.dismiss();
                selectDevicePermission(permissionCode);
            }
        });
    }

    /**
     * Ends the analytics page timing that onResume starts, using the same page-name string.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设备详情");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设备详情");
        // Another screen sets modify_probe_name_detail after a probe rename. It is reset to false
        // before querying, so each setting causes exactly one refresh.
        if (PreferenceUtils.getPrefBoolean(mContext, "modify_probe_name_detail", false)) {
            PreferenceUtils.setPrefBoolean(mContext, "modify_probe_name_detail", false);
            queryDeviceDetailInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the clicks of the views that initView and initDataView register with this
        // fragment.
        switch (v.getId()) {
            case R.id.iv_sim_or_wifi:
                Integer wifiType = device.getWifiType();
                // A null wifiType does nothing. 1, 2 and 3 pick a specific configuration screen
                // and any other value opens WiFiConfigActivity, all with request code 1001 so that
                // onActivityResult refreshes afterwards.
                if (wifiType != null) {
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
                break;
            case R.id.iv_action:
                showPopup();
                break;
            case R.id.device_name:
                renameDialog();
                break;
            case R.id.rl_detail:
                // Toggles the detail section. The arrow rotates to 180 degrees when the section is
                // collapsed and back to 0 when it is expanded.
                if (ll_detail.getVisibility() == View.VISIBLE) {
                    ll_detail.setVisibility(View.GONE);
                    iv_arrow.animate().rotation(180f);
                } else {
                    ll_detail.setVisibility(View.VISIBLE);
                    iv_arrow.animate().rotation(0f);
                }
                break;
            default:
                break;
        }
    }
}

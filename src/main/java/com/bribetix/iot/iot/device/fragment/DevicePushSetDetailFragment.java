/*
 * Shows and edits one device's alarm push settings. When the view is created,
 * selectDevicePushSetting fetches the settings into dataBean. updateTopView then draws the push
 * modes, count, interval and hour fields, and updatePushUserView builds the recipient rows, either
 * as a single list or as up to three graded levels. Each single-field edit goes through
 * updateDevicePush, which sends a map with deviceId and the setting id and, when the reply code is
 * 0, redraws the one view that matches the map's key. Recipient rows are only read back from their
 * views when saving; saveUserList checks them and insertListUser sends them. The shared field
 * pushModeIndex decides which rows are saved and which choice the level dialog preselects.
 */
package com.bribetix.iot.iot.device.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.bleLogger.utils.PickerUtils;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;
import com.bribetix.iot.network.newModel.DevicePushSettingResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.unit.device.widget.ContainsEmojiEditText;
import com.bribetix.iot.util.FormatCheckUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.RxTextToolUtil;
import com.bribetix.iot.view.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Uses mContext, mOkHttpHelper, paramsMap, addLoad, removeLoad and relogin, which are not declared
 * here and so are inherited from BaseFragment. Acts as the click listener for every bound control,
 * and onClick dispatches on the view id.
 */
public class DevicePushSetDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * ButterKnife fills the bound fields in onCreateView, so they are null until the view has been
     * created once. The four push-mode views keep their on/off state in View.setSelected, and
     * selectPushModel reads it back from there.
     */
    @BindView(R.id.tv_push_model_sms)
    public TextView tv_push_model_sms;
    @BindView(R.id.tv_push_model_email)
    public TextView tv_push_model_email;
    @BindView(R.id.tv_push_model_weixin)
    public TextView tv_push_model_weixin;
    @BindView(R.id.tv_push_model_voice)
    public TextView tv_push_model_voice;
    /**
     * Show the saved push count and interval as a number followed by a unit string. The picker
     * callbacks strip that unit off again to recover the number.
     */
    @BindView(R.id.tv_push_count)
    public TextView tv_push_count;
    @BindView(R.id.tv_push_interval)
    public TextView tv_push_interval;
    /**
     * Tapping ll_alarm_time_range starts the start-hour then end-hour picker sequence.
     * ll_alarm_time opens the three-hour picker, and its alpha shows whether hourly push is on: 1
     * when enabled, 0.5 when disabled.
     */
    @BindView(R.id.ll_alarm_time_range)
    public LinearLayout ll_alarm_time_range;
    @BindView(R.id.ll_alarm_time)
    public LinearLayout ll_alarm_time;

    /**
     * Tapping tv_alarm_push_level opens the mode dialog. Its text names the current mode: single,
     * graded or none.
     */
    @BindView(R.id.tv_alarm_push_level)
    public TextView tv_alarm_push_level;
    @BindView(R.id.tv_new_alarm_push_delay)
    public TextView tv_new_alarm_push_delay;
    /**
     * Holds the recipient rows for single mode. addUserView caps it at five rows, and saveUserList
     * reads every child as one recipient.
     */
    @BindView(R.id.ll_single_user)
    public LinearLayout ll_single_user;
    @BindView(R.id.tv_add_contact)
    public TextView tv_add_contact;
    /**
     * Holds one block per alarm level. addLevelView caps it at three blocks, and child index i is
     * always treated as level i + 1 when texts are numbered and when saving.
     */
    @BindView(R.id.ll_alarm_push_level)
    public LinearLayout ll_alarm_push_level;
    /**
     * btn_add_level appends a level block. btn_delete_level removes the last one, and its alpha is
     * 1 when more than one block exists and 0.3 otherwise.
     */
    @BindView(R.id.btn_add_level)
    public Button btn_add_level;
    @BindView(R.id.btn_delete_level)
    public Button btn_delete_level;
    @BindView(R.id.btn_use_all)
    public Button btn_use_all;
    @BindView(R.id.btn_save)
    public Button btn_save;



    /**
     * Only one of these two containers is visible at a time: single for mode 0, multi for mode 1.
     * Both are hidden when neither mode is enabled.
     */
    @BindView(R.id.ll_alarm_push_single)
    public LinearLayout ll_alarm_push_single;
    @BindView(R.id.ll_alarm_push_multi)
    public LinearLayout ll_alarm_push_multi;
    @BindView(R.id.tv_alarm_push_start)
    public TextView tv_alarm_push_start;
    @BindView(R.id.tv_alarm_push_end)
    public TextView tv_alarm_push_end;



    /**
     * Show the three hourly push times as entries of hourPushTimeList, indexed by the stored hour
     * value.
     */
    @BindView(R.id.tv_alarm_time_1)
    public TextView tv_alarm_time_1;
    @BindView(R.id.tv_alarm_time_2)
    public TextView tv_alarm_time_2;
    @BindView(R.id.tv_alarm_time_3)
    public TextView tv_alarm_time_3;


    /**
     * Caches the inflated layout, so binding, listeners and picker lists are set up only once per
     * fragment instance. The settings fetch still runs on every onCreateView.
     */
    public View view;
    public long deviceId;
    public List<DevicePermissionResponse.DataBean> permissionList;
    /**
     * Stays null until the first successful fetch. onClick returns early while it is null, because
     * most actions read its id or flags.
     */
    public DevicePushSettingResponse.DataBean dataBean;
    /**
     * Created once in onCreateView. It is shown by every update, save and apply request and
     * dismissed in each of their callbacks.
     */
    public ProgressDialog mProgressDialog;

    /**
     * Filled once in onCreateView. Each entry is a number followed by a unit string, and the
     * callbacks remove the unit to get the value to send.
     */
    public List<String> alarmPushCountList = new ArrayList<>();
    public List<String> alarmPushIntervalList = new ArrayList<>();
    public List<String> alarmPushTimeList = new ArrayList<>();
    /**
     * Index 0 holds a title placeholder and indices 1 to 24 hold hours. This lets a stored hour
     * value be used directly as an index; a stored 0 shows the placeholder.
     */
    public List<String> hourPushTimeList = new ArrayList<>();
    public List<String> alarmPushDelayList = new ArrayList<>();

    /**
     * Builds the fragment with its arguments Bundle. The list is cast to Serializable, so the list
     * passed in must be Serializable at runtime or the cast throws ClassCastException.
     */
    public static DevicePushSetDetailFragment getInstance(long deviceId, List<DevicePermissionResponse.DataBean> permissionList) {
        DevicePushSetDetailFragment devicePushSetDetailFragment = new DevicePushSetDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        devicePushSetDetailFragment.setArguments(bundle);
        return devicePushSetDetailFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the two values packed by getInstance. getArguments is only non-null when the
        // fragment was created that way.
        deviceId = getArguments().getLong("deviceId");
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view only on the first call. Later calls reuse the cached view, and its
        // listeners and lists are already in place.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_push_setting, null);
            ButterKnife.bind(this, view);
            tv_push_model_sms.setOnClickListener(this);
            tv_push_model_email.setOnClickListener(this);
            tv_push_model_weixin.setOnClickListener(this);
            // Gives the weixin view two centered lines: the title, then a smaller gray hint at 0.6
            // of the size. The voice view below uses the same pattern.
            RxTextToolUtil.getBuilder("")
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append(getString(R.string.wechat_public_account))
                    .append("\n")
                    .append(getString(R.string.push_mode_focus_wechat_public_account))
                    .setProportion(0.6f)
                    .setForegroundColor(getResources().getColor(R.color.gray))
                    .into(tv_push_model_weixin);
            tv_push_model_voice.setOnClickListener(this);
            RxTextToolUtil.getBuilder("")
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append(getString(R.string.voice))
                    .append("\n")
                    .append(getString(R.string.push_mode_only_alarm))
                    .setProportion(0.6f)
                    .setForegroundColor(getResources().getColor(R.color.gray))
                    .into(tv_push_model_voice);

            tv_push_count.setOnClickListener(this);
            tv_push_interval.setOnClickListener(this);
            ll_alarm_time_range.setOnClickListener(this);
            ll_alarm_time.setOnClickListener(this);
            tv_alarm_push_level.setOnClickListener(this);
            tv_new_alarm_push_delay.setOnClickListener(this);
            tv_add_contact.setOnClickListener(this);
            btn_add_level.setOnClickListener(this);
            btn_delete_level.setOnClickListener(this);
            btn_use_all.setOnClickListener(this);
            btn_save.setOnClickListener(this);

            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getString(R.string.dialog_is_setting));
            // Five entries, from 1 to 5, each followed by the count unit.
            for (int i = 1; i <= 5; i++) {
                alarmPushCountList.add(i + getString(R.string.push_interval_time));
            }
            // Taken from a string-array resource. An entry only takes effect in the interval
            // picker when it contains the hour or minute unit string that the callback checks for.
            alarmPushIntervalList = Arrays.asList(getResources().getStringArray(R.array.alarm_push_interval));
            // Twenty-five entries, from 0 to 24, each followed by the hour unit. Used for both the
            // start and end pickers.
            for (int i = 0; i <= 24; i++) {
                alarmPushTimeList.add(i + getString(R.string.hour));
            }

            hourPushTimeList.add(getString(R.string.push_status_title));
            for (int i = 1; i <= 24; i++) {
                hourPushTimeList.add(i + getString(R.string.hour));
            }
            // Sixty-one entries, from 0 to 60 minutes. Used for the new-alarm delay and for each
            // level's continue time.
            for (int i = 0; i <= 60; i++) {
                alarmPushDelayList.add(i + getString(R.string.minute));
            }
        }
        // Refetches on every view creation, so the screen reflects server state each time it is
        // shown.
        selectDevicePushSetting();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name, so each visible period is
        // reported as one page view.
        MobclickAgent.onPageEnd("推送设置");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("推送设置");
    }

    private void selectDevicePushSetting() {
        // paramsMap is a shared inherited map. Clearing it first keeps keys from an earlier
        // request from being sent again.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.selectDevicePushSetting(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // Parses the body once as the base type to check the code. Only when the code is 0
                // is it parsed again as the full settings type.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }else {
                    // Filling dataBean must happen before both redraw calls, since each one reads
                    // it. updatePushUserView also sets pushModeIndex from the flags.
                    DevicePushSettingResponse devicePushSettingResponse = JsonUtils.fromJson(result, DevicePushSettingResponse.class);
                    dataBean = devicePushSettingResponse.getData();
                    updateTopView();
                    updatePushUserView();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // Relogin happens only when response.code() is 401 and the body message equals the
                // exact token text. Other errors only dismiss the loader. A failure reading the
                // body is printed and dropped.
                if (response.code() == 401) {
                    try {
                        String string = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(string, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")){
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    private void updateTopView() {
        // pushMode is a comma-separated list of codes. Code 1 selects SMS, 2 selects weixin, 3
        // selects email and 4 selects voice; any other code matches no case, leaves i at -1 and
        // selects nothing. This method only turns views on and never clears one.
        String pushMode = dataBean.getPushMode(); // 推送方式：1短信，2微信，3邮箱，4语音，多个用逗号分割
        if (!TextUtils.isEmpty(pushMode)) {
            // Example: "1,3" splits into "1" and "3", which selects the SMS and email views. A
            // value without a comma goes through the else branch with the same mapping.
            if (pushMode.contains(",")) {
                String[] split = pushMode.split(",");
                for (String s : split) {
                    int i = -1;
                    switch (s) {
                        case "1":
                            i = 0;
                            break;
                        case "2":
                            i = 1;
                            break;
                        case "3":
                            i = 2;
                            break;
                        case "4":
                            i = 3;
                            break;
                    }
                    switch (i) {
                        case 0:
                            tv_push_model_sms.setSelected(true);
                            break;
                        case 1:
                            tv_push_model_weixin.setSelected(true);
                            break;
                        case 2:
                            tv_push_model_email.setSelected(true);
                            break;
                        case 3:
                            tv_push_model_voice.setSelected(true);
                            break;
                    }
                }
            } else {
                int i = -1;
                switch (pushMode){
                    case "1":
                        i = 0;
                        break;
                    case "2":
                        i = 1;
                        break;
                    case "3":
                        i = 2;
                        break;
                    case "4":
                        i = 3;
                        break;
                }
                switch (i) {
                    case 0:
                        tv_push_model_sms.setSelected(true);
                        break;
                    case 1:
                        tv_push_model_weixin.setSelected(true);
                        break;
                    case 2:
                        tv_push_model_email.setSelected(true);
                        break;
                    case 3:
                        tv_push_model_voice.setSelected(true);
                        break;
                }
            }
        }
        tv_push_count.setText(dataBean.getPushCount() + getString(R.string.push_interval_time));
        // Intervals under an hour show in minutes. Other values show in hours rounded to one
        // decimal, for example 90 gives 1.5 and 100 gives round(16.67) / 10 = 1.7. Whole hours
        // show as an integer, so 120 gives 2.
        int pushIntervalMinute = dataBean.getPushIntervalMinute();
        if (pushIntervalMinute < 60) {
            tv_push_interval.setText(pushIntervalMinute + getString(R.string.push_interval_m));
        } else if (pushIntervalMinute % 60 != 0) {
            float hour = (float) pushIntervalMinute / 60;
            hour = Math.round(10 * hour) / 10f;
            tv_push_interval.setText(hour + getString(R.string.push_interval_h));
        } else {
            tv_push_interval.setText(pushIntervalMinute / 60 + getString(R.string.push_interval_h));
        }
        tv_alarm_push_start.setText(dataBean.getPushTimeStart() + getString(R.string.hour));
        tv_alarm_push_end.setText(dataBean.getPushTimeEnd() + getString(R.string.hour));
        // Hour values index hourPushTimeList directly, so 0 shows the placeholder title.
        tv_alarm_time_1.setText(hourPushTimeList.get(dataBean.getHourPush1()));
        tv_alarm_time_2.setText(hourPushTimeList.get(dataBean.getHourPush2()));
        tv_alarm_time_3.setText(hourPushTimeList.get(dataBean.getHourPush3()));

        // Only the alpha changes. The hour texts above are filled whether or not hourly push is
        // enabled.
        if (dataBean.isHourPushEnable()){
            ll_alarm_time.setAlpha(1f);
        }else {
            ll_alarm_time.setAlpha(0.5f);
        }
    }

    /**
     * Local copies of the three level delays, loaded in updatePushUserView and updated after each
     * successful level edit. addLevelView uses them for a block's initial text, and the
     * continue-time picker uses them to check the order between levels.
     */
    public int pushLevel1DelayMinute;
    public int pushLevel2DelayMinute;
    public int pushLevel3DelayMinute;

    private void updatePushUserView() {
        // Single mode shows the single container and its delay text and sets pushModeIndex to 0.
        // When the graded flag is also true, the graded branch below runs later and overrides
        // this.
        if (dataBean.isPushEnable()) {
            tv_alarm_push_level.setText(R.string.push_alarm_single);
            ll_alarm_push_single.setVisibility(View.VISIBLE);
            tv_new_alarm_push_delay.setText(String.format(getString(R.string.push_delay_new_alarm_single), dataBean.getPushDelayMinute()));
            ll_alarm_push_multi.setVisibility(View.GONE);
            pushModeIndex = 0;
        }

        // 单一警报用户相关信息
        ll_single_user.removeAllViews();
        // Items with a null pushLevel belong to the single list. A null or empty list adds one
        // blank row; a non-empty list with no such item adds no row.
        List<DevicePushSettingResponse.DataBean.ItemsBean> items = dataBean.getItems();
        if (items != null && items.size() > 0) {
            for (DevicePushSettingResponse.DataBean.ItemsBean itemsBean : items) {
                if (itemsBean.getPushLevel() == null) {
                    addUserView(itemsBean);
                }
            }
        } else {
            addUserView(null);
        }

        // 分级警报时间相关信息
        pushLevel1DelayMinute = dataBean.getPushLevel1DelayMinute();
        pushLevel2DelayMinute = dataBean.getPushLevel2DelayMinute();
        pushLevel3DelayMinute = dataBean.getPushLevel3DelayMinute();
        // Graded mode shows the multi container and sets pushModeIndex to 1. Because it runs after
        // the single check, graded wins when the server sets both flags.
        if (dataBean.isGradePushEnable()) {
            tv_alarm_push_level.setText(R.string.push_alarm_multi_level);
            ll_alarm_push_multi.setVisibility(View.VISIBLE);
            ll_alarm_push_single.setVisibility(View.GONE);
            pushModeIndex = 1;
        }

        // Clears the old blocks and sorts items by level 1, 2 or 3. Items with a null or other
        // level are skipped here.
        ll_alarm_push_level.removeAllViews();
        List<DevicePushSettingResponse.DataBean.ItemsBean> datas = dataBean.getItems();
        List<DevicePushSettingResponse.DataBean.ItemsBean> level1Users = new ArrayList<>();
        List<DevicePushSettingResponse.DataBean.ItemsBean> level2Users = new ArrayList<>();
        List<DevicePushSettingResponse.DataBean.ItemsBean> level3Users = new ArrayList<>();
        if (datas != null && datas.size() > 0) {
            for (DevicePushSettingResponse.DataBean.ItemsBean itemsBean : datas) {
                if (itemsBean.getPushLevel() != null) {
                    if (itemsBean.getPushLevel() == 1) {
                        level1Users.add(itemsBean);
                    } else if (itemsBean.getPushLevel() == 2) {
                        level2Users.add(itemsBean);
                    } else if (itemsBean.getPushLevel() == 3) {
                        level3Users.add(itemsBean);
                    }
                }
            }
        }

        // The level-1 block is always created, blank if it has no users, so graded mode always has
        // at least one block. Level-2 and level-3 blocks are created only when they have users.
        if (level1Users.size() > 0) {
            addLevelView(level1Users);
        } else {
            addLevelView(null);
        }

        if (level2Users.size() > 0) {
            addLevelView(level2Users);
            // The delete button looks active only once a second block exists, matching
            // deleteLevelView's rule that the first block cannot be removed.
            btn_delete_level.setAlpha(1f);
        } else {
            btn_delete_level.setAlpha(0.3f);
        }

        if (level3Users.size() > 0) {
            addLevelView(level3Users);
        }

        // With neither mode enabled, both containers are hidden. pushModeIndex is not touched
        // here, and its starting value is 2.
        if (!dataBean.isPushEnable() && !dataBean.isGradePushEnable()){
            ll_alarm_push_multi.setVisibility(View.GONE);
            ll_alarm_push_single.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Until the settings have loaded there is nothing to edit; only applying to all devices
        // works without them.
        if (dataBean == null && v.getId() != R.id.btn_use_all) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_add_level:
                addLevelView(null);
                btn_delete_level.setAlpha(1f);
                break;
            case R.id.btn_delete_level:
                deleteLevelView();
                break;
            case R.id.btn_use_all:
                applyAllDevice();
                break;
            case R.id.btn_save:
                saveUserList();
                break;
            case R.id.ll_alarm_time_range:
                // Sends pushTimeStart as the bare hour text, for example "8" from 8 followed by
                // the hour unit. A success reply in updateDevicePush then opens the end-hour
                // picker, so the two hours are set in that order.
                PickerUtils.onSinglePicker(getActivity(), tv_alarm_push_start, alarmPushTimeList, getString(R.string.content_logger_started), new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String selectItem) {
                        if (!TextUtils.isEmpty(selectItem) && selectItem.contains(getString(R.string.hour))) {
                            selectItem = selectItem.replace(getString(R.string.hour), "");
                            Map<String, Object> map = new HashMap<>();
                            map.put("pushTimeStart", selectItem);
                            updateDevicePush(map, tv_alarm_push_start);
                        }
                    }
                });
                break;
            case R.id.ll_alarm_time:
                // The picker starts from the current hourly-push flag. Its callback gets the flag
                // and the three chosen indices of hourPushTimeList.
                PickerUtils.onTriplePicker(getActivity(), tv_alarm_time_1, tv_alarm_time_2, tv_alarm_time_3, hourPushTimeList, "", getString(R.string.hourly_push), dataBean.isHourPushEnable(), new PickerUtils.MyPickClickListener3() {
                    @Override
                    public void onPickClick(boolean hourPushEnable,int hour1, int hour2, int hour3) {
                        // All three must differ: 8, 12, 18 is sent, while 8, 8, 18 only shows a
                        // toast. Index 0, the placeholder, also counts in this check, so two
                        // placeholders are rejected.
                        if (hour1 != hour2 && hour1 != hour3 && hour2 != hour3) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("hourPushEnable",hourPushEnable ? true : false);
                            // The alpha, the dataBean flag and the three texts change right away,
                            // before the server replies. updateDevicePush gets a null view because
                            // none of these keys has a redraw branch there.
                            if (hourPushEnable){
                                ll_alarm_time.setAlpha(1f);
                                dataBean.setHourPushEnable(true);
                            }else {
                                ll_alarm_time.setAlpha(0.5f);
                                dataBean.setHourPushEnable(false);
                            }
                            map.put("hourPush1", hour1);
                            tv_alarm_time_1.setText(hourPushTimeList.get(hour1));
                            map.put("hourPush2", hour2);
                            tv_alarm_time_2.setText(hourPushTimeList.get(hour2));
                            map.put("hourPush3", hour3);
                            tv_alarm_time_3.setText(hourPushTimeList.get(hour3));
                            updateDevicePush(map, null);
                        } else {
                            Toast.makeText(mContext, R.string.hourly_push_time_cannot_same, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.tv_add_contact:
                // Adds a blank single-mode row. addUserView refuses it when five rows already
                // exist.
                addUserView(null);
                break;
            case R.id.tv_push_count:
                // Sends the count as a string with the unit removed, for example "3". The count
                // text is only rewritten once the reply code is 0.
                PickerUtils.onSinglePicker(getActivity(), tv_push_count, alarmPushCountList, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String selectItem) {
                        if (!TextUtils.isEmpty(selectItem)) {
                            selectItem = selectItem.replace(getString(R.string.push_interval_time), "");
                            Map<String, Object> map = new HashMap<>();
                            map.put("pushCount", selectItem);
                            updateDevicePush(map, tv_push_count);
                        }
                    }
                });
                break;
            case R.id.tv_push_interval:
                // Hour entries are turned into whole minutes: "1.5" becomes 1.5 * 60 = 90, and the
                // cast truncates any fraction. Minute entries are parsed as an int. An entry with
                // neither unit sends nothing.
                PickerUtils.onSinglePicker(getActivity(), tv_push_interval, alarmPushIntervalList, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String selectItem) {
                        if (!TextUtils.isEmpty(selectItem) && selectItem.contains(getString(R.string.push_interval_h))) {
                            float v = Float.valueOf(selectItem.replace(getString(R.string.push_interval_h), ""));
                            v *= 60;
                            int minute = (int) v;
                            Map<String, Object> map = new HashMap<>();
                            map.put("pushIntervalMinute", minute);
                            updateDevicePush(map, tv_push_interval);
                        } else if (!TextUtils.isEmpty(selectItem) && selectItem.contains(getString(R.string.push_interval_m))) {
                            int intValue = Integer.valueOf(selectItem.replace(getString(R.string.push_interval_m), ""));
                            Map<String, Object> map = new HashMap<>();
                            map.put("pushIntervalMinute", intValue);
                            updateDevicePush(map, tv_push_interval);
                        }
                    }
                });
                break;
            // Each mode view flips its own selected state and then sends the full list rebuilt
            // from all four views, not just the one that changed.
            case R.id.tv_push_model_sms:
                tv_push_model_sms.setSelected(!tv_push_model_sms.isSelected());
                selectPushModel();
                break;
            case R.id.tv_push_model_weixin:
                tv_push_model_weixin.setSelected(!tv_push_model_weixin.isSelected());
                selectPushModel();
                break;
            case R.id.tv_push_model_voice:
                tv_push_model_voice.setSelected(!tv_push_model_voice.isSelected());
                selectPushModel();
                break;
            case R.id.tv_push_model_email:
                tv_push_model_email.setSelected(!tv_push_model_email.isSelected());
                selectPushModel();
                break;
            case R.id.tv_alarm_push_level:
                selectPushLevel();
                break;
            case R.id.tv_new_alarm_push_delay:
                // Sends the delay as a string of minutes. updateDevicePush parses it back to an
                // int to format the display text.
                PickerUtils.onSinglePicker(getActivity(), tv_new_alarm_push_delay, alarmPushDelayList, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String selectItem) {
                        if (!TextUtils.isEmpty(selectItem) && selectItem.contains(getString(R.string.minute))) {
                            selectItem = selectItem.replace(getString(R.string.minute), "");
                            Map<String, Object> map = new HashMap<>();
                            map.put("pushDelayMinute", selectItem);
                            updateDevicePush(map, tv_new_alarm_push_delay);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 0 means single mode, 1 means graded and 2 means none. It starts at 2 until a fetch or a mode
     * change sets it, preselects the level dialog, and decides which rows saveUserList reads.
     */
    public int pushModeIndex = 2;

    private void selectPushLevel() {
        // The item order matches the pushModeIndex values, so "which" from the dialog can be
        // compared directly with 0 and 1.
        String[] strings = new String[]{getString(R.string.push_alarm_single), getString(R.string.push_alarm_multi_level), getString(R.string.alarm_level_no)};
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext);
        dialogBuilder.title(R.string.alarm_level_selection);
        dialogBuilder.items(strings);
        dialogBuilder.widgetColorRes(R.color.colorPrimary);
        dialogBuilder.itemsDisabledIndices(new Integer[]{});
        // Picking an item sends the request at once; the view texts and pushModeIndex change only
        // in updateDevicePush on a success reply. The last choice sends both flags as false.
        dialogBuilder.itemsCallbackSingleChoice(pushModeIndex, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                Map<String, Object> map = new HashMap<>();
                if (which == 0) {
                    map.put("pushEnable", true);
                    updateDevicePush(map, tv_alarm_push_level);
                } else if (which == 1) {
                    map.put("gradePushEnable", true);
                    updateDevicePush(map, tv_alarm_push_level);
                } else {
                    map.put("pushEnable", false);
                    map.put("gradePushEnable", false);
                    updateDevicePush(map, tv_alarm_push_level);
                }
                return false;
            }
        });
        dialogBuilder.positiveText(R.string.dialog_set);
        dialogBuilder.negativeText(R.string.cancel);
        dialogBuilder.show();
    }

    /**
     * 推送模式
     */
    private void selectPushModel() {
        // Appends each selected code followed by a comma, always in the order 1, 2, 3, 4. SMS plus
        // voice gives "1,4,", and the trailing comma is then cut to give "1,4". With nothing
        // selected an empty string is sent.
        StringBuilder builder = new StringBuilder();
        if (tv_push_model_sms.isSelected()) {
            builder.append("1");
            builder.append(",");
        }
        if (tv_push_model_weixin.isSelected()) {
            builder.append("2");
            builder.append(",");
        }
        if (tv_push_model_email.isSelected()) {
            builder.append("3");
            builder.append(",");
        }
        if (tv_push_model_voice.isSelected()) {
            builder.append("4");
            builder.append(",");
        }
        String pushModel = builder.toString();
        if (!TextUtils.isEmpty(pushModel) && pushModel.lastIndexOf(",") == pushModel.length() - 1) {
            pushModel = pushModel.substring(0, pushModel.length() - 1);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("pushMode", pushModel);
        updateDevicePush(map, null);
    }

    /**
     * Adds deviceId and the setting id into the caller's map, so dataBean must already be loaded.
     * The map is sent as is, and on reply code 0 the first key matched in the chain below decides
     * what is redrawn. Keys with no branch, such as pushMode and hourPush1, redraw nothing, which
     * is why callers using them pass a null view.
     */
    private void updateDevicePush(Map<String, Object> map, final TextView textView) {
        map.put("deviceId", deviceId);
        map.put("id", dataBean.getId());
        APIAction.updateDevicePushSetting(mContext, mOkHttpHelper, map, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                mProgressDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown for every parsed reply, whether the update succeeded
                // or failed.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    if (map.containsKey("pushCount")) {
                        // All other branches also write to textView, so any caller whose keys
                        // match a branch must pass a view.
                        String pushCount = map.get("pushCount").toString();
                        textView.setText(pushCount + getString(R.string.push_interval_time));
                    } else if (map.containsKey("pushIntervalMinute")) {
                        // Uses the same formatting as updateTopView. 45 shows in minutes, 150
                        // shows 2.5 in hours, and 180 shows 3.
                        int pushIntervalMinute = Integer.parseInt(map.get("pushIntervalMinute").toString());
                        if (pushIntervalMinute < 60) {
                            textView.setText(pushIntervalMinute + getString(R.string.push_interval_m));
                        } else {
                            if (pushIntervalMinute % 60 != 0) {
                                float hour = (float) pushIntervalMinute / 60;
                                hour = Math.round(10 * hour) / 10f;
                                textView.setText(hour + getString(R.string.push_interval_h));
                            } else {
                                textView.setText(pushIntervalMinute / 60 + getString(R.string.push_interval_h));
                            }
                        }
                    } else if (map.containsKey("pushTimeStart")) {
                        // Once the start hour is saved, a toast asks for the end hour and the end
                        // picker opens. Its choice is sent through a new call to this method with
                        // its own map, which ends up in the pushTimeEnd branch.
                        String pushTimeStart = map.get("pushTimeStart").toString();
                        textView.setText(pushTimeStart + getString(R.string.hour));
                        Toast.makeText(mContext, R.string.toast_please_set_end_time, Toast.LENGTH_SHORT).show();
                        PickerUtils.onSinglePicker(getActivity(), tv_alarm_push_end, alarmPushTimeList, getString(R.string.content_logger_end), new PickerUtils.MyPickClickListener() {
                            @Override
                            public void onPickClick(String selectItem) {
                                if (!TextUtils.isEmpty(selectItem) && selectItem.contains(getString(R.string.hour))) {
                                    selectItem = selectItem.replace(getString(R.string.hour), "");
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("pushTimeEnd", selectItem);
                                    updateDevicePush(map, tv_alarm_push_end);
                                }
                            }
                        });

                    } else if (map.containsKey("pushTimeEnd")) {
                        String pushTimeEnd = map.get("pushTimeEnd").toString();
                        textView.setText(pushTimeEnd + getString(R.string.hour));
                    } else if (map.containsKey("gradePushEnable") || map.containsKey("pushEnable")) {
                        // pushEnable true selects single mode, otherwise gradePushEnable true
                        // selects graded, and otherwise the mode is none. The casts need Boolean
                        // values, which selectPushLevel supplies. Only visibility and
                        // pushModeIndex change here, and the rows are not rebuilt.
                        if (map.containsKey("pushEnable") && (boolean) map.get("pushEnable")){
                            pushModeIndex = 0;
                            textView.setText(R.string.push_alarm_single);
                            ll_alarm_push_single.setVisibility(View.VISIBLE);
                            ll_alarm_push_multi.setVisibility(View.GONE);
                        }else if (map.containsKey("gradePushEnable") && (boolean) map.get("gradePushEnable")){
                            pushModeIndex = 1;
                            textView.setText(R.string.push_alarm_multi_level);
                            ll_alarm_push_single.setVisibility(View.GONE);
                            ll_alarm_push_multi.setVisibility(View.VISIBLE);
                        }else {
                            pushModeIndex = 2;
                            textView.setText(R.string.alarm_level_no);
                            ll_alarm_push_single.setVisibility(View.GONE);
                            ll_alarm_push_multi.setVisibility(View.GONE);
                        }
                    } else if (map.containsKey("pushDelayMinute")) {
                        String pushDelayMinute = map.get("pushDelayMinute").toString();
                        // The value is stored as a string and parsed to an int for String.format.
                        // For example "5" is formatted into the single-mode delay text.
                        pushDelayMinute = String.format(getString(R.string.push_delay_new_alarm_single), Integer.parseInt(pushDelayMinute));
                        textView.setText(pushDelayMinute);
                    } else if (map.containsKey("pushLevel1DelayMinute")) {
                        // Updates the cached level delay only after the server accepts it. This
                        // way the ordering checks in addLevelView's picker compare against saved
                        // values.
                        String pushLevel1DelayMinute = map.get("pushLevel1DelayMinute").toString();
                        textView.setText(String.format(getString(R.string.alarm_continue), Integer.parseInt(pushLevel1DelayMinute)));
                        DevicePushSetDetailFragment.this.pushLevel1DelayMinute = Integer.parseInt(pushLevel1DelayMinute);
                    } else if (map.containsKey("pushLevel2DelayMinute")) {
                        String pushLevel2DelayMinute = map.get("pushLevel2DelayMinute").toString();
                        textView.setText(String.format(getString(R.string.alarm_continue), Integer.parseInt(pushLevel2DelayMinute)));
                        DevicePushSetDetailFragment.this.pushLevel2DelayMinute = Integer.parseInt(pushLevel2DelayMinute);
                    } else if (map.containsKey("pushLevel3DelayMinute")) {
                        String pushLevel3DelayMinute = map.get("pushLevel3DelayMinute").toString();
                        textView.setText(String.format(getString(R.string.alarm_continue), Integer.parseInt(pushLevel3DelayMinute)));
                        DevicePushSetDetailFragment.this.pushLevel3DelayMinute = Integer.parseInt(pushLevel3DelayMinute);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Dismisses the dialog, then handles a 401 the same way as the settings fetch.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response.code() == 401) {
                    try {
                        String string = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(string, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")){
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Refuses a fourth block. The new block's level number is the current child count plus 1,
     * which also picks its starting delay: 0 blocks gives level 1, 1 block gives level 2, and more
     * gives level 3.
     */
    private void addLevelView(final List<DevicePushSettingResponse.DataBean.ItemsBean> users) {
        if (ll_alarm_push_level.getChildCount() >= 3) {
            Toast.makeText(mContext, R.string.toast_add_3_level_most, Toast.LENGTH_SHORT).show();
            return;
        }
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_device_alarm_push_level, null);
        TextView tv_level = view.findViewById(R.id.tv_level);
        tv_level.setText(String.format(getString(R.string.push_level_title), ll_alarm_push_level.getChildCount() + 1));

        final TextView tv_alarm_push_continue = view.findViewById(R.id.tv_alarm_push_continue);
        int pushLevelDelayMinute;
        if (ll_alarm_push_level.getChildCount() == 0) {
            pushLevelDelayMinute = pushLevel1DelayMinute;
        }else if (ll_alarm_push_level.getChildCount() == 1) {
            pushLevelDelayMinute = pushLevel2DelayMinute;
        }else {
            pushLevelDelayMinute = pushLevel3DelayMinute;
        }
        tv_alarm_push_continue.setText(String.format(getString(R.string.alarm_continue), pushLevelDelayMinute));
        // The tag holds the block's 1-based level as an Integer, and the picker reads it to know
        // which delay field to send.
        tv_alarm_push_continue.setTag(ll_alarm_push_level.getChildCount() + 1);
        tv_alarm_push_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(getActivity(), tv_alarm_push_continue, alarmPushDelayList, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String selectItem) {
                        if (!TextUtils.isEmpty(selectItem) && selectItem.contains(getString(R.string.minute))) {
                            selectItem = selectItem.replace(getString(R.string.minute), "");
                            Map<String, Object> map = new HashMap<>();
                            // The delays must rise with the level. With delays of 5, 10 and 20,
                            // picking 12 for level 2 is sent, while picking 25 for level 2 shows
                            // the illegal-time toast because it is not below 20.
                            if (tv_alarm_push_continue.getTag().equals(1)){
                                if (Integer.parseInt(selectItem) < pushLevel2DelayMinute && Integer.parseInt(selectItem) < pushLevel3DelayMinute){
                                    map.put("pushLevel1DelayMinute", selectItem);
                                    updateDevicePush(map, tv_alarm_push_continue);
                                }else {
                                    Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                }
                            }else if (tv_alarm_push_continue.getTag().equals(2)){
                                if (Integer.parseInt(selectItem) > pushLevel1DelayMinute && Integer.parseInt(selectItem) < pushLevel3DelayMinute){
                                    map.put("pushLevel2DelayMinute", selectItem);
                                    updateDevicePush(map, tv_alarm_push_continue);
                                }else {
                                    Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                }
                            }else if (tv_alarm_push_continue.getTag().equals(3)){
                                if (Integer.parseInt(selectItem) > pushLevel1DelayMinute && Integer.parseInt(selectItem) > pushLevel2DelayMinute){
                                    map.put("pushLevel3DelayMinute", selectItem);
                                    updateDevicePush(map, tv_alarm_push_continue);
                                }else {
                                    Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
            }
        });
        // Adds a blank recipient row to this block only. addLevelUserView enforces the five-row
        // limit for each block.
        TextView tv_add_contact_level = view.findViewById(R.id.tv_add_contact_level);
        tv_add_contact_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLevelUserView(view, null);
            }
        });
        // Every block after the first gets a top margin of 30 pixels, since setMargins takes pixel
        // values.
        if (ll_alarm_push_level.getChildCount() > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 30, 0, 0);
            view.setLayoutParams(params);
        }

        // Inserting at the current child count appends the block, keeping child index i equal to
        // level i + 1.
        ll_alarm_push_level.addView(view, ll_alarm_push_level.getChildCount());

        // Fills the block with the given users, or with one blank row when the list is null or
        // empty, so each new block starts with at least one row.
        if (users != null && users.size() > 0) {
            for (DevicePushSettingResponse.DataBean.ItemsBean user : users) {
                addLevelUserView(view, user);
            }
        } else {
            addLevelUserView(view, null);
        }
    }

    /**
     * Does nothing while only one block exists. After confirmation it removes the last block, so
     * levels are always removed from the highest down and level 1 stays. The message is formatted
     * with the current count, which is the number of the level being removed.
     */
    private void deleteLevelView() {
        if (ll_alarm_push_level.getChildCount() > 1) {
            String message = String.format(getString(R.string.delete_alarm_push_level), ll_alarm_push_level.getChildCount());
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext);
            dialogBuilder.title(R.string.dialog_tip);
            dialogBuilder.content(message);
            dialogBuilder.positiveText(R.string.label_confirm);
            dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    ll_alarm_push_level.removeViewAt(ll_alarm_push_level.getChildCount() - 1);
                    if (ll_alarm_push_level.getChildCount() <= 1) {
                        btn_delete_level.setAlpha(0.3f);
                    } else {
                        btn_delete_level.setAlpha(1f);
                    }
                }
            });
            dialogBuilder.negativeText(R.string.label_cancel);
            dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.show();
        }
    }

    /**
     * Looks up the block's own recipient container inside the given block view, so rows go to that
     * level only. The row is inflated before the five-row check, and is simply dropped when the
     * check refuses it.
     */
    private void addLevelUserView(View view, DevicePushSettingResponse.DataBean.ItemsBean user) {
        final View userView = LayoutInflater.from(getContext()).inflate(R.layout.item_device_alarm_push_user, null);
        LinearLayout ll_multi_user = view.findViewById(R.id.ll_multi_user);
        if (ll_multi_user.getChildCount() >= 5) {
            Toast.makeText(mContext, R.string.toast_add_5_recipients_most, Toast.LENGTH_SHORT).show();
            return;
        }
        // A null user leaves the row blank for new input. Otherwise the switch and the three
        // fields are filled from the saved item.
        if (user != null) {
            SwitchCompat sc_contact = userView.findViewById(R.id.sc_contact);
            sc_contact.setChecked(user.isPushStatus());
            ContainsEmojiEditText et_contact_name = userView.findViewById(R.id.et_contact_name);
            et_contact_name.setText(user.getName());
            EditText et_contact_phone = userView.findViewById(R.id.et_contact_phone);
            et_contact_phone.setText(user.getPhone());
            EditText et_contact_email = userView.findViewById(R.id.et_contact_email);
            et_contact_email.setText(user.getEmail());
        }
        userView.findViewById(R.id.iv_contact_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion needs confirmation and is refused while the block has one row, so each
                // block keeps at least one recipient row.
                if (ll_multi_user.getChildCount() > 1) {
                    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext);
                    dialogBuilder.title(R.string.dialog_tip);
                    dialogBuilder.content(R.string.content_delete_receiver);
                    dialogBuilder.positiveText(R.string.label_confirm);
                    dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            ll_multi_user.removeView(userView);
                        }
                    });
                    dialogBuilder.negativeText(R.string.label_cancel);
                    dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.show();
                }
            }
        });
        // The first row's delete icon is made INVISIBLE, which keeps its space in the layout, and
        // it cannot be removed by tapping it.
        if (ll_multi_user.getChildCount() == 0) {
            userView.findViewById(R.id.iv_contact_delete).setVisibility(View.INVISIBLE);
        }
        ll_multi_user.addView(userView);
    }

    /**
     * Works the same way as addLevelUserView, but for the single-mode container. The five-row
     * check runs before inflating here.
     */
    private void addUserView(DevicePushSettingResponse.DataBean.ItemsBean user) {
        if (ll_single_user.getChildCount() >= 5) {
            Toast.makeText(mContext, R.string.toast_add_5_recipients_most, Toast.LENGTH_SHORT).show();
            return;
        }
        final View userView = LayoutInflater.from(getContext()).inflate(R.layout.item_device_alarm_push_user, null);
        if (user != null) {
            SwitchCompat sc_contact = userView.findViewById(R.id.sc_contact);
            sc_contact.setChecked(user.isPushStatus());
            ContainsEmojiEditText et_contact_name = userView.findViewById(R.id.et_contact_name);
            et_contact_name.setText(user.getName());
            EditText et_contact_phone = userView.findViewById(R.id.et_contact_phone);
            et_contact_phone.setText(user.getPhone());
            EditText et_contact_email = userView.findViewById(R.id.et_contact_email);
            et_contact_email.setText(user.getEmail());
        }
        userView.findViewById(R.id.iv_contact_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ll_single_user.getChildCount() > 1) {
                    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext);
                    dialogBuilder.title(R.string.dialog_tip);
                    dialogBuilder.content(R.string.content_delete_receiver);
                    dialogBuilder.positiveText(R.string.label_confirm);
                    dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            ll_single_user.removeView(userView);
                        }
                    });
                    dialogBuilder.negativeText(R.string.label_cancel);
                    dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.show();
                }
            }
        });
        if (ll_single_user.getChildCount() == 0) {
            userView.findViewById(R.id.iv_contact_delete).setVisibility(View.INVISIBLE);
        }
        ll_single_user.addView(userView);
    }

    /**
     * Sends only deviceId, which is why onClick lets this action run before dataBean has loaded.
     * The reply is shown as a toast and the screen is not refreshed.
     */
    private void applyAllDevice() {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        APIAction.applyAllDevice(mContext, mOkHttpHelper, map, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                mProgressDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response.code() == 401) {
                    try {
                        String string = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(string, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")){
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the recipient list for the mode in pushModeIndex and stops at the first invalid row
     * with a toast, sending nothing. Row numbers in the messages are 1-based within their own list
     * or block.
     */
    private void saveUserList() {
        if (pushModeIndex == 1) {
            List<DevicePushSettingResponse.DataBean.ItemsBean> itemsBeans = new ArrayList<>();
            int childCount = ll_alarm_push_level.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Each block is treated as a LinearLayout whose second child is its recipient
                // container. This depends on the item_device_alarm_push_level layout keeping that
                // order.
                LinearLayout level = (LinearLayout) ll_alarm_push_level.getChildAt(i);
                if (level.getChildCount() > 1) {
                    LinearLayout ll_multi_user = (LinearLayout) level.getChildAt(1);
                    int userCount = ll_multi_user.getChildCount();
                    for (int j = 0; j < userCount; j++) {
                        DevicePushSettingResponse.DataBean.ItemsBean itemsBean = new DevicePushSettingResponse.DataBean.ItemsBean();
                        // The level comes from the block's position, so block index 0 is saved as
                        // level 1 whatever its title text says.
                        itemsBean.setPushLevel(i + 1);
                        LinearLayout view = (LinearLayout) ll_multi_user.getChildAt(j);
                        SwitchCompat sc_contact = view.findViewById(R.id.sc_contact);
                        itemsBean.setPushStatus(sc_contact.isChecked());
                        ContainsEmojiEditText et_contact_name = view.findViewById(R.id.et_contact_name);
                        String userName = et_contact_name.getText().toString();
                        // Only enabled rows need a name. A disabled row with an empty name is
                        // still saved.
                        if (sc_contact.isChecked() && TextUtils.isEmpty(userName)) {
                            String format = String.format(getString(R.string.toast_push_receiver_name_empty), j + 1);
                            Toast.makeText(mContext, format, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            itemsBean.setName(userName);
                        }
                        EditText et_contact_phone = view.findViewById(R.id.et_contact_phone);
                        String phone = et_contact_phone.getText().toString();
                        // Phone and email are each optional, but when present they must pass the
                        // format checks in FormatCheckUtil.
                        if (!TextUtils.isEmpty(phone)) {
                            if (!FormatCheckUtil.isMobileNO(phone)) {
                                String format = String.format(getString(R.string.toast_push_receiver_phone_illegal), j + 1);
                                Toast.makeText(mContext, format, Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                itemsBean.setPhone(phone);
                            }
                        }
                        EditText et_contact_email = view.findViewById(R.id.et_contact_email);
                        String email = et_contact_email.getText().toString();
                        if (!TextUtils.isEmpty(email)) {
                            if (!FormatCheckUtil.isEmail(email)) {
                                String format = String.format(getString(R.string.toast_push_receiver_email_illegal), j + 1);
                                Toast.makeText(mContext, format, Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                itemsBean.setEmail(email);
                            }
                        }
                        // An enabled row needs at least a phone or an email. Disabled rows may
                        // have neither.
                        if (sc_contact.isChecked() && TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
                            String format = String.format(getString(R.string.toast_push_receiver_email_and_phone_empty), j + 1);
                            Toast.makeText(mContext, format, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        itemsBean.setPushSettingId(dataBean.getId());
                        itemsBeans.add(itemsBean);
                    }
                }
            }
            // An empty result is replaced by one item that carries only the setting id, so the
            // request always names which setting it belongs to.
            if (itemsBeans.size() <= 0) {
                DevicePushSettingResponse.DataBean.ItemsBean itemsBean = new DevicePushSettingResponse.DataBean.ItemsBean();
                itemsBean.setPushSettingId(dataBean.getId());
                itemsBeans.add(itemsBean);
            }

            insertListUser(itemsBeans);

        }else if (pushModeIndex == 0) {
            // Single mode applies the same checks as the graded branch with one difference. The
            // phone-or-email requirement below applies to every row, enabled or not.
            List<DevicePushSettingResponse.DataBean.ItemsBean> itemsBeans = new ArrayList<>();
            int childCount = ll_single_user.getChildCount();
            for (int i = 0; i < childCount; i++) {
                DevicePushSettingResponse.DataBean.ItemsBean itemsBean = new DevicePushSettingResponse.DataBean.ItemsBean();
                LinearLayout view = (LinearLayout) ll_single_user.getChildAt(i);
                SwitchCompat sc_contact = view.findViewById(R.id.sc_contact);
                itemsBean.setPushStatus(sc_contact.isChecked());
                ContainsEmojiEditText et_contact_name = view.findViewById(R.id.et_contact_name);
                String userName = et_contact_name.getText().toString();
                if (sc_contact.isChecked() && TextUtils.isEmpty(userName)) {
                    String format = String.format(getString(R.string.toast_push_receiver_name_empty), i + 1);
                    Toast.makeText(mContext, format, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    itemsBean.setName(userName);
                }
                EditText et_contact_phone = view.findViewById(R.id.et_contact_phone);
                String phone = et_contact_phone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    if (!FormatCheckUtil.isMobileNO(phone)) {
                        String format = String.format(getString(R.string.toast_push_receiver_phone_illegal), i + 1);
                        Toast.makeText(mContext, format, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        itemsBean.setPhone(phone);
                    }
                }
                EditText et_contact_email = view.findViewById(R.id.et_contact_email);
                String email = et_contact_email.getText().toString();
                if (!TextUtils.isEmpty(email)) {
                    if (!FormatCheckUtil.isEmail(email)) {
                        String format = String.format(getString(R.string.toast_push_receiver_email_illegal), i + 1);
                        Toast.makeText(mContext, format, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        itemsBean.setEmail(email);
                    }
                }
                if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
                    String format = String.format(getString(R.string.toast_push_receiver_email_and_phone_empty), i + 1);
                    Toast.makeText(mContext, format, Toast.LENGTH_SHORT).show();
                    return;
                }
                itemsBean.setPushSettingId(dataBean.getId());
                itemsBeans.add(itemsBean);
            }
            if (itemsBeans.size() <= 0) {
                DevicePushSettingResponse.DataBean.ItemsBean itemsBean = new DevicePushSettingResponse.DataBean.ItemsBean();
                itemsBean.setPushSettingId(dataBean.getId());
                itemsBeans.add(itemsBean);
            }

            insertListUser(itemsBeans);
        } else {
            // With no mode enabled, only the placeholder item holding the setting id is sent.
            List<DevicePushSettingResponse.DataBean.ItemsBean> itemsBeans = new ArrayList<>();
            DevicePushSettingResponse.DataBean.ItemsBean itemsBean = new DevicePushSettingResponse.DataBean.ItemsBean();
            itemsBean.setPushSettingId(dataBean.getId());
            itemsBeans.add(itemsBean);

            insertListUser(itemsBeans);
        }
    }

    /**
     * Sends the whole list in one request and shows the server's message. The screen is not
     * rebuilt from the reply.
     */
    private void insertListUser(List<DevicePushSettingResponse.DataBean.ItemsBean> itemsBeans) {
        APIAction.insertListUser(mContext, mOkHttpHelper, itemsBeans, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                mProgressDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Dismisses the dialog, then handles a 401 the same way as the settings fetch.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response.code() == 401) {
                    try {
                        String string = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(string, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")){
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }
}

/*
 * Shows and edits one device's push settings: an alarm-category switch with a three-column grid of
 * the selected rules, a bottom dialog for choosing among all rules, and a warning switch with a
 * list of numeric warning thresholds. selectDevicePushSetting loads the settings, stores them in
 * dataBean and calls updateView, which refills showList and warnRuleList and sets both switches.
 * Each user action goes through one write method (updateDevicePush, updateRule, insertRuleList or
 * updateWarn), which adds deviceId and shows mProgressDialog. On success the method either reloads
 * the settings or adjusts the view in place. Local changes made before a write are undone by
 * revertSwitch or revertRule when the server returns a non-zero code or the request fails.
 */
package com.bribetix.iot.iot.device.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.bleLogger.common.CommonAdapter;
import com.bribetix.iot.bleLogger.common.CommonRecycleAdapter;
import com.bribetix.iot.bleLogger.common.ViewHolder;
import com.bribetix.iot.bleLogger.common.ViewHolderRecycle;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;
import com.bribetix.iot.network.newModel.DevicePushSettingResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 告警分类和预警命令界面
 *
 */

public class DevicePushAlarmClassifyFragment extends BaseFragment {
    /**
     * Master switch for alarm categories; its checked state also decides whether the grid items
     * and tv_add_more are enabled.
     */
    @BindView(R.id.sc_alarm_classify)
    public SwitchCompat sc_alarm_classify;
    /**
     * Grid of the rules currently selected for the device, backed by showList through
     * commonAdapter.
     */
    @BindView(R.id.rc_rule)
    public RecyclerView rc_rule;

    /**
     * Cached root view, so inflation, binding and listener wiring run only once per fragment
     * instance even when onCreateView is called again.
     */
    public View view;
    /**
     * Modal spinner shown by the four write methods; touching outside does not close it, so it
     * stays until a callback dismisses it.
     */
    public ProgressDialog mProgressDialog;
    /**
     * Stays null until the first load succeeds; showBottomDialog returns and updateDevicePush
     * reverts the switch while it is null.
     */
    public DevicePushSettingResponse.DataBean dataBean;
    public CommonRecycleAdapter<DevicePushSettingResponse.DataBean.RuleListBean> commonAdapter;
    /**
     * Rebuilt each time the bottom dialog opens, over allList.
     */
    public CommonRecycleAdapter<DevicePushSettingResponse.DataBean.RuleListBean> allRuleAdapter;
    public CommonAdapter<DevicePushSettingResponse.DataBean.WarnRuleListBean> warnRuleAdapter;

    public List<DevicePushSettingResponse.DataBean.RuleListBean> allList;//对话框中的所有规则列表
    /**
     * Holds at most six rules, copied from dataBean's rule list by updateView; the adapter keeps
     * this exact instance, so it is cleared and refilled rather than replaced.
     */
    public List<DevicePushSettingResponse.DataBean.RuleListBean> showList = new ArrayList<>();
    /**
     * Cleared and refilled in place for the same reason as showList, because warnRuleAdapter holds
     * this instance.
     */
    public List<DevicePushSettingResponse.DataBean.WarnRuleListBean> warnRuleList = new ArrayList<>();
    @BindView(R.id.sc_warn_push)
    public SwitchCompat sc_warn_push;
    @BindView(R.id.lv_warn_rule)
    public ListView lv_warn_rule;
    @BindView(R.id.tv_add_more)
    public TextView tv_add_more;
    /**
     * Read from the arguments in onCreate and added to every request.
     */
    public long deviceId;
    public List<DevicePermissionResponse.DataBean> permissionList;


    /**
     * Packs both values into the arguments so they survive fragment re-creation; the list must be
     * Serializable at runtime, otherwise the cast throws ClassCastException.
     */
    public static DevicePushAlarmClassifyFragment getInstance(long deviceId, List<DevicePermissionResponse.DataBean> permissionList) {
        DevicePushAlarmClassifyFragment fragment = new DevicePushAlarmClassifyFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set by getInstance; a fragment created any other way has null
        // arguments and fails here.
        deviceId = getArguments().getLong("deviceId");
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the first call inflates; later calls reuse the bound view and fall through to the
        // reload.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_push_setting_alarm_classify, null);
            ButterKnife.bind(this, view);
            allList = new ArrayList<>();

            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getString(R.string.dialog_is_setting));
            // A click listener, not a checked-change listener, is used: isChecked already holds
            // the new state when onClick runs, and the setChecked calls in updateView and
            // revertSwitch do not fire it, so they never send a request.
            sc_alarm_classify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("alarmActive", sc_alarm_classify.isChecked());
                    updateDevicePush(params);
                }
            });

            // Sends only the warning flag; on failure revertSwitch flips this switch back.
            sc_warn_push.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("warnActive", sc_warn_push.isChecked());
                    updateDevicePush(params);
                }
            });
            tv_add_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBottomDialog();
                }
            });
            // Three rules per row.
            LinearLayoutManager manager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
            //设置布局管理器
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            rc_rule.setLayoutManager(manager);
            commonAdapter = new CommonRecycleAdapter<DevicePushSettingResponse.DataBean.RuleListBean>(mContext, R.layout.item_device_push_alarm_classify, showList) {
                @Override
                public void convert(ViewHolderRecycle holder, final DevicePushSettingResponse.DataBean.RuleListBean ruleListBean) {
                    holder.setText(R.id.tv_alarm_classify, ruleListBean.getRuleName());
                    // The selected state of the label mirrors the bean's ruleStatus.
                    holder.getView(R.id.tv_alarm_classify).setSelected(ruleListBean.isRuleStatus());

                    // Grid items are disabled and dimmed to 30% opacity while the alarm switch is
                    // off; updateDevicePush re-renders them through notifyDataSetChanged after the
                    // switch changes.
                    if (sc_alarm_classify.isChecked()) {
                        holder.getView(R.id.tv_alarm_classify).setEnabled(true);
                        holder.getView(R.id.tv_alarm_classify).setAlpha(1);
                    } else {
                        holder.getView(R.id.tv_alarm_classify).setEnabled(false);
                        holder.getView(R.id.tv_alarm_classify).setAlpha((float) 0.3);
                    }
                    holder.getView(R.id.tv_alarm_classify).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Optimistic toggle: the view and the bean change before the request,
                            // so revertRule can flip the bean back if the update fails.
                            v.setSelected(!v.isSelected());
                            ruleListBean.setRuleStatus(v.isSelected());
                            Map<String, Object> params = new HashMap<>();
                            params.put("ruleId", ruleListBean.getRuleId());
                            params.put("ruleStatus", ruleListBean.isRuleStatus());
                            // Rule type 1 is sent, the same value insertRuleList uses.
                            params.put("ruleType", 1);
                            updateRule(params);
                        }
                    });
                }
            };
            rc_rule.setAdapter(commonAdapter);

            warnRuleAdapter = new CommonAdapter<DevicePushSettingResponse.DataBean.WarnRuleListBean>(mContext, R.layout.item_device_push_warn_rule, warnRuleList) {
                @Override
                public void convert(ViewHolder holder, DevicePushSettingResponse.DataBean.WarnRuleListBean warnRuleListBean) {
                    // Comparator 2 gets the upper-limit suffix, and any other value gets the
                    // lower-limit suffix.
                    if (warnRuleListBean.getComparator() == 2) {
                        holder.setText(R.id.tv_warn_label, warnRuleListBean.getRuleName() + "上限");
                    } else {
                        holder.setText(R.id.tv_warn_label, warnRuleListBean.getRuleName() + "下限");
                    }
                    // Value and unit are joined without a space; a value of "30" with unit "%"
                    // shows as "30%".
                    holder.setText(R.id.tv_warn_value, warnRuleListBean.getValue() + warnRuleListBean.getParamUnitName());
                }
            };

            lv_warn_rule.setAdapter(warnRuleAdapter);
            lv_warn_rule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes warnRuleList directly, which is the list the adapter
                    // renders.
                    final DevicePushSettingResponse.DataBean.WarnRuleListBean warnRuleListBean = warnRuleList.get(position);
                    final String min = warnRuleListBean.getParamMin();
                    final String max = warnRuleListBean.getParamMax();
                    // The bounds are shown as the raw strings from the bean, with no formatting.
                    String range = getString(R.string.range) + "(" + min + " ~ " + max + ") ";
                    String nfc = "";
                    if (warnRuleListBean.getComparator() == 2) {
                        nfc = warnRuleListBean.getRuleName() + getString(R.string.nfc_limit_up);
                    } else {
                        nfc = warnRuleListBean.getRuleName() + getString(R.string.nfc_limit_low);
                    }
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                    builder.title(nfc);
                    builder.content(range);
                    // Numeric keyboard with the sign flag, so a minus sign is available but the
                    // decimal flag is not set.
                    builder.inputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                    // Declares an input length range of 0 to 10 characters, the same limit the
                    // callback checks.
                    builder.inputRange(0, 10);
                    // The current value is used both as hint and as prefilled text.
                    builder.input(warnRuleListBean.getValue(), warnRuleListBean.getValue(), new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            String valueResult = input.toString();
                            // Input must be non-blank and at most 10 characters after trimming
                            // before it is parsed; anything else falls to the toast branch below.
                            if (!TextUtils.isEmpty(valueResult) && valueResult.trim().length() > 0 && valueResult.trim().length() <= 10) {
                                // input that is not a number (e.g. a lone "-") counts as out of range
                                boolean inRange;
                                try {
                                    // Both bounds are inclusive; with min "0" and max "100", input
                                    // "100" passes and "101" fails. Unparseable min or max strings
                                    // also raise NumberFormatException and end up as out of range.
                                    inRange = Double.parseDouble(valueResult) >= Double.parseDouble(min) && Double.parseDouble(valueResult) <= Double.parseDouble(max);
                                } catch (NumberFormatException e) {
                                    inRange = false;
                                }
                                if (inRange) {
                                    Map<String, Object> params = new HashMap();
                                    params.put("id", warnRuleListBean.getId());
                                    params.put("ruleId", warnRuleListBean.getRuleId());
                                    params.put("triggerId", warnRuleListBean.getTriggerId());
                                    // The input string is sent as typed, not the parsed double.
                                    params.put("value", valueResult);
                                    updateWarn(params);
                                    // Because autoDismiss is off, the dialog closes only here,
                                    // after a valid value has been sent.
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A blank or whitespace-only input gets the empty-data toast, and
                                // input longer than 10 trimmed characters gets the too-long toast.
                                if (valueResult.trim().length() > 10) {
                                    Toast.makeText(mContext, R.string.toast_data_too_long, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    builder.positiveText(R.string.dialog_set);
                    builder.negativeText(R.string.cancel);
                    builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The cancel is explicit because autoDismiss(false) stops buttons from
                            // closing the dialog on their own.
                            dialog.cancel();
                        }
                    });
                    // Keeps the dialog open after an invalid entry so the user can correct it.
                    builder.autoDismiss(false);
                    builder.show();

                }
            });
        }

        // Runs on every onCreateView, including when the cached view is reused, so returning to
        // the page reloads the settings.
        selectDevicePushSetting();

        return view;
    }

    /**
     * Opens a bottom sheet listing every rule, selected ones first, lets the user toggle them
     * locally, and on confirm sends the full selected set through insertRuleList.
     */
    private void showBottomDialog() {
        // Nothing is shown before the first successful load, because the lists come from dataBean.
        if (dataBean == null) {
            return;
        }

        final Dialog bottomDialog = new Dialog(getContext(), R.style.BottomDialog);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_device_push_alarm_rule, null);
        //确定与取消
        TextView tv_confirm = contentView.findViewById(R.id.tv_confirm);
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);

        //规则列表（全部）
        RecyclerView rc_rule_all = contentView.findViewById(R.id.rc_rule_all);

        LinearLayoutManager manager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        //设置布局管理器
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rc_rule_all.setLayoutManager(manager);

        // allList is rebuilt from scratch: selected rules marked true, then unselected rules
        // marked false. With rules [A, B] and unselected [C], the dialog shows A and B selected
        // and C not.
        allList.clear();
        DevicePushSettingResponse.DataBean.RuleListBean ruleListBean;
        for (int i = 0; i < dataBean.getRuleList().size(); i++) {
            ruleListBean = dataBean.getRuleList().get(i);
            // The beans are changed in place, not copied, so toggles in the dialog write to the
            // same objects held by dataBean's lists.
            ruleListBean.setRuleStatus(true);
            allList.add(ruleListBean);
        }

        for (int i = 0; i < dataBean.getUnRuleList().size(); i++) {
            ruleListBean = dataBean.getUnRuleList().get(i);
            ruleListBean.setRuleStatus(false);
            allList.add(ruleListBean);
        }
        allRuleAdapter = new CommonRecycleAdapter<DevicePushSettingResponse.DataBean.RuleListBean>(mContext, R.layout.item_device_push_alarm_classify, allList) {
            @Override
            public void convert(ViewHolderRecycle holder, final DevicePushSettingResponse.DataBean.RuleListBean ruleListBean) {
                holder.setText(R.id.tv_alarm_classify, ruleListBean.getRuleName());
                holder.getView(R.id.tv_alarm_classify).setSelected(ruleListBean.isRuleStatus());
                // Toggles in the dialog only change local state; nothing is sent until confirm.
                holder.getView(R.id.tv_alarm_classify).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setSelected(!v.isSelected());
                        ruleListBean.setRuleStatus(v.isSelected());
                    }
                });
            }
        };
        rc_rule_all.setAdapter(allRuleAdapter);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the IDs still marked true in list order; if A(1) and B(2) start
                // selected and the user turns on C(3), ruleIds becomes [1, 2, 3].
                List<Integer> ruleIds = new ArrayList<>();
                for (DevicePushSettingResponse.DataBean.RuleListBean bean : allList) {
                    if (bean.isRuleStatus())
                        ruleIds.add(bean.getRuleId());
                }
                Map<String, Object> params = new HashMap<>();
                params.put("ruleIds", ruleIds);
                params.put("ruleType", 1);
                insertRuleList(params);
                // The dialog closes at once; the result appears later through the toast and reload
                // in insertRuleList.
                bottomDialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        bottomDialog.setContentView(contentView);
        // Layout params are read only after setContentView, because the view was inflated with no
        // parent and gets its params when the dialog window attaches it.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        // Full screen width and 60% of the screen height; on a 2000-pixel-tall display the sheet
        // is 1200 pixels.
        layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);
        contentView.setLayoutParams(layoutParams);
        // Anchors the sheet to the bottom edge of the screen.
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.CustomDialog_style);
        bottomDialog.show();
    }

    /**
     * 下载设备推送设置
     */
    private void selectDevicePushSetting() {

        // paramsMap is a field reused across calls, so it is cleared first to drop keys left from
        // earlier requests; deviceId goes in as a string here.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));

        APIAction.selectDevicePushSetting(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Load indicators here use addLoad/removeLoad rather than mProgressDialog.
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The response is parsed twice: first as BaseResponse to check the code, then as
                // the full settings type only when the code is 0.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // On a non-zero code, dataBean and the view keep their previous contents.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                DevicePushSettingResponse devicePushSettingResponse = JsonUtils.fromJson(result, DevicePushSettingResponse.class);
                dataBean = devicePushSettingResponse.getData();
                updateView();

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // On HTTP 401 the body is read and its message compared with a fixed text; only an
                // exact match triggers relogin, and other 401 bodies are ignored.
                if (response.code() == 401) {
                    try {
                        String message = response.body().string();
                        if (JsonUtils.fromJson(message, ErrorResponse.class).getMessage().equals("access_token不正确")) {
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

        });
    }


    /**
     * Copies the loaded dataBean into the adapters' lists and sets both switches; it needs
     * dataBean to be non-null.
     */
    private void updateView() {
        showList.clear();
        List<DevicePushSettingResponse.DataBean.RuleListBean> tList = new ArrayList<>();
        tList.addAll(dataBean.getRuleList());
        // Caps the grid at six rules; with eight selected rules only the first six appear, and
        // with four all four appear.
        if (tList.size() > 6) {
            for (int i = 0; i < 6; i++) {
                showList.add(tList.get(i));
            }
        } else {
            showList.addAll(tList);
        }
        commonAdapter.notifyDataSetChanged();


        warnRuleList.clear();
        // All warning rules are shown, with no cap.
        warnRuleList.addAll(dataBean.getWarnRuleList());
        warnRuleAdapter.notifyDataSetChanged();
        //告警分类策略开关
        sc_alarm_classify.setChecked(dataBean.isAlarmActive());
        // tv_add_more follows the alarm switch: enabled at full opacity when it is on, disabled at
        // 30% when it is off.
        if (sc_alarm_classify.isChecked()) {
            tv_add_more.setEnabled(true);
            tv_add_more.setAlpha(1);
        } else {
            tv_add_more.setEnabled(false);
            tv_add_more.setAlpha((float) 0.3);
        }
        //预警命令
        sc_warn_push.setChecked(dataBean.isWarnActive());

    }

    /**
     * 将更多规则添加进页面
     */
    private void insertRuleList(Map<String, Object> params) {
        // deviceId goes in as a long here, unlike the string form used when loading.
        params.put("deviceId", deviceId);

        APIAction.insertRuleList(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                mProgressDialog.show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is toasted whatever the code is.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // A reload replaces dataBean and showList with the server's new selection.
                    selectDevicePushSetting();
                }

            }


            @Override
            public void onError(Response response, int errorNo, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                if (response.code() == 401) {
                    try {
                        String message = response.body().string();
                        if (JsonUtils.fromJson(message, ErrorResponse.class).getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            }

        });
    }

    /**
     * Sends one switch flag together with the device and settings IDs; the switch has already
     * flipped on screen, so every failure path calls revertSwitch to restore it.
     */
    private void updateDevicePush(final Map<String, Object> params) {
        // Without loaded settings there is no settings ID to send, so the click is undone locally
        // instead.
        if (dataBean == null) {
            revertSwitch(params);
            return;
        }
        params.put("deviceId", deviceId);
        params.put("id", dataBean.getId());
        APIAction.updateDevicePushSetting(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                mProgressDialog.show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() != 0) {
                    // A non-zero code also restores the switch, after the message toast.
                    revertSwitch(params);
                    return;
                }
                // No reload on success: only tv_add_more and the grid are refreshed to match the
                // new alarm switch state, and notifyDataSetChanged re-runs convert so the items
                // are enabled or dimmed.
                if (sc_alarm_classify.isChecked()) {
                    tv_add_more.setEnabled(true);
                    tv_add_more.setAlpha(1);
                } else {
                    tv_add_more.setEnabled(false);
                    tv_add_more.setAlpha((float) 0.3);
                }
                commonAdapter.notifyDataSetChanged();


            }


            @Override
            public void onError(Response response, int errorNo, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                // The switch is restored before the 401 check, so it is reverted even when relogin
                // follows.
                revertSwitch(params);
                if (response.code() == 401) {
                    try {
                        String message = response.body().string();
                        if (JsonUtils.fromJson(message, ErrorResponse.class).getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                revertSwitch(params);
            }

        });
    }

    /**
     * 更新规则
     */
    private void updateRule(final Map<String, Object> params) {
        // Sends the toggle of one rule; success reloads the settings, and a non-zero code, an HTTP
        // error or a network failure calls revertRule to undo the optimistic toggle.
        params.put("deviceId", deviceId);

        APIAction.updateRule(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                mProgressDialog.show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                // The reload refreshes showList from the server, so the optimistic local change is
                // replaced by the stored state.
                if (baseResponse.getCode() == 0) {
                    selectDevicePushSetting();
                } else {
                    revertRule(params);
                }

            }


            @Override
            public void onError(Response response, int errorNo, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                revertRule(params);
                if (response.code() == 401) {
                    try {
                        String message = response.body().string();
                        if (JsonUtils.fromJson(message, ErrorResponse.class).getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                revertRule(params);
            }

        });
    }

    /**
     * Sends a new warning threshold; nothing was changed locally beforehand, so failures only
     * dismiss the spinner and there is nothing to revert.
     */
    private void updateWarn(Map<String, Object> params) {
        params.put("deviceId", deviceId);
        APIAction.updateWarn(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                mProgressDialog.show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                // On a non-zero code the list keeps its old value, because no reload happens.
                if (baseResponse.getCode() != 0) {
                    return;
                }
                selectDevicePushSetting();


            }


            @Override
            public void onError(Response response, int errorNo, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                if (response.code() == 401) {
                    try {
                        String message = response.body().string();
                        if (JsonUtils.fromJson(message, ErrorResponse.class).getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            }

        });
    }


    /**
     * Undoes an optimistic rule toggle by searching showList for the ruleId in params; equals
     * matches only when the boxed type of the stored ID equals that of getRuleId().
     */
    private void revertRule(Map<String, Object> params) {
        for (DevicePushSettingResponse.DataBean.RuleListBean bean : showList) {
            if (params.get("ruleId").equals(bean.getRuleId())) {
                // Sets the negation of the status that was sent; a tap that sent true for a rule
                // sets it back to false.
                bean.setRuleStatus(!(Boolean) params.get("ruleStatus"));
            }
        }
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * Only the key present in params is reverted, and each switch is set to the opposite of the
     * value that was sent.
     */
    private void revertSwitch(Map<String, Object> params) {
        if (params.containsKey("alarmActive")) {
            sc_alarm_classify.setChecked(!(Boolean) params.get("alarmActive"));
        }
        if (params.containsKey("warnActive")) {
            sc_warn_push.setChecked(!(Boolean) params.get("warnActive"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume so that analytics
        // pairs the start and end events.
        MobclickAgent.onPageEnd("告警类别与预警");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("告警类别与预警");
    }
}

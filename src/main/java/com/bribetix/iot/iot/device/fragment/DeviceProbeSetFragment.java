/*
 * Shows a device's probe parameters in a list and lets the user change them through dialogs,
 * saving each change to the server. getInstance packs the device id and parameter class into the
 * arguments, onCreate reads them back, and onCreateView builds the row adapter once and starts
 * getDeviceSettingList, which fills deviceParamVoList, the list the adapter reads. Row taps open
 * one of three editors (name only, name plus probe type, or a numeric limit). Each editor writes
 * the new value into the row's bean before calling a setDeviceParam overload. Each overload shows
 * the shared progress dialog during the request and puts the old values back when the server
 * answers with a non-zero code.
 */
package com.bribetix.iot.iot.device.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.bleLogger.common.CommonAdapter;
import com.bribetix.iot.bleLogger.common.ViewHolder;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.DeviceProbeParamResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.newModel.ParamBitBean;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.unit.device.widget.ContainsEmojiEditText;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.view.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 探头参数设置
 */
public class DeviceProbeSetFragment extends BaseFragment {
    /**
     * Device whose probes are listed; read from the arguments in onCreate and copied into each
     * bean as a BigInteger before every save.
     */
    public long deviceId;
    /**
     * Parameter class sent with deviceId when loading the list; it is used only in that request.
     */
    public int paramClassify;
    /**
     * Root view kept across onCreateView calls, so the adapter is built and the list fetched only
     * the first time this instance creates its view.
     */
    public View view;
    public ListView lv_device_setting;
    /**
     * One spinner shared by all three save overloads; shown in onRequestBefore and dismissed in
     * each of their callback branches.
     */
    public ProgressDialog mProgressDialog;
    public CommonAdapter<DeviceProbeParamResponse.DataBean.ProbeListBean> commonAdapter;
    /**
     * Backing list held by commonAdapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps reading the same instance.
     */
    public List<DeviceProbeParamResponse.DataBean.ProbeListBean> deviceParamVoList = new ArrayList<>();
    public TextView tv_no_available;

    /**
     * Rebuilt on each editProbeParam call for the dialog's probe-type list, with bitList as its
     * data; after any tap at most one entry is selected.
     */
    public CommonAdapter<ParamBitBean> probeTypeAdapter;
    public List<ParamBitBean> bitList = new ArrayList<>();

    /**
     * Stores both values in the argument bundle under the keys onCreate reads, so they survive the
     * system recreating the fragment.
     */
    public static DeviceProbeSetFragment getInstance(long deviceId, int paramClassify) {
        DeviceProbeSetFragment deviceProbeSetFragment = new DeviceProbeSetFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putInt("paramClassify", paramClassify);
        deviceProbeSetFragment.setArguments(bundle);
        return deviceProbeSetFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created through
        // getInstance.
        deviceId = getArguments().getLong("deviceId");
        paramClassify = getArguments().getInt("paramClassify");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached view as is, without rebuilding the adapter or reloading
        // the list.
        if (view == null) {
            // Inflated with no parent, so the layout root's layout attributes are not resolved
            // against the container.
            view = inflater.inflate(R.layout.fragment_device_probe_param, null);
            lv_device_setting = view.findViewById(R.id.lv_device_setting);
            tv_no_available = view.findViewById(R.id.tv_no_available);
            mProgressDialog = new ProgressDialog(mContext);
            // The spinner can't be closed by an outside tap; only the request callbacks dismiss
            // it.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getString(R.string.dialog_is_setting));
            commonAdapter = new CommonAdapter<DeviceProbeParamResponse.DataBean.ProbeListBean>(mContext, R.layout.item_device_probe_param, deviceParamVoList) {
                @Override
                public void convert(final ViewHolder holder, final DeviceProbeParamResponse.DataBean.ProbeListBean probeListBean) {
                    // Shows the user-set name when present, else the probe's own name. Clearing
                    // the name in editProbeParam therefore makes the row fall back to probeName.
                    holder.setText(R.id.tv_probe_name, TextUtils.isEmpty(probeListBean.getDeviceProbeName())?probeListBean.getProbeName():probeListBean.getDeviceProbeName());
                    holder.setChecked(R.id.sc_on_off, probeListBean.isProbeStatus());
                    // Read-only probes get a dimmed switch that can't be clicked; writable ones
                    // get full opacity and a save listener.
                    if (!probeListBean.isProbeReadWriteStatus()) {
                        holder.getView(R.id.sc_on_off).setClickable(false);
                        holder.getView(R.id.sc_on_off).setAlpha(0.3f);
                    }else {
                        holder.getView(R.id.sc_on_off).setClickable(true);
                        holder.getView(R.id.sc_on_off).setAlpha(1);
                        holder.getView(R.id.sc_on_off).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The bean is flipped before the request and the old value kept,
                                // so the switch overload of setDeviceParam can undo both the bean
                                // and the switch if the save fails.
                                final boolean old = probeListBean.isProbeStatus();
                                probeListBean.setProbeStatus(!old);
                                setDeviceParam(probeListBean, old, (SwitchCompat) holder.getView(R.id.sc_on_off));
                            }
                        });
                    }
                    holder.setText(R.id.tv_up_limit_value, probeListBean.getUpperLimit());
                    // A limit with status false is dimmed and disabled, so its click listener
                    // below does not fire.
                    if (!probeListBean.isUpperLimitStatus()) {
                        holder.getView(R.id.tv_up_limit_value).setEnabled(false);
                        holder.getView(R.id.tv_up_limit_value).setAlpha(0.3f);
                    } else {
                        holder.getView(R.id.tv_up_limit_value).setEnabled(true);
                        holder.getView(R.id.tv_up_limit_value).setAlpha(1);
                    }
                    holder.setText(R.id.tv_low_limit_value, probeListBean.getLowerLimit());
                    if (!probeListBean.isLowerLimitStatus()) {
                        holder.getView(R.id.tv_low_limit_value).setEnabled(false);
                        holder.getView(R.id.tv_low_limit_value).setAlpha(0.3f);
                    } else {
                        holder.getView(R.id.tv_low_limit_value).setEnabled(true);
                        holder.getView(R.id.tv_low_limit_value).setAlpha(1);
                    }

                    // The edit icon opens the combined name-and-type dialog when the probe has a
                    // non-empty type map, otherwise the name-only dialog.
                    holder.getView(R.id.iv_modify).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (probeListBean.getProbeTypes()!=null && probeListBean.getProbeTypes().size() > 0) {
                                editProbeParam(probeListBean);
                            } else {
                                editDeviceParamString(probeListBean);
                            }
                        }
                    });

                    holder.getView(R.id.tv_up_limit_value).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The label text becomes the dialog title. editDeviceParamDouble and
                            // restoreOldValue compare it with R.string.nfc_limit_up and
                            // nfc_limit_low, so the row label must show exactly those strings.
                            String value = ((TextView) holder.getView(R.id.tv_up_limit_name)).getText().toString();
                            // The current limit is passed as both the prefilled text and the value
                            // restored if the save is refused.
                            editDeviceParamDouble(probeListBean, value, probeListBean.getUpperLimit());
                        }
                    });

                    holder.getView(R.id.tv_low_limit_value).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String value = ((TextView) holder.getView(R.id.tv_low_limit_name)).getText().toString();
                            editDeviceParamDouble(probeListBean, value, probeListBean.getLowerLimit());
                        }
                    });
                }
            };
            lv_device_setting.setAdapter(commonAdapter);
            // Loading starts only on first creation, after the adapter is attached, so the refresh
            // in onSuccess has a list to update.
            getDeviceSettingList();
        }
        return view;
    }

    public void getDeviceSettingList() {
        // paramsMap is shared through the base class; it is cleared first so keys from an earlier
        // request are not sent along.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("paramClassify", String.valueOf(paramClassify));
        APIAction.selectDeviceProbeParam(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Paired with removeLoad, which is called first in onFailure, onSuccess and
                // onError.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                removeLoad();
                // Parsed first as BaseResponse only to read the code; the typed model is parsed
                // from the same string only when the code is 0.
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    DeviceProbeParamResponse deviceProbeParamResponse = JsonUtils.fromJson(resultStr, DeviceProbeParamResponse.class);
                    // Cleared before refilling, so a successful response without data leaves the
                    // list empty and shows tv_no_available instead.
                    if (deviceParamVoList != null)
                        deviceParamVoList.clear();
                    if (deviceProbeParamResponse.getData() != null && deviceProbeParamResponse.getData().size() > 0) {
                        // Flattens the probeList of every DataBean in order. For example, groups
                        // with 3 and 2 probes give 5 rows, and a group with a null or empty list
                        // adds none.
                        for (DeviceProbeParamResponse.DataBean dataBean : deviceProbeParamResponse.getData()){
                            if (dataBean.getProbeList() != null && dataBean.getProbeList().size() > 0) deviceParamVoList.addAll(dataBean.getProbeList());
                        }
                    }
                    commonAdapter.notifyDataSetChanged();
                    if (deviceParamVoList.size() > 0) {
                        lv_device_setting.setVisibility(View.VISIBLE);
                        tv_no_available.setVisibility(View.GONE);
                    } else {
                        tv_no_available.setVisibility(View.VISIBLE);
                        lv_device_setting.setVisibility(View.GONE);
                    }
                }
                else {
                    // A non-zero code leaves the current rows untouched and only shows the
                    // server's message.
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // Only a 401 whose error body message equals the fixed token-error text calls
                // relogin; other errors just end the loading state.
                if (response.code() == 401) {
                    try {
                        String message = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    //探头名称
    public void editDeviceParamString(final DeviceProbeParamResponse.DataBean.ProbeListBean probeListBean) {
        // Name-only editor, used when the probe has no type map.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(R.string.title_probe_name);
        builder.inputType(InputType.TYPE_CLASS_TEXT);
        // The dialog caps the field at 40 characters; the callback checks the trimmed text again.
        builder.inputRange(0, 40);
        builder.input(getString(R.string.hint_please_input_probe_name), probeListBean.getDeviceProbeName(), new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String inputStr = input.toString();
                // Trimmed length must be 1 to 40. Input of only spaces passes isEmpty but trims to
                // length 0, so it falls through to the empty-data toast.
                if (!TextUtils.isEmpty(inputStr) && inputStr.trim().length() > 0 && inputStr.trim().length() <= 40) {
                    // The emoji check runs on the untrimmed input.
                    if (!ContainsEmojiEditText.containsEmoji(inputStr)) {
                        String oldNameStr = probeListBean.getDeviceProbeName();
                        // The bean holds the trimmed name before the request, and the old name
                        // goes along so the save can undo it.
                        probeListBean.setDeviceProbeName(inputStr.trim());
                        // Passing the title_probe_name text as title is what makes that overload
                        // restore the name and raise the name-changed preference flags.
                        setDeviceParam(probeListBean, oldNameStr, dialog, getString(R.string.title_probe_name));
                    } else {
                        Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                    }
                } else if (inputStr.trim().length() > 40) {
                    Toast.makeText(mContext, R.string.toast_data_too_long, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.positiveText(R.string.dialog_set);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.cancel();
            }
        });
        // Back key and outside taps don't close the dialog; only its buttons do.
        builder.cancelable(false);
        builder.show();
    }

    /**
     * title is the tapped row's label text and value is that limit's current text.
     */
    public void editDeviceParamDouble(final DeviceProbeParamResponse.DataBean.ProbeListBean probeListBean, final String title, final String value) {
        // min and max stay strings and are parsed with Double.parseDouble at each check.
        final String min = probeListBean.getParamMin();
        final String max = probeListBean.getParamMax();
        // The content line shows the bounds as given; for example, min "-40" and max "85" appear
        // as "(-40 ~ 85) " after the range label.
        String range = getString(R.string.range) + "(" + min + " ~ " + max + ") ";
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(title);
        builder.content(range);
        // This input type gives a signed decimal number keyboard, and the dialog caps input at 10
        // characters.
        builder.inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        builder.inputRange(0, 10);
        // The current value serves as both the hint and the prefilled text.
        builder.input(value, value, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String inputStr = input.toString();
                // Trimmed length must be 1 to 10; longer text gets the too-long toast, blank text
                // the empty toast.
                if (!TextUtils.isEmpty(inputStr) && inputStr.trim().length() > 0 && inputStr.trim().length() <= 10) {
                    inputStr = inputStr.trim();
                    // input such as "-" or "." is not a number
                    try {
                        Double.parseDouble(inputStr);
                    } catch (NumberFormatException e) {
                        Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Both bounds are inclusive. With min -40 and max 85, -40 and 85 pass, and
                    // 85.1 gets the illegal-value toast.
                    if (Double.parseDouble(inputStr) >= Double.parseDouble(min) && Double.parseDouble(inputStr) <= Double.parseDouble(max)) {
                        // A title equal to nfc_limit_up edits the upper limit; any other title
                        // takes the lower-limit branch.
                        if (title.equals(getString(R.string.nfc_limit_up))) {
                            String lowerLimit = probeListBean.getLowerLimit();
                            // The upper limit must be strictly above the current lower limit. With
                            // lower "2", input "2" is rejected and "2.5" is accepted. The lower
                            // branch mirrors this against the upper limit.
                            if (Double.parseDouble(inputStr) <= Double.parseDouble(lowerLimit)) {
                                Toast.makeText(mContext, R.string.tosat_upper_big_lower, Toast.LENGTH_SHORT).show();
                            } else {
                                // The trimmed text is stored as typed, not reformatted, so "05"
                                // stays "05".
                                probeListBean.setUpperLimit(inputStr);
                                // value, the limit shown when the dialog opened, is passed as the
                                // old value to restore.
                                setDeviceParam(probeListBean, value, dialog, title);
                            }
                        } else {
                            String upperLimit = probeListBean.getUpperLimit();
                            if (Double.parseDouble(inputStr) >= Double.parseDouble(upperLimit)) {
                                Toast.makeText(mContext, R.string.tosat_lower_small_upper, Toast.LENGTH_SHORT).show();
                            } else {
                                probeListBean.setLowerLimit(inputStr);
                                setDeviceParam(probeListBean, value, dialog, title);
                            }
                        }
                    } else {
                        Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                    }
                } else if (inputStr.trim().length() > 10){
                    Toast.makeText(mContext, R.string.toast_data_too_long, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.positiveText(R.string.dialog_set);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.cancel();
            }
        });
        builder.cancelable(false);
        builder.show();
    }

    /**
     * Saves a name or limit edit. The bean already holds the new value, and oldValue restores it
     * on a non-zero code or a network failure. The field to restore is chosen by comparing title
     * with the string resources, so a title matching none of them leaves the new value in place.
     */
    public void setDeviceParam(final DeviceProbeParamResponse.DataBean.ProbeListBean probeListBean, final String oldValue, final MaterialDialog dialog, final String title) {
        // Sets this fragment's device on the bean so the object handed to saveProbeParam carries
        // it.
        probeListBean.setDeviceId(BigInteger.valueOf(deviceId));
        APIAction.saveProbeParam(mContext, mOkHttpHelper, probeListBean, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                mProgressDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if(mProgressDialog!=null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                restoreOldValue();
            }

            private void restoreOldValue() {
                if (title.equals(getString(R.string.title_probe_name))) {
                    probeListBean.setDeviceProbeName(oldValue);
                } else if (title.equals(getString(R.string.nfc_limit_up))) {
                    probeListBean.setUpperLimit(oldValue);
                } else if (title.equals(getString(R.string.nfc_limit_low))) {
                    probeListBean.setLowerLimit(oldValue);
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                if(mProgressDialog!=null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                // On a non-zero code the old value goes back into the bean, and this branch does
                // not dismiss the editing dialog.
                if (baseResponse.getCode() != 0) {
                    restoreOldValue();
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // On success the dialog is closed and the list redrawn, since the bean already
                    // holds the new value.
                    if (dialog != null) dialog.dismiss();
                    commonAdapter.notifyDataSetChanged();
                    // The data field is cast to Double. Zero or less shows the success toast, and
                    // a positive value shows the wait-for-device toast. The bean keeps the new
                    // value in both cases.
                    Double result = (Double) baseResponse.getData();
                    if (result <= 0) {
                        // Only name edits set the two name-changed preference flags; limit edits
                        // set none.
                        if (title.equals(getString(R.string.title_probe_name))) {
                            PreferenceUtils.setPrefBoolean(mContext, "modify_probe_name_detail", true);
                            PreferenceUtils.setPrefBoolean(mContext, "modify_probe_name_data", true);
                        }
                        Toast.makeText(mContext, R.string.modify_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_wait_device_reply, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if(mProgressDialog!=null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                // Same 401 check as the list load; a matching token-error message calls relogin.
                if (response.code() == 401) {
                    try {
                        String message = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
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
     * Saves the on/off switch. The bean was flipped before the call, so a non-zero code or a
     * failed request restores both the bean and the switch to oldValue.
     */
    public void setDeviceParam(final DeviceProbeParamResponse.DataBean.ProbeListBean probeListBean, final boolean oldValue, final SwitchCompat sc_view) {
        probeListBean.setDeviceId(BigInteger.valueOf(deviceId));
        APIAction.saveProbeParam(mContext, mOkHttpHelper, probeListBean, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                mProgressDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if(mProgressDialog!=null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                // Both the model and the widget are reset, because the switch already shows the
                // flipped state.
                probeListBean.setProbeStatus(oldValue);
                sc_view.setChecked(oldValue);
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                if(mProgressDialog!=null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    probeListBean.setProbeStatus(oldValue);
                    sc_view.setChecked(oldValue);
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Double result = (Double) baseResponse.getData();
                    // Zero or less counts as applied here. A positive value shows the
                    // wait-for-device message.
                    if (result <= 0) {
                        Toast.makeText(mContext, R.string.modify_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_wait_device_reply, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if(mProgressDialog!=null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                // Any HTTP error resets the bean and the switch before the 401 check runs.
                probeListBean.setProbeStatus(oldValue);
                sc_view.setChecked(oldValue);
                if (response.code() == 401) {
                    try {
                        String message = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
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
     * Saves the name and probe type together. Both old values are restored on a non-zero code or a
     * network failure, and the name-changed flags are raised whenever the result is zero or less.
     */
    public void setDeviceParam(final DeviceProbeParamResponse.DataBean.ProbeListBean probeListBean, final String oldProbeName,
                                final String oldProbeType, final MaterialDialog dialog) {
        probeListBean.setDeviceId(BigInteger.valueOf(deviceId));
        APIAction.saveProbeParam(mContext, mOkHttpHelper, probeListBean, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                mProgressDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if(mProgressDialog!=null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                // Both fields edited in the combined dialog are put back together.
                probeListBean.setDeviceProbeName(oldProbeName);
                probeListBean.setProbeType(oldProbeType);
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                if(mProgressDialog!=null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    probeListBean.setDeviceProbeName(oldProbeName);
                    probeListBean.setProbeType(oldProbeType);
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // On success the combined dialog is closed and the row redrawn with the new
                    // name and type.
                    if (dialog != null) dialog.dismiss();
                    commonAdapter.notifyDataSetChanged();
                    Double result = (Double) baseResponse.getData();
                    // The flags are raised even when only the probe type changed.
                    if (result <= 0) {
                        PreferenceUtils.setPrefBoolean(mContext, "modify_probe_name_detail", true);
                        PreferenceUtils.setPrefBoolean(mContext, "modify_probe_name_data", true);
                        Toast.makeText(mContext, R.string.modify_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_wait_device_reply, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if(mProgressDialog!=null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                if (response.code() == 401) {
                    try {
                        String message = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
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
     * 探头编辑
     * @param probeListBean
     */
    private void editProbeParam(final DeviceProbeParamResponse.DataBean.ProbeListBean probeListBean){
        // bitList is reused across calls and cleared first, so entries from a previous probe don't
        // remain.
        bitList.clear();
        final String probeType = probeListBean.getProbeType();
        // Map keys are type codes and values are display names; rows follow the map's own
        // iteration order.
        Iterator<Map.Entry<String, String>> iterator = probeListBean.getProbeTypes().entrySet().iterator();
        while(iterator.hasNext()){
            ParamBitBean bitBean = new ParamBitBean();
            Map.Entry<String, String> next = iterator.next();
            String key = next.getKey();
            String value = next.getValue();
            bitBean.setName(value);
            bitBean.setValue(key);
            // The entry whose key equals the current probeType starts selected; if none match,
            // none is selected. probeType must be non-null, since equals is called on it.
            if (probeType.equals(key)){ // 首次进入时默认高亮显示当前对应多选的
                bitBean.setSelect(true);
            }else{
                bitBean.setSelect(false);
            }
            bitList.add(bitBean);
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.layout_custom_popup_probe_param_edit, null);
        final EditText et_probe_name = view.findViewById(R.id.et_probe_name);
        // The field is prefilled only when a custom name exists; otherwise it starts empty.
        if(!TextUtils.isEmpty(probeListBean.getDeviceProbeName())) et_probe_name.setText(probeListBean.getDeviceProbeName());
        ListView lv_probe_type = view.findViewById(R.id.lv_probe_type);
        // Kept in a field so the item click listener can refresh it.
        probeTypeAdapter = new CommonAdapter<ParamBitBean>(mContext, R.layout.item_param_type, bitList) {
            @Override
            public void convert(ViewHolder viewHolder, ParamBitBean paramBitBean) {
                viewHolder.setText(R.id.tv_name, paramBitBean.getName());
                if (probeListBean.isProbeTypeStatus()){ // true：表示可读写，false：表示只读
                    viewHolder.getView(R.id.tv_name).setAlpha(1f);
                }else{
                    viewHolder.getView(R.id.tv_name).setAlpha(0.3f);
                }
                if (paramBitBean.isSelect()){
                    viewHolder.setVisibility(R.id.iv_select, View.VISIBLE);
                }else{
                    viewHolder.setVisibility(R.id.iv_select, View.GONE);
                }
            }
        };
        lv_probe_type.setAdapter(probeTypeAdapter);
        // Clicks are wired only for writable types. For a read-only probe the selection stays on
        // the current type, and OK saves that same type.
        if (probeListBean.isProbeTypeStatus()){ // true：表示可读写，false：表示只读
            lv_probe_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Single choice: a tap at position 2 clears every entry, then selects entry 2.
                    for (ParamBitBean bitBean : bitList){
                        bitBean.setSelect(false);
                    }
                    bitList.get(position).setSelect(true);
                    probeTypeAdapter.notifyDataSetChanged();
                }
            });
        }

        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_ok = view.findViewById(R.id.btn_ok);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.customView(view,false);
        // The window background and size are adjusted after show() returns the live dialog.
        final MaterialDialog dialog = builder.show();
        // Unlike the two text dialogs, this one can be closed with the back key.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The width is 80% of the display width, for example 1080 px gives 864 px; the height
        // wraps the content.
        layoutParams.width = (int) (defaultDisplay.getWidth() * 0.8);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same name rules as editDeviceParamString: trimmed length 1 to 40 and no emoji.
                String inputStr = et_probe_name.getText().toString();
                if (!TextUtils.isEmpty(inputStr) && inputStr.trim().length() > 0 && inputStr.trim().length() <= 40) {
                    if (!ContainsEmojiEditText.containsEmoji(inputStr)) {
                        String oldNameStr = probeListBean.getDeviceProbeName();
                        probeListBean.setDeviceProbeName(inputStr.trim());
                        String oldProbeType = probeListBean.getProbeType();
                        // The selected entry's key becomes the probeType; with no entry selected
                        // the type stays unchanged.
                        for (ParamBitBean bitBean : bitList){
                            if (bitBean.isSelect()){
                                probeListBean.setProbeType(bitBean.getValue());
                            }
                        }
                        // The old name and old type are both passed so a refused save can restore
                        // both.
                        setDeviceParam(probeListBean, oldNameStr, oldProbeType, dialog);
                    } else {
                        Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                    }
                } else if (inputStr.trim().length() > 40) {
                    Toast.makeText(mContext, R.string.toast_data_too_long, Toast.LENGTH_SHORT).show();
                } else {
                    // Blank input is not rejected here. It saves an empty name, so the row falls
                    // back to probeName, and the type is still taken from the selection.
                    String oldNameStr = probeListBean.getDeviceProbeName();
                    probeListBean.setDeviceProbeName("");
                    String oldProbeType = probeListBean.getProbeType();
                    for (ParamBitBean bitBean : bitList){
                        if (bitBean.isSelect()){
                            probeListBean.setProbeType(bitBean.getValue());
                        }
                    }
                    setDeviceParam(probeListBean, oldNameStr, oldProbeType, dialog);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page with the same name string onResume starts it with, so the start
        // and end calls pair up.
        MobclickAgent.onPageEnd("探头参数设置");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("探头参数设置");
    }
}

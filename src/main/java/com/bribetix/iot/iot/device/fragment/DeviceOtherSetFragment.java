/*
 * Shows one device's parameters of a single classify group in a list, and lets the user view or
 * change each one through a dialog chosen by the parameter's data type. The fragment starts from
 * the deviceId and paramClassify arguments and loads the list once, when its view is first built.
 * A tap either opens a read-only bit list (data type 12) or goes to dialogSetting, which picks a
 * choice, picker or text-input dialog. Every accepted value goes through setDeviceParam, which
 * writes it into the list entry and saves it to the server. The same entries are shared by
 * deviceParamVoList and settingListAdapter, so a refresh of the adapter is enough to show the new
 * value.
 */
package com.bribetix.iot.iot.device.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.bleLogger.common.CommonAdapter;
import com.bribetix.iot.bleLogger.common.ViewHolder;
import com.bribetix.iot.iot.device.adapter.DeviceOtherSettingAdapter;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.newModel.OtherParamListResponse;
import com.bribetix.iot.network.newModel.ParamBitBean;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.unit.device.widget.ContainsEmojiEditText;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.base.BaseFragment;
import com.bribetix.iot.view.widget.DatePickerDialog;
import com.bribetix.iot.view.widget.DateTimeAllPickerDialog;
import com.bribetix.iot.view.widget.TimePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import okhttp3.Request;
import okhttp3.Response;

public class DeviceOtherSetFragment extends BaseFragment {

    /**
     * Inflated root, kept across onCreateView calls so the list is built and loaded only once per
     * fragment instance.
     */
    public View view;

    public ListView lv_device_setting;
    public TextView tv_no_available;
    public DeviceOtherSettingAdapter settingListAdapter;
    public ProgressDialog mProgressDialog;

    public DatePickerDialog mDatePickerDialog;
    public DateTimeAllPickerDialog mDateTimeAllPickerDialog;
    public TimePickerDialog mTimePickerDialog;

    /**
     * These patterns both format and parse parameter values, so a stored value must match the
     * pattern for its data type or the picker opens without a preset.
     */
    public final String DEFAULT_SHOWN_DATE_PATTERN = "yyyy-MM-dd";
    public final String DEFAULT_SHOWN_TIME_PATTERN = "HH:mm:ss";
    public final String DEFAULT_SHOWN_DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Read from the arguments in onCreate; used as a request parameter and stamped on each bean
     * before it is saved.
     */
    public long deviceId;
    public int paramClassify;
    /**
     * The same list instance is handed to settingListAdapter, so it is cleared and refilled in
     * place rather than replaced.
     */
    public List<OtherParamListResponse.DataBean.ParamListBean> deviceParamVoList = new ArrayList<>();

    public CommonAdapter<ParamBitBean> commonAdapter;
    /**
     * Backing list of commonAdapter; it is rebuilt from a bit parameter's value or labels before
     * each bit dialog opens.
     */
    public List<ParamBitBean> bitList = new ArrayList<>();

    /**
     * Returns null when the text does not match the pattern or is null, and callers treat null as
     * "no preselected date". A new formatter is made on each call, so no formatter state is
     * shared.
     */
    private Date getDateByPattern(String stringDate, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date;
        try {
            date = formatter.parse(stringDate);
        } catch (Exception e) {

            e.getLocalizedMessage();
            date = null;
        }
        return date;
    }

    /**
     * A null date makes format throw, which is caught, so the result is then null rather than an
     * exception.
     */
    private String getDateStrByPattern(Date date, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        String dateStr;
        try {
            dateStr = formatter.format(date);
        } catch (Exception e) {

            e.getLocalizedMessage();
            dateStr = null;
        }
        return dateStr;
    }


    /**
     * Puts both ids into the argument bundle, which the platform restores with the fragment, so
     * onCreate can read them back after the fragment is recreated.
     */
    public static DeviceOtherSetFragment getInstance(long deviceId,int paramClassify) {
        DeviceOtherSetFragment deviceSettingFragment = new DeviceOtherSetFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putInt("paramClassify",paramClassify);
        deviceSettingFragment.setArguments(bundle);
        return deviceSettingFragment;
    }

    /**
     * Shows bitList in a cancelable dialog that is 80% of the screen width. Nothing can be edited
     * here, and the cancel button only closes the dialog.
     */
    private void showBitListView(String name) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_param_bit_list, null);
        ListView lv_bit = mView.findViewById(R.id.lv_bit);
        TextView tv_title = mView.findViewById(R.id.tv_title);
        Button btn_cancel = mView.findViewById(R.id.btn_cancel);


        // Each row shows the bit's name, in red when its value is "1" and otherwise in the main
        // text color of the current dark or light theme.
        commonAdapter = new CommonAdapter<ParamBitBean>(mContext, R.layout.item_param_bit, bitList) {
            @Override
            public void convert(ViewHolder holder, ParamBitBean item) {
                holder.setText(R.id.tv_name, item.getName());
                // getValue is never null here, because the tap handler sets a value on every bean
                // it adds.
                if (item.getValue().equals("1")) {
                    holder.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.red));
                } else {
                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        holder.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.main_text_color_dark));
                    } else {
                        holder.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.main_text_color_light));
                    }
                }
            }
        };

        lv_bit.setAdapter(commonAdapter);

        tv_title.setText(name);
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext);

        dialogBuilder.customView(mView, false);
        // The window is sized after show(), because the window attributes are adjusted on the
        // shown dialog.
        final MaterialDialog dialog = dialogBuilder.show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Example: on a 1080-pixel-wide display the dialog is 864 pixels wide and as tall as its
        // content.
        lp.width = (int) (display.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the parameter to an editor based on its data type. Types 2 and 13 show a single-choice
     * list. Types 7, 8 and 9 open a date, time or date-time picker, but only when the current
     * value is not null. Types 1, 10, 11 and 14 open free-text input, and every other type opens
     * numeric input. Each editor passes the chosen value to setDeviceParam.
     */
    public void dialogSetting(final OtherParamListResponse.DataBean.ParamListBean deviceParamVo) {
        String name = deviceParamVo.getParamName();
        int type = deviceParamVo.getDataType();
        final String value = deviceParamVo.getParamDefault();
        final String[] arrValue;
        int checkedItem;
        switch (type) {
            // Two-item choice, index 0 for the true label and 1 for the false label, stored as "1"
            // or "0".
            case 2: {
                arrValue = new String[]{getString(R.string.boolean_true), getString(R.string.boolean_false)};
                // Only an exact "1" preselects true. Any other value, including null or "true",
                // preselects false.
                checkedItem = "1".equals(value) ? 0 : 1;
                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext);
                dialogBuilder.title(name);
                dialogBuilder.items(arrValue);
                dialogBuilder.widgetColorRes(R.color.colorPrimary);
                Integer[] selectIndexs = {};
                dialogBuilder.itemsDisabledIndices(selectIndexs);

                dialogBuilder.itemsCallbackSingleChoice(checkedItem, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // A negative index means no item is selected, so nothing is saved and the
                        // user is asked to pick one.
                        if (which < 0) {
                            Toast.makeText(mContext, mContext.getString(R.string.toast_select_title), Toast.LENGTH_SHORT).show();
                        } else {
                            String itemChecked = arrValue[which];
                            // The chosen label is compared back against the true string to get "1"
                            // or "0". Example: choosing index 1 sends "0".
                            String willSetValue = mContext.getString(R.string.boolean_true).equals(itemChecked) ? "1" : "0";
                            setDeviceParam(deviceParamVo, willSetValue, null);
                        }
                        return false;
                    }
                });
                dialogBuilder.positiveText(R.string.dialog_set);
                dialogBuilder.negativeText(R.string.cancel);
                dialogBuilder.show();
                break;
            }
            // The stored value is parsed with HH:mm:ss to preset the picker, and the accepted time
            // is written back in the same pattern, for example "08:30:00".
            case 8: {
                if (value != null) {
                    TimePickerDialog.OnTimePickerClickListener onTimePickerClickListener = new TimePickerDialog.OnTimePickerClickListener() {
                        @Override
                        public void onAcceptClick(Date date) {
                            String willSetValue = getDateStrByPattern(date, DEFAULT_SHOWN_TIME_PATTERN);
                            hideTimePickerDialog();
                            setDeviceParam(deviceParamVo, willSetValue, null);
                        }

                        @Override
                        public void onCancelClick() {
                            hideTimePickerDialog();
                        }
                    };
                    // If the value does not parse, the null date leaves the picker on whatever it
                    // showed last.
                    showTimePickerDialog(onTimePickerClickListener,
                            getDateByPattern(value, DEFAULT_SHOWN_TIME_PATTERN));
                }
                break;
            }
            case 7: {
                if (value != null) {
                    DatePickerDialog.OnDatePickerClickListener onDatePickerClickListener = new DatePickerDialog.OnDatePickerClickListener() {
                        @Override
                        public void onAcceptClick(Date date) {
                            String willSetValue = getDateStrByPattern(date, DEFAULT_SHOWN_DATE_PATTERN);
                            hideDatePickerDialog();
                            setDeviceParam(deviceParamVo, willSetValue, null);
                        }

                        @Override
                        public void onCancelClick() {
                            hideDatePickerDialog();
                        }
                    };
                    showDatePickerDialog(onDatePickerClickListener,
                            getDateByPattern(value, DEFAULT_SHOWN_DATE_PATTERN));
                }
                break;
            }
            case 9: {
                if (value != null) {
                    DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener onDateTimeAllPickerClickListener = new DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener() {
                        @Override
                        public void onAcceptClick(Date date) {
                            String willSetValue = getDateStrByPattern(date, DEFAULT_SHOWN_DATETIME_PATTERN);
                            hideDateTimeAllPickerDialog();
                            setDeviceParam(deviceParamVo, willSetValue, null);
                        }

                        @Override
                        public void onCancelClick() {
                            hideDateTimeAllPickerDialog();
                        }
                    };

                    showDateTimeAllPickerDialog(onDateTimeAllPickerClickListener,
                            getDateByPattern(value, DEFAULT_SHOWN_DATETIME_PATTERN));
                }
                break;
            }
            // Options are shown by their descriptions and saved by their keys. Example: range
            // "0:Off,1:On" with value "1" lists Off and On, preselects index 1, and sends "0" when
            // Off is chosen.
            case 13:
            {
                // value range entries are "key:description"
                String[] options = ((String) deviceParamVo.getValueRange()).split(",");
                // split never returns null, and for a range with no comma the array holds one
                // entry, so this block runs for any non-null range.
                if (options != null && options.length > 0) {
                    String[] desArray = new String[options.length];
                    for (int i = 0; i < options.length; i++) {
                        String option = options[i];
                        // Entries without a colon, or of two characters or fewer, leave their slot
                        // null in desArray.
                        if (option != null && option.contains(":") && option.length() > 2) {
                            desArray[i] = option.split(":")[1];
                        }
                    }
                    // Returns -1 when no key matches the current value, and the dialog then opens
                    // with no item selected.
                    int checkIndex = getOptionKey(options, value);

                    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext);
                    dialogBuilder.title(name);
                    dialogBuilder.items(desArray);
                    dialogBuilder.widgetColorRes(R.color.colorPrimary);
                    Integer[] selectIndexs = {};
                    dialogBuilder.itemsDisabledIndices(selectIndexs);

                    dialogBuilder.itemsCallbackSingleChoice(checkIndex, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            if (which < 0) {
                                Toast.makeText(mContext, mContext.getString(R.string.toast_select_title), Toast.LENGTH_SHORT).show();
                            } else {
                                String itemChecked = options[which];
                                // Selection indexes map straight back to options because desArray
                                // has the same length and order. An entry without a colon is saved
                                // as "0".
                                String willSetValue = itemChecked != null && itemChecked.contains(":") ? itemChecked.split(":")[0] : "0";
                                setDeviceParam(deviceParamVo, willSetValue, null);
                            }
                            return false;
                        }
                    });
                    dialogBuilder.positiveText(R.string.dialog_set);
                    dialogBuilder.negativeText(R.string.cancel);
                    dialogBuilder.show();
                }

                break;
            }
            // These types are edited as text of up to 50 characters.
            case 1:
            case 10:
            case 11:
            case 14: {
                editDeviceParamString(deviceParamVo, value);
                break;
            }
            // Every other type, including any new or unknown one, is edited as a number.
            default: {
                editDeviceParamDouble(deviceParamVo, value);
                break;
            }
        }
    }

    /**
     * The dialog is dismissed only while the fragment is resumed, because dismissing a dialog
     * fragment after its state is saved can throw. If the fragment is not resumed, the dialog
     * stays open.
     */
    public void hideDatePickerDialog() {
        if (mDatePickerDialog == null) {
            return;
        } else if (!mDatePickerDialog.isHidden() && isResumed()) {
            mDatePickerDialog.dismiss();
        }
    }


    public void hideTimePickerDialog() {
        if (mTimePickerDialog == null) {
            return;
        } else if (!mTimePickerDialog.isHidden() && isResumed()) {
            mTimePickerDialog.dismiss();
        }
    }

    public void hideDateTimeAllPickerDialog() {
        if (mDateTimeAllPickerDialog == null) {
            return;
        } else if (!mDateTimeAllPickerDialog.isHidden() && isResumed()) {
            mDateTimeAllPickerDialog.dismiss();
        }
    }

    /**
     * Number editor. The content line shows the allowed range only when both min and max are
     * present. The keyboard allows decimals only when precisionUnit is not zero. The dialog stays
     * open until a save succeeds or the user cancels.
     */
    public void editDeviceParamDouble(final OtherParamListResponse.DataBean.ParamListBean deviceParamVo, String value) {
        final String min = deviceParamVo.getParamMin();
        final String max = deviceParamVo.getParamMax();
        String unit = deviceParamVo.getParamUnitName();
        if (TextUtils.isEmpty(unit)) {
            unit = "";
        }
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext);
        dialogBuilder.title(deviceParamVo.getParamName());
        String content = null;
        // Example: min "0", max "100", unit "℃" gives the content line with "(0 ~ 100) ℃". A
        // missing unit becomes empty so "null" is never shown.
        if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max)) {
            content = "设置范围" + "(" + min + " ~ " + max + ") " + unit;
        }
        dialogBuilder.content(content);

        int precisionUnit = deviceParamVo.getPrecisionUnit();
        // A precisionUnit of 0 allows only signed integers. Any other value also allows a decimal
        // point.
        int inputType = precisionUnit == 0 ?
                InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER :
                InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER;

        dialogBuilder.inputType(inputType);
        // Caps the dialog's input length at 10, matching the trimmed-length check in the callback.
        dialogBuilder.inputRange(0, 10);
        dialogBuilder.input(value, value, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String willSetValue;
                String inputted = input.toString();
                // Text that is empty, only spaces, or longer than 10 characters once trimmed is
                // rejected with a toast. The dialog stays open for another try.
                if (!TextUtils.isEmpty(inputted) && inputted.trim().length() > 0 && inputted.trim().length() <= 10) {
                    if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max)) {
                        double inputtedNumber;
                        try {
                            inputtedNumber = Double.parseDouble(inputted);
                        } catch (NumberFormatException e) {
                            // Text that is no number, such as a lone minus sign, is out of range.
                            inputtedNumber = Double.NaN;
                        }
                        // NaN fails both comparisons, so unparsable text is rejected. Example: min
                        // "0", max "100" and input "150" gives the illegal-value toast, and
                        // nothing is sent.
                        if (!(inputtedNumber >= Double.parseDouble(min) && inputtedNumber <= Double.parseDouble(max))) {
                            Toast.makeText(mContext, mContext.getString(R.string.set_value_illegal), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Without both limits any text that passes the length check is sent as-is,
                    // trimmed.
                    willSetValue = inputted.trim();
                    DeviceOtherSetFragment.this.setDeviceParam(deviceParamVo, willSetValue, dialog);
                } else {
                    if (inputted.trim().length() > 10) {
                        Toast.makeText(mContext, mContext.getString(R.string.toast_data_too_long), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.toast_data_empty), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        dialogBuilder.positiveText(R.string.dialog_set);
        dialogBuilder.negativeText(R.string.cancel);


        dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.cancel();
            }
        });
        // With auto-dismiss off the positive button no longer closes the dialog. It closes only
        // when setDeviceParam succeeds, or through the explicit cancel handler above.
        dialogBuilder.autoDismiss(false);
        dialogBuilder.show();

    }

    /**
     * Text editor for string-like types. It works like the number editor, but has a 50-character
     * limit, no range check, and a rule that rejects emoji.
     */
    public void editDeviceParamString(final OtherParamListResponse.DataBean.ParamListBean deviceParamVo, String value) {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext);
        dialogBuilder.title(deviceParamVo.getParamName());
        dialogBuilder.inputType(InputType.TYPE_CLASS_TEXT);
        dialogBuilder.inputRange(0, 50);
        dialogBuilder.input(value, value, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String willSetValue;
                String inputted = input.toString();
                // Trimmed length must be 1 to 50. Example: "  ab  " is sent as "ab".
                if (!TextUtils.isEmpty(inputted) && inputted.trim().length() > 0 && inputted.trim().length() <= 50) {
                    // Text containing emoji is not sent, and the dialog stays open so it can be
                    // corrected.
                    if (!ContainsEmojiEditText.containsEmoji(inputted)) {
                        willSetValue = inputted.trim();
                        setDeviceParam(deviceParamVo, willSetValue, dialog);
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.toast_no_support_emoji), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Too long and empty get separate toasts. Whitespace-only text counts as
                    // empty.
                    if (inputted.trim().length() > 50) {
                        Toast.makeText(mContext, mContext.getString(R.string.toast_data_too_long), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.toast_data_empty), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        dialogBuilder.positiveText(R.string.dialog_set);
        dialogBuilder.negativeText(R.string.cancel);


        dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.cancel();
            }
        });
        dialogBuilder.autoDismiss(false);
        dialogBuilder.show();

    }

    /**
     * Loads this device's parameters for the current classify group. It flattens every group's
     * paramList into deviceParamVoList and shows either the list or the no-data label.
     */
    public void getDeviceSettingList() {
        // The shared request map is cleared first so keys from an earlier request are not sent
        // again.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("paramClassify", String.valueOf(paramClassify));

        APIAction.selectDeviceParamByClassify(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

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
                // The body is parsed twice, first for the code and message and then, on code 0, as
                // the full list response.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    OtherParamListResponse deviceParamByClassifyResponse = JsonUtils.fromJson(result, OtherParamListResponse.class);
                    // The list is emptied before filling so a reload replaces entries instead of
                    // adding duplicates.
                    if (deviceParamVoList != null) {
                        deviceParamVoList.clear();
                    }
                    // Groups with a null or empty paramList add nothing. Example: groups holding
                    // 3, 0 and 2 params give 5 rows.
                    if (deviceParamByClassifyResponse.getData() != null && deviceParamByClassifyResponse.getData().size() > 0) {
                        for (int i = 0; i < deviceParamByClassifyResponse.getData().size(); i++) {
                            OtherParamListResponse.DataBean data = deviceParamByClassifyResponse.getData().get(i);
                            if (data.getParamList() != null && data.getParamList().size() > 0) {
                                deviceParamVoList.addAll(data.getParamList());
                            }
                        }
                    }
                    // Refreshes the adapter before toggling visibility, because the adapter reads
                    // the same list object that was just refilled.
                    settingListAdapter.notifyDataSetChanged();
                    if (deviceParamVoList.size() > 0) {
                        lv_device_setting.setVisibility(View.VISIBLE);
                        tv_no_available.setVisibility(View.GONE);
                    } else {
                        tv_no_available.setVisibility(View.VISIBLE);
                        lv_device_setting.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // Only a 401 whose error message equals the token-error text leads to relogin.
                // Other errors just clear the loading indicator.
                if (response.code() == 401) {
                    try {
                        String responseStr = response.body().string();
                        String statusStr = "onError message ->" + responseStr;

                        ErrorResponse mResponse = JsonUtils.fromJson(responseStr, ErrorResponse.class);
                        String message = mResponse.getMessage();
                        if (message.equals("access_token不正确")) {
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
     * Returns the index of the first "key:description" entry whose key equals value, or -1 when
     * none does. A null value never matches.
     */
    public int getOptionKey(String[] options, String value) {
        for (int i = 0; i < options.length; i++) {
            String option = options[i];
            if (option != null && option.contains(":")) {
                String[] optionCon = option.split(":");
                // Only the text before the first colon is compared. Example: value "2" matches
                // "2:High" at its index, not "12:Low".
                if (optionCon[0].equals(value)) {
                    return i;
                }
            }
        }
        // -1 is passed on as the dialog's initial selection, which leaves no item preselected.
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getArguments().getLong("deviceId");
        paramClassify = getArguments().getInt("paramClassify");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list, adapter, dialogs and first load are set up only on the first call. Later calls
        // return the cached view without reloading.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_other_param, null);

            lv_device_setting = view.findViewById(R.id.lv_device_setting);
            tv_no_available = view.findViewById(R.id.tv_no_available);
            // The adapter gets deviceParamVoList itself, which is why loads and saves only need
            // notifyDataSetChanged.
            settingListAdapter = new DeviceOtherSettingAdapter(getActivity(), deviceParamVoList);
            lv_device_setting.setAdapter(settingListAdapter);

            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getString(R.string.dialog_is_setting));

            // Rows of data type 12 open the read-only bit dialog. Other rows open an editor only
            // when their read/write type is not 1.
            lv_device_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OtherParamListResponse.DataBean.ParamListBean deviceParamVo = deviceParamVoList.get(position);
                    // A type-12 row's value is a comma list of bits, and each entry is its value
                    // character followed by its name.
                    if (deviceParamVo.getDataType() == 12) {
                        String bitValue = deviceParamVo.getParamDefault();
                        bitList.clear();

                        // With no stored value, the bit names come from the bit labels and every
                        // bit is shown as "0".
                        if (TextUtils.isEmpty(bitValue)) {
                            String[] labels = deviceParamVo.getBitLabel().split(",");
                            if (labels.length > 0) {
                                for (int i = 0; i < labels.length; i++) {
                                    ParamBitBean bitBean = new ParamBitBean();
                                    String label = labels[i];
                                    bitBean.setValue("0");
                                    // A label of one character or fewer is shown with an empty
                                    // name.
                                    if (label.length() > 1) {
                                        bitBean.setName(label);
                                    } else {
                                        bitBean.setName("");
                                    }
                                    bitList.add(bitBean);
                                }
                            }
                        } else {
                            // each entry: first character is the bit value, the rest is its label
                            String[] bitArr = bitValue.split(",");
                            if (bitArr.length > 0) {
                                for (int i = 0; i < bitArr.length; i++) {
                                    ParamBitBean bitBean = new ParamBitBean();
                                    String item = bitArr[i];
                                    // Example: "1Alarm,0Door" gives Alarm with value "1", shown in
                                    // red, and Door with value "0". An empty entry becomes value
                                    // "0" with no name.
                                    if (item.length() > 0) {
                                        bitBean.setValue(item.substring(0, 1));
                                    } else {
                                        bitBean.setValue("0");
                                    }
                                    if (item.length() > 1) {
                                        bitBean.setName(item.substring(1));
                                    } else {
                                        bitBean.setName("");
                                    }
                                    bitList.add(bitBean);
                                }
                            }
                        }
                        // bitList is filled before the dialog is built, so the new adapter sees
                        // the full list.
                        showBitListView(deviceParamVo.getParamName());
                    } else {
                        // Tapping a row whose read/write type is 1 does nothing.
                        if (deviceParamVo.getReadWriteType() != 1) {
                            dialogSetting(deviceParamVo);
                        }
                    }
                }

            });

            // Runs once, after the adapter is attached, so the rows can be drawn as soon as the
            // data arrives.
            getDeviceSettingList();
        }
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing that onResume started, so each visible period is counted
        // once.
        MobclickAgent.onPageEnd("参数设置");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("参数设置");
    }

    /**
     * Saves one parameter. It puts the new value and the device id on the bean itself, sends the
     * bean, and shows a modal progress dialog while the request runs. materialDialog is the input
     * dialog to close on success, or null for choice and picker editors, which close on their own.
     */
    public void setDeviceParam(final OtherParamListResponse.DataBean.ParamListBean deviceParamVo,
                               String willSetValue, final MaterialDialog materialDialog) {
        // The bean is the same object held in deviceParamVoList, so the row shows the new value
        // once the adapter is refreshed.
        deviceParamVo.setParamDefault(willSetValue);
        deviceParamVo.setDeviceId(BigInteger.valueOf(deviceId));

        APIAction.saveParam(mContext, mOkHttpHelper, deviceParamVo, new BaseCallback<String>() {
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
                String bodyStr = "onSuccess,result->" + result;

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // The input dialog is closed only on success. On a non-zero code it stays open
                    // with the user's text so the value can be changed and sent again.
                    if (materialDialog != null) {
                        materialDialog.dismiss();
                    }
                    // Redraws the list so the row shows the value written into the bean before the
                    // request.
                    settingListAdapter.notifyDataSetChanged();

                    // a positive value means the parameter was sent on to the device
                    double paramServerResponse = (double) baseResponse.getData();
                    if (paramServerResponse <= 0) {
                        Toast.makeText(mContext, "修改成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "参数已下发，等待设备回复！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response.code() == 401) {
                    try {
                        String responseStr = response.body().string();
                        String statusStr = "onError message ->" + responseStr;

                        ErrorResponse mResponse = JsonUtils.fromJson(responseStr, ErrorResponse.class);
                        String message = mResponse.getMessage();
                        if (message.equals("access_token不正确")) {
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
     * Reuses one date picker per fragment. It presets the date when one is given, replaces the
     * listener so the current parameter gets the result, and shows the picker only if it is
     * neither visible nor already added.
     */
    public void showDatePickerDialog(DatePickerDialog.OnDatePickerClickListener mOnDatePickerClickListener, Date selectDate) {
        if (mDatePickerDialog == null) {
            mDatePickerDialog = new DatePickerDialog();
        }
        // A null date keeps the picker's previous selection, since nothing is reset here.
        if (selectDate != null) {
            mDatePickerDialog.setSelectedDateTime(selectDate);
        }
        mDatePickerDialog.setOnDatePickerClickListener(mOnDatePickerClickListener);
        // Pending fragment transactions are run first so a show that is still queued is counted by
        // isAdded, which stops the same dialog from being added twice on quick taps.
        if (!mDatePickerDialog.isVisible()) {
            boolean executePendingTransactions = getFragmentManager().executePendingTransactions();
            String flag = "flag:" + executePendingTransactions;
            if (!mDatePickerDialog.isAdded()) {

                mDatePickerDialog.show(getFragmentManager(), "datePickerDialog");
            }
        }
    }

    /**
     * Same reuse, preset and add-once steps as showDatePickerDialog, for the combined date-time
     * picker.
     */
    public void showDateTimeAllPickerDialog(DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener mOnDateTimeAllPickerClickListener, Date selectDate) {
        if (mDateTimeAllPickerDialog == null) {
            mDateTimeAllPickerDialog = new DateTimeAllPickerDialog();
        }
        if (selectDate != null) {
            mDateTimeAllPickerDialog.setSelectedDateTime(selectDate);
        }
        mDateTimeAllPickerDialog.setOnDateTimeAllPickerClickListener(mOnDateTimeAllPickerClickListener);
        if (!mDateTimeAllPickerDialog.isVisible()) {
            boolean executePendingTransactions = getFragmentManager().executePendingTransactions();
            String flag = "flag:" + executePendingTransactions;
            if (!mDateTimeAllPickerDialog.isAdded()) {
                mDateTimeAllPickerDialog.show(getFragmentManager(), "dateTimePickerDialog");
            }
        }
    }

    /**
     * Same reuse, preset and add-once steps as showDatePickerDialog, for the time picker.
     */
    public void showTimePickerDialog(TimePickerDialog.OnTimePickerClickListener mOnTimePickerClickListener, Date selectDate) {
        if (mTimePickerDialog == null) {
            mTimePickerDialog = new TimePickerDialog();
        }
        if (selectDate != null) {
            mTimePickerDialog.setSelectedDateTime(selectDate);
        }
        mTimePickerDialog.setOnTimePickerClickListener(mOnTimePickerClickListener);
        if (!mTimePickerDialog.isVisible()) {
            boolean executePendingTransactions = getFragmentManager().executePendingTransactions();
            String flag = "flag:" + executePendingTransactions;
            if (!mTimePickerDialog.isAdded()) {
                mTimePickerDialog.show(getFragmentManager(), "dateTimePickerDialog");
            }
        }
    }

}

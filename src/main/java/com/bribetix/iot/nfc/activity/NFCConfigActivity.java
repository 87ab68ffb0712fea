/*
 * Lets the user edit a temperature logger's settings and writes them back to an NFC tag. onCreate
 * takes a settings byte image and decoded values from the intent, initView shows them as picker
 * rows, and on save prepareData encodes the rows into allConfigData at fixed addresses before the
 * clock is stamped. A worker then checks the tag's password protection; the protected path
 * presents a password in MyAsyncTask, and a successful check makes myHandler start ContentView,
 * which writes, reads back, compares and reports through myHandler. Tags arrive by foreground
 * dispatch: onResume passes the intent to processIntent, and TagDiscovery's callback sets mTag.
 */
package com.bribetix.iot.nfc.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bleLogger.main.activity.SetConfigActivityNew;
import com.bribetix.iot.bleLogger.main.model.LoggerStopData;
import com.bribetix.iot.bleLogger.main.model.NFCAlarmLimit;
import com.bribetix.iot.bleLogger.utils.ConfigAlarmLimitTypeUtil;
import com.bribetix.iot.bleLogger.utils.ConfigAlarmLimitUtil;
import com.bribetix.iot.bleLogger.utils.ConfigDateUtil;
import com.bribetix.iot.bleLogger.utils.ConfigIntervalUtil;
import com.bribetix.iot.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.bribetix.iot.bleLogger.utils.ConfigStartDelayUtil;
import com.bribetix.iot.bleLogger.utils.ConfigUnitUtil;
import com.bribetix.iot.bleLogger.utils.NfcDataTypeUtil;
import com.bribetix.iot.bleLogger.utils.PickerUtils;
import com.bribetix.iot.nfc.util.TagDiscovery;
import com.bribetix.iot.unit.device.widget.ContainsEmojiEditText;
import com.bribetix.iot.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.Chip;
import unnamed.BinaryUtil;
import unnamed.DeviceException;
import unnamed.DeviceInfo;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.NfcTag;
import unnamed.WritableDevice;

/**
 * The activity is its own TagDiscovery listener, and its public fields are shared between the main
 * thread and two kinds of worker. ContentView and the protection check read mTag, mSetData,
 * configEnd, loggerStopData and the trip text view, while the main thread fills allConfigData and
 * reassigns mTag.
 */
public class NFCConfigActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {
    public static final String TAG = "NFCConfigActivity";
    /**
     * Request code shared by toNFC, which opens the system NFC settings, and onActivityResult,
     * which treats only this code as the return from that screen. It is static and not final, so a
     * change here affects every instance.
     */
    public static int REQUESTCODE = 1;
    public NavigationBar mNav;
    /**
     * Intent that foreground dispatch fires when a tag is seen. onCreate builds it with
     * FLAG_ACTIVITY_SINGLE_TOP, so the tag comes back to this running instance through onNewIntent
     * instead of starting a new activity.
     */
    public PendingIntent mPendingIntent;
    /**
     * Limit settings passed in the "nfcAlarmLimit" extra. initView reads the limit count from it
     * and, for each shown slot T0 to T5, the value, delay, alarm type and limit-type texts. After
     * that the views hold the state, and nothing else in the class reads this object.
     */
    public NFCAlarmLimit nfcAlarmLimit;
    public LinearLayout ll_logger_config_unit;
    public TextView tv_logger_config_unit;
    public LinearLayout ll_logger_led_flashing;
    public TextView tv_logger_led_flashing;
    public LinearLayout ll_logger_sampling_interval;
    public TextView tv_logger_sampling_interval;
    public LinearLayout ll_logger_config_startDelay;
    public TextView tv_logger_config_startDelay;
    public LinearLayout ll_logger_trip_information;
    public TextView tv_logger_trip_information;
    public LinearLayout ll_logger_config_dataType;
    public TextView tv_logger_config_dataType;
    public LinearLayout ll_logger_config_alarm_num;
    public TextView tv_logger_config_alarm_num;
    public LinearLayout ll_logger_config_alarm_mul;
    public LinearLayout ll_logger_config_temp_t5;
    public LinearLayout ll_logger_config_temp_t4;
    public LinearLayout ll_logger_config_temp_t3;
    public LinearLayout ll_logger_config_temp_t2;
    public LinearLayout ll_logger_config_temp_t1;
    public LinearLayout ll_logger_config_temp_t0;
    public TextView tv_temp_limit_type_t0;
    public TextView tv_temp_limit_type_t1;
    public TextView tv_temp_limit_type_t2;
    public TextView tv_temp_limit_type_t3;
    public TextView tv_temp_limit_type_t4;
    public TextView tv_temp_limit_type_t5;
    public TextView tv_temp_t0;
    public TextView tv_temp_t1;
    public TextView tv_temp_t2;
    public TextView tv_temp_t3;
    public TextView tv_temp_t4;
    public TextView tv_temp_t5;
    public TextView tv_temp_delay_t0;
    public TextView tv_temp_delay_t1;
    public TextView tv_temp_delay_t2;
    public TextView tv_temp_delay_t3;
    public TextView tv_temp_delay_t4;
    public TextView tv_temp_delay_t5;
    public TextView tv_temp_type_t0;
    public TextView tv_temp_type_t1;
    public TextView tv_temp_type_t2;
    public TextView tv_temp_type_t3;
    public TextView tv_temp_type_t4;
    public TextView tv_temp_type_t5;
    /**
     * Save button. It is disabled and hidden whenever a tag is known to be absent, and shown again
     * when onTagDiscoveryCompleted receives a tag.
     */
    public FloatingActionButton fb_save;
    /**
     * Decoded settings from the "loggerStopData" extra. They give the starting texts of the rows
     * and the protocol version. initView, prepareData and ContentView each parse that version with
     * Integer.parseInt, and a value of 21 or more enables the data type byte and the trip
     * information.
     */
    public LoggerStopData loggerStopData;
    /**
     * Looked up again on every onResume and null on a device without NFC. Every use of it checks
     * for null first.
     */
    public NfcAdapter mNfcAdapter;
    /**
     * mSetData is replaced by a copy of allConfigData[16..configEnd) before every write. Its
     * length must equal the block compared after the read-back.
     */
    public byte[] mSetData = new byte[60];
    /**
     * The end of the settings written from address 16: 76, or 78 for an RC-17N, whose time zone is
     * at 76-77 (NFCConfigActivityRC17N).
     */
    public int configEnd = 76;
    /**
     * The zone the save button sets the logger's clock in: UTC, or an RC-17N's own zone.
     */
    public String timeZone = "UTC +00:00";
    /**
     * Settings image indexed by tag address. onCreate replaces this default with the "configData"
     * extra, so bytes that no row edits keep the values that came with it. prepareData and the
     * save button overwrite only the addresses they encode.
     */
    public byte[] allConfigData = new byte[80];
    /**
     * Limit count as the text of the count row, "0" to "6". It starts from nfcAlarmLimit, and the
     * count watcher updates it only when the picked text differs. prepareData parses it to choose
     * how many slots to encode.
     */
    public String selectLimitNum;

    /**
     * initPickData replaces this with a fixed-size list over a string array, and it does the same
     * to limitAlarmTypeList and dataTypeList. None of the three can be added to afterwards.
     */
    public List<CharSequence> unitList = new ArrayList<>();
    /**
     * Two-digit hour texts "00" to "23" and, with minuteList, minute texts "00" to "59". Both feed
     * the alarm-delay pickers of the six slots.
     */
    public ArrayList<String> hourList = new ArrayList<>();
    public ArrayList<String> minuteList = new ArrayList<>();
    /**
     * Second texts "00", "10" and so on up to "50", built in initPickData.
     */
    public ArrayList<String> secondList = new ArrayList<>();
    /**
     * The position of each entry is the LED code that prepareData writes, except the fifth entry,
     * which is sent as 6. initView maps the codes 0, 1, 2, 3 and 6 back to the same strings.
     */
    public ArrayList<CharSequence> ledFlashList = new ArrayList<>();
    /**
     * Count choices "0" to "6", which allow up to six slots, T0 to T5.
     */
    public ArrayList<CharSequence> limitNumList = new ArrayList<>();
    /**
     * Two limit-type texts. prepareData turns the chosen text into a bit with
     * ConfigAlarmLimitTypeUtil.getIntAlarmName.
     */
    public ArrayList<CharSequence> limitTypeList = new ArrayList<>();
    /**
     * Whole-degree choices for the limit pickers. The list is final and the unit watcher rebuilds
     * it in place: -196 to 150 for ℃ and -321 to 302 otherwise.
     */
    public final ArrayList<String> limitTempData = new ArrayList<>();
    /**
     * Single digits "0" to "9" for the tenths of a limit value, picked next to the whole degrees.
     */
    public final ArrayList<String> limitData = new ArrayList<>();
    /**
     * Alarm-type texts for the per-slot type pickers. prepareData turns the chosen text into a bit
     * of byte 29 with ConfigAlarmLimitTypeUtil.getIntAlarmType.
     */
    public List<CharSequence> limitAlarmTypeList = new ArrayList<>();
    /**
     * Data type texts, offered only when the protocol version is 21 or more. NfcDataTypeUtil turns
     * the chosen text into byte 47.
     */
    public List<CharSequence> dataTypeList = new ArrayList<>();
    /**
     * Tag handle used by every tag command. It starts as NFCActivity.getTag() and
     * onTagDiscoveryCompleted replaces it, possibly with null. The protection check casts it to
     * WritableDevice and MyAsyncTask casts it to DeviceInfo.
     */
    public NfcTag mTag;
    /**
     * Handler codes 200 to 202 for the protection check and the password step. They stay apart
     * from the codes 0, 1 and 2 that ContentView sends through the same handler.
     */
    public static final int WRITABLE_TAG = 0xC8;
    public static final int WRITE_TAG_PROTECTED = 0xC9;
    public static final int SHOW_PASSWORD_SUCCESS = 0xCA;
    /**
     * Static, so one hook serves every instance and outlives it until it is replaced. While it is
     * set, processIntent hands each intent to it and skips tag discovery.
     */
    public static NfcIntentHook mNfcIntentHook;
    /**
     * Progress dialog shown by the save button. It is dismissed by the next handler message, the
     * protection check's error path or MyAsyncTask's failure cases.
     */
    public ProgressDialog waitDialog;
    /**
     * The latest write thread started by myHandler; onPause joins it.
     */
    public Thread mThread;
    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's looper. Worker threads post their results here so the toasts and
     * dialog changes happen on the UI thread.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message dismisses the wait dialog first. That includes 200 and 202, so the
            // dialog is gone before the write thread even starts.
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            switch (msg.what) {
                // Codes 0, 1 and 2 come from ContentView. They mean failure at any step, a fully
                // verified write, and a tag whose byte 36 is 7 or more.
                case 0:
                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(mContext, R.string.toast_nfc_started_unsupport_config, Toast.LENGTH_SHORT).show();
                    break;
                // An unprotected tag (200) and an accepted password (202) lead to the same write.
                case WRITABLE_TAG:
                case SHOW_PASSWORD_SUCCESS:
                    // The copy of addresses 16 up to configEnd (60 bytes, 62 for an RC-17N) is taken
                    // at write time. It therefore includes everything prepareData filled in and the
                    // time the save button stamped. allConfigData must hold at least configEnd bytes.
                    mSetData = Arrays.copyOfRange(allConfigData, 16, configEnd);
                    // Each save starts a new thread. mThread keeps only the newest one, for
                    // onPause to join.
                    mThread = new Thread(new ContentView());
                    mThread.start();
                    break;
                case WRITE_TAG_PROTECTED:
                    // A tag whose area 1 needs a password first goes through MyAsyncTask, which
                    // answers with 202 on success.
                    MyAsyncTask myAsyncTask = new MyAsyncTask();
                    myAsyncTask.execute();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 初始化选择列表
     */
    private void initPickData() {
        // These three lists come from string arrays, so the resources define their order. The text
        // matching in prepareData and the Config utilities depends on the same strings.
        unitList = Arrays.asList(getResources().getTextArray(R.array.logger_config_temperature_unit));
        limitAlarmTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_limit_alarm_type));
        dataTypeList = Arrays.asList(getResources().getTextArray(R.array.nfc_data_type));
        //小时
        for (int i = 0; i < 24; i++) {
            // Zero-padded two-digit hours: i = 7 gives "07" and i = 12 gives "12".
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add("" + i);
            }
        }
        //分钟
        for (int i = 0; i < 60; i++) {
            // Minutes are padded the same way, giving "00" to "59".
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add("" + i);
            }
        }
        //秒
        for (int i = 0; i < 6; i++) {
            // Six entries: i = 0 gives "00", and i = 1 to 5 give "10" to "50" in steps of ten.
            if (i == 0) {
                secondList.add("0" + i);
            } else {
                secondList.add("" + (i * 10));
            }
        }
        //LED闪烁间隔
        ledFlashList.add(getString(R.string.nfc_led_flash_no));
        // The order matters: prepareData uses each entry's position as its LED code.
        ledFlashList.add(getString(R.string.nfc_led_flash_10));
        ledFlashList.add(getString(R.string.nfc_led_flash_20));
        ledFlashList.add(getString(R.string.nfc_led_flash_30));
        ledFlashList.add(getString(R.string.nfc_led_flash_60));
        //超限报警数量
        for (int i = 0; i <= 6; i++) {
            // The loop is inclusive, giving seven entries, "0" to "6".
            limitNumList.add("" + i);
        }
        //超限类型
        limitTypeList.add(getString(R.string.nfc_limit_up));
        limitTypeList.add(getString(R.string.nfc_limit_low));
        //超限值
        for (int i = -196; i <= 150; i++) {
            // The list starts with the ℃ range. Setting the unit text in initView runs the unit
            // watcher, which rebuilds it for the logger's actual unit.
            limitTempData.add("" + i);
        }
        //超限值,小数点后取一位
        for (int i = 0; i < 10; i++) {
            // Ten digits, so a limit is picked with one decimal place.
            limitData.add("" + i);
        }
    }

    /**
     * Builds every row and its picker. Order matters in three places. initPickData must fill the
     * lists first. The unit watcher is added before the unit is set a second time, so the range
     * and symbols follow the stored unit. The count watcher is added after the count is set, so it
     * first runs on a user pick.
     */
    private void initView() {
        //初始化NavBar
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.dialog_logger_title_config));
        mNav.setBtnLeft(R.drawable.ic_home_as_up_white);
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNav.setBtnRight(-1);
        initPickData();
        ll_logger_config_unit = this.findViewById(R.id.ll_logger_config_unit);
        tv_logger_config_unit = this.findViewById(R.id.tv_logger_config_unit);
        // Set here before the unit watcher exists, so nothing else reacts. The second setText,
        // after the watcher is added, is the one that rebuilds the limit range.
        tv_logger_config_unit.setText(loggerStopData.getUnit());
        ll_logger_config_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker receives the text view itself. Any change to its text runs the unit
                // watcher added below.
                PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_logger_config_unit, unitList);
            }
        });
        ll_logger_led_flashing = this.findViewById(R.id.ll_logger_led_flashing);
        tv_logger_led_flashing = this.findViewById(R.id.tv_logger_led_flashing);
        // Codes 0, 1, 2, 3 and 6 map to the five LED texts. Any other code leaves the layout's
        // text in place, and prepareData encodes that as 0 unless it equals one of the five texts.
        switch (loggerStopData.getLedFlashing()) {
            case 0:
                tv_logger_led_flashing.setText(R.string.nfc_led_flash_no);
                break;
            case 1:
                tv_logger_led_flashing.setText(R.string.nfc_led_flash_10);
                break;
            case 2:
                tv_logger_led_flashing.setText(R.string.nfc_led_flash_20);
                break;
            case 3:
                tv_logger_led_flashing.setText(R.string.nfc_led_flash_30);
                break;
            case 6:
                tv_logger_led_flashing.setText(R.string.nfc_led_flash_60);
                break;
        }
        ll_logger_led_flashing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_logger_led_flashing, ledFlashList);
            }
        });
        ll_logger_sampling_interval = this.findViewById(R.id.ll_logger_sampling_interval);
        tv_logger_sampling_interval = this.findViewById(R.id.tv_logger_sampling_interval);
        tv_logger_sampling_interval.setText(loggerStopData.getSamplingInterval());
        ll_logger_sampling_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses the shown interval back into numbers for the picker. The two characters
                // before the hour label are the hours and the two before the minute label are the
                // minutes. For a text made of "05", the hour label, "30" and the minute label,
                // curHour is 5 and curMinute is 30.
                String curDisplay = tv_logger_sampling_interval.getText().toString();
                // Needs two characters in front of each label. With fewer, or a missing label
                // (indexOf gives -1), substring throws; non-digits make parseInt throw.
                String intervalHour = curDisplay.substring(curDisplay.indexOf(getString(R.string.logger_hour)) - 2,
                        curDisplay.indexOf(getString(R.string.logger_hour)));
                // A leading "0" is dropped, so "05" becomes "5", while "30" stays whole.
                intervalHour = intervalHour.substring(0, 1).equals("0") ? intervalHour.substring(1, 2) : intervalHour.substring(0, 2);
                int curHour = Integer.parseInt(intervalHour);
                String intervalMinute = curDisplay.substring(curDisplay.indexOf(getString(R.string.logger_minute)) - 2,
                        curDisplay.indexOf(getString(R.string.logger_minute)));
                intervalMinute = intervalMinute.substring(0, 1).equals("0") ? intervalMinute.substring(1, 2) : intervalMinute.substring(0, 2);
                int curMinute = Integer.parseInt(intervalMinute);
                // The picked text replaces the row text unchanged. The next click parses it with
                // the same rule, and prepareData reads it through
                // ConfigIntervalUtil.getIntIntervalNFC.
                PickerUtils.onTimePicker(NFCConfigActivity.this, curHour, curMinute, getString(R.string.logger_hour), getString(R.string.logger_minute), new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String picker) {
                        tv_logger_sampling_interval.setText(picker);
                    }
                });
            }
        });
        ll_logger_config_startDelay = this.findViewById(R.id.ll_logger_config_startDelay);
        tv_logger_config_startDelay = this.findViewById(R.id.tv_logger_config_startDelay);
        tv_logger_config_startDelay.setText(loggerStopData.getStartDelay());
        ll_logger_config_startDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same parsing as the sampling interval, on the start-delay text. prepareData
                // later reads this text with ConfigStartDelayUtil.getIntStartDelayNFC.
                String curDisplay = tv_logger_config_startDelay.getText().toString();
                String startDelayhour = curDisplay.substring(curDisplay.indexOf(getString(R.string.logger_hour)) - 2,
                        curDisplay.indexOf(getString(R.string.logger_hour)));
                startDelayhour = startDelayhour.substring(0, 1).equals("0") ? startDelayhour.substring(1, 2) : startDelayhour.substring(0, 2);
                int curHour = Integer.parseInt(startDelayhour);
                String startDelayMinute = curDisplay.substring(curDisplay.indexOf(getString(R.string.logger_minute)) - 2,
                        curDisplay.indexOf(getString(R.string.logger_minute)));
                startDelayMinute = startDelayMinute.substring(0, 1).equals("0") ? startDelayMinute.substring(1, 2) : startDelayMinute.substring(0, 2);
                int curMinute = Integer.parseInt(startDelayMinute);
                PickerUtils.onTimePicker(NFCConfigActivity.this, curHour, curMinute, getString(R.string.logger_hour), getString(R.string.logger_minute), new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String picker) {
                        tv_logger_config_startDelay.setText(picker);
                    }
                });
            }
        });
        ll_logger_trip_information = this.findViewById(R.id.ll_logger_trip_information);
        tv_logger_trip_information = this.findViewById(R.id.tv_logger_trip_information);
        ll_logger_trip_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current trip text serves as both the hint and the prefilled input of the
                // dialog.
                String curDisplay = tv_logger_trip_information.getText().toString();
                String content = getString(R.string.nfc_dialog_trip_information_content);
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                builder.title(R.string.nfc_dialog_trip_information_title);//标题
                builder.content(content);
                // 1 is TYPE_CLASS_TEXT, plain text input.
                builder.inputType(1);
                builder.input(curDisplay, curDisplay, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The input is trimmed, then rejected with a toast if it contains emoji or
                        // if SetConfigActivityNew.getTextLength gives more than 64. ContentView
                        // pads an accepted text to that same 64 with spaces.
                        String inputStr = input.toString().trim();
                        if (!ContainsEmojiEditText.containsEmoji(inputStr)) {
                            if (SetConfigActivityNew.getTextLength(inputStr) <= 64) {
                                // Only accepted text reaches the row and closes the dialog.
                                // Rejected input leaves the dialog open for editing.
                                tv_logger_trip_information.setText(inputStr);
                                dialog.dismiss();
                            } else {
                                Toast.makeText(mContext, R.string.toast_logger_name_too_long, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.positiveText(R.string.done);//确定
                builder.negativeText(R.string.cancle);//取消
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.cancel();
                    }
                });
                // With autoDismiss off, the buttons do not close the dialog by themselves. The
                // input callback decides when to dismiss, and the negative button cancels
                // explicitly.
                builder.autoDismiss(false);
                builder.show();
            }
        });
        ll_logger_config_dataType = this.findViewById(R.id.ll_logger_config_dataType);
        tv_logger_config_dataType = this.findViewById(R.id.tv_logger_config_dataType);
        ll_logger_config_dataType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_logger_config_dataType, dataTypeList);
            }
        });
        // Below protocol 21 the data type and trip rows are hidden and never filled. prepareData
        // then leaves byte 47 alone and ContentView skips the trip write. The same version test
        // appears in all three places.
        if (Integer.parseInt(loggerStopData.getProtocolVersion()) < 21) {
            ll_logger_config_dataType.setVisibility(View.GONE);
            ll_logger_trip_information.setVisibility(View.GONE);
        } else {
            tv_logger_config_dataType.setText(loggerStopData.getDataType());
            tv_logger_trip_information.setText(loggerStopData.getTripInformation());
        }

        // Slot T0. Each slot has four controls: a limit type, the limit value with the current
        // unit, an alarm delay in hours and minutes, and an alarm type. This row shows when the
        // count is 1 or more.
        ll_logger_config_temp_t0 = this.findViewById(R.id.ll_logger_config_temp_t0);
        tv_temp_limit_type_t0 = this.findViewById(R.id.tv_temp_limit_type_t0);
        tv_temp_limit_type_t0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limit-type choice; prepareData makes it this slot's bit in byte 28.
                PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_limit_type_t0, limitTypeList);
            }
        });
        tv_temp_t0 = this.findViewById(R.id.tv_temp_t0);
        tv_temp_t0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                // The unit is read at click time, so the picker gets the current unit. The integer
                // choices come from limitTempData, which the unit watcher has already switched to
                // the matching range.
                PickerUtils.onDoublePicker(NFCConfigActivity.this, tv_temp_t0, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_t0 = this.findViewById(R.id.tv_temp_delay_t0);
        tv_temp_delay_t0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delay picker over the hour and minute lists. prepareData reads the result with
                // ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC.
                PickerUtils.onDoublePickerNFC(NFCConfigActivity.this, tv_temp_delay_t0, hourList, minuteList, getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t0 = this.findViewById(R.id.tv_temp_type_t0);
        tv_temp_type_t0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alarm-type choice; prepareData makes it this slot's bit in byte 29.
                PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_type_t0, limitAlarmTypeList);
            }
        });

        // Slot T1, wired like T0. It shows when the count is 2 or more, and its value must be
        // above T0's.
        ll_logger_config_temp_t1 = this.findViewById(R.id.ll_logger_config_temp_t1);
        tv_temp_limit_type_t1 = this.findViewById(R.id.tv_temp_limit_type_t1);
        tv_temp_limit_type_t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_limit_type_t1, limitTypeList);
            }
        });
        tv_temp_t1 = this.findViewById(R.id.tv_temp_t1);
        tv_temp_t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivity.this, tv_temp_t1, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_t1 = this.findViewById(R.id.tv_temp_delay_t1);
        tv_temp_delay_t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePickerNFC(NFCConfigActivity.this, tv_temp_delay_t1, hourList, minuteList, getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t1 = this.findViewById(R.id.tv_temp_type_t1);
        tv_temp_type_t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_type_t1, limitAlarmTypeList);
            }
        });

        // Slot T2, wired like T0. It shows for a count of 3 or more, and its limit must be above
        // T1's.
        ll_logger_config_temp_t2 = this.findViewById(R.id.ll_logger_config_temp_t2);
        tv_temp_limit_type_t2 = this.findViewById(R.id.tv_temp_limit_type_t2);
        tv_temp_limit_type_t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_limit_type_t2, limitTypeList);
            }
        });
        tv_temp_t2 = this.findViewById(R.id.tv_temp_t2);
        tv_temp_t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivity.this, tv_temp_t2, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_t2 = this.findViewById(R.id.tv_temp_delay_t2);
        tv_temp_delay_t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePickerNFC(NFCConfigActivity.this, tv_temp_delay_t2, hourList, minuteList, getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t2 = this.findViewById(R.id.tv_temp_type_t2);
        tv_temp_type_t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_type_t2, limitAlarmTypeList);
            }
        });

        // Slot T3, wired like T0. It shows for a count of 4 or more, and its limit must be above
        // T2's.
        ll_logger_config_temp_t3 = this.findViewById(R.id.ll_logger_config_temp_t3);
        tv_temp_limit_type_t3 = this.findViewById(R.id.tv_temp_limit_type_t3);
        tv_temp_limit_type_t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_limit_type_t3, limitTypeList);
            }
        });
        tv_temp_t3 = this.findViewById(R.id.tv_temp_t3);
        tv_temp_t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivity.this, tv_temp_t3, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_t3 = this.findViewById(R.id.tv_temp_delay_t3);
        tv_temp_delay_t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePickerNFC(NFCConfigActivity.this, tv_temp_delay_t3, hourList, minuteList, getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t3 = this.findViewById(R.id.tv_temp_type_t3);
        tv_temp_type_t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_type_t3, limitAlarmTypeList);
            }
        });

        // Slot T4, wired like T0. It shows for a count of 5 or more, and its limit must be above
        // T3's.
        ll_logger_config_temp_t4 = this.findViewById(R.id.ll_logger_config_temp_t4);
        tv_temp_limit_type_t4 = this.findViewById(R.id.tv_temp_limit_type_t4);
        tv_temp_limit_type_t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_limit_type_t4, limitTypeList);
            }
        });
        tv_temp_t4 = this.findViewById(R.id.tv_temp_t4);
        tv_temp_t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivity.this, tv_temp_t4, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_t4 = this.findViewById(R.id.tv_temp_delay_t4);
        tv_temp_delay_t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePickerNFC(NFCConfigActivity.this, tv_temp_delay_t4, hourList, minuteList, getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t4 = this.findViewById(R.id.tv_temp_type_t4);
        tv_temp_type_t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_type_t4, limitAlarmTypeList);
            }
        });

        // Slot T5, wired like T0. It shows only for a count of 6, the one case in which
        // prepareData writes no filler slot.
        ll_logger_config_temp_t5 = this.findViewById(R.id.ll_logger_config_temp_t5);
        tv_temp_limit_type_t5 = this.findViewById(R.id.tv_temp_limit_type_t5);
        tv_temp_limit_type_t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_limit_type_t5, limitTypeList);
            }
        });
        tv_temp_t5 = this.findViewById(R.id.tv_temp_t5);
        tv_temp_t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivity.this, tv_temp_t5, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_t5 = this.findViewById(R.id.tv_temp_delay_t5);
        tv_temp_delay_t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePickerNFC(NFCConfigActivity.this, tv_temp_delay_t5, hourList, minuteList, getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t5 = this.findViewById(R.id.tv_temp_type_t5);
        tv_temp_type_t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_type_t5, limitAlarmTypeList);
            }
        });
        // Keeps the six limit texts and the value range in step with the unit row. The number is
        // not converted; only the unit symbol is swapped.
        tv_logger_config_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String unit = s.toString();
                String tmp;
                // A text that already holds the new unit is left as it is. Otherwise a ℃ is
                // replaced by the unit, and failing that a ℉. For example, when the unit changes
                // to ℉, "-20.5℃" becomes "-20.5℉", and a text with neither symbol comes back
                // unchanged.
                tmp = tv_temp_t0.getText().toString();
                if (!tmp.contains(unit)) {
                    if (tmp.contains("℃")) {
                        tmp = tmp.replace("℃", unit);
                    } else {
                        tmp = tmp.replace("℉", unit);
                    }
                }
                tv_temp_t0.setText(tmp);
                tmp = tv_temp_t1.getText().toString();
                if (!tmp.contains(unit)) {
                    if (tmp.contains("℃")) {
                        tmp = tmp.replace("℃", unit);
                    } else {
                        tmp = tmp.replace("℉", unit);
                    }
                }
                tv_temp_t1.setText(tmp);
                tmp = tv_temp_t2.getText().toString();
                if (!tmp.contains(unit)) {
                    if (tmp.contains("℃")) {
                        tmp = tmp.replace("℃", unit);
                    } else {
                        tmp = tmp.replace("℉", unit);
                    }
                }
                tv_temp_t2.setText(tmp);
                tmp = tv_temp_t3.getText().toString();
                if (!tmp.contains(unit)) {
                    if (tmp.contains("℃")) {
                        tmp = tmp.replace("℃", unit);
                    } else {
                        tmp = tmp.replace("℉", unit);
                    }
                }
                tv_temp_t3.setText(tmp);
                tmp = tv_temp_t4.getText().toString();
                if (!tmp.contains(unit)) {
                    if (tmp.contains("℃")) {
                        tmp = tmp.replace("℃", unit);
                    } else {
                        tmp = tmp.replace("℉", unit);
                    }
                }
                tv_temp_t4.setText(tmp);
                tmp = tv_temp_t5.getText().toString();
                if (!tmp.contains(unit)) {
                    if (tmp.contains("℃")) {
                        tmp = tmp.replace("℃", unit);
                    } else {
                        tmp = tmp.replace("℉", unit);
                    }
                }
                tv_temp_t5.setText(tmp);
                // Any unit other than "℃" gets the ℉ range. That gives 347 choices from -196 to
                // 150 for ℃, and 624 choices from -321 to 302 otherwise.
                if (unit.equals("℃")) {
                    limitTempData.clear();
                    for (int i = -196; i <= 150; i++) {
                        limitTempData.add("" + i);
                    }
                } else {
                    limitTempData.clear();
                    for (int i = -321; i <= 302; i++) {
                        limitTempData.add("" + i);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Setting the unit again now runs the watcher above, so the limit range matches the
        // logger's unit before any picker opens. The limit texts it touches are filled only later,
        // from nfcAlarmLimit.
        tv_logger_config_unit.setText(loggerStopData.getUnit());


        ll_logger_config_alarm_num = this.findViewById(R.id.ll_logger_config_alarm_num);
        tv_logger_config_alarm_num = this.findViewById(R.id.tv_logger_config_alarm_num);
        // The count is copied into selectLimitNum before its watcher exists, so this initial
        // setText changes no rows.
        int num = nfcAlarmLimit.getLimitNum();
        tv_logger_config_alarm_num.setText("" + num);
        selectLimitNum = "" + num;
        // Added after the initial setText, so it reacts only to later picks.
        tv_logger_config_alarm_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The comparison with selectLimitNum skips a pick of the same count, which would
                // otherwise hide and reshow the rows.
                String num = s.toString();
                if (!num.equals(selectLimitNum)) {
                    selectLimitNum = num;
                    // ll_logger_config_alarm_mul is looked up further down in initView. This
                    // watcher only runs on a pick after initView returns, so the field is set by
                    // then.
                    ll_logger_config_alarm_mul.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_t5.setVisibility(View.GONE);
                    ll_logger_config_temp_t4.setVisibility(View.GONE);
                    ll_logger_config_temp_t3.setVisibility(View.GONE);
                    ll_logger_config_temp_t2.setVisibility(View.GONE);
                    ll_logger_config_temp_t1.setVisibility(View.GONE);
                    ll_logger_config_temp_t0.setVisibility(View.GONE);
                    // Cases fall through without a break until case 1. A count of 3 enters at case
                    // 3 and shows T2, T1 and T0, while a count of 0 hides the whole limit block.
                    switch (Integer.parseInt(selectLimitNum)) {
                        case 6:
                            ll_logger_config_temp_t5.setVisibility(View.VISIBLE);
                        case 5:
                            ll_logger_config_temp_t4.setVisibility(View.VISIBLE);
                        case 4:
                            ll_logger_config_temp_t3.setVisibility(View.VISIBLE);
                        case 3:
                            ll_logger_config_temp_t2.setVisibility(View.VISIBLE);
                        case 2:
                            ll_logger_config_temp_t1.setVisibility(View.VISIBLE);
                        case 1:
                            ll_logger_config_temp_t0.setVisibility(View.VISIBLE);
                            break;
                        case 0:
                            ll_logger_config_alarm_mul.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        });


        ll_logger_config_alarm_mul = this.findViewById(R.id.ll_logger_config_alarm_mul);
        // Initial state: the same row visibility as the watcher, plus the stored texts for each
        // shown slot.
        if (num > 0) {
            ll_logger_config_alarm_mul.setVisibility(View.VISIBLE);
            ll_logger_config_temp_t5.setVisibility(View.GONE);
            ll_logger_config_temp_t4.setVisibility(View.GONE);
            ll_logger_config_temp_t3.setVisibility(View.GONE);
            ll_logger_config_temp_t2.setVisibility(View.GONE);
            ll_logger_config_temp_t1.setVisibility(View.GONE);
            ll_logger_config_temp_t0.setVisibility(View.GONE);
            // Falls through like the watcher. A count of 6 enters at case 6 and fills all six
            // slots, while a count of 2 fills only T1 and T0. A count above 6 matches no case and
            // leaves every row hidden.
            switch (num) {
                case 6:
                    ll_logger_config_temp_t5.setVisibility(View.VISIBLE);
                    tv_temp_t5.setText(nfcAlarmLimit.getT5TempLimit());
                    tv_temp_delay_t5.setText(nfcAlarmLimit.getT5TempLimitDelay());
                    tv_temp_type_t5.setText(nfcAlarmLimit.getT5TempLimitType());
                    tv_temp_limit_type_t5.setText(nfcAlarmLimit.getT5TempLimitName());
                case 5:
                    ll_logger_config_temp_t4.setVisibility(View.VISIBLE);
                    tv_temp_t4.setText(nfcAlarmLimit.getT4TempLimit());
                    tv_temp_delay_t4.setText(nfcAlarmLimit.getT4TempLimitDelay());
                    tv_temp_type_t4.setText(nfcAlarmLimit.getT4TempLimitType());
                    tv_temp_limit_type_t4.setText(nfcAlarmLimit.getT4TempLimitName());
                case 4:
                    ll_logger_config_temp_t3.setVisibility(View.VISIBLE);
                    tv_temp_t3.setText(nfcAlarmLimit.getT3TempLimit());
                    tv_temp_delay_t3.setText(nfcAlarmLimit.getT3TempLimitDelay());
                    tv_temp_type_t3.setText(nfcAlarmLimit.getT3TempLimitType());
                    tv_temp_limit_type_t3.setText(nfcAlarmLimit.getT3TempLimitName());
                case 3:
                    ll_logger_config_temp_t2.setVisibility(View.VISIBLE);
                    tv_temp_t2.setText(nfcAlarmLimit.getT2TempLimit());
                    tv_temp_delay_t2.setText(nfcAlarmLimit.getT2TempLimitDelay());
                    tv_temp_type_t2.setText(nfcAlarmLimit.getT2TempLimitType());
                    tv_temp_limit_type_t2.setText(nfcAlarmLimit.getT2TempLimitName());
                case 2:
                    ll_logger_config_temp_t1.setVisibility(View.VISIBLE);
                    tv_temp_t1.setText(nfcAlarmLimit.getT1TempLimit());
                    tv_temp_delay_t1.setText(nfcAlarmLimit.getT1TempLimitDelay());
                    tv_temp_type_t1.setText(nfcAlarmLimit.getT1TempLimitType());
                    tv_temp_limit_type_t1.setText(nfcAlarmLimit.getT1TempLimitName());
                case 1:
                    ll_logger_config_temp_t0.setVisibility(View.VISIBLE);
                    tv_temp_t0.setText(nfcAlarmLimit.getT0TempLimit());
                    tv_temp_delay_t0.setText(nfcAlarmLimit.getT0TempLimitDelay());
                    tv_temp_type_t0.setText(nfcAlarmLimit.getT0TempLimitType());
                    tv_temp_limit_type_t0.setText(nfcAlarmLimit.getT0TempLimitName());
                    break;
            }
        } else {
            ll_logger_config_alarm_mul.setVisibility(View.GONE);
        }

        ll_logger_config_alarm_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_logger_config_alarm_num, limitNumList);
            }
        });
        // Save runs in this order: encode and check, stamp the clock, check the tag, then start
        // the protection check.
        fb_save = this.findViewById(R.id.fb_save);
        fb_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // prepareData shows its own toast and returns false on a missing or out-of-order
                // limit; nothing is stamped or written then. It runs before the tag check, so
                // allConfigData is updated even when no tag is present.
                if (prepareData()) {
                    // The clock is stamped into the image at save time, in timeZone. Bytes 0, 1
                    // and 3 to 6 of the returned array go to addresses 39, 40 and 42 to 45.
                    // widTime[2] is not used, so address 41 keeps its previous value.
                    byte[] widTime = ConfigDateUtil.setTime(timeZone);
                    allConfigData[39] = widTime[0];
                    allConfigData[40] = widTime[1];
                    allConfigData[42] = widTime[3];
                    allConfigData[43] = widTime[4];
                    allConfigData[44] = widTime[5];
                    allConfigData[45] = widTime[6];
                    // With no tag known, the button is disabled and hidden until
                    // onTagDiscoveryCompleted reports a tag.
                    if (mTag == null) {
                        fb_save.setEnabled(false);
                        fb_save.setVisibility(View.INVISIBLE);
                        Toast.makeText(mContext, R.string.tag_not_in_the_field, Toast.LENGTH_SHORT).show();
                    } else {
                        waitDialog.setMessage(getString(R.string.dialog_is_setting));
                        waitDialog.show();
                        fb_save.setEnabled(true);
                        fb_save.setVisibility(View.VISIBLE);
                        // Starts the chain: the protection check runs on a worker and sends 200 or
                        // 201 to myHandler, and either path leads to the write.
                        isWriteProtection();
                    }
                }
            }
        });
    }

    /**
     * 判断tag是否处于写保护，并提示
     */
    private void isWriteProtection() {
        // The mode query is a tag command, so it runs off the main thread and reports only through
        // myHandler.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                WritableDevice writableDevice = (WritableDevice) mTag;
                try {
                    // Area 1 is the same area that MyAsyncTask presents the password for. Only
                    // READABLE_AND_WRITE_PROTECTED_BY_PWD sends 201; every other mode sends 200
                    // and goes straight to the write.
                    if (writableDevice.getChannelMode(1) == Chip.ChannelMode.READABLE_AND_WRITE_PROTECTED_BY_PWD) {
                        myHandler.sendEmptyMessage(WRITE_TAG_PROTECTED);
                    } else {
                        myHandler.sendEmptyMessage(WRITABLE_TAG);
                    }
                } catch (final DeviceException de) {
                    // A tag that has left the field gets its own message. Other errors print the
                    // trace and show a generic read error. No handler message is sent in either
                    // case, so no write starts.
                    switch (de.getError()) {
                        case TAG_NOT_IN_THE_FIELD:
                            showToast(R.string.tag_not_in_the_field);
                            break;
                        default:
                            de.printStackTrace();
                            showToast(R.string.error_while_reading_the_tag);
                            break;
                    }
                    // The wait dialog belongs to the main thread, so it is dismissed through
                    // myHandler.post rather than from this worker.
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (waitDialog != null && waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

        t.start();
    }

    /**
     * 写入数据前准备数据
     */
    public boolean prepareData() {
        //初始延时时间
        String strStartDelay = tv_logger_config_startDelay.getText().toString();
        // Reads every row's text back into allConfigData, with two bytes per 16-bit value. The
        // start delay goes at 16-17 and the sampling interval at 18-19. These, the data type, unit
        // and LED bytes are written before any limit is checked, so a false return still leaves
        // them updated.
        byte[] widStartDelay = ConfigStartDelayUtil.getByteStartDelay(ConfigStartDelayUtil.getIntStartDelayNFC(mContext, strStartDelay));
        allConfigData[16] = widStartDelay[0];
        allConfigData[17] = widStartDelay[1];
        //采样间隔时间
        String strInterval = tv_logger_sampling_interval.getText().toString();
        byte[] widInterval = ConfigIntervalUtil.getByteInterval(ConfigIntervalUtil.getIntIntervalNFC(mContext, strInterval));
        allConfigData[18] = widInterval[0];
        allConfigData[19] = widInterval[1];

        // Byte 47 is written only for protocol 21 and up; below that it keeps the value from the
        // configData extra.
        if (Integer.parseInt(loggerStopData.getProtocolVersion()) >= 21) {
            //数据格式
            String strDataType = tv_logger_config_dataType.getText().toString();
            int intDataType = NfcDataTypeUtil.getIntDataType(mContext, strDataType);
            allConfigData[47] = (byte) intDataType;
        }
        // 单位
        String strUnit = tv_logger_config_unit.getText().toString();
        int intUnit = ConfigUnitUtil.getIntUnit(strUnit);
        // The unit code goes to 35 through ConfigUnitUtil.getIntUnit. Byte 36 is set to 0x05 on
        // every save. ContentView reads the tag's own byte 36 first and, when it is 7 or more,
        // sends code 2 without writing.
        allConfigData[35] = (byte) intUnit;
        allConfigData[36] = 0x05;
        //LED闪烁间隔
        String strLedFlash = tv_logger_led_flashing.getText().toString();
        int intLedFlash = 0;
        // The LED text is matched against ledFlashList by position, and a text with no match
        // leaves the code at 0.
        for (int i = 0; i < ledFlashList.size(); i++) {
            if (strLedFlash.equals(ledFlashList.get(i))) {
                intLedFlash = i;
                break;
            }
        }
        // Position 4 is sent as 6, so the codes written are 0, 1, 2, 3 or 6, the same set initView
        // decodes.
        if (intLedFlash == 4) {
            intLedFlash = 6;
        }
        allConfigData[31] = (byte) intLedFlash;
        //超限个数
        if (selectLimitNum.equals("0")) {
            allConfigData[28] = 0;//limitAlarmName
            allConfigData[29] = 0;//limitAlarmType
            // The filler for unused slots is ConfigAlarmLimitUtil.getByteAlarmLimit(400), and
            // unused delays are 0.
            byte[] widThisLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
            allConfigData[58] = widThisLimit[0];
            allConfigData[59] = widThisLimit[1];
            allConfigData[74] = 0;
            allConfigData[75] = 0;
            allConfigData[56] = widThisLimit[0];
            allConfigData[57] = widThisLimit[1];
            allConfigData[72] = 0;
            allConfigData[73] = 0;
            allConfigData[54] = widThisLimit[0];
            allConfigData[55] = widThisLimit[1];
            allConfigData[70] = 0;
            allConfigData[71] = 0;
            allConfigData[52] = widThisLimit[0];
            allConfigData[53] = widThisLimit[1];
            allConfigData[68] = 0;
            allConfigData[69] = 0;
            allConfigData[50] = widThisLimit[0];
            allConfigData[51] = widThisLimit[1];
            allConfigData[66] = 0;
            allConfigData[67] = 0;
            allConfigData[48] = widThisLimit[0];
            allConfigData[49] = widThisLimit[1];
            allConfigData[64] = 0;
            allConfigData[65] = 0;
            return true;
        } else {
            //开始设置超限
            switch (Integer.parseInt(selectLimitNum)) {
                // Each case reads its slots from the highest down to T0. On the way it checks that
                // each lower limit is strictly below the one above it, and it stops at the first
                // problem with a toast. No limit byte changes until every check passes. With one
                // slot there is no order check, and T1 to T5 get the filler.
                case 1:
                    byte limitAlarmName;
                    byte limitAlarmType;
                    byte[] widLimit;
                    byte[] widLimitDelay;
                    String strNow = tv_temp_t0.getText().toString();
                    // A value containing "--" counts as unset.
                    if (strNow.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String strTempType0 = tv_temp_limit_type_t0.getText().toString();
                    int intAlarmName0 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, strTempType0);
                    limitAlarmName = BinaryUtil.toByte(intAlarmName0);
                    String strTempType = tv_temp_type_t0.getText().toString();
                    int intAlarmType0 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, strTempType);
                    limitAlarmType = BinaryUtil.toByte(intAlarmType0);
                    // The limit text is converted together with the current unit text, so a ℉
                    // value reaches ConfigAlarmLimitUtil with its unit.
                    double doubleLimit0 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strNow, strUnit);
                    widLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimit0);
                    String strAlarmDelay = tv_temp_delay_t0.getText().toString();
                    widLimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, strAlarmDelay));
                    allConfigData[28] = limitAlarmName;
                    allConfigData[29] = limitAlarmType;
                    // widThisLimit is declared in this case but scoped to the whole switch, so
                    // cases 2 to 5 assign it again without declaring it.
                    byte[] widThisLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
                    allConfigData[58] = widThisLimit[0];
                    allConfigData[59] = widThisLimit[1];
                    allConfigData[74] = 0;
                    allConfigData[75] = 0;
                    allConfigData[56] = widThisLimit[0];
                    allConfigData[57] = widThisLimit[1];
                    allConfigData[72] = 0;
                    allConfigData[73] = 0;
                    allConfigData[54] = widThisLimit[0];
                    allConfigData[55] = widThisLimit[1];
                    allConfigData[70] = 0;
                    allConfigData[71] = 0;
                    allConfigData[52] = widThisLimit[0];
                    allConfigData[53] = widThisLimit[1];
                    allConfigData[68] = 0;
                    allConfigData[69] = 0;
                    allConfigData[50] = widThisLimit[0];
                    allConfigData[51] = widThisLimit[1];
                    allConfigData[66] = 0;
                    allConfigData[67] = 0;
                    allConfigData[48] = widLimit[0];
                    allConfigData[49] = widLimit[1];
                    allConfigData[64] = widLimitDelay[0];
                    allConfigData[65] = widLimitDelay[1];
                    break;
                // Two slots. For example, T0 at 10.0 and T1 at 10.0 fails the check because 10.0
                // >= 10.0, while T0 at 9.9 passes.
                case 2:
                    String strNow_1 = tv_temp_t1.getText().toString();
                    if (strNow_1.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T1！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String strTempType1 = tv_temp_limit_type_t1.getText().toString();
                    int intAlarmName1 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, strTempType1);
                    int intAlarmType1 = 0;
                    String strTempDelay1 = tv_temp_type_t1.getText().toString();
                    intAlarmType1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, strTempDelay1);
                    double doubleLimit1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strNow_1, strUnit);
                    byte[] widLimit_1 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimit1);
                    String strAlarmDelay_1 = tv_temp_delay_t1.getText().toString();
                    byte[] widLimitDelay_1 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, strAlarmDelay_1));

                    String strNow_0 = tv_temp_t0.getText().toString();
                    if (strNow_0.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String strTempType0_0 = tv_temp_limit_type_t0.getText().toString();
                    int intAlarmName0_0 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, strTempType0_0);
                    int intAlarmType0_0 = 0;
                    String strTempDelay0_0 = tv_temp_type_t0.getText().toString();
                    intAlarmType0_0 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, strTempDelay0_0);
                    double doubleLimit0_0 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strNow_0, strUnit);
                    if (doubleLimit0_0 >= doubleLimit1) {
                        Toast.makeText(mContext, "T0" + getString(R.string.nfc_limit_must_smaller) + "T1！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] widLimit_0 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimit0_0);
                    String strAlarmDelay0_0 = tv_temp_delay_t0.getText().toString();
                    byte[] widLimitDelay0_0 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, strAlarmDelay0_0));

                    // Bit i holds slot Ti. With limit-type values 1 for T0 and 0 for T1, byte 28
                    // is 1 + 0 * 2 = 1. The same sum builds byte 29 from the alarm types.
                    allConfigData[28] = BinaryUtil.toByte(intAlarmName0_0 + intAlarmName1 * 2);
                    allConfigData[29] = BinaryUtil.toByte(intAlarmType0_0 + intAlarmType1 * 2);
                    // T2 to T5 are unused for a count of 2 and take the filler.
                    widThisLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
                    allConfigData[58] = widThisLimit[0];
                    allConfigData[59] = widThisLimit[1];
                    allConfigData[74] = 0;
                    allConfigData[75] = 0;
                    allConfigData[56] = widThisLimit[0];
                    allConfigData[57] = widThisLimit[1];
                    allConfigData[72] = 0;
                    allConfigData[73] = 0;
                    allConfigData[54] = widThisLimit[0];
                    allConfigData[55] = widThisLimit[1];
                    allConfigData[70] = 0;
                    allConfigData[71] = 0;
                    allConfigData[52] = widThisLimit[0];
                    allConfigData[53] = widThisLimit[1];
                    allConfigData[68] = 0;
                    allConfigData[69] = 0;
                    allConfigData[50] = widLimit_1[0];
                    allConfigData[51] = widLimit_1[1];
                    allConfigData[66] = widLimitDelay_1[0];
                    allConfigData[67] = widLimitDelay_1[1];
                    allConfigData[48] = widLimit_0[0];
                    allConfigData[49] = widLimit_0[1];
                    allConfigData[64] = widLimitDelay0_0[0];
                    allConfigData[65] = widLimitDelay0_0[1];
                    break;
                // Three slots, checked as T1 < T2 and then T0 < T1.
                case 3:
                    String strNow_2 = tv_temp_t2.getText().toString();
                    if (strNow_2.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T2！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String strTempType2 = tv_temp_limit_type_t2.getText().toString();
                    int intAlarmName2 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, strTempType2);
                    int intAlarmType2 = 0;
                    String strTempDelay2 = tv_temp_type_t2.getText().toString();
                    intAlarmType2 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, strTempDelay2);
                    double doubleLimit2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strNow_2, strUnit);
                    byte[] widLimit_2 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimit2);
                    String strAlarmDelay_2 = tv_temp_delay_t2.getText().toString();
                    byte[] widLimitDelay_2 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, strAlarmDelay_2));

                    String strNow_1_1 = tv_temp_t1.getText().toString();
                    if (strNow_1_1.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T1！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String strTempType1_1 = tv_temp_limit_type_t1.getText().toString();
                    int intAlarmName1_1 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, strTempType1_1);
                    int intAlarmType1_1 = 0;
                    String strTempDelay1_1 = tv_temp_type_t1.getText().toString();
                    intAlarmType1_1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, strTempDelay1_1);
                    double doubleLimit1_1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strNow_1_1, strUnit);
                    if (doubleLimit1_1 >= doubleLimit2) {
                        Toast.makeText(mContext, "T1" + getString(R.string.nfc_limit_must_smaller) + "T2！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] widLimit_1_1 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimit1_1);
                    String strAlarmDelay_1_1 = tv_temp_delay_t1.getText().toString();
                    byte[] widLimitDelay_1_1 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, strAlarmDelay_1_1));

                    String strNow_0_1 = tv_temp_t0.getText().toString();
                    if (strNow_0_1.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String strTempType0_1 = tv_temp_limit_type_t0.getText().toString();
                    int intAlarmName0_1 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, strTempType0_1);
                    int intAlarmType0_1 = 0;
                    String strTempDelay0_1 = tv_temp_type_t0.getText().toString();
                    intAlarmType0_1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, strTempDelay0_1);
                    double doubleLimit0_1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strNow_0_1, strUnit);
                    if (doubleLimit0_1 >= doubleLimit1_1) {
                        Toast.makeText(mContext, "T0" + getString(R.string.nfc_limit_must_smaller) + "T1！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] widLimit_0_1 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimit0_1);
                    String strAlarmDelay0_1 = tv_temp_delay_t0.getText().toString();
                    byte[] widLimitDelay0_1 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, strAlarmDelay0_1));

                    // For example, limit-type values 1, 0 and 1 for T0, T1 and T2 give 1 + 0 * 2 +
                    // 1 * 4 = 5.
                    allConfigData[28] = BinaryUtil.toByte(intAlarmName0_1 + intAlarmName1_1 * 2 + intAlarmName2 * 4);
                    allConfigData[29] = BinaryUtil.toByte(intAlarmType0_1 + intAlarmType1_1 * 2 + intAlarmType2 * 4);
                    widThisLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
                    allConfigData[58] = widThisLimit[0];
                    allConfigData[59] = widThisLimit[1];
                    allConfigData[74] = 0;
                    allConfigData[75] = 0;
                    allConfigData[56] = widThisLimit[0];
                    allConfigData[57] = widThisLimit[1];
                    allConfigData[72] = 0;
                    allConfigData[73] = 0;
                    allConfigData[54] = widThisLimit[0];
                    allConfigData[55] = widThisLimit[1];
                    allConfigData[70] = 0;
                    allConfigData[71] = 0;
                    allConfigData[52] = widLimit_2[0];
                    allConfigData[53] = widLimit_2[1];
                    allConfigData[68] = widLimitDelay_2[0];
                    allConfigData[69] = widLimitDelay_2[1];
                    allConfigData[50] = widLimit_1_1[0];
                    allConfigData[51] = widLimit_1_1[1];
                    allConfigData[66] = widLimitDelay_1_1[0];
                    allConfigData[67] = widLimitDelay_1_1[1];
                    allConfigData[48] = widLimit_0_1[0];
                    allConfigData[49] = widLimit_0_1[1];
                    allConfigData[64] = widLimitDelay0_1[0];
                    allConfigData[65] = widLimitDelay0_1[1];
                    break;
                // Four slots, checked as T2 < T3, T1 < T2 and T0 < T1; T4 and T5 get the filler.
                case 4:
                    String strNow_3 = tv_temp_t3.getText().toString();
                    if (strNow_3.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T3！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String strTempType3 = tv_temp_limit_type_t3.getText().toString();
                    int intAlarmName3 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, strTempType3);
                    int intAlarmType3 = 0;
                    String strTempDelay3 = tv_temp_type_t3.getText().toString();
                    intAlarmType3 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, strTempDelay3);
                    double doubleLimit3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strNow_3, strUnit);
                    byte[] widLimit_3 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimit3);
                    String strAlarmDelay_3 = tv_temp_delay_t3.getText().toString();
                    byte[] widLimitDelay_3 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, strAlarmDelay_3));

                    String strNow_2_2 = tv_temp_t2.getText().toString();
                    if (strNow_2_2.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T2！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String strTempType2_2 = tv_temp_limit_type_t2.getText().toString();
                    int intAlarmName2_2 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, strTempType2_2);
                    int intAlarmType2_2 = 0;
                    String strTempDelay2_2 = tv_temp_type_t2.getText().toString();
                    intAlarmType2_2 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, strTempDelay2_2);
                    double doubleLimit2_2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strNow_2_2, strUnit);
                    if (doubleLimit2_2 >= doubleLimit3) {
                        Toast.makeText(mContext, "T2" + getString(R.string.nfc_limit_must_smaller) + "T3！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] widLimit_2_2 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimit2_2);
                    String strAlarmDelay_2_2 = tv_temp_delay_t2.getText().toString();
                    byte[] widLimitDelay_2_2 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, strAlarmDelay_2_2));

                    String strNow_1_2 = tv_temp_t1.getText().toString();
                    if (strNow_1_2.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T1！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String strTempType1_2 = tv_temp_limit_type_t1.getText().toString();
                    int intAlarmName1_2 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, strTempType1_2);
                    int intAlarmType1_2 = 0;
                    String strTempDelay1_2 = tv_temp_type_t1.getText().toString();
                    intAlarmType1_2 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, strTempDelay1_2);
                    double doubleLimit1_2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strNow_1_2, strUnit);
                    if (doubleLimit1_2 >= doubleLimit2_2) {
                        Toast.makeText(mContext, "T1" + getString(R.string.nfc_limit_must_smaller) + "T2！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] widLimit_1_2 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimit1_2);
                    String strAlarmDelay_1_2 = tv_temp_delay_t1.getText().toString();
                    byte[] widLimitDelay_1_2 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, strAlarmDelay_1_2));

                    String strNow_0_2 = tv_temp_t0.getText().toString();
                    if (strNow_0_2.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String strTempType0_2 = tv_temp_limit_type_t0.getText().toString();
                    int intAlarmName0_2 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, strTempType0_2);
                    int intAlarmType0_2 = 0;
                    String strTempDelay0_2 = tv_temp_type_t0.getText().toString();
                    intAlarmType0_2 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, strTempDelay0_2);
                    double doubleLimit0_2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strNow_0_2, strUnit);
                    if (doubleLimit0_2 >= doubleLimit1_2) {
                        Toast.makeText(mContext, "T0" + getString(R.string.nfc_limit_must_smaller) + "T1！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] widLimit_0_2 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimit0_2);
                    String strAlarmDelay0_2 = tv_temp_delay_t0.getText().toString();
                    byte[] widLimitDelay0_2 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, strAlarmDelay0_2));

                    // Weights 1, 2, 4 and 8 for T0 to T3, so a value of 1 in all four slots gives
                    // 15.
                    allConfigData[28] = BinaryUtil.toByte(intAlarmName0_2 + intAlarmName1_2 * 2 + intAlarmName2_2 * 4 + intAlarmName3 * 8);
                    allConfigData[29] = BinaryUtil.toByte(intAlarmType0_2 + intAlarmType1_2 * 2 + intAlarmType2_2 * 4 + intAlarmType3 * 8);

                    widThisLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
                    allConfigData[58] = widThisLimit[0];
                    allConfigData[59] = widThisLimit[1];
                    allConfigData[74] = 0;
                    allConfigData[75] = 0;
                    allConfigData[56] = widThisLimit[0];
                    allConfigData[57] = widThisLimit[1];
                    allConfigData[72] = 0;
                    allConfigData[73] = 0;
                    allConfigData[54] = widLimit_3[0];
                    allConfigData[55] = widLimit_3[1];
                    allConfigData[70] = widLimitDelay_3[0];
                    allConfigData[71] = widLimitDelay_3[1];
                    allConfigData[52] = widLimit_2_2[0];
                    allConfigData[53] = widLimit_2_2[1];
                    allConfigData[68] = widLimitDelay_2_2[0];
                    allConfigData[69] = widLimitDelay_2_2[1];
                    allConfigData[50] = widLimit_1_2[0];
                    allConfigData[51] = widLimit_1_2[1];
                    allConfigData[66] = widLimitDelay_1_2[0];
                    allConfigData[67] = widLimitDelay_1_2[1];
                    allConfigData[48] = widLimit_0_2[0];
                    allConfigData[49] = widLimit_0_2[1];
                    allConfigData[64] = widLimitDelay0_2[0];
                    allConfigData[65] = widLimitDelay0_2[1];
                    break;
                // Five slots, checked pairwise from T3 < T4 down to T0 < T1; only T5 gets the
                // filler.
                case 5:
                    String strNow_4 = tv_temp_t4.getText().toString();
                    if (strNow_4.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T4！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String strTempType4 = tv_temp_limit_type_t4.getText().toString();
                    int intAlarmName4 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, strTempType4);
                    int intAlarmType4 = 0;
                    String strTempDelay4 = tv_temp_type_t4.getText().toString();
                    intAlarmType4 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, strTempDelay4);
                    double doubleLimit4 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strNow_4, strUnit);
                    byte[] widLimit_4 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimit4);
                    String strAlarmDelay_4 = tv_temp_delay_t4.getText().toString();
                    byte[] widLimitDelay_4 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, strAlarmDelay_4));

                    String strNow_3_4 = tv_temp_t3.getText().toString();
                    if (strNow_3_4.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T3！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String strTempType3_4 = tv_temp_limit_type_t3.getText().toString();
                    int intAlarmName3_4 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, strTempType3_4);
                    int intAlarmType3_4 = 0;
                    String strTempDelay3_4 = tv_temp_type_t3.getText().toString();
                    intAlarmType3_4 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, strTempDelay3_4);
                    double doubleLimit3_4 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strNow_3_4, strUnit);
                    if (doubleLimit3_4 >= doubleLimit4) {
                        Toast.makeText(mContext, "T3" + getString(R.string.nfc_limit_must_smaller) + "T4！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] widLimit_3_4 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimit3_4);
                    String strAlarmDelay_3_4 = tv_temp_delay_t3.getText().toString();
                    byte[] widLimitDelay_3_4 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, strAlarmDelay_3_4));

                    String strNow_2_4 = tv_temp_t2.getText().toString();
                    if (strNow_2_4.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T2！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String strTempType2_4 = tv_temp_limit_type_t2.getText().toString();
                    int intAlarmName2_4 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, strTempType2_4);
                    int intAlarmType2_4 = 0;
                    String strTempDelay2_4 = tv_temp_type_t2.getText().toString();
                    intAlarmType2_4 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, strTempDelay2_4);
                    double doubleLimit2_4 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strNow_2_4, strUnit);
                    if (doubleLimit2_4 >= doubleLimit3_4) {
                        Toast.makeText(mContext, "T2" + getString(R.string.nfc_limit_must_smaller) + "T3！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] widLimit_2_4 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimit2_4);
                    String strAlarmDelay_2_4 = tv_temp_delay_t2.getText().toString();
                    byte[] widLimitDelay_2_4 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, strAlarmDelay_2_4));

                    String strNow_1_4 = tv_temp_t1.getText().toString();
                    if (strNow_1_4.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T1！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String strTempType1_4 = tv_temp_limit_type_t1.getText().toString();
                    int intAlarmName1_4 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, strTempType1_4);
                    int intAlarmType1_4 = 0;
                    String strTempDelay1_4 = tv_temp_type_t1.getText().toString();
                    intAlarmType1_4 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, strTempDelay1_4);
                    double doubleLimit1_4 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strNow_1_4, strUnit);
                    if (doubleLimit1_4 >= doubleLimit2_4) {
                        Toast.makeText(mContext, "T1" + getString(R.string.nfc_limit_must_smaller) + "T2！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] widLimit_1_4 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimit1_4);
                    String strAlarmDelay_1_4 = tv_temp_delay_t1.getText().toString();
                    byte[] widLimitDelay_1_4 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, strAlarmDelay_1_4));

                    String strNow_0_4 = tv_temp_t0.getText().toString();
                    if (strNow_0_4.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String strTempType0_4 = tv_temp_limit_type_t0.getText().toString();
                    int intAlarmName0_4 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, strTempType0_4);
                    int intAlarmType0_4 = 0;
                    String strTempDelay0_4 = tv_temp_type_t0.getText().toString();
                    intAlarmType0_4 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, strTempDelay0_4);
                    double doubleLimit0_4 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strNow_0_4, strUnit);
                    if (doubleLimit0_4 >= doubleLimit1_4) {
                        Toast.makeText(mContext, "T0" + getString(R.string.nfc_limit_must_smaller) + "T1！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] widLimit_0_4 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimit0_4);
                    String strAlarmDelay0_4 = tv_temp_delay_t0.getText().toString();
                    byte[] widLimitDelay0_4 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, strAlarmDelay0_4));

                    // The weight for T4 is 16, so a value of 1 in every slot gives 31.
                    allConfigData[28] = BinaryUtil.toByte(intAlarmName0_4 + intAlarmName1_4 * 2 + intAlarmName2_4 * 4 + intAlarmName3_4 * 8 + intAlarmName4 * 16);
                    allConfigData[29] = BinaryUtil.toByte(intAlarmType0_4 + intAlarmType1_4 * 2 + intAlarmType2_4 * 4 + intAlarmType3_4 * 8 + intAlarmType4 * 16);

                    widThisLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
                    allConfigData[58] = widThisLimit[0];
                    allConfigData[59] = widThisLimit[1];
                    allConfigData[74] = 0;
                    allConfigData[75] = 0;
                    allConfigData[56] = widLimit_4[0];
                    allConfigData[57] = widLimit_4[1];
                    allConfigData[72] = widLimitDelay_4[0];
                    allConfigData[73] = widLimitDelay_4[1];
                    allConfigData[54] = widLimit_3_4[0];
                    allConfigData[55] = widLimit_3_4[1];
                    allConfigData[70] = widLimitDelay_3_4[0];
                    allConfigData[71] = widLimitDelay_3_4[1];
                    allConfigData[52] = widLimit_2_4[0];
                    allConfigData[53] = widLimit_2_4[1];
                    allConfigData[68] = widLimitDelay_2_4[0];
                    allConfigData[69] = widLimitDelay_2_4[1];
                    allConfigData[50] = widLimit_1_4[0];
                    allConfigData[51] = widLimit_1_4[1];
                    allConfigData[66] = widLimitDelay_1_4[0];
                    allConfigData[67] = widLimitDelay_1_4[1];
                    allConfigData[48] = widLimit_0_4[0];
                    allConfigData[49] = widLimit_0_4[1];
                    allConfigData[64] = widLimitDelay0_4[0];
                    allConfigData[65] = widLimitDelay0_4[1];
                    break;
                // Six slots. Every position from 48 to 59 and from 64 to 75 carries a user value,
                // so no filler is written.
                case 6:
                    String strNow_5 = tv_temp_t5.getText().toString();
                    if (strNow_5.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T5！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String strTempType5 = tv_temp_limit_type_t5.getText().toString();
                    int intAlarmName5 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, strTempType5);
                    int intAlarmType5 = 0;
                    String strTempDelay5 = tv_temp_type_t5.getText().toString();
                    intAlarmType5 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, strTempDelay5);
                    double doubleLimit5 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strNow_5, strUnit);
                    byte[] widLimit_5 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimit5);
                    String strAlarmDelay_5 = tv_temp_delay_t5.getText().toString();
                    byte[] widLimitDelay_5 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, strAlarmDelay_5));

                    String strNow_4_5 = tv_temp_t4.getText().toString();
                    if (strNow_4_5.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T4！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String strTempType4_5 = tv_temp_limit_type_t4.getText().toString();
                    int intAlarmName4_5 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, strTempType4_5);
                    int intAlarmType4_5 = 0;
                    String strTempDelay4_5 = tv_temp_type_t4.getText().toString();
                    intAlarmType4_5 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, strTempDelay4_5);
                    double doubleLimit4_5 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strNow_4_5, strUnit);
                    if (doubleLimit4_5 >= doubleLimit5) {
                        Toast.makeText(mContext, "T4" + getString(R.string.nfc_limit_must_smaller) + "T5！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] widLimit_4_5 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimit4_5);
                    String strAlarmDelay_4_5 = tv_temp_delay_t4.getText().toString();
                    byte[] widLimitDelay_4_5 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, strAlarmDelay_4_5));

                    String strNow_3_5 = tv_temp_t3.getText().toString();
                    if (strNow_3_5.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T3！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String strTempType3_5 = tv_temp_limit_type_t3.getText().toString();
                    int intAlarmName3_5 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, strTempType3_5);
                    int intAlarmType3_5 = 0;
                    String strTempDelay3_5 = tv_temp_type_t3.getText().toString();
                    intAlarmType3_5 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, strTempDelay3_5);
                    double doubleLimit3_5 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strNow_3_5, strUnit);
                    if (doubleLimit3_5 >= doubleLimit4_5) {
                        Toast.makeText(mContext, "T3" + getString(R.string.nfc_limit_must_smaller) + "T4！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] widLimit_3_5 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimit3_5);
                    String strAlarmDelay_3_5 = tv_temp_delay_t3.getText().toString();
                    byte[] widLimitDelay_3_5 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, strAlarmDelay_3_5));

                    String strNow_2_5 = tv_temp_t2.getText().toString();
                    if (strNow_2_5.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T2！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String strTempType2_5 = tv_temp_limit_type_t2.getText().toString();
                    int intAlarmName2_5 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, strTempType2_5);
                    int intAlarmType2_5 = 0;
                    String strTempDelay2_5 = tv_temp_type_t2.getText().toString();
                    intAlarmType2_5 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, strTempDelay2_5);
                    double doubleLimit2_5 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strNow_2_5, strUnit);
                    if (doubleLimit2_5 >= doubleLimit3_5) {
                        Toast.makeText(mContext, "T2" + getString(R.string.nfc_limit_must_smaller) + "T3！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] widLimit_2_5 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimit2_5);
                    String strAlarmDelay_2_5 = tv_temp_delay_t2.getText().toString();
                    byte[] widLimitDelay_2_5 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, strAlarmDelay_2_5));

                    String strNow_1_5 = tv_temp_t1.getText().toString();
                    if (strNow_1_5.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T1！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String strTempType1_5 = tv_temp_limit_type_t1.getText().toString();
                    int intAlarmName1_5 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, strTempType1_5);
                    int intAlarmType1_5 = 0;
                    String strTempDelay1_5 = tv_temp_type_t1.getText().toString();
                    intAlarmType1_5 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, strTempDelay1_5);
                    double doubleLimit1_5 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strNow_1_5, strUnit);
                    if (doubleLimit1_5 >= doubleLimit2_5) {
                        Toast.makeText(mContext, "T1" + getString(R.string.nfc_limit_must_smaller) + "T2！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] widLimit_1_5 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimit1_5);
                    String strAlarmDelay_1_5 = tv_temp_delay_t1.getText().toString();
                    byte[] widLimitDelay_1_5 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, strAlarmDelay_1_5));

                    String strNow_0_5 = tv_temp_t0.getText().toString();
                    if (strNow_0_5.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String strTempType0_5 = tv_temp_limit_type_t0.getText().toString();
                    int intAlarmName0_5 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, strTempType0_5);
                    int intAlarmType0_5 = 0;
                    String strTempDelay0_5 = tv_temp_type_t0.getText().toString();
                    intAlarmType0_5 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, strTempDelay0_5);
                    double doubleLimit0_5 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strNow_0_5, strUnit);
                    if (doubleLimit0_5 >= doubleLimit1_5) {
                        Toast.makeText(mContext, "T0" + getString(R.string.nfc_limit_must_smaller) + "T1！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] widLimit_0_5 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimit0_5);
                    String strAlarmDelay0_5 = tv_temp_delay_t0.getText().toString();
                    byte[] widLimitDelay0_5 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, strAlarmDelay0_5));

                    // All six weights, up to 32 for T5. If each value is 0 or 1, the byte ranges
                    // from 0 to 63.
                    allConfigData[28] = BinaryUtil.toByte(intAlarmName0_5 + intAlarmName1_5 * 2 + intAlarmName2_5 * 4 + intAlarmName3_5 * 8 + intAlarmName4_5 * 16 + intAlarmName5 * 32);
                    allConfigData[29] = BinaryUtil.toByte(intAlarmType0_5 + intAlarmType1_5 * 2 + intAlarmType2_5 * 4 + intAlarmType3_5 * 8 + intAlarmType4_5 * 16 + intAlarmType5 * 32);

                    allConfigData[58] = widLimit_5[0];
                    allConfigData[59] = widLimit_5[1];
                    allConfigData[74] = widLimitDelay_5[0];
                    allConfigData[75] = widLimitDelay_5[1];
                    allConfigData[56] = widLimit_4_5[0];
                    allConfigData[57] = widLimit_4_5[1];
                    allConfigData[72] = widLimitDelay_4_5[0];
                    allConfigData[73] = widLimitDelay_4_5[1];
                    allConfigData[54] = widLimit_3_5[0];
                    allConfigData[55] = widLimit_3_5[1];
                    allConfigData[70] = widLimitDelay_3_5[0];
                    allConfigData[71] = widLimitDelay_3_5[1];
                    allConfigData[52] = widLimit_2_5[0];
                    allConfigData[53] = widLimit_2_5[1];
                    allConfigData[68] = widLimitDelay_2_5[0];
                    allConfigData[69] = widLimitDelay_2_5[1];
                    allConfigData[50] = widLimit_1_5[0];
                    allConfigData[51] = widLimit_1_5[1];
                    allConfigData[66] = widLimitDelay_1_5[0];
                    allConfigData[67] = widLimitDelay_1_5[1];
                    allConfigData[48] = widLimit_0_5[0];
                    allConfigData[49] = widLimit_0_5[1];
                    allConfigData[64] = widLimitDelay0_5[0];
                    allConfigData[65] = widLimitDelay0_5[1];
                    break;
                // A count outside 0 to 6 encodes no limits and stops the save without a toast.
                default:
                    return false;
            }
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the NFC settings screen opened by toNFC uses REQUESTCODE. After it returns, the
        // adapter state decides which toast shows. Any other request code shows the start-error
        // toast.
        if (REQUESTCODE == requestCode) {
            if (mNfcAdapter == null || !mNfcAdapter.isEnabled()) {
                Toast.makeText(mContext, R.string.nfc_start_error, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, R.string.nfc_start_success, Toast.LENGTH_SHORT).show();
            }
        } else {
            //其他情况的处理
            Toast.makeText(mContext, R.string.nfc_start_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static setter. The hook applies to every later processIntent call in any instance until it
     * is replaced, and passing null brings back tag discovery.
     */
    public static void setNfcIntentHook(NfcIntentHook mHook) {
        mNfcIntentHook = mHook;
    }

    /**
     * Receives the NFC intents that processIntent passes on instead of starting tag discovery.
     */
    public interface NfcIntentHook {
        public void newNfcIntent(Intent intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_config);

        // The three extras are the decoded settings, the decoded limits and the raw settings
        // image. configData replaces the default 80-byte array, so it must reach every index that
        // prepareData and the save button write.
        loggerStopData = (LoggerStopData) getIntent().getSerializableExtra("loggerStopData");
        nfcAlarmLimit = (NFCAlarmLimit) getIntent().getSerializableExtra("nfcAlarmLimit");
        allConfigData = getIntent().getByteArrayExtra("configData");

        // Created before initView so that the save button can show it.
        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage(getString(R.string.dialog_is_setting));

        // Starts with the tag that NFCActivity holds, so saving can work before this screen sees a
        // new tag.
        mTag = NFCActivity.getTag();
        initView();
        // Created after initView; onResume uses it to enable foreground dispatch.
        mPendingIntent = PendingIntent.getActivity(this, 0
                , new Intent(this, NFCConfigActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

    }


    /**
     * 前台模式 此activity已经可见且运行在前台
     */
    @Override
    public void onNewIntent(Intent intent) {
        // Only stores the intent. The onResume that follows hands it to processIntent, which
        // starts discovery.
        setIntent(intent);
    }

    /**
     * 前台模式 此activity已经可见且不运行在前台,且后台没有当前模式下其他的activity 一般用来关闭资源
     */
    @Override
    public void onPause() {
        // Pausing blocks on the main thread until the latest write thread ends. An
        // InterruptedException is ignored.
        try {
            if (mThread != null) {
                mThread.join();
            }
        } catch (InterruptedException e) {
        }

        super.onPause();
        // Foreground dispatch is turned off while paused. The two exceptions this call can throw
        // are ignored.
        if (mNfcAdapter != null) {
            try {
                mNfcAdapter.disableForegroundDispatch(this);
            } catch (IllegalStateException e) {
            } catch (UnsupportedOperationException e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched on each resume. Without NFC, only a long toast shows, and processIntent still
        // runs on the current intent.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
            Toast.makeText(getApplication(), R.string.nfc_notsupport, Toast.LENGTH_LONG).show();
        } else {
            // Null filters and tech lists send every discovered tag to this activity while it is
            // in front. If NFC is switched off, the user is also prompted to open the settings.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            if (!mNfcAdapter.isEnabled()) {
                // NFC 未开启时提示去设置中开启
                toNFCConfirm();
            }
        }

        Intent intent = getIntent();
        // Handles the intent that started or resumed the activity. processIntent clears it after
        // starting discovery, so the same tag is not processed twice.
        processIntent(intent);
    }

    @Override
    public void onTagDiscoveryCompleted(final NfcTag tag, final Chip.ProductType pt, DeviceException de) {
        // A discovery error leaves mTag and the save button as they were, with a generic failure
        // message to the user.
        if (de != null) {
            de.printStackTrace();
            showToast(R.string.Command_failed);
            return;
        }

        // A null tag with no error hides the save button, the same way the save click does when
        // mTag is null.
        mTag = tag;
        if (mTag == null) {
            fb_save.setEnabled(false);
            fb_save.setVisibility(View.INVISIBLE);
            Toast.makeText(mContext, R.string.tag_not_in_the_field, Toast.LENGTH_SHORT).show();
        } else {
            fb_save.setEnabled(true);
            fb_save.setVisibility(View.VISIBLE);
        }
    }

    public void processIntent(Intent intent) {
        // A null intent is ignored, for example after setIntent(null) on an earlier resume.
        if (intent == null) {
            return;
        }

        // The static hook is read into a local once. When it is present it receives the intent and
        // no discovery runs.
        final NfcIntentHook mHook = mNfcIntentHook;
        if (mHook != null) {
            mHook.newNfcIntent(intent);
            return;
        }

        // Intents without EXTRA_TAG, such as the launch intent, are left alone.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            // TagDiscovery reports back through onTagDiscoveryCompleted. setIntent(null) keeps the
            // next onResume from starting another discovery for the same tag.
            TagDiscovery tagDiscovery = new TagDiscovery(this);
            tagDiscovery.execute(tag);
            setIntent(null);
        }
    }

    /**
     * Runs on a worker thread that myHandler starts for messages 200 and 202, and reports only
     * through myHandler. It sends 1 for a verified write and 0 for any failure. It sends 2, and
     * writes nothing, when the tag byte at address 36 is 7 or more. Tag addresses equal
     * allConfigData indexes: mSetData goes to 0x0010 (16) and is compared with bytes 16 up to
     * configEnd of an 80-byte (0x50) read-back.
     */
    public class ContentView implements Runnable {

        @Override
        public void run() {
            try {
                byte[] widVersion = mTag.readBytes(36, 1);
                int version = widVersion[0];
                if (version < 7) {
                    // 写数据
                    if (Integer.parseInt(loggerStopData.getProtocolVersion()) >= 21) {
                        String curDisplay = tv_logger_trip_information.getText().toString();
                        // The text is padded to 64 units as counted by
                        // SetConfigActivityNew.getTextLength. "ABC", with length 3, gets 61
                        // spaces, and an empty row gets 64 spaces.
                        StringBuilder builder = new StringBuilder();
                        String content;
                        // 行程信息用空格补齐到 64 个字符
                        if (TextUtils.isEmpty(curDisplay)) {
                            for (int i = 0; i < 64; i++) {
                                builder.append(" ");
                            }
                            content = builder.toString();
                        } else {
                            for (int i = 0; i < 64 - SetConfigActivityNew.getTextLength(curDisplay); i++) {
                                builder.append(" ");
                            }
                            content = curDisplay + builder.toString();
                        }
                        // getBytes uses the platform default charset. The check below compares the
                        // first 64 of these bytes with what the tag returns.
                        byte writeBytes[] = content.getBytes();
                        // 0x0120 is address 288; the read below asks for 0x0040, that is 64 bytes.
                        mTag.writeBytes(0x0120, writeBytes);

                        byte[] readBytes;
                        //读数据
                        readBytes = mTag.readBytes(0x0120, 0x0040);
                        boolean match = true;
                        // A read that is not exactly 64 bytes counts as a failure, and the
                        // read-error toast carries the length.
                        if (readBytes.length == 64) {
                            for (int i = 0; i < readBytes.length; i++) {
                                if (writeBytes[i] != readBytes[i]) {
                                    match = false;
                                    break;
                                }
                            }
                            if (match) {
                                // The settings block goes to address 0x0010 (16), and then the
                                // tag's first 0x50 (80) bytes are read back for the comparison.
                                mTag.writeBytes(0x0010, mSetData);
                                readBytes = mTag.readBytes(0x000, 0x0050);
                                if (readBytes.length == 80) {
                                    byte[] setData = Arrays.copyOfRange(readBytes, 16, configEnd);
                                    match = true;
                                    for (int i = 0; i < setData.length; i++) {
                                        if (mSetData[i] != setData[i]) {
                                            match = false;
                                            break;
                                        }
                                    }
                                    if (match) {
                                        // After the block verifies, a single 0x04 is written to
                                        // 0x1a (26), an address inside the block just written, and
                                        // read back. Only a matching read gives code 1.
                                        try {
                                            byte[] bytes = new byte[1];
                                            bytes[0] = (byte) 0x04;
                                            mTag.writeBytes(0x1a, bytes);
                                            readBytes = mTag.readBytes(0x1a, 0x01);
                                            if (readBytes.length == 1 && readBytes[0] == 0x04) {
                                                myHandler.sendEmptyMessage(1);
                                            } else {
                                                myHandler.sendEmptyMessage(0);
                                            }
                                        } catch (DeviceException writeException) {
                                            // A failure in this last step counts as a failed save,
                                            // even though the block itself was verified.
                                            writeException.printStackTrace();
                                            myHandler.sendEmptyMessage(0);
                                        }
                                    } else {
                                        myHandler.sendEmptyMessage(0);
                                    }
                                } else {
                                    showToast(R.string.error_during_read_operation, new Object[]{Integer.valueOf(readBytes.length)});
                                    myHandler.sendEmptyMessage(0);
                                }
                            } else {
                                myHandler.sendEmptyMessage(0);
                            }
                        } else {
                            showToast(R.string.error_during_read_operation, new Object[]{readBytes.length});
                            myHandler.sendEmptyMessage(0);
                        }
                    } else {
                        // 写数据
                        byte[] readBytes;
                        // Protocol below 21: the same settings write, read-back and final byte,
                        // without the trip text.
                        mTag.writeBytes(0x0010, mSetData);
                        //读数据
                        readBytes = mTag.readBytes(0x000, 0x0050);
                        boolean match = true;
                        if (readBytes.length == 80) {
                            byte[] setData = Arrays.copyOfRange(readBytes, 16, configEnd);
                            for (int i = 0; i < setData.length; i++) {
                                if (mSetData[i] != setData[i]) {
                                    match = false;
                                    break;
                                }
                            }
                            if (match) {
                                try {
                                    byte[] bytes = new byte[1];
                                    bytes[0] = (byte) 0x04;
                                    mTag.writeBytes(0x1a, bytes);
                                    readBytes = mTag.readBytes(0x1a, 0x01);
                                    if (readBytes.length == 1 && readBytes[0] == 0x04) {
                                        myHandler.sendEmptyMessage(1);
                                    } else {
                                        myHandler.sendEmptyMessage(0);
                                    }
                                } catch (DeviceException writeException) {
                                    writeException.printStackTrace();
                                    myHandler.sendEmptyMessage(0);
                                }
                            } else {
                                myHandler.sendEmptyMessage(0);
                            }
                        } else {
                            showToast(R.string.error_during_read_operation, new Object[]{Integer.valueOf(readBytes.length)});
                            myHandler.sendEmptyMessage(0);
                        }
                    }
                } else {
                    myHandler.sendEmptyMessage(2);
                }
            } catch (DeviceException e) {
                // A tag error at any step, including the first read of byte 36, ends with the
                // generic failure toast and code 0.
                showToast(R.string.Command_failed);
                myHandler.sendEmptyMessage(0);
            }
        }
    }

    private void toNFC() {
        // Opens the system NFC settings; the result returns through onActivityResult with
        // REQUESTCODE.
        Intent intent = new Intent(
                Settings.ACTION_NFC_SETTINGS);
        startActivityForResult(intent, REQUESTCODE);
    }

    private void toNFCConfirm() {
        // Shown from onResume when the adapter is off. Only the positive button opens the settings
        // screen; cancel just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_tip)
                .setMessage(R.string.nfc_start_tips)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toNFC();
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Presents the area-1 password off the main thread and turns the outcome into an
     * AsyncTaskStatus for onPostExecute.
     */
    public class MyAsyncTask extends AsyncTask<Void, Void, AsyncTaskStatus> {
        private AsyncTaskStatus presentCurrentPassword() {
            // A tag error is mapped by kind. Out of field gives TAG_NOT_IN_THE_FIELD, while
            // IMPLEMENTED_IN_NDA_VERSION and any other error give COMMAND_FAILED. No exception
            // means COMMAND_SUCCESSFUL.
            try {
                // placeholder password
                byte[] password = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
                ((DeviceInfo) mTag).presentPassword(1, password);
            } catch (final DeviceException de) {
                de.printStackTrace();
                switch (de.getError()) {
                    case TAG_NOT_IN_THE_FIELD:
                        return AsyncTaskStatus.TAG_NOT_IN_THE_FIELD;
                    case IMPLEMENTED_IN_NDA_VERSION:
                        return AsyncTaskStatus.COMMAND_FAILED;
                    default:
                        de.printStackTrace();
                        return AsyncTaskStatus.COMMAND_FAILED;
                }
            }

            return AsyncTaskStatus.COMMAND_SUCCESSFUL;
        }

        @Override
        public AsyncTaskStatus doInBackground(Void... params) {
            // Runs on the AsyncTask background thread, and the status goes to onPostExecute.
            return presentCurrentPassword();
        }

        @Override
        public void onPostExecute(AsyncTaskStatus status) {
            // Runs on the main thread, so the failure cases dismiss the dialog directly. On
            // success the dialog stays up, and myHandler dismisses it when 202 arrives.
            switch (status) {
                case TAG_NOT_IN_THE_FIELD:
                    showToast(R.string.tag_not_in_the_field);
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    break;
                case COMMAND_FAILED:
                    showToast(R.string.Command_failed);
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    break;
                case PRESENT_PWD_FAILED:
                    showToast(getString(R.string.toast_nfc_pwd_error));
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    break;
                case COMMAND_SUCCESSFUL:
                    myHandler.sendEmptyMessage(SHOW_PASSWORD_SUCCESS);
                    break;
            }
        }
    }

    /**
     * Outcomes of the password step, as handled in onPostExecute.
     */
    public enum AsyncTaskStatus {
        COMMAND_FAILED,
        PRESENT_PWD_FAILED,
        TAG_NOT_IN_THE_FIELD,
        COMMAND_SUCCESSFUL
    }
}

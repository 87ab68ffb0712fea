/*
 * Reads an NFC temperature logger and turns its memory into screen state. A tag intent reaches
 * onResume, processIntent runs TagDiscovery, and onTagDiscoveryCompleted starts ContentViewAsync,
 * whose bytes go to parseData. parseData splits them into an 80-byte configuration block and a
 * 272-byte statistics block, then calls addLogger. addLogger logs in, registers the device and,
 * depending on type and state, writes the clock through isWriteProtection and SyncTimeThread or
 * reads the stored records through ReadData. Worker threads report mostly by posting codes to
 * myHandler, which shows toasts, runs showData on record bytes, saves the chart image, starts the
 * clock write and uploads finished exports. showData, initChartView, the adapter and both export
 * threads read the activity fields left by the last parse.
 */
package com.bribetix.iot.nfc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bleController.activity.BleControllerScanActivity;
import com.bribetix.iot.bleLogger.common.CommonAdapter;
import com.bribetix.iot.bleLogger.common.ViewHolder;
import com.bribetix.iot.bleLogger.data.activity.ExportActivity;
import com.bribetix.iot.bleLogger.main.activity.LoggerMainActivity;
import com.bribetix.iot.bleLogger.main.model.LoggerStopData;
import com.bribetix.iot.bleLogger.main.model.NFCAlarmLimit;
import com.bribetix.iot.bleLogger.utils.ChartUtil;
import com.bribetix.iot.bleLogger.utils.ConfigAlarmLimitTypeUtil;
import com.bribetix.iot.bleLogger.utils.ConfigAlarmLimitUtil;
import com.bribetix.iot.bleLogger.utils.ConfigDateUtil;
import com.bribetix.iot.bleLogger.utils.ConfigIntervalUtil;
import com.bribetix.iot.bleLogger.utils.ConfigLanguageUtil;
import com.bribetix.iot.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.bribetix.iot.bleLogger.utils.ConfigSerialUtil;
import com.bribetix.iot.bleLogger.utils.ConfigStartDelayUtil;
import com.bribetix.iot.bleLogger.utils.ConfigStatusUtil;
import com.bribetix.iot.bleLogger.utils.ConfigTimeZoneUtil;
import com.bribetix.iot.bleLogger.utils.ConfigUnitUtil;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.bleLogger.utils.ExportExcelUtil;
import com.bribetix.iot.bleLogger.utils.ExportPDFUtil;
import com.bribetix.iot.bleLogger.utils.NfcDataStorageTypeUtil;
import com.bribetix.iot.bleLogger.utils.NfcDataTypeUtil;
import com.bribetix.iot.bleLogger.widget.LoggerDetailBarViewNew;
import com.bribetix.iot.iot.main.LoginActivityNew;
import com.bribetix.iot.iot.main.MainActivity;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.BaseResponseModelOld;
import com.bribetix.iot.nfc.model.NfcDataDetail;
import com.bribetix.iot.nfc.util.TagDiscovery;
import com.bribetix.iot.nfc.util.UIHelper;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import unnamed.AreaAddressable;
import unnamed.AxisBase;
import unnamed.BinaryUtil;
import unnamed.BlockAccessTag;
import unnamed.ByteUtils;
import unnamed.ChartDataSet;
import unnamed.Chip.ProductType;
import unnamed.Chip;
import unnamed.DeviceException;
import unnamed.DeviceInfo;
import unnamed.LimitLine;
import unnamed.LineData;
import unnamed.MailboxTag;
import unnamed.NfcTag;
import unnamed.PasswordType4Tag;
import unnamed.StringUtil;
import unnamed.Type2Tag;
import unnamed.Type4Tag;
import unnamed.Type4TagAccess;
import unnamed.Type5Tag;
import unnamed.WritableDevice;
import unnamed.YAxis;

/**
 * Screen for an NFC temperature logger. It reads the tag, shows its data and configuration, and
 * syncs the device and its exported records to the cloud account.
 * <p>
 * Screen that lists logged NFC readings and hosts the side drawer for switching between the app's
 * modes.
 * <p>
 * Shows the configuration and live state read from an NFC logger tag. Layout choices follow the
 * two-byte type in deviceType and the protocol byte, so one class serves several tag formats whose
 * byte offsets overlap.
 * <p>
 * Shows the state of an NFC logger after a tag is read. It needs loggerStopData, nfcAlarmLimit,
 * deviceType, the sampling and logger intervals and the unit to be set before statistics are
 * parsed.
 */
public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {

    /**
     * Callback installed through setNfcIntentHook. While one is set, processIntent passes every
     * intent it sees to it and does not start tag discovery itself.
     */
    public interface NfcIntentHook {
        void newNfcIntent(Intent intent);
    }

    /**
     * Panels switched by parseData, the tab bar and the back handling. ll_device holds everything
     * shown for a read tag and is swapped with rl_scan by the navigation button, onBackPressed and
     * parseData.
     */
    public LinearLayout ll_device;
    public LinearLayout ll_graph;
    public LinearLayout ll_data;
    public LinearLayout ll_data_action;
    public LinearLayout ll_alarm;
    public LinearLayout ll_config;

    /**
     * Filled by the status switch in parseStatisticsData: a duration in statuses 7 to 9 for
     * configurable devices, and "--" elsewhere.
     */
    public TextView tv_run_duration;

    public LinearLayout ll_unlogin;

    /**
     * Opens the print screen with the parsed stop data, the limit count and the two colour
     * thresholds computed by the last showData.
     */
    public Button btn_print;

    /**
     * Starts SyncTimeThread directly when tapped, but parseData hides it after every read.
     */
    public Button btn_sync_time;

    /**
     * Opens the export type dialog of exportFile. The right navigation button offers the same
     * action in status 7 and above.
     */
    public Button btn_export;

    /**
     * Opens CloudActivity without passing any tag data.
     */
    public ImageView iv_cloud;

    /**
     * Icon inside ll_alarm. parseStatisticsData sets it to the up, low or combined alarm image, or
     * hides ll_alarm when no alarm is raised.
     */
    public ImageView iv_alarm;

    /**
     * Panel shown while no tag is displayed. It is swapped with ll_device.
     */
    public RelativeLayout rl_scan;

    public LinearLayout ll_run;

    /**
     * Gets the status label chosen by parseStatisticsData. That text is then copied into
     * loggerStopData as the work status string.
     */
    public TextView tv_device_status;

    public TextView tv_device_name;

    /**
     * Shown only for device type 0xC221. In statuses 7 to 9 it gets the record count, with a full
     * marker once the storage limit is reached.
     */
    public TextView tv_logging_count;

    /**
     * Three tabs: index 0 shows the graph, 1 the data list and 2 the configuration. showData
     * switches back to index 0 after decoding records.
     */
    public LoggerDetailBarViewNew tab_bar_view;

    /**
     * Filled first from the statistics block. The status switch then overwrites them with "--" for
     * statuses that have not recorded yet.
     */
    public TextView tv_max_temp;
    public TextView tv_min_temp;
    public TextView tv_temperature;

    /**
     * Column headers above the data list. parseConfigData relabels them by storage type and may
     * put the data type name on the average header.
     */
    public TextView tv_log_avg;
    public TextView tv_log_max;
    public TextView tv_log_min;
    public TextView tv_logger_version;
    /**
     * Drawn by initChartView from dataList. Its bitmap is saved to external storage and attached
     * to the 0xC221 exports.
     */
    public LineChart chart;

    /**
     * Bound to commonAdapter, which renders dataList row by row.
     */
    public ListView lv_logger_data;

    /**
     * Opened by the left navigation button when no tag is shown. The drawer handlers close it
     * before switching screens.
     */
    public DrawerLayout mDrawerLayout;

    public NavigationBar mNav;

    public NavigationView navigationView;

    /**
     * Shows the serial number, the same text that parseConfigData puts into tv_device_name.
     */
    public TextView tv_logger_config_name;

    /**
     * Visible for every device type except 0x1011. parseConfigData reads bytes 18 and 19 into it
     * only for those types.
     */
    public LinearLayout ll_logger_sampling_interval;

    public TextView tv_logger_config_sampling_interval;

    /**
     * Logger interval from configuration bytes 20 and 21. It is shown only for 0xC221 and 0x1011.
     */
    public LinearLayout ll_logger_config_interval;
    public TextView tv_logger_config_interval;

    /**
     * Shown when the protocol byte is at least 33 and the type is not 0x1011. The text comes from
     * byte 47.
     */
    public LinearLayout ll_logger_config_dataType;
    public TextView tv_logger_config_dataType;

    public TextView tv_logger_config_startDelay;

    /**
     * Only 0x1011 devices show a time zone, decoded from configuration bytes 76 and 77.
     */
    public LinearLayout ll_logger_config_timezone;
    public TextView tv_logger_config_timezone;

    /**
     * Visible for 0xC221 only. Value 0 selects the packed three-reading records and any other
     * value the two-byte continuous records.
     */
    public LinearLayout ll_logger_config_storageType;
    public TextView tv_logger_config_storageType;

    /**
     * Shown for 0x1011 when neither H1 nor L1 is set, in place of the single-limit block. It is
     * hidden for the other configurable devices.
     */
    public LinearLayout ll_logger_config_alarmType;
    public TextView tv_logger_config_alarmType;

    /**
     * One row per multi-limit slot T0 to T5. A row is hidden when its limit bytes decode to 400 or
     * -400, the values parseConfigData treats as unset.
     */
    public LinearLayout ll_logger_config_temp_t0;
    public TextView tv_temp_t0;
    public TextView tv_temp_limit_type_t0;
    public TextView tv_temp_delay_t0;
    public TextView tv_temp_type_t0;

    public LinearLayout ll_logger_config_temp_t1;
    public TextView tv_temp_t1;
    public TextView tv_temp_limit_type_t1;
    public TextView tv_temp_delay_t1;
    public TextView tv_temp_type_t1;

    public LinearLayout ll_logger_config_temp_t2;
    public TextView tv_temp_t2;
    public TextView tv_temp_limit_type_t2;
    public TextView tv_temp_delay_t2;
    public TextView tv_temp_type_t2;

    public LinearLayout ll_logger_config_temp_t3;
    public TextView tv_temp_t3;
    public TextView tv_temp_limit_type_t3;
    public TextView tv_temp_delay_t3;
    public TextView tv_temp_type_t3;

    public LinearLayout ll_logger_config_temp_t4;
    public TextView tv_temp_t4;
    public TextView tv_temp_limit_type_t4;
    public TextView tv_temp_delay_t4;
    public TextView tv_temp_type_t4;

    public LinearLayout ll_logger_config_temp_t5;
    public TextView tv_temp_t5;
    public TextView tv_temp_limit_type_t5;
    public TextView tv_temp_delay_t5;
    public TextView tv_temp_type_t5;

    /**
     * After parseConfigData at most one of these is visible. The single block serves
     * non-configurable and 0x1011 devices, and the multi block the others when at least one slot
     * is set.
     */
    public LinearLayout ll_logger_config_alarm_single;
    public LinearLayout ll_logger_config_alarm_mul;

    /**
     * H1 and L1 limit, delay and type texts. Their byte offsets differ between non-configurable
     * devices and 0x1011, as parseConfigData shows.
     */
    public TextView tv_temp_h1;
    public TextView tv_temp_delay_h1;
    public TextView tv_temp_type_h1;

    public TextView tv_temp_l1;
    public TextView tv_temp_delay_l1;
    public TextView tv_temp_type_l1;

    /**
     * Visible unless the type is 0x1011. The text is on or off for non-configurable devices and
     * one of five flash settings for configurable ones.
     */
    public LinearLayout ll_logger_led_flashing;

    public TextView tv_logger_led_flashing;

    /**
     * Sample count text. Its label switches between the sampling count and the data point label
     * depending on device type.
     */
    public TextView tv_sampling_count;

    /**
     * Its label switches between config time, sync time and start time depending on status and
     * canConfig.
     */
    public TextView tv_config_time;

    /**
     * Unit text decoded from configuration byte 35.
     */
    public TextView tv_logger_config_unit;

    /**
     * Progress dialog for chart parsing and exports. Every message myHandler handles dismisses it
     * first.
     */
    public ProgressDialog waitDialog;
    /**
     * Readings decoded by showData. The same list backs the adapter, the chart and the 0xC221
     * exports, and it is cleared whenever a new tag is parsed.
     */
    public List<NfcDataDetail> dataList = new ArrayList<>();
    /**
     * Used by ContentViewAsync for at most one password read of a Type 4 tag. It is cleared after
     * that attempt, whether the read succeeds or throws.
     */
    public byte[] mReadPassword;
    /**
     * Byte address of the next Type 2 or Type 5 read. ContentViewAsync resets it to 0 for Type 4
     * reads.
     */
    public int mStartAddress = 0;
    /**
     * 352 bytes is the default read length for the address-based reads, those of Type 2 and Type 5
     * tags. Type 4 reads replace it with the area size, and onPostExecute compares against it.
     */
    public int mNumberOfBytes = 352;
    /**
     * Area used for Type 4 reads. Type 2 and Type 5 reads started with area -1 overwrite it with
     * the area holding mStartAddress, and a result of -1 aborts the read.
     */
    public int mAreaId = 1;
    /**
     * Fetched again in every onResume. Null means the device has no NFC adapter, and then no
     * foreground dispatch is set up.
     */
    public NfcAdapter mNfcAdapter;
    /**
     * Built in onCreate with SINGLE_TOP, so foreground dispatch delivers a tag to this instance
     * through onNewIntent instead of starting a new one.
     */
    public PendingIntent mPendingIntent;
    /**
     * 设备类型. Compared with the string "0x1011" by calling equals on this field, so it must be
     * non-null on every path that reaches those checks.
     */
    public String deviceType;
    /**
     * 是否可配置. While this is false, the alarm popup always uses the single H1/L1 layout, whatever
     * the device type. It also selects which of the two statistics layouts is parsed and which time
     * label is shown.
     */
    public boolean canConfig = false;
    /**
     * Written by parseStatisticsData only on the multi-limit path. It is true when any raised T0
     * to T5 status counts as a high or low alarm, and it is passed to the PDF exports that take
     * alarm data.
     */
    public boolean haveAlarm = false;

    /**
     * Created once in initList over dataList. parseData and showData call notifyDataSetChanged
     * after changing the list.
     */
    public CommonAdapter<NfcDataDetail> commonAdapter;
    /**
     * These fields are static, so every instance of this activity shares them. The last discovered
     * tag outlives the activity instance, and isWriteProtection reads it from a worker thread.
     * ReadData and SyncTimeThread use it, while ContentViewAsync reads through its own mTag field
     * of the same name.
     */
    public static NfcTag mTag;
    /**
     * Static like mTag, so a hook set by any screen stays in effect for later instances until it
     * is replaced.
     */
    public static NfcIntentHook mNfcIntentHook;

    /**
     * Replaced with a new object in every parseData, so values from an earlier tag never carry
     * over. The config, print and export screens all receive this object.
     */
    public LoggerStopData loggerStopData;
    /**
     * Last worker thread started for ReadData or SyncTimeThread.
     */
    public Thread mThread;
    /**
     * Preferences file APP_DATA_KEY. Its chart_path entry links the saved chart image to the
     * export threads.
     */
    public SharedPreferences sp;
    public SharedPreferences.Editor edit;
    /**
     * The first 80 bytes of the last tag read. addLogger checks byte 46 in it, and it is passed to
     * the config screens as it is.
     */
    public byte[] configData;
    /**
     * Per-slot limit values, names, delays and alarm statistics for T0 to T5. parseConfigData
     * fills the limits and names, then parseStatisticsData the alarm states.
     */
    public NFCAlarmLimit nfcAlarmLimit;
    /**
     * Readings at or below this show as NC in the packed-record list. -35.0 equals the lowest
     * packed value, (0 - 350) / 10, and -31.0 equals that value after showData's ℉ conversion, -35
     * × 1.8 + 32.
     */
    public double ncLimit;
    /**
     * Holds the sign-extended protocol byte, so values from 0x80 up come out negative; 0x90 gives
     * -112. It is compared with 0x21 to decide whether first-exceedance details are available and
     * which offsets the statistics block uses.
     */
    public int protocolVersionInt;
    /**
     * Progress dialog for tag reads and the cloud chain. It is created anew in
     * onTagDiscoveryCompleted and addRecorderData and dismissed by whichever callback ends the
     * chain.
     */
    public ProgressDialog syncDialog;
    /**
     * These are written by getLowAndLimit and hold the lowest upper limit and the highest lower
     * limit. 400 and -400 mean that no limit of that kind is configured. With these defaults no
     * reading turns red or blue until the limits are given tighter values, and no value the packed
     * format can produce (-35.0 to 67.3, or up to 153.1 in ℉) crosses them. Both are passed as they
     * are to the print screen.
     */
    public double upLimitMin = 400, lowLimitMax = -400;
    /**
     * The last tag-read task. A new one replaces it on every start or selfRestart.
     */
    public ContentViewAsync mContentView;

    /**
     * Target of the current export. An export thread writes it, and addRecorderData uploads it
     * once the handler receives code 100.
     */
    public File file;
    /**
     * Export folder, Export under the app's external files directory.
     */
    public String mPath;
    /**
     * Serial, an underscore and a timestamp, with no extension; exportFile adds .xls or .pdf.
     */
    public String fileName;

    /**
     * Request code for the NFC settings screen. onActivityResult reports the adapter state only
     * for this code.
     */
    public static int REQUESTCODE = 1;
    public static final String TAG = "NFCActivity";
    /**
     * SaveGraphImageThread sends the literal 104, so the two values must stay equal.
     */
    public static final int SAVE_GRAPH_IMAGE = 104;//保存图片
    /**
     * Codes 200 and 202 both start SyncTimeThread. Code 201 first runs MyAsyncTask to present the
     * password, which then posts 202 on success.
     */
    public static final int SHOW_PASSWORD_SUCCESS = 202;
    public static final int WRITABLE_TAG = 200;
    public static final int WRITE_TAG_PROTECTED = 201;

    /**
     * The export threads send these as the literals 100 and 103, for PDF and for Excel exports.
     */
    public final static int EXPORT_PDF_OK = 100;
    public final static int EXPORT_PDF_FAIL = 103;

    /**
     * True for two seconds after a first back press on the scan panel. Handler message -1 resets
     * it.
     */
    public Boolean isExit = false;

    /**
     * 消息处理
     */
    public Handler myHandler = new Handler() {
        // Runs on the thread that created the activity, its main thread, so workers post results
        // here for all view work and toasts.
        @Override
        public void handleMessage(Message msg) {
            // Every message, even one unrelated to parsing, closes waitDialog first. This is also
            // how the parse dialog shown in initChartView ends when code 104 arrives.
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            switch (msg.what) {
                // Posted by onBackPressed two seconds after the first press, closing the
                // double-press exit window.
                case -1:
                    isExit = false;
                    break;
                // Both carry a ready-to-show string in obj: 0 for failures and 1 for success. They
                // come from ReadData and SyncTimeThread, and both close syncDialog.
                case 0:
                case 1:
                    if (syncDialog != null && syncDialog.isShowing()) {
                        syncDialog.dismiss();
                    }
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // obj holds the raw record bytes from ReadData. showData decodes them into
                // dataList and redraws the list and the chart.
                case 2:
                    if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                    Toast.makeText(mContext, R.string.dialog_logger_read_ok, Toast.LENGTH_SHORT).show();
                    byte[] data = (byte[]) msg.obj;
                    showData(data);
                    break;
                case SAVE_GRAPH_IMAGE:
                    // The path built below must match the folder and name passed to saveToPath,
                    // because the export threads find the image only through this preference. An
                    // unmeasured chart or a failed save stores an empty string instead, which the
                    // exports read as no chart.
                    if (chart != null && chart.getWidth() > 0  && saveToPath("chart_image", "/Chart")) {
                        String chartPath = getExternalFilesDir(null).getAbsolutePath() + "/Chart/" + "chart_image.png";
                        edit.putString("chart_path", chartPath);
                    }else {
                        edit.putString("chart_path", "");
                    }
                    // commit stores the path before this handler returns.
                    edit.commit();
                    break;
                // A successful password presentation and an unprotected tag both lead to the same
                // clock write.
                case SHOW_PASSWORD_SUCCESS://带密码验证
                case WRITABLE_TAG:
                    mThread = new Thread(new SyncTimeThread());
                    mThread.start();
                    break;
                // Area 1 is write-protected by password, so the password is presented first.
                // Success returns here as code 202.
                case WRITE_TAG_PROTECTED:
                    new MyAsyncTask().execute();
                    break;
                // Both export threads use this code for Excel as well as PDF failures.
                case EXPORT_PDF_FAIL:
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.toast_logger_export_fail, Toast.LENGTH_SHORT).show();
                    break;
                // A finished export is uploaded straight away, using the file the export thread
                // has just written.
                case EXPORT_PDF_OK:
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.toast_logger_export_ok, Toast.LENGTH_SHORT).show();
                    addRecorderData();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 查看用户是否登录，然后添加数据
     */
    private void addLogger() {
        // Credentials come from the application object. The login must succeed before the device
        // can be registered under the logger's serial.
        String userName = ApplicationEx.getInstance().getUserName();
        String password = ApplicationEx.getInstance().getPassword();

        // paramsMap is cleared before each request so no keys from an earlier call are sent along.
        paramsMap.clear();
        paramsMap.put("username", userName);
        paramsMap.put("password", password);

        APIActionOld.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld baseResponseModel;
                String successStr = "result->" + result;
                baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // A rejected login opens the login screen and closes this one, as the else branch
                // below shows.
                if (baseResponseModel.isSuccess()) {
                    // The serial is used both as id and as name. The id gets an r prefix, the same
                    // prefix addRecorderData uses when uploading records.
                    String hardid = loggerStopData.getLoggerSerial();
                    String hardname = loggerStopData.getLoggerSerial();
                    paramsMap.clear();
                    paramsMap.put("device.hardid", "r" + hardid);
                    paramsMap.put("device.name", hardname);
                    APIActionOld.addRecordDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                        @Override
                        public void onRequestBefore() {

                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                        }

                        @Override
                        public void onSuccess(Response response, String result) {
                            BaseResponseModelOld baseResponseModelOld;
                            String successStr = "onSuccess,result->" + result;
                            baseResponseModelOld = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                            // The device must be registered before any clock write or record read.
                            // Every branch below closes syncDialog or hands it on to the next
                            // step.
                            if (baseResponseModelOld.isSuccess()) {//设备添加成功，添加数据
                                loggerStopData.setSyncTime(DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss"));//保存同步的时间
                                // Order matters here. A configurable non-0x1011 device whose byte
                                // 46 is 0, or whose start time contains 1999, has its clock
                                // written first. A 0xC221 therefore reaches the record read below
                                // only when neither holds; with byte 46 at 0 it goes to
                                // isWriteProtection even when stopped with records.
                                if (canConfig && !deviceType.equals("0x1011") && (configData[46] == 0 || loggerStopData.getStartTime().contains("1999"))) {
                                    isWriteProtection();
                                } else if (deviceType.equals("0xC221") && loggerStopData.getWorkStatus() >= 7 && loggerStopData.getLoggerCount() > 0) {
                                    syncDialog.setMessage(getString(R.string.pd_nfc_read_data));
                                    syncDialog.show();
                                    mThread = new Thread(new ReadData());
                                    mThread.start();
                                } else {
                                    // No further step is needed, so the chain ends here.
                                    if (syncDialog != null && syncDialog.isShowing()) {
                                        syncDialog.dismiss();
                                    }
                                }
                            } else {
                                if (syncDialog != null && syncDialog.isShowing()) {
                                    syncDialog.dismiss();
                                }
                                // Server error codes are matched as strings. Empty and
                                // saveexcption keep the generic text, hardidinvalid and error get
                                // their own, and a non-string result shows no toast at all.
                                Object obj = baseResponseModelOld.getResult();
                                if(obj instanceof String){
                                    String msg = (String)obj;
                                    String toastInfo = getString(R.string.toast_add_device_fail);
                                    if(TextUtils.isEmpty(msg)){

                                    }else if("hardidinvalid".equals(msg)){
                                        toastInfo = getString(R.string.toast_logger_add_device_hardid_invalid);
                                    }else if("saveexcption".equals(msg)){

                                    }else if("error".equals(msg)){
                                        toastInfo = getString(R.string.toast_add_device_fail)+getString(R.string.toast_add_device_error);
                                    }
                                    Toast.makeText(mContext, toastInfo, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onError(Response response, int code, Exception e) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                        }
                    });
                } else {
                    if (syncDialog != null && syncDialog.isShowing()) {
                        syncDialog.dismiss();
                    }
                    // CLEAR_TOP with SINGLE_TOP reuses a login screen already in the task instead
                    // of stacking a new one; indexCnt 0 is passed along.
                    Intent intent = new Intent(mContext, LoginActivityNew.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("indexCnt", 0);
                    startActivity(intent);
                    finish();

                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                // Only onError of the login request shows a server-error toast. onFailure closes
                // the dialog silently.
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 查看用户是否登录，然后上传数据
     */
    private void addRecorderData() {
        // A new dialog is made for each upload. Every exit path below closes it.
        syncDialog = new ProgressDialog(mContext);
        syncDialog.setMessage(getString(R.string.pd_logger_sync_device));
        syncDialog.show();
        String userName = ApplicationEx.getInstance().getUserName();
        String password = ApplicationEx.getInstance().getPassword();

        paramsMap.clear();
        paramsMap.put("username", userName);
        paramsMap.put("password", password);

        APIActionOld.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld baseResponseModel;
                String successStr = "result->" + result;
                baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // Same login check as addLogger. A rejected login opens the login screen and
                // closes this one.
                if (baseResponseModel.isSuccess()) {
                    // The upload is keyed on the same r-prefixed serial that addLogger registers
                    // as the device id.
                    String hardid = "r"+loggerStopData.getLoggerSerial();
                    // Uploads the file written by the last export. exportFile sets file before the
                    // export thread starts, so it is never the previous export's file here.
                    APIActionOld.addRecordData(mContext, mOkHttpHelper,hardid, file,new BaseCallback<String>() {
                        @Override
                        public void onRequestBefore() {

                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                        }

                        @Override
                        public void onSuccess(Response response, String result) {
                            BaseResponseModelOld baseResponseModelOld;
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                            baseResponseModelOld = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                            if (baseResponseModelOld.isSuccess()) {
                                Toast.makeText(mContext, R.string.toast_logger_file_sync_success, Toast.LENGTH_SHORT).show();
                                // After a successful upload the export list screen opens.
                                IntentUtil.startActivity(mContext, ExportActivity.class);
                            } else {
                                Object obj = baseResponseModelOld.getResult();
                                if(obj instanceof String){
                                    String msg = (String)obj;
                                    String toastInfo = getString(R.string.toast_add_device_fail);
                                    // nodevice, norecords and error map to their own texts. Empty
                                    // and unknown codes keep the generic failure text.
                                    if(TextUtils.isEmpty(msg)){

                                    }else if("nodevice".equals(msg)){//设备不存在
                                        toastInfo = getString(R.string.toast_add_device_noexist);
                                    }else if("norecords".equals(msg)){
                                        toastInfo = getString(R.string.toast_logger_upload_file_empty);
                                    }else if("error".equals(msg)){//上传失败
                                        toastInfo = getString(R.string.toast_logger_upload_fail);
                                    }
                                    Toast.makeText(mContext, toastInfo, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onError(Response response, int code, Exception e) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                        }
                    });
                } else {
                    if (syncDialog != null && syncDialog.isShowing()) {
                        syncDialog.dismiss();
                    }
                    Intent intent = new Intent(mContext, LoginActivityNew.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("indexCnt", 0);
                    startActivity(intent);
                    finish();

                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Gives other screens the last discovered tag. It stays null until a discovery has completed.
     */
    public static NfcTag getTag() {
        return mTag;
    }

    /**
     * Create thread for save graph image
     */
    public class SaveGraphImageThread extends Thread {
        /**
         * Posts code 104 one second later instead of sleeping. This gives the chart drawn by
         * setUpChartData time before case 104 checks its width and takes its bitmap.
         */
        @Override
        public void run() {
            myHandler.sendEmptyMessageDelayed(104, 1000);
        }
    }

    /**
     * Start a task to check if a mailbox is enabled to show a message warning the loss of data if eeprom must be written.
     */
    private void checkMailboxActivation() {
        // Runs off the UI thread because it queries the tag, and only the warning toast is posted
        // back. Only the six product types listed first in onTagDiscoveryCompleted call this, and
        // the cast assumes they are MailboxTag.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MailboxTag mailboxTag = (MailboxTag) mTag;
                try {
                    boolean mailboxEnabled = mailboxTag.isMailboxEnabled(true);
                    if (mailboxEnabled) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, R.string.mailbox_enabled_eeprom_cannot_be_written, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (DeviceException e) {
                    // A failed check is only logged. The data read started in
                    // onTagDiscoveryCompleted goes on regardless.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reads the UID of the tag in the background and shows that the product is not handled yet,
     * or that the tag is unknown when no UID can be read.
     *
     * @param mTag tag currently analyzed
     */
    private void displayInformationUsingTagInformation(final NfcTag mTag) {
        // The parameter hides the static mTag, so the tag named in the toast is the one passed in
        // even if another is discovered meanwhile.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uid = null;
                try {
                    // A null tag leaves uid null, which reports the unknown-tag message.
                    if (mTag != null) {
                        uid = mTag.getUid();
                    }
                } catch (DeviceException e) {
                    e.printStackTrace();
                }
                // A tag whose UID can be read is reported as a product not handled yet, with its
                // name and UID. Otherwise the unknown-tag text is shown.
                if (uid != null) {
                    final String finalUid = uid;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplication(), getResources().getString(R.string.product_not_handled_yet, mTag.name + "[" + finalUid + "]"), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplication(), getResources().getString(R.string.unknown_tag), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Asks for the format, then writes into the Export folder under external storage. The chosen
     * thread reports back through codes 100 or 103, which close waitDialog; code 100 also starts
     * the upload.
     */
    private void exportFile() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext);
        dialogBuilder.title(R.string.dialog_export_type);
        dialogBuilder.titleGravity(GravityEnum.CENTER);
        dialogBuilder.items(R.array.select_export_type);
        dialogBuilder.itemsGravity(GravityEnum.CENTER);
        dialogBuilder.contentColor(R.color.colorPrimary);
        dialogBuilder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                // Without external storage the selection does nothing: no dialog, no file, no
                // message.
                final File root = getApplicationContext().getExternalFilesDir(null);
                if (root != null) {
                    mPath = root.getPath() + "/Export";
                    String ms = "generate file dir :" + mPath;
                    final File dirFile = new File(mPath);
                    // The folder is created on first use. mkdirs also creates any missing parent
                    // folders.
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    // formatDate is given seconds here, so the millisecond clock is divided by
                    // 1000 first.
                    String currentTimeDate = DateUtils.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd-HH-mm-ss");
                    // The file name is the serial, an underscore and this timestamp. The extension
                    // below picks the format.
                    fileName = loggerStopData.getLoggerSerial() + "_" + currentTimeDate;
                    // Item 0 writes an .xls file through ExportExcelThread and item 1 a .pdf
                    // through ExportPDFThread. Each sets file before its thread starts, because
                    // the thread and the later upload both read that field.
                    switch (which) {
                        case 0:
                            waitDialog = new ProgressDialog(mContext);
                            waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                            waitDialog.show();
                            file = new File(dirFile, fileName + ".xls");
                            ExportExcelThread exportExcelThread = new ExportExcelThread();
                            exportExcelThread.start();
                            break;
                        case 1:
                            waitDialog = new ProgressDialog(mContext);
                            waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                            waitDialog.show();
                            file = new File(dirFile, fileName + ".pdf");
                            ExportPDFThread exportPDFThread = new ExportPDFThread();
                            exportPDFThread.start();
                            break;
                    }
                }
            }
        });
        dialogBuilder.show();
    }

    /**
     * Builds one line data set from dataList, with the x value being the list position. An empty
     * list gives LineData with no data sets.
     */
    private LineData generateAllDataLine() {
        ArrayList<ChartDataSet> dataSets = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            // Storage type 0 plots each record's average reading. Other types plot the single
            // temperature of each record.
            if (loggerStopData.getStorageType() == 0) {
                ArrayList<Entry> value = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    float temp = (float) dataList.get(i).getAvgTemperature();
                    // Readings at or below -100 are drawn as gaps
                    if (temp <= -100) {
                        // NaN leaves the point undrawn, so a missing reading breaks the line
                        // instead of pulling it down to the marker value.
                        value.add(new Entry(i, Float.NaN));
                    } else {
                        value.add(new Entry(i, temp));
                    }
                }
                // The legend reads the data type plus unit for packed records, and a fixed
                // temperature label plus unit for continuous ones.
                String dataName = loggerStopData.getDataType() + " " + loggerStopData.getUnit();
                LineDataSet lineDataSet = new LineDataSet(value, dataName);
                lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                ChartUtil.setUpLineDataSet(lineDataSet, getResources().getColor(R.color.linechart_legend1));
                dataSets.add(lineDataSet);
            } else {
                ArrayList<Entry> temValue = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    float temp = (float) dataList.get(i).getTemperature();
                    if (temp <= -100) {
                        temValue.add(new Entry(i, Float.NaN));
                    } else {
                        temValue.add(new Entry(i, temp));
                    }
                }
                String dataName = getString(R.string.prob_para_tem) + " " + loggerStopData.getUnit();
                LineDataSet dataSet = new LineDataSet(temValue, dataName);
                dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                ChartUtil.setUpLineDataSet(dataSet, getResources().getColor(R.color.linechart_legend1));
                dataSets.add(dataSet);
            }
        }
        return new LineData(dataSets);
    }

    /**
     * Needs dataList, loggerStopData and nfcAlarmLimit already set. It draws the limit lines,
     * fixes the left axis range, draws the data and then schedules the chart image save.
     */
    private void initChartView() {
        ChartUtil.setUpChartView(mContext, chart, loggerStopData.getUnit(), dataList, loggerStopData.getDataType(), loggerStopData.getStorageType());
        LineData lineData = generateAllDataLine();
        // Running highest and lowest of the configured limits
        double upLimit = -400;
        // Opposite extremes, so the first limit seen replaces both values.
        double lowLimit = 400;
        if (nfcAlarmLimit.getLimitNum() > 0) {
            // A limit count of N applies the limits T(N-1) down to T0
            switch (nfcAlarmLimit.getLimitNum()) {
                // Each slot updates both extremes whatever its kind. A low limit can therefore
                // raise upLimit and a high limit lower lowLimit.
                case 6:
                    float t5Temp = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT5TempLimit(), loggerStopData.getUnit());
                    //too high or too low
                    if (upLimit < t5Temp) {
                        upLimit = t5Temp;
                    }
                    if (lowLimit > t5Temp) {
                        lowLimit = t5Temp;
                    }
                    // A name equal to nfc_limit_up draws a red line. Any other name draws a blue
                    // lower-limit line.
                    if (nfcAlarmLimit.getT5TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(t5Temp, "", chart);
                    } else {
                        setLowLimit(t5Temp, "", chart);
                    }
                case 5:
                    float t4Temp = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT4TempLimit(), loggerStopData.getUnit());
                    //too high or too low
                    if (upLimit < t4Temp) {
                        upLimit = t4Temp;
                    }
                    if (lowLimit > t4Temp) {
                        lowLimit = t4Temp;
                    }
                    if (nfcAlarmLimit.getT4TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(t4Temp, "", chart);
                    } else {
                        setLowLimit(t4Temp, "", chart);
                    }
                case 4:
                    float t3Temp = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT3TempLimit(), loggerStopData.getUnit());
                    //too high or too low
                    if (upLimit < t3Temp) {
                        upLimit = t3Temp;
                    }
                    if (lowLimit > t3Temp) {
                        lowLimit = t3Temp;
                    }
                    if (nfcAlarmLimit.getT3TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(t3Temp, "", chart);
                    } else {
                        setLowLimit(t3Temp, "", chart);
                    }
                case 3:
                    float t2Temp = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT2TempLimit(), loggerStopData.getUnit());
                    //too high or too low
                    if (upLimit < t2Temp) {
                        upLimit = t2Temp;
                    }
                    if (lowLimit > t2Temp) {
                        lowLimit = t2Temp;
                    }
                    if (nfcAlarmLimit.getT2TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(t2Temp, "", chart);
                    } else {
                        setLowLimit(t2Temp, "", chart);
                    }
                case 2:
                    float t1Temp = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT1TempLimit(), loggerStopData.getUnit());
                    //too high or too low
                    if (upLimit < t1Temp) {
                        upLimit = t1Temp;
                    }
                    if (lowLimit > t1Temp) {
                        lowLimit = t1Temp;
                    }
                    if (nfcAlarmLimit.getT1TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(t1Temp, "", chart);
                    } else {
                        setLowLimit(t1Temp, "", chart);
                    }
                case 1:
                    float t0Temp = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT0TempLimit(), loggerStopData.getUnit());
                    //too high or too low
                    if (upLimit < t0Temp) {
                        upLimit = t0Temp;
                    }
                    if (lowLimit > t0Temp) {
                        lowLimit = t0Temp;
                    }
                    if (nfcAlarmLimit.getT0TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(t0Temp, "", chart);
                    } else {
                        setLowLimit(t0Temp, "", chart);
                    }
            }
            // Bounds are 10 above the larger of the data maximum and the highest limit, and 10
            // below the smaller of the data minimum and the lowest limit. Example: limits at 2 and
            // 8 with data from 3 to 9 give an axis from -8 to 19.
            float upLimitFloat = (float) upLimit;
            float lowLimitFloat = (float) lowLimit;
            AxisBase leftAxis = chart.getAxisLeft();
            float maxData = lineData.getYMax();
            leftAxis.setAxisMaximum((maxData > upLimitFloat) ? (maxData + 10f) : (upLimitFloat + 10f));
            float minData = lineData.getYMin();
            leftAxis.setAxisMinimum((minData < lowLimitFloat) ? (minData - 10f) : (lowLimitFloat - 10f));
        } else {
            // Without limits the axis is simply the data range padded by 10 on each side.
            AxisBase leftAxis = chart.getAxisLeft();
            float maxData = lineData.getYMax();
            float minData = lineData.getYMin();
            leftAxis.setAxisMaximum(maxData + 10);
            leftAxis.setAxisMinimum(minData - 10);
        }
        // Data is set after the axis bounds, so the first drawing already uses them.
        ChartUtil.setUpChartData(chart, lineData);
        // This dialog closes when code 104 arrives about a second later, because handleMessage
        // dismisses waitDialog first.
        waitDialog = new ProgressDialog(mContext);
        waitDialog.setMessage(getString(R.string.pd_logger_parse_data));
        waitDialog.show();
        SaveGraphImageThread saveGraphImageThread = new SaveGraphImageThread();
        saveGraphImageThread.start();

    }

    /**
     * Resets both thresholds before scanning. A tag without limits therefore ends with 400 and
     * -400 even after a tag that had them. Example: T0 up at 8.0, T1 up at 6.0 and T2 low at 2.0
     * give upLimitMin 6.0 and lowLimitMax 2.0.
     */
    private void getLowAndLimit() {
        upLimitMin = 400;
        lowLimitMax = -400;
        if (nfcAlarmLimit.getLimitNum() > 0) {
            // A limit count of N applies the limits T(N-1) down to T0
            switch (nfcAlarmLimit.getLimitNum()) {
                case 6:
                    double t5Temp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT5TempLimit(), loggerStopData.getUnit());
                    // Any name other than nfc_limit_up counts as a lower limit, so only the
                    // strictest value of each kind is kept.
                    if (nfcAlarmLimit.getT5TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (t5Temp < upLimitMin) {
                            upLimitMin = t5Temp;
                        }
                    } else {
                        if (t5Temp > lowLimitMax) {
                            lowLimitMax = t5Temp;
                        }
                    }
                case 5:
                    double t4Temp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT4TempLimit(), loggerStopData.getUnit());
                    if (nfcAlarmLimit.getT4TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (t4Temp < upLimitMin) {
                            upLimitMin = t4Temp;
                        }
                    } else {
                        if (t4Temp > lowLimitMax) {
                            lowLimitMax = t4Temp;
                        }
                    }
                case 4:
                    double t3Temp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT3TempLimit(), loggerStopData.getUnit());
                    if (nfcAlarmLimit.getT3TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (t3Temp < upLimitMin) {
                            upLimitMin = t3Temp;
                        }
                    } else {
                        if (t3Temp > lowLimitMax) {
                            lowLimitMax = t3Temp;
                        }
                    }
                case 3:
                    double t2Temp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT2TempLimit(), loggerStopData.getUnit());
                    if (nfcAlarmLimit.getT2TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (t2Temp < upLimitMin) {
                            upLimitMin = t2Temp;
                        }
                    } else {
                        if (t2Temp > lowLimitMax) {
                            lowLimitMax = t2Temp;
                        }
                    }
                case 2:
                    double t1Temp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT1TempLimit(), loggerStopData.getUnit());
                    if (nfcAlarmLimit.getT1TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (t1Temp < upLimitMin) {
                            upLimitMin = t1Temp;
                        }
                    } else {
                        if (t1Temp > lowLimitMax) {
                            lowLimitMax = t1Temp;
                        }
                    }
                case 1:
                    double t0Temp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT0TempLimit(), loggerStopData.getUnit());
                    if (nfcAlarmLimit.getT0TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (t0Temp < upLimitMin) {
                            upLimitMin = t0Temp;
                        }
                    } else {
                        if (t0Temp > lowLimitMax) {
                            lowLimitMax = t0Temp;
                        }
                    }
            }
        }
    }

    /**
     * Returns the id of the area holding the given byte address, 1 when the tag has no areas,
     * or -1 when the area cannot be read.
     */
    private int getAreaIdFromAddressInBytesForType5Tag(NfcTag nfcTag, int area) {
        int areaId = -1;
        if (!(nfcTag instanceof WritableDevice) || !(nfcTag instanceof AreaAddressable)) {
            // No information is available about areas, it is needed to consider it as the only one:
            return 1;
        }
        WritableDevice writableDevice = (WritableDevice) nfcTag;
        try {
            // A DeviceException leaves areaId at -1, which ContentViewAsync treats as an invalid
            // read and stops.
            areaId = writableDevice.getAreaId(area);
        } catch (DeviceException aDeviceException) {
        }
        return areaId;

    }

    /**
     * Returns the size in bytes of the given memory area, or 0 when it cannot be read.
     */
    private int getMemoryAreaSizeInBytes(Type4Tag type4Tag, int area) {
        int areaSizeInBytes = 0;
        try {
            // Three size sources in this order: the Type 4 file that holds the area, the writable
            // device's area size, and the whole tag size. A failure returns 0.
            if (type4Tag instanceof Type4TagAccess) {
                int type4FileId = UIHelper.getType4FileIdFromArea(area);
                areaSizeInBytes = ((Type4TagAccess) type4Tag).getFile(type4FileId).getSize();
            } else if (type4Tag instanceof WritableDevice) {
                WritableDevice writableDevice = (WritableDevice) type4Tag;
                areaSizeInBytes = writableDevice.getAreaSize(area);
            } else {
                areaSizeInBytes = type4Tag.getSize();
            }
        } catch (DeviceException e) {
            e.printStackTrace();
        }
        return areaSizeInBytes;
    }

    private void initList() {
        // Each row shows the log time and then one or three readings coloured against the
        // thresholds from getLowAndLimit.
        commonAdapter = new CommonAdapter<NfcDataDetail>(mContext, R.layout.item_nfc_data, dataList) {
            @Override
            public void convert(ViewHolder holder, NfcDataDetail itemData) {

                holder.setText(R.id.tv_log_time, itemData.getLogTime());


                // Both branches set the visibility of the min and average columns, so a row view
                // shows the right columns whatever it showed before.
                if (loggerStopData.getStorageType() == 0) {
                    //二段记录
                    double maxTemperature = itemData.getMaxTemperature();
                    // The three values for a packed record, in the order showData passed them to
                    // NfcDataDetail.
                    double minTemperature = itemData.getMinTemperature();
                    double avgTemperature = itemData.getAvgTemperature();

                    // At or below ncLimit the value shows as NC in gray. With ncLimit -35.0, a
                    // stored -35.0 shows NC while -34.9 shows as a number.
                    if (maxTemperature <= ncLimit) {
                        holder.setText(R.id.tv_log_max, "NC");
                        holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_max, maxTemperature + loggerStopData.getUnit());
                        // Comparisons are strict, so a value equal to a limit keeps the normal
                        // colour. With upLimitMin 8.0, a reading of 8.0 stays black or white and
                        // 8.1 turns red.
                        if (maxTemperature > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.red));
                        } else if (maxTemperature < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.mediumblue));
                        } else {
                            if (darkMode) {
                                holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.white));
                            } else {
                                holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.black));
                            }
                        }
                    }

                    if (minTemperature <= ncLimit) {
                        holder.setText(R.id.tv_log_min, "NC");
                        holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_min, minTemperature + loggerStopData.getUnit());
                        if (minTemperature > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.red));
                        } else if (minTemperature < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.mediumblue));
                        } else {
                            if (darkMode) {
                                holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.white));
                            } else {
                                holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.black));
                            }
                        }
                    }

                    if (avgTemperature <= ncLimit) {
                        holder.setText(R.id.tv_log_avg, "NC");
                        holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_avg, avgTemperature + loggerStopData.getUnit());
                        if (avgTemperature > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.red));
                        } else if (avgTemperature < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.mediumblue));
                        } else {
                            if (darkMode) {
                                holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.white));
                            } else {
                                holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.black));
                            }
                        }
                    }

                    // The min and average columns are shown again for packed rows.
                    holder.setVisibility(R.id.tv_log_min, View.VISIBLE);
                    holder.setVisibility(R.id.tv_log_avg, View.VISIBLE);

                } else {
                    //连续记录
                    double temperature = itemData.getTemperature();

                    // Continuous records have one value, so the min and average columns are
                    // removed from the row layout.
                    holder.setVisibility(R.id.tv_log_min, View.GONE);
                    holder.setVisibility(R.id.tv_log_avg, View.GONE);

                    // Continuous records use -100 as the NC cut-off instead of ncLimit.
                    if (temperature <= -100) {
                        holder.setText(R.id.tv_log_max, "NC");
                        holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_max, temperature + loggerStopData.getUnit());
                        if (temperature > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.red));
                        } else if (temperature < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.mediumblue));
                        } else {
                            if (darkMode) {
                                holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.white));
                            } else {
                                holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.black));
                            }
                        }
                    }

                }
            }
        };

        lv_logger_data.setAdapter(commonAdapter);
    }


    /**
     * Marks the NFC entry checked and makes the controller entry visible. The handler below stores
     * appType in the userInfo preferences before switching screens.
     */
    private void initNavigationViewHeader() {

        navigationView = findViewById(R.id.navigation);
        View headerView = navigationView.inflateHeaderView(R.layout.drawer_header);
        ImageView iv_drawer_header = headerView.findViewById(R.id.iv_drawer_header);
        iv_drawer_header.setImageResource(R.drawable.ic_splash_center);
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.navigation_item_nfc).setChecked(true);
        menu.findItem(R.id.navigation_item_ble_controller).setVisible(true);


        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Menu menu = navigationView.getMenu();
                // Every other entry is unchecked before the chosen one is handled.
                menu.findItem(R.id.navigation_item_iot).setChecked(false);
                menu.findItem(R.id.navigation_item_logger).setChecked(false);
                menu.findItem(R.id.navigation_item_ble_controller).setChecked(false);
                item.setCheckable(true);


                SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                switch (item.getItemId()) {
                    // Choosing NFC again only closes the drawer, since this screen already serves
                    // that mode.
                    case R.id.navigation_item_nfc:

                        editor.putString("appType", "nfc");
                        editor.commit();

                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    // The other modes start their screen and finish this activity, so back doesn't
                    // return here.
                    case R.id.navigation_item_ble_controller:
                        editor.putString("appType", "ble_controller");
                        editor.commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        Intent intent1 = new Intent(mContext, BleControllerScanActivity.class);
                        startActivity(intent1);
                        finish();
                        break;
                    case R.id.navigation_item_logger:

                        editor.putString("appType", "logger");
                        editor.commit();

                        mDrawerLayout.closeDrawer(Gravity.START);
                        IntentUtil.startActivityAndFinish(mContext, LoggerMainActivity.class);
                        break;
                    case R.id.navigation_item_iot:

                        editor.putString("appType", "iot");
                        editor.commit();

                        mDrawerLayout.closeDrawer(Gravity.START);
                        Intent intent = new Intent(mContext, MainActivity.class);
                        int indexCnt = 0;
                        // MainActivity is opened on index 0.
                        intent.putExtra("indexCnt", indexCnt);
                        startActivity(intent);

                        finish();
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
    }


    /**
     * Binds every view and listener. It must run before initList, which needs lv_logger_data, and
     * before any tag is parsed, because parsing writes into these fields.
     */
    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nfc_title));
        mNav.setBtnLeft(R.mipmap.ic_menu);
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a tag is shown the left button acts as back to the scan panel and removes
                // the right button. Otherwise it opens the drawer; onBackPressed repeats the first
                // part.
                if (ll_device.getVisibility() == View.VISIBLE) {
                    ll_device.setVisibility(View.GONE);
                    rl_scan.setVisibility(View.VISIBLE);
                    mNav.setBtnLeft(R.mipmap.ic_menu);
                    mNav.setBtnRight(-1);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        // -1 hides the right button until parseData sets one for the read tag's status.
        mNav.setBtnRight(-1);

        ll_device = findViewById(R.id.ll_device);
        // The scan panel is shown first. parseData swaps it for the device panel after a
        // successful read.
        ll_device.setVisibility(View.GONE);
        rl_scan = findViewById(R.id.rl_scan);
        rl_scan.setVisibility(View.VISIBLE);
        ll_alarm = findViewById(R.id.ll_alarm);
        ll_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View customPopupView;
                // Configurable devices other than 0x1011 get the T0 to T5 popup. Non-configurable
                // and 0x1011 devices get the H1/L1 popup built from loggerStopData.
                if (canConfig && !deviceType.equals("0x1011")) {
                    customPopupView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm_nfc, null);
                    LinearLayout ll_alarm_detail_t5 = customPopupView.findViewById(R.id.ll_alarm_detail_t5);
                    // Each slot block is shown only when its status byte is non-zero, from T5 down
                    // to T0. The title says hotter or colder according to the slot's name.
                    if (nfcAlarmLimit.getT5Status() != 0) {
                        ll_alarm_detail_t5.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t5_title = customPopupView.findViewById(R.id.tv_alarm_t5_title);
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t5_start)).setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT5StartTime());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t5_count)).setText("" + nfcAlarmLimit.getT5StatusCount());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t5_duration)).setText(nfcAlarmLimit.getT5StatusDuration());
                        String limitName = nfcAlarmLimit.getT5TempLimitName();
                        if (limitName.equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t5_title.setText(getString(R.string.logger_status_temp_hotter) + " T5(" + nfcAlarmLimit.getT5TempLimit() + ")");
                        } else {
                            tv_alarm_t5_title.setText(getString(R.string.logger_status_temp_colder) + " T5(" + nfcAlarmLimit.getT5TempLimit() + ")");
                        }
                        LinearLayout ll_alarm_t5_first = customPopupView.findViewById(R.id.ll_alarm_t5_first);
                        // First-exceedance rows need protocol 0x21 or later, matching the offsets
                        // that parseStatisticsData reads only from that protocol on.
                        if (protocolVersionInt >= 0x21) {
                            ll_alarm_t5_first.setVisibility(View.VISIBLE);
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t5_first_duration)).setText(nfcAlarmLimit.getT5StatusFirstDuration());
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t5_first_temp)).setText(nfcAlarmLimit.getT5StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_alarm_t5_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t5.setVisibility(View.GONE);
                    }

                    LinearLayout ll_alarm_detail_t4 = customPopupView.findViewById(R.id.ll_alarm_detail_t4);
                    if (nfcAlarmLimit.getT4Status() != 0) {
                        ll_alarm_detail_t4.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t4_title = customPopupView.findViewById(R.id.tv_alarm_t4_title);
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t4_start)).setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT4StartTime());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t4_count)).setText("" + nfcAlarmLimit.getT4StatusCount());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t4_duration)).setText(nfcAlarmLimit.getT4StatusDuration());
                        String limitName = nfcAlarmLimit.getT4TempLimitName();
                        if (limitName.equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t4_title.setText(getString(R.string.logger_status_temp_hotter) + " T4(" + nfcAlarmLimit.getT4TempLimit() + ")");
                        } else {
                            tv_alarm_t4_title.setText(getString(R.string.logger_status_temp_colder) + " T4(" + nfcAlarmLimit.getT4TempLimit() + ")");
                        }
                        LinearLayout ll_alarm_t4_first = customPopupView.findViewById(R.id.ll_alarm_t4_first);
                        if (protocolVersionInt >= 0x21) {
                            ll_alarm_t4_first.setVisibility(View.VISIBLE);
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t4_first_duration)).setText(nfcAlarmLimit.getT4StatusFirstDuration());
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t4_first_temp)).setText(nfcAlarmLimit.getT4StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_alarm_t4_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t4.setVisibility(View.GONE);
                    }

                    LinearLayout ll_alarm_detail_t3 = customPopupView.findViewById(R.id.ll_alarm_detail_t3);
                    if (nfcAlarmLimit.getT3Status() != 0) {
                        ll_alarm_detail_t3.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t3_title = customPopupView.findViewById(R.id.tv_alarm_t3_title);
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t3_start)).setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT3StartTime());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t3_count)).setText("" + nfcAlarmLimit.getT3StatusCount());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t3_duration)).setText(nfcAlarmLimit.getT3StatusDuration());
                        String limitName = nfcAlarmLimit.getT3TempLimitName();
                        if (limitName.equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t3_title.setText(getString(R.string.logger_status_temp_hotter) + " T3(" + nfcAlarmLimit.getT3TempLimit() + ")");
                        } else {
                            tv_alarm_t3_title.setText(getString(R.string.logger_status_temp_colder) + " T3(" + nfcAlarmLimit.getT3TempLimit() + ")");
                        }
                        LinearLayout ll_alarm_t3_first = customPopupView.findViewById(R.id.ll_alarm_t3_first);
                        if (protocolVersionInt >= 0x21) {
                            ll_alarm_t3_first.setVisibility(View.VISIBLE);
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t3_first_duration)).setText(nfcAlarmLimit.getT3StatusFirstDuration());
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t3_first_temp)).setText(nfcAlarmLimit.getT3StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_alarm_t3_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t3.setVisibility(View.GONE);
                    }

                    LinearLayout ll_alarm_detail_t2 = customPopupView.findViewById(R.id.ll_alarm_detail_t2);
                    if (nfcAlarmLimit.getT2Status() != 0) {
                        ll_alarm_detail_t2.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t2_title = customPopupView.findViewById(R.id.tv_alarm_t2_title);
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t2_start)).setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT2StartTime());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t2_count)).setText("" + nfcAlarmLimit.getT2StatusCount());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t2_duration)).setText(nfcAlarmLimit.getT2StatusDuration());
                        String limitName = nfcAlarmLimit.getT2TempLimitName();
                        if (limitName.equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t2_title.setText(getString(R.string.logger_status_temp_hotter) + " T2(" + nfcAlarmLimit.getT2TempLimit() + ")");
                        } else {
                            tv_alarm_t2_title.setText(getString(R.string.logger_status_temp_colder) + " T2(" + nfcAlarmLimit.getT2TempLimit() + ")");
                        }
                        LinearLayout ll_alarm_t2_first = customPopupView.findViewById(R.id.ll_alarm_t2_first);
                        if (protocolVersionInt >= 0x21) {
                            ll_alarm_t2_first.setVisibility(View.VISIBLE);
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t2_first_duration)).setText(nfcAlarmLimit.getT2StatusFirstDuration());
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t2_first_temp)).setText(nfcAlarmLimit.getT2StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_alarm_t2_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t2.setVisibility(View.GONE);
                    }

                    LinearLayout ll_alarm_detail_t1 = customPopupView.findViewById(R.id.ll_alarm_detail_t1);
                    if (nfcAlarmLimit.getT1Status() != 0) {
                        ll_alarm_detail_t1.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t1_title = customPopupView.findViewById(R.id.tv_alarm_t1_title);
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t1_start)).setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT1StartTime());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t1_count)).setText("" + nfcAlarmLimit.getT1StatusCount());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t1_duration)).setText(nfcAlarmLimit.getT1StatusDuration());
                        String limitName = nfcAlarmLimit.getT1TempLimitName();
                        if (limitName.equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t1_title.setText(getString(R.string.logger_status_temp_hotter) + " T1(" + nfcAlarmLimit.getT1TempLimit() + ")");
                        } else {
                            tv_alarm_t1_title.setText(getString(R.string.logger_status_temp_colder) + " T1(" + nfcAlarmLimit.getT1TempLimit() + ")");
                        }
                        LinearLayout ll_alarm_t1_first = customPopupView.findViewById(R.id.ll_alarm_t1_first);
                        if (protocolVersionInt >= 0x21) {
                            ll_alarm_t1_first.setVisibility(View.VISIBLE);
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t1_first_duration)).setText(nfcAlarmLimit.getT1StatusFirstDuration());
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t1_first_temp)).setText(nfcAlarmLimit.getT1StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_alarm_t1_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t1.setVisibility(View.GONE);
                    }

                    LinearLayout ll_alarm_detail_t0 = customPopupView.findViewById(R.id.ll_alarm_detail_t0);
                    if (nfcAlarmLimit.getT0Status() != 0) {
                        ll_alarm_detail_t0.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t0_title = customPopupView.findViewById(R.id.tv_alarm_t0_title);
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t0_start)).setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT0StartTime());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t0_count)).setText("" + nfcAlarmLimit.getT0StatusCount());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t0_duration)).setText(nfcAlarmLimit.getT0StatusDuration());
                        String limitName = nfcAlarmLimit.getT0TempLimitName();
                        if (limitName.equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t0_title.setText(getString(R.string.logger_status_temp_hotter) + " T0(" + nfcAlarmLimit.getT0TempLimit() + ")");
                        } else {
                            tv_alarm_t0_title.setText(getString(R.string.logger_status_temp_colder) + " T0(" + nfcAlarmLimit.getT0TempLimit() + ")");
                        }
                        LinearLayout ll_alarm_t0_first = customPopupView.findViewById(R.id.ll_alarm_t0_first);
                        if (protocolVersionInt >= 0x21) {
                            ll_alarm_t0_first.setVisibility(View.VISIBLE);
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t0_first_duration)).setText(nfcAlarmLimit.getT0StatusFirstDuration());
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t0_first_temp)).setText(nfcAlarmLimit.getT0StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_alarm_t0_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t0.setVisibility(View.GONE);
                    }
                } else {
                    // The H2, H3, L2 and humidity blocks are always hidden in this popup.
                    customPopupView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm, null);
                    ((LinearLayout) customPopupView.findViewById(R.id.ll_alarm_detail_h3)).setVisibility(View.GONE);
                    ((LinearLayout) customPopupView.findViewById(R.id.ll_alarm_detail_h2)).setVisibility(View.GONE);

                    LinearLayout ll_alarm_detail_h1 = customPopupView.findViewById(R.id.ll_alarm_detail_h1);
                    // Here only status value 1 counts as an alarm, unlike the non-zero test of the
                    // multi-limit popup.
                    if (loggerStopData.getTh1Status() == 1) {
                        ll_alarm_detail_h1.setVisibility(View.VISIBLE);
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_h1_title)).setText(getString(R.string.logger_status_temp_hotter) + " H1(" + loggerStopData.getHigh1TempLimit() + ")");
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_h1_count)).setText("" + loggerStopData.getTh1StatusCount());
                        TextView tv_alarm_h1_duration = customPopupView.findViewById(R.id.tv_alarm_h1_duration);
                        tv_alarm_h1_duration.setText(loggerStopData.getTh1StatusDuration());
                        TextView tv_alarm_h1_duration_title = customPopupView.findViewById(R.id.tv_alarm_h1_duration_title);
                        // Durations are shown only for 0x1011. Other devices in this layout show
                        // just the title and count.
                        if (!deviceType.equals("0x1011")) {
                            tv_alarm_h1_duration_title.setVisibility(View.GONE);
                            tv_alarm_h1_duration.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_h1.setVisibility(View.GONE);
                    }

                    LinearLayout ll_alarm_detail_l1 = customPopupView.findViewById(R.id.ll_alarm_detail_l1);
                    if (loggerStopData.getTl1Status() == 1) {
                        ll_alarm_detail_l1.setVisibility(View.VISIBLE);
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_l1_title)).setText(getString(R.string.logger_status_temp_colder) + " L1(" + loggerStopData.getLow1TempLimit() + ")");
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_l1_count)).setText("" + loggerStopData.getTl1StatusCount());
                        TextView tv_alarm_l1_duration = customPopupView.findViewById(R.id.tv_alarm_l1_duration);
                        tv_alarm_l1_duration.setText(loggerStopData.getTl1StatusDuration());
                        TextView tv_alarm_l1_duration_title = customPopupView.findViewById(R.id.tv_alarm_l1_duration_title);
                        if (!deviceType.equals("0x1011")) {
                            tv_alarm_l1_duration_title.setVisibility(View.GONE);
                            tv_alarm_l1_duration.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_l1.setVisibility(View.GONE);
                    }

                    ((LinearLayout) customPopupView.findViewById(R.id.ll_alarm_detail_l2)).setVisibility(View.GONE);
                    ((LinearLayout) customPopupView.findViewById(R.id.ll_alarm_detail_hum_h1)).setVisibility(View.GONE);
                    ((LinearLayout) customPopupView.findViewById(R.id.ll_alarm_detail_hum_l1)).setVisibility(View.GONE);
                }
                ImageView iv_close = customPopupView.findViewById(R.id.iv_close);
                // The dialog is cancellable and also closes from its close icon.
                final AlertDialog aDialog = new AlertDialog.Builder(mContext).setView(customPopupView).show();
                aDialog.setCancelable(true);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aDialog.dismiss();
                    }
                });
            }
        });
        iv_alarm = findViewById(R.id.iv_alarm);
        tv_device_name = findViewById(R.id.tv_device_name);
        tv_device_status = findViewById(R.id.tv_device_status);
        tv_temperature = findViewById(R.id.tv_temperature);
        tv_logging_count = findViewById(R.id.tv_logging_count);
        tv_config_time = findViewById(R.id.tv_config_time);

        ll_run = findViewById(R.id.ll_run);
        tv_run_duration = findViewById(R.id.tv_run_duration);
        tv_sampling_count = findViewById(R.id.tv_sampling_count);
        tv_max_temp = findViewById(R.id.tv_max_temp);
        tv_min_temp = findViewById(R.id.tv_min_temp);

        tv_logger_config_name = findViewById(R.id.tv_logger_config_name);
        ll_logger_sampling_interval = findViewById(R.id.ll_logger_sampling_interval);
        tv_logger_config_sampling_interval = findViewById(R.id.tv_logger_config_sampling_interval);
        ll_logger_config_interval = findViewById(R.id.ll_logger_config_interval);
        tv_logger_config_interval = findViewById(R.id.tv_logger_config_interval);
        tv_logger_config_unit = findViewById(R.id.tv_logger_config_unit);
        ll_logger_config_timezone = findViewById(R.id.ll_logger_config_timezone);
        tv_logger_config_timezone = findViewById(R.id.tv_logger_config_timezone);
        ll_logger_led_flashing = findViewById(R.id.ll_logger_led_flashing);
        tv_logger_led_flashing = findViewById(R.id.tv_logger_led_flashing);
        tv_logger_config_startDelay = findViewById(R.id.tv_logger_config_startDelay);
        tv_logger_version = findViewById(R.id.tv_logger_version);

        ll_logger_config_dataType = findViewById(R.id.ll_logger_config_dataType);
        tv_logger_config_dataType = findViewById(R.id.tv_logger_config_dataType);
        ll_logger_config_storageType = findViewById(R.id.ll_logger_config_storageType);
        tv_logger_config_storageType = findViewById(R.id.tv_logger_config_storageType);
        ll_logger_config_alarmType = findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = findViewById(R.id.tv_logger_config_alarmType);

        ll_logger_config_alarm_single = findViewById(R.id.ll_logger_config_alarm_single);
        tv_temp_h1 = findViewById(R.id.tv_temp_h1);
        tv_temp_delay_h1 = findViewById(R.id.tv_temp_delay_h1);
        tv_temp_type_h1 = findViewById(R.id.tv_temp_type_h1);
        tv_temp_l1 = findViewById(R.id.tv_temp_l1);
        tv_temp_delay_l1 = findViewById(R.id.tv_temp_delay_l1);
        tv_temp_type_l1 = findViewById(R.id.tv_temp_type_l1);

        ll_logger_config_alarm_mul = findViewById(R.id.ll_logger_config_alarm_mul);
        ll_logger_config_temp_t0 = findViewById(R.id.ll_logger_config_temp_t0);
        tv_temp_limit_type_t0 = findViewById(R.id.tv_temp_limit_type_t0);
        tv_temp_t0 = findViewById(R.id.tv_temp_t0);
        tv_temp_delay_t0 = findViewById(R.id.tv_temp_delay_t0);
        tv_temp_type_t0 = findViewById(R.id.tv_temp_type_t0);

        ll_logger_config_temp_t1 = findViewById(R.id.ll_logger_config_temp_t1);
        tv_temp_limit_type_t1 = findViewById(R.id.tv_temp_limit_type_t1);
        tv_temp_t1 = findViewById(R.id.tv_temp_t1);
        tv_temp_delay_t1 = findViewById(R.id.tv_temp_delay_t1);
        tv_temp_type_t1 = findViewById(R.id.tv_temp_type_t1);

        ll_logger_config_temp_t2 = findViewById(R.id.ll_logger_config_temp_t2);
        tv_temp_limit_type_t2 = findViewById(R.id.tv_temp_limit_type_t2);
        tv_temp_t2 = findViewById(R.id.tv_temp_t2);
        tv_temp_delay_t2 = findViewById(R.id.tv_temp_delay_t2);
        tv_temp_type_t2 = findViewById(R.id.tv_temp_type_t2);

        ll_logger_config_temp_t3 = findViewById(R.id.ll_logger_config_temp_t3);
        tv_temp_limit_type_t3 = findViewById(R.id.tv_temp_limit_type_t3);
        tv_temp_t3 = findViewById(R.id.tv_temp_t3);
        tv_temp_delay_t3 = findViewById(R.id.tv_temp_delay_t3);
        tv_temp_type_t3 = findViewById(R.id.tv_temp_type_t3);

        ll_logger_config_temp_t4 = findViewById(R.id.ll_logger_config_temp_t4);
        tv_temp_limit_type_t4 = findViewById(R.id.tv_temp_limit_type_t4);
        tv_temp_t4 = findViewById(R.id.tv_temp_t4);
        tv_temp_delay_t4 = findViewById(R.id.tv_temp_delay_t4);
        tv_temp_type_t4 = findViewById(R.id.tv_temp_type_t4);

        ll_logger_config_temp_t5 = findViewById(R.id.ll_logger_config_temp_t5);
        tv_temp_limit_type_t5 = findViewById(R.id.tv_temp_limit_type_t5);
        tv_temp_t5 = findViewById(R.id.tv_temp_t5);
        tv_temp_delay_t5 = findViewById(R.id.tv_temp_delay_t5);
        tv_temp_type_t5 = findViewById(R.id.tv_temp_type_t5);

        iv_cloud = findViewById(R.id.iv_cloud);
        iv_cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cloud screen; no tag data is passed.
                IntentUtil.startActivity(mContext, CloudActivity.class);
            }
        });

        // The drawer must be bound before initNavigationViewHeader, whose handlers close it.
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // 配置 NavigationView
        initNavigationViewHeader();

        //登出
        ll_unlogin = findViewById(R.id.ll_unlogin);
        ll_unlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logOut belongs to the base activity.
                logOut();
            }
        });

        btn_sync_time = findViewById(R.id.btn_sync_time);
        btn_sync_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the clock straight away, without the channel-mode check that
                // isWriteProtection makes first.
                mThread = new Thread(new NFCActivity.SyncTimeThread());
                mThread.start();
            }
        });

        ll_graph = findViewById(R.id.ll_graph);
        ll_data = findViewById(R.id.ll_data);
        ll_config = findViewById(R.id.ll_config);

        tab_bar_view = findViewById(R.id.tab_bar_view);
        tab_bar_view.setOnCheckedChangeListener(new LoggerDetailBarViewNew.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int index) {
                // Each index shows one panel and hides the other two. Indices outside 0 to 2
                // change nothing.
                if (index == 0) {
                    ll_graph.setVisibility(View.VISIBLE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.GONE);
                } else if (index == 1) {
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.VISIBLE);
                    ll_config.setVisibility(View.GONE);
                } else if (index == 2) {
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.VISIBLE);
                }
            }
        });

        chart = findViewById(R.id.chart);
        tv_log_max = findViewById(R.id.tv_log_max);
        tv_log_min = findViewById(R.id.tv_log_min);
        tv_log_avg = findViewById(R.id.tv_log_avg);

        lv_logger_data = findViewById(R.id.lv_logger_data);

        ll_data_action = findViewById(R.id.ll_data_action);
        btn_export = findViewById(R.id.btn_export);
        btn_print = findViewById(R.id.btn_print);
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportFile();
            }
        });
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // upLimitMin and lowLimitMax are those set by the last showData, or 400 and -400
                // if no records have been decoded yet.
                Map map = new HashMap();
                map.put("loggerStopData", loggerStopData);
                map.put("limitCount", nfcAlarmLimit.getLimitNum());
                map.put("upLimitMin", upLimitMin);
                map.put("lowLimitMax", lowLimitMax);
                IntentUtil.startActivity(mContext, BlePrintNfcActivity1.class, map);
            }
        });
    }

    /**
     * Returns false when the first and last targeted bytes fall in different areas or when the
     * area lookup fails. Example: start 0 with length 352 compares the areas of bytes 0 and 351.
     */
    private boolean isTargetedBytesInOneArea(NfcTag nfcTag, int startIndex, int byteLen) {
        // Only block-access writable tags are checked; all other tags count as one area
        if (nfcTag instanceof WritableDevice && nfcTag instanceof BlockAccessTag) {
            WritableDevice dev = (WritableDevice) nfcTag;
            try {
                // The last byte is at startIndex + byteLen - 1, not startIndex + byteLen.
                int aIndex1 = dev.getAreaIndex(startIndex);
                int aIndex2 = dev.getAreaIndex(startIndex + byteLen - 1);
                if (aIndex1 != aIndex2) {
                    return false;
                }
            } catch (DeviceException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks area 1's channel mode on a worker thread. It posts code 201 when writes need a
     * password and 200 otherwise, and both lead to SyncTimeThread.
     */
    private void isWriteProtection() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cast assumes the static mTag is a WritableDevice.
                WritableDevice dev = (WritableDevice) mTag;
                try {
                    Chip.ChannelMode mode = dev.getChannelMode(1);
                    if (mode == Chip.ChannelMode.READABLE_AND_WRITE_PROTECTED_BY_PWD) {
                        myHandler.sendEmptyMessage(WRITE_TAG_PROTECTED);
                    } else {
                        myHandler.sendEmptyMessage(WRITABLE_TAG);
                    }
                } catch (DeviceException e) {
                    // Out-of-field errors get their own toast and all others a generic read error.
                    // No handler code is posted on this path.
                    switch (e.getErrorCode()) {
                        case TAG_NOT_IN_THE_FIELD:
                            showToast(R.string.tag_not_in_the_field);
                            break;

                        default:
                            e.printStackTrace();
                            showToast(R.string.error_while_reading_the_tag);
                    }
                }
            }
        }).start();
    }

    /**
     * Decodes the 80-byte configData into loggerStopData, nfcAlarmLimit and the config views. It
     * also sets deviceType, canConfig, protocolVersionInt and ncLimit, which every later step
     * reads. Offsets below are indices into configData.
     */
    private void parseConfigData() {

        //Common
        String configDataStr = "configData -> " + BinaryUtil.bytesToHexString(configData, 16);
        // The first two bytes as hex with a 0x prefix. Later checks compare with 0x1011 and
        // 0xC221, so 0xC221 matches only if bytesToHex returns upper-case digits.
        deviceType = "0x" + BinaryUtil.bytesToHex(Arrays.copyOfRange(configData, 0, 2));
        loggerStopData.setLoggerType(deviceType);
        // Bytes 2 to 13 hold the serial, which serves as device id, file name prefix and title.
        String loggerSerialStr = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(configData, 2, 14));
        loggerStopData.setLoggerSerial(loggerSerialStr);
        tv_device_name.setText(loggerSerialStr);
        tv_logger_config_name.setText(loggerSerialStr);
        String startDelayStr;


        byte[] startDelayByte = new byte[2];
        startDelayByte[0] = configData[16];
        startDelayByte[1] = configData[17];
        // Both branches decode bytes 16 and 17 the same way. The type only decides whether the LED
        // row is shown.
        if (!deviceType.equals("0x1011")) {
            int startDelay = ConfigStartDelayUtil.getIntStartDelay(startDelayByte);
            startDelayStr = ConfigStartDelayUtil.getStrStartDelayNFC(mContext, startDelay);
            ll_logger_led_flashing.setVisibility(View.VISIBLE);
        } else {
            int startDelay = ConfigStartDelayUtil.getIntStartDelay(startDelayByte);
            startDelayStr = ConfigStartDelayUtil.getStrStartDelayNFC(mContext, startDelay);
            ll_logger_led_flashing.setVisibility(View.GONE);
        }
        loggerStopData.setStartDelay(startDelayStr);
        tv_logger_config_startDelay.setText(startDelayStr);
        // Byte 32 is the protocol version. It selects layouts here and offsets in
        // parseStatisticsData.
        byte protocolVersionByte = configData[32];
        protocolVersionInt = protocolVersionByte;

        // 0xC221 is configurable whatever its protocol byte. It is the only type that gets the
        // logging count and the graph, data and config tabs, and it opens on the graph tab.
        if (deviceType.equals("0xC221")) {
            canConfig = true;
            ll_run.setVisibility(View.VISIBLE);
            tv_logging_count.setVisibility(View.VISIBLE);
            tab_bar_view.setVisibility(View.VISIBLE);
            ll_graph.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);
            ll_config.setVisibility(View.GONE);
        } else if (protocolVersionByte >= (byte) 0x20) {
            canConfig = true;
            ll_run.setVisibility(View.VISIBLE);
            tv_logging_count.setVisibility(View.GONE);
            tab_bar_view.setVisibility(View.GONE);
            ll_graph.setVisibility(View.GONE);
            ll_data.setVisibility(View.GONE);
            ll_config.setVisibility(View.VISIBLE);
        } else {
            canConfig = false;
            ll_run.setVisibility(View.GONE);
            tv_logging_count.setVisibility(View.GONE);
            tab_bar_view.setVisibility(View.GONE);
            ll_graph.setVisibility(View.GONE);
            ll_data.setVisibility(View.GONE);
            ll_config.setVisibility(View.VISIBLE);
        }

        String protocolVersionStr = "协议版本号：" + Integer.toHexString(protocolVersionByte);
        protocolVersionStr = BinaryUtil.byteToHex(protocolVersionByte);
        // The stored protocol version is the byte in hex, as byteToHex prints it.
        loggerStopData.setProtocolVersion(protocolVersionStr);

        // Bytes 18 and 19 are the sampling interval for every type except 0x1011.
        if (!deviceType.equals("0x1011")) {
            //Sampling interval
            byte[] samplingIntervalByte = new byte[2];
            samplingIntervalByte[0] = configData[18];
            samplingIntervalByte[1] = configData[19];

            int samplingIntervalInt = ConfigIntervalUtil.getIntInterval(samplingIntervalByte);
            loggerStopData.setSamplingIntervalInt(samplingIntervalInt);
            String samplingIntervalStr = ConfigIntervalUtil.getStrIntervalNFC(mContext, samplingIntervalInt);
            loggerStopData.setSamplingInterval(samplingIntervalStr);
            tv_logger_config_sampling_interval.setText(samplingIntervalStr);
            ll_logger_sampling_interval.setVisibility(View.VISIBLE);
        }

        if (deviceType.equals("0xC221")) {
            //C221再有interval选择
            ll_logger_config_interval.setVisibility(View.VISIBLE);
            // Storage type is shown only for this type. parseData and showData rely on it being
            // set before records are decoded.
            ll_logger_config_storageType.setVisibility(View.VISIBLE);
            // Bytes 20 and 21 are the logger interval here. For non-configurable devices the same
            // bytes are read as the H1 limit further down, so deviceType and canConfig decide
            // their meaning.
            byte[] loggerIntervalByte = new byte[2];
            loggerIntervalByte[0] = configData[20];
            loggerIntervalByte[1] = configData[21];

            int loggerIntervalInt = ConfigIntervalUtil.getIntInterval(loggerIntervalByte);
            loggerStopData.setLoggerIntervalInt(loggerIntervalInt);
            String loggerIntervalStr = ConfigIntervalUtil.getStrIntervalNFC(mContext, loggerIntervalInt);
            loggerStopData.setLoggerInterval(loggerIntervalStr);
            tv_logger_config_interval.setText(loggerIntervalStr);

            //Storage capacity
            byte[] storageCapacityByte = new byte[2];
            // Bytes 24 and 25 are storage capacity here. Non-configurable devices read the same
            // bytes as the H1 delay.
            storageCapacityByte[0] = configData[24];
            storageCapacityByte[1] = configData[25];

            int storageCapacityInt = BinaryUtil.bytesToInt(storageCapacityByte);
            loggerStopData.setStorageCapacity(storageCapacityInt);


            //数据保存类型
            byte storageType = configData[15];
            // Byte 15 selects packed (0) or continuous records. showData, initList, the chart and
            // ReadData all branch on it.
            loggerStopData.setStorageType(storageType);
            tv_logger_config_storageType.setText(NfcDataStorageTypeUtil.getStrDataStorageType(mContext, storageType));

            // Packed records label the first column as maximum and show min and average.
            // Continuous records keep one temperature column.
            if (storageType == (byte) 0x0) {
                tv_log_max.setText(R.string.logger_graph_max);
                tv_log_min.setVisibility(View.VISIBLE);
                tv_log_avg.setVisibility(View.VISIBLE);
            } else {
                tv_log_max.setText(R.string.logger_graph_temperature);
                tv_log_min.setVisibility(View.GONE);
                tv_log_avg.setVisibility(View.GONE);
            }
        } else if (deviceType.equals("0x1011")) {
            // 0x1011 reads the same interval bytes but formats them with getStrInterval, and has
            // no sampling interval or storage type rows.
            ll_logger_sampling_interval.setVisibility(View.GONE);
            ll_logger_config_storageType.setVisibility(View.GONE);

            ll_logger_config_interval.setVisibility(View.VISIBLE);
            byte[] loggerIntervalByte = new byte[2];
            loggerIntervalByte[0] = configData[20];
            loggerIntervalByte[1] = configData[21];

            int loggerIntervalInt = ConfigIntervalUtil.getIntInterval(loggerIntervalByte);
            loggerStopData.setLoggerIntervalInt(loggerIntervalInt);
            String loggerIntervalStr = ConfigIntervalUtil.getStrInterval(mContext, loggerIntervalInt);
            loggerStopData.setLoggerInterval(loggerIntervalStr);
            tv_logger_config_interval.setText(loggerIntervalStr);
        } else {
            //Neither C221 nor 1011: hide the interval and storage type
            ll_logger_config_interval.setVisibility(View.GONE);
            // Other types hide both rows; their storage type stays at the new object's default.
            ll_logger_config_storageType.setVisibility(View.GONE);
        }


        //Data type
        if (protocolVersionByte >= (byte) (33) && !deviceType.equals("0x1011")) {
            // 33 equals 0x21. Byte 47 holds the data type from that protocol on.
            byte dataTypeByte = configData[47];
            String dataTypeStr = NfcDataTypeUtil.getStrDataType(mContext, dataTypeByte);
            loggerStopData.setDataType(dataTypeStr);
            tv_logger_config_dataType.setText(dataTypeStr);
            // The average column header takes the data type's name.
            tv_log_avg.setText(dataTypeStr);
            ll_logger_config_dataType.setVisibility(View.VISIBLE);
        } else {
            ll_logger_config_dataType.setVisibility(View.GONE);
        }

        //Firmware Version
        byte firmwareVersionByte = configData[33];
        // Byte 33 printed as hex with a dot after the first character. A byte that prints as 12
        // gives v1.2, and a single character is left as it is.
        String firmwareVersionHex = BinaryUtil.byteToHex(firmwareVersionByte);
        String firmwareVersionStr = firmwareVersionHex;
        if (firmwareVersionHex.length() > 1) {
            firmwareVersionStr = firmwareVersionHex.substring(0, 1) + "." + firmwareVersionHex.substring(1);
        }
        loggerStopData.setFirmwareVersion("v" + firmwareVersionStr);
        tv_logger_version.setText(loggerStopData.getFirmwareVersion());

        //Unit
        //获取单位对应的NC_LIMIT
        byte unitB = configData[35];
        // Byte 35 is the unit. Value 0 selects the -35.0 NC threshold and any other value -31.0.
        if (unitB == (byte) 0x0) {
            ncLimit = -35.0;
        } else {
            ncLimit = -31.0;
        }
        // The unit string is appended to every temperature shown. showData compares it with ℉ to
        // decide whether to convert.
        String unitStr = ConfigUnitUtil.getStrUnit(unitB);
        loggerStopData.setUnit(unitStr);
        tv_logger_config_unit.setText(unitStr);

        //语言
        byte languageB = configData[30];
        // The language from byte 30 is stored for the exports and not shown here.
        String languageStr = ConfigLanguageUtil.getLanguage(mContext, languageB);
        loggerStopData.setLanguage(languageStr);

        //获取状态
        byte logStatus = configData[36];
        // Byte 36 is the work status. It drives the status switch in parseStatisticsData, the
        // right button in parseData and the record read in addLogger.
        loggerStopData.setWorkStatus(logStatus);

        //当前温度
        byte[] currentTempByte = new byte[2];
        currentTempByte[0] = configData[37];
        currentTempByte[1] = configData[38];
        // -100 from the decoder is shown as Error instead of a value.
        double currentTempDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(currentTempByte);
        if (currentTempDouble == -100) {
            loggerStopData.setCurrentTemp("Error");
        } else {
            loggerStopData.setCurrentTemp(currentTempDouble + unitStr);
        }
        tv_temperature.setText(loggerStopData.getCurrentTemp());

        if (deviceType.equals("0x1011")) {
            ll_logger_config_timezone.setVisibility(View.VISIBLE);
            // The time zone is decoded from bytes 77 and 76, passed in that order.
            String timeZone = ConfigTimeZoneUtil.getTimeZoneStr(configData[77], configData[76]);
            loggerStopData.setTimeZone(timeZone);
            tv_logger_config_timezone.setText(timeZone);
        } else {
            ll_logger_config_timezone.setVisibility(View.GONE);
        }


        //开始记录日期
        byte[] startDateByte = Arrays.copyOfRange(configData, 39, 46);
        // Seven date bytes, 39 to 45. Byte 46 after them is the one addLogger checks, and
        // SyncTimeThread's write at 39 covers both.
        String startDateStr = ConfigDateUtil.getStartTimeStr(startDateByte);
        if (!deviceType.equals("0x1011")) {
            //按GMT时间解析后转换
            try {
                Date date = DateUtils.stringToDate(startDateStr, "yyyy-MM-dd HH:mm:ss", "GMT+00:00");
                long dl = DateUtils.dateToLong(date);
                startDateStr = DateUtils.formatDate(dl, "yyyy-MM-dd HH:mm:ss");
                // On a ParseException configTime stays unset for this read.
                loggerStopData.setConfigTime(startDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            loggerStopData.setConfigTime(startDateStr);
        }


        //LED Flashing
        byte led = configData[31];
        loggerStopData.setLedFlashing(led);

        // Non-configurable devices use the fixed single-limit layout: H1 at 20 and 21, L1 at 22
        // and 23, delays at 24 to 27, and whole-byte types at 28 and 29.
        if (!canConfig) {

            if (led == (byte) 0x00) {
                tv_logger_led_flashing.setText(getString(R.string.probe_closed));
            } else {
                tv_logger_led_flashing.setText(getString(R.string.download_open));
            }

            ll_logger_config_alarm_mul.setVisibility(View.GONE);
            ll_logger_config_alarm_single.setVisibility(View.VISIBLE);

            //温度报警H1
            byte[] tempLimitH1Byte = new byte[2];
            tempLimitH1Byte[0] = configData[20];
            tempLimitH1Byte[1] = configData[21];
            double tempLimitH1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempLimitH1Byte);
            // 400 and -400 mark an unset H1 or L1, which is shown as -- with the unit.
            if (tempLimitH1Double == 400.0) {
                loggerStopData.setHigh1TempLimit("--" + unitStr);
            } else {
                loggerStopData.setHigh1TempLimit(tempLimitH1Double + " " + unitStr);
            }
            tv_temp_h1.setText(loggerStopData.getHigh1TempLimit());

            //温度报警L1
            byte[] tempLimitL1Byte = new byte[2];
            tempLimitL1Byte[0] = configData[22];
            tempLimitL1Byte[1] = configData[23];
            double tempLimitL1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempLimitL1Byte);
            if (tempLimitL1Double == -400.0) {
                loggerStopData.setLow1TempLimit("--" + unitStr);
            } else {
                loggerStopData.setLow1TempLimit(tempLimitL1Double + " " + unitStr);
            }
            tv_temp_l1.setText(loggerStopData.getLow1TempLimit());

            //H1 Delay Sub Items
            byte[] tempDelayH1Byte = new byte[2];
            tempDelayH1Byte[0] = configData[24];
            tempDelayH1Byte[1] = configData[25];
            int alarmDelayH1Int = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempDelayH1Byte);
            String tempDelayH1Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, alarmDelayH1Int);
            loggerStopData.setHigh1TempLimitDelay(tempDelayH1Str);
            tv_temp_delay_h1.setText(tempDelayH1Str);

            //L1 Delay Sub Items
            byte[] tempDelayL1Byte = new byte[2];
            tempDelayL1Byte[0] = configData[26];
            tempDelayL1Byte[1] = configData[27];
            int alarmDelayL1Int = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempDelayL1Byte);
            String tempDelayL1Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, alarmDelayL1Int);
            loggerStopData.setLow1TempLimitDelay(tempDelayL1Str);
            tv_temp_delay_l1.setText(tempDelayL1Str);


            //H1 Type Sub Items
            byte typeH1 = configData[28];
            String typeStrH1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, typeH1);
            loggerStopData.setHigh1TempLimitType(typeStrH1);
            tv_temp_type_h1.setText(typeStrH1);

            //L1 Type Sub Items
            byte typeL1 = configData[29];
            String typeStrL1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, typeL1);
            loggerStopData.setLow1TempLimitType(typeStrL1);
            tv_temp_type_l1.setText(typeStrL1);
        } else {
            //LED Flashing
            switch (led) {
                // Only these five LED values have a text. Any other value leaves the previous text
                // in place.
                case 0x00:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_no);
                    break;
                case 0x01:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_10);
                    break;
                case 0x02:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_20);
                    break;
                case 0x03:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_30);
                    break;
                case 0x06:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_60);
                    break;
            }

//Limit
            if (!deviceType.equals("0x1011")) {
                //非1011:使用多项报警T0-T5
                ll_logger_config_alarmType.setVisibility(View.GONE);
                // Slot k from 0 to 5 reads its limit at 48 + 2k and its delay at 64 + 2k, its type
                // from bit k of byte 29 and its name from bit k of byte 28. Example: T2 uses bytes
                // 52 and 53, delay 68 and 69, and bit 2.
                ll_logger_config_alarm_single.setVisibility(View.GONE);
//多项报警状态
                int limitCount = 0;
                //温度报警T0
                byte[] tempLimitT0Byte = new byte[2];
                // The T0 limit bytes, 48 and 49.
                tempLimitT0Byte[0] = configData[48];
                tempLimitT0Byte[1] = configData[49];
                double tempLimitT0Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempLimitT0Byte);
                // A limit that decodes to 400 or -400 is unset. Its row is hidden, it is not
                // counted, and nfcAlarmLimit keeps its defaults for that slot.
                if (tempLimitT0Double == -400.0 || tempLimitT0Double == 400.0) {
                    ll_logger_config_temp_t0.setVisibility(View.GONE);
                } else {
                    ll_logger_config_temp_t0.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT0TempLimit(tempLimitT0Double + " " + unitStr);
                    tv_temp_t0.setText(nfcAlarmLimit.getT0TempLimit());
//T0 Delay Sub Items
                    byte[] tempDelayT0Byte = new byte[2];
                    tempDelayT0Byte[0] = configData[64];
                    tempDelayT0Byte[1] = configData[65];
                    int alarmDelayT0Int = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempDelayT0Byte);
                    String tempDelayT0Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, alarmDelayT0Int);
                    nfcAlarmLimit.setT0TempLimitDelay(tempDelayT0Str);
                    tv_temp_delay_t0.setText(nfcAlarmLimit.getT0TempLimitDelay());

                    //T0 Type Sub Items
                    String typeBits = BinaryUtil.byteToBinaryString(configData[29]);
                    // The same bit index k picks both the type and the name of slot k. Bit
                    // numbering is whatever BinaryUtil.getBit uses.
                    int typeBit = BinaryUtil.getBit(typeBits, 0);
                    String typeStrT0 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, typeBit);
                    nfcAlarmLimit.setT0TempLimitType(typeStrT0);
                    tv_temp_type_t0.setText(nfcAlarmLimit.getT0TempLimitType());

                    //T0 Name Sub Items
                    String nameBits = BinaryUtil.byteToBinaryString(configData[28]);
                    int nameBit = BinaryUtil.getBit(nameBits, 0);
                    String nameStrT0 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, nameBit);
                    nfcAlarmLimit.setT0TempLimitName(nameStrT0);
                    tv_temp_limit_type_t0.setText(nfcAlarmLimit.getT0TempLimitName());

                    // getLowAndLimit and initChartView read slots T0 to T(limitCount - 1). They
                    // therefore see every limit only when the set slots come first.
                    limitCount += 1;
                }


                //温度报警T1
                byte[] tempLimitT1Byte = new byte[2];
                tempLimitT1Byte[0] = configData[50];
                tempLimitT1Byte[1] = configData[51];
                double tempLimitT1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempLimitT1Byte);
                if (tempLimitT1Double == -400.0 || tempLimitT1Double == 400.0) {
                    ll_logger_config_temp_t1.setVisibility(View.GONE);
                } else {
                    limitCount += 1;
                    ll_logger_config_temp_t1.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT1TempLimit(tempLimitT1Double + " " + unitStr);
                    tv_temp_t1.setText(nfcAlarmLimit.getT1TempLimit());
//T1 Delay Sub Items
                    byte[] tempDelayT1Byte = new byte[2];
                    tempDelayT1Byte[0] = configData[66];
                    tempDelayT1Byte[1] = configData[67];
                    int alarmDelayT1Int = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempDelayT1Byte);
                    String tempDelayT1Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, alarmDelayT1Int);
                    nfcAlarmLimit.setT1TempLimitDelay(tempDelayT1Str);
                    tv_temp_delay_t1.setText(nfcAlarmLimit.getT1TempLimitDelay());

                    //T1 Type Sub Items
                    String typeBits = BinaryUtil.byteToBinaryString(configData[29]);
                    int typeBit = BinaryUtil.getBit(typeBits, 1);
                    String typeStrT1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, typeBit);
                    nfcAlarmLimit.setT1TempLimitType(typeStrT1);
                    tv_temp_type_t1.setText(nfcAlarmLimit.getT1TempLimitType());

                    //T1 Name Sub Items
                    String nameBits = BinaryUtil.byteToBinaryString(configData[28]);

                    int nameBit = BinaryUtil.getBit(nameBits, 1);
                    String nameStrT1 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, nameBit);
                    nfcAlarmLimit.setT1TempLimitName(nameStrT1);
                    tv_temp_limit_type_t1.setText(nfcAlarmLimit.getT1TempLimitName());
                }

                //温度报警T2
                byte[] tempLimitT2Byte = new byte[2];
                tempLimitT2Byte[0] = configData[52];
                tempLimitT2Byte[1] = configData[53];
                double tempLimitT2Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempLimitT2Byte);
                if (tempLimitT2Double == -400.0 || tempLimitT2Double == 400.0) {
                    ll_logger_config_temp_t2.setVisibility(View.GONE);
                } else {
                    limitCount += 1;
                    ll_logger_config_temp_t2.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT2TempLimit(tempLimitT2Double + " " + unitStr);
                    tv_temp_t2.setText(nfcAlarmLimit.getT2TempLimit());
//T2 Delay Sub Items
                    byte[] tempDelayT2Byte = new byte[2];
                    tempDelayT2Byte[0] = configData[68];
                    tempDelayT2Byte[1] = configData[69];
                    int alarmDelayT2Int = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempDelayT2Byte);
                    String tempDelayT2Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, alarmDelayT2Int);
                    nfcAlarmLimit.setT2TempLimitDelay(tempDelayT2Str);
                    tv_temp_delay_t2.setText(nfcAlarmLimit.getT2TempLimitDelay());

                    //T2 Type Sub Items
                    String typeBits = BinaryUtil.byteToBinaryString(configData[29]);
                    int typeBit = BinaryUtil.getBit(typeBits, 2);
                    String typeStrT2 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, typeBit);
                    nfcAlarmLimit.setT2TempLimitType(typeStrT2);
                    tv_temp_type_t2.setText(nfcAlarmLimit.getT2TempLimitType());

                    //T2 Name Sub Items
                    String nameBits = BinaryUtil.byteToBinaryString(configData[28]);
                    int nameBit = BinaryUtil.getBit(nameBits, 2);
                    String nameStrT2 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, nameBit);
                    nfcAlarmLimit.setT2TempLimitName(nameStrT2);
                    tv_temp_limit_type_t2.setText(nfcAlarmLimit.getT2TempLimitName());
                }

                //温度报警T3
                byte[] tempLimitT3Byte = new byte[2];
                tempLimitT3Byte[0] = configData[54];
                tempLimitT3Byte[1] = configData[55];
                double tempLimitT3Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempLimitT3Byte);
                if (tempLimitT3Double == -400.0 || tempLimitT3Double == 400.0) {
                    ll_logger_config_temp_t3.setVisibility(View.GONE);
                } else {
                    limitCount += 1;
                    ll_logger_config_temp_t3.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT3TempLimit(tempLimitT3Double + " " + unitStr);
                    tv_temp_t3.setText(nfcAlarmLimit.getT3TempLimit());
//T3 Delay Sub Items
                    byte[] tempDelayT3Byte = new byte[2];
                    tempDelayT3Byte[0] = configData[70];
                    tempDelayT3Byte[1] = configData[71];
                    int alarmDelayT3Int = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempDelayT3Byte);
                    String tempDelayT3Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, alarmDelayT3Int);
                    nfcAlarmLimit.setT3TempLimitDelay(tempDelayT3Str);
                    tv_temp_delay_t3.setText(nfcAlarmLimit.getT3TempLimitDelay());

                    //T3 Type Sub Items
                    String typeBits = BinaryUtil.byteToBinaryString(configData[29]);
                    int typeBit = BinaryUtil.getBit(typeBits, 3);
                    String typeStrT3 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, typeBit);
                    nfcAlarmLimit.setT3TempLimitType(typeStrT3);
                    tv_temp_type_t3.setText(nfcAlarmLimit.getT3TempLimitType());

                    //T3 Name Sub Items
                    String nameBits = BinaryUtil.byteToBinaryString(configData[28]);
                    int nameBit = BinaryUtil.getBit(nameBits, 3);
                    String nameStrT3 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, nameBit);
                    nfcAlarmLimit.setT3TempLimitName(nameStrT3);
                    tv_temp_limit_type_t3.setText(nfcAlarmLimit.getT3TempLimitName());
                }

                //温度报警T4
                byte[] tempLimitT4Byte = new byte[2];
                tempLimitT4Byte[0] = configData[56];
                tempLimitT4Byte[1] = configData[57];
                double tempLimitT4Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempLimitT4Byte);
                if (tempLimitT4Double == -400.0 || tempLimitT4Double == 400.0) {
                    ll_logger_config_temp_t4.setVisibility(View.GONE);
                } else {
                    limitCount += 1;
                    ll_logger_config_temp_t4.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT4TempLimit(tempLimitT4Double + " " + unitStr);
                    tv_temp_t4.setText(nfcAlarmLimit.getT4TempLimit());
//T4 Delay Sub Items
                    byte[] tempDelayT4Byte = new byte[2];
                    tempDelayT4Byte[0] = configData[72];
                    tempDelayT4Byte[1] = configData[73];
                    int alarmDelayT4Int = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempDelayT4Byte);
                    String tempDelayT4Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, alarmDelayT4Int);
                    nfcAlarmLimit.setT4TempLimitDelay(tempDelayT4Str);
                    tv_temp_delay_t4.setText(nfcAlarmLimit.getT4TempLimitDelay());

                    //T4Type Sub Items
                    String typeBits = BinaryUtil.byteToBinaryString(configData[29]);
                    int typeBit = BinaryUtil.getBit(typeBits, 4);
                    String typeStrT4 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, typeBit);
                    nfcAlarmLimit.setT4TempLimitType(typeStrT4);
                    tv_temp_type_t4.setText(nfcAlarmLimit.getT4TempLimitType());

                    //T4 Name Sub Items
                    String nameBits = BinaryUtil.byteToBinaryString(configData[28]);

                    int nameBit = BinaryUtil.getBit(nameBits, 4);
                    String nameStrT4 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, nameBit);
                    nfcAlarmLimit.setT4TempLimitName(nameStrT4);
                    tv_temp_limit_type_t4.setText(nfcAlarmLimit.getT4TempLimitName());
                }

                //温度报警T5
                byte[] tempLimitT5Byte = new byte[2];
                tempLimitT5Byte[0] = configData[58];
                tempLimitT5Byte[1] = configData[59];
                double tempLimitT5Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempLimitT5Byte);
                if (tempLimitT5Double == -400.0 || tempLimitT5Double == 400.0) {
                    ll_logger_config_temp_t5.setVisibility(View.GONE);
                } else {
                    limitCount += 1;
                    ll_logger_config_temp_t5.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT5TempLimit(tempLimitT5Double + " " + unitStr);
                    tv_temp_t5.setText(nfcAlarmLimit.getT5TempLimit());
//T5 Delay Sub Items
                    byte[] tempDelayT5Byte = new byte[2];
                    tempDelayT5Byte[0] = configData[74];
                    tempDelayT5Byte[1] = configData[75];
                    int alarmDelayT5Int = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempDelayT5Byte);
                    String tempDelayT5Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, alarmDelayT5Int);
                    nfcAlarmLimit.setT5TempLimitDelay(tempDelayT5Str);
                    tv_temp_delay_t5.setText(nfcAlarmLimit.getT5TempLimitDelay());

                    //T5 Type Sub Items
                    String typeBits = BinaryUtil.byteToBinaryString(configData[29]);
                    int typeBit = BinaryUtil.getBit(typeBits, 5);
                    String typeStrT5 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, typeBit);
                    nfcAlarmLimit.setT5TempLimitType(typeStrT5);
                    tv_temp_type_t5.setText(nfcAlarmLimit.getT5TempLimitType());

                    //T5 Name Sub Items
                    String nameBits = BinaryUtil.byteToBinaryString(configData[28]);

                    int nameBit = BinaryUtil.getBit(nameBits, 5);
                    String nameStrT5 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, nameBit);
                    nfcAlarmLimit.setT5TempLimitName(nameStrT5);
                    tv_temp_limit_type_t5.setText(nfcAlarmLimit.getT5TempLimitName());
                }

                if (limitCount > 0) {
                    ll_logger_config_alarm_mul.setVisibility(View.VISIBLE);
                } else {
                    ll_logger_config_alarm_mul.setVisibility(View.GONE);
                }
                // The print screen, getLowAndLimit and initChartView all take this count as the
                // number of limits.
                nfcAlarmLimit.setLimitNum(limitCount);
            } else {
                //1011:使用单项报警H1/L1
                ll_logger_config_alarm_mul.setVisibility(View.GONE);
                // The single block is shown here but may be hidden again below when neither limit
                // is set.
                ll_logger_config_alarm_single.setVisibility(View.VISIBLE);
                //温度报警H1
                byte[] tempLimitH1Byte = new byte[2];
                // 0x1011 keeps H1 in the T1 slot (bytes 50 and 51) and L1 in the T0 slot (48 and
                // 49), with delays at 66-67 and 64-65 and types at bits 1 and 0.
                // parseStatisticsData uses the same swap for its status bytes.
                tempLimitH1Byte[0] = configData[50];
                tempLimitH1Byte[1] = configData[51];
                double tempLimitH1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempLimitH1Byte);
                if (tempLimitH1Double == 400.0) {
                    loggerStopData.setHigh1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh1TempLimit(tempLimitH1Double + " " + unitStr);
                }
                tv_temp_h1.setText(loggerStopData.getHigh1TempLimit());

                //温度报警L1
                byte[] tempLimitL1Byte = new byte[2];
                tempLimitL1Byte[0] = configData[48];
                tempLimitL1Byte[1] = configData[49];
                double tempLimitL1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempLimitL1Byte);
                if (tempLimitL1Double == -400.0) {
                    loggerStopData.setLow1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setLow1TempLimit(tempLimitL1Double + " " + unitStr);
                }
                tv_temp_l1.setText(loggerStopData.getLow1TempLimit());

                // With neither limit set, the alarm type row replaces the limit block.
                if (tempLimitH1Double == 400.0 && tempLimitL1Double == -400.0) {
                    ll_logger_config_alarmType.setVisibility(View.VISIBLE);
                    ll_logger_config_alarm_single.setVisibility(View.GONE);
                } else {
                    ll_logger_config_alarmType.setVisibility(View.GONE);
                    ll_logger_config_alarm_single.setVisibility(View.VISIBLE);
                }

                //H1 Delay Sub Items
                byte[] tempDelayH1Byte = new byte[2];
                tempDelayH1Byte[0] = configData[66];
                tempDelayH1Byte[1] = configData[67];
                int alarmDelayH1Int = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempDelayH1Byte);
                // This type formats delays with getStrAlarmDelay rather than the NFC variant used
                // for the other types.
                String tempDelayH1Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(mContext, alarmDelayH1Int);
                loggerStopData.setHigh1TempLimitDelay(tempDelayH1Str);
                tv_temp_delay_h1.setText(tempDelayH1Str);

                //L1 Delay Sub Items
                byte[] tempDelayL1Byte = new byte[2];
                tempDelayL1Byte[0] = configData[64];
                tempDelayL1Byte[1] = configData[65];
                int alarmDelayL1Int = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempDelayL1Byte);
                String tempDelayL1Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(mContext, alarmDelayL1Int);
                loggerStopData.setLow1TempLimitDelay(tempDelayL1Str);
                tv_temp_delay_l1.setText(tempDelayL1Str);

                //H1 Type Sub Items
                String typeBitsH1 = BinaryUtil.byteToBinaryString(configData[29]);
                int typeBitH1 = BinaryUtil.getBit(typeBitsH1, 1);
                String typeStrH1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, typeBitH1);
                loggerStopData.setHigh1TempLimitType(typeStrH1);
                tv_temp_type_h1.setText(typeStrH1);

                //L1 Type Sub Items
                String typeBitsL1 = BinaryUtil.byteToBinaryString(configData[29]);
                int typeBitL1 = BinaryUtil.getBit(typeBitsL1, 0);
                String typeStrL1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, typeBitL1);
                loggerStopData.setLow1TempLimitType(typeStrL1);
                tv_temp_type_l1.setText(typeStrL1);
            }
        }

    }



    /**
     * Entry point for a completed tag read; it expects 352 bytes. New LoggerStopData and
     * NFCAlarmLimit objects ensure nothing from a previous tag survives, and the configuration is
     * parsed before the statistics.
     */
    private void parseData(byte[] data) {
        rl_scan.setVisibility(View.GONE);
        ll_device.setVisibility(View.VISIBLE);
        // The left button now acts as back to the scan panel, see initView.
        mNav.setBtnLeft(R.drawable.ic_home_as_up_white);

        loggerStopData = new LoggerStopData();
        nfcAlarmLimit = new NFCAlarmLimit();

        // Bytes 0 to 79: configuration.
        configData = Arrays.copyOfRange(data, 0, 80);//配置信息
        parseConfigData();

        // Bytes 80 to 351: statistics, 272 bytes that parseStatisticsData indexes from 0.
        byte[] statisticsData = Arrays.copyOfRange(data, 80, 352);//统计信息
        parseStatisticsData(statisticsData);

        // Both branches hide the sync button, so the clock is written only through the addLogger
        // chain.
        if (canConfig) {//可配置
            btn_sync_time.setVisibility(View.GONE);
        } else {
            btn_sync_time.setVisibility(View.GONE);
        }

        // The right button depends on type and status. Status 7 and above offers export, and
        // configurable devices in status 3 to 6 (3 to 4 for 0x1011) get the matching config
        // screen.
        if (!deviceType.equals("0x1011")) {
            //设置右按钮
            if (loggerStopData.getWorkStatus() >= 7) {//显示导出
                // Export opens the same format dialog as btn_export.
                mNav.setBtnRight(R.mipmap.ic_export);
                mNav.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exportFile();
                    }
                });
            } else if (loggerStopData.getWorkStatus() >= 3 && loggerStopData.getWorkStatus() < 7) {//可配置状态
                if (canConfig) {
                    mNav.setBtnRight(R.mipmap.ic_config);
                    mNav.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map params = new HashMap();
                            params.put("loggerStopData", loggerStopData);
                            params.put("configData", configData);
                            params.put("nfcAlarmLimit", nfcAlarmLimit);
                            // 0xC221 gets NFCConfigActivity2S and the other types
                            // NFCConfigActivity, each with the raw configData and both parsed
                            // objects.
                            if (deviceType.equals("0xC221")) {
                                IntentUtil.startActivity(mContext, NFCConfigActivity2S.class, params);
                            } else {
                                IntentUtil.startActivity(mContext, NFCConfigActivity.class, params);
                            }
                        }
                    });

                    // From protocol 0x21 a device in these statuses is shown on its config panel
                    // only, without tabs.
                    if (protocolVersionInt >= 0x21) {
                        tab_bar_view.setVisibility(View.GONE);
                        ll_graph.setVisibility(View.GONE);
                        ll_data.setVisibility(View.GONE);
                        ll_config.setVisibility(View.VISIBLE);
                    }
                } else {//不可配置
                    mNav.setBtnRight(-1);
                }

            } else {
                mNav.setBtnRight(-1);
                if (protocolVersionInt >= 0x21) {
                    tab_bar_view.setVisibility(View.GONE);
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.VISIBLE);
                }
            }
        } else {
            //设置右按钮
            if (loggerStopData.getWorkStatus() >= 7) {//显示导出
                mNav.setBtnRight(R.mipmap.ic_export);
                mNav.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exportFile();
                    }
                });
            } else if (loggerStopData.getWorkStatus() >= 3 && loggerStopData.getWorkStatus() <= 4) {//可配置状态
                if (canConfig) {
                    mNav.setBtnRight(R.mipmap.ic_config);
                    mNav.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map params = new HashMap();
                            params.put("loggerStopData", loggerStopData);
                            params.put("configData", configData);
                            if (deviceType.equals("0xC221")) {
                                params.put("nfcAlarmLimit", nfcAlarmLimit);
                                IntentUtil.startActivity(mContext, NFCConfigActivity2S.class, params);
                            } else if (deviceType.equals("0x1011")) {
                                IntentUtil.startActivity(mContext, NFCConfigActivityRC17N.class, params);
                            } else {
                                params.put("nfcAlarmLimit", nfcAlarmLimit);
                                IntentUtil.startActivity(mContext, NFCConfigActivity.class, params);
                            }
                        }
                    });

                    if (protocolVersionInt >= 0x21) {
                        tab_bar_view.setVisibility(View.GONE);
                        ll_graph.setVisibility(View.GONE);
                        ll_data.setVisibility(View.GONE);
                        ll_config.setVisibility(View.VISIBLE);
                    }
                } else {//不可配置
                    mNav.setBtnRight(-1);
                }
            } else {
                mNav.setBtnRight(-1);
                if (protocolVersionInt >= 0x21) {
                    tab_bar_view.setVisibility(View.GONE);
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.VISIBLE);
                }
            }

        }

        //图表path置空
        edit.putString("chart_path", "");
        // commit stores the cleared path at once, so an export before the next chart save attaches
        // no stale image.
        edit.commit();

        // Old records are cleared from memory, the list, the chart and preferences before
        // addLogger runs, because its ReadData result refills them through showData.
        dataList.clear();
        commonAdapter.notifyDataSetChanged();
        chart.clear();
        PreferenceUtils.removePreference(mContext, "dataList");

        // Starts the cloud registration chain, which may also write the clock or read the stored
        // records.
        addLogger();
    }

    /**
     * Parses the statistics block read from the tag and refreshes the alarm and status views
     * and the logger stop data from it.
     */
    private void parseStatisticsData(byte[] statisticsData) {
        String statisticsLog = "statisticsData -> " + BinaryUtil.toHexString(statisticsData, 16);
        // Offsets below are relative to tag byte 80. Non-configurable devices use a fixed layout,
        // while configurable ones start with the 7-byte start time.
        if (!canConfig) {
            //0-3 采样时长 uint32
            int startDelay = BinaryUtil.toUInt32(Arrays.copyOfRange(statisticsData, 0, 4));
            // Bytes 0 to 3 go straight into a duration string.
            loggerStopData.setSamplingDuration(ConfigStartDelayUtil.getStrDuration(mContext, startDelay));
            //6 7 采样数
            int samplingCount = BinaryUtil.toUInt16(Arrays.copyOfRange(statisticsData, 6, 8));
            loggerStopData.setSamplingCount(samplingCount);
            //8 9 12 13 最高/最低温度 ℃_int16
            double maxTempValue = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[8], statisticsData[9]});
            // Comparing with 400f works because 400 and -400 are exact in both float and double.
            if (maxTempValue == 400f) {
                loggerStopData.setMaxTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMaxTemp(maxTempValue + " " + loggerStopData.getUnit());
            }
            double gapMinTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[12], statisticsData[13]});
            if (gapMinTemp == -400f) {
                loggerStopData.setMinTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMinTemp(gapMinTemp + " " + loggerStopData.getUnit());
            }
            tv_max_temp.setText(loggerStopData.getMaxTemp());
            tv_min_temp.setText(loggerStopData.getMinTemp());


            //16 18-22 TH1/TAH1 状态 异常总时间 uint32_le
            byte th1Status = statisticsData[16];
            // Byte 16 holds the TH1 status, with its duration at 18 to 21 and count at 26 and 27.
            loggerStopData.setTh1Status(th1Status);
            byte[] th1StatusDurationByte = Arrays.copyOfRange(statisticsData, 18, 22);
            String th1StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, th1StatusDurationByte);
            loggerStopData.setTh1StatusDuration(th1StatusDuration);
            //26 27 TH1/TAH1 状态 报警次数 uint16_le
            int th1StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[26], statisticsData[27]});
            loggerStopData.setTh1StatusCount(th1StatusCount);

            //32 34-38 TL1/TAL1 状态 异常总时间
            byte tl1Status = statisticsData[32];
            loggerStopData.setTl1Status(tl1Status);
            byte[] tl1StatusDurationByte = Arrays.copyOfRange(statisticsData, 34, 38);
            String tl1StatusDuration = ConfigStatusUtil.getStrTLStatusDuration(mContext, tl1StatusDurationByte);
            loggerStopData.setTl1StatusDuration(tl1StatusDuration);
            //42 43 TL1/TAL1 状态 报警次数 uint16_le
            int tl1StatusCount = ConfigStatusUtil.getStrTLCount(new byte[]{statisticsData[42], statisticsData[43]});
            loggerStopData.setTl1StatusCount(tl1StatusCount);

            // Only status value 1 counts as an alarm. The icon shows up, low or both, and no alarm
            // hides the whole row.
            if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 0) {
                ll_alarm.setVisibility(View.VISIBLE);
                iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
            } else if (loggerStopData.getTh1Status() == 0 && loggerStopData.getTl1Status() == 1) {
                ll_alarm.setVisibility(View.VISIBLE);
                iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
            } else if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 1) {
                ll_alarm.setVisibility(View.VISIBLE);
                iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
            } else {
                ll_alarm.setVisibility(View.GONE);
            }
        } else {
            //0-6 开始记录时间
            byte[] startTimeByte = Arrays.copyOfRange(statisticsData, 0, 7);
            // startTime keeps the raw device time, and the T-slot start times below are computed
            // from it. loggerStopData gets the converted time for non-0x1011 devices.
            String startTime = ConfigDateUtil.getStartTimeStr(startTimeByte);
            if (!deviceType.equals("0x1011")) {
                try {
                    long startTimeLong = DateUtils.dateToLong(DateUtils.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss", "GMT+00:00"));
                    String strDate = DateUtils.formatDate(startTimeLong, "yyyy-MM-dd HH:mm:ss");
                    loggerStopData.setStartTime(strDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                loggerStopData.setStartTime(startTime);
            }

            // From protocol 0x21 the record count and a relocated sampling count are available;
            // older layouts have only the count at 8 to 11.
            if (protocolVersionInt >= 0x21) {
                //124-127 已记录数 uint32_le
                int loggerCount = BinaryUtil.toUInt32(Arrays.copyOfRange(statisticsData, 124, 128));
                // Bytes 124 to 127 hold the number of stored records, which ReadData later
                // multiplies by 4 or 2 to size its read.
                loggerStopData.setLoggerCount(loggerCount);
                // Example: 100 records at an interval of 300 give (100 - 1) × 300 = 29700 in the
                // interval's unit. The first record starts the span, so it isn't counted.
                int loggerDuration = (loggerCount - 1) * loggerStopData.getLoggerIntervalInt();
                String strDuration = ConfigStartDelayUtil.getStrDuration(mContext, loggerDuration);
                loggerStopData.setLoggerDuration(strDuration);

                //采样数 3字节，位置由第7字节决定
                int configRecordCount = 144 - statisticsData[7];
                // The 3-byte count ends at 144 minus byte 7. Example: byte 7 = 4 gives end 140, so
                // bytes 137 to 139 are read. The byte is signed, so values from 0x80 up move the
                // end as far as 272, the block's end.
                int samplingCount = BinaryUtil.toUInt(Arrays.copyOfRange(statisticsData, configRecordCount - 3, configRecordCount), 3);
                loggerStopData.setSamplingCount(samplingCount);
                int samplingDuration = (samplingCount - 1) * loggerStopData.getSamplingIntervalInt();
                String strSamplingDuration = ConfigStartDelayUtil.getStrDuration(mContext, samplingDuration);
                loggerStopData.setSamplingDuration(strSamplingDuration);
            } else {
                //8-11 采样数 uint32_le
                int samplingCount = BinaryUtil.toUInt32(Arrays.copyOfRange(statisticsData, 8, 12));
                // Older protocols keep a 4-byte sampling count at 8 to 11.
                loggerStopData.setSamplingCount(samplingCount);
                //采样时长
                int samplingDuration = (samplingCount - 1) * loggerStopData.getSamplingIntervalInt();
                String strSamplingDuration = ConfigStartDelayUtil.getStrDuration(mContext, samplingDuration);
                loggerStopData.setSamplingDuration(strSamplingDuration);
            }

            //最后采集时间
            try {
                // The last sample is at start + (count - 1) × sampling interval. A count of 0
                // gives a time one interval before the start.
                long lastSamplingTime = DateUtils.stringToLongLocal(loggerStopData.getStartTime(), "yyyy-MM-dd HH:mm:ss") + (loggerStopData.getSamplingCount() - 1) * loggerStopData.getSamplingIntervalInt();
                String strDate = DateUtils.formatDate(lastSamplingTime, "yyyy-MM-dd HH:mm:ss");
                loggerStopData.setLastSamplingTime(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            //12 13 14 15 最高/最低温度 ℃_int16
            double maxTempValue = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[12], statisticsData[13]});
            // In this layout maximum and minimum sit at 12-13 and 14-15; 400 and -400 show as --.
            if (maxTempValue == 400f) {
                loggerStopData.setMaxTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMaxTemp(maxTempValue + " " + loggerStopData.getUnit());
            }
            double gapMinTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[14], statisticsData[15]});
            if (gapMinTemp == -400f) {
                loggerStopData.setMinTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMinTemp(gapMinTemp + " " + loggerStopData.getUnit());
            }
            tv_max_temp.setText(loggerStopData.getMaxTemp());
            tv_min_temp.setText(loggerStopData.getMinTemp());

            if (!deviceType.equals("0x1011")) {
                // Slot k's block starts at 16 + 16k: status, first duration at +1 to +4, start
                // offset at +5 to +8, total duration at +9 to +12 and count at +13 and +14.
                // Example: T3 has its status at 64 and its count at 77 and 78.
                byte t0Status = statisticsData[16];
                nfcAlarmLimit.setT0Status(t0Status);
                // A zero status shows -- as start time. Duration and count are read either way.
                if (t0Status == 0) {
                    nfcAlarmLimit.setT0StartTime("--");
                } else {
                    String t0StartTime = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 21, 25));
                    nfcAlarmLimit.setT0StartTime(t0StartTime);
                }
                byte[] t0StatusDurationByte = Arrays.copyOfRange(statisticsData, 25, 29);
                String t0StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t0StatusDurationByte);
                nfcAlarmLimit.setT0StatusDuration(t0StatusDuration);
                int t0StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[29], statisticsData[30]});
                nfcAlarmLimit.setT0StatusCount(t0StatusCount);

                byte t1Status = statisticsData[32];
                nfcAlarmLimit.setT1Status(t1Status);
                if (t1Status == 0) {
                    nfcAlarmLimit.setT1StartTime("--");
                } else {
                    String t1StartTime = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 37, 41));
                    nfcAlarmLimit.setT1StartTime(t1StartTime);
                }
                byte[] t1StatusDurationByte = Arrays.copyOfRange(statisticsData, 41, 45);
                String t1StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t1StatusDurationByte);
                nfcAlarmLimit.setT1StatusDuration(t1StatusDuration);
                int t1StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[45], statisticsData[46]});
                nfcAlarmLimit.setT1StatusCount(t1StatusCount);

                byte t2Status = statisticsData[48];
                nfcAlarmLimit.setT2Status(t2Status);
                if (t2Status == 0) {
                    nfcAlarmLimit.setT2StartTime("--");
                } else {
                    String t2StartTime = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 53, 57));
                    nfcAlarmLimit.setT2StartTime(t2StartTime);
                }
                byte[] t2StatusDurationByte = Arrays.copyOfRange(statisticsData, 57, 61);
                String t2StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t2StatusDurationByte);
                nfcAlarmLimit.setT2StatusDuration(t2StatusDuration);
                int t2StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[61], statisticsData[62]});
                nfcAlarmLimit.setT2StatusCount(t2StatusCount);

                byte t3Status = statisticsData[64];
                nfcAlarmLimit.setT3Status(t3Status);
                if (t3Status == 0) {
                    nfcAlarmLimit.setT3StartTime("--");
                } else {
                    String t3StartTime = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 69, 73));
                    nfcAlarmLimit.setT3StartTime(t3StartTime);
                }
                byte[] t3StatusDurationByte = Arrays.copyOfRange(statisticsData, 73, 77);
                String t3StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t3StatusDurationByte);
                nfcAlarmLimit.setT3StatusDuration(t3StatusDuration);
                int t3StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[77], statisticsData[78]});
                nfcAlarmLimit.setT3StatusCount(t3StatusCount);


                byte t4Status = statisticsData[80];
                nfcAlarmLimit.setT4Status(t4Status);
                if (t4Status == 0) {
                    nfcAlarmLimit.setT4StartTime("--");
                } else {
                    String t4StartTime = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 85, 89));
                    nfcAlarmLimit.setT4StartTime(t4StartTime);
                }
                byte[] t4StatusDurationByte = Arrays.copyOfRange(statisticsData, 89, 93);
                String t4StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t4StatusDurationByte);
                nfcAlarmLimit.setT4StatusDuration(t4StatusDuration);
                int t4StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[93], statisticsData[94]});
                nfcAlarmLimit.setT4StatusCount(t4StatusCount);


                byte t5Status = statisticsData[96];
                nfcAlarmLimit.setT5Status(t5Status);
                if (t5Status == 0) {
                    nfcAlarmLimit.setT5StartTime("--");
                } else {
                    String t5StartTime = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 101, 105));
                    nfcAlarmLimit.setT5StartTime(t5StartTime);
                }
                byte[] t5StatusDurationByte = Arrays.copyOfRange(statisticsData, 105, 109);
                String t5StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t5StatusDurationByte);
                nfcAlarmLimit.setT5StatusDuration(t5StatusDuration);
                int t5StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[109], statisticsData[110]});
                nfcAlarmLimit.setT5StatusCount(t5StatusCount);

                // First-exceedance temperatures sit at 112 + 2k for slot k and exist only from
                // protocol 0x21. -400 shows as --.
                if (protocolVersionInt >= 0x21) {
                    byte[] t5StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 97, 101);
                    String t5StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t5StatusFirstDurationByte);
                    nfcAlarmLimit.setT5StatusFirstDuration(t5StatusFirstDuration);
                    double t5StatusFirstTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[122], statisticsData[123]});
                    if (t5StatusFirstTemp == -400f) {
                        nfcAlarmLimit.setT5StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT5StatusFirstTemp(t5StatusFirstTemp + " " + loggerStopData.getUnit());
                    }

                    byte[] t4StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 81, 85);
                    String t4StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t4StatusFirstDurationByte);
                    nfcAlarmLimit.setT4StatusFirstDuration(t4StatusFirstDuration);
                    double t4StatusFirstTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[120], statisticsData[121]});
                    if (t4StatusFirstTemp == -400f) {
                        nfcAlarmLimit.setT4StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT4StatusFirstTemp(t4StatusFirstTemp + " " + loggerStopData.getUnit());
                    }

                    byte[] t3StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 65, 69);
                    String t3StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t3StatusFirstDurationByte);
                    nfcAlarmLimit.setT3StatusFirstDuration(t3StatusFirstDuration);
                    double t3StatusFirstTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[118], statisticsData[119]});
                    if (t3StatusFirstTemp == -400f) {
                        nfcAlarmLimit.setT3StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT3StatusFirstTemp(t3StatusFirstTemp + " " + loggerStopData.getUnit());
                    }

                    byte[] t2StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 49, 53);
                    String t2StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t2StatusFirstDurationByte);
                    nfcAlarmLimit.setT2StatusFirstDuration(t2StatusFirstDuration);
                    double t2StatusFirstTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[116], statisticsData[117]});
                    if (t2StatusFirstTemp == -400f) {
                        nfcAlarmLimit.setT2StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT2StatusFirstTemp(t2StatusFirstTemp + " " + loggerStopData.getUnit());
                    }

                    byte[] t1StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 33, 37);
                    String t1StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t1StatusFirstDurationByte);
                    nfcAlarmLimit.setT1StatusFirstDuration(t1StatusFirstDuration);
                    double t1StatusFirstTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[114], statisticsData[115]});
                    if (t1StatusFirstTemp == -400f) {
                        nfcAlarmLimit.setT1StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT1StatusFirstTemp(t1StatusFirstTemp + " " + loggerStopData.getUnit());
                    }

                    byte[] t0StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 17, 21);
                    String t0StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t0StatusFirstDurationByte);
                    nfcAlarmLimit.setT0StatusFirstDuration(t0StatusFirstDuration);
                    double t0StatusFirstTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[112], statisticsData[113]});
                    if (t0StatusFirstTemp == -400f) {
                        nfcAlarmLimit.setT0StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT0StatusFirstTemp(t0StatusFirstTemp + " " + loggerStopData.getUnit());
                    }
                }

                // Each raised slot's direction comes from the name parseConfigData set, so
                // configuration must be parsed first. Unlike T1 to T5, a raised T0 with an empty
                // name counts as a low alarm.
                boolean alarmHigh = false, alarmLow = false;
                if (t0Status != 0) {
                    if (!TextUtils.isEmpty(nfcAlarmLimit.getT0TempLimitName()) && nfcAlarmLimit.getT0TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        alarmHigh = true;
                    } else {
                        alarmLow = true;
                    }
                }
                if (t1Status != 0) {
                    if (!TextUtils.isEmpty(nfcAlarmLimit.getT1TempLimitName())) {
                        if (nfcAlarmLimit.getT1TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            alarmHigh = true;
                        } else {
                            alarmLow = true;
                        }
                    }
                }
                if (t2Status != 0) {
                    if (!TextUtils.isEmpty(nfcAlarmLimit.getT2TempLimitName())) {
                        if (nfcAlarmLimit.getT2TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            alarmHigh = true;
                        } else {
                            alarmLow = true;
                        }
                    }
                }
                if (t3Status != 0) {
                    if (!TextUtils.isEmpty(nfcAlarmLimit.getT3TempLimitName())) {
                        if (nfcAlarmLimit.getT3TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            alarmHigh = true;
                        } else {
                            alarmLow = true;
                        }
                    }
                }
                if (t4Status != 0) {
                    if (!TextUtils.isEmpty(nfcAlarmLimit.getT4TempLimitName())) {
                        if (nfcAlarmLimit.getT4TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            alarmHigh = true;
                        } else {
                            alarmLow = true;
                        }
                    }
                }
                if (t5Status != 0) {
                    if (!TextUtils.isEmpty(nfcAlarmLimit.getT5TempLimitName())) {
                        if (nfcAlarmLimit.getT5TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            alarmHigh = true;
                        } else {
                            alarmLow = true;
                        }
                    }
                }
                if (alarmHigh && !alarmLow) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
                    haveAlarm = true;
                } else if (!alarmHigh && alarmLow) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
                    haveAlarm = true;
                } else if (alarmHigh && alarmLow) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
                    haveAlarm = true;
                } else {
                    ll_alarm.setVisibility(View.GONE);
                    haveAlarm = false;
                }
            } else {
                //16 25-29 TL1/TAL1 状态 异常总时间 uint32_le
                byte th1Status = statisticsData[16];
                // Byte 16, slot T0, fills the TL1 fields and byte 32, slot T1, the TH1 fields.
                // This matches where parseConfigData reads L1 and H1 for this type.
                loggerStopData.setTl1Status(th1Status);
                byte[] th1StatusDurationByte = Arrays.copyOfRange(statisticsData, 25, 29);
                String th1StatusDuration = ConfigStatusUtil.getStrTLStatusDuration(mContext, th1StatusDurationByte);
                loggerStopData.setTl1StatusDuration(th1StatusDuration);
                //29 30 TL1/TAL1 状态 报警次数 uint16_le
                int th1StatusCount = ConfigStatusUtil.getStrTLCount(new byte[]{statisticsData[29], statisticsData[30]});
                loggerStopData.setTl1StatusCount(th1StatusCount);

                //32 41-45 TH1/TAH1 状态 异常总时间
                byte tl1Status = statisticsData[32];
                loggerStopData.setTh1Status(tl1Status);
                byte[] tl1StatusDurationByte = Arrays.copyOfRange(statisticsData, 41, 45);
                String tl1StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, tl1StatusDurationByte);
                loggerStopData.setTh1StatusDuration(tl1StatusDuration);
                //45 46 TH1/TAH1 状态 报警次数 uint16_le
                int tl1StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[45], statisticsData[46]});
                loggerStopData.setTh1StatusCount(tl1StatusCount);

                if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 0) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
                } else if (loggerStopData.getTh1Status() == 0 && loggerStopData.getTl1Status() == 1) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
                } else if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 1) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
                } else {
                    ll_alarm.setVisibility(View.GONE);
                }
            }
            //208-271 出行信息
            byte[] tripInformationByte = Arrays.copyOfRange(statisticsData, 208, 272);
            // The 64 bytes from 208 to 271 become text through a hex round trip and are trimmed.
            String tripInformationStr = StringUtil.hexToString(BinaryUtil.bytesToHex(tripInformationByte));
            loggerStopData.setTripInformation(tripInformationStr.trim());
        }
        // Statuses 1 and 3 to 6 show -- for counts and temperatures, while 7 to 9 show parsed
        // values. Any other value, including 0 and 2, shows the error status with every field as
        // --.
        switch (loggerStopData.getWorkStatus()) {
            case 1:
                tv_device_status.setText(R.string.logger_device_status_inactive);
                //记录开始时间
                if (TextUtils.isEmpty(loggerStopData.getStartTime())) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": --");
                } else {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                }
                //记录次数
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                //采集时长
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                //采样数
                if (!deviceType.equals("0x1011")) {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                } else {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                }
                //最高温度
                tv_max_temp.setText("--");
                //最低温度
                tv_min_temp.setText("--");
                break;
            case 3:
                tv_device_status.setText(R.string.logger_status_config_complete);
                //配置时间
                if (canConfig) {
                    // For configurable devices, statuses 3 and 4 label the time as sync time and 5
                    // and 6 as start time.
                    tv_config_time.setText(mContext.getString(R.string.logger_syncTime) + ": " + loggerStopData.getConfigTime());
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                //记录次数
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                //采集时长
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                //采样数
                if (!deviceType.equals("0x1011")) {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                } else {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    // 0x1011 replaces that label with the config time.
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                //最高温度
                tv_max_temp.setText("--");
                //最低温度
                tv_min_temp.setText("--");
                break;
            case 4:
                tv_device_status.setText(R.string.logger_status_wait_start);
                //配置时间
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.logger_syncTime) + ": " + loggerStopData.getConfigTime());
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                //记录次数
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                //采集时长
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                //采样数
                if (!deviceType.equals("0x1011")) {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                } else {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                //最高温度
                tv_max_temp.setText("--");
                //最低温度
                tv_min_temp.setText("--");
                break;
            case 5:
                tv_device_status.setText(R.string.logger_status_start_delay);
                //配置时间
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                //记录次数
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                //采集时长
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                //采样数
                if (!deviceType.equals("0x1011")) {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                } else {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                //最高温度
                tv_max_temp.setText("--");
                //最低温度
                tv_min_temp.setText("--");
                break;
            case 6:
                tv_device_status.setText(R.string.logger_status_start_timing);
                //配置时间
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                //记录次数
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                //采集时长
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                //采样数
                if (!deviceType.equals("0x1011")) {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                } else {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                //最高温度
                tv_max_temp.setText("--");
                //最低温度
                tv_min_temp.setText("--");
                break;
            case 7:
                tv_device_status.setText(R.string.logger_device_status_record);
                //配置时间
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                    //记录次数
                    if (!deviceType.equals("0x1011")) {
                        // Below protocol 0x21 the record count was not read, so tv_logging_count
                        // keeps its earlier text.
                        if (protocolVersionInt >= 0x21) {
                            if (loggerStopData.getStorageType() == 0) {
                                // The full marker appears at 1920 packed records or 3840
                                // continuous ones. Both are 7680 bytes, 1920 × 4 and 3840 × 2, the
                                // span ReadData reads from address 512.
                                if (loggerStopData.getLoggerCount() >= 1920) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            } else {
                                if (loggerStopData.getLoggerCount() >= 3840) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            }
                        }
                        //采集时长
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getSamplingDuration());
                        //采样数
                        tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + loggerStopData.getSamplingCount());
                    } else {
                        //采集时长
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getLoggerDuration());
                        //采样数
                        tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                    }
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                    //采集时长
                    tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                    //采样数
                    tv_logging_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                //最高温度
                tv_max_temp.setText(loggerStopData.getMaxTemp());
                //最低温度
                tv_min_temp.setText(loggerStopData.getMinTemp());
                break;
            case 8:
                tv_device_status.setText(R.string.logger_status_pause);
                //配置时间
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                    //记录次数
                    if (!deviceType.equals("0x1011")) {
                        if (protocolVersionInt >= 0x21) {
                            if (loggerStopData.getStorageType() == 0) {
                                if (loggerStopData.getLoggerCount() >= 1920) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            } else {
                                if (loggerStopData.getLoggerCount() >= 3840) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            }
                        }
                        //采集时长
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getSamplingDuration());
                        //采样数
                        tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + loggerStopData.getSamplingCount());
                    } else {
                        //采集时长
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getLoggerDuration());
                        //采样数
                        tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                    }
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                    //采集时长
                    tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                    //采样数
                    tv_logging_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                //最高温度
                tv_max_temp.setText(loggerStopData.getMaxTemp());
                //最低温度
                tv_min_temp.setText(loggerStopData.getMinTemp());
                break;
            case 9:
                tv_device_status.setText(R.string.logger_stopped);
                //配置时间
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                    //记录次数
                    if (!deviceType.equals("0x1011")) {
                        if (protocolVersionInt >= 0x21) {
                            if (loggerStopData.getStorageType() == 0) {
                                if (loggerStopData.getLoggerCount() >= 1920) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            } else {
                                if (loggerStopData.getLoggerCount() >= 3840) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            }
                        }
                        //采集时长
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getSamplingDuration());
                        //采样数
                        tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + loggerStopData.getSamplingCount());
                    } else {
                        //采集时长
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getLoggerDuration());
                        //采样数
                        tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                    }
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                    //采集时长
                    tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                    //采样数
                    tv_logging_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                //最高温度
                tv_max_temp.setText(loggerStopData.getMaxTemp());
                //最低温度
                tv_min_temp.setText(loggerStopData.getMinTemp());
                break;
            default:
                tv_device_status.setText(R.string.logger_work_status_error);
                //配置时间
                tv_config_time.setText("--");
                //记录次数
                tv_logging_count.setText("--");
                //采集时长
                tv_run_duration.setText("--");
                //采样数
                tv_sampling_count.setText("--");
                //记录次数
                tv_logging_count.setText("--");
                //最高温度
                tv_max_temp.setText("--");
                //最低温度
                tv_min_temp.setText("--");
                break;
        }
        // The label is copied after the switch, so exports and printing use the same text as the
        // screen.
        loggerStopData.setWorkStatusStr(tv_device_status.getText().toString());
    }

    /**
     * Sets up views and the adapter before the pending intent. Tag handling itself starts in
     * onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_nfc);
        // The same preferences file holds chart_path, which the handler writes and the export
        // threads read.
        sp = getSharedPreferences("APP_DATA_KEY", Activity.MODE_PRIVATE);
        edit = sp.edit();
        initView();
        initList();

        // SINGLE_TOP makes a tag found while this screen is on top arrive in onNewIntent instead
        // of starting a new instance.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, NFCActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    /**
     * Static, so the hook affects every later instance of this screen until it is replaced with
     * null.
     */
    public static void setNfcIntentHook(NfcIntentHook nfcIntentHook) {
        mNfcIntentHook = nfcIntentHook;
    }

    /**
     * Decodes ReadData's bytes into dataList using the start time, logger interval, unit and
     * storage type, then refreshes the list and the chart.
     */
    private void showData(byte[] bytes) {
        // Switches to the graph tab first, where the new chart appears.
        tab_bar_view.setCheckedItem(0);
        dataList.clear();
        PreferenceUtils.removePreference(mContext, "dataList");
        // Must run before decoding, because each record's alarm flag uses the thresholds it sets.
        getLowAndLimit();
        try {
            String unit = loggerStopData.getUnit();
            // A start time that fails to parse skips the whole decode, which leaves dataList
            // empty.
            long timestamp = DateUtils.stringToLongLocal(loggerStopData.getStartTime(), "yyyy-MM-dd HH:mm:ss");
            if (loggerStopData.getStorageType() != 0) {
                // Two bytes per record, so the length must be even; ReadData reads count × 2
                // bytes. Record n is stamped start + n × interval, so i = 6 is record 3 at start +
                // 3 × interval.
                for (int i = 0; i < bytes.length; i += 2) {
                    String time = DateUtils.formatDate(timestamp + (i / 2 * loggerStopData.getLoggerIntervalInt()), "yyyy-MM-dd HH:mm:ss");
                    byte[] tempData = {bytes[i], bytes[i + 1]};
                    double tempDataDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempData);
                    // ℉ devices get the decoded value converted and rounded half-up to one
                    // decimal; 20.0 becomes 68.0.
                    if (unit.equals("℉")) {
                        BigDecimal b = new BigDecimal(tempDataDouble * 1.8 + 32);
                        tempDataDouble = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                    int alarmType = 0;
                    if (tempDataDouble > upLimitMin || tempDataDouble < lowLimitMax) {
                        alarmType = 1;
                    }
                    NfcDataDetail dataDetail = new NfcDataDetail(time, tempDataDouble, alarmType);
                    dataList.add(dataDetail);
                }
            } else {
                // Three 10-bit readings packed into every 4 bytes
                for (int i = 0; i < bytes.length; i += 4) {
                    // Each 4-byte group is one record stamped start + (i / 4) × interval. The
                    // length must be a multiple of 4, which ReadData meets by reading count × 4
                    // bytes.
                    String time = DateUtils.formatDate(timestamp + (i / 4 * loggerStopData.getLoggerIntervalInt()), "yyyy-MM-dd HH:mm:ss");
                    String binary1 = BinaryUtil.toBinaryString(bytes[i + 1]);
                    String binary0 = BinaryUtil.toBinaryString(bytes[i]);
                    // Each field is a 10-bit value minus 350, divided by 10. The first takes the
                    // last two characters of byte i+1's bit string, then all eight of byte i.
                    // Example: byte i as 01011110 and byte i+1 as 00000001 give 0101011110 = 350,
                    // so 0.0.
                    double tempDataDouble0 = (BinaryUtil.parseInt(binary1.substring(6, 8) + binary0.substring(0, 8), 2) - 350) / 10.0;

                    String binary2 = BinaryUtil.toBinaryString(bytes[i + 2]);
                    String binary3 = BinaryUtil.toBinaryString(bytes[i + 1]);
                    // The second field takes the last four characters of byte i+2, then the first
                    // six of byte i+1, the bits the first field left unused.
                    double tempDataDouble1 = (BinaryUtil.parseInt(binary2.substring(4, 8) + binary3.substring(0, 6), 2) - 350) / 10.0;

                    String binary4 = BinaryUtil.toBinaryString(bytes[i + 3]);
                    String binary5 = BinaryUtil.toBinaryString(bytes[i + 2]);
                    // The third field takes the last six characters of byte i+3, then the first
                    // four of byte i+2. The first two characters of byte i+3 are not used.
                    double tempDataDouble2 = (BinaryUtil.parseInt(binary4.substring(2, 8) + binary5.substring(0, 4), 2) - 350) / 10.0;
                    if (unit.equals("℉")) {
                        BigDecimal b = new BigDecimal(tempDataDouble0 * 1.8 + 32);
                        tempDataDouble0 = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                        b = new BigDecimal(tempDataDouble1 * 1.8 + 32);
                        tempDataDouble1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                        b = new BigDecimal(tempDataDouble2 * 1.8 + 32);
                        tempDataDouble2 = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                    int alarmType = 0;
                    // The record is flagged when its first value is above upLimitMin or its second
                    // is below lowLimitMax.
                    if (tempDataDouble0 > upLimitMin || tempDataDouble1 < lowLimitMax) {
                        alarmType = 1;
                    }
                    NfcDataDetail dataDetail = new NfcDataDetail(time, tempDataDouble0, tempDataDouble1, tempDataDouble2, alarmType);
                    dataList.add(dataDetail);
                }
            }
            // Stored as JSON under dataList, the key that parseData and this method clear before
            // decoding.
            PreferenceUtils.setPrefString(NFCActivity.this, "dataList", new Gson().toJson(dataList));
            commonAdapter.notifyDataSetChanged();
            // initChartView also schedules the chart image save, so it runs only after the list is
            // complete.
            initChartView();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the chart bitmap as fileName.png into fileFolder under the external files directory.
     * It returns false without storage or on any write error, and case 104 relies on the path this
     * produces.
     */
    public boolean saveToPath(String fileName, String fileFolder) {
        Bitmap bitmap = chart.getChartBitmap();
        File filesDir = getExternalFilesDir(null);
        if (filesDir != null) {
            File file = new File(filesDir.getPath() + fileFolder);
            if (!file.exists()) {
                file.mkdirs();
            }
            try {
                // The file is replaced on each save, so only the latest chart image exists.
                FileOutputStream os = new FileOutputStream(file.getAbsolutePath() + "/" + fileName + ".png");
                bitmap.compress(Bitmap.CompressFormat.PNG, 40, os);
                os.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Enables dispatch first, then handles any tag intent that arrived while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Fetched again on every resume. Foreground dispatch sends tags to mPendingIntent while
        // this screen is in front.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            // An adapter that exists but is switched off leads to the dialog offering the system
            // settings.
            if (!mNfcAdapter.isEnabled()) {
                toNFCConfirm();
            }
        } else {
            Toast.makeText(getApplication(), R.string.nfc_notsupport, Toast.LENGTH_LONG).show();
        }

        // Intents from onNewIntent are handled here, because onNewIntent only stores them and
        // onResume runs after it.
        Intent intent = getIntent();
        String message = "Resume mainActivity intent: " + intent;
        processIntent(intent);
    }

    /**
     * Dispatch must stop before the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            try {
                mNfcAdapter.disableForegroundDispatch(this);
            } catch (IllegalStateException | UnsupportedOperationException ex) {
                // Foreground dispatch may already be unavailable here
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        String message = "onNewIntent " + intent;
        // Processing waits for onResume, which follows.
        setIntent(intent);
    }

    /**
     * Either hands the intent to the hook or starts TagDiscovery on the tag it carries; the result
     * comes back in onTagDiscoveryCompleted. An intent without a tag does nothing.
     */
    public void processIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String message = "processIntent " + intent;
        if (null != mNfcIntentHook) {
            mNfcIntentHook.newNfcIntent(intent);
        } else {
            Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tagFromIntent != null) {
                TagDiscovery tagDiscovery = new TagDiscovery(this);
                tagDiscovery.execute(tagFromIntent);
                // The intent is cleared once dispatched, so the next onResume does not read the
                // same tag again. With a hook installed it is not cleared.
                setIntent(null);
            }
        }
    }

    /**
     * Stores the tag in the static field that the workers use. Only the six product types listed
     * first are read as loggers; others get a UID message or nothing.
     */
    @Override
    public void onTagDiscoveryCompleted(NfcTag nfcTag, ProductType productType, DeviceException e) {
        // Discovery errors end here with a generic failure message to the user.
        if (e != null) {
            e.printStackTrace();
            showToast(R.string.Command_failed);
            return;
        }
        // Set before the switch, so every path below and every later worker sees the new tag.
        NFCActivity.mTag = nfcTag;
        switch (productType) {
            case PRODUCT_ST_ST25DV64K_I:
            case PRODUCT_ST_ST25DV64K_J:
            case PRODUCT_ST_ST25DV16K_I:
            case PRODUCT_ST_ST25DV16K_J:
            case PRODUCT_ST_ST25DV04K_I:
            case PRODUCT_ST_ST25DV04K_J:
                // The mailbox check runs alongside the read and only warns.
                checkMailboxActivation();
                String message = "Tag -> " + mTag.getDescription();
                // This dialog stays up until ContentViewAsync's onPostExecute or the cloud chain
                // closes it.
                syncDialog = new ProgressDialog(this);
                syncDialog.setMessage(getString(R.string.pd_nfc_read_data));
                syncDialog.show();
                startSmartTagRead();
                break;
            // These types only get the UID or unknown-tag message.
            case PRODUCT_GENERIC_ISO14443B:
            case PRODUCT_GENERIC_TYPE4B:
                displayInformationUsingTagInformation(mTag);
                break;

            case PRODUCT_GENERIC_TYPE2:
            case PRODUCT_GENERIC_TYPE4A:
            case PRODUCT_GENERIC_TYPE4:
            case PRODUCT_GENERIC_TYPE5_AND_ISO15693:
            case PRODUCT_GENERIC_TYPE5:
            case PRODUCT_ST_ST25TA512_K:
            case PRODUCT_ST_ST25TA512B:
            case PRODUCT_ST_ST25TA512:
            case PRODUCT_ST_ST25DV02K_W2:
            case PRODUCT_ST_M24SR02_Y:
            case PRODUCT_ST_M24SR04_G:
            case PRODUCT_ST_M24SR04_Y:
            case PRODUCT_ST_M24SR16_Y:
            case PRODUCT_ST_M24SR64_Y:
            case PRODUCT_ST_LRiS2K:
            case PRODUCT_ST_LRiS64K:
            case PRODUCT_ST_M24LR64E_R:
            case PRODUCT_ST_M24LR16E_R:
            case PRODUCT_ST_M24LR64_R:
            case PRODUCT_ST_M24LR04E_R:
            case PRODUCT_ST_ST25TV02K:
            case PRODUCT_ST_ST25TV64K:
            case PRODUCT_ST_ST25TV16K:
            case PRODUCT_ST_ST25TV04K_P:
            case PRODUCT_ST_LRi512:
            case PRODUCT_ST_LRi1K:
            case PRODUCT_ST_LRi2K:
            case PRODUCT_ST_ST25DV02K_W1:
            case PRODUCT_ST_ST25TA16K:
            case PRODUCT_ST_ST25TA64K:
            case PRODUCT_ST_ST25TA02K:
            case PRODUCT_ST_ST25TA02KB:
            case PRODUCT_ST_ST25TV512:
            case PRODUCT_ST_ST25TA02K_P:
            case PRODUCT_ST_ST25TA02K_D:
            case PRODUCT_ST_ST25TA02KB_P:
            case PRODUCT_ST_ST25TA02KB_D:
                // These recognised types are accepted silently, with no read and no message.
                break;
            default:
                displayInformationUsingTagInformation(mTag);
                break;
        }
    }

    /**
     * Outcomes of MyAsyncTask's password presentation. onPostExecute maps them to toasts or to
     * code 202.
     */
    public enum AsyncTaskStatus {
        COMMAND_FAILED,
        PRESENT_PWD_FAILED,
        TAG_NOT_IN_THE_FIELD,
        COMMAND_SUCCESSFUL
    }


    /**
     * Picks the read by tag class in this order: Type 5, Type 2, then Type 4. A tag matching more
     * than one gets the first.
     */
    private void startSmartTagRead() {
        if (mTag instanceof Type5Tag) {
            startType5ReadingAndDisplaying(mStartAddress, mNumberOfBytes);
        } else if (mTag instanceof Type2Tag) {
            startType2ReadingAndDisplaying(mStartAddress, mNumberOfBytes);
        } else if (mTag instanceof Type4Tag) {
            startType4ReadingAndDisplaying(mAreaId);
        }
    }

    /**
     * Start reading command
     *
     * @param startAddress Offset
     * @param nbBytes      The length of the data to be read
     */
    private void startType5ReadingAndDisplaying(int startAddress, int nbBytes) {
        mStartAddress = startAddress;
        mNumberOfBytes = nbBytes;
        // -1 tells ContentViewAsync to find the area from mStartAddress.
        mContentView = new ContentViewAsync(mTag, -1);
        mContentView.execute();
    }

    /**
     * Start reading command
     *
     * @param startAddress Offset
     * @param nbBytes      The length of the data to be read
     */
    private void startType2ReadingAndDisplaying(int startAddress, int nbBytes) {
        mStartAddress = startAddress;
        mNumberOfBytes = nbBytes;
        mContentView = new ContentViewAsync(mTag, -1);
        mContentView.execute();
    }

    /**
     * Start reading command
     *
     * @param areaId Area to read
     */
    private void startType4ReadingAndDisplaying(int areaId) {
        // Type 4 reads use the area id and fetch the whole area.
        mContentView = new ContentViewAsync(mTag, areaId);
        mContentView.execute();
    }

    /**
     * Type 2 tags are treated as a single area 1.
     */
    private int getAreaIdFromAddressInBytesForType2Tag(int addressInBytes) {
        return 1;
    }

    /**
     * 跳转到系统NFC设置界面。
     */
    private void toNFC() {
        // The result comes back to onActivityResult with REQUESTCODE.
        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        startActivityForResult(intent, REQUESTCODE);
    }

    private void toNFCConfirm() {
        // Shown from onResume whenever the adapter exists but is off. Cancel leaves NFC off until
        // the next resume asks again.
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_tip)
                .setMessage(R.string.nfc_start_tips)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toNFC();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the adapter's state after returning decides the toast, not resultCode. Any other
        // request code reports failure.
        if (REQUESTCODE == requestCode) {
            if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
                Toast.makeText(mContext, R.string.nfc_start_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, R.string.nfc_start_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, R.string.nfc_start_error, Toast.LENGTH_SHORT).show();
        }
    }

    // Dashed limit line on the left axis
    public void setLowLimit(float limit, String name, LineChart lineChart) {
        // Dashes 20 long with gaps of 15. Lower limits are blue with the label at bottom right;
        // initChartView passes an empty name.
        LimitLine limitLine = new LimitLine(limit, name);
        limitLine.setLineWidth(2f);
        limitLine.setDashPathEffect(20f, 15f, 0f);
        limitLine.setLabelPosition(LimitLine.LabelPosition.RIGHT_BOTTOM);
        limitLine.setColor(getResources().getColor(R.color.mediumblue));
        limitLine.setTextSize(6f);
        lineChart.getAxisLeft().addLimitLine(limitLine);
    }

    // Dashed limit line on the left axis
    public void setUpLimit(float limit, String name, LineChart lineChart) {
        // Same dash pattern as setLowLimit, but red with the label at top right.
        LimitLine limitLine = new LimitLine(limit, name);
        limitLine.setLineWidth(2f);
        limitLine.setDashPathEffect(20f, 15f, 0f);
        limitLine.setLabelPosition(LimitLine.LabelPosition.RIGHT_TOP);
        limitLine.setColor(getResources().getColor(R.color.red));
        limitLine.setTextSize(6f);
        lineChart.getAxisLeft().addLimitLine(limitLine);
    }

    /**
     * Presents the password for area 1 off the UI thread and reports on the UI thread. Success
     * posts code 202, which starts SyncTimeThread.
     */
    public class MyAsyncTask extends AsyncTask<Void, Void, AsyncTaskStatus> {

        @Override
        public AsyncTaskStatus doInBackground(Void... params) {
            // background job
            return presentCurrentPassword();
        }

        @Override
        public void onPostExecute(AsyncTaskStatus status) {
            // UI-Thread job
            switch (status) {
                // Failures close waitDialog and show a toast; no clock write follows.
                case PRESENT_PWD_FAILED:
                    showToast(getString(R.string.toast_nfc_pwd_error));
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    break;
                case COMMAND_SUCCESSFUL:
                    // The clock write starts through the handler, the same path as code 200.
                    myHandler.sendEmptyMessage(SHOW_PASSWORD_SUCCESS);
                    break;
                case COMMAND_FAILED:
                    showToast(R.string.Command_failed);
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    break;
                case TAG_NOT_IN_THE_FIELD:
                    showToast(R.string.tag_not_in_the_field);
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    break;
            }
        }

        /**
         * Tries one password presentation and turns a DeviceException into a status.
         */
        private AsyncTaskStatus presentCurrentPassword() {
            AsyncTaskStatus status;
            try {
                final byte[] password = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
                String passwordText = "password: " + ByteUtils.bytesToString(password);
                ((DeviceInfo) mTag).presentPassword(1, password);
                status = AsyncTaskStatus.COMMAND_SUCCESSFUL;
            } catch (DeviceException e) {
                e.printStackTrace();
                // IMPLEMENTED_IN_NDA_VERSION and any other error give COMMAND_FAILED. Only an
                // out-of-field tag is reported separately.
                switch (e.getError()) {
                    case TAG_NOT_IN_THE_FIELD:
                        status = AsyncTaskStatus.TAG_NOT_IN_THE_FIELD;
                        break;
                    case IMPLEMENTED_IN_NDA_VERSION:
                        status = AsyncTaskStatus.COMMAND_FAILED;
                        break;
                    default:
                        e.printStackTrace();
                        status = AsyncTaskStatus.COMMAND_FAILED;
                        break;
                }
            }
            return status;
        }
    }

    /**
     * Back first leaves the tag panel. On the scan panel a second press within two seconds exits
     * and resets the app's current index to 0.
     */
    @Override
    public void onBackPressed() {
        if (ll_device.getVisibility() == View.VISIBLE) {
            ll_device.setVisibility(View.GONE);
            rl_scan.setVisibility(View.VISIBLE);
            mNav.setBtnLeft(R.mipmap.ic_menu);
            mNav.setBtnRight(-1);
        } else {
            if (!isExit) {
                isExit = true;
                Toast.makeText(this, getString(R.string.label_tips_double_click_to_exit), Toast.LENGTH_SHORT).show();
                // Message -1 clears isExit after two seconds, ending the window for the second
                // press.
                myHandler.sendEmptyMessageDelayed(-1, 2000);
            } else {
                ApplicationEx.getInstance().setCurrentIndex(0);
                finish();
            }
        }
    }


    /**
     * Reads all stored records from byte address 512 in one call and posts code 2 with the bytes
     * or code 0 with an error text. Example: 1920 packed records need 7680 bytes, up to address
     * 8191.
     */
    public class ReadData implements Runnable{
        @Override
        public void run() {
            // loggerCount comes from parseStatisticsData. addLogger starts this only when it is
            // above 0.
            int ONCE_COUNT = loggerStopData.getLoggerCount();
            try {
                if(loggerStopData.getStorageType() == 0){
                    // Packed storage needs 4 bytes per record.
                    byte[] full4Bytes = mTag.read(512, ONCE_COUNT * 4);
                    // A short read counts as a failure, so no partial record data reaches
                    // showData.
                    if (full4Bytes.length != (ONCE_COUNT * 4)) {
                        String errorString = getResources().getString(R.string.error_during_read_operation, full4Bytes.length);

                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = errorString;
                        myHandler.sendMessage(msg);
                    }else {
                        String TAG = "readData -> ";
                        String dumpString = BinaryUtil.toHex(full4Bytes, 16);
                        Message msg = new Message();
                        msg.obj = full4Bytes;
                        msg.what = 2;
                        myHandler.sendMessage(msg);
                    }

                }else{
                    // Continuous storage needs 2 bytes per record.
                    byte[] full4Bytes = mTag.read(512, ONCE_COUNT * 2);
                    if (full4Bytes.length != (ONCE_COUNT * 2)) {
                        String errorString = getResources().getString(R.string.error_during_read_operation, full4Bytes.length);

                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = errorString;
                        myHandler.sendMessage(msg);
                    }else {
                        String TAG = "readData -> ";
                        String dumpString = BinaryUtil.toHex(full4Bytes, 16);
                        Message msg = new Message();
                        msg.obj = full4Bytes;
                        msg.what = 2;
                        myHandler.sendMessage(msg);
                    }


                }

            } catch (DeviceException e) {
                String errorString = e.getMessage();

                Message msg = new Message();
                msg.what = 0;
                // The user gets the generic failure text rather than the exception message.
                msg.obj = getString(R.string.Command_failed);
                myHandler.sendMessage(msg);
            }
        }
    }
    /**
     * Writes the current time to the 8 bytes at address 39, where the start date is read from, and
     * reads them back. If they match it writes a 2-byte value at address 26 and checks that too.
     * Any mismatch or error posts code 0 and full success posts code 1.
     */
    public class SyncTimeThread implements Runnable {

        @Override
        public void run() {

            byte[] eightBytes  = new byte[8];

                try {
                    byte[] full8Bytes;
                    // 0x1011 uses its configured time zone. All other types are written with the
                    // UTC string.
                    if(deviceType.equals("0x1011")){
                        full8Bytes = ConfigDateUtil.setTime(loggerStopData.getTimeZone());
                    }else{
                        full8Bytes = ConfigDateUtil.setTime("UTC +00:00");
                    }

                    // Index 2 is not copied from full8Bytes, so it is written as 0.
                    eightBytes[0] = full8Bytes[0];
                    eightBytes[1] = full8Bytes[1];
                    eightBytes[3] = full8Bytes[3];
                    eightBytes[4] = full8Bytes[4];
                    eightBytes[5] = full8Bytes[5];
                    eightBytes[6] = full8Bytes[6];
                    // Index 7 lands on byte 46, the byte addLogger tests for 0.
                    eightBytes[7] = 0;

                    String TAG = "writeBytes -> ";
                    String dumpString = BinaryUtil.toHex(eightBytes, 16);
                    mTag.write(39, eightBytes);
                    // This local array hides the field of the same name, so the read-back leaves
                    // the parsed configData unchanged.
                    byte[] configData = mTag.read(39, eightBytes.length);

                    if(configData.length == eightBytes.length ){
                        TAG = "configData -> ";
                        dumpString = BinaryUtil.toHex(configData, 16);

                        boolean ok = true;
                        // Byte-by-byte check of the write. Any difference fails the sync without
                        // touching address 26.
                        for (int i = 0; i < configData.length; i++) {
                            if (eightBytes[i] != configData[i]) {
                                ok = false;
                                break;
                            }
                        }

                        if (ok) {
                            // after the time is written, set address 26 to 0xC006 and verify it
                            try {
                                byte[] revertBytes = {(byte) 0xc0, (byte) 0x06};
                                // The second write is checked by reading it back the same way.
                                mTag.write(26, revertBytes);

                                byte[] readBytes = mTag.read(26, revertBytes.length);
                                if (readBytes.length == revertBytes.length) {
                                    boolean revertOk = true;
                                    for (int i = 0; i < readBytes.length; i++) {
                                        if (revertBytes[i] != readBytes[i]) {
                                            revertOk = false;
                                            break;
                                        }
                                    }

                                    // Code 1 reports success and code 0 failure. Both close
                                    // syncDialog in the handler.
                                    Message msg = new Message();
                                    if (revertOk) {
                                        msg.what = 1;
                                        msg.obj = getString(R.string.nfc_sync_time_success);
                                    } else {
                                        msg.what = 0;
                                        msg.obj = getString(R.string.nfc_sync_time_failed);
                                    }
                                    myHandler.sendMessage(msg);
                                } else {
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.obj = getString(R.string.nfc_sync_time_failed);
                                    myHandler.sendMessage(msg);
                                }
                            } catch (DeviceException e) {
                                e.printStackTrace();
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = getString(R.string.nfc_sync_time_failed);
                                myHandler.sendMessage(msg);
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = getString(R.string.nfc_sync_time_failed);
                            myHandler.sendMessage(msg);

                        }

                    }else {

                        // A short read-back reports how many bytes arrived.
                        String errorString = getResources().getString(R.string.error_during_read_operation, configData.length);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = errorString;
                        myHandler.sendMessage(msg);
                    }

                } catch (DeviceException e) {

                    String errorString = e.getMessage();

                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = getString(R.string.Command_failed);
                    myHandler.sendMessage(msg);
                }

        }

    }

    /**
     * Picks the PDF layout: 0xC221 gets records and the chart image, 0x1011 its own layout,
     * protocol 32 (0x20) or above the alarm layout, and others the basic one. Results go to
     * myHandler as 100 or 103.
     */
    public class ExportPDFThread extends Thread {
        @Override
        public void run() {
            if(deviceType.equals("0xC221")){
                // An empty chart_path means no chart was saved, so null is passed instead of a
                // file.
                String chartPath = sp.getString("chart_path", "");
                File chartFile;
                if(!TextUtils.isEmpty(chartPath)){
                    chartFile = new File(chartPath);
                }else {
                    chartFile = null;
                }

                ExportPDFUtil pdf = new ExportPDFUtil(mContext, file, loggerStopData, nfcAlarmLimit, haveAlarm, dataList, chartFile);

                if (pdf.createNfcPDF3()) {
                    myHandler.sendEmptyMessage(100);
                } else {
                    myHandler.sendEmptyMessage(103);
                }
            }else if(deviceType.equals("0x1011")){
                ExportPDFUtil pdf = new ExportPDFUtil(mContext, file, loggerStopData);
                if (pdf.createNfcPDFRC17N()) {
                    myHandler.sendEmptyMessage(100);
                } else {
                    myHandler.sendEmptyMessage(103);
                }
            } else if(protocolVersionInt >= 32){
                // This layout receives the alarm limits and haveAlarm but no records.
                ExportPDFUtil pdf = new ExportPDFUtil(mContext, file, loggerStopData, nfcAlarmLimit, haveAlarm);
                if (pdf.createNfcPDF2()) {
                    myHandler.sendEmptyMessage(100);
                } else {
                    myHandler.sendEmptyMessage(103);
                }
            }else {
                // The basic layout uses the stop data only.
                ExportPDFUtil pdf = new ExportPDFUtil(mContext, file, loggerStopData);
                if (pdf.createNfcPDF()) {
                    myHandler.sendEmptyMessage(100);
                } else {
                    myHandler.sendEmptyMessage(103);
                }
            }
        }

    }

    /**
     * Same choice of layout as the PDF thread, writing to the .xls file that exportFile set.
     * Results go to myHandler as 100 or 103.
     */
    public class ExportExcelThread extends Thread {
        @Override
        public void run() {
            if(deviceType.equals("0xC221")){
                String chartPath = sp.getString("chart_path", "");
                File chartFile;
                if(!TextUtils.isEmpty(chartPath)){
                    chartFile = new File(chartPath);
                }else {
                    chartFile = null;
                }
                // Only 0xC221 exports get records and the chart image.
                ExportExcelUtil excel = new ExportExcelUtil(mContext, file, loggerStopData,  nfcAlarmLimit,dataList, chartFile);
                if (excel.createNfcExcel3()) {
                    myHandler.sendEmptyMessage(100);
                } else {
                    myHandler.sendEmptyMessage(103);
                }


            }else if(deviceType.equals("0x1011")){
                ExportExcelUtil excel = new ExportExcelUtil(mContext, file, loggerStopData);
                if (excel.createNfcExcelRC17N()) {
                    myHandler.sendEmptyMessage(100);
                } else {
                    myHandler.sendEmptyMessage(103);
                }
            } else if(protocolVersionInt >= 32){
                // This layout gets the alarm limits but no records.
                ExportExcelUtil excel = new ExportExcelUtil(mContext, file, loggerStopData,  nfcAlarmLimit);
                if (excel.createNfcExcel2()) {
                    myHandler.sendEmptyMessage(100);
                } else {
                    myHandler.sendEmptyMessage(103);
                }

            }else {
                ExportExcelUtil excel = new ExportExcelUtil(mContext, file, loggerStopData);
                if (excel.createNfcExcel()) {
                    myHandler.sendEmptyMessage(100);
                } else {
                    myHandler.sendEmptyMessage(103);
                }
            }
        }
    }


    /**
     * Reads the tag in the background unless a buffer was given, then hands a full-length buffer
     * to parseData on the UI thread.
     */
    public class ContentViewAsync extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Stays null until a read succeeds. A buffer passed in skips the read.
         */
        public byte[] mBuffer;
        /**
         * -1 asks doInBackground to derive the area from mStartAddress for Type 5 tags.
         */
        public int mArea = 1;
        /**
         * The tag this task reads, which can differ from the static mTag if another tag is
         * discovered meanwhile.
         */
        public NfcTag mTag;

        /**
         * Leaves mTag null, so it suits only a buffer that needs no read.
         */
        public ContentViewAsync(byte[] buffer) {
            super();
            mBuffer = buffer;
        }

        public ContentViewAsync(NfcTag tag, int area) {
            super();
            mBuffer = null;
            mTag = tag;
            mArea = area;
        }

        public ContentViewAsync(NfcTag tag, int area, byte[] buffer) {
            super();
            mBuffer = buffer;
            mTag = tag;
            mArea = area;
        }

        private void snackBarUiThread() {

            runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }));
        }

        private void snackBarUiThreadWithMessage(final String message) {
            runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }));
        }

        /**
         * Starts a new task for the same tag with mAreaId and this task's buffer. If the buffer is
         * already set, the new task parses it without reading again.
         */
        public void selfRestart() {
            mContentView = new ContentViewAsync(mTag, mAreaId,
                    mBuffer);
            mContentView.execute();
        }

        @Override
        public Boolean doInBackground(Void... params) {

            // A buffer given to the constructor bypasses every read below.
            if (mBuffer == null) {
                try {
                    if (UIHelper.isAType4Tag(mTag)) {
                        Type4Tag type4Tag = (Type4Tag) mTag;
                        // Type 4 reads the whole area, and this size becomes the expected length
                        // checked in onPostExecute.
                        mNumberOfBytes = getMemoryAreaSizeInBytes(type4Tag, mArea);
                        mStartAddress = 0;
                        int fileId = UIHelper.getType4FileIdFromArea(mArea);

                        snackBarUiThread();
                        // A stored read password is used for one attempt only and cleared after
                        // it, also on error.
                        if (mReadPassword != null && mTag instanceof PasswordType4Tag) {
                            PasswordType4Tag t4t = (PasswordType4Tag) mTag;
                            mBuffer = t4t.read(fileId, 0,
                                    mNumberOfBytes, mReadPassword);
                        } else {
                            mBuffer = type4Tag.read(fileId, 0,
                                    mNumberOfBytes);
                        }
                        mReadPassword = null;

                        int nbBytesRead = mBuffer != null ? mBuffer.length : 0;
                        // A short read is only reported here. onPostExecute decides whether to
                        // parse.
                        if (nbBytesRead != mNumberOfBytes) {
                            showToast(R.string.error_during_read_operation, nbBytesRead);
                        }

                    } else if (UIHelper.isAType5Tag(mTag)) {
                        // Area -1 derives the area from mStartAddress; any other value keeps the
                        // last mAreaId.
                        if (mArea == -1) {
                            mAreaId = getAreaIdFromAddressInBytesForType5Tag(mTag, mStartAddress);
                        }
                        // A failed area lookup, -1, aborts before reading.
                        if (mAreaId == -1) {
                            showToast(R.string.invalid_value);
                            return false;
                        }
                        // Reads mNumberOfBytes from mStartAddress, 352 from 0 unless a Type 4 read
                        // changed the length.
                        mBuffer = mTag.read(mStartAddress, mNumberOfBytes);

                        int nbBytesRead = mBuffer != null ? mBuffer.length : 0;
                        if (nbBytesRead != mNumberOfBytes) {
                            showToast(R.string.error_during_read_operation, nbBytesRead);
                        }

                    } else if (UIHelper.isAType2Tag(mTag)) {
                        // Type 2 tags always map to area 1, so the check below passes.
                        if (mArea == -1) {
                            mAreaId = getAreaIdFromAddressInBytesForType2Tag(mStartAddress);
                        }
                        if (mAreaId == -1) {
                            showToast(R.string.invalid_value);
                            return false;
                        }
                        mBuffer = mTag.read(mStartAddress, mNumberOfBytes);

                        int nbBytesRead = mBuffer != null ? mBuffer.length : 0;
                        if (nbBytesRead != mNumberOfBytes) {
                            showToast(R.string.error_during_read_operation, nbBytesRead);
                        }

                    } else {
                        showToast(R.string.invalid_value);
                        return false;
                    }

                } catch (DeviceException e) {
                    mReadPassword = null;

                    // Protection errors show a toast, and for Type 5 a read spanning several areas
                    // is reported separately. Every error path returns false, so nothing is
                    // parsed.
                    switch (e.getErrorCode()) {
                        case PASSWORD_NEEDED:
                        case ISO15693_BLOCK_IS_LOCKED:
                        case ISO15693_BLOCK_PROTECTED:
                        case WRONG_SECURITY_STATUS: {
                            showToast(R.string.area_protected_in_read);

                            // Only Type 5 tags are checked for a read crossing areas.
                            if (mTag instanceof Type5Tag) {
                                if (!isTargetedBytesInOneArea(mTag, mStartAddress,
                                        mNumberOfBytes)) {
                                    snackBarUiThreadWithMessage(getString(R.string.read_of_several_area_report));
                                    return false;
                                }

                            }

                        }
                        break;
                        case TAG_NOT_IN_THE_FIELD: {
                            showToast(R.string.tag_not_in_the_field);
                        }
                        break;
                        default: {
                            showToast(R.string.Command_failed);
                            break;
                        }
                    }
                    e.getMessage();

                    return false;
                }
            }

            return true;
        }



        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // syncDialog from onTagDiscoveryCompleted closes here whatever the outcome.
            if (syncDialog != null && syncDialog.isShowing()) {
                syncDialog.dismiss();
            }
            // Parsing needs a successful task and at least mNumberOfBytes bytes. A shorter buffer
            // shows read_data_failed and starts no cloud sync.
            if (mBuffer != null && result) {
                if(mBuffer.length >= mNumberOfBytes){
                    parseData(mBuffer);
                }else {
                    Toast.makeText(mContext,R.string.read_data_failed,Toast.LENGTH_LONG).show();
                }

            }
        }

    }
}

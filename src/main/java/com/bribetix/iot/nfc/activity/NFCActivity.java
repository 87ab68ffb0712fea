package com.bribetix.iot.nfc.activity;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bleLogger.common.CommonAdapter;
import com.bribetix.iot.bleLogger.data.activity.ExportActivity;
import com.bribetix.iot.bleLogger.main.model.LoggerStopData;
import com.bribetix.iot.bleLogger.main.model.NFCAlarmLimit;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.bleLogger.widget.LoggerDetailBarViewNew;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.BaseResponseModelOld;
import com.bribetix.iot.nfc.model.NfcDataDetail;
import com.bribetix.iot.nfc.util.TagDiscovery;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.LoginActivity;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.github.mikephil.charting.charts.LineChart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import unnamed.NfcTag;
import unnamed.Request;
import unnamed.Response;

/**
 * Screen for an NFC temperature logger. It reads the tag, shows its data and configuration, and
 * syncs the device and its exported records to the cloud account.
 */
public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {

    /**
     * Receives each new NFC intent delivered to this screen.
     */
    public interface NfcIntentHook {
        void newNfcIntent(Intent intent);
    }

    public LinearLayout ll_device;
    public LinearLayout ll_graph;
    public LinearLayout ll_data;
    public LinearLayout ll_data_action;
    public LinearLayout ll_alarm;
    public LinearLayout ll_config;

    public TextView tv_run_duration;

    public LinearLayout ll_unlogin;

    public Button btn_print;

    public Button btn_sync_time;

    public Button btn_export;

    public ImageView iv_cloud;

    public ImageView iv_alarm;

    public RelativeLayout rl_scan;

    public LinearLayout ll_run;

    public TextView tv_device_status;

    public TextView tv_device_name;

    public TextView tv_logging_count;

    public LoggerDetailBarViewNew tab_bar_view;

    public TextView tv_max_temp;
    public TextView tv_min_temp;
    public TextView tv_temperature;

    public TextView tv_log_avg;
    public TextView tv_log_max;
    public TextView tv_log_min;
    public TextView tv_logger_version;
    public LineChart chart;

    public ListView lv_logger_data;

    public DrawerLayout mDrawerLayout;

    public NavigationBar mNav;

    public NavigationView navigationView;

    public TextView tv_logger_config_name;

    public LinearLayout ll_logger_sampling_interval;

    public TextView tv_logger_config_sampling_interval;

    public LinearLayout ll_logger_config_interval;
    public TextView tv_logger_config_interval;

    public LinearLayout ll_logger_config_dataType;
    public TextView tv_logger_config_dataType;

    public TextView tv_logger_config_startDelay;

    public LinearLayout ll_logger_config_timezone;
    public TextView tv_logger_config_timezone;

    public LinearLayout ll_logger_config_storageType;
    public TextView tv_logger_config_storageType;

    public LinearLayout ll_logger_config_alarmType;
    public TextView tv_logger_config_alarmType;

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

    public LinearLayout ll_logger_config_alarm_single;
    public LinearLayout ll_logger_config_alarm_mul;

    public TextView tv_temp_h1;
    public TextView tv_temp_delay_h1;
    public TextView tv_temp_type_h1;

    public TextView tv_temp_l1;
    public TextView tv_temp_delay_l1;
    public TextView tv_temp_type_l1;

    public LinearLayout ll_logger_led_flashing;

    public TextView tv_logger_led_flashing;

    public TextView tv_sampling_count;

    public TextView tv_config_time;

    public TextView tv_logger_config_unit;

    public ProgressDialog waitDialog;
    /**
     * Backing list for commonAdapter.
     */
    public List<NfcDataDetail> dataList = new ArrayList<>();
    public byte[] mReadPassword;
    public int mStartAddress = 0;
    public int mNumberOfBytes = 352;
    public int mAreaId = 1;
    public NfcAdapter mNfcAdapter;
    public PendingIntent mPendingIntent;
    public String deviceType;
    public boolean canConfig = false;
    public boolean haveAlarm = false;

    public CommonAdapter<NfcDataDetail> commonAdapter;
    /**
     * These fields are static, so every instance of this activity shares them.
     */
    public static NfcTag mTag;
    public static NfcIntentHook mNfcIntentHook;

    public LoggerStopData loggerStopData;
    /**
     * Each new sync or read overwrites this reference with the thread it starts.
     */
    public Thread mThread;
    public SharedPreferences sp;
    public SharedPreferences.Editor edit;
    public byte[] configData;
    public NFCAlarmLimit nfcAlarmLimit;
    public double ncLimit;
    public int protocolVersionInt;
    public ProgressDialog syncDialog;
    public double upLimitMin = 400, lowLimitMax = -400;
    public ContentViewAsync mContentView;

    public File file;
    public String mPath;
    public String fileName;

    public static int REQUESTCODE = 1;
    public static final String TAG = "NFCActivity";
    public static final int SAVE_GRAPH_IMAGE = 104;//保存图片
    public static final int SHOW_PASSWORD_SUCCESS = 202;
    public static final int WRITABLE_TAG = 200;
    public static final int WRITE_TAG_PROTECTED = 201;

    public final static int EXPORT_PDF_OK = 100;
    public final static int EXPORT_PDF_FAIL = 103;

    /**
     * Cleared by message -1.
     */
    public Boolean isExit = false;

    /**
     * 消息处理
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message closes waitDialog before dispatch, whatever its code.
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            // The raw codes -1, 0, 1 and 2 share this switch with the named constants, so a new
            // constant must not reuse any of them.
            switch (msg.what) {
                case -1:
                    isExit = false;
                    break;
                // Codes 0 and 1 require msg.obj to be a String, which is shown as the toast text.
                case 0:
                case 1:
                    if (syncDialog != null && syncDialog.isShowing()) {
                        syncDialog.dismiss();
                    }
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Code 2 requires msg.obj to be the byte[] read from the tag.
                case 2:
                    if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                    Toast.makeText(mContext, R.string.dialog_logger_read_ok, Toast.LENGTH_SHORT).show();
                    byte[] data = (byte[]) msg.obj;
                    showData(data);
                    break;
                case SAVE_GRAPH_IMAGE:
                    // A chart with zero width is not saved. Its stored path is set to "" instead,
                    // so readers never pick up a path from an earlier save.
                    if (chart != null && chart.getWidth() > 0  && saveToPath("chart_image", "/Chart")) {
                        // This path is built from the same name and folder passed to saveToPath.
                        // Change both together or the stored path will point at nothing.
                        String chartPath = getExternalFilesDir(null).getAbsolutePath() + "/Chart/" + "chart_image.png";
                        edit.putString("chart_path", chartPath);
                    }else {
                        edit.putString("chart_path", "");
                    }
                    // commit writes synchronously, so the path is on disk before any later reader
                    // runs.
                    edit.commit();
                    break;
                // A verified password and a writable tag both lead to the same time-sync thread.
                case SHOW_PASSWORD_SUCCESS://带密码验证
                case WRITABLE_TAG:
                    mThread = new Thread(new SyncTimeThread());
                    mThread.start();
                    break;
                case WRITE_TAG_PROTECTED:
                    new MyAsyncTask().execute();
                    break;
                case EXPORT_PDF_FAIL:
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.toast_logger_export_fail, Toast.LENGTH_SHORT).show();
                    break;
                // A successful export is followed at once by the cloud upload of the exported
                // file.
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
        String userName = ApplicationEx.getInstance().getUserName();
        String password = ApplicationEx.getInstance().getPassword();

        // paramsMap is shared. It is cleared before each request so fields from the previous call
        // are not sent.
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
                if (baseResponseModel.isSuccess()) {
                    String hardid = loggerStopData.getLoggerSerial();
                    String hardname = loggerStopData.getLoggerSerial();
                    paramsMap.clear();
                    // The hardid gets an "r" prefix. addRecorderData uses the same prefix, so the
                    // upload targets the device registered here.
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
                            if (baseResponseModelOld.isSuccess()) {//设备添加成功，添加数据
                                // The sync time is stamped before branching, so it is recorded
                                // whichever of the three paths follows.
                                loggerStopData.setSyncTime(DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss"));//保存同步的时间
                                // The device-side step runs only when the cloud has accepted the
                                // device. configData is indexed only when canConfig is true and
                                // deviceType is not "0x1011", so configData must then hold at
                                // least 47 bytes. deviceType must be non-null here, because equals
                                // is called on it directly.
                                if (canConfig && !deviceType.equals("0x1011") && (configData[46] == 0 || loggerStopData.getStartTime().contains("1999"))) {
                                    isWriteProtection();
                                } else if (deviceType.equals("0xC221") && loggerStopData.getWorkStatus() >= 7 && loggerStopData.getLoggerCount() > 0) {
                                    syncDialog.setMessage(getString(R.string.pd_nfc_read_data));
                                    syncDialog.show();
                                    mThread = new Thread(new ReadData());
                                    mThread.start();
                                } else {
                                    if (syncDialog != null && syncDialog.isShowing()) {
                                        syncDialog.dismiss();
                                    }
                                }
                            } else {
                                if (syncDialog != null && syncDialog.isShowing()) {
                                    syncDialog.dismiss();
                                }
                                Object obj = baseResponseModelOld.getResult();
                                if(obj instanceof String){
                                    // toastInfo starts as the generic failure text. An empty
                                    // message or "saveexcption" leaves it unchanged. A non-String
                                    // result shows no toast at all.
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
                    // CLEAR_TOP with SINGLE_TOP reuses an existing login screen instead of
                    // stacking a new one. indexCnt 0 is passed to it.
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("indexCnt", 0);
                    startActivity(intent);
                    finish();

                }
            }

            // Only onError shows the server-error toast. onFailure just closes the dialog.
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
     * 查看用户是否登录，然后上传数据
     */
    private void addRecorderData() {
        // A new syncDialog is created on each call, and every callback path below dismisses it.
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
                if (baseResponseModel.isSuccess()) {
                    String hardid = "r"+loggerStopData.getLoggerSerial();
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
                            // On success the upload screen moves on to ExportActivity. On failure
                            // a toast is shown only when the server result is a String.
                            if (baseResponseModelOld.isSuccess()) {
                                Toast.makeText(mContext, R.string.toast_logger_file_sync_success, Toast.LENGTH_SHORT).show();
                                IntentUtil.startActivity(mContext, ExportActivity.class);
                            } else {
                                Object obj = baseResponseModelOld.getResult();
                                if(obj instanceof String){
                                    String msg = (String)obj;
                                    String toastInfo = getString(R.string.toast_add_device_fail);
                                    if(TextUtils.isEmpty(msg)){

                                    }else if("nodevice".equals(msg)){//设备不存在
                                        toastInfo = getString(R.string.toast_add_device_noexist);
                                    }else if("norecords ".equals(msg)){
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
                    Intent intent = new Intent(mContext, LoginActivity.class);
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
}

package com.bribetix.iot.nfc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bleLogger.common.CommonAdapter;
import com.bribetix.iot.bleLogger.main.model.LoggerStopData;
import com.bribetix.iot.bleLogger.utils.ConfigAlarmLimitUtil;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.bleLogger.widget.LoggerDetailBarViewNew;
import com.bribetix.iot.nfc.model.NfcDataDetail;
import com.bribetix.iot.nfc.util.TagDiscovery;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import unnamed.BinaryUtil;
import unnamed.ByteUtils;
import unnamed.DeviceException;
import unnamed.DeviceInfo;
import unnamed.NfcTag;
import unnamed.TagProducts.ProductType;
import unnamed.cg0;
import unnamed.dg;
import unnamed.kg0;
import unnamed.xh0;

public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {

    /**
     * Request code for the NFC settings screen, checked in onActivityResult; any other code shows
     * the error toast.
     */
    public static int REQUESTCODE = 1;
    public NavigationBar mNav;
    public LinearLayout ll_device;
    public RelativeLayout rl_scan;
    public SharedPreferences sp;
    public SharedPreferences.Editor edit;
    public NfcAdapter mNfcAdapter;
    public PendingIntent mPendingIntent;
    public ProgressDialog syncDialog;
    public LoggerStopData loggerStopData;
    public LoggerDetailBarViewNew tab_bar_view;
    public LineChart chart;
    public List<NfcDataDetail> dataList = new ArrayList<>();
    public CommonAdapter<NfcDataDetail> commonAdapter;
    public static NfcTag mTag;
    public static NfcIntentHook mNfcIntentHook;
    public ContentViewAsync mContentView;
    public ProgressDialog waitDialog;
    public int mStartAddress = 0;
    /**
     * 352 bytes is the default read length for the address-based reads.
     */
    public int mNumberOfBytes = 352;
    public int mAreaId = 1;
    /**
     * These are the defaults until replaced. No value the packed format can produce (-35.0 to
     * 67.3, or up to 153.1 in ℉) crosses them.
     */
    public double upLimitMin = 400;
    public double lowLimitMax = -400;
    public Boolean isExit = false;
    public File file;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_nfc);
        sp = getSharedPreferences("APP_DATA_KEY", Activity.MODE_PRIVATE);
        edit = sp.edit();
        initView();
        initList();

        // SINGLE_TOP makes tag intents reach onNewIntent of this instance instead of starting a
        // new activity.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, NFCActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    public static void setNfcIntentHook(NfcIntentHook nfcIntentHook) {
        mNfcIntentHook = nfcIntentHook;
    }

    private void showData(byte[] bytes) {
        tab_bar_view.setCheckedItem(0);
        dataList.clear();
        // The stored list is removed before parsing and written back only after every reading is
        // decoded, so a ParseException on the start time leaves both the list and the stored copy
        // empty.
        PreferenceUtils.removePreference(mContext, "dataList");
        getLowAndLimit();
        try {
            String unit = loggerStopData.getUnit();
            long timestamp = DateUtils.stringToLongLocal(loggerStopData.getStartTime(), "yyyy-MM-dd HH:mm:ss");
            if (loggerStopData.getStorageType() != 0) {
                // Each reading is two bytes, so the length must be even or bytes[i + 1] runs past
                // the end. i / 2 is the reading index, so i = 6 gives start time plus 3 intervals,
                // and 352 bytes give 176 readings.
                for (int i = 0; i < bytes.length; i += 2) {
                    String time = DateUtils.formatDate(timestamp + (i / 2 * loggerStopData.getLoggerIntervalInt()), "yyyy-MM-dd HH:mm:ss");
                    byte[] tempData = {bytes[i], bytes[i + 1]};
                    double tempDataDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempData);
                    // Conversion happens before the alarm check, so upLimitMin and lowLimitMax are
                    // compared in the displayed unit. Rounding is half-up to one decimal, so 25.0
                    // becomes 77.0.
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
                    // Each 4-byte group gets one timestamp: start time plus group index times the
                    // interval, so i = 8 is group 2. The length must be a multiple of 4 or bytes[i
                    // + 3] runs past the end; the default 352 bytes give 88 groups.
                    String time = DateUtils.formatDate(timestamp + (i / 4 * loggerStopData.getLoggerIntervalInt()), "yyyy-MM-dd HH:mm:ss");
                    String binary1 = BinaryUtil.toBinaryString(bytes[i + 1]);
                    String binary0 = BinaryUtil.toBinaryString(bytes[i]);
                    // The first reading takes the last two characters of the byte at i + 1 as its
                    // high bits and all eight of the byte at i as its low bits, then subtracts 350
                    // and divides by 10. A raw 600 gives (600 - 350) / 10 = 25.0, and the full
                    // 10-bit span 0 to 1023 gives -35.0 to 67.3.
                    double tempDataDouble0 = (BinaryUtil.parseInt(binary1.substring(6, 8) + binary0.substring(0, 8), 2) - 350) / 10.0;

                    String binary2 = BinaryUtil.toBinaryString(bytes[i + 2]);
                    String binary3 = BinaryUtil.toBinaryString(bytes[i + 1]);
                    // The second reading reuses the byte at i + 1: its first six characters become
                    // the low bits, under the last four characters of the byte at i + 2.
                    double tempDataDouble1 = (BinaryUtil.parseInt(binary2.substring(4, 8) + binary3.substring(0, 6), 2) - 350) / 10.0;

                    String binary4 = BinaryUtil.toBinaryString(bytes[i + 3]);
                    String binary5 = BinaryUtil.toBinaryString(bytes[i + 2]);
                    // The third reading takes the last six characters of the byte at i + 3 over
                    // the first four of the byte at i + 2, so each 4-byte group yields exactly
                    // three values.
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
                    if (tempDataDouble0 > upLimitMin || tempDataDouble1 < lowLimitMax) {
                        alarmType = 1;
                    }
                    NfcDataDetail dataDetail = new NfcDataDetail(time, tempDataDouble0, tempDataDouble1, tempDataDouble2, alarmType);
                    dataList.add(dataDetail);
                }
            }
            PreferenceUtils.setPrefString(NFCActivity.this, "dataList", new Gson().toJson(dataList));
            commonAdapter.notifyDataSetChanged();
            initChartView();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public boolean saveToPath(String fileName, String fileFolder) {
        Bitmap bitmap = chart.getChartBitmap();
        File file1 = getExternalFilesDir(null);
        if (file1 != null) {
            File file = new File(file1.getPath() + fileFolder);
            if (!file.exists()) {
                file.mkdirs();
            }
            try {
                // fileFolder is joined to the path without a separator, so it must start with "/".
                // An existing file with the same name is overwritten.
                FileOutputStream os = new FileOutputStream(file.getAbsolutePath() + "/" + fileName + ".png");
                // PNG is lossless, so the quality value 40 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 40, os);
                os.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns false when there is no external files directory or the write throws.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter != null) {
            // With null filters, foreground dispatch sends every discovered tag to this activity.
            // It is enabled in onResume and disabled in onPause, as the platform requires.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            if (!mNfcAdapter.isEnabled()) {
                toNFCConfirm();
            }
        } else {
            Toast.makeText(getApplication(), R.string.nfc_notsupport, Toast.LENGTH_LONG).show();
        }

        Intent intent = getIntent();
        String message = "Resume mainActivity intent: " + intent;
        // Tag intents arrive while paused, and onNewIntent only stores them, so the read starts
        // here once the activity resumes.
        processIntent(intent);
    }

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
        setIntent(intent);
    }

    public void processIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String message = "processIntent " + intent;
        // While a hook is set, every intent goes to it and no discovery runs. The intent is not
        // cleared, so the same one is passed again on each resume.
        if (null != mNfcIntentHook) {
            mNfcIntentHook.newNfcIntent(intent);
        } else {
            Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tagFromIntent != null) {
                TagDiscovery tagDiscovery = new TagDiscovery(this);
                tagDiscovery.execute(tagFromIntent);
                // Clearing the intent keeps the next resume from reading the same tag again;
                // processIntent returns early on the null.
                setIntent(null);
            }
        }
    }

    @Override
    public void onTagDiscoveryCompleted(NfcTag nfcTag, ProductType productType, DeviceException e) {
        // Discovery errors end here without any message to the user.
        if (e != null) {
            e.toString();
            return;
        }
        // The tag is kept in a static field, so it outlives this activity and is shared with any
        // other instance.
        NFCActivity.mTag = nfcTag;
        switch (productType) {
            case PRODUCT_ST_ST25DV64K_I:
            case PRODUCT_ST_ST25DV64K_J:
            case PRODUCT_ST_ST25DV16K_I:
            case PRODUCT_ST_ST25DV16K_J:
            case PRODUCT_ST_ST25DV04K_I:
            case PRODUCT_ST_ST25DV04K_J:
                // Only the ST25DV 64K, 16K and 04K variants show the dialog and start a read. The
                // long list of other products does nothing, and ISO14443B, Type 4B and unlisted
                // types show tag information.
                checkMailboxActivation();
                String message = "Tag -> " + mTag.getDescription();
                syncDialog = new ProgressDialog(this);
                syncDialog.setMessage(getString(R.string.pd_nfc_read_data));
                syncDialog.show();
                startSmartTagRead();
                break;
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
                break;
            default:
                displayInformationUsingTagInformation(mTag);
                break;
        }
    }

    public enum AsyncTaskStatus {
        COMMAND_FAILED,
        PRESENT_PWD_FAILED,
        TAG_NOT_IN_THE_FIELD,
        COMMAND_SUCCESSFUL
    }

    /**
     * Receives NFC intents in place of the default tag discovery.
     */
    public interface NfcIntentHook {
        void newNfcIntent(Intent intent);
    }

    private void startSmartTagRead() {
        // The read path is chosen by the tag's class; a tag matching none of the three starts no
        // read.
        if (mTag instanceof xh0) {
            startType5ReadingAndDisplaying(mStartAddress, mNumberOfBytes);
        } else if (mTag instanceof cg0) {
            startType2ReadingAndDisplaying(mStartAddress, mNumberOfBytes);
        } else if (mTag instanceof kg0) {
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
        // The range is stored in fields before the task starts, and -1 goes in place of an area
        // id.
        mStartAddress = startAddress;
        mNumberOfBytes = nbBytes;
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
        // Only the area id is passed; mStartAddress and mNumberOfBytes keep their previous values.
        mContentView = new ContentViewAsync(mTag, areaId);
        mContentView.execute();
    }

    private int getAreaIdFromAddressInBytesForType2Tag(int addressInBytes) {
        return 1;
    }

    /**
     * 跳转到系统NFC设置界面。
     */
    private void toNFC() {
        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        startActivityForResult(intent, REQUESTCODE);
    }

    private void toNFCConfirm() {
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
        dg limitLine = new dg(limit, name);
        limitLine.c(2f);
        limitLine.a(20f, 15f, 0f);
        limitLine.a(dg.a.RIGHT_BOTTOM);
        limitLine.b(getResources().getColor(R.color.mediumblue));
        limitLine.a(6f);
        lineChart.getAxisLeft().a(limitLine);
    }

    // Dashed limit line on the left axis
    public void setUpLimit(float limit, String name, LineChart lineChart) {
        dg limitLine = new dg(limit, name);
        limitLine.c(2f);
        limitLine.a(20f, 15f, 0f);
        limitLine.a(dg.a.RIGHT_TOP);
        limitLine.b(getResources().getColor(R.color.red));
        limitLine.a(6f);
        lineChart.getAxisLeft().a(limitLine);
    }

    public class MyAsyncTask extends AsyncTask<Void, Void, AsyncTaskStatus> {

        @Override
        public AsyncTaskStatus doInBackground(Void... params) {
            // background job
            return presentCurrentPassword();
        }

        /**
         * Each failure shows a toast and dismisses waitDialog. On success the dialog stays open
         * and message 202 goes to myHandler.
         */
        @Override
        public void onPostExecute(AsyncTaskStatus status) {
            // UI-Thread job
            switch (status) {
                case PRESENT_PWD_FAILED:
                    showToast(getString(R.string.toast_nfc_pwd_error));
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    break;
                case COMMAND_SUCCESSFUL:
                    myHandler.sendEmptyMessage(202);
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

        private AsyncTaskStatus presentCurrentPassword() {
            AsyncTaskStatus status;
            try {
                final byte[] password = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
                String passwordText = "password: " + ByteUtils.bytesToString(password);
                ((DeviceInfo) mTag).presentPassword(1, password);
                status = AsyncTaskStatus.COMMAND_SUCCESSFUL;
            } catch (DeviceException e) {
                e.printStackTrace();
                switch (e.getError()) {
                    case TAG_NOT_IN_THE_FIELD:
                        status = AsyncTaskStatus.TAG_NOT_IN_THE_FIELD;
                        break;
                    // This error is reported as a plain command failure, the same as any other
                    // error.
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

    @Override
    public void onBackPressed() {
        // Back from the device view returns to the scan view and restores the menu button instead
        // of exiting.
        if (ll_device.getVisibility() == View.VISIBLE) {
            ll_device.setVisibility(View.GONE);
            rl_scan.setVisibility(View.VISIBLE);
            mNav.setBtnLeft(R.mipmap.ic_menu);
            mNav.setBtnRight(-1);
        } else {
            // The first press only sets isExit and posts message -1 after 2000 ms. A press while
            // isExit is still true resets the current index to 0 and finishes.
            if (!isExit) {
                isExit = true;
                Toast.makeText(this, getString(R.string.label_tips_double_click_to_exit), Toast.LENGTH_SHORT).show();
                myHandler.sendEmptyMessageDelayed(-1, 2000);
            } else {
                ApplicationEx.getInstance().setCurrentIndex(0);
                finish();
            }
        }
    }

}

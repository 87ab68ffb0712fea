package com.bribetix.iot.nfc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;
import com.bribetix.iot.R;
import com.bribetix.iot.bleLogger.main.model.LoggerStopData;
import com.bribetix.iot.bleLogger.main.model.NFCAlarmLimit;
import com.bribetix.iot.bleLogger.utils.ConfigDateUtil;
import com.bribetix.iot.bleLogger.utils.ExportExcelUtil;
import com.bribetix.iot.bleLogger.utils.ExportPDFUtil;
import com.bribetix.iot.nfc.model.NfcDataDetail;
import com.bribetix.iot.nfc.util.TagDiscovery;
import com.bribetix.iot.nfc.util.UIHelper;
import com.bribetix.iot.view.activity.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BinaryUtil;
import unnamed.DeviceException;
import unnamed.PasswordType4Tag;
import unnamed.NfcTag;
import unnamed.Type4Tag;
import unnamed.Type5Tag;

public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {

    /**
     * Static and shared by every instance. ReadData and SyncTimeThread use it, while
     * ContentViewAsync reads through its own mTag field of the same name.
     */
    public static NfcTag mTag;


    public int mStartAddress = 0;
    /**
     * Default read length for Type 2 and Type 5 reads. Type 4 reads replace it with the area size,
     * and onPostExecute compares against it.
     */
    public int mNumberOfBytes = 352;
    public int mAreaId = 1;


    public byte[] mReadPassword;
    public List<NfcDataDetail> dataList = new ArrayList<>();
    public String deviceType;
    public int protocolVersionInt;
    public LoggerStopData loggerStopData;
    public boolean haveAlarm = false;
    public NFCAlarmLimit nfcAlarmLimit;
    public File file;


    /**
     * Reads the logged records and posts the raw bytes to myHandler. loggerStopData must be set
     * before this runs.
     */
    public class ReadData implements Runnable{
        @Override
        public void run() {
            // Records are read from address 512. Storage type 0 uses 4 bytes per record and any
            // other type uses 2. For example, 1000 records means reading 4000 or 2000 bytes.
            int ONCE_COUNT = loggerStopData.getLoggerCount();
            try {
                if(loggerStopData.getStorageType() == 0){
                    byte[] full4Bytes = mTag.read(512, ONCE_COUNT * 4);
                    // A short read is reported as what=0 with the number of bytes received. Only a
                    // full-length read is posted as raw bytes with what=2.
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
                // The exception text is not passed on. The handler always gets the generic
                // Command_failed text.
                String errorString = e.getMessage();

                Message msg = new Message();
                msg.what = 0;
                msg.obj = getString(R.string.Command_failed);
                myHandler.sendMessage(msg);
            }
        }
    }
    public class SyncTimeThread implements Runnable {

        @Override
        public void run() {

            // Index 2 is never copied from the generated time bytes, so it stays 0 from array
            // creation. Index 7 is forced to 0. Only indexes 0, 1 and 3 to 6 carry the generated
            // values.
            byte[] eightBytes  = new byte[8];

                try {
                    byte[] full8Bytes;
                    // Only device type "0x1011" uses the logger's own time zone. Every other type
                    // is set in UTC +00:00. deviceType must be non-null before this runs.
                    if(deviceType.equals("0x1011")){
                        full8Bytes = ConfigDateUtil.setTime(loggerStopData.getTimeZone());
                    }else{
                        full8Bytes = ConfigDateUtil.setTime("UTC +00:00");
                    }

                    eightBytes[0] = full8Bytes[0];
                    eightBytes[1] = full8Bytes[1];
                    eightBytes[3] = full8Bytes[3];
                    eightBytes[4] = full8Bytes[4];
                    eightBytes[5] = full8Bytes[5];
                    eightBytes[6] = full8Bytes[6];
                    eightBytes[7] = 0;

                    String TAG = "writeBytes -> ";
                    String dumpString = BinaryUtil.toHex(eightBytes, 16);
                    // The write is read back and compared byte by byte. Address 26 is written only
                    // after all 8 bytes match, so a failed time write never reaches that step.
                    mTag.write(39, eightBytes);
                    byte[] configData = mTag.read(39, eightBytes.length);

                    if(configData.length == eightBytes.length ){
                        TAG = "configData -> ";
                        dumpString = BinaryUtil.toHex(configData, 16);

                        boolean ok = true;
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
                                mTag.write(26, revertBytes);

                                byte[] readBytes = mTag.read(26, revertBytes.length);
                                if (readBytes.length == revertBytes.length) {
                                    boolean ok0 = true;
                                    for (int i = 0; i < readBytes.length; i++) {
                                        if (revertBytes[i] != readBytes[i]) {
                                            ok0 = false;
                                            break;
                                        }
                                    }

                                    // The result reaches the handler as what=1 with a success text
                                    // only when both the time and the 0xC006 read-back match.
                                    // Every other path sends what=0.
                                    Message msg = new Message();
                                    if (ok0) {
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
                            } catch (DeviceException e0) {
                                e0.printStackTrace();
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

    public class SaveGraphImageThread extends Thread{

        @Override
        public void run() {
            // This thread only schedules message 104 for one second later and ends at once. The
            // delay runs on the handler, not in this thread.
            myHandler.sendEmptyMessageDelayed(104,1000);
        }
    }

    /**
     * The device type checks come before the protocol version check, so "0xC221" and "0x1011"
     * ignore protocolVersionInt. Other types use the newer layout from version 32 up. Every branch
     * posts 100 on success and 103 on failure.
     */
    public class ExportPDFThread extends Thread {
        @Override
        public void run() {
            if(deviceType.equals("0xC221")){
                // An empty "chart_path" preference means no chart. In that case null is passed as
                // the chart file.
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
                ExportPDFUtil pdf = new ExportPDFUtil(mContext, file, loggerStopData, nfcAlarmLimit, haveAlarm);
                if (pdf.createNfcPDF2()) {
                    myHandler.sendEmptyMessage(100);
                } else {
                    myHandler.sendEmptyMessage(103);
                }
            }else {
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
     * The branch order matches the PDF export: device type first, then protocol version 32 and up,
     * then the fallback. The result codes are also 100 and 103.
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

    public interface NfcIntentHook {
        void newNfcIntent(Intent intent);
    }

    public enum AsyncTaskStatus {
        COMMAND_FAILED,
        PRESENT_PWD_FAILED,
        TAG_NOT_IN_THE_FIELD,
        COMMAND_SUCCESSFUL;
    }

    public ContentViewAsync mContentView;

    public ProgressDialog syncDialog;
    public SharedPreferences sp;

    /**
     * Reads one memory area off the UI thread and hands the bytes to parseData on completion.
     */
    public class ContentViewAsync extends AsyncTask<Void, Integer, Boolean> {
        public byte[] mBuffer;
        public int mArea = 1;
        public NfcTag mTag;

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
         * An AsyncTask instance can run only once, so a restart needs a new task. It takes the
         * activity's mAreaId rather than this task's mArea. It passes the current mBuffer, so once
         * a buffer exists the restart does no new read.
         */
        public void selfRestart() {
            mContentView = new ContentViewAsync(mTag, mAreaId,
                    mBuffer);
            mContentView.execute();
        }

        @Override
        public Boolean doInBackground(Void... params) {

            // A task built with a buffer skips the tag read entirely and returns true.
            // onPostExecute then parses that buffer directly.
            if (mBuffer == null) {
                try {
                    if (UIHelper.isAType4Tag(mTag)) {
                        Type4Tag type4Tag = (Type4Tag) mTag;
                        // For Type 4 tags the size comes from the memory area and the start is
                        // always 0. This overrides the default of 352 bytes.
                        mNumberOfBytes = getMemoryAreaSizeInBytes(type4Tag, mArea);
                        mStartAddress = 0;
                        int fileId = UIHelper.getType4FileIdFromArea(mArea);

                        snackBarUiThread();
                        // The password is used only when one is set and the tag supports password
                        // reads.
                        if (mReadPassword != null && mTag instanceof PasswordType4Tag) {
                            PasswordType4Tag t4t = (PasswordType4Tag) mTag;
                            mBuffer = t4t.read(fileId, 0,
                                    mNumberOfBytes, mReadPassword);
                        } else {
                            mBuffer = type4Tag.read(fileId, 0,
                                    mNumberOfBytes);
                        }
                        // The read password is cleared after one attempt, whether it succeeded or
                        // not (the catch clears it too), so it never carries over to a later read.
                        mReadPassword = null;

                        // A null buffer counts as 0 bytes. A short read only shows a toast and
                        // still returns true. onPostExecute then rejects the buffer through its
                        // length check.
                        int nbBytesRead = mBuffer != null ? mBuffer.length : 0;
                        if (nbBytesRead != mNumberOfBytes) {
                            showToast(R.string.error_during_read_operation, nbBytesRead);
                        }

                    } else if (UIHelper.isAType5Tag(mTag)) {
                        // An area of -1 means "derive the area from mStartAddress". Otherwise the
                        // activity's existing mAreaId is kept. A derived -1 means the address lies
                        // in no area, and the read is abandoned.
                        if (mArea == -1) {
                            mAreaId = getAreaIdFromAddressInBytesForType5Tag(mTag, mStartAddress);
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

                    } else if (UIHelper.isAType2Tag(mTag)) {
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

                    // Every exception path returns false. Protection errors also check, for Type 5
                    // tags, whether the requested bytes cross an area boundary before giving up.
                    switch (e.getErrorCode()) {
                        case PASSWORD_NEEDED:
                        case ISO15693_BLOCK_IS_LOCKED:
                        case ISO15693_BLOCK_PROTECTED:
                        case WRONG_SECURITY_STATUS: {
                            showToast(R.string.area_protected_in_read);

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
            // The progress dialog is dismissed whatever the result, before the buffer is checked.
            if (syncDialog != null && syncDialog.isShowing()) {
                syncDialog.dismiss();
            }
            if (mBuffer != null && result) {
                // Data is parsed only when at least the requested byte count arrived. Extra bytes
                // are allowed.
                if(mBuffer.length >= mNumberOfBytes){
                    parseData(mBuffer);
                }else {
                    Toast.makeText(mContext,R.string.read_data_failed,Toast.LENGTH_LONG).show();
                }

            }
        }

    }
}

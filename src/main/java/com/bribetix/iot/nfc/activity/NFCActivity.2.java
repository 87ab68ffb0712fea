package com.bribetix.iot.nfc.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.bleLogger.main.model.LoggerStopData;
import com.bribetix.iot.bleLogger.main.model.NFCAlarmLimit;
import com.bribetix.iot.bleLogger.utils.ChartUtil;
import com.bribetix.iot.bleLogger.utils.ConfigAlarmLimitUtil;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.nfc.model.NfcDataDetail;
import com.bribetix.iot.nfc.util.TagDiscovery;
import com.bribetix.iot.nfc.util.UIHelper;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AreaAddressable;
import unnamed.AxisBase;
import unnamed.ChartDataSet;
import unnamed.DeviceException;
import unnamed.GravityEnum;
import unnamed.LineData;
import unnamed.LineDataSet;
import unnamed.MailboxTag;
import unnamed.MaterialDialog;
import unnamed.NfcTag;
import unnamed.Type4Tag;
import unnamed.Type4TagAccess;
import unnamed.WritableDevice;
import unnamed.YAxis;

public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {
    public static NfcTag mTag;
    public LineChart chart;
    public LoggerStopData loggerStopData;
    public NFCAlarmLimit nfcAlarmLimit;
    public String mPath;
    public String fileName;
    public File file;
    public ProgressDialog waitDialog;
    public List<NfcDataDetail> dataList = new ArrayList<>();
    /**
     * These are written by getLowAndLimit and hold the lowest upper limit and the highest lower
     * limit. 400 and -400 mean that no limit of that kind is configured.
     */
    public double upLimitMin = 400;
    public double lowLimitMax = -400;


    public static NfcTag getTag() {
        return mTag;
    }

    /**
     * Create thread for save graph image
     */
    public class SaveGraphImageThread extends Thread {
        @Override
        public void run() {
            // This thread only schedules message 104 on myHandler one second later and then ends.
            // Whatever the message triggers runs wherever myHandler handles it, not on this
            // thread.
            myHandler.sendEmptyMessageDelayed(104, 1000);
        }
    }

    /**
     * Start a task to check if a mailbox is enabled to show a message warning the loss of data if eeprom must be written.
     */
    private void checkMailboxActivation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cast requires the current tag to be a MailboxTag; otherwise
                // ClassCastException is thrown on this background thread. The tag is read off the
                // UI thread, and only the toast is posted back to it.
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
                    // A read failure is only logged, and the user sees no warning.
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
        // The parameter shadows the static mTag field, so this thread reads the tag that was
        // passed in.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uid = null;
                try {
                    if (mTag != null) {
                        uid = mTag.getUid();
                    }
                } catch (DeviceException e) {
                    e.printStackTrace();
                }
                if (uid != null) {
                    final String finalUid = uid;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mTag is not null here, because uid is only set when mTag is not
                            // null.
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
                // getExternalFilesDir returns null when shared storage is unavailable. In that
                // case the selection does nothing and no message is shown.
                final File root = getApplicationContext().getExternalFilesDir(null);
                if (root != null) {
                    mPath = root.getPath() + "/Export";
                    String ms = "generate file dir :" + mPath;
                    final File dirFile = new File(mPath);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    // formatDate is given seconds, not milliseconds. The name takes the form
                    // <serial>_yyyy-MM-dd-HH-mm-ss, so two exports of the same type within one
                    // second produce the same file name.
                    String currentTimeDate = DateUtils.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd-HH-mm-ss");
                    fileName = loggerStopData.getLoggerSerial() + "_" + currentTimeDate;
                    // Index 0 exports .xls and index 1 exports .pdf. This order must match the
                    // entries of R.array.select_export_type. Any other index creates the directory
                    // but exports nothing.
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
     * Builds one line on the left axis, with x being the index into dataList. Storage type 0 plots
     * the average temperature; any other value plots the plain temperature. A null or empty list
     * yields LineData with no data sets.
     */
    private LineData generateAllDataLine() {
        ArrayList<ChartDataSet> dataSets = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            if (loggerStopData.getStorageType() == 0) {
                ArrayList<Entry> value = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    float temp = (float) dataList.get(i).getAvgTemperature();
                    // Readings at or below -100 are drawn as gaps
                    if (temp <= -100) {
                        value.add(new Entry(i, Float.NaN));
                    } else {
                        value.add(new Entry(i, temp));
                    }
                }
                String dataName = loggerStopData.getDataType() + " " + loggerStopData.getUnit();
                LineDataSet lineDataSet = new LineDataSet(value, dataName);
                lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                ChartUtil.setUpLineDataSet(lineDataSet, getResources().getColor(R.color.linechart_legend1));
                dataSets.add(lineDataSet);
            } else {
                ArrayList<Entry> temValue = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    float temp = (float) dataList.get(i).getTemperature();
                    // Uses the same -100 cutoff as the average series, so both modes leave the
                    // same kind of gaps.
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

    private void initChartView() {
        ChartUtil.setUpChartView(mContext, chart, loggerStopData.getUnit(), dataList, loggerStopData.getDataType(), loggerStopData.getStorageType());
        LineData lineData = generateAllDataLine();
        // Running highest and lowest of the configured limits
        double upLimit = -400;
        double lowLimit = 400;
        if (nfcAlarmLimit.getLimitNum() > 0) {
            // A limit count of N applies the limits T(N-1) down to T0
            switch (nfcAlarmLimit.getLimitNum()) {
                // There is no break between these cases on purpose: each case falls through to the
                // next lower one, so a count of 6 visits T5, T4 and so on down to T0. Adding a
                // break would silently drop every lower limit. A count above 6 matches no case and
                // leaves upLimit at -400 and lowLimit at 400.
                case 6:
                    float t5Temp = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT5TempLimit(), loggerStopData.getUnit());
                    //too high or too low
                    if (upLimit < t5Temp) {
                        upLimit = t5Temp;
                    }
                    if (lowLimit > t5Temp) {
                        lowLimit = t5Temp;
                    }
                    // A limit counts as an upper limit only if its name equals the localized
                    // nfc_limit_up string. Any other name, including a different spelling, is
                    // drawn as a lower limit. The name must not be null, or equals throws.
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
            float upLimitFloat = (float) upLimit;
            float lowLimitFloat = (float) lowLimit;
            AxisBase leftAxis = chart.getAxisLeft();
            float maxData = lineData.getYMax();
            // The axis top is whichever is higher, the data or the highest limit, plus a 10-unit
            // margin. Data max 25 with a limit of 30 gives 40; data max 35 with the same limit
            // gives 45.
            leftAxis.setAxisMaximum((maxData > upLimitFloat) ? (maxData + 10f) : (upLimitFloat + 10f));
            float minData = lineData.getYMin();
            // The axis bottom mirrors the top. Data min 2 with a lowest limit of 0 gives -10, so
            // every limit line stays inside the visible range.
            leftAxis.setAxisMinimum((minData < lowLimitFloat) ? (minData - 10f) : (lowLimitFloat - 10f));
        } else {
            AxisBase leftAxis = chart.getAxisLeft();
            float maxData = lineData.getYMax();
            float minData = lineData.getYMin();
            leftAxis.setAxisMaximum(maxData + 10);
            leftAxis.setAxisMinimum(minData - 10);
        }
        ChartUtil.setUpChartData(chart, lineData);
        // The dialog is shown before the save thread starts and is stored in waitDialog, replacing
        // any earlier reference. Whatever later dismisses it must use this field.
        waitDialog = new ProgressDialog(mContext);
        waitDialog.setMessage(getString(R.string.pd_logger_parse_data));
        waitDialog.show();
        SaveGraphImageThread saveGraphImageThread = new SaveGraphImageThread();
        saveGraphImageThread.start();

    }

    /**
     * Finds the tightest band: the lowest upper limit and the highest lower limit. Both are reset
     * on every call, so no earlier result leaks in. With upper limits 30 and 25 and lower limits 0
     * and 5, the result is upLimitMin 25 and lowLimitMax 5. With no limits they stay at 400 and
     * -400.
     */
    private void getLowAndLimit() {
        upLimitMin = 400;
        lowLimitMax = -400;
        if (nfcAlarmLimit.getLimitNum() > 0) {
            // A limit count of N applies the limits T(N-1) down to T0
            switch (nfcAlarmLimit.getLimitNum()) {
                // Same intended fall-through as in initChartView, so all limits from T(N-1) down
                // to T0 are considered. A break here would skip the lower limits.
                case 6:
                    double t5Temp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT5TempLimit(), loggerStopData.getUnit());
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
        // A tag without both capabilities is treated as having a single area with id 1.
        if (!(nfcTag instanceof WritableDevice) || !(nfcTag instanceof AreaAddressable)) {
            // No information is available about areas, it is needed to consider it as the only one:
            return 1;
        }
        WritableDevice writableDevice = (WritableDevice) nfcTag;
        try {
            // A DeviceException is swallowed, leaving areaId at -1.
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
            // Type4TagAccess is checked first, so a tag that also implements WritableDevice
            // reports its file size, not its area size. The plain tag size is used only when
            // neither interface applies.
            if (type4Tag instanceof Type4TagAccess) {
                // Maps the area number to a Type 4 file id before the file is looked up.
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
}

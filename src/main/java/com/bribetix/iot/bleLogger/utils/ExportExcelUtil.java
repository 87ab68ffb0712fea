/*
 * Fills a jxl workbook from a stopped logger's data, plus the optional limits, records and chart
 * file set through the constructors, then writes it to file. Each public create method calls one
 * private create(), so what lands in the workbook depends only on which fields were set
 * beforehand. create() places rows one after another on the first sheet by passing a row index
 * through row(). It then adds the limit rows, the picture and the records sheet, and reports
 * success as a boolean rather than throwing.
 */
package com.bribetix.iot.bleLogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bribetix.iot.R;
import com.bribetix.iot.bleLogger.main.model.LoggerStopData;
import com.bribetix.iot.bleLogger.main.model.NFCAlarmLimit;
import com.bribetix.iot.nfc.model.NfcDataDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes an NFC logger's report as an Excel (.xls) workbook: a sheet of its settings and state,
 * with its limits where the logger has them, and a sheet of its records where given. The chart
 * picture, when given, is put on the first sheet.
 */
public class ExportExcelUtil {

    public Context context;
    public File file;
    public LoggerStopData loggerStopData;
    public NFCAlarmLimit nfcAlarmLimit;
    /**
     * Starts as an empty list so create() can call isEmpty() without a null check when a shorter
     * constructor is used; an empty list writes no records sheet.
     */
    public List<NfcDataDetail> dataList = new ArrayList<>();
    public File chartFile;

    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
    }

    /**
     * If nfcAlarmLimit stays null, as with the three-argument constructor, create() writes the
     * H1/L1 rows of loggerStopData instead of the T0..T5 rows.
     */
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData, NFCAlarmLimit nfcAlarmLimit) {
        this(context, file, loggerStopData);
        this.nfcAlarmLimit = nfcAlarmLimit;
    }

    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData, NFCAlarmLimit nfcAlarmLimit, List<NfcDataDetail> dataList, File chartFile) {
        this(context, file, loggerStopData, nfcAlarmLimit);
        this.dataList = dataList;
        this.chartFile = chartFile;
    }

    /**
     * All four entry points call the same create(), so the output differs only by the fields set
     * beforehand.
     */
    public boolean createNfcExcel() {
        return create();
    }

    public boolean createNfcExcelRC17N() {
        return create();
    }

    public boolean createNfcExcel2() {
        return create();
    }

    public boolean createNfcExcel3() {
        return create();
    }

    private boolean create() {
        WritableWorkbook workbook = null;
        try {
            workbook = Workbook.createWorkbook(file);
            WritableSheet info = workbook.createSheet(context.getString(R.string.logger_export_info_sheet), 0);
            // The nine fixed rows take rows 0 to 8, so limit rows start at row 9; with three
            // limits they fill rows 9, 10 and 11.
            int row = 0;
            row = row(info, row, R.string.logger_serial, loggerStopData.getLoggerSerial());
            row = row(info, row, R.string.logger_firmware_version, loggerStopData.getFirmwareVersion());
            row = row(info, row, R.string.logger_work_status, loggerStopData.getWorkStatusStr());
            row = row(info, row, R.string.content_logger_started, loggerStopData.getStartTime());
            row = row(info, row, R.string.logger_start_delay, loggerStopData.getStartDelay());
            row = row(info, row, R.string.logger_sampling_interval, loggerStopData.getSamplingInterval());
            row = row(info, row, R.string.logger_graph_max, loggerStopData.getMaxTemp());
            row = row(info, row, R.string.logger_graph_min, loggerStopData.getMinTemp());
            row = row(info, row, R.string.logger_export_data_point, String.valueOf(loggerStopData.getLoggerCount()));
            if (nfcAlarmLimit != null) {
                String[] limits = {nfcAlarmLimit.getT0TempLimit(), nfcAlarmLimit.getT1TempLimit(), nfcAlarmLimit.getT2TempLimit(),
                        nfcAlarmLimit.getT3TempLimit(), nfcAlarmLimit.getT4TempLimit(), nfcAlarmLimit.getT5TempLimit()};
                String[] names = {nfcAlarmLimit.getT0TempLimitName(), nfcAlarmLimit.getT1TempLimitName(), nfcAlarmLimit.getT2TempLimitName(),
                        nfcAlarmLimit.getT3TempLimitName(), nfcAlarmLimit.getT4TempLimitName(), nfcAlarmLimit.getT5TempLimitName()};
                // Only the first getLimitNum() of the six limits are written. A count above six
                // indexes past the arrays, and the exception is caught below, so the method
                // returns false.
                for (int i = 0; i < nfcAlarmLimit.getLimitNum(); i++) {
                    info.addCell(new Label(0, row, "T" + i + " " + names[i]));
                    info.addCell(new Label(1, row++, limits[i]));
                }
            } else {
                row = row(info, row, R.string.logger_status_temp_hotter, loggerStopData.getHigh1TempLimit());
                row = row(info, row, R.string.logger_status_temp_colder, loggerStopData.getLow1TempLimit());
            }
            if (chartFile != null && chartFile.exists()) {
                // Anchored at column 3, row 0 and spanning 8 columns by 16 rows, so it sits beside
                // the two text columns rather than over them.
                info.addImage(new WritableImage(3, 0, 8, 16, chartFile));
            }
            if (!dataList.isEmpty()) {
                // Storage type 0 means each record holds a max, a min and an average, which gives
                // four columns; any other type gives the time and one temperature.
                boolean statistics = loggerStopData.getStorageType() == 0;
                WritableSheet records = workbook.createSheet(context.getString(R.string.logger_export_records_sheet), 1);
                records.addCell(new Label(0, 0, context.getString(R.string.logger_log_time)));
                records.addCell(new Label(1, 0, context.getString(statistics ? R.string.logger_graph_max : R.string.logger_graph_temperature)));
                if (statistics) {
                    records.addCell(new Label(2, 0, context.getString(R.string.logger_graph_min)));
                    // The fourth header is the logger's data type name when it has one, or else
                    // the average label.
                    records.addCell(new Label(3, 0, TextUtils.isEmpty(loggerStopData.getDataType()) ? context.getString(R.string.logger_graph_avg) : loggerStopData.getDataType()));
                }
                for (int i = 0; i < dataList.size(); i++) {
                    NfcDataDetail detail = dataList.get(i);
                    // Row 0 holds the header, so record i goes to row i + 1.
                    records.addCell(new Label(0, i + 1, detail.getLogTime()));
                    if (statistics) {
                        records.addCell(new jxl.write.Number(1, i + 1, detail.getMaxTemperature()));
                        records.addCell(new jxl.write.Number(2, i + 1, detail.getMinTemperature()));
                        records.addCell(new jxl.write.Number(3, i + 1, detail.getAvgTemperature()));
                    } else {
                        records.addCell(new jxl.write.Number(1, i + 1, detail.getTemperature()));
                    }
                }
            }
            // The sheets reach the file only at write(); close() then releases it.
            workbook.write();
            workbook.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure ends here, including a null field such as loggerStopData. The workbook
            // is closed if it was created, and the caller gets false.
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception ignored) {
                }
            }
            return false;
        }
    }

    /**
     * Writes the label and the value in columns 0 and 1 of the given row, with a null value shown
     * as "--". It returns the next free row so the calls can be chained.
     */
    private int row(WritableSheet sheet, int row, int label, String value) throws Exception {
        sheet.addCell(new Label(0, row, context.getString(label)));
        sheet.addCell(new Label(1, row, value == null ? "--" : value));
        return row + 1;
    }
}

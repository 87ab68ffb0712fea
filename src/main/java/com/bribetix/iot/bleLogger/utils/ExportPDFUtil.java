/*
 * Lays out a stopped logger's report with the com.lowagie PDF classes, in this order: a title
 * paragraph, a two-column table of settings and limits, an optional scaled chart image and a
 * records table. HeaderEvent gets the file name, the records, the logger data and the export time.
 * It is registered as the page event before the document opens, so every page gets its header and
 * footer. Each public create method calls one private create(), which returns false on any
 * exception instead of throwing and closes the output stream in every case.
 */
package com.bribetix.iot.bleLogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bribetix.iot.R;
import com.bribetix.iot.bleLogger.main.model.LoggerStopData;
import com.bribetix.iot.bleLogger.main.model.NFCAlarmLimit;
import com.bribetix.iot.nfc.model.NfcDataDetail;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes an NFC logger's report as a PDF file: its settings and state, its limits and their
 * alarms where the logger has them, the chart picture and the records where given, with
 * HeaderEvent's header and footer on each page.
 */
public class ExportPDFUtil {

    public Context context;
    public File file;
    public LoggerStopData loggerStopData;
    public NFCAlarmLimit nfcAlarmLimit;
    /**
     * Appends each limit's alarm count after its value in the limits table; it has no effect when
     * nfcAlarmLimit is null.
     */
    public boolean haveAlarm;
    public List<NfcDataDetail> dataList = new ArrayList<>();
    public File chartFile;

    public ExportPDFUtil(Context context, File file, LoggerStopData loggerStopData) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
    }

    /**
     * With a null nfcAlarmLimit, the report shows the H1/L1 limits of loggerStopData instead.
     */
    public ExportPDFUtil(Context context, File file, LoggerStopData loggerStopData, NFCAlarmLimit nfcAlarmLimit, boolean haveAlarm) {
        this(context, file, loggerStopData);
        this.nfcAlarmLimit = nfcAlarmLimit;
        this.haveAlarm = haveAlarm;
    }

    public ExportPDFUtil(Context context, File file, LoggerStopData loggerStopData, NFCAlarmLimit nfcAlarmLimit, boolean haveAlarm, List<NfcDataDetail> dataList, File chartFile) {
        this(context, file, loggerStopData, nfcAlarmLimit, haveAlarm);
        this.dataList = dataList;
        this.chartFile = chartFile;
    }

    /** Settings, state and the H1/L1 limits. */
    public boolean createNfcPDF() {
        return create();
    }

    /** Settings, state and the H1/L1 limits of an RC-17N. */
    public boolean createNfcPDFRC17N() {
        return create();
    }

    /** Settings, state and the T0..T5 limits with their alarms. */
    public boolean createNfcPDF2() {
        return create();
    }

    /** As createNfcPDF2, with the chart picture and every record. */
    public boolean createNfcPDF3() {
        return create();
    }

    private boolean create() {
        FileOutputStream out = null;
        try {
            // A4 is about 595 by 842 points. Margins of 36 points on each side leave about 523
            // points of width, which fits the 520-point chart.
            Document document = new Document(PageSize.A4, 36, 36, 50, 50);
            out = new FileOutputStream(file);
            PdfWriter writer = PdfWriter.getInstance(document, out);
            BaseFont bf = BaseFont.createFont();
            Font font = new Font(bf, 9);
            String name = file.getName();
            // Registered before open() so the first page also gets the page event. The export time
            // is taken once here, so every page shows the same time.
            writer.setPageEvent(new HeaderEvent(context, bf, name, dataList, loggerStopData,
                    DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss"), "nfc"));
            document.open();
            // A 20 by 10 point template stored in HeaderEvent's static field. It is created after
            // open() and before any content, so it exists by the time the first page ends.
            HeaderEvent.tpl = writer.getDirectContent().createTemplate(20, 10);
            document.add(new Paragraph(context.getString(R.string.logger_export_file_name) + name, new Font(bf, 14)));
            // Two columns: each pair of addCell calls fills one row, label first and then value.
            PdfPTable info = new PdfPTable(2);
            row(info, font, R.string.logger_serial, loggerStopData.getLoggerSerial());
            row(info, font, R.string.logger_firmware_version, loggerStopData.getFirmwareVersion());
            row(info, font, R.string.logger_work_status, loggerStopData.getWorkStatusStr());
            row(info, font, R.string.content_logger_started, loggerStopData.getStartTime());
            row(info, font, R.string.logger_start_delay, loggerStopData.getStartDelay());
            row(info, font, R.string.logger_sampling_interval, loggerStopData.getSamplingInterval());
            row(info, font, R.string.logger_graph_max, loggerStopData.getMaxTemp());
            row(info, font, R.string.logger_graph_min, loggerStopData.getMinTemp());
            row(info, font, R.string.logger_export_data_point, String.valueOf(loggerStopData.getLoggerCount()));
            if (nfcAlarmLimit != null) {
                String[] limits = {nfcAlarmLimit.getT0TempLimit(), nfcAlarmLimit.getT1TempLimit(), nfcAlarmLimit.getT2TempLimit(),
                        nfcAlarmLimit.getT3TempLimit(), nfcAlarmLimit.getT4TempLimit(), nfcAlarmLimit.getT5TempLimit()};
                String[] names = {nfcAlarmLimit.getT0TempLimitName(), nfcAlarmLimit.getT1TempLimitName(), nfcAlarmLimit.getT2TempLimitName(),
                        nfcAlarmLimit.getT3TempLimitName(), nfcAlarmLimit.getT4TempLimitName(), nfcAlarmLimit.getT5TempLimitName()};
                int[] counts = {nfcAlarmLimit.getT0StatusCount(), nfcAlarmLimit.getT1StatusCount(), nfcAlarmLimit.getT2StatusCount(),
                        nfcAlarmLimit.getT3StatusCount(), nfcAlarmLimit.getT4StatusCount(), nfcAlarmLimit.getT5StatusCount()};
                // Only the first getLimitNum() of the six limits appear. For example, limit
                // "-20.0℃" with count 3 and haveAlarm set shows as "-20.0°C  x3".
                for (int i = 0; i < nfcAlarmLimit.getLimitNum(); i++) {
                    info.addCell(new Paragraph("T" + i + " " + names[i], font));
                    info.addCell(paragraph(limits[i] + (haveAlarm ? "  x" + counts[i] : ""), font));
                }
            } else {
                row(info, font, R.string.logger_status_temp_hotter, loggerStopData.getHigh1TempLimit());
                row(info, font, R.string.logger_status_temp_colder, loggerStopData.getLow1TempLimit());
            }
            document.add(info);
            if (chartFile != null && chartFile.exists()) {
                // scaleToFit keeps the aspect ratio: a 1040 by 500 picture scales by min(0.5, 0.6)
                // = 0.5 and becomes 520 by 250.
                Image chart = Image.getInstance(chartFile.getAbsolutePath());
                chart.scaleToFit(520, 300);
                document.add(chart);
            }
            if (!dataList.isEmpty()) {
                boolean statistics = loggerStopData.getStorageType() == 0;
                // Four columns when storage type 0 stores a max, a min and an average per record;
                // otherwise the time and one temperature.
                PdfPTable records = new PdfPTable(statistics ? 4 : 2);
                // Marks the first row as the header, so it repeats at the top of each page the
                // table runs onto.
                records.setHeaderRows(1);
                records.addCell(new Paragraph(context.getString(R.string.logger_log_time), font));
                records.addCell(new Paragraph(context.getString(statistics ? R.string.logger_graph_max : R.string.logger_graph_temperature), font));
                if (statistics) {
                    records.addCell(new Paragraph(context.getString(R.string.logger_graph_min), font));
                    records.addCell(paragraph(TextUtils.isEmpty(loggerStopData.getDataType()) ? context.getString(R.string.logger_graph_avg) : loggerStopData.getDataType(), font));
                }
                for (NfcDataDetail detail : dataList) {
                    records.addCell(new Paragraph(detail.getLogTime(), font));
                    if (statistics) {
                        // Each value is a double joined with the unit text. For example, 25.5 and
                        // "℃" give "25.5℃", which paragraph() turns into "25.5°C".
                        records.addCell(paragraph(detail.getMaxTemperature() + loggerStopData.getUnit(), font));
                        records.addCell(paragraph(detail.getMinTemperature() + loggerStopData.getUnit(), font));
                        records.addCell(paragraph(detail.getAvgTemperature() + loggerStopData.getUnit(), font));
                    } else {
                        records.addCell(paragraph(detail.getTemperature() + loggerStopData.getUnit(), font));
                    }
                }
                document.add(records);
            }
            // Closing the document writes the last page, which fires HeaderEvent's end-of-page
            // work for that page.
            document.close();
            return true;
        } catch (Exception e) {
            // Any failure, such as an I/O error or a null field, returns false; the stream is
            // still closed in finally.
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Adds one label/value row to the two-column table, with a null value shown as "--".
     */
    private void row(PdfPTable table, Font font, int label, String value) {
        table.addCell(new Paragraph(context.getString(label), font));
        table.addCell(paragraph(value == null ? "--" : value, font));
    }

    /** Text in the WinAnsi font, which has no ℃ or ℉: those as °C and °F. */
    private Paragraph paragraph(String text, Font font) {
        return new Paragraph(text.replace("℃", "°C").replace("℉", "°F"), font);
    }
}

/*
 * Draws the header and footer of an exported logger PDF as a page event. After each page,
 * onEndPage draws a footer rule and footer text on every page. On pages after the first it also
 * draws a header rule with the creation time and the span of log times the page covers, which
 * headStr computes from whichever list the constructor filled. The footer prints "current/" next
 * to the shared template tpl, which stays blank until onCloseDocument writes the page total into
 * it, so every page ends up reading "n/total".
 */
package com.bribetix.iot.bleLogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bribetix.iot.R;
import com.bribetix.iot.bleLogger.data.model.DataDetail;
import com.bribetix.iot.bleLogger.main.model.LoggerStopData;
import com.bribetix.iot.nfc.model.NfcDataDetail;

import java.util.List;

import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.Phrase;
import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEvent;
import com.lowagie.text.pdf.BaseFont;

public class HeaderEvent implements PdfPageEvent {

    /**
     * Static, so all instances share it; it must be created and assigned before the first page
     * ends, because onEndPage places it on every page and onCloseDocument writes into it.
     */
    public static PdfTemplate tpl;
    public BaseFont bf;
    public Font font;
    public String fileNameStr;//文件名
    public List<DataDetail> logDataList;//记录数据
    public List<NfcDataDetail> dataList;
    public LoggerStopData loggerStopData;
    public String createTime;//创建时间
    public Context context;
    /**
     * Chooses the list headStr reads: only the exact value "nfc" selects dataList, and anything
     * else, null included, selects logDataList.
     */
    public String type;

    /**
     * Constructor for records in logDataList; type stays null, so headStr takes the non-nfc branch
     * with 600 rows per page.
     */
    public HeaderEvent(Context context, BaseFont bf, String fileNameStr, List<DataDetail> logDataList, LoggerStopData mLoggerStopData, String createTime) {
        this.bf = bf;
        this.font = new Font(bf, 7);
        this.fileNameStr = fileNameStr;
        this.logDataList = logDataList;
        this.loggerStopData = mLoggerStopData;
        this.createTime = createTime;
        this.context = context;

    }

    /**
     * Constructor for NFC records in dataList, which headStr reads only when type is "nfc".
     */
    public HeaderEvent(Context context, BaseFont bf, String fileNameStr, List<NfcDataDetail> dataList, LoggerStopData mLoggerStopData, String createTime, String type) {
        this.bf = bf;
        this.font = new Font(bf, 7);
        this.fileNameStr = fileNameStr;
        this.dataList = dataList;
        this.loggerStopData = mLoggerStopData;
        this.createTime = createTime;
        this.context = context;
        this.type = type;
    }

    @Override
    public void onStartPage(PdfWriter writer, Document document) {

    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        // Bottom-right footer text: the localized label followed by the export file name.
        String strWaterMark = context.getString(R.string.logger_export_file_name) + fileNameStr;
        PdfContentByte cb = writer.getDirectContent();
        cb.saveState();    //标记图形状态开始

        cb.setLineWidth(0.8f);

        //第1页不打印时间轴
        if (writer.getPageNumber() > 1) {

            //指定斜率画一条直线
            cb.moveTo(60, document.getPageSize().getTop() - 20);
            // The header rule runs from x 60 to 540, 20 points below the top edge; the path is
            // only drawn once cb.stroke() runs below.
            cb.lineTo(540, document.getPageSize().getTop() - 20);

            Phrase header = new Phrase(context.getString(R.string.logger_export_time) + createTime, font);

            //获取每页log的开始结束时间

            Phrase logTime = new Phrase(headStr(writer.getPageNumber()), font);

            //拼装上页眉

            ColumnText.showTextAligned(cb, 2, header, document.right() - 63 + document.leftMargin(), document.getPageSize().getTop() - 19, 0);
            // Alignment 2 is right and 0 is left, so the creation time ends near the right margin
            // and the page's log-time span starts near the left, both one point above the rule.
            ColumnText.showTextAligned(cb, 0, logTime, document.left() + 50 + document.leftMargin(), document.getPageSize().getTop() - 19, 0);

        }


        // Strokes the header path; on page 1 no path was built, so nothing is drawn here.
        cb.stroke();
        cb.restoreState();    //标记图形状态结束


        //页尾水印
        Phrase mPhone;
        PdfContentByte cb1 = writer.getDirectContent();
        cb1.saveState();

        cb1.setLineWidth(0.8f);

        //指定斜率画一条直线
        cb1.moveTo(60, 25);
        cb1.lineTo(540, 25);

        cb1.stroke();
        cb1.restoreState();

        // A logger property of 0 shows a fixed address at the bottom left; any other value leaves
        // a single space there.
        if (loggerStopData.getLoggerProperty()==0){
            mPhone = new Phrase("http://www.vendor.example", font);
        }else {
            mPhone = new Phrase(" ", font);
        }

        // The page number is right-aligned to end 3 points left of the page centre, and the
        // template sits at the centre, so page 3 of 10 reads "3/10".
        Phrase pageNum = new Phrase(writer.getPageNumber() + "/", font);
        Phrase filename = new Phrase(strWaterMark, font);

        // The template is placed now but is filled only when the document closes; the same object
        // appears on every page, so all pages show the same total.
        cb1.addTemplate(tpl, document.getPageSize().getWidth() / 2, document.bottom() - 15);
        ColumnText.showTextAligned(cb1, 0, mPhone, document.left() + 50 + document.leftMargin(), document.bottom() - 15, 0);
        ColumnText.showTextAligned(cb1, 2, pageNum, document.getPageSize().getWidth() / 2 - 3, document.bottom() - 15, 0);
        ColumnText.showTextAligned(cb1, 2, filename, document.right() - 63 + document.leftMargin(), document.bottom() - 15, 0);


    }

    @Override
    public void onOpenDocument(PdfWriter writer, Document document) {

    }

    @Override
    public void onCloseDocument(PdfWriter writer, Document document) {

        tpl.beginText();
        tpl.setFontAndSize(bf, 7);
        // At close the writer's page counter is one past the last page written, so subtracting 1
        // gives the total; after 10 pages the template shows "10".
        tpl.showText(String.valueOf(writer.getPageNumber() - 1));
        tpl.endText();
        tpl.closePath();

    }

    @Override
    public void onParagraph(PdfWriter writer, Document document, float paragraphPosition) {

    }

    @Override
    public void onParagraphEnd(PdfWriter writer, Document document, float paragraphPosition) {

    }

    @Override
    public void onChapter(PdfWriter writer, Document document, float paragraphPosition, Paragraph title) {

    }

    @Override
    public void onChapterEnd(PdfWriter writer, Document document, float paragraphPosition) {
    }

    @Override
    public void onSection(PdfWriter writer, Document document, float paragraphPosition, int depth, Paragraph title) {
    }

    @Override
    public void onSectionEnd(PdfWriter writer, Document document, float paragraphPosition) {

    }

    @Override
    public void onGenericTag(PdfWriter writer, Document document, Rectangle rect, String text) {

    }

    /**
     * Builds the "from … to …" span for the rows belonging to page x. Rows per page are 400 (nfc,
     * storage type 0), 500 (nfc, other storage type) or 600 (non-nfc). x of 2 maps to row 0, and
     * onEndPage calls this only when writer.getPageNumber() > 1.
     */
    private String headStr(int x) {
        try {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(type) && type.equals("nfc")) {
                int tempPage = 0;
                if (loggerStopData.getStorageType()==0){
                    tempPage = 400;
                }else {
                    tempPage = 500;
                }
                // When the list has fewer rows than one page holds, every header shows the first
                // and last log time of the whole list; an empty list leaves the header blank.
                if (dataList.size() > 0 && dataList.size() < tempPage) {
                    builder.append(context.getString(R.string.logger_export_time_from) + " " + dataList.get(0).getLogTime() + " " + context.getString(R.string.logger_export_time_to) + " " + dataList.get(dataList.size() - 1).getLogTime());
                }else if (dataList.size()>=tempPage){
                    // Example with 400 rows per page and 1000 rows: page 3 covers indexes 400 to
                    // 799, while page 4 starts at 800 and ends at 1199, which is past the list, so
                    // row 999 is used as the end instead.
                    int startIndex = (x - 2) * tempPage;
                    int endIndex = startIndex + tempPage - 1;
                    if (endIndex >= dataList.size()) {
                        builder.append(context.getString(R.string.logger_export_time_from) + " " + dataList.get(startIndex).getLogTime() + " " + context.getString(R.string.logger_export_time_to) + " " + dataList.get(dataList.size() - 1).getLogTime());
                    } else {
                        builder.append(context.getString(R.string.logger_export_time_from) + " " + dataList.get(startIndex).getLogTime() + " " + context.getString(R.string.logger_export_time_to) + " " + dataList.get(endIndex).getLogTime());
                    }
                }else {
                    builder.append("");
                }
            } else {
                if (logDataList.size() > 0 && logDataList.size() < 600) {
                    builder.append(context.getString(R.string.logger_export_time_from) + " " + logDataList.get(0).getLogTime() + " " + context.getString(R.string.logger_export_time_to) + " " + logDataList.get(logDataList.size() - 1).getLogTime());
                } else if (logDataList.size() >= 600) {
                    // Same paging as the nfc branch with 600 rows: page 2 covers rows 0 to 599 and
                    // page 3 starts at 600.
                    int startIndex = (x - 2) * 600;
                    int endIndex = startIndex + 600 - 1;
                    if (endIndex >= logDataList.size()) {
                        builder.append(context.getString(R.string.logger_export_time_from) + " " + logDataList.get(startIndex).getLogTime() + " " + context.getString(R.string.logger_export_time_to) + " " + logDataList.get(logDataList.size() - 1).getLogTime());
                    } else {
                        builder.append(context.getString(R.string.logger_export_time_from) + " " + logDataList.get(startIndex).getLogTime() + " " + context.getString(R.string.logger_export_time_to) + " " + logDataList.get(endIndex).getLogTime());
                    }
                } else {
                    builder.append("");
                }
            }
            return builder.toString();
        } catch (Exception e) {
            // Any exception while reading the lists makes its message the header text, so the page
            // still renders.
            return e.getMessage();
        }

    }


}

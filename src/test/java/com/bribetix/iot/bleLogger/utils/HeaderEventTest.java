/*
 * Renders small PDFs with HeaderEvent set as the writer's page event, then reads them back with
 * PdfReader to check each page's drawn text. The test sets the static HeaderEvent.tpl after
 * document.open and before any page ends. The footer places that template after the page number,
 * and the total page count ends up written inside it. The first test checks the header and footer
 * on every page and the creation and range lines on page two only. The second checks that the
 * template holds the total for three pages.
 */
package com.bribetix.iot.bleLogger.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bribetix.iot.bleLogger.data.model.DataDetail;
import com.bribetix.iot.bleLogger.main.model.LoggerStopData;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeaderEventTest {

    @Test
    public void headerAndFooterStandOnEveryPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<DataDetail> records = new ArrayList<>();
        // Two records; their first and last log times appear in the range line.
        for (String time : new String[]{"2026-01-01 08:00:00", "2026-01-01 09:00:00"}) {
            DataDetail detail = new DataDetail();
            detail.setLogTime(time);
            records.add(detail);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A4 pages with 36-point margins on every side.
        Document document = new Document(PageSize.A4, 36, 36, 36, 36);
        PdfWriter writer = PdfWriter.getInstance(document, out);
        BaseFont bf = BaseFont.createFont();
        // File name, records, an empty LoggerStopData and the creation text are what the header
        // and footer draw from.
        writer.setPageEvent(new HeaderEvent(context, bf, "logger-1", records, new LoggerStopData(), "2026-01-02"));
        document.open();
        // tpl is static and shared by every HeaderEvent, so each test sets its own 20 by 10 point
        // template right after open.
        HeaderEvent.tpl = writer.getDirectContent().createTemplate(20, 10);
        document.add(new Paragraph("page one"));
        document.newPage();
        document.add(new Paragraph("page two"));
        document.close();

        PdfReader reader = new PdfReader(out.toByteArray());
        // the page's content stream: the text that each page shows, as it was drawn
        String first = new String(reader.getPageContent(1), "ISO-8859-1");
        String second = new String(reader.getPageContent(2), "ISO-8859-1");
        // Content streams hold shown text as string literals in parentheses, which is why each
        // expected text is matched with its parentheses.
        for (String page : new String[]{first, second}) {
            assertTrue(page, page.contains("(File: logger-1)"));
            assertTrue(page, page.contains("(http://www.vendor.example)"));
        }
        // The page number is drawn with only a slash; the total sits in the template, not in the
        // page's own stream.
        assertTrue(first, first.contains("(1/)"));
        assertTrue(second, second.contains("(2/)"));
        // The creation and range lines show on page two and, as asserted below, not on page one.
        assertTrue(second, second.contains("(Created: 2026-01-02)"));
        assertTrue(second, second.contains("(From 2026-01-01 08:00:00 to 2026-01-01 09:00:00)"));
        assertTrue(!first.contains("Created:"));
    }

    @Test
    public void footerTotalIsTheNumberOfPages() throws Exception {
        // An empty record list is enough here, since only the page count is checked.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document(PageSize.A4, 36, 36, 36, 36);
        PdfWriter writer = PdfWriter.getInstance(document, out);
        writer.setPageEvent(new HeaderEvent(RuntimeEnvironment.getApplication(), BaseFont.createFont(), "logger-1",
                new ArrayList<DataDetail>(), new LoggerStopData(), "2026-01-02"));
        document.open();
        HeaderEvent.tpl = writer.getDirectContent().createTemplate(20, 10);
        // newPage on a page that has nothing on it yet adds no page, so the three paragraphs give
        // exactly three pages, as asserted.
        for (String page : new String[]{"page one", "page two", "page three"}) {
            document.newPage();
            document.add(new Paragraph(page));
        }
        document.close();

        PdfReader reader = new PdfReader(out.toByteArray());
        assertEquals(3, reader.getNumberOfPages());
        // the total after "3/" is the template the footer places on each page
        PdfDictionary xobjects = reader.getPageN(3).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        // Takes the first XObject in page three's resources, which the test reads as the footer's
        // template.
        PRStream total = (PRStream) PdfReader.getPdfObject(xobjects.get((PdfName) xobjects.getKeys().iterator().next()));
        // (3)Tj is the text 3 drawn by a show-text operator, meaning the template received the
        // final count of three.
        assertTrue(new String(PdfReader.getStreamBytes(total), "ISO-8859-1").contains("(3)Tj"));
    }
}

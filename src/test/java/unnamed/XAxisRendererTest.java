/*
 * Checks the project's XAxisRenderer over a 400 by 300 ViewPort, recording draw calls as strings
 * instead of drawing. The first test lets LineChartManagerNew2 set up a LineChart's x axis with
 * time texts. It then checks the chosen label values and drawn positions, and the values chosen
 * when the viewport is zoomed. The second test checks limit lines and their label, then the
 * minimum and maximum values of LineData before and after setRange.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.bribetix.iot.network.newModel.DeviceDataChartResponse;
import com.bribetix.iot.unit.device.utils.LineChartManagerNew2;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The x axis of a device's chart: its label values, texts and positions for the range shown. */
@RunWith(RobolectricTestRunner.class)
public class XAxisRendererTest {

    @Test
    public void labelsForTheRangeShownAndForAZoomedPart() {
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
        List<String> times = new ArrayList<>();
        // Eleven texts, one for each x value from 0 to 10: i = 2 gives 08:10 and i = 10 gives
        // 08:50.
        for (int i = 0; i <= 10; i++) {
            times.add(String.format("08:%02d", i * 5));
        }
        // The manager is built only for what it does to the chart's x axis; the labels checked
        // below show value v as times[v].
        new LineChartManagerNew2(RuntimeEnvironment.getApplication(), chart,
                new ArrayList<DeviceDataChartResponse.DataBean>(), new ArrayList<List<String>>(), times);
        XAxis xAxis = chart.getXAxis();
        ViewPort viewPort = new ViewPort(400, 300, 20, 10, 20, 30);
        final List<String> drawn = new ArrayList<>();
        // The transformer maps x 0 to 10 onto 360 content pixels, 36 per unit, so value 2 lands at
        // 20 + 72 = 92.
        XAxisRenderer renderer = new XAxisRenderer(viewPort, xAxis, new Transformer(viewPort, 0, 10, 0, 100)) {
            // Overriding drawLabel records the text and rounded position in place of drawing.
            @Override
            public void drawLabel(Canvas c, String label, float x, float y, OffsetPoint anchor, float angle) {
                drawn.add(label + "@" + Math.round(x) + "," + Math.round(y));
            }
        };

        // values 0..10 over six labels: every second value, spread over the content from x 20 to 380
        renderer.computeAxisValues(0, 10, false);
        assertArrayEquals(new float[]{0, 2, 4, 6, 8, 10}, Arrays.copyOf(xAxis.entries, xAxis.entryCount), 0f);
        assertEquals(0, xAxis.decimals);
        renderer.drawLabels(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        // above the content, by the axis' offset
        int y = Math.round(viewPort.contentTop() - xAxis.getYOffset());
        assertEquals(Arrays.asList("08:00@20," + y, "08:10@92," + y, "08:20@164," + y,
                "08:30@236," + y, "08:40@308," + y, "08:50@380," + y), drawn);

        // values 0..1000 zoomed in 20 times on 500 to 550: the labels follow the part shown
        viewPort.scaleX = 20;
        // Scaled 20 times, the content is 7200 pixels for 0 to 1000; shifted 3600 left, the view
        // starts at 3600 / 7200 * 1000 = 500 and spans 1000 / 20 = 50 units.
        viewPort.transX = -3600;
        // The same axis is reused, so its entries now hold the values for this new range.
        new XAxisRenderer(viewPort, xAxis, new Transformer(viewPort, 0, 1000, 0, 100)).computeAxisValues(0, 1000, false);
        assertArrayEquals(new float[]{500, 510, 520, 530, 540, 550}, Arrays.copyOf(xAxis.entries, xAxis.entryCount), 0f);
    }

    @Test
    public void limitLinesDrawnAtTheirValueAndDataKeepsItsExtremes() {
        XAxis xAxis = new XAxis();
        LimitLine withLabel = new LimitLine(5f, "limit");
        withLabel.setLabelPosition(LimitLine.LabelPosition.LEFT_BOTTOM);
        xAxis.addLimitLine(withLabel);
        // A limit line with an empty label adds only its line to the record, with no text.
        xAxis.addLimitLine(new LimitLine(2.5f, ""));
        ViewPort viewPort = new ViewPort(400, 300, 20, 10, 20, 30);
        final List<String> drawn = new ArrayList<>();
        // Each path is recorded as its rounded bounds and each text with its position, so draw
        // calls compare as strings.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                drawn.add("line " + Math.round(bounds.left) + "," + Math.round(bounds.top) + "-"
                        + Math.round(bounds.right) + "," + Math.round(bounds.bottom));
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text + "@" + Math.round(x) + "," + Math.round(y));
            }
        };
        new XAxisRenderer(viewPort, xAxis, new Transformer(viewPort, 0, 10, 0, 100)).drawLimitLines(canvas);
        // across the content at x 200 and 110; the label left of the line, above the bottom
        int top = Math.round(viewPort.contentTop()), bottom = Math.round(viewPort.contentBottom());
        // Value 5 maps to 20 + 5 * 36 = 200 and 2.5 to 110; the LEFT_BOTTOM label sits left of its
        // line by the line width and x offset, and above the content bottom by the y offset plus 2
        // pixels.
        assertEquals(Arrays.asList("line 200," + top + "-200," + bottom,
                "limit@" + Math.round(200 - withLabel.getLineWidth() - withLabel.getXOffset()) + ","
                        + Math.round(viewPort.contentBottom() - withLabel.getYOffset() - 2),
                "line 110," + top + "-110," + bottom), drawn);

        // the data's extremes over all its sets and per axis, again after a range is set
        LineDataSet left = new LineDataSet(new ArrayList<>(Arrays.asList(new Entry(0, 20), new Entry(4, 35), new Entry(8, 25))), "t");
        LineDataSet right = new LineDataSet(new ArrayList<>(Arrays.asList(new Entry(2, 60), new Entry(6, 40))), "h");
        // The right set counts only for the right axis, so the left axis sees 20 to 35 and the
        // right one 40 to 60.
        right.setAxisDependency(YAxis.AxisDependency.RIGHT);
        LineData data = new LineData(new ArrayList<ChartDataSet>(Arrays.asList(left, right)));
        // Over both sets, x runs from 0 to 8 and y from 20 to 60.
        assertArrayEquals(new float[]{0, 8, 20, 60, 20, 35, 40, 60}, new float[]{data.getXMin(), data.getXMax(),
                data.getYMin(), data.getYMax(), data.getYMinForAxis(YAxis.AxisDependency.LEFT),
                data.getYMaxForAxis(YAxis.AxisDependency.LEFT), data.getYMinForAxis(YAxis.AxisDependency.RIGHT),
                data.getYMaxForAxis(YAxis.AxisDependency.RIGHT)}, 0f);
        // Only entries with x from 3 to 7 then count, (4, 35) and (6, 40), giving x 4 to 6 and y
        // 35 to 40.
        data.setRange(3, 7);
        assertArrayEquals(new float[]{4, 6, 35, 40}, new float[]{data.getXMin(), data.getXMax(),
                data.getYMin(), data.getYMax()}, 0f);
    }
}

package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bribetix.iot.network.newModel.DeviceDataChartResponse;
import com.bribetix.iot.unit.device.utils.LineChartManagerNew2;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;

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
        for (int i = 0; i <= 10; i++) {
            times.add(String.format("08:%02d", i * 5));
        }
        new LineChartManagerNew2(RuntimeEnvironment.getApplication(), chart,
                new ArrayList<DeviceDataChartResponse.DataBean>(), new ArrayList<List<String>>(), times);
        XAxis xAxis = chart.getXAxis();
        ViewPort viewPort = new ViewPort(400, 300, 20, 10, 20, 30);
        final List<String> drawn = new ArrayList<>();
        XAxisRenderer renderer = new XAxisRenderer(viewPort, xAxis, new Transformer(viewPort, 0, 10, 0, 100)) {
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
        viewPort.transX = -3600;
        new XAxisRenderer(viewPort, xAxis, new Transformer(viewPort, 0, 1000, 0, 100)).computeAxisValues(0, 1000, false);
        assertArrayEquals(new float[]{500, 510, 520, 530, 540, 550}, Arrays.copyOf(xAxis.entries, xAxis.entryCount), 0f);
    }
}

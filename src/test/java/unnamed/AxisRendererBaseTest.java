/*
 * Checks that computeAxisValues, on a viewport zoomed on y, picks labels only for the part of the
 * axis range in view.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AxisRendererBaseTest {

    @Test
    public void aZoomedInAxisLabelsTheValuesInView() {
        // 0 to 100 over the content; zoomed in twice, the lower half is in view
        ViewPort port = new ViewPort(200, 200, 0, 0, 0, 0);
        // With scaleY 2 only 50 of the 100 units fit, so the first label is 0 and the last is 50.
        port.scaleY = 2f;
        AxisBase axis = new AxisBase() {
        };
        AxisRendererBase renderer = new AxisRendererBase(port, new Transformer(port, 0, 10, 0, 100), axis) {
        };
        renderer.computeAxisValues(0, 100, false);
        assertEquals(0f, axis.entries[0], 0.001f);
        assertEquals(50f, axis.entries[axis.entryCount - 1], 0.001f);
    }
}

/*
 * Stand-in for MPAndroidChart (a renderer): the base of its renderers, which draw into the view
 * port of a chart. The renderers call that view port both viewPortHandler and viewPort; both
 * fields hold the same one.
 */
package unnamed;

public abstract class DataRenderer {

    public final ViewPort viewPortHandler;
    public final ViewPort viewPort;

    public DataRenderer(ViewPort viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
        this.viewPort = viewPortHandler;
    }
}

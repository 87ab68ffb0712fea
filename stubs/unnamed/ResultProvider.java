/*
 * Stand-in for MPAndroidChart (a renderer): a chart that provides its data to its renderers.
 */
package unnamed;

public interface ResultProvider {
}

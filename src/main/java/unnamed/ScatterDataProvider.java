package unnamed;

/**
 * Interface of a scatter result provider.
 */
public interface ScatterDataProvider extends ResultProvider {
    /**
     * @return the scattered data
     */
    ScatterData getScatterData();
}

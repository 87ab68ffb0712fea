/*
 * Stand-in for the NFC tag SDK (a device): something that caches what it read from a tag and can
 * be told that the cache is stale.
 */
package unnamed;

public interface Invalidatable {

    void invalidate();
}

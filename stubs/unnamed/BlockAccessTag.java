/*
 * Stand-in for the NFC tag SDK (a device): marks a tag read and written by blocks.
 */
package unnamed;

public interface BlockAccessTag {
}

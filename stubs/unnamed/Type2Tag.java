/*
 * Stand-in for the NFC tag SDK (a device): an NFC Forum Type 2 tag, read and written by byte address.
 */
package unnamed;

public abstract class Type2Tag extends NfcTag {
}

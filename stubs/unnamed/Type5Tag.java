/*
 * Stand-in for the NFC tag SDK (a device): an NFC Forum Type 5 tag, read and written by byte address.
 */
package unnamed;

public abstract class Type5Tag extends NfcTag {
}

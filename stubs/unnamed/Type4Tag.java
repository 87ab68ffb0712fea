/*
 * Stand-in for the NFC tag SDK (a device): an NFC Forum Type 4 tag, whose memory is a set of files.
 */
package unnamed;

public abstract class Type4Tag extends NfcTag {

    public abstract int getSize() throws DeviceException;

    public abstract byte[] read(int fileId, int offset, int length) throws DeviceException;
}

/*
 * Stand-in for the NFC tag SDK (a device): a record of a tag, its bytes, read in blocks of
 * blockSize bytes.
 */
package unnamed;

public abstract class ByteBasedRecord {

    public final Session session;
    public final byte[] data;
    public int blockSize = 4;

    public ByteBasedRecord(Session session, byte[] data) throws DeviceException {
        this.session = session;
        this.data = data;
    }
}

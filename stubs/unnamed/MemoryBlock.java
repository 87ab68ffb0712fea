/*
 * Stand-in for the NFC tag SDK (a device): a block of a tag's memory, capacity bytes from the
 * address given as offset (bytes, lowest first).
 */
package unnamed;

public abstract class MemoryBlock {

    public final Session session;
    public final int address;
    public int capacity;

    public MemoryBlock(Session session, byte[] offset) throws DeviceException {
        this.session = session;
        this.address = BinaryUtil.bytesToInt(offset);
    }
}

/*
 * Stand-in for the NFC tag SDK (a device): the system file (E101) of an ST25 Type 4 tag, which
 * starts with its length (two bytes, highest first), read once by load and parsed by the subclass
 * into the tag's size, UID and memory size in blocks.
 */
package unnamed;

public abstract class TagInfoBase extends Peripheral {

    public int size;
    public byte[] uid = new byte[7];
    public int blockCount;
    public byte[] raw;
    public boolean loaded;

    public TagInfoBase(Bus bus) {
        super(bus, 0xE101);
    }

    public abstract void parseSystemInfo(byte[] receivedData);

    public void load() throws DeviceException {
        if (loaded) {
            return;
        }
        synchronized (Bus.LOCK) {
            select();
            byte[] length = bus.readBytes(0, 2);
            parseSystemInfo(bus.readBytes(0, ((length[0] & 0xFF) << 8) | (length[1] & 0xFF)));
        }
        loaded = true;
    }
}

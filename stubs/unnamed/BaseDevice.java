/*
 * Stand-in for the NFC tag SDK (a device): the base of a device on a tag reached through a
 * session. Its registers lie in the tag's memory from the address given as offset (bytes, lowest
 * first), reached through its transport and kept in its cache. Its memory is read and written in
 * blocks of 4 bytes; its size is the tag's, as detected once the registers are read. Its areas
 * (channels) are numbered from 1 up to its slot count.
 */
package unnamed;

public abstract class BaseDevice {

    public final Session session;
    public final Transport transport;
    public final RegisterCache cache;
    public int blockSize = 4;
    public int memorySize;

    public BaseDevice(Session session, byte[] offset) throws DeviceException {
        this.session = session;
        this.transport = new Transport(session, BinaryUtil.bytesToInt(offset));
        this.cache = new RegisterCache(transport);
    }

    /** Reads the cached registers, so each holds the tag's value. */
    public void initialize() throws DeviceException {
        cache.refresh();
    }

    /** The size in bytes of the tag's memory. */
    public int detectConfiguration() throws DeviceException {
        return transport.memorySize();
    }

    public void applyConfiguration(int memorySize) {
        this.memorySize = memorySize;
    }

    public int getMemorySize() {
        return memorySize;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public boolean isValidChannel(int channel) {
        return channel >= 1 && channel <= getSlotCount();
    }

    public abstract void writeRegister(int register, byte[] data) throws DeviceException;

    public abstract Chip.ChannelMode getChannelType(int channel) throws DeviceException;

    public abstract int getChannelBytes(int channel) throws DeviceException;

    public abstract int getMaxValue(int channel) throws DeviceException;

    public abstract int getMaxChannels() throws DeviceException;

    /** The area (channel) holding the byte at address slot. */
    public abstract int getSlotType(int slot) throws DeviceException;

    public abstract int getSlotCount();
}

/*
 * Models a device with six registers at addresses 0 to 5, reached through the transport, and
 * answers channel and memory-slot queries from the configuration register's extended mode. The
 * constructor creates the registers, indexes them by address and adds each to the cache. It then
 * runs initialize(), applies the detected configuration and registers two 4-byte buffers with the
 * cache. Channel byte ranges and slot types both rest on getChannelOffset, which starts channel 2
 * at block 32. In extended mode there is one channel, and every valid slot is type 1.
 */
package unnamed;

import java.util.Map;
import java.util.TreeMap;

public abstract class Device extends BaseDevice implements WritableDevice, DeviceInfo {

    public byte[] payloadA = new byte[4];
    public byte[] payloadB = new byte[4];

    /**
     * Keyed by register address; TreeMap iterates in ascending key order, so the cache receives
     * the registers in address order 0 to 5.
     */
    public TreeMap<Integer, Register> registers = new TreeMap<>();

    public ConfigRegister configRegister;
    public StatusRegister statusRegister;
    public OutputRegister outputRegister;
    public InputRegister inputRegister;
    public LevelRegister levelRegister;
    public ModeRegister modeRegister;

    public Device(Session session, byte[] offset) throws DeviceException {
        super(session, offset);

        configRegister = ConfigRegister.create(transport, 0);

        statusRegister = StatusRegister.create(transport, 1);
        outputRegister = OutputRegister.create(transport, 2);
        inputRegister = InputRegister.create(transport, 3);
        levelRegister = LevelRegister.create(transport, 4);
        modeRegister = ModeRegister.create(transport, 5);

        registers.put(0, configRegister);
        registers.put(1, statusRegister);
        registers.put(2, outputRegister);
        registers.put(3, inputRegister);
        registers.put(4, levelRegister);
        registers.put(5, modeRegister);

        for (Map.Entry<Integer, Register> e : registers.entrySet())
            cache.addRegister(e.getValue());

        // Runs only after every register is in the cache; the configuration step below follows it.
        initialize();

        configRegister.addListener(new Register.Observer() {
        });

        applyConfiguration(detectConfiguration());

        // Each buffer is registered with the cache before it is refreshed.
        cache.registerBuffer(payloadA);
        cache.refreshBuffer(payloadA);

        cache.registerBuffer(payloadB);
        cache.refreshBuffer(payloadB);
    }

    /**
     * Accepts 0 to 3 inclusive; writeRegister throws BAD_PARAMETER for 4, 5 or any other value.
     */
    public final boolean isValidIndex(int index) {
        return index >= 0
                && index <= 3;
    }

    @Override
    public void writeRegister(int register, byte[] data) throws DeviceException {
        if (!isValidIndex(register))
            throw new DeviceException(DeviceException.ErrorCode.BAD_PARAMETER);

        // The index is narrowed to a byte only after the range check, so the cast never changes
        // its value.
        transport.writeRegister((byte) register, data);
    }

    public int getChannelOffset(int channel) throws DeviceException {
        if (!isValidChannel(channel))
            throw new DeviceException(DeviceException.ErrorCode.BAD_PARAMETER);

        int offset = 0;
        // Channel 2 starts at block 32; every other valid channel starts at 0.
        if (channel == 2)
            offset = 32;

        return offset;
    }

    @Override
    public Chip.ChannelMode getChannelType(int channel) throws DeviceException {
        if (!isValidChannel(channel))
            throw new DeviceException(DeviceException.ErrorCode.BAD_PARAMETER);

        Chip.ChannelMode mode;
        switch (channel) {
            case 1:
                mode = configRegister.getMode();
                break;

            case 2:
                mode = statusRegister.getMode();
                break;

            default:
                // Any channel that passes isValidChannel but is neither 1 nor 2 ends here.
                throw new DeviceException(DeviceException.ErrorCode.NOT_SUPPORTED);
        }

        return mode;
    }

    @Override
    public int getChannelBytes(int channel) throws DeviceException {
        if (!isValidChannel(channel))
            throw new DeviceException(DeviceException.ErrorCode.BAD_PARAMETER);

        // Start block times block size: channel 2 with a block size of 4 gives 32 × 4 = 128, and
        // channel 1 gives 0.
        return getChannelOffset(channel) * getBlockSize();
    }

    @Override
    public int getMaxValue(int channel) throws DeviceException {
        if (!isValidChannel(channel))
            throw new DeviceException(DeviceException.ErrorCode.BAD_PARAMETER);

        // 0x100 in extended mode and 0x80 otherwise, whatever the channel.
        return configRegister.isExtendedMode() ? 0x100 : 0x80;
    }

    @Override
    public int getMaxChannels() throws DeviceException {
        return (configRegister.isExtendedMode() ? 1 : 2);
    }

    @Override
    public int getSlotType(int slot) throws DeviceException {
        int count = getMemorySize();
        int type = 0;

        if (slot < 0 || slot >= count)
            throw new DeviceException(DeviceException.ErrorCode.BAD_PARAMETER);

        if (getMaxChannels() == 1)
            type = 1;
        else {
            // The boundary is where channel 2 begins: with a block size of 4, slots 0 to 127 are
            // type 1 and slots from 128 up are type 2.
            if (slot < (getChannelOffset(2) * getBlockSize()))
                type = 1;
            else
                type = 2;
        }

        return type;
    }

    @Override
    public int getSlotCount() {
        return 3;
    }
}

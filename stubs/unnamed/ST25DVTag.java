/*
 * Stand-in for the NFC tag SDK (a device): an ST25DV dynamic tag, as a logger carries it. It holds
 * the tag's memory, so what an app writes can be read back; area 1 (the whole memory here) may be
 * write-protected by password 1 until that password is presented. It answers only while it is in
 * the field (see TagField).
 */
package unnamed;

import java.util.Arrays;

/**
 * Treats the whole memory as one password-guarded area: every access checks the field, reads and
 * writes also check the range, and a write to an area that is not readable and writable succeeds
 * only after presentPassword has matched the stored eight bytes.
 */
public class ST25DVTag extends Type5Tag implements WritableDevice, DeviceInfo, MailboxTag, AreaAddressable, BlockAccessTag {

    public final byte[] uid;
    public final Chip.ProductType productType;
    public final byte[] memory;
    public Chip.ChannelMode areaMode = Chip.ChannelMode.READABLE_AND_WRITABLE;
    public byte[] password = new byte[8];
    public boolean passwordPresented;
    public boolean mailboxEnabled;

    public ST25DVTag(byte[] uid, Chip.ProductType productType, int memorySize) {
        this.uid = uid;
        this.productType = productType;
        this.memory = new byte[memorySize];
        this.name = productType.name().replace("PRODUCT_ST_", "");
    }

    private void inField() throws DeviceException {
        if (!TagField.holds(this)) {
            throw new DeviceException(DeviceException.ErrorCode.TAG_NOT_IN_THE_FIELD);
        }
    }

    private void inMemory(int address, int length) throws DeviceException {
        if (address < 0 || length < 0 || address + length > memory.length) {
            throw new DeviceException(DeviceException.ErrorCode.BAD_PARAMETER);
        }
    }

    @Override
    public String getUid() throws DeviceException {
        inField();
        return ByteUtils.bytesToString(uid).replace(" ", "");
    }

    @Override
    public String getDescription() {
        return name + ", " + memory.length + " bytes";
    }

    @Override
    public synchronized byte[] read(int address, int length) throws DeviceException {
        inField();
        inMemory(address, length);
        return Arrays.copyOfRange(memory, address, address + length);
    }

    @Override
    public synchronized void write(int address, byte[] data) throws DeviceException {
        inField();
        inMemory(address, data.length);
        if (areaMode != Chip.ChannelMode.READABLE_AND_WRITABLE && !passwordPresented) {
            throw new DeviceException(DeviceException.ErrorCode.ISO15693_BLOCK_PROTECTED);
        }
        System.arraycopy(data, 0, memory, address, data.length);
    }

    @Override
    public int getAreaId(int address) throws DeviceException {
        inMemory(address, 0);
        // Every address gives area 1 in this stub, unlike a real ST25DV, whose user memory can be
        // split into up to four areas.
        return 1;
    }

    @Override
    public int getAreaIndex(int address) throws DeviceException {
        return getAreaId(address) - 1;
    }

    @Override
    public int getAreaSize(int area) throws DeviceException {
        if (area != 1) {
            throw new DeviceException(DeviceException.ErrorCode.BAD_PARAMETER);
        }
        return memory.length;
    }

    @Override
    public Chip.ChannelMode getChannelMode(int channel) throws DeviceException {
        inField();
        if (channel != 1) {
            throw new DeviceException(DeviceException.ErrorCode.BAD_PARAMETER);
        }
        return areaMode;
    }

    @Override
    public synchronized void presentPassword(int passwordNumber, byte[] password) throws DeviceException {
        inField();
        if (passwordNumber != 1) {
            throw new DeviceException(DeviceException.ErrorCode.BAD_PARAMETER);
        }
        if (!Arrays.equals(this.password, password)) {
            throw new DeviceException(DeviceException.ErrorCode.WRONG_SECURITY_STATUS);
        }
        passwordPresented = true;
    }

    @Override
    public boolean isMailboxEnabled(boolean refresh) throws DeviceException {
        inField();
        return mailboxEnabled;
    }
}

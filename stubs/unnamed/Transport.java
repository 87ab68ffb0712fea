/*
 * Stand-in for the NFC tag SDK (a device): carries commands to the tag of a session, here to the
 * memory the tag stand-in holds. A device's registers lie in that memory from byte address base
 * on, one byte each; a register read answers as the tag does: a response flags byte (0, no error),
 * then the register's byte and the next (the high byte of a 16-bit register).
 */
package unnamed;

public class Transport {

    public final Session session;
    public final int base;

    public Transport(Session session, int base) {
        this.session = session;
        this.base = base;
    }

    public byte[] readRegister(byte address) throws DeviceException {
        byte[] value = readBytes(base + (address & 0xFF), 2);
        return new byte[]{0, value[0], value[1]};
    }

    public void writeRegister(byte address, byte[] data) throws DeviceException {
        writeBytes(base + (address & 0xFF), data);
    }

    public byte[] readBytes(int address, int length) throws DeviceException {
        return session.tag.read(address, length);
    }

    public void writeBytes(int address, byte[] data) throws DeviceException {
        session.tag.write(address, data);
    }

    /** The size in bytes of the tag's memory; the ST25DV stand-in is the tag that tells it. */
    public int memorySize() throws DeviceException {
        if (!(session.tag instanceof ST25DVTag)) {
            throw new DeviceException(DeviceException.ErrorCode.NOT_SUPPORTED);
        }
        return ((ST25DVTag) session.tag).memory.length;
    }
}

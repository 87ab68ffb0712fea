/*
 * Stand-in for the NFC tag SDK (a device): a tag the phone has found, with its name, its UID and
 * its memory read and written by byte address.
 */
package unnamed;

public abstract class NfcTag {

    public String name;

    public abstract String getUid() throws DeviceException;

    public abstract String getDescription();

    public abstract byte[] read(int address, int length) throws DeviceException;

    public abstract void write(int address, byte[] data) throws DeviceException;

    public byte[] readBytes(int address, int length) throws DeviceException {
        return read(address, length);
    }

    public void writeBytes(int address, byte[] data) throws DeviceException {
        write(address, data);
    }
}

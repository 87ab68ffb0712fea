/*
 * Stand-in for the NFC tag SDK (a device): an ST25 Type 4 tag, whose memory is a set of files
 * (the system file E101, the capability container E103, the NDEF file), each read by file ID,
 * offset and length; a read past a file's end is refused.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ST25TATag extends Type4Tag {

    public final Map<Integer, byte[]> files = new HashMap<>();
    public final byte[] uid;

    public ST25TATag(byte[] uid) {
        this.uid = uid;
        this.name = "ST25TA";
    }

    @Override
    public int getSize() throws DeviceException {
        return file(0x0001).length;
    }

    @Override
    public byte[] read(int fileId, int offset, int length) throws DeviceException {
        byte[] file = file(fileId);
        if (offset < 0 || length < 0 || offset + length > file.length) {
            throw new DeviceException(DeviceException.ErrorCode.BAD_PARAMETER);
        }
        return Arrays.copyOfRange(file, offset, offset + length);
    }

    private byte[] file(int fileId) throws DeviceException {
        byte[] file = files.get(fileId);
        if (file == null) {
            throw new DeviceException(DeviceException.ErrorCode.BAD_PARAMETER);
        }
        return file;
    }

    @Override
    public String getUid() {
        return ByteUtils.bytesToString(uid).replace(" ", "");
    }

    @Override
    public String getDescription() {
        return name;
    }

    /** The NDEF file's bytes. */
    @Override
    public byte[] read(int address, int length) throws DeviceException {
        return read(0x0001, address, length);
    }

    @Override
    public void write(int address, byte[] data) throws DeviceException {
        byte[] file = file(0x0001);
        if (address < 0 || address + data.length > file.length) {
            throw new DeviceException(DeviceException.ErrorCode.BAD_PARAMETER);
        }
        System.arraycopy(data, 0, file, address, data.length);
    }
}

/*
 * Stand-in for the NFC tag SDK (a device): the ISO 7816 channel to the Type 4 tag of a session.
 * One file of the tag is selected at a time and its bytes are read (Read Binary); LOCK keeps a
 * select and the reads that follow it together.
 */
package unnamed;

public class Bus {

    public static final Object LOCK = new Object();

    public final Session session;
    public int selectedFile = -1;

    public Bus(Session session) {
        this.session = session;
    }

    public void select(int fileId) throws DeviceException {
        type4Tag();
        selectedFile = fileId;
    }

    /** length bytes of the selected file from the offset whose high and low bytes are p1 and p2. */
    public byte[] readHeader(byte p1, byte p2, byte length) throws DeviceException {
        return readBytes(((p1 & 0xFF) << 8) | (p2 & 0xFF), length & 0xFF);
    }

    public byte[] readBytes(int offset, int length) throws DeviceException {
        if (selectedFile < 0) {
            throw new DeviceException(DeviceException.ErrorCode.CMD_FAILED);
        }
        return type4Tag().read(selectedFile, offset, length);
    }

    private Type4Tag type4Tag() throws DeviceException {
        if (!(session.tag instanceof Type4Tag)) {
            throw new DeviceException(DeviceException.ErrorCode.NOT_SUPPORTED);
        }
        return (Type4Tag) session.tag;
    }
}

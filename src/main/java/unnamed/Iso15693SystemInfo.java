/*
 * Parses a fixed-layout system-information response: a big-endian two-byte size, five skipped
 * bytes, the DSFID, a 7-byte UID and a two-byte block count. getDsfid calls load() first, so the
 * value it returns comes from parsed data.
 */
package unnamed;

import java.nio.ByteBuffer;

public class Iso15693SystemInfo extends TagInfoBase {
    /**
     * DSFID - Data Structure Format Identifier
     */
    public int dsfid;

    public Iso15693SystemInfo(Bus bus) {
        super(bus);
    }

    @Override
    public void parseSystemInfo(byte[] receivedData) {
        ByteBuffer buffer = ByteBuffer.wrap(receivedData);

        this.size = ByteUtils.unsigned(buffer.get()) << 8;
        this.size += ByteUtils.unsigned(buffer.get());

        // five bytes not used here
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();

        this.dsfid = ByteUtils.unsigned(buffer.get());
        buffer.get(this.uid, 0, 7);

        this.blockCount = ByteUtils.unsigned(buffer.get()) << 8;
        // The stored count is one more than the encoded value: 0x00 then 0x3F gives 64.
        this.blockCount += ByteUtils.unsigned(buffer.get()) + 1;

        buffer.get();

        this.raw = buffer.array();
    }

    /**
     * @return The DSFID - Data Structure Format Identifier of the TAG
     */
    public int getDsfid() throws DeviceException {
        this.load();
        return this.dsfid;
    }
}

/*
 * Stand-in for the NFC tag SDK (a device): the ISO 15693 commands sent to the Type 5 tag of a
 * session, carried by a transport to the memory the tag holds and answered as the tag answers
 * them. A read answers a response flags byte (0, no error), then each block, after its security
 * status byte (0, not locked) when the option flag 0x40 is set; a write answers the response flags
 * byte. The extended commands take block numbers and counts (less one) as two bytes, lowest first.
 * A frame longer than the reader carries fails. The session holds one tag, so the UID a command
 * selects (tagSelect) is not checked. readSecurityStatus and readSecurityStatusExt are the Get
 * System Info commands, plain and extended: after the response flags byte come the information
 * flags, the UID lowest byte first, DSFID, AFI, the memory size (block count less one, block
 * length less one) and the IC reference. A memory of more than 256 blocks does not fit the plain
 * answer: that command answers an error (flags 1, code 0x0F), and the extended one tells it.
 */
package unnamed;

import java.util.Arrays;

import unnamed.DeviceException.ErrorCode;

public class Iso15693Commands {

    public final Transport transport;
    public final byte[] uid;
    public byte flags;
    public final int blockLength;

    public Iso15693Commands(Session session, byte[] uid, byte flags, int blockLength) {
        this.transport = new Transport(session, 0);
        this.uid = uid;
        this.flags = flags;
        this.blockLength = blockLength;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public byte[] readSingleBlock(byte block, byte flags, byte[] tagSelect) throws DeviceException {
        return read(block & 0xFF, 1, flags);
    }

    public byte[] readSingleBlockExt(byte[] block, byte flags, byte[] tagSelect) throws DeviceException {
        return read(BinaryUtil.toUInt16(block), 1, flags);
    }

    public byte[] readMultipleBlocks(byte first, byte count, byte flags, byte[] tagSelect) throws DeviceException {
        return read(first & 0xFF, (count & 0xFF) + 1, flags);
    }

    public byte[] readMultipleBlocksExt(byte[] first, byte[] count, byte flags, byte[] tagSelect) throws DeviceException {
        return read(BinaryUtil.toUInt16(first), BinaryUtil.toUInt16(count) + 1, flags);
    }

    public byte writeBlock8(byte block, byte[] data, byte flags, byte[] tagSelect) throws DeviceException {
        return write(block & 0xFF, 1, data);
    }

    public byte writeBlockExt(byte[] block, byte[] data, byte flags, byte[] tagSelect) throws DeviceException {
        return write(BinaryUtil.toUInt16(block), 1, data);
    }

    public byte writeBlocks8(byte first, byte count, byte[] data, byte flags, byte[] tagSelect) throws DeviceException {
        return write(first & 0xFF, (count & 0xFF) + 1, data);
    }

    public byte writeBlocksExt(byte[] first, byte[] count, byte[] data, byte flags, byte[] tagSelect) throws DeviceException {
        return write(BinaryUtil.toUInt16(first), BinaryUtil.toUInt16(count) + 1, data);
    }

    public byte[] readSecurityStatus() throws DeviceException {
        int blocks = transport.memorySize() / blockLength;
        if (blocks > 256) {
            return new byte[]{1, 0x0F};
        }
        return systemInfo((byte) 0x0F, new byte[]{(byte) (blocks - 1), (byte) (blockLength - 1)});
    }

    public byte[] readSecurityStatusExt() throws DeviceException {
        int blocks = transport.memorySize() / blockLength;
        return systemInfo((byte) 0x1F, new byte[]{(byte) (blocks - 1), (byte) ((blocks - 1) >> 8), (byte) (blockLength - 1)});
    }

    private byte[] read(int first, int blocks, byte flags) throws DeviceException {
        boolean statuses = (flags & 0x40) == 0x40;
        int perBlock = blockLength + (statuses ? 1 : 0);
        if (1 + blocks * perBlock > FrameLimits.maxFrameLength()) {
            throw new DeviceException(ErrorCode.CMD_FAILED);
        }
        byte[] data = transport.readBytes(first * blockLength, blocks * blockLength);
        byte[] response = new byte[1 + blocks * perBlock];
        for (int i = 0; i < blocks; i++) {
            System.arraycopy(data, i * blockLength, response, 1 + i * perBlock + (statuses ? 1 : 0), blockLength);
        }
        return response;
    }

    private byte write(int first, int blocks, byte[] data) throws DeviceException {
        if (data.length != blocks * blockLength || data.length > FrameLimits.maxDataLength()) {
            throw new DeviceException(ErrorCode.CMD_FAILED);
        }
        transport.writeBytes(first * blockLength, data);
        return 0;
    }

    private byte[] systemInfo(byte infoFlags, byte[] memorySize) {
        byte[] answer = new byte[2 + 8 + 2 + memorySize.length + 1];
        answer[1] = infoFlags;
        System.arraycopy(ByteUtils.reverse(Arrays.copyOf(uid, 8)), 0, answer, 2, 8);
        System.arraycopy(memorySize, 0, answer, 12, memorySize.length);
        return answer;
    }
}

package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import unnamed.DeviceException.ErrorCode;

/**
 * Accessor class for reading and writing the NFC Type V tag memory.
 */
public class Iso15693BlockAccessor extends BlockAccessBase {
    public enum CommandSupport { // for ReadMultipleBlocks and WriteMultipleBlocks commands
        /**
         * Starting state. Only a successful multi-block call, or a failure with
         * ISO15693_CMD_NOT_SUPPORTED or CMD_FAILED, moves it to another value, and after that
         * automatic detection never changes it.
         */
        INFORMATION_NOT_AVAILABLE_YET,
        COMMAND_SUPPORTED,
        COMMAND_NOT_SUPPORTED
    }

    // Default maximum number of blocks per Read Multiple Blocks command.
    public int maxBlocks = 32;

    /**
     * Read and write support are tracked apart and persist for the lifetime of this accessor. An
     * explicit setReadSupport or setWriteSupport value therefore overrides detection.
     */
    public CommandSupport readSupport = CommandSupport.INFORMATION_NOT_AVAILABLE_YET;
    public CommandSupport writeSupport = CommandSupport.INFORMATION_NOT_AVAILABLE_YET;
    /**
     * Upper limit on blocks per Write Multiple Blocks command. writeBlocks lowers it after each
     * failure until it reaches 2, and the lowered value persists for later calls.
     */
    public int writeMultipleMaxLength = 4;
    public Iso15693Commands commands;
    /**
     * One buffer is shared by all reads of this instance. readBlocks resets it, so its content is
     * only valid until the next call.
     */
    public ByteArrayOutputStream buffer;

    public Iso15693BlockAccessor(Session bus, byte[] uid, byte flags, int blockLength) {
        super(bus, uid, flags, blockLength);
        this.commands = new Iso15693Commands(bus, uid, flags, blockLength);
        this.buffer = new ByteArrayOutputStream();
    }

    /**
     * Reads blocks using the high level commands of the Iso15693Commands.
     * Read Multiple Blocks is tried first, single block reads are the fallback.
     */
    public BlockReadResult readBlocks(final int startBlockNr, final int blockCount, final byte cbConfigurationFlags, final byte[] tagSelect) throws DeviceException {
        // With flag 0x40 every block comes back with a leading status byte. For example, 4-byte
        // blocks take 5 bytes each.
        final int readBytesPerBlock = this.blockLength + (((cbConfigurationFlags & 0x40) == 0x40) ? 1 : 0);
        // Uses the per-block byte count including the status byte, so fewer blocks fit into one
        // frame when statuses are requested.
        final int maxBlocks = maxBlocksPerChunk(readBytesPerBlock);

        this.buffer.reset(); // bufferstream is reset here

        int blocksRead = 0;
        // Each pass handles one chunk: either a multi-block read or single reads of the same
        // range.
        for (; blocksRead < blockCount; ) {
            boolean ok = true;
            int blocksToRead = 1;

            final int offset = startBlockNr + blocksRead;
            final int remaining = blockCount - blocksRead;

            // First, try to issue a 'Read Multiple Blocks' command.
            if (isReadSupported() && remaining > 1) {
                try {
                    // Set before the call, so that if the call throws, the single-read fallback
                    // covers this same chunk.
                    blocksToRead = Math.min(maxBlocks, remaining);
                    final byte[] receivedRaw = readRawResponse(offset, blocksToRead, cbConfigurationFlags, tagSelect);

                    // Byte 0 of the response is skipped. readRawResponse has already checked that
                    // the rest is exactly blocksToRead blocks.
                    if (receivedRaw != null)
                        appendToBuffer(receivedRaw, 1, receivedRaw.length - 1);

                    // A later failure never downgrades a support state that has already been
                    // confirmed.
                    if (this.readSupport == CommandSupport.INFORMATION_NOT_AVAILABLE_YET) {
                        this.readSupport = CommandSupport.COMMAND_SUPPORTED; // at least one read is successful
                    }
                } catch (final DeviceException e) {
                    // When receiving an error message, the subsequent procedure is performed,
                    // but when another error message is received, the subsequent processing is skipped.
                    if (e.getErrorCode() == ErrorCode.ISO15693_CMD_NOT_SUPPORTED || e.getErrorCode() == ErrorCode.CMD_FAILED) {
                        // Other error codes still fall back to single reads but leave the support
                        // state unknown, so the next chunk tries multi-read again.
                        if (this.readSupport == CommandSupport.INFORMATION_NOT_AVAILABLE_YET) {
                            //（読み取り試行が一度も成功していない/複数読み取りの読み取り最大数を超えた場合など）1度目のReadMultipleBlocksの読み取り失敗時には、単一読み取りを試してみる
                            this.readSupport = CommandSupport.COMMAND_NOT_SUPPORTED;
                        }
                    }
                    ok = false; // Fail --> read individually
                }
            } else {
                // Single remaining block, or multi-read known unsupported.
                ok = false;
            }

            // In case of error, we try to read for multiple blocks use the Read Single Block command
            if (!ok) {
                this.readBlocksIndividually(offset, blocksToRead, cbConfigurationFlags, tagSelect);
            }

            // Progress is derived from the bytes buffered, not from blocksToRead, so it counts
            // only blocks that actually arrived.
            blocksRead = buffer.size() / readBytesPerBlock;
        }

        // Also reached when blockCount is zero or negative, because the loop never runs.
        if (blocksRead == 0) {
            throw new DeviceException(ErrorCode.CMD_FAILED);
        }

        final BlockReadResult readResult = new BlockReadResult(blocksRead, this.blockLength);

        final byte[] receivedRaw = buffer.toByteArray();
        if ((cbConfigurationFlags & 0x40) == 0x40) {
            for (int i = 0; i < blocksRead; i++) {
                // Splits each record into its status byte and its blockLength data bytes. For
                // example, with 4-byte blocks, record 2 starts at byte 10 and its data sits at
                // bytes 11..14.
                readResult.statuses[i] = receivedRaw[i * readBytesPerBlock];
                System.arraycopy(receivedRaw, i * readBytesPerBlock + 1, readResult.data, i * this.blockLength, this.blockLength);
            }
        } else {
            System.arraycopy(receivedRaw, 0, readResult.data, 0, readResult.data.length);
        }
        return readResult;
    }

    public void setMaxBlocks(final int maxBlocks) {
        this.maxBlocks = maxBlocks;
    }

    @Override
    public void setFlags(final byte cbConfigurationFlags) {
        this.flags = cbConfigurationFlags;
        this.commands.setFlags(cbConfigurationFlags);
    }

    /**
     * Reads with one command per block and appends each block's data without its response byte. On
     * the first failure it throws with everything buffered so far in this readBlocks call,
     * including earlier chunks.
     */
    public final void readBlocksIndividually(final int offset, final int blocks, final byte flags, final byte[] tagSelect) throws DeviceException {
        for (int i = 0; i < blocks; i++) {
            final int currentBlockNumber = offset + i;
            try {
                final byte[] receivedResponse = readSingleBlock(currentBlockNumber, flags, tagSelect);
                // ↑is Nullable for some reasons. So, that will be conditional branched below
                if (receivedResponse == null)
                    throwWithBuffer(ErrorCode.CMD_FAILED);
                appendToBuffer(receivedResponse, 1, receivedResponse.length - 1);
                // single reads are not tracked, don't matter here!
            } catch (final DeviceException e) {
                // Packacking received data before throw
                throwWithBuffer(e.getErrorCode());
            }
        }
    }

    /**
     * Read the desired number of bytes from an RFID tag or SAM.
     * It handles the memory boundaries, as tags can work and access bytes as bytes:
     * - it reads the affected blocks from the tag
     * - and then it extracts the requested bytes from these blocks
     *
     * @param address must be between 0 and [block count] * [block size]
     * @param length  must be greater than 0, and must be less than or equal the tag memory
     * @return the data read from the tag. It will not be null!
     */
    public byte[] readBytes(final int address, final int length, final byte cbConfigurationFlags, final byte[] tagSelect) throws DeviceException {
        int distance = blockLength;

        if (address < 0 || length <= 0) {
            throw new DeviceException(ErrorCode.BAD_PARAMETER);
        }

        // Example with 4-byte blocks: address 6 and length 5 give offset 1, shift 2 and blocks
        // (10/4)-1+1 = 2. Blocks 1..2 cover bytes 4..11, and the result is bytes 6..10.
        final int offset = address / distance;
        final int shift = address % distance;
        final int blocks = ((address + length - 1) / distance) - offset + 1;

        final byte[] toTheUserData = new byte[length];
        final byte[] fromTheCoilData = new byte[distance * blocks];

        Arrays.fill(fromTheCoilData, (byte) 0xFF);

        final BlockReadResult result = readBlocks(offset, blocks, cbConfigurationFlags, tagSelect);
        if (null == result || null == result.data) {
            throw new DeviceException(ErrorCode.CMD_FAILED);
        }
        // A short read is reported as CMD_FAILED with the partial data attached, rather than being
        // returned padded.
        if (result.data.length != fromTheCoilData.length) {
            throw new DeviceException(ErrorCode.CMD_FAILED, result.data);
        }

        System.arraycopy(result.data, shift, toTheUserData, 0, length);
        return toTheUserData;
    }


    /**
     * Issues one Read Multiple Blocks command and returns the response including its leading byte.
     * It throws unless the length matches exactly.
     */
    public final byte[] readRawResponse(int offset, int blockCount, byte flags, byte[] tagSelect) throws DeviceException {
        final byte[] receivedResponse;

        if (blockCount <= 0 || offset < 0) {
            throw new DeviceException(ErrorCode.BAD_PARAMETER);
        }

        // Flag 0x40 set --> 1 byte status information + the data of each block
        int expectedResponseLength = (flags & 0x40) == 0x40
                // 出力結果からレスポンスコードを除いた出力結果の長さの取得
                ? 1 + this.blockLength
                : this.blockLength;
        expectedResponseLength *= blockCount; // 読み取るブロック数分
        // Example: 3 blocks of 4 bytes with flag 0x40 give 3*5+1 = 16 bytes.
        expectedResponseLength += 1; // + status
        final int endOffset = offset + blockCount;
        // endOffset is exclusive. Any range reaching past block 254 uses the extended command with
        // 16-bit addressing, and ranges past 0xFFFF are rejected.
        if (endOffset > 0xFF) {
            if (endOffset <= 0xFFFF) {
                // The block count is sent as count minus one, so 1 block is encoded as 0.
                receivedResponse = this.commands.readMultipleBlocksExt(ByteUtils.intToBytes(offset), ByteUtils.intToBytes(blockCount - 1), flags, tagSelect);
            } else {
                throw new DeviceException(ErrorCode.BAD_PARAMETER);
            }
        } else if (endOffset <= 0xFF) {
            receivedResponse = this.commands.readMultipleBlocks((byte) offset, (byte) (blockCount - 1), flags, tagSelect);
        } else {
            throw new DeviceException(ErrorCode.BAD_PARAMETER);
        }

        if (receivedResponse == null || receivedResponse.length != expectedResponseLength) {
            Log.error("Incorrect response length!");
            throw new DeviceException(ErrorCode.CMD_FAILED, receivedResponse);
        }
        return receivedResponse;
    }

    public final boolean isWriteSupported() {
        return (this.writeSupport != CommandSupport.COMMAND_NOT_SUPPORTED);
    }

    /**
     * Writes one block, using the 8-bit address form up to block 0xFF and the extended form up to
     * 0xFFFF. It returns the byte the command layer reports.
     */
    public byte writeBlock(int offset, byte[] data, byte flags, byte[] tagSelect) throws DeviceException {
        final byte blockSecurityStatus;
        if (offset < 0 || offset > 0xFFFF) {
            throw new DeviceException(ErrorCode.BAD_PARAMETER);
        }
        if (offset > 0xFF) {
            if (offset <= 0xFFFF) {
                blockSecurityStatus = this.commands.writeBlockExt(ByteUtils.intToBytes(offset), data, flags, tagSelect);
            } else {
                throw new DeviceException(ErrorCode.BAD_PARAMETER);
            }
        } else if (offset <= 0xFF) {
            final byte offsetByte = (byte) offset;
            blockSecurityStatus = this.commands.writeBlock8(offsetByte, data, flags, tagSelect);
        } else {
            throw new DeviceException(ErrorCode.BAD_PARAMETER);
        }
        return blockSecurityStatus;
    }


    /**
     * Writes the desired number of bytes to a tag.
     * It handles the memory boundaries, as tags can work and access bytes as bytes:
     * - it reads the affected blocks from the tag
     * - then overwrites the desired bytes within these blocks and
     * - writes the blocks back to the tag.
     *
     * @param address must be between 0 and [tag memory in bytes]
     * @param data    must not be null or empty, and its length must be such that the bytes to write must not go beyond the tag memory
     */
    public void writeBytes(int address, byte[] data, byte cbConfigurationFlags, byte[] tagSelect) throws DeviceException {
        final int length = data.length;

        if (address < 0) {
            throw new DeviceException(ErrorCode.BAD_PARAMETER);
        }

        int distance = this.blockLength;

        // Same split as readBytes. For 4-byte blocks, address 6 and length 5 touch blocks 1..2,
        // and data starts at byte 2 of the block image.
        final int offset = address / distance;
        final int shift = address % distance;
        final int blocks = ((address + length - 1) / distance) - offset + 1;

        // Read out the needed blocks from the tag, as writing to tags can happen blockwise.
        // If the user data is not starting at block boundaries, then we read, modify oriented on it.
        // To initialize, we use some 0xFF bytes here.
        final byte[] fromTheCoilData = new byte[distance * blocks];
        Arrays.fill(fromTheCoilData, (byte) 0xFF);

        // If address start or end are not at block boundaries then we must read, modify
        int firstByteWrittenInLastBlock = (offset + blocks - 1) * this.blockLength;

        // read first block if address starts not at block boundary
        if (address != (offset * this.blockLength)) {
            // Read-modify-write: the bytes of the first block before the address must survive the
            // block-wise write.
            System.arraycopy(
                    readBlocks(offset, 1, cbConfigurationFlags, tagSelect).data, 0,
                    fromTheCoilData, 0, this.blockLength);
        }

        // read last block if address+length not at block boundary
        if (address + length != (firstByteWrittenInLastBlock + this.blockLength)) {
            // Likewise for the bytes after the end in the last block. With only one block, the
            // same block is read twice; each read leaves the untouched bytes in place.
            System.arraycopy(
                    readBlocks(offset + blocks - 1, 1, cbConfigurationFlags, tagSelect).data, 0,
                    fromTheCoilData, (fromTheCoilData.length - this.blockLength), this.blockLength);
        }

        // Copied last, so the user data overwrites the read-back bytes in the range it covers.
        System.arraycopy(
                data, 0,
                fromTheCoilData, shift, data.length);

        // Writes every affected block, including the unchanged ones that were read back.
        writeBlocks(offset, fromTheCoilData, cbConfigurationFlags, tagSelect);
    }

    /**
     * True while support is still unknown, so the first multi-block read is always tried.
     */
    public final boolean isReadSupported() {
        return (this.readSupport != CommandSupport.COMMAND_NOT_SUPPORTED);
    }

    /**
     * Appends a part of the data to the read buffer, if both exist.
     */
    public final void appendToBuffer(byte[] data, int offset, int length) {
        // Null data is skipped and adds no bytes.
        if (this.buffer != null && data != null) {
            buffer.write(data, offset, length);
        }
    }

    /**
     * @param errorCode 読み取り中にエラーが起きたらその場で読み取ったデータを結合して例外へ
     */
    public final void throwWithBuffer(final ErrorCode errorCode) throws DeviceException {
        // Always throws. The exception carries the bytes buffered so far, so the caller can use a
        // partial read.
        throw new DeviceException(errorCode, (this.buffer == null) ? null : this.buffer.toByteArray());
    }

    /**
     * The parameter is the bytes per block as read, including a status byte if one is returned.
     * For example, a 64-byte frame with 5 bytes per block gives 61/5 = 12, which is then capped by
     * maxBlocks.
     */
    public final int maxBlocksPerChunk(int blockLength) {
        // Blocks that fit into one frame, but no more than maxBlocks
        return Math.min((FrameLimits.maxFrameLength() - 3) / blockLength, this.maxBlocks);
    }

    public void writeBlocks(int offset, byte[] data, byte cbConfigurationFlags, byte[] tagSelect) throws DeviceException {
        // Constants
        final ErrorCode rfReaderFailedError = ErrorCode.RFREADER_FAILURE;

        // Padding
        int blockCount = ByteUtils.blockCount(data.length, this.blockLength);
        byte[] fromTheCoilData = new byte[blockCount * this.blockLength];
        Arrays.fill(fromTheCoilData, (byte) 0xFF);
        // Any space left in the last block beyond data stays 0xFF.
        System.arraycopy(data, 0, fromTheCoilData, 0, data.length);

        // send
        for (int offsetIncrement = 0; offsetIncrement < blockCount; ) {
            boolean ok = false; // 全体的に成功したか否か
            int blocksToWrite = 1;

            final int currentOffset = offset + offsetIncrement;
            final int remaining = blockCount - offsetIncrement;

            // サポートしていないか、1ブロック以下の書き込みは、1ブロックずつ出力
            if (isWriteSupported() && remaining > 1) {
                try {
                    // Starts from how many whole blocks fit into one frame's data.
                    blocksToWrite = FrameLimits.maxDataLength() / this.blockLength; // max
                    if ((cbConfigurationFlags & 0x20) == 0x20) {
                        // Flag 0x20 costs 8 bytes of the frame. For example, 4-byte blocks lose 2
                        // blocks, while blocks longer than 8 bytes lose none.
                        blocksToWrite -= (8 / this.blockLength);
                        if (blocksToWrite <= 0) {
                            throw new DeviceException(rfReaderFailedError);
                        }
                    }
                    blocksToWrite = Math.min(blocksToWrite, remaining);
                    blocksToWrite = Math.min(blocksToWrite, this.writeMultipleMaxLength);

                    final byte[] safeData = new byte[this.blockLength * blocksToWrite];
                    System.arraycopy(fromTheCoilData, (this.blockLength * offsetIncrement), safeData, 0, (this.blockLength * blocksToWrite));

                    this.writeChunk(currentOffset, blocksToWrite, safeData, cbConfigurationFlags, tagSelect);
                    ok = true;
                    // offsetIncrement only advances after a successful write, so a retry restarts
                    // at the same block.
                    offsetIncrement += blocksToWrite;

                    if (this.writeSupport == CommandSupport.INFORMATION_NOT_AVAILABLE_YET) {
                        // 書き込めた場合はサポートされているとして処理する
                        this.writeSupport = CommandSupport.COMMAND_SUPPORTED;
                    }
                } catch (final DeviceException e) {
                    // This catch also handles the exception thrown above when no block fits.
                    if (this.writeMultipleMaxLength > 2) {
                        // write multiple blocks が失敗するときは、1ブロック分ずつ小さくして再試行する
                        this.writeMultipleMaxLength--;
                        Log.debug("Retrying with mWriteMultipleBlocksMaxLength = " + this.writeMultipleMaxLength);
                        // Retries the same offset with one block less. Starting from 4, that gives
                        // at most two retries before falling back.
                        continue;
                    }
                    // Reached only once the limit is down to 2. Other error codes fall back to
                    // single writes but leave support unknown.
                    if (e.getErrorCode() == ErrorCode.ISO15693_CMD_NOT_SUPPORTED || e.getErrorCode() == ErrorCode.CMD_FAILED) {
                        // 第1回目の写込み失敗時は単一書込みを試してみる
                        if (this.writeSupport == CommandSupport.INFORMATION_NOT_AVAILABLE_YET) {
                            this.writeSupport = CommandSupport.COMMAND_NOT_SUPPORTED;
                        }
                    }
                }
            }

            if (!ok) {
                // 複数の書込みが失敗したため、1ブロックずつ書き込み
                final byte[] blockData = new byte[blocksToWrite * this.blockLength];
                // Writes the chunk size computed above, not always one block.
                System.arraycopy(fromTheCoilData, offsetIncrement * this.blockLength, blockData, 0, this.blockLength * blocksToWrite);
                writeBlockRange(currentOffset, blocksToWrite, blockData, cbConfigurationFlags, tagSelect);
                offsetIncrement += blocksToWrite;
            }
        } // for
    }

    /**
     * Blocks written before a failing block stay written, and the exception propagates unchanged.
     */
    public final void writeBlockRange(int offset, int blocksToWrite, byte[] data, byte cbConfigurationFlags, byte[] tagSelect) throws DeviceException {
        for (int i = 0; i < blocksToWrite; i++) {
            final byte[] block = new byte[this.blockLength];
            System.arraycopy(data, i * this.blockLength, block, 0, this.blockLength);

            writeBlock(offset + i, block, cbConfigurationFlags, tagSelect);
        }
    }

    /**
     * An explicit value is never changed afterwards by automatic detection in writeBlocks.
     */
    public void setWriteSupport(final boolean writeSupport) {
        if (writeSupport) {
            this.writeSupport = CommandSupport.COMMAND_SUPPORTED;
        } else {
            this.writeSupport = CommandSupport.COMMAND_NOT_SUPPORTED;
        }
    }

    /**
     * Valid block numbers are 0..0xFFFF. The result may be null, and callers treat a null response as a failure.
     */
    public byte[] readSingleBlock(final int blockNumber, final byte cbConfigurationFlags, final byte[] tagSelect) throws DeviceException {
        if (blockNumber < 0 || blockNumber > 0xFFFF) {
            throw new DeviceException(ErrorCode.BAD_PARAMETER);
        }

        byte[] receivedData;

        if (blockNumber > 0xFF) {
            if (blockNumber <= 0xFFFF) {
                receivedData = this.commands.readSingleBlockExt(ByteUtils.intToBytes(blockNumber), cbConfigurationFlags, tagSelect);
            } else {
                throw new DeviceException(ErrorCode.BAD_PARAMETER);
            }
        } else if (blockNumber <= 0xFF) {
            final byte offsetByte = (byte) blockNumber;
            receivedData = this.commands.readSingleBlock(offsetByte, cbConfigurationFlags, tagSelect);
        } else {
            throw new DeviceException(ErrorCode.BAD_PARAMETER);
        }

        return receivedData;
    }

    /**
     * Counterpart of readRawResponse for writing: blocks is sent as count minus one, and the
     * extended form is used once the exclusive end exceeds 0xFF.
     */
    public final byte writeChunk(int offset, int blocks, byte[] data, byte cbConfigurationFlags, byte[] tagSelect) throws DeviceException {
        final byte blockSecurityStatus;

        if (blocks <= 0 || offset < 0) {
            throw new DeviceException(ErrorCode.BAD_PARAMETER);
        }
        final int endOffset = offset + blocks;
        if (endOffset > 0xFF) {
            if (endOffset <= 0xFFFF) {
                blockSecurityStatus = this.commands.writeBlocksExt(ByteUtils.intToBytes(offset), ByteUtils.intToBytes(blocks - 1), data, cbConfigurationFlags, tagSelect);
            } else {
                throw new DeviceException(ErrorCode.BAD_PARAMETER);
            }
        } else if (endOffset <= 0xFF) {
            byte offsetByte = (byte) offset;
            blockSecurityStatus = this.commands.writeBlocks8(offsetByte, (byte) (blocks - 1), data, cbConfigurationFlags, tagSelect);
        } else {
            throw new DeviceException(ErrorCode.BAD_PARAMETER);
        }
        return blockSecurityStatus;
    }

    /**
     * An explicit value is never changed afterwards by automatic detection in readBlocks.
     */
    public void setReadSupport(final boolean readSupport) {
        if (readSupport) {
            this.readSupport = CommandSupport.COMMAND_SUPPORTED;
        } else {
            this.readSupport = CommandSupport.COMMAND_NOT_SUPPORTED;
        }
    }
}

/*
 * Parses a tag's system-information response into the inherited fields and fetches its raw block
 * security status, caching it in raw. In parseSecurityStatus the first byte is a flag byte whose
 * bits decide which optional fields follow the 8-byte UID. getBlockSecurityStatus reads from the
 * tag only when the status is not loaded or a reload is forced, tries the extended command when
 * the plain one reports an error, and keeps the data without its leading status byte.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Arrays;

import lombok.SneakyThrows;
import unnamed.DeviceException.ErrorCode;

public class Iso15693SecurityStatus extends SecurityStatusBase {

    public Iso15693SecurityStatus(Iso15693Commands commands) {
        super(commands);
    }

    @Override
    public void parseSecurityStatus(byte[] receivedData) {
        ByteBuffer buffer = ByteBuffer.wrap(receivedData);

        byte infoFlag = buffer.get();
        // Eight bytes are copied into the existing uid array, so it must hold at least eight, and
        // the UID is then stored in reverse order.
        buffer.get(this.uid, 0, 8);
        this.uid = ByteUtils.reverse(this.uid);

        // optional fields, present depending on the bits of the first byte
        if ((infoFlag & 1) == 1) {
            buffer.get();
        }

        if ((infoFlag & 2) == 2) {
            buffer.get();
        }
        // When the flag byte is above 0x0F, the block size is two bytes, low byte first: 0x10 then
        // 0x01 gives 16 + 256 = 272.
        if (infoFlag > 0x0F) {
            if ((infoFlag & 4) == 4) {
                this.blockSize = buffer.get() & 0xFF;
                this.blockSize += (buffer.get() & 0xFF) << 8;
                buffer.get();
            }
        }
        else {
            if ((infoFlag & 4) == 4) {
                this.blockSize = ByteUtils.unsigned(buffer.get());
                buffer.get();
            }
        }

        if ((infoFlag & 8) == 8) {
            buffer.get();
        }

        if (infoFlag > 0x0F) {
            final int FP_VALUE = 0x20;
            if ((infoFlag & FP_VALUE) == FP_VALUE) {
                buffer.get(this.extra, 0, 4);
                this.extra = ByteUtils.reverse(this.extra);
            }
        }

        // raw becomes the whole received array, not just the bytes after the parsed fields.
        this.raw = buffer.array();
    }

    /**
     * @return the raw security status, read again from the tag if not loaded yet or forced
     */
    @Override
    @SneakyThrows
    public byte[] getBlockSecurityStatus() {
        if (!this.loaded || this.forced) {
            byte[] receivedData = this.commands.readSecurityStatus();

            // if there is error in the response then try the ReadSecurityStatusExt
            if (receivedData[0] != 0) {
                // A nonzero first byte means the command failed, so the extended command is tried
                // once.
                receivedData = this.commands.readSecurityStatusExt();

                //処理の成功失敗が飛んできているので不成功時に例外を発生させる
                if (receivedData[0] != 0) {
                    throw new DeviceException(ErrorCode.CMD_FAILED);
                }
            }

            // Drops the leading status byte.
            this.raw = Arrays.copyOfRange(receivedData, 1, receivedData.length);
        }
        return this.raw;
    }
}

/*
 * Stand-in for the NFC tag SDK (a device): its byte helpers.
 */
package unnamed;

public class ByteUtils {

    /** The bytes as hex pairs separated by spaces, e.g. "00 1A FF". */
    public static String bytesToString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    public static int toUnsigned(byte b) {
        return b & 0xff;
    }

    public static int unsigned(byte b) {
        return toUnsigned(b);
    }

    /** A copy of bytes in reverse order. */
    public static byte[] reverse(byte[] bytes) {
        byte[] reversed = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            reversed[i] = bytes[bytes.length - 1 - i];
        }
        return reversed;
    }

    /** The number of blocks of blockLength bytes that length bytes take, the last one part full. */
    public static int blockCount(int length, int blockLength) {
        return (length + blockLength - 1) / blockLength;
    }

    /** value as the two bytes of an extended ISO 15693 block number or count, lowest first. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }
}

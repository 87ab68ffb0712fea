package unnamed;

/**
 * Bit and hex text of the bytes a logger sends. Binary strings are eight characters, the highest
 * bit first; hex text is upper case, two digits a byte.
 */
public class BinaryUtil {

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    public static String toBinaryString(byte b) {
        String bits = Integer.toBinaryString(b & 0xff);
        return "00000000".substring(bits.length()) + bits;
    }

    public static int parseInt(String text, int radix) {
        return Integer.parseInt(text, radix);
    }

    /** The bytes as upper-case hex, perLine bytes a line, each byte followed by a space. */
    public static String bytesToHexString(byte[] bytes, int perLine) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            builder.append(String.format("%02X ", bytes[i] & 0xff));
            if ((i + 1) % perLine == 0) {
                builder.append('\n');
            }
        }
        return builder.toString();
    }

    public static String toHexString(byte[] bytes, int perLine) {
        return bytesToHexString(bytes, perLine);
    }

    public static String toHex(byte[] bytes, int perLine) {
        return bytesToHexString(bytes, perLine);
    }

    public static String bytesToHex(byte[] bytes) {
        return bytesToHexString(bytes);
    }

    public static String byteToHex(byte b) {
        return String.format("%02X", b & 0xff);
    }

    public static String byteToBinaryString(byte b) {
        return toBinaryString(b);
    }

    /** Bit n (0 the lowest) of an eight-character binary string, 0 or 1. */
    public static int getBit(String binary, int n) {
        return binary.charAt(7 - n) - '0';
    }

    /** The lowest eight bits of value. */
    public static byte toByte(int value) {
        return (byte) value;
    }

    /** The first count bytes as an unsigned number, lowest byte first. */
    public static int toUInt(byte[] bytes, int count) {
        int value = 0;
        for (int i = count - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    public static int toUInt16(byte[] bytes) {
        return toUInt(bytes, 2);
    }

    public static int toUInt32(byte[] bytes) {
        return toUInt(bytes, 4);
    }

    public static int bytesToInt(byte[] bytes) {
        return toUInt(bytes, bytes.length);
    }
}

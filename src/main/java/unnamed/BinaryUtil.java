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
}

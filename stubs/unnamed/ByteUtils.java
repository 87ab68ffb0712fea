/*
 * Stand-in for the NFC tag SDK (a device): its byte helper.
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
}

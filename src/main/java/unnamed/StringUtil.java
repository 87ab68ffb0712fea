package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Text the logger keeps as bytes.
 */
public class StringUtil {

    /** Hex text, two digits a byte, read back as UTF-8 text; zero bytes are dropped. */
    public static String hexToString(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        int n = 0;
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            byte b = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
            if (b != 0) {
                bytes[n++] = b;
            }
        }
        return new String(bytes, 0, n, StandardCharsets.UTF_8);
    }
}

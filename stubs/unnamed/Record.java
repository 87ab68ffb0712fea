/*
 * Stand-in for the NFC tag SDK (a device): a record of a Type 4 tag's capability container
 * (8 bytes: type, length, the ID of the file it tells of, two bytes highest first, then the
 * file's maximum size and its read and write access).
 */
package unnamed;

import java.util.Arrays;

public class Record {

    public final byte[] bytes;
    public final int id;

    public Record(byte[] bytes) {
        this.bytes = Arrays.copyOf(bytes, 8);
        this.id = ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }

    public static Record parse(byte[] bytes) {
        return new Record(bytes);
    }

    public int getId() {
        return id;
    }
}

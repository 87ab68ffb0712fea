/*
 * Stand-in for the NFC tag SDK (a device): the radio field of the phone, that is the tags it can
 * reach now, found by the UID the system reports for a discovered tag. A tag taken out of the
 * field answers no more.
 */
package unnamed;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

public class TagField {

    private static final CopyOnWriteArrayList<ST25DVTag> TAGS = new CopyOnWriteArrayList<>();

    public static void bring(ST25DVTag tag) {
        TAGS.addIfAbsent(tag);
    }

    public static void remove(ST25DVTag tag) {
        TAGS.remove(tag);
        tag.passwordPresented = false;
    }

    public static boolean holds(NfcTag tag) {
        return TAGS.contains(tag);
    }

    /** The tag in the field with this UID, or null. */
    public static ST25DVTag find(byte[] uid) {
        for (ST25DVTag tag : TAGS) {
            if (Arrays.equals(tag.uid, uid)) {
                return tag;
            }
        }
        return null;
    }
}

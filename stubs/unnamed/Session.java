/*
 * Stand-in for the NFC tag SDK (a device): a session with one tag, through which its memory is
 * reached.
 */
package unnamed;

public class Session {

    public final NfcTag tag;

    public Session(NfcTag tag) {
        this.tag = tag;
    }
}

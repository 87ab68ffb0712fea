/*
 * Stand-in for the NFC tag SDK (a device): the base of the accessors that read and write the
 * memory of the tag of a session block by block: the tag's UID, the request flags, and the length
 * of a block in bytes.
 */
package unnamed;

public abstract class BlockAccessBase {

    public final Session session;
    public final byte[] uid;
    public byte flags;
    public final int blockLength;

    public BlockAccessBase(Session session, byte[] uid, byte flags, int blockLength) {
        this.session = session;
        this.uid = uid;
        this.flags = flags;
        this.blockLength = blockLength;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }
}

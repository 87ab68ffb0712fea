/*
 * Stand-in for the NFC tag SDK (a device): blocks read from a tag: their data, and the security
 * status byte of each block when the tag sent them.
 */
package unnamed;

public class BlockReadResult {

    public final byte[] data;
    public final byte[] statuses;

    public BlockReadResult(int blocks, int blockLength) {
        data = new byte[blocks * blockLength];
        statuses = new byte[blocks];
    }
}

/*
 * Stand-in for the NFC tag SDK (a device): what a Type 5 tag tells of itself when asked through
 * its ISO 15693 commands: its UID, block size, the extra (command list) bytes and the raw answer;
 * loaded and forced tell whether the answer is asked for again.
 */
package unnamed;

public abstract class SecurityStatusBase {

    public final Iso15693Commands commands;
    public byte[] uid = new byte[8];
    public int blockSize;
    public byte[] extra = new byte[4];
    public byte[] raw;
    public boolean loaded;
    public boolean forced;

    public SecurityStatusBase(Iso15693Commands commands) {
        this.commands = commands;
    }

    public abstract void parseSecurityStatus(byte[] receivedData);

    public abstract byte[] getBlockSecurityStatus();
}

/*
 * Stand-in for the NFC tag SDK (a device): the size of the frames the phone's NFC-V reader
 * carries.
 */
package unnamed;

public class FrameLimits {

    /** The longest frame, in bytes. */
    public static int maxFrameLength() {
        return 253;
    }

    /**
     * The most data bytes a write frame carries: the frame less its flags, command code,
     * manufacturer code, and extended block number and count.
     */
    public static int maxDataLength() {
        return maxFrameLength() - 7;
    }
}

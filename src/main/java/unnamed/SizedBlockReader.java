package unnamed;

/**
 * Extension of ByteBasedRecord with a fixed block size of 512.
 */
public class SizedBlockReader extends ByteBasedRecord {

    /**
     * Constructor
     *
     * @param data the record data
     */
    public SizedBlockReader(Session session, byte[] data) throws DeviceException {
        super(session, data);
        // Replaces whatever block size the parent constructor set, so every instance uses 512.
        blockSize = 512;
    }
}

package unnamed;

/**
 * Request implementation for ISO15693 tags.
 */
public class Iso15693Request extends RequestBase {
    /**
     * Only forwards session and data to RequestBase.
     */
    public Iso15693Request(Session session, byte[] data) throws DeviceException {
        super(session, data);
    }

}

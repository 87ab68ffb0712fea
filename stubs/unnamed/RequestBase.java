/*
 * Stand-in for the NFC tag SDK (a device): a request sent to a tag in a session, with its bytes.
 */
package unnamed;

public abstract class RequestBase {

    public final Session session;
    public final byte[] data;

    public RequestBase(Session session, byte[] data) throws DeviceException {
        this.session = session;
        this.data = data;
    }
}

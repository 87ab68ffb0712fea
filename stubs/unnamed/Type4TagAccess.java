/*
 * Stand-in for the NFC tag SDK (a device): a Type 4 tag that tells its files.
 */
package unnamed;

public interface Type4TagAccess {

    interface Type4File {
        int getSize();
    }

    Type4File getFile(int fileId) throws DeviceException;
}

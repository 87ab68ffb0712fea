/*
 * Stand-in for the NFC tag SDK (a device): a tag that takes passwords.
 */
package unnamed;

public interface DeviceInfo {

    /** Opens the areas guarded by password passwordNumber for this session, or fails. */
    void presentPassword(int passwordNumber, byte[] password) throws DeviceException;
}

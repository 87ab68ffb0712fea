/*
 * Stand-in for the NFC tag SDK (a device): a Type 4 tag whose files may need a password to be read.
 */
package unnamed;

public interface PasswordType4Tag {

    byte[] read(int fileId, int offset, int length, byte[] password) throws DeviceException;
}

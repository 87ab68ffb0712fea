/*
 * Stand-in for the NFC tag SDK (a device): a tag with a mailbox; while it is on, the memory cannot be written.
 */
package unnamed;

public interface MailboxTag {

    boolean isMailboxEnabled(boolean refresh) throws DeviceException;
}

/*
 * Stand-in for the NFC tag SDK (a device): an operation run on a device.
 */
package unnamed;

public interface Task {

    void execute();
}

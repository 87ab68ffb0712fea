/*
 * Stand-in for the NFC tag SDK (a device): a file of a Type 4 tag, reached through the bus by its
 * file ID.
 */
package unnamed;

public abstract class Peripheral {

    public final Bus bus;
    public final int fileId;

    public Peripheral(Bus bus, int fileId) {
        this.bus = bus;
        this.fileId = fileId;
    }

    public void select() throws DeviceException {
        bus.select(fileId);
    }
}

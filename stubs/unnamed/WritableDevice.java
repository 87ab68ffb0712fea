/*
 * Stand-in for the NFC tag SDK (a device): a tag whose memory is split in areas, each read and
 * written freely or only after its password.
 */
package unnamed;

public interface WritableDevice {

    /** The number (from 1) of the area holding the byte at address. */
    int getAreaId(int address) throws DeviceException;

    /** The index (from 0) of the area holding the byte at address. */
    int getAreaIndex(int address) throws DeviceException;

    int getAreaSize(int area) throws DeviceException;

    Chip.ChannelMode getChannelMode(int channel) throws DeviceException;
}

/*
 * Stand-in for the NFC tag SDK (a device): the status register of a device (8 bits, read and
 * written). Bits 2-3 hold the protection mode of its second memory area (channel 2), in the order
 * of Chip.ChannelMode.
 */
package unnamed;

public class StatusRegister extends Register {

    public StatusRegister(Transport transport, int address) {
        super(transport, address, "Status", "Status", AccessMode.REGISTER_READ_WRITE,
                DataWidth.REGISTER_DATA_ON_8_BITS);
    }

    public static StatusRegister create(Transport transport, int address) {
        return new StatusRegister(transport, address);
    }

    public Chip.ChannelMode getMode() {
        return Chip.ChannelMode.values()[(getValue() >> 2) & 3];
    }
}

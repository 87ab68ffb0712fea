/*
 * Stand-in for the NFC tag SDK (a device): the configuration register of a device (8 bits, read
 * and written). Bits 2-3 hold the protection mode of its first memory area (channel 1), in the
 * order of Chip.ChannelMode; bit 4 is the extended mode, in which the memory is one area.
 */
package unnamed;

public class ConfigRegister extends Register {

    public ConfigRegister(Transport transport, int address) {
        super(transport, address, "Config", "Configuration", AccessMode.REGISTER_READ_WRITE,
                DataWidth.REGISTER_DATA_ON_8_BITS);
    }

    public static ConfigRegister create(Transport transport, int address) {
        return new ConfigRegister(transport, address);
    }

    public Chip.ChannelMode getMode() {
        return Chip.ChannelMode.values()[(getValue() >> 2) & 3];
    }

    public boolean isExtendedMode() {
        return (getValue() & 0x10) != 0;
    }
}

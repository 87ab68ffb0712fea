/*
 * Stand-in for the NFC tag SDK (a device): the mode register of a device (8 bits, read only).
 */
package unnamed;

public class ModeRegister extends Register {

    public ModeRegister(Transport transport, int address) {
        super(transport, address, "Mode", "Mode", AccessMode.REGISTER_READ_ONLY,
                DataWidth.REGISTER_DATA_ON_8_BITS);
    }

    public static ModeRegister create(Transport transport, int address) {
        return new ModeRegister(transport, address);
    }
}

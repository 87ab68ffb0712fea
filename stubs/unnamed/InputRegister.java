/*
 * Stand-in for the NFC tag SDK (a device): the input register of a device (8 bits, read and written).
 */
package unnamed;

public class InputRegister extends Register {

    public InputRegister(Transport transport, int address) {
        super(transport, address, "Input", "Input", AccessMode.REGISTER_READ_WRITE,
                DataWidth.REGISTER_DATA_ON_8_BITS);
    }

    public static InputRegister create(Transport transport, int address) {
        return new InputRegister(transport, address);
    }
}

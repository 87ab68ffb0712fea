/*
 * Stand-in for the NFC tag SDK (a device): the output register of a device (8 bits, read and written).
 */
package unnamed;

public class OutputRegister extends Register {

    public OutputRegister(Transport transport, int address) {
        super(transport, address, "Output", "Output", AccessMode.REGISTER_READ_WRITE,
                DataWidth.REGISTER_DATA_ON_8_BITS);
    }

    public static OutputRegister create(Transport transport, int address) {
        return new OutputRegister(transport, address);
    }
}

/*
 * Stand-in for the NFC tag SDK (a device): the level register of a device (8 bits, read only).
 */
package unnamed;

public class LevelRegister extends Register {

    public LevelRegister(Transport transport, int address) {
        super(transport, address, "Level", "Level", AccessMode.REGISTER_READ_ONLY,
                DataWidth.REGISTER_DATA_ON_8_BITS);
    }

    public static LevelRegister create(Transport transport, int address) {
        return new LevelRegister(transport, address);
    }
}

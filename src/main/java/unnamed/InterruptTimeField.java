/*
 * Defines the register at address 0x01 that holds the interrupt pulse duration. The constructor
 * passes the register metadata to Register and attaches the bit fields. create supplies the fixed
 * address, the labels, read/write access and an 8-bit width.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class InterruptTimeField extends Register {

    public InterruptTimeField(Transport transport,
                               int address,
                               String label,
                               String description,
                               AccessMode accessMode,
                               DataWidth dataWidth) {
        super(transport, address, label, description, accessMode, dataWidth);

        List<Bit> itTime = new ArrayList<Bit>();

        // The eight three-bit codes in the description match the 0x07 passed here. For example,
        // code 010 gives 301 − 2 × 37.65 = 225.7 µs by the formula, close to the 225.88 listed.
        itTime.add(new Bit("IT_TIME", "" +
                "Pulse duration = 301us - IT_TIME x 37.65us +/- 2us\n" +
                "000: Typical 301.18us duration\n" +
                "001: Typical 263.53us duration\n" +
                "010: Typical 225.88us duration\n" +
                "011: Typical 188.24us duration\n" +
                "100: Typical 150.59us duration\n" +
                "101: Typical 112.94us duration\n" +
                "110: Typical 75.25us duration\n" +
                "111: Typical 37.65us duration\n", 0x07));
        itTime.add(new Bit("RFU", "RFU", -8));

        setBits(itTime);
    }

    public static InterruptTimeField create(Transport transport) {
        return new InterruptTimeField(transport,
                0x01,
                "IT_Time",
                "Interrupt pulse duration",
                AccessMode.REGISTER_READ_WRITE,
                DataWidth.REGISTER_DATA_ON_8_BITS);
    }
}

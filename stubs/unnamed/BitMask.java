/*
 * Stand-in for the NFC tag SDK (a device): takes the bits of a mask out of a register value,
 * shifted down to bit 0.
 */
package unnamed;

public class BitMask {

    public final int mask;

    public BitMask(int mask) {
        this.mask = mask;
    }

    public int extract(int value) {
        return mask == 0 ? 0 : (value & mask) >>> Integer.numberOfTrailingZeros(mask);
    }
}

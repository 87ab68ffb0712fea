/*
 * Memory block whose capacity is set to 0x40 after base construction.
 */
package unnamed;

public class SmallMemoryBlock extends MemoryBlock {
    public SmallMemoryBlock(Session s, byte[] offset) throws DeviceException {
        super(s, offset);

        capacity = 0x40;
    }
}

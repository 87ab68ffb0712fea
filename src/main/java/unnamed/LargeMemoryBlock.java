/*
 * Paged memory block with capacity 0x2000 and page size 0x20.
 */
package unnamed;

public class LargeMemoryBlock extends PagedMemoryBlock {

    public LargeMemoryBlock(Session s, byte[] offset) {
        super(s, offset, 64, 32);

        capacity = 0x2000;

        setPageSize(0x20);
    }
}

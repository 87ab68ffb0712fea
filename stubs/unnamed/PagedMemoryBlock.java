/*
 * Stand-in for the NFC tag SDK (a device): a block of a tag's memory written page by page, of
 * pages pages of pageSize bytes from the address given as offset.
 */
package unnamed;

public abstract class PagedMemoryBlock {

    public final Session session;
    public final int address;
    public int capacity;
    public int pageSize;

    public PagedMemoryBlock(Session session, byte[] offset, int pages, int pageSize) {
        this.session = session;
        this.address = BinaryUtil.bytesToInt(offset);
        this.pageSize = pageSize;
        this.capacity = pages * pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}

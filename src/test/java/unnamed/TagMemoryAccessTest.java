package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A logger tag's memory written through the ISO 15693 block accessor reads back through it and through registers. */
@RunWith(RobolectricTestRunner.class)
public class TagMemoryAccessTest {

    private static final byte[] UID = {(byte) 0xE0, 0x02, 0x26, 0x11, 0x66, 0x77, (byte) 0x88, (byte) 0x99};

    @Test
    public void writtenBytesReadBackThroughBlocksAndRegisters() throws Exception {
        ST25DVTag tag = new ST25DVTag(UID, Chip.ProductType.PRODUCT_ST_ST25DV64K_I, 8192);
        Arrays.fill(tag.memory, (byte) 0xAA);
        TagField.bring(tag);
        try {
            Session session = new Session(tag);
            Iso15693BlockAccessor accessor = new Iso15693BlockAccessor(session, UID, (byte) 0x02, 4);

            // three register bytes inside one block: the block's other bytes stay
            accessor.writeBytes(0x41, new byte[]{0x0B, 0x34, 0x12}, (byte) 0x02, null);
            assertArrayEquals(new byte[]{(byte) 0xAA, 0x0B, 0x34, 0x12, (byte) 0xAA},
                    Arrays.copyOfRange(tag.memory, 0x40, 0x45));
            Transport transport = new Transport(session, 0x41);
            assertEquals(4, InterruptTimeField.create(transport).getBit("IT_TIME").getBitValue());
            Register wide = new Register(transport, 1, "W", "", Register.AccessMode.REGISTER_READ_WRITE,
                    Register.DataWidth.REGISTER_DATA_ON_16_BITS);
            assertEquals(0x1234, wide.getValue());
            // the register keeps its value until it is invalidated
            accessor.writeBytes(0x42, new byte[]{0x07}, (byte) 0x02, null);
            assertEquals(0x1234, wide.getValue());
            wide.invalidate();
            assertEquals(0x1207, wide.getValue());

            // 40 bytes from the middle of block 255 on: several write chunks, past block 0xFF
            byte[] records = new byte[40];
            for (int i = 0; i < records.length; i++) {
                records[i] = (byte) (i + 1);
            }
            accessor.writeBytes(0x3FD, records, (byte) 0x02, null);
            assertArrayEquals(records, Arrays.copyOfRange(tag.memory, 0x3FD, 0x3FD + 40));
            assertEquals((byte) 0xAA, tag.memory[0x3FC]);
            assertEquals((byte) 0xAA, tag.memory[0x3FD + 40]);
            // read back, with and without a security status byte per block
            assertArrayEquals(records, accessor.readBytes(0x3FD, 40, (byte) 0x02, null));
            assertArrayEquals(records, accessor.readBytes(0x3FD, 40, (byte) 0x42, null));
        } finally {
            TagField.remove(tag);
        }
    }
}

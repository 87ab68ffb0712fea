package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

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

    @Test
    public void systemInfoFromTheTagAndAReadPastTheEndRefused() throws Exception {
        ST25DVTag tag = new ST25DVTag(UID, Chip.ProductType.PRODUCT_ST_ST25DV64K_I, 8192);
        Arrays.fill(tag.memory, (byte) 0x5A);
        TagField.bring(tag);
        try {
            Session session = new Session(tag);
            // 2048 blocks do not fit the plain Get System Info answer: the extended one is asked
            Iso15693SecurityStatus status = new Iso15693SecurityStatus(new Iso15693Commands(session, UID, (byte) 0x02, 4));
            byte[] info = status.getBlockSecurityStatus();
            status.parseSecurityStatus(info);
            assertArrayEquals(UID, status.uid);
            assertEquals(2047, status.blockSize);

            // the last block reads; one byte past it is refused, with the bytes read before it
            Iso15693BlockAccessor accessor = new Iso15693BlockAccessor(session, UID, (byte) 0x02, 4);
            assertArrayEquals(new byte[]{0x5A, 0x5A}, accessor.readBytes(8190, 2, (byte) 0x02, null));
            try {
                accessor.readBytes(8190, 3, (byte) 0x02, null);
                fail();
            } catch (DeviceException e) {
                assertEquals(DeviceException.ErrorCode.BAD_PARAMETER, e.getErrorCode());
                assertArrayEquals(new byte[]{0x5A, 0x5A, 0x5A, 0x5A}, e.data);
            }
        } finally {
            TagField.remove(tag);
        }

        // a Type 4 tag tells its system info in its system file E101
        ST25TATag type4 = new ST25TATag(UID);
        type4.files.put(0xE101, new byte[]{0x00, 0x12, 0, 0, 0, 0, 0, 0x01,
                0x02, 0x26, 0x11, 0x66, 0x77, (byte) 0x88, (byte) 0x99, 0x00, 0x3F, (byte) 0xC4});
        Iso15693SystemInfo systemInfo = new Iso15693SystemInfo(new Bus(new Session(type4)));
        assertEquals(1, systemInfo.getDsfid());
        assertEquals(64, systemInfo.blockCount);
        assertEquals(18, systemInfo.size);
        assertArrayEquals(Arrays.copyOfRange(UID, 1, 8), systemInfo.uid);
    }

    @Test
    public void capabilityContainerRecordsOfTheDeclaredLength() throws Exception {
        ST25TATag tag = new ST25TATag(UID);
        // 23 bytes declared: header, then the records of the NDEF file 0001 and of file 0005;
        // the bytes past the declared length are not read
        byte[] cc = {0x00, 0x17, 0x20, 0x00, (byte) 0xF6, 0x00, (byte) 0xF6,
                0x04, 0x06, 0x00, 0x01, 0x02, 0x00, 0x00, 0x00,
                0x04, 0x06, 0x00, 0x05, 0x00, 0x40, 0x00, 0x00,
                0x04, 0x06, 0x00, 0x09, 0x00, 0x40, 0x00, 0x00};
        tag.files.put(0xE103, cc);
        RecordFile file = new RecordFile(new Bus(new Session(tag)));
        assertEquals(2, file.getRecordCount());
        assertEquals(0xF6, file.getSectorSize());
        assertEquals(1, file.getFirstValue());
        assertEquals(5, file.findRecord(5).getId());
        try {
            file.findRecord(9);
            fail();
        } catch (DeviceException e) {
            assertEquals(DeviceException.ErrorCode.INVALID_CCFILE, e.getErrorCode());
        }
        // kept until invalidated
        cc[1] = 0x1F;
        assertEquals(2, file.getRecordCount());
        file.invalidate();
        assertEquals(3, file.getRecordCount());

        SizedBlockReader reader = new SizedBlockReader(new Session(tag), file.getRecord(1).bytes);
        assertEquals(512, reader.blockSize);
        assertArrayEquals(Arrays.copyOfRange(cc, 15, 23), reader.data);
    }
}

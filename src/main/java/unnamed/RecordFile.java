/*
 * Reads a header from a bus peripheral and parses it into a sector size, a sector count and a list
 * of 8-byte records. The raw bytes stay cached until the file is invalidated. Getters call
 * refreshIfNeeded: with caching off it re-reads and re-parses on every call, and with caching on
 * it calls reload once the data is stale. reload invalidates first, so readRaw and readDataLength
 * go to the bus. Bus reads run while holding Bus.LOCK.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecordFile extends Peripheral implements Invalidatable {
    public List<Record> records;
    public int dataLength;
    public int sectorCount;
    public int sectorSize;
    public byte[] rawData;
    public boolean cacheEnabled;
    public boolean stale;

    public RecordFile(Bus newBus) {
        super(newBus, 0xE103);
        cacheEnabled = true;
        // Starting stale means the first getter triggers a bus read.
        stale = true;
    }

    public void parseHeader(byte[] value) {
        ByteBuffer header = ByteBuffer.wrap(value);
        // Each field is big-endian 16-bit: bytes {0x01, 0x02} give 258.
        int mDataLength = ByteUtils.toUnsigned(header.get()) << 8;
        mDataLength += ByteUtils.toUnsigned(header.get());
        dataLength = mDataLength;

        // Skips the one byte between the length and the sector size.
        header.get();

        int mSectorSize = ByteUtils.toUnsigned(header.get()) << 8;
        mSectorSize += ByteUtils.toUnsigned(header.get());
        sectorSize = mSectorSize;

        int mSectorCount = ByteUtils.toUnsigned(header.get()) << 8;
        mSectorCount += ByteUtils.toUnsigned(header.get());
        sectorCount = mSectorCount;

        if (null == records)
            records = new ArrayList<Record>();

        records.clear();
        byte[] record = new byte[8];

        // Only whole 8-byte records are parsed and trailing bytes fewer than 8 are ignored: 7
        // header bytes followed by 20 more give two records.
        while ((header.limit() - header.position()) > 7) {
            header.get(record, 0, record.length);

            Record r = Record.parse(record);
            records.add(r);
        }

        // Replaces the parsed length with the full length of the array passed in.
        dataLength = (rawData = header.array()).length;
    }

    public Record getRecord(int index) throws DeviceException {
        refreshIfNeeded();

        if (index >= records.size())
            throw new DeviceException(DeviceException.ErrorCode.BAD_PARAMETER);

        return records.get(index);
    }

    public final void refreshIfNeeded() throws DeviceException {
        if (!isCacheEnabled()) {

            // With caching off, readRaw never returns the cached array, so every getter call reads
            // the bus and re-parses.
            byte[] data = readRaw();
            if (data == null)
                throw new DeviceException(DeviceException.ErrorCode.INVALID_CCFILE);
            parseHeader(data);

        } else if (!isFresh()) {
            reload();
            // reload leaves records untouched when no data comes back, so if the first load fails,
            // records is still null here.
            if (records == null)
                throw new DeviceException(DeviceException.ErrorCode.INVALID_CCFILE);
        }
    }

    public int getSectorSize() throws DeviceException {
        refreshIfNeeded();
        return sectorSize;
    }

    public int getSectorCount() throws DeviceException {
        refreshIfNeeded();
        return sectorCount;
    }

    public int getRecordCount() throws DeviceException {
        refreshIfNeeded();
        return records.size();
    }

    public int getFirstValue() throws DeviceException {
        refreshIfNeeded();
        if (records.size() <= 0)
            throw new DeviceException(DeviceException.ErrorCode.INVALID_CCFILE);

        Record r = getRecord(0);
        return r.getId();
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isFresh() {
        return !stale;
    }

    public byte[] readRaw() throws DeviceException {
        byte[] ccRaw = null;
        // The cached array itself is returned here; only a bus read hands back a fresh copy.
        if (isCacheEnabled() && isFresh())
            return rawData;

        try {
            synchronized (Bus.LOCK) {
                int dataLength = readDataLength();

                if (dataLength > 0)
                    ccRaw = bus.readBytes(0, dataLength);
            }

            return ccRaw != null ? Arrays.copyOfRange(ccRaw, 0, ccRaw.length) : null;

        } catch (Exception e) {
            // Any failure here, including a DeviceException from readDataLength, is printed and
            // then reported as CMD_FAILED.
            e.printStackTrace();
        }

        throw new DeviceException(DeviceException.ErrorCode.CMD_FAILED);
    }

    public int readDataLength() throws DeviceException {
        byte[] val;
        if (!isCacheEnabled() || !isFresh()) {
            dataLength = 0;

            synchronized (Bus.LOCK) {
                select();
                val = bus.readHeader((byte) 0, (byte) 0, (byte) 2);
            }

            // The length is set only when the first byte is 0, so it equals the second byte: {0,
            // 0x40} gives 64. Otherwise it stays 0, and readRaw then returns null.
            if (val[0] == 0)
                dataLength = (ByteUtils.toUnsigned(val[0]) << 8) + ByteUtils.toUnsigned(val[1]);
        }

        return dataLength;
    }

    public void reload() throws DeviceException {
        if (isCacheEnabled()) {
            byte[] data;

            // Invalidating first makes readRaw and readDataLength query the bus instead of
            // returning cached values.
            invalidate();
            data = readRaw();
            if (data != null) {
                parseHeader(data);
                // Freshness is marked only after data was read and parsed.
                stale = false;
            }
        }
    }

    @Override
    public void invalidate() { stale = true;}

    public Record findRecord(int id) throws DeviceException {
        int count = getRecordCount();
        for (int i = 0; i < count; i++) {
            Record r = records.get(i);
            // Linear scan that returns the first record with a matching id; no match throws
            // INVALID_CCFILE.
            if (r.getId() == id)
                return r;
        }

        throw new DeviceException(DeviceException.ErrorCode.INVALID_CCFILE);
    }
}

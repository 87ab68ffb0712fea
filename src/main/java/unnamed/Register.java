/*
 * Holds one device register's cached value, read over a transport as 8 or 16 bits, plus named bit
 * fields that read through that value. getValue returns the cached value unless caching is off or
 * the register is stale; in those cases readValue queries the transport. invalidate marks the
 * register stale, so the next getValue reads again. The constructor fills the bit map with one
 * single-bit field per bit position.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Register implements Invalidatable {

    public enum DataWidth {
        REGISTER_DATA_ON_8_BITS,
        REGISTER_DATA_ON_16_BITS,
    }

    public enum AccessMode {
        REGISTER_READ_ONLY,
        REGISTER_READ_WRITE,
    }

    public List<Observer> listeners = new ArrayList<>();
    /**
     * Insertion-ordered and keyed by bit name; a later bit with the same name replaces the earlier
     * one.
     */
    public LinkedHashMap<String, Bit> bits;

    public int address;
    public int lastValue;
    public boolean stale;
    public boolean cacheEnabled;
    public DataWidth dataWidth;
    public Transport transport;

    public interface Observer {
    }

    public Register(Transport newTransport, int newAddress, String newName, String newdescription,
                    AccessMode newAccessMode, DataWidth newDataWidth) {
        transport = newTransport;
        address = newAddress;
        dataWidth = newDataWidth;
        cacheEnabled = true;
        stale = true;
        bits = new LinkedHashMap<>();

        String name;
        String bitdescription;
        List<Bit> newBits = new ArrayList<>();

        int size = dataWidth == DataWidth.REGISTER_DATA_ON_8_BITS ? 8 : 16;
        // Default fields are named bit0, bit1 and so on, with masks 1, 2, 4 and so on, one per bit
        // of the data width.
        for (int i = 0; i < size; i++) {
            name = String.format("bit%d", i);
            bitdescription = String.format("bit %d description", i);
            newBits.add(new Register.Bit(name, bitdescription, 1 << i));
        }

        setBits(newBits);
    }

    public void setBits(List<Bit> newBits) {
        // A null list leaves the current bits unchanged; any other list replaces them all.
        if (null == newBits) {
            return;
        }

        bits.clear();
        for (Bit b : newBits) {
            bits.put(b.getName(), b);
        }
    }

    /**
     * Inner, non-static class, so getBitValue reads the value of the register that created it.
     */
    public class Bit {
        public int shift;
        public int mask;
        public String name;
        public BitMask converter;

        public Bit(String newName, String newDescription, int newMask) {
            shift = -1;
            name = newName;
            mask = newMask;
            converter = new BitMask(mask);

            computeShift();
        }

        public int extract(int value) {
            return converter.extract(value);
        }

        public String getName() {
            return name;
        }

        public int getBitValue() {
            int mValue = getValue();
            return extract(mValue);
        }

        public final void computeShift() {
            // Scans 16 bits when the mask exceeds 0xFF, otherwise 8. shift ends at the lowest set
            // bit (mask 0x30 gives 4) and stays -1 for a zero mask.
            int size = mask > 0xFF ? 16 : 8;
            for (int i = 0; i < size; i++) {
                if ((mask & (1L << i)) != 0 && shift == -1) {
                    shift = i;
                }
            }
        }
    }

    @Override
    public void invalidate() {
        stale = true;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isValid() {
        return !stale;
    }

    public int readValue() {
        try {
            byte buf[] = transport.readRegister((byte) address);
            // Byte 0 of the response is not part of the value, so an 8-bit read needs at least 2
            // bytes and a 16-bit read at least 3. For 16 bits, buf[1] is the low byte, so {x,
            // 0x34, 0x12} gives 0x1234.
            if (buf.length < (dataWidth.equals(Register.DataWidth.REGISTER_DATA_ON_16_BITS) ? 3 : 2))
                throw new DeviceException(DeviceException.ErrorCode.CMD_FAILED, buf);

            // 16 bits or 8 bits
            if (dataWidth.equals(Register.DataWidth.REGISTER_DATA_ON_16_BITS))
                lastValue = (ByteUtils.toUnsigned(buf[2]) << 8) + ByteUtils.toUnsigned(buf[1]);
            else
                lastValue = (ByteUtils.toUnsigned(buf[1]));

            // The register becomes fresh only after a response of sufficient length was decoded.
            stale = false;
            return lastValue;
        } catch (Throwable t) {
            // Rethrows the original throwable unchanged, so a checked DeviceException escapes a
            // method that declares none.
            throw sneakyThrow(t);
        }
    }

    public Bit getBit(String bit) throws DeviceException {
        Bit b = bits.get(bit);
        if (b == null)
            throw new DeviceException(DeviceException.ErrorCode.BAD_PARAMETER);

        return b;
    }

    public int getValue() {
        int mValue;
        if (!isCacheEnabled() || !isValid())
            mValue = readValue();
        else
            mValue = lastValue;

        // Masks the value to the register's width; a width not listed falls through to the 8-bit
        // mask.
        switch (dataWidth) {
            case REGISTER_DATA_ON_16_BITS:
                mValue = mValue & 0xFFFF;
                break;

            default:
            case REGISTER_DATA_ON_8_BITS:
                mValue = mValue & 0xFF;

                break;
        }

        return mValue;
    }

    public void addListener(Observer b) {
        listeners.add(b);
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Stand-in for the NFC tag SDK (a device): the cache of a device, that is its registers, read
 * again together by refresh, and buffers mirroring the bytes that follow the registers in the
 * device's register window, laid one after another in the order they are registered.
 */
package unnamed;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class RegisterCache {

    public final Transport transport;
    public final List<Register> registers = new ArrayList<>();
    public final Map<byte[], Integer> bufferAddresses = new IdentityHashMap<>();
    /** The first register address behind the registers and buffers so far. */
    public int nextAddress;

    public RegisterCache(Transport transport) {
        this.transport = transport;
    }

    public void addRegister(Register register) {
        registers.add(register);
        int width = register.dataWidth == Register.DataWidth.REGISTER_DATA_ON_16_BITS ? 2 : 1;
        nextAddress = Math.max(nextAddress, register.address + width);
    }

    /** Reads every register from the tag. */
    public void refresh() {
        for (Register register : registers) {
            register.readValue();
        }
    }

    public void registerBuffer(byte[] buffer) {
        bufferAddresses.put(buffer, nextAddress);
        nextAddress += buffer.length;
    }

    /** Fills buffer with its bytes as the tag holds them now. */
    public void refreshBuffer(byte[] buffer) throws DeviceException {
        Integer address = bufferAddresses.get(buffer);
        if (address == null) {
            throw new DeviceException(DeviceException.ErrorCode.BAD_PARAMETER);
        }
        byte[] bytes = transport.readBytes(transport.base + address, buffer.length);
        System.arraycopy(bytes, 0, buffer, 0, buffer.length);
    }
}

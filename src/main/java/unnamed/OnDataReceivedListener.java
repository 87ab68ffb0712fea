package unnamed;

/**
 * Hears the bytes a connected device sent, by the device's address.
 */
public interface OnDataReceivedListener {

    void onCharacteristicChanged(String address, byte[] data);
}

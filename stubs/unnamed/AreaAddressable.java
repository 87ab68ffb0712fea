/*
 * Stand-in for the NFC tag SDK (a device): marks a tag whose areas are told by byte address.
 */
package unnamed;

public interface AreaAddressable {
}

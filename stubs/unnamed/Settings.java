/*
 * Stand-in for the NFC tag SDK (a device): the settings a task on a device is made with.
 */
package unnamed;

public class Settings {
}

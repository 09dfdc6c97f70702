/* Stand-in for the hidden ROM class android.net.ethernet.EthernetDevInfo (not in the public SDK):
 * no Ethernet device info is available, so the MAC address is null. */
package android.net.ethernet;

public class EthernetDevInfo {
    public String getMacAddress() {
        return null;
    }
}

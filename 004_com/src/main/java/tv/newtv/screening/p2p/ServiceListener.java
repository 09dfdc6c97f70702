/*
 * Callback for discovery results: onServiceResolved gets name, host text, port and TXT attributes.
 */
package tv.newtv.screening.p2p;

import java.util.Map;

public interface ServiceListener {
    void onServiceResolved(String pName, String pHost, int pPort, Map pAttributes);
    void onStopped();
}

/*
 * Chooses the mDNS role by number: type 0 builds a discoverer and any other value builds an
 * advertiser, both with the given listener and port and the default name and type.
 */
package tv.newtv.screening.p2p;

import android.content.Context;

public class P2PServiceFactory extends ServiceFactory {
    @Override
    public P2PService createService(int pType, Context pContext, ServiceListener pListener, int pPort) {
        if (pType == 0) {
            return new MdnsDiscover.Builder(pContext)
                    .withListener(pListener)
                    .withPort(pPort).build();
        }
        return new MdnsServer.Builder(pContext)
                .withListener(pListener)
                .withPort(pPort).build();
    }
}

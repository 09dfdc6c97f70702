/*
 * Base factory whose type parameter fixes which P2PService subclass createService returns.
 */
package tv.newtv.screening.p2p;

import android.content.Context;

public abstract class ServiceFactory<P extends P2PService> {
    public abstract P createService(int pType, Context pContext, ServiceListener pListener, int pPort);
}

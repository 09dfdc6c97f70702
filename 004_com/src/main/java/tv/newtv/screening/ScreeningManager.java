/*
 * Finds screening devices on the network and holds the event session with one chosen device.
 * startDiscovery creates a discovery service once, through the factory, and starts it on every
 * call. Each resolved service becomes a ScreeningServiceInfo with its name, ip, port and
 * attributes, and is passed to the listener's onDeviceFound. connect replaces any running
 * TvEventSubscriber with a new one that gets the same listener, so discovery and session events
 * reach the caller through one callback object.
 */
package tv.newtv.screening;

import android.content.Context;

import java.util.Map;

import tv.newtv.screening.event.TvEventSubscriber;
import tv.newtv.screening.p2p.P2PServiceFactory;
import tv.newtv.screening.p2p.P2PService;
import tv.newtv.screening.p2p.ServiceListener;

/**
 * Telecast manager
 *
 */
public class ScreeningManager {
    private static final String TAG = "ScreeningManager";
    /**
     * Created lazily by startDiscovery and kept after stopDiscovery, so a later start reuses the
     * same service.
     */
    private P2PService discovery;
    private Context context;
    private ScreeningListener listener;
    private TvEventSubscriber session;

    public ScreeningManager(Context context, ScreeningListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void startDiscovery() {
        // 创建服务类型监听器
        if (discovery == null) {
            discovery = new P2PServiceFactory().createService(0,
                    context, new ServiceListener() {
                        @Override
                        public void onServiceResolved(String name,String ip, int port,Map attributes) {
                            ScreeningServiceInfo info = new ScreeningServiceInfo();
                            info.setName(name);
                            info.setIp(ip);
                            info.setPort(port);
                            info.setAttributes(attributes);
                            String connectInfo = "find screening device : " + info.toString();
                            // The listener is called directly, so it must be non-null by the time
                            // a service is resolved.
                            listener.onDeviceFound(info);
                        }

                        @Override
                        public void onStopped() {
                        }
                    }, 0);
        }
        discovery.start();

    }

    public void stopDiscovery() {
        if (discovery != null) {
            discovery.stop();
        }
    }

    public void connect(ScreeningServiceInfo screeningServiceInfo) {
        // Stopping the earlier session first leaves at most one live subscriber per manager.
        if (session != null) {
            session.stop();
        }
        session = new TvEventSubscriber(context, screeningServiceInfo, listener);
    }

    public void disconnect(ScreeningServiceInfo screeningServiceInfo) {
        // Stops whichever session connect made last, whatever the argument; the stopped session
        // stays referenced until the next connect stops it again.
        if (session != null) {
            session.stop();
        }
    }
}

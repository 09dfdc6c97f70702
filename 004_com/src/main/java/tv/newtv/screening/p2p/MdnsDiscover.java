/*
 * Finds DNS-SD services on the local network through Android's NsdManager and passes each resolved
 * one to the ServiceListener. start creates fresh discovery and resolve listeners and begins
 * discovery of serviceType. Each found service is resolved and reported with its name, host text,
 * port and TXT attributes. stop ends discovery with the listener object start created, so start
 * must come first; register and unregister do nothing on this side.
 */
package tv.newtv.screening.p2p;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.util.HashMap;
import java.util.Map;

public class MdnsDiscover extends P2PService {
    public static final String TAG = "MNDSP2PDiscover";
    public static final String SERVICE_TYPE = "_http._tcp.";

    private NsdManager nsdManager;

    private NsdManager.DiscoveryListener discoveryListener;
    private NsdManager.ResolveListener resolveListener;
    private Context context;

    @Override
    public void register() {

    }

    @Override
    public void start() {
        // Fetched lazily from the builder's context, which therefore must be non-null.
        if (nsdManager == null) {
            nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        }
        // Listeners are rebuilt on every start so each discovery session has its own listener
        // object.
        discoveryListener = null;
        resolveListener = null;
        createDiscoveryListener();
        createResolveListener();
        nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }

    @Override
    public void stop() {
        if (nsdManager != null) {
            nsdManager.stopServiceDiscovery(discoveryListener);
        }
        if (discoveryListener != null) {
            discoveryListener = null;
        }
        if (resolveListener != null) {
            resolveListener = null;
        }
    }

    @Override
    public void unregister() {

    }

    public void createDiscoveryListener() {
        discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onDiscoveryStarted(String regType) {
            }

            @Override
            public void onServiceFound(NsdServiceInfo service) {
                // These branches only classify the service and do nothing, so every found service
                // is resolved whatever its type or name.
                if (!service.getServiceType().equals(SERVICE_TYPE)) {
                    // unknown service type
                } else if (service.getServiceName().equals(name)) {
                    // same machine
                } else if (service.getServiceName().contains("NsdChat")) {
                    // other device
                }
                try {
                    // A new resolve listener per found service replaces the field; an argument
                    // rejected by NsdManager is logged rather than stopping discovery.
                    createResolveListener();
                    nsdManager.resolveService(service, resolveListener);
                } catch (IllegalArgumentException pE) {
                    pE.printStackTrace();
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo service) {
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
            }

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                try {
                    // After a failed start, discovery is stopped with this same listener, and an
                    // argument error from that call is only logged.
                    nsdManager.stopServiceDiscovery(this);
                } catch (IllegalArgumentException pE) {
                    pE.printStackTrace();
                }
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                nsdManager.stopServiceDiscovery(this);
            }
        };
    }

    public void createResolveListener() {
        resolveListener = new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
            }
            @Override
            public void onServiceResolved(NsdServiceInfo pServiceInfo) {
                if (listener == null) {
                    return;
                }
                listener.onServiceResolved(pServiceInfo.getServiceName(), pServiceInfo.getHost().toString().replace("/", ""), pServiceInfo.getPort(), pServiceInfo.getAttributes());
            }
        };
    }

    /**
     * Builder values replace the P2PService defaults only when non-null; port and context are
     * always copied, so an unset port is 0.
     */
    private MdnsDiscover(Builder pBuilder) {
        if (pBuilder.name != null) {
            this.name = pBuilder.name;
        }
        if (pBuilder.type != null) {
            this.serviceType = pBuilder.type;
        }
        if (pBuilder.attributes != null) {
            this.attributes = pBuilder.attributes;
        }
        if (pBuilder.listener != null) {
            this.listener = pBuilder.listener;
        }
        this.port = pBuilder.port;
        this.context = pBuilder.context;
    }

    public static class Builder {
        private String name;
        private String type;
        /**
         * Starts as an empty map, so building without withAttributes still replaces the base class
         * map with an empty one.
         */
        private Map<String, String> attributes = new HashMap<>();
        private int port;
        private ServiceListener listener;
        private Context context;

        public Builder(Context pContext) {
            this.context = pContext;
        }

        public Builder withAttributes(Map<String, String> pAttributes) {
            this.attributes = pAttributes;
            return this;
        }

        public MdnsDiscover build() {
            return new MdnsDiscover(this);
        }

        public Builder withName(String pName) {
            this.name = pName;
            return this;
        }

        public Builder withListener(ServiceListener pListener) {
            this.listener = pListener;
            return this;
        }

        public Builder withPort(int pPort) {
            this.port = pPort;
            return this;
        }

        public Builder withType(String pType) {
            this.type = pType;
            return this;
        }
    }
}

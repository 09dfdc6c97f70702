/*
 * Advertises this device as a DNS-SD service through Android's NsdManager. register builds an
 * NsdServiceInfo from the inherited name, serviceType, port and attributes and registers it,
 * creating the registration listener once. unregister removes it with that same listener, so it
 * only works after register. start and stop do nothing on this side.
 */
package tv.newtv.screening.p2p;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 作为服务器:
 */

public class MdnsServer extends P2PService {
    public static final String TAG = "MDNSP2PServer";
    private Context context;
    private NsdManager nsdManager;
    private NsdManager.RegistrationListener registrationListener;

    private void createRegistrationListener() {
        registrationListener = new NsdManager.RegistrationListener() {

            @Override
            public void onServiceRegistered(NsdServiceInfo pServiceInfo) {
                // Keeps the name the system actually registered, which NSD may change to avoid a
                // conflict with another service on the network.
                name = pServiceInfo.getServiceName();
            }

            @Override
            public void onRegistrationFailed(NsdServiceInfo arg0, int arg1) {
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo arg0) {
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo,
                                               int errorCode) {
            }

        };
    }

    private void registerService2(Context pContext) {
        // Create the NsdServiceInfo object, and populate it.
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        // Values come from P2PService, so unset ones keep defaults such as name
        // "NewTVScreeningDevice" and type "_http._tcp.".
        serviceInfo.setServiceName(name);
        serviceInfo.setServiceType(serviceType);
        serviceInfo.setPort(port);
        // Each attribute becomes a TXT record entry; a null or empty map adds none.
        if (attributes != null && !attributes.isEmpty()) {
            Set<String> set = attributes.keySet();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                serviceInfo.setAttribute(key, attributes.get(key));
            }
        }
        // Fetched again from pContext, replacing any manager register already obtained.
        nsdManager = (NsdManager) pContext.getSystemService(Context.NSD_SERVICE);
        nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
    }

    @Override
    public void register() {
        if (nsdManager == null) {
            nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        }
        // Created once and reused, so later register calls and unregister share one listener.
        if (registrationListener == null) {
            createRegistrationListener();
        }
        registerService2(context);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void unregister() {

        if (nsdManager != null) {
            // Passes the same listener object register used, which is how NsdManager identifies
            // the registration.
            nsdManager.unregisterService(registrationListener);
        }
    }

    /**
     * Same copying rules as the discovery builder: non-null values override the defaults, and port
     * and context are always copied.
     */
    private MdnsServer(Builder pBuilder) {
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

        public MdnsServer build() {
            return new MdnsServer(this);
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

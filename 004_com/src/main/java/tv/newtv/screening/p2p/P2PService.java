/*
 * Holds the settings shared by the mDNS advertiser and discoverer (name, DNS-SD type, TXT
 * attributes, port and result listener) and declares the register/unregister and start/stop
 * lifecycle each subclass fills in.
 */
package tv.newtv.screening.p2p;

import java.util.HashMap;
import java.util.Map;

public abstract class P2PService {
    protected String name = "NewTVScreeningDevice";
    protected String serviceType = "_http._tcp.";
    protected Map<String, String> attributes = new HashMap<>();
    protected int port;
    protected ServiceListener listener;

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getName() {
        return name;
    }

    public int getPort() {
        return port;
    }

    public String getServiceType() {
        return serviceType;
    }

    /**
     * Adds to the map this instance holds, which after building is the map the builder was given
     * or created.
     */
    public void putAttribute(String key, String value) {
        this.attributes.put(key, value);
    }

    public void setListener(ServiceListener listener) {
        this.listener = listener;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public abstract void register();

    public abstract void start();

    public abstract void stop();

    public abstract void unregister();
}

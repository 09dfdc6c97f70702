/*
 * Serializable description of a discovered service: host, port, name and an attribute map. Every
 * field carries Gson's @Expose, so a Gson instance that includes only exposed fields still handles
 * all four.
 */
package tv.newtv.screening.model;

import com.google.gson.annotations.Expose;

import java.util.Map;

public class ServiceDescriptor {
    @Expose
    private String host;

    @Expose
    private int port;

    @Expose
    private String name;

    /**
     * Raw Map, so neither keys nor values have declared types.
     */
    @Expose
    private Map attributes;

    public Map getAttributes() {
        return attributes;
    }

    public String getHost() {
        return host;
    }

    public String getName() {
        return name;
    }

    public int getPort() {
        return port;
    }

    public void setAttributes(Map attributes) {
        this.attributes = attributes;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPort(int port) {
        this.port = port;
    }
}

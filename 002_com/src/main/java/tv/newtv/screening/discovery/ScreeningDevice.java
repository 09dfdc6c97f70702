/*
 * Abstract base for a discoverable device. It holds a name, a default service type, an attribute
 * map and a link, and each subclass supplies start().
 */
package tv.newtv.screening.discovery;

import java.util.HashMap;
import java.util.Map;

public abstract class ScreeningDevice {

    protected DeviceLink link;
    protected String name = "NewTVScreeningDevice";
    protected String serviceType = "_http._tcp.";
    protected Map<String, String> attributes = new HashMap<String, String>();


    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public abstract void start();

}

/* Stand-in for the Tencent TVK player SDK (not served by any registry): a string key/value set (the report properties of a video). */
package com.tencent.qqlive.tvkplayer.api;

import java.util.HashMap;
import java.util.Map;

public class TVKProperties {
    private final Map<String, String> map = new HashMap<>();

    public TVKProperties() {
    }

    /** Copies the entries of map; null gives an empty set. */
    public TVKProperties(Map<String, String> map) {
        if (map != null) {
            this.map.putAll(map);
        }
    }

    public void put(String key, String value) { map.put(key, value); }
    public String get(String key) { return map.get(key); }
    public Map<String, String> getPropertiesMap() { return map; }

    public void putAll(TVKProperties other) {
        if (other != null) {
            map.putAll(other.map);
        }
    }
}

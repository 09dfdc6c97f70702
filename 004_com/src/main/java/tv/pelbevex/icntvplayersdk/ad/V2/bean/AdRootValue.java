/*
 * Holds a response status and a map from ad type to its AdTypeList. The constructor leaves the map
 * empty, and pushAdTypeList fills it one type at a time.
 */
package tv.pelbevex.icntvplayersdk.ad.V2.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 最外层的adspace
 */
public class AdRootValue {


    public String status;
    public Map<String, AdTypeList> adspaces;


    public AdRootValue(String status) {
        this.status = status;
        if (adspaces == null) {
            adspaces = new HashMap<>();
        }
        adspaces.clear();
    }

    public Map<String, AdTypeList> getAdspaces() {
        return adspaces;
    }


    /**
     * A second list for the same ad type replaces the first, since HashMap.put overwrites the
     * existing entry.
     */
    public void pushAdTypeList(String adType, AdTypeList list) {
        if (adspaces != null) {
            adspaces.put(adType, list);
        }
    }
}

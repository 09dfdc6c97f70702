/*
 * Singleton lookup of per-channel detail id lists taken from boot guide config. On a miss,
 * getTenCentDetailID reparses the TENCENT_DETAIL_HOT JSON object, whose keys map to string arrays,
 * into the shared map. It then reads a comma-separated value stored under the channel name itself,
 * which replaces any JSON entry for that key when non-empty.
 */
package tv.newtv.cboxtv;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renrofen.cms.BootGuide;
import com.renrofen.pub.app.AppProxy;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Plugin {

    public static Plugin plugin = new Plugin();

    public static Plugin getPlugin() {
        return plugin;
    }

    private HashMap<String, String[]> tencentMaps;

    @Nullable
    public String[] getTenCentDetailID(String channelName) {
        if (tencentMaps == null || !tencentMaps.containsKey(channelName)) {
            prepareTencentMap();
            String s = BootGuide.getBaseUrl(channelName);
            if (!TextUtils.isEmpty(s)) {
                if (tencentMaps == null) {
                    tencentMaps = new HashMap<>();
                }
                tencentMaps.put(channelName, s.split(","));
            }
        }
        if (tencentMaps != null && tencentMaps.containsKey(channelName)) {
            return tencentMaps.get(channelName);
        }
        return new String[0];
    }

    private void prepareTencentMap() {
        String s = BootGuide.getBaseUrl("TENCENT_DETAIL_HOT");
        // Parse failures are swallowed: keys stored before the failure stay in the map, and a key
        // whose value is not an array ends the loop.
        try {
            if (!TextUtils.isEmpty(s)) {
                JSONObject object = new JSONObject(s);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String next = keys.next();
                    JSONArray array = object.getJSONArray(next);
                    if (tencentMaps == null) {
                        tencentMaps = new HashMap<>();
                    }
                    tencentMaps.put(next, translateToArray(array));
                }
            }
        } catch (Exception e) {
        }
    }


    private String[] translateToArray(JSONArray array) {
        if (array == null) {
            return new String[0];
        }
        int length = array.length();
        String values[] = new String[length];
        for (int i = 0; i < length; i++) {
            try {
                // An element that getString rejects becomes an empty string, so the result keeps
                // the array's length.
                values[i] = array.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
                values[i] = "";
            }
        }
        return values;
    }

    public String getUUID() {
        return AppProxy.getInstance().getUUID();
    }
}

/*
 * Caches lists of URL strings per configuration key, filled lazily from BootGuide base URL values.
 * getUrls first parses the TENCENT_DETAIL_HOT value as a JSON object of key-to-array entries into
 * the shared map. It then lets the requested key's own base URL value, split on commas, replace
 * that key's entry.
 */
package tv.newtv.cboxtv;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.cms.BootGuide;
import com.renrofen.playback.manager.KeyManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUrlCache {

    public static ConfigUrlCache instance = new ConfigUrlCache();
    private HashMap<String, String[]> urlMap;

    public static ConfigUrlCache getInstance() {
        return instance;
    }

    /**
     * Any parse failure is swallowed, and entries stored before the failure stay in the map.
     */
    private void loadDetailConfig() {
        String detailHot = BootGuide.getBaseUrl("TENCENT_DETAIL_HOT");
        try {
            if (!TextUtils.isEmpty(detailHot)) {
                JSONObject jsonObject = new JSONObject(detailHot);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    JSONArray array = jsonObject.getJSONArray(key);
                    if(urlMap == null) {
                        urlMap = new HashMap<>();
                    }
                    urlMap.put(key, parseStringArray(array));
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * An element that cannot be read as a string becomes an empty string, so the result keeps the
     * array's length.
     */
    private String[] parseStringArray(JSONArray array) {
        if (null == array) {
            return new String[0];
        } else {
            int len = array.length();
            String[] s = new String[len];
            for (int i = 0; i < len; i++) {
                try {
                    s[i] = array.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    s[i] = "";
                }
            }
            return s;
        }
    }

    public String getCacheKey() {
        return KeyManager.getInstance().getKey();
    }


    // 未缓存时先加载 TENCENT_DETAIL_HOT 配置，再以逗号分隔的单项配置补充
    @Nullable
    public String[] getUrls(String key) {
        // A key that neither source provides is never stored, so every later lookup for it repeats
        // both loads and returns an empty array.
        if (null == urlMap || !urlMap.containsKey(key)) {
            loadDetailConfig();
            String detailHot = BootGuide.getBaseUrl(key);
            if (!TextUtils.isEmpty(detailHot)) {
                if (urlMap == null) {
                    urlMap = new HashMap<>();
                }
                // For example, a value of "a.com,b.com" is stored as two entries and overwrites
                // any array the JSON config gave this key.
                urlMap.put(key, detailHot.split(","));
            }
        }
        if (null != urlMap && urlMap.containsKey(key)) {
            return urlMap.get(key);
        }
        return new String[0];
    }

}

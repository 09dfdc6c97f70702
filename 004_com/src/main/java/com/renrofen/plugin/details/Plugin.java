/*
 * Holds the details plugin instance, which each constructor publishes through a static field for
 * getPlugin, and resolves a category name to a cached array of ID strings read from BootGuide
 * values. Category lookups first parse the shared JSON map, then let a per-category
 * comma-separated value replace that category's entry. It also lazily obtains the "cmsRemote"
 * remote and a token from it; getToken fetches the remote when needed, and destroyCmsRemote
 * releases the token and resets it to 0.
 */
package com.renrofen.plugin.details;

import android.app.Application;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.libs.AbstractPluginApplication;
import com.renrofen.libs.BasePlugin;
import com.renrofen.libs.BootGuide;
import com.renrofen.plugin.cms.CmsRemote;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class Plugin extends BasePlugin {

    /**
     * Each constructor overwrites this, so getPlugin returns the most recently built instance, or
     * null before any.
     */
    private static Plugin plugin;
    /**
     * Stays null until some lookup finds data, then maps a category name to its ID strings.
     */
    private HashMap<String, String[]> tencentMaps;

    private static final String TEST_BOOTGUIDE_TENCENT = "{\"电影\":[2175,2247,2248],\"电视剧\":[2174,2245,2246],\"综艺\":[2176,2249,2250],\"动漫\":[2177,2252,2251],\"其他\":[2178,2253,2254]}";

    Plugin(AbstractPluginApplication application) {
        super(application);
        plugin = this;
    }

    /**
     * The details plugin built into the host, on the host's application.
     */
    public Plugin(Application application) {
        super(application);
        plugin = this;
    }

    public static Plugin getPlugin() {
        return plugin;
    }

    @Nullable
    public String[] getTenCentDetailID(String categoryName) {
        // On a cache miss the whole JSON map is reparsed, then the per-category value, split on
        // commas, replaces that key's entry, e.g. "2175,2247" gives ["2175","2247"]. If neither
        // source has the key, an empty array is returned.
        if (tencentMaps == null || !tencentMaps.containsKey(categoryName)) {
            prepareTencentMap();
            String tencentIDs = BootGuide.getBaseUrl(categoryName);
            if (!TextUtils.isEmpty(tencentIDs)) {
                if (tencentMaps == null) {
                    tencentMaps = new HashMap<>();
                }
                tencentMaps.put(categoryName, tencentIDs.split(","));
            }
        }
        if (tencentMaps != null && tencentMaps.containsKey(categoryName)) {
            return tencentMaps.get(categoryName);
        }
        return new String[0];
    }

    /*
     * {"type":[id1,id2,id3]}
     * {"电影":[2175,2247,2248],"电视剧":[2174,2245,2246],"综艺":[2176,2249,2250],"动漫":[2177,2251,2252],"其他":[2178,2253,2254]}
     */
    private void prepareTencentMap() {
        // Expects an object of arrays. Any exception, such as a key whose value is not an array,
        // ends the loop silently, keeping the keys already stored.
        String tencentDetailMaps = BootGuide.getBaseUrl("TENCENT_DETAIL_HOT");
        try {
            if (!TextUtils.isEmpty(tencentDetailMaps)) {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(tencentDetailMaps);
                Iterator<String> keys = jsonObject.keys();
                String key;
                JSONArray arrays;
                while (keys.hasNext()) {
                    key = keys.next();
                    arrays = jsonObject.getJSONArray(key);
                    if (tencentMaps == null) {
                        tencentMaps = new HashMap<>();
                    }
                    tencentMaps.put(key, translateToArray(arrays));
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A null array gives an empty result, and an element that getString rejects becomes "".
     * Numbers come back as text, so 2175 becomes "2175".
     */
    private String[] translateToArray(JSONArray array) {
        String[] strings;
        if (array == null) {
            strings = new String[0];
        } else {
            int length = array.length();
            strings = new String[length];
            for (int i = 0; i < length; i++) {
                try {
                    strings[i] = array.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    strings[i] = "";
                }
            }
        }
        return strings;
    }

    @Override
    protected String getPluginName() {
        return "details";
    }

    @Override
    protected void bindBinders() {

    }

    private CmsRemote mCmsRemote;

    /**
     * 0 means no token is currently held.
     */
    private Long mToken = 0L;


    public void destroyCmsRemote(){
        // Runs only when both a remote and a token exist. The token is reset to 0 even when
        // destroy throws, because the reset sits after the catch.
        if (mCmsRemote!=null && !mToken.equals(0L)){
            try {
                mCmsRemote.destroy(mToken);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mToken = 0L;
        }
    }

    public CmsRemote getCmsRemote(){
        if (mCmsRemote==null){
            try {
                // On failure mCmsRemote stays null, so the next call tries again.
                mCmsRemote = (CmsRemote) plugin.getRemote("cmsRemote");
            } catch (PluginNotFoundException e) {
                e.printStackTrace();
            }
        }

        return mCmsRemote;
    }

    public Long getToken(){
        // If the remote is missing or getToken throws, the token stays 0 and the next call
        // retries.
        if (mToken.equals(0L)){
            if (mCmsRemote==null){
                getCmsRemote();
            }
            if(mCmsRemote != null) {
                try {
                    mToken = mCmsRemote.getToken();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return mToken;
    }
}

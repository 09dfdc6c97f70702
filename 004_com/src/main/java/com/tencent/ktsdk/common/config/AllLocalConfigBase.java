/*
 * Base for the common-config manager, holding the in-memory config cache, the per-key handler
 * table, the list of names to request and a lazily read table of defaults from a bundled asset.
 * Subclasses supply the names and handlers through the two abstract init hooks. updateItem passes
 * one value to its handler.
 */
package com.tencent.ktsdk.common.config;

import android.text.TextUtils;

import com.tencent.ktsdk.common.config.item.ConfigItemHandler;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonUtils;
import com.tencent.ktsdk.main.UniSDKShell;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AllLocalConfigBase {

    /**
     * Concurrent map, so reads from any thread can overlap a refill on the loader thread; values
     * are config strings keyed by config name.
     */
    protected Map<String, String> localConfigs = new ConcurrentHashMap<>();

    /**
     * Stays null until initConfigItems builds it; clearItems drops it again after each save.
     */
    protected Map<String, ConfigItemHandler> configItems = null;

    protected String[] configNames = null;

    protected Map<String, String> defaultConfigs = null;

    /**
     * Keys without a registered handler are ignored, as is every call while the table is null.
     */
    protected void updateItem(String name, String value) {
        if (configItems == null) {
            return;
        }
        ConfigItemHandler handler = configItems.get(name);
        if (null != handler) {
            handler.handle(value);
        }
    }

    protected void resetConfigNames() {
        configNames = null;
    }

    protected void clearItems() {
        if (configItems != null) {
            configItems.clear();
            configItems = null;
        }
    }

    /**
     * Synchronized and guarded by the null check, so the asset is read at most once. The map is
     * assigned before parsing, so an empty asset or a JSON error leaves an empty or partly filled
     * map that is never reread. Every value is stored through optString, so numbers and nested
     * objects are kept as their string form.
     */
    protected synchronized void loadDefaultConfig() {
        if (defaultConfigs == null) {
            defaultConfigs = new HashMap<>(16);
            String cfgJson = CommonUtils.readAssetFile(
                    UniSDKShell.getContext().getApplicationContext(),
                    "kttv_default_common_config.json");
            if (!TextUtils.isEmpty(cfgJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(cfgJson);
                    Iterator<String> keys = jsonObject.keys();
                    String key;
                    while (keys.hasNext()) {
                        key = keys.next();
                        String value = jsonObject.optString(key);
                        defaultConfigs.put(key, value);
                        CommonLog.debug("AllLocalConfigBase", "loadDefaultConfig "
                                        + "key:" + key
                                        + ", value:" + value
                                );
                    }
                } catch (JSONException e) {
                    CommonLog.error("AllLocalConfigBase", "loadDefaultConfig ex:"
                            + e.toString());
                }
            }
        }
    }

    protected abstract void initConfigNames();

    protected abstract void initConfigItems();
}

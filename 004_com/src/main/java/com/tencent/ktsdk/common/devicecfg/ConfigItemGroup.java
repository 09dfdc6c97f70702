/*
 * Holds a lazily built map from key to ConfigItem; a subclass fills it in initItems, applyAll
 * passes one JSON object to each non-null item, and clearItems drops the map.
 */
package com.tencent.ktsdk.common.devicecfg;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.devicecfg.item.ConfigItem;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

abstract class ConfigItemGroup {
    protected abstract void initItems();

    protected Map<String, ConfigItem> items = null;

    protected void applyAll(@NonNull JSONObject jsonObject) {
        // A null or empty map means nothing is applied.
        if (items == null || items.isEmpty()) return;
        Set<String> ite = items.keySet();
        for (String key : ite) {
            ConfigItem item = items.get(key);
            if (item != null) {
                item.apply(jsonObject);
            }
        }
    }

    protected void clearItems() {
        if (items != null) {
            items.clear();
            // Setting the field to null, not just emptying it, lets the subclass's null check in
            // initItems build fresh items next time.
            items = null;
        }
    }
}

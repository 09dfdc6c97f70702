/* Stand-in for the Tencent ktsdk shell (not served by any registry): the store of proxy plugin records ("current", "last", "update"), kept in the app's preferences. */
package com.tencent.ktsdk.main.proxy.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ktsdk.main.UniSDKShell;

public class ProxyDataManager {
    private static final ProxyDataManager INSTANCE = new ProxyDataManager();

    public static ProxyDataManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return UniSDKShell.getContext().getSharedPreferences("ktsdk_proxy_data", Context.MODE_PRIVATE);
    }

    public synchronized ProxyDataItem getItem(String key) {
        String json = prefs().getString("item_" + key, null);
        return json == null ? null : ProxyDataItem.fromJson(json);
    }

    public synchronized void saveItem(ProxyDataItem item, String key) {
        if (item == null) {
            prefs().edit().remove("item_" + key).apply();
        } else {
            prefs().edit().putString("item_" + key, item.toJson()).apply();
        }
    }

    public synchronized PluginLoadCallback getExtractInfo(String key) {
        String json = prefs().getString("extract_" + key, null);
        return json == null ? null : PluginLoadCallback.fromJson(json);
    }

    public synchronized void saveExtractInfo(PluginLoadCallback info, String key) {
        if (info == null) {
            prefs().edit().remove("extract_" + key).apply();
        } else {
            prefs().edit().putString("extract_" + key, info.toJson()).apply();
        }
    }
}

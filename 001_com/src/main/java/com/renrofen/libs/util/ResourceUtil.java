/*
 * Looks up resource IDs inside a RePlugin plugin by name. Each method builds a "type/name" string,
 * such as "layout/main" from getLayoutId(p, "main"), and passes it to
 * RePlugin.fetchResourceIdByName. The methods differ only in that type prefix. All of them return
 * 0 when either argument is null or empty or when the plugin's Context cannot be fetched, so
 * callers should treat 0 as no resource.
 */
package com.renrofen.libs.util;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;

public class ResourceUtil {


    public static int getLayoutId(String plugin, String layout_name) {
        int id = 0;
        if (!TextUtils.isEmpty(plugin) && !TextUtils.isEmpty(layout_name)) {
            // The Context is fetched only as a presence check; a null result skips the lookup and
            // keeps id at 0.
            Context context = RePlugin.fetchContext(plugin);
            if (context != null) {
                // The value from fetchResourceIdByName is returned unchanged, including whatever
                // it gives for an unknown name.
                id = RePlugin.fetchResourceIdByName(plugin, "layout/" + layout_name);
            }
        }
        return id;
    }

    /**
     * Here layout_name is looked up under the string type, for example "string/title".
     */
    public static int getStringId(String plugin, String layout_name) {
        int id = 0;
        if (!TextUtils.isEmpty(plugin) && !TextUtils.isEmpty(layout_name)) {
            Context context = RePlugin.fetchContext(plugin);
            if (context != null) {
                id = RePlugin.fetchResourceIdByName(plugin, "string/" + layout_name);
            }
        }
        return id;
    }

    public static int getDrawableId(String plugin, String layout_name) {
        int id = 0;
        if (!TextUtils.isEmpty(plugin) && !TextUtils.isEmpty(layout_name)) {
            Context context = RePlugin.fetchContext(plugin);
            if (context != null) {
                id = RePlugin.fetchResourceIdByName(plugin, "drawable/" + layout_name);
            }
        }
        return id;
    }

    public static int getStyleId(String plugin, String layout_name) {
        int id = 0;
        if (!TextUtils.isEmpty(plugin) && !TextUtils.isEmpty(layout_name)) {
            Context context = RePlugin.fetchContext(plugin);
            if (context != null) {
                id = RePlugin.fetchResourceIdByName(plugin, "style/" + layout_name);
            }
        }
        return id;
    }

    /**
     * Resolves view IDs: "id/" plus the name, as declared with android:id in the plugin's layouts.
     */
    public static int getId(String plugin, String layout_name) {
        int id = 0;
        if (!TextUtils.isEmpty(plugin) && !TextUtils.isEmpty(layout_name)) {
            Context context = RePlugin.fetchContext(plugin);
            if (context != null) {
                id = RePlugin.fetchResourceIdByName(plugin, "id/" + layout_name);
            }
        }
        return id;
    }

    public static int getColorId(String plugin, String layout_name) {
        int id = 0;
        if (!TextUtils.isEmpty(plugin) && !TextUtils.isEmpty(layout_name)) {
            Context context = RePlugin.fetchContext(plugin);
            if (context != null) {
                id = RePlugin.fetchResourceIdByName(plugin, "color/" + layout_name);
            }
        }
        return id;
    }

    /**
     * Returns the resource ID, not a pixel size; converting it to pixels needs the plugin's
     * Resources.
     */
    public static int getDimenId(String plugin, String layout_name) {
        int id = 0;
        if (!TextUtils.isEmpty(plugin) && !TextUtils.isEmpty(layout_name)) {
            Context context = RePlugin.fetchContext(plugin);
            if (context != null) {
                id = RePlugin.fetchResourceIdByName(plugin, "dimen/" + layout_name);
            }
        }
        return id;
    }

    /**
     * Same pattern for anim resources; an empty plugin name returns 0 without touching RePlugin.
     */
    public static int getAnimId(String plugin, String layout_name) {
        int id = 0;
        if (!TextUtils.isEmpty(plugin) && !TextUtils.isEmpty(layout_name)) {
            Context context = RePlugin.fetchContext(plugin);
            if (context != null) {
                id = RePlugin.fetchResourceIdByName(plugin, "anim/" + layout_name);
            }
        }
        return id;
    }
}

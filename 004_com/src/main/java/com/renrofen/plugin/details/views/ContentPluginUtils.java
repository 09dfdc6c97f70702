/*
 * Static helpers that return the same fixed defaults as ContentPlugin's default methods: no focus
 * target, no listener action, and auto-align true.
 */
package com.renrofen.plugin.details.views;

import android.view.View;

public final class ContentPluginUtils {


    public static View defaultFocusTarget(ContentPlugin plugin) {
        return null;
    }

    public static void setVisibleChangeListener(ContentPlugin plugin, VisibleChangeListener listener) {
    }

    public static boolean isAutoAlign(ContentPlugin plugin) {
        return true;
    }
}

/* Stand-in for RePlugin's PluginLocalBroadcastManager (not served by any registry): hands on to the
 * app's androidx LocalBroadcastManager. */
package com.qihoo360.replugin.loader.b;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PluginLocalBroadcastManager {
    public static Object getInstance(Context context) {
        return context == null ? null : LocalBroadcastManager.getInstance(context);
    }

    public static boolean sendBroadcast(Object manager, Intent intent) {
        return manager instanceof LocalBroadcastManager && ((LocalBroadcastManager) manager).sendBroadcast(intent);
    }
}

/*
 * Holds one static helper that sends a local broadcast through the plugin framework's broadcast
 * manager, asking for the top navigation at level 1, and then clears the state held by
 * AiTvSensorsUtils.
 */
package com.renrofen.plugin.aitv.navigation;

import android.content.Intent;

import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager;

public final class AiNavLauncher {
    /**
     * Broadcasts action "com.renrofen.nav.top" with level 1, then calls AiTvSensorsUtils.clear().
     */
    public static void launchTopNav() {
        Object broadcastManager = PluginLocalBroadcastManager.getInstance(com.qihoo360.replugin.c.a);
        Intent intent = new Intent("com.renrofen.nav.top");
        intent.putExtra("level", 1);
        PluginLocalBroadcastManager.sendBroadcast(broadcastManager, intent);
        AiTvSensorsUtils.INSTANCE.clear();
    }
}

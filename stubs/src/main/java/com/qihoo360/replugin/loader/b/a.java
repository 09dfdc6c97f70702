/* Stand-in for RePlugin's obfuscated local-broadcast helper com.qihoo360.replugin.loader.b.a (not
 * served by any registry): a(Context) gets the manager, a(manager, intent) sends; see PluginLocalBroadcastManager. */
package com.qihoo360.replugin.loader.b;

import android.content.Context;
import android.content.Intent;

public class a {
    public static Object a(Context context) {
        return PluginLocalBroadcastManager.getInstance(context);
    }

    public static boolean a(Object manager, Intent intent) {
        return PluginLocalBroadcastManager.sendBroadcast(manager, intent);
    }
}

/* Stand-in for RePlugin's obfuscated plugin-environment holder com.qihoo360.replugin.c (not served by
 * any registry): a = the plugin context, b = the host context; both are the app context here. */
package com.qihoo360.replugin;

import android.content.Context;

public class c {
    public static Context a;
    public static Context b;

    static {
        Context host = RePlugin.host();
        if (a == null) a = host;
        if (b == null) b = host;
    }
}

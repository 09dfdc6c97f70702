/* Stand-in for the Tencent HttpDNS SDK classes missing from the repo (not served by any registry): a plain stand-in. */
package com.tencent.httpdns.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SharedPreferences file used by HttpDNS, opened on the running application's context. */
public class HttpDnsPrefs {
    private static final String NAME = "httpdns_prefs";

    public static SharedPreferences getPreferences() {
        Context c = currentApplication();
        return c == null ? null : c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}

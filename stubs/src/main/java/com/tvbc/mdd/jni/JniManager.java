/* Stand-in for the tvbc native key library com.tvbc.mdd.jni.JniManager (not served by any registry):
 * the native library is not available, so sdk_g_c_s yields "" (no key). */
package com.tvbc.mdd.jni;

public class JniManager {
    private static final JniManager INSTANCE = new JniManager();

    public static JniManager getInstance() {
        return INSTANCE;
    }

    public String sdk_g_c_s(String key) {
        return "";
    }
}

/* Stand-in for the melsanix (Maiduidui) player SDK's network layer (the partner library is not in the repo and no registry serves it): the names of the keys kept in its native library. The native library is absent, so
 * JniManager answers no key for them. */
package com.melsanix.common.networklibrary.security;

public final class JNIKey {
    public static String getKey() {
        return "key";
    }

    public static String getChanelKey() {
        return "chanel_key";
    }

    public static String getDebugChanelKey() {
        return "debug_chanel_key";
    }
}

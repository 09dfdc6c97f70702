/* Stand-in for RePlugin's obfuscated binder registry com.qihoo360.replugin.f (not served by any
 * registry): f.a() is the singleton, its field a maps binder names to the registered binders. */
package com.qihoo360.replugin;

import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class f {
    private static final f INSTANCE = new f();

    public final Map<String, IBinder> a = new ConcurrentHashMap<>();

    public static f a() {
        return INSTANCE;
    }
}

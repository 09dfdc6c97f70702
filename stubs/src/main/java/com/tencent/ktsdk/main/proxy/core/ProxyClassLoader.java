/* Stand-in for the Tencent ktsdk shell (not served by any registry): the class loader of a proxy plugin apk. */
package com.tencent.ktsdk.main.proxy.core;

import dalvik.system.DexClassLoader;

public class ProxyClassLoader extends DexClassLoader {
    public ProxyClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }
}

/* Stand-in for the Tencent ktsdk shell (not served by any registry): a loaded proxy plugin apk: its class loader, resources, package info and context. */
package com.tencent.ktsdk.main.proxy.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

public class DLProxyPackage {
    public final ClassLoader classLoader;
    public final Resources resources;
    public final PackageInfo packageInfo;
    public final Context contextWrapper;

    public DLProxyPackage(ClassLoader classLoader, Resources resources, PackageInfo packageInfo, Context contextWrapper) {
        this.classLoader = classLoader;
        this.resources = resources;
        this.packageInfo = packageInfo;
        this.contextWrapper = contextWrapper;
    }
}

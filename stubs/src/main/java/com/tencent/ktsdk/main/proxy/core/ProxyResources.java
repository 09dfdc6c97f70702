/* Stand-in for the Tencent ktsdk shell (not served by any registry): the resources of a proxy plugin apk. */
package com.tencent.ktsdk.main.proxy.core;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ProxyResources extends Resources {
    public ProxyResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }
}

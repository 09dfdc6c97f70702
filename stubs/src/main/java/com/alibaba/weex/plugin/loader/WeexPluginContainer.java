/* Stand-in for the Weex plugin loader (com.alibaba.weex.plugin.loader, not served by any registry): there are no Weex plugins to load. */
package com.alibaba.weex.plugin.loader;

import android.content.Context;

public class WeexPluginContainer {
    public static void loadAll(Context context, ClassLoader classLoader) {
    }
}

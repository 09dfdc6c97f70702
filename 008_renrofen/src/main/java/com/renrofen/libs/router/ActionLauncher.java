/*
 * Opens a content detail page through the router plugin: openDetails packs the request into a
 * Bundle, ensures the router's jump methods are set up, and calls jumpActivity with the bundle.
 * Setup is retried on each call until it succeeds, then never repeated.
 */
package com.renrofen.libs.router;

import android.content.Context;
import android.os.Bundle;

import com.qihoo360.replugin.a_2;

public final class ActionLauncher {

    public static void openDetails(String contentType, String contentId) {
        Bundle bundle = new Bundle();
        bundle.putString("action_type", "OPEN_DETAILS");
        bundle.putString("content_type", contentType);
        bundle.putString("content_uuid", contentId);
        // The same id fills both content_uuid and page_uuid.
        bundle.putString("page_uuid", contentId);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry",false);

        // initialized stays false when no class loader was available, so the next call tries
        // again.
        if (!RouterHolder.initialized) {
            RouterHolder.initRouter();
        }

        if (RouterHolder.activityJumper != null) {
            Object result = RouterHolder.activityJumper.invoke(bundle);
            if (result != null && ((Boolean) result)) {
                return;
            }
        }
    }

    static final class RouterHolder {

        private static MethodInvoker activityJumper;
        private static MethodInvoker externalJumper;

        private static boolean initialized = false;

        // Resolves the jump methods from the router plugin's class loader
        static void initRouter() {
            // The object returned for "router" is used as that plugin's class loader; null leaves
            // the holder uninitialized.
            Object pluginClassLoader = a_2.c("router");
            if (pluginClassLoader == null) {
                initialized = false;
                return;
            }

            initialized = true;

            a_2.d("router");

            ClassLoader classLoader = (ClassLoader) pluginClassLoader;
            // Only class and method names are recorded here; MethodInvoker looks the methods up on
            // first invoke.
            activityJumper = new MethodInvoker(classLoader, "com.renrofen.plugin.rounter.JumpScreen", "jumpActivity", new Class[]{Bundle.class});
            externalJumper = new MethodInvoker(classLoader, "com.renrofen.plugin.rounter.JumpScreen", "jumpExternal", new Class[]{Context.class, String.class, String.class});

        }
    }

}

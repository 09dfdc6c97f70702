/*
 * Builds reflective handles to AdListener's onTimeChange(int) and onComplete methods through the
 * class loader returned by a_2.c("player"), and keeps them in static fields. init must run before
 * the getters return anything but null. ready reports whether the last init call found that
 * loader. A failed call clears ready but leaves any handles from an earlier successful call in
 * place.
 */
package com.renrofen.plugin.player.player.tracking;

import com.renrofen.libs.router.MethodInvoker2;
import com.qihoo360.replugin.a_2;

public final class AdCallbacks {

    public final static class AdListeners {
        private static boolean ready = false;
        private static MethodInvoker2 timeChangeMethod;
        private static MethodInvoker2 completeMethod;

        public static boolean isReady() {
            return ready;
        }

        public static MethodInvoker2 getTimeChangeMethod() {
            return timeChangeMethod;
        }

        public static MethodInvoker2 getCompleteMethod() {
            return completeMethod;
        }

        /**
         * Each successful call replaces both handles with new MethodInvoker2 instances.
         */
        public static void init() {
            ClassLoader pluginClassLoader = a_2.c("player");
            if (pluginClassLoader == null) {
                ready = false;
                return;
            }

            ready = true;
            timeChangeMethod = new MethodInvoker2(pluginClassLoader,
                    "com.renrofen.libs.callback.AdListener",
                    "onTimeChange",
                    new Class[]{int.class});
            completeMethod = new MethodInvoker2(pluginClassLoader,
                    "com.renrofen.libs.callback.AdListener",
                    "onComplete",
                    null
            );
        }
    }

}

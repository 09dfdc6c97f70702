/*
 * Builds reflective handles to LiveListener's onTimeChange(String, String), onComplete and
 * onLiveError(String, String) methods through the class loader from a_2.c("player"), and stores
 * them in static fields. The getters return null until init has succeeded once. ready shows only
 * the result of the latest init: a call that finds no loader clears it, but the three handles from
 * an earlier success stay in place.
 */
package com.renrofen.plugin.player.player.tracking;

import com.renrofen.libs.router.MethodInvoker2;
import com.qihoo360.replugin.a_2;

public final class LiveCallbacks {

    public static final class LiveListeners {
        private static boolean ready = false;
        private static MethodInvoker2 timeChangeMethod;
        private static MethodInvoker2 errorMethod;
        private static MethodInvoker2 completeMethod;

        public static boolean isReady() {
            return ready;
        }

        public static MethodInvoker2 getTimeChangeMethod() {
            return timeChangeMethod;
        }

        public static MethodInvoker2 getErrorMethod() {
            return errorMethod;
        }

        public static MethodInvoker2 getCompleteMethod() {
            return completeMethod;
        }

        /**
         * Each successful call builds all three handles again, so calling it more than once is
         * allowed and replaces earlier handles.
         */
        public static void init() {
            ClassLoader pluginClassLoader = a_2.c("player");
            if (pluginClassLoader == null) {
                ready = false;
                return;
            }

            ready = true;
            // Both String parameter types must match the target method's signature, or the handle
            // will not resolve to onTimeChange.
            timeChangeMethod = new MethodInvoker2(pluginClassLoader,
                    "com.renrofen.libs.callback.LiveListener",
                    "onTimeChange",
                    new Class[]{String.class, String.class});
            completeMethod = new MethodInvoker2(pluginClassLoader,
                    "com.renrofen.libs.callback.LiveListener",
                    "onComplete",
                    null);
            errorMethod = new MethodInvoker2(pluginClassLoader,
                    "com.renrofen.libs.callback.LiveListener",
                    "onLiveError",
                    new Class[]{String.class, String.class});
        }
    }
}

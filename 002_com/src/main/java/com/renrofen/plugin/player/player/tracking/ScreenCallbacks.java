/*
 * Builds reflective handles to ScreenListener's enterFullScreen and exitFullScreen(boolean)
 * methods through the class loader from a_2.c("player"), and stores them in static fields. init
 * must succeed before the getters return non-null handles. ready holds the outcome of the latest
 * init only, and earlier handles survive a failed call.
 */
package com.renrofen.plugin.player.player.tracking;

import com.renrofen.libs.router.MethodInvoker2;
import com.qihoo360.replugin.a_2;

public final class ScreenCallbacks {

    public static final class ScreenListeners {
        private static boolean ready = false;
        private static MethodInvoker2 enterMethod;
        private static MethodInvoker2 exitMethod;

        public static boolean isReady() {
            return ready;
        }

        public static MethodInvoker2 getEnterMethod() {
            return enterMethod;
        }

        public static MethodInvoker2 getExitMethod() {
            return exitMethod;
        }

        public static void init() {
            ClassLoader pluginClassLoader = a_2.c("player");
            if (pluginClassLoader == null) {
                ready = false;
                return;
            }

            ready = true;
            // The exit handle declares a boolean parameter, and the enter handle passes null as
            // its parameter types.
            exitMethod = new MethodInvoker2(pluginClassLoader,
                    "com.renrofen.libs.callback.ScreenListener",
                    "exitFullScreen",
                    new Class[]{boolean.class});
            enterMethod = new MethodInvoker2(pluginClassLoader,
                    "com.renrofen.libs.callback.ScreenListener",
                    "enterFullScreen",
                    null);
        }

    }
}

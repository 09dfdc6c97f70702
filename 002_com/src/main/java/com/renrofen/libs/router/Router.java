/*
 * Hands action data to a jumpActivity method on a class loaded through the "router" plugin, called
 * reflectively with a Bundle. JumpHolder builds the invokers once a non-null class loader is
 * obtained; until then each openPage call retries that setup and does nothing else. The two report
 * methods pack their arguments into a Bundle under fixed keys, with action_from and
 * action_ad_entry both false, and pass it to openPage.
 */
package com.renrofen.libs.router;

import android.content.Context;
import android.os.Bundle;

import com.qihoo360.replugin.a_2;

public final class Router {

    //open page
    public static void openPage(Bundle data) {
        JumpHolder.ensureMethod();
        if (JumpHolder.activityInvoker != null) {
            // A null receiver is passed, so the target is treated as a static method; the Bundle
            // is its single argument.
            Object result = JumpHolder.activityInvoker.invoke(null, data);
            if (result != null) {
                ((Boolean) result).booleanValue();
            }
        }
    }

    /**
     * Holds the invokers so that they are created only after a class loader is available, not when
     * Router loads.
     */
    static final class JumpHolder {
        private static boolean loaded;
        private static MethodInvoker2 activityInvoker;
        private static MethodInvoker2 externalInvoker;

        static {
            loaded = false;
        }

        static void ensureMethod() {
            if (!loaded) {
                init();
            }
        }

        static void init() {
            ClassLoader loader = a_2.c("router");
            // A null loader leaves loaded false, so the next openPage call tries init again.
            if (loader == null) {
                loaded = false;
                return;
            }

            loaded = true;

            a_2.d("router");

            activityInvoker = new MethodInvoker2(loader,
                    "com.renrofen.plugin.rounter.JumpScreen",
                    "jumpActivity", new Class[]{Bundle.class});

            externalInvoker = new MethodInvoker2(loader,
                    "com.renrofen.plugin.rounter.JumpScreen",
                    "jumpExternal", new Class[]{Context.class, String.class, String.class});
        }
    }

    /**
     * pageUUID is stored under both content_uuid and page_uuid.
     */
    public static void reportPageAction(String actionType, String contentType, String pageUUID, String actionUri) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        bundle.putString("content_uuid", pageUUID);
        bundle.putString("page_uuid", pageUUID);
        bundle.putString("action_type", actionType);
        bundle.putString("action_uri", actionUri);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);
        Router.openPage(bundle);
    }

    /**
     * Unlike reportPageAction, no page_uuid or action_uri is set; focusId is added instead.
     */
    public static void reportFocusAction(String focusUUID, String actionType, String contentType, String focusId) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        bundle.putString("content_uuid", focusUUID);
        bundle.putString("action_type", actionType);
        bundle.putString("focusId", focusId);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);
        Router.openPage(bundle);
    }
}

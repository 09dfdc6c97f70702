/*
 * Packs navigation requests into a Bundle of content type, uuid and action fields and passes it to
 * the router plugin's JumpScreen.jumpActivity. The call goes through a MethodInvoker2 built from
 * the router plugin's class loader with the class name, method name and parameter types.
 * RouterHolder is set up lazily on the first dispatch.
 */
package com.renrofen.libs.router;

import android.content.Context;
import android.os.Bundle;

import com.qihoo360.replugin.RePlugin;

public final class ActionLauncher {

    public static void sendAction(String action, String typeUuid, String actionUuid, String actionUri) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", typeUuid);
        bundle.putString("content_uuid", actionUuid);
        // page_uuid repeats actionUuid, so both uuid keys carry the same value.
        bundle.putString("page_uuid", actionUuid);
        bundle.putString("action_type", action);
        bundle.putString("action_uri", actionUri);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);
        dispatch(bundle);
    }

    public static void openDetails(String typeUuid, String actionUuid) {
        Bundle bundle = new Bundle();
        // Same bundle layout as sendAction, with the action fixed to OPEN_DETAILS and no
        // action_uri.
        bundle.putString("action_type", "OPEN_DETAILS");
        bundle.putString("content_type", typeUuid);
        bundle.putString("content_uuid", actionUuid);
        bundle.putString("page_uuid", actionUuid);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);
        dispatch(bundle);
    }


    public static void dispatch(Bundle bundle) {
        // Setup is retried on every dispatch until the router class loader is found; until then
        // the bundle is dropped without notice.
        if (!RouterHolder.initialized) {
            RouterHolder.initRouter();
        }
        if (RouterHolder.activityJumper != null) {
            Object result = RouterHolder.activityJumper.invoke(bundle);
            if (result != null) {
                // A non-null result must be a Boolean, or the cast throws ClassCastException.
                boolean bVal = (Boolean) result;
            }
        }
    }

    static final class RouterHolder {
        private static boolean initialized = false;
        private static MethodInvoker2 activityJumper;
        private static MethodInvoker2 externalJumper;

        static void initRouter() {
            ClassLoader classLoader = RePlugin.fetchClassLoader("router");
            // A null class loader leaves initialized false, so the next dispatch tries again.
            if (classLoader == null) {
                initialized = false;
                return;
            }
            initialized = true;
            RePlugin.preload("router");
            // The parameter type arrays must match the target methods: jumpActivity(Bundle) and
            // jumpExternal(Context, String, String).
            activityJumper = new MethodInvoker2(classLoader, "com.renrofen.plugin.rounter.JumpScreen",
                    "jumpActivity", new Class[]{Bundle.class});
            externalJumper = new MethodInvoker2(classLoader, "com.renrofen.plugin.rounter.JumpScreen",
                    "jumpExternal", new Class[]{Context.class, String.class, String.class});
        }
    }
}

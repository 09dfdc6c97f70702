/*
 * Starts screen navigation by calling methods of a class inside the "router" plugin, reached
 * through RePlugin. Each public jump method packs its arguments into a Bundle under fixed keys and
 * hands it to invoke. invoke initializes ProxyVar on first use and calls jumpActivity with that
 * Bundle; jumpExternal follows the same lazy path with its own target method. ProxyVar holds the
 * shared state: the initialized flag and the two MethodInvoker handles, all static and
 * unsynchronized.
 */
package com.renrofen.libs.invoker;

import android.content.Context;
import android.os.Bundle;

import com.qihoo360.replugin.RePlugin;

public final class JumpScreenInvoker {

    /**
     * Holds the plugin name, the target class path and the method handles that every jump shares;
     * init fills them.
     */
    static class ProxyVar {

        private static final String PLUGIN = "router";
        public static final String CLASS_PATH = "com.renrofen.plugin.rounter.JumpScreen";

        private static boolean mInitialized = false;

        private static MethodInvoker jumpActivity;
        private static MethodInvoker jumpExternal;

        /**
         * 初始化
         */
        static void init() {
            // Step 1: 获取ClassLoader
            ClassLoader cl = RePlugin.fetchClassLoader(PLUGIN);

            // When the plugin's ClassLoader cannot be fetched, the flag stays false, so the next
            // jump tries init again; until init succeeds, the handles stay null.
            if (cl == null) {
                mInitialized = false;
                return;
            }
            mInitialized = true;
            // Step 2: 获取Context
            RePlugin.fetchContext(PLUGIN);

            // Step 3: 获得 JumpScreen 中静态方法
            jumpActivity = new MethodInvoker(cl, CLASS_PATH,
                    "jumpActivity", new Class<?>[]{Bundle.class});
            // The target signature is jumpExternal(Context, String, String); the argument types at
            // the call site must match.
            jumpExternal = new MethodInvoker(cl, CLASS_PATH,
                    "jumpExternal", new Class<?>[]{Context.class, String.class, String.class});
        }
    }

    public static void activityJump(Bundle bundle) {
        invoke(bundle);
    }

    private static void invoke(Bundle bundle) {
        if (!ProxyVar.mInitialized) {
            ProxyVar.init();
        }

        if (ProxyVar.jumpActivity != null) {
            // The receiver is null, which fits the static methods named in init; the returned
            // value is not passed back to the caller.
            Object obj = ProxyVar.jumpActivity.call(null, bundle);
            if (obj != null) {
                boolean ret = (boolean) obj;
            }
        }
    }

    /**
     * Builds the same base keys as the other builders plus content_child_uuid; action_from and
     * action_ad_entry are fixed to false.
     */
    public static void activityJumpWithChildUUID(Context context, String content_uuid, String actionType, String content_type
            , String child_uuid) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", content_type);
        bundle.putString("content_uuid", content_uuid);
        bundle.putString("action_type", actionType);
        bundle.putString("content_child_uuid", child_uuid);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry",false);
        invoke(bundle);

    }


    /**
     * Same as the child UUID variant, except the extra value goes under the focusId key.
     */
    public static void activityJumpWithFocusID(Context context, String content_uuid, String actionType, String content_type
            , String focusId) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", content_type);
        bundle.putString("content_uuid", content_uuid);
        bundle.putString("action_type", actionType);
        bundle.putString("focusId", focusId);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry",false);
        invoke(bundle);

    }

    /**
     * uuid fills both content_uuid and page_uuid, and focusId fills default_uuid,
     * content_child_uuid and focusId, so each of those keys carries the same value.
     */
    public static void activityJump(Context context, String actionType, String type, String uuid, String action_uri, String focusId) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", type);
        bundle.putString("content_uuid", uuid);
        bundle.putString("page_uuid", uuid);
        bundle.putString("action_type", actionType);
        bundle.putString("action_uri", action_uri);
        bundle.putString("default_uuid", focusId);
        bundle.putString("content_child_uuid", focusId);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry",false);
        bundle.putString("focusId", focusId);
        invoke(bundle);

    }

    public static void activityJump(Context context, String actionType, String type, String uuid, String action_uri) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", type);
        bundle.putString("content_uuid", uuid);
        bundle.putString("page_uuid", uuid);
        bundle.putString("action_type", actionType);
        bundle.putString("action_uri", action_uri);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry",false);
        invoke(bundle);

    }


    /**
     * The only builder that lets the caller set action_ad_entry; otherwise it matches the
     * five-argument activityJump.
     */
    public static void activityJump(Context context, boolean isADEntry, String actionType, String type, String uuid, String action_uri) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", type);
        bundle.putString("content_uuid", uuid);
        bundle.putString("page_uuid", uuid);
        bundle.putString("action_type", actionType);
        bundle.putString("action_uri", action_uri);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry",isADEntry);
        invoke(bundle);
    }


    /**
     * action_type is fixed to OPEN_DETAILS, and content_uuid is copied into page_uuid.
     */
    public static void detailsJumpActivity(Context contest, String content_type, String content_uuid) {
        Bundle bundle = new Bundle();
        bundle.putString("action_type", "OPEN_DETAILS");
        bundle.putString("content_type", content_type);
        bundle.putString("content_uuid", content_uuid);
        bundle.putString("page_uuid", content_uuid);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry",false);
        invoke(bundle);

    }

    /**
     * Unlike the other builders, it sets neither action_from nor action_ad_entry.
     */
    public static void jumpActivity(Context context,  String contentUUID, String actionType,String contentType, String childUUID) {
        Bundle bundle = new Bundle();
        bundle.putString("content_uuid", contentUUID);
        bundle.putString("action_type", actionType);
        bundle.putString("content_type", contentType);
        bundle.putString("content_child_uuid", childUUID);
        invoke(bundle);

    }

    public static boolean jumpExternal(Context context, String packageName, String uri) {
        boolean flag = false;
        if (!ProxyVar.mInitialized) {
            ProxyVar.init();
        }
        if (ProxyVar.jumpExternal != null) {
            Object obj = ProxyVar.jumpExternal.call(null, context, packageName, uri);
            // A null or non-Boolean result leaves flag false, which is also returned when the
            // plugin or the method handle is missing.
            if (obj instanceof Boolean) {
                flag = (boolean) obj;
            }
        }
        return flag;
    }
}

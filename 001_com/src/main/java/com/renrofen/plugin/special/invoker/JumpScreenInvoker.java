/*
 * Packs jump parameters into a Bundle under fixed string keys and hands it to the "router" plugin,
 * reached by reflection on its JumpScreen class. The activityJump overloads and
 * detailsJumpActivity differ only in which keys they fill, and all of them end in invoke. A false
 * answer from the router shows a toast. A missing plugin or a reflective failure is silent apart
 * from a printed stack trace.
 */
package com.renrofen.plugin.special.invoker;

import android.content.Context;
import android.os.Bundle;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.util.ToastUtil;
import com.renrofen.plugin.special.Plugin;
import com.qihoo360.replugin.RePlugin;

import java.lang.reflect.Method;

public final class JumpScreenInvoker {

    /**
     * Puts data under both content_uuid and page_uuid, and defaultUUID under both default_uuid and
     * content_child_uuid; both boolean flags are false.
     */
    public static void activityJump(Context context, String actionType, String contentType, String
            data, String actionUri, String defaultUUID) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        bundle.putString("content_uuid", data);
        bundle.putString("page_uuid", data);
        bundle.putString("action_type", actionType);
        bundle.putString("action_uri", actionUri);
        bundle.putString("default_uuid", defaultUUID);

        bundle.putString("content_child_uuid", defaultUUID);

        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);

        invoke(bundle);
    }

    /**
     * Same as the six-argument form but without default_uuid and content_child_uuid, so those keys
     * are absent from the Bundle rather than null.
     */
    public static void activityJump(Context context, String actionType, String contentType, String
            data, String actionUri) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        bundle.putString("content_uuid", data);
        bundle.putString("page_uuid", data);
        bundle.putString("action_type", actionType);
        bundle.putString("action_uri", actionUri);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);

        invoke(bundle);
    }

    /**
     * This is the only overload that lets the caller set action_ad_entry; action_from stays false.
     */
    public static void activityJump(Context context, boolean adEntry, String actionType, String contentType, String
            data, String actionUri) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        bundle.putString("content_uuid", data);
        bundle.putString("page_uuid", data);
        bundle.putString("action_type", actionType);
        bundle.putString("action_uri", actionUri);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", adEntry);

        invoke(bundle);
    }

    /**
     * Reads every value from the Program and also adds focusParam. The program must be non-null,
     * because its getters are called directly.
     */
    public static void activityJump(Context context, Program program) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", program.getL_contentType());
        bundle.putString("content_uuid", program.getL_id());
        bundle.putString("page_uuid", program.getL_id());
        bundle.putString("action_type", program.getL_actionType());
        bundle.putString("action_uri", program.getL_actionUri());

        bundle.putString("default_uuid", program.getL_uuid());
        bundle.putString("focusParam", program.getL_focusParam());
        bundle.putString("content_child_uuid", program.getL_focusId());

        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);
        invoke(bundle);
    }

    /**
     * 详情页跳转
     */
    public static void detailsJumpActivity(Context context, String contentType, String contentId) {
        // Sets no action_type or action_uri, so the router receives only the content type and id
        // plus the two false flags.
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        bundle.putString("content_uuid", contentId);
        bundle.putString("page_uuid", contentId);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);
        invoke(bundle);
    }

    /**
     * 反射调用插件
     */
    private static void invoke(Bundle bundle) {
        // Without the router plugin's loader, the request is dropped with no toast.
        ClassLoader jumpClassLoader = RePlugin.fetchClassLoader("router");
        if (jumpClassLoader == null) return;

        RePlugin.fetchContext("router");

        try {
            Class<?> clz = jumpClassLoader.loadClass("com.renrofen.plugin.rounter.JumpScreen");
            // jumpActivity must be a static method taking one Bundle, because it is invoked with a
            // null receiver.
            Method method = clz.getDeclaredMethod("jumpActivity", Bundle.class);
            // The returned Boolean is unboxed. A null return would throw NullPointerException and
            // land in the catch instead of showing the toast.
            boolean result = (boolean) method.invoke(null, bundle);
            if (!result)
                ToastUtil.showToast(Plugin.getPlugin().getContext(), "跳转失败");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 外部跳转未实现，始终返回 false
     */
    public static boolean jumpExternal(Context context, String packageName, String action) {
        return false;
    }
}

/*
 * Looks up resource IDs by name in the app's own package through Resources.getIdentifier, with one
 * method per resource type such as anim, color, layout or string. Each method returns 0 when the
 * name is empty, when AppContext gives no context, or when getIdentifier finds nothing. Callers
 * must therefore treat 0 as not found before using the ID.
 */
package com.renrofen.libs.util;

import android.content.Context;
import android.text.TextUtils;

import tv.newtv.cboxtv.AppContext;

public class ResourceUtil {

    public static int getAnimId(String name) {
        // Empty or null names return 0 without touching resources.
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        Context context = AppContext.getContext();
        // If AppContext returns null, 0 is returned instead of dereferencing it.
        if(context == null) {
            return 0;
        }
        // getIdentifier searches the given type under the app's package name and returns 0 when
        // nothing matches; for example, getColorId("x") with no color named x gives 0.
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    public static int getColorId(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        Context context = AppContext.getContext();
        if(context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static int getDimenId(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        Context context = AppContext.getContext();
        if(context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
    }

    public static int getDrawableId(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        Context context = AppContext.getContext();
        if(context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getId(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        Context context = AppContext.getContext();
        if(context == null) {
            return 0;
        }
        // Here the type is "id", which resolves view IDs declared in layouts or id resources.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        Context context = AppContext.getContext();
        if(context == null) {
            return 0;
        }
        // A 0 result is not a valid layout and cannot be inflated.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getStringId(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        Context context = AppContext.getContext();
        if(context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getStyleId(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        Context context = AppContext.getContext();
        if(context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
}

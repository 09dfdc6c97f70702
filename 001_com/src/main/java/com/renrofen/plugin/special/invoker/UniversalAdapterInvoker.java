/*
 * Creates and controls an adapter class from the "mainpage" plugin, reaching it only through that
 * plugin's class loader and reflection. newInstance hands the page list to the plugin as a JSON
 * string. The other methods load the same class again on each call and invoke a method by name on
 * the adapter passed in. A null adapter is logged and skipped, a missing loader returns quietly,
 * and reflective exceptions are printed, so no method throws to its caller.
 */
package com.renrofen.plugin.special.invoker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.bean.Page;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.pub.utils.LogUtils;
import com.qihoo360.replugin.RePlugin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;

public final class UniversalAdapterInvoker {


    private static final String CLASS_PATH = "tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalAdapterV2";

    private static final String TAG = UniversalAdapterInvoker.class.getSimpleName();

    public static RecyclerView.Adapter newInstance(List<Page> pageList) {
        Context context = RePlugin.fetchContext("mainpage");
        ClassLoader classLoader = RePlugin.fetchClassLoader("mainpage");
        // Both the plugin context and the loader are needed; if either is missing, the method
        // returns null and the caller gets no adapter.
        if (classLoader == null || context == null) return null;
        try {
            Class<? extends RecyclerView.Adapter> clz = classLoader.loadClass(CLASS_PATH)
                    .asSubclass(RecyclerView.Adapter.class);
            // The constructor must be public and take exactly (Context, String); the String
            // carries the serialized pages.
            Constructor<? extends RecyclerView.Adapter> constructor = clz.getConstructor
                    (Context.class,String.class);
            // The anonymous TypeToken subclass keeps the List<Page> element type at runtime, which
            // erasure would otherwise drop, so Gson serializes each element as a Page.
            Type mType = new TypeToken<List<Page>>() {
            }.getType();
            return constructor.newInstance(context,GsonUtil.toJson(pageList, mType));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    public static void destroy(Object universalAdapter) {
        // Unlike the setters in the RecyclerView invoker, a null adapter stops here after logging.
        if (universalAdapter == null) {
            LogUtils.e(TAG, "destroy call failed,target=null");
        } else {
            ClassLoader classLoader = RePlugin.fetchClassLoader("mainpage");
            if (classLoader == null) return;
            try {
                // The class is looked up again on every call, and getDeclaredMethod finds destroy
                // only if UniversalAdapterV2 itself declares it, not a superclass.
                Class<?> clz = classLoader.loadClass(CLASS_PATH);
                Method method = clz.getDeclaredMethod("destroy");
                // The adapter must be an instance of the class from this same loader, or invoke
                // throws IllegalArgumentException, which is caught.
                method.invoke(universalAdapter);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public static void destroyItem(Object universalAdapter) {
        if (universalAdapter == null) {
            LogUtils.e(TAG, "destroyItem call failed,target=null");
        } else {
            ClassLoader classLoader = RePlugin.fetchClassLoader("mainpage");
            if (classLoader == null) return;
            try {
                Class<?> clz = classLoader.loadClass(CLASS_PATH);
                Method method = clz.getDeclaredMethod("destroyItem");
                method.invoke(universalAdapter);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public static void setPicassoTag(Object universalAdapter, String tag) {
        if (universalAdapter == null) {
            LogUtils.e(TAG, "setPicassoTag call failed,target=null");
        } else {
            ClassLoader classLoader = RePlugin.fetchClassLoader("mainpage");
            if (classLoader == null) return;
            try {
                Class<?> clz = classLoader.loadClass(CLASS_PATH);
                Method method = clz.getDeclaredMethod("setPicassoTag", String.class);
                method.invoke(universalAdapter, tag);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public static void setPlayerUUID(Object universalAdapter, String uuid) {
        if (universalAdapter == null) {
            LogUtils.e(TAG, "setPlayerUUID call failed,target=null");
        } else {
            ClassLoader classLoader = RePlugin.fetchClassLoader("mainpage");
            if (classLoader == null) return;
            try {
                Class<?> clz = classLoader.loadClass(CLASS_PATH);
                Method method = clz.getDeclaredMethod("setPlayerUUID", String.class);
                method.invoke(universalAdapter, uuid);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public static void showFirstLineTitle(Object universalAdapter, boolean showFirstLineTitle) {
        if (universalAdapter == null) {
            LogUtils.e(TAG, "showFirstLineTitle call failed,target=null");
        } else {
            ClassLoader classLoader = RePlugin.fetchClassLoader("mainpage");
            if (classLoader == null) return;
            try {
                Class<?> clz = classLoader.loadClass(CLASS_PATH);
                Method method = clz.getDeclaredMethod("showFirstLineTitle", boolean.class);
                method.invoke(universalAdapter, showFirstLineTitle);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public static String getFirstViewId(Object universalAdapter) {
        if (universalAdapter == null) {
            LogUtils.e(TAG, "getFirstViewId call failed,target=null");
        } else {
            ClassLoader classLoader = RePlugin.fetchClassLoader("mainpage");
            // Returns "" rather than null when the plugin loader is missing; a null adapter and
            // any reflective failure also end in "" below.
            if (classLoader == null) return "";
            try {
                Class<?> clz = classLoader.loadClass(CLASS_PATH);
                Method method = clz.getDeclaredMethod("getFirstViewId");
                // The cast passes on whatever the plugin method returns, so a null from it reaches
                // the caller as null, not "". A non-String return throws ClassCastException, which
                // is caught and yields "".
                return (String) method.invoke(universalAdapter);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return "";
    }
}

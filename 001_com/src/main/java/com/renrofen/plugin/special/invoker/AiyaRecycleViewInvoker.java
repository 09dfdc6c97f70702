/*
 * Builds and drives a RecyclerView subclass that lives in the "mainpage" plugin, reaching it only
 * through that plugin's class loader and reflection. newInstance creates the view with the
 * plugin's own context. The three setters load the same plugin class again, look up a method on it
 * and call it on the view passed in. Every path catches and prints exceptions, so callers get null
 * or no effect instead of an error.
 */
package com.renrofen.plugin.special.invoker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renrofen.pub.utils.LogUtils;
import com.qihoo360.replugin.RePlugin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 反射调用插件内的 AiyaRecyclerView
 */
public final class AiyaRecycleViewInvoker {

    private static final String CLASS_PATH = "tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView";

    private static final String TAG = AiyaRecycleViewInvoker.class.getSimpleName();

    public static RecyclerView newInstance() {
        Context context = RePlugin.fetchContext("mainpage");
        ClassLoader classLoader = RePlugin.fetchClassLoader("mainpage");
        // If either the plugin context or the loader is missing, the method returns null before
        // any reflection.
        if (classLoader == null || context == null)
            return null;
        try {
            // asSubclass throws ClassCastException when the loaded class is not a RecyclerView,
            // and the catch turns that into a null result.
            Class<? extends RecyclerView> clz = classLoader.loadClass(CLASS_PATH)
                    .asSubclass(RecyclerView.class);
            // getConstructor finds only a public constructor taking exactly one Context.
            Constructor<? extends RecyclerView> constructor = clz.getConstructor(Context.class);
            return constructor.newInstance(context);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    public static void setPageUUID(Object target, String uuid) {
        // A null target is only logged; the lookup still runs, and Method.invoke then throws for
        // the missing receiver, which the catch below prints.
        if (target==null){
            LogUtils.e(TAG,"setPageUUID call Failed,target=null");
        }
        ClassLoader classLoader = RePlugin.fetchClassLoader("mainpage");
        if (classLoader == null) return;
        try {
            Class<?> clz = classLoader.loadClass(CLASS_PATH);
            // The method is looked up on the plugin class, not on the target's own class. The
            // target must therefore be an instance of that class from the same loader, or invoke
            // throws IllegalArgumentException, which is caught.
            Method method = clz.getDeclaredMethod("setPageUUID", String.class);
            method.invoke(target, uuid);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static void setCanReversMove(Object target, boolean canReverseMove) {
        if (target == null) {
            LogUtils.e(TAG, "setCanReversMove call Failed,target=null");
        }
        ClassLoader classLoader = RePlugin.fetchClassLoader("mainpage");
        if (classLoader == null) return;
        try {
            Class<?> clz = classLoader.loadClass(CLASS_PATH);
            Method method = clz.getDeclaredMethod("setCanReversMove", boolean.class);
            method.invoke(target, canReverseMove);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    public static void setAlign(Object target, int align) {
        if (target == null) {
            LogUtils.e(TAG, "setAlign call Failed,target=null");
        }
        ClassLoader classLoader = RePlugin.fetchClassLoader("mainpage");
        if (classLoader == null) return;
        try {
            Class<?> clz = classLoader.loadClass(CLASS_PATH);
            Method method = clz.getDeclaredMethod("setAlign", int.class);
            method.invoke(target, align);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}

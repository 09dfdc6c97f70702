/*
 * Calls poster methods by reflection on an object whose runtime class name marks it as a poster
 * view. instanceOf is only a name check. loadPoster uses it as a guard, while setPageUUID tries
 * any non-null target. Both report success as a boolean.
 */
package com.renrofen.plugin.special.invoker;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Method;

public final class BlockPosterInvoker {

    public static boolean instanceOf(Object target) {

        if (target == null) return false;

        Class<?> clz = target.getClass();

        String name = clz.getSimpleName();

        // This is a substring match on the simple name, so "BlockPosterView" and
        // "HomeBlockPosterView2" both pass, while anonymous classes have an empty simple name and
        // fail.
        return name.contains("BlockPosterView");
    }

    /**
     * 设置 PageUUID
     */
    public static boolean setPageUUID(Object target, String uuid) {

        if (target == null) return false;

        Class<?> clz = target.getClass();

        try {
            // getDeclaredMethod searches only the runtime class, so a subclass that inherits
            // setPageUUID without redeclaring it gives false.
            Method method = clz.getDeclaredMethod("setPageUUID", String.class);
            method.invoke(target, uuid);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }

        return true;
    }

    /**
     * 加载海报图
     */
    public static boolean loadPoster(Object target, String poster, boolean doISendAutoTest) {

        // Returns true only when the reflective call succeeded. A non-matching target or a failed
        // call both give false.
        boolean result = false;
        if (instanceOf(target)) {
            Class<?> clz = target.getClass();

            try {
                Method method = clz.getDeclaredMethod("loadPoster", String.class, boolean.class);
                method.invoke(target, poster, doISendAutoTest);
                result = true;
            } catch (Exception e) {
                result = false;
                ThrowableExtension.printStackTrace(e);
            }
        }
        return result;
    }
}

/*
 * Calls a no-argument continuePlayVideo method on a view by reflection, looking it up only among
 * the methods declared by the view's own runtime class. A null view is ignored, and failures are
 * only printed.
 */
package com.renrofen.plugin.special.invoker;

import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Method;

public class HeadPlayerViewInvoker {

    public static void continuePlayVideo(View object) {
        if (object != null) {
            try {
                Class<?> clz = object.getClass();
                Method method  = clz.getDeclaredMethod("continuePlayVideo");
                method.invoke(object);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}

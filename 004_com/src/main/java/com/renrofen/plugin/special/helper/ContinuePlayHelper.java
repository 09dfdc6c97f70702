/*
 * Calls a no-argument method named continuePlayVideo on the view by reflection. Null views are
 * ignored, and any lookup or invocation exception is only printed.
 */
package com.renrofen.plugin.special.helper;

import android.view.View;

import java.lang.reflect.Method;

public class ContinuePlayHelper {
    public static void continuePlay(View view) {
        if (view == null) {
            return;
        }
        try {
            Method method = view.getClass().getDeclaredMethod("continuePlayVideo");
            method.invoke(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

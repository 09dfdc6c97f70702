/*
 * Handles the back key by finishing the given context when it is an Activity and ignoring any
 * other context.
 */
package com.renrofen.plugin.special.model;

import android.app.Activity;
import android.content.Context;

public final class KeyEventFunction {

    /**
     * 响应返回键
     */
    public static void doBackKey(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }
}

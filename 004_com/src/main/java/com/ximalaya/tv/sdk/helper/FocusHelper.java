package com.ximalaya.tv.sdk.helper;

import android.view.View;

/**
 * The focus look of the SDK's cards: a focused card grows a little, an unfocused one goes back.
 */
public class FocusHelper {

    private static final float FOCUS_SCALE = 1.1f;
    private static final long DURATION = 200;

    public static void setScale(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    public static void animateFocus(View view, boolean hasFocus) {
        float scale = hasFocus ? FOCUS_SCALE : 1.0f;
        view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION).start();
    }
}

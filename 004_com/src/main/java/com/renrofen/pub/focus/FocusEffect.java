package com.renrofen.pub.focus;

import android.view.View;

import com.renrofen.utils.FocusScaleAnimator;

/**
 * The focus effect of the special pages' items: the focused item grows and shows its focus frame;
 * it shrinks back and hides the frame when it loses focus.
 */
public final class FocusEffect {

    private static final FocusEffect INSTANCE = new FocusEffect();

    public static FocusEffect get() {
        return INSTANCE;
    }

    private FocusEffect() {
    }

    public void focusIn(View view, View focusFrame) {
        if (focusFrame != null) {
            focusFrame.setVisibility(View.VISIBLE);
        }
        FocusScaleAnimator.getInstance().enlargeView(view);
    }

    public void focusOut(View view, View focusFrame) {
        if (focusFrame != null) {
            focusFrame.setVisibility(View.INVISIBLE);
        }
        FocusScaleAnimator.getInstance().scaleView(view, 1.0f);
    }
}

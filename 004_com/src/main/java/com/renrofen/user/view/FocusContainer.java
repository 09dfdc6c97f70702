/*
 * Lets a container's background spill outside its layout slot. Whenever layout params are set, the
 * background drawable's padding is turned into negative margins.
 */
package com.renrofen.user.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FocusContainer extends FrameLayout {

    public FocusContainer(Context context) {
        this(context, null);
    }

    public FocusContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        Drawable background = getBackground();
        // With a background padded 10px on every side, all four margins become -10, so the
        // background grows 10px past each edge. Any margins the caller set are overwritten. Params
        // without margins, or a missing background, pass through unchanged. A background set after
        // the params has no effect until params are set again.
        if (params instanceof ViewGroup.MarginLayoutParams && background != null) {
            Rect rect = new Rect();
            background.getPadding(rect);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) params;
            layoutParams.leftMargin = -rect.left;
            layoutParams.rightMargin = -rect.right;
            layoutParams.topMargin = -rect.top;
            layoutParams.bottomMargin = -rect.bottom;
        }
        super.setLayoutParams(params);
    }

}

/*
 * A FrameLayout that turns the layout params passed to setLayoutParams into negative margins equal
 * to its background drawable's padding, so the view reaches outward by that padding on each side.
 */
package com.renrofen.plugin.aitv.panel.view;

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

    public FocusContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {

        Drawable drawable = getBackground();
        // Nothing changes when no background is set yet or the params carry no margins; the
        // margins are written into the passed params object itself.
        if (params instanceof MarginLayoutParams && drawable != null) {
            Rect rect = new Rect();
            drawable.getPadding(rect);
            ((MarginLayoutParams) params).leftMargin = -rect.left;
            ((MarginLayoutParams) params).rightMargin = -rect.right;
            ((MarginLayoutParams) params).topMargin = -rect.top;
            ((MarginLayoutParams) params).bottomMargin = -rect.bottom;
        }

        super.setLayoutParams(params);

    }
}

/*
 * A FrameLayout that, whenever layout params are set, turns its background drawable's padding into
 * matching negative margins, so the padded background extends outside the space the parent gives
 * it.
 */
package com.renrofen.plugin.usercenter.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 焦点容器，在焦点state drawable 里面设置drawable的padding，{@link #setLayoutParams(ViewGroup.LayoutParams)} params之后,
 * 自动设置为左右上下负的padding值的 margin，例如：焦点 drawable padding为 left = 10, right = 10, bottom = 10, top = 10;
 * 调用 {@link #setLayoutParams(ViewGroup.LayoutParams)}之后，自动适配为 margin ，left = -10, right = -10, bottom = -10, top = -10
 */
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
        // The background is read at call time, so a background set later has no effect until
        // params are set again. With no background, or with params that carry no margins, the
        // params pass through unchanged.
        Drawable drawable = getBackground();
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

/*
 * Draws a focus-selector background around its children and enlarges its own layout so the
 * background's padding surrounds them without shifting them. The padding is read once at
 * construction. setLayoutParams applies it only to the first margin-based params, which are then
 * cached and reused.
 */
package com.renrofen.plugin.special.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrofen.plugin.special.R;

/**
 * 焦点框容器
 */

public class FocusContainer extends FrameLayout {

    /**
     * Padding of the selector drawable; stays all zero if the drawable cannot be loaded.
     */
    private Rect mPaddingRect = new Rect();

    private ViewGroup.LayoutParams mLayoutParams;

    public FocusContainer(Context context) {
        this(context, null);
    }

    public FocusContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.selector_pos_background);
        if (drawable != null) {
            drawable.getPadding(mPaddingRect);
        }
        setBackgroundResource(R.drawable.selector_pos_background);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (mLayoutParams == null) {
            if (params instanceof ViewGroup.MarginLayoutParams) {
                //扩大边框
                if (params.width >= 0) {
                    // Only fixed sizes grow, because MATCH_PARENT and WRAP_CONTENT are negative.
                    // For example, width 200 with 10 px padding per side becomes 220, and
                    // leftMargin 50 becomes 40, keeping the content where it was.
                    params.width = params.width + mPaddingRect.left + mPaddingRect.right;
                }
                if (params.height >= 0) {
                    params.height = params.height + mPaddingRect.top + mPaddingRect.bottom;
                }
                //调整位置和padding一致
                ((ViewGroup.MarginLayoutParams) params).leftMargin -= mPaddingRect.left;
                ((ViewGroup.MarginLayoutParams) params).topMargin -= mPaddingRect.top;
                mLayoutParams = params;
            }
        }
        // Later params are replaced by the cached object, so the padding is never added twice.
        super.setLayoutParams(mLayoutParams != null ? mLayoutParams : params);
    }
}

/*
 * FrameLayout that answers getItemViewChildFocusView by asking the delegate given to
 * setItemViewChildFocus. It returns null while no delegate is set.
 */
package com.owen.tvrecyclerview.widget.childfocus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class ChildFocusFrameLayout extends FrameLayout implements ItemViewChildFocus{

    /**
     * Delegate that decides which child view counts as focused; it is null until set.
     */
    private ItemViewChildFocus mItemViewChildFocus;

    public ChildFocusFrameLayout(Context context) {
        super(context);
    }

    public ChildFocusFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getItemViewChildFocusView() {

        if (mItemViewChildFocus != null) {
            return mItemViewChildFocus.getItemViewChildFocusView();
        }

        return null;
    }

    public void setItemViewChildFocus(ItemViewChildFocus itemViewChildFocus) {
        mItemViewChildFocus = itemViewChildFocus;
    }
}

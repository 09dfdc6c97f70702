/*
 * Measures itself to the size of its parent rather than to the specs it is given. A fixed positive
 * width or height in the parent's layout params is used directly, and otherwise the parent's
 * measured size is used.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class MatchParentView extends View {
    public MatchParentView(Context context) {
        this(context,null);
    }

    public MatchParentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MatchParentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size to the parent's layout size, falling back to its measured size when not fixed
        if(getParent() != null && getParent() instanceof ViewGroup
                && ((ViewGroup)getParent()).getLayoutParams() != null) {
            final ViewGroup.LayoutParams params = ((ViewGroup) getParent()).getLayoutParams();
            int width = params.width;
            int height = params.height;
            // MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 all take this branch. The parent's
            // measured width here is whatever value it last recorded.
            if(width <=0){
                width = ((ViewGroup) getParent()).getMeasuredWidth();
            }
            if(height <=0){
                height = ((ViewGroup) getParent()).getMeasuredHeight();
            }
            setMeasuredDimension(width,height);
        }else {
            // Without a ViewGroup parent that has layout params, normal View measuring applies.
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        }
    }
}

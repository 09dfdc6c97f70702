/*
 * A FrameLayout that wears a highlight selector background. It enlarges its layout params so the
 * drawable's padding sits outside the requested content area.
 */
package tv.newtv.cboxtv.v2.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import tv.newtv.plugin.mainpage.R;

public class FocusContainer extends FrameLayout {
    private ViewGroup.LayoutParams mLayoutParams;
    private Rect mPaddingRect = new Rect();

    public FocusContainer(@NonNull Context context) {
        this(context, null);
    }

    public FocusContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads the drawable's padding once. If the drawable is missing, mPaddingRect stays all
        // zero and no size change happens.
        Drawable drawable = ContextCompat.getDrawable(getContext(),
                R.drawable.poster_default_high_light_selector);
        if (drawable != null) {
            drawable.getPadding(mPaddingRect);
        }
        setBackgroundResource(R.drawable.poster_default_high_light_selector);
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Only the first MarginLayoutParams seen is adjusted, and negative wrap or match sizes
        // keep their value. Example: width 200 with padding 10 left and 10 right becomes 220, and
        // leftMargin drops by 10, so the content stays put.
        if (mLayoutParams == null && params instanceof MarginLayoutParams) {
            if (params.width >= 0) {
                params.width += mPaddingRect.left + mPaddingRect.right;
            }
            if (params.height >= 0) {
                params.height += mPaddingRect.top + mPaddingRect.bottom;
            }
            ((ViewGroup.MarginLayoutParams) params).leftMargin -= mPaddingRect.left;
            ((ViewGroup.MarginLayoutParams) params).topMargin -= mPaddingRect.top;
            mLayoutParams = params;
        }
        // Once params are captured, later calls reapply them and ignore the new argument.
        super.setLayoutParams(mLayoutParams != null ? mLayoutParams : params);
    }
}

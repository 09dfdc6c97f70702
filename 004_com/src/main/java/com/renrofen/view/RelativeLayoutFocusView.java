/*
 * A RelativeLayout that shows a focus frame around itself while focused, with clipping off so the
 * frame can overhang. The frame is created lazily the first time changeFocusUi runs. Its size
 * comes from fixed sizes in the layout params, or else from the measured size, and no frame is
 * made while either is zero. onViewReset removes the frame, so the next focus change rebuilds it
 * at the current size when a view is reused.
 */
package com.renrofen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.renrofen.lib_single.R;

public class RelativeLayoutFocusView extends RelativeLayout {
    /**
     * Frame drawable; the focus_drawable3 attribute overrides it with a non-zero resource id.
     */
    private int resourcesId = R.drawable.focus_frame;
    private View focusView;

    public RelativeLayoutFocusView(@NonNull Context context) {
        this(context, null);
    }

    public RelativeLayoutFocusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeLayoutFocusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);
    }

    private void buildUI(ViewGroup.LayoutParams layoutParams) {
        // Returns without building when a frame already exists or when this view has no layout
        // params yet.
        if (focusView != null || layoutParams == null) {
            return;
        }
        // Negative sizes such as match_parent or wrap_content fall back to the measured size,
        // which is 0 before the first measure.
        int w = layoutParams.width < 0 ? getMeasuredWidth() : layoutParams.width;
        int h = layoutParams.height < 0 ? getMeasuredHeight() : layoutParams.height;

        // No frame is made at zero size, and the next changeFocusUi call tries again.
        if (w <= 0 || h <= 0) {
            return;
        }
        Rect rect = new Rect();
        Drawable drawable = ContextCompat.getDrawable(getContext(), resourcesId);
        drawable.getPadding(rect);
        focusView = new View(getContext());
        focusView.setBackground(drawable);
        // The frame is the view size plus the drawable padding; for example, 300x160 with 8px
        // padding all round gives 316x176 at -8 margins.
        LayoutParams layoutParams1 = new LayoutParams(w + rect.left + rect.right, h + rect.top + rect.bottom);
        layoutParams1.leftMargin = -rect.left;
        layoutParams1.topMargin = -rect.top;
        layoutParams1.rightMargin = -rect.right;
        layoutParams1.bottomMargin = -rect.bottom;
        // Index 0 puts the frame first in child order, so the other children draw over it.
        addView(focusView, 0, layoutParams1);
        focusView.setVisibility(INVISIBLE);
    }

    private void init(Context context, AttributeSet attr) {
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.RelativeLayoutFocusView);
        if (typedArray != null) {
            int res = typedArray.getResourceId(R.styleable.RelativeLayoutFocusView_focus_drawable3, 0);
            if (res != 0) {
                resourcesId = res;
            }
            typedArray.recycle();
        }
    }


    public void changeFocusUi(boolean bool) {
        // Building here, at focus time, lets the size come from a finished measure pass.
        if (focusView == null) {
            //焦点框尚未创建时，按当前布局参数创建
            buildUI(getLayoutParams());
        }
        if (focusView != null) {
            if (bool) {
                focusView.setVisibility(VISIBLE);
            } else {
                focusView.setVisibility(INVISIBLE);
            }
        }
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        changeFocusUi(gainFocus);
    }

    /**
     * 用于view复用的回滚操作
     */
    public void onViewReset() {
        // Removing and clearing the frame forces a rebuild at the next focus change, for when a
        // reused view has a new size.
        if (focusView != null) {
            removeView(focusView);
            focusView = null;
        }
    }
}

/*
 * A FrameLayout that draws a focus frame around itself, shown only while it holds focus. The frame
 * is a child View whose background is the focus drawable. It is built once, from the first layout
 * params passed to setLayoutParams, and reaches past the layout's bounds by the drawable's
 * padding. Clipping is turned off so that overhang stays visible. onFocusChanged then toggles the
 * frame's visibility through changeFocusUi.
 */
package com.renrofen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.renrofen.lib_single.R;
import com.renrofen.utils.FocusHighlightHelper;

/**
 * 带焦点的FrameLayout
 */
public class FrameLayoutFocusView extends FrameLayout {
    /**
     * Drawable used for the frame; the focus_drawable2 attribute replaces it when the XML gives a
     * non-zero resource id.
     */
    private int resourcesId = R.drawable.focus_frame;
    /**
     * Frame child; it stays null until setLayoutParams runs, and until then focus changes show
     * nothing.
     */
    private View focusView;

    public FrameLayoutFocusView(@NonNull Context context) {
        this(context,null);
    }

    public FrameLayoutFocusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FrameLayoutFocusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FocusHighlightHelper.instance.disableDefaultFocusHighlight(this);
        init(context,attrs);
        // Both calls let the frame, whose margins are negative, draw outside this layout and its
        // padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    private void buildUI(ViewGroup.LayoutParams layoutParams) {
        // The frame is built only once, so later layout param changes do not resize it.
        if (focusView != null) {
            return;
        }
        Rect rect = new Rect();
        Drawable drawable = ContextCompat.getDrawable(getContext(), resourcesId);
        // The drawable's padding is how far the frame reaches past each edge of this layout.
        drawable.getPadding(rect);
        focusView = new View(getContext());
        focusView.setBackground(drawable);
        // The frame is the requested size plus the drawable padding on each side. For example,
        // 200x100 with 10px padding all round gives a 220x120 frame, offset -10 on every edge.
        // For match_parent or wrap_content the frame matches this layout and the negative margins add the padding.
        int frameWidth = layoutParams.width >= 0 ? layoutParams.width + rect.left + rect.right : LayoutParams.MATCH_PARENT;
        int frameHeight = layoutParams.height >= 0 ? layoutParams.height + rect.top + rect.bottom : LayoutParams.MATCH_PARENT;
        LayoutParams layoutParams1 = new LayoutParams(frameWidth, frameHeight);
        layoutParams1.leftMargin = -rect.left;
        layoutParams1.topMargin = -rect.top;
        layoutParams1.rightMargin = -rect.right;
        layoutParams1.bottomMargin = -rect.bottom;
        addView(focusView, layoutParams1);
        // Hidden until focus arrives; changeFocusUi switches it on and off.
        focusView.setVisibility(INVISIBLE);
    }

    private void init(Context context,AttributeSet attr){
        // Without XML attributes the default focus_frame drawable stays.
        if (attr == null) {
            return;
        }
        TypedArray typedArray = context.getResources().obtainAttributes(attr, R.styleable.FrameLayoutFocusView);
        if (typedArray != null) {
            int res = typedArray.getResourceId(R.styleable.FrameLayoutFocusView_focus_drawable2, 0);
            if (res != 0) {
                resourcesId = res;
            }
            typedArray.recycle();
        }
    }


    /**
     * Shows the frame for true and hides it for false; it does nothing before the frame exists.
     */
    public void changeFocusUi(boolean bool) {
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

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Runs before the parent's setLayoutParams, so the frame is sized from the incoming params
        // and not the old ones.
        buildUI(params);
        super.setLayoutParams(params);
    }
}

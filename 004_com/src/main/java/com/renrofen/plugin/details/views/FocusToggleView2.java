package com.renrofen.plugin.details.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.renrofen.plugin.details.view.button.Selectable;

/**
 * Focusable image button of the detail header (collect, vip, full screen) with a selected
 * state (setSelect), e.g. collected or not. Its state images either come from its own image
 * resource or, once dispatchImageResource(true) was called, from the state background that a
 * subclass registers; then the own image is dropped so the background shows.
 */
public class FocusToggleView2 extends AppCompatImageView implements Selectable {
    public FocusToggleView2(Context context) {
        this(context, null);
    }

    public FocusToggleView2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusToggleView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setClickable(true);
    }

    /**
     * dispatch true: the state background draws the images from now on, and the view's own image
     * is cleared; false: the view keeps the image it has.
     */
    public void dispatchImageResource(boolean dispatch) {
        if (dispatch) {
            setImageDrawable(null);
        }
    }

    /**
     * Sets the toggle's selected state (e.g. collected) and redraws the state images.
     */
    @Override
    public void setSelect(boolean select) {
        setSelected(select);
        refreshDrawableState();
        invalidate();
    }

    @Override
    public boolean isSelect() {
        return isSelected();
    }
}

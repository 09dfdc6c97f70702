/*
 * An ImageView that takes focus and clicks and gets its background from the focus_background
 * styled attribute, with a drawable default. When focus arrives it enlarges itself through the
 * shared FocusScaleAnimator, and when focus leaves it restores its size. The attribute is read
 * once during construction, and onDraw and onLayout only defer to the superclass.
 */
package com.renrofen.plugin.details.views.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.renrofen.utils.FocusScaleAnimator;

import tv.newtv.plugin.mainpage.R;

/**
 * 焦点可放大的ImageView
 */

public class FocusImageView extends ImageView implements View.OnFocusChangeListener {

    private static final int defaultFocusBackground = R.drawable.pos_zui_27px;
    private Paint paint;

    public FocusImageView(Context context) {
        this(context, null);
    }

    public FocusImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The TypedArray is recycled as soon as the background resource id has been read from it.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FocusImageView,
                defStyleAttr, 0);
        setBackgroundResource(array.getResourceId(R.styleable.FocusImageView_focus_background,
                defaultFocusBackground));
        array.recycle();
        // These calls run after the superclass has applied XML attributes, so any focusable or
        // clickable value from the layout is overridden with true.
        setFocusable(true);
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The same animator instance handles both directions, so enlarge and reset act on this
        // view as a pair.
        if (hasFocus) {
            FocusScaleAnimator.getInstance().enlargeView(FocusImageView.this);
        } else {
            FocusScaleAnimator.getInstance().resetView(FocusImageView.this);
        }
    }
}

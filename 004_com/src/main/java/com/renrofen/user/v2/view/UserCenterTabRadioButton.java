/*
 * A focusable tab button that styles itself in one of three states: focused, checked without
 * focus, or neither. Gaining focus checks the button. Every setChecked call invalidates the view,
 * so onDraw re-picks the text color and background. A checked but unfocused tab also gets a short
 * underline. The underline's paint is created in onAttachedToWindow, so the checked branch of
 * onDraw needs the view to be attached first.
 */
package com.renrofen.user.v2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.renrofen.log.TvLogHelper;

import tv.newtv.plugin.mainpage.R;

public class UserCenterTabRadioButton extends AppCompatRadioButton {

    private static final String TAG = "UserCenterTabRadioButton";
    private int mLineHeight = 0;
    private Paint mPaint;
    private Rect drawRect;

    public UserCenterTabRadioButton(Context context) {
        this(context, null);
    }

    public UserCenterTabRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCenterTabRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    private void initialized(Context context, AttributeSet attrs) {
        TvLogHelper.debug(TAG, "initialized: --------------------");

        setFocusable(true);
        // Sets the underline thickness in pixels from the height_4px dimension;
        // getDimensionPixelOffset truncates it to an integer.
        mLineHeight = getResources().getDimensionPixelOffset(R.dimen.height_4px);
        drawRect = new Rect();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The checked-branch drawing dereferences this paint, and it exists only once the view has
        // been attached.
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Focus is tested first, so a focused tab gets the focus background and light text whether
        // or not it is checked.
        if (hasFocus()) {
            setTextColor(Color.parseColor("#e5e5e5"));
            setBackgroundResource(R.drawable.key_tab_bg_focus);
        } else if (isChecked() && !hasFocus()) {
            setBackgroundResource(R.drawable.key_tab_bg_normal);
            setTextColor(Color.parseColor("#6FD0FE"));
            if (drawRect != null) {
                // The underline covers the middle third of the width along the bottom edge. For a
                // 300 by 60 button with a 4 px line, it spans x 100 to 200 and y 56 to 60.
                drawRect.left = getMeasuredWidth() / 3;
                drawRect.right = getMeasuredWidth() / 3 * 2;
                drawRect.top = getMeasuredHeight() - mLineHeight;
                drawRect.bottom = getMeasuredHeight();
                mPaint.setColor(Color.parseColor("#6FD0FE"));
                canvas.drawRect(drawRect, mPaint);
            }
        } else {
            //40E5E5E5
            setTextColor(getResources().getColor(R.color.color_40_E5E5E5));
            setBackground(null);
        }
        // The styling and underline are drawn before super.onDraw, so the text is painted on top
        // of them.
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Moving focus onto a tab checks it, so the checked tab follows focus. Losing focus does
        // not uncheck it.
        if (focused) {
            setChecked(true);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Redraws so that onDraw applies the style for the new checked state.
        invalidate();
        TvLogHelper.debug(TAG, "checked=" + checked + " " + getText().toString());
    }
}

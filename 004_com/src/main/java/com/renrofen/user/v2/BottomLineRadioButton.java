/*
 * Radio button with a transparent background and white centred text that draws a blue bar, one
 * height_4px tall, along its bottom edge while selected. Focus drives the checked state, and
 * checking sets the selected flag unless selection is locked. setSelectedState sets both the
 * selected and pending flags directly, and either one shows the bar. The bar's bounds are set in
 * onMeasure and recomputed from the measured size on every draw.
 */
package com.renrofen.user.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.renrofen.log.TvLogHelper;

import tv.newtv.plugin.mainpage.R;

@SuppressLint("AppCompatCustomView")
public class BottomLineRadioButton extends RadioButton {

    private int lineHeight;
    private Paint linePaint;
    private Rect lineBounds;
    private boolean selected;
    /**
     * Set only by setSelectedState, so the bar stays visible after setChecked(false) until
     * setSelectedState(false) is called.
     */
    private boolean pendingSelected = false;
    /**
     * Once set, it stays true; checked changes no longer move the selected flag.
     */
    private boolean selectionLocked = false;

    public BottomLineRadioButton(Context context) {
        this(context, null);
    }

    public BottomLineRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public BottomLineRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    private void initStyle() {
        setBackgroundColor(Color.TRANSPARENT);
        setFocusable(true);
        setTextColor(Color.parseColor("#FFFFFFFF"));
        setGravity(Gravity.CENTER);
        lineHeight = getResources().getDimensionPixelOffset(R.dimen.height_4px);
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#1A8BFF"));
    }

    public void lockSelection() {
        selectionLocked = true;
    }

    public void setSelectedState(boolean state) {
        TvLogHelper.debug("BottomLineRationBtn", "update is Selected=" + state + " " + getText().toString());
        selected = state;
        pendingSelected = state;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected || pendingSelected) {
            // Bounds are created in onMeasure, so nothing is drawn before the first measure.
            if (lineBounds != null) {
                lineBounds.right = getMeasuredWidth();
                lineBounds.top = getMeasuredHeight() - lineHeight;
                lineBounds.bottom = getMeasuredHeight();
                canvas.drawRect(lineBounds, linePaint);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Moving focus onto the button checks it and moving away unchecks it, which moves the bar
        // with focus.
        setChecked(focused);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (lineBounds == null) {
            // getHeight may still be 0 before the first layout, which makes top negative here.
            // onDraw replaces these values from the measured size anyway.
            lineBounds = new Rect(0, getHeight() - lineHeight, getWidth(), getHeight());
        } else {
            lineBounds.right = getMeasuredWidth();
            lineBounds.top = getMeasuredHeight() - lineHeight;
            lineBounds.bottom = getMeasuredHeight();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (!selectionLocked) {
            selected = checked;
            invalidate();
        }
    }
}

/*
 * A focusable radio-button tab that styles itself from two inputs: the flag set by setSelectedTab
 * and the current focus. onDraw chooses a text colour for each of the three states. For a selected
 * tab without focus, it also paints a short bar along the bottom edge before the normal text
 * drawing. Gaining focus checks the button. A bitmap is decoded when the view is attached and
 * recycled when it is detached.
 */
package com.renrofen.plugin.usercenter.v2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.logging.Logger;

import tv.newtv.plugin.mainpage.R;

@SuppressLint("AppCompatCustomView")
@NBSInstrumented
public class MemberRadioButton extends RadioButton {
    /**
     * Created in onAttachedToWindow, so it is null until the view is attached; onDraw uses it only
     * in the selected-without-focus branch.
     */
    private Paint mPaint;
    NinePatch ninePatch;
    private Bitmap bitmap;
    private int focusResource = R.drawable.vip_button_bg;

    private Rect ninePatchRect = new Rect();
    private Rect paddingRect = new Rect();

    /**
     * Tab selection tracked apart from the RadioButton checked state; only setSelectedTab changes
     * it, and onDraw reads it.
     */
    private boolean mSelected = false;
    /**
     * Thickness in pixels of the bar drawn under a selected, unfocused tab, read from a dimension
     * resource at construction.
     */
    private int mLineHeight = 0;
    private Rect drawRect;

    public MemberRadioButton(Context context) {
        this(context, null);
    }

    public MemberRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the setup and the background resource apply however the view
     * is inflated or created.
     */
    public MemberRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
        this.setBackgroundResource(focusResource);
    }

    private void initialized(Context context, AttributeSet attrs) {
        setFocusable(true);
        mLineHeight = getResources().getDimensionPixelOffset(R.dimen.height_4px);
        drawRect = new Rect();
    }

    /**
     * Checks isRecycled first so a second call, such as a repeated detach, does not recycle the
     * same bitmap again; the field is cleared either way.
     */
    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Only the padding of this drawable is kept, copied into paddingRect; the drawable itself
        // is not stored.
        Drawable drawable1 = ContextCompat.getDrawable(getContext(), R.drawable.search_result_tab_focus);
        bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), focusResource);
        if (drawable1 != null) {
            drawable1.getPadding(paddingRect);
        }
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmap();
    }

    /**
     * Custom painting happens before super.onDraw so the button's own text is drawn over the bar,
     * using the colour just set.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mSelected && hasFocus()) {
            setTextColor(Color.parseColor("#000621"));
            if (drawRect != null) {
                drawRect.right = getMeasuredWidth();
                drawRect.top = 0;
                drawRect.bottom = getMeasuredHeight();
            }
        } else if (mSelected && !hasFocus()) {
            setTextColor(Color.parseColor("#E6D38E"));
            if (drawRect != null) {
                // Centres a bar 120 pixels wide: for a measured width of 200, h_padding is 40, so
                // the bar spans 40 to 160; a width under 120 gives a negative padding and a right
                // edge smaller than the left.
                int h_padding = (getMeasuredWidth() - 120) / 2;
                drawRect.left = h_padding;
                drawRect.right = (getMeasuredWidth() - h_padding);
                // The bar starts at the measured height and extends mLineHeight pixels below it.
                drawRect.top = getMeasuredHeight();
                drawRect.bottom = getMeasuredHeight() + mLineHeight;
                // Both gradient colours are the same, so the shader yields a solid fill.
                mPaint.setShader(new LinearGradient(drawRect.left, drawRect.top, drawRect.right, drawRect.bottom,
                        Color.parseColor("#E6D38E"),
                        Color.parseColor("#E6D38E"),
                        Shader.TileMode.REPEAT));
                canvas.drawRect(drawRect, mPaint);
            }
        } else {
            setTextColor(Color.parseColor("#CCE5E5E5"));
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            setChecked(true);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        Logger.log("TopRadio", "checked=" + checked + " " + getText().toString());
    }

    /**
     * Does not call invalidate, so the new look appears on the next redraw.
     */
    public void setSelectedTab(boolean selected) {
        this.mSelected = selected;
    }
}

/*
 * A radio button used as a tab that paints its own look for each state. On attach it decodes the
 * background resource into a bitmap and reads the drawable's padding; if the bitmap carries a
 * nine-patch chunk, it builds a NinePatch from it. On detach it recycles the bitmap. onDraw picks
 * one of three looks from the selectedTab flag, set by setSelectedTab, and the current focus, then
 * lets the superclass draw the text on top.
 */
package com.renrofen.plugin.usercenter.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RadioButton;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.plugin.usercenter.R;

@NBSInstrumented
public class TopRadioButton extends RadioButton {
    private int backgroundResId = R.drawable.search_result_tab_focus;
    private boolean isNinePatch = false;
    private Rect drawRect = new Rect();
    private Rect paddingRect = new Rect();
    private Paint paint;
    private Bitmap bitmap;
    NinePatch ninePatch;
    private boolean selectedTab = false;

    private int underlineHeight = 0;
    private Rect underlineRect;

    public TopRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        // Underline thickness in pixels, read once here and drawn only for a selected tab without
        // focus.
        underlineHeight = getResources().getDimensionPixelOffset(R.dimen.height_4px);
        underlineRect = new Rect();
    }

    public TopRadioButton(Context context) {
        this(context, null);
    }

    public TopRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Drawable bitmapDrawable = ContextCompat.getDrawable(getContext(), R.drawable.search_result_tab_focus);
        // A new bitmap is decoded on each attach and released again in onDetachedFromWindow.
        bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), backgroundResId);
        if (bitmapDrawable != null) {
            bitmapDrawable.getPadding(paddingRect);
        }
        if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
            isNinePatch = true;
            ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
            if (bitmapDrawable != null) {
                bitmapDrawable.getPadding(paddingRect);
            }
            // The rectangle starts at the negative padding so the nine-patch reaches past the
            // view's edges; padding of 10, 8, 10, 8 gives left -10 and top -8. Right and bottom
            // are set again in onDraw.
            drawRect = new Rect(-paddingRect.left, -paddingRect.top,
                    paddingRect.right + paddingRect.left, paddingRect.bottom + paddingRect.top);
        }
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After the first detach the field is null, so this check makes a later detach do nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    public void setSelectedTab(boolean b) {
        selectedTab = b;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        Log.d("TopRadio", "checked=" + checked + " " + getText().toString());
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Only gaining focus changes the checked state; losing focus leaves it as it is.
        if (gainFocus) {
            setChecked(true);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        if (selectedTab && hasFocus()) {
            setTextColor(0xFFFFFFFF);
            if (underlineRect != null) {
                underlineRect.right = getMeasuredWidth();
                underlineRect.top = 0;
                underlineRect.bottom = getMeasuredHeight();
                // Padding is added to the measured size, so width 200 with right padding 10 gives
                // right 210.
                drawRect.right = paddingRect.right + getMeasuredWidth();
                drawRect.bottom = paddingRect.bottom + getMeasuredHeight();

                ninePatch.draw(canvas, drawRect, paint);
            }
        } else if (selectedTab && !hasFocus()) {
            setTextColor(Color.parseColor("#6FD0FE"));
            if (underlineRect != null) {
                underlineRect.right = getMeasuredWidth();
                // The underline sits just below the measured height: height 60 with a 4px
                // underline spans 60 to 64. Left stays 0 from the empty Rect made in the
                // constructor.
                underlineRect.top = getMeasuredHeight();
                underlineRect.bottom = getMeasuredHeight()+underlineHeight;

                paint.setColor(Color.parseColor("#6FD0FE"));
                canvas.drawRect(underlineRect, paint);
            }
        } else {
            setTextColor(Color.parseColor("#40E5E5E5"));
        }
        // Called last so the text is painted over the background, in the color set above.
        super.onDraw(canvas);
    }
}

/*
 * A frame layout that shows a focus state. On focus, or when setFocusChange(true) is called, it
 * scales itself or a chosen view to 1.1 over 200 ms and draws a focus frame over its children. The
 * frame bitmap is decoded on attach and recycled on detach, so each attach decodes it again. A
 * nine-patch frame is stretched over ninePatchRect, which onMeasure grows by the drawable's
 * padding and adjusts by the margins cached in setLayoutParams. A plain bitmap is drawn centred
 * instead.
 */
package com.renrofen.plugin.filter.v3.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.plugin.filter.R;

@NBSInstrumented
public class FocusRelativeLayout extends FrameLayout {
    /**
     * Fixed frame resource; nothing shown here changes it.
     */
    private int focusDrawableRes = R.drawable.layout_cell_focus_default;
    NinePatch ninePatch;
    private Paint paint;
    private Bitmap focusBitmap;
    private boolean isNinePatch = false;
    /**
     * Where the nine-patch frame is drawn, in this view's coordinates; it can extend past the
     * view's bounds by the drawable padding.
     */
    private Rect ninePatchRect = new Rect();

    /**
     * Padding of the frame drawable; it is filled only when the bitmap is a nine-patch.
     */
    private Rect drawablePadding = new Rect();
    /**
     * Copy of the margins from the last setLayoutParams call. Changes written straight into the
     * params object later are not seen until setLayoutParams is called again.
     */
    private Rect layoutMargins = new Rect();

    /**
     * When set, this view is scaled on focus instead of the layout itself.
     */
    private View focusScaleView;

    /**
     * Lets a caller show the frame without real focus; dispatchDraw combines it with hasFocus().
     */
    private boolean focusChanged = false;

    public void setFocusScaleView(View focusScaleView) {
        this.focusScaleView = focusScaleView;
    }

    public FocusRelativeLayout(Context context) {
        this(context, null);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void setFocusChange(boolean hasFocus) {
        focusChanged = hasFocus;
        animateFocus(hasFocus);
        // Relayout recomputes ninePatchRect and triggers a redraw, so the frame appears or
        // disappears with the scale.
        requestLayout();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        animateFocus(gainFocus);
        requestLayout();
    }

    private void animateFocus(boolean gainFocus) {
        // Scales to 1.1 on focus and back to 1.0 on loss, over 200 ms.
        ViewPropertyAnimator animate = focusScaleView != null ? focusScaleView.animate() : animate();
        animate.scaleX(gainFocus ? 1.1f : 1.0f)
                .scaleY(gainFocus ? 1.1f : 1.0f)
                .setDuration(200).start();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            layoutMargins.left = ((ViewGroup.MarginLayoutParams) params).leftMargin;
            layoutMargins.top = ((ViewGroup.MarginLayoutParams) params).topMargin;
            layoutMargins.right = ((ViewGroup.MarginLayoutParams) params).rightMargin;
            layoutMargins.bottom = ((ViewGroup.MarginLayoutParams) params).bottomMargin;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decoded once per attachment; onDetachedFromWindow nulls it, so the next attach decodes
        // again.
        if (focusBitmap == null) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), focusDrawableRes);
            focusBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), focusDrawableRes);
            byte[] chunk = focusBitmap.getNinePatchChunk();
            // A plain bitmap has no nine-patch chunk, so isNinePatch stays false and the frame is
            // drawn centred.
            if (NinePatch.isNinePatchChunk(chunk)) {
                isNinePatch = true;
                ninePatch = new NinePatch(focusBitmap, focusBitmap.getNinePatchChunk(), null);
                if (drawable != null) {
                    drawable.getPadding(drawablePadding);
                }
            }
        }
        if (ninePatchRect == null) {
            ninePatchRect = new Rect(-drawablePadding.left, -drawablePadding.top, drawablePadding.right, drawablePadding.bottom);
        }
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (focusBitmap != null && !focusBitmap.isRecycled()) {
            focusBitmap.recycle();
        }
        focusBitmap = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            // With children, negative left and top margins move the frame's edges inward. Example:
            // padding 10 and left margin -20 give left = 10. Right and bottom add the margin
            // whatever its sign.
            ninePatchRect.left = -drawablePadding.left - (layoutMargins.left < 0 ? layoutMargins.left : 0);
            ninePatchRect.top = -drawablePadding.top - (layoutMargins.top < 0 ? layoutMargins.top : 0);
            ninePatchRect.right = drawablePadding.right + getMeasuredWidth() + layoutMargins.right;
            ninePatchRect.bottom = drawablePadding.bottom + getMeasuredHeight() + layoutMargins.bottom;
        } else {
            ninePatchRect.left = -drawablePadding.left;
            ninePatchRect.top = -drawablePadding.top;
            ninePatchRect.right = drawablePadding.right + getMeasuredWidth();
            ninePatchRect.bottom = drawablePadding.bottom + getMeasuredHeight();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The frame is drawn after the children so it sits on top of them.
        super.dispatchDraw(canvas);
        boolean hasFocus = hasFocus() || focusChanged;
        if (hasFocus && focusBitmap != null) {
            if (!isNinePatch) {
                // Centres the bitmap using integer division; a bitmap larger than the view gets
                // negative offsets.
                canvas.drawBitmap(focusBitmap, (getMeasuredWidth() - focusBitmap.getWidth()) / 2,
                        (getMeasuredHeight() - focusBitmap.getHeight()) / 2, paint);
            } else {
                Log.d("FocusRelativeLayout", "ninePatchRect=" + ninePatchRect);
                ninePatch.draw(canvas, ninePatchRect, paint);
            }
        }
    }
}

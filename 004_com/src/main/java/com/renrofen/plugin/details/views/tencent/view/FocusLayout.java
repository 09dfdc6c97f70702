/*
 * Draws a focus highlight image over the children while focused and scales this view, or a view
 * chosen with setFocusScaleView, to 1.1x. The highlight bitmap is decoded from focusResource when
 * the view is attached or when highlighting is switched on, and it is recycled on detach or when
 * switched off. If the decoded image carries a nine-patch chunk, it is stretched over
 * ninePatchRect, which onMeasure rebuilds from the drawable's padding and the layout margins;
 * otherwise the bitmap is drawn centred at its own size. Focus counts when the view tree reports
 * it or when a caller sets it with setFocusChange, and both paths run the scale animation and
 * request a new layout.
 */
package com.renrofen.plugin.details.views.tencent.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.log.TvLogHelper;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class FocusLayout extends FrameLayout {

    /**
     * Set true only when the decoded bitmap has a valid nine-patch chunk, and it picks the drawing
     * branch in dispatchDraw.
     */
    private boolean isNinePatch = false;

    private Bitmap bitmap;
    /**
     * Frame bounds in this view's own coordinates, which can reach past its edges by the padding
     * and margins; onMeasure rewrites it on every pass.
     */
    private Rect ninePatchRect = new Rect();
    /**
     * Filled from the drawable's padding, so the nine-patch frame grows outward by those amounts
     * beyond the view's edges.
     */
    private Rect paddingRect = new Rect();
    /**
     * Copied from the margins in setLayoutParams; onMeasure uses it only when the layout has
     * children.
     */
    private Rect marginRect = new Rect();
    NinePatch ninePatch;

    private Paint mPaint;
    /**
     * Focus flag set by callers; it stays true until setFocusChange(false), whatever the real view
     * focus is.
     */
    private boolean hasFocus = false;
    private boolean useHighLight = true;
    private int focusResource = R.drawable.tencent_normal_poster_focus;
    private View scaleView;

    private boolean isHasFocus() {
        return hasFocus() || hasFocus;
    }

    public FocusLayout(Context context) {
        this(context, null);
    }

    public FocusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
        }
    }

    protected boolean useScale() {
        return true;
    }

    // 准备焦点图
    private void prepareBitmap() {
        // With highlighting off, nothing is loaded. The bitmap is decoded only once until
        // recycleBitmap clears it, and the Drawable is fetched as well only because a Bitmap
        // carries no padding information.
        if (useHighLight) {
            if (bitmap == null) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), focusResource);
                bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), focusResource);

                // The chunk check decides between stretched nine-patch drawing and plain centred
                // drawing; paddingRect stays zero for a plain bitmap.
                if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
                    isNinePatch = true;
                    ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);

                    if (drawable != null) {
                        drawable.getPadding(paddingRect);
                    }
                }
            }

            if (ninePatchRect == null) {
                ninePatchRect = new Rect(-paddingRect.left, -paddingRect.top, paddingRect.right, paddingRect.bottom);
            }
        }
    }

    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Clearing the reference makes the next prepareBitmap decode the image again, and it makes
        // dispatchDraw skip the highlight in the meantime.
        bitmap = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        prepareBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmap();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the highlight is painted on top of them.
        super.dispatchDraw(canvas);
        if (isHasFocus() && bitmap != null) {
            if (!isNinePatch) {
                // Centred at natural size: for a 200 px wide view and a 240 px wide bitmap, x =
                // (200 - 240) / 2 = -20, so it overhangs 20 px on each side.
                canvas.drawBitmap(
                        bitmap,
                        (getMeasuredWidth() - bitmap.getWidth()) / 2f,
                        (getMeasuredHeight() - bitmap.getHeight()) / 2f,
                        mPaint
                );
            } else {
                TvLogHelper.debug("FocusRelativeLayout", "ninePatchRect=" + ninePatchRect);
                ninePatch.draw(
                        canvas,
                        ninePatchRect,
                        mPaint
                );
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            // Only a negative left or top margin widens the frame, while the right and bottom
            // margins are always added. For example, padding left 10 with margin left -6 gives
            // left = -10 + 6 = -4, and padding right 10, width 200 and margin right 5 give right =
            // 215.
            ninePatchRect.left = -paddingRect.left - (marginRect.left >= 0 ? 0 : marginRect.left);
            ninePatchRect.top = -paddingRect.top - (marginRect.top < 0 ? marginRect.top : 0);
            ninePatchRect.right = paddingRect.right + getMeasuredWidth() + marginRect.right;
            ninePatchRect.bottom = paddingRect.bottom + getMeasuredHeight() + marginRect.bottom;
        } else {
            // Without children the margins are ignored and the frame only extends by the drawable
            // padding.
            ninePatchRect.left = -paddingRect.left;
            ninePatchRect.top = -paddingRect.top;
            ninePatchRect.right = paddingRect.right + getMeasuredWidth();
            ninePatchRect.bottom = paddingRect.bottom + getMeasuredHeight();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        onScale(gainFocus);
        // requestLayout runs onMeasure again, which recomputes ninePatchRect and triggers a redraw
        // so the highlight appears or disappears.
        requestLayout();
    }

    void onScale(boolean focus) {
        if (!useScale()) {
            return;
        }

        // scaleView, when set, is animated in place of this layout.
        View animTarget = this;
        if (scaleView != null) {
            animTarget = scaleView;
        }
        animTarget.animate().scaleX(focus ? 1.1f : 1f).scaleY(focus ? 1.1f : 1f).setDuration(200).start();
    }

    public void setFocusScaleView(View scaleView) {
        this.scaleView = scaleView;
    }

    /**
     * Lets a caller show the focused look while another view actually holds focus.
     */
    public void setFocusChange(boolean focus) {
        hasFocus = focus;
        onScale(focus);
        requestLayout();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Layout params without margins leave marginRect at its previous values.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
            marginRect.left = marginLayoutParams.leftMargin;
            marginRect.top = marginLayoutParams.topMargin;
            marginRect.right = marginLayoutParams.rightMargin;
            marginRect.bottom = marginLayoutParams.bottomMargin;
        }
    }

    /**
     * Turning highlighting on loads the bitmap at once, and turning it off frees it, so
     * dispatchDraw stops drawing the frame.
     */
    public void useHighLight(boolean use) {
        useHighLight = use;
        if (use) {
            prepareBitmap();
        } else {
            recycleBitmap();
        }
    }
}

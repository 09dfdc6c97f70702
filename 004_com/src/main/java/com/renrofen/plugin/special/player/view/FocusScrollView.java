/*
 * A ScrollView that paints a focus image over its content while it or a descendant has focus, or
 * while focus is forced through setFocusChange. When it is selected without focus, it paints a
 * thin blue gradient bar on its right edge instead. The image is decoded on attach and recycled on
 * detach, and useHighLight toggles it at runtime. A nine-patch image is stretched across
 * ninePatchRect, which onMeasure recomputes from the measured size, the drawable padding and the
 * margins kept by setLayoutParams. Focus changes animate the scale of this view, or of scaleView
 * when one is set, between 1.0 and 1.1.
 */
package com.renrofen.plugin.special.player.view;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.log.TvLogHelper;

import tv.newtv.plugin.mainpage.R;

/**
 * 聚焦scrollView
 */
@NBSInstrumented
public class FocusScrollView extends ScrollView {
    private boolean isNinePatch = false;
    NinePatch ninePatch;

    /**
     * Where the nine-patch is drawn, in this view's coordinates. It can extend beyond the view by
     * the padding and margins.
     */
    private Rect ninePatchRect = new Rect();
    /**
     * Padding of the focus drawable, set only for a nine-patch image and zero otherwise.
     */
    private Rect paddingRect = new Rect();
    /**
     * Margins saved from the last MarginLayoutParams, used to size the nine-patch and the gradient
     * bar.
     */
    private Rect marginRect = new Rect();

    /**
     * Externally forced focus state, combined with real focus in isHasFocus.
     */
    private boolean hasFocus = false;
    private boolean useHighLight = true;
    private boolean mUseScale = true;
    private Rect rightDrawableRect = new Rect();
    /**
     * Optional view to scale on focus. When it is null, this view scales itself.
     */
    private View scaleView;

    private Bitmap bitmap;
    private Paint mPaint;
    private int focusResource = R.drawable.pos_focus_1;

    public FocusScrollView(Context context) {
        this(context, null);
    }

    public FocusScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * True if this view or a descendant has real focus, or if setFocusChange(true) was the last
     * call.
     */
    private boolean isHasFocus() {
        return hasFocus() || hasFocus;
    }

    /**
     * Decodes the focus image only if none is cached, and records whether it is a nine-patch. It
     * is skipped entirely while useHighLight is false.
     */
    private void prepareBitmap() {
        if (useHighLight) {
            if (bitmap == null) {
                Drawable focusDrawable = ContextCompat.getDrawable(
                        getContext(), focusResource);
                bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), focusResource);
                if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
                    isNinePatch = true;
                    ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
                    if (focusDrawable != null) {
                        focusDrawable.getPadding(paddingRect);
                    }
                }
            }

            if (ninePatchRect == null) {
                ninePatchRect = new Rect(-paddingRect.left, -paddingRect.top, paddingRect.right, paddingRect.bottom);
            }
        }
    }

    /**
     * Recycles the pixels and nulls the field so a later prepareBitmap decodes afresh.
     * dispatchDraw skips the highlight while bitmap is null.
     */
    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Content draws first, so the highlight and the bar appear over it.
        super.dispatchDraw(canvas);
        if (isHasFocus()) {
            if (bitmap != null) {
                if (!isNinePatch) {
                    // A non-nine-patch image is centered. A 400 px tall view with a 440 px image
                    // gives top = -20.
                    float left = (getMeasuredWidth() - bitmap.getWidth()) / 2f;
                    float top = (getMeasuredHeight() - bitmap.getHeight()) / 2f;
                    canvas.drawBitmap(bitmap, left, top, mPaint);
                } else {
                    TvLogHelper.debug("FocusRelativeLayout", "ninePatchRect=" + ninePatchRect);
                    ninePatch.draw(canvas, ninePatchRect, mPaint);
                }
            }
        } else if (isSelected()) {
            if (!isHasFocus()) {
                if (rightDrawableRect != null) {
                    //右侧渐变
                    Paint drawablePaint = mPaint;
                    drawablePaint.setColor(Color.BLUE);

                    // The bar covers the full height plus the top and bottom margins and is 6 px
                    // wide, ending at the right margin. Width 500 with a right margin of 0 gives
                    // left 494 and right 500.
                    rightDrawableRect.top = -marginRect.top;

                    rightDrawableRect.right = getMeasuredWidth() + marginRect.right;

                    rightDrawableRect.bottom = getMeasuredHeight() + marginRect.bottom;

                    rightDrawableRect.left = getMeasuredWidth() + marginRect.right - 6;


                    // The gradient goes diagonally across the bar from its top-left corner to its
                    // bottom-right corner.
                    drawablePaint.setShader(new LinearGradient(rightDrawableRect.left, rightDrawableRect.top, rightDrawableRect.right, rightDrawableRect.bottom,
                            Color.parseColor("#008AFF"), Color.parseColor("#0052FF"), Shader.TileMode.REPEAT));
                    canvas.drawRect(rightDrawableRect, drawablePaint);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decoding on attach has the image ready before the view is first drawn focused.
        prepareBitmap();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window releases the pixels, and a later attach decodes them again.
        recycleBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Each real focus change triggers the scale animation and a relayout, so onMeasure
        // refreshes ninePatchRect.
        onScale(gainFocus);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With a child, right and bottom add the right and bottom margins, while left and top move
        // only for negative margins. Padding top 12 with a top margin of -8 gives top -4. Height
        // 300 with padding bottom 12 and a bottom margin of 10 gives bottom 322.
        if (getChildCount() > 0) {
            ninePatchRect.left = -paddingRect.left - (marginRect.left >= 0 ? 0 : marginRect.left);
            ninePatchRect.top = -paddingRect.top - (marginRect.top < 0 ? marginRect.top : 0);
            ninePatchRect.right = getMeasuredWidth() + paddingRect.right + marginRect.right;
            ninePatchRect.bottom = getMeasuredHeight() + paddingRect.bottom + marginRect.bottom;
        } else {
            // With no child, only the drawable padding widens the rect around the measured size.
            ninePatchRect.left = -paddingRect.left;
            ninePatchRect.top = -paddingRect.top;
            ninePatchRect.right = getMeasuredWidth() + paddingRect.right;
            ninePatchRect.bottom = getMeasuredHeight() + paddingRect.bottom;
        }
    }

    /**
     * Scales to 1.1 when focused and back to 1.0 otherwise over 200 ms, or does nothing when
     * useScale() is false.
     */
    void onScale(boolean focused) {
        if (!useScale()) {
            return;
        }
        ViewPropertyAnimator animator = scaleView != null ? scaleView.animate() : animate();

        animator.scaleX(focused ? 1.1f : 1.0f)
                .scaleY(focused ? 1.1f : 1.0f)
                .setDuration(200)
                .start();
    }

    /**
     * Makes the view look focused, scaled and highlighted, without holding real focus, until it is
     * called again with false.
     */
    public void setFocusChange(boolean focusStatus) {
        hasFocus = focusStatus;
        onScale(focusStatus);
        requestLayout();
    }

    public void setFocusScaleView(View view) {
        scaleView = view;
    }

    /**
     * marginRect changes only when params pass through this method. Later edits to the same params
     * object are not picked up.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (params instanceof MarginLayoutParams) {
            marginRect.left = ((MarginLayoutParams) params).leftMargin;
            marginRect.top = ((MarginLayoutParams) params).topMargin;
            marginRect.right = ((MarginLayoutParams) params).rightMargin;
            marginRect.bottom = ((MarginLayoutParams) params).bottomMargin;
        }
    }

    /**
     * Applies from the next focus change on and does not reset a scale already in place.
     */
    public void setUseScale(boolean useScale) {
        mUseScale = useScale;
    }

    /**
     * Disabling recycles the image immediately so no highlight is painted. Enabling decodes it
     * again if needed.
     */
    public void useHighLight(boolean useHighLight) {
        this.useHighLight = useHighLight;
        if (useHighLight) {
            prepareBitmap();
        } else {
            recycleBitmap();
        }
    }

    /**
     * Subclasses can override this to decide scaling regardless of mUseScale.
     */
    protected boolean useScale() {
        return mUseScale;
    }
}

/*
 * A RelativeLayout that, while it or a descendant holds focus or a caller marks it as
 * focus-changed, draws a highlight image over its children and scales itself or a chosen view to
 * 1.1. The highlight bitmap is decoded on attach and recycled on detach or when highlighting is
 * turned off. If the bitmap carries a nine-patch chunk, it is stretched over ninePatchRect, which
 * onMeasure recomputes from the drawable's padding, the measured size and the margins cached in
 * setLayoutParams. When the layout is selected but not focused and the border is enabled, a
 * gradient strip is drawn instead.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.log.TvLogHelper;

import tv.newtv.plugin.mainpage.R;

/**
 * 焦点RelativeLayout
 */
@NBSInstrumented
public class FocusRelativeLayoutV2 extends RelativeLayout {
    NinePatch ninePatch;
    private boolean isNinePatch = false;
    /**
     * Destination rectangle for the nine-patch in this view's coordinates; it reaches outside the
     * view by the drawable padding so the frame surrounds the content.
     */
    private Rect ninePatchRect = new Rect();
    /**
     * Padding reported by the focus drawable; it stays zero when the image is not a nine-patch or
     * the drawable is null.
     */
    private Rect padding = new Rect();
    /**
     * Copy of the margin layout params, filled in setLayoutParams and read by onMeasure and the
     * border drawing.
     */
    private Rect margins = new Rect();
    private Paint paint;
    private android.graphics.Bitmap bitmap;
    /**
     * Set through setFocusChange; it counts as focused for drawing even when the view holds no
     * focus.
     */
    private boolean focusChanged = false;
    /**
     * When non-null, this view is scaled instead of the layout itself.
     */
    private View scaleView;
    private boolean useHighLight = true;
    private boolean useScale = true;
    private LinearGradient gradient;
    private int drawableResId;

    private RectF rectF = new RectF();
    private boolean borderEnabled = false;

    public FocusRelativeLayoutV2(Context context) {
        this(context, null);
    }

    public FocusRelativeLayoutV2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusRelativeLayoutV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both switches default to true when the attribute set does not give them.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FocusRelativeLayout);
        if (array != null) {
            useHighLight = array.getBoolean(R.styleable.FocusRelativeLayout_use_high_light, true);
            useScale = array.getBoolean(R.styleable.FocusRelativeLayout_use_scale, true);
            array.recycle();
        }
        drawableResId = R.drawable.tencent_normal_poster_focus;
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
        }
    }

    private boolean isFocusedOrChanged() {
        return (hasFocus() || focusChanged);
    }

    private void loadNinePatch() {
        if (useHighLight) {
            // Decodes only once; recycleBitmap clears the field, so the next attach or enable
            // decodes again.
            if (bitmap == null) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), drawableResId);
                bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), drawableResId);
                byte[] chunk = bitmap.getNinePatchChunk();
                // A plain image leaves isNinePatch false, and dispatchDraw then draws it centered
                // and unscaled.
                if (android.graphics.NinePatch.isNinePatchChunk(chunk)) {
                    isNinePatch = true;
                    ninePatch = new android.graphics.NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
                    if (drawable != null) {
                        drawable.getPadding(padding);
                    }
                }
            }
            if (ninePatchRect == null) {
                ninePatchRect = new Rect(-padding.left, -padding.top, padding.right, padding.bottom);
            }
        }
    }

    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    /**
     * Animates to 1.1 on gain and back to 1 on loss over 200 ms, on scaleView when set, else on
     * this layout; nothing happens when scaling is disabled.
     */
    void animateScale(boolean focused) {
        if(!isUseScale()){
            return;
        }
        ViewPropertyAnimator propertyValuesHolder = scaleView != null ? scaleView.animate() : this.animate();
        propertyValuesHolder.scaleX(focused ? 1.1f : 1f).scaleY(focused ? 1.1f : 1f).setDuration(200).start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Children are drawn first so the highlight lies on top; when the highlight is drawn, the
        // border is skipped.
        if (isFocusedOrChanged() && bitmap != null) {
            if (!isNinePatch) {
                // Centers the bitmap: a 200x100 view with a 240x140 bitmap draws it at (-20, -20).
                canvas.drawBitmap(bitmap, (getMeasuredWidth() - bitmap.getWidth()) / 2.0f, (getMeasuredHeight() - bitmap.getHeight()) / 2.0f, paint);
            } else {
                TvLogHelper.debug("FocusRelativeLayout", "ninePatchRect=" + ninePatchRect);
                ninePatch.draw(canvas, ninePatchRect, paint);
            }
            return;
        }
        // Draws a thin rounded strip along the left edge. For example, left margin 4, top and
        // bottom margins 0 and height 100 give the rect (0, 1, 10, 98).
        if (isSelected() && !isFocusedOrChanged() && rectF != null && borderEnabled) {
            paint.setColor(0xff0000ff);
            rectF.top = -margins.top + 1;
            rectF.right = margins.left + 6;
            rectF.bottom = getMeasuredHeight() + margins.bottom - 2f;
            rectF.left = 0;
            // The gradient shader replaces the solid colour set above as the fill.
            paint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom, Color.parseColor("#008AFF"), Color.parseColor("#0052FF"), Shader.TileMode.REPEAT));
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawRoundRect(rectF, 2f, 2f, paint);
        }
    }

    /**
     * Lets a caller show or hide the highlight and scale without real focus; requestLayout
     * remeasures and redraws.
     */
    public void setFocusChange(boolean changed) {
        focusChanged = changed;
        animateScale(changed);
        requestLayout();
    }

    public void setFocusScaleView(View scaleView) {
        this.scaleView = scaleView;
    }

    /**
     * 启用绘制框体
     */
    public void enableBorder() {
        borderEnabled = true;
    }

    public void setUseHighLight(boolean useHighLight) {
        // Disabling recycles the bitmap, so dispatchDraw draws no highlight until highlighting is
        // enabled again.
        this.useHighLight = useHighLight;
        if(useHighLight){
            loadNinePatch();
        }else {
            recycleBitmap();
        }
    }

    protected boolean isUseScale() {
        return useScale;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Only margin params update the cached margins; other params leave the previous values in
        // place.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            margins.left = ((MarginLayoutParams) params).leftMargin;
            margins.top = ((MarginLayoutParams) params).topMargin;
            margins.right = ((MarginLayoutParams) params).rightMargin;
            margins.bottom = ((MarginLayoutParams) params).bottomMargin;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadNinePatch();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // requestLayout makes onMeasure recompute ninePatchRect and the view redraw with or
        // without the highlight.
        animateScale(gainFocus);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With padding 20 on each side, a size of 200x100 and zero margins, the rect is (-20, -20,
        // 220, 120); a left margin of -10 moves its left edge to -10.
        if (getChildCount() > 0) {
            ninePatchRect.left = (-padding.left) - (margins.left >= 0 ? 0 : margins.left);
            ninePatchRect.top = (-padding.top) - (margins.top < 0 ? margins.top : 0);
            ninePatchRect.right = padding.right + getMeasuredWidth() + margins.right;
            ninePatchRect.bottom = padding.bottom + getMeasuredHeight() + margins.bottom;
        } else {
            // Without children, the margins are ignored and the rect is just the measured size
            // grown by the padding.
            ninePatchRect.left = -padding.left;
            ninePatchRect.top = -padding.top;
            ninePatchRect.right = padding.right + getMeasuredWidth();
            ninePatchRect.bottom = padding.bottom + getMeasuredHeight();
        }
    }

    /**
     * Affects only later animateScale calls; a scale already applied is not reset.
     */
    public void setUseScale(boolean useScale) {
        this.useScale = useScale;
    }
}

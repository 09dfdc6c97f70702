/*
 * A FrameLayout that draws a focus image over its children while it has focus or while focus is
 * forced, and scales itself or a chosen view to 1.1 on focus changes. The image is decoded on
 * attach and recycled on detach. When it carries a nine-patch chunk, it is stretched over
 * focusRect, which onMeasure derives from the image padding and the margins saved in
 * setLayoutParams. Otherwise it is drawn centred at its natural size. A selected view without
 * focus draws a thin gradient strip at its right edge instead. Focus changes request layout so
 * that the rectangle is measured again.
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
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.log.TvLogHelper;

import tv.newtv.plugin.mainpage.R;

/**
 * 在内容之上绘制焦点框并支持焦点缩放的FrameLayout
 */

@NBSInstrumented
public class FocusFrameLayout extends FrameLayout {
    /**
     * Created only when the decoded bitmap carries a nine-patch chunk.
     */
    NinePatch ninePatch;
    /**
     * When set, this view scales in place of the layout itself.
     */
    private View focusScaleTarget;
    private boolean ninePatchMode = false;
    /**
     * 九宫格绘制区域
     */
    private Rect focusRect = new Rect();
    /**
     * 九宫格的填充区
     */
    private Rect paddingRect = new Rect();
    /**
     * 外边距
     */
    private Rect marginRect = new Rect();
    private Paint paint;
    /**
     * Comes from the focus_res attribute, with a default drawable used when the attribute is
     * absent.
     */
    private int focusResId;

    /**
     * Set by setFocusChange to show the frame and scale without real focus.
     */
    private boolean focusForced = false;

    /**
     * When false, no bitmap is decoded and any decoded one is recycled.
     */
    private boolean useNinePatch = true;

    private boolean useScale = true;


    /**
     * Reused for every draw of the selection strip.
     */
    private Rect gradientRect = new Rect();

    /**
     * 图片资源
     */
    private Bitmap bitmap;

    public FocusFrameLayout(Context context) {
        this(context, null);
    }

    public FocusFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        focusResId = R.drawable.tencent_normal_poster_hasfocus;

        // Attributes are read only when the view is inflated from XML; code-built views keep the
        // default resource.
        TypedArray attribute = attrs != null ? context.getResources().obtainAttributes(attrs, R.styleable.FocusFrameLayout) : null;
        if (attribute != null) {
            focusResId = attribute.getResourceId(R.styleable.FocusFrameLayout_focus_res, focusResId);
            attribute.recycle();
        }

        // init paint
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * 是否当前需要焦点的显示
     */
    private boolean isFocusActive() {
        return hasFocus() || focusForced;
    }

    private void prepareNinePatch() {
        // The bitmap is decoded only once while it is held; after releaseBitmap nulls it, the next
        // call decodes again.
        if (!useNinePatch) {
            return;
        }
        // ninepatch
        if (bitmap == null) {
            // The drawable is loaded only to read its padding, which is stored only in nine-patch
            // mode; otherwise paddingRect stays zero.
            Drawable src = ContextCompat.getDrawable(getContext(), focusResId);
            bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), focusResId);
            // Bitmaps without a chunk leave ninePatchMode false and are drawn centred in
            // dispatchDraw.
            if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
                ninePatchMode = true;
                ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
                if (src != null) {
                    src.getPadding(paddingRect);
                }
            }
        }

        // focusRect
        if (focusRect == null) {
            focusRect = new Rect(-paddingRect.left, -paddingRect.top, paddingRect.right, paddingRect.bottom);
        }
    }

    private void releaseBitmap() {
        // The check keeps a bitmap from being recycled twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    void animateScale(boolean focus) {
        // Scales to 1.1 on focus and back to 1 otherwise over 200 ms, so a view 300 px wide looks
        // 330 px wide when focused.
        if (!isUseScale()) {
            return;
        }
        ViewPropertyAnimator viewPropertyAnimator;
        if (focusScaleTarget != null) {
            viewPropertyAnimator = focusScaleTarget.animate();
        } else {
            viewPropertyAnimator = animate();
        }
        viewPropertyAnimator.scaleX(focus ? 1.1f : 1)
                .scaleY(focus ? 1.1f : 1)
                .setDuration(200)
                .start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the frame and the strip appear on top of them.
        super.dispatchDraw(canvas);
        if (isFocusActive()) {  // draw focus
            if (bitmap != null) {
                if (!ninePatchMode) {
                    // Centred by half the size difference: a view 400 px wide with a bitmap 440 px
                    // wide draws at x = -20, spilling 20 px past each side.
                    canvas.drawBitmap(bitmap, (getMeasuredWidth() - bitmap.getWidth()) / 2f, (getMeasuredHeight() - bitmap.getHeight()) / 2f, paint);
                } else {
                    TvLogHelper.v("FocusRelativeLayout", "ninePatchRect=" + focusRect);
                    // The nine-patch stretches over focusRect as set in the last onMeasure.
                    ninePatch.draw(canvas, focusRect, paint);
                }
            }

        } else if (isSelected() && !isFocusActive() && gradientRect != null) {

            // 选中但无焦点时在右侧绘制渐变竖条
            paint.setColor(Color.BLUE);
            // The strip is 6 px wide at the right edge, shifted out by the right margin and
            // stretched over the top and bottom margins. With width 300 and right margin 10, it
            // spans x 304 to 310.
            gradientRect.top = -marginRect.top;
            gradientRect.right = getMeasuredWidth() + marginRect.right;
            gradientRect.bottom = getMeasuredHeight() + marginRect.bottom;
            gradientRect.left = getMeasuredWidth() + marginRect.right - 6;

            // The gradient runs corner to corner across the strip between the two fixed colours.
            paint.setShader(new LinearGradient(gradientRect.left, gradientRect.top, gradientRect.right, gradientRect.bottom, Color.parseColor("#008AFF"), Color.parseColor("#0052FF"), Shader.TileMode.REPEAT));
            canvas.drawRect(gradientRect, paint);
        }
    }

    public void setNinePatchEnabled(boolean flag) {
        // Enabling decodes at once and disabling recycles at once, without waiting for attach or
        // detach.
        useNinePatch = flag;
        if (useNinePatch) {
            prepareNinePatch();
        } else {
            releaseBitmap();
        }
    }

    protected boolean isUseScale() {
        return useScale;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach decodes and detach recycles, so the bitmap lives only while the view is in a
        // window.
        prepareNinePatch();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // requestLayout runs onMeasure again so focusRect matches the new state before the frame
        // is drawn.
        animateScale(gainFocus);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With children, negative left or top margins reduce the outward reach and right and
        // bottom margins add to it. With left padding 20 and left margin -10, left = -20 + 10 =
        // -10; with right padding 20, width 300 and right margin 10, right = 330.
        if (getChildCount() > 0) {
            focusRect.left = -paddingRect.left - (marginRect.left < 0 ? marginRect.left : 0);
            focusRect.top = -paddingRect.top - (marginRect.top < 0 ? marginRect.top : 0);
            focusRect.right = paddingRect.right + getMeasuredWidth() + marginRect.right;
            focusRect.bottom = paddingRect.bottom + getMeasuredHeight() + marginRect.bottom;
        } else {
            // Without children, only the image padding widens the rectangle around the measured
            // size.
            focusRect.left = -paddingRect.left;
            focusRect.top = -paddingRect.top;
            focusRect.right = paddingRect.right + getMeasuredWidth();
            focusRect.bottom = paddingRect.bottom + getMeasuredHeight();
        }
    }

    public void setFocusChange(boolean isFocus) {
        // The forced flag drives both the frame and the scale, just as real focus does.
        focusForced = isFocus;
        animateScale(focusForced);
        requestLayout();
    }

    public void setFocusScaleView(View focusScaleView) {
        this.focusScaleTarget = focusScaleView;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

        // Margins are saved only from MarginLayoutParams; other params leave the earlier values,
        // which start at zero.
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams p = (MarginLayoutParams) params;
            marginRect.left = p.leftMargin;
            marginRect.top = p.topMargin;
            marginRect.right = p.rightMargin;
            marginRect.bottom = p.bottomMargin;
        }
    }

    public void setUseScale(boolean useScale) {
        this.useScale = useScale;
    }
}

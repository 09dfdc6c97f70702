/*
 * A RelativeLayout that paints a focus highlight over its children and can scale on focus.
 * Attributes choose the highlight, child filling, scaling and the focus drawable. The bitmap comes
 * from BitmapCache on attach or on a resource change and is dropped on detach. onMeasure derives
 * the nine-patch bounds from the cached padding and from the margins captured in setLayoutParams.
 * dispatchDraw paints a centred bitmap or the nine-patch when focused or forced, otherwise a
 * gradient bar when selected.
 */
package tv.newtv.cboxtv.v2.widget;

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
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.log.TvLogHelper;
import com.renrofen.utils.FocusScaleAnimator;

import tv.newtv.cboxtv.views.FocusResource;
import tv.newtv.plugin.mainpage.R;

public class FocusRelativeLayout extends RelativeLayout {

    /**
     * Null means no highlight is drawn. It is cleared on detach and before each resource switch.
     */
    private Bitmap bitmap;
    private NinePatch ninePatchDrawable;
    private Paint paint;
    private boolean useNinePatch = false;
    /**
     * Bounds for the nine-patch relative to this view, recomputed on every measure.
     */
    private Rect ninePatchRect = new Rect();
    /**
     * Padding of the focus drawable, replaced by the cached pack's padding on load.
     */
    private Rect paddingRect = new Rect();
    /**
     * Margins copied from the last MarginLayoutParams so drawing can extend into them.
     */
    private Rect marginRect = new Rect();
    /**
     * Set by setFocusChange so the highlight and scale apply without real focus.
     */
    private boolean forceFocus = false;
    private boolean scaleEnabled = true;
    private boolean fillChildren = true;
    private boolean useHighLight = true;
    /**
     * Target of the scale animation; when it is null, this view itself is scaled.
     */
    private View focusScaleView;
    private LinearGradient gradient;
    private Rect selectionRect = new Rect();
    /**
     * The drawable currently in use; starts as defaultFocusResId and returns to it when
     * setFocusResource gets 0.
     */
    private int focusResId;

    // 默认样式ID
    private int defaultFocusResId;

    public FocusRelativeLayout(@NonNull Context context) {
        this(context, null);
    }

    public FocusRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FocusRelativeLayout);
        // 是否启用高亮效果
        if (null != ta) {
            // Each boolean attribute defaults to true when absent.
            useHighLight = ta.getBoolean(R.styleable.FocusRelativeLayout_use_high_light, true);
            fillChildren = ta.getBoolean(R.styleable.FocusRelativeLayout_full, true);
            scaleEnabled = ta.getBoolean(R.styleable.FocusRelativeLayout_use_scale, true);
            defaultFocusResId = ta.getResourceId(R.styleable.FocusRelativeLayout_focus_resource_r, 0);
            ta.recycle();
        }
        // A resource id of 0 means the attribute was not given, so the built-in default focus
        // drawable is used.
        if (defaultFocusResId == 0) {
            defaultFocusResId = R.drawable.layout_cell_focus_default;
        }
        focusResId = defaultFocusResId;

        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
        }
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Other params types leave the previously captured margins in place.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginRect.left = ((ViewGroup.MarginLayoutParams) params).leftMargin;
            marginRect.top = ((ViewGroup.MarginLayoutParams) params).topMargin;
            marginRect.right = ((ViewGroup.MarginLayoutParams) params).rightMargin;
            marginRect.bottom = ((ViewGroup.MarginLayoutParams) params).bottomMargin;
        }
    }

    /**
     * 加载焦点Bitmap
     */
    private void loadHighlightBitmap(int focusResId) {
        // Loads only while no bitmap is held, which is why setFocusResource releases the bitmap
        // first. A null pack leaves the old padding and nine-patch mode unchanged.
        if (bitmap == null || paddingRect == null) {
            BitmapCache.BitmapPack pack = BitmapCache.getInstance().loadPack(getContext(), focusResId);
            if (pack != null) {
                bitmap = pack.getBitmap();
                paddingRect = pack.getPadding();
                useNinePatch = pack.isNinePatch();
                ninePatchDrawable = pack.getNinePatch();
            }
        }
    }

    private boolean shouldDrawFocus() {
        return hasFocus() || forceFocus;
    }

    private void prepareHighlight() {
        if (useHighLight) {
            if (bitmap == null) {
                loadHighlightBitmap(focusResId);
            }
            if (ninePatchRect == null) {
                ninePatchRect = new Rect(-paddingRect.left, -paddingRect.top, paddingRect.right, paddingRect.bottom);
            }
        }
    }

    /**
     * Only the bitmap reference is dropped; padding and nine-patch fields keep their last values
     * until the next load.
     */
    private void releaseHighlightBitmap() {
        bitmap = null;
    }

    protected void applyFocusScale(boolean hasFocus) {
        if (hasFocus) {
            FocusScaleAnimator.getInstance().enlargeView(focusScaleView == null ? this : focusScaleView);
        } else {
            FocusScaleAnimator.getInstance().resetView(focusScaleView == null ? this : focusScaleView);
        }
    }

    protected boolean isFillChildren() {
        return fillChildren;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Both modes require a loaded bitmap; without one, a focused view draws no highlight.
        if (shouldDrawFocus()) {
            if (bitmap != null) {
                if (!useNinePatch) {
                    // Centred. Example: view 200x100 with bitmap 220x120 gives x = -10 and y =
                    // -10.
                    canvas.drawBitmap(bitmap, (getMeasuredWidth() - bitmap.getWidth()) >> 1,
                            (getMeasuredHeight() - bitmap.getHeight()) >> 1,
                            paint);
                } else {
                    TvLogHelper.debug("FocusRelativeLayout", "ninePatchRect=" + ninePatchRect);
                    // Draws into ninePatchRect, which can extend past the view's bounds into its
                    // padding and margins.
                    ninePatchDrawable.draw(canvas, ninePatchRect, paint);
                }
            }
        } else if (isSelected() && !shouldDrawFocus() && null != selectionRect) {
            paint.setColor(Color.BLUE);
            selectionRect.top = -marginRect.top;
            selectionRect.right = getMeasuredWidth() + marginRect.right;
            selectionRect.bottom = getMeasuredHeight() + marginRect.bottom;
            selectionRect.left = (getMeasuredWidth() + marginRect.right - 6);

            // A new gradient is built on each draw, running diagonally across the bar.
            paint.setShader(new LinearGradient(selectionRect.left, selectionRect.top,
                    selectionRect.right, selectionRect.bottom,
                    Color.parseColor("#008AFF"), Color.parseColor("#0052FF"),
                    Shader.TileMode.REPEAT));
            canvas.drawRect(selectionRect, paint);
        }
    }

    /**
     * Scaling is skipped when it is disabled by the attribute or by setUseScale.
     */
    protected void scaleOnFocusChange(boolean hasFocus) {
        if (!isScaleEnabled()) {
            return;
        }
        applyFocusScale(hasFocus);
    }


    protected Rect getPaddingRect() {
        return paddingRect;
    }

    protected boolean isScaleEnabled() {
        return scaleEnabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        prepareHighlight();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the bitmap so it is reloaded the next time the view is attached.
        releaseHighlightBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        scaleOnFocusChange(gainFocus);
        // Forces a new measure pass so ninePatchRect is recomputed after a focus change.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Every child is laid out to fill the whole measured size, overriding RelativeLayout's
        // placement.
        if (fillChildren) {
            int childCount = getChildCount();
            for (int index = 0; index < childCount; index++) {
                View child = getChildAt(index);
                child.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With children, the rect grows by the drawable padding, the right and bottom margins, and
        // any negative left or top margin. Example: padding 12, size 200x100 and margins 0 give
        // (-12,-12)-(212,112); a left margin of -5 moves left to -7.
        if (getChildCount() > 0) {
            ninePatchRect.left = -paddingRect.left - Math.min(marginRect.left, 0);
            ninePatchRect.top = -paddingRect.top - Math.min(marginRect.top, 0);
            ninePatchRect.right = paddingRect.right + getMeasuredWidth() + marginRect.right;
            ninePatchRect.bottom = paddingRect.bottom + getMeasuredHeight() + marginRect.bottom;
        } else {
            ninePatchRect.left = -paddingRect.left;
            ninePatchRect.top = -paddingRect.top;
            ninePatchRect.right = paddingRect.right + getMeasuredWidth();
            ninePatchRect.bottom = paddingRect.bottom + getMeasuredHeight();
        }
    }


    /**
     * Drives the highlight and scale without real focus; pass false to undo.
     */
    public void setFocusChange(boolean hasFocus) {
        forceFocus = hasFocus;
        scaleOnFocusChange(hasFocus);
        requestLayout();
    }

    public void setFocusScaleView(View focusScaleView) {
        this.focusScaleView = focusScaleView;
    }

    public void setUseScale(boolean useScale) {
        this.scaleEnabled = useScale;
    }

    public void setHighlightEnabled(boolean enabled) {
        useHighLight = enabled;
        // Disabling works by dropping the bitmap, because dispatchDraw draws whenever one is
        // loaded.
        if (enabled) {
            prepareHighlight();
        } else {
            releaseHighlightBitmap();
        }
    }


    /**
     * 设置焦点资源，res为0时恢复默认焦点
     */
    public void setFocusResource(int res, String type) {
        if (res != 0) {
            // A non-zero res is mapped through FocusResource; any type other than "0" passes true
            // as its third argument.
            focusResId = FocusResource.getFocusResource(res, false, !"0".equals(type));
        } else {
            focusResId = defaultFocusResId;
        }
        // Released first, since loadHighlightBitmap skips loading while a bitmap is held.
        releaseHighlightBitmap();
        loadHighlightBitmap(focusResId);
        requestLayout();
    }
}

/*
 * A relative layout that draws a focus frame over its children while it or a descendant has focus,
 * and a thin gradient bar at its right edge when it is only selected. The frame bitmap is decoded
 * when the view attaches and recycled when it detaches, or when setUseHighLight toggles. A
 * nine-patch frame is stretched over ninePatchRect, which onMeasure recomputes from the drawable
 * padding and from the margins copied in setLayoutParams; any other bitmap is drawn centred. The
 * use_high_light attribute decides whether a frame is loaded at all.
 */
package com.renrofen.user.recycleview;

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
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.log.TvLogHelper;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class FocusRelativeLayoutV2 extends RelativeLayout {

    // Decoded frame image; it is null until prepareBitmap runs with highlighting on, and
    // releaseBitmap sets it back to null.
    private Bitmap bitmap;
    // Set once the decoded bitmap carries a nine-patch chunk; releaseBitmap does not clear it.
    private boolean isNinePatch = false;
    NinePatch ninePatch;
    // Area the nine-patch is stretched into, in this view's coordinates. It reaches past the view
    // by the drawable padding and, when there are children, by the margins.
    private Rect ninePatchRect = new Rect();
    // Padding reported by the frame drawable; it pushes the frame outward on each side.
    private Rect padding = new Rect();
    // Margins from the last MarginLayoutParams set on this view, used to extend both the frame and
    // the selection bar.
    private Rect margins = new Rect();
    // Treated like real focus by hasFocusOrForced.
    private boolean forceFocus = false;
    private boolean useHighLight = true;
    // Reused rectangle for the selection bar; it is refilled on each draw.
    private RectF highlightRect = new RectF();
    private LinearGradient gradient;
    private Paint paint;

    private View focusView;
    // Frame resource to decode, fixed in the constructor.
    private int drawableRes;

    public FocusRelativeLayoutV2(Context context) {
        this(context, null);
    }

    public FocusRelativeLayoutV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // Reads use_high_light, defaulting to true, and recycles the TypedArray. The paint is created
    // once here and shared by the frame and the bar.
    public FocusRelativeLayoutV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FocusRelativeLayout);
        if (typedArray != null) {
            useHighLight = typedArray.getBoolean(R.styleable.FocusRelativeLayout_use_high_light, true);
            typedArray.recycle();
        }
        drawableRes = R.drawable.tencent_normal_poster_focus;
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
        }
    }

    protected boolean shouldDrawFocus() {
        return true;
    }

    private boolean hasFocusOrForced() {
        return hasFocus() || forceFocus;
    }

    // Decodes only while bitmap is null, so repeated calls reuse the same image. The drawable is
    // loaded separately only to read its padding.
    private void prepareBitmap() {
        if (useHighLight) {
            if (bitmap == null) {
                final Context context = getContext();
                Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
                bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), drawableRes);
                // A plain image has no chunk, and isNinePatchChunk is false for it, so such a
                // bitmap goes down the centred drawing path.
                if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
                    isNinePatch = true;
                    ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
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

    // Recycles only a live bitmap, then drops the reference so the next prepareBitmap decodes it
    // again. dispatchDraw checks bitmap, so the old ninePatch is not drawn after a release.
    private void releaseBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    // Turning highlighting off frees the bitmap at once, so no frame is drawn. Turning it on
    // decodes the bitmap right away, even before the view is attached.
    public void setUseHighLight(boolean use) {
        useHighLight = use;
        if (useHighLight)
            prepareBitmap();
        else
            releaseBitmap();
    }

    // Draws after the children so the frame and bar sit on top of them.
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Focus wins: the selection bar appears only when the view is neither focused nor forced.
        if (hasFocusOrForced()) {
            if (bitmap != null) {
                if (isNinePatch) {
                    TvLogHelper.debug("FocusRelativeLayout", "ninePatchRect=" + ninePatchRect);
                    ninePatch.draw(canvas, ninePatchRect, paint);
                } else {
                    // Centres the bitmap; a 300-wide view with a 340-wide bitmap draws it from x =
                    // -20.
                    canvas.drawBitmap(bitmap, (getMeasuredWidth() - bitmap.getWidth()) / 2F, (getMeasuredHeight() - bitmap.getHeight()) / 2F, paint);
                }
            }
        } else if (isSelected() && !hasFocusOrForced()
                && highlightRect != null) {
            // The shader set below replaces this colour when the bar is filled.
            paint.setColor(Color.BLUE);
            // The bar covers the full height plus the top and bottom margins and ends at the right
            // edge plus the right margin, with the width_6px dimension as its width. For width
            // 200, right margin 10 and a dimension of 6, left is 204 and right is 210.
            highlightRect.top = -margins.top;
            highlightRect.right = getMeasuredWidth() + margins.right;
            highlightRect.bottom = getMeasuredHeight() + margins.bottom;
            highlightRect.left = getMeasuredWidth() + margins.right - getResources().getDimension(
                    R.dimen.width_6px);
            // A new gradient is built on every draw, from the bar's top-left corner to its
            // bottom-right corner.
            paint.setShader(new LinearGradient(highlightRect.left, highlightRect.top,
                    highlightRect.right
                    , highlightRect.bottom, Color.parseColor("#F9D497"),
                    Color.parseColor("#D7A660"), Shader.TileMode.REPEAT));
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawRect(highlightRect, paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the release in onDetachedFromWindow, so the bitmap exists only while the
        // view is in a window.
        prepareBitmap();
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

    // Recomputes the frame area after each measure pass. With children, a negative left or top
    // margin moves that edge inward by its size: padding.left 12 and leftMargin -5 give left = -12
    // + 5 = -7. The right and bottom edges grow by the right and bottom margins.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            ninePatchRect.left = -padding.left - (margins.left < 0 ? margins.left : 0);
            ninePatchRect.top = -padding.top - (margins.top < 0 ? margins.top : 0);
            ninePatchRect.right = padding.right + getMeasuredWidth() + margins.right;
            ninePatchRect.bottom = padding.bottom + getMeasuredHeight() + margins.bottom;
        } else {
            ninePatchRect.left = -padding.left;
            ninePatchRect.top = -padding.top;
            ninePatchRect.right = padding.right + getMeasuredWidth();
            ninePatchRect.bottom = padding.bottom + getMeasuredHeight();
        }
    }

    // Copies the four margins so onMeasure and dispatchDraw can draw past the view's bounds.
    // Params of any other type leave the previous margins in place.
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (params instanceof MarginLayoutParams) {
            margins.left = ((MarginLayoutParams) params).leftMargin;
            margins.top = ((MarginLayoutParams) params).topMargin;
            margins.right = ((MarginLayoutParams) params).rightMargin;
            margins.bottom = ((MarginLayoutParams) params).bottomMargin;
        }
    }

}

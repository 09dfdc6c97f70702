/*
 * A text view whose compound drawables can be forced to a fixed size and optionally centered
 * together with the text. XML attributes supply the icon width, height and gravity. onMeasure
 * applies the size to every drawable, and when gravity is center, onDraw rewrites the padding so
 * that icon, drawable padding and text sit in the middle of the view. Font metrics are cached at
 * construction and refreshed on each text size or appearance change, because vertical centering
 * reads them. The setDrawable methods keep only one drawable, on the given side.
 */
package com.ximalaya.tv.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ximalaya.tv.sdk.R;

public class DrawableTextView extends AppCompatTextView {

    private final static String TAG = DrawableTextView.class.getSimpleName();

    /**
     * Center drives the padding rewrite in onDraw; normal, the default, leaves the padding as set.
     */
    private final static int GRAVITY_CENTER = 0;
    private final static int GRAVITY_NORMAL = 1;

    /**
     * Side codes used only by setDrawable to choose the slot passed to setCompoundDrawables.
     */
    private final static int POSITION_LEFT = 1;
    private final static int POSITION_TOP = 2;
    private final static int POSITION_RIGHT = 3;
    private final static int POSITION_BOTTOM = 4;

    private Paint.FontMetrics mFontMetrics;

    /**
     * Pixel sizes from the attributes; zero in either one means the drawables keep their own
     * bounds.
     */
    private int iconWidth;
    private int iconHeight;
    private int iconGravity;

    public DrawableTextView(Context context) {
        super(context);
        init(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void adjustDrawableBounds() {
        // Both sizes must be set; a single dimension on its own is not applied.
        if (iconWidth == 0 || iconHeight == 0) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setBounds(0, 0, iconWidth, iconHeight);
                // setCompoundDrawables is called again so the view picks up the new bounds, since
                // it uses the bounds as given rather than the intrinsic sizes.
                setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // With a null attribute set, as from the one-argument constructor, every attribute takes
        // its default here.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        iconWidth = ta.getDimensionPixelSize(R.styleable.DrawableTextView_icon_width, 0);
        iconHeight = ta.getDimensionPixelSize(R.styleable.DrawableTextView_icon_height, 0);
        iconGravity = ta.getInt(R.styleable.DrawableTextView_icon_gravity, GRAVITY_NORMAL);
        ta.recycle();
        // Cached after the superclass constructor has run, so it reflects any text size set by the
        // XML style.
        mFontMetrics = getPaint().getFontMetrics();
    }

    private void setDrawable(int position, int drawableId) {
        // Resource ids of zero or less are skipped, leaving the current drawables unchanged.
        if (drawableId <= 0)
            return;
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
        setDrawable(position, drawable);
    }

    /**
     * Returns the first drawable in left, top, right, bottom order, or null when none is set.
     */
    public Drawable getDrawable() {
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null)
                return drawable;
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        // Horizontal layout wins: if a left or right drawable exists, the top and bottom ones are
        // not considered.
        if ((drawables[0] != null || drawables[2] != null)) {
            if (getText() != null && iconGravity == GRAVITY_CENTER) {
                // Only one side's width enters the sum, so a left and a right drawable together
                // are measured as one icon.
                Drawable drawableLeft = drawables[0] != null ? drawables[0] : drawables[2];
                float textWidth = getPaint().measureText(getText().toString());
                float drawWidth = textWidth + getCompoundDrawablePadding() + (iconWidth > 0 ? iconWidth : drawableLeft.getIntrinsicWidth());
                // Example: width 300, text 100, drawable padding 10 and icon 40 give a content
                // width of 150 and equal side padding of 75.
                int xOffset = (int) ((getWidth() - drawWidth) / 2);
                // Checked first so that padding is written only when the computed offset changes.
                if (getPaddingLeft() != xOffset || getPaddingRight() != xOffset) {
                    setPadding(xOffset, getPaddingTop(), xOffset, getPaddingBottom());
                }
            }
        } else if (drawables[1] != null || drawables[3] != null) {
            if (getText() != null && iconGravity == GRAVITY_CENTER) {
                Drawable drawableTopOrBottom = drawables[1] != null ? drawables[1] : drawables[3];
                int padding = getCompoundDrawablePadding();
                int intrinsicHeight = iconHeight > 0 ? iconHeight : drawableTopOrBottom.getIntrinsicHeight();
                // Text height is the rounded-up distance from ascent to descent in the cached
                // metrics, which covers one line.
                double fontHeight = Math.ceil(mFontMetrics.descent - mFontMetrics.ascent);
                // Example: height 200, drawable padding 10, icon 40 and font height 30 leave 120,
                // so top and bottom padding become 60.
                int yOffset = (int) ((getHeight() - (padding + intrinsicHeight + fontHeight)) / 2);
                if (getPaddingTop() != yOffset || getPaddingBottom() != yOffset) {
                    setPadding(getPaddingLeft(), yOffset, getPaddingRight(), yOffset);
                }
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Bounds are applied after measuring, so each layout pass reasserts the configured icon
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        adjustDrawableBounds();
    }

    public void setDrawableBottom(int resId) {
        setDrawableBottom(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setDrawableLeft(int resId) {
        setDrawableLeft(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setDrawableRight(int resId) {
        setDrawableRight(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setDrawableTop(int resId) {
        setDrawableTop(ContextCompat.getDrawable(getContext(), resId));
    }

    @Override
    public void setTextAppearance(int resId) {
        super.setTextAppearance(resId);
        // Refreshed because vertical centering in onDraw reads the cached metrics.
        mFontMetrics = getPaint().getFontMetrics();
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        mFontMetrics = getPaint().getFontMetrics();
    }

    private void setDrawable(int position, Drawable drawable) {
        // All four slots are rewritten, so setting one side removes the drawables on the others.
        setCompoundDrawables(
                position == POSITION_LEFT ? drawable : null,
                position == POSITION_TOP ? drawable : null,
                position == POSITION_RIGHT ? drawable : null,
                position == POSITION_BOTTOM ? drawable : null
        );
        // Bounds are applied at once instead of waiting for the next measure.
        adjustDrawableBounds();
        invalidate();
    }

    public void setDrawableBottom(Drawable drawable) {
        setDrawable(POSITION_BOTTOM, drawable);
    }

    public void setDrawableLeft(Drawable drawable) {
        setDrawable(POSITION_LEFT, drawable);
    }

    public void setDrawableRight(Drawable drawable) {
        setDrawable(POSITION_RIGHT, drawable);
    }

    public void setDrawableTop(Drawable drawable) {
        setDrawable(POSITION_TOP, drawable);
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        mFontMetrics = getPaint().getFontMetrics();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mFontMetrics = getPaint().getFontMetrics();
    }
}

/*
 * A FrameLayout that holds a fixed-size poster ImageView with an equally sized corner container
 * stacked over it. Its state-list background shows the focus drawable when focused or activated.
 * That drawable's padding is kept in paddingRect. With autoLayout on, setLayoutParams turns the
 * padding into negative margins and onLayout insets both children by it, so the focus frame draws
 * around the poster without moving it. With autoLayout off, only the top and bottom margins are
 * adjusted and FrameLayout's normal layout is used.
 */
package com.renrofen.plugin.usercenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.plugin.usercenter.R;

import java.util.Locale;

/**
 * 海报View,自动适配焦点背景的间距
 */
public class PosterView extends FrameLayout {
    private ImageView poster;
    private FrameLayout cornerContainer;
    /**
     * Poster size in pixels, taken from the attributes. The setters change only these fields,
     * which onLayout reads on the next layout; the children's params keep the size set in the
     * constructor.
     */
    protected int posterWidth;
    protected int posterHeight;
    /**
     * Resource id of the placeholder image; 0 means no image is set.
     */
    protected int imageViewHolder;
    private int focusResId = 0;
    /**
     * Filled by setFocusResource; stays all zeros when no focus resource is given.
     */
    private Rect paddingRect;
    private boolean autoLayout = true;

    public PosterView(Context context) {
        this(context, null);
    }

    public PosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = attrs != null ? context.getResources().obtainAttributes(attrs, R.styleable.PosterView) : null;

        if (typedArray != null) {
            autoLayout = typedArray.getBoolean(4, true);
            focusResId = typedArray.getResourceId(2, 0);
            posterWidth = typedArray.getDimensionPixelOffset(0, 0);
            posterHeight = typedArray.getDimensionPixelOffset(1, 0);
            imageViewHolder = typedArray.getResourceId(3, 0);
            // The cornerTag attribute becomes this view's tag; when the attribute is missing, the
            // tag is null.
            String cornerTag = typedArray.getString(5);
            setTag(cornerTag);
            typedArray.recycle();
        }
        FrameLayout.LayoutParams layoutParams;
        paddingRect = new Rect(0, 0, 0, 0);
        // Runs before the children exist; its requestLayout only schedules a later layout pass.
        setFocusResource(focusResId);

        poster = new ImageView(context);
        // The poster and the corner container share one params object, so both are sized
        // posterWidth by posterHeight.
        layoutParams = new LayoutParams(posterWidth, posterHeight);
        if (imageViewHolder != 0) {
            poster.setImageResource(imageViewHolder);
        }
        poster.setLayoutParams(layoutParams);
        addView(poster, layoutParams);


        cornerContainer = new FrameLayout(context);
        cornerContainer.setTag("corner");
        cornerContainer.setLayoutParams(layoutParams);
        addView(cornerContainer, layoutParams);

        // In the layout editor, a centered label shows the poster size, for example "320x180".
        if (isInEditMode()) {
            TextView textView = new TextView(context);
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            textView.setText(String.format(Locale.getDefault(), "%dx%d", posterWidth, posterHeight));
            textView.setLayoutParams(layoutParams);
            addView(textView, layoutParams);
        }
    }

    public void setPosterWidth(int posterWidth) {
        this.posterWidth = posterWidth;
    }

    public void setPosterHeight(int posterHeight) {
        this.posterHeight = posterHeight;
    }

    public void setViewHolder(int viewHolder) {
        this.imageViewHolder = viewHolder;
    }

    /**
     * Affects only later setLayoutParams, measure and layout calls; margins already applied stay
     * until params are set again.
     */
    public void setAutoLayout(boolean autoLayout) {
        this.autoLayout = autoLayout;
    }

    public Rect getPaddingRect() {
        return paddingRect;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Margins are recomputed from paddingRect on every call and overwrite the caller's values.
        // For example, a padding of 10 on every side gives margins of -10; params without margins
        // pass through unchanged.
        if (params instanceof MarginLayoutParams) {
            if (autoLayout) {
                ((MarginLayoutParams) params).topMargin = -paddingRect.top;
                ((MarginLayoutParams) params).rightMargin = -paddingRect.right;
                ((MarginLayoutParams) params).leftMargin = -paddingRect.left;
                ((MarginLayoutParams) params).bottomMargin = -paddingRect.bottom;
            } else {
                ((MarginLayoutParams) params).topMargin = -paddingRect.top;
                ((MarginLayoutParams) params).bottomMargin = -paddingRect.bottom;
            }
        }
        super.setLayoutParams(params);
    }

    public ImageView getPoster() {
        return poster;
    }

    /**
     * With autoLayout on, the children are measured against this view's own specs before
     * FrameLayout's own measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (autoLayout) {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A resId of 0 or less changes nothing else, so the old background and paddingRect stay.
     * Otherwise the same drawable serves the focused and activated states and nothing is shown in
     * other states. Its padding is then copied into paddingRect.
     */
    public void setFocusResource(int resId) {
        this.focusResId = resId;
        if (this.focusResId > 0) {
            StateListDrawable drawable = new StateListDrawable();
            Drawable fd = ContextCompat.getDrawable(getContext(), this.focusResId);
            drawable.addState(new int[]{android.R.attr.state_focused}, fd);
            drawable.addState(new int[]{android.R.attr.state_activated}, fd);
            setBackground(drawable);

            drawable.getPadding(paddingRect);
            requestLayout();
        }
    }

    public FrameLayout getCornerContainer() {
        return cornerContainer;
    }

    /**
     * Both children are placed at the padding offset with the stored poster size, ignoring gravity
     * and their measured size. For example, left padding 8 and top padding 6 with a 200x100 poster
     * give bounds of (8,6) to (208,106).
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (autoLayout) {
            if (poster != null) {
                poster.layout(paddingRect.left, paddingRect.top, paddingRect.left + posterWidth, posterHeight + paddingRect.top);
            }
            if (cornerContainer != null) {
                cornerContainer.layout(paddingRect.left, paddingRect.top, paddingRect.left + posterWidth, posterHeight + paddingRect.top);
            }
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }

    public int getImageViewHolder() {
        return imageViewHolder;
    }

    /**
     * Also updates imageViewHolder, so getImageViewHolder reports the image most recently set
     * here.
     */
    public void setImageResource(int resId) {
        this.imageViewHolder = resId;
        if (this.poster != null) {
            this.poster.setImageResource(resId);
        }
    }
}

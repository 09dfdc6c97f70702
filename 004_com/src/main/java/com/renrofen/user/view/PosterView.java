/*
 * Frame layout that stacks a fixed-size poster image and an empty container tagged "corner" for
 * overlays, sizing both from XML attributes. A focus drawable, shown when the view is focused or
 * activated, becomes the background, and its padding decides where the children sit. In auto
 * layout mode the children are placed at that padding offset and the view's margins are set
 * negative by the same amounts, so the focus border can spread outside the poster's own area. The
 * constructor reads attributes before building the children, so the attribute values are in place
 * when buildUI uses them.
 */
package com.renrofen.user.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Locale;

import tv.newtv.plugin.mainpage.R;

public class PosterView extends FrameLayout {

    private ImageView mPoster;

    /**
     * Padding of the focus drawable; both the child offset and the negative margins come from it.
     */
    private Rect mPaddingRect;

    private int mFocusResource = 0;

    private FrameLayout cornerContainer;

    /**
     * True unless the attribute turns it off; selects the fixed child placement and the four-sided
     * negative margins.
     */
    private boolean mAutoLayout = true;

    protected int mPosterWidth;

    protected int mPosterHeight;

    /**
     * Drawable resource shown in the poster, 0 for none.
     */
    protected int mViewHolder;

    public PosterView(Context context) {
        this(context, null);
    }

    public PosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialized(context, attrs);

        buildUI(context);
    }

    private void buildUI(Context context) {
        // Created before setFocusResource, which writes the drawable's padding into it.
        mPaddingRect = new Rect(0, 0, 0, 0);
        setFocusResource(mFocusResource);

        mPoster = new ImageView(context);
        // The same params object is given to both children, so the corner container matches the
        // poster size.
        LayoutParams params = new LayoutParams(mPosterWidth, mPosterHeight);
        if (mViewHolder != 0) {
            mPoster.setImageResource(mViewHolder);
        }
        mPoster.setLayoutParams(params);
        addView(mPoster, params);


        cornerContainer = new FrameLayout(context);
        cornerContainer.setTag("corner");
        cornerContainer.setLayoutParams(params);
        addView(cornerContainer, params);

        // In the layout editor a centered label shows the poster size, for example "300x200".
        if (isInEditMode()){
            TextView view = new TextView(context);
            LayoutParams editParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            editParams.gravity = Gravity.CENTER;
            view.setText(String.format(Locale.getDefault(), "%dx%d", mPosterWidth, mPosterHeight));
            view.setLayoutParams(editParams);
            addView(view, editParams);
        }
    }

    public FrameLayout getCornerContainer() {
        return cornerContainer;
    }

    public int getImageViewHolder() {
        return mViewHolder;
    }

    public Rect getPaddingRect() {
        return mPaddingRect;
    }

    public ImageView getPoster() {
        return mPoster;
    }

    protected void initialized(Context context, AttributeSet attrs) {
        // Without attributes every field keeps its default: auto layout on, sizes 0, and no focus
        // drawable or image.
        TypedArray typedArray = attrs != null ? context.getResources().obtainAttributes(attrs, R.styleable.PosterView) : null;
        if (typedArray != null) {
            mAutoLayout = typedArray.getBoolean(R.styleable.PosterView_user_poster_auto_layout, true);

            mFocusResource = typedArray.getResourceId(R.styleable.PosterView_user_poster_focus_drawable, 0);
            // Pixel offsets with fractional pixels dropped; a missing attribute gives 0.
            mPosterWidth = typedArray.getDimensionPixelOffset(R.styleable.PosterView_user_poster_width, 0);
            mPosterHeight = typedArray.getDimensionPixelOffset(R.styleable.PosterView_user_poster_height, 0);
            mViewHolder = typedArray.getResourceId(R.styleable.PosterView_user_poster_view_holder, 0);
            // The view's tag comes from the attribute, so it can be found with findViewWithTag; a
            // missing attribute sets it to null.
            setTag(typedArray.getString(R.styleable.PosterView_user_poster_tag));

            typedArray.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children get the poster size from the fields, not their measured sizes. With 10px of
        // drawable padding on the left and top, both children start at (10, 10).
        if (mAutoLayout) {
            if (mPoster != null) {
                left = mPaddingRect.left;
                top = mPaddingRect.top;
                mPoster.layout(left, top, left + mPosterWidth, top + mPosterHeight);
            }
            if (cornerContainer != null) {
                left = mPaddingRect.left;
                top = mPaddingRect.top;
                cornerContainer.layout(left, top, left + mPosterWidth, top + mPosterHeight);
            }
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAutoLayout) {
            // Children are measured before the frame measures itself.
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAutoLayout(boolean autoLayout) {
        mAutoLayout = autoLayout;
    }

    /**
     * A resource id of 0 or less changes nothing: background and padding stay as before.
     */
    public void setFocusResource(int resource) {
        mFocusResource = resource;

        if (mFocusResource > 0) {
            StateListDrawable states = new StateListDrawable();
            // One drawable serves both the focused and the activated state; in any other state no
            // background shows.
            Drawable focusDrawable = ContextCompat.getDrawable(getContext(), mFocusResource);
            states.addState(new int[]{android.R.attr.state_focused}, focusDrawable);
            states.addState(new int[]{android.R.attr.state_activated}, focusDrawable);
            setBackground(states);
            states.getPadding(mPaddingRect);
            // Lays the view out again so the children move to the new padding offset.
            requestLayout();
        }
    }

    public void setImageResource(int holder) {
        mViewHolder = holder;
        if (mPoster != null) {
            mPoster.setImageResource(mViewHolder);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Only margin-aware params are adjusted. With 10px of padding on every side the margins
        // become -10, so the poster sits where an unpadded view would and the border extends 10px
        // beyond it. Without auto layout only the top and bottom margins change.
        if (params instanceof MarginLayoutParams) {
            if (mAutoLayout) {
                ((MarginLayoutParams) params).topMargin = -mPaddingRect.top;
                ((MarginLayoutParams) params).rightMargin = -mPaddingRect.right;
                ((MarginLayoutParams) params).leftMargin = -mPaddingRect.left;
                ((MarginLayoutParams) params).bottomMargin = -mPaddingRect.bottom;
            } else {
                ((MarginLayoutParams) params).topMargin = -mPaddingRect.top;
                ((MarginLayoutParams) params).bottomMargin = -mPaddingRect.bottom;
            }
        }
        super.setLayoutParams(params);
    }

    /**
     * Only stores the size; it is used at the next layout in auto mode and does not resize the
     * children's params.
     */
    public void setPosterHeight(int height) {
        mPosterHeight = height;
    }

    public void setPosterWidth(int width) {
        mPosterWidth = width;
    }

    /**
     * Unlike setImageResource, this only stores the id and leaves the shown image unchanged.
     */
    public void setViewHolder(int viewHolder) {
        mViewHolder = viewHolder;
    }
}

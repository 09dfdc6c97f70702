/*
 * Builds a poster view from a FIT_XY image and a "corner" overlay frame of the same size, both
 * created in the constructor from the width, height and placeholder attributes. Because buildUI
 * runs only from the constructor, the width and height setters change only the stored fields.
 * onMeasure can measure the children before the normal FrameLayout pass.
 */
package com.renrofen.plugin.details.views.tencent.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import tv.newtv.plugin.mainpage.R;

public class PosterView extends FrameLayout {


    protected int mPosterWidth;
    protected int mPosterHeight;
    /**
     * Resource id of the image shown in the poster; 0 means none is set at build time.
     */
    protected int mViewHolder;

    /**
     * When true, onMeasure measures the children itself before super.onMeasure; the attribute
     * defaults to true.
     */
    private boolean mAutoLayout = true;

    private ImageView mPoster;
    private FrameLayout cornerContainer;

    public PosterView(Context context) {
        this(context, null);
    }

    public PosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In the layout editor the constructor stops here, so no children are added.
        if (isInEditMode()) {
            // 编辑模式下不初始化
            return;
        }

        initialized(context, attrs);
        buildUI(context);
    }

    protected void initialized(Context context, AttributeSet attr) {
        // Without attributes the size stays 0x0, auto layout stays on and no tag is set.
        if (attr == null) {
            return;
        }
        Resources resources = context.getResources();
        TypedArray ta = resources.obtainAttributes(attr, R.styleable.PosterView);
        if (ta != null) {
            mAutoLayout = ta.getBoolean(R.styleable.PosterView_poster_auto_layout, true);
            mPosterWidth = ta.getDimensionPixelOffset(R.styleable.PosterView_poster_width, 0);
            mPosterHeight = ta.getDimensionPixelOffset(R.styleable.PosterView_poster_height, 0);
            mViewHolder = ta.getResourceId(R.styleable.PosterView_poster_view_holder, 0);

            String tag = ta.getString(R.styleable.PosterView_poster_tag);
            // The poster_tag string becomes this view's tag, or null when it is absent.
            setTag(tag);

            ta.recycle();
        }
    }
    public FrameLayout getCornerContainer() {
        return cornerContainer;
    }
    private void buildUI(Context context) {
        mPoster = new ImageView(context);
        mPoster.setScaleType(ImageView.ScaleType.FIT_XY);
        // One params object is shared by both children, so the image and the corner frame always
        // get the same width and height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                mPosterWidth,
                mPosterHeight
        );
        if(mViewHolder!=0) {
            mPoster.setImageResource(mViewHolder);
        }
        mPoster.setLayoutParams(layoutParams);
        addView(mPoster, layoutParams);
        cornerContainer = new FrameLayout(context);
        cornerContainer.setTag("corner");
        // The corner frame mirrors this view's pressed and focused state, so state-based drawables
        // inside it follow the poster.
        cornerContainer.setDuplicateParentStateEnabled(true);
        cornerContainer.setLayoutParams(layoutParams);
        addView(cornerContainer, layoutParams);

        if (isInEditMode()) {
            TextView size = new TextView(context);
            FrameLayout.LayoutParams textLayout =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            textLayout.gravity = Gravity.CENTER;
            size.setText(String.format(Locale.getDefault(), "%dx%d", mPosterWidth, mPosterHeight));
            size.setLayoutParams(textLayout);
            addView(size, textLayout);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAutoLayout) {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public ImageView getPoster() {
        return mPoster;
    }

    /**
     * Stores the id and shows it at once if the image view already exists.
     */
    public void setImageResource(int image) {
        mViewHolder=image;
        if(mPoster!=null){
            mPoster.setImageResource(image);
        }
    }

    public void setViewHolder(int viewHolder) {
        // Only records the id, and the image is not changed.
        mViewHolder = viewHolder;
    }

    public int getImageViewHolder() {
        return mViewHolder;
    }

    public void setPosterWidth(int mPosterWidth) {
        this.mPosterWidth = mPosterWidth;
    }

    public void setPosterHeight(int mPosterHeight) {
        this.mPosterHeight = mPosterHeight;
    }

    public void setAutoLayout(boolean autoLayout) {
        mAutoLayout = autoLayout;
    }
}

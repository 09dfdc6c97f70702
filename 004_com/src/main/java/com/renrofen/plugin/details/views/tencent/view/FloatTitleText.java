/*
 * A RelativeLayout that shows a floating bubble holding an optional title and subtitle, plus an
 * icon and a recent-message label that are attached only while selected. Each setter stores its
 * text and re-runs checkContainer, which styles the bubble and sets canShow; setSelected reads
 * canShow to add or remove the icon and message views. During measure, the bubble's size and
 * padding become margins written into this view's own layout params, and clipping is off so the
 * bubble can draw outside its slot.
 */
package com.renrofen.plugin.details.views.tencent.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.plugin.details.R;

public class FloatTitleText extends RelativeLayout {

    private TextView mFloatRecentMsg;
    private View mFloatIcon;
    private View mFloatView;
    private TextView mFloatTitleView;
    private TextView mFloatSubTitleView;
    /**
     * Recomputed on every measure; getMargin returns this same instance, so callers holding it see
     * later updates.
     */
    private Rect mMarginRect = new Rect();
    private int mPadding;
    private String mTitle;
    private String mSubTitle;
    private String mRecentMsg;
    /**
     * Filled with the float_bg_thumb drawable's padding during initialization.
     */
    private Rect bgRect = new Rect();
    private int floatRightMargin = 0;

    /**
     * Horizontal padding of the float background minus this view's own padding on both sides.
     */
    public int getSpace(){
        // Example: drawable padding left 10 and right 10 with mPadding 12 gives 10 + 10 - 24 = -4.
        return bgRect != null ? bgRect.left + bgRect.right - mPadding * 2 : 0;
    }

    /**
     * True only when the title or subtitle is non-empty; setSelected shows nothing while it is
     * false.
     */
    private boolean canShow = false;

    private void checkContainer() {
        boolean hideTitle = TextUtils.isEmpty(mTitle);
        mFloatTitleView.setVisibility(hideTitle ? GONE : VISIBLE);
        if (!hideTitle) mFloatTitleView.setText(mTitle);
        boolean hideSubTitle = TextUtils.isEmpty(mSubTitle);
        mFloatSubTitleView.setVisibility(hideSubTitle ? GONE : VISIBLE);
        if (!hideSubTitle) mFloatSubTitleView.setText(mSubTitle);
        // With no text, the bubble gets a fixed minimum height and no background, and its padding
        // is set explicitly to the drawable's insets.
        if (hideTitle && hideSubTitle) {
            //重置高度
            canShow = false;
            mFloatView.setMinimumHeight(getContext().getResources().getDimensionPixelOffset(R.dimen.height_100px));
            mFloatView.setPadding(bgRect.left, bgRect.top, bgRect.right, bgRect.bottom);
            mFloatView.setBackground(null);
        } else {
            canShow = true;
            //调整容器高度
            mFloatView.setMinimumHeight(0);
            // A background with padding also applies that padding to mFloatView.
            mFloatView.setBackgroundResource(R.drawable.float_bg_thumb);
        }
        postInvalidate();
    }

    /**
     * Does not change canShow; the message is only shown on the next setSelected(true).
     */
    public void setRecentMsg(String recentMsg) {
        mRecentMsg = recentMsg;
        checkContainer();
    }

    public void setTitle(String title) {
        mTitle = title;
        checkContainer();
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
        checkContainer();
    }

    public FloatTitleText(Context context) {
        this(context, null);
    }

    public FloatTitleText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatTitleText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The parent checks avoid adding a view that is already a child, which addView rejects
        // with an exception.
        if (selected && canShow) {
            mFloatView.setVisibility(VISIBLE);
            if (mFloatIcon.getParent() == null) addView(mFloatIcon);
            if (!TextUtils.isEmpty(mRecentMsg)) {
                mFloatRecentMsg.setText(mRecentMsg);
                mFloatRecentMsg.setSelected(selected);
                if (mFloatRecentMsg.getParent() == null) addView(mFloatRecentMsg);
            }
        } else {
            // Covers both deselection and selection while canShow is false.
            mFloatView.setVisibility(GONE);
            removeView(mFloatIcon);
            mFloatRecentMsg.setSelected(selected);
            if (mFloatRecentMsg.getParent() != null) {
                removeView(mFloatRecentMsg);
            }
        }
    }


    public int getMarginTop() {
        return mMarginRect.top;
    }

    public Rect getMargin() {
        return mMarginRect;
    }

    public int getMarginLeft() {
        return mMarginRect.left;
    }

    public int getMarginRight() {
        return mMarginRect.right;
    }

    public int getMarginBottom() {
        return mMarginRect.bottom;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first, so mFloatView's measured height is current for the margin
        // maths below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (mMarginRect == null) mMarginRect = new Rect();
        mMarginRect.right = mMarginRect.bottom = mMarginRect.top = mMarginRect.left = 0;
        // Subtraction binds before the shift. Example: height 80 and paddingTop 10 give -(70 >> 1)
        // = -35, pulling this view up by half the bubble below its top padding.
        mMarginRect.top = -(mFloatView.getMeasuredHeight() - mFloatView.getPaddingTop() >> 1);
        // Example: mPadding 12 and paddingLeft 10 give a left margin of 2.
        mMarginRect.left = mPadding - mFloatView.getPaddingLeft();
        mMarginRect.right = mPadding - mFloatView.getPaddingRight();
        // The bottom margin equals the bubble's full measured height.
        mMarginRect.bottom = mFloatView.getMeasuredHeight();
        // These margins are only written here; the parent uses them the next time it lays out this
        // view.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((MarginLayoutParams) layoutParams).topMargin = mMarginRect.top;
            ((MarginLayoutParams) layoutParams).leftMargin = mMarginRect.left;
            ((MarginLayoutParams) layoutParams).rightMargin = mMarginRect.right;
            ((MarginLayoutParams) layoutParams).bottomMargin = mMarginRect.bottom;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @SuppressLint("ResourceType")
    private void initialized(Context context, AttributeSet attrs) {
        mPadding = context.getResources().getDimensionPixelOffset(R.dimen.width_12px);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.float_bg_thumb);
        if (drawable != null) {
            drawable.getPadding(bgRect);
        }
        // Clipping is off so children pushed outside the bounds by the negative top margin still
        // draw.
        setClipChildren(false);
        setClipToPadding(false);
        // Inflated without attaching, so the layout params come from this RelativeLayout; only the
        // bubble is added now, while the icon and message wait for setSelected.
        mFloatView = LayoutInflater.from(context).inflate(R.layout.float_title_layout, this, false);
        mFloatIcon = LayoutInflater.from(context).inflate(R.layout.float_icon_view, this, false);
        mFloatRecentMsg = (TextView) LayoutInflater.from(context).inflate(R.layout.float_grade_view, this, false);
        floatRightMargin = context.getResources().getDimensionPixelOffset(R.dimen.width_78px);
        mFloatView.setVisibility(VISIBLE);
        mFloatTitleView = (TextView) mFloatView.findViewById(R.id.float_title);
        mFloatSubTitleView = (TextView) mFloatView.findViewById(R.id.float_sub_title);
        addView(mFloatView);
    }
}

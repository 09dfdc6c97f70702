/*
 * A RelativeLayout that shows a title and subtitle block and, while selected, adds an icon view
 * and a grade text view beside it. Setting the title, subtitle or recent message runs
 * updateContent, which shows or hides each text, sets the isVip flag and restyles the block.
 * setSelected then uses isVip and recentMsg to attach or detach the two extra views. onMeasure
 * turns the title block's measured height and padding into margins, stored in margin for the
 * getters and written into this view's own MarginLayoutParams.
 */
package com.renrofen.plugin.usercenter.view;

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

import com.renrofen.plugin.usercenter.R;

public class FloatTitleText extends RelativeLayout {
    /**
     * Refilled on each onMeasure; the getters return this same Rect, so callers see the values
     * from the latest measure pass.
     */
    private Rect margin = new Rect();
    /**
     * Padding of the float_bg_thumb drawable, read once in the constructor; stays all zeros if
     * that drawable can't be loaded.
     */
    private Rect padding = new Rect();
    private int spacing;
    private View titleLayout;
    private View vipIconView;
    private TextView gradeView;
    private TextView titleView;
    private TextView subTitleView;
    private int minTitleWidth = 0;
    private boolean isVip = false;

    private String title;
    private String subTitle;
    private String recentMsg;

    public FloatTitleText(Context context) {
        this(context, null);
    }

    public FloatTitleText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatTitleText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = context.getResources().getDimensionPixelOffset(R.dimen.width_12px);
        // The drawable is loaded only to read its padding for sizing the title block; it is not
        // set as a background here.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.float_bg_thumb);
        if (drawable != null) {
            drawable.getPadding(padding);
        }
        // Clipping is turned off so children may draw beyond this view's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);

        // All three views are inflated up front without attaching; only titleLayout is added now,
        // and setSelected adds and removes the other two.
        titleLayout = LayoutInflater.from(context).inflate(R.layout.float_title_layout, this, false);
        vipIconView = LayoutInflater.from(context).inflate(R.layout.float_icon_vip_view, this, false);
        gradeView = (TextView) LayoutInflater.from(context).inflate(R.layout.float_grade_view, this, false);

        minTitleWidth = context.getResources().getDimensionPixelOffset(R.dimen.width_78px);

        titleLayout.setVisibility(VISIBLE);

        titleView = (TextView) titleLayout.findViewById(R.id.float_title);
        subTitleView = (TextView) titleLayout.findViewById(R.id.float_sub_title);

        addView(titleLayout);
    }

    public int getSpace() {
        // Horizontal background padding minus twice the spacing; for example, left and right
        // padding of 20 with spacing 12 gives 20 + 20 - 24 = 16.
        return padding != null ? padding.left + padding.right - (spacing * 2) : 0;
    }

    /**
     * A text counts as empty when null or zero length; its view is hidden and its text is left
     * unchanged. With both texts empty, isVip is cleared and the block gets a fixed minimum
     * height, the thumb padding and no background. Otherwise isVip is set, the minimum height is
     * dropped and the vip background is applied.
     */
    private void updateContent() {
        boolean titleEmpty = TextUtils.isEmpty(title);
        titleView.setVisibility(titleEmpty ? GONE : VISIBLE);
        if (!titleEmpty) {
            titleView.setText(title);
        }
        boolean subTitleEmpty = TextUtils.isEmpty(subTitle);
        subTitleView.setVisibility(subTitleEmpty ? GONE : VISIBLE);
        if (!subTitleEmpty) {
            subTitleView.setText(subTitle);
        }
        if (titleEmpty && subTitleEmpty) {
            isVip = false;
            titleLayout.setMinimumHeight(getContext().getResources().getDimensionPixelOffset(R.dimen.height_100px));
            titleLayout.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            titleLayout.setBackground(null);
        } else {
            isVip = true;
            titleLayout.setMinimumHeight(0);
            titleLayout.setBackgroundResource(R.drawable.float_bg_thumb_vip);
        }

        // Only a redraw is requested; setSelected is not rerun, so the icon and grade views keep
        // their current attachment until the next setSelected call.
        postInvalidate();
    }

    /**
     * The stored message is shown only by a later setSelected(true); updateContent does not read
     * it.
     */
    public void setRecentMsg(String recentMsg) {
        this.recentMsg = recentMsg;
        updateContent();
    }

    public void setTitle(String title) {
        this.title = title;
        updateContent();
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        updateContent();
    }

    /**
     * The extra views appear only when selected and isVip are both true, and the grade view also
     * needs a non-empty recentMsg. The getParent checks keep repeated calls from adding a view
     * twice. Every other case hides the title block, so selected with isVip false also hides it.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected && isVip) {
            titleLayout.setVisibility(VISIBLE);
            if (vipIconView.getParent() == null) addView(vipIconView);

            if (!TextUtils.isEmpty(recentMsg)) {
                gradeView.setText(recentMsg);
                gradeView.setSelected(selected);
                if (gradeView.getParent() == null) addView(gradeView);
            }
        } else {
            titleLayout.setVisibility(GONE);
            removeView(vipIconView);
            gradeView.setSelected(selected);
            if (gradeView.getParent() != null) {
                removeView(gradeView);
            }
        }
    }

    public int getMarginTop() {
        return margin.top;
    }

    public Rect getMargin() {
        return margin;
    }

    public int getMarginLeft() {
        return margin.left;
    }

    public int getMarginRight() {
        return margin.right;
    }

    public int getMarginBottom() {
        return margin.bottom;
    }

    /**
     * Children are measured first so titleLayout has a measured height. For example, a block
     * height of 100 with top padding 20 gives a top margin of -((100 - 20) >> 1) = -40 and a
     * bottom margin of 100. Spacing 12 with left padding 20 gives a left margin of -8.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (margin == null) {
            margin = new Rect();
        }
        margin.left = margin.right = margin.top = margin.bottom = 0;
        margin.top = -(titleLayout.getMeasuredHeight() - titleLayout.getPaddingTop() >> 1);
        margin.left = spacing - titleLayout.getPaddingLeft();
        margin.right = spacing - titleLayout.getPaddingRight();
        margin.bottom = titleLayout.getMeasuredHeight();
        // The margins are only written into the existing params object; no requestLayout is issued
        // from here.
        if (layoutParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams) layoutParams).topMargin = margin.top;
            ((MarginLayoutParams) layoutParams).leftMargin = margin.left;
            ((MarginLayoutParams) layoutParams).rightMargin = margin.right;
            ((MarginLayoutParams) layoutParams).bottomMargin = margin.bottom;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}

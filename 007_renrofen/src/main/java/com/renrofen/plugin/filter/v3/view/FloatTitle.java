/*
 * A title cell that builds its own children in code: a title, a subtitle that starts hidden, a
 * single-line marquee "recent" label and a square play icon. Styled attributes, read by position,
 * set the width, colours, text sizes, line limits, background and horizontal inset. onMeasure
 * sizes the cell to titleWidth less twice the inset, plus the background's padding, with height
 * taken from the visible title and subtitle. It then writes negative margins into its own layout
 * params so the cell overhangs its neighbours. onLayout stacks title and subtitle, and places the
 * recent label and icon above the top edge. The three setters toggle visibility and relayout.
 */
package com.renrofen.plugin.filter.v3.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.plugin.filter.R;

public class FloatTitle extends FrameLayout {

    /**
     * Set from the width_10px dimension. It is added above the text stack and twice to the
     * measured height, and the same value is used as the text views' horizontal padding.
     */
    private int innerPadding;
    /**
     * Subtracted twice from titleWidth to give the content width; it also lifts the icon upward.
     */
    int horizontalInset;

    int contentWidth;
    /**
     * Sum of the visible title and subtitle heights from the last measure, without any padding.
     */
    int contentHeight;
    /**
     * From attribute 0; it is 0 when the attribute is absent.
     */
    int titleWidth;
    int iconSize;
    /**
     * Width kept free beside the recent label; the label is limited to the content width minus
     * this.
     */
    int reservedWidth = 0;
    /**
     * How far the recent label reaches down into the cell; the rest of the label sits above the
     * top edge.
     */
    int recentTextOffset = 0;
    /**
     * Padding of the background drawable; it stays all zero when no background attribute is given.
     */
    Rect padding;

    public TextView recentView;
    public TextView titleView;
    public TextView subTitleView;
    ImageView iconView;

    public FloatTitle(Context context) {
        this(context, null);
    }

    public FloatTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Local copy used for the layout width below; the field is assigned only when attributes
        // were obtained.
        int horizontalInset = 0;
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FloatTitle);
        //标题的背景
        int backgroundId = 0;
        //当前父布局需要分配给标题的宽度
        titleWidth = 0;
        //标题字号
        int titleTextSize = 30;
        //标题颜色
        int titleColor = Color.WHITE;
        //标题的最大行数
        int maxLines = 2;
        //副标题的颜色
        int subTitleColor = Color.WHITE;
        //副标题字号
        int subTitleTextSize = 30;
        //副标题的最大行数
        int subMaxLines = 2;
        if (null != attributes) {
            // Indices refer to positions within R.styleable.FloatTitle and must match its declared
            // order. The 30 defaults for text sizes are pixels.
            titleWidth = attributes.getDimensionPixelSize(0, 0);
            titleColor = attributes.getColor(6, Color.WHITE);
            subTitleColor = attributes.getColor(7, Color.WHITE);
            titleTextSize = attributes.getDimensionPixelSize(2, 30);
            subTitleTextSize = attributes.getDimensionPixelSize(4, 30);
            backgroundId = attributes.getResourceId(1, 0);
            horizontalInset = attributes.getDimensionPixelSize(8, 0);
            maxLines = attributes.getInt(3, 2);
            subMaxLines = attributes.getInt(5, 2);
            this.horizontalInset = horizontalInset;
            attributes.recycle();
        }
        int contentPadding = context.getResources().getDimensionPixelSize(R.dimen.width_10px);
        innerPadding = contentPadding;
        reservedWidth = context.getResources().getDimensionPixelSize(R.dimen.width_76px);

        padding = new Rect();
        if (backgroundId > 0) {
            Drawable background = ContextCompat.getDrawable(context, backgroundId);
            if (background != null) {
                background.getPadding(padding);
            }
            setBackground(background);
        }

        recentTextOffset = context.getResources().getDimensionPixelSize(R.dimen.height_6px);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setTextColor(titleColor);
        titleView.setText(R.string.app_name);
        titleView.setMaxLines(maxLines);
        // Width is the content width and height wraps (-2). The same params object is shared by
        // the title and the subtitle.
        LayoutParams params = new LayoutParams(titleWidth - horizontalInset * 2, -2);
        titleView.setPadding(contentPadding, 0, contentPadding, 0);
        titleView.setLayoutParams(params);

        addView(titleView, params);

        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleTextSize);
        subTitleView.setTextColor(subTitleColor);
        subTitleView.setText(R.string.app_name);
        subTitleView.setMaxLines(subMaxLines);
        subTitleView.setLayoutParams(params);
        subTitleView.setPadding(contentPadding, 0, contentPadding, 0);
        subTitleView.setVisibility(GONE);

        addView(subTitleView, params);

        recentView = new TextView(context);
        // Recent label wraps in both directions; onMeasure may later cap its width.
        ViewGroup.LayoutParams recentParams = new ViewGroup.LayoutParams(-2, -2);
        recentView.setMaxLines(1);
        recentView.setSingleLine();
        recentView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee indefinitely.
        recentView.setMarqueeRepeatLimit(-1);
        recentView.setTextColor(Color.WHITE);
        recentView.setBackgroundResource(R.drawable.update_item_black_bg);
        recentView.setLayoutParams(recentParams);
        DisplayUtils.adjustTextSize(context, recentView, 22);

        addView(recentView, recentParams);

        iconSize = context.getResources().getDimensionPixelSize(R.dimen.width_84px);
        iconView = new ImageView(context);
        LayoutParams lp = new LayoutParams(iconSize, iconSize);
        iconView.setLayoutParams(lp);
        iconView.setImageResource(R.drawable.cell_focus_play_default_v2);
        addView(iconView, lp);
    }

    public int getContentHeight() {
        return contentHeight;
    }

    /**
     * An empty or null title hides the view, so it adds no height and takes no slot in the stack.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(VISIBLE);
                titleView.setText(title);
            } else {
                titleView.setText("");
                titleView.setVisibility(GONE);
            }

            requestLayout();
        }
    }

    /**
     * requestLayout runs even when recentView is null, unlike the other two setters.
     */
    public void setRecentText(String recent) {
        if (recentView != null) {
            if (!TextUtils.isEmpty(recent)) {
                recentView.setText(recent);
                recentView.setVisibility(VISIBLE);
            }else{
                recentView.setText("");
                recentView.setVisibility(GONE);
            }
        }
        requestLayout();
    }

    public void setSubTitle(String subtitle) {
        if (subTitleView != null) {
            if (!TextUtils.isEmpty(subtitle)) {
                subTitleView.setVisibility(VISIBLE);
                subTitleView.setText(subtitle);
            } else {
                subTitleView.setText("");
                subTitleView.setVisibility(GONE);
            }

            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        contentWidth = titleWidth - horizontalInset * 2;
        contentHeight = 0;

        // measureChildren first measures every non-GONE child with the parent's specs; the visible
        // ones are then measured again below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        if (titleView != null && titleView.getVisibility() == VISIBLE) {
            // The child's exact width in its layout params decides the measured width, whatever
            // the first spec holds.
            measureChild(titleView, contentWidth, heightMeasureSpec);

            contentHeight += titleView.getMeasuredHeight();
        }

        if (subTitleView != null && subTitleView.getVisibility() == VISIBLE){
            measureChild(subTitleView, contentWidth, heightMeasureSpec);

            contentHeight += subTitleView.getMeasuredHeight();
        }

        if (iconView != null && iconView.getVisibility() == VISIBLE) {
            measureChild(iconView, iconSize, iconSize);
        }
        if (recentView != null && recentView.getVisibility() == VISIBLE) {
            // Reset to wrap before measuring so the natural text width is found anew on each pass.
            recentView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            measureChild(recentView, widthMeasureSpec, heightMeasureSpec);
            int w = recentView.getMeasuredWidth();
            int width = titleWidth - horizontalInset * 2 - reservedWidth;
            if (w > width) {
                recentView.getLayoutParams().width = width;
                // Example: titleWidth 300, inset 10 and reserved 76 give a limit of 204, so a 250
                // px label is remeasured at 204.
                measureChild(recentView, width, recentView.getMeasuredHeight());
            }
        }

        // Width adds the background's side padding; height also adds innerPadding twice.
        setMeasuredDimension(contentWidth + padding.left + padding.right,
                contentHeight + padding.top + padding.bottom + innerPadding * 2);

        ViewGroup.LayoutParams lp = getLayoutParams();

        // Example: titleWidth 300, inset 10 (content 280) and side padding 20 give
        // (20+280+20-300)/2 = 10, so left and right margins become -10.
        int marginLeft  = (padding.left + contentWidth + padding.right - titleWidth) >> 1;
        // Example: contentHeight 80 and padding.top 20 give a top margin of -60 and a bottom
        // margin of -(80+20)/2 = -50.
        int marginTop = (contentHeight >> 1) + padding.top;
        int marginRight = marginLeft;
        int marginBottom = (contentHeight + padding.bottom) >> 1;

        // The margins are written straight into the existing params, without calling
        // setLayoutParams, and take effect when the parent lays out.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((MarginLayoutParams) lp).leftMargin = -marginLeft;
            ((MarginLayoutParams) lp).topMargin = -marginTop;
            ((MarginLayoutParams) lp).rightMargin = -marginRight;
            ((MarginLayoutParams) lp).bottomMargin = -marginBottom;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout's placement is done first and then overridden for every visible child below.
        super.onLayout(changed, left, top, right, bottom);

        int pl = padding.left;
        int childCount = getChildCount();
        int l = pl;
        // Stacking starts below the background padding plus innerPadding.
        int t = padding.top + innerPadding;
        int parentWidth = titleWidth - horizontalInset * 2;

        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == VISIBLE) {
                if (child == iconView) {
                    // The icon is raised above the top edge, e.g. padding.top 20 and inset 10 give
                    // top -40, and is right-aligned at padding.left + titleWidth - horizontalInset.
                    int iconTop = -(padding.top + horizontalInset * 2);
                    child.layout(padding.left + titleWidth - iconSize - horizontalInset, iconTop,
                            padding.left + titleWidth - horizontalInset, iconTop + iconSize);
                } else if(child == recentView){
                    // Same width cap as in onMeasure, so the label's laid-out width matches its
                    // remeasured width.
                    int w = recentView.getMeasuredWidth();
                    int width = titleWidth - horizontalInset * 2 - reservedWidth;
                    if (w > width) {
                        w = width;
                    }
                    //位置需要浮动在顶部
                    recentView.layout(padding.left, -recentView.getMeasuredHeight() + recentTextOffset,
                            padding.left + w, recentTextOffset);
                }else {
                    // Title and subtitle are stacked in child order (title first). Each gets the
                    // full content width, and the next starts where the previous ended.
                    child.layout(l, t, l + parentWidth, t +
                            child.getMeasuredHeight());
                    t += child.getMeasuredHeight();
                }
            }
        }
    }
}

/*
 * A FrameLayout that floats a title block built in code: a title and an optional subtitle stacked
 * vertically, a single-line marquee label placed above the top edge, and a play icon near the top
 * right. The constructor reads sizes, colors, line limits and drawables from the FloatTitle
 * styleable, creates the four children and records the background drawable's padding. setTitle,
 * setSubTitle and setRecentText show or hide a child depending on whether its text is empty, then
 * request a layout. onMeasure sizes the view from maxWidth and the visible text heights and
 * rewrites its own margins, and onLayout places every child by hand. setContentVisible shows the
 * whole view only while a title or subtitle is visible.
 */
package com.renrofen.plugin.aitv.panel.view;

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
import com.renrofen.plugin.player.R;

/**
 * 浮动标题
 */
public class FloatTitle extends FrameLayout {
    /**
     * Inset on each side: the content width is maxWidth minus twice this value, and it also moves
     * the play icon in from the right edge and up above the top.
     */
    int sidePadding = 0;
    /**
     * 文字标题
     */
    TextView titleView;

    /**
     * 文字副标题
     */
    TextView subTitleView;
    /**
     * 图标大小
     */
    int iconSize = 0;

    /**
     * 最大宽度（不包括padding)
     */
    int maxWidth;
    /**
     * 内容宽度
     */
    int contentWidth;

    /**
     * 内容高度
     */
    int contentHeight;

    /**
     * 左间距
     */
    private int smallPadding = 0;

    /**
     * 播放标志
     */
    ImageView playIconView;

    /**
     * 背景内间距
     */
    Rect backgroundPadding;

    /**
     * 最近观看文字
     */
    private TextView recentTextView;

    /**
     * Y coordinate, relative to this view's top, where onLayout puts the bottom of the recent
     * label; the label extends upward from there.
     */
    int recentTopOffset = 0;

    public FloatTitle(Context context) {
        this(context, null);
    }

    public FloatTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by their position within the FloatTitle styleable, and the local
        // defaults above are kept when the array is null or an entry is absent; indices 4 and 6
        // give the maximum line counts of the title and subtitle.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatTitle);
        maxWidth = 0;
        int font_size = 30;
        int background_id = 0;
        int play_icon = 0;
        int title_line = 2;
        int sub_title_line = 2;
        int title_color = Color.WHITE;
        int sub_title_color = Color.WHITE;
        int subFontSize = 30;

        if (a != null) {
            maxWidth = a.getDimensionPixelSize(0, 0);
            title_color = a.getColor(7, Color.WHITE);
            sub_title_color = a.getColor(8, Color.WHITE);
            font_size = a.getDimensionPixelSize(3, 30);
            subFontSize = a.getDimensionPixelSize(5, 30);
            background_id = a.getResourceId(1, 0);
            play_icon = a.getResourceId(2, 0);
            sidePadding = a.getDimensionPixelSize(9, 0);
            title_line = a.getInt(4, 2);
            sub_title_line = a.getInt(6, 2);

            a.recycle();
        }

        // Used as horizontal padding inside both text views and, in onMeasure and onLayout, as
        // vertical space above the text block.
        smallPadding = context.getResources().getDimensionPixelSize(R.dimen.width_10px);

        backgroundPadding = new Rect();
        // The drawable's padding is captured into backgroundPadding before it becomes the
        // background, because onMeasure adds that padding around the content and onLayout offsets
        // the children by it. With no resource id, or a null drawable, the rect stays empty and no
        // offset is applied.
        if (background_id > 0) {
            Drawable drawable = ContextCompat.getDrawable(context, background_id);
            if (drawable != null)
                drawable.getPadding(backgroundPadding);

            setBackground(drawable);
        }

        recentTopOffset = context.getResources().getDimensionPixelSize(R.dimen.height_6px);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);
        titleView.setTextColor(title_color);
        titleView.setText(R.string.app_name);
        titleView.setMaxLines(title_line);

        // One LayoutParams instance is shared by the title and the subtitle; its width equals the
        // content width that onMeasure computes, maxWidth minus twice sidePadding.
        LayoutParams lp = new LayoutParams(
                maxWidth - sidePadding * 2,
                LayoutParams.WRAP_CONTENT);
        titleView.setPadding(smallPadding, 0, smallPadding, 0);
        titleView.setLayoutParams(lp);
        addView(titleView, lp);

        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subFontSize);
        subTitleView.setTextColor(sub_title_color);
        subTitleView.setText(R.string.app_name);
        subTitleView.setMaxLines(sub_title_line);
        subTitleView.setLayoutParams(lp);
        subTitleView.setPadding(smallPadding, 0, smallPadding, 0);
        // The subtitle starts GONE, so it is neither measured nor laid out until setSubTitle
        // supplies text, while the title starts visible showing the app name.
        subTitleView.setVisibility(View.GONE);
        addView(subTitleView, lp);

        recentTextView = new TextView(context);
        ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        recentTextView.setMaxLines(1);
        recentTextView.setSingleLine();
        recentTextView.setTextColor(Color.WHITE);
        recentTextView.setBackgroundResource(R.drawable.update_item_black_bg);
        recentTextView.setLayoutParams(lp2);
        // A marquee scrolls only while the TextView is single-line and selected; setContentVisible
        // toggles that selection, and a repeat limit of -1 keeps the text scrolling without end.
        recentTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        recentTextView.setMarqueeRepeatLimit(-1);
        DisplayUtils.adjustTextSize(context, recentTextView, 22);
        recentTextView.setVisibility(View.GONE);
        addView(recentTextView, lp2);

        // The icon is a square with this side length; onMeasure also narrows the recent label by
        // this amount so the label stops short of the icon.
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.width_84px);
        playIconView = new ImageView(context);
        LayoutParams lp3 = new LayoutParams(
                iconSize,
                iconSize);
        playIconView.setLayoutParams(lp3);
        playIconView.setImageResource(R.drawable.cell_focus_play_default2);
        if (play_icon > 0)
            playIconView.setImageResource(play_icon);

        addView(playIconView, lp3);
    }

    /**
     * 设置内容是否可见
     *
     * @return 内容是否可见
     */
    public final boolean setContentVisible(boolean visible) {
        // Returns true only when visible is requested and either the title or the subtitle is
        // visible, and in that case it starts the marquee. In every other case the view becomes
        // INVISIBLE, which keeps its space in the parent, and the marquee stops because selection
        // is cleared.
        if (visible) {
            if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
                setVisibility(View.VISIBLE);
                if (recentTextView != null && recentTextView.getVisibility() == View.VISIBLE)
                    recentTextView.setSelected(true);
                return true;
            } else if (subTitleView != null && subTitleView.getVisibility() == View.VISIBLE) {
                setVisibility(View.VISIBLE);
                if (recentTextView != null && recentTextView.getVisibility() == View.VISIBLE)
                    recentTextView.setSelected(true);
                return true;
            } else {
                setVisibility(View.INVISIBLE);
                if (recentTextView != null)
                    recentTextView.setSelected(false);
            }
        } else {
            setVisibility(View.INVISIBLE);
            if (recentTextView != null)
                recentTextView.setSelected(false);
        }

        return false;
    }

    /**
     * 获取内容的高度
     */
    public int getContentHeight() {
        return contentHeight;
    }

    /**
     * 设置中文标题
     */
    public void setTitle(String title) {
        // Null or empty text hides the title with GONE, so onMeasure skips it and a visible
        // subtitle moves up into its place; requestLayout is needed because the content height
        // depends on which texts are visible.
        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            } else {
                titleView.setText("");
                titleView.setVisibility(View.GONE);
            }

            requestLayout();
        }
    }

    /**
     * 设置最近充新文字
     */
    public void setRecentText(String text) {
        // The label never adds to contentHeight, so its text changes only the label's own width
        // and position, not the size of this view.
        if (recentTextView != null) {
            if (!TextUtils.isEmpty(text)) {
                recentTextView.setText(text);
                recentTextView.setVisibility(View.VISIBLE);
            } else {
                recentTextView.setText("");
                recentTextView.setVisibility(View.GONE);
            }
        }
        requestLayout();
    }

    /**
     * Follows the same rules as setTitle; onLayout stacks a visible subtitle directly below a
     * visible title.
     */
    public void setSubTitle(String subTitle) {
        if (subTitleView != null) {
            if (!TextUtils.isEmpty(subTitle)) {
                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.setText(subTitle);

            } else {
                subTitleView.setText("");
                subTitleView.setVisibility(View.GONE);
            }

            requestLayout();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming measure specs are ignored. Width always derives from maxWidth, and height
        // is rebuilt from zero on each pass out of the visible title and subtitle, so
        // getContentHeight reflects the last measure.
        contentWidth = maxWidth - sidePadding * 2;
        contentHeight = 0;

        int mw;
        int mh;
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            mw = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST);
            mh = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            titleView.measure(mw, mh);
            contentHeight += titleView.getMeasuredHeight();
        }

        if (subTitleView != null && subTitleView.getVisibility() == View.VISIBLE) {
            mw = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST);
            mh = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            subTitleView.measure(mw, mh);
            contentHeight += subTitleView.getMeasuredHeight();
        }

        if (playIconView != null && playIconView.getVisibility() == View.VISIBLE) {
            measureChild(playIconView, iconSize, iconSize);
        }

        if (recentTextView != null && recentTextView.getVisibility() == View.VISIBLE) {
            // Capping the label at contentWidth minus iconSize keeps its right edge sidePadding
            // left of the icon. With maxWidth 400, sidePadding 20 and iconSize 84, the label ends
            // by x 276 past the background's left padding, and the icon starts at 296.
            mw = MeasureSpec.makeMeasureSpec(contentWidth - iconSize, MeasureSpec.AT_MOST);
            mh = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            recentTextView.measure(mw, mh);
        }

        // Width is the content plus the background's left and right padding; height adds the
        // background's top and bottom padding and smallPadding above and below the text. For
        // example, maxWidth 400, sidePadding 20 and a background padding of 10 per side give a
        // width of 360 + 20 = 380.
        setMeasuredDimension(contentWidth + backgroundPadding.left + backgroundPadding.right,
                contentHeight + backgroundPadding.top + backgroundPadding.bottom + smallPadding * 2);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The view rewrites its own margins on every measure. The shift applies after the
        // subtraction, so with the numbers above leftMargin and rightMargin are each -((380 - 400)
        // >> 1) = 10. The top margin lifts the view by half the content height plus the
        // background's top padding.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = -(contentWidth + backgroundPadding.left + backgroundPadding.right - maxWidth >> 1);
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = -(contentHeight >> 1) - backgroundPadding.top;
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = -(contentWidth + backgroundPadding.left + backgroundPadding.right - maxWidth >> 1);
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = -(contentHeight + backgroundPadding.bottom >> 1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout places the children by FrameLayout rules, and the loop below then lays
        // out each visible child again at its own position, so the FrameLayout placement is
        // overridden.
        super.onLayout(changed, left, top, right, bottom);
        int childCount = getChildCount();
        // y moves down the stacked text, starting below the background's top padding plus
        // smallPadding; x stays 0, so horizontal offsets come only from backgroundPadding.left.
        int y = smallPadding + backgroundPadding.top;
        int x = 0;
        int contentWidth = maxWidth - sidePadding * 2;

        View child;

        // Children are visited in the order they were added (title, subtitle, recent label, icon),
        // so the title always stacks above the subtitle; GONE and INVISIBLE children are skipped
        // and take no vertical space.
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                if (child == playIconView) {
                    // The icon sits above the view top by the background top padding plus twice
                    // sidePadding. Its right edge is at background left plus maxWidth minus
                    // sidePadding, so it may draw outside the view's bounds.
                    int top2 = -(backgroundPadding.top + sidePadding * 2);
                    child.layout(x + backgroundPadding.left + maxWidth - iconSize - sidePadding, top2,
                            x + backgroundPadding.left + maxWidth - sidePadding, top2 + iconSize);
                } else if (child == recentTextView) {
                    // The label's bottom sits recentTopOffset below the view's top, so most of its
                    // measured height lies above the view.
                    recentTextView.layout(x + backgroundPadding.left, -recentTextView.getMeasuredHeight() + recentTopOffset,
                            x + backgroundPadding.left + recentTextView.getMeasuredWidth(), recentTopOffset);
                } else {
                    // The title and subtitle get the full content width even when their measured
                    // width is narrower.
                    child.layout(x + backgroundPadding.left,
                            y,
                            x + backgroundPadding.left + contentWidth,
                            y + child.getMeasuredHeight());
                    y += child.getMeasuredHeight();
                }
            }
        }
    }
}

/*
 * Draws a floating caption box for a focused cell: a title and an optional subtitle stacked inside
 * a background drawable, a one-line marquee label hung above the box, and a play icon raised above
 * its top-right corner. The constructor reads the styled attributes and builds the four child
 * views once. setTitle, setSubTitle and setRecentText switch children between VISIBLE and GONE and
 * request layout. onMeasure sizes the box from titleWidth, the visible text heights and the
 * background padding, then writes negative margins into its own layout params. onLayout places the
 * children, some of them at negative coordinates outside the box, and applySelection shows or
 * hides the box and drives the marquee.
 */
package com.renrofen.cboxtv.plugin.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.cboxtv.plugin.search.R;
import com.renrofen.libs.util.DisplayUtils;

public class FloatTitle extends FrameLayout {

    /**
     * Width reserved for the play icon; it is subtracted from the text column to cap the recent
     * label's width so the label stops short of the icon.
     */
    int iconSpace = 0;
    /**
     * Inset taken from each side of titleWidth, so the text column is titleWidth minus twice this
     * value; it also sets how far the play icon is raised and pulled in from the right.
     */
    int horizontalPadding = 0;
    int iconSize = 0;
    /**
     * How far the recent label's bottom edge reaches down into the box, because onLayout ends that
     * label at y = verticalGap.
     */
    int verticalGap = 0;

    /**
     * Padding of the background drawable, read once in the constructor; it stays all zero when no
     * background is set, and then the box is exactly the text column.
     */
    Rect backgroundPadding;

    /**
     * Base width that every size here derives from; it is 0 when the attribute is absent, which
     * leaves the text column without usable width.
     */
    int titleWidth;
    int availableWidth;
    /**
     * Sum of the measured heights of the visible title and subtitle from the last onMeasure,
     * without any padding; it is 0 when both are GONE.
     */
    int contentHeight;

    private TextView recentTextView;
    /**
     * Left and right padding of both text views, and also added once above and once below the text
     * column in the measured height.
     */
    private int textPadding = 0;
    TextView titleView;
    TextView subTitleView;
    ImageView playIcon;

    public FloatTitle(@NonNull Context context) {
        this(context, null);
    }

    public FloatTitle(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatTitle(@NonNull Context context, @Nullable AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index into R.styleable.FloatTitle, so each index must match the
        // declared attribute order; each default below applies when that attribute is missing.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FloatTitle);
        titleWidth = 0;
        int titleColor = Color.WHITE;
        int subTitleColor = Color.WHITE;
        int titleSize = 30;
        int subTitleSize = 30;
        int marginTop = 0;
        int titleNumMaxLine = 2;
        int subTitleNumMaxLine = 2;
        boolean isTopTitleLarge = false;
        if (typedArray != null) {
            titleWidth = typedArray.getDimensionPixelSize(0, 0);
            titleColor = typedArray.getColor(7, Color.WHITE);
            subTitleColor = typedArray.getColor(8, Color.WHITE);
            titleSize = typedArray.getDimensionPixelSize(3, 30);
            subTitleSize = typedArray.getDimensionPixelSize(5, 30);
            // marginTop is read as a drawable resource id, not as a size; a value above 0 becomes
            // the background, and that drawable's padding feeds backgroundPadding.
            marginTop = typedArray.getResourceId(1, 0);
            horizontalPadding = typedArray.getDimensionPixelSize(9, 0);
            titleNumMaxLine = typedArray.getInt(4, 2);
            subTitleNumMaxLine = typedArray.getInt(6, 2);
            isTopTitleLarge = typedArray.getBoolean(2, false);
            typedArray.recycle();
        }
        textPadding = context.getResources().getDimensionPixelSize(R.dimen.width_10px);
        iconSpace = context.getResources().getDimensionPixelSize(R.dimen.width_76px);
        backgroundPadding = new Rect();
        if (marginTop > 0) {
            Drawable bg = ContextCompat.getDrawable(context, marginTop);
            if (bg != null) {
                // Filled before any measure pass, so the measured size and the child offsets
                // already include the drawable's insets.
                bg.getPadding(backgroundPadding);
            }
            setBackground(bg);
        }
        verticalGap = context.getResources().getDimensionPixelSize(R.dimen.height_6px);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleView.setTextColor(titleColor);
        // Placeholder text until setTitle is called.
        titleView.setText(R.string.app_name);
        titleView.setMaxLines(titleNumMaxLine);
        // This one LayoutParams object is shared by the title and the subtitle, so changing its
        // size for one view changes the other too.
        LayoutParams titlelp = new LayoutParams(titleWidth - horizontalPadding * 2,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        titleView.setPadding(textPadding, 0, textPadding, 0);
        titleView.setLayoutParams(titlelp);
        addView(titleView, titlelp);

        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize);
        subTitleView.setTextColor(subTitleColor);
        subTitleView.setText(R.string.app_name);
        subTitleView.setMaxLines(subTitleNumMaxLine);
        subTitleView.setLayoutParams(titlelp);
        subTitleView.setPadding(textPadding, 0, textPadding, 0);
        // The subtitle starts GONE, so only the title counts toward contentHeight until
        // setSubTitle gets non-empty text.
        subTitleView.setVisibility(GONE);
        addView(subTitleView, titlelp);

        recentTextView = new TextView(context);
        ViewGroup.LayoutParams tvNumberParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        recentTextView.setMaxLines(1);
        recentTextView.setSingleLine();
        // A single-line MARQUEE ellipsis scrolls only while the view is selected, which is why
        // applySelection sets the label's selected state.
        recentTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        recentTextView.setMarqueeRepeatLimit(-1);//-1 表示一直重复
        recentTextView.setTextColor(0xFFFFFFFF);
        // Without the large top-title attribute the label gets a dark background and size 22; with
        // it, the label gets size 28 and no background.
        if (!isTopTitleLarge) {
            recentTextView.setBackgroundResource(R.drawable.update_item_black_bg);
            DisplayUtils.adjustTextSize(context, recentTextView, 22);
        } else {
            DisplayUtils.adjustTextSize(context, recentTextView, 28);
        }
        recentTextView.setLayoutParams(tvNumberParams);
        addView(recentTextView, tvNumberParams);

        iconSize = context.getResources().getDimensionPixelSize(R.dimen.width_84px);
        playIcon = new ImageView(context);
        LayoutParams playlp = new LayoutParams(iconSize, iconSize);
        playIcon.setLayoutParams(playlp);
        playIcon.setImageResource(R.drawable.cell_focus_play_default_v2);
        addView(playIcon, playlp);
    }

    /**
     * @return 是否显示：获得焦点且主标题或副标题可见时显示，否则隐藏
     */
    public final boolean applySelection(boolean gainFocus) {
        // With focus and a visible title or subtitle, the box becomes VISIBLE and true is
        // returned. Every other case makes it INVISIBLE, which keeps its layout space. In every
        // path the label's selected state copies gainFocus, so its marquee runs only while
        // focused.
        if (gainFocus) {
            if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
                setVisibility(View.VISIBLE);
                if (recentTextView != null) recentTextView.setSelected(gainFocus);
                return true;
            } else if (subTitleView != null && subTitleView.getVisibility() == View.VISIBLE) {
                setVisibility(View.VISIBLE);
                if (recentTextView != null) recentTextView.setSelected(gainFocus);
                return true;
            } else {
                setVisibility(View.INVISIBLE);
            }
        } else {
            setVisibility(View.INVISIBLE);
        }
        if (recentTextView != null) recentTextView.setSelected(gainFocus);
        return false;
    }

    /**
     * Valid only after a measure pass; it is still 0 before the first onMeasure.
     */
    public int getContentHeight() {
        return contentHeight;
    }

    public void setTitle(String title) {
        if (titleView != null) {
            // Null or empty text hides the title with GONE, so it takes no height and onLayout
            // moves the subtitle up into its place.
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


    public void setRecentText(String text) {
        if (recentTextView != null) {
            // An empty string hides the label with GONE, which also skips its width cap in
            // onMeasure and its placement in onLayout.
            if (!TextUtils.isEmpty(text)) {
                recentTextView.setText(text);
                recentTextView.setVisibility(VISIBLE);
            } else {
                recentTextView.setText("");
                recentTextView.setVisibility(GONE);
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
        // The text column width, recomputed on each pass; e.g. titleWidth 300 and
        // horizontalPadding 10 give 280.
        availableWidth = (titleWidth - horizontalPadding * 2);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Reset before summing, so a hidden title or subtitle drops out of the height.
        contentHeight = 0;
        if (titleView != null && titleView.getVisibility() == VISIBLE) {
            measureChild(titleView, availableWidth,
                    heightMeasureSpec);
            contentHeight += titleView.getMeasuredHeight();
        }
        if (subTitleView != null && subTitleView.getVisibility() == VISIBLE) {
            measureChild(subTitleView, availableWidth, heightMeasureSpec);
            contentHeight += subTitleView.getMeasuredHeight();
        }
        if (playIcon != null && playIcon.getVisibility() == VISIBLE) {
            measureChild(playIcon, iconSize, iconSize);
        }
        if (recentTextView != null && recentTextView.getVisibility() == VISIBLE) {
            // The width is reset to WRAP_CONTENT on every pass, so the label is measured at its
            // natural width before the cap below. Without the reset, a width capped in an earlier
            // pass would stay after shorter text is set.
            recentTextView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            measureChild(recentTextView, widthMeasureSpec, heightMeasureSpec);

            int contentWidth = recentTextView.getMeasuredWidth();
            // The label's cap is the text column minus the icon's reserved space; e.g. 300 - 2*10
            // - 80 = 200, so a label measured at 260 is fixed to 200 wide and scrolls as a
            // marquee.
            int titleContentWidth = titleWidth - horizontalPadding * 2 - iconSpace;
            if (contentWidth > titleContentWidth) {
                ViewGroup.LayoutParams layoutParams = recentTextView.getLayoutParams();
                layoutParams.width = titleContentWidth;
                layoutParams.height = recentTextView.getMeasuredHeight();
                measureChild(recentTextView, titleContentWidth, recentTextView.getMeasuredHeight());
            }
        }
        // Width is the text column plus the background's side padding. Height is the text heights
        // plus the background's top and bottom padding plus textPadding twice. The label and the
        // icon, placed outside the box, add nothing to either.
        setMeasuredDimension(availableWidth + backgroundPadding.left + backgroundPadding.right,
                contentHeight + backgroundPadding.top + backgroundPadding.bottom + textPadding * 2);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Half of the amount by which the box is wider than titleWidth; e.g. 280 + 20 + 20 - 300 =
        // 20 gives 10.
        int marginLeft = (availableWidth + backgroundPadding.left + backgroundPadding.right - titleWidth) >> 1;
        // These offsets apply only under a MarginLayoutParams parent and are rewritten on every
        // measure. Side margins of -marginLeft let the box overhang equally on both sides, so it
        // stays centered on titleWidth. The top margin pulls it up by half the text height plus
        // the top padding: contentHeight 80 with top padding 12 gives -52. Because >> binds after
        // +, the bottom margin is -((bottom + contentHeight) >> 1).
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).leftMargin = -marginLeft;
            ((MarginLayoutParams) params).topMargin = -(contentHeight >> 1) - backgroundPadding.top;
            ((MarginLayoutParams) params).rightMargin = -marginLeft;
            ((MarginLayoutParams) params).bottomMargin = -(backgroundPadding.bottom + contentHeight >> 1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // FrameLayout's default placement runs first and is then overridden below for every
        // visible child.
        super.onLayout(changed, left, top, right, bottom);
        int count = getChildCount();
        int w = 0;
        // Running top edge for the stacked text views, starting below the background padding and
        // textPadding.
        int h = backgroundPadding.top + textPadding;
        w = titleWidth - horizontalPadding * 2;
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == VISIBLE) {
                if (v == playIcon) {
                    // The icon top sits above the box by the top padding plus twice
                    // horizontalPadding, right-aligned to titleWidth minus horizontalPadding.
                    int t = -(backgroundPadding.top + horizontalPadding * 2);
                    playIcon.layout(backgroundPadding.left + titleWidth - iconSize - horizontalPadding,
                            t, backgroundPadding.left + titleWidth - horizontalPadding, t + iconSize);
                } else if (v == recentTextView) {

                    // The same cap as in onMeasure, applied again here because the label's right
                    // edge comes from this width.
                    int contentWidth = recentTextView.getMeasuredWidth();
                    int titleContentWidth = titleWidth - horizontalPadding * 2 - iconSpace;
                    if (contentWidth > titleContentWidth) {//如果内容大于 title可以显示的 宽度
                        contentWidth = titleContentWidth;
                    }

                    // The label sits above the box: its bottom is at verticalGap and its top at
                    // verticalGap minus its height, so only verticalGap pixels overlap the box's
                    // top edge; e.g. height 30 and gap 6 give top -24 and bottom 6.
                    recentTextView.layout(backgroundPadding.left,
                            -recentTextView.getMeasuredHeight() + verticalGap,
                            contentWidth + backgroundPadding.left,
                            verticalGap);
                } else {
                    // Title and subtitle stack in child order, title first because it was added
                    // first, each the full text column wide; a GONE child is skipped, so the next
                    // one moves up.
                    v.layout(backgroundPadding.left, h, backgroundPadding.left + w, h + v.getMeasuredHeight());
                    h += v.getMeasuredHeight();
                }
            }
        }
    }


}

/*
 * Builds a focus overlay for a poster cell inside a parent FrameLayout. The overlay has a text
 * panel (title, subtitle and an update badge over a background image) that straddles the poster's
 * bottom edge, plus a play icon at the poster's right side. Callers chain the setters for VIP,
 * selected, parent, poster and texts, then call build(), which reads the poster's
 * FrameLayout.LayoutParams and computes every position from them. The overlay views are stored as
 * tags on the parent, so a later build() or removeAllView() can remove the previous ones.
 * setVisible() toggles both overlay views after build().
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.newtv.plugin.mainpage.R;

public class CellFoucsTextView {
    private TextView mTitleTv;
    private TextView mSubTitleTv;
    private LinearLayout mLinearLayout;
    private ImageView mPosterView;
    private FrameLayout mParentLayout;
    private Context mContext;
    private TextView mUpdateTv;
    private FrameLayout mFrameLayout;
    private ImageView playImage;
    /**
     * Inset taken from each side of the poster width; the text column is posterWidth minus twice
     * this value.
     */
    private int mVerticalMargin;
    /**
     * Padding on all four sides of the vertical text column.
     */
    private int mTextMargin;
    //文字间距
    private int mTextBetween;
    //边线
    private int mBorderWidth;
    /**
     * The four mTextFocus paddings surround the text column inside the background image, so the
     * panel is larger than the text by these amounts in each direction.
     */
    private int mTextFocusTopPadding;
    private int mTextFocusBottomPadding;
    private int mTextFocusLeftPadding;
    private int mTextFocusRightPadding;
    //角标文字区域展示时,角标下推距离
    private int mPlayImageTextShowMarginBottom;
    //VIP样式
    private boolean isVip;
    //是否选中
    private boolean select;

    /**
     * Resolves all spacing from dimension resources once, in pixels, before init() creates the
     * views, because init() reads mTextMargin and, through createTextView, mTextBetween.
     */
    public CellFoucsTextView(Context context) {
        mContext = context;
        mVerticalMargin = getDimens(R.dimen.height_12px);
        mTextMargin = getDimens(R.dimen.height_12px);
        mTextBetween = getDimens(R.dimen.height_6px);
        mBorderWidth = getDimens(R.dimen.height_4px);
        mTextFocusTopPadding = getDimens(R.dimen.height_16px);
        mTextFocusBottomPadding = getDimens(R.dimen.height_32px);
        mTextFocusLeftPadding = getDimens(R.dimen.height_24px);
        mTextFocusRightPadding = getDimens(R.dimen.height_24px);
        mPlayImageTextShowMarginBottom = getDimens(R.dimen.height_24px);
        init();
    }

    /**
     * Text views start GONE; a setter makes one VISIBLE only for real text, and build() uses that
     * visibility to decide whether to show the panel at all. Text is capped at two lines with a
     * trailing ellipsis and mTextBetween pixels of extra line spacing.
     */
    private TextView createTextView(int textSize) {
        TextView textView = new TextView(mContext);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLineSpacing(mTextBetween, 1f);
        textView.setTextColor(Color.parseColor("#15181F"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setVisibility(View.GONE);
        return textView;
    }

    /**
     * Badge for the top-left of the panel; it gets FrameLayout params here because it is added
     * straight into mFrameLayout, and it stays GONE until setUpdate receives text.
     */
    private TextView createUpdateTextView(int textSize) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(getDimens(R.dimen.height_4px), 0, getDimens(R.dimen.height_4px), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(Color.parseColor("#ffe5e5e5"));
        textView.setBackgroundResource(R.drawable.shape_radius_60black);
        textView.setVisibility(View.GONE);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * getDimensionPixelOffset truncates the dimension to whole pixels.
     */
    private int getDimens(int res) {
        return mContext.getResources().getDimensionPixelOffset(res);
    }

    /**
     * Title sits above subtitle in the vertical column; mFrameLayout starts empty and is filled
     * only by build().
     */
    private void init() {
        mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLinearLayout.setPadding(mTextMargin, mTextMargin, mTextMargin, mTextMargin);
        mLinearLayout.setLayoutParams(layoutParams);

        mTitleTv = createTextView(getDimens(R.dimen.height_28px));
        mSubTitleTv = createTextView(getDimens(R.dimen.height_24px));

        mUpdateTv = createUpdateTextView(getDimens(R.dimen.height_24px));
        mLinearLayout.addView(mTitleTv);
        mLinearLayout.addView(mSubTitleTv);
        mFrameLayout = new FrameLayout(mContext);
    }

    /**
     * The parent holds the view it last received under the tag key, so removing by that tag drops
     * the overlay from an earlier build() without touching other children. Does nothing for a null
     * parent or an unset tag.
     */
    private void removeViewByTag(int tag, ViewGroup view) {
        if (view == null) {
            return;
        }
        View v = (View) view.getTag(tag);
        if (v != null) {
            view.removeView(v);
        }
    }

    /**
     * Requires mPosterView to carry FrameLayout.LayoutParams with real pixel width and height, and
     * mParentLayout to be set.
     */
    public CellFoucsTextView build() {
        if ((mTitleTv.getVisibility() == View.VISIBLE || mSubTitleTv.getVisibility() == View.VISIBLE)) {
            //判断title及subtitle是否可见
            FrameLayout.LayoutParams posterLayoutParams = (FrameLayout.LayoutParams) mPosterView.getLayoutParams();
            int topMargin = posterLayoutParams.topMargin;
            int leftMargin = posterLayoutParams.leftMargin;
            int posterHeight = posterLayoutParams.height;
            int posterWidth = posterLayoutParams.width;
            // Text width is capped at the poster width minus mVerticalMargin on each side; height
            // is unconstrained so the measured height reflects one or two lines of each visible
            // text.
            int tWidth = View.MeasureSpec.makeMeasureSpec(posterWidth - mVerticalMargin * 2, View.MeasureSpec.AT_MOST);
            int tHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mLinearLayout.measure(tWidth, tHeight);

            int textLayoutH = mLinearLayout.getMeasuredHeight();

            ImageView imageView = new ImageView(mContext);
            FrameLayout.LayoutParams frameParams =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            // Background matches the panel: text width plus left and right padding, text height
            // plus top and bottom padding.
            frameParams.width = posterWidth - mVerticalMargin * 2 + mTextFocusLeftPadding + mTextFocusRightPadding;
            frameParams.height = mTextFocusTopPadding + textLayoutH + mTextFocusBottomPadding;
            if (isVip) {
                imageView.setBackground(mContext.getResources().getDrawable(R.drawable.layout_cell_text_focus_vip));
            } else {
                imageView.setBackground(mContext.getResources().getDrawable(R.drawable.layout_cell_text_focus_default));
            }

            // Background is added before the text column so it draws beneath it.
            mFrameLayout.addView(imageView, frameParams);
            mFrameLayout.addView(mLinearLayout);

            // The cast holds only because addView above replaced the column's LinearLayout params
            // with FrameLayout params; reading them before adding would not give FrameLayout
            // params.
            FrameLayout.LayoutParams textLayoutParams = (FrameLayout.LayoutParams) mLinearLayout.getLayoutParams();
            textLayoutParams.width = posterWidth - mVerticalMargin * 2;
            textLayoutParams.topMargin = mTextFocusTopPadding;
            textLayoutParams.bottomMargin = mTextFocusBottomPadding;
            textLayoutParams.leftMargin = mTextFocusLeftPadding;
            textLayoutParams.rightMargin = mTextFocusRightPadding;
            mLinearLayout.setLayoutParams(textLayoutParams);
            //update角标
            mFrameLayout.addView(mUpdateTv);
            FrameLayout.LayoutParams updatelayoutParams = (FrameLayout.LayoutParams) mUpdateTv.getLayoutParams();
            // Badge is shifted up from the text's top edge by the height_40px dimension and
            // left-aligned with the text.
            updatelayoutParams.topMargin = textLayoutParams.topMargin - getDimens(R.dimen.height_40px);
            updatelayoutParams.leftMargin = mTextFocusLeftPadding;
            mUpdateTv.setLayoutParams(updatelayoutParams);
            if (select){
                mUpdateTv.setTextColor(mContext.getResources().getColor(R.color.color_6FD0FE));
            }else{
                mUpdateTv.setTextColor(Color.parseColor("#ffe5e5e5"));
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Places the panel so the text's vertical centre lands on the middle of the border at
            // the poster's bottom edge. Example: poster top 0, height 300, border 4, text height
            // 80, top padding 16 gives 0 + 300 + 2 - 40 - 16 = 246; the text then starts at 262
            // and its centre is 302.
            int top = topMargin + posterHeight +
                    mBorderWidth / 2 -
                    textLayoutH / 2 -
                    mTextFocusTopPadding;
            params.topMargin = top;
            // Shifts left by the padding so the text itself starts mVerticalMargin inside the
            // poster's left edge.
            params.leftMargin = leftMargin + mVerticalMargin - mTextFocusLeftPadding;
            params.width = posterWidth - mVerticalMargin * 2 + mTextFocusLeftPadding + mTextFocusRightPadding;
            params.height = mTextFocusTopPadding + textLayoutH + mTextFocusBottomPadding;
            mFrameLayout.setVisibility(View.VISIBLE);
            // The previous overlay is removed before the new one is tagged and added, so repeated
            // builds leave a single panel on the parent.
            removeViewByTag(R.id.tag_cell_focus_textview, mParentLayout);
            mParentLayout.setTag(R.id.tag_cell_focus_textview,
                    mFrameLayout);
            mParentLayout.addView(mFrameLayout, params);

            playImage = new ImageView(mContext);
            removeViewByTag(R.id.tag_cell_focus_playimg,
                    mParentLayout);
            mParentLayout.setTag(
                    R.id.tag_cell_focus_playimg, playImage);
            mParentLayout.addView(playImage);
            playImage.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams playLayoutParams = new FrameLayout.LayoutParams(getDimens(R.dimen.height_84px),
                    getDimens(R.dimen.height_80px));
            if (isVip) {
                playImage.setImageResource(R.drawable.cell_focus_play_vip);
            } else {
                playImage.setImageResource(R.drawable.cell_focus_play_default_v2);
            }
            // For non-VIP this second choice overrides the first: selected gives the highlighted
            // icon, otherwise the default one; VIP keeps its own icon whatever the selection.
            if (select && !isVip){
                playImage.setImageResource(R.drawable.cell_focus_play_v2);
            }else if (!isVip) {
                playImage.setImageResource(R.drawable.cell_focus_play_default_v2);
            }
            // The icon's right edge aligns with the poster's right edge.
            playLayoutParams.leftMargin = leftMargin + posterWidth - playLayoutParams.width;
            // The icon's bottom sits at the text's vertical centre and is then pushed down by
            // mPlayImageTextShowMarginBottom. With the numbers above, icon height 80 and push-down
            // 24: 0 + 300 + 2 - 40 - 80 + 24 = 206.
            int topDistance = topMargin + posterHeight +
                    mBorderWidth / 2 - textLayoutH / 2 - playLayoutParams.height + mPlayImageTextShowMarginBottom;//总的距离-playimgH
            playLayoutParams.topMargin = topDistance;
            playImage.setLayoutParams(playLayoutParams);
        } else {
            // No visible text: only the play icon is shown, and any panel from an earlier build is
            // removed.
            FrameLayout.LayoutParams posterLayoutParams = (FrameLayout.LayoutParams) mPosterView.getLayoutParams();
            int topMargin = posterLayoutParams.topMargin;
            int leftMargin = posterLayoutParams.leftMargin;
            int posterHeight = posterLayoutParams.height;
            int posterWidth = posterLayoutParams.width;

            removeViewByTag(R.id.tag_cell_focus_textview,
                    mParentLayout);
            playImage = new ImageView(mContext);

            removeViewByTag(R.id.tag_cell_focus_playimg,
                    mParentLayout);
            mParentLayout.setTag(
                    R.id.tag_cell_focus_playimg, playImage);
            mParentLayout.addView(playImage);
            playImage.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams playLayoutParams = new FrameLayout.LayoutParams(getDimens(R.dimen.height_84px),
                    getDimens(R.dimen.height_80px));
            if (isVip) {
                playImage.setImageResource(R.drawable.cell_focus_play_vip);
            } else {
                playImage.setImageResource(R.drawable.cell_focus_play_default_v2);
            }
            if (select && !isVip) {
                playImage.setImageResource(R.drawable.cell_focus_play_v2);
            }else if (!isVip) {
                playImage.setImageResource(R.drawable.cell_focus_play_default_v2);
            }
            playLayoutParams.leftMargin = leftMargin + posterWidth - playLayoutParams.width;
            // Without a panel the icon sits flush in the poster's bottom-right corner.
            int topDistance = topMargin + posterHeight
                    - playLayoutParams.height;//总的距离-playimgH
            playLayoutParams.topMargin = topDistance;
            playImage.setLayoutParams(playLayoutParams);
        }
        return this;
    }

    /**
     * Detaches both tagged overlay views from the parent; this object still keeps its own
     * references to them.
     */
    public void removeAllView() {
        removeViewByTag(R.id.tag_cell_focus_textview,
                mParentLayout);
        removeViewByTag(R.id.tag_cell_focus_playimg, mParentLayout);
    }

    public CellFoucsTextView setVip(boolean vip) {
        isVip = vip;
        return this;
    }

    public CellFoucsTextView setSelect(boolean select) {
        this.select = select;
        return this;
    }

    public CellFoucsTextView setmParentLayout(FrameLayout mParentLayout) {
        this.mParentLayout = mParentLayout;
        return this;
    }

    /**
     * Blank input and the literal string "null" are ignored, so the view keeps its earlier text
     * and visibility; the title and subtitle setters follow the same rule.
     */
    public CellFoucsTextView setUpdate(String update) {
        if (!TextUtils.isEmpty(update)&&!TextUtils.equals(update,"null")){
            mUpdateTv.setText(update);
            mUpdateTv.setVisibility(View.VISIBLE);
        }
       return this;
    }
    public CellFoucsTextView setmTitleTv(String title) {
        if (!TextUtils.isEmpty(title)&&!TextUtils.equals(title,"null")){
            mTitleTv.setText(title);
            mTitleTv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CellFoucsTextView setmSubTitleTv(String mSubTitleTv) {
        if (!TextUtils.isEmpty(mSubTitleTv)&&!TextUtils.equals(mSubTitleTv,"null")){
            this.mSubTitleTv.setText(mSubTitleTv);
            this.mSubTitleTv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Meant for use after build(), which creates playImage; mFrameLayout exists from construction.
     */
    public void setVisible(int visible) {
        mFrameLayout.setVisibility(visible);
        playImage.setVisibility(visible);
    }

    public CellFoucsTextView setmPosterView(ImageView mPosterView) {
        this.mPosterView = mPosterView;
        return this;
    }
}

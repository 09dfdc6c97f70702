/*
 * Binds sleep-zone card blocks into recycler items whose layout resource is picked by the caller,
 * so some child views may be absent. Each bind fills the title, intro, cover image and VIP badge,
 * and attaches the adapter itself as the focus listener plus a per-card click handler. A click
 * routes on the block's jump type to album or track navigation, after reporting the click and
 * setting a preference flag. Focus changes run the shared focus animation and, for one item
 * layout, toggle a marquee title.
 */
package com.ximalaya.tv.sdk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.tv.sdk.R;
import com.ximalaya.tv.sdk.helper.FocusHelper;
import com.ximalaya.tv.sdk.helper.Navigator;
import com.ximalaya.tv.sdk.helper.ToastHelper;
import com.ximalaya.tv.sdk.helper.click.SafeClickListener;
import com.ximalaya.tv.sdk.helper.image.ImageLoader2;
import com.ximalaya.tv.sdk.http.bean.sleep.CardMetadata;
import com.ximalaya.tv.sdk.http.bean.sleep.SleepCardBlock;
import com.ximalaya.tv.sdk.prefs.PreferenceHelper;
import com.ximalaya.tv.sdk.trace.report.TraceReporter;
import com.ximalaya.tv.sdk.ui.template.TemplateActivity;

public class TemplateRvAdapter extends BaseQuickAdapter<SleepCardBlock, BaseViewHolder> implements View.OnFocusChangeListener {

    private Context context;
    private final int layoutRes;

    /**
     * The layout id goes to the base adapter, which inflates it for every item; the context is
     * later used for image loading, preferences and navigation.
     */
    public TemplateRvAdapter(Context context, int layoutRes) {
        super(layoutRes);
        this.context = context;
        this.layoutRes = layoutRes;
    }

    @Override
    protected void convert(BaseViewHolder holder, SleepCardBlock sleepCardBlock) {
        // Title and subtitle are checked first because the caller-supplied layout may not contain
        // them; the cover view is assumed present.
        if (holder.getView(R.id.title) != null) {
            holder.setText(R.id.title, sleepCardBlock.getTitle());
        }
        if (holder.getView(R.id.sub_title) != null) {
            // With no metadata the subtitle is set to null text, clearing any text left by a
            // recycled item.
            holder.setText(R.id.sub_title, sleepCardBlock.getMetadata() != null ? sleepCardBlock.getMetadata().getIntro() : null);
        }
        ImageView ivCover = holder.getView(R.id.img);
        ImageLoader2.with(context).load(sleepCardBlock.getImg())
                .placeholder(R.drawable.placeholder_384x384)
                .error(R.drawable.placeholder_384x384)
                .into(ivCover);
        holder.itemView.setOnFocusChangeListener(this);
        // The badge shows for any non-zero pay type and is hidden otherwise, so a recycled view
        // never keeps the previous card's badge.
        ImageView ivVip = holder.getView(R.id.iv_vip);
        if (ivVip != null) {
            if (sleepCardBlock.getMetadata() != null && sleepCardBlock.getMetadata().getPayType() != 0) {
                ivVip.setVisibility(View.VISIBLE);
            } else {
                ivVip.setVisibility(View.GONE);
            }
        }

        // The listener is replaced on every bind so the lambda captures the block this recycled
        // item now shows.
        holder.itemView.setOnClickListener(new SafeClickListener(v -> onCardClick(sleepCardBlock, v)));

    }

    /**
     * Only the "album" and "track" jump types navigate, and only when metadata exists; with null
     * metadata the click does nothing, and any other jump type shows a toast. Before navigating,
     * the click is reported and a boolean preference keyed by TemplateActivity.TAG is set to true,
     * with the numeric source id passed on as a string.
     */
    private void onCardClick(SleepCardBlock sleepCardBlock, View v) {
        if (TextUtils.equals(sleepCardBlock.getJumpType(), "album")) {
            CardMetadata metadata = sleepCardBlock.getMetadata();
            if (metadata != null) {
                traceCardClick(String.valueOf(metadata.getSourceId()), metadata.getSourceTitle());
                PreferenceHelper.getInstance(context).putBoolean(TemplateActivity.TAG, true);
                Navigator.openAlbum(context, String.valueOf(metadata.getSourceId()), "专区");
            }
        } else if (TextUtils.equals(sleepCardBlock.getJumpType(), "track")) {
            CardMetadata metadata = sleepCardBlock.getMetadata();
            if (metadata != null) {
                traceCardClick(String.valueOf(metadata.getSourceId()), metadata.getSourceTitle());
                PreferenceHelper.getInstance(context).putBoolean(TemplateActivity.TAG, true);
                Navigator.playTrack(context, String.valueOf(metadata.getSourceId()), "专区");
            }
        } else {
            ToastHelper.show("暂未开放，敬请期待～");
        }
    }

    //上报 央视频推荐位点击
    private void traceCardClick(String sourceId, String sourceTitle) {
        // Sends the fixed section label, an empty second field and the fixed position label,
        // followed by the card's source id and title.
        TraceReporter.reportClick(
                "专区",
                "",
                "央视频推荐位",
                sourceId,
                sourceTitle
        );
    }

    /**
     * Every item gets the shared focus animation; only the layout with root id item_type_1r_6c
     * also gets the marquee title.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        FocusHelper.animateFocus(v, hasFocus);
        if (v.getId() == R.id.item_type_1r_6c) {
            View view = v.findViewById(R.id.title);
            if (view instanceof TextView) {
                ((TextView) view).setEllipsize(hasFocus ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
                ((TextView) view).setMarqueeRepeatLimit(hasFocus ? -1 : 0);
                ((TextView) view).setSelected(hasFocus);
            }
        }
    }
}

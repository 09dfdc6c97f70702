/*
 * Draws episode cells showing a title, a playing icon on the selected cell, and a corner badge.
 * Titles come from getFieldValue, which reads only TencentSubContent, so items of any other type
 * show a blank title. On focus gain the cell is enlarged and recolored, exposure is reported for
 * non-free items, and focusListener is told. Focus loss restores the cell. A click forwards the
 * holder position to itemClickListener and logs the click. The title text size is computed on the
 * first non-empty bind and reused for every later bind.
 */
package com.renrofen.plugin.player.player.tencent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrofen.log.TvLogHelper;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.DetailCorner;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.plugin.details.util.CjkSpanUtil;
import com.renrofen.plugin.details.util.CornerUtils;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.user.R;
import com.renrofen.utils.FocusScaleAnimator;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 标准样式适配器
 */
public class SelectStyle1Adapter<E> extends BottomMenuAdapter<SelectStyle1Adapter.SelectStyle1ViewHolder, E> {
    private static final String TAG = "SelectStyle1Adapter";
    /**
     * Zero means the size is not computed yet. Once set, it is shared by all holders, which
     * assumes every cell uses the same text size.
     */
    private int cachedTextSize = 0;
    /**
     * Keeps the caller's list by reference. dataSource is passed on to the corner and tracking
     * calls.
     */
    public SelectStyle1Adapter(List<E> content, Object dataSource) {
        this.items = content;
        this.dataSource = dataSource;
    }

    static class SelectStyle1ViewHolder extends GridViewHolder {

        ImageView playIcon;
        ImageView cornerIcon;
        TextView titleView;

        SelectStyle1ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.renrofen.R.id.title);
            playIcon = itemView.findViewById(R.id.play);
            cornerIcon = itemView.findViewById(R.id.corner);
        }
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull SelectStyle1ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        E item = items.get(position);
        // Items that are not TencentSubContent give null here, which is turned into an empty
        // title.
        String episode = getFieldValue(item, "episode");
        if (episode == null) {
            episode = "";
        }

        if (episode.isEmpty()) {
            // An empty episode on a "FLOW-AD" item is shown as the fixed ad label. It is set as
            // plain text, without the CJK span.
            if (TextUtils.equals(getFieldValue(item, "contentType"), "FLOW-AD")) {
                episode = "广告";
            }
            holder.titleView.setText(episode);
        } else {
            // 初始化缓存字号（只算一次，后续直接用）
            if (cachedTextSize == 0) {
                cachedTextSize = CjkSpanUtil.scaleToPx(
                        holder.titleView.getContext(),
                        holder.titleView.getTextSize()
                );
            }
            // Builds the title span using the cached size rather than the current TextView size.
            SpannableString spannable = CjkSpanUtil.applyCjkSize(episode, cachedTextSize);
            holder.titleView.setText(spannable);
        }

        // Only the selected cell shows the play icon, and the icon is reloaded on every bind of
        // that cell.
        if (isSelectedHolder(holder)) {
            holder.playIcon.setVisibility(View.VISIBLE);
            loadPlayIcon(holder.playIcon);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }

        if (hideCorner) {
            holder.cornerIcon.setVisibility(View.GONE);
        } else {
            // The badge is left entirely to CornerUtils, using dataSource and the item.
            CornerUtils.INSTANCE.showCorner(dataSource, holder.cornerIcon, item, true);
        }
    }

    @NonNull
    @Override
    public SelectStyle1ViewHolder onCreateViewHolder(@Nullable ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.renrofen.cboxtv.R.layout.item_style1, parent, false);
        return new SelectStyle1ViewHolder(view);
    }

    @Override
    public void onItemClick(@NotNull SelectStyle1ViewHolder holder, @Nullable E episodeItem) {
        super.onItemClick(holder, episodeItem);
        if (itemClickListener != null) {
            // The click is delivered as onItemFocused with the holder position. Click logging
            // happens only when a listener is set.
            itemClickListener.onItemFocused(holder.itemView, holder.position);
            logItemEvent(episodeItem, "", holder.itemView.getContext());
        }
    }

    @Override
    public void onItemFocusChange(@NotNull SelectStyle1ViewHolder holder, boolean hasFocus, @Nullable E episodeItem) {
        super.onItemFocusChange(holder, hasFocus, episodeItem);
        int position = holder.position;
        TvLogHelper.error(TAG, "onFocusChange: " + hasFocus);
        // The title's selected state follows focus, in both directions.
        holder.titleView.setSelected(hasFocus);
        if (hasFocus) {
            // Exposure is reported only when focus is gained, and only for non-free
            // TencentSubContent items.
            reportVipExposure(holder.itemView.getContext(), episodeItem);
            FocusScaleAnimator.getInstance().enlargeView(holder.itemView, false);
            holder.itemView.setBackgroundResource(R.drawable.shape_radius_e5e5e5);
            holder.titleView.setTextColor(Color.parseColor("#FF5959"));
            if (isSelectedHolder(holder)) {
                loadPlayIcon(holder.playIcon);
            }

            // The listener is called only on focus gain, never on loss.
            if (focusListener != null) {
                focusListener.onFocusChange(position, holder.itemView, hasFocus);
            }
        } else {
            FocusScaleAnimator.getInstance().resetView(holder.itemView, false);
            holder.itemView.setBackgroundResource(R.drawable.shape_radius_10e5e5e5);
            holder.titleView.setTextColor(Color.parseColor("#e6e5e5e5"));
            // The selected cell reloads its play icon after focus loss as well, matching the
            // focus-gain branch.
            if (isSelectedHolder(holder)) {
                loadPlayIcon(holder.playIcon);
            }
        }
    }

    private void showVipCorner(ImageView cornerView) {
        if (dataSource != null && cornerView != null) {
            String vipFlag = "";
            if (dataSource instanceof TencentContent) {
                vipFlag = ((TencentContent) dataSource).vipProductId;
            } else if (dataSource instanceof Content) {
                vipFlag = ((Content) dataSource).getVipProductId();
            }

            DetailCorner corner = new DetailCorner(vipFlag);
            loadCornerImage(cornerView, corner);
        }
    }

    /**
     * 加载角标图片
     * @param imageView 显示角标的 ImageView
     * @param item 用于匹配角标的数据
     */
    private void loadCornerImage(ImageView imageView, Object item) {
        List<CornerItem> cornerItems = SuperScriptManager.getInstance().findSuitCornerItem(item, 0);
        if (cornerItems != null && cornerItems.size() > 0) {
            String cornerUrl = cornerItems.get(0).cornerVImg;
            if (cornerUrl != null) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(new IImageLoader.Builder(imageView, imageView.getContext(), cornerUrl).setScaleType(ImageView.ScaleType.FIT_CENTER));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T getFieldValue(E item, String fieldName) {
        try {
            if (item instanceof TencentSubContent) {
                TencentSubContent tencentSubContent = (TencentSubContent) item;
                if ("episode".equals(fieldName)) {
                    return (T) tencentSubContent.episode;
                } else if ("contentType".equals(fieldName)) {
                    return (T) tencentSubContent.contentType;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 上报点击事件
     *
     * @param subContent 被点击的数据项
     * @param from       来源
     * @param context    Context
     */
    private void logItemEvent(Object subContent, String from, Context context) {

        // Every click is reported with the fixed "内容" category and the adapter's dataSource.
        SensorIntelligentItemLog.reportPlayerClickWithExtra(context, subContent, from, "内容", dataSource);
    }

    /**
     * 上报非免费内容的焦点曝光事件
     *
     * @param context    Context
     * @param subContent 获得焦点的数据项
     */
    private void reportVipExposure(Context context, Object subContent) {
        if (subContent instanceof TencentSubContent && !((TencentSubContent) subContent).isFreeProgram()) {
            SensorIntelligentItemLog.trackPlayerFocus(context, subContent, "", "内容", null, dataSource);
        }
    }


    @Override
    public int getFocusId() {
        return R.id.focus_container;
    }

    // 加载播放中图标（gif 或静态图）
    private void loadPlayIcon(ImageView playImg) {
        // SystemConfig chooses between the animated GIF and the static icon each time this is
        // called.
        if (SystemConfig.getCenter().isGifEnabled()) {
            ImageLoader.loadImage(new IImageLoader.Builder(playImg, playImg.getContext(), Integer.valueOf(R.drawable.yinlangrun)).asGif());
        } else {
            ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(playImg, playImg.getContext(), Integer.valueOf(R.drawable.special_icon)));
        }
    }


}

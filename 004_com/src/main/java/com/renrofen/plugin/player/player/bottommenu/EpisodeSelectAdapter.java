/*
 * Binds a list of MaiduiduiSubContent episodes into grid cells for the player's bottom menu. Each
 * cell shows the episode text, a playing icon when the base adapter reports the holder as
 * selected, and a corner badge. The badge is chosen from the item's trailer flag, its drm value
 * and the payStatus of the object passed as dataSource. Focus changes restyle the cell and notify
 * focusListener. Clicks notify itemClickListener and send an analytics report. The items,
 * dataSource, itemClickListener and focusListener fields come from BottomMenuAdapter.
 */
package com.renrofen.plugin.player.player.bottommenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.log.TvLogHelper;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.plugin.details.util.DetailCornerLoader;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.player.player.tencent.BottomMenuAdapter;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.user.R;
import com.renrofen.utils.FocusScaleAnimator;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EpisodeSelectAdapter extends BottomMenuAdapter<EpisodeSelectAdapter.EpisodeViewHolder,
        MaiduiduiSubContent> {
    private static final String TAG = "SelectStyle1Adapter";

    public EpisodeSelectAdapter(List<MaiduiduiSubContent> items, Object data) {
        // The list reference is stored as given, so later changes to the caller's list show up
        // here. dataSource may be any object, but only a MaiduiduiContent enables the paid corner.
        this.items = items;
        dataSource = data;
    }

    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@Nullable ViewGroup parent) {
        // The parent must not be null even though it is annotated Nullable, because its context is
        // read here.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(com.renrofen.cboxtv.R.layout.item_style1, parent, false);
        EpisodeViewHolder holder = new EpisodeViewHolder(itemView);
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows nothing instead of failing.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    private void showPaidMask(ImageView layer) {
        // Does nothing unless dataSource is a MaiduiduiContent and a layer is given. When
        // payStatus is not "6", the layer stays as the caller left it.
        if (dataSource == null || layer == null || !(dataSource instanceof MaiduiduiContent)) {
            return;
        }
        String payStatus = MaiduiduiContent.class.cast(dataSource).getPayStatus();
        if ("6".equals(payStatus)) {
            DetailCornerLoader.INSTANCE.loadCorner(layer);
        }

    }

    private void loadCornerImage(ImageView imageView, Object content) {
        // Only the first matching corner item is used. An empty or null list, or a null URL,
        // leaves the view's visibility unchanged.
        List<CornerItem> items = SuperScriptManager.getInstance().findSuitCornerItem(content, 0);
        if (items != null && items.size() > 0) {
            String url = items.get(0).cornerImg;
            if (url != null) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(new IImageLoader
                        .Builder(imageView, imageView.getContext(), url)
                        .setScaleType(ImageView.ScaleType.FIT_CENTER));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // data and items.get(position) refer to the same element.
        MaiduiduiSubContent data = items.get(position);
        holder.episodeTitle.setText(items.get(position).episode);
        // Icon visibility follows isSelectedHolder at bind time, so the icon moves only when the
        // cells are rebound after the selection changes.
        if (isSelectedHolder(holder)) {
            holder.playingIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playingIcon.setVisibility(View.GONE);
        }
        //预告片
        if ("2".equals(data.getPositiveTrailer())) {
            holder.cornerView.setBackgroundResource(R.drawable.yg);
            holder.cornerView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(data.drm) && !"0".equals(data.drm)) {
            holder.cornerView.setBackground(null);
            holder.cornerView.setVisibility(View.GONE);
            showPaidMask(holder.cornerView);
        } else {
            //不显示
            holder.cornerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(@NotNull EpisodeViewHolder holder, @Nullable MaiduiduiSubContent data) {
        // Runs super first. The listener gets the holder position, and the report is sent only
        // when a listener is set.
        super.onItemClick(holder, data);
        if (itemClickListener != null) {
            itemClickListener.onItemFocused(holder.itemView, holder.position);
            reportContentClick(data, "内容", holder.itemView.getContext());
        }
    }

    @Override
    public void onItemFocusChange(@NotNull EpisodeViewHolder holder, boolean hasFocus, @Nullable MaiduiduiSubContent data) {
        super.onItemFocusChange(holder, hasFocus, data);
        final int position = holder.position;
        TvLogHelper.e(TAG, "onFocusChange: " + hasFocus);

        // On gaining focus the cell is enlarged and switched to the light background with dark
        // text, and focusListener is told. Losing focus reverses the styling without notifying
        // anyone. The selected holder gets the same icon image in both cases.
        if (hasFocus) {
            FocusScaleAnimator.getInstance().enlargeView(holder.itemView, false);
            holder.itemView.setBackgroundResource(R.drawable.shape_radius_e5e5e5);
            holder.episodeTitle.setTextColor(Color.parseColor("#1A1A1A"));
            if (isSelectedHolder(holder)) {
                holder.playingIcon.setImageResource(R.drawable.yinlang_icon);

            }
            if (focusListener != null) {
                focusListener.onFocusChange(position, holder.itemView, true);
            }
        } else {
            FocusScaleAnimator.getInstance().resetView(holder.itemView, false);
            holder.itemView.setBackgroundResource(R.drawable.shape_radius_10e5e5e5);
            holder.episodeTitle.setTextColor(Color.parseColor("#e6e5e5e5"));
            if (isSelectedHolder(holder)) {
                holder.playingIcon.setImageResource(R.drawable.yinlang_icon);
            }

        }
    }

    private void reportContentClick(Object contentData, String pos, Context context) {
        // pos is passed as the location. The last argument is fixed.
        SensorIntelligentItemLog.reportPlayerClick(context, contentData, pos, "内容");
    }

    @Override
    public int getFocusId() {
        return R.id.focus_container;
    }

    /**
     * Looks up the three child views once per inflated cell. The title id comes from a different R
     * class than the icon and corner ids.
     */
    static class EpisodeViewHolder extends GridViewHolder {
        TextView episodeTitle;
        ImageView playingIcon;
        ImageView cornerView;

        EpisodeViewHolder(View itemView) {
            super(itemView);
            episodeTitle = itemView.findViewById(com.renrofen.R.id.title);
            playingIcon = itemView.findViewById(R.id.play);
            cornerView = itemView.findViewById(R.id.corner);
        }
    }

}

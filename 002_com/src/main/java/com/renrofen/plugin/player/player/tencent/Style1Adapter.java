/*
 * Binds a list of TencentSubContent episodes into cells that show the episode number, a play icon
 * in place of the number at the selected position, and an optional corner badge. Each bind
 * installs focus and click listeners. Focus scales the cell, swaps its background and reports the
 * index through itemClickListener. A click reports through itemFocusListener and stores the
 * position as selectedPosition. The selection, spanCount, reversed flag and both listeners come
 * from the base adapter.
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.utils.FocusScaleAnimator;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.util.ShakeUtil2;
import com.renrofen.plugin.player.R;
import com.renrofen.plugin.player.player.corner.CornerBackgroundHelper;

import java.util.List;

public final class Style1Adapter extends TencentSubContentAdapter<Style1Adapter.Style1ViewHolder> {

    private AutoHidePopup listener;

    public Style1Adapter(List<TencentSubContent> episodes, AutoHidePopup listener) {
        this.episodes = episodes;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so onBindViewHolder is never reached with a missing list.
        return episodes != null ? episodes.size() : 0;
    }

    @NonNull
    @Override
    public Style1ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style1, parent, false);
        return new Style1ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Style1ViewHolder viewHolder, final int position) {
        TencentSubContent content = episodes.get(position);
        //剧集序号
        viewHolder.title.setText(episodes.get(position).episode);
        // Holders are recycled, so both branches set title and play visibility explicitly; with
        // selectedPosition 3, the cell at position 3 hides its number and shows the play icon
        // while every other cell shows its number.
        if (selectedPosition == position) {
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.play.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.play.setVisibility(View.GONE);
        }
        // A new listener is installed on every bind so the captured position matches the item now
        // shown in this recycled holder.
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("SelectStyle1Adapter", "onFocusChange: " + hasFocus );
                if (hasFocus) {
                    FocusScaleAnimator.getInstance().enlargeView(viewHolder.itemView);
                    v.setBackgroundResource(R.drawable.number_focus_bg);
                    // Gaining focus reports the position only when a listener is set; losing focus
                    // just restores scale and background.
                    if(itemClickListener != null) {
                        itemClickListener.onIndexChanged(position);
                    }
                } else {
                    FocusScaleAnimator.getInstance().resetView(viewHolder.itemView);
                    v.setBackgroundResource(R.drawable.number_normal_bg);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (itemFocusListener != null) {
                    itemFocusListener.onValueChanged(position);
                }
                // Only the field changes here; number and play icon reflect it when cells are
                // bound again.
                selectedPosition = position ;
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        String typeName = content.typeName;
        String positiveTrailer = content.positiveTrailer ;
        //角标
        if (!reversed) {
            // For cInjectId "1" a non-empty vipFlag other than "0" is checked first, then drm the
            // same way; either passes true with the span count to CornerBackgroundHelper, and with
            // neither the badge is INVISIBLE, keeping its space.
            if ("1".equals(content.cInjectId)) {
                //计费：VIP, DRM
                if (!TextUtils.isEmpty(content.vipFlag)  && !"0".equals(content.vipFlag)) {
                    //计费：付费
                    viewHolder.corner.setVisibility(View.VISIBLE);
                    CornerBackgroundHelper.setCornerBackground(viewHolder.corner, spanCount, true);
                } else if (!TextUtils.isEmpty(content.drm) && !"0".equals(content.drm)) {
                    //计费：付费
                    viewHolder.corner.setVisibility(View.VISIBLE);
                    CornerBackgroundHelper.setCornerBackground(viewHolder.corner, spanCount, true);
                } else {
                    //计费：免费
                    viewHolder.corner.setVisibility(View.INVISIBLE);
                }
            } else {
                // Other sources only consider drm, passing false to the helper; failing that, a
                // positiveTrailer of "2" on one of the five listed types (movie, TV series,
                // variety, animation, children) shows the yg drawable, and anything else hides the
                // badge with GONE.
                if (!"1".equals(content.cInjectId) && !TextUtils.isEmpty(content.drm) && !"0".equals(content.drm)) {
                    //计费：付费
                    viewHolder.corner.setVisibility(View.VISIBLE);
                    CornerBackgroundHelper.setCornerBackground(viewHolder.corner, spanCount, false);
                } else if ("2".equals(positiveTrailer) && ("电影".equals(typeName) || "电视剧".equals(typeName) || "综艺".equals(typeName)|| "动漫".equals(typeName)|| "少儿".equals(typeName))) {
                    viewHolder.corner.setVisibility(View.VISIBLE);
                    viewHolder.corner.setBackgroundResource(R.drawable.yg);
                } else {
                    viewHolder.corner.setVisibility(View.GONE);
                }
            }
        } else {
            // When reversed is set no badge is shown.
            viewHolder.corner.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the three child views found once when the cell is inflated.
     */
    final class Style1ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView play;
        ImageView corner;

        Style1ViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            play = (ImageView) itemView.findViewById(R.id.play);
            corner = (ImageView) itemView.findViewById(R.id.corner);
        }
    }
}

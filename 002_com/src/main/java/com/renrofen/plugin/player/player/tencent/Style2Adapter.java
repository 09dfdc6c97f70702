/*
 * Binds TencentSubContent items into thumbnail cells showing a title, a formatted duration, a
 * picture, a playing indicator and an optional corner badge. The selected position gets the
 * highlight text colour and the playing drawable; other cells show a play hint only while focused.
 * Focus and click listeners installed at bind time report the position to the base adapter's
 * itemClickListener and itemFocusListener, and a click also stores it as selectedPosition. Badge
 * rules follow Style1Adapter, with an extra VIP badge when spanCount is 0.
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.utils.FocusScaleAnimator;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.util.PlayerTimeUtils;
import com.renrofen.libs.util.ShakeUtil2;
import com.renrofen.plugin.player.R;
import com.renrofen.plugin.player.player.corner.CornerBackgroundHelper;

import java.util.List;

public final class Style2Adapter extends TencentSubContentAdapter<Style2Adapter.Style2ViewHolder> {

    private AutoHidePopup listener;

    public Style2Adapter(List<TencentSubContent> episodes, AutoHidePopup listener) {
        this.episodes = episodes;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return episodes != null ? episodes.size() : 0;
    }

    @NonNull
    @Override
    public Style2ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style2, parent, false);
        return new Style2ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Style2ViewHolder viewHolder, final int position) {
        TencentSubContent content = episodes.get(position);

        // A null or empty title writes an empty string so a recycled holder does not keep the
        // previous item's text.
        if (!TextUtils.isEmpty(content.title)) {
            viewHolder.title.setText(content.title);
        } else {
            viewHolder.title.setText("");
        }

        viewHolder.time.setText(PlayerTimeUtils.timeFormat(content.duration));

        // Both text views get the highlight colour for the selected cell and the default colour
        // otherwise, resetting recycled holders.
        if (selectedPosition == position) {
            viewHolder.title.setTextColor(com.qihoo360.replugin.c.a.getResources().getColor(R.color.color_ff_6fd0fe));
            viewHolder.time.setTextColor(com.qihoo360.replugin.c.a.getResources().getColor(R.color.color_ff_6fd0fe));
        } else {
            viewHolder.title.setTextColor(com.qihoo360.replugin.c.a.getResources().getColor(R.color.color_ff_e5e5e5));
            viewHolder.time.setTextColor(com.qihoo360.replugin.c.a.getResources().getColor(R.color.color_ff_e5e5e5));
        }

        // Prefers pic640360 and falls back to pic496x280 only when the first is null or empty;
        // focus_384_216 is passed for both drawable arguments of the loader.
        String iv = TextUtils.isEmpty(content.pic640360) ? content.pic496x280 : content.pic640360;
        ImageLoader.loadBitmap(viewHolder.image, com.qihoo360.replugin.c.b, iv, R.drawable.focus_384_216, R.drawable.focus_384_216, false, null);

        // The selected cell always shows playing4; others get the focus play drawable, visible
        // only if the cell already holds focus at bind time, such as after a rebind while focused.
        if (selectedPosition == position) {
            viewHolder.playingIcon.setImageResource(R.drawable.playing4);
            viewHolder.playingIcon.setVisibility(View.VISIBLE);
        } else {
            if (viewHolder.itemView.hasFocus()) {
                viewHolder.playingIcon.setImageResource(R.drawable.cell_focus_play_default2);
                viewHolder.playingIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.playingIcon.setImageResource(R.drawable.cell_focus_play_default2);
                viewHolder.playingIcon.setVisibility(View.GONE);
            }
        }

        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Gaining focus shows the icon with whatever drawable the bind set, so the
                // selected cell keeps playing4; losing focus hides it unless this cell is the
                // selected one.
                if (hasFocus) {
                    FocusScaleAnimator.getInstance().enlargeView(viewHolder.itemView);
                    viewHolder.playingIcon.setVisibility(View.VISIBLE);
                    // Focus changes report the index through itemClickListener when one is set.
                    if(itemClickListener != null) {
                        itemClickListener.onIndexChanged(position);
                    }
                } else {
                    FocusScaleAnimator.getInstance().resetView(viewHolder.itemView);
                    if (selectedPosition != position) {
                        viewHolder.playingIcon.setVisibility(View.GONE);
                    }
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
                // The new selection lives in the field only; colours and icons reflect it on the
                // next bind.
                selectedPosition= position;
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        String typeName = content.typeName;
        String positiveTrailer = content.positiveTrailer ;
        //角标
        if (!reversed) {
            String vipFlag = content.vipFlag;
            String drm = content.drm;
            //计费：VIP, DRM
            boolean canShowVip = (!TextUtils.isEmpty(vipFlag) && "134".contains(vipFlag)) ||
                    (!TextUtils.isEmpty(drm) && "12".contains(drm));
            // canShowVip relies on String.contains, a substring test: vipFlag "1", "3", "4", "13",
            // "34" or "134" qualifies while "14" or "2" does not, and drm qualifies as "1", "2" or
            // "12"; the vip_x badge appears only when spanCount is also 0.
            if (canShowVip && spanCount == 0) {
                //计费：VIP
                viewHolder.corner.setVisibility(View.VISIBLE);
                viewHolder.corner.setBackgroundResource(R.drawable.vip_x);
            } else {
                // Otherwise the same cInjectId, vipFlag and drm rules as Style1Adapter choose the
                // badge; for cInjectId "1" with neither flag set it is INVISIBLE, keeping its
                // space.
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
                    // Outside cInjectId "1" a non-zero drm uses the helper with false, then a
                    // positiveTrailer of "2" on the five listed types shows yg, and anything else
                    // is GONE.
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
            }
        } else {
            // A reversed adapter shows no badge.
            viewHolder.corner.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the five child views found once when the cell is inflated.
     */
    final class Style2ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView time;
        ImageView playingIcon;
        ImageView corner;

        Style2ViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.iv);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            playingIcon = (ImageView) itemView.findViewById(R.id.iv_playing);
            corner = (ImageView) itemView.findViewById(R.id.corner);
        }
    }
}

/*
 * Binds a mixed list of content beans into poster cells with a title, a duration, a corner badge
 * and a playing marker, and tracks the playing index and the last focused index. Each bind reads
 * the title, duration and poster URL from whichever of the five handled bean types the element is,
 * and other types get empty values. Focus scales the cell up, starts the ripple and brightens the
 * title, then reports to OnItemFocusListener and onIndexChanged; losing focus reverses these
 * effects. A click reports onIndexSelected and then marks the item as playing, which rebinds all
 * items so the playing icon, ripple and title colour move to it.
 */
package com.renrofen.plugin.details.views.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentCsPsData;
import com.renrofen.cms.bean.TencentStyle3Target;
import com.renrofen.plugin.details.util.CornerUtils;
import com.renrofen.plugin.details.views.episode.EpisodeChangeListener;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.TimeUtils2;
import com.renrofen.view.RippleView;

import java.util.List;

import tv.newtv.cboxtv.views.FocusResource;
import tv.newtv.plugin.mainpage.R;

public class TencentSelectStyle3Adapter extends RecyclerView.Adapter<TencentSelectStyle3Adapter.Holder> {

    public class Holder extends RecyclerView.ViewHolder {

        ImageView posterView;
        TextView titleView;
        TextView durationView;
        ImageView cornerView;
        ImageView playingIcon;
        RippleView rippleView;

        public Holder(View itemView) {
            super(itemView);
            posterView = itemView.findViewById(R.id.iv);
            titleView = itemView.findViewById(R.id.tv_title1);
            playingIcon = itemView.findViewById(R.id.iv_playing);
            durationView = itemView.findViewById(R.id.tv_time);
            cornerView = itemView.findViewById(R.id.corner);
            rippleView = itemView.findViewById(R.id.rv_ripple);
        }
    }

    /**
     * Raw list of beans; elements of types not handled in onBindViewHolder still bind, with an
     * empty title, duration and poster.
     */
    List items;

    /**
     * -1 means nothing is playing; getPlayingIndex clamps this to 0.
     */
    private int playingIndex = -1;

    private EpisodeChangeListener clickListener;
    private OnItemFocusListener focusListener;

    /**
     * -1 until the first focus gain, and never reset afterwards; getFocusedIndex clamps to 0 and
     * hasFocusedItem tells the two cases apart.
     */
    private int focusedIndex = -1;

    private boolean requestFocusOnBind;

    private boolean hideCorner;

    private int columns;

    /**
     * Handed to CornerUtils.showCorner when corners are shown; posters are loaded with the
     * holder's own context instead.
     */
    private Object imageContext;

    public TencentSelectStyle3Adapter(List items, int columns, boolean hideCorner, Object imageContext) {
        this.items = items;
        this.hideCorner = hideCorner;
        this.columns = columns;
        this.imageContext = imageContext;
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getFocusedIndex() {
        return Math.max(focusedIndex, 0);
    }

    public int getPlayingIndex() {
        return playingIndex < 0 ? 0 : playingIndex;
    }

    public boolean hasFocusedItem() {
        return focusedIndex != -1;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Object data = items.get(position);

        String title = "";
        String duration = "";
        String posterUrl = "";
        // Only TencentStyle3Target and SubContent carry a duration; the other three types leave it
        // empty, which hides the duration view below.
        if (data instanceof TencentStyle3Target) {
            title = ((TencentStyle3Target) data).getTitle();
            duration = ((TencentStyle3Target) data).getDuration();
            posterUrl = ((TencentStyle3Target) data).getImageUrl();
        } else if (data instanceof SubContent) {
            title = ((SubContent) data).getTitle();
            duration = ((SubContent) data).getDuration();
            posterUrl = ((SubContent) data).getImageUrl();
        } else if (data instanceof TencentContent) {
            title = ((TencentContent) data).title;
            posterUrl = ((TencentContent) data).newPicHz;
        } else if (data instanceof MatchBean.TxMatchSubContent) {
            title = ((MatchBean.TxMatchSubContent) data).getTitle();
            posterUrl = ((MatchBean.TxMatchSubContent) data).getPic496x280();
        } else if (data instanceof TencentCsPsData) {
            title = ((TencentCsPsData) data).title;
            posterUrl = ((TencentCsPsData) data).newPicHz;
        }

        if (!TextUtils.isEmpty(title)) {
            holder.titleView.setText(title);
        }

        // The raw duration string is formatted by TimeUtils2.formatShortDuration, and INVISIBLE
        // rather than GONE keeps the view's space in the layout when there is none.
        if (!TextUtils.isEmpty(duration)) {
            holder.durationView.setText(TimeUtils2.formatShortDuration(duration));
            holder.durationView.setVisibility(View.VISIBLE);
        } else {
            holder.durationView.setVisibility(View.INVISIBLE);
        }


        // Listeners are recreated on every bind and capture that bind's position; the
        // notifyDataSetChanged in setPlayingIndex rebinds the items and replaces them.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedIndex = position;

                    // Focused titles use the full E5E5E5 colour, the playing item uses the 60
                    // variant and all others the 50 variant; the bind code below follows the same
                    // three-way rule.
                    holder.titleView.setTextColor(v.getContext().getResources().getColor(R.color.color_E5E5E5));

                    holder.itemView.animate().scaleX(1.1f).scaleY(1.1f).start();
                    holder.rippleView.setVisibility(View.VISIBLE);
                    // The ripple colour comes from FocusResource.getRippleColor(0).
                    holder.rippleView.start(FocusResource.getRippleColor(0));

                    if (focusListener != null) {
                        focusListener.onItemFocused(position, v);
                    }

                    if (clickListener != null) {
                        clickListener.onIndexChanged(position);
                    }
                } else {
                    // getAdapterPosition is used instead of the captured position, so the check
                    // follows the holder's current place in the list.
                    if (playingIndex == holder.getAdapterPosition()) {
                        holder.titleView.setTextColor(v.getContext().getResources().getColor(R.color.color_60_E5E5E5));
                    } else {
                        holder.titleView.setTextColor(v.getContext().getResources().getColor(R.color.color_50_E5E5E5));
                    }


                    holder.itemView.animate().scaleX(1.0f).scaleY(1.0f).start();
                    holder.rippleView.stop();

                    // focusedIndex is not cleared on focus loss, so this compares the last focused
                    // index, clamped to 0, with the playing index; when they match, the ripple
                    // stays visible though stopped.
                    if (getFocusedIndex() == playingIndex) {
                        holder.rippleView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (clickListener != null) {
                    clickListener.onIndexSelected(position);
                }
                // Passing false keeps focus where it is; the call still rebinds every item.
                setPlayingIndex(position, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The playing state decides the icon, ripple and title colour at bind time; the focus
        // listener above then changes them as focus moves.
        if (playingIndex == position) {
            holder.playingIcon.setImageResource(R.drawable.cell_focus_play_v2);
            holder.rippleView.setVisibility(View.VISIBLE);

            // Cleared by the first bind of the playing position, so focus is requested only once
            // for each setPlayingIndex call with true.
            if (requestFocusOnBind) {
                requestFocusOnBind = false;
                holder.itemView.requestFocus();
            }
            holder.titleView.setTextColor(holder.durationView.getResources().getColor(R.color.color_60_E5E5E5));
        } else {

            // A rebind of a focused cell that isn't playing keeps the focused look instead of
            // dimming it.
            if (holder.itemView.hasFocus()) {
                holder.titleView.setTextColor(holder.durationView.getResources().getColor(R.color.color_E5E5E5));
                holder.playingIcon.setImageResource(R.drawable.cell_focus_play_default_v2);
                holder.rippleView.setVisibility(View.VISIBLE);

            } else {
                holder.titleView.setTextColor(holder.durationView.getResources().getColor(R.color.color_50_E5E5E5));
                holder.playingIcon.setImageResource(R.drawable.cell_focus_play_default_v2);
                holder.rippleView.setVisibility(View.GONE);
            }
        }

        // With no URL the placeholder is drawn as the background, and setImageResource(0) clears
        // any poster left from a recycled holder.
        if (TextUtils.isEmpty(posterUrl)) {
            holder.posterView.setBackgroundResource(R.drawable.block_poster_folder);
            holder.posterView.setImageResource(0);
        } else {
            // The placeholder and the error image are the same folder drawable used for an empty
            // URL, so a missing poster and a failed one look alike.
            ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(holder.posterView, holder.posterView.getContext(), posterUrl).setHasCorner(false)
                    .setPlaceHolder(R.drawable.block_poster_folder).setErrorHolder(R.drawable.block_poster_folder));
        }

        // hideCorner is fixed at construction and applies to every item.
        if (hideCorner) {
            holder.cornerView.setVisibility(View.GONE);
        } else {
            CornerUtils.INSTANCE.showCorner(imageContext, holder.cornerView, data, false);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tencent_select_style3, parent, false));
    }

    public void setPlayingIndex(int playingIndex, boolean needFocus) {
        this.playingIndex = playingIndex;
        this.requestFocusOnBind = needFocus;

        // Rebinds every item so the old playing cell loses its icon and ripple and the new one
        // gains them.
        notifyDataSetChanged();
    }

    public void setFocusListener(OnItemFocusListener listener) {
        this.focusListener = listener;
    }

    public void setItemListener(EpisodeChangeListener l) {
        this.clickListener = l;
    }

    public static interface OnItemFocusListener {
        void onItemFocused(int position, View view);
    }

}

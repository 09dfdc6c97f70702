/*
 * Binds episode entries of any type into EpisodesItemView cells and tracks two indexes: the
 * playing one, set by a click or by setPlayingIndex, and the last focused one. A click reports
 * onIndexSelected to the EpisodeChangeListener and then marks the item as playing, which rebinds
 * every item. Focus reports to the OnItemFocusListener and then to onIndexChanged. Listeners are
 * recreated on each bind and keep the position they were bound with. showTitle, skipImageLoad and
 * imageContext are read at bind time, and their setters do not refresh existing items.
 */
package com.renrofen.plugin.details.views.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.plugin.details.util.CornerUtils;
import com.renrofen.plugin.details.view.EpisodesItemView;
import com.renrofen.plugin.details.views.episode.EpisodeChangeListener;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class TencentSelectStyle1Adapter extends RecyclerView.Adapter<TencentSelectStyle1Adapter.Holder> {

    public class Holder extends RecyclerView.ViewHolder {

        private EpisodesItemView episodeView;

        public Holder(View itemView) {
            super(itemView);
            episodeView = (EpisodesItemView) itemView.findViewById(R.id.episode_view);
        }
    }

    /**
     * Passed with each item and showTitle to EpisodesItemView.setData on every bind.
     */
    public int displayMode;

    /**
     * Raw list whose elements go straight to EpisodesItemView.setData and CornerUtils; the adapter
     * itself never checks their type.
     */
    protected List items;

    private boolean showTitle = false;

    private int playingIndex = -1;
    /**
     * -1 means no item has been focused yet; it is only ever set to a bound position, so once set
     * it never returns to -1.
     */
    private int focusedIndex = -1;

    private EpisodeChangeListener itemListener;
    private TencentSelectStyle3Adapter.OnItemFocusListener focusListener;

    /**
     * One-shot flag, cleared by the first bind of the playing position.
     */
    private boolean requestFocusOnBind;
    private boolean skipImageLoad;
    private Object imageContext;

    public TencentSelectStyle1Adapter(List items, int displayMode) {
        this.items = items;
        this.displayMode = displayMode;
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
        // Clamped to 0 so callers always get a usable index; hasFocusedItem tells "nothing
        // focused" apart from item 0.
        return Math.max(focusedIndex, 0);
    }

    public int getPlayingIndex() {
        return playingIndex < 0 ? 0 : playingIndex;
    }

    public boolean hasFocusedItem() {
        return focusedIndex != -1;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, @SuppressLint("RecyclerView") int position) {
        Object data = items.get(position);
        holder.episodeView.setData(data, displayMode, showTitle);
        holder.episodeView.setIsPlay(playingIndex == position);
        if (!skipImageLoad) {
            // Only the corner badge depends on skipImageLoad; the episode data is bound either
            // way.
            CornerUtils.INSTANCE.showCorner(imageContext, holder.episodeView.getCorner1(), data, true);
        }

        // Focus is requested during the bind that follows notifyDataSetChanged, once the playing
        // item is laid out; if that position is never bound, the flag stays set.
        if (playingIndex == position && requestFocusOnBind) {
            requestFocusOnBind = false;
            holder.itemView.requestFocus();
        }

        holder.episodeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (itemListener != null) {
                    itemListener.onIndexSelected(position);
                }
                // Passing false leaves focus where it is; the call still rebinds all items to move
                // the playing mark.
                setPlayingIndex(position, false);
                NBSActionInstrumentation.onClickEventExit();
            }

        });

        holder.episodeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Losing focus changes nothing in this adapter; only a focus gain is handled.
                    focusedIndex = position;

                    if (focusListener != null) {
                        focusListener.onItemFocused(position, v);
                    }

                    if (itemListener != null) {
                        itemListener.onIndexChanged(position);
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tencent_select_style1, parent, false));
    }

    public void setImageContext(Object context) {
        this.imageContext = context;
    }


    public void setPlayingIndex(int playingIndex, boolean requestFocus) {
        this.playingIndex = playingIndex;
        this.requestFocusOnBind = requestFocus;

        // The whole list is rebound so both the previous and the new playing item update.
        notifyDataSetChanged();
    }

    public void setSkipImageLoad(boolean skipImageLoad) {
        this.skipImageLoad = skipImageLoad;
    }

    public void setFocusListener(TencentSelectStyle3Adapter.OnItemFocusListener listener) {
        this.focusListener = listener;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setItemListener(EpisodeChangeListener l) {
        this.itemListener = l;
    }
}

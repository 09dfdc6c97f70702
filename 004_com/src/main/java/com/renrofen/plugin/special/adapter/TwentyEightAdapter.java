/*
 * Lays out a flat list of thematic entries as rows of up to four posters for a row-based TV
 * adapter. groupIntoRows splits the input into rows, and getData and getItemData serve those rows
 * to the base class, which calls onBind for each row. Each row holder finds its poster slots by
 * view tag, binds one entry per slot and hides the spare slots of a short last row. A click passes
 * the entry and its flat index to the shared listener.
 */
package com.renrofen.plugin.special.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.special.Bean.IntelligentThematic;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class TwentyEightAdapter extends NewTvAdapter<List<IntelligentThematic.DataBean>, TwentyEightAdapter.RowViewHolder> {
    /**
     * Stays null until groupIntoRows runs; until then getItemData returns null for every position.
     */
    private List<List<IntelligentThematic.DataBean>> rows;
    private AdapterListen<IntelligentThematic.DataBean> listener;

    public TwentyEightAdapter(RecyclerView recyclerView, AdapterListen<IntelligentThematic.DataBean> listener, boolean isVertical) {
        // The base class gets no initial data; rows come only from groupIntoRows through getData.
        super(recyclerView, null, isVertical);
        this.listener = listener;
    }

    @Override
    public List<List<IntelligentThematic.DataBean>> getData() {
        return rows;
    }

    @Override
    protected int getFocusDrawableID() {
        return 0;
    }

    @Override
    protected int getItemFocusID() {
        return 0;
    }

    @Override
    protected RowViewHolder createViewHolder(int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_28_item_layout, parent, false);
        return new RowViewHolder(view, this.listener);
    }

    @Nullable
    @Override
    public List<IntelligentThematic.DataBean> getItemData(int position) {
        // A position out of range, or rows still null, gives null; bind then ignores it and leaves
        // the slots as they were.
        if (rows != null && rows.size() > position && position >= 0) {
            return rows.get(position);
        }

        return null;
    }

    @Override
    protected void onBind(@Nullable List<IntelligentThematic.DataBean> data, RowViewHolder holder, boolean hasFocus) {
        if (holder != null) {
            holder.bind(data);
        }
    }

    // Splits the items into rows of four
    public void groupIntoRows(List<IntelligentThematic.DataBean> items) {
        // For example, 10 items give rows of 4, 4 and 2, while an empty input gives an empty list
        // rather than null.
        List<List<IntelligentThematic.DataBean>> resultList = new ArrayList<>();
        List<IntelligentThematic.DataBean> tempList = null;
        int count = 0;
        for (IntelligentThematic.DataBean item : items) {
            // At each multiple of four the finished row is stored and a new one begins.
            if (count % 4 == 0) {
                if (tempList != null) {
                    resultList.add(tempList);
                }
                tempList = null;
            }
            if (tempList == null) {
                tempList = new ArrayList<>();
            }
            tempList.add(item);
            count++;
        }
        if (tempList != null) {
            resultList.add(tempList);
        }
        this.rows = resultList;
    }

    static class RowViewHolder extends NewTvViewHolder {
        List<PosterItemHolder> items;
        String[] tags = new String[]{"28_item_001", "28_item_002", "28_item_003", "28_item_004"};

        public RowViewHolder(View itemView, AdapterListen<IntelligentThematic.DataBean> listener) {
            super(itemView);
            items = new ArrayList<>();
            int i = 0;
            for (String tag : tags) {
                View view = itemView.findViewWithTag(tag);
                if (view != null) {
                    // This starting index is replaced in bind, which recomputes it from the row's
                    // position once the holder is attached.
                    items.add(new PosterItemHolder(view, (this.getAdapterPosition() * tags.length) + i, listener));
                }
                i++;
            }

        }

        /**
         * A null row leaves every slot untouched. Otherwise slot i is hidden when the row is
         * shorter than i + 1, or gets flat index row × 4 + i; for example, row 2, slot 1 gives 9.
         */
        public void bind(List<IntelligentThematic.DataBean> itemData) {
            if (itemData != null) {
                int i = 0;
                for (PosterItemHolder itemHolder : items) {
                    if (itemData.size() <= i) {
                        itemHolder.clear();
                    } else {
                        itemHolder.position = (getAdapterPosition() * tags.length) + i;
                        itemHolder.bindItem(itemData.get(i));
                    }
                    i++;
                }
            }
        }

        static class PosterItemHolder {
            View itemView;
            ImageView posterView;
            private IntelligentThematic.DataBean item;
            private AdapterListen<IntelligentThematic.DataBean> listener;
            private int position;

            PosterItemHolder(View itemView, int position, AdapterListen<IntelligentThematic.DataBean> listener) {
                this.listener = listener;
                this.position = position;
                this.itemView = itemView;
                posterView = (ImageView) itemView.findViewWithTag("poster");
                // item and position are read when the click happens, so they reflect the latest
                // bind of this slot.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        PosterItemHolder.this.listener.onItemClick(item, PosterItemHolder.this.position);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

            /**
             * Undoes clear() for a recycled slot that was hidden by an earlier, shorter row.
             */
            private void applyVisibleFocusable() {
                itemView.setFocusable(true);
                itemView.setVisibility(View.VISIBLE);
            }

            public void bindItem(IntelligentThematic.DataBean item) {
                this.item = item;
                applyVisibleFocusable();
                loadPoster(this.posterView, item.getRecommendPoster());
            }

            /**
             * INVISIBLE keeps the slot's space so a short last row stays aligned, and turning
             * focusability off stops the D-pad from landing on it.
             */
            public void clear() {
                itemView.setFocusable(false);
                itemView.setVisibility(View.INVISIBLE);
            }

            /**
             * The same folder drawable serves as placeholder and error image, and FIT_XY stretches
             * the poster to fill the view.
             */
            public void loadPoster(ImageView posterView, String poster) {
                if (posterView != null) {
                    ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(posterView,
                            posterView.getContext(), poster)
                            .setScaleType(ImageView.ScaleType.FIT_XY)
                            .setPlaceHolder(R.drawable.block_poster_folder)
                            .setErrorHolder(R.drawable.block_poster_folder)
                    );
                }
            }

            public void bindText(TextView v, String text) {
                if (v != null) {
                    v.setText(text);
                }
            }
        }
    }
}

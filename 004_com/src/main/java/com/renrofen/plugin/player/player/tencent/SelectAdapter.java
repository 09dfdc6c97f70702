/*
 * A paged tab strip for an episode list that splits a count into chunks and labels each chunk.
 * With a page size of 10 the labels come from episode names on the first list element's type;
 * otherwise they are 1-based number ranges. Both binding and focus changes run the same styling
 * routine, which picks a look from the item's focus and selection state. A click stores the
 * selected position and passes it to an optional callback. The constructor registers the adapter
 * as its own action handle, so focus and click events come back to this class.
 */
package com.renrofen.plugin.player.player.tencent;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.AppContext;
import com.renrofen.cboxtv.R;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.pub.utils.ScaleUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SelectAdapter extends GridAdapter<SelectAdapter.SelectViewHolder, SelectAdapter.PageItem>
        implements GridActionHandle<SelectAdapter.SelectViewHolder, SelectAdapter.PageItem> {
    static class SelectViewHolder extends GridViewHolder {

        private final TextView titleText;

        SelectViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(com.renrofen.cms.R.id.title);

        }


    }

    public static class PageItem {
        String mTitle;

        public PageItem(String s) {
            mTitle = s;
        }

    }

    /**
     * Tab labels in display order; null until either setter runs, in which case the count is 0.
     */
    private List<PageItem> mPageItems;

    private static final String TAG = "TencentEpisodePageAdapt";

    public SelectAdapter() {
        super(true);
        setGridActionHandle(this);

    }


    public SelectAdapter setPageData(List<PageItem> data) {
        mPageItems = data;
        return this;
    }

    /**
     * Expects a positive pageSize. The page size of 10 uses 0-based, end-exclusive chunks: size 23
     * gives 0-10, 10-20 and 20-23. Other sizes use 1-based, inclusive labels: size 23 with
     * pageSize 20 gives "1-20" and "21-23", and size 21 gives "1-20" and "21". A size of 0 gives
     * no tabs.
     */
    public <T> void createPageData(List<T> data, int size, int pageSize) {
        mPageItems = new ArrayList<>();

        if (pageSize == 10) {
            for (int index = 0; index < size; index += pageSize) {
                int endIndex = index + pageSize;
                if (endIndex > size) {
                    endIndex = size;
                }
                mPageItems.add(new PageItem(getTvTabString(data, index, endIndex)));
            }
        } else {
            for (int index = 1; index <= size; index += pageSize) {
                int endIndex = index + pageSize - 1;
                if (endIndex > size) {
                    endIndex = size;
                }
                mPageItems.add(new PageItem(index == endIndex ? (index + "") : (index + "-" + endIndex)));
            }

        }
        notifyDataSetChanged();
    }

    /**
     * The element type is decided from the first element only. A chunk of one item returns that
     * episode alone; longer chunks join the first and last episodes. An empty list, an index past
     * the end or a cast failure lands in the catch and keeps the numeric bounds, so 10 and 20 give
     * "10-20". A first element of neither type gives the same numeric form.
     */
    private <T> String getTvTabString(List<T> data, int indexStart, int indexEnd) {
        String start = indexStart + "";
        String end = indexEnd + "";

        try {
            if (data.get(0) instanceof TencentSubContent) {
                if ((indexEnd - indexStart) == 1) {
                    return ((TencentSubContent) data.get(indexEnd - 1)).episode;
                }
                start = ((TencentSubContent) data.get(indexStart)).episode;
                end = ((TencentSubContent) data.get(indexEnd - 1)).episode;
            } else if (data.get(0) instanceof MaiduiduiSubContent) {
                if ((indexEnd - indexStart) == 1) {
                    return ((MaiduiduiSubContent) data.get(indexEnd - 1)).episode;
                }
                start = ((MaiduiduiSubContent) data.get(indexStart)).episode;
                end = ((MaiduiduiSubContent) data.get(indexEnd - 1)).episode;
            }
        } catch (Exception e) {
            // fall back to the index range
        }
        return String.format("%s-%s", start, end);
    }


    /**
     * Negative positions are reported as 0, so callers always get a usable index.
     */
    public int getSelectedIndex() {
        return Math.max(getSelectedPosition(), 0);
    }

    /**
     * Returns early when the index is unchanged, so setSelectedPosition is not called again.
     */
    public void setSelectedIndex(int index) {
        int oldIndex = getSelectedPosition();
        if(index == oldIndex){
            return;
        }
        setSelectedPosition(index);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClickAction = onItemClick;
    }

    @NotNull
    @Override
    public SelectViewHolder onCreateViewHolder(@Nullable ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select, parent, false);
        return new SelectViewHolder(view);
    }

    /**
     * Returns null when no data is set or the index is past the end; binding then skips the row.
     */
    private PageItem getItem(int index) {
        if (mPageItems != null && index < mPageItems.size()) {
            return mPageItems.get(index);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(SelectViewHolder holder, @SuppressLint("RecyclerView") int position) {
        PageItem data = getItem(position);
        if (data != null) {
            holder.titleText.setText(data.mTitle);
            updateUIProperties(holder, position);
        }
    }

    /**
     * Focus takes priority over selection. A focused item gets dark text on the solid background.
     * A selected but unfocused item and a plain item share the translucent background and differ
     * only in text color.
     */
    private void updateUIProperties(SelectViewHolder holder, int position) {
        if (holder.itemView.hasFocus()) {
            holder.titleText.setTextColor(holder.titleText.getResources().getColor(R.color.color_1A1A1A));
            holder.itemView.setBackgroundResource(R.drawable.shape_radius_e5e5e5);
        } else {
            if (isSelectedHolder(holder)) {
                holder.titleText.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5_e5e5e5));
                holder.itemView.setBackgroundResource(R.drawable.shape_radius_10e5e5e5);
            } else {
                holder.titleText.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_66_e5e5e5));
                holder.itemView.setBackgroundResource(R.drawable.shape_radius_10e5e5e5);
            }
        }
    }

    public interface OnItemClick {
        void onClick(int index, View view);
    }

    @Override
    public int getItemCount() {
        return mPageItems != null ? mPageItems.size() : 0;
    }

    @Nullable
    @Override
    public List<PageItem> getData() {
        return mPageItems;
    }

    /**
     * Runs the scale animation before restyling, so the colors follow the new focus state.
     */
    @Override
    public void onItemFocusChange(@NotNull SelectViewHolder viewHolder, boolean focused, @Nullable PageItem pageItem) {
        if (focused) {
            ScaleUtils.getInstance().onItemGetFocus(viewHolder.itemView, false);
        } else {
            ScaleUtils.getInstance().onItemLoseFocus(viewHolder.itemView, false);
        }
        updateUIProperties(viewHolder, viewHolder.position);
    }

    @Override
    public void onItemClick(@NotNull SelectViewHolder viewHolder, @Nullable PageItem pageItem) {
        // The selection is stored before the callback runs, so the callback reads the new
        // position; the view argument it receives is always null.
        setSelectedPosition(viewHolder.position);
        if (onItemClickAction != null) {
            onItemClickAction.onClick(viewHolder.position, null);
        }
    }

    @Override
    public int getFocusId() {
        return R.id.focus_container;
    }

    @Override
    public boolean useFocusInsteadOfClick() {
        return true;
    }

    /**
     * Set by setOnItemClick; may stay null, which onItemClick checks before calling.
     */
    private OnItemClick onItemClickAction;
}

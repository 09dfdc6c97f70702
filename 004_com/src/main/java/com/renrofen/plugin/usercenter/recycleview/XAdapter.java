/*
 * Base adapter that tracks one selected position among focusable rows and leaves data, layout,
 * binding and focus styling to subclass hooks. Holders created here get this adapter as their
 * listener, so their clicks and focus changes come back through onItemClicked and
 * onItemFocusChanged. The bind, attach, detach, click and selection-mode focus paths all lead into
 * bindItemWithFocus, which decides whether onItemSelected fires and records the selected holder.
 * The selection lives in selectedIndex and selectedHolder; reset clears both, and setSelectedIndex
 * moves the index without rebinding.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class XAdapter<Data, ViewHolder extends XViewHolder>
        extends RecyclerView.Adapter<ViewHolder>
        implements XItemListener<XViewHolder> {

    private RecyclerView recyclerView;

    /**
     * Starts at 0, so the first row counts as selected on its first bind; reset sets it to -1,
     * which matches no row.
     */
    private int selectedIndex = 0;
    /**
     * Off by default, so focusing a row behaves as a click; enableSelection switches it on.
     */
    private boolean selectionEnabled = false;
    /**
     * Holder last recorded as selected. It may since have been recycled to another position, which
     * is why callers compare its adapter position with selectedIndex.
     */
    private ViewHolder selectedHolder = null;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            onScrollStateChange(newState);
        }
    };

    protected XAdapter() {
        setHasStableIds(true);
    }

    private void bindItemWithFocus(ViewHolder holder, Data data, int position, boolean isSelected) {

        // 选中状态变化，对老的项目取消选中，对新Item选中
        if (isSelected) {
            // onItemSelected fires only when no holder is recorded yet or this holder sits at a
            // new position. Example: with selectedIndex 0 and no holder, binding row 0 fires
            // onItemSelected(data, 0) and records the holder; binding row 0 again only rebinds it.
            if (selectedHolder == null || holder.getAdapterPosition() != selectedIndex) {
                onItemSelected(data, holder.getAdapterPosition());
            }

            // 选中项还是原来的项目，只刷新绑定
            if (selectedHolder != null && selectedIndex == holder.getAdapterPosition()) {
                bindItem(holder, data, position, isSelected);
                return;
            }

            // Records the new selection before binding, so bindItem and later callers see the
            // updated index.
            selectedHolder = holder;
            selectedIndex = selectedHolder.getAdapterPosition();
        }

        // 执行绑定，显示和更新信息
        bindItem(holder, data, position, isSelected);
    }

    @Override
    public void onItemFocusChanged(XViewHolder itemHolder, boolean hasFocus) {
        int position = itemHolder.getAdapterPosition();

        // 没有选中模式的时候，聚焦的时候即为点击
        if (!selectionEnabled) {
            if (hasFocus) {
                onItemClicked(itemHolder);
            }
        } else {
            // 选中模式，就绑定聚焦项目的数据
            bindItemWithFocus((ViewHolder) itemHolder, getItemData(position), position, selectedIndex == position);
        }

        // 更新项目在聚焦状态的展示样式和信息
        updateItemFocus((ViewHolder) itemHolder, hasFocus);
    }

    @Override
    public int getItemCount() {
        List<Data> dataList = getData();
        return dataList != null ? dataList.size() : 0;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    protected <T> T getItemData(int index) {
        List<Data> dataList = getData();
        // Returns null for any index outside the list, including -1 from a holder no longer tied
        // to a position, and when getData returns null.
        return dataList != null && dataList.size() > index && index >= 0 ? (T) dataList.get(index) : null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onItemClicked(XViewHolder itemHolder) {
        // The old selection is touched only while its holder still sits at selectedIndex;
        // otherwise the holder has been recycled and the click goes straight to the new row.
        if (null != selectedHolder && selectedHolder.getAdapterPosition() == selectedIndex) {
            boolean isSelectedHolder = selectedIndex == itemHolder.getAdapterPosition();

            //解除之前的选中状态
            bindItemWithFocus(selectedHolder, getItemData(selectedIndex), selectedIndex, isSelectedHolder);

            // 点击的是已选中项，直接返回
            if (isSelectedHolder) return;
        }

        // Binding the clicked row as selected fires onItemSelected and records it. Example: with
        // row 2 selected, clicking row 5 rebinds row 2 as unselected, then binds row 5 as
        // selected, and selectedIndex becomes 5.
        int position = itemHolder.getAdapterPosition();
        bindItemWithFocus((ViewHolder) itemHolder, getItemData(position), position, true);
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, to go with the stable-ids flag set in the constructor.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Uses the holder's adapter position, not the position argument, both for the data and for
        // the selected check.
        bindItemWithFocus(holder, getItemData(holder.getAdapterPosition()), holder.getAdapterPosition(), selectedIndex == holder.getAdapterPosition());
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for getRecyclerView; the listener added here forwards scroll state changes to
        // onScrollStateChange until the adapter is detached.
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = getItemLayoutId(viewType);
        ViewHolder viewHolder = createViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        // Holders call this listener directly on every click and focus change, so it must be set
        // here before the row can take focus.
        viewHolder.setItemListener(this);
        return viewHolder;
    }

    void reset() {
        // With -1 no row binds as selected until setSelectedIndex or a click picks one;
        // XRecycleView calls this when it leaves its window.
        this.selectedIndex = -1;
        selectedHolder = null;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Moves only the index; selectedHolder and the rows on screen stay as they are until their
        // next bind.
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        // Attach and detach both rebind, so a row reflects the current selection when it comes
        // back on screen.
        bindItemWithFocus(holder, getItemData(position), position, position == selectedIndex);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int position = holder.getAdapterPosition();
        bindItemWithFocus(holder, getItemData(position), position, position == selectedIndex);
    }

    public void enableSelection() {
        selectionEnabled = true;
    }

    /**
     * Hook for scroll state changes from the attached RecyclerView; it does nothing by default.
     */
    protected void onScrollStateChange(int state) {

    }

    protected abstract void onItemSelected(Data data, int position);

    protected abstract void bindItem(ViewHolder holder, Data data, int position, boolean isSelected);

    protected abstract int getItemLayoutId(int datatype);

    protected abstract ViewHolder createViewHolder(View itemView);

    protected abstract void updateItemFocus(ViewHolder holder, boolean hasFocus);

    protected abstract List<Data> getData();
}

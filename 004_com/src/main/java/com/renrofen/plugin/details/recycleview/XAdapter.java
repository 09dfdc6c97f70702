/*
 * Base adapter that tracks one selected item across recycled holders and turns clicks and focus
 * changes into selection and rebinding. Holders made in onCreateViewHolder call back through
 * HolderListener, and selectItem and onItemFocusChanged end in dispatchBindData, which updates
 * selectedIndex and selectedHolder, clears the old holder and leaves redrawing to updateItemView.
 * In focus mode focusing an item selects it; after selectUseClick only clicks select, and focus
 * just rebinds. bindGridView must run before selectIndex can work.
 */
package com.renrofen.plugin.details.recycleview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.logging.PrefixedLogger;

import java.util.List;

public abstract class XAdapter<Data, ViewHolder extends XViewHolder> extends RecyclerView.Adapter<ViewHolder> implements HolderListener<XViewHolder> {
    /**
     * Adapter position of the selected item; it starts at 0 and reset sets it to NO_POSITION.
     */
    private int selectedIndex = 0;
    private boolean useClick = false;
    /**
     * Last holder bound as active, kept so that its selected look can be cleared when another item
     * becomes active.
     */
    private ViewHolder selectedHolder = null;
    private VerticalGridView gridView;
    private final PrefixedLogger logger = PrefixedLogger.Factory.create("XAdapter");

    protected XAdapter() {
        setHasStableIds(true);
    }

    /**
     * Only active binds touch the tracked selection; inactive ones just set the holder's flag and
     * redraw it. An active bind counts as a change when no holder is tracked yet or this holder's
     * position differs from selectedIndex.
     */
    private void dispatchBindData(ViewHolder holder, Data data, int position, boolean active) {

        if (active) {
            logger.debug("dispatchBindData: " + holder + " selectedHolder: " + selectedHolder);

            if (selectedHolder == null || holder.getAdapterPosition() != selectedIndex) {
                // 选择项改变了
                onSelectionChanged(data, selectedHolder, holder);
                // The old holder is cleared only while it still has a valid adapter position,
                // because a removed holder reports a negative one.
                if (selectedHolder != null && selectedHolder.getAdapterPosition() >= 0) {
                    //这里需要去除已经选中状态
                    selectedHolder.setSelected(false);
                    updateItemView(selectedHolder, getItemData(selectedHolder.getAdapterPosition()), selectedHolder.getAdapterPosition(), false);
                }
            }
            if (selectedHolder != null && selectedIndex == holder.getAdapterPosition()) {
                holder.setSelected(active);
                updateItemView(holder, data, position, active);
            }
            // The new holder and its position become the selection before the holder is marked and
            // redrawn below.
            selectedHolder = holder;
            // 切换选择项
            selectedIndex = holder.getAdapterPosition();
        }

        holder.setSelected(active);

        updateItemView(holder, data, position, active);
    }

    /**
     * Only holders currently laid out are found; when none exists, selectedIndex still moves, so
     * onBindViewHolder marks that item active once it is bound.
     */
    private void applySelection(int index, boolean active) {
        XViewHolder holder = (XViewHolder) gridView.findViewHolderForAdapterPosition(index);
        if (holder != null) {
            selectItem(holder, active);
        }
        selectedIndex = index;
    }

    @Override
    public void onSelectedItemClicked(XViewHolder holder) {
        // The click handlers pass item data, position and holder to the subclass hooks; the data
        // is null if the position is out of range.
        onSelectedItemClick(getItemData(holder.getAdapterPosition()), holder.getAdapterPosition(), (ViewHolder) holder);
    }

    @Override
    public void onItemClicked(XViewHolder holder) {
        onItemClick(getItemData(holder.getAdapterPosition()), holder.getAdapterPosition(), (ViewHolder) holder);
    }

    @Override
    public void selectItem(XViewHolder holder, boolean active) {
        // A blocked holder is refused only when activating; otherwise it is bound as active at its
        // current adapter position.
        if (active && isSelectionBlocked(holder)) {
            return;
        }
        int i = holder.getAdapterPosition();
        dispatchBindData((ViewHolder) holder, getItemData(i), i, true);
    }


    @Override
    public void onItemFocusChanged(XViewHolder holder, boolean hasFocus) {
        int position = holder.getAdapterPosition();
        setHolderFocus((ViewHolder) holder, hasFocus);
        // In focus mode gaining focus selects the item and losing it changes nothing; in click
        // mode focus never moves the selection, and the holder is only rebound with its current
        // state.
        if (!useClick) {
            if (hasFocus) {
                selectItem(holder, true);
            }
        } else {
            dispatchBindData((ViewHolder) holder, getItemData(position), position, selectedIndex == position);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        List<Data> data = getData();
        return data != null ? data.size() : 0;
    }

    @Nullable
    protected <T> T getItemData(int position) {
        List<Data> data = getData();
        // Negative or too large positions, such as NO_POSITION (-1), give null; the cast to T is
        // unchecked, so callers must ask for the element type.
        if (data != null && data.size() > position && position >= 0) {
            return (T) data.get(position);
        }
        return null;
    }

    protected RecyclerView getRecycleView() {
        return gridView;
    }

    @Override
    public long getItemId(int position) {
        // Stable ids are the positions themselves, so an id follows the index and not the content.
        return (long) position;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void bindGridView(VerticalGridView gridView) {
        this.gridView = gridView;
        // Scroll state changes go to onScrollStateChange, which does nothing unless a subclass
        // overrides it.
        gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onScrollStateChange(newState);
            }
        });
    }

    public boolean isUseClick() {
        return useClick;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Uses the holder's adapter position rather than the position argument, and binds it as
        // active exactly when it matches selectedIndex, which may update the tracked holder.
        dispatchBindData(holder, getItemData(holder.getAdapterPosition()), holder.getAdapterPosition(), selectedIndex == holder.getAdapterPosition());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = getItemLayout(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        ViewHolder holder = createViewHolder(view);
        holder.setListener(this);
        return holder;
    }

    protected abstract int getItemLayout(int viewType);

    protected abstract List<Data> getData();

    protected void onScrollStateChange(int newState) {

    }

    void reset() {
        // NO_POSITION matches no bound item, so nothing shows as selected until a new selection is
        // made.
        selectedIndex = RecyclerView.NO_POSITION;
        selectedHolder = null;
    }

    /**
     * 切换使用点击触发数据加载
     */
    public void selectUseClick() {
        this.useClick = true;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        logger.debug("onViewAttachedToWindow: " + holder);
        int position = holder.getAdapterPosition();
        // Attaching and detaching both rebind, so the holder's selected look follows
        // selectedIndex; a holder at the selected position is bound as active again even while
        // detaching.
        dispatchBindData(holder, getItemData(position), position, position == selectedIndex);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        logger.debug("onViewDetachedFromWindow: " + holder);
        int position = holder.getAdapterPosition();
        dispatchBindData(holder, getItemData(position), position, position == selectedIndex);
    }

    /**
     * 选择Item
     *
     * @param index  item索引
     * @param should 是否应用选择item，
     */
    public void selectIndex(int index, boolean should) {
        // The grid selects the index at once, and applySelection runs in a posted runnable after
        // the pending layout, when findViewHolderForAdapterPosition can see the holder.
        gridView.setSelectedPosition(index);
        try {
            // Needs more than one child; with children for positions 0..5 and index 9, position 5
            // < 9 triggers scrollToPosition(9) so the target gets laid out.
            if (gridView.getChildCount() > 1) {
                View lastView = gridView.getChildAt(gridView.getChildCount() - 1);
                RecyclerView.ViewHolder viewHolder = gridView.getChildViewHolder(lastView);
                if (viewHolder.getLayoutPosition() < index) {
                    gridView.scrollToPosition(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        gridView.post(() -> {
            applySelection(index, should);
        });
    }

    protected abstract void setHolderFocus(ViewHolder holder, boolean hasFocus);

    protected abstract void updateItemView(ViewHolder holder, Data data, int position, boolean active);

    protected abstract ViewHolder createViewHolder(View view);

    protected abstract void onSelectedItemClick(Data data, int position, ViewHolder holder);

    protected abstract void onSelectionChanged(Data data, ViewHolder oldHolder, ViewHolder newHolder);

    protected abstract void onItemClick(Data data, int position, ViewHolder holder);
}

/*
 * Base adapter for a D-pad driven list that keeps one selected row. Each item is inflated from a
 * single fixed layout, and subclasses wrap it in a FocusViewHolder whose click and focus callbacks
 * come back here as ItemEventListener events. Selection lives in selectedPosition plus
 * focusedHolder, and updateFocusState is the one place that changes them: it calls onItemSelected
 * when the selection moves and onBindFocusItem to draw a row's state. When keepFocusPosition is
 * false, gaining focus is handled as a click, so selection follows focus; otherwise focus only
 * redraws the row. XRecycleView reads these fields and resets them when it is detached.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.plugin.usercenter.R;

import java.util.List;

/**
 * 设置焦点
 */
public abstract class FocusAdapter<Data, ViewHolder extends FocusViewHolder>
        extends RecyclerView.Adapter<ViewHolder> implements ItemEventListener<FocusViewHolder> {
    //当前选中的位置
    public int selectedPosition = 0;
    /**
     * true, 焦点变化时只刷新选中状态, false 获得焦点即选中该项
     */
    boolean keepFocusPosition = false;
    /**
     * Holder that last received the selection. It is null until the first selection, and while it
     * is null any bind of the selected row counts as a new selection and calls onItemSelected.
     */
    ViewHolder focusedHolder = null;
    private RecyclerView recyclerView;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    protected FocusAdapter() {
        // Stable ids are simply positions (see getItemId), so an item's id changes when rows are
        // inserted or removed before it.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ViewHolder 持有一个 Data 实体Bean  ItemView
     *
     * @param viewHolder View 承载UI 和 控件布局
     * @param position   position 数据集合你的数组下表
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        FocusViewHolder holder = (FocusViewHolder) viewHolder;
        // Uses the holder's current adapter position rather than the position argument; getItemAt
        // yields null if that position is NO_POSITION (-1).
        Data data = getItemAt(holder.getAdapterPosition());

        int adapterPosition = holder.getAdapterPosition();

        updateFocusState((ViewHolder) holder, data, (selectedPosition == holder.getAdapterPosition()));
    }
    /**
     * ViewHolder 持有一个 Data 实体Bean
     * 在 ViewHolder 中 设置 ItemEventListener 去监听RecyclerView的 click、focus change回调
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same layout, and subclasses only choose the holder class.
        // The listener is set here so the holder's click and focus callbacks reach this adapter.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pricebean_item,
                parent, false);
        ViewHolder viewHolder = createViewHolder(itemView);
        viewHolder.listener = this;
        return viewHolder;
    }

    public abstract ViewHolder createViewHolder(View itemView);

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder viewHolder) {
        ViewHolder holder = viewHolder;
        super.onViewAttachedToWindow(holder);
        int adapterPosition = holder.getAdapterPosition();
        // Redraws the row when it enters or leaves the window, using the same selected-position
        // test as onBindViewHolder.
        updateFocusState(holder, getItemAt(adapterPosition), (adapterPosition == selectedPosition));
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder viewHolder) {
        ViewHolder holder = viewHolder;
        super.onViewDetachedFromWindow(holder);
        int adapterPosition = holder.getAdapterPosition();
        updateFocusState(holder, getItemAt(adapterPosition), (adapterPosition == selectedPosition));
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * 更新itemview的选中状态
     *
     * @param focusViewHolder ViewHolder
     * @param data            数据
     * @param value           是否为选中项
     */
    private void updateFocusState(ViewHolder focusViewHolder, Data data, boolean value) {
        // Every path ends in exactly one onBindFocusItem call with value. When value is true and
        // either nothing has been selected yet or the holder sits at a different position,
        // onItemSelected runs first and the holder and its position become the selection;
        // otherwise the selection stays put.
        if (value) {
            if (focusedHolder == null || focusViewHolder.getAdapterPosition() != selectedPosition) {
                int selectPosition = focusViewHolder.getAdapterPosition();
                onItemSelected(data);
            }
            if (focusedHolder == null || selectedPosition != focusViewHolder.getAdapterPosition()) {
                focusedHolder = focusViewHolder;
                selectedPosition = focusViewHolder.getAdapterPosition();
            } else {
                onBindFocusItem(focusViewHolder, data, value);

                return;
            }
        }
        onBindFocusItem(focusViewHolder, data, value);
    }

    public abstract void onBindFocusItem(ViewHolder focusViewHolder, Data data, boolean hasFocus);

    public abstract List<Data> getDataList();

    public abstract void onItemSelected(Data data);

    @Nullable
    protected final <T> T getItemAt(int position) {
        T value = null;
        List<Data> list = getDataList();
        // The bounds check makes any out-of-range position, including -1, return null. The cast to
        // T is unchecked, so callers must expect the Data type.
        if (list != null && list.size() > position && position >= 0) {
            value = (T) list.get(position);
        }
        return value;
    }

    @Override
    public int getItemCount() {
        List<Data> list = getDataList();
        return list != null ? list.size() : 0;
    }

    @Override
    public final void onItemFocusChange(FocusViewHolder holder, final boolean hasFocus) {
        int adapterPosition = holder.getAdapterPosition();

        // With keepFocusPosition false, gaining focus is treated as a click, so selection follows
        // focus, and losing focus changes nothing here. With it true, the row is only redrawn
        // against the unchanged selection.
        if (!keepFocusPosition) {
            if (hasFocus) {
                onItemClick(holder);
            }
        } else {
            updateFocusState((ViewHolder) holder, getItemAt(adapterPosition), (adapterPosition == selectedPosition));
        }
        onItemFocusChanged((ViewHolder) holder, hasFocus);
    }

    /*整条item切换到focus状态*/
    public abstract void onItemFocusChanged(ViewHolder focusViewHolder, boolean hasFocus);

    /**
     * item Click   @see  FocusAdapter#updateFocusState
     *
     * @param holder 点击item的HolderView
     */
    @Override
    public final void onItemClick(FocusViewHolder holder) {

        // Example: row 2 is selected with its holder focused, and row 5 is clicked. value is
        // false, so row 2 is rebound as unselected, then row 5 becomes the selection through
        // updateFocusState, which calls onItemSelected. Clicking row 2 again only rebinds it as
        // selected and returns. The old holder is rebound only if it still sits at the selected
        // position, since a recycled holder may now show another row.
        if (focusedHolder != null) {
            boolean value = (selectedPosition == holder.getAdapterPosition());
            if (focusedHolder.getAdapterPosition() == selectedPosition) {
                updateFocusState(focusedHolder, getItemAt(selectedPosition), value);
            }
            if (value) {
                return;
            }
        }
        updateFocusState((ViewHolder) holder, getItemAt(holder.getAdapterPosition()), true);
    }

}

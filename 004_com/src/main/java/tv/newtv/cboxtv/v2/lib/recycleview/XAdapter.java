/*
 * Base adapter for focus-driven TV lists that keeps one selected position and draws every row as
 * selected or not. Binding, attach, detach, focus and click events all go through
 * dispatchBindData. When a new row becomes selected, it reports the row through onItemChange,
 * rebinds the old row as unselected, records the new holder and index, and smooth scrolls the
 * RecyclerView to it. By default gaining focus selects a row; after selectUseClick only clicks do.
 * Holders send events to the listener set in onCreateViewHolder.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class XAdapter<Data, ViewHolder extends XViewHolder>
        extends RecyclerView.Adapter<ViewHolder> implements HolderEventListener<XViewHolder> {

    /**
     * Set on attach; dispatchBindData reads it without a check, so selection changes need the
     * adapter to be attached.
     */
    private RecyclerView mRecycleView;

    private int selectedIndex = 0;

    private boolean useClickDoSelected = false;

    /**
     * Null until the first selection and after reset; while null, any selected bind counts as a
     * new selection.
     */
    private ViewHolder selectedHolder = null;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            onScrollStateChange(newState);
        }
    };

    /**
     * Stable ids must be switched on before observers register, and the constructor runs before
     * that; getItemId makes each id equal to its position.
     */
    protected XAdapter() {
        setHasStableIds(true);
    }

    //设置数据已更新，并重新渲染数据
    @SuppressWarnings("unused")
    protected abstract void bindData(ViewHolder holder, Data data, int position, boolean isSelected);

    //外部设置数据来源
    protected abstract List<Data> getData();

    //外部设置item布局
    protected abstract int getItemLayout(int viewType);

    //创建viewHolder
    protected abstract ViewHolder createViewHolder(View view);

    //ViewHolder焦点变化时回调
    protected abstract void onFocusChange(ViewHolder holder, boolean hasFocus);

    //在使用按键做选中处理时，选中状态变更，并做ui刷新
    protected abstract void onItemChange(Data data, int selectedIndex);

    private void dispatchBindData(ViewHolder holder, Data data, int position, boolean isSelected) {
        if (isSelected) {
            // Example: with selectedIndex 2 and the holder at 5 being selected, onItemChange fires
            // for 5, then row 2, if still laid out, is rebound as unselected.
            if (selectedHolder == null || holder.getAdapterPosition() != selectedIndex) {
                onItemChange(data, holder.getAdapterPosition());
                ViewHolder temp = (ViewHolder) mRecycleView.findViewHolderForAdapterPosition(selectedIndex);
                if (temp != null) {
                    bindData(temp, getItemData(selectedIndex), selectedIndex, false);
                }
            }

            // Only a real change of selection scrolls; reselecting the current holder just rebinds
            // it as selected.
            if (selectedHolder == null || selectedIndex != holder.getAdapterPosition()) {
                selectedHolder = holder;
                selectedIndex = holder.getAdapterPosition();
                mRecycleView.smoothScrollToPosition(position);
            } else {
                bindData(holder, data, position, true);
                return;
            }
        }
        bindData(holder, data, position, isSelected);
    }

    /**
     * Goes through onHolderFocusChange so a programmatic move acts like a focus change; does
     * nothing if the row is not laid out.
     */
    private void notifyIndex(int index, boolean isSelected) {
        if (mRecycleView == null) {
            return;
        }
        ViewHolder temp = (ViewHolder) mRecycleView.findViewHolderForAdapterPosition(index);
        if (temp != null) {
            onHolderFocusChange(temp, isSelected);
            if (mRecycleView.hasFocus() && isSelected) {
                temp.itemView.requestFocus();
            }
        }
    }

    /**
     * Called by XRecycleView when it leaves the window, so selection restarts at the first row.
     */
    void reset() {
        selectedIndex = 0;
        selectedHolder = null;
    }

    @Nullable
    @SuppressWarnings("unused")
    protected <T> T getItemData(int position) {
        List<Data> t = getData();
        // Null for a null list or an index outside 0..size-1, including the -1 that
        // getAdapterPosition gives a holder with no position.
        if (t != null && t.size() > position && position >= 0)
            return (T) t.get(position);
        return null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    protected void onScrollStateChange(int newState) {

    }

    /**
     * Only stores the index; rows are not rebound and focus does not move.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @SuppressWarnings("unused")
    protected RecyclerView getRecycleView() {
        return mRecycleView;
    }

    //使用按钮选中一个栏目，来设置焦点
    @SuppressWarnings("unused")
    public void selectUseClick() {
        useClickDoSelected = true;
    }

    /**
     * Wraps around: with 5 items and selectedIndex 4, next becomes 0. selectedIndex changes only
     * through the focus path in onHolderFocusChange, and only when click selection is off.
     */
    public void selectedNext() {
        int next = selectedIndex + 1;

        if (next >= getItemCount()) {
            next = 0;
        }
        //当前的
        notifyIndex(selectedIndex, false);
        //新的
        notifyIndex(next, true);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecycleView = recyclerView;
        mRecycleView.addOnScrollListener(mScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(mScrollListener);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads getAdapterPosition, not the position argument, for both the data and the selection
        // test.
        dispatchBindData(holder, getItemData(holder.getAdapterPosition()), holder.getAdapterPosition(), selectedIndex == holder.getAdapterPosition());
    }

    @SuppressWarnings("NullableProblems")
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = getItemLayout(viewType);
        ViewHolder holder = createViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        holder.setListener(this);
        return holder;
    }

    @Override
    public int getItemCount() {
        List<Data> d = getData();
        return d != null ? d.size() : 0;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        // Draws the row's selected state again each time it enters or leaves the window.
        dispatchBindData(holder, getItemData(position), position, position == selectedIndex);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int position = holder.getAdapterPosition();
        dispatchBindData(holder, getItemData(position), position, position == selectedIndex);
    }

    @Override
    public void onHolderFocusChange(XViewHolder holder, boolean hasFocus) {
        int position = holder.getAdapterPosition();
        onFocusChange((ViewHolder) holder, hasFocus);
        // Default mode: focus alone selects the row. Click mode: a focus change only rebinds the
        // row as unselected and leaves selection to onHolderClick.
        if (!useClickDoSelected) {
            if (hasFocus) {
                onHolderClick(holder);
            }
        } else {
            dispatchBindData((ViewHolder) holder, getItemData(position), position, false);
        }
    }

    @Override
    public void onHolderClick(XViewHolder holder) {
        // The old selected holder is rebound first. It is drawn as selected when the same row was
        // clicked again, which ends here, and otherwise as unselected.
        if (selectedHolder != null) {
            int position = selectedHolder.getAdapterPosition();

            boolean isSelf = position == holder.getAdapterPosition();

            dispatchBindData(selectedHolder, getItemData(position), position, isSelf);

            if (isSelf) {
                return;
            }
        }

        int position = holder.getAdapterPosition();
        dispatchBindData((ViewHolder) holder, getItemData(position), position, true);
    }


}

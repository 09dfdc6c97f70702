/*
 * Base adapter that keeps one selected item and routes focus and click events from XViewHolder
 * back into that selection. Subclasses supply the data list, layouts, holders, and the
 * bindItemState, onItemChange and updateFocus hooks. By default, gaining focus selects an item;
 * after selectUseClick, only onItemClick moves the selection and focus just rebinds. The selection
 * is stored as selectedIndex plus selectedHolder and is reapplied on every bind, attach and
 * detach. Item ids equal positions.
 */
package com.renrofen.user.recycleview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class XAdapter<Data, ViewHolder extends XViewHolder> extends RecyclerView.Adapter<ViewHolder>
        implements ViewHolderCallback<XViewHolder> {


    /**
     * Set in onAttachedToRecyclerView.
     */
    private RecyclerView recycleView;

    /**
     * Adapter position of the selected item. It starts at 0, so the first item counts as selected;
     * reset sets -1 for no selection.
     */
    private int selectedIndex = 0;
    private boolean useClick = false;
    /**
     * Holder last marked as selected; its position is compared with selectedIndex to tell whether
     * it still shows that item.
     */
    private ViewHolder selectedHolder = null;

    /**
     * A single instance, so the same listener that was added can be removed on detach.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            onScrollStateChange(newState);
        }
    };

    protected XAdapter() {
        super();
        // Stable ids let RecyclerView keep holders across notifyDataSetChanged; here the ids are
        // positions.
        setHasStableIds(true);
    }

    protected RecyclerView getRecycleView() {
        return recycleView;
    }

    /**
     * Clears the selection, so the next item marked current fires onItemChange because
     * selectedHolder is null.
     */
    void reset() {
        selectedIndex = -1;
        selectedHolder = null;
    }

    public void selectUseClick() {
        useClick = true;
    }

    /**
     * For the current item, onItemChange fires when no holder is stored or when the holder's
     * position differs from selectedIndex. If a holder is stored and selectedIndex already equals
     * the position, the item is only rebound as current; otherwise this holder becomes the
     * selection. A non-current item is just rebound with current set to false.
     */
    private void updateSelection(ViewHolder holder, Data data, int position, boolean current) {
        if (current) {
            if (selectedHolder == null || (selectedHolder != null && holder.getAdapterPosition() != selectedIndex)) {
                onItemChange(data, holder.getAdapterPosition());
            }
            if (selectedHolder != null && selectedIndex == holder.getAdapterPosition()) {
                bindItemState(holder, data, position, true);
                return;
            }
            selectedHolder = holder;
            selectedIndex = holder.getAdapterPosition();
        }

        bindItemState(holder, data, position, current);
    }

    /**
     * Called by holders whenever their focus changes.
     */
    @Override
    public void onItemFocusChange(XViewHolder viewHolder, boolean hasFocus) {
        int position = viewHolder.getAdapterPosition();
        // Without click mode, gaining focus acts like a click and moves the selection; losing
        // focus changes no selection.
        if (!useClick) {
            if (hasFocus) {
                onItemClick(viewHolder);
            }
        } else {
            // In click mode, focus only rebinds the item with its existing selection state.
            updateSelection((ViewHolder) viewHolder, getItemData(position), position, selectedIndex == position);
        }
        // updateFocus runs in both modes, after any selection change.
        updateFocus((ViewHolder) viewHolder, hasFocus);
    }

    /**
     * First rebinds the stored holder, if it still shows selectedIndex. It is rebound as current
     * if the same item was clicked again, which ends the call, or as not current otherwise. Then
     * the clicked item becomes the selection. For example, with item 2 selected, a click on 5
     * unmarks 2, calls onItemChange for 5 and stores 5.
     */
    @Override
    public void onItemClick(XViewHolder viewHolder) {
        if (selectedHolder!=null && selectedHolder.getAdapterPosition() == selectedIndex){
            boolean isSelected= selectedIndex == viewHolder.getAdapterPosition();
            updateSelection(selectedHolder, getItemData(selectedIndex), selectedIndex, isSelected);
            if (isSelected){
                return;
            }
        }
        int position = viewHolder.getAdapterPosition();
        updateSelection((ViewHolder) viewHolder, getItemData(position), position, true);
    }

    /**
     * Position is the id, so inserting at the front shifts every id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        List<Data> data = getData();
        return data != null ? data.size() : 0;
    }

    /**
     * Returns null for a null list or an out-of-range position such as NO_POSITION (-1). The cast
     * is unchecked, so the caller's T must match Data.
     */
    @Nullable
    protected <T> T getItemData(int position) {
        List<Data> data = getData();
        //noinspection unchecked
        return data != null && data.size() > position && position >= 0 ? (T) data.get(position) : null;
    }

    protected abstract List<Data> getData();

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isUseClick() {
        return useClick;
    }

    /**
     * Uses getAdapterPosition rather than the position argument; the two can differ while adapter
     * updates are pending.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        updateSelection(holder, getItemData(holder.getAdapterPosition()), holder.getAdapterPosition(), selectedIndex == holder.getAdapterPosition());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = getItemLayout(viewType);
        ViewHolder holder = createViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        // The holder reports its focus and clicks back to this adapter through ViewHolderCallback.
        holder.setListener(this);
        return holder;
    }

    protected abstract int getItemLayout(int viewType);

    protected abstract ViewHolder createViewHolder(View view);

    protected abstract void bindItemState(ViewHolder viewHolder, Data data, int position, boolean current);

    protected abstract void onItemChange(Data data, int position);

    protected abstract void updateFocus(ViewHolder viewHolder, boolean hasFocus);


    /**
     * Reapplies the selection state whenever a holder comes on screen, so it shows the current
     * selection even if that changed while it was off screen.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        boolean selected = position == selectedIndex;
        updateSelection(holder, getItemData(position), position, selected);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recycleView = recyclerView;
        // Forwards scroll state changes to onScrollStateChange; the listener is removed on detach.
        this.recycleView.addOnScrollListener(scrollListener);
    }

    /**
     * Removes the listener from the RecyclerView passed in; recycleView keeps its last value.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * Hook for subclasses that receives RecyclerView scroll states such as SCROLL_STATE_IDLE; it
     * does nothing by default.
     */
    protected void onScrollStateChange(int newState) {

    }

    /**
     * Rebinds on detach too, using the holder's current adapter position; a holder that reports
     * NO_POSITION gets null data.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int position = holder.getAdapterPosition();
        boolean selected = position == selectedIndex;
        updateSelection(holder, getItemData(position), position, selected);
    }
}

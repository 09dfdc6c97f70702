/*
 * Abstract base for bottom-menu grid adapters. It holds the item list, a live-playback state, a
 * corner-hiding flag, a layout mode and the listener slots, and it reads and writes selection
 * through the selected-position methods of SelectBaseAdapter. setData and setLiveState redraw the
 * whole list only when the new value differs from the stored one. The overloaded listener setters
 * write into the same two fields, so whichever setter ran last is the one that takes effect.
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.ItemFocusListener;
import com.renrofen.OnItemClickListener;
import com.renrofen.log.TvLogHelper;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.plugin.details.views.LiveState;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BottomMenuAdapter<T extends GridViewHolder, E> extends SelectBaseAdapter<T, E> implements GridActionHandle<T, E> {
    protected List<E> items;
    protected OnItemFocusChangeListener focusListener;
    protected boolean hideCorner = false;
    protected int layoutMode;
    protected Object dataSource;
    protected LiveState liveState = LiveState.NO_START;
    protected ItemFocusListener itemClickListener;

    /**
     * Adds the new items to the end of the list without notifying the grid. It needs items to be
     * set first. A null or empty newData is ignored.
     */
    void appendItems(List<E> newData) {
        if (newData != null && newData.size() > 0) {
            int oldSize = items.size();
            items.addAll(oldSize, newData);
        }
    }

    public int getSelectedIndex() {
        return getSelectedPosition();
    }

    void selectPosition(int position) {
        TvLogHelper.error("TencentBottomMenuPopupW", "setCurrentSelect: " + position);
        setSelectedPosition(position);
    }

    /**
     * Any state other than LIVING clears the selection through setMSelectedPosition(-1) before the
     * redraw. For example, going from LIVING to NO_START leaves no cell marked as selected.
     */
    public void setLiveState(LiveState state) {
        if (liveState != state) {
            liveState = state;
            if (state != LiveState.LIVING) {
                setMSelectedPosition(-1);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean useFocusInsteadOfClick() {
        return false;
    }

    @Override
    public List<E> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    void setFocusListener(OnItemFocusChangeListener listener) {
        focusListener = listener;
    }

    public void setItemClickListener(ItemFocusListener l) {
        itemClickListener = l;
    }

    @Override
    void setOnFocusListener(OnFocusChangeListener listener) {
        // Wraps the listener as an OnItemFocusChangeListener and replaces whatever
        // setFocusListener stored.
        focusListener = listener::onFocusChange;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Adapts the click listener into the ItemFocusListener field and replaces any listener set
        // by setItemClickListener.
        itemClickListener = listener::onClick;
    }

    @Override
    public void onItemClick(@NotNull T holder, @Nullable E item) {

    }

    @Override
    public void onItemFocusChange(@NotNull T holder, boolean hasFocus, @Nullable E item) {
    }

    public void setHideCorner(boolean hide) {
        this.hideCorner = hide;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * A redraw happens only when a different list object is passed. Passing the same list after
     * changing its contents does not notify.
     */
    void setData(List<E> data) {
        if (items != data) {
            items = data;
            notifyDataSetChanged();
        }
    }
}

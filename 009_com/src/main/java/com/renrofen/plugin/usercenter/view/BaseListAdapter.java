/*
 * Keeps a RecyclerView's backing data in a LinkedList and pairs each change to it with a notify
 * call, so subclasses only create and bind views. getItemCount and getItemAt read the same list,
 * and item ids are plain positions.
 */
package com.renrofen.plugin.usercenter.view;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseListAdapter<T, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {

    protected final List<T> items = new LinkedList<>();

    public final List<T> getItems() {
        return items;
    }

    /**
     * indexOf runs before the removal because the item is gone afterwards; an item not in the list
     * gives -1 and leaves the list unchanged.
     */
    public final void removeItem(T item) {
        int pos = items.indexOf(item);
        items.remove(item);
        notifyItemChanged(pos);
        notifyDataSetChanged();
    }

    public final boolean containsItem(T item) {
        return items.contains(item);
    }

    public final void insertItem(int pos, T item) {

        // A position at or past the end appends instead: with 3 items, insertItem(7, x) adds x at
        // index 3 and notifies position 3.
        if (items.size() > pos) {
            items.add(pos, item);
            notifyItemInserted(pos);
        } else {
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
        notifyDataSetChanged();
    }

    public final void addAllItems(List<T> list) {
        if (list != null) {
            // The old size is the first new index, so 4 items plus a list of 2 notifies a range
            // starting at 4 with count 2; a null list is ignored.
            int start = items.size();
            items.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    public final void addAllItemsAtFront(List<T> list) {
        items.addAll(0, list);
        notifyDataSetChanged();
    }

    public final void clearItems() {
        getItemCount();
        items.clear();
        notifyDataSetChanged();
    }

    public final void clearItemsSilently() {
        items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final T getItemAt(int pos) {
        // Out-of-range positions, including any position on an empty list, return null instead of
        // throwing.
        if (pos > items.size() - 1 || pos < 0) {
            return null;
        }
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

/*
 * Gives RecyclerView adapters a shared, modifiable item list. Subclasses supply view holder
 * creation and binding, while this class stores items in a LinkedList and turns each add, insert,
 * remove or replace into adapter change notifications. Most mutators end with
 * notifyDataSetChanged(), so full rebinds are common.
 */
package com.renrofen.user.view;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class BaseRecyclerAdapter<T, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {

    protected final List<T> items = new LinkedList<>();

    public void clear() {
        getItemCount();
        items.clear();
        notifyDataSetChanged();
    }

    @Nullable
    public T getItem(int position) {
        // Out-of-range positions, including negative ones and any position on an empty list,
        // return null instead of throwing.
        if (position <= items.size() - 1 && position >= 0) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    public void addItem(T item) {
        if (item == null) {
            return;
        }
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * A position at or past the end appends instead. For example, with 3 items, pos 5 adds at
     * index 3 and notifies insertion there. A negative pos throws IndexOutOfBoundsException.
     */
    public void insertItem(int pos, T item) {
        if (items.size() > pos) {
            items.add(pos, item);
            notifyItemInserted(pos);
        } else {
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
        notifyDataSetChanged();
    }


    public void addAllItems(List<T> items) {
        if (items == null)
            return;
        // The old size is captured before adding, so the range starts at the first new item. For
        // example, 2 existing plus 3 new gives notifyItemRangeInserted(2, 3).
        int start = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void addItemFirst(T item) {
        if (item == null) {
            return;
        }
        items.add(0, item);
        notifyItemInserted(0);
    }

    public void addAllItemsFirst(List<T> items) {
        if (items == null)
            return;
        this.items.addAll(0, items);
        notifyDataSetChanged();
    }

    public boolean containsItem(T item) {
        return this.items.contains(item);
    }

    /**
     * Unlike clear(), this sends no notification; the caller must refresh the adapter.
     */
    public void clearItems() {
        this.items.clear();
    }

    /**
     * Returns the live list, so changes made through it bypass all notifications.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * An out-of-range position throws IndexOutOfBoundsException from the list.
     */
    public void removeAt(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        int index = items.indexOf(item);
        items.remove(item);
        notifyItemChanged(index);
        notifyDataSetChanged();
    }

    public void removeLast() {
        if (items.size() > 0) {
            items.remove(items.size() - 1);
            notifyDataSetChanged();
        }
    }

    public void replaceAll(List<T> list) {
        if (list == null) return;
        items.clear();
        items.addAll(0, list);
        notifyDataSetChanged();
    }

    /**
     * Replaces in place without notifying, so the row shows the old item until rebound.
     */
    public void setItem(int pos, T t) {
        items.set(pos, t);
    }
}

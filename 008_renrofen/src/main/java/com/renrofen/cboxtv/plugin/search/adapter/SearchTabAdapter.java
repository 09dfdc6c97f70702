package com.renrofen.cboxtv.plugin.search.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cboxtv.plugin.search.OnTabSelectListener;
import com.renrofen.cboxtv.plugin.search.bean.SearchCategoryItem;

import java.util.List;

/**
 * The category tabs above the search result pages (NewTVSearchResult): one tab per category,
 * showing its name and count; a focused tab is selected. The adapter keeps the caller's list, so
 * the caller refills it in place and notifies. With keepSelection set, a refresh keeps the selected
 * tab; otherwise the first tab becomes selected again.
 */
public class SearchTabAdapter extends RecyclerView.Adapter<SearchTabAdapter.TabHolder> {

    private final List<SearchCategoryItem> items;
    private final OnTabSelectListener listener;
    public boolean keepSelection = false;
    private int selected = 0;

    public SearchTabAdapter(List<SearchCategoryItem> items, OnTabSelectListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setFocusable(true);
        view.setPadding(30, 10, 30, 10);
        return new TabHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TabHolder holder, int position) {
        if (position == 0 && !keepSelection) {
            selected = 0;
        }
        SearchCategoryItem item = items.get(position);
        holder.text.setText(item.name + " " + item.count);
        holder.text.setSelected(position == selected);
        holder.text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int index = holder.getAdapterPosition();
                if (hasFocus && index != RecyclerView.NO_POSITION) {
                    selected = index;
                    if (listener != null) {
                        listener.onTabSelected(index);
                    }
                }
                v.setSelected(hasFocus || holder.getAdapterPosition() == selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TabHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}

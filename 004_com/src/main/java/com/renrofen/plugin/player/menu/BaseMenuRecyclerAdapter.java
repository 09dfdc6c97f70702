package com.renrofen.plugin.player.menu;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The base of the menu lists' adapters: the context, and the item views it keeps (the selected
 * item's, the first item's).
 */
public abstract class BaseMenuRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    /** the item view of the selected node, as last bound */
    protected View selectedItemView;
    protected View selectedView;
    /** the item view of the first node, as last bound */
    protected View firstItemView;

    public BaseMenuRecyclerAdapter(Context context) {
        this.context = context;
    }

    public View getSelectedView() {
        return selectedView;
    }

    public View getFirstItemView() {
        return firstItemView;
    }

    /** a carousel (LB) node: numbered, with what it plays now */
    protected boolean isCarouselType(String contentType) {
        return "LB".equals(contentType);
    }
}

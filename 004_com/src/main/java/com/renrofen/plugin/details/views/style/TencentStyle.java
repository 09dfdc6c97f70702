/*
 * Base class for an episode-picker style that keeps the item list, the selected index, a change
 * listener and a root view group. Visibility and focus queries go to the root view, and they do
 * nothing or return false while it is null. requestFocusInRecyclerView focuses a row, scrolling to
 * it and retrying once later when the row has no view yet.
 */
package com.renrofen.plugin.details.views.style;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.libs.MainLooper;

import java.util.List;

public class TencentStyle<T> {
    ViewGroup rootView;
    protected int vipImg;
    protected int currentSelect;
    List<T> data;
    protected TencentEpisodeChange listener;

    public TencentStyle(List<T> data) {
        this.data = data;
    }

    /**
     * Returns false so that the event is not consumed by default.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public void setRootViewVisible(int visible) {
        if (rootView != null) {
            rootView.setVisibility(visible);
        }
    }

    public boolean hasFocus(){
        return rootView != null ? rootView.hasFocus() : false;
    }

    public void setTencentEpisodeChangeListener(TencentEpisodeChange listener) {
        this.listener = listener;
    }

    /**
     * The changeFocus flag is not used here; only the index is stored.
     */
    public void setCurrentSelect(int currentSelect, boolean changeFocus) {
        this.currentSelect = currentSelect;
    }

    public void requestFocusInRecyclerView(RecyclerView recyclerView, int position) {
        if (recyclerView != null && recyclerView.getLayoutManager() != null && position >= 0) {
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view != null) {
                view.requestFocus();
            } else {
                recyclerView.scrollToPosition(position);
                MainLooper.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The lookup can still return null if layout has not finished, and then
                        // focus is left where it was.
                        View view = recyclerView.getLayoutManager().findViewByPosition(position);
                        if (view != null) {
                            view.requestFocus();
                        }
                    }
                }, 200);
            }
        }
    }
}

package com.renrofen.plugin.details.views.episode;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.MainThreadPoster;
import com.renrofen.plugin.details.views.LiveState;

import java.util.List;

public class BaseSelectView<T> {
    protected int style;
    protected EpisodeChangeListener listener;
    List<T> items;
    protected int currentIndex;
    private int itemCount;
    ViewGroup container;

    public BaseSelectView(List<T> list) {
        items = list;
        itemCount = list.size();
    }
    /**
     * A change is detected by size alone: itemCount is the size seen at construction or at the
     * last check, so a different list of equal length never triggers onDataChanged.
     */
    protected void checkDataChanged() {
        if (items == null) {
            return;
        }

        if (itemCount != items.size()) {
            // 列表数据发生改变
            itemCount = items.size();
            onDataChanged();
        }
    }

    public boolean hasContainerFocus() {
        return container != null && container.hasFocus();
    }

    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    protected void onDataChanged() {
        
    }

    /**
     * If the item is not laid out yet, this scrolls to it and retries once after 200 ms. If it is
     * still not bound then, focus stays where it was.
     */
    public void focusItem(final RecyclerView recyclerView, final int position) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null || position < 0) {
            return;
        }

        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView != null) {
            itemView.requestFocus();
        } else {
            recyclerView.scrollToPosition(position);
            MainThreadPoster.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
                    if (itemView != null) {
                        itemView.requestFocus();
                    }
                }
            }, 200);
        }
        
    }
    public void setCurrentIndex(int index, boolean focus) {
        this.currentIndex = index;
    }

    /**
     * itemCount is left unchanged here, so the next checkDataChanged compares the new list against
     * the old size.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setContainerVisibility(int visible) {
        if (container != null) {
            container.setVisibility(visible);
        }
    }

    public void setListener(EpisodeChangeListener listener) {
        this.listener = listener;
    }

    public void onLiveState(LiveState state) {

    }

    /**
     * The playing position moved (byClick: the user picked it). Records it as the current index;
     * selectors extend this to move their rows.
     */
    public void onPositionChanged(int position, boolean byClick) {
        this.currentIndex = position;
    }

    /**
     * Re-checks the list; when its size changed since the last check, the page row is rebuilt.
     */
    protected void refreshState() {
        int before = itemCount;
        checkDataChanged();
        if (before != itemCount) {
            refreshPages();
        }
    }

    /**
     * Rebuilds the page row from the current list. Selectors without pages keep this empty.
     */
    protected void refreshPages() {

    }

    /**
     * A new list arrived: it replaces the old one and is checked for a size change.
     */
    public void onDataChanged(List<T> data) {
        setItems(data);
        checkDataChanged();
    }

    public void onLiveStateChanged(LiveState state) {
        onLiveState(state);
    }

    public void setSelectListener(EpisodeChangeListener listener) {
        setListener(listener);
    }

    public void setRootViewVisible(int visible) {
        setContainerVisibility(visible);
    }
}

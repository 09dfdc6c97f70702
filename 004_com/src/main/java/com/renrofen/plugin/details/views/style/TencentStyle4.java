/*
 * Shows a single horizontal episode row with no page tabs, and its RecyclerView also serves as the
 * root view for focus checks. Up and down only bring focus into the row from outside, on the
 * adapter's selected item, and give the event back once the row already has focus. Left and right
 * stay inside the row. setCurrentSelect scrolls to and marks a selection made elsewhere, and key
 * events are first offered to ShakeUtil.
 */
package com.renrofen.plugin.details.views.style;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.details.views.adapter.TencentSelectStyle4Adapter;
import com.renrofen.plugin.details.views.widget.CommonItemDecoration;
import com.renrofen.pub.utils.ShakeUtil;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class TencentStyle4<T> extends TencentStyle<T> {
    TencentSelectStyle4Adapter adapter;
    NewTvRecycleView recyclerView;

    public TencentStyle4(List<T> data, int vipImg, ViewGroup parent, Object content, int... args) {
        // Defaults hideCorner to false.
        this(data, vipImg, parent, content, false, args);
    }

    public TencentStyle4(List<T> data, int vipImg, ViewGroup parent, Object content, boolean hideCorner, int... args) {
        super(data);
        this.vipImg = vipImg;
        // Only args[0] is read: the episode row, which doubles as rootView.
        recyclerView = parent.findViewById(args[0]);
        rootView = recyclerView;
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setDirection(RecyclerView.HORIZONTAL);
        recyclerView.setAlign(2);
        adapter = new TencentSelectStyle4Adapter(data, content);
        recyclerView.setAdapter(adapter);
        adapter.setHideCorner(hideCorner);
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new CommonItemDecoration(
                    parent.getContext().getResources().getDimensionPixelOffset(R.dimen.width_48px), 0, 0, 0));
        }
    }

    @Override
    public void setTencentEpisodeChangeListener(TencentEpisodeChange listener) {
        super.setTencentEpisodeChangeListener(listener);
        if (adapter != null) {
            adapter.setTencentEpisodeChangeListener(listener);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (ActivityStacks.get().getCurrentActivity() != null) {
            ShakeUtil.getInstance().checkNeedShake((ViewGroup) ActivityStacks.get().getCurrentActivity().getWindow().getDecorView(),
                    recyclerView, event);
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Returning false once the row has focus lets other handlers move focus out of the
                // row.
                if (rootView.hasFocus()) {
                    return false;
                }
                // Reads the adapter back from the view; this local hides the field of the same
                // name.
                TencentSelectStyle4Adapter adapter = (TencentSelectStyle4Adapter) recyclerView.getAdapter();
                if (adapter != null) {
                    requestFocusInRecyclerView(recyclerView, adapter.getSafeSelectIndex());
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                View v0 = FocusFinder.getInstance().findNextFocus(rootView, rootView.findFocus(), View.FOCUS_LEFT);
                if (v0 != null) {
                    // If the neighbour refuses focus, the currently focused view asks for focus
                    // again so focus stays put; the event is consumed either way.
                    if (!v0.requestFocus()) {
                        rootView.findFocus().requestFocus();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                View v1 = FocusFinder.getInstance().findNextFocus(rootView, rootView.findFocus(), View.FOCUS_RIGHT);
                if (v1 != null) {
                    if (!v1.requestFocus()) {
                        rootView.findFocus().requestFocus();
                    }
                }
                return true;
        }
        return false;
    }

    @Override
    public void setCurrentSelect(final int currentSelect, boolean selectChange) {
        super.setCurrentSelect(currentSelect, selectChange);
        if (currentSelect >= 0) {
            // Scrolls only when the row is unfocused or the selection changed, running 100 ms
            // later on MainLooper; negative selections never scroll.
            if (!recyclerView.hasFocus() || selectChange) {
                MainLooper.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(
                                currentSelect);
                    }
                }, 100);
            }
        }
        // The second flag is true only for a changed selection while the row holds focus.
        adapter.setCurrentSelectIndex(currentSelect, selectChange && recyclerView.hasFocus());
    }
}

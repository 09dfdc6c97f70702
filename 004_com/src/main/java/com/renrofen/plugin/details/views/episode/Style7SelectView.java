/*
 * Shows the episodes as one horizontal row that is itself the focus container. Up or down from
 * outside focuses the adapter's selected position, and left and right stay within the row. Up or
 * down inside the row returns false. A position change updates the adapter's selection and, unless
 * the user is in the row without clicking, scrolls the item into view after a short delay. Live
 * state changes are forwarded to the adapter unchanged.
 */
package com.renrofen.plugin.details.views.episode;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renrofen.MainThreadPoster;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.details.views.LiveState;
import com.renrofen.plugin.details.views.adapter.TencentSelectStyle7Adapter;
import com.renrofen.plugin.player.player.tencent.CommonItemDecoration;
import com.renrofen.utils.ShakeUtil;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class Style7SelectView<T> extends BaseSelectView<T> {
    NewTvRecycleView episodeList;
    TencentSelectStyle7Adapter<T> selectAdapter;

    /**
     * Same as the full constructor, with the corner shown.
     */
    public Style7SelectView(List<T> data, int selectedIndex, ViewGroup parent, Object cms, int... ids) {
        this(data, selectedIndex, parent, cms, false, ids);
    }

    /**
     * Only ids[0] is read. The row doubles as the container, so every container focus check below
     * is a check on the row.
     */
    public Style7SelectView(List<T> data, int selectedIndex, ViewGroup parent, Object cms, boolean cornerHidden, int... ids) {
        super(data);
        this.currentIndex = selectedIndex;
        episodeList = parent.findViewById(ids[0]);
        container = episodeList;

        episodeList.setNestedScrollingEnabled(false);
        episodeList.setDirection(0);
        episodeList.setAlign(2);
        selectAdapter = new TencentSelectStyle7Adapter<>(data, cms);
        episodeList.setAdapter(selectAdapter);
        selectAdapter.setCornerHidden(cornerHidden);
        episodeList.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The gap decoration is added only when the view has none, so building another picker on
        // the same view does not add a second gap.
        if (episodeList.getItemDecorationCount() == 0) {
            episodeList.addItemDecoration(new CommonItemDecoration(parent.getContext().getResources().getDimensionPixelOffset(R.dimen.width_48px), 0, 0, 0));
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        if (null != ActivityStacks.get().getCurrentActivity()) {
            ShakeUtil.getInstance().shakeOnFocusEdge((ViewGroup) ActivityStacks.get().getCurrentActivity().getWindow().getDecorView(), episodeList, event);
        }
        int key = SystemConfig.getKeyMapperInstance().getKeyCode(event);
        switch (key) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Inside the row, up and down are left to other handlers. From outside, they enter
                // the row at the adapter's selected position.
                if (container.hasFocus()) {
                    return false;
                }
                TencentSelectStyle7Adapter adapter = (TencentSelectStyle7Adapter) episodeList.getAdapter();
                if (null != adapter) {
                    focusItem(episodeList, adapter.getSelectedPosition());
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!container.hasFocus()) {
                    break;
                }
                FocusFinder focusFinder = FocusFinder.getInstance();
                // The search stays inside the row, and if the item found refuses focus, the
                // current focus is requested again. The key is consumed while the row has focus, so
                // focus never leaves the row sideways, even with no neighbour.
                View next = focusFinder.findNextFocus(container, container.findFocus(), View.FOCUS_LEFT);
                if (null != next) {
                    if (!next.requestFocus()) {
                        container.findFocus().requestFocus();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!container.hasFocus()) {
                    break;
                }
                FocusFinder focusFinder2 = FocusFinder.getInstance();
                View nextRight = focusFinder2.findNextFocus(container, container.findFocus(), View.FOCUS_RIGHT);
                if (null != nextRight) {
                    if (!nextRight.requestFocus()) {
                        container.findFocus().requestFocus();
                    }
                }
                return true;
        }
        return false;
    }

    @Override
    public void onPositionChanged(int position, boolean byClick) {
        super.onPositionChanged(position, byClick);
        if (position >= 0) {
            // The scroll is skipped while the row has focus, unless the change came from a click,
            // so focus that is browsing the row is not dragged to the new item. The scroll runs
            // 100 ms later on the main thread.
            if (!episodeList.hasFocus() || byClick) {
                MainThreadPoster.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        episodeList.scrollToPosition(position);
                    }
                }, 100L);
            }
        }


        // The second argument is true only for a click made while the row has focus. A negative
        // position is still forwarded here, although no scroll is made for it.
        selectAdapter.setSelection(position, byClick && episodeList.hasFocus());
    }

    @Override
    public void onLiveStateChanged(LiveState state) {
        // The adapter receives the state as is; no scroll or focus change follows from it here.
        selectAdapter.setLiveState(state);
    }

    @Override
    public void setSelectListener(EpisodeChangeListener mOnItemClickListener) {
        // The listener is also handed to the adapter so item clicks reach it. The null check
        // covers a call made before the adapter exists.
        super.setSelectListener(mOnItemClickListener);
        if (null != selectAdapter) {
            selectAdapter.setOnItemClickListener(mOnItemClickListener);
        }
    }
}

/*
 * Shows the episodes as one horizontal row that also serves as the focus container, with item
 * animations turned off. Up or down from outside focuses the adapter's selected position, and left
 * and right stay inside the row. Up or down inside the row is not consumed. A position change only
 * updates the adapter's selection without scrolling, and replaced data goes straight into the
 * adapter.
 */
package com.renrofen.plugin.details.views.episode;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.details.views.adapter.TencentSelectStyle6Adapter;
import com.renrofen.plugin.player.player.tencent.CommonItemDecoration;
import com.renrofen.utils.ShakeUtil;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class Style6SelectView<T> extends BaseSelectView<T> {
    NewTvRecycleView episodeList;
    TencentSelectStyle6Adapter selectAdapter;


    /**
     * Only ids[0] is read, and the row is used as the container, so the base class's container
     * focus checks concern the row.
     */
    public Style6SelectView(List<T> data, int selectedIndex, ViewGroup parent, Object cms, boolean cornerHidden, int... ids) {
        super(data);
        this.currentIndex = selectedIndex;
        episodeList = parent.findViewById(ids[0]);
        container = episodeList;

        episodeList.setNestedScrollingEnabled(false);
        episodeList.setDirection(0);
        episodeList.setAlign(2);
        // With no item animator, adapter updates change the items at once instead of animating
        // them.
        episodeList.setItemAnimator(null);
        selectAdapter = new TencentSelectStyle6Adapter(data, cms);
        episodeList.setAdapter(selectAdapter);
        selectAdapter.setHideCorner(cornerHidden);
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
                TencentSelectStyle6Adapter adapter = (TencentSelectStyle6Adapter) episodeList.getAdapter();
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
                // The search stays inside the row, and a refused focus falls back to the current
                // focus. The key is consumed while the row has focus, so focus never leaves the row
                // sideways.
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
        // No scroll is requested here. The second argument is true only for a click made while the
        // row has focus.
        selectAdapter.setSelectedPosition(position, byClick && episodeList.hasFocus());
    }

    @Override
    public void onDataChanged(List<T> data) {
        if (null != selectAdapter) {
            selectAdapter.setData(data);
        }
    }

    @Override
    public void setSelectListener(EpisodeChangeListener mOnItemClickListener) {
        // The listener is also handed to the adapter so item clicks reach it.
        super.setSelectListener(mOnItemClickListener);
        if (null != selectAdapter) {
            selectAdapter.setListener(mOnItemClickListener);
        }
    }


}

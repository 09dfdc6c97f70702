package com.renrofen.plugin.usercenter.payv4;

import android.view.KeyEvent;
import android.view.View;

final class UpKeyListener implements View.OnKeyListener {
    private final PayChannelActivity activity;


    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {

            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // D-pad up focuses the current page's content. It falls back to focusTabsOrLoginView
                // when there are no fragments, the entry is null, or focusProducts returns
                // false.
                return (activity.fragments.size() != 0 &&
                        activity.fragments.get(activity.currentPage) != null &&
                        activity.fragments.get(activity.currentPage).focusProducts()) || activity.focusTabsOrLoginView();
            }
            return false;

    }

    UpKeyListener(PayChannelActivity activity) {
        this.activity = activity;
    }
}

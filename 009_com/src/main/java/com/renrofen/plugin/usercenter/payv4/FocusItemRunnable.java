/*
 * Moves focus to the tab row's item at initialIndex once the layout manager has a view laid out
 * for that position; when findViewByPosition returns null it does nothing.
 */
package com.renrofen.plugin.usercenter.payv4;

import android.view.View;

final class FocusItemRunnable implements Runnable {
    private final PayChannelActivity activity;


    @Override
    public final void run() {

                View view = activity.tabRecycler.getLayoutManager().findViewByPosition(activity.initialIndex);
                if (view != null) {
                    view.requestFocus();
                }

    }

    FocusItemRunnable(PayChannelActivity activity) {
        this.activity = activity;
    }
}

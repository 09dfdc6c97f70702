/*
 * Supplies SmoothScrollView's lock-top view. Each getView call first has the detail page activity
 * attach the given lock-top view together with its controller, then returns that same view
 * instance.
 */
package com.renrofen.plugin.details;

import android.view.View;

import com.renrofen.plugin.details.view.locktop.DetailBaseLockTopView;
import com.renrofen.plugin.details.view.locktop.LockTopController;
import com.renrofen.plugin.details.views.SmoothScrollView;

public final class LockTopViewProvider implements SmoothScrollView.LockTop.ViewProvider {
    public final AbstractDetailPageActivity activity;
    public final DetailBaseLockTopView lockTopView;
    public final LockTopController lockTopHelper;

    public LockTopViewProvider(AbstractDetailPageActivity activity, DetailBaseLockTopView lockTopView, LockTopController lockTopHelper) {
        this.activity = activity;
        this.lockTopView = lockTopView;
        this.lockTopHelper = lockTopHelper;
    }

    @Override
    public final View getView() {
        // The attach step runs inside getView, so every call repeats it before the view is
        // returned.
        this.activity.attachLockTopViewPublic(this.lockTopView, this.lockTopHelper);
        return this.lockTopView;
    }
}

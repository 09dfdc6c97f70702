/*
 * Ad-result callback for a bullying-screen ad on the race schedule page. Finishing the ad resets
 * the activity's occupy-screen status, while an interruption goes to BullyingAdHelper.dismissAd
 * with this listener.
 */
package com.renrofen.plugin.details;

import tv.newtv.cboxtv.views.BullyingAdHelper;
import tv.newtv.cboxtv.views.BullyingScreenAdPopupWindow;

public final class RaceScheduleFinishListener implements BullyingScreenAdPopupWindow.AdResultListener{
    public final RaceScheduleActivity activity;

    public RaceScheduleFinishListener(RaceScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        RaceScheduleActivity.resetOccupyScreenStatic(this.activity);
    }

    @Override
    public void onInterrupt() {
        BullyingAdHelper.dismissAd(this);
    }
}

/*
 * Handles a click on the pay entry by asking PayChannelActivity to run checkLoginThen for
 * ACTION_PAY, with openPayOrderOnly as the follow-up step; the call sits between the
 * instrumentation enter and exit hooks and is then reported to the click tracker.
 */
package com.renrofen.plugin.usercenter.payv4;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
final class ActionClickListener implements View.OnClickListener {
    private final PayChannelActivity activity;



    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);

                // The follow-up is a lambda, so openPayOrderOnly runs only when checkLoginThen
                // calls it, not at click time.
                activity.checkLoginThen(PayChannelActivity.PayAction.ACTION_PAY, () -> activity.openPayOrderOnly());
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    ActionClickListener(PayChannelActivity activity) {
        this.activity = activity;
    }
}

/*
 * On click, asks PayChannelActivity to run checkLoginThen for ACTION_LOGIN with doNothing as the
 * follow-up, so any visible effect comes from checkLoginThen itself; the call sits between the
 * instrumentation enter and exit hooks and is then reported to the click tracker.
 */
package com.renrofen.plugin.usercenter.payv4;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
final class PayButtonClickListener implements View.OnClickListener {
    private final PayChannelActivity activity;


    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);

        activity.checkLoginThen(PayChannelActivity.PayAction.ACTION_LOGIN, PayChannelActivity::doNothing);


        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    PayButtonClickListener(PayChannelActivity activity) {
        this.activity = activity;
    }
}

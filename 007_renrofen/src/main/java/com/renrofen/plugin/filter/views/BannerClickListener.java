/*
 * Forwards a banner click to BannerView.logClick with the index given at construction, inside the
 * click-tracking calls of the two analytics SDKs.
 */
package com.renrofen.plugin.filter.views;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
final class BannerClickListener implements View.OnClickListener {

    /**
     * This is set once in the constructor and passed unchanged on every click.
     */
    private final int index;

    BannerClickListener(int index){
        this.index = index;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v){
        NBSActionInstrumentation.onClickEventEnter(v, this);
        BannerView.logClick(index);
        // The exit call must follow enter so the action brackets the logging call.
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

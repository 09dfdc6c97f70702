/*
 * Click listener that drops clicks arriving within 500 ms of the last accepted one and forwards
 * the rest to onMultipleClick. Every click, accepted or dropped, still passes through the two
 * analytics hooks around it.
 */
package com.renrofen.plugin.special;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 防重复点击控件
 */
@NBSInstrumented
public abstract class MultipleClickListener implements View.OnClickListener {

    /**默认响应点击时间间隔**/
    private static final int DEFAULT_CLICK_DURATION = 500;

    private long lastClickTime;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        long curClickTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click always passes. For example, after a click
        // accepted at 1000 ms, a click at 1300 is dropped and one at 1500 passes.
        if(curClickTime - lastClickTime >= DEFAULT_CLICK_DURATION) {
            lastClickTime = curClickTime;
            onMultipleClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected abstract void onMultipleClick(View v);
}

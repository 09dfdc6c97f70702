/*
 * Debounces clicks: onClick passes a click on to the subclass's onMultipleClick only when at least
 * the set number of milliseconds (500 by default) has passed since the last click it passed on,
 * and drops the rest.
 */
package com.renrofen.plugin.details;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * <pre>
 *
 * 屏蔽多次响应事件监听器，只响应第一次点击事件
 * </pre>
 */
@NBSInstrumented
public abstract class AbstractMultipleClickListener implements View.OnClickListener{

    // 上次点击时间(默认屏蔽500毫秒内的时间)
    private long lastClickTime;
    private int DEFAULT_CLICK_DURATION;

    public AbstractMultipleClickListener() {
        this.DEFAULT_CLICK_DURATION = 500;
    }

    public AbstractMultipleClickListener(int duration) {
        this.DEFAULT_CLICK_DURATION = duration;
    }


    /**
     * 方法名：onClick
     * 功    能：屏蔽多次响应的点击事件加以处理
     * 参    数：@param v
     */
    @Override
    public void onClick(View v) {
        // The enter and exit calls wrap every click, including dropped ones.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        long curClickTime = System.currentTimeMillis();

        // lastClickTime starts at 0, so the first click passes. With 500 ms, a click 300 ms after
        // an accepted one is dropped without resetting the timer, so a click at 600 ms is
        // accepted.
        if(curClickTime - lastClickTime >= DEFAULT_CLICK_DURATION) {
            lastClickTime = curClickTime;
            onMultipleClick(v);
        }
        //为当前需要注入的方法插入对应的结束代码
        NBSActionInstrumentation.onClickEventExit();
    }

    protected abstract void onMultipleClick(View v);

}

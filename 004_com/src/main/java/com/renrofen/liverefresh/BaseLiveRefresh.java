/*
 * Shared callback fan-out for live refreshers: subclasses make the CMS request and report through
 * the callBack methods, each of which calls every registered CallBack in the order added. It also
 * owns the start and end toasts, which the two flags let a subclass switch off.
 */
package com.renrofen.liverefresh;

import android.widget.Toast;

import com.renrofen.libs.Libs;
import com.renrofen.libs.MainLooper;
import com.renrofen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLiveRefresh implements LiveRefresh {

    static private final String TOAST_TEXT = "即将为您切换播放最新内容";
    public static final int TOAST_SHOW_TIME = 5000;
    static private final String TOAST_SWITCH_FINISH_TEXT = "已为您切换播放最新内容";
    public static final int TOAST_DELAY_TIME = 2000;

    protected List<CallBack> list;

    protected boolean showStartLiveToast = true;
    protected boolean showEndLiveToast = true;

    @Override
    public void addCallBack(CallBack callBack) {

        // The list is created on the first registration, so each callBack method does nothing
        // while no callback has been added; the same callback added twice is called twice.
        if (list == null) {
            list = new ArrayList<>();
        }

        list.add(callBack);
    }

    @Override
    public void startLive() {

        callBackStartLive();
    }

    @Override
    public void endLive(boolean isVideoEnd) {

        // The toast needs both the flag and a video that actually ended; the callbacks run in
        // every case.
        if (showEndLiveToast && isVideoEnd) {
            ToastUtil.showAppToast("播放结束", TOAST_SHOW_TIME);
        }

        callBackEndLive();
    }

    /**
     * 回调倒计时数据
     *
     * @param triggerTime 本次倒计时多久后触发
     * @param endTime     本次直播结束时间
     */
    public void callBackTime(long triggerTime, long endTime) {

        if (list == null) return;

        for (CallBack cb : list) {
            cb.refreshTime(triggerTime, endTime);
        }
    }

    /**
     * 回调开始直播
     */
    public void callBackStartLive() {

        if (list == null) return;

        for (CallBack cb : list) {
            cb.startLive();
        }
    }

    /**
     * 回调结束直播
     */
    public void callBackEndLive() {

        if (list == null) return;

        for (CallBack cb : list) {
            cb.endLive();
        }
    }

    /**
     * 回调刷新出错
     */
    public void callBackRefreshError() {

        if (list == null) return;

        for (CallBack cb : list) {
            cb.refreshError();
        }
    }

    @Override
    public void showStartToast() {

        if (showStartLiveToast) {
            ToastUtil.showAppToast(TOAST_TEXT, TOAST_SHOW_TIME);
            // The follow-up toast is posted with a delay of 5000 + 2000 = 7000, so it comes after
            // the first toast's display time plus the extra gap.
            MainLooper.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Libs.get().getContext(), TOAST_SWITCH_FINISH_TEXT,
                            Toast.LENGTH_SHORT).show();
                }
            }, TOAST_SHOW_TIME + TOAST_DELAY_TIME);
        }
    }
}

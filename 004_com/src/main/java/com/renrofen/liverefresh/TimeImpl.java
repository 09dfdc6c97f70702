/*
 * Drives a live stream's start and end on the main looper: it measures the time left until the
 * start or the end and reposts itself at shorter and shorter intervals. The constructor registers
 * a callback on the wrapped LiveRefresh, so each refreshed time range (or an error, which reuses
 * the last stored range) goes back into calculate. The flag field fixes the phase, first counting
 * down to the start and then to the end; once callEndLive is set, calculate stops scheduling.
 * run() handles whichever pending flag is set (toast, start, end) and otherwise asks for a
 * refresh, whose result comes back through the callback.
 */
package com.renrofen.liverefresh;

import android.support.v4.util.Preconditions;
import android.util.Log;

import com.renrofen.libs.MainLooper;
import com.renrofen.TimeUtils2;

public class TimeImpl implements Time ,Runnable{

    private static final String TAG = "TimeImpl";
    public static int CAL_START_TIME = 1;
    public static int CAL_END_TIME = 2;
    private LiveRefresh liveRefresh;
    private boolean callStartLive;
    private boolean callStartToast;
    private boolean callEndLive;
    private long startTime;
    private long endTime;
    /**
     * 0 means no phase is chosen yet; the first valid calculate picks one by comparing the current
     * time with start and end.
     */
    private int flag = 0;
    private boolean cancel;

    public TimeImpl(LiveRefresh liveRefresh) {
        Preconditions.checkNotNull(liveRefresh);
        this.liveRefresh = liveRefresh;
        liveRefresh.addCallBack(new SimpleCallBack() {
            @Override
            public void refreshTime(long start, long end) {
                // Results that arrive after cancel() are dropped so nothing is rescheduled.
                if (!cancel) {
                    calculate(start, end);
                }
            }

            @Override
            public void refreshError() {
                if (!cancel) {
                    // Before any successful refresh both stored times are 0, so this call is
                    // rejected by the zero check in calculate.
                    calculate(startTime, endTime);
                }
            }
        });
    }

    @Override
    public void calculate(long start, long end) {
        if (start == 0 || end == 0) {
            Log.e(TAG, "参数不合法: " + start + "," + end);
            return;
        }
        if (callEndLive) {
            Log.e(TAG, "live end");
            return;
        }
        startTime = start;
        endTime = end;

        Long current = TimeUtils2.currentTimeMillis();
        // Once a phase is set, the time comparisons are left to the phase method.
        if (flag == CAL_START_TIME) {
            calcutateStartTime(start);
        } else if (flag == CAL_END_TIME) {
            calcutateEndTime(end);
        } else if (current <= start) {
            //计算直播开始还剩几秒
            flag = CAL_START_TIME;
            calcutateStartTime(start);
        } else if (current < end) {
            flag = CAL_END_TIME;
            calcutateEndTime(end);
        } else {
            callEndLive = true;
            // false marks a live that had already ended when first checked; reaching the end while
            // counting down passes true instead.
            liveRefresh.endLive(false);
            Log.e(TAG, "直播已经结束，无需刷新");
        }
    }

    @Override
    public void cancel() {
        cancel = true;
        // Removes every pending post of this Runnable, including both of the posts made in
        // calcutateStartTime.
        MainLooper.get().removeCallbacks(this);
        liveRefresh.cancel();
    }

    @Override
    public void addCallBack(LiveRefresh.CallBack callBack) {
        liveRefresh.addCallBack(callBack);
    }

    public void calcutateStartTime(long start) {
        Long current = TimeUtils2.currentTimeMillis();
        if (current >= start) {
            //直播要开始了，切换数据
            flag = CAL_END_TIME;
            liveRefresh.startLive();
            liveRefresh.showStartToast();
            // flag is now CAL_END_TIME, so this call goes straight to calcutateEndTime.
            calculate(start, endTime);
        } else {
            // Whole seconds left, rounded down.
            int subTime = (int) ((start - current) / 1000);
            Log.e(TAG, "calcutateStartTime: " + subTime);
            if (subTime <= 300) {
                //5分钟内
                if (subTime <= 60) {
                    callStartLive = true;
                    // Two posts: the one at start minus 4 s fires first and run shows the toast;
                    // the one at start plus 1 s then starts the live. With 50 s left, they fire
                    // after 46 s and 51 s.
                    MainLooper.get().postDelayed(this, start - current + 1000);
                    MainLooper.get().postDelayed(this, start - current - 4 * 1000);
                    callStartToast = true;
                } else {
                    // Between 61 and 300 s left: check again each minute through run, then
                    // refresh, then calculate.
                    MainLooper.get().postDelayed(this, 1 * 60 * 1000);
                }
            } else if (subTime < 30 * 60) {
                //半小时之内
                if (subTime < 10 * 60) {
                    // Waits until 5 minutes remain; with 420 s left the delay is 120 s.
                    MainLooper.get().postDelayed(this, (subTime - 5 * 60) * 1000);
                } else {
                    MainLooper.get().postDelayed(this, 5 * 60 * 1000);
                }
            } else {
                // Waits until 30 minutes remain; the 1000L keeps the product in long arithmetic
                // for long waits, e.g. 7200 s left gives 5400 s.
                MainLooper.get().postDelayed(this, (subTime - 30 * 60) * 1000L);
            }
        }

    }

    public void calcutateEndTime(long end) {
        Long current = TimeUtils2.currentTimeMillis();
        if (current >= end) {
            callEndLive = true;
            liveRefresh.endLive(true);
        } else {
            int subTime = (int) ((end - current) / 1000);
            Log.e(TAG, "calcutateEndTime: " + subTime);
            if (subTime <= 300) {
                //5分钟内
                if (subTime <= 60) {
                    // Set before posting, so run ends the live and any later calculate returns
                    // early.
                    callEndLive = true;
                    MainLooper.get().postDelayed(this, end - current);
                } else {
                    MainLooper.get().postDelayed(this, 1 * 60 * 1000);
                }
            } else if (subTime < 30 * 60) {
                //半小时之内
                if (subTime < 10 * 60) {
                    MainLooper.get().postDelayed(this, (subTime - 5 * 60) * 1000);
                } else {
                    MainLooper.get().postDelayed(this, 5 * 60 * 1000);
                }
            } else {
                int time = subTime - 30 * 60;
                Log.e(TAG, "下次刷新时间: " + time + "秒之后");
                MainLooper.get().postDelayed(this, time * 1000L);
            }
        }
    }

    @Override
    public void run() {
        Log.e(TAG, "run: ");
        // The toast check comes first because its post fires before the start post.
        if (callStartToast) {
            callStartToast = false;
            liveRefresh.showStartToast();
        } else if (callStartLive) {
            callStartLive = false;
            flag = CAL_END_TIME;
            liveRefresh.startLive();
            // Goes back into calculate in the end phase to schedule the end.
            calculate(startTime, endTime);
        } else if (callEndLive) {
            liveRefresh.endLive(true);
        } else {
            // The refreshed times come back through the callback registered in the constructor.
            liveRefresh.refresh();
        }
    }
}

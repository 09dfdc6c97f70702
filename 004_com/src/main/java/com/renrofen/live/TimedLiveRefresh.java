/*
 * Decides when a LiveRefresh should refresh, start the live, prompt a switch or stop, by comparing
 * the start and end times (in milliseconds) with TimeUtils2.now(). It posts itself on
 * MainThreadPoster, and run picks an action from the pending flags. The listener added in the
 * constructor closes a loop: a posted run calls refresh, the source reports times through
 * refreshTime, and scheduleRefresh posts the next run. Before start, posts get denser as the start
 * nears, ending at the start itself. The end phase works the same way toward the end time.
 */
package com.renrofen.live;

import androidx.core.util.Preconditions;

import com.renrofen.MainThreadPoster;
import com.renrofen.TimeUtils2;
import com.renrofen.log.TvLogHelper;

public class TimedLiveRefresh implements LiveTimer, Runnable {
    private static final String TAG ="TimeImpl";
    public static int STATE_WAITING = 1;
    public static int STATE_LIVE = 2;

    private int state = 0; // 0: 不需要刷新或已经结束, 1: 等待开始, 2: 正在直播

    private boolean startPending; // 等待开始直播

    private boolean endPending; // 等待切换提示

    private boolean cancelled; // 被取消的

    private LiveRefresh refresher;

    private long startTime;

    private long endTime;

    /**
     * This is set either when playback was already over at scheduling time, or once the final post
     * at the end time is queued. While it is true, scheduleRefresh ignores calls.
     */
    private boolean liveEnded;

    public TimedLiveRefresh(LiveRefresh refresher) {
        // A null refresher throws here, so later code never checks it.
        Preconditions.checkNotNull(refresher);
        this.refresher = refresher;
        // Errors reschedule with the last stored times, and new times reschedule with those times.
        // Both are ignored after cancel.
        this.refresher.addListener(new LiveRefreshAdapter() {
            @Override
            public void refreshError() {
                if (!cancelled) {
                    scheduleRefresh(startTime, endTime);
                }
            }

            @Override
            public void refreshTime(long startTime, long endTime) {
                if (cancelled) {
                    return;
                }

                if (liveEnded) {
                    TvLogHelper.error(TAG, "startTime:" + startTime + ",endTime:" + endTime + ",TimeImpl.this.startTime:" + TimedLiveRefresh.this.startTime + ",TimeImpl.this.endTime:" + TimedLiveRefresh.this.endTime);
                    // Changed times mean the live moved, for example an extended end. The queued
                    // final post is removed and liveEnded is cleared so that scheduleRefresh works
                    // again. If the times are unchanged, scheduleRefresh returns at its liveEnded
                    // check.
                    if (startTime != TimedLiveRefresh.this.startTime || endTime != TimedLiveRefresh.this.endTime) {
                        MainThreadPoster.getInstance().removeCallback(TimedLiveRefresh.this);
                        liveEnded = false;
                        TvLogHelper.error(TAG, "callEndLive = false");
                    }
                }
                scheduleRefresh(startTime, endTime);
            }

        });
    }

    @Override
    public void addListener(LiveRefresh.LiveListener2 listener) {
        refresher.addListener(listener);
    }

    /**
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    @Override
    public void scheduleRefresh(long startTime, long endTime) {
        TvLogHelper.info(TAG, "LiveTime calculate: startTime=" + startTime + ", endTime="
                + endTime);
        // A zero time counts as unknown, so nothing is stored or posted.
        if (startTime == 0 || endTime == 0) {
            TvLogHelper.error(TAG, "参数不合法: " + startTime + "," + endTime);
            return;
        }

        if(liveEnded){
            TvLogHelper.error(TAG, "live end");
            return;
        }

        this.startTime = startTime;
        this.endTime = endTime;

        Long now = TimeUtils2.now();
        // Once a phase is set, the time is not reclassified here. The phase method handles the
        // move on, for example the waiting phase switching to live when the start passes.
        if (state == STATE_WAITING) {
            scheduleStartRefresh(startTime);
        } else if (state == STATE_LIVE) {
            scheduleEndRefresh(endTime);
        } else {
            // Example: with the start 10 minutes ahead, the timer waits. With the start past but
            // the end ahead, it goes live. With both past, it is replay: stop without the toast,
            // and liveEnded stays true.
            if (now <= startTime) {
                state = STATE_WAITING;
                scheduleStartRefresh(startTime);
            } else if (now < endTime) {
                state = STATE_LIVE;
                scheduleEndRefresh(endTime);
            } else {
                //回看
                liveEnded = true;
                refresher.stopRefresh(false);
                TvLogHelper.error(TAG, "直播已经结束，无需刷新");
            }
        }
    }

    /**
     * 根据直播的起止时间, 设置直播状态及刷新时间, 并且立即刷新
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    @Override
    public void scheduleRefreshNow(long startTime, long endTime) {
        TvLogHelper.info(TAG, "LiveTime calculate: startTime=" + startTime + ", endTime="
                + endTime);
        if (startTime == 0 || endTime == 0) {
            TvLogHelper.error(TAG, "参数不合法: " + startTime + "," + endTime);
            return;
        }

        if(liveEnded){
            TvLogHelper.error(TAG, "live end");
            return;
        }

        this.startTime = startTime;
        this.endTime = endTime;

        Long now = TimeUtils2.now();
        // Unlike scheduleRefresh, this clears all queued runs and pending flags, then refreshes
        // immediately instead of posting.
        MainThreadPoster.getInstance().removeCallback(this);
        startPending = false;
        endPending = false;
        if (now <= startTime) {
            state = STATE_WAITING;
            refresher.refresh();
        } else if (now < endTime) {
            state = STATE_LIVE;
            refresher.refresh();
        } else {
            liveEnded = true;
            refresher.stopRefresh(false);

            TvLogHelper.error(TAG, "直播已经结束，无需刷新");
        }
    }

    @Override
    public void cancel() {
        // The flag silences the constructor's listener. Removing posts stops queued runs, and the
        // refresher cancels its own request or result delivery.
        cancelled = true;
        MainThreadPoster.getInstance().removeCallback(this);
        refresher.cancel();
    }

    /**
     * 计算直播结束的刷新时间
     *
     * @param endTime 结束时间
     */
    public void scheduleEndRefresh(long endTime) {
        Long now = TimeUtils2.now();
        // The end has passed: reset to no phase and stop with the end toast. Unlike the replay
        // branch, this leaves liveEnded false.
        if (now >= endTime) {
            //回看
            liveEnded = false;
            state = 0;
            refresher.stopRefresh(true);
        } else {
            // The delay steps mirror scheduleStartRefresh. Example: 450 s left posts after 150 s,
            // landing on the 300-s mark. 2000 s left posts after 200 s, landing on 1800 s.
            int seconds = (int) ((endTime - now) / 1000);
            TvLogHelper.error(TAG, "calcutateEndTime: " + seconds);
            if (seconds <= RefreshIntervals.END_MID_INTERVAL_SEC) {
                if (seconds <= RefreshIntervals.END_MIN_INTERVAL_SEC) {
                    // Within 60 s, the post fires exactly at the end. run then sees liveEnded and
                    // stops with the toast.
                    liveEnded = true;
                    MainThreadPoster.getInstance().postDelayed(TimedLiveRefresh.this, endTime - now);
                } else {
                    MainThreadPoster.getInstance().postDelayed(TimedLiveRefresh.this, 60 * 1000);
                }
            } else if (seconds < RefreshIntervals.END_LONG_INTERVAL_SEC) {
                // Between 300 and 600 s, the post waits until 300 s remain. From 600 up to 1800 s,
                // it waits a fixed 300 s.
                if (seconds < RefreshIntervals.END_SHORT_INTERVAL_SEC * 2) {
                    MainThreadPoster.getInstance().postDelayed(TimedLiveRefresh.this, (seconds - RefreshIntervals.END_MID_INTERVAL_SEC) * 1000);
                } else {
                    MainThreadPoster.getInstance().postDelayed(TimedLiveRefresh.this, RefreshIntervals.END_SHORT_INTERVAL_SEC * 1000);
                }
            } else {
                // At 1800 s or more, the post waits until 1800 s remain. The long multiplier keeps
                // large gaps from overflowing an int.
                int leftSeconds = seconds - RefreshIntervals.END_LONG_INTERVAL_SEC;
                TvLogHelper.error(TAG, "下次刷新时间: " + leftSeconds + "秒之后");
                MainThreadPoster.getInstance().postDelayed(TimedLiveRefresh.this, leftSeconds * 1000L);
            }
        }
    }

    /**
     * 计算直播开始的刷新时间
     *
     * @param startTime 开始时间
     */
    public void scheduleStartRefresh(long startTime) {
        Long now = TimeUtils2.now();
        // The start has passed: go live, prompt the switch, and then reschedule, which now goes to
        // scheduleEndRefresh using the stored end time.
        if (now >= startTime) {
            //已经开始，立即开播
            state = STATE_LIVE;
            refresher.startLive();
            refresher.switchToLatest();
            scheduleRefresh(startTime, endTime);
        } else {
            // Example: 2000 s ahead posts after 200 s, 450 s ahead posts after 150 s, 700 s ahead
            // posts after 300 s, and 120 s ahead posts after 60 s. Each run calls refresh, and the
            // reported times schedule the next step.
            int seconds = (int) ((startTime - now) / 1000);
            TvLogHelper.error(TAG, "calcutateStartTime: " + seconds);
            if (seconds <= RefreshIntervals.START_MID_INTERVAL_SEC) {
                if (seconds <= RefreshIntervals.START_MIN_INTERVAL_SEC) {
                    startPending = true;
                    // Two posts of the same runnable. Example: 50 s ahead posts at 51000 ms and at
                    // 46000 ms. The earlier run finds endPending and prompts the switch. The later
                    // one finds only startPending and starts the live.
                    MainThreadPoster.getInstance().postDelayed(TimedLiveRefresh.this, startTime - now + 1000);//多加一秒

                    MainThreadPoster.getInstance().postDelayed(TimedLiveRefresh.this, startTime - now - 4 * 1000); //提前4秒提示切换

                    endPending = true;
                } else {
                    MainThreadPoster.getInstance().postDelayed(TimedLiveRefresh.this, RefreshIntervals.START_MIN_INTERVAL_SEC * 1000);
                }
            } else if (seconds < RefreshIntervals.START_LONG_INTERVAL_SEC) {
                if (seconds < RefreshIntervals.START_SHORT_INTERVAL_SEC * 2) {
                    MainThreadPoster.getInstance().postDelayed(TimedLiveRefresh.this, (seconds - RefreshIntervals.START_MID_INTERVAL_SEC) * 1000);
                } else {
                    MainThreadPoster.getInstance().postDelayed(TimedLiveRefresh.this, RefreshIntervals.START_SHORT_INTERVAL_SEC * 1000);
                }
            } else {
                int leftSeconds = seconds - RefreshIntervals.START_LONG_INTERVAL_SEC;
                MainThreadPoster.getInstance().postDelayed(TimedLiveRefresh.this, leftSeconds * 1000L);
            }
        }
    }

    @Override
    public void run() {
        TvLogHelper.error(TAG, "run: ");
        // endPending is checked before startPending, so the earlier of the two posts queued near
        // the start takes the switch prompt and the later one starts the live.
        if (endPending) {
            //提前触发的切换提示
            endPending = false;
            refresher.switchToLatest();
        } else if (startPending) {
            //到了开始刷新时间
            startPending = false;
            state = STATE_LIVE;
            refresher.startLive();
            scheduleRefresh(startTime, endTime);
        } else {
            // A true liveEnded here means the final post at the end time has fired. The flag is
            // cleared, the stop with toast runs, and the phase returns to none.
            if (liveEnded) {
                liveEnded = false;
                refresher.stopRefresh(true);
                state = 0;
            } else {
                //常规刷新
                refresher.refresh();
            }
        }
    }

}

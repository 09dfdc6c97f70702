/*
 * Bundles two cut-off detectors for one live stream, a push listener and an HTTP poller, both
 * built from the same pid and player, and starts or stops them together. Each detector extends
 * CutOffTask, whose started flag makes repeated start or stop calls do nothing extra. Starting and
 * stopping hold the player's monitor, the same lock the poller takes before it acts on a response.
 */
package com.tencent.ktsdk.mediaplayer.cutoff;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.ktsdk.mediaplayer.cutoff.polling.LiveCutOffPollingService;
import com.tencent.ktsdk.mediaplayer.cutoff.push.LiveCutOffPushService;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播中断相关功能：
 * <p>1. wss收听push</p>
 * <p>2. 轮询获取停止信息</p>
 */
public class LiveCutOffService {

    private static final String TAG = "LiveCutOffService";
    private final KttvMediaPlayerProxy player;
    /**
     * Filled once in the constructor with exactly two tasks, push first and polling second; start
     * and stop walk the list in that order.
     */
    private final List<CutOffTask> tasks = new ArrayList<>();

    public LiveCutOffService(@NonNull KttvMediaPlayerProxy player, @NonNull String pid) {
        this.player = player;
        tasks.add(new LiveCutOffPushService(pid, player));
        tasks.add(new LiveCutOffPollingService(pid, player));
    }

    /**
     * start & stop在player上同步
     */
    public void start() {
        synchronized (player) {
            CommonLog.info(TAG, "startLiveCutOffService");
            for (CutOffTask task : tasks) {
                task.start();
            }
        }
    }

    /**
     * start & stop在player上同步
     */
    public void stop() {
        synchronized (player) {
            CommonLog.info(TAG, "stopLiveCutOffService");
            for (CutOffTask task : tasks) {
                task.stop();
            }
        }
    }

    public static abstract class CutOffTask {
        /**
         * Changed only by start and stop; subclasses read it to ignore callbacks that arrive after
         * stop.
         */
        protected boolean started = false;

        public void start() {
            if (started) {
                return;
            }
            // onStart runs before the flag is set, so if onStart throws the task stays stopped and
            // a later start tries again.
            onStart();
            started = true;
        }

        public void stop() {
            if (!started) {
                return;
            }
            // Cleared before onStop, so a callback that checks started while teardown is running
            // already sees false.
            started = false;
            onStop();
        }

        protected abstract void onStart();

        protected abstract void onStop();
    }

}

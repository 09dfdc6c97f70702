/*
 * Base class for live refreshers: it holds the listener list, relays start, end, error and time
 * events to every listener, and shows the end-of-playback and switch-to-latest toasts. Subclasses
 * supply refresh() and call the protected notify methods when their request finishes.
 * switchToLatest shows one toast at once and posts a second one after a delay. The posted runnable
 * is kept in pendingSwitchTask so that cancel can withdraw it before it runs.
 */
package com.renrofen.live;

import android.widget.Toast;

import com.renrofen.MainThreadPoster;
import com.renrofen.libs.Libs;
import com.renrofen.utils.ToastUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseLiveRefresh implements LiveRefresh {
    public static final int TOAST_DURATION_MS = 5000;
    public static final int SHORT_DELAY_MS = 2000;
    /**
     * Created on the first addListener. A copy-on-write list iterates over a snapshot, so a
     * listener that adds another listener during a notify loop causes no
     * ConcurrentModificationException.
     */
    protected List<LiveListener2> listeners;
    protected boolean autoSwitchEnabled = true;
    protected boolean showEndToast = true;

    protected Runnable pendingSwitchTask;

    @Override
    public void addListener(LiveListener2 listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void stopRefresh(boolean callEndLive) {
        // The toast needs both the flag and the caller's request, but notifyEndLive runs in every
        // case. TimedLiveRefresh passes false when playback was already over before scheduling
        // began.
        if (showEndToast && callEndLive) {
            ToastUtil.showAppToast("播放结束", TOAST_DURATION_MS);
        }
        notifyEndLive();
    }

    /**
     * 显示即将切换的提示, 7秒后再提示已切换至最新内容
     */
    @Override
    public void switchToLatest() {
        if (autoSwitchEnabled) {
            ToastUtil.showAppToast("即将为您切换播放最新内容", TOAST_DURATION_MS);
            // Runs 7000 ms after the first toast, which lasts TOAST_DURATION_MS (5000). This
            // runnable is stored in pendingSwitchTask, so cancel() removes it.
            MainThreadPoster.getInstance().postDelayed(pendingSwitchTask = new Runnable() {
                @Override
                public void run() {
                    ToastUtil.createToast(Libs.get().getContext(), "已为您切换播放最新内容", Toast.LENGTH_SHORT).show();
                }
            }, 7000);
        }
    }

    @Override
    public void cancel() {
        if (pendingSwitchTask != null) {
            MainThreadPoster.getInstance().removeCallback(pendingSwitchTask);
            pendingSwitchTask = null;
        }
    }

    /**
     * Each notify method returns at once if addListener was never called, because listeners is
     * still null then.
     */
    public void notifyEndLive() {
        if (listeners == null) {
            return;
        }

        for (LiveListener2 listener : listeners) {
            listener.endLive();
        }
    }

    public void notifyRefreshError() {
        if (listeners == null) {
            return;
        }

        for (LiveListener2 listener : listeners) {
            listener.refreshError();
        }
    }

    public void notifyStartLive() {
        if (listeners == null) {
            return;
        }

        for (LiveListener2 listener : listeners) {
            listener.startLive();
        }
    }

    public void notifyRefreshTime(long startTime, long endTime) {
        if (listeners == null) {
            return;
        }

        for (LiveListener2 listener : listeners) {
            listener.refreshTime(startTime, endTime);
        }
    }

    @Override
    public void startLive() {
        notifyStartLive();
    }
}

/*
 * Coordinates AI speed adjustment by turning every API call and player event into a message
 * handled on one looper. These messages register the listener, build a SegmentSpeedProvider from
 * media info, switch on or off by ratio, stop on selected events, apply progress and release.
 * Progress updates ask the provider for a ratio and tell the listener only when state is 1 and the
 * ratio changed. Calls from other threads send through the handler under a read lock, while reset
 * clears the handler and other fields under the write lock. Calls already on the looper dispatch
 * at once without locking.
 */
package app.torsarel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.aispeed.api.ITVKAISpeed;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKReadWriteLock;

import app.speed.SpeedRatioSource;

import app.util.GzipUtils;
import app.util.Logger2;

import richmedia.RichMediaInfo;

public class TorsaRelManager implements ITVKAISpeed {
    /**
     * 0 at start, 1 after a ratio of exactly 100, 2 after any other ratio or a stop, 3 after
     * release; only state 1 lets progress produce ratios.
     */
    private int state = 0;
    private Looper looper;
    private TVKReadWriteLock lock;
    /**
     * Holds the last ratio sent to the listener, so an equal ratio is not sent again.
     */
    private float currentRatio = 1.0f;
    private ITVKAISpeed.OnTorsaRelResultListener resultListener;
    private SpeedRatioSource ratioSource;
    private SpeedMessageHandler handler;

    public TorsaRelManager(Looper looper) {
        this.looper = looper;
        this.handler = new SpeedMessageHandler(looper);
        this.lock = new TVKReadWriteLock();
    }

    @Override
    public void setOnTorsaRelResultListener(ITVKAISpeed.OnTorsaRelResultListener resultListener) {
        Logger2.log("TVKRichMedia[TVKAISpeedManager.java]", "api call: setOnTorsaRelResultListener: " + resultListener);
        this.postMessage(260, 0, 0, resultListener);
    }

    private void setResultListener(ITVKAISpeed.OnTorsaRelResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void setRichMediaResult(@NonNull RichMediaInfo media) {
        this.postMessage(261, 0, 0, media);
    }

    public void initRatioCache(@NonNull RichMediaInfo mediaInfo) {
        // Passes the manager's looper, so the provider's request results are stored on the same
        // thread that dispatches messages.
        this.ratioSource = new SegmentSpeedProvider(looper, mediaInfo);
    }

    @Override
    public void onEvent(int event, int arg1, int arg2, String msg, Object status) {
        switch (event) {
            case 10107:
            case 10108:
            case 10113:
            case 10602: {
                this.requestStop();
            } break;
            case 14000: {
                if (status instanceof Float) {
                    this.postRatio((Float)status);
                }
            } break;
            case 16000: {
                if (status instanceof Long) {
                    // The position comes from status and the duration is parsed from msg with 0 as
                    // the fallback; applyRatio ignores a zero duration.
                    this.postProgress((Long)status, GzipUtils.parseLong(msg, 0L));
                }
            }
            default:
                break;
        }
    }

    private void requestStop() {
        Logger2.log("TVKRichMedia[TVKAISpeedManager.java]", "api call: stop");
        this.postMessage(258, 0, 0, null);
    }

    private void postRatio(float ratio) {
        this.postMessage(263, 0, 0, ratio);
    }

    private void postProgress(long pos, long duration) {
        // Both values are narrowed to int. The duration goes into arg2 and the position is boxed
        // into obj, the layout dispatchMessage unpacks.
        this.postMessage(262, 0, (int)duration, (int)pos);
    }

    @Override public void release() {
        Logger2.log("TVKRichMedia[TVKAISpeedManager.java]", "api call: release");
        this.postMessage(259, 0, 0, null);
    }

    private void dispatchMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 258: {
                // The stop message leaves state 2 and drops the provider, so no ratios are
                // produced until a ratio of 100 and new media info both arrive.
                this.resume();
            } break;

            case 259: {
                this.reset();
            } break;

            case 260: {
                this.setResultListener((ITVKAISpeed.OnTorsaRelResultListener) msg.obj);
            } break;

            case 261: {
                this.initRatioCache((RichMediaInfo) msg.obj);
            } break;

            case 262: {
                this.applyRatio((Integer) msg.obj, msg.arg2);
            } break;

            case 263: {
                this.updateState((Float) msg.obj);
            }
            default:
                break;
        }
    }

    private void updateState(float ratio) {
        // For example, 100f gives state 1 and 1.5f gives state 2.
        if (ratio == 100.0f) {
            state = 1;
        } else {
            state = 2;
        }
    }

    private void resume() {
        state = 2;
        clearRatioSource();
    }

    private void postMessage(int event, int arg1, int arg2, Object msg) {
        acquireReadLock();
        // After reset the handler is null, so later messages are logged and dropped.
        if (this.handler == null) {
            Logger2.log("TVKRichMedia[TVKAISpeedManager.java]", ", send failed, handler null");
            releaseReadLock();
            return;
        }
        Message message = this.handler.obtainMessage();
        message.what = event;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = msg;
        // On the looper thread the message is handled synchronously instead of being queued.
        if (this.isOnLooperThread()) {
            this.dispatchMessage(message);
        } else {
            this.handler.sendMessage(message);
        }
        releaseReadLock();
    }

    private boolean isOnLooperThread() {
        return Looper.myLooper() == looper;
    }

    private void reset() {
        // Kept in a local because the field is nulled inside the block, yet the same lock must
        // still be unlocked.
        TVKReadWriteLock rwLock = lock;
        if (rwLock != null) {
            rwLock.writeLock();
        }
        try {
            state = 3;
            resultListener = null;
            looper = null;
            handler = null;
            clearRatioSource();
            lock = null;
        } finally {
            if (rwLock != null) {
                rwLock.writeUnlock();
            }
        }
    }

    private void acquireReadLock() {
        // Only threads other than the looper take the lock. Reset holds the write lock, so such a
        // sender either finishes before reset or waits and then finds the handler null.
        if (!isOnLooperThread()) {
            if (lock != null) {
                lock.readLock().lock();
            }
        }
    }

    private void releaseReadLock() {
        if (!isOnLooperThread()) {
            if (lock != null) {
                lock.readLock().unlock();
            }
        }
    }

    private void applyRatio(int position, int duration) {
        if (state != 1) {
            return;
        }
        SpeedRatioSource provider = ratioSource;
        if (provider == null || position <= 0 || duration <= 0) {
            return;
        }
        float ratio = provider.getSpeedRatio(position, duration);
        // A ratio at or below zero, such as -1 from a position no range covers, is dropped.
        if (ratio <= 0f) {
            return;
        }
        // For example, 1.5 against a current 1.0 is sent to the listener, and a repeated 1.5 is
        // not.
        if (ratio != currentRatio) {
            Logger2.e("TVKRichMedia[TVKAISpeedManager.java]", "onTorsaRelRatioCallback: " + ratio);
            currentRatio = ratio;
            ITVKAISpeed.OnTorsaRelResultListener callback = resultListener;
            if (callback != null) {
                callback.onTorsaRelRatio(ratio);
            }
        }
    }

    private void clearRatioSource() {
        // Resetting to 1 means the first ratio other than 1 from a new provider is reported.
        currentRatio = 1.0f;
        if (ratioSource != null) {
            ratioSource.release();
            ratioSource = null;
        }
    }

    /**
     * Routes every queued message to dispatchMessage on the looper thread.
     */
    private class SpeedMessageHandler extends Handler {
        public SpeedMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            TorsaRelManager.this.dispatchMessage(msg);
        }
    }
}

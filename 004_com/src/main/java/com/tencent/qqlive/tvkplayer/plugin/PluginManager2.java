/*
 * Fans events out to registered EventListeners and writes one log line per event, throttling the
 * two high-rate kinds. Listeners live in a copy-on-write list. addListener adds under a lock
 * without duplicates, dispatchEvent iterates a snapshot, and clearListeners empties the list.
 */
package com.tencent.qqlive.tvkplayer.plugin;

import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogContext;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerListener;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

import java.util.concurrent.CopyOnWriteArrayList;

import app.util.Logger2;

public class PluginManager2 implements PlayerListener {
    private String logTag = "TVKPlayer[TVKPluginManager.java]";

    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Call counters for log throttling: position updates use one, and the two download events
     * share the other.
     */
    private int positionLogCount  = 0;
    private int progressLogCount  = 0;

    private void logEvent(int eventCode, int arg1, int arg2, String message, Object payload) {
        switch (eventCode) {

            // With a frequency of 10, the first call sees count 0, logs, and leaves count at 1.
            // Calls 2 to 10 skip. The 11th call sees 10, logs, resets to 0 and ends at 1, so calls
            // 1, 11 and 21 are logged.
            case TVKEventId.PLAYER_STATE_POSITION_UPDATE: {
                //the parameters maybe are "long"
                if (positionLogCount % TVKMediaPlayerConfig.PlayerConfig.update_position_log_print_frequence.getValue() == 0) {
                    Logger2.log(logTag,
                            "EventId:" + TVKEventId.stringDefine(eventCode) + ", position:" + payload);
                    positionLogCount = 0;
                }
                positionLogCount++;

                break;
            }

            case TVKEventId.PLAYER_STATE_DOWN_LOAD_STATUS_CHANGED:
            case TVKEventId.PLAYER_STATE_DOWNLOAD_PROGRESS_UPDATE: {

                if (progressLogCount % TVKMediaPlayerConfig.PlayerConfig.progress_log_print_frequence.getValue() == 0) {
                    Logger2.log(logTag,
                            "EventId:" + TVKEventId.stringDefine(eventCode) + ", arg1:" + arg1 + ", arg2:"
                                    + arg2 + ", " + payload);
                    progressLogCount = 0;
                }
                progressLogCount++;

                break;
            }

            // Every other event is logged each time, with arg1 and arg2 but without the payload.
            default: {
                Logger2.log(logTag,
                        "EventId:" + TVKEventId.stringDefine(eventCode) + ", arg1:" + arg1 + ", arg2:"
                                + arg2);
                break;
            }
        }
    }

    public void addListener(EventListener listener) {
        if (listener == null) {
            return;
        }

        // The lock makes contains and add one step, so two threads adding an equal listener cannot
        // both insert it.
        synchronized (this.listeners) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    @Override
    public void logContext(LogContext logContext) {
        logTag = LogContext
                .buildTag(logContext.getTagPrefix(), logContext.getPlayerTag(), logContext.getTaskTag(), "TVKPluginManager");
    }

    public void dispatchEvent(int eventCode, int arg1, int arg2, String message, Object payload) {
        // With no listeners the event is neither delivered nor logged, and the throttle counters
        // do not advance.
        if (this.listeners.isEmpty()) {
            return;
        }
        logEvent(eventCode, arg1, arg2, message, payload);

        // The loop runs over the list as it stood when iteration began, so listeners added or
        // cleared during delivery take effect from the next event.
        for (EventListener listener : this.listeners) {
            if (listener == null) {
                continue;
            }

            listener.onEvent(eventCode, arg1, arg2, message, payload);
        }
    }

    public void clearListeners() {
        this.listeners.clear();
    }
}

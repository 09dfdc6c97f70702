package com.tencent.ktsdk.mediaplayer.impl.player.core;

import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The values the player states read and write while a playback runs: the next segment to play,
 * the positions and elapsed times of the video and its ads, and the play states ("1" playing,
 * "2" left). It builds the start and end events and tells its listeners of each state change.
 */
public class PlayerCore {

    public interface OnStateChangedListener {
        void onStateChanged(int stateId, String playState, String videoPlayState);
    }

    private final PlayerContext machine;
    public final KttvMediaPlayerProxy player;
    private final List<OnStateChangedListener> listeners = new ArrayList<>();

    // next action: -1 none, 0 feature video, 1 pre-roll ad, 2 mid-roll ad, 3 post-roll ad
    private int nextAction = -1;
    public String playState = "";
    public String videoPlayState = "";

    public long videoStartPosition;
    public long videoPosition;
    public long videoDuration;
    public long videoTrimOffset;
    public long lastPlayedTime;

    public long preAdStartPosition;
    public long preAdEndPosition;
    public long preAdPosition;
    public long preAdElapsed;
    public long midAdStartPosition;
    public long midAdEndPosition;
    public long midAdPosition;
    public long midAdElapsed;
    public long postAdStartPosition;
    public long postAdEndPosition;
    public long postAdPosition;
    public long postAdElapsed;

    PlayerCore(PlayerContext machine, KttvMediaPlayerProxy player) {
        this.machine = machine;
        this.player = player;
    }

    public int getNextAction() {
        return nextAction;
    }

    public void setNextAction(int nextAction) {
        this.nextAction = nextAction;
    }

    public void addOnStateChangedListener(OnStateChangedListener listener) {
        listeners.add(listener);
    }

    /** A new playback: positions and times start over. */
    void reset() {
        nextAction = -1;
        playState = "";
        videoPlayState = "";
        videoStartPosition = videoPosition = videoDuration = videoTrimOffset = lastPlayedTime = 0;
        preAdStartPosition = preAdEndPosition = preAdPosition = preAdElapsed = 0;
        midAdStartPosition = midAdEndPosition = midAdPosition = midAdElapsed = 0;
        postAdStartPosition = postAdEndPosition = postAdPosition = postAdElapsed = 0;
    }

    public void notifyStateChanged() {
        int stateId = machine.getCurrentStateId();
        for (OnStateChangedListener l : new ArrayList<>(listeners)) {
            l.onStateChanged(stateId, playState, videoPlayState);
        }
    }

    /** kind: 0 video, 1 pre-roll, 2 mid-roll, 3 post-roll ad. */
    public Map<String, String> createStartEvent(int kind) {
        Map<String, String> event = new HashMap<>();
        event.put("kind", String.valueOf(kind));
        event.put("start", String.valueOf(startPosition(kind)));
        return event;
    }

    /** status: the segment's end status (PositionCalculator.calculateSegment). */
    public Map<String, String> createEndEvent(int status) {
        int kind = (status - 2) / 4;
        Map<String, String> event = new HashMap<>();
        event.put("kind", String.valueOf(kind));
        event.put("status", String.valueOf(status));
        event.put("start", String.valueOf(startPosition(kind)));
        switch (kind) {
            case 0:
                event.put("position", String.valueOf(videoPosition));
                event.put("played", String.valueOf(lastPlayedTime));
                break;
            case 1:
                event.put("position", String.valueOf(preAdPosition));
                event.put("played", String.valueOf(preAdElapsed));
                break;
            case 2:
                event.put("position", String.valueOf(midAdPosition));
                event.put("played", String.valueOf(midAdElapsed));
                break;
            default:
                event.put("position", String.valueOf(postAdPosition));
                event.put("played", String.valueOf(postAdElapsed));
                break;
        }
        return event;
    }

    private long startPosition(int kind) {
        switch (kind) {
            case 0:
                return videoStartPosition;
            case 1:
                return preAdStartPosition;
            case 2:
                return midAdStartPosition;
            default:
                return postAdStartPosition;
        }
    }
}

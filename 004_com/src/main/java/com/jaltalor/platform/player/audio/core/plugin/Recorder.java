package com.jaltalor.platform.player.audio.core.plugin;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * Records what was listened to: a track's start, and on pause, stop or change how long it played.
 * PlayerService.recorderClass names the app's recorder; DefaultRecorder records nothing.
 */
public interface Recorder {

    void onRecordSave(int durationInSecs, int playedSeconds, boolean isValid);

    void onRecordStart(Playable playable, boolean isAutoPlay);

    class DefaultRecorder implements Recorder {
        @Override
        public void onRecordSave(int durationInSecs, int playedSeconds, boolean isValid) {
        }

        @Override
        public void onRecordStart(Playable playable, boolean isAutoPlay) {
        }
    }
}

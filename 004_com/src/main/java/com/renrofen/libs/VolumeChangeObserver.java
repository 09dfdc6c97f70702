package com.renrofen.libs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

/**
 * Watches the system volume: after registerReceiver(), every change of the music stream volume
 * (the system broadcast "android.media.VOLUME_CHANGED_ACTION") is passed to the listener with the
 * current music stream volume. unregisterReceiver() stops it.
 */
public class VolumeChangeObserver {

    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    public interface VolumeChangeListener {
        /**
         * @param volume current volume of the music stream (0..max)
         */
        void onVolumeChanged(int volume);
    }

    private final Context context;
    private final AudioManager audioManager;
    private VolumeChangeListener volumeChangeListener;
    private VolumeBroadcastReceiver volumeReceiver;
    private boolean registered = false;

    public VolumeChangeObserver(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Current volume of the music stream, -1 when the audio service is not available.
     */
    private int getCurrentMusicVolume() {
        return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : -1;
    }

    private VolumeChangeListener getVolumeChangeListener() {
        return volumeChangeListener;
    }

    public void setVolumeChangeListener(VolumeChangeListener listener) {
        this.volumeChangeListener = listener;
    }

    public void registerReceiver() {
        if (registered) {
            return;
        }
        volumeReceiver = new VolumeBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(VOLUME_CHANGED_ACTION);
        context.registerReceiver(volumeReceiver, filter);
        registered = true;
    }

    public void unregisterReceiver() {
        if (!registered) {
            return;
        }
        try {
            context.unregisterReceiver(volumeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        volumeChangeListener = null;
        volumeReceiver = null;
        registered = false;
    }

    private static class VolumeBroadcastReceiver extends BroadcastReceiver {
        private final WeakReference<VolumeChangeObserver> observerRef;

        VolumeBroadcastReceiver(VolumeChangeObserver observer) {
            observerRef = new WeakReference<>(observer);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !VOLUME_CHANGED_ACTION.equals(intent.getAction())) {
                return;
            }
            // Only the music stream is followed; other streams (ring, alarm...) are ignored.
            if (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) != AudioManager.STREAM_MUSIC) {
                return;
            }
            VolumeChangeObserver observer = observerRef.get();
            if (observer == null) {
                return;
            }
            VolumeChangeListener listener = observer.getVolumeChangeListener();
            if (listener != null) {
                int volume = observer.getCurrentMusicVolume();
                if (volume >= 0) {
                    listener.onVolumeChanged(volume);
                }
            }
        }
    }
}

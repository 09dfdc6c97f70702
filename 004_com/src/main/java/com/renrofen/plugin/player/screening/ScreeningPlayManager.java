/*
 * Singleton that, during a "playCms" screening session, relays local player events to the remote
 * device and applies remote commands to the player view. startScreening records the play type and
 * key, subscribes to StateNotifier and registers a local stop receiver. update() then parses the
 * "action" or "action,seconds" strings that ScreeningService publishes. The notify methods and
 * position reporting do nothing unless the play type is playCms. handleStop, reached from a stop
 * broadcast with the matching key, clears the type, ends reporting, unsubscribes and tells the
 * device the session stopped.
 */
package com.renrofen.plugin.player.screening;

import static com.renrofen.plugin.player.screening.ScreeningService.BITRATE;
import static com.renrofen.plugin.player.screening.ScreeningService.PAUSE;
import static com.renrofen.plugin.player.screening.ScreeningService.RESUME;
import static com.renrofen.plugin.player.screening.ScreeningService.SEEK;
import static com.renrofen.plugin.player.screening.ScreeningService.SEEK_TO;
import static com.renrofen.plugin.player.screening.ScreeningService.STOP;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.Libs;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.ProgramCollectionDetailsActivity;
import com.renrofen.plugin.player.NewTvPlayerV2Activity;
import com.renrofen.plugin.player.player.VideoPlayer;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.player.screening.notice.StateNotifier;

import java.util.Observable;
import java.util.Observer;

import tv.newtv.screening.ScreeningService2;

public class ScreeningPlayManager implements Observer {

    private static final String TAG = "ScreeningPlayManager";
    public static final String PLAY_CMS = "playCms";
    private static ScreeningPlayManager instance;
    /**
     * Null or any value other than PLAY_CMS means no active session, and every notify method
     * returns early.
     */
    private String playType;
    private BroadcastReceiver stopReceiver;
    private PositionReporter positionReporter;
    /**
     * startScreening returns before assigning this for non-playCms types, so the key keeps its
     * last value after a stop. Later stops are still ignored, because of the isPlayCms check in
     * handleStop.
     */
    private int screeningKey;

    private ScreeningPlayManager() {
    }

    private boolean matchesKey(int key) {
        return this.screeningKey == key;
    }

    private IntentFilter createStopFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renrofen.screening.stop");
        return filter;
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still share a single instance.
     */
    public static synchronized ScreeningPlayManager getInstance() {
        if (instance == null) {
            instance = new ScreeningPlayManager();
        }
        return instance;
    }

    private void registerStopReceiver() {
        // The receiver is created and registered only once; later sessions reuse it, and its stop
        // requests are filtered by key in handleStop.
        if (stopReceiver == null) {
            stopReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && TextUtils.equals(intent.getAction(), "com.renrofen.screening.stop")) {
                        // A broadcast without the extra yields -1, which matches only when the
                        // stored key is also -1.
                        int key = intent.getIntExtra("screeningKey", -1);
                        handleStop(key);
                    }
                }
            };
            // Registered with LocalBroadcastManager, so only in-process local broadcasts of this
            // action reach it.
            LocalBroadcastManager.getInstance(Libs.get().getContext()).registerReceiver(stopReceiver, createStopFilter());
        }
    }

    public String getPlayType() {
        return playType;
    }

    public boolean isPlayCms() {
        return TextUtils.equals(playType, PLAY_CMS);
    }

    public void notifyPrepared() {
        if (!isPlayCms()) return;
        ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onComplete();
    }

    public void notifySeekPosition(int position) {
        if (!isPlayCms()) return;
        ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onSeek(position);
    }

    public void notifyPause() {
        if (!isPlayCms()) return;
        ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onPause();
    }

    public void startScreening(String type, int key) {
        // playType is stored before the check, so a non-playCms type still switches the notify
        // methods off but leaves the key, observer and receiver as they were.
        playType = type;
        if (!isPlayCms()) return;
        screeningKey = key;
        StateNotifier.getInstance().addObserver(this);
        registerStopReceiver();
    }

    /**
     * With stop true, the reporter is flagged and the reference dropped. With false, only the flag
     * is cleared, and a loop that has already exited does not restart.
     */
    public void stopPositionReporting(boolean stop) {
        if (positionReporter != null) {
            positionReporter.setStopRequested(stop);
        }
        if (stop) {
            positionReporter = null;
        }
    }

    public void notifyStart() {
        if (!isPlayCms()) return;
        ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onStart();
    }

    public void startPositionReporting(VideoPlayer player) {
        // An earlier reporter is always flagged to stop, even when this call then returns for a
        // non-playCms type. Its loop ends after its current one-second sleep.
        if (positionReporter != null) {
            positionReporter.setStopRequested(true);
            positionReporter = null;
        }
        if (!isPlayCms()) return;
        NewTVLauncherPlayerView playerView = NewTVLauncherPlayerViewManager.getInstance().getNewTVLauncherPlayerView();
        if (playerView != null) {
            // The program name is sent to the device before progress reports begin.
            ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onMessage(playerView.getProgramName());
        }
        positionReporter = new PositionReporter();
        positionReporter.startReporting(player);
    }

    public void handleStop(int key) {
        if (!matchesKey(key)) return;
        if (isPlayCms()) {
            // Clearing the play type first makes isPlayCms false, so a repeated stop broadcast
            // with the same key does nothing.
            startScreening("", -1);
            stopPositionReporting(true);
            StateNotifier.getInstance().deleteObserver(this);
            ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onStop();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Commands arrive only as non-null objects whose toString holds the action. Without a
        // player view there is nothing to act on, so the command is dropped.
        if (arg == null) return;
        NewTVLauncherPlayerView view = NewTVLauncherPlayerViewManager.getInstance().getNewTVLauncherPlayerView();
        if (view == null) return;

        // For example, "seek,10" gives action "seek" and parts[1] "10", while "pause" gives a
        // single part.
        String[] parts = arg.toString().split(",");
        int seconds;
        String action = parts[0];

        // Pause and resume only act when the play state differs, so a repeated command is
        // harmless. Every other action falls through to the second switch.
        switch (action) {
            case PAUSE:
                if (view.isPlaying()) {
                    view.pause();
                }
                break;
            case RESUME:
                if (!view.isPlaying()) {
                    view.start();
                }
                break;
            default:
                break;
        }
        switch (action) {
            // A relative seek: the target is seconds * 1000 plus the current position in ms. For
            // example, "seek,-10" at 65000 ms goes to 55000. Seeking is refused while live, and a
            // paused view is started first. A missing or non-numeric value is caught and printed.
            case SEEK: //快进快退
                try {
                    if (NewTVLauncherPlayerViewManager.getInstance().isLiving()) {
                        TvLogHelper.error(TAG, "直播中无法快进快退: ");
                        return;
                    }
                    if (view.isPaused()) {
                        view.start();
                    }
                    seconds = Integer.parseInt(parts[1]);
                    view.seekTo(seconds * 1000 + NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition());
                    TvLogHelper.error(TAG, "update: " + seconds + "," + NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case STOP:
                // Only a foreground details or player activity is finished; any other screen stays
                // open.
                Activity activity = ActivityStacks.get().getForegroundActivity();
                if (activity != null && (activity instanceof ProgramCollectionDetailsActivity
                        || activity instanceof NewTvPlayerV2Activity)) {
                    activity.finish();
                }
                break;
            // An absolute seek: "seekTo,90" goes to 90000 ms. ScreeningService drops negative
            // values before publishing them.
            case SEEK_TO: //精确跳转
                try {
                    if (NewTVLauncherPlayerViewManager.getInstance().isLiving()) {
                        TvLogHelper.error(TAG, "直播中无法快进快退: ");
                        return;
                    }
                    if (view.isPaused()) {
                        view.start();
                    }
                    seconds = Integer.parseInt(parts[1]);
                    view.seekTo(seconds * 1000);
                    TvLogHelper.error(TAG, "update: " + seconds + "," + NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Bitrate commands are accepted, but nothing is done with them.
            case BITRATE:
                break;

            default:
                break;
        }
    }
}

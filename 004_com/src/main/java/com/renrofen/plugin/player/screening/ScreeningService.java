/*
 * Android service that receives commands from the casting side through ScreeningPlayerControl
 * callbacks and turns them into local actions. Playback commands are posted to the main thread and
 * published through StateNotifier as strings such as "seek,10", which ScreeningPlayManager.update
 * parses. Volume commands change the music stream and report the new level through
 * ScreeningService2's device info. onCreate starts the ScreeningService2 session with this service
 * as its control and begins watching volume. onStartCommand makes the service foreground, and
 * onDestroy stops the session and the watcher. Some callbacks only log.
 */
package com.renrofen.plugin.player.screening;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.renrofen.MainThreadPoster;
import com.renrofen.cboxtv.R;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.VolumeChangeObserver;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.screening.notice.StateNotifier;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.screening.ScreeningManager;
import tv.newtv.screening.ScreeningPlayerControl;

//接收来自投屏端的命令执行对应动作
public class ScreeningService extends Service implements ScreeningPlayerControl {
    private static final String TAG = "ScreeningService";

    /**
     * Command names shared with ScreeningPlayManager. The published text is the name alone, or the
     * name, a comma and a number.
     */
    public static final String PAUSE = "pause";
    public static final String RESUME = "resume";
    public static final String STOP = "stop";
    public static final String SEEK = "seek";
    public static final String SEEK_TO = "seekTo";
    public static final String BITRATE = "bitrate";

    private VolumeChangeObserver volumeObserver;
    /**
     * Created lazily by connectDevice or sendAction. The three report methods drop their call
     * while it is still null.
     */
    private ScreeningService2 screeningClient;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Null means the service is started but cannot be bound.
        return null;
    }

    /**
     * Reports the current STREAM_MUSIC level in the stream's own steps, not as a percentage.
     */
    private void syncVolumeToTv() {
        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        tv.newtv.screening.ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onVolumeChanged(volume);
        TvLogHelper.error(TAG, "当前音量值: " + volume);
    }

    @Override
    public void connectDevice(String machineName, String businessId, int type) {
        TvLogHelper.error(TAG, "connectV2: " + machineName + "," + businessId + ",port:" + type);
        if (screeningClient == null) {
            screeningClient = new ScreeningService2(getBaseContext(), false);
        }
        screeningClient.connectDevice(machineName, businessId, type);
    }

    @Override
    public void reportVideoInfo(int type, String channel, int startTime, String vdn, String extra) {
        TvLogHelper.error(TAG, "play: " + type + "," + channel + "," + startTime + ",bitrate:" + vdn + ",extra:" + extra);
        if (screeningClient != null) {
            screeningClient.reportVideoInfo(type, channel, startTime, vdn, extra);
        }
    }

    @Override
    public void reportPlayState(int type, String channel, int startTime, String vdn, String extra) {
        TvLogHelper.error(TAG, "playV2: " + type + "," + channel + "," + startTime + ",bitrate:" + vdn + ",extra:" + extra);
        if (screeningClient != null) {
            screeningClient.reportPlayState(type, channel, startTime, vdn, extra);
        }
    }

    @Override
    public void sendAction(String businessId, int type) {
        TvLogHelper.error(TAG, "connect: " + businessId + "," + type);
        if (screeningClient == null) {
            screeningClient = new ScreeningService2(getBaseContext(), false);
        }
        screeningClient.sendAction(businessId, type);
    }

    @Override
    public void disconnect() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context. The
        // main screen is started before the tracked activities are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
        ActivityStacks.get().finishAllActivity();
    }

    @Override
    public void setChannel(String s) {
        // Only logs; the argument is not used.
        TvLogHelper.error(TAG, "startLive: " + s);
    }

    @Override
    public void playUrl(String videoUrl, int seekPosition) {
        TvLogHelper.error(TAG, "disConnect: " + videoUrl + "," + seekPosition);
        // The URL and position are ignored; the only effect is a device-lost report with a null
        // argument.
        tv.newtv.screening.ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onDeviceLost(null);
    }

    @Override
    public void skipBy(final int position) {
        TvLogHelper.error(TAG, "seek: " + position);
        // Publishing on the main thread lets observers such as ScreeningPlayManager.update call
        // the player view directly.
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                StateNotifier.getInstance().publish(SEEK + "," + position);
            }
        });
    }

    @Override
    public void play(final String s) {
        TvLogHelper.error(TAG, "setBitrate: " + s);
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // ScreeningPlayManager receives this bitrate command but takes no action on it.
                StateNotifier.getInstance().publish(BITRATE + "," + s);
            }
        });
    }

    @Override
    public void reportSessionInfo(int playType, String source, String action, String contentType, String contentUUID, String focusUUID) {
        TvLogHelper.error(TAG, "playType: " + playType + ",source:" + source + ",actionType:" + action + ",contentType:" + contentType + ",contentId:" + contentUUID + ",focusId:" + focusUUID);
        if (screeningClient != null) {
            screeningClient.reportSessionInfo(playType, source, action, contentType, contentUUID, focusUUID);
        }
    }

    @Override
    public void sendCommand(String s, int i) {
        // Only logs; neither argument is used.
        TvLogHelper.error(TAG, "startVod: " + s + "," + i);
    }

    @Override
    public void goBack() {
        TvLogHelper.error(TAG, "subVolume: ");
        //减小音量
        adjustVolume(-1);
        syncVolumeToTv();
    }

    @Override
    public void goHome() {
        TvLogHelper.error(TAG, "addVolume: ");
        //增大音量
        adjustVolume(1);
        syncVolumeToTv();
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Starts the device session with this service as both context and player control, so
        // commands arrive at the methods of this class.
        tv.newtv.screening.ScreeningService2.getInstance("com.neulion.android.cntv.tv").start3(this,
                this,
                Build.MANUFACTURER, 0, "");

        volumeObserver = new VolumeChangeObserver(this);
        // Volume changes made locally, not only those from remote commands, are also reported to
        // the device.
        volumeObserver.setVolumeChangeListener(new VolumeChangeObserver.VolumeChangeListener() {
            @Override
            public void onVolumeChanged(int volume) {
                syncVolumeToTv();
            }
        });
        volumeObserver.registerReceiver();
        TvLogHelper.error(TAG, "服务开启");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tv.newtv.screening.ScreeningService2.getInstance("com.neulion.android.cntv.tv").stop();
        // Passing true also removes the foreground notification.
        stopForeground(true);
        TvLogHelper.error(TAG, "onDestroy: ");
        if (volumeObserver != null) {
            volumeObserver.unregisterReceiver();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.ic_launcher);
        // Android O and later require a notification channel for the foreground notification, so
        // the channel is created before the builder uses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("CHANNEL_ONE_ID", "CHANNEL_ONE_ID", NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.setLightColor(Color.TRANSPARENT);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            builder.setChannelId("CHANNEL_ONE_ID");
        }

        // startForeground needs a non-zero id. A failure is caught, so the command still completes
        // as a background service.
        try {
            //1-> id代表notification
            startForeground(1, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        TvLogHelper.error(TAG, "onStartCommand: 设置为前台服务");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onVolumeChanged(float precent) {
        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // precent is a 0–100 share of the maximum, truncated to an integer. For example, max 15 at
        // 40 gives 6, and 50 gives 7.
        int volume = (int) ((maxVolume * precent) / 100);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
        syncVolumeToTv();
        TvLogHelper.error(TAG, "onVolumeChanged: 最大值" + maxVolume + "," + volume + "," + precent);
    }

    @Override
    public void pause() {
        TvLogHelper.error(TAG, "pause: ");
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                StateNotifier.getInstance().publish(PAUSE);
            }
        });

    }

    @Override
    public void resume() {
        TvLogHelper.error(TAG, "resume: ");
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                StateNotifier.getInstance().publish(RESUME);
            }
        });

    }


    private void adjustVolume(int value) {
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        //value 增大或减小
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_SHOW_UI);
    }

    @Override
    public void seekTo(final int position) {
        TvLogHelper.error(TAG, "seekTo: " + position);
        // Negative positions are dropped here, so a SEEK_TO command never carries one; zero is
        // allowed.
        if (position < 0) {
            TvLogHelper.error(TAG, "无效的值:");
            return;
        }
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                StateNotifier.getInstance().publish(SEEK_TO + "," + position);
            }
        });
    }

    @Override
    public void stop() {
        TvLogHelper.error(TAG, "stop: ");
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Leads ScreeningPlayManager to finish a foreground details or player activity.
                StateNotifier.getInstance().publish(STOP);
            }
        });
    }
}

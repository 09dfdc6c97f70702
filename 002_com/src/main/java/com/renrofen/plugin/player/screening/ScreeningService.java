/*
 * An Android service that hosts the screening receiver. onCreate sets up the shared
 * ScreeningService2 instance: it registers this service as its PlayerControl, starts an HTTP file
 * server and a thread, and starts UDP discovery. The sender's remote calls then arrive through the
 * PlayerControl methods. play launches ScreeningPlayActivity with intent extras, and playback
 * commands are posted on the main looper as strings through RemoteNoticeObservable, which the
 * activity observes. Volume is changed directly with AudioManager and reported back to the sender.
 */
package com.renrofen.plugin.player.screening;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrofen.libs.MainLooper;
import com.renrofen.plugin.player.screening.notice.CntvPlayInfo;
import com.renrofen.plugin.player.screening.notice.RemoteNoticeObservable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.screening.PlayerControl;
import tv.newtv.screening.PlayInfo;
import tv.newtv.screening.ScreeningService2;
import tv.newtv.screening.ScreeningService2$1;
import tv.newtv.screening.discovery.DeviceLink;
import tv.newtv.screening.discovery.ServerDeviceHolder;
import tv.newtv.screening.discovery.UdpDiscoveryServer;
import tv.newtv.screening.http.HttpFileServer;
import tv.newtv.screening.publish.ScreeningEventPublisher;

public class ScreeningService extends Service implements PlayerControl {

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ScreeningService2 screening = ScreeningService2.getInstance();
        String manufacturer = Build.MANUFACTURER;
        Log.i("ScreeningTVService", "screening sdk version:v1.1.13.2");
        // The shared ScreeningService2 is set up once per service lifetime. onDestroy clears
        // started, so a recreated service sets it up again and points playerControl at itself.
        if (screening.started) {
            Log.e("ScreeningTVService", "服务已注册");
        } else {
            screening.playerControl = this;
            screening.reporter = new ScreeningEventPublisher(this);
            HttpFileServer.Builder httpBuilder = new HttpFileServer.Builder();
            httpBuilder.handler = screening.requestHandler;
            httpBuilder.rootPath = "";
            httpBuilder.port = HttpFileServer.defaultPort();
            screening.httpServer = new HttpFileServer(httpBuilder, (byte) 0);
            new Thread(new ScreeningService2$1(screening)).start();
            DeviceLink deviceLink = screening.deviceLink;
            int httpPort = HttpFileServer.getPort();
            // The discovery server object is created once and kept; each setup still sets the
            // manufacturer on it and starts it.
            if (screening.discoveryServer == null) {
                new ServerDeviceHolder();
                UdpDiscoveryServer.Builder discoveryBuilder = new UdpDiscoveryServer.Builder(this);
                discoveryBuilder.deviceLink = deviceLink;
                discoveryBuilder.httpPort = httpPort;
                screening.discoveryServer = new UdpDiscoveryServer(discoveryBuilder, (byte) 0);
            }
            screening.discoveryServer.setManufacturer(manufacturer);
            screening.discoveryServer.start();
            screening.started = true;
        }

        Log.e("ScreeningService2", "服务开启");
    }

    @Override
    public void onDestroy() {
        // Only the HTTP server is stopped here; clearing started lets the next onCreate run the
        // full setup again.
        super.onDestroy();
        ScreeningService2 screening = ScreeningService2.getInstance();
        if (screening.httpServer != null) {
            screening.httpServer.stop();
        }
        screening.started = false;
    }

    @Override
    public final void connect(String host) {
        Log.e("ScreeningService2", "connect: " + host + ",0");
        PlayInfo playInfo = new PlayInfo();

        JSONObject json = new JSONObject();
        try {
            json.put("playType", CntvPlayInfo.getPlayType());
            json.put("currentUuid", CntvPlayInfo.getCurrentUuid());
            json.put("title", CntvPlayInfo.getTitle());
            playInfo.json = json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ScreeningService2.getInstance().reporter.listener.reportPlayInfo(playInfo);
    }

    @Override
    public final void disconnect(String host) {
        Log.e("ScreeningService2", "disConnect: " + host + ",0");
        ScreeningService2.getInstance().reporter.listener.reportDisconnected();
    }

    @Override
    public final void startPlayback(String program_id, int position) {
        Log.e("ScreeningService2", "startVod: " + program_id + "," + position);
    }

    @Override
    public final void play(int playType, String pointId, int startPos, String videoType, String map) {
        Log.e("ScreeningService2", "play: " + playType + "," + pointId + "," + startPos + ",bitrate:" + videoType + ",extra:" + map);
        if ("{}".equals(map)) {
            map = "";
        }
        Intent intent = new Intent(this, ScreeningPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("channel", pointId);
        bundle.putInt("type", playType);
        bundle.putInt("startTime", startPos);
        bundle.putString("extra", map);
        bundle.putString("bitrate", videoType);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public final void playLive(String liveId) {
        Log.e("ScreeningService2", "startLive: " + liveId);
    }

    @Override
    public final void pause() {
        Log.e("ScreeningService2", "pause: ");

        // Posted to the main looper so the activity's update runs on the UI thread, where it
        // drives the player.
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                RemoteNoticeObservable.getInstance().postRemoteNotic("pause");
            }
        });
    }

    @Override
    public final void resume() {
        Log.e("ScreeningService2", "resume: ");

        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                RemoteNoticeObservable.getInstance().postRemoteNotic("resume");
            }
        });
    }

    @Override
    public final void stop() {
        Log.e("ScreeningService2", "stop: ");

        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                RemoteNoticeObservable.getInstance().postRemoteNotic("stop");
            }
        });
    }

    @Override
    public final void seekTo(final int playTime) {
        Log.e("ScreeningService2", "seekTo: " + playTime);

        // Absolute positions must be non-negative, while seekBy passes negative values through for
        // rewinding.
        if (playTime < 0) {
            Log.e("ScreeningService2", "无效的值:");
            return;
        }

        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                RemoteNoticeObservable.getInstance().postRemoteNotic("seekTo," + playTime);
            }
        });
    }

    @Override
    public final void seekBy(final int playTime) {
        Log.e("ScreeningService2", "seek: " + playTime);

        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                RemoteNoticeObservable.getInstance().postRemoteNotic("seek," + playTime);
            }
        });
    }

    @Override
    public final void volumeUp() {
        Log.e("ScreeningService2", "addVolume: ");
        adjustVolume(1);
        updateVolumeLog();
    }

    @Override
    public final void volumeDown() {
        Log.e("ScreeningService2", "subVolume: ");
        adjustVolume(-1);
        updateVolumeLog();
    }

    @Override
    public final void setBitrate(final String bitrate) {
        Log.e("ScreeningService2", "setBitrate: " + bitrate);

        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                RemoteNoticeObservable.getInstance().postRemoteNotic("bitrate," + bitrate);
            }
        });
    }

    @Override
    public final void setVolume(float volume) {
        AudioManager am = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volumeValue = (int) (max * volume / 100f);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volumeValue, AudioManager.FLAG_SHOW_UI);
        updateVolumeLog();
        Log.e("ScreeningService2", "onVolumeChanged: 最大值" + max + "," + volumeValue + "," + volume);
    }

    /**
     * Reports the stream volume actually in effect after the change, not the requested value.
     */
    private void updateVolumeLog() {
        AudioManager am = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        int volumeValue = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        ScreeningService2.getInstance().reporter.listener.reportVolume(volumeValue);
        Log.e("ScreeningService2", "当前音量值: " + volumeValue);
    }

    /**
     * flag is passed as the adjust direction, so 1 raises and -1 lowers by one step, and
     * FLAG_SHOW_UI shows the system volume panel.
     */
    private void adjustVolume(int flag) {
        AudioManager am = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, flag, AudioManager.FLAG_SHOW_UI);
    }

}

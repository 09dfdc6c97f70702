/*
 * Connects this app to the screening library's singleton service, looked up by the same package
 * string on every call, and acts as its player-control callback. In server mode the constructor
 * starts that service with this object and registers a volume observer; destroy() stops the
 * service and unregisters the observer. Incoming callbacks become one of three things: an activity
 * launch (play screen, player, jump screen or MainActivity), a command string published on
 * StateNotifier from the main thread, or a change to the system music-stream volume. In the other
 * direction it reports device-connected info (playback and login state as JSON), device lost, and
 * the current volume. The per-instance counter playCount numbers each session report.
 */
package com.renrofen.plugin.player.screening;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;

import com.renrofen.JumpScreen;
import com.renrofen.MainThreadPoster;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.Libs;
import com.renrofen.libs.VolumeChangeObserver;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.log.Logger2;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.plugin.player.screening.notice.CntvPlayInfo;
import com.renrofen.plugin.player.screening.notice.StateNotifier;
import com.renrofen.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.screening.ScreeningManager;
import tv.newtv.screening.ScreeningPlayerControl;
import tv.newtv.screening.ScreeningServiceInfo;

/**
 * <p>
 * 描述：投屏控制
 * </p>
 */
public class ScreeningService2 implements ScreeningPlayerControl {

    /**
     * 投屏服务日志统一tag
     */
    private static final String LOG_TAG = "ScreeningService2";
    /**
     * app上下文
     */
    private Context context;
    /**
     * 音量控制监听
     */
    private VolumeChangeObserver volumeObserver;

    /**
     * Always uses server mode, so the screening service is started and the volume observer is
     * registered.
     */
    public ScreeningService2(Context context) {
        this(context, true);
    }

    /**
     * 将当前音量同步给投屏端
     */
    private void syncVolume() {
        // Reads the absolute music-stream index, not a percentage, and pushes it to the library's
        // device info. It runs after every volume change made here and on each change the observer
        // reports, which keeps the casting side in step.
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
//获取当前多媒体音量类型的音量值
        int mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        tv.newtv.screening.ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onVolumeChanged(mStreamVolume);
        Logger2.TvLogHelper.error(LOG_TAG, "当前音量值: " + mStreamVolume);
    }

    /**
     * number is an AudioManager adjust direction; goBack passes ADJUST_LOWER and goHome passes
     * ADJUST_RAISE, each moving the music stream by one step.
     */
    private void adjustVolume(int number) {
//音频管理器
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int flag = AudioManager.FX_FOCUS_NAVIGATION_UP;
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, number, flag);
    }

    /**
     * 连接设备
     */
    @Override
    public void connectDevice(final String oId, final String ip, final int port) {
        // Only logs oId, ip and port. The reported info carries the JSON extra and the V2
        // vdnVersion.
        Logger2.TvLogHelper.error(LOG_TAG, "connectV2: " + oId + "," + ip + ",port:" + port);
        ScreeningServiceInfo info = new ScreeningServiceInfo();
        JSONObject extra = new JSONObject();
        try {
            // If a put here throws JSONException, both setVdnVersion and setExtra are skipped, yet
            // info is still reported as connected with neither set.
            extra.put("playType", CntvPlayInfo.getPlayType());
            extra.put("currentUuid", CntvPlayInfo.getCurrentUuid());
            extra.put("title", CntvPlayInfo.getTitle());
            extra.put("channel", Libs.get().getChannelId());
            extra.put("versionName", SystemUtils.getVersionName(Libs.get().getContext()));
            info.setVdnVersion("V2");
            boolean isLogin = UserStatus.getInstance().isLogin();
            extra.put("isLogin", isLogin);
            // When logged out the isVip key is absent, not false.
            if (isLogin) {
                extra.put("isVip", UserStatus.getInstance().isVip());
            }
            info.setExtra(extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tv.newtv.screening.ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onDeviceConnected(info);
    }

    /**
     * 播放
     */
    @Override
    public void reportVideoInfo(int type, String channel, int startTime, String vdn, String extra) {
        // Launches ScreeningPlayActivity with the raw arguments; vdn travels under the key
        // "bitrate".
        Logger2.TvLogHelper.error(LOG_TAG, "play: " + type + "," + channel + "," + startTime + ",bitrate:" + vdn + ",extra:" + extra);
        // Only the exact string "{}" becomes empty. Any other value, null included, is passed
        // through unchanged.
        if ("{}".equals(extra)) {
            extra = "";
        }
        Intent intent = new Intent(context, ScreeningPlayActivity.class);
        // NEW_TASK is needed because context may not be an Activity, and starting an activity from
        // a non-activity context requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("channel", channel);
        bundle.putInt("type", type);
        bundle.putInt("startTime", startTime);
        bundle.putString("extra", extra);
        bundle.putString("bitrate", vdn);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 播放 version 2
     */
    @Override
    public void reportPlayState(int type, String channel, int startTime, String vdn, String extra) {
        // Builds the same bundle as reportVideoInfo; the only difference is the extra int
        // "version" set to 2.
        Logger2.TvLogHelper.error(LOG_TAG, "playV2: " + type + "," + channel + "," + startTime + ",bitrate:" + vdn + ",extra:" + extra);

        if ("{}".equals(extra)) {
            extra = "";
        }
        Intent intent = new Intent(context, ScreeningPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("channel", channel);
        bundle.putInt("type", type);
        bundle.putInt("startTime", startTime);
        bundle.putString("extra", extra);
        bundle.putString("bitrate", vdn);
        bundle.putInt("version", 2);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 连接设备
     */
    @Override
    public void sendAction(final String extra, final int sessionId) {
        // Sends the same JSON extra as connectDevice but never sets vdnVersion. The extra and
        // sessionId arguments are only logged.
        Logger2.TvLogHelper.error(LOG_TAG, "connect: " + extra + "," + sessionId);
        ScreeningServiceInfo info = new ScreeningServiceInfo();
        JSONObject extra2 = new JSONObject();
        try {
            extra2.put("playType", CntvPlayInfo.getPlayType());
            extra2.put("currentUuid", CntvPlayInfo.getCurrentUuid());
            extra2.put("title", CntvPlayInfo.getTitle());
            extra2.put("channel", Libs.get().getChannelId());
            extra2.put("versionName", SystemUtils.getVersionName(Libs.get().getContext()));
            boolean isLogin = UserStatus.getInstance().isLogin();
            extra2.put("isLogin", isLogin);
            if (isLogin) {
                extra2.put("isVip", UserStatus.getInstance().isVip());
            }
            info.setExtra(extra2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tv.newtv.screening.ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onDeviceConnected(info);
    }

    @Override
    public void disconnect() {
        // Starts MainActivity in a new task and then finishes every activity tracked by
        // ActivityStacks.
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ActivityStacks.get().finishAllActivity();
    }

    @Override
    public void setChannel(final String channelId) {
        // Only logs; it changes no playback state.
        Logger2.TvLogHelper.error(LOG_TAG, "startLive: " + channelId);
    }

    /**
     * 断开连接时通知投屏端
     */
    @Override
    public void playUrl(final String cms, final int sessionId) {
        // Only logs cms and sessionId, then reports onDeviceLost with null info.
        Logger2.TvLogHelper.error(LOG_TAG, "disConnect: " + cms + "," + sessionId);
        tv.newtv.screening.ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onDeviceLost(null);
    }

    @Override
    public void sendCommand(final String name, final int progId) {
        // Only logs; no command is published.
        Logger2.TvLogHelper.error(LOG_TAG, "startVod: " + name + "," + progId);

    }

    /**
     * 暂停
     */
    @Override
    public void pause() {
        Logger2.TvLogHelper.error(LOG_TAG, "pause: ");
        // Posting through MainThreadPoster means StateNotifier subscribers receive "pause" on the
        // main thread, whatever thread the library calls from. The same holds for every publish
        // below.
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                StateNotifier.getInstance().publish("pause");
            }
        });
    }

    /**
     * 恢复
     */
    @Override
    public void resume() {
        Logger2.TvLogHelper.error(LOG_TAG, "resume: ");
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                StateNotifier.getInstance().publish("resume");
            }
        });
    }

    /**
     * 停止
     */
    @Override
    public void stop() {
        Logger2.TvLogHelper.error(LOG_TAG, "stop: ");
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                StateNotifier.getInstance().publish("stop");
            }
        });
    }

    /**
     * 拖动播放进度
     */
    @Override
    public void seekTo(final int position) {
        Logger2.TvLogHelper.error(LOG_TAG, "seekTo: " + position);
        // A negative position is logged and dropped. Zero and above are published as
        // "seekTo,<position>", so 1500 gives "seekTo,1500".
        if (position < 0) {
            Logger2.TvLogHelper.error(LOG_TAG, "无效的值:");
            return;
        }
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                StateNotifier.getInstance().publish("seekTo," + position);
            }
        });
    }

    @Override
    public void skipBy(final int speed) {
        Logger2.TvLogHelper.error(LOG_TAG, "seek: " + speed);
        // Unlike seekTo there is no range check, so a speed of -10 is published as "seek,-10".
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                StateNotifier.getInstance().publish("seek," + speed);
            }
        });
    }

    /**
     * 设置码率
     */
    @Override
    public void play(final String bitrate) {
        Logger2.TvLogHelper.error(LOG_TAG, "setBitrate: " + bitrate);
        // The value is concatenated as is, so a null bitrate publishes "bitrate,null".
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                StateNotifier.getInstance().publish("bitrate," + bitrate);
            }
        });
    }

    @Override
    public void onVolumeChanged(final float percent) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
//获取多媒体音量类型的音量最大值
        int mStreamVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Scales a 0–100 percent to the stream maximum and truncates toward zero. For example, 50
        // with a maximum of 15 gives 7.5, which becomes 7. Values outside 0–100 are not clamped
        // here.
        int value = (int) ((percent * mStreamVolume) / 100.0f);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FX_FOCUS_NAVIGATION_UP);
        // Reports the resulting absolute index back to the casting side.
        syncVolume();
        Logger2.TvLogHelper.error(LOG_TAG, "onVolumeChanged: 最大值" + mStreamVolume + "," + value + "," + percent);
    }

    /**
     * 音量减"-"
     */
    @Override
    public void goBack() {
        Logger2.TvLogHelper.error(LOG_TAG, "subVolume: ");
        // Lowers the music volume by one step, then reports the new level.
        adjustVolume(AudioManager.ADJUST_LOWER);
        syncVolume();
    }

    /**
     * 音量加"+"
     */
    @Override
    public void goHome() {
        Logger2.TvLogHelper.error(LOG_TAG, "addVolume: ");
        // Raises the music volume by one step, then reports the new level.
        adjustVolume(AudioManager.ADJUST_RAISE);
        syncVolume();
    }

    /**
     * 销毁资源
     */
    public void destroy() {
        // Stops the library service even when the instance was built with isServer false. The
        // observer exists only in server mode, and it is nulled after unregistering so a second
        // destroy does not unregister it again.
        tv.newtv.screening.ScreeningService2.getInstance("com.neulion.android.cntv.tv").stop();
        if (volumeObserver != null) {
            volumeObserver.unregisterReceiver();
            volumeObserver = null;
        }
        Logger2.TvLogHelper.error(LOG_TAG, "onDestroy: ");
    }

    public ScreeningService2(Context context, boolean isServer) {
        Logger2.TvLogHelper.error(LOG_TAG, "ScreeningService2: ");
        this.context = context;
        // 启动投屏服务
        if (isServer) {
            // Registers this object as the library's control callback, passing the device
            // manufacturer, 0 and "" as the remaining arguments.
            tv.newtv.screening.ScreeningService2.getInstance("com.neulion.android.cntv.tv").start3(context, this, Build.MANUFACTURER, 0, "");
            volumeObserver = new VolumeChangeObserver(context);
            // System volume changes, such as those from hardware keys, are forwarded to syncVolume
            // as well.
            volumeObserver.setVolumeChangeListener(new VolumeChangeObserver.VolumeChangeListener() {
                @Override
                public void onVolumeChanged(int volume) {
                    syncVolume();
                }
            });
            volumeObserver.registerReceiver();
        }
    }

    /**
     * Per-instance counter. It starts at 0 for each new instance, so the value stored under
     * "playCms" restarts along with it.
     */
    private int playCount = 0;
    @Override
    public void reportSessionInfo(int playType, String source, String action, String contentType, String contentUUID, String focusUUID) {
        Logger2.TvLogHelper.error(LOG_TAG, "playType: " + playType + ",source:" + source + ",actionType:"
                + action + ",contentType:" + contentType + ",contentId:" + contentUUID + ",focusId:" + focusUUID);
        // The first report yields 1, and that value is both stored and sent as screeningKey. Each
        // launch from this instance therefore carries a distinct, increasing key.
        playCount++;
        StorageManager.getInstance().put("playCms", playCount);
        // 跳转逻辑
        Bundle bundle = new Bundle();
        // Supported types open the player directly with action_type forced to OPEN_VIDEO. Any
        // other type goes through JumpScreen with the caller's action and with page_uuid set to
        // contentUUID.
        if (isSupportedContentType(contentType)) {
            bundle.putString("content_type", contentType);
            bundle.putString("content_uuid", contentUUID);
            bundle.putString("action_type", "OPEN_VIDEO");
            bundle.putString("content_child_uuid", focusUUID);
            bundle.putString("default_uuid", focusUUID);
            bundle.putInt("screeningKey", playCount);
            Intent intent = new Intent();
            // The target is named by a class-name string inside this app's own package.
            intent.setComponent(new ComponentName(context.getPackageName(),
                    "com.renrofen.plugin.player.NewTvPlayerV2Activity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            bundle.putString("content_type", contentType);
            bundle.putString("content_uuid", contentUUID);
            bundle.putString("page_uuid", contentUUID);
            bundle.putString("action_type", action);
            bundle.putString("default_uuid", focusUUID);
            bundle.putString("content_child_uuid", focusUUID);
            bundle.putInt("screeningKey", playCount);
            JumpScreen.jump(bundle);
        }
    }

    /**
     * Exact, case-sensitive match against 14 codes, so "TX-PG" is true and "tx-pg" is false. A
     * switch on a null String throws NullPointerException.
     */
    public boolean isSupportedContentType(String contentType) {
        switch (contentType) {
            case "CP":
            case "PG":
            case "PS":
            case "LV":
            case "TV":
            case "CG":
            case "LB":
            case "TX-CP":
            case "TX-PG":
            case "TX-PS":
            case "TX-TV":
            case "TX-CG":
            case "TX-LB":
            case "TX-TIDBIT":
                return true;
            default:
                return false;
        }
    }
}

package com.renrofen.plugin.player.screening;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.ProgramPlayer;
import com.renrofen.TimeUtils2;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.log.Logger2;
import com.renrofen.plugin.player.BaseActivity;
import com.renrofen.plugin.player.menu.PlayerLibrary;
import com.renrofen.plugin.player.player.videoview.VideoPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.player.screening.bean.CntvEpgInfo;
import com.renrofen.plugin.player.screening.bean.CntvLiveProgram;
import com.renrofen.plugin.player.screening.bean.CntvVideoProgram;
import com.renrofen.plugin.player.screening.bean.Extra;
import com.renrofen.plugin.player.screening.notice.CntvPlayInfo;
import com.renrofen.plugin.player.screening.notice.StateNotifier;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.ToastUtil;

import java.util.Observable;
import java.util.Observer;

import tv.newtv.screening.ScreeningService2;

/**
 * 投屏播放页面
 */
@NBSInstrumented
public class ScreeningPlayActivity extends BaseActivity implements ProgramListener, Observer {
    public static final int VERSION_TWO = 2;
    private static final String LOG_TAG = "ScreeningPlayActivity";
    private static final int MSG_COPYRIGHT_CHECK = 1;
    private static final int COPYRIGHT_CHECK_DELAY_MS = 10 * 1000;
    public NBSTraceUnit traceUnit;
    private String channel;
    private String extra;
    private String bitrate;
    /**
     * 0 means on-demand video and any other value takes the live path in initData, though live
     * bitrate switching only handles 1.
     */
    private int type = 0;
    private int startTime = 0;
    private ProgramModel playController;
    private Extra extraInfo;
    private FrameLayout videoContainer;
    private VideoPlayerView playerView;
    private boolean copyrightGranted = false;
    /**
     * True between onResume and onPause or onStop; the delayed startup in onCreate only builds the
     * player while it is true.
     */
    private boolean resumed = false;
    /**
     * Read from the "version" extra; 0 when absent.
     */
    private int version;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COPYRIGHT_CHECK:
                    ensureController();
                    playController.requestLiveProgram(channel);
                    epgIndex++;
                    scheduleCopyrightCheck();
                    break;
                default:
                    break;
            }
        }
    };

    private CntvEpgInfo epgInfo;
    /**
     * Index into epgInfo.epg of the program whose end time sets the next check.
     */
    private int epgIndex;

    private CntvLiveProgram liveProgram;
    /**
     * Releases the player configuration tied to the container before removing its child views;
     * called only from onDestroy.
     */
    private void clearContainer() {
        if (videoContainer != null) {
            PlayerLibrary.releaseConfig(videoContainer);
            videoContainer.removeAllViews();
        }
    }

    /**
     * Releases the player and detaches it from whatever parent holds it, then drops the reference
     * so that createPlayerView builds a new one.
     */
    private void releasePlayerView() {
        if (playerView != null) {
            playerView.release();
            ViewGroup pv = (ViewGroup) playerView.getParent();
            if (pv != null) {
                pv.removeView(playerView);
            }
            playerView = null;
        }
    }

    private void resetPlaybackState() {
        epgIndex = 0;
        epgInfo = null;
        liveProgram = null;
        copyrightGranted = false;
    }

    /**
     * Writes live-session details into the shared play info. The CDN code, guid and URL are set
     * only once a live program reply exists, and the CDN code falls back to an empty string when
     * the reply has no CDN info.
     */
    private void updateCntvPlayInfoForLive() {
        CntvPlayInfo.resetPart();
        CntvPlayInfo.setPlayTypeLive();
        CntvPlayInfo.setCurrentUuid(channel);
        CntvPlayInfo.setBitrate(bitrate);
        if (liveProgram != null) {
            CntvPlayInfo.setCdnCode(liveProgram.getHls_cdn_info() != null ? liveProgram.getHls_cdn_info().getCdn_code() : "");
            CntvPlayInfo.setGuid(channel);
            CntvPlayInfo.setUrl(getLiveUrl());
        }
    }

    private void showNoCopyrightHint() {
        if (playerView != null) {
            playerView.stopPlay();
            playerView.setHintText("没有版权,无法播放");
        }
    }

    /**
     * Acquires a wake lock with fixed flags and releases it at once; keeping the screen on during
     * the session comes from the window flag added in onCreate.
     */
    @SuppressLint({"InvalidWakeLockTag", "WakelockTimeout"})
    private void acquireScreenWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            PowerManager.WakeLock wl = pm.newWakeLock(807403526, "SimpleTimer");
            wl.acquire();
            wl.release();
        }
    }

    /**
     * Starts playback for the current intent values, so playerView must already exist and callers
     * run createPlayerView first. On-demand video goes straight to the player with a numeric
     * bitrate. Live content either plays an http channel directly or starts the request chain that
     * ends in onLiveProgramLoaded.
     */
    private void initData() {
        ensureController();
        parseExtra(extra);
        if (type == 0) {
            CntvPlayInfo.setPlayTypeVod();
            int bitrate = parseBitrate(this.bitrate);
            // PlaybackCallback decides whether the page closes when the video finishes.
            playerView.playCntvVideo(channel, startTime, extra, bitrate, version, new PlaybackCallback());
            Logger2.TvLogHelper.error(LOG_TAG, "initData: getVideoParam");
        } else {
            try {
                Logger2.TvLogHelper.error(LOG_TAG, "initData: getLiveParam");
                if (channel.startsWith("http")) {
                    updateCntvPlayInfoForLive();
                    playerView.playCntvLive(channel, "", "");
                } else {
                    // The program list is requested only when the extra JSON names a channel id.
                    // Without it no timed checks are scheduled, but the live program is still
                    // requested once.
                    if (extraInfo != null && !TextUtils.isEmpty(extraInfo.channelId)) {
                        playController.requestProgramList(extraInfo.channelId);
                    }
                    playController.requestLiveProgram(channel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Schedules the check for the current entry's end time, multiplied by 1000 to give
     * milliseconds, minus the lead time and clamped at zero. For example, an end time of 1,000,100
     * and a clock of 1,000,000,000 ms give 1,000,100,000 − 1,000,000,000 − 10,000 = 90,000 ms.
     * Once epgIndex passes the last entry nothing is scheduled, which ends the cycle.
     */
    private void scheduleCopyrightCheck() {
        if (epgInfo != null && epgInfo.epg != null &&
                epgInfo.epg.size() > 0 && epgInfo.epg.size() > epgIndex) {
            long next = Math.max(0, Long.valueOf(epgInfo.epg.get(epgIndex).endTime) * 1000 -
                    TimeUtils2.currentTimeMillis() - COPYRIGHT_CHECK_DELAY_MS);
            Logger2.TvLogHelper.error(LOG_TAG, " 执行下次判断版权时间: " + next);
            // Removing first keeps at most one check pending.
            handler.removeMessages(MSG_COPYRIGHT_CHECK);
            handler.sendEmptyMessageDelayed(MSG_COPYRIGHT_CHECK, next);
        }
    }

    /**
     * Keeps an existing player that has not been released. Otherwise it releases any stale one and
     * builds a new full-screen player that fills the container on a black background.
     */
    private void createPlayerView() {
        if (playerView != null && !playerView.isReleased()) {
            return;
        }
        releasePlayerView();
        playerView = new VideoPlayerView(videoContainer, this);
        playerView.setFromFullScreen();
        // The player is added to the container only when the constructor did not already attach
        // it.
        if (playerView.getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            playerView.setLayoutParams(lp);
            playerView.setBackgroundColor(Color.parseColor("#000000"));
            videoContainer.addView(playerView, lp);
        }
    }

    /**
     * Creates the model lazily, with this activity passed in as its listener.
     */
    private void ensureController() {
        if (playController == null) {
            playController = new ScreeningPlayModel(this);
        }
    }

    /**
     * Parses the extra JSON into extraInfo and copies its fields into the play info. When parsing
     * yields null, the fields are set to empty strings so values from an earlier cast don't
     * remain.
     */
    private void parseExtra(String extra) {
        extraInfo = JsonUtil.fromJson(extra, Extra.class);
        if (extraInfo != null) {
            CntvPlayInfo.setHbss(extraInfo.hbss);
            CntvPlayInfo.setUserId(extraInfo.userId);
            CntvPlayInfo.setTitle(extraInfo.title);
            CntvPlayInfo.setChannelId(extraInfo.channelId);
        } else {
            CntvPlayInfo.setHbss("");
            CntvPlayInfo.setUserId("");
            CntvPlayInfo.setTitle("");
            CntvPlayInfo.setChannelId("");
        }
    }

    /**
     * Returns 0 for null, empty, "auto" or non-numeric input; for example, "720" gives 720 and
     * "auto" gives 0.
     */
    private int parseBitrate(String bitrateStr) {
        int bitrate = 0;
        try {
            if (!TextUtils.isEmpty(bitrateStr)) {
                if (!"auto".equals(bitrateStr)) {
                    bitrate = Integer.parseInt(bitrateStr);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitrate;
    }

    private boolean isVersionTwo() {
        return version == VERSION_TWO;
    }

    @Override
    public void onVideoProgramLoaded(CntvVideoProgram data) {
        // 这边不处理任何逻辑
    }

    /**
     * Plays the live URL with "&" and the current bitrate string appended. The channel is passed
     * only when it is not an http address, and the channel id is passed when the extra JSON has
     * one.
     */
    private void playLiveStream() {
        String extra = !TextUtils.isEmpty(channel) ? (!channel.startsWith("http") ? channel : "") : "";
        if (playerView != null) {
            playerView.playCntvLive(getLiveUrl() + "&" + bitrate, extra, extraInfo != null ? extraInfo.channelId : "");
        }
    }

    /**
     * Stores the list, then asks which program is playing now so that epgIndex can be set.
     */
    @Override
    public void onProgramListLoaded(CntvEpgInfo data) {
        this.epgInfo = data;
        if (extraInfo != null && !TextUtils.isEmpty(extraInfo.channelId)) {
            playController.getPlayingEpg(extraInfo.channelId);
        }

    }

    @Override
    public void onLiveProgramLoaded(CntvLiveProgram data) {
        Logger2.TvLogHelper.info(LOG_TAG, "onLiveCallBack");
        liveProgram = data;
        // Updated before the URL check, so the play info reflects this reply even when it has no
        // URL.
        updateCntvPlayInfoForLive();
        if (data != null && data.getHls_url() != null &&
                data.getHls_url().getHls1() != null) {
            Logger2.TvLogHelper.debug(LOG_TAG, "onLiveCallBack:Hls1=" + data.getHls_url().getHls1());
            if (hasCopyright()) {
                if (copyrightGranted) {
                    Logger2.TvLogHelper.error(LOG_TAG, "onLiveCallBack: 上次也有版权");
                    // 已经在播放,不再重复播放
                } else {
                    Logger2.TvLogHelper.error(LOG_TAG, "onLiveCallBack: 检测有版权");
                    copyrightGranted = true;
                    playLiveStream();
                }
            } else {
                Logger2.TvLogHelper.error(LOG_TAG, "onLiveCallBack: 没有版权");
                copyrightGranted = false;
                showNoCopyrightHint();
                CntvErrorUtil.publishNoCopyrightError();
            }
        } else {
            Logger2.TvLogHelper.error(LOG_TAG, "onLiveCallBack data is null or hls url is null");
            ToastUtil.createToast(this, "未获取到直播地址", Toast.LENGTH_SHORT).show();
            CntvErrorUtil.publishUrlNotFoundError();
            finish();
        }
    }

    /**
     * Gives the player view manager the first chance at every key. Otherwise a mapped back or
     * escape key-down closes the page, and the event still passes to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger2.TvLogHelper.error(LOG_TAG, "action:" + event.getAction() + ",keyCode=" + event.getKeyCode());
        if (NewTVLauncherPlayerViewManager.getInstance().dispatchKeyEvent(this, event)) {
            return true;
        }
        int keyCode = SystemConfig.getKeyMapperInstance().mapKeyCode(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up the playing program, taken from the first entry of the reply, in the stored list by
     * program id and schedules the check from there. If either list is empty or no id matches,
     * nothing is scheduled.
     */
    @Override
    public void onPlayingEpgLoaded(CntvEpgInfo data) {
        if (epgInfo != null && epgInfo.epg != null && epgInfo.epg.size() > 0) {
            if (data != null && data.epg != null && data.epg.size() > 0) {
                String pId = data.epg.get(0).programId;
                for (int i = 0; i < epgInfo.epg.size(); i++) {
                    if (TextUtils.equals(pId, epgInfo.epg.get(i).programId)) {
                        epgIndex = i;
                        scheduleCopyrightCheck();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reads the cast parameters and shows a hint background. Two seconds later it builds the
     * player and starts playback, but only if the page is still resumed; otherwise nothing starts
     * until a new intent arrives.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing calls bracket the creation work.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        acquireScreenWakeLock();
        setContentView(com.renrofen.cboxtv.R.layout.activity_screening_play);
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            channel = arguments.getString("channel");
            type = arguments.getInt("type");
            startTime = arguments.getInt("startTime");
            extra = arguments.getString("extra");
            bitrate = arguments.getString("bitrate");
            version = arguments.getInt("version", 0);
        }
        videoContainer = (FrameLayout) findViewById(com.renrofen.user.R.id.video_container);
        videoContainer.setBackgroundResource(com.renrofen.cboxtv.R.drawable.hint_screen);
        // The delayed start leaves the hint background visible for two seconds before the player
        // replaces it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!resumed) {
                    Logger2.TvLogHelper.error(LOG_TAG, "!onResume return");
                    return;
                }
                videoContainer.setBackgroundResource(com.renrofen.user.R.drawable.detail_bg);
                NewTVLauncherPlayerViewManager.getInstance().setPlayerContext(ScreeningPlayActivity.this);
                createPlayerView();
                initData();
            }
        }, 2000);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.TvLogHelper.debug(LOG_TAG, "onDestroy()");
        clearContainer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            channel = arguments.getString("channel");
            type = arguments.getInt("type");
            startTime = arguments.getInt("startTime");
            extra = arguments.getString("extra");
            bitrate = arguments.getString("bitrate");
            version = arguments.getInt("version", 0);
        }
        createPlayerView();
        resetPlaybackState();
        initData();
        handler.removeMessages(MSG_COPYRIGHT_CHECK);
    }

    /**
     * Mutes the player rather than pausing it; clearing the flag also blocks the delayed start in
     * onCreate.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (null != playerView) {
            playerView.setVideoSilent(true);
        }
    }

    /**
     * Registers for remote commands on each resume; onStop unregisters.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        resumed = true;
        StateNotifier.getInstance().addObserver(this);
        if (null != playerView) {
            playerView.setVideoSilent(false);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Stopping ends the session: it cancels pending checks and delayed tasks, releases the player,
     * unregisters from the notifier, tells the screening service the device stopped, resets the
     * play info and finishes the page.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        Logger2.TvLogHelper.error(LOG_TAG, "回调onStop()");
        resumed = false;
        handler.removeCallbacksAndMessages(null);
        releasePlayerView();
        StateNotifier.getInstance().deleteObserver(this);
        try {
            // A failure while notifying the service is printed and does not stop the rest of the
            // teardown.
            ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CntvPlayInfo.reset();
        finish();
    }


    /**
     * Commands arrive as a comma-separated string whose first part is the action and whose second
     * part is the value; a null argument is ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg == null) {
            return;
        }
        String[] actions = arg.toString().split(",");
        switch (actions[0]) {
            case "stop":
                finish();
                break;
            case "resume":
                if (playerView != null && !playerView.isPlaying()) {
                    playerView.start();
                }
                break;
            case "pause":
                if (playerView != null && playerView.isPlaying()) {
                    playerView.pause();
                }
                break;
            // "seekTo" takes an absolute position in seconds, so "seekTo,90" seeks to 90,000. It
            // is ignored while live. A missing or non-numeric value, or a missing player, ends in
            // the catch.
            case "seekTo":
                try {
                    if (NewTVLauncherPlayerViewManager.getInstance().isLiving()) {
                        Logger2.TvLogHelper.error(LOG_TAG, "直播中无法快进快退: ");
                        return;
                    }
                    if (playerView.isPaused()) {
                        playerView.start();
                    }
                    int seek = Integer.parseInt(actions[1]);
                    playerView.seekTo(seek * 1000);
                    Logger2.TvLogHelper.error(LOG_TAG, "update: " + seek + "," + NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // "seek" moves relative to the manager's current position: "seek,10" at position
            // 30,000 goes to 40,000, and negative values move back.
            case "seek":
                try {
                    if (NewTVLauncherPlayerViewManager.getInstance().isLiving()) {
                        Logger2.TvLogHelper.error(LOG_TAG, "直播中无法快进快退: ");
                        return;
                    }
                    if (playerView.isPaused()) {
                        playerView.start();
                    }
                    int seek = Integer.parseInt(actions[1]);
                    playerView.seekTo(seek * 1000 + NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition());
                    Logger2.TvLogHelper.error(LOG_TAG, "update: " + seek + "," + NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "bitrate":
                try {
                    if (type == 0) {
                        int bitrate = parseBitrate(actions[1]);
                        playerView.setBitrate(bitrate);
                        ToastUtil.createToast(this, "已切换清晰度", Toast.LENGTH_SHORT).show();
                    } else if (type == 1) {
                        if (isVersionTwo() || hasCopyright()) {
                            if (TextUtils.equals(bitrate, actions[1])) {
                                ToastUtil.createToast(this, "正在播放该清晰度", Toast.LENGTH_SHORT).show();
                            } else {
                                bitrate = actions[1];
                                playLiveStream();
                                ToastUtil.createToast(this, "已切换清晰度", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Prefers the HLS URL from the latest live reply and falls back to the channel itself when
     * that URL is empty and the channel is an http address; otherwise the result is empty.
     */
    public String getLiveUrl() {
        String url = "";
        if (liveProgram != null && liveProgram.getHls_url() != null) {
            url = liveProgram.getHls_url().getHls1();
        }
        if (TextUtils.isEmpty(url) && channel.startsWith("http")) {
            url = channel;
        }
        return url;
    }

    public boolean hasCopyright() {
        if (liveProgram != null) {
            return "1".equals(liveProgram.getCopyright());
        }
        return false;
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Receives on-demand playback events; only completion is handled.
     */
    class PlaybackCallback implements PlayerCallback {

        /**
         * Version 2 keeps the page open. Otherwise the play info is reset and the page closes
         * three seconds later, unless onStop has already cleared the handler.
         */
        @Override
        public void allPlayComplete(boolean b, String s, ProgramPlayer programPlayer) {
            // 剧集播放结束
            if (version == VERSION_TWO) {
                return;
            }
            CntvPlayInfo.reset();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);
        }

        @Override
        public void onPlayerClick(ProgramPlayer programPlayer) {

        }

        @Override
        public void onEpisodeChange(int episodePosition, int episodeIndex) {

        }

        @Override
        public void programChange() {

        }
    }
}

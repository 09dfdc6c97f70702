package com.renrofen.plugin.player.screening;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.renrofen.IVideoPlayer;
import com.renrofen.invoker.YswUmLog;
import com.renrofen.libs.ServerTime;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.player.BaseActivity;
import com.renrofen.plugin.player.R;
import com.renrofen.plugin.player.menu.PlayerConfigs;
import com.renrofen.plugin.player.player.videoview.VideoPlayerView;
import com.renrofen.plugin.player.player.view.PlayerViewManager;
import com.renrofen.plugin.player.screening.bean.CntvEpgInfo;
import com.renrofen.plugin.player.screening.bean.CntvLiveProgram;
import com.renrofen.plugin.player.screening.bean.CntvVideoProgram;
import com.renrofen.plugin.player.screening.bean.Extra;
import com.renrofen.plugin.player.screening.notice.CntvPlayInfo;
import com.renrofen.plugin.player.screening.notice.RemoteNoticeObservable;

import java.util.Observable;
import java.util.Observer;

import tv.newtv.screening.ScreeningService2;

@NBSInstrumented
public class ScreeningPlayActivity extends BaseActivity
        implements ScreeningResultListener, Observer {
    private String channel;
    /**
     * Any value other than 0 takes the live path in defaultPlugins2, while the bitrate command
     * only acts for exactly 0 or 1.
     */
    private int type = 0; //0点播 1直播
    private int startTime = 0;
    private String extra;
    /**
     * Kept as the raw string: for video it goes through parseBitrate, for live it is appended as
     * is after "&" to the stream URL.
     */
    private String bitrate;
    /**
     * Position in epgInfo.epg of the program now airing; onEpgSchedule sets it and each handler
     * message 1 advances it by one.
     */
    private int epgIndex;

    private FrameLayout videoContainer;
    private VideoPlayerView videoPlayer;

    private ScreeningRequestSender playerController;
    private Extra extraInfo;
    private CntvLiveProgram liveProgram;
    private CntvEpgInfo epgInfo;

    private boolean copyrightChecked = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_screening_play);

        // With no extras the fields keep their defaults.
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            channel = intent.getString("channel");
            type = intent.getInt("type");
            startTime = intent.getInt("startTime");
            extra = intent.getString("extra");
            bitrate = intent.getString("bitrate");
        }

        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        // The hint background stays for the 2000 ms delay below, then is swapped for the detail
        // background.
        videoContainer.setBackgroundResource(R.drawable.hint_screen);
        // Player creation is deferred through playHandler, so onStop's removeCallbacksAndMessages
        // also cancels this runnable if the activity stops within the first 2 seconds.
        playHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoContainer.setBackgroundResource(R.drawable.detail_bg);
                PlayerViewManager.getInstance().activity = ScreeningPlayActivity.this;
                createPlayerView();
                defaultPlugins2();
            }
        }, 2000);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Needs videoPlayer to exist, so callers run createPlayerView first; copies the parsed extra
     * into CntvPlayInfo, with blank strings when parsing gives null, then branches on type.
     */
    private void defaultPlugins2() {
        ensurePlayerController();
        extraInfo = (Extra) GsonUtil.fromjson(extra, Extra.class);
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
        if (type == 0) {
            CntvPlayInfo.setPlayTypeVod();
            // "1200" gives 1200, while "auto", empty or non-numeric values give 0.
            int bitrateValue = parseBitrate(bitrate);
            videoPlayer.playCntvVideo(channel, startTime, extra, bitrateValue, new PlayCallback());
            Log.e(TAG, "initData: getVideoParam");
        } else {
            try {
                Log.e(TAG, "initData: getLiveParam");
                if (channel.startsWith("http")) {
                    resetLivePlayInfo();
                    videoPlayer.playCntvLive(channel, "", "");
                } else {
                    if (extraInfo != null && !TextUtils.isEmpty(extraInfo.channelId)) {
                        playerController.requestEpgInfo(extraInfo.channelId);
                    }
                    playerController.requestLiveProgram(channel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created lazily because both defaultPlugins2 and the handler's recheck message can be the
     * first to need it.
     */
    private void ensurePlayerController() {
        if (playerController == null) {
            playerController = new ScreeningPlayModel(this);
        }
    }

    @Override
    public void onLiveProgram(CntvLiveProgram live) {
        Log.i(TAG, "onLiveCallBack");
        liveProgram = live;
        resetLivePlayInfo();
        if (live != null && live.getHls_url() != null && live.getHls_url().getHls1() != null) {
            Log.d(TAG, "onLiveCallBack:Hls1=" + live.getHls_url().getHls1());
            // 版权状态
            if (hasCopyright()) {
                if (copyrightChecked) {
                    Log.e(TAG, "onLiveCallBack: 上次也有版权");
                } else {
                    Log.e(TAG, "onLiveCallBack: 检测有版权");
                    copyrightChecked = true;
                    playLive();
                }
            } else {
                Log.e(TAG, "onLiveCallBack: 没有版权");
                copyrightChecked = false;
                if (videoPlayer != null) {
                    videoPlayer.stopPlay();
                    videoPlayer.setHintText("没有版权,无法播放");
                }
                PlayerErrorPublisher.publishNoCopyrightError();
            }
        } else {
            Log.e(TAG, "onLiveCallBack data is null or hls url is null");
            Toast.makeText(this, "未获取到直播地址", Toast.LENGTH_SHORT).show();
            PlayerErrorPublisher.publishUrlNotFoundError();
            finish();
        }
    }

    @Override
    public void onVideoProgram(CntvVideoProgram program) {

    }

    @Override
    public void onEpgInfo(CntvEpgInfo info) {
        this.epgInfo = info;
        if (extraInfo != null && !TextUtils.isEmpty(extraInfo.channelId)) {
            playerController.requestEpgSchedule(extraInfo.channelId);
        }
    }

    @Override
    public void onEpgSchedule(CntvEpgInfo info) {
        if (epgInfo == null || epgInfo.epg == null
                || epgInfo.epg.size() <= 0 || info == null
                || info.epg == null || info.epg.size() <= 0) {
            return;
        }
        String programId = info.epg.get(0).programId;
        for (int i = 0; i < epgInfo.epg.size(); i++) {
            if (TextUtils.equals(programId, epgInfo.epg.get(i).programId)) {
                this.epgIndex = i;
                scheduleCopyrightCheck();
                return;
            }
        }
    }

    /**
     * endTime is read as seconds and the check fires 10 s early: with endTime 600 s past server
     * time the delay is 600000 - 10000 = 590000 ms, and a past endTime gives a negative delay
     * clamped to 0. Removing message 1 first keeps at most one check pending, and the size check
     * ends the chain after the last EPG entry.
     */
    private void scheduleCopyrightCheck() {
        if (epgInfo != null && epgInfo.epg != null && epgInfo.epg.size() > 0
                && epgInfo.epg.size() > epgIndex) {
            long delay = Long.valueOf(epgInfo.epg.get(epgIndex).endTime) * 1000L
                    - ServerTime.currentTimeMillis() - 10 * 1000L;
            delay = Math.max(0, delay);
            Log.e(TAG, " 执行下次判断版权时间: " + delay);
            playHandler.removeMessages(1);
            playHandler.sendEmptyMessageDelayed(1, delay);
        }
    }

    /**
     * A live player is reused; otherwise any old one is released and a new one is attached to fill
     * the container on black.
     */
    private void createPlayerView() {
        if (videoPlayer == null || videoPlayer.isReleased()) {
            releasePlayerView();
            videoPlayer = new VideoPlayerView(videoContainer, this);
            videoPlayer.setFromFullScreen();
            if (videoPlayer.getParent() == null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                videoPlayer.setLayoutParams(params);
                videoPlayer.setBackgroundColor(Color.parseColor("#000000"));
                videoContainer.addView(videoPlayer, params);
            }
        }
    }

    /**
     * Releases the player and detaches it, leaving videoPlayer null so createPlayerView builds a
     * fresh one.
     */
    private void releasePlayerView() {
        if (videoPlayer != null) {
            videoPlayer.release();
            ViewGroup parent = (ViewGroup) videoPlayer.getParent();
            if (parent != null) {
                parent.removeView(videoPlayer);
            }
            videoPlayer = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            channel = bundle.getString("channel");
            type = bundle.getInt("type");
            startTime = bundle.getInt("startTime");
            extra = bundle.getString("extra");
        }
        createPlayerView();
        epgIndex = 0;
        epgInfo = null;
        liveProgram = null;
        copyrightChecked = false;
        defaultPlugins2();
        // defaultPlugins2 only sends requests, so this drops the previous channel's pending
        // recheck; a new one is scheduled later from onEpgSchedule.
        playHandler.removeMessages(1);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.e(TAG, "action:" + event.getAction() + ",keyCode=" + event.getKeyCode());
        // PlayerViewManager gets the key first; only keys it does not consume reach the back and
        // escape handling and super.
        if (!PlayerViewManager.getInstance().dispatchKeyEvent(event)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        finish();
                        break;
                }
            }

            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Remote commands are observed from onResume until onStop.
        RemoteNoticeObservable.getInstance().addObserver(this);
        if (videoPlayer != null) {
            videoPlayer.setVideoSilent(false);
        }
        YswUmLog.getInstance().onResume(this, null);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.setVideoSilent(true);
        }
        YswUmLog.getInstance().onPause(this, null);
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();

        Log.e(TAG, "回调onStop()");
        playHandler.removeCallbacksAndMessages(null);
        releasePlayerView();

        RemoteNoticeObservable.getInstance().deleteObserver(this);

        ScreeningService2.getInstance().reporter.listener.reportStopped();

        CntvPlayInfo.reset();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        if (videoContainer != null) {
            PlayerConfigs.clearConfig(videoContainer);
            videoContainer.removeAllViews();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg != null) {
            String[] operaters = arg.toString().split(",");
            switch (operaters[0]) {
                case "stop":
                    this.finish();
                    break;
                case "pause":
                    if (videoPlayer != null && videoPlayer.isPlaying()) {
                        videoPlayer.pause();
                    }
                    break;
                case "resume":
                    if (videoPlayer != null && !videoPlayer.isPlaying()) {
                        videoPlayer.start();
                    }
                    break;
                case "seek":
                    try {
                        if (PlayerViewManager.getInstance().isLive()) {
                            Log.e(TAG, "直播中无法快进快退: ");
                            break;
                        }
                        if (videoPlayer.isPaused()) {
                            videoPlayer.start();
                        }
                        int seek = Integer.parseInt(operaters[1]);
                        // The value is seconds relative to the current position in milliseconds:
                        // seek 30 at 45000 ms seeks to 75000.
                        videoPlayer.seekTo(seek * 1000 + PlayerViewManager.getInstance().getCurrentPosition());
                        Log.e(TAG, "update: " + seek + "," + PlayerViewManager.getInstance().getCurrentPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "seekTo":
                    try {
                        if (PlayerViewManager.getInstance().isLive()) {
                            Log.e(TAG, "直播中无法快进快退: ");
                            break;
                        }
                        if (videoPlayer.isPaused()) {
                            videoPlayer.start();
                        }
                        int seek = Integer.parseInt(operaters[1]);
                        videoPlayer.seekTo(seek * 1000);
                        Log.e(TAG, "update: " + seek + "," + PlayerViewManager.getInstance().getCurrentPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "bitrate":
                    try {
                        if (type == 0) {
                            int bitrateValue = parseBitrate(operaters[1]);
                            videoPlayer.setBitrate(bitrateValue);
                            Toast.makeText(this, "已切换清晰度", Toast.LENGTH_SHORT).show();
                        } else {
                            if (type == 1) {
                                if (hasCopyright()) {
                                    if (TextUtils.equals(bitrate, operaters[1])) {
                                        Toast.makeText(this, "正在播放该清晰度", Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    bitrate = operaters[1];
                                    playLive();
                                    Toast.makeText(this, "已切换清晰度", Toast.LENGTH_SHORT).show();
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
    }

    /**
     * The bitrate is joined to the URL with "&": a URL U with bitrate "1200" plays U&1200. The
     * channel id is passed only when channel is not itself a URL.
     */
    private void playLive() {
        String channelParam = "";
        if (!TextUtils.isEmpty(channel) && !channel.startsWith("http")) {
            channelParam = channel;
        }
        videoPlayer.playCntvLive(getLiveUrl() + "&" + bitrate, channelParam, extraInfo != null ? extraInfo.channelId : "");
    }

    /**
     * Resets part of CntvPlayInfo, then fills the live fields; CDN code, guid and URL are set only
     * once a live program is known.
     */
    private void resetLivePlayInfo() {
        CntvPlayInfo.resetPart();
        CntvPlayInfo.setPlayTypeLive();
        CntvPlayInfo.setCurrentUuid(channel);
        CntvPlayInfo.setBitrate(bitrate);
        if (liveProgram != null) {
            CntvPlayInfo.setCdnCode(liveProgram.getHls_cdn_info() == null ?
                    "" : liveProgram.getHls_cdn_info().getCdn_code());
            CntvPlayInfo.setGuid(channel);
            CntvPlayInfo.setUrl(getLiveUrl());
        }
    }

    private boolean hasCopyright() {
        return liveProgram == null ? false
                : "1".equals(liveProgram.getCopyright());
    }

    /**
     * Prefers the program's hls1 URL and falls back to channel when it is an http URL; otherwise
     * the result is "".
     */
    private String getLiveUrl() {
        String url = "";
        if (liveProgram != null && liveProgram.getHls_url() != null) {
            url = liveProgram.getHls_url().getHls1();
        }
        if (TextUtils.isEmpty(url) && channel.startsWith("http")) {
            url = channel;
        }
        return url;
    }

    /**
     * Empty, "auto" and unparsable strings all give 0; the parse error is caught here and only
     * printed.
     */
    private static int parseBitrate(String bitrate) {
        int value = 0;
        try {
            if (!TextUtils.isEmpty(bitrate) && !"auto".equals(bitrate)) {
                value = Integer.parseInt(bitrate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Only allPlayComplete acts: it resets CntvPlayInfo and closes the activity 3 s later through
     * playHandler, so onStop can cancel it.
     */
    final class PlayCallback implements PlayerCallback {

        @Override
        public void onEpisodeChange(int pos, int allEpisode) {

        }

        @Override
        public void allPlayComplete(boolean playForcess, String curUUID, IVideoPlayer player) {
            CntvPlayInfo.reset();
            playHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);
        }

        @Override
        public void onPlayerClick(IVideoPlayer player) {
        }

        @Override
        public void programChange() {
        }
    }

    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ensurePlayerController();
                    playerController.requestLiveProgram(channel);
                    epgIndex++;
                    scheduleCopyrightCheck();
                    break;
            }
        }
    };

    private static final String TAG = "ScreeningPlayActivity";

    /**
     * 监控生命周期 控件点击事件用法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}

/*
 * Drives one Kttv SDK media player behind the LitePlayerControl interface, as a process-wide
 * singleton. initPlayer builds the render view and player inside the given FrameLayout, registers
 * one listener object per SDK event and opens the video. The listeners read and write this
 * object's package fields (playCallback, definition, vipChargePending, the preparing and prepared
 * times, seekPosition) and queue callback work through MainLooper. The control methods stop,
 * pause, resume, seek and switch definition, and each also sends PlayerEventTracker events and
 * LogReporter reports built by updatePlayInfo and logPlayEvent. reset tears everything down and
 * clears the singleton, so the next getInstance starts a new session id.
 */
package com.renrofen.plugin.player.player.live;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.router.LogReporter;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.player.PlayerApplication;
import com.renrofen.plugin.player.player.LitePlayerControl;
import com.renrofen.plugin.player.player.PlayerCallback2;
import com.renrofen.plugin.player.player.corner.SessionIds;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.plugin.player.player.tencent.TencentPlayerController;
import com.renrofen.plugin.player.player.tracking.PlayerEventTracker;
import com.renrofen.plugin.player.player.view.PlayerViewManager;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIAdConfig;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIProxyFactory;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIVideoViewBase;
import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvSDKMgr;
import com.tencent.ktsdk.main.sdkinterface.player.KttvUserInfo;

public class TencentVodVideoPlayer implements LitePlayerControl {
    /**
     * Cleared by reset, so getInstance builds a fresh object after each teardown.
     */
    private static TencentVodVideoPlayer instance;
    /**
     * Target of every queued callback; the runnables check it for null because reset can clear it
     * before they run.
     */
    PlayerCallback2 playCallback;
    /**
     * Content controller taken from PlayerViewManager in initPlayer; whether it has series content
     * or a single program decides which report format is used.
     */
    TencentPlayerController tencentInfo;
    /**
     * Definition as sent in reports. initPlayer sets 0 or 1, NetVideoInfoListener and
     * setDataSource store SDK codes such as shd, and updatePlayInfo rewrites those codes to digits
     * in place.
     */
    String definition = "0";
    /**
     * The sub content's duration with 000 appended by updatePlayInfo, so 120 becomes 120000; it
     * stays empty until a duration is seen.
     */
    String durationText = "";
    /**
     * 1 or 0, set by updatePlayInfo from the sub content's VIP and DRM flags.
     */
    String payFlag = "";
    private String seekText = "";
    private String tag = "";
    private Context context;
    private FrameLayout frameLayout;
    VideoDataStruct videoData;
    private String vid;
    private String cid;
    /**
     * Wall-clock milliseconds of the last control event and of the last start or resume;
     * lastEventTime minus startTime is the elapsed time sent with stop and pause events.
     */
    private long lastEventTime;
    private long startTime;
    /**
     * Last position passed to setDisplayMode; SeekCompleteListener reports it once the seek
     * finishes.
     */
    long seekPosition = 0;
    KttvIMediaPlayer mediaPlayer;
    /**
     * Set by VipChargeListener and cleared by the next completion or by reset; while it is set,
     * VideoPreparingListener skips the loading events and the timeout.
     */
    boolean vipChargePending = false;
    /**
     * Stamped by VideoPreparedListener; preparedTime minus preparingTime is the prepare time in
     * milliseconds that the tracker and the type 7 report carry.
     */
    long preparedTime;//播放开始时间
    long preparingTime;//缓冲开始时间
    /**
     * A new handler is created on every initPlayer call; it carries MSG_RECOVER retries and
     * MSG_FAIL timeouts, and reset empties it.
     */
    MessageHandler handler;

    /**
     * Double-checked lazy creation. A session id is generated only when a new instance is made, so
     * the id stays the same until reset clears the singleton.
     */
    public static TencentVodVideoPlayer getInstance() {
        if (null == instance) {
            synchronized (TencentVodVideoPlayer.class) {
                if (null == instance) {
                    instance = new TencentVodVideoPlayer();
                    SessionIds.generateSessionId();
                }
            }
        }
        return instance;
    }

    /**
     * Checks the inputs, stores them, builds the SDK player and opens the video, returning true
     * once playback has been requested. Returns false on a null context, layout or video data,
     * when the SDK player cannot be created, or when PlayerApplication.enabled is off; in that
     * last case a retry is scheduled.
     */
    @Override
    public boolean initPlayer(Context context, FrameLayout frameLayout, PlayerCallback2 playCallback,
                              VideoDataStruct videoData) {
        Log.i("TencentVodVideoPlayer", "playVideo: ");
        if (null == context) {
            Log.i("TencentVodVideoPlayer", "playVideo: context==null");
            return false;
        }
        if (null == frameLayout) {
            Log.i("TencentVodVideoPlayer", "playVideo: frameLayout==null");
            return false;
        }
        handler = new MessageHandler();
        // A null callback keeps the one already stored, which the MSG_RECOVER retry relies on when
        // it passes the stored fields back in.
        if (playCallback != null) {
            this.playCallback = playCallback;
        }
        if (null == videoData) {
            Log.i("TencentVodVideoPlayer", "playVideo: videoDataStruct==null");
            return false;
        }
        this.context = context;
        if (null == this.context) {
            Log.i("TencentVodVideoPlayer", "playVideo: mContext==null");
            return false;
        }
        this.frameLayout = frameLayout;
        this.frameLayout.setBackground(null);
        this.videoData = videoData;

        tencentInfo = PlayerViewManager.getInstance().getTencentController();
        // If reading the controller's video info throws, definition keeps its previous value.
        try {
            if (null != tencentInfo && null != tencentInfo.netVideoInfo && TextUtils.equals(tencentInfo.netVideoInfo.getCurDefinition().getmDefn(), "")) {
                definition = "1";
            } else {
                definition = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The inputs were already stored above, so MSG_RECOVER can call initPlayer again with them
        // after 200 ms. Each retry that still finds the player disabled schedules another one.
        if (!PlayerApplication.enabled) {
            if (null == handler) {
                handler = new MessageHandler();
            }
            Log.e("TencentVodVideoPlayer", "");
            handler.sendEmptyMessageDelayed(MSG_RECOVER, 200);
            return false;
        }
        // Initialises the SDK, then takes its player manager for the ad config and the proxy
        // factory used to build the view and the player.
        TvTencentSdk.getInstance().initPlayerSdk();
        KttvSDKMgr playerMgr = TvTencentSdk.getInstance().getPlayerObj();
        KttvIAdConfig mKTTV_iAdConfig = playerMgr.getAdConfig();
        if (null != mKTTV_iAdConfig) {
            mKTTV_iAdConfig.setEnableVipCountdown(true);
        }
        KttvIProxyFactory mKTTV_iProxyFactory = playerMgr.getProxyFactory();
        // 创建一个用于渲染的view
        KttvIVideoViewBase mKTTV_iVideoView =
                mKTTV_iProxyFactory.createVideoView(context.getApplicationContext());

        // The layout gets a black background while the render surface exists and a transparent one
        // once the surface is destroyed; initPlayer cleared the background at the start.
        mKTTV_iVideoView.addViewCallBack(new KttvIVideoViewBase.IVideoViewCallBack() {
            @Override
            public void onSurfaceCreated(Object tag) {
                Log.d("TencentVodVideoPlayer", "onSurfaceCreated -" + tag);
                if (TencentVodVideoPlayer.this.frameLayout != null) {
                    TencentVodVideoPlayer.this.frameLayout.setBackgroundColor(Color.BLACK);
                }
            }

            @Override
            public void onSurfaceChanged(Object tag) {
                Log.d("TencentVodVideoPlayer", "onSurfaceChanged -" + tag);
            }

            @Override
            public void onSurfaceDestroy(Object tag) {
                Log.d("TencentVodVideoPlayer", "onSurfaceDestroy -" + tag);
                if (TencentVodVideoPlayer.this.frameLayout != null) {
                    TencentVodVideoPlayer.this.frameLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

        mediaPlayer = mKTTV_iProxyFactory.createMediaPlayer(context.getApplicationContext(), mKTTV_iVideoView);
        // The render view has not been added to the layout yet, so a failure here leaves the
        // layout unchanged.
        if (null == mediaPlayer) {
            Log.i("TencentVodVideoPlayer", "create media player failed.");
            return false;
        }
        // reset turns keep-screen-on off again and removes the view added here.
        this.frameLayout.setKeepScreenOn(true);
        // 将view添加到播放的界面
        frameLayout.addView(mKTTV_iVideoView.translateView());

        // 需要会员付费
        mediaPlayer.setPlayerVipChargeListener(new VipChargeListener(this));

        // 视频准备中
        mediaPlayer.setOnVideoPreparingListener(new VideoPreparingListener(this));

        // 视频准备完成
        mediaPlayer.setOnVideoPreparedListener(new VideoPreparedListener(this));

        // 播放完成
        mediaPlayer.setOnCompletionListener(new CompletionListener(this));

        // seek完成的回调
        mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));

        // 播放发生错误
        mediaPlayer.setOnErrorListener(new ErrorListener(this));

        // 播放过程中信息回调
        mediaPlayer.setOnInfoListener(new InfoListener(this));

        // 返回影片信息，如定义等
        mediaPlayer.setOnNetVideoInfoListener(new NetVideoInfoListener(this));

        // 返回影片尺寸，如宽和高
        mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeChangedListener(this));

        // 截图监听器
        mediaPlayer.setOnCaptureImageListener(new CaptureImageListener(this));

        // logo信息
        mediaPlayer.setOnLogoPositionListener(new LogoPositionListener(this));

        // 后广告
        mediaPlayer.setOnPostRollAdListener(new PostRollAdListener(this));

        // 中间广告
        mediaPlayer.setOnMidAdListener(new MidAdListener(this));

        // 前贴片广告
        mediaPlayer.setOnPreAdListener(new PreAdListener(this));

        // 广告点击事件
        mediaPlayer.setOnAdClickedListener(new AdClickedListener(this));

        mediaPlayer.stop();

        if (null == videoData) {
            Log.i("TencentVodVideoPlayer", "startTencentPlay: mVideoDataStruct==null");
        } else {
            // 开始播放前上报
            try {
                // Start report, type 0 on LogReporter channel 4. With series S, program P, pay
                // flag 1, definition 0, duration 120000 and session X it reads 0,S,P,1,0,120000,X.
                if (null != tencentInfo && null != tencentInfo.tencentContent) {
                    StringBuilder builder = new StringBuilder(32);
                    updatePlayInfo();
                    Log.d("", "definition = " + definition + " ," + durationText);
                    builder.append("0").append(",")
                            .append(String.valueOf(tencentInfo.tencentContent.seriessubId) + ",")
                            .append(String.valueOf(tencentInfo.getCurrentSubContent().programId) + ",")
                            .append(String.valueOf(payFlag) + ",")
                            .append(String.valueOf(definition) + ",")
                            .append(String.valueOf(durationText) + ",")
                            .append(String.valueOf(SessionIds.sessionId))
                            .trimToSize();
                    LogReporter.log(4, builder.toString());
                } else if (null != tencentInfo && null != tencentInfo.tencentProgram) {
                    TencentSubContent vo = tencentInfo.tencentProgram.data;
                    // The program form leaves the series field empty and takes the pay flag and
                    // definition code from the controller; for program P with duration 120 it
                    // reads 0,,P,<pay>,<definition>,120000,X.
                    LogReporter.log(4, "0,"
                            + "," + String.valueOf(vo.programId)
                            + "," + String.valueOf(tencentInfo.getPayFlag())
                            + "," + String.valueOf(tencentInfo.getDefinitionCode())
                            + "," + String.valueOf(vo.duration) + "000"
                            + "," + String.valueOf(SessionIds.sessionId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Identifies the video by the Tencent vid and cid stored in the video data, with play
            // type 2.
            KttvPlayerVideoInfo mPlayerMgr = new KttvPlayerVideoInfo();
            vid = videoData.getTencentVid();
            cid = videoData.getTencentCid();
            mPlayerMgr.setVid(vid);
            mPlayerMgr.setPlayType(2);
            mPlayerMgr.setCid(cid);

            KttvUserInfo mKttvUserInfo = new KttvUserInfo();
            // Login details are attached only when the stored login status is true; otherwise the
            // user info is passed empty.
            if (SharePreferenceUtils.getTencentLoginStatus()) {
                //QQ登陆
                if ("qq".equalsIgnoreCase(TvTencentSdk.getInstance().getKtLogin())) {
                    // For a qq login, the SDK's open id, access token and app id are passed as
                    // open API credentials.
                    mKttvUserInfo.setLogintype(KttvUserInfo.LOGINTYPE.LOGIN_QQ);
                    String openId = TvTencentSdk.getInstance().getOpenId();
                    String accessToken = TvTencentSdk.getInstance().getAccessToken();
                    mKttvUserInfo.setOpenApi(openId, accessToken, UniSDKShell.getInstance().getAppid(), "qzone");
                } else if ("".equalsIgnoreCase(TvTencentSdk.getInstance().getKtLogin())) {
                    //微信登陆
                    mKttvUserInfo.setLogintype(KttvUserInfo.LOGINTYPE.LOGIN_WX);
                    StringBuilder cookie = new StringBuilder("");
                    cookie.append("vuserid=").append(TvTencentSdk.getInstance().getVuserId());
                    cookie.append(";vusession=").append(TvTencentSdk.getInstance().getVuSession());
                    cookie.append(";main_login=wx");
                    cookie.append(";openid=").append(TvTencentSdk.getInstance().getOpenId());
                    cookie.append(";appid=").append(UniSDKShell.getWxAppId());
                    cookie.append(";access_token=").append(TvTencentSdk.getInstance().getAccessToken());
                    Log.i("TencentVodVideoPlayer", "### openMediaPlayer wx cookie set");
                    Log.i("TencentVodVideoPlayer", "### openMediaPlayer wx cookie set");
                    mKttvUserInfo.setLoginCookie(cookie.toString());
                } else if ("".equalsIgnoreCase(TvTencentSdk.getInstance().getKtLogin())) {
                    mKttvUserInfo.setLogintype(KttvUserInfo.LOGINTYPE.OTHERS);
                    String loginCookie = "vuserid=" + TvTencentSdk.getInstance().getVuserId() +
                            ";vusession=" + TvTencentSdk.getInstance().getVuSession() + ";main_login=vu";
                    Log.i("TencentVodVideoPlayer", "### openMediaPlayer cookie set");
                    mKttvUserInfo.setLoginCookie(loginCookie);
                } else {
                    Log.i("TencentVodVideoPlayer", "### openMediaPlayer cookie null");
                }
            }
            PreloadInterface.VideoInfo videoInfo = new PreloadInterface.VideoInfo();
            videoInfo.vid = videoData.getTencentVid();
            videoInfo.vidDef = "";
            videoInfo.isCharge = true;
            videoInfo.startPos = -1;
            videoInfo.endPos = -1;
            // Marks a fresh start; isCompleted sets it back to true on resume.
            this.videoData.isResume = false;

            // The local definition and startTime shadow the fields. The SDK gets the saved
            // definition preference, default auto, while the definition field keeps its report
            // code and the startTime field is set further down.
            String definition = (String) SPrefUtils.getValue("definition", "auto");
            int startTime = videoData.getHistoryPosition();
            int skip = (int) SPrefUtils.getValue("skip", 0);
            Log.e("TencentVodVideoPlayer", "startTencentPlay: " + startTime + "," + skip + "," + videoData.getHeadTime());
            // With no history position, the skip preference at 1 and a non-zero head time,
            // playback opens after the head and a toast is shown: a head time of 90 gives a start
            // of 90000.
            if (startTime == 0 && skip == 1 && videoData.getHeadTime() != 0) {
                startTime = videoData.getHeadTime() * 1000;
                Toast.makeText(this.context, "已为您自动跳过片头片尾", Toast.LENGTH_SHORT).show();
            }

            mediaPlayer.openMediaPlayer(this.context.getApplicationContext(), mKttvUserInfo, mPlayerMgr, definition, startTime, 0);
            // Passes the saved proportion preference, default 0, through seekTo, which hands it to
            // setXYaxis.
            seekTo((Integer) SPrefUtils.getValue("proportion", 0));
            // Start of the measured play span; isPlaying, isFullScreen and reset send
            // lastEventTime minus this value.
            this.startTime = System.currentTimeMillis();
            Log.e("", "startTencentPlay:mVideoDataStruct == " + videoData.toString());
            // Sends the start tracker event with whatever preparing and prepared times are stored
            // at this point.
            PlayerEventTracker.invokeAsync("start", videoData, preparedTime - preparingTime, "0", false);
        }
        return true;
    }

    /**
     * Sends a stop tracker event with the time since the last start, then stops the player if it
     * is playing. Returns true only when a stop was issued; an idle player, a missing player or a
     * thrown exception gives false.
     */
    @Override
    public boolean isPlaying() {
        Log.i("TencentVodVideoPlayer", "stopVideo: ");

        lastEventTime = System.currentTimeMillis();
        PlayerEventTracker.invokeAsync("stop", videoData, lastEventTime - startTime, "0", false);

        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Sends a pause tracker event first, then pauses and reports the current position only if the
     * player is playing. Returns whether it paused.
     */
    @Override
    public boolean isFullScreen() {
        lastEventTime = System.currentTimeMillis();
        PlayerEventTracker.invokeAsync("pause", videoData, lastEventTime - startTime, "0", false);

        Log.i("TencentVodVideoPlayer", "pauseVideo: ");
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            logPlayEvent("", getCurrentPosition());
            return true;
        }
        return false;
    }

    /**
     * Resumes playback. It flags the video data as resumed, restarts the measured span and sends
     * playContinue; then, if the player was not playing, it reports the position and starts the
     * player. Returns true only when it started the player. With no player nothing is sent.
     */
    @Override
    public boolean isCompleted() {
        Log.i("TencentVodVideoPlayer", "start: ");
        if (mediaPlayer != null) {
            videoData.isResume = true;
            startTime = System.currentTimeMillis();

            PlayerEventTracker.invokeAsync("playContinue", videoData, preparedTime - preparingTime, "0", false);

            if (!mediaPlayer.isPlaying()) {
                logPlayEvent("", getCurrentPosition());
                mediaPlayer.start();
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the player's own isPlaying, or false with no player.
     */
    @Override
    public boolean isBuffering() {
        Log.i("TencentVodVideoPlayer", "isPlaying: ");
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Returns whether an ad is running; InfoListener uses this to skip the render-driven loading
     * end while an ad plays.
     */
    @Override
    public boolean isPrepared() {
        Log.i("TencentVodVideoPlayer", "isADPlaying: ");
        return mediaPlayer != null ? mediaPlayer.isADRunning() : false;
    }

    /**
     * Returns the player's duration narrowed to int, or 0 with no player.
     */
    @Override
    public int getState() {
        return mediaPlayer != null ? (int) mediaPlayer.getDuration() : 0;
    }

    /**
     * Returns the player's position narrowed to int, or 0 with no player; the pause, resume and
     * end reports use it.
     */
    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Seeks to the given position, stores it in seekPosition for the seek-complete report and
     * sends a seekTo tracker event. It then calls isCompleted, so a paused player resumes after
     * the seek and a playContinue event follows. With no player, only the text is stored.
     */
    @Override
    public void setDisplayMode(int time) {
        seekText = String.valueOf(time);

        if (mediaPlayer != null) {
            Log.i("TencentVodVideoPlayer", "seekTo------------->seekTo:" + time);
            mediaPlayer.seekTo(time);

            seekPosition = time;
            long endTime = time;
            Log.e("TencentVodVideoPlayer", "seek: -----------endTime=" + endTime);
            PlayerEventTracker.invokeAsync("seekTo", videoData, endTime, "0", false);
            isCompleted();
            logPlayEvent("", time);
        }
    }

    /**
     * Only logs; the volume is not applied.
     */
    @Override
    public void setVolume(int volume) {
        Log.i("TencentVodVideoPlayer", "setVideoSize: ");
    }

    @Override
    public void setSpeed(int speed) {

    }

    /**
     * Stores the SDK definition code and asks the player to switch to it. The next updatePlayInfo
     * rewrites the stored code to a digit, so fhd becomes 4.
     */
    @Override
    public void setDataSource(String definition) {
        Log.i("TencentVodVideoPlayer", "setDataSource: definition=" + definition);
        this.definition = definition;
        if (null != mediaPlayer) {
            mediaPlayer.switchDefinition(definition);
        }

    }

    @Override
    public void setMuted(boolean silent) {
        Log.i("TencentVodVideoPlayer", "setVideoSilent: " + silent);
        if (null != mediaPlayer) {
            mediaPlayer.setOutputMute(silent);
        }
    }

    /**
     * Tears down playback. It clears the VIP flag, sends a stop tracker event and an end report,
     * detaches the listeners, then stops and releases the player. It then drops the singleton, the
     * callback, the handler's messages and the controller, undoes the layout settings and clears
     * the references.
     */
    @Override
    public void reset() {
        Log.i("TencentVodVideoPlayer", "releaseVideo------------->start!");
        vipChargePending = false;
        lastEventTime = System.currentTimeMillis();
        PlayerEventTracker.invokeAsync("stop", videoData, lastEventTime - startTime, "0", false);
        if (null != mediaPlayer) {
            try {
                // 结束播放上报
                if (null != tencentInfo && null != tencentInfo.tencentContent) {
                    StringBuilder builder = new StringBuilder(32);
                    updatePlayInfo();
                    // The type 3 end report adds the current position and the tag field before the
                    // session id, for example 3,S,P,1,0,120000,5000,<tag>,X.
                    builder.append("3").append(",")
                            .append(String.valueOf(tencentInfo.tencentContent.seriessubId) + ",")
                            .append(String.valueOf(tencentInfo.getCurrentSubContent().programId) + ",")
                            .append(String.valueOf(payFlag) + ",")
                            .append(String.valueOf(definition) + ",")
                            .append(String.valueOf(durationText) + ",")
                            .append(String.valueOf(getCurrentPosition()) + ",")
                            .append(String.valueOf(tag) + ",")
                            .append(String.valueOf(SessionIds.sessionId))
                            .trimToSize();
                    LogReporter.log(4, builder.toString());
                } else if (null != tencentInfo && null != tencentInfo.tencentProgram) {
                    TencentSubContent vo = tencentInfo.tencentProgram.data;
                    // The program form has the same layout as the start report and carries no
                    // position.
                    LogReporter.log(4, "3,"
                            + "," + String.valueOf(vo.programId)
                            + "," + String.valueOf(tencentInfo.getPayFlag())
                            + "," + String.valueOf(tencentInfo.getDefinitionCode())
                            + "," + String.valueOf(vo.duration) + "000"
                            + "," + String.valueOf(SessionIds.sessionId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every player listener registered in initPlayer is detached before the player is
            // stopped and released.
            releasePlayerListener();
            if (null != mediaPlayer) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        // With the singleton cleared, the next getInstance creates a new object and a new session
        // id; a caller still holding this object keeps a torn-down player.
        instance = null;
        playCallback = null;
        if (handler != null) {
            // Drops any pending MSG_RECOVER retry or MSG_FAIL timeout on this handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        tencentInfo = null;
        if (frameLayout != null) {
            frameLayout.setBackground(null);
            frameLayout.setKeepScreenOn(false);
            // Removes the render view added in initPlayer and undoes the background and
            // keep-screen-on settings.
            frameLayout.removeAllViews();
        }
        context = null;
        frameLayout = null;
        videoData = null;
    }

    /**
     * Hands the value to the player's setXYaxis; initPlayer calls this with the saved proportion
     * preference.
     */
    @Override
    public void seekTo(int time) {
        if (null != mediaPlayer) {
            mediaPlayer.setXYaxis(time);
        }
    }

    /**
     * Message codes for MessageHandler: MSG_RECOVER reruns initPlayer, MSG_FAIL checks whether
     * playback has started.
     */
    public static final int MSG_RECOVER = 7000;
    public static final int MSG_FAIL = 7001;

    /**
     * Plain android Handler bound to the looper of the thread that runs initPlayer. MSG_RECOVER
     * reruns initPlayer with the stored inputs. MSG_FAIL, sent 30 s after preparing begins, calls
     * onTimeout(0) only if PlayerViewManager reports that play has not started.
     */
    final class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RECOVER) {
                initPlayer(context, frameLayout, playCallback, videoData);
                Log.e("TencentVodVideoPlayer", "handleMessage: -------lxq------" + videoData.toString());
            } else if (msg.what == MSG_FAIL) {
                if (!PlayerViewManager.getInstance().isPlayStarted()) {
                    if (playCallback != null) {
                        playCallback.onTimeout(0);
                    }
                }
            }
        }
    }

    /***
     * 更新播放信息
     */
    void updatePlayInfo() {
        // Duration and pay flag change only when the video data has a sub content; without one,
        // the old values stay, and definition is still mapped below.
        if (videoData != null && videoData.getTencentSubContent() != null) {
            TencentSubContent vo = videoData.getTencentSubContent();
            // A duration of 120 becomes 120000; an empty duration keeps the previous text.
            if(!videoData.getTencentSubContent().duration.isEmpty()){
                durationText = videoData.getTencentSubContent().duration + "000";
            }
            // b is true when the VIP flag is non-empty and found within "134", so a flag of 3
            // gives true and 5 gives false; c checks the DRM flag against "12" the same way.
            // Either one sets payFlag to 1.
            boolean b = (!(TextUtils.isEmpty(vo.vipFlag) || !"134".contains(vo.vipFlag)));
            boolean c = !(TextUtils.isEmpty(vo.drm) || !"12".contains(vo.drm));
            if (b || c) {
                payFlag = "1";
            } else {
                payFlag = "0";
            }
        }
        // Maps SDK definition codes to report digits in place: sd to 1, hd to 0, shd to 3, fhd to
        // 4 and uhd to 5. Any other value passes through unchanged, so a second call leaves 4 as
        // 4.
        switch (definition) {
            case "sd":
                definition = "1";
                break;
            case "hd":
                definition = "0";
                break;
            case "shd":
                definition = "3";
                break;
            case "fhd":
                definition = "4";
                break;
            case "uhd":
                definition = "5";
                break;
        }
    }

    /**
     * Sends a play event on channel 4 with the given type string and position. In the series form,
     * type 1 at position 5000 reads 1,S,P,1,0,120000,5000,X; the program form leaves the series
     * field empty and omits the position. Exceptions are caught, so the seek, pause and resume
     * paths that call this carry on.
     */
    void logPlayEvent(String who, long position) {
        try {
            if (null != tencentInfo && null != tencentInfo.tencentContent) {
                StringBuilder builder = new StringBuilder(32);
                updatePlayInfo();
                builder.append(who).append(",")
                        .append(String.valueOf(tencentInfo.tencentContent.seriessubId) + ",")
                        .append(String.valueOf(tencentInfo.getCurrentSubContent().programId) + ",")
                        .append(String.valueOf(payFlag) + ",")
                        .append(String.valueOf(definition) + ",")
                        .append(String.valueOf(durationText) + ",")
                        .append(String.valueOf(position) + ",")
                        .append(String.valueOf(SessionIds.sessionId))
                        .trimToSize();
                LogReporter.log(4, builder.toString());
            } else if (null != tencentInfo && null != tencentInfo.tencentProgram) {
                TencentSubContent vo = tencentInfo.tencentProgram.data;
                LogReporter.log(4, who + ","
                        + "," + String.valueOf(vo.programId)
                        + "," + String.valueOf(tencentInfo.getPayFlag())
                        + "," + String.valueOf(tencentInfo.getDefinitionCode())
                        + "," + String.valueOf(vo.duration) + "000"
                        + "," + String.valueOf(SessionIds.sessionId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets each of the 15 player listeners registered in initPlayer back to null; does nothing
     * when there is no player.
     */
    private void releasePlayerListener() {
        Log.i("TencentVodVideoPlayer", "releasePlayerListener: ");
        if (null == mediaPlayer) {
            return;
        }

        // 后广告
        mediaPlayer.setOnPostRollAdListener(null);
        // 中间广告
        mediaPlayer.setOnMidAdListener(null);
        // 前贴片广告
        mediaPlayer.setOnPreAdListener(null);
        // 广告点击事件
        mediaPlayer.setOnAdClickedListener(null);

        mediaPlayer.setPlayerVipChargeListener(null);
        mediaPlayer.setOnVideoPreparingListener(null);
        mediaPlayer.setOnVideoPreparedListener(null);
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnSeekCompleteListener(null);
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnInfoListener(null);
        // 返回影片信息，如定义等
        mediaPlayer.setOnNetVideoInfoListener(null);
        // 返回影片尺寸，如宽和高
        mediaPlayer.setOnVideoSizeChangedListener(null);
        // 截图监听器
        mediaPlayer.setOnCaptureImageListener(null);
        // logo信息
        mediaPlayer.setOnLogoPositionListener(null);
    }

}

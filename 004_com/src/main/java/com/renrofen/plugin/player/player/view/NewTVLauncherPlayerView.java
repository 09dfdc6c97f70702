package com.renrofen.plugin.player.player.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.TrafficRedirectionInfo;
import com.renrofen.cms.bean.FastChannelList;
import com.renrofen.cms.bean.FastItem;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cms.bean.ShortData;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.ContentConverter;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.libs.callback.AdListener;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.PlayerStateListener;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.log.TvLogHelper;
import com.renrofen.player.NewTvPlayerInfo;
import com.renrofen.plugin.player.MediaSessionManager;
import com.renrofen.plugin.player.menu.MenuGroup;
import com.renrofen.plugin.player.menu.MenuPopupWindow;
import com.renrofen.plugin.player.menu.MenuView;
import com.renrofen.plugin.player.menu.model.LastNode;
import com.renrofen.plugin.player.menu.model.Node;
import com.renrofen.plugin.player.player.HistoryPlayerObserver;
import com.renrofen.plugin.player.player.KeyListener;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.plugin.player.player.ad.PauseAdController;
import com.renrofen.plugin.player.player.ad.PlayerAdManager;
import com.renrofen.plugin.player.player.fast.BaseRequest;
import com.renrofen.plugin.player.player.fast.FastChannelPlayer;
import com.renrofen.plugin.player.player.fast.IncentiveAdRequest;
import com.renrofen.plugin.player.player.fast.window.FastChannelListPopupWindow;
import com.renrofen.plugin.player.player.fast.window.FastConsolePopupWindow;
import com.renrofen.plugin.player.player.fast.window.ProgramListPopupWindow;
import com.renrofen.plugin.details.pop.TencentDetailsPopWindow;
import com.renrofen.plugin.player.player.fast.RaceAlternatePlayer;
import com.renrofen.plugin.player.player.fast.window.FastItemListener;
import com.renrofen.plugin.player.player.racealternate.window.AlternateProgramListPopupWindow;
import com.renrofen.plugin.player.player.racealternate.window.RaceAlternateConsolePopupWindow;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.racealternate.window.RaceAlternateDefnWindow;
import com.renrofen.plugin.player.sensor.SensorRequestProgramUtils;
import com.renrofen.plugin.player.player.bottommenu.MaiduiduiVodController;
import com.renrofen.plugin.player.player.bottommenu.PlayMddTask;
import com.renrofen.plugin.player.player.bottommenu.PsMddTask;
import com.renrofen.plugin.player.player.tencent.PsTencentTask;
import com.renrofen.plugin.player.player.tencent.TencentBottomMenuPopupWindow;
import com.renrofen.plugin.player.player.tencent.TencentPlayTask;
import com.renrofen.plugin.player.player.tencent.PromotionControl;
import com.renrofen.plugin.player.player.tencent.IncentiveAdTipControl;
import com.renrofen.plugin.player.player.tencent.FastTipControl;
import com.renrofen.plugin.player.player.tencent.MainFilmWindow;
import com.renrofen.plugin.player.player.tencent.TencentRankPlaySource;
import com.renrofen.plugin.player.player.tencent.TencentProgramTask;
import com.renrofen.plugin.player.player.tencent.LiveTask;
import com.renrofen.plugin.player.player.tencent.TrySeePopupWindow;
import com.renrofen.plugin.player.player.tencent.ValueCallback2;
import com.renrofen.plugin.usercenter.LoginInterceptor;

import tv.newtv.cboxtv.focus.JumpScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen player view. A play request (a NewTvPlayerInfo, or one of the play* shortcuts
 * that build one) replaces what plays; the view keeps the play state in its PlayerViewConfig,
 * reports the start through the LifeCallback and the LiveListener, runs the position on the
 * clock from the requested start, and at the end of a known duration moves to the next item of a
 * list or reports that everything was played. Paid content for a user who is not a member plays
 * only its free part (none when the content names none) and then reports the try-see end.
 * The view registers itself with NewTVLauncherPlayerViewManager while it is alive. While a Content
 * plays, its PlayTimeTaskManager writes the play history (HistoryPlayerObserver): on an interval
 * and on pause as playing, on stop as stopped. The media session (MediaSessionManager) is told
 * of each start, pause, resume and stop, and is active while the view plays. At the end of a
 * try-see the TrySeePopupWindow offers to buy (goToBuy: the login or pay page of LoginInterceptor).
 */
public class NewTVLauncherPlayerView extends FrameLayout {
    private static final String TAG = "NewTVLauncherPlayerView";
    private static final String TRAFFIC_REDIRECTION = "traffic_redirection";
    /** how far one left/right key press seeks a vod, in milliseconds */
    private static final int SEEK_STEP = 10 * 1000;
    /** the play types of HistoryPlayerObserver.onFinish: a record while playing, and the stop */
    private static final int HISTORY_PLAYING = 4;
    private static final int HISTORY_STOP = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlayerViewConfig defaultConfig = new PlayerViewConfig();
    private final VideoFrameLayout videoFrameLayout;
    private final TextView hintView;
    private final TextView codeView;

    private NewTvPlayerInfo playInfo;
    private LiveListener liveListener;
    private String programName;
    private String contentUUID;

    private boolean released = false;
    private boolean silent = false;
    private boolean playing = false;
    private boolean paused = false;
    /** the start of the current run on the uptime clock, and the position it started from */
    private long runStartedAt;
    private int runStartPosition;
    /** the length of what plays in milliseconds, 0 when unknown (live, or not given) */
    private int durationMs;
    /** the end of the free part of a paid item for a non-member, in milliseconds; -1 when no trial */
    private int trialEndMs = -1;
    private boolean outerControl = false;
    private boolean outControlComplete = false;
    private int bitrate;
    private String definition;
    /** the paid flag of what plays ("0" or none: free) */
    private String vipFlag;
    /** what the view shows over the picture (13: the try-see end) */
    private int showView;
    private TrySeePopupWindow trySeePopupWindow;
    /** the episode and definition menu (the menu key), while it shows */
    private MenuPopupWindow menuPopupWindow;
    /** the bottom menu of a Tencent series (its episodes, definitions and more), made the first time it shows */
    private TencentBottomMenuPopupWindow tencentBottomMenu;
    private MenuView menuView;
    /** loading shows until what plays starts; unshowLoadBack: without the loading background */
    private boolean loading;
    private boolean unshowLoadBack;
    /**
     * The overlays and controllers of the player (PlayerBaseControl, BaseRequest and their
     * windows): keys go to the key listeners first, in order, until one takes it; the others hear
     * of the play state (prepared, completion, release), full screen, the end of the free part
     * and ads.
     */
    private final List<KeyListener> keyListeners = new ArrayList<>();
    private final PauseAdController pauseAdController;
    private final List<PlayerStateListener> stateListeners = new ArrayList<>();
    private final List<ScreenListener> screenListeners = new ArrayList<>();
    private final List<FreeDurationListener> freeDurationListeners = new ArrayList<>();
    private final List<AdListener> adListeners = new ArrayList<>();
    /**
     * What drives a play that asks the server what to play (the race alternate's schedule): it
     * gets the play request and plays through this view; it lives until the next request or the
     * release.
     */
    private BaseRequest request;
    /** the start of the current play session (BaseRequest.loadPlayback) */
    private String sessionTime;
    private AlternateProgramListPopupWindow raceProgramListWindow;
    private RaceAlternateConsolePopupWindow raceConsoleWindow;
    /** the fast channel's windows: its programme list, channel list and console, and details */
    private ProgramListPopupWindow fastProgramListWindow;
    private FastChannelListPopupWindow fastChannelListWindow;
    private FastConsolePopupWindow fastConsoleWindow;
    private TencentDetailsPopWindow detailsPopWindow;
    /** counts the pre-roll requests: only the answer to the last one starts what plays */
    private int preRollRequest;
    /** set when a play task that has run its own ad step plays its checked content: no pre-roll then */
    private boolean adAskedByTask;
    private final IncentiveAdControl incentiveAdControl;
    /** the play task of the Maiduidui episode asked for last (its ad step), until the next play task or the release */
    private PlayMddTask mddTask;
    /** the bottom menu of the Maiduidui series that plays (its episodes choose through playMaiduiduiVideo) */
    private MaiduiduiVodController mddController;
    /** set while a Maiduidui play task is made: its check may hand the episode back at once */
    private boolean mddTaskStarting;
    /** the content popup of the traffic redirection (TrafficRedirectionCmsCallback); shown once per view */
    TrafficRedirectionPopup trafficRedirectionPopup;
    boolean hasShownTrafficRedirection;
    /** the play data of what plays when it was given as a VideoDataStruct (play(VideoDataStruct)) */
    public VideoDataStruct mCurrentVideoDataStruct;
    /**
     * The play task that plays its ad in this view's frame (an incentive ad's task): it lives
     * until the next task or the release.
     */
    private TencentPlayTask playTask;
    /**
     * The tips over the picture in full screen (the promotion, the incentive ad's free time left,
     * and below the fast channel's pad and e-commerce tip): they share the promotion stub and
     * follow the play state themselves.
     */
    private final PromotionControl promotionControl;
    private final IncentiveAdTipControl incentiveAdTipControl;
    /** made when a fast channel first plays, once the fast page's config is loaded */
    private FastTipControl fastTipControl;
    /** the related feature film's window (the column and collection pages' players) */
    private final MainFilmWindow mainFilmWindow;
    /** the free part (seconds, as text) of what plays when the user may watch only that; else null */
    private String freeDuration;
    /** the key hint image of the seek bar (0: the default) */
    private int imageHint;
    /** the incentive ad's windows: leave the ad, and its result; made the first time they show */
    private IncentiveAdInterruptControl incentiveAdInterruptControl;
    private IncentiveAdResultControl incentiveAdResultControl;
    /** the event of the ad that plays (its link to content): the content, its click urls, its tip */
    private String eventContent;
    private List<String> eventClick;
    private String adEventTip;

    private final PlayTimeTaskManager playTimeTaskManager = new PlayTimeTaskManager(
            new PlayTimeTaskManager.UpdatePlayerListener() {
                @Override
                public void addHistory() {
                    if (playing) {
                        writeHistory(HISTORY_PLAYING);
                    }
                }
            });

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            onPlayEnd();
        }
    };

    public NewTVLauncherPlayerView(Context context) {
        super(context);
        videoFrameLayout = new VideoFrameLayout(context);
        addView(videoFrameLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        hintView = new TextView(context);
        hintView.setVisibility(GONE);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        codeView = new TextView(context);
        codeView.setVisibility(GONE);
        addView(codeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        defaultConfig.videoFrameLayout = videoFrameLayout;
        // the fast channel's operation guide, inflated the first time it shows
        ViewStub guideStub = new ViewStub(context, com.renrofen.cboxtv.R.layout.layout_fast_operation_guide);
        guideStub.setId(com.renrofen.cboxtv.R.id.view_stub_operation_guide);
        addView(guideStub, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        NewTVLauncherPlayerViewManager.getInstance().attachPlayerView(this);
        // the pause ad: asked for on each pause, hidden on resume; it takes the keys while it shows
        pauseAdController = new PauseAdController(this);
        addKeyListener(pauseAdController);
        // the incentive ad's offer of free viewing (INCENTIVE_AD_CONFIG): checked when a play is prepared
        incentiveAdControl = new IncentiveAdControl(this);
        // the promotion tips, inflated the first time one shows
        ViewStub promotionStub = new ViewStub(context, com.renrofen.cboxtv.R.layout.layout_player_promotion);
        promotionStub.setId(com.renrofen.cboxtv.R.id.view_stub_promotion);
        addView(promotionStub, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        promotionControl = new PromotionControl(this);
        incentiveAdTipControl = new IncentiveAdTipControl(this);
        mainFilmWindow = new MainFilmWindow(this);
    }

    /**
     * Built inside parent: the parent is kept in the config so the view can be put back there.
     */
    public NewTVLauncherPlayerView(ViewGroup parent, Context context) {
        this(context);
        defaultConfig.parentViewGroup = parent;
    }

    public PlayerViewConfig getDefaultConfig() {
        return defaultConfig;
    }

    public FrameLayout getPlayerVideoFrameLayout() {
        return videoFrameLayout;
    }

    public void setLifeCallback(LifeCallback lifeCallback) {
        defaultConfig.lifeCallback = lifeCallback;
    }

    public void setPlayerCallback(PlayerCallback playerCallback) {
        defaultConfig.playerCallback = playerCallback;
    }

    /**
     * The view was opened full screen: it starts and stays full screen.
     */
    public void setFromFullScreen() {
        defaultConfig.startIsFullScreen = true;
        defaultConfig.isFullScreen = true;
    }

    public boolean isFullScreen() {
        return defaultConfig.isFullScreen();
    }

    /**
     * Back from full screen to the view's own place.
     */
    public void exitFullScreen() {
        defaultConfig.isFullScreen = false;
        defaultConfig.startIsFullScreen = false;
        for (ScreenListener listener : new ArrayList<>(screenListeners)) {
            listener.exitFullScreen(true);
        }
    }

    public void setVideoSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isVideoSilent() {
        return silent;
    }

    public void setHintText(String hint) {
        hintView.setText(hint);
        hintView.setVisibility(TextUtils.isEmpty(hint) ? GONE : VISIBLE);
    }

    public void setCodeText(String code) {
        codeView.setText(code);
        codeView.setVisibility(TextUtils.isEmpty(code) ? GONE : VISIBLE);
    }

    /**
     * The host may take over what plays after an item (once setOutControlComplete() confirms it
     * and its PlayerCallback says isOutControlComplete): the view then reports each end through
     * allPlayComplete instead of moving on by itself.
     */
    public void outerControl() {
        outerControl = true;
    }

    public void setOutControlComplete() {
        outControlComplete = true;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getProgramName() {
        return programName;
    }

    /** the name of what is about to play, while it loads (the clock view has one name for both) */
    public void setLoadingProgramName(String name) {
        programName = name;
    }

    public void setSeekBarProgramName(String name) {
        programName = name;
    }

    /** a play check refused what was to play: nothing plays, the message shows */
    public void onChkError(String code, String message) {
        stopPlay();
        setHintText(message);
    }

    /**
     * Takes the try-see data of a checked play (null clears the buy prompt of the last one). The
     * clock view applies the free part itself when it plays the data, so the caller plays on:
     * false.
     */
    public boolean setTrySeeData(VideoDataStruct struct) {
        if (struct == null) {
            clearBuyType();
        }
        return false;
    }

    /** whether a race alternate plays */
    public boolean isRaceAlternate() {
        return playInfo != null && playInfo.getPlayType() == NewTvPlayerInfo.PLAY_TYPE_RACE_ALTERNATE;
    }

    public boolean isLiving() {
        return defaultConfig.isLiving;
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isPlaying() {
        return playing && !paused;
    }

    /** whether the free part of what plays is over (only a member goes on) */
    public boolean isTrySeeEnd() {
        return playing && trialEndMs >= 0 && runStartPosition >= trialEndMs;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPrepared() {
        return defaultConfig.isPrepared();
    }

    /**
     * True while an ad (a between-videos ad or an incentive ad) is what plays.
     */
    public boolean isADPlaying() {
        return playing && playInfo != null
                && (playInfo.getPlayType() == NewTvPlayerInfo.PLAY_TYPE_AD
                || playInfo.getPlayType() == NewTvPlayerInfo.PLAY_TYPE_INCENTIVE_AD);
    }

    /**
     * The position in milliseconds: the start position plus the time played since.
     */
    public int getCurrentPosition() {
        if (!playing) {
            return defaultConfig.playPosition;
        }
        if (paused) {
            return runStartPosition;
        }
        long played = SystemClock.uptimeMillis() - runStartedAt;
        int position = (int) Math.min(Integer.MAX_VALUE, runStartPosition + played);
        if (durationMs > 0 && position > durationMs) {
            position = durationMs;
        }
        return position;
    }

    public int getDuration() {
        return durationMs;
    }

    // ---------------------------------------------------------------- play requests

    /**
     * Plays what info describes: its data, from its index and position, reporting to its
     * PlayerCallback when it has one.
     */
    public void play(NewTvPlayerInfo info) {
        if (released || info == null) {
            return;
        }
        if (info.getPlayType() == NewTvPlayerInfo.PLAY_TYPE_RACE_ALTERNATE
                && !(info.getData() instanceof RaceContent)) {
            // a race alternate's id: its request loads the day's schedule and plays it here
            releaseRequest();
            request = new RaceAlternatePlayer(info, this);
            request.loadRequestData();
            return;
        }
        if (info.getPlayType() == NewTvPlayerInfo.PLAY_TYPE_FAST
                && (info.getData() == null || info.getData() instanceof String)) {
            // a fast channel's id: its request loads the channel list and the day's playlist and
            // plays the item airing now here
            releaseRequest();
            if (fastTipControl == null) {
                fastTipControl = new FastTipControl(this);
            }
            request = new FastChannelPlayer(info, this);
            request.loadRequestData();
            return;
        }
        if (info.getPlayType() == NewTvPlayerInfo.PLAY_TYPE_INCENTIVE_AD
                && (info.getData() == null || info.getData() instanceof String)) {
            // an incentive ad: its request checks the day's quota and plays the ad through its task
            releaseRequest();
            request = new IncentiveAdRequest(info, this);
            request.loadRequestData();
            return;
        }
        stopPlay();
        dismissTrySee();
        if (info.getData() != defaultConfig.programSeriesInfo) {
            defaultConfig.programSeriesInfo = null;
        }
        playInfo = info;
        liveListener = null;
        if (info.getPlayerCallback() != null) {
            defaultConfig.playerCallback = info.getPlayerCallback();
        }
        defaultConfig.playType = info.getPlayType();
        defaultConfig.playIndex = info.getIndex();
        defaultConfig.playPosition = info.getPosition();
        defaultConfig.isLiving = info.getPlayType() == NewTvPlayerInfo.PLAY_TYPE_LIVE;
        defaultConfig.isAlternate = info.getPlayType() == NewTvPlayerInfo.PLAY_TYPE_ALTERNATE
                || info.getPlayType() == NewTvPlayerInfo.PLAY_TYPE_RACE_ALTERNATE;
        describe(info.getData(), info.getIndex());
        // the sensor's program fields (album, collection, theme or show) of what plays
        SensorRequestProgramUtils.setProgramValue(getContext(), info.getData());
        requestPreRoll(info);
    }

    /**
     * The pre-roll: before what info describes plays, its ad slot ("before", "before_live" for a
     * live) is asked for, as the play tasks do (their ad-patch switch, in ThirteenSpecialConfigManager,
     * which is not built, is on by default); an ad, an incentive ad and what a play task has
     * checked through its own ad step (a Tencent episode or programme) ask for none. What info describes starts when the answer comes (an answer on
     * the main thread starts it at once). The clock player has no ad picture, so it starts
     * whatever the answer.
     */
    private void requestPreRoll(final NewTvPlayerInfo info) {
        final int position = info.getPosition();
        int type = info.getPlayType();
        boolean asked = adAskedByTask;
        adAskedByTask = false;
        if (asked || type == NewTvPlayerInfo.PLAY_TYPE_AD || type == NewTvPlayerInfo.PLAY_TYPE_INCENTIVE_AD) {
            startRun(position);
            return;
        }
        final int request = ++preRollRequest;
        final Runnable start = new Runnable() {
            @Override
            public void run() {
                if (!released && request == preRollRequest && playInfo == info && !playing) {
                    startRun(position);
                }
            }
        };
        loading = true;
        PlayerAdManager.getInstance().requestAd(defaultConfig.isLiving ? "before_live" : "before",
                getContext(), new PlayerAdManager.AdCallback() {
                    @Override
                    public void onAdError(String errorType, String errorMessage) {
                        TvLogHelper.debug(TAG, "pre-roll: no ad " + errorType);
                        startAfterPreRoll(start);
                    }

                    @Override
                    public void onAdResult(String json, AdBeanV2 adBean) {
                        TvLogHelper.debug(TAG, "pre-roll: " + json);
                        startAfterPreRoll(start);
                    }
                });
    }

    private void startAfterPreRoll(Runnable start) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            handler.post(start);
        }
    }

    /**
     * Plays checked play data (a vod checker's result): its content, live, race or Tencent
     * content, or short video, at its index, from its history position.
     */
    public void play(VideoDataStruct struct) {
        if (released || struct == null) {
            return;
        }
        Object data;
        int playType;
        if (struct.getContent() != null) {
            data = struct.getContent();
            playType = struct.isFast() ? NewTvPlayerInfo.PLAY_TYPE_FAST : NewTvPlayerInfo.PLAY_TYPE_SINGLE;
        } else if (struct.getLiveInfo() != null) {
            data = struct.getLiveInfo();
            playType = NewTvPlayerInfo.PLAY_TYPE_LIVE;
        } else if (struct.getRaceContent() != null) {
            data = struct.getRaceContent();
            playType = NewTvPlayerInfo.PLAY_TYPE_MUL;
        } else if (struct.getTencentContent() != null) {
            data = struct.getTencentContent();
            playType = NewTvPlayerInfo.PLAY_TYPE_TENCENT;
        } else {
            return;
        }
        play(new NewTvPlayerInfo(playType, data, struct.getCurrentIndex(),
                struct.getHistoryPosition(), null));
        mCurrentVideoDataStruct = struct;
    }

    public void playShortVideo(List<ShortData> list, int index, int position, PlayerCallback callback) {
        play(new NewTvPlayerInfo(NewTvPlayerInfo.PLAY_TYPE_SHORT, list, index, position, callback));
    }

    /**
     * Plays a live. A timed live (not alwaysPlay) outside its windows does not play when the
     * listener asks to be told instead.
     */
    public void playLive(LiveInfo liveInfo, LiveListener listener) {
        if (liveInfo != null && listener != null && !liveInfo.isAlwaysPlay()
                && listener.needInterruptForNotInLiveTime()
                && (liveInfo.isLiveUnStart() || liveInfo.isLiveComplete())) {
            stopPlay();
            boolean unStart = liveInfo.isLiveUnStart();
            listener.interruptForNotInLiveTime(
                    unStart ? LiveListener.LIVE_NO_START : LiveListener.LIVE_IS_COMPLETED,
                    unStart ? "直播尚未开始" : "直播已结束");
            return;
        }
        // the live plays through its play task: a Tencent channel passes the play check first
        LiveTask task = new LiveTask(liveInfo, listener, this, new ValueCallback2<LiveTask>() {
            @Override
            public void onValue(LiveTask value) {
                startLive(value.liveInfo, value.liveListener);
            }
        });
        setPlayTask(task);
        task.startPlayback2();
    }

    private void startLive(LiveInfo liveInfo, LiveListener listener) {
        play(new NewTvPlayerInfo(NewTvPlayerInfo.PLAY_TYPE_LIVE, liveInfo, 0, 0, null));
        liveListener = listener;
        defaultConfig.liveInfo = liveInfo;
    }

    /** a pay live plays like any live; the view limits a non-member to its free part */
    public void playPayLive(LiveInfo liveInfo, LiveListener listener) {
        playLive(liveInfo, listener);
    }

    /** the listener of the live that plays, null when none */
    public LiveListener getmLiveListener() {
        return liveListener;
    }

    /**
     * A Tencent series' episode plays through its play task (PsTencentTask): the member check and
     * the ad slot, then the definitions; the task then plays it here (playTencentVideo(task)).
     */
    public void playTencentVideo(TencentContent content, int index, int position, boolean useCache,
                                 PlayerCallback callback) {
        setPlayTask(new PsTencentTask(content, index, position, false, callback, this, 1));
    }

    /** a Tencent series' tidbit plays through its play task too, from the tidbits (its list 2) */
    public void playTencentTidbits(TencentContent content, int index, PlayerCallback callback) {
        setPlayTask(new PsTencentTask(content, index, 0, false, callback, this, 2));
    }

    /** plays the episode of a Tencent series that its play task has checked; a tidbit plays as a single programme */
    public void playTencentVideo(PsTencentTask task) {
        if (task.listType == 2) {
            playTencentSubContent(task.content == null ? null : task.content.tidbits, task.index,
                    task.positionMs, task.playerCallback);
            return;
        }
        // the play data of the episode, which the tips and windows over the picture read
        VideoDataStruct struct = new VideoDataStruct();
        struct.setTencentContent(task.content);
        if (task.content != null && task.content.subData != null && task.index >= 0
                && task.index < task.content.subData.size()) {
            struct.setTencentSubContent(task.content.subData.get(task.index));
        }
        struct.setCurrentIndex(task.index);
        struct.setHistoryPosition(task.positionMs);
        mCurrentVideoDataStruct = struct;
        adAskedByTask = true;
        play(new NewTvPlayerInfo(NewTvPlayerInfo.PLAY_TYPE_TENCENT, task.content, task.index,
                task.positionMs, task.playerCallback));
    }

    /** a Tencent programme plays through its play task (TencentProgramTask), as an episode does */
    public void playTencentProgram(TencentProgram program, int position) {
        setPlayTask(new TencentProgramTask(program, position, this));
    }

    /** plays the Tencent programme that its play task has checked */
    public void playTencentProgram(TencentProgramTask task) {
        adAskedByTask = true;
        play(new NewTvPlayerInfo(NewTvPlayerInfo.PLAY_TYPE_SINGLE, task.program, 0, task.position, null));
    }

    public void playVod(Content content, int index, int position) {
        defaultConfig.programSeriesInfo = content;
        play(new NewTvPlayerInfo(NewTvPlayerInfo.PLAY_TYPE_SERIES, content, index, position, null));
    }

    /**
     * A Maiduidui episode plays through its play task (PsMddTask: the member check, then its ad
     * step), which hands it back to playMaiduiduiVideo(PsMddTask).
     */
    public void playMaiduiduiVideo(MaiduiduiContent content, int index, int position, boolean useCache,
                                   PlayerCallback callback) {
        releaseMddTask();
        mddTaskStarting = true;
        PsMddTask task = new PsMddTask(content, index, position, false, callback, this);
        mddTaskStarting = false;
        mddTask = task;
        if (mddController == null) {
            mddController = new MaiduiduiVodController(this, new DefinitionData(null));
        }
        mddController.content = content;
        mddController.setIndex(index);
        mddController.playAll = useCache;
        mddController.playerCallback = callback;
    }

    /** the Maiduidui play task is done with: its ad view and player go, a late answer of it plays nothing */
    private void releaseMddTask() {
        PlayMddTask task = mddTask;
        mddTask = null;
        if (task != null) {
            task.release2();
        }
    }

    /** plays the Maiduidui episode that its play task (PsMddTask) has checked, after its ad step */
    public void playMaiduiduiVideo(PsMddTask task) {
        if (!mddTaskStarting && task != mddTask) {
            return;
        }
        VideoDataStruct struct = new VideoDataStruct();
        struct.setMaiduiduiContent(task.content);
        if (task.content != null && task.content.subData != null && task.index >= 0
                && task.index < task.content.subData.size()) {
            struct.setMaiduiduiSubContent(task.content.subData.get(task.index));
        }
        struct.setCurrentIndex(task.index);
        struct.setHistoryPosition(task.rate);
        mCurrentVideoDataStruct = struct;
        adAskedByTask = true;
        play(new NewTvPlayerInfo(NewTvPlayerInfo.PLAY_TYPE_MDD, task.content, task.index, task.rate,
                task.callback));
    }

    /** whether the view plays as a page's background player (its config's asBackGroundPlayer) */
    public boolean ismAsBackGroundPlayer() {
        return defaultConfig.asBackGroundPlayer;
    }

    public boolean ismAsBackGroundFullScreenPlayer() {
        return defaultConfig.asBackGroundFullScreenPlayer;
    }

    /**
     * Plays a carousel channel; what it plays is its id, named by title.
     */
    public void changeAlternate(String alternateId, String alternateNumber, String title, String vipFlag) {
        defaultConfig.alternateID = alternateId;
        play(new NewTvPlayerInfo(NewTvPlayerInfo.PLAY_TYPE_ALTERNATE, alternateId, 0, 0, null));
        programName = title;
        applyEntitlement(vipFlag, null);
    }

    /**
     * A CNTV vod (screen casting): channel is its address or id, played from startTime seconds.
     */
    public void playCntvVideo(String channel, int startTime, String extra, int bitrate, int version,
                              PlayerCallback callback) {
        this.bitrate = bitrate;
        play(new NewTvPlayerInfo(NewTvPlayerInfo.PLAY_TYPE_CNTV_VIDEO, channel, 0, startTime * 1000,
                callback));
        programName = channel;
    }

    /**
     * A CNTV live stream (screen casting) at url; channelId names it when known.
     */
    public void playCntvLive(String url, String extra, String channelId) {
        play(new NewTvPlayerInfo(NewTvPlayerInfo.PLAY_TYPE_LIVE, url, 0, 0, null));
        programName = TextUtils.isEmpty(channelId) ? url : channelId;
    }

    // ---------------------------------------------------------------- play control

    public void start() {
        if (released || !playing || !paused) {
            return;
        }
        if (trialEndMs >= 0 && runStartPosition >= trialEndMs) {
            // The free part is over; only a member goes on.
            return;
        }
        paused = false;
        runStartedAt = SystemClock.uptimeMillis();
        scheduleEnd();
        playTimeTaskManager.updatePlayTimeTaskStatus(PlayTimeTaskManager.PLAY_TIME_CONTINUE);
        MediaSessionManager.onPlaying();
        pauseAdController.setPauseAdEnabled(false);
    }

    public void pause() {
        if (!playing || paused) {
            return;
        }
        runStartPosition = getCurrentPosition();
        defaultConfig.playPosition = runStartPosition;
        paused = true;
        handler.removeCallbacks(endCheck);
        playTimeTaskManager.updatePlayTimeTaskStatus(PlayTimeTaskManager.PLAY_TIME_PAUSE);
        MediaSessionManager.onPaused();
        pauseAdController.setPauseAdEnabled(true);
    }

    /**
     * Moves a vod to position (milliseconds); a live stream has no position to move to.
     */
    public void seekTo(int position) {
        if (!playing || defaultConfig.isLiving) {
            return;
        }
        int target = Math.max(0, position);
        if (durationMs > 0) {
            target = Math.min(target, durationMs);
        }
        if (trialEndMs >= 0) {
            target = Math.min(target, trialEndMs);
        }
        runStartPosition = target;
        runStartedAt = SystemClock.uptimeMillis();
        defaultConfig.playPosition = target;
        if (!paused) {
            scheduleEnd();
        }
    }

    public void stopPlay() {
        preRollRequest++;
        if (playing) {
            defaultConfig.playPosition = getCurrentPosition();
            writeHistory(HISTORY_STOP);
            playTimeTaskManager.updatePlayTimeTaskStatus(PlayTimeTaskManager.PLAY_TIME_STOP);
            MediaSessionManager.onStopped(defaultConfig.playPosition);
        }
        stopRun();
    }

    /**
     * Stops playback for good: the config keeps the index and position for the LifeCallback to
     * read, then the view leaves the manager.
     */
    public void release() {
        if (released) {
            return;
        }
        releaseRequest();
        if (playTask != null) {
            playTask.cancel();
            playTask = null;
        }
        releaseMddTask();
        stopPlay();
        dismissTrySee();
        dismissMenu();
        if (tencentBottomMenu != null) {
            tencentBottomMenu.gone();
        }
        if (mddController != null) {
            mddController.release();
            mddController = null;
        }
        released = true;
        playTimeTaskManager.updatePlayTimeTaskStatus(PlayTimeTaskManager.PLAY_TIME_DESTROY);
        playTimeTaskManager.destroy();
        MediaSessionManager.setActive(false);
        LifeCallback lifeCallback = defaultConfig.lifeCallback;
        if (lifeCallback != null) {
            lifeCallback.onPlayerRelease(defaultConfig);
        }
        if (liveListener != null) {
            liveListener.onPlayerRelease();
        }
        liveListener = null;
        playInfo = null;
        for (PlayerStateListener listener : new ArrayList<>(stateListeners)) {
            listener.release();
        }
        stateListeners.clear();
        keyListeners.clear();
        screenListeners.clear();
        freeDurationListeners.clear();
        adListeners.clear();
        NewTVLauncherPlayerViewManager.getInstance().detachPlayerView(this);
    }

    /** stops what plays, as stopPlay */
    public void stop() {
        stopPlay();
    }

    /** a pause asked for by the media session: only a playing item pauses */
    public void onMediaSessionPauseCommand() {
        if (isPlaying()) {
            pause();
        }
    }

    public void skipToNext() {
        skipToEpisode(defaultConfig.playIndex + 1);
    }

    public void skipToPrevious() {
        skipToEpisode(defaultConfig.playIndex - 1);
    }

    /**
     * Plays the item at index of what plays (an episode of a series, an item of a list) from its
     * start; an index outside the list changes nothing.
     */
    public void skipToEpisode(int index) {
        if (index == defaultConfig.playIndex) {
            return;
        }
        playEpisode(index);
    }

    /**
     * Plays the episode at index of what plays from its start, the one that plays too (a
     * promotion's removed episode leaves the next one at its index).
     */
    public void playEpisode(int index) {
        NewTvPlayerInfo info = playInfo;
        if (released || info == null || index < 0 || index >= countOf(info.getData())) {
            return;
        }
        stopPlay();
        PlayerCallback callback = defaultConfig.playerCallback;
        if (callback != null) {
            callback.onEpisodeChange(index, 0);
        }
        info.setIndex(index);
        info.setPosition(0);
        playItem(info);
    }

    /** plays info's item; a Tencent series' episode goes through its play task, as its first did */
    private void playItem(NewTvPlayerInfo info) {
        if (info.getPlayType() == NewTvPlayerInfo.PLAY_TYPE_TENCENT && info.getData() instanceof TencentContent) {
            playTencentVideo((TencentContent) info.getData(), info.getIndex(), info.getPosition(), false,
                    info.getPlayerCallback());
        } else {
            play(info);
        }
    }

    /**
     * The clock player has one picture: a new definition is kept and the item plays on from where
     * it is.
     */
    public void changeDefinition(String definition) {
        setDataSource(definition);
    }

    /** plays on in definition, as changeDefinition */
    public void setDataSource(String definition) {
        this.definition = definition;
    }

    public void setShowView(int showView) {
        this.showView = showView;
    }

    /** what the view shows over the picture now (0: nothing); the overlays read it as showingView */
    public int getShowView() {
        return showView;
    }

    public int getShowingView() {
        return showView;
    }

    /**
     * Opens the login or pay page for what plays (LoginInterceptor.openPage: a member centre, the
     * cashier or the order page by the content's type, after a login when needed).
     */
    public void goToBuy(boolean trySee) {
        Object data = playInfo != null ? playInfo.getData() : null;
        if (data instanceof LiveInfo) {
            data = ((LiveInfo) data).info;
        }
        LoginInterceptor.Companion.openPage(getContext(), null, null, data, trySee, null,
                defaultConfig.isLiving, null, defaultConfig.playIndex);
    }

    public void setUnshowLoadBack(boolean unshowLoadBack) {
        this.unshowLoadBack = unshowLoadBack;
    }

    /** loading shows until the next item starts (or stopLoading) */
    public void startLoading() {
        loading = true;
    }

    public void stopLoading() {
        loading = false;
    }

    /** the clock player plays no ad: there is no ad play to release */
    public void releaseAdPlay() {
    }

    /** the menu of what plays (a series: its episodes; a Tencent series: its bottom menu), as the menu key shows it */
    public void showBottomPopupWindow() {
        if (!showMenu() && !showTencentBottomMenu(true)) {
            showMaiduiduiBottomMenu();
        }
    }

    /** a Maiduidui series: its bottom menu (MaiduiduiVodController: episodes, definition, speed, more) */
    private boolean showMaiduiduiBottomMenu() {
        Object data = playInfo != null ? playInfo.getData() : null;
        if (!(data instanceof MaiduiduiContent) || mddController == null) {
            return false;
        }
        mddController.showBottomPopupWindow(true);
        return true;
    }

    /** the clock player has one picture: there is no other definition to choose */
    /** whether what plays is in the incentive-ad pool (a live, as its play check answered) */
    public boolean isInAdPool() {
        LiveInfo live = isLiving() ? getLiveInfo() : null;
        return live != null && live.isInAdPool();
    }

    /** whether contentId is what this view plays (its programme or its series) */
    public boolean isPageIdExists(String contentId) {
        if (contentId == null) {
            return false;
        }
        Content series = defaultConfig.programSeriesInfo;
        return contentId.equals(contentUUID) || (series != null && contentId.equals(series.contentID));
    }

    /** keeps the show of the traffic-redirection popup: its count and time, by the page it came from */
    void recordTrafficRedirectionShow(TrafficRedirectionInfo info, String childId) {
        SharedPreferences sp = getContext().getSharedPreferences(TRAFFIC_REDIRECTION, Context.MODE_PRIVATE);
        String key = info != null ? info.getPageId() : null;
        sp.edit().putInt("count_" + key, sp.getInt("count_" + key, 0) + 1)
                .putLong("time_" + key, com.renrofen.TimeUtils2.currentTimeMillis())
                .putString("child_" + key, childId).apply();
    }

    /** keeps the content the traffic-redirection popup was acted on (played or added to the chasing list) */
    void recordTrafficRedirectionAction(TrafficRedirectionInfo info, String contentId) {
        SharedPreferences sp = getContext().getSharedPreferences(TRAFFIC_REDIRECTION, Context.MODE_PRIVATE);
        sp.edit().putString("action_" + (info != null ? info.getPageId() : null), contentId).apply();
    }

    public void showRaceAlternateDefnWindow() {
        VideoDataStruct struct = mCurrentVideoDataStruct;
        RaceAlternateDefnWindow window = new RaceAlternateDefnWindow(this, new DefinitionData(null),
                struct != null ? struct.getRaceContent() : null);
        window.setVideoData(struct);
        window.setPlayerData(definition -> changeDefinition(definition));
        window.showWindow();
    }

    /** full screen over activity */
    public void enterFullScreen(android.app.Activity activity) {
        if (activity == null) {
            return;
        }
        defaultConfig.isFullScreen = true;
        for (ScreenListener listener : new ArrayList<>(screenListeners)) {
            listener.enterFullScreen();
        }
    }

    /** sets the play task that plays in this view; an earlier one is cancelled */
    public void setPlayTask(TencentPlayTask task) {
        if (playTask != null && playTask != task) {
            playTask.cancel();
        }
        releaseMddTask();
        playTask = task;
    }

    public TencentPlayTask getPlayTask() {
        return playTask;
    }

    /** the content of the play task, and its index */
    public Object getPlayTaskContent() {
        return playTask != null ? playTask.getContent() : null;
    }

    public int getPlayTaskIndex() {
        return playTask != null ? playTask.getIndex() : 0;
    }

    /** what plays (its content, live, race or list), null when nothing plays */
    public Object getCurrentPlayContent() {
        return playInfo != null ? playInfo.getData() : null;
    }

    /** the live that plays, null when what plays is no live */
    public LiveInfo getLiveInfo() {
        Object data = getCurrentPlayContent();
        return data instanceof LiveInfo ? (LiveInfo) data : null;
    }

    public int getIndex() {
        return defaultConfig.playIndex;
    }

    /**
     * Stops what plays in the frame before a play task builds its own player there: the clock
     * run stops and the ad's event is cleared.
     */
    public void releasePlayer() {
        stopPlay();
        eventContent = null;
        eventClick = null;
        adEventTip = null;
        setHintText(null);
    }

    /** the ad's event: the content it links to, its click urls and the tip shown for it */
    public void setEventContent(String content) {
        eventContent = content;
    }

    public void setClick(List<String> click) {
        eventClick = click;
    }

    public void setAdEventTip(String tip) {
        adEventTip = tip;
    }

    /** shows the tip of the ad's link to its content while the ad has one, hides it otherwise */
    public void showPreLink() {
        if (!TextUtils.isEmpty(eventContent) && !TextUtils.isEmpty(adEventTip)) {
            setHintText(adEventTip);
        } else {
            setHintText(null);
        }
    }

    /** the play state of a play task's player: full screen or not, playing or not */
    public void pushStatus(boolean fullScreen, boolean isPlaying) {
        defaultConfig.isFullScreen = fullScreen;
        if (isPlaying) {
            MediaSessionManager.setActive(true);
            MediaSessionManager.onPlaying();
        }
    }

    /** tells the state listeners that a play task's player is prepared */
    public void dispatchPlayerPrepared() {
        defaultConfig.setPrepared(true);
        loading = false;
        for (PlayerStateListener listener : new ArrayList<>(stateListeners)) {
            listener.onPrepared();
        }
    }

    /** the play data of what plays when it was given as a VideoDataStruct */
    public VideoDataStruct getmCurrentVideoDataStruct() {
        return mCurrentVideoDataStruct;
    }

    public boolean pauseAdIsShow() {
        return pauseAdController.isAdShowing();
    }

    public void setImageHint(int imageHint) {
        this.imageHint = imageHint;
    }

    public int getImageHint() {
        return imageHint;
    }

    /** a fast channel plays */
    public boolean isFast() {
        return playInfo != null && playInfo.getPlayType() == NewTvPlayerInfo.PLAY_TYPE_FAST;
    }

    public PromotionControl getPromotionControl() {
        return promotionControl;
    }

    public IncentiveAdTipControl getIncentiveAdTipControl() {
        return incentiveAdTipControl;
    }

    public FastTipControl getFastTipControl() {
        return fastTipControl;
    }

    public MainFilmWindow getMainFilmWindow() {
        return mainFilmWindow;
    }

    public String getFreeDuration() {
        return freeDuration;
    }

    /**
     * A Tencent ranking's short video at index plays through its play task
     * (TencentRankPlaySource: the member check first).
     */
    public void playTencentRank(TencentContent content, int index, PlayerCallback callback) {
        setPlayTask(new TencentRankPlaySource(content, index, callback, this));
    }

    /** plays the ranking's short video that its play task has checked */
    public void playTencentRank(TencentRankPlaySource task) {
        TencentContent content = task.getContent();
        playTencentSubContent(content == null ? null : content.shortVideo, task.getIndex(), 0, task.getCallback2());
    }

    /** plays a Tencent sub-content (a tidbit, a ranking's short video) that its play task has checked, as a single programme */
    private void playTencentSubContent(List<TencentSubContent> list, int index, int position, PlayerCallback callback) {
        if (list == null || index < 0 || index >= list.size()) {
            return;
        }
        TencentProgram program = new TencentProgram();
        program.data = list.get(index);
        adAskedByTask = true;
        play(new NewTvPlayerInfo(NewTvPlayerInfo.PLAY_TYPE_SINGLE, program, 0, position, callback));
    }

    public IncentiveAdInterruptControl getIncentiveAdInterruptControl() {
        return incentiveAdInterruptControl;
    }

    public IncentiveAdResultControl getIncentiveAdResultControl() {
        return incentiveAdResultControl;
    }

    /** the window that asks whether to leave the incentive ad; callback.exit() leaves */
    public void showIncentiveAdInterruptWindow(IncentiveAdInterruptControl.IncentiveAdCallBack callback) {
        if (incentiveAdInterruptControl == null) {
            incentiveAdInterruptControl = new IncentiveAdInterruptControl(this);
        }
        incentiveAdInterruptControl.setCallback(callback);
        incentiveAdInterruptControl.show();
    }

    /**
     * The incentive ad's result: the free time unlocked by rule and the time left (minutes), or,
     * when no more may be unlocked today, the way to membership.
     */
    public void showIncentiveAdResultWindow(boolean hasMore, AdBeanV2.MotivateRule rule, int remainDur,
                                            IncentiveAdResultControl.IncentiveAdCallBack callback) {
        if (incentiveAdResultControl == null) {
            incentiveAdResultControl = new IncentiveAdResultControl(this);
        }
        incentiveAdResultControl.setCallback(callback);
        incentiveAdResultControl.show(hasMore, rule, remainDur);
    }

    /** opens the membership purchase (the member centre) */
    public void jumpOpenNewtvVip() {
        Bundle bundle = new Bundle();
        bundle.putString("action_type", "OPEN_VIPPAY");
        JumpScreenUtils.jump(bundle);
    }

    /** the request that drives what plays, null when the play was asked for directly */
    public BaseRequest getRequest() {
        return request;
    }

    private void releaseRequest() {
        if (request != null) {
            request.release();
            keyListeners.remove(request);
            stateListeners.remove(request);
            request = null;
        }
        if (raceConsoleWindow != null && raceConsoleWindow.isShowing()) {
            raceConsoleWindow.dismiss();
        }
        if (raceProgramListWindow != null && raceProgramListWindow.isShowing()) {
            raceProgramListWindow.dismiss();
        }
    }

    /**
     * Plays the programmes of a race schedule one after the other from index, the first from
     * position (milliseconds); callback hears of each change and of the end of the schedule.
     */
    public void playMultiProgram(RaceContent content, int index, int position, PlayerCallback callback) {
        play(new NewTvPlayerInfo(NewTvPlayerInfo.PLAY_TYPE_MUL, content, index, position, callback));
    }

    /** the play type, index and definition quality of what plays now */
    public void updatePlayStatus(int playType, int index, int quality, String extra) {
        defaultConfig.playType = playType;
        defaultConfig.playIndex = index;
    }

    public void setSessionTime(String sessionTime) {
        this.sessionTime = sessionTime;
    }

    public String getSessionTime() {
        return sessionTime;
    }

    /** the clock player is made anew by each play: there is no released player to make again */
    public void checkPlayerIsRelease() {
    }

    /** the clock player shows no ad picture to keep hidden */
    public void setHideType(boolean hide) {
    }

    /** takes the buy prompt of the last play away */
    public void clearBuyType() {
        dismissTrySee();
    }

    public void setHintTextVisible(int visibility) {
        hintView.setVisibility(visibility);
    }

    /**
     * Everything was played: what plays stops, message shows, and the PlayerCallback hears of
     * the end (isLast: the last item of a list).
     */
    public void allComplete(boolean isLast, String message) {
        stopPlay();
        setHintText(message);
        PlayerCallback callback = defaultConfig.playerCallback;
        if (callback != null) {
            callback.allPlayComplete(isLast, contentUUID, null);
        }
    }

    /** the fast channel's day playlist from current on; listener hears of the choice */
    public ProgramListPopupWindow showProgramListPopWindow(List<FastItem> list, FastItem current,
            int channelIndex, FastItemListener listener) {
        if (getWindowToken() == null) {
            return null;
        }
        if (fastProgramListWindow == null) {
            fastProgramListWindow = new ProgramListPopupWindow(getContext());
        }
        fastProgramListWindow.setListener(listener);
        fastProgramListWindow.show(this, current, list, channelIndex);
        return fastProgramListWindow;
    }

    /** the fast channels with the one at index chosen; listener hears of the change */
    public void showFastChannelListWindow(List<FastChannelList> list, int index,
            FastChannelListPopupWindow.ChannelActionListener listener, FastItem current) {
        if (getWindowToken() == null) {
            return;
        }
        if (fastChannelListWindow == null) {
            fastChannelListWindow = new FastChannelListPopupWindow(this);
        }
        fastChannelListWindow.setListener(listener);
        fastChannelListWindow.showPopupWindow(list, index, current);
    }

    /** the fast channel's console (the channel, what plays and its buttons) */
    public void showFastConsolePopupWindow(FastChannelList channel, int index, FastItem current,
            FastConsolePopupWindow.PopupActionListener listener,
            FastConsolePopupWindow.DefaultFocus defaultFocus) {
        if (getWindowToken() == null) {
            return;
        }
        if (fastConsoleWindow == null) {
            fastConsoleWindow = new FastConsolePopupWindow(this);
        }
        fastConsoleWindow.setListener(listener);
        fastConsoleWindow.showPopup(channel, index, current, defaultFocus);
    }

    /** the details of the series a fast channel's item belongs to */
    public void showTencentDetailsPopWindow(FastItem item) {
        if (getWindowToken() == null || item == null) {
            return;
        }
        if (detailsPopWindow == null) {
            detailsPopWindow = new TencentDetailsPopWindow();
        }
        detailsPopWindow.show(getContext(), this, item);
    }

    /** the view shows no floating ad (the ad server has none) */
    public boolean floatAdIsShow() {
        return false;
    }

    /** takes the windows over the picture away */
    public void dismissChildView() {
        if (fastProgramListWindow != null && fastProgramListWindow.isShowing()) {
            fastProgramListWindow.dismiss();
        }
        if (fastChannelListWindow != null && fastChannelListWindow.isShowing()) {
            fastChannelListWindow.dismiss();
        }
        if (fastConsoleWindow != null && fastConsoleWindow.isShowing()) {
            fastConsoleWindow.dismiss();
        }
        if (raceProgramListWindow != null && raceProgramListWindow.isShowing()) {
            raceProgramListWindow.dismiss();
        }
        if (raceConsoleWindow != null && raceConsoleWindow.isShowing()) {
            raceConsoleWindow.dismiss();
        }
        dismissTrySee();
    }

    /** the race schedule's programme list over the picture; listener hears of the choice */
    public AlternateProgramListPopupWindow showRaceProgramListPopWindow(List<RaceSubContent> list,
            RaceSubContent current, String title, FastItemListener listener) {
        if (getWindowToken() == null) {
            return null;
        }
        if (raceProgramListWindow == null) {
            raceProgramListWindow = new AlternateProgramListPopupWindow(getContext());
        }
        raceProgramListWindow.setListener(listener);
        raceProgramListWindow.show(this, current, list, title);
        return raceProgramListWindow;
    }

    /** the race alternate's console (what plays, the programme list and definition buttons) */
    public void showRaceAlternateConsolePopupWindow(String pageId, String pageName,
            RaceSubContent current, RaceAlternateConsolePopupWindow.ConsoleActionListener listener,
            RaceAlternateConsolePopupWindow.DefaultFocus defaultFocus) {
        if (getWindowToken() == null) {
            return;
        }
        if (raceConsoleWindow == null) {
            raceConsoleWindow = new RaceAlternateConsolePopupWindow(this);
        }
        raceConsoleWindow.setListener(listener);
        raceConsoleWindow.showPopupWindow(pageId, pageName, current, defaultFocus);
    }

    public void addKeyListener(KeyListener listener) {
        if (listener != null && !keyListeners.contains(listener)) {
            keyListeners.add(listener);
        }
    }

    /** adds listener at index, ahead of the listeners after it */
    public void addKeyListener(int index, KeyListener listener) {
        if (listener != null && !keyListeners.contains(listener)) {
            keyListeners.add(Math.max(0, Math.min(index, keyListeners.size())), listener);
        }
    }

    public void removeKeyListener(KeyListener listener) {
        keyListeners.remove(listener);
    }

    public void registerPlayerStateListener(PlayerStateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void registerScreenListener(ScreenListener listener) {
        if (listener != null && !screenListeners.contains(listener)) {
            screenListeners.add(listener);
        }
    }

    public void registerFreeDurationListener(FreeDurationListener listener) {
        if (listener != null && !freeDurationListeners.contains(listener)) {
            freeDurationListeners.add(listener);
        }
    }

    public void unregisterFreeDurationListener(FreeDurationListener listener) {
        freeDurationListeners.remove(listener);
    }

    /** the clock player plays no ad: the listeners are kept, and no ad starts */
    public void registerAdListener(AdListener listener) {
        if (listener != null && !adListeners.contains(listener)) {
            adListeners.add(listener);
        }
    }

    /**
     * OK pauses or resumes; left and right seek a vod by ten seconds.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (tencentBottomMenu != null && tencentBottomMenu.isShowing()) {
            return tencentBottomMenu.dispatchKeyEvent(event);
        }
        if (trySeePopupWindow != null && trySeePopupWindow.isShowing()
                && trySeePopupWindow.dispatchKeyEvent(event)) {
            return true;
        }
        if (menuView != null && menuView.isShowing()) {
            boolean handled = menuView.dispatchKeyEvent(event);
            if (!menuView.isShowing()) {
                dismissMenu();
            }
            if (handled) {
                return true;
            }
        }
        for (KeyListener listener : new ArrayList<>(keyListeners)) {
            if (listener.dispatchKeyEvent(event)) {
                return true;
            }
        }
        if (released || !playing) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
                && showTencentBottomMenu(event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
            return true;
        }
        // a Maiduidui series: its controller opens its bottom menu (menu, up, down)
        if (mddController != null && playInfo != null && playInfo.getData() instanceof MaiduiduiContent
                && mddController.handleKeyEvent(event)) {
            return true;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (paused) {
                    start();
                } else {
                    pause();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!defaultConfig.isLiving) {
                    seekTo(getCurrentPosition() - SEEK_STEP);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!defaultConfig.isLiving) {
                    seekTo(getCurrentPosition() + SEEK_STEP);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if (showMenu()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    // ---------------------------------------------------------------- inside

    /**
     * Shows the menu of a series that plays: its episodes (the one that plays chosen) and, when
     * the content names them, its definitions. Choosing an episode plays it, a definition plays
     * on in it. False when what plays is no series.
     */
    private boolean showMenu() {
        Object data = playInfo != null ? playInfo.getData() : null;
        if (!(data instanceof Content) || ((Content) data).getData() == null
                || ((Content) data).getData().isEmpty()) {
            return false;
        }
        Content content = (Content) data;
        List<Node> nodes = new ArrayList<>();
        final Node episodes = new Node("episodes",
                getContext().getString(com.renrofen.cboxtv.R.string.menu_episodes), content.getContentType());
        Node playing = null;
        List<SubContent> subs = content.getData();
        for (int i = 0; i < subs.size(); i++) {
            SubContent sub = subs.get(i);
            LastNode node = new LastNode(sub.getContentID(), sub.getTitle(), sub.getContentType());
            node.index = i;
            episodes.addChild(node);
            if (i == defaultConfig.playIndex) {
                playing = node;
            }
        }
        nodes.add(episodes);
        if (!TextUtils.isEmpty(content.getDefinition())) {
            Node definitions = new Node("definitions",
                    getContext().getString(com.renrofen.cboxtv.R.string.menu_definition), null);
            for (String name : content.getDefinition().split(",")) {
                if (!TextUtils.isEmpty(name.trim())) {
                    definitions.addChild(new LastNode(name.trim(), name.trim(), null));
                }
            }
            nodes.add(definitions);
        }
        dismissMenu();
        menuPopupWindow = new MenuPopupWindow();
        menuView = menuPopupWindow.show(getContext(), this);
        menuView.setGroup(new MenuGroup.Group(nodes, playing, new MenuGroup.OnSelectListener() {
            @Override
            public void onSelect(LastNode node) {
                if (node.getParent() == episodes) {
                    skipToEpisode(node.index);
                } else {
                    changeDefinition(node.getId());
                }
                if (menuView != null) {
                    menuView.hide();
                }
            }
        }));
        return true;
    }

    /**
     * The bottom menu of a Tencent series that plays, on the keys the Tencent player names: the
     * menu key opens it on its definitions, up and down on its episodes (a CCTV zone channel opens
     * none). Choosing an episode plays it through its play task, a definition plays on in it.
     * False when what plays is no Tencent series.
     */
    private boolean showTencentBottomMenu(boolean mediaKey) {
        Object data = playInfo != null ? playInfo.getData() : null;
        if (!(data instanceof TencentContent) || ((TencentContent) data).subData == null
                || ((TencentContent) data).subData.isEmpty()) {
            return false;
        }
        TencentContent content = (TencentContent) data;
        if (!mediaKey && "OPEN_CCTVZONE_CHANNEL".equals(content.actionType)) {
            return true;
        }
        int playIndex = Math.min(defaultConfig.playIndex, content.subData.size() - 1);
        if (tencentBottomMenu == null) {
            tencentBottomMenu = new TencentBottomMenuPopupWindow();
            tencentBottomMenu.init(this, new DefinitionData(null), content.subData, playIndex, content);
            tencentBottomMenu.setDefinitionChangeListener(definition -> changeDefinition(definition));
            tencentBottomMenu.setListener((view, position) -> {
                skipToEpisode(position);
                tencentBottomMenu.gone();
            });
        }
        tencentBottomMenu.setData(content.subData);
        tencentBottomMenu.setLordMaticData(content.lordMatic);
        tencentBottomMenu.setSelectPositon(playIndex, !mediaKey);
        tencentBottomMenu.show(mediaKey);
        return true;
    }

    private void dismissMenu() {
        if (menuView != null) {
            menuView.release();
            menuView = null;
        }
        if (menuPopupWindow != null) {
            menuPopupWindow.dismiss();
            menuPopupWindow = null;
        }
    }

    /**
     * Reads the name, length and paid flag of what data plays at index.
     */
    private void describe(Object data, int index) {
        programName = null;
        contentUUID = null;
        durationMs = 0;
        String vipFlag = null;
        String freeDuration = null;
        if (data instanceof List) {
            List<?> list = (List<?>) data;
            Object item = index >= 0 && index < list.size() ? list.get(index) : null;
            if (item instanceof ShortData) {
                ShortData shortData = (ShortData) item;
                programName = shortData.getTitle();
                contentUUID = shortData.getContentId();
                durationMs = secondsToMs(shortData.getDuration());
                vipFlag = shortData.getVipFlag();
            }
        } else if (data instanceof LiveInfo) {
            LiveInfo liveInfo = (LiveInfo) data;
            programName = liveInfo.title;
            contentUUID = liveInfo.getContentUUID();
            vipFlag = liveInfo.vipFlag;
            freeDuration = liveInfo.freeDuration;
        } else if (data instanceof TencentContent) {
            TencentContent content = (TencentContent) data;
            programName = content.title;
            vipFlag = content.vipFlag;
            if (content.subData != null && index >= 0 && index < content.subData.size()) {
                TencentSubContent sub = content.subData.get(index);
                if (sub != null) {
                    programName = sub.title;
                    contentUUID = sub.programId;
                    durationMs = secondsToMs(sub.duration);
                    if (!TextUtils.isEmpty(sub.vipFlag)) {
                        vipFlag = sub.vipFlag;
                    }
                }
            }
        } else if (data instanceof TencentProgram) {
            TencentSubContent sub = ((TencentProgram) data).data;
            if (sub != null) {
                programName = sub.title;
                contentUUID = sub.programId;
                durationMs = secondsToMs(sub.duration);
                vipFlag = sub.vipFlag;
            }
        } else if (data instanceof Content) {
            Content content = (Content) data;
            programName = content.getTitle();
            contentUUID = content.getContentUUID();
            vipFlag = content.getVipFlag();
            // a series plays its episodes (data) one by one: the one at index
            if (content.getData() != null && index >= 0 && index < content.getData().size()) {
                SubContent sub = content.getData().get(index);
                if (sub != null) {
                    programName = sub.getTitle();
                    durationMs = secondsToMs(sub.getDuration());
                    if (!TextUtils.isEmpty(sub.getVipFlag())) {
                        vipFlag = sub.getVipFlag();
                    }
                }
            }
        } else if (data instanceof RaceContent) {
            RaceContent content = (RaceContent) data;
            programName = content.title;
            if (content.subData != null && index >= 0 && index < content.subData.size()) {
                RaceSubContent sub = content.subData.get(index);
                if (sub != null) {
                    programName = sub.title;
                    contentUUID = sub.contentId;
                    durationMs = secondsToMs(sub.duration);
                    vipFlag = sub.vipFlag;
                }
            }
        } else if (data instanceof MaiduiduiContent) {
            programName = ((MaiduiduiContent) data).title;
        } else if (data instanceof String) {
            contentUUID = (String) data;
        }
        boolean paidFor = applyEntitlement(vipFlag, freeDuration);
        if (data instanceof LiveInfo) {
            ((LiveInfo) data).setPaidState(paidFor);
        }
    }

    /**
     * Paid content ("0" or no flag means free) plays in full only for a member; anyone else gets
     * its free part. Returns whether it is paid content the user may watch in full.
     */
    private boolean applyEntitlement(String vipFlag, String freeDuration) {
        this.vipFlag = vipFlag;
        boolean pay = !TextUtils.isEmpty(vipFlag) && !"0".equals(vipFlag);
        boolean trial = pay && !UserStatus.getInstance().isVip();
        trialEndMs = trial ? secondsToMs(freeDuration) : -1;
        this.freeDuration = trial ? freeDuration : null;
        NewTVLauncherPlayerViewManager.getInstance().onPlayState(pay, trial && !defaultConfig.isLiving);
        return pay && !trial;
    }

    /**
     * The history of a Content (series or programme), or of a Tencent series' episode or Tencent
     * programme (as the content it converts to), at its index and position; the other data have
     * their own presenters for it.
     */
    private void writeHistory(int playType) {
        if (playInfo != null && playInfo.getData() instanceof Content) {
            HistoryPlayerObserver.getInstance().onFinish((Content) playInfo.getData(),
                    defaultConfig.playIndex, getCurrentPosition(), durationMs, playType);
        } else if (playInfo != null && playInfo.getData() instanceof TencentContent) {
            Content content = ContentConverter.tencentContentToPlayContentAt(
                    (TencentContent) playInfo.getData(), defaultConfig.playIndex);
            if (content != null) {
                HistoryPlayerObserver.getInstance().onFinish(content, defaultConfig.playIndex,
                        getCurrentPosition(), durationMs, playType);
            }
        } else if (playInfo != null && playInfo.getData() instanceof TencentProgram
                && ((TencentProgram) playInfo.getData()).data != null) {
            HistoryPlayerObserver.getInstance().onFinish(ContentConverter.tencentSubToContent(
                    ((TencentProgram) playInfo.getData()).data, ""),
                    0, getCurrentPosition(), durationMs, playType);
        }
    }

    private void startRun(final int position) {
        playing = true;
        paused = false;
        runStartPosition = Math.max(0, position);
        runStartedAt = SystemClock.uptimeMillis();
        setHintText(null);
        final NewTvPlayerInfo startedInfo = playInfo;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || startedInfo != playInfo) {
                    return;
                }
                defaultConfig.setPrepared(true);
                loading = false;
                LifeCallback lifeCallback = defaultConfig.lifeCallback;
                if (lifeCallback != null) {
                    lifeCallback.onStartPlay();
                }
                playTimeTaskManager.updatePlayTimeTaskStatus(PlayTimeTaskManager.PLAY_TIME_START);
                MediaSessionManager.setActive(true);
                MediaSessionManager.onPlayStarted();
                if (liveListener != null) {
                    liveListener.onPlayerPrepared();
                    liveListener.onStart();
                }
                for (PlayerStateListener listener : new ArrayList<>(stateListeners)) {
                    listener.onPrepared();
                }
                if (trialEndMs >= 0 && runStartPosition >= trialEndMs) {
                    onTrialEnd();
                } else {
                    scheduleEnd();
                }
            }
        });
    }

    private void stopRun() {
        handler.removeCallbacks(endCheck);
        playing = false;
        paused = false;
        defaultConfig.setPrepared(false);
    }

    /**
     * The next stop on the clock: the end of the free part, or of a known duration.
     */
    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        int end = durationMs > 0 ? durationMs : -1;
        if (trialEndMs >= 0 && (end < 0 || trialEndMs < end)) {
            end = trialEndMs;
        }
        if (end >= 0) {
            handler.postDelayed(endCheck, Math.max(0, end - getCurrentPosition()));
        }
    }

    private void onPlayEnd() {
        if (!isPlaying()) {
            return;
        }
        if (trialEndMs >= 0 && getCurrentPosition() >= trialEndMs
                && (durationMs <= 0 || trialEndMs < durationMs)) {
            onTrialEnd();
            return;
        }
        onComplete();
    }

    private void onTrialEnd() {
        runStartPosition = trialEndMs;
        defaultConfig.playPosition = trialEndMs;
        paused = true;
        handler.removeCallbacks(endCheck);
        setHintText("试看结束，开通会员后继续观看");
        PlayerCallback callback = defaultConfig.playerCallback;
        if (callback != null) {
            callback.trySeeEnd(true, defaultConfig.isFullScreen());
        }
        if (liveListener != null) {
            liveListener.playTrySeeEnd(true, defaultConfig.isLiving);
        }
        for (FreeDurationListener listener : new ArrayList<>(freeDurationListeners)) {
            listener.end();
        }
        if (getWindowToken() != null) {
            if (trySeePopupWindow == null) {
                trySeePopupWindow = new TrySeePopupWindow();
                trySeePopupWindow.initView(this);
            }
            trySeePopupWindow.updateButtonVisibility(vipFlag);
            trySeePopupWindow.show();
        }
    }

    private void dismissTrySee() {
        if (trySeePopupWindow != null && trySeePopupWindow.isShowing()) {
            trySeePopupWindow.dismiss();
        }
        showView = 0;
    }

    /**
     * The end of an item: a list goes on with its next item, the last one ends the play.
     */
    private void onComplete() {
        NewTvPlayerInfo info = playInfo;
        PlayerCallback callback = defaultConfig.playerCallback;
        stopRun();
        defaultConfig.playPosition = 0;
        if (liveListener != null) {
            liveListener.onComplete();
        }
        for (PlayerStateListener listener : new ArrayList<>(stateListeners)) {
            listener.onCompletion(defaultConfig.playType);
        }
        if (info == null) {
            return;
        }
        int next = info.getIndex() + 1;
        int count = countOf(info.getData());
        // Under outer control, while the callback says it handles completion, the host picks what
        // plays next; the view only reports the end.
        boolean hostDecides = outerControl && outControlComplete && callback != null
                && callback.isOutControlComplete();
        if (next < count && !hostDecides) {
            if (callback != null) {
                callback.onEpisodeChange(next, 0);
            }
            info.setIndex(next);
            info.setPosition(0);
            playItem(info);
            return;
        }
        if (callback != null) {
            callback.allPlayComplete(next >= count, contentUUID, null);
        }
    }

    private static int countOf(Object data) {
        if (data instanceof List) {
            return ((List<?>) data).size();
        }
        if (data instanceof TencentContent && ((TencentContent) data).subData != null) {
            return ((TencentContent) data).subData.size();
        }
        if (data instanceof RaceContent && ((RaceContent) data).subData != null) {
            return ((RaceContent) data).subData.size();
        }
        if (data instanceof Content && ((Content) data).getData() != null
                && !((Content) data).getData().isEmpty()) {
            return ((Content) data).getData().size();
        }
        return 1;
    }

    /** seconds as text to milliseconds; 0 for no or bad text */
    private static int secondsToMs(String seconds) {
        if (TextUtils.isEmpty(seconds)) {
            return 0;
        }
        try {
            return (int) Math.min(Integer.MAX_VALUE, (long) (Double.parseDouble(seconds.trim()) * 1000));
        } catch (NumberFormatException e) {
            TvLogHelper.error(TAG, "bad duration " + seconds);
            return 0;
        }
    }

    // the settings of the bottom menus (MaiduiduiVodController, MddBottomMenuPopup)
    /** the play speed a menu chose (the clock player keeps its one pace) */
    private float speedRatio = 1f;
    /** the picture proportion a menu chose: 0 original, 1 full screen */
    private int xyAxis;
    /** the hint shown with the loading of the next item */
    private String loadingHint;
    /** the feedback panel a menu put over the picture */
    private View feedbackView;

    public void setSpeedRatio(float speedRatio) {
        this.speedRatio = speedRatio;
    }

    public void setXYaxis(int xyAxis) {
        this.xyAxis = xyAxis;
    }

    public void setLoadingHint(String loadingHint) {
        this.loadingHint = loadingHint;
    }

    /** the full-screen player is no H5 page */
    public boolean getInH5() {
        return false;
    }

    /** after a menu closes: the clock view has no YG hint to show again */
    public void setYgHintView() {
    }

    /** after the bottom hint closes (YGBottomComponentWindow): the clock view has no seek bar to show */
    public void showSeekBar() {
    }

    public void addFeedbackView(View view) {
        feedbackView = view;
    }
}

/*
 * Coordinates playback of a list of video series taken from an IPlay model. A series is chosen by
 * index, optional interceptors run before, during, after or on pause, and a player engine matching
 * the series' video type is built and attached into a root view. Playback then starts from a saved
 * position. An internal callback registered on every engine reacts to engine status: it runs a 500
 * ms progress timer that saves the position, reports progress and enforces stop positions, and on
 * completion or error it moves to the next series or reports that nothing can play. The enabled,
 * stopped and resumed flags gate most calls, and init must run first because it supplies the
 * configuration, main-thread handler and root view.
 */
package dradelor.sdk.support.player.manager.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;

import dradelor.sdk.support.player.manager.aspect.AspectRatio;
import dradelor.sdk.support.player.manager.aspect.AspectRatioManager;
import dradelor.sdk.support.player.manager.decode.Decode;
import dradelor.sdk.support.player.manager.definition.Definition;
import dradelor.sdk.support.player.manager.definition.DefinitionManager;
import dradelor.sdk.support.player.manager.engine.IPlayerEngine;
import dradelor.sdk.support.player.manager.engine.IPlayerEngineCallback;
import dradelor.sdk.support.player.manager.engine.PlayerEngineBuilder;
import dradelor.sdk.support.player.manager.engine.PlayerEngineFactory;
import dradelor.sdk.support.player.manager.engine.PlayerEngineStatus;
import dradelor.sdk.support.player.manager.interceptor.Interceptor;
import dradelor.sdk.support.player.manager.interceptor.PlaySeriesInterceptor;
import dradelor.sdk.support.player.manager.log.PLog;
import dradelor.sdk.support.player.manager.model.IPlay;
import dradelor.sdk.support.player.manager.model.IPlayUrl;
import dradelor.sdk.support.player.manager.model.IPlayerDimension;
import dradelor.sdk.support.player.manager.model.IPosition;
import dradelor.sdk.support.player.manager.model.IVideo;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.model.VideoTypeModel;
import dradelor.sdk.support.player.manager.player.IPlayer;
import dradelor.sdk.support.player.manager.player.IPlayerCallback;
import dradelor.sdk.support.player.manager.player.PlayerError;
import dradelor.sdk.support.player.manager.player.PlayerStatus;
import dradelor.sdk.support.player.manager.player.PlayerStatusEnum;
import dradelor.sdk.support.player.manager.player.PlayerType;
import dradelor.sdk.support.player.manager.producers.Consumer;
import dradelor.sdk.support.player.manager.producers.SettableProducerContext;
import dradelor.sdk.support.player.manager.rate.PlayRate;
import dradelor.sdk.support.player.manager.setting.PlayerSetting;
import dradelor.sdk.support.player.manager.ui.UIType;
import dradelor.sdk.support.player.manager.utils.Preconditions;
import dradelor.sdk.support.player.manager.view.PlayerRootView;
import dradelor.sdk.support.player.manager.volume.IPlayerVolume;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Public getters in this class fall back to null, 0 or false while no engine exists. Control
 * methods also return early while the manager is disabled, so callers can invoke them at any point
 * after init without checking state first.
 */
public class BasePlayerManager implements IPlayerManager {
    public static final String TAG = "PlayerManager";

    //播放列表所有分集信息
    private List<IVideoSeries> videoSeriesList;
    //视频信息
    private IVideo playingVideo;

    //播放器引擎实例，具体播放器的封装
    protected IPlayerEngine playerEngine;

    //播放器配置、播放器设置、画面缩放比例管理、清晰度管理
    protected PlayerConfiguration configuration;
    protected PlayerSetting playerSetting;
    protected AspectRatioManager aspectRatioManager;
    protected DefinitionManager definitionManager;

    /**
     * A value of -1 means no series is selected. It is reset by stopPlayer and reset. Navigation
     * methods reload it from playModel.getPlayIndex() before using it, so the play model holds the
     * authoritative index.
     */
    private int playingIndex = -1;  //正在播放的分集index

    /**
     * The list is synchronized because the timer task and engine callbacks reach it as well.
     * Entries are registered on an engine only when that engine is created in initPlayerEngine, so
     * a callback added later receives engine events only from the next engine onward.
     */
    protected List<IPlayerManagerCallback> callbacks = Collections
            .synchronizedList(new ArrayList<IPlayerManagerCallback>());

    /**
     * Supplies the video, the series list and the starting index. playSeries and playCurrentSeries
     * write the chosen index back with setPlayIndex.
     */
    private IPlay playModel;
    /**
     * The series selected by playSeries. Its start position is overwritten by every timer tick and
     * by stopPlayer, and initPlayerEngine reads it to decide where the next engine starts.
     */
    private IVideoSeries currentSeries;
    /**
     * Only one interceptor is kept. Each intercept call returns true when it takes over, and the
     * manager then waits for its Consumer to report before continuing.
     */
    private PlaySeriesInterceptor seriesInterceptor;

    /**
     * Last status delivered to engineStatusCallback. It is cleared by reset.
     */
    private PlayerStatus playerStatus;
    protected PlayerRootView playerRootView;

    /**
     * Created on the main looper in init. Timer ticks run on the Timer's own thread and post their
     * work here, so position reads, callbacks and view changes happen on the main thread.
     */
    private Handler mainHandler;
    /**
     * Copied from the configuration in init. Most public methods return immediately while it is
     * false, including release itself.
     */
    private boolean enabled;
    /**
     * A fresh Timer is created on each start, and stopProgressTimer cancels and discards it. A
     * cancelled java.util.Timer cannot accept new tasks, so it is never reused.
     */
    private Timer progressTimer;

    /**
     * True between playCurrentSeries and stopPlayer. resume() uses it to decide between continuing
     * the current engine and rebuilding the series.
     */
    private boolean seriesPlaying = false;
    /**
     * Set by resume() just before playSeries. While true, pre-interception is skipped and the
     * saved start position is used even when the series does not ask for it. initPlayerEngine
     * clears it after starting the engine.
     */
    private boolean resumed = false;
    /**
     * Set by stop() and release() and cleared by every play entry point. initPlayerEngine checks
     * it between its steps so a stop that lands during engine setup prevents the engine from
     * starting.
     */
    private boolean stopped = false;
    /**
     * Counts wraps from the last series back to the first. It is compared with the configured loop
     * play time and reset on a user stop, on release and when the manager is disabled.
     */
    private int loopPlayCount = 0;

    /**
     * Internal callback added to every engine in initPlayerEngine, separately from the public
     * callbacks. It drives the progress timer and the automatic advance to the next series, so an
     * engine without it would play one series and then stay idle.
     */
    private IPlayerManagerCallback engineStatusCallback = new DefaultPlayerManagerCallback() {
        @Override
        public void onPlayerEngineStatusChanged(PlayerEngineStatus playerEngineStatus) {
            super.onPlayerEngineStatusChanged(playerEngineStatus);

            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(BasePlayerManager.TAG, this
                        + "#--------onPlayerEngineStatusChanged--->>>>>" + playerEngineStatus);
            }

            // Both engine setup failures are handled like a finished series: the manager moves on
            // or reports that nothing can play.
            switch (playerEngineStatus.playerEngineStatus) {
                case PLAYER_ENGINE_INIT_ERROR:
                case PLAYER_ENGINE_DATA_PARSE_ERROR:
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d(BasePlayerManager.TAG, this
                                + "#--------播放引擎初始化错误&& 解析错误--->>>>>" + playerEngineStatus);
                    }
                    playNextOrNotify();
            }
        }


        @Override
        public void onPlayerError(PlayerError playerError) {
            super.onPlayerError(playerError);

            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(BasePlayerManager.TAG, this
                        + "#--------onPlayerError--->>>>>" + playerError);
            }

            // A null error, or any error code other than -9000, advances playback. Code -9000 is
            // logged but otherwise ignored here.
            if (playerError == null || playerError.errorCode != -9000) {
                playNextOrNotify();
            }
        }

        @Override
        public void onPlayerStatusChanged(PlayerStatus status) {
            // The status is stored before acting on it so that it is already current if the
            // actions below call back into the manager.
            playerStatus = status;

            // The timer runs only while media is actually advancing. Playing, buffer end and seek
            // completed start it; pause, stop, buffer start and seek start stop it. Positions are
            // therefore not saved during buffering or seeking.
            switch (status.status) {
                case PLAYER_STATE_PLAYING:
                    startProgressTimer();
                    break;
                case PLAYER_STATE_PAUSED:
                    stopProgressTimer();
                    break;
                case PLAYER_STATE_STOP:
                    stopProgressTimer();
                    break;
                case PLAYER_STATE_PLAYBACK_COMPLETED:
                    stopProgressTimer();
                    // The series is captured first because onPlaybackCompleted may call
                    // playSeries, which replaces currentSeries. Resetting the captured object
                    // clears the finished series' position rather than the start position of the
                    // series that has just begun.
                    IVideoSeries completedSeries = currentSeries;
                    onPlaybackCompleted();

                    //播放完成，将分集的起播位置重置为0
                    if (completedSeries != null) {
                        completedSeries.getStartPosition().setPosition(0);
                    }
                    break;
                case PLAYER_STATE_BUFFER_START:
                    stopProgressTimer();
                    break;
                case PLAYER_STATE_BUFFER_END:
                    startProgressTimer();
                    break;
                case PLAYER_STATE_SEEK_START:
                    stopProgressTimer();
                    break;
                case PLAYER_STATE_SEEK_COMPLETED:
                    startProgressTimer();
                    break;
                // An error reported as a player status advances the same way as an engine error.
                case PLAYER_STATE_ERROR:
                    playNextOrNotify();
                    break;
            }
        }
    };

    /**
     * Cancels any running timer first, so at most one timer exists. stopProgressTimer nulls the
     * field, so the null check below always leads to a new Timer.
     */
    private void startProgressTimer() {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#----TIMER---startTimer--->>>>>");
        }

        stopProgressTimer();
        if (progressTimer == null) {
            progressTimer = new Timer();
        }

        // First tick runs at once, then every 500 ms, so the saved position is refreshed about
        // twice a second while playing.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // getCurrentPosition reports 0 when there is no engine, and that 0 is
                        // saved as the start position as well.
                        long duration = getDuration();
                        long pos = getCurrentPosition();

                        // Each step has its own try block so that a failure while saving the
                        // position does not skip the progress notification, the stop check or the
                        // mid interception.
                        try {
                            savePlayPosition(pos);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        //通知进度情况
                        try {
                            notifyProgressChanged(pos, duration);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        try {
                            if (currentSeries != null) {
                                IPosition stopPosition = currentSeries.getStopPosition();
                                long position = stopPosition.getPosition();
                                boolean playWithPosition = stopPosition.playWithPosition();

                                // Early stop only applies when the series asks for it and the stop
                                // position is above 0. For example, with a stop position of 600000
                                // and a current position of 600200, playback moves on. The timer
                                // is stopped first, so onNoSeriesCanPlay(true) is not repeated on
                                // later ticks when auto play next is off.
                                if (playWithPosition && position > 0) {
                                    // The comparison is inclusive: a current position exactly
                                    // equal to the stop position also ends playback.
                                    if (position <= pos) {

                                        if (PLog.isLoggable(Log.DEBUG)) {
                                            PLog.d(TAG, this
                                                    + "#-----控制播放结束时间---->>>\nplayWithPosition:"
                                                    + playWithPosition + "\nstopPosition:------"
                                                    + position + "\ncurrentPosition:" + pos + "");
                                        }

                                        if (PLog.isLoggable(Log.DEBUG)) {
                                            PLog.d(TAG, this + "#---控制播放结束时间--<<<强制结束播放>>>--->>>");
                                        }
                                        stopProgressTimer();
                                        try {
                                            playNextOrNotify();
                                        } catch (Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        //中插广告
                        try {
                            if (currentSeries != null && currentSeries.getIntercepted()
                                    .canMiddleIntercepted()) {
                                if (seriesInterceptor != null) {
                                    boolean play = seriesInterceptor
                                            .intercept(currentSeries,
                                                    new SettableProducerContext(
                                                            BasePlayerManager.this),
                                                    new Consumer<IVideoSeries>() {
                                                        @Override
                                                        public void onNewResult(
                                                                IVideoSeries videoSeries,
                                                                int status) {
                                                            if (PLog.isLoggable(Log.DEBUG)) {
                                                                PLog.d(TAG, this + "#-------中插广告---onNewResult--->>>>>" + Thread
                                                                        .currentThread()
                                                                        .getName());
                                                            }

                                                            showPlayerRootView(true);

                                                            mainHandler
                                                                    .postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            playCurrentSeries();
                                                                        }
                                                                    }, 2 * 1000);
                                                        }

                                                        @Override
                                                        public void onFailure(Throwable t) {
                                                            playCurrentSeries();
                                                        }

                                                        @Override
                                                        public void onCancellation() {
                                                            playCurrentSeries();
                                                        }
                                                    });
                                    if (play) {
                                        return;
                                    }
                                }
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                });
            }
        }, 0, 500);
    }

    /**
     * Used with false by playSeries, to switch series, and with true by stop(). In both cases the
     * position is saved, BEFORE_STOP is announced, the engine is stopped and released, and the
     * player view is removed and hidden. Only a user stop also clears resume, sets stopped, resets
     * the loop count and announces the manager STOP status.
     */
    private void stopPlayer(boolean userStop) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG,
                    this + "#-1----xxxxx播放器停止xxxxx---stop--->>>>>" + "resetStatus:" + userStop);
        }

        stopProgressTimer();

        try {
            if (playerEngine != null) {
                // Read before the engine is stopped so the saved start position is the last point
                // actually reached. resume() later starts from it.
                long position = playerEngine.getCurrentPosition();
                if (currentSeries != null) {
                    currentSeries.getStartPosition().setPosition(position);
                }

                // Built while the engine still exists so that getPlayerType() returns its type
                // instead of null.
                PlayerStatus playerStatus = new PlayerStatus(getPlayerType());
                playerStatus.status = PlayerStatusEnum.PLAYER_STATE_BEFORE_STOP;
                notifyPlayerStatus(playerStatus);

                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.e(TAG, this + "#--2---xxxxx播放器停止xxxxx---stop--->>>>>" + position);
                }

                //执行播放器的停止及释放操作
                playerEngine.stop();
                playerEngine.release();
                playerEngine.setEnabled(false);
                // After this, getters report defaults and isPlaying() returns false until the next
                // series builds an engine.
                playerEngine = null;

            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Index and playing flag are cleared even when no engine existed, so callbacks see a
        // consistent idle state.
        setPlayingSeries(false);
        playingIndex = -1;

        try {
            getPlayerRootView().removePlayerView();
            showPlayerRootView(false);

            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--------" + "removePlayerView--->>>>>");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Only an explicit stop marks the manager stopped. A series switch must not set it, or
        // initPlayerEngine would refuse to build the next engine.
        if (userStop) {
            setResume(false);
            setStopped(true);
            loopPlayCount = 0;

            PlayerManagerStatus playerManagerStatus = new PlayerManagerStatus();
            playerManagerStatus.status = PlayerManagerStatusEnum.PLAYER_MANAGER_STATE_STOP;
            notifyManagerStatus(playerManagerStatus);
        }
    }

    private void stopProgressTimer() {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--TIMER-----stopTimer--->>>>>");
        }

        // When no timer exists this does nothing, so it can be called from any status change
        // without checking first.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * 更新当前播放分集的播放历史
     */
    private void savePlayPosition(long currentPosition) {
        // Skips the write when there is no current series or it has no start position. The value
        // written here is where a later resume or rebuild begins.
        if (currentSeries != null && currentSeries.getStartPosition() != null) {
            currentSeries.getStartPosition().setPosition(currentPosition);
        }
    }

    private void attachUIView(View view) {
        // A null view leaves the UI layer unchanged. Otherwise the UI parent is emptied and the
        // new view fills it completely.
        if (view == null) {
            return;
        }

        if (playerRootView != null) {
            //添加UI view
            playerRootView.getPlayerUIParentView().removeAllViews();
            playerRootView.getPlayerUIParentView()
                    .addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void attachPlayerView(View view) {
        // playerRootView must already exist, since it is used without a null check. A null engine
        // view is only logged and leaves the player parent empty.
        if (view != null) {
            playerRootView.getPlayerParentView().removeAllViews();
            playerRootView.getPlayerParentView()
                    .addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.e(TAG, this + "#--------播放器view为空-------->>>>>");
            }
        }
    }

    private void playNextOrNotify() {
        // Central decision after a series ends or fails. Nothing happens while disabled. With auto
        // play next on, playNextSeries takes over and may loop or report the end itself. Otherwise
        // each callback is told directly that no next series can play.
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#---拦截--isNotEnabled--autoPlayNext()-->>>>>");
            }
            return;
        }

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#----------autoPlayNext--->>>>>"
                    + requireConfiguration().isAutoPlayNext());
        }

        if (requireConfiguration().isAutoPlayNext()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#----------autoPlayNext----------playNextSeries---->>>>>");
            }

            playNextSeries();
        } else {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#----------onNoSeriesCanPlay--->>>>>");
            }

            for (IPlayerManagerCallback listener : callbacks) {

                try {
                    listener.onNoSeriesCanPlay(true);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * 启动播放内核，按分集类型创建对应的播放引擎
     */
    private void initPlayerEngine(IVideoSeries videoSeriesModel) {
        // Called only from playCurrentSeries, with currentSeries. It tears down any previous
        // engine, builds one for the series type, wires the callbacks, attaches the view, hands
        // over the series and starts it, checking the stopped flag between those stages.
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------initPlayerEngine--->>>>>" + videoSeriesModel);
        }

        Preconditions.checkNotNull(videoSeriesModel);

        //停止并销毁引擎播放器
        if (playerEngine != null) {
            playerEngine.stop();
            playerEngine.release();
            playerEngine.setEnabled(false);
            playerEngine = null;

            // The old engine's view is removed here because the new engine will add its own view
            // to the same parent.
            if (playerRootView != null) {
                playerRootView.getPlayerParentView().removeAllViews();
            }
        }

        // A stop that arrives while the old engine is being torn down leaves nothing running and
        // builds nothing new.
        if (isStopped()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--isPlayerStopped---initPlayerEngine--1->>>");
            }
            return;
        }

        // The builder needs the configuration's context and the root view's player parent, so init
        // must have run. Each branch below maps one or more video types to a factory method;
        // AD_TRANSPARENT_BG shares the real-URL engine with VIDEO_REAL_URL, LIVE_URL_VIDEO and
        // AD_VIDEO.
        PlayerEngineBuilder playerEngineBuilder = new PlayerEngineBuilder(
                requireConfiguration().getContext());

        playerEngineBuilder.setPlayerParentView(playerRootView.getPlayerParentView());

        //静态播放器工厂创建播放器实例
        switch (videoSeriesModel.getVideoType()) {
            // Types without a branch, such as WEB or LIVE_P2P, leave playerEngine null and reach
            // the exception below.
            case IMAGE:
                playerEngine = PlayerEngineFactory.getImagePlayerEngine(playerEngineBuilder);
                break;
            case AD_PARSE_ID:
                playerEngine = PlayerEngineFactory.getParserADPlayerEngine(playerEngineBuilder);
                break;
            case LIVE_PARSER_P2P:
                playerEngine = PlayerEngineFactory.getP2PParserPlayerEngine(playerEngineBuilder);
                break;
            case LIVE_MIX:
                playerEngine = PlayerEngineFactory.getMixPlayerEngine(playerEngineBuilder);
                break;
            case LIVE_PARSE_URL:
            case VIDEO_PARSE_URL:
                playerEngine = PlayerEngineFactory.getParseUrlPlayerEngine(playerEngineBuilder);
                break;
            case VIDEO_TVBC:
                playerEngine = PlayerEngineFactory.getTVBCPlayerEngine(playerEngineBuilder);
                break;
            case VIDEO_REAL_URL:
            case LIVE_URL_VIDEO:
            case AD_VIDEO:
                playerEngine = PlayerEngineFactory.getRealUrlPlayerEngine(playerEngineBuilder);
                break;
            case LIVE_STARS_CHINA:
                playerEngine = PlayerEngineFactory.getStarsChinaPlayerEngine(playerEngineBuilder);
                break;
            case AD_ALPHA_VIDEO:
                playerEngine = PlayerEngineFactory.getAlphaPlayerEngine(playerEngineBuilder);
                break;
            case AD_TRANSPARENT_VIDEO:
                playerEngine = PlayerEngineFactory
                        .getTransparentPlayerEngine(playerEngineBuilder);
                break;
            case AD_MIXED:
                playerEngine = PlayerEngineFactory.getMixedADPlayerEngine(playerEngineBuilder);
                break;
            case AD_TRANSPARENT_BG:
                playerEngine = PlayerEngineFactory.getRealUrlPlayerEngine(playerEngineBuilder);
                break;
        }

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#----初始化播放引擎--------initPlayerEngine--------->>>" + playerEngine);
        }

        //不支持的分集类型，不能播放
        if (playerEngine == null) {
            throw new IllegalArgumentException("unsupport player type!");
        }

        //用播放器配置初始化播放引擎
        playerEngine.init(requireConfiguration());

        //注册引擎回调：所有管理器回调及内部状态回调
        for (IPlayerManagerCallback callback : callbacks) {
            playerEngine.registerPlayerEngineCallback(callback);
        }
        // This internal callback is what keeps the timer and auto-advance working for the new
        // engine.
        playerEngine.registerPlayerEngineCallback(engineStatusCallback);

        //设置播放器view
        attachPlayerView(playerEngine.getPlayerView());

        // The engine is enabled only after callbacks and view are in place, so its first events
        // already reach the manager.
        playerEngine.setEnabled(true);

        // Second stop check: a stop during engine creation or view attachment prevents the series
        // from being handed over and started.
        if (isStopped()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--isPlayerStopped---initPlayerEngine--2->>>");
            }
            return;
        }

        //将分集信息交给播放引擎
        playerEngine.playSeries(videoSeriesModel);

        //进度
        IPosition startPosition = currentSeries.getStartPosition();

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#-----播放历史---->>>" + startPosition + "");
        }

        // A positive saved position is used when the series asks for it or when resuming. For
        // example, position 42000 with playWithPosition false but resumed true gives start(42000).
        // Position 0 always starts from the beginning.
        if ((startPosition.playWithPosition() || resumed) && startPosition.getPosition() > 0) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-----播放历史--有播放历史-->>>" + startPosition);
            }

            // Final stop check just before starting, matching the one in the branch below.
            if (isStopped()) {
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d(TAG, this
                            + "#--isPlayerStopped---initPlayerEngine---1--- playerEngine.start->>>");
                }
                return;
            }

            try {
                if (playerEngine != null) {
                    playerEngine.start(startPosition.getPosition());
                } else {
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d(TAG, this + "#-----playerEngine is null--->>>");
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-----播放历史--无播放历史--->>>");
            }

            if (isStopped()) {
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d(TAG, this
                            + "#--isPlayerStopped---initPlayerEngine---2--- playerEngine.start->>>");
                }
                return;
            }

            try {
                if (playerEngine != null) {
                    playerEngine.start();
                } else {
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d(TAG, this + "#-----playerEngine is null--->>>");
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        // The resume request is consumed by one start, so later series changes such as auto-next
        // do not jump to saved positions unless the series asks. The early returns above leave the
        // flag as it was; a user stop clears it separately.
        setResume(false);
    }

    private void createPlayerRootView() {
        // Needs the configuration's context, which is why init creates the root view last.
        playerRootView = new PlayerRootView(getPlayContext());
    }

    private void notifyManagerStatus(PlayerManagerStatus playerManagerStatus) {
        // Dispatches to a copy of the list so that callbacks may register or unregister while
        // being notified. Dispatch ends early if the live list is emptied meanwhile, and one
        // failing callback does not stop the rest.
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------" + "notifyAllListeners--->>>>>" + playerManagerStatus
                    + "---->>>" + callbacks.size());
        }


        if (callbacks != null && playerManagerStatus != null) {
            Iterator<IPlayerManagerCallback> iterator = new ArrayList<IPlayerManagerCallback>(callbacks).iterator();
            while (iterator.hasNext()) {

                if (callbacks.size() <= 0) {
                    return;
                }

                try {
                    iterator.next().onPlayerManagerStatusChanged(playerManagerStatus);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    private void notifyPlayerStatus(PlayerStatus playerStatus) {
        // Same snapshot dispatch as notifyManagerStatus, applied to player status changes.
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------" + "notifyAllListeners--->>>>>" + playerStatus + "---->>>"
                    + callbacks.size());
        }

        if (callbacks != null && playerStatus != null) {
            Iterator<IPlayerManagerCallback> iterator = new ArrayList<IPlayerManagerCallback>(callbacks).iterator();
            while (iterator.hasNext()) {

                if (callbacks.size() <= 0) {
                    return;
                }

                try {
                    iterator.next().onPlayerStatusChanged(playerStatus);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * 通知播放信息：true时只通知UI管理器，false时只通知其他回调
     */
    private void notifyPlayInfo(boolean postMainThread) {
        // Each listener receives play info, video and the full series list in that order. Each
        // call is guarded separately so one failure does not prevent the others.
        for (IPlayerManagerCallback listener : callbacks) {
            if (postMainThread) {
                if (listener instanceof IPlayerUIManager) {
                    try {
                        listener.onPlayInfo(playModel);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    try {
                        listener.onPlayVideo(playingVideo);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    try {
                        listener.onAllSeriesChanged(videoSeriesList);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            } else {
                if (listener instanceof IPlayerUIManager) {
                    continue;
                }

                try {
                    listener.onPlayInfo(playModel);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                try {
                    listener.onPlayVideo(playingVideo);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                try {
                    listener.onAllSeriesChanged(videoSeriesList);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    private void onPlaybackCompleted() {
        //播放结束拦截器
        if (currentSeries != null && currentSeries.getIntercepted().canEndIntercepted()) {
            if (seriesInterceptor != null) {
                boolean play = seriesInterceptor
                        .postIntercept(currentSeries, new SettableProducerContext(BasePlayerManager.this),
                                new Consumer<IVideoSeries>() {
                                    @Override
                                    public void onNewResult(IVideoSeries videoSeries,
                                                            int status) {
                                        playNextOrNotify();
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        playNextOrNotify();
                                    }

                                    @Override
                                    public void onCancellation() {
                                        playNextOrNotify();
                                    }
                                });
                if (play) {
                    return;
                }
            }
        }

        playNextOrNotify();
    }

    /**
     * 按全屏或默认尺寸更新播放器根view的宽高
     */
    private void updatePlayerViewSize(boolean fullScreen) {
        // The root view must already have layout params, for example from setPlayerRootView,
        // because their width and height are overwritten here. The sizes come from the configured
        // full-screen or default dimension.
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------" + "getPlayerViewSize--->>>>>"
                    + configuration.getPlayerDimension());
        }

        if (fullScreen) {
            LayoutParams layoutParams = getPlayerRootView().getLayoutParams();

            layoutParams.width = configuration.getPlayerDimension().getFullPlayerWidth();
            layoutParams.height = configuration.getPlayerDimension().getFullPlayerHeight();
            getPlayerRootView().setLayoutParams(layoutParams);
        } else {
            LayoutParams layoutParams = getPlayerRootView().getLayoutParams();
            layoutParams.width = configuration.getPlayerDimension().getDefaultPlayerWidth();
            layoutParams.height = configuration.getPlayerDimension().getDefaultPlayerHeight();
            getPlayerRootView().setLayoutParams(layoutParams);
        }
    }

    /**
     * 通知UI更新
     * 启动播放，对引擎进行操作
     */
    private void playCurrentSeries() {
        // Runs after pre-interception or directly from playSeries, and also after mid
        // interception. It writes the index, marks the series as playing, updates the UI type and
        // view, notifies callbacks, and finally builds the engine.
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截-isNotEnabled---private--playSeries()-->>>>>");
            }
            return;
        }

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#-----playCurrentSeries----->>>" + currentSeries);
        }

        if (currentSeries == null) {
            return;
        }

        // indexOf compares with equals and gives -1 for a series not in the list. In that case the
        // model's play index is left unchanged by the guard below.
        playingIndex = videoSeriesList.indexOf(currentSeries);

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#---playSeries()---" + "setPlayIndex---->>>>>" + playingIndex);
        }


        //设置当前的分集index
        try {
            if (playModel != null && playingIndex != -1) {
                playModel.setPlayIndex(playingIndex);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // 更新播放器状态
        setPlayingSeries(true);
        // 按分集类型更新UI
        updateSeriesUI(currentSeries);

        // The root view is shown only when the configuration asks for it. Otherwise visibility is
        // left to the caller or to an interceptor.
        if (configuration.isAutoShowPlayerView()) {
            showPlayerRootView(true);
        }

        notifyPlayInfo(false);

        // Callbacks receive onPlaySeries here as well as in playSeries before interception, so one
        // series can produce this event twice.
        for (IPlayerManagerCallback listener : callbacks) {

            try {
                listener.onPlaySeries(currentSeries);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        //初始化播放器引擎
        initPlayerEngine(currentSeries);
    }

    @Override
    public void addVideoSeries(List<IVideoSeries> videoSeriesList) {
        // Appends only when the input is non-empty and a list already exists from playVideo;
        // otherwise the call is ignored. Appending at the end keeps the current index valid.
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG,
                        this + "#---拦截-isNotEnabled---addVideoSeries(List<IVideoSeries> videoSeriesList)" + " -->>>>>");
            }
            return;
        }

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG, "#播放器数据--addVideoSeries--1----添加数据--->>>>>"
                    + (videoSeriesList != null ? videoSeriesList.size() : 0));
        }

        if (videoSeriesList != null) {
            if (videoSeriesList.size() > 0) {
                if (this.videoSeriesList == null) {
                    return;
                }

                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.e(TAG, "#播放器数据-addVideoSeries-2----添加数据--->>>>>" + videoSeriesList.size());
                }

                this.videoSeriesList.addAll(videoSeriesList);

                return;
            }
        }

    }

    @Override
    public boolean canPlayNextSeries() {
        // Syncs the index from the play model, so playModel and the series list must be set. For
        // example, index 2 with 3 series gives false and tells callbacks onNoSeriesCanPlay(true).
        // Querying therefore also notifies.
        playingIndex = playModel.getPlayIndex();
        boolean canPlayNextSeries = playingIndex + 1 >= videoSeriesList.size() ? false : true;
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG,
                    this + "#--------canPlayPreviousSeries--->>>>>" + playingIndex + "--size-->>"
                            + videoSeriesList.size() + "---canPlayNextSeries->>"
                            + canPlayNextSeries);
        }

        if (!canPlayNextSeries) {
            for (IPlayerManagerCallback listener : callbacks) {

                try {
                    listener.onNoSeriesCanPlay(true);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        return canPlayNextSeries;
    }

    @Override
    public boolean canPlayPreviousSeries() {
        // Index 0 gives false and sends onNoSeriesCanPlay(false); false marks the backward
        // direction, while true is used for the forward or end case.
        playingIndex = playModel.getPlayIndex();
        boolean canPlayPreviousSeries = playingIndex - 1 < 0 ? false : true;
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG,
                    this + "#--------canPlayPreviousSeries--->>>>>" + playingIndex + "--size-->>"
                            + videoSeriesList.size() + "-----canPlayPreviousSeries->>>"
                            + canPlayPreviousSeries);
        }

        if (!canPlayPreviousSeries) {
            for (IPlayerManagerCallback listener : callbacks) {

                try {
                    listener.onNoSeriesCanPlay(false);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }


        return canPlayPreviousSeries;
    }

    @Override
    public void changeToFullScreen(boolean fullScreen) {
        // When dimension changes are disabled nothing changes, not even the stored full-screen
        // flag. Otherwise the order is: store the flag, resize the root view, tell the engine,
        // notify callbacks, then enable or disable the UI manager.
        if (!configuration.isEnableChangeDimension()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--------不支持改变播放器的尺寸--->>>>>" + fullScreen);
            }

            return;
        }

        //设置全屏状态
        configuration.setFullScreen(fullScreen);

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------" + "changeToFullScreen--->>>>>" + fullScreen);
        }

        updatePlayerViewSize(fullScreen);

        if (playerEngine != null) {
            playerEngine.changeToFullScreen(fullScreen);
        }

        notifyFullScreenChanged(fullScreen);

        setPlayerUIManagerEnable(fullScreen);
    }

    public void clearPlayerManagerCallback() {
        // Unregisters every public callback from the current engine before emptying the list.
        // engineStatusCallback is not in the list, so it stays attached and the timer and
        // auto-advance continue.
        try {
            if (playerEngine != null) {
                for (IPlayerManagerCallback listener : callbacks) {

                    try {
                        playerEngine.unregisterPlayerEngineCallback(listener);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }

            if (callbacks != null) {
                callbacks.clear();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public List<AspectRatio> getAllAspectRatio() {
        // Unlike most getters here, this and getAllDefinition fail through checkNotNull when no
        // engine exists instead of returning null.
        Preconditions.checkNotNull(playerEngine);
        return playerEngine.getAllAspectRatio();
    }

    @Override
    public List<Definition> getAllDefinition() {
        Preconditions.checkNotNull(playerEngine);
        return playerEngine.getAllDefinition();
    }

    @Override
    public List<PlayRate> getAllPlayRate() {
        // This and the following engine getters return null, or 0 for numbers, while no engine
        // exists, for example between series or after stop.
        if (playerEngine != null) {
            return playerEngine.getAllPlayRate();
        }

        return null;
    }

    @Override
    public long getBufferPercentage() {
        if (playerEngine != null) {
            return playerEngine.getBufferPercentage();
        }

        return 0;
    }

    @Override
    public AspectRatio getCurrentAspectRatio() {
        if (playerEngine != null) {
            return playerEngine.getCurrentAspectRatio();
        }
        return null;
    }

    @Override
    public Decode getCurrentDecode() {
        if (playerEngine != null) {
            return playerEngine.getCurrentDecode();
        }
        return null;
    }

    @Override
    public Definition getCurrentDefinition() {
        if (playerEngine != null) {
            return playerEngine.getCurrentDefinition();
        }
        return null;
    }

    @Override
    public PlayRate getCurrentPlayRate() {
        if (playerEngine != null) {
            return playerEngine.getCurrentPlayRate();
        }

        return null;
    }

    @Override
    public long getCurrentPosition() {
        // This returns 0 only when there is no engine. The player width and height getters
        // instead return 0 whenever the engine is not playing.
        if (playerEngine != null) {
            return playerEngine.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public List<Decode> getDecodeList() {
        if (playerEngine != null) {
            return playerEngine.getDecodeList();
        }
        return null;
    }

    @Override
    public long getDuration() {
        if (playerEngine != null) {
            return playerEngine.getDuration();
        }
        return 0;
    }

    public Context getPlayContext() {
        // Null before init and after release, since release discards the configuration.
        if (configuration != null) {
            return configuration.getContext();
        }

        return null;
    }

    @Override
    public IPlay getPlayModel() {
        return playModel;
    }

    @Override
    public IVideoUrl getPlayUrl() {
        if (playerEngine == null) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-----1--getPlayUrl---->>>>>");
            }
            return null;
        }

        IVideoUrl playUrl = playerEngine.getPlayUrl();
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#------2-" + "getPlayUrl---->>>>>" + playUrl);
        }

        return playUrl;
    }

    @Override
    public IPlayer getPlayer() {
        return playerEngine == null ? null : playerEngine.getPlayer();
    }

    @Override
    public PlayerConfiguration getPlayerConfiguration() {
        return configuration;
    }

    @Override
    public IPlayerDimension getPlayerDimension() {
        // Reads the configuration directly, so it must not be called before init or after release.
        return configuration.getPlayerDimension();
    }

    @Override
    public PlayerRootView getPlayerRootView() {
        return playerRootView;
    }

    @Override
    public int getPlayerHeight() {
        if (isPlaying()) {
            return playerEngine.getPlayerHeight();
        }
        return 0;
    }

    @Override
    public PlayerType getPlayerType() {
        return playerEngine != null ? playerEngine.getPlayerType() : null;
    }

    @Override
    public View getPlayerView() {
        return playerEngine == null ? null : playerEngine.getPlayerView();
    }

    @Override
    public int getPlayerWidth() {

        if (isPlaying()) {
            return playerEngine.getPlayerWidth();
        }
        return 0;
    }

    @Override
    public IPlayerUIManager getPlayerUIManager() {
        return null;
    }

    @Override
    public int getPlayingSeriesIndex() {
        return playingIndex;
    }

    @Override
    public IVideoSeries getPlayingSeriesModel() {
        return currentSeries;
    }

    @Override
    public IVideo getPlayingVideoModel() {
        return playingVideo;
    }

    protected UIType getSeriesUIType(IVideoSeries videoSeriesModel) {
        // Maps the video type to a UI type for onSeriesUITypeChanged. A null series or a type
        // without a branch, such as AD_TRANSPARENT_VIDEO, gives NONE_UI. WEB has a UI type here
        // even though initPlayerEngine has no engine for it.
        UIType uiType = UIType.NONE_UI;

        if (videoSeriesModel != null) {
            VideoTypeModel videoTypeModel = videoSeriesModel.getVideoType();
            switch (videoTypeModel) {
                case IMAGE:
                    uiType = UIType.IMAGE_UI;
                    break;
                case VIDEO_REAL_URL:
                case VIDEO_PARSE_URL:
                case VIDEO_TVBC:
                    uiType = UIType.VIDEO_UI;
                    break;
                case AD_VIDEO:
                    uiType = UIType.AD_VIDEO_UI;
                    break;
                case WEB:
                    uiType = UIType.WEB_UI;
                    break;
                case LIVE_MIX:
                case LIVE_PARSER_P2P:
                case LIVE_P2P:
                case LIVE_URL_VIDEO:
                case LIVE_PARSE_URL:
                case LIVE_STARS_CHINA:
                    uiType = UIType.LIVE_UI;
                    break;
                case AD_PARSE_ID:
                    uiType = UIType.AD_FLOW_UI;
                    break;
                case AD_ALPHA_VIDEO:
                    uiType = UIType.ALPHA_UI;
                    break;
                case AD_MIXED:
                    uiType = UIType.AD_MIXED_UI;
                    break;
                case AD_TRANSPARENT_BG:
                    uiType = UIType.TRANSPARENT_BG_AD_UI;
                    break;
            }
        }

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, videoSeriesModel + "#------getSeriesUIType->>>>>" + uiType);
        }


        return uiType;
    }

    @Override
    public List<IVideoSeries> getVideoSeriesList() {
        return videoSeriesList;
    }

    @Override
    public IPlayerVolume getVolume() {
        return playerEngine != null ? playerEngine.getVolume() : null;
    }

    /**
     * 初始化播放器管理类，此时并不会实例化播放器，只是做全局配置设置
     */
    @Override
    public synchronized void init(PlayerConfiguration configuration) {
        //首先检查参数
        this.configuration = Preconditions.checkNotNull(configuration);

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#----------configuration------->>>>>" + configuration);
        }

        // The configuration is stored first because everything after reads it. The singleton
        // managers are bound to this configuration, and the root view is created last since it
        // needs the context. No engine exists until a series is played.
        this.enabled = configuration.isEnabled();

        mainHandler = new Handler(Looper.getMainLooper());

        //播放器设置管理类
        playerSetting = PlayerSetting.getInstance();
        playerSetting.init(configuration);

        //画面缩放类管理类
        aspectRatioManager = AspectRatioManager.getInstance();
        aspectRatioManager.init(configuration);

        //清晰度管理类
        definitionManager = DefinitionManager.getInstance();
        definitionManager.init(configuration);

        //创建播放器根view
        createPlayerRootView();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isFullScreen() {
        // False before init and after release rather than failing.
        return configuration != null && configuration.isFullScreen();
    }

    @Override
    public boolean isPaused() {
        return playerEngine != null ? playerEngine.isPaused() : false;
    }

    @Override
    public boolean isPlayerRootViewShowing() {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG, this + "#----isPlayerRootViewShowing--->>>>>" + getPlayerRootView()
                    .getVisibility());
        }

        // Only VISIBLE counts as showing; INVISIBLE and GONE both return false. The root view must
        // exist.
        return getPlayerRootView().getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isPlaying() {
        return playerEngine != null ? playerEngine.isPlaying() : false;
    }

    /**
     * 是否正在播放分集
     */
    @Override
    public boolean isPlayingSeries() {
        return seriesPlaying;
    }

    public boolean isResume() {
        return resumed;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    protected PlayerConfiguration requireConfiguration() {
        // Returns the field without checking, so it is null before init and after release.
        return configuration;
    }

    public void notifyListeners(PlayerError playerError) {
        // Unlike the status notifiers, this walks the live list rather than a snapshot, so
        // callbacks should not register or unregister while handling the error.
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG,
                    this + "#--------" + "notifyListeners--->>>>>" + playerError + "---->>>");
        }

        if (callbacks != null && playerError != null) {
            Iterator<IPlayerManagerCallback> iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                if (callbacks.size() <= 0) {
                    return;
                }

                IPlayerCallback playerCallback = iterator.next();
                try {
                    playerCallback.onPlayerError(playerError);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    @Override
    public void pause() {
        // The engine is paused and the timer stopped before the pause interceptor is asked, so
        // playback pauses whatever the interceptor returns. Its Consumer only logs, and a true
        // result only skips the final log.
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截--isNotEnabled---pause()-->>>>>");
            }
            return;
        }

        if (playerEngine != null) {
            playerEngine.pause();
        }

        stopProgressTimer();

        if (currentSeries != null && currentSeries.getIntercepted().canPauseIntercepted()) {
            if (seriesInterceptor != null) {
                boolean play = seriesInterceptor
                        .pausedIntercept(currentSeries, new SettableProducerContext(this),
                                new Consumer<IVideoSeries>() {
                                    @Override
                                    public void onNewResult(IVideoSeries videoSeries,
                                                            int status) {
                                        if (PLog.isLoggable(Log.DEBUG)) {
                                            PLog.d(TAG, this + "#-----onNewResult----->>>" + videoSeries);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {

                                    }

                                    @Override
                                    public void onCancellation() {

                                    }
                                });
                if (play) {
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d(TAG, this + "#---playSeriesInterceptor-----pausedIntercept---->>>>>"
                                + currentSeries);
                    }

                    return;
                }
            }
        }

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#---playSeriesInterceptor-----NOT pausedIntercept---->>>>>"
                    + currentSeries);
        }
    }

    @Override
    public void play(IVideoUrl videoUrl) {
        // Hands a URL to the existing engine without changing series, index or interception.
        // Without an engine the URL is only logged.
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截--isNotEnabled----play(IVideoUrl url)--->>>>>"
                        + videoUrl);
            }
            return;
        }

        setStopped(false);

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------" + "play--->>>>>" + videoUrl);
        }

        if (playerEngine != null) {
            playerEngine.play(videoUrl);
        } else {
            PLog.e(TAG, this + "#------playerEngine is null, can not play--->>>>>");
        }
    }


    /**
     * 播放下一分集
     */
    @Override
    public void playNextSeries() {
        // Reads the index from the play model. At the end of the list, looping is allowed only
        // while the loop count is below the configured loop play time. For example, with 3 series,
        // index 2, loop on, loop time 2 and count 0, the index becomes -1, the count becomes 1,
        // and series 0 plays.
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#---拦截-isNotEnabled----playNextSeries()-->>>>>");
            }
            return;
        }

        setStopped(false);
        playingIndex = playModel.getPlayIndex();

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#----resume----playNextSeries--->>>>>" + playingIndex
                    + "-----size-->>" + videoSeriesList.size());
        }

        if (playingIndex + 1 >= videoSeriesList.size()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-----LoopPlay------>>>>>configuration:"
                        + configuration.getLoopPlayTime() + "------>>>>loopPlayTime:"
                        + loopPlayCount);
            }

            // With looping off, or the loop count used up, callbacks get onNoSeriesCanPlay(true).
            // The early return when no callbacks are registered only skips that notification.
            if (configuration.isLoopPlay() == false || (configuration.isLoopPlay()
                    && loopPlayCount >= configuration.getLoopPlayTime())) {
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d(TAG, this + "#----LoopPlay----onNoSeriesCanPlay--->>>>>");
                }

                try {
                    if (callbacks != null) {

                        if (callbacks.size() <= 0) {
                            return;
                        }

                        for (IPlayerManagerCallback playerCallback : callbacks) {
                            try {
                                playerCallback.onNoSeriesCanPlay(true);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                return;
            } else {
                playingIndex = -1;
                loopPlayCount++;
            }
        }

        // The pre-increment moves to the next index; after a wrap it turns -1 into 0.
        playSeries(videoSeriesList.get(++playingIndex));
    }

    /**
     * 播放下一个地址
     */
    @Override
    public void playNextUrl() {
        // Switches to the engine's next address within the current series; series index and
        // interceptors are untouched.
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截--isNotEnabled----playNextUrl()-->>>>>");
            }
            return;
        }

        setStopped(false);

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------" + "playNextUrl--->>>>>");
        }

        if (playerEngine != null) {
            playerEngine.playNextUrl();
        } else {
            PLog.e(TAG, this + "#------playerEngine is null, can not playNextUrl--->>>>>");
        }

    }

    /**
     * 播放上一个地址
     */
    @Override
    public void playPreviousUrl() {
        // Like playNextUrl but backwards, and without logging when disabled.
        if (!isEnabled()) {
            return;
        }

        setStopped(false);

        if (playerEngine != null) {
            playerEngine.playPreviousUrl();
        } else {
            PLog.e(TAG, this + "#------playerEngine is null, can not playPreviousUrl--->>>>>");
        }
    }

    /**
     * 播放上一分集
     */
    @Override
    public void playPreviousSeries() {
        // There is no wrap-around backwards: at index 0 callbacks only get
        // onNoSeriesCanPlay(false) and nothing is played.
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截--isNotEnabled----playPreviousSeries()-->>>>>");
            }
            return;
        }

        setStopped(false);

        playingIndex = playModel.getPlayIndex();

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------" + "playPreviousSeries--->>>>>" + playingIndex
                    + "--size-->>" + videoSeriesList.size());
        }

        if (playingIndex - 1 < 0) {
            for (IPlayerManagerCallback listener : callbacks) {

                try {
                    listener.onNoSeriesCanPlay(false);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        } else {
            playSeries(videoSeriesList.get(--playingIndex));
        }
    }

    /**
     * 播放指定分集
     */
    @Override
    public void playSeries(IVideoSeries seriesModel) {
        // Unlike the index overload, this does not clear the stopped flag. After stop(), a direct
        // call reaches initPlayerEngine, which builds nothing unless a caller such as
        // playSeries(int), playNextSeries or resume has cleared the flag first.
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG,
                        this + "#--拦截-isNotEnabled---playSeries(IVideoSeries videoSeriesModel)-->>>>>");
            }
            return;
        }

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#-----resume---playSeries---->>>>>" + seriesModel);
        }

        //停止当前播放，不重置停止状态
        stopPlayer(false);

        currentSeries = seriesModel;

        playingIndex = videoSeriesList.indexOf(seriesModel);

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#---playSeries---" + "setPlayIndex---->>>>>" + playingIndex
                    + "--->>>" + currentSeries);
        }

        // The index is written even when it is -1 for a series not in the list.
        if (playModel != null) {
            playModel.setPlayIndex(playingIndex);
        }

        // A disabled series is skipped through the normal advance path. Because the model's index
        // was just set, playNextSeries continues from this series; for example, disabled series 1
        // leads to series 2 when auto play next is on.
        if (!seriesModel.isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-------playSeries------分集不可用------>>>>>" + seriesModel);
            }

            playNextOrNotify();
            return;
        }

        for (IPlayerManagerCallback listener : callbacks) {
            try {
                listener.onPlaySeries(seriesModel);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        // Pre-interception runs only for a fresh start; a resume skips it and plays the series
        // directly.
        if (currentSeries != null && !resumed && currentSeries.getIntercepted().canPreIntercepted()) {
            if (seriesInterceptor != null) {
                boolean play = seriesInterceptor
                        .preIntercept(seriesModel, new SettableProducerContext(this),
                                new Consumer<IVideoSeries>() {
                                    @Override
                                    public void onNewResult(IVideoSeries videoSeries,
                                                            int status) {
                                        if (PLog.isLoggable(Log.DEBUG)) {
                                            PLog.d(TAG,
                                                    this + "#---播放前贴广告拦截器--onNewResult----->>>" + videoSeries);
                                        }

                                        playCurrentSeries();
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        if (PLog.isLoggable(Log.DEBUG)) {
                                            PLog.d(TAG, this + "#---播放前贴广告拦截器--onFailure----->>>");
                                        }

                                        playCurrentSeries();
                                    }

                                    @Override
                                    public void onCancellation() {
                                        if (PLog.isLoggable(Log.DEBUG)) {
                                            PLog.d(TAG, this + "#---播放前贴广告拦截器--onCancellation----->>>");
                                        }

                                        playCurrentSeries();
                                    }
                                });
                if (play) {
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d(TAG,
                                this + "#---playSeriesInterceptor-----preIntercept---->>>>>" + seriesModel);
                    }
                    return;
                }
            }
        }

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#---playSeriesInterceptor-----"
                    + "NOT preIntercept---->>>>>" + seriesModel);
        }

        playCurrentSeries();
    }

    @Override
    public void playSeries(int index) {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-拦截--isNotEnabled---playSeries(int index)-->>>>>");
            }
            return;
        }

        setStopped(false);

        // The stopped flag is cleared before validation, so even a rejected index leaves the
        // manager un-stopped. For example, index 3 with 3 series is rejected silently, as are a
        // negative index, an empty list and a null entry.
        if (index < 0) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--数据错误，index不能小于0---playSeries----->>>" + " index:"
                        + index);
            }
            return;
        }

        if (videoSeriesList == null || videoSeriesList.size() <= 0) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--数据错误---playSeries--" + "分集数据为空---->>>");
            }
            return;
        }

        if (index >= videoSeriesList.size()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--数据错误---playSeries----->>>" + " index:" + index + ",size:"
                        + videoSeriesList.size());
            }
            return;
        }

        IVideoSeries nextModel = videoSeriesList.get(index);
        if (nextModel == null) {
            return;
        }

        playSeries(nextModel);
    }

    @Override
    public void playUrls(IPlayUrl playUrl) {
        // Passes a set of URLs to the existing engine without touching series state; without an
        // engine it is only logged.
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-拦截--isNotEnabled---playUrls(IPlayUrl playUrl)->>>>>");
            }
            return;
        }

        setStopped(false);

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------playUrls--->>>>>" + playUrl);
        }

        if (playerEngine != null) {
            playerEngine.playUrls(playUrl);
        } else {
            PLog.e(TAG, this + "#------playerEngine is null, can not play--->>>>>");
        }
    }

    /**
     * 首先检查播放参数是否正确
     */
    @Override
    public void playVideo(IPlay playInfo) {
        // Replaces the whole play model, video and series list. It announces them to non-UI
        // callbacks and, if auto play is configured, plays the model's index. Without auto play,
        // playing waits for an explicit call such as playSeries or resume.
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截-isNotEnabled---playVideo(IPlay playInfo)->>>>>");
            }
            return;
        }

        setStopped(false);

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG, this + "#---卧槽，数据来了---TIME_COST--playVideo--->>>>>"
                    + System.currentTimeMillis());
        }

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG, this + "#--------playVideo--isLoopPlay->>>>>"
                    + configuration.isLoopPlay());
        }

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG, this + "#--------playVideo--isAutoPlayNext->>>>>"
                    + configuration.isAutoPlayNext());
        }

        Preconditions.checkNotNull(playInfo);
        Preconditions.checkNotNull(playInfo.getVideoSeries());

        playModel = playInfo;
        playingVideo = playInfo.getVideo();
        videoSeriesList = playInfo.getVideoSeries();

        playingIndex = -1;

        if (videoSeriesList != null && videoSeriesList.size() > 0) {

            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.e(TAG, "#播放器数据-------playVideo--->>>>>" + videoSeriesList.size());
            }

            // An index past the end is rejected with an exception. For example, play index 4 with
            // 4 series throws before any callback is notified.
            if (playInfo.getPlayIndex() >= videoSeriesList.size()) {
                throw new IllegalArgumentException("play index illegal!");
            }

            notifyPlayInfo(false);

            if (configuration.isAutoPlayVideo()) {
                playingIndex = playInfo.getPlayIndex();
                playSeries(videoSeriesList.get(playingIndex));
            }
        } else {
            PLog.e(TAG, "videoSeriesModels can not be null or empty!");
        }
    }

    protected void notifyProgressChanged(long currentPosition, long duration) {
        // Sent on every timer tick with the values read on the main thread. Dispatch uses a
        // snapshot and skips null entries.
        try {
            if (callbacks != null) {
                Iterator<IPlayerManagerCallback> iterator = new ArrayList<IPlayerManagerCallback>(callbacks).iterator();
                while (iterator.hasNext()) {

                    if (callbacks.size() <= 0) {
                        return;
                    }

                    try {
                        IPlayerCallback playerCallback = iterator.next();
                        if(playerCallback != null) {
                            playerCallback.onPlayerProgressChanged(currentPosition, duration);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void registerPlayerCallback(IPlayerCallback playerCallback) {
        // Only manager callbacks are supported; these plain player and engine registration
        // methods, and their unregister counterparts, always throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerPlayerEngineCallback(IPlayerEngineCallback playerEngineCallback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerPlayerManagerCallback(IPlayerManagerCallback playerManagerCallback) {
        // A callback already in the list, by equals, is not added again, so it is notified once
        // per event.
        Preconditions.checkNotNull(playerManagerCallback);
        if (!callbacks.contains(playerManagerCallback)) {
            callbacks.add(playerManagerCallback);
        }
    }

    @Override
    public void registerSeriesInterceptor(PlaySeriesInterceptor playerCallback) {
        // Replaces any earlier interceptor; passing null turns all interception off.
        seriesInterceptor = playerCallback;
    }

    /**
     * 释放所有资源
     */
    @Override
    public void release() {
        // Runs only while enabled, which makes a second call a no-op. It detaches the root view,
        // drops callbacks and the interceptor, stops the timer, releases the engine and the shared
        // managers, and finally marks the manager stopped and disabled. init must run again before
        // further use.
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截--isNotEnabled---release() -->>>>>");
            }
            return;
        }

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------" + "release--->>>>>");
        }

        try {
            getPlayerRootView().removeAllViews();
            ViewParent viewParent = playerRootView.getParent();
            if (viewParent != null) {
                ViewGroup group = (ViewGroup) viewParent;
                group.removeView(playerRootView);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (callbacks != null) {
            callbacks.clear();
        }

        seriesInterceptor = null;

        stopProgressTimer();

        if (playerEngine != null) {
            // The engine is released here without a prior stop call, unlike stopPlayer.
            playerEngine.release();
            playerEngine = null;
        }

        if (aspectRatioManager != null) {
            aspectRatioManager.release();
            aspectRatioManager = null;
        }

        if (definitionManager != null) {
            definitionManager.release();
            definitionManager = null;
        }

        if (playerSetting != null) {
            playerSetting.release();
            playerSetting = null;
        }

        if (configuration != null) {
            configuration.release();
            configuration = null;
        }

        if (configuration != null) {
            configuration.release();
            configuration = null;
        }

        loopPlayCount = 0;

        setStopped(true);

        setEnabled(false);

        setResume(false);
    }

    @Override
    public void reset() {
        // The engine is reset but kept, while all play data is dropped. A later resume() returns
        // early because playModel is null, until playVideo supplies new data. The stopped and
        // resumed flags are not touched.
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截--isNotEnabled---reset() -->>>>>");
            }
            return;
        }

        if (playerEngine != null) {
            playerEngine.reset();
        }

        playModel = null;
        playingVideo = null;
        videoSeriesList = null;
        playingIndex = -1;
        currentSeries = null;
        playerStatus = null;

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG, this + "#-------播放器数据--重置---------" + "reset() -->>>>>");
        }
    }

    /**
     * 恢复播放：播放器正在播放分集时继续播放，否则按播放信息重新播放分集
     */
    @Override
    public void resume() {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截--isNotEnabled---resume() -->>>>>");
            }
            return;
        }

        setStopped(false);

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#-----resume--重新起播播放器-->>>");
        }

        // With a live engine and a playing series only a paused engine is restarted; a playing one
        // is left alone. Otherwise the series is rebuilt from the play model.
        if (playerEngine != null && seriesPlaying) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-----resume--播放器正在播放，无需重新播放--->>>");
            }

            if (playerEngine.isPaused()) {
                playerEngine.start();
            }

        } else {
            //从播放信息中恢复分集播放
            if (playModel == null) {
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d(TAG, this + "#-----resume--没有可以播放的视频信息--->>>");
                }
                return;
            }

            playingVideo = playModel.getVideo();
            videoSeriesList = playModel.getVideoSeries();
            playingIndex = playModel.getPlayIndex();

            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-----resume--重新起播的index--->>>" + playingIndex);
            }

            if (videoSeriesList == null || videoSeriesList.size() <= 0) {
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d(TAG, this + "#-----resume--没有可以播放的视频分集信息--->>>");
                }
                return;
            }

            // The stored index must be inside the list. For example, index 5 with 5 series ends
            // the resume without playing.
            if (playingIndex < 0 || playingIndex >= videoSeriesList.size()) {
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d(TAG, this + "#-----resume--播放的分集的index错误--->>>");
                }
                return;
            }

            // The flag is set before playSeries so the rebuilt series skips pre-interception and
            // starts from its saved position.
            setResume(true);
            playSeries(videoSeriesList.get(playingIndex));
        }
    }

    @Override
    public void seekTo(long progress) {
        // Seeks the current engine; the timer is stopped and restarted through the seek start and
        // seek completed statuses.
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截--isNotEnabled---seekTo(long progress) -->>>>>");
            }
            return;
        }

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------seekTo--->>>>>" + progress);
        }

        if (playerEngine != null) {
            playerEngine.seekTo(progress);
        }
    }

    @Override
    public void setAspectRatio(AspectRatio aspectRatio) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------setAspectRatio--->>>>>" + aspectRatio);
        }

        if (playerEngine != null) {
            playerEngine.setAspectRatio(aspectRatio);
        }
    }

    @Override
    public void setDecode(Decode decode) {
        if (playerEngine != null) {
            playerEngine.setDecode(decode);
        }
    }

    @Override
    public void setDefinition(Definition definition) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------setDefinition--->>>>>" + definition);
        }

        if (playerEngine != null) {
            playerEngine.setDefinition(definition);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling does not stop playback; it blocks later control calls, forwards the flag to
        // the current engine and resets the loop count.
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG, this + "#isNotEnabled-##########################################<<setEnabled>>"
                    + enabled);
        }

        this.enabled = enabled;
        if (playerEngine != null) {
            playerEngine.setEnabled(enabled);
        }

        if (!enabled) {
            loopPlayCount = 0;
        }
    }

    @Override
    public void setPlayRate(PlayRate playRate) {
        if (playerEngine != null) {
            playerEngine.setPlayRate(playRate);
        }
    }

    @Override
    public void setPlayerDimension(IPlayerDimension playerDimension) {
        // The new dimension is stored, pushed to the UI configuration, applied to the root view
        // for the current full-screen state, passed to the engine and then announced.
        if (!configuration.isEnableChangeDimension()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--------不支持改变播放器的尺寸--->>>>>" + playerDimension);
            }

            return;
        }

        configuration.setPlayerDimension(playerDimension);

        getPlayerUIManager().getPlayerUIConfiguration().setPlayerViewSize(playerDimension);

        updatePlayerViewSize(configuration.isFullScreen());

        if (playerEngine != null) {
            playerEngine.setPlayerDimension(playerDimension);
        }

        notifyDimensionChanged(playerDimension);
    }

    @Override
    public void setPlayerRootView(ViewGroup playerView) {

        // The root view is added with the full-screen or default size from the configuration.
        // Android refuses to add a view that already has a parent, so the root view must be
        // detached, as release does, before being placed into another container.
        if (configuration.isFullScreen()) {
            LayoutParams params = new LayoutParams(configuration.getFullPlayerWidth(),
                    configuration.getFullPlayerHeight());
            playerView.addView(getPlayerRootView(), params);
        } else {
            LayoutParams params = new LayoutParams(configuration.getDefaultPlayerWidth(),
                    configuration.getDefaultPlayerHeight());
            playerView.addView(getPlayerRootView(), params);
        }
    }

    @Override
    public void setPlayerUIManagerEnable(boolean enable) {
        // Enabling takes effect only while a series is playing and the root view is visible;
        // disabling always applies.
        if (enable) {
            getPlayerUIManager()
                    .setEnabled(enable && isPlayingSeries() && isPlayerRootViewShowing());
        } else {
            getPlayerUIManager().setEnabled(false);
        }
    }

    @Override
    public void setPlayerSize(int width, int height) {

    }

    public void setPlayingSeries(boolean playingSeries) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--setPlayingSeries -->>>>>" + playingSeries);
        }

        // Cleared by stopPlayer and set by playCurrentSeries; resume() reads it.
        seriesPlaying = playingSeries;
    }

    public void setResume(boolean resume) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG, this + "#-----播放历史-----setResume------>>>>>" + resume);
        }

        // Set by resume() and consumed in initPlayerEngine; stop() and release() clear it.
        resumed = resume;
    }

    @Override
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public void setVolume(IPlayerVolume volume) {
        // Stored in the configuration even when no engine exists, then applied to the current
        // engine if there is one.
        configuration.setPlayerVolume(volume);

        if (playerEngine != null) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-------setVolume----->>>>>" + volume + "----->>>"
                        + "playerEngine:" + playerEngine);
            }

            playerEngine.setVolume(volume);
        } else {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-------setVolume---playerEngine IS NULL----->>>>>" + volume
                        + "----->>>" + "playerEngine:" + playerEngine);
            }
        }
    }

    @Override
    public void showPlayerRootView(boolean show) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG, this + "#----播放器showPlayerRootView--->>>>>" + "fullScreen:"
                    + "----isPlayingSeries()--" + seriesPlaying + "----show--" + show);
        }

        // Root view and UI manager are always shown or hidden together.
        getPlayerRootView().show(show);
        getPlayerUIManager().show(show);
    }

    @Override
    public void start() {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-拦截--isNotEnabled---start()----->>>>>");
            }
            return;
        }

        // Restarts the current engine without interception or position change; without an engine
        // it only logs.
        if (playerEngine != null) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#------start()----->>>>>");
            }
            playerEngine.start();
        } else {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#------start()---playerEngine IS NULL-->>>>>");
            }
        }
    }

    @Override
    public void start(long progress) {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截-isNotEnabled---start(long progress)---->>>>>");
            }
            return;
        }

        // Starts the current engine at the given position; without an engine nothing happens.
        if (playerEngine != null) {
            playerEngine.start(progress);
        }
    }

    @Override
    public void stop() {
        // A user stop: besides tearing down the engine it marks the manager stopped, so an
        // in-progress engine setup will not start.
        stopPlayer(true);
    }

    /**
     * 通知播放器 播放全屏状态改变，此方式将会触发所有IPlayerCallback内EnterFullScreen与ExitFullScreen的回调
     */
    protected void notifyFullScreenChanged(boolean fullScreen) {
        // Each callback gets enter or exit according to the flag. Like notifyListeners, this walks
        // the live list rather than a snapshot.
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------" + "notifyAllListeners-fullScreen-->>>>>" + fullScreen);
        }

        if (callbacks != null) {
            Iterator<IPlayerManagerCallback> iterator = callbacks.iterator();
            while (iterator.hasNext()) {

                if (callbacks.size() <= 0) {
                    return;
                }

                IPlayerCallback playerCallback = iterator.next();
                if (fullScreen) {
                    try {
                        playerCallback.onEnterFullScreen();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                } else {
                    try {
                        playerCallback.onExitFullScreen();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void unregisterPlayerCallback(IPlayerCallback playerCallback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterPlayerEngineCallback(IPlayerEngineCallback playerEngineCallback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterPlayerManagerCallback(IPlayerManagerCallback playerManagerCallback) {
        // Removes the callback from the list only; an engine that already registered it keeps it
        // until that engine is released.
        Preconditions.checkNotNull(playerManagerCallback);
        callbacks.remove(playerManagerCallback);
    }

    /**
     * 通知界面层  播放器尺寸发生改变
     */
    protected void notifyDimensionChanged(IPlayerDimension playerDimension) {
        // Called at the end of setPlayerDimension after the root view and engine are updated;
        // walks the live list.
        if (callbacks != null) {
            Iterator<IPlayerManagerCallback> iterator = callbacks.iterator();
            while (iterator.hasNext()) {

                if (callbacks.size() <= 0) {
                    return;
                }

                IPlayerCallback playerCallback = iterator.next();

                try {
                    playerCallback.onPlayerDimensionChanged(playerDimension);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * Hook called from playCurrentSeries before the engine is built, with the type from
     * getSeriesUIType; empty here.
     */
    protected void onSeriesUITypeChanged(UIType newUIType) {

    }

    protected void updateSeriesUI(IVideoSeries videoSeriesModel) {
        // Runs on every series start, including restarts after interception, so the hook can
        // receive the same type more than once.
        onSeriesUITypeChanged(getSeriesUIType(videoSeriesModel));
    }

}

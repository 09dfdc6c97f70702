/*
 * Keeps a set of player UIs keyed by UIType, shows one of them at a time inside a root view it
 * creates, and forwards player manager events to that current UI. init must run first: it stores
 * the configuration, creates a main-looper Handler and builds the root view, and setPlayerManager
 * then registers the callback that delivers every event. showUI takes a UI from the map, wires it
 * to the configuration, both player managers and this manager, and attaches its view sized for
 * full screen or default. Status events start and stop a 500 ms Timer whose ticks post progress
 * work to the main thread, where a percentage is computed from duration and position. release
 * unregisters the callback, detaches the root view and stops the timer.
 */
package dradelor.sdk.support.player.manager.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import dradelor.sdk.support.player.manager.log.PLog;
import dradelor.sdk.support.player.manager.model.IPlay;
import dradelor.sdk.support.player.manager.model.IPlayerDimension;
import dradelor.sdk.support.player.manager.model.IVideo;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.player.PlayerError;
import dradelor.sdk.support.player.manager.player.PlayerStatus;
import dradelor.sdk.support.player.manager.ui.IPlayerUI;
import dradelor.sdk.support.player.manager.ui.UIType;
import dradelor.sdk.support.player.manager.utils.Preconditions;
import dradelor.sdk.support.player.manager.view.UIRootView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BasePlayerUIManager implements IPlayerUIManager {
    public static final String TAG = "IPlayerUIManager";
    /**
     * Insertion-ordered map with one UI per UIType; putting a UI whose type is already present
     * replaces the earlier entry.
     */
    private Map<UIType, IPlayerUI> uiMap = new LinkedHashMap<>();
    private UIRootView rootView;
    /**
     * The UI whose view sits in the root view and receives events; it stays unchanged when showUI
     * asks for a type that has no entry in the map.
     */
    private IPlayerUI currentUI;
    /**
     * The last requested type, kept even when no UI of that type has been added yet, so a later
     * addUI can show it; stop and release clear it, clearUI does not.
     */
    private UIType currentUIType;
    private PlayerUIConfiguration configuration;

    private IPlayerManager playerManager;
    /**
     * Read only for the full-screen check in onPlayerDimensionChanged and handed on to each UI
     * that is shown.
     */
    private IPlayerManager multiPlayerManager;
    private Timer progressTimer;
    private Handler handler;
    /**
     * Posted with a delay by show(true); show removes it before every decision, so only the latest
     * call to show takes effect.
     */
    private final Runnable enableRunnable = new Runnable() {
        @Override
        public void run() {
            setEnabled(true);
        }
    };

    /**
     * Every forwarding method skips the UI call when no UI is current, while timer changes in some
     * handlers still run.
     */
    private IPlayerManagerCallback playerManagerCallback = new DefaultPlayerManagerCallback() {

        @Override
        public void onPlayerDimensionChanged(IPlayerDimension playerDimension) {
            if (getRootView() != null) {
                // Uses multiPlayerManager rather than playerManager to decide the size, so it must
                // be set before a dimension event arrives because it is dereferenced here without
                // a check.
                if (multiPlayerManager.isFullScreen()) {
                    // Edits the layout params the root view already holds, which Android assigns
                    // once the view has been added to a parent; setLayoutParams then requests a
                    // new layout.
                    ViewGroup.LayoutParams layoutParams = getRootView().getLayoutParams();
                    layoutParams.width = configuration.getFullPlayerWidth();
                    layoutParams.height = configuration.getFullPlayerHeight();
                    getRootView().setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = getRootView().getLayoutParams();
                    layoutParams.width = configuration.getDefaultPlayerWidth();
                    layoutParams.height = configuration.getDefaultPlayerHeight();
                    getRootView().setLayoutParams(layoutParams);
                }
            }
            if (currentUI != null) {
                currentUI.onPlayerDimensionChanged(playerDimension);
            }
        }

        @Override
        public void onEnterFullScreen() {
            if (getRootView() != null) {
                ViewGroup.LayoutParams layoutParams = getRootView().getLayoutParams();
                layoutParams.width = configuration.getFullPlayerWidth();
                layoutParams.height = configuration.getFullPlayerHeight();
                getRootView().setLayoutParams(layoutParams);
            }
            if (currentUI != null) {
                currentUI.onEnterFullScreen();
            }
        }

        @Override
        public void onExitFullScreen() {
            if (getRootView() != null) {
                ViewGroup.LayoutParams layoutParams = getRootView().getLayoutParams();
                layoutParams.width = configuration.getDefaultPlayerWidth();
                layoutParams.height = configuration.getDefaultPlayerHeight();
                getRootView().setLayoutParams(layoutParams);
            }
            if (currentUI != null) {
                currentUI.onExitFullScreen();
            }
        }


        @Override
        public void onPlayerStatusChanged(PlayerStatus playerStatus) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "------------currentUI:" + currentUI + "#---BasePlayerUIManager-----onPlayerStatusChanged--->>>>>"
                        + playerStatus + "\n----->>> " + this);
            }
            if (currentUI == null) {
                //PlayerUiManager还没有设置ui View，未初始化
                return;
            }
            // Timer policy: PLAYING, SEEK_COMPLETED and BUFFER_END start progress; PAUSED, STOP,
            // SEEK_START, BUFFER_START, PLAYBACK_COMPLETED and ERROR stop it; PREPARING, PREPARED,
            // RESUMED and IDLE leave it as it is.
            switch (playerStatus.status) {
                case PLAYER_STATE_PREPARING:
                    currentUI.onPlayerPreparing();
                    break;
                case PLAYER_STATE_PREPARED:
                    currentUI.onPlayerPrepared();
                    break;
                case PLAYER_STATE_PLAYING:
                    currentUI.onPlayerPlaying();
                    // startProgressTimer cancels any running timer first, so repeated PLAYING
                    // events never stack timers.
                    startProgressTimer();
                    break;
                case PLAYER_STATE_RESUMED:
                    currentUI.onPlayerResumed();
                    break;
                case PLAYER_STATE_PAUSED:
                    currentUI.onPlayerPaused();
                    stopProgressTimer();
                    break;
                case PLAYER_STATE_STOP:
                    currentUI.onPlayerStop();
                    stopProgressTimer();
                    break;
                case PLAYER_STATE_IDLE:
                    currentUI.onPlayerIdle();
                    break;
                case PLAYER_STATE_SEEK_START:
                    currentUI.onPlayerSeekStart();
                    stopProgressTimer();
                    break;
                case PLAYER_STATE_SEEK_COMPLETED:
                    currentUI.onPlayerSeekCompleted();
                    startProgressTimer();
                    break;
                case PLAYER_STATE_BUFFER_START:
                    currentUI.onPlayerBufferStart();
                    stopProgressTimer();
                    break;
                case PLAYER_STATE_BUFFER_END:
                    currentUI.onPlayerBufferEnd();
                    startProgressTimer();
                    break;
                case PLAYER_STATE_PLAYBACK_COMPLETED:
                    currentUI.onPlayerCompleted();
                    stopProgressTimer();
                    break;
                // The UI gets no call here; errors reach it through onPlayerError.
                case PLAYER_STATE_ERROR:
                    stopProgressTimer();
                    break;
            }
        }

        @Override
        public void onADPlayerStatusChanged(PlayerStatus playerStatus) {
            super.onADPlayerStatusChanged(playerStatus);
            if (currentUI == null) {
                //PlayerUiManager还没有设置ui View，未初始化
                return;
            }
            // Ad playback forwards only preparing and playing and never touches the progress
            // timer, so ads produce no progress updates from this path.
            switch (playerStatus.status) {
                case PLAYER_STATE_PREPARING:
                    currentUI.onPlayerPreparing();
                    break;
                case PLAYER_STATE_PLAYING:
                    currentUI.onPlayerPlaying();
                    break;
            }
        }

        @Override
        public void onPlayerManagerStatusChanged(PlayerManagerStatus playerManagerStatus) {
            super.onPlayerManagerStatusChanged(playerManagerStatus);
            // Runs with no current-UI check, so a manager-level stop or completion always halts
            // progress updates.
            switch (playerManagerStatus.status) {
                case PLAYER_MANAGER_STATE_STOP:
                case PLAYER_MANAGER_STATE_COMPLETE:
                    stopProgressTimer();
                    break;
            }
        }

        @Override
        public void onPlayerError(PlayerError error) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "------------currentUI:" + currentUI + "#BasePlayerUIManager----onPlayerError-->>>>>" + error);
            }
            if (currentUI != null) {
                currentUI.onPlayerError(error);
            }
        }

        @Override
        public void onPlayVideo(IVideo video) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "------------currentUI:" + currentUI + "#BasePlayerUIManager----onPlayVideo-->>>>>");
            }
            if (currentUI != null) {
                currentUI.onPlayVideo(video);
            }
        }

        @Override
        public void onPlayAuthorized(IVideoSeries series) {
            super.onPlayAuthorized(series);
            if (PLog.isLoggable(Log.DEBUG)) {
                // series.getAuth() is evaluated only when debug logging is on.
                PLog.d(TAG, this + "------------currentUI:" + currentUI + "#BasePlayerUIManager----onPlayerAuthorized-->>>>>" + series.getAuth());
            }
            if (currentUI != null) {
                currentUI.onPlayerAuthorized(series);
            }
        }

        @Override
        public void onPlayFreeWatchEnd(IVideoSeries series) {
            super.onPlayFreeWatchEnd(series);
            if (currentUI != null) {
                currentUI.onPlayFreeWatchEnd(series);
            }
        }

        @Override
        public void onAllSeriesChanged(List<IVideoSeries> list) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "------------currentUI:" + currentUI + "#BasePlayerUIManager----onAllSeriesChanged-->>>>>");
            }
            if (currentUI != null) {
                currentUI.onPlaySeriesList(list);
            }
        }

        @Override
        public void onNoSeriesCanPlay(boolean complete) {
            super.onNoSeriesCanPlay(complete);
            // Progress stops here without any UI notification.
            stopProgressTimer();
        }

        @Override
        public void onPlaySeries(IVideoSeries series) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "------------currentUI:" + currentUI + "#BasePlayerUIManager----onPlaySeries-->>>>>" + series.getSeriesName());
            }
            if (currentUI != null) {
                currentUI.onPlaySeries(series);
            }
        }

        @Override
        public void onPlayADSeries(IVideoSeries series) {
            super.onPlayADSeries(series);
            if (currentUI != null) {
                currentUI.onPlayADSeries(series);
            }
        }

        @Override
        public void onPlayUrl(IVideoUrl videoUrl) {
            super.onPlayUrl(videoUrl);
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "------------currentUI:" + currentUI + "#BasePlayerUIManager----onPlayUrl-->>>>>" + videoUrl);
            }
            if (currentUI != null) {
                currentUI.onPlayUrl(videoUrl);
            }
        }

        @Override
        public void onPlayInfo(IPlay play) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "------------currentUI:" + currentUI + "#BasePlayerUIManager---onPlayInfo-->>>>>");
            }
            if (currentUI != null) {
                currentUI.onPlayInfo(play);
            }
        }

        @Override
        public void onPlayADInfo(IPlay play) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--setPlayingSeries--onPlayADInfo-- -->>>>>" + currentUI);
            }
            if (currentUI != null) {
                currentUI.onPlayADInfo(play);
            }
        }
    };


    /**
     * When no UI is current the value is not stored anywhere, so a UI shown later does not inherit
     * it.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#-----setEnabled--->>>>>" + "enabled:" + enabled + "---->>>" + currentUI);
        }
        if (currentUI != null) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "------------" + enabled + "   #-----setEnabled--currentUI--->>>>>" + currentUI);
            }
            currentUI.setEnabled(enabled);
        } else {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#---setEnabled--currentUI==null--->>>>>" + currentUI);
            }
        }
    }

    /**
     * Adding while a type is already requested calls showUI with forceOverride, so the UI for that
     * type is re-initialised and re-attached even when it is already current.
     */
    @Override
    public void addUI(IPlayerUI ui) {
        if (ui == null || uiMap == null) {
            return;
        }
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "-----------添加播放器界面---addUI--->>>>>" + ui + "---->currentUIType:" + currentUIType);
        }
        uiMap.put(ui.getUIType(), ui);
        if (currentUIType != null) {
            showUI(currentUIType, true);
        }
    }

    /**
     * Unlike the single-UI form this shows without force: if the current UI already has the
     * requested type it is only reset, and it stays current even when the list replaced its map
     * entry with another object.
     */
    @Override
    public void addUI(List<IPlayerUI> list) {
        if (list != null && list.size() > 0) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "-----------添加播放器界面---addUIList--->>>>>" + list + "---->currentUIType:" + currentUIType);
            }
            for (IPlayerUI ui : list) {
                uiMap.put(ui.getUIType(), ui);
            }
            if (currentUIType != null) {
                showUI(currentUIType);
            }
        }
    }

    /**
     * currentUIType survives, so the next addUI of that type shows it again.
     */
    @Override
    public void clearUI() {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "-----------添加播放器界面---clearUI--->>>>>");
        }
        // Failures while clearing are printed and swallowed so callers never see them.
        try {
            currentUI = null;
            if (uiMap != null) {
                uiMap.clear();
            }
            if (getRootView() != null) {
                ((ViewGroup) getRootView()).removeAllViews();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes whichever UI is stored under that type, even a different instance, and leaves
     * currentUI and the root view untouched, so a removed UI stays on screen until another showUI.
     */
    @Override
    public void removeUI(IPlayerUI ui) {
        if (uiMap != null && ui != null) {
            uiMap.remove(ui.getUIType());
        }
    }

    @Override
    public IPlayerUI getUI(UIType uiType) {
        if (uiMap != null) {
            return uiMap.get(uiType);
        }
        return null;
    }

    /**
     * Registration happens immediately, so events can arrive before init; the callback handles
     * that by checking currentUI.
     */
    @Override
    public void setPlayerManager(IPlayerManager playerManager) {
        this.playerManager = playerManager;
        playerManager.registerPlayerManagerCallback(playerManagerCallback);
    }

    @Override
    public void setMultiPlayerManager(IPlayerManager multiPlayerManager) {
        this.multiPlayerManager = multiPlayerManager;
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#---setMultiPlayerManager------->>>>>" + this.multiPlayerManager);
        }
    }


    /**
     * Each call builds a fresh root view and Handler, dropping references to any earlier ones.
     */
    @Override
    public synchronized void init(PlayerUIConfiguration configuration) {
        this.configuration = Preconditions.checkNotNull(configuration);
        // A main-looper Handler lets the Timer thread hand progress updates and delayed enabling
        // back to the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        initDefaults();
        createRootView();
    }

    private void initDefaults() {
    }

    /**
     * The callback is unregistered before being nulled so the same object is removed from the
     * player manager; currentUI and uiMap are kept.
     */
    @Override
    public void release() {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "------------#BasePlayerUIManager-------release--->>>>>");
        }
        playerManager.unregisterPlayerManagerCallback(playerManagerCallback);
        playerManagerCallback = null;
        // Works on a local copy while detaching; the field is nulled only after the view has been
        // emptied and removed from its parent.
        FrameLayout rootView = this.rootView;
        if (rootView != null) {
            try {
                rootView.removeAllViews();
                ViewParent parent = this.rootView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(this.rootView);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            this.rootView = null;
        }
        currentUIType = null;
        stopProgressTimer();
    }

    /**
     * Clearing currentUIType stops later addUI calls from showing anything automatically, while
     * currentUI itself stays attached.
     */
    @Override
    public void stop() {
        stopProgressTimer();
        currentUIType = null;
    }

    @Override
    public void resume() {
    }

    /**
     * Touch input is enabled only when playerManager is in full screen and the UI is shown;
     * enabling waits 200 ms while disabling is immediate. For example, show(true) followed by
     * show(false) within 100 ms removes the pending enable and disables the UI at once.
     */
    @Override
    public void show(boolean show) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "------------#-----###############--show->>>>>" + show);
        }
        if (currentUI != null) {
            currentUI.show(show);
        }
        // Hiding stops progress, but showing does not restart it; that comes from status events or
        // startPlayerProgress.
        if (!show) {
            stopProgressTimer();
        }

        //全屏和显示状态，才可以点击
        final boolean enable = playerManager.isFullScreen() && show;
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "------------" + currentUI + "   #-----setEnabled--currentUI--->>>>>" + "---enable:" + enable + "\n---isFullScreen:" + playerManager.isFullScreen() + "\n---show:" + show + "-----");
        }
        handler.removeCallbacks(enableRunnable);
        if (enable) {
            handler.postDelayed(enableRunnable, 200);
        } else {
            setEnabled(false);
        }
    }

    /**
     * Key events go only to the current UI; false with no UI lets the caller handle the key
     * itself.
     */
    @Override
    public boolean interceptKeyDown(int keyCode, KeyEvent event) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#interceptKeyDown-------keyCode--->>>>>" + currentUI);
        }
        if (currentUI != null) {
            return currentUI.interceptKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public PlayerUIConfiguration getPlayerUIConfiguration() {
        return configuration;
    }


    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public IPlayerUI getCurrentUI() {
        return currentUI;
    }

    private void createRootView() {
        rootView = new UIRootView(configuration.getContext());
    }

    @Override
    public void showUI(UIType uiType) {
        showUI(uiType, false);
    }

    public void showUI(UIType uiType, boolean forceOverride) {
        // The type is recorded before any lookup, so it is remembered even when the map has no UI
        // for it yet.
        currentUIType = uiType;
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "------------" + currentUI + "#---1-----showUI--->>>>>" + uiType);
        }
        // Asking for the type that is already current without forcing only resets that UI,
        // skipping init and re-attachment.
        if (currentUI != null && currentUI.getUIType().equals(uiType) && !forceOverride) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "------------#---xxxxx-----showUI--->>>>>");
            }
            currentUI.reset();

            return;
        }
        IPlayerUI playerUI = uiMap.get(uiType);
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "------------#---1111-----showUI--->>>>>" + playerUI);
        }
        // When no UI of the type exists, currentUI and the root view are left as they were.
        if (playerUI != null) {
            currentUI = playerUI;
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "------------#-----2---showUI--->>>>>" + currentUI);
            }
            // Order is init, then both player managers, then this manager, then attachment, so the
            // UI is fully wired before it receives its full-screen or default notification.
            currentUI.init(configuration);
            currentUI.setPlayerManager(playerManager);
            currentUI.setMultiPlayerManager(multiPlayerManager);
            currentUI.setPlayerUIManager(this);
            addToRootView(currentUI);
        }
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "------------#---3-----showUI--->>>>>" + currentUI);
        }
    }

    /**
     * Keeps the root view holding exactly one UI view, sized from configuration.isFullScreen()
     * rather than from the player managers; any exception is printed and swallowed.
     */
    private void addToRootView(IPlayerUI ui) {
        try {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "-------1-----#---addToRootView--->>>>>" + getRootView().getWidth());
            }
            if (getRootView() != null) {
                ((ViewGroup) getRootView()).removeAllViews();

                if (configuration.isFullScreen()) {
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d(TAG, this + "------2------#---addToRootView--->>>>>" + configuration.getFullPlayerWidth());
                    }
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(configuration.getFullPlayerWidth(), configuration.getFullPlayerHeight());
                    ((ViewGroup) getRootView()).addView(ui.getUIView(), layoutParams);

                    // Notified after the view is attached so the UI can adjust to its full-screen
                    // size.
                    ui.onEnterFullScreen();
                } else {
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d(TAG, this + "-------3-----#---addToRootView--->>>>>" + configuration.getDefaultPlayerWidth());
                    }
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(configuration.getDefaultPlayerWidth(), configuration.getDefaultPlayerHeight());
                    ((ViewGroup) getRootView()).addView(ui.getUIView(), layoutParams);

                    // Likewise notified after attachment, with the default dimensions applied.
                    ui.onExitFullScreen();
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A new java.util.Timer is created per start because a cancelled Timer cannot be rescheduled;
     * schedule(task, 0, 500) runs the first tick immediately and then repeats with a 500 ms fixed
     * delay on the timer's own thread.
     */
    private void startProgressTimer() {
        stopProgressTimer();

        progressTimer = new Timer();
        String startMsg = "#定时器Timer---开始定时器-------->>>>>" + progressTimer;
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks while paused, stopped or disabled post nothing but keep the timer alive,
                // so updates resume without restarting it once playback continues.
                if (!playerManager.isPaused() && !playerManager.isStopped() && playerManager.isEnabled()) {
                    handler.post(progressRunnable);
                } else {
                    String pausedMsg = "#<<<<<<<<<暂停>>>>>>>>-1--返回定时器---更新进度--";
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d(TAG, pausedMsg);
                    }
                }
            }
        }, 0, 500);
    }

    /**
     * Cancels the timer and removes already-posted progress runnables so no queued update reaches
     * the UI after stopping.
     */
    private void stopProgressTimer() {
        String stopMsg = "#定时器Timer----111---停止定时器-更新进度-->>>>>" + progressTimer;
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG, stopMsg);
        }
        if (progressTimer != null) {
            String cancelMsg = "#BasePlayerUIManager---222----停止定时器--更新进度->>>>>" + progressTimer;
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, cancelMsg);
            }
            progressTimer.cancel();
            progressTimer = null;
        }
        // handler is null before init, so this guard lets stop and release run on an uninitialised
        // manager.
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Runs on the main thread; the pause state is checked again because it can change between the
     * timer tick and this run.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (playerManager.isPaused()) {
                String pausedMsg = "#<<<<<<<<<暂停>>>>>>>>-2--返回定时器---更新进度--";
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d(TAG, pausedMsg);
                }
                return;
            }
            long duration = playerManager.getDuration();//总时长
            long time = playerManager.getCurrentPosition();//播放时长
            if (currentUI != null) {
                // A duration of zero or less gives percent 0 instead of dividing by zero.
                if (duration > 0) {
                    // Multiplies before dividing in long arithmetic, so millisecond values do not
                    // overflow; for duration 240000 and time 60000 this gives 6000000 / 240000 =
                    // 25.
                    long p = time * 100 / duration;
                    currentUI.onProgressUpdate(duration, time, (int) p);
                } else {
                    currentUI.onProgressUpdate(duration, time, 0);
                }
            }
        }
    };

    /**
     * Lets callers start progress updates directly, outside the status events that normally drive
     * the timer.
     */
    @Override
    public void startPlayerProgress() {
        startProgressTimer();
    }

    /**
     * Lets callers stop progress updates directly; this also removes any progress update already
     * posted.
     */
    @Override
    public void stopPlayerProgress() {
        stopProgressTimer();
    }
}

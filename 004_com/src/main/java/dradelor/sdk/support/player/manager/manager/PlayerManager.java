/*
 * Combines a content-video player and an ad player inside one RootView and exposes them as a
 * single player manager. Setup runs in order: init creates the root view and the video player,
 * initADPlayer adds the ad player and registers it as the video player's series interceptor,
 * initAD applies ad settings, and initRootUI adds the root UI view and shows its loading UI. Most
 * queries and playback calls go only to the video player, while pause, stop, volume, enable and
 * full-screen changes go to both players. The two players report back through private callbacks
 * that set the shared playingVideo flag, which resume() reads to pick the player to continue. Ad
 * events are re-broadcast to the registered manager callbacks, and a network receiver stops
 * playback on disconnect and can resume it on reconnect.
 */
package dradelor.sdk.support.player.manager.manager;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import dradelor.sdk.support.player.manager.aspect.AspectRatio;
import dradelor.sdk.support.player.manager.decode.Decode;
import dradelor.sdk.support.player.manager.definition.Definition;
import dradelor.sdk.support.player.manager.engine.IPlayerEngineCallback;
import dradelor.sdk.support.player.manager.interceptor.PlaySeriesInterceptor;
import dradelor.sdk.support.player.manager.log.PLog;
import dradelor.sdk.support.player.manager.model.ADPositionType;
import dradelor.sdk.support.player.manager.model.IADPosition;
import dradelor.sdk.support.player.manager.model.IPlay;
import dradelor.sdk.support.player.manager.model.IPlayUrl;
import dradelor.sdk.support.player.manager.model.IPlayerDimension;
import dradelor.sdk.support.player.manager.model.IVideo;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.player.IPlayer;
import dradelor.sdk.support.player.manager.player.IPlayerCallback;
import dradelor.sdk.support.player.manager.player.PlayerError;
import dradelor.sdk.support.player.manager.player.PlayerStatus;
import dradelor.sdk.support.player.manager.player.PlayerType;
import dradelor.sdk.support.player.manager.rate.PlayRate;
import dradelor.sdk.support.player.manager.receiver.NetworkReceiver;
import dradelor.sdk.support.player.manager.ui.IPlayerUI;
import dradelor.sdk.support.player.manager.ui.UIType;
import dradelor.sdk.support.player.manager.utils.Preconditions;
import dradelor.sdk.support.player.manager.view.RootView;
import dradelor.sdk.support.player.manager.volume.IPlayerVolume;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PlayerManager implements IPlayerManager {

    /**
     * Log tag passed to every PLog call in this class.
     */
    public final static String TAG = "PlayerManager";

    //--网络
    private NetworkReceiver networkReceiver;
    /**
     * Keeps registerNetworkReceiver to at most one registration; it is set true only after
     * registerReceiver returns, and set back to false only when unregistering succeeds.
     */
    private boolean networkRegistered = false;
    /**
     * Starts true, so onNetworkConnected ignores connect events until a disconnect has first set
     * it to false.
     */
    private boolean networkConnected = true;

    // - 回调列表
    protected List<IPlayerManagerCallback> callbacks = Collections.synchronizedList(new ArrayList<IPlayerManagerCallback>());

    //--配置
    private PlayerConfiguration configuration;
    /**
     * Ad settings last passed to initAD; the same object is handed to adPlayerManager.init.
     */
    private PlayerADConfiguration adConfiguration;

    //--根UI
    private IPlayerUIManager rootUIManager;
    //--视频播放器
    private VideoPlayerManager videoPlayerManager;
    // - 注册视频回调
    private DefaultPlayerManagerCallback videoCallback = new DefaultPlayerManagerCallback() {
        // The video player reports that a video has started, so later resume() calls go to the
        // video player.
        @Override
        public void onPlayVideo(IVideo model) {
            super.onPlayVideo(model);
            playingVideo = true;
        }
    };

    // - 广告播放器
    private ADPlayerManager adPlayerManager;

    /**
     * Container for the video, ad and root UI views; created lazily by initView and attached to a
     * host by setPlayerRootView.
     */
    private RootView rootView;

    /**
     * On the full-screen path this holds the positive on-screen coordinate and is applied negated,
     * while setPlayerTranslation stores and applies its argument as given; leaving full screen
     * resets it to 0.
     */
    private int translationX;
    /**
     * Vertical counterpart of translationX, set and reset by the same paths.
     */
    private int translationY;

    //--查看目前播放的是视频，还是广告
    private boolean playingVideo = true;
    //--注册广告回调
    private DefaultPlayerManagerCallback adCallback = new DefaultPlayerManagerCallback() {
        // Ad player status changes reach manager callbacks as onADPlayerStatusChanged, kept apart
        // from the video player's own status events.
        @Override
        public void onPlayerStatusChanged(PlayerStatus status) {
            super.onPlayerStatusChanged(status);
            notifyADPlayerStatus(status);
        }

        // Sends the ad's play info to manager callbacks and then to the video player's current UI,
        // so the content UI can react to the ad.
        @Override
        public void onPlayInfo(IPlay model) {
            super.onPlayInfo(model);
            notifyPlayADInfo(model);
            // Any exception from the UI lookup or from the UI itself is printed and swallowed so
            // it does not escape into the ad player's callback dispatch.
            try {
                IPlayerUIManager playerUIManager = videoPlayerManager.getPlayerUIManager();
                if (playerUIManager != null) {
                    IPlayerUI currentUI = playerUIManager.getCurrentUI();
                    if (PLog.isLoggable(3)) {
                        PLog.e(TAG,
                                this + "#-----setPlayingSeries-onPlayInfo->>>>>currentUI:" + currentUI);
                    }
                    if (currentUI != null) {
                        currentUI.onPlayADInfo(model);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Re-broadcasts the ad series to manager callbacks as onPlayADSeries.
        @Override
        public void onPlaySeries(IVideoSeries model) {
            super.onPlaySeries(model);
            if (PLog.isLoggable(3)) {
                PLog.e(TAG,
                        this + "#-----setPlayingSeries-onPlaySeries->>>>>" + model);
            }
            notifyPlayADSeries(model);
        }

        // An ad video whose extra is an IADPosition makes the ad the active player, so resume()
        // resumes the ad. Pause-position ads leave playingVideo unchanged, so resuming after a
        // pause ad continues the video; videos without an IADPosition extra change nothing.
        @Override
        public void onPlayVideo(IVideo model) {
            super.onPlayVideo(model);
            Object extra = model.getExtra();
            if (extra != null && extra instanceof IADPosition) {
                IADPosition adPosition = (IADPosition) extra;
                if (adPosition.getADPositionType() != ADPositionType.AD_POSITION_TYPE_PAUSED) {
                    playingVideo = false;
                }
            }
        }
    };

    /**
     * Fans ad play info out to each registered callback; a throwing callback is printed and the
     * loop moves on to the next one.
     */
    private void notifyPlayADInfo(IPlay model) {
        for (IPlayerManagerCallback callback : callbacks) {
            try {
                callback.onPlayADInfo(model);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Same per-callback isolation as notifyPlayADInfo, applied to the ad series.
     */
    private void notifyPlayADSeries(IVideoSeries model) {
        for (IPlayerManagerCallback callback : callbacks) {
            try {
                callback.onPlayADSeries(model);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

    }

    /**
     * Iterates over a copy of the callback list, so callbacks may register or unregister during
     * dispatch without breaking the loop. The size check ends the loop early once the live list
     * has been emptied; a null status is dropped.
     */
    private void notifyADPlayerStatus(PlayerStatus status) {
        if (PLog.isLoggable(3)) {
            PLog.d(TAG, "#BasePlayerManager--------notifyAllListeners--->>>>>" + status);
        }

        if (callbacks != null && status != null) {
            Iterator<IPlayerManagerCallback> iterator = new ArrayList<IPlayerManagerCallback>(callbacks).iterator();
            while (iterator.hasNext() && callbacks.size() > 0) {
                IPlayerManagerCallback callback = iterator.next();
                try {
                    callback.onADPlayerStatusChanged(status);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike notifyADPlayerStatus, this walks the live synchronized list rather than a copy, so a
     * callback must not add or remove callbacks during dispatch; the iterator would fail outside
     * the try block.
     */
    private void notifyPlayerStatus(PlayerStatus status) {
        if (PLog.isLoggable(3)) {
            PLog.d(TAG, "#BasePlayerManager--------notifyAllListeners--->>>>>" + status);
        }

        if (callbacks != null && status != null) {
            Iterator<IPlayerManagerCallback> iterator = callbacks.iterator();
            while (iterator.hasNext() && callbacks.size() > 0) {
                IPlayerCallback callback = iterator.next();
                try {
                    callback.onPlayerStatusChanged(status);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * Tells each callback about entering or leaving full screen; it walks the live list like
     * notifyPlayerStatus and stops early once the list is empty.
     */
    private void notifyFullScreen(boolean fullScreen) {
        if (PLog.isLoggable(3)) {
            PLog.d(TAG, "#PlayerManager----1----notifyAllListeners-fullScreen-->>>>>" + fullScreen);
        }

        if (callbacks != null) {
            Iterator<IPlayerManagerCallback> iterator = callbacks.iterator();
            while (iterator.hasNext() && callbacks.size() > 0) {
                IPlayerCallback callback = iterator.next();
                if (PLog.isLoggable(3)) {
                    PLog.d(TAG, "#PlayerManager---2-----notifyAllListeners-fullScreen-->>>>>" + callback);
                }
                try {
                    if (fullScreen) {
                        callback.onEnterFullScreen();
                    } else {
                        callback.onExitFullScreen();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * Forwards onPlayVideo to each callback; one callback's exception does not stop the others.
     */
    private void notifyPlayVideo(IVideo model) {
        for (IPlayerManagerCallback callback : callbacks) {
            try {
                callback.onPlayVideo(model);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Called by onNetworkDisconnected; each callback's exception is printed and the remaining
     * callbacks still receive the error.
     */
    private void notifyPlayerError(PlayerError e) {
        for (IPlayerManagerCallback callback : callbacks) {
            try {
                callback.onPlayerError(e);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Registers once for the platform connectivity-change action plus two custom connect and
     * disconnect actions, handing this manager to NetworkReceiver. Any failure is printed and
     * leaves networkRegistered false, so another call would try again.
     */
    private void registerNetworkReceiver() {
        try {
            if (networkRegistered) {
                return;
            }
            networkReceiver = new NetworkReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            intentFilter.addAction("tv.huan.channelzero.conn.NETWORK_CONNECT");
            intentFilter.addAction("tv.huan.channelzero.conn.NETWORK_DISCONNECT");
            configuration.getContext().registerReceiver(networkReceiver, intentFilter);
            networkRegistered = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes rootView from the configuration, using the full-screen width and height when true and
     * the default ones otherwise. The existing LayoutParams are edited and set back, so rootView
     * must already have LayoutParams, which it gets once added to a parent.
     */
    private void applyPlayerSize(boolean isFullScreen) {
        if (isFullScreen) {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            layoutParams.width = configuration.getFullPlayerWidth();
            layoutParams.height = configuration.getFullPlayerHeight();
            if (PLog.isLoggable(3)) {
                PLog.d(TAG, "#videoPlayerManager--XXXXXXXXXXX-changeToFullScreen----true---->>>>>" + configuration.getFullPlayerWidth());
            }
            rootView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            layoutParams.width = configuration.getDefaultPlayerWidth();
            layoutParams.height = configuration.getDefaultPlayerHeight();
            rootView.setLayoutParams(layoutParams);
            if (PLog.isLoggable(3)) {
                PLog.d(TAG, "#videoPlayerManager--XXXXXXXXXXX-changeToFullScreen----false---->>>>>");
            }
        }
    }

    /**
     * A failure, such as unregistering a receiver that was never registered, is printed and leaves
     * networkRegistered unchanged.
     */
    private void unregisterNetworkReceiver() {
        try {
            configuration.getContext().unregisterReceiver(networkReceiver);
            networkRegistered = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Series lists and the next and previous checks come from the video player only; the ad player
     * is not consulted.
     */
    @Override
    public void addVideoSeries(List<IVideoSeries> seriesList) {
        videoPlayerManager.addVideoSeries(seriesList);
    }

    @Override
    public boolean canPlayNextSeries() {
        return videoPlayerManager.canPlayNextSeries();
    }

    @Override
    public boolean canPlayPreviousSeries() {
        return videoPlayerManager.canPlayPreviousSeries();
    }

    /**
     * When the configuration forbids dimension changes, nothing changes and no callback is
     * notified. Otherwise the flag is stored first, both players switch mode, rootView is resized
     * and shifted, and callbacks are notified last.
     */
    @Override
    public void changeToFullScreen(boolean fullScreen) {
        if (!configuration.isEnableChangeDimension()) {
            if (PLog.isLoggable(3)) {
                PLog.d(TAG, this + "#--------不支持改变播放器的尺寸--->>>>>" + fullScreen);
            }
            return;
        }
        configuration.setFullScreen(fullScreen);
        adPlayerManager.changeToFullScreen(fullScreen);
        videoPlayerManager.changeToFullScreen(fullScreen);
        applyPlayerSize(fullScreen);
        if (fullScreen) {
            // Shifts rootView by minus its on-screen position so its top-left corner lands at the
            // screen origin; for example, a view at (200, 120) gets the translation (-200, -120).
            int[] intArr = new int[2];
            rootView.getLocationOnScreen(intArr);
            translationX = intArr[0];
            translationY = intArr[1];
            // If either screen coordinate is 0, both are re-read from the global visible rect's
            // left and top; an axis that is still 0 is left untranslated.
            if (translationX == 0 || translationY == 0) {
                Rect rect = new Rect();
                rootView.getGlobalVisibleRect(rect);
                translationX = rect.left;
                translationY = rect.top;
            }
            if (translationX != 0) {
                rootView.setTranslationX(-translationX);
            }
            if (translationY != 0) {
                rootView.setTranslationY(-translationY);
            }
            if (PLog.isLoggable(3)) {
                PLog.d(TAG, "#----changeToFullScreen------>>>>>    " +
                        "fullScreen:" + fullScreen +
                        "translationX:" + (-translationX) +
                        "translationY:" + (-translationY));
            }
        } else {
            // Leaving full screen clears any translation on each axis, including one set by
            // setPlayerTranslation or directly on the view.
            if (translationX != 0 || rootView.getTranslationX() != 0) {
                rootView.setTranslationX(0);
                translationX = 0;
            }
            if (translationY != 0 || rootView.getTranslationY() != 0) {
                rootView.setTranslationY(0);
                translationY = 0;
            }
            if (PLog.isLoggable(3)) {
                PLog.d(TAG, "#----changeToFullScreen------>>>>>" +
                        "fullScreen:" + fullScreen +
                        "translationX:" + (-translationX) +
                        "translationY:" + (-translationY));
            }
        }
        // Callbacks are notified only after both players and rootView have been switched.
        notifyFullScreen(fullScreen);
    }

    /**
     * Detaches each external callback from the video player and then empties the local list. The
     * private videoCallback and adCallback are not in this list, so they stay registered.
     */
    public void clearPlayerManagerCallback() {
        try {
            for (IPlayerManagerCallback callback : callbacks) {
                try {
                    videoPlayerManager.unregisterPlayerManagerCallback(callback);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (callbacks != null) {
                callbacks.clear();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Null until initADPlayer has run.
     */
    public ADPlayerManager getADPlayerManager() {
        return adPlayerManager;
    }

    @Override
    public List<AspectRatio> getAllAspectRatio() {
        return videoPlayerManager.getAllAspectRatio();
    }

    @Override
    public List<Definition> getAllDefinition() {
        return videoPlayerManager.getAllDefinition();
    }

    @Override
    public List<PlayRate> getAllPlayRate() {
        return videoPlayerManager.getAllPlayRate();
    }

    @Override
    public long getBufferPercentage() {
        return videoPlayerManager.getBufferPercentage();
    }

    @Override
    public AspectRatio getCurrentAspectRatio() {
        return videoPlayerManager.getCurrentAspectRatio();
    }

    @Override
    public Decode getCurrentDecode() {
        return videoPlayerManager.getCurrentDecode();
    }

    @Override
    public Definition getCurrentDefinition() {
        return videoPlayerManager.getCurrentDefinition();
    }

    @Override
    public PlayRate getCurrentPlayRate() {
        return videoPlayerManager.getCurrentPlayRate();
    }

    @Override
    public long getCurrentPosition() {
        return videoPlayerManager.getCurrentPosition();
    }

    @Override
    public List<Decode> getDecodeList() {
        return videoPlayerManager.getDecodeList();
    }

    @Override
    public long getDuration() {
        return videoPlayerManager.getDuration();
    }

    @Override
    public IPlay getPlayModel() {
        return videoPlayerManager.getPlayModel();
    }

    @Override
    public IVideoUrl getPlayUrl() {
        IVideoUrl playUrl = videoPlayerManager.getPlayUrl();
        if (PLog.isLoggable(3)) {
            PLog.d(TAG, this + "#-------getPlayUrl---->>>>>" + playUrl);
        }
        return playUrl;
    }

    @Override
    public IPlayer getPlayer() {
        return videoPlayerManager.getPlayer();
    }

    /**
     * Requires initADPlayer first, because adPlayerManager is dereferenced here.
     */
    public IPlayerUIManager getPlayerADUIManager() {
        return adPlayerManager.getPlayerUIManager();
    }

    @Override
    public PlayerConfiguration getPlayerConfiguration() {
        return configuration;
    }

    /**
     * Read from the configuration rather than from a player, so it reflects the last dimension
     * accepted by setPlayerDimension.
     */
    @Override
    public IPlayerDimension getPlayerDimension() {
        return configuration.getPlayerDimension();
    }

    @Override
    public int getPlayerHeight() {
        return videoPlayerManager.getPlayerHeight();
    }

    /**
     * Null until initRootUI has run.
     */
    public IPlayerUIManager getPlayerRootUIManager() {
        return rootUIManager;
    }

    /**
     * Returns the shared RootView container, not the video player's own view, which getPlayerView
     * returns.
     */
    @Override
    public View getPlayerRootView() {
        return rootView;
    }

    @Override
    public PlayerType getPlayerType() {
        return videoPlayerManager.getPlayerType();
    }

    @Override
    public IPlayerUIManager getPlayerUIManager() {
        return videoPlayerManager.getPlayerUIManager();
    }

    @Override
    public View getPlayerView() {
        return videoPlayerManager.getPlayerView();
    }

    @Override
    public int getPlayerWidth() {
        return videoPlayerManager.getPlayerWidth();
    }

    @Override
    public int getPlayingSeriesIndex() {
        return videoPlayerManager.getPlayingSeriesIndex();
    }

    @Override
    public IVideoSeries getPlayingSeriesModel() {
        return videoPlayerManager.getPlayingSeriesModel();
    }

    @Override
    public IVideo getPlayingVideoModel() {
        return videoPlayerManager.getPlayingVideoModel();
    }

    /**
     * Holds the value stored by changeToFullScreen or setPlayerTranslation, and 0 after leaving
     * full screen.
     */
    public int getTranslationX() {
        return translationX;
    }

    public int getTranslationY() {
        return translationY;
    }

    public VideoPlayerManager getVideoPlayerManager() {
        return videoPlayerManager;
    }

    @Override
    public List<IVideoSeries> getVideoSeriesList() {
        return videoPlayerManager.getVideoSeriesList();
    }

    @Override
    public IPlayerVolume getVolume() {
        // Returns null before init has created the video player.
        return videoPlayerManager != null ? videoPlayerManager.getVolume() : null;
    }

    /**
     * Must run before initADPlayer and initRootUI, which rely on videoPlayerManager, configuration
     * and rootView. The video player's view starts hidden, links back to this manager, and is
     * added to rootView at full-screen or default size according to the configuration's current
     * mode.
     */
    @Override
    public synchronized void init(PlayerConfiguration configuration) {
        this.configuration = configuration;
        initView(configuration.getContext());
        videoPlayerManager = new VideoPlayerManager();
        videoPlayerManager.init(configuration);
        videoPlayerManager.showPlayerRootView(false);
        videoPlayerManager.getPlayerUIManager().setMultiPlayerManager(this);
        videoPlayerManager.registerPlayerManagerCallback(videoCallback);

        if (configuration.isFullScreen()) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(configuration.getFullPlayerWidth(), configuration.getFullPlayerHeight());
            rootView.addView(videoPlayerManager.getPlayerRootView(), layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(configuration.getDefaultPlayerWidth(), configuration.getDefaultPlayerHeight());
            rootView.addView(videoPlayerManager.getPlayerRootView(), layoutParams);
        }

        // Registered last because it reads the Context from the configuration stored above.
        registerNetworkReceiver();
    }

    /**
     * Requires initADPlayer first, since adPlayerManager is null until then.
     */
    public synchronized void initAD(PlayerADConfiguration configuration) {
        this.adConfiguration = configuration;
        adPlayerManager.init(configuration);
    }

    /**
     * Requires init first, because it ends by registering the ad player as the video player's
     * series interceptor. The ad view is added after the video view, so it comes later in
     * rootView's child order; initView creates rootView here only if init has not. Its size comes
     * from this argument, not the stored configuration.
     */
    public synchronized void initADPlayer(PlayerConfiguration configuration) {
        adPlayerManager = new ADPlayerManager();
        adPlayerManager.init(configuration);
        adPlayerManager.showPlayerRootView(false);
        adPlayerManager.getPlayerUIManager().setMultiPlayerManager(this);
        adPlayerManager.registerPlayerManagerCallback(adCallback);
        initView(configuration.getContext());
        if (configuration.isFullScreen()) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(configuration.getFullPlayerWidth(), configuration.getFullPlayerHeight());
            rootView.addView(adPlayerManager.getPlayerRootView(), layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(configuration.getDefaultPlayerWidth(), configuration.getDefaultPlayerHeight());
            rootView.addView(adPlayerManager.getPlayerRootView(), layoutParams);
        }
        videoPlayerManager.registerSeriesInterceptor(adPlayerManager);
    }

    /**
     * Requires init first for configuration and rootView. The UI view is added after the player
     * views, linked to this manager as both player manager and multi-player manager, and starts on
     * the loading UI.
     */
    public synchronized void initRootUI(IPlayerUIManager playerUIManager) {
        Preconditions.checkNotNull(playerUIManager);
        rootUIManager = playerUIManager;
        if (configuration.isFullScreen()) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(configuration.getFullPlayerWidth(), configuration.getFullPlayerHeight());
            rootView.addView(playerUIManager.getRootView(), layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(configuration.getDefaultPlayerWidth(), configuration.getDefaultPlayerHeight());
            rootView.addView(playerUIManager.getRootView(), layoutParams);
        }
        rootUIManager.setPlayerManager(this);
        rootUIManager.setMultiPlayerManager(this);
        rootUIManager.showUI(UIType.LOADING_UI);
        rootUIManager.show(true);
    }

    /**
     * Creates rootView only on the first call, so init and initADPlayer share one container.
     */
    public void initView(Context context) {
        if (rootView == null) {
            rootView = new RootView(context);
        }
    }

    /**
     * Enabled state is taken from the video player only.
     */
    @Override
    public boolean isEnabled() {
        return videoPlayerManager.isEnabled();
    }

    /**
     * Reads the configuration flag, which changeToFullScreen updates only when dimension changes
     * are allowed.
     */
    @Override
    public boolean isFullScreen() {
        if (PLog.isLoggable(3)) {
            PLog.d(TAG, "#xxxxxxxxxxxxxxxxxxxPlayerManager---isFullScreen-->>>>>" +
                    "isFullScreen:" + configuration.isFullScreen());
        }
        return configuration.isFullScreen();
    }

    /**
     * True when either player is paused.
     */
    @Override
    public boolean isPaused() {
        return videoPlayerManager.isPaused() || adPlayerManager.isPaused();
    }

    @Override
    public boolean isPlayerRootViewShowing() {
        return getPlayerRootView().getVisibility() == View.VISIBLE;
    }

    /**
     * True when either player is playing; the ad player is checked first.
     */
    @Override
    public boolean isPlaying() {
        return adPlayerManager.isPlaying() || videoPlayerManager.isPlaying();
    }

    /**
     * Counts a playing ad series as playing an ad, whatever the ad player's isPlaying says.
     */
    public boolean isPlayingAD() {
        return adPlayerManager.isPlayingSeries();
    }

    @Override
    public boolean isPlayingSeries() {
        return videoPlayerManager.isPlayingSeries() || adPlayerManager.isPlayingSeries();
    }

    /**
     * Reports stopped when init has not yet created the video player.
     */
    @Override
    public boolean isStopped() {
        return videoPlayerManager != null ? videoPlayerManager.isStopped() : true;
    }

    /**
     * Acts only on a change from disconnected to connected, so repeated connect events are
     * ignored. Playback resumes only when auto-play on reconnect is configured and the video
     * player is enabled; resume() then picks the video or the ad by playingVideo.
     */
    public void onNetworkConnected() {
        if (networkConnected) {
            return;
        }
        networkConnected = true;
        if (configuration.isNetworkConnectedAutoPlay() && isEnabled()) {
            if (PLog.isLoggable(3)) {
                PLog.e(TAG,
                        this + "#-----onNetworkConnected----联网重新起播-->>>>>" +
                                "isEnabled():" + isEnabled() + "------>>>" +
                                "isNetworkConnectedAutoPlay:" + configuration.isNetworkConnectedAutoPlay());
            }
            resume();
        } else {
            if (PLog.isLoggable(3)) {
                PLog.e(TAG,
                        this + "#-----onNetworkConnected----联网，不需要重新起播-->>>>>" +
                                "isEnabled():" + isEnabled() + "------>>>" +
                                "isNetworkConnectedAutoPlay:" + configuration.isNetworkConnectedAutoPlay());
            }
        }
    }

    /**
     * Runs on every disconnect event, even repeated ones: both players are stopped first, then
     * callbacks receive a PlayerError built with the video player's type, an empty message and
     * code -9000.
     */
    public void onNetworkDisconnected() {
        networkConnected = false;
        PlayerError error = new PlayerError(getPlayerType(), "", -9000);
        stop();
        notifyPlayerError(error);
    }

    /**
     * Pauses both players, the video first.
     */
    @Override
    public void pause() {
        videoPlayerManager.pause();
        adPlayerManager.pause();
    }

    @Override
    public void play(IVideoUrl url) {
        videoPlayerManager.play(url);
    }

    /**
     * Does nothing unless the video player has a next series. A running ad is stopped and the ad
     * player disabled before the switch; this class re-enables it only through setEnabled(true).
     */
    @Override
    public void playNextSeries() {
        if (videoPlayerManager.canPlayNextSeries()) {
            if (adPlayerManager.isPlaying() || adPlayerManager.isPlayingSeries()) {
                adPlayerManager.stop();
                adPlayerManager.setEnabled(false);
            }
            videoPlayerManager.playNextSeries();
        }
    }

    @Override
    public void playNextUrl() {
        videoPlayerManager.playNextUrl();
    }

    /**
     * Mirrors playNextSeries for the previous series, with the same ad stop and disable.
     */
    @Override
    public void playPreviousSeries() {
        if (videoPlayerManager.canPlayPreviousSeries()) {
            if (adPlayerManager.isPlaying() || adPlayerManager.isPlayingSeries()) {
                adPlayerManager.stop();
                adPlayerManager.setEnabled(false);
            }
            videoPlayerManager.playPreviousSeries();
        }
    }

    @Override
    public void playPreviousUrl() {
        videoPlayerManager.playPreviousUrl();
    }

    /**
     * Stops the ad when it is playing at all or playing a series, a wider check than start() uses,
     * and leaves the ad player disabled.
     */
    @Override
    public void playSeries(IVideoSeries series) {
        if (adPlayerManager.isPlaying() || adPlayerManager.isPlayingSeries()) {
            if (PLog.isLoggable(3)) {
                PLog.d(TAG, this + "#---playSeries-----stop--AD--->>>>>");
            }
            adPlayerManager.stop();
            adPlayerManager.setEnabled(false);
        }
        videoPlayerManager.playSeries(series);
    }

    @Override
    public void playUrls(IPlayUrl urls) {
        videoPlayerManager.playUrls(urls);
    }

    /**
     * Marks the video as the active player before delegating, so a resume() right after goes to
     * the video even if an ad was active.
     */
    @Override
    public void playVideo(IPlay model) {
        playingVideo = true;
        videoPlayerManager.playVideo(model);
    }

    /**
     * Only manager-level callbacks can be registered; raw player callbacks, engine callbacks and
     * series interceptors throw UnsupportedOperationException.
     */
    @Override
    public void registerPlayerCallback(IPlayerCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerPlayerEngineCallback(IPlayerEngineCallback callback) {
        throw new UnsupportedOperationException();
    }

    /**
     * Adds the callback to the local list once; that list receives ad events, full-screen changes
     * and errors. It is always forwarded to the video player for video events, and whether
     * duplicates are dropped there is up to the video player.
     */
    @Override
    public void registerPlayerManagerCallback(IPlayerManagerCallback callback) {
        Preconditions.checkNotNull(callback);

        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        videoPlayerManager.registerPlayerManagerCallback(callback);
    }

    @Override
    public void registerSeriesInterceptor(PlaySeriesInterceptor interceptor) {
        throw new UnsupportedOperationException();
    }

    /**
     * Each step has its own try block, so one failure does not skip the rest. The order is network
     * receiver, the private video and ad callbacks, both players, then the external callback list.
     */
    @Override
    public void release() {
        try {
            unregisterNetworkReceiver();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            videoPlayerManager.unregisterPlayerManagerCallback(videoCallback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            adPlayerManager.unregisterPlayerManagerCallback(adCallback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            videoPlayerManager.release();
            adPlayerManager.release();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (callbacks != null) {
                callbacks.clear();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops all external callbacks before resetting both players; the private callbacks and the
     * network receiver stay in place.
     */
    @Override
    public void reset() {
        clearPlayerManagerCallback();
        videoPlayerManager.reset();
        adPlayerManager.reset();
    }

    /**
     * Repeats the linking and loading-UI steps of initRootUI without adding the view again, so
     * rootUIManager must already be set.
     */
    public void resetPlayerRootUIManager() {
        rootUIManager.setPlayerManager(this);
        rootUIManager.setMultiPlayerManager(this);
        rootUIManager.showUI(UIType.LOADING_UI);
        rootUIManager.show(true);
    }

    /**
     * playingVideo picks which player resumes, and the other player is only marked not stopped,
     * not started. For example, after a non-pause ad's onPlayVideo sets playingVideo to false,
     * resume() resumes the ad and clears the video player's stopped flag.
     */
    @Override
    public void resume() {
        if (playingVideo) {
            videoPlayerManager.resume();
            if (PLog.isLoggable(3)) {
                PLog.e(TAG,
                        this + "#-----onResume-videoPlayerManager-resume->>>>>");
            }
            this.adPlayerManager.setStopped(false);
        } else {
            adPlayerManager.resume();
            this.videoPlayerManager.setStopped(false);
            if (PLog.isLoggable(3)) {
                PLog.e(TAG,
                        this + "#-----onResume-adPlayerManager-resume->>>>>");
            }
        }
    }

    /**
     * Seeking and the rate, definition, decode and aspect setters below affect only the video
     * player.
     */
    @Override
    public void seekTo(long milliseconds) {
        videoPlayerManager.seekTo(milliseconds);
    }

    @Override
    public void setAspectRatio(AspectRatio aspectRatio) {
        videoPlayerManager.setAspectRatio(aspectRatio);
    }

    @Override
    public void setDecode(Decode decode) {
        videoPlayerManager.setDecode(decode);
    }

    @Override
    public void setDefinition(Definition definition) {
        videoPlayerManager.setDefinition(definition);
    }

    /**
     * Disabling hides rootView with GONE before both players are disabled; enabling does not make
     * it visible again, which is left to showPlayerRootView.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            getPlayerRootView().setVisibility(View.GONE);
        }
        adPlayerManager.setEnabled(enabled);
        videoPlayerManager.setEnabled(enabled);
    }

    @Override
    public void setPlayRate(PlayRate playRate) {
        videoPlayerManager.setPlayRate(playRate);
    }

    /**
     * Ignored when dimension changes are disabled. Requires initRootUI first, since the root UI
     * configuration receives the new size; rootView is resized for the current mode before the ad
     * and video players are updated.
     */
    @Override
    public void setPlayerDimension(IPlayerDimension playerDimension) {
        if (PLog.isLoggable(3)) {
            PLog.d(TAG, this + "#--------setPlayerDimension--->>>>>" + playerDimension);
        }
        if (!configuration.isEnableChangeDimension()) {
            if (PLog.isLoggable(3)) {
                PLog.d(TAG, this + "#--------不支持改变播放器的尺寸--->>>>>" + playerDimension);
            }
            return;
        }
        configuration.setPlayerDimension(playerDimension);
        applyPlayerSize(configuration.isFullScreen());
        getPlayerRootUIManager().getPlayerUIConfiguration().setPlayerViewSize(playerDimension);
        adPlayerManager.setPlayerDimension(playerDimension);
        videoPlayerManager.setPlayerDimension(playerDimension);
    }

    /**
     * Adds this manager's rootView to the given parent at full-screen or default size; the
     * parameter shadows the field, so this.rootView is the child. A view can have only one parent,
     * so a second call without first removing rootView makes addView throw.
     */
    @Override
    public void setPlayerRootView(ViewGroup rootView) {
        if (configuration.isFullScreen()) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(configuration.getFullPlayerWidth(), configuration.getFullPlayerHeight());
            rootView.addView(this.rootView, layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(configuration.getDefaultPlayerWidth(), configuration.getDefaultPlayerHeight());
            rootView.addView(this.rootView, layoutParams);
        }
    }

    /**
     * Stores and applies the offsets exactly as given, without the negation changeToFullScreen
     * uses.
     */
    public void setPlayerTranslation(int translationX, int translationY) {
        this.translationX = translationX;
        this.translationY = translationY;
        rootView.setTranslationX(translationX);
        rootView.setTranslationY(translationY);
    }

    /**
     * Switches only the two players' full-screen mode to the given flag; rootView's size, its
     * translation and the configuration flag are untouched, and no callback is notified.
     */
    @Override
    public void setPlayerUIManagerEnable(boolean enable) {
        if (adPlayerManager != null) {
            adPlayerManager.changeToFullScreen(enable);
        }
        if (videoPlayerManager != null) {
            videoPlayerManager.changeToFullScreen(enable);
        }
    }

    @Override
    public void setStopped(boolean stopped) {

    }

    /**
     * Passes the same volume object to both players, skipping any that has not been created.
     */
    @Override
    public void setVolume(IPlayerVolume playerVolume) {
        if (videoPlayerManager != null) {
            videoPlayerManager.setVolume(playerVolume);
        }

        if (adPlayerManager != null) {
            adPlayerManager.setVolume(playerVolume);
        }
    }


    /**
     * While the video player is disabled, rootView is made INVISIBLE whatever the argument.
     * INVISIBLE keeps rootView's layout space, unlike the GONE set by setEnabled(false).
     */
    @Override
    public void showPlayerRootView(boolean visible) {
        if (!isEnabled()) {
            if (PLog.isLoggable(3)) {
                PLog.d(TAG, this + "#-----isNotEnabled--showPlayerRootView()-->>>>>" + visible);
            }
            getPlayerRootView().setVisibility(View.INVISIBLE);
            return;
        }
        if (visible) {
            getPlayerRootView().setVisibility(View.VISIBLE);
        } else {
            getPlayerRootView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * If the ad player is playing a series, it is stopped, the video view shown and the ad player
     * disabled before the video starts at the given position in milliseconds. Only isPlayingSeries
     * is checked here, not isPlaying.
     */
    @Override
    public void start(long mileSeconds) {
        if (adPlayerManager.isPlayingSeries()) {
            if (PLog.isLoggable(3)) {
                PLog.e(TAG, this + "#-----start--正在播放广告，则停止播放->>>>>");
            }
            adPlayerManager.stop();
            videoPlayerManager.showPlayerRootView(true);
            adPlayerManager.setEnabled(false);
        } else {
            if (PLog.isLoggable(3)) {
                PLog.e(TAG, this + "#-----start--没有--正在播放广告，则停止播放->>>>>");
            }
        }
        videoPlayerManager.start(mileSeconds);
    }

    /**
     * Stops both players, the video first.
     */
    @Override
    public void stop() {
        videoPlayerManager.stop();
        adPlayerManager.stop();
    }

    @Override
    public void unregisterPlayerCallback(IPlayerCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterPlayerEngineCallback(IPlayerEngineCallback callback) {
        throw new UnsupportedOperationException();
    }

    /**
     * Removes the callback from the local list and from the video player; the argument must not be
     * null.
     */
    @Override
    public void unregisterPlayerManagerCallback(IPlayerManagerCallback callback) {
        Preconditions.checkNotNull(callback);

        callbacks.remove(callback);

        videoPlayerManager.unregisterPlayerManagerCallback(callback);
    }

    /**
     * Same ad handling as playSeries(IVideoSeries), selecting the series by index in the video
     * player's list.
     */
    @Override
    public void playSeries(int index) {
        if (adPlayerManager.isPlaying() || adPlayerManager.isPlayingSeries()) {
            if (PLog.isLoggable(3)) {
                PLog.d(TAG, this + "#---playSeries-----stop--AD----->>>>>");
            }
            adPlayerManager.stop();
            adPlayerManager.setEnabled(false);
        }
        videoPlayerManager.playSeries(index);
    }

    /**
     * Same ad handling as start(long), then starts the video without a position.
     */
    @Override
    public void start() {
        if (adPlayerManager.isPlayingSeries()) {
            if (PLog.isLoggable(3)) {
                PLog.e(TAG, this + "#---1--start--正在播放广告，则停止播放->>>>>" + adPlayerManager);
            }
            adPlayerManager.stop();
            videoPlayerManager.showPlayerRootView(true);
            adPlayerManager.setEnabled(false);
            if (PLog.isLoggable(3)) {
                PLog.e(TAG, this + "#---2--start--正在播放广告，则停止播放->>>>>" + adPlayerManager);
            }
        } else {
            if (PLog.isLoggable(3)) {
                PLog.e(TAG, this + "#-----start--没有--正在播放广告，则停止播放->>>>>");
            }
        }
        videoPlayerManager.start();
    }

    @Override
    public void setPlayerSize(int width, int height) {

    }

}

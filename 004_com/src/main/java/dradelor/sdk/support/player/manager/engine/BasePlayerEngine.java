/*
 * Wraps one IPlayer, which a subclass builds in createPlayer() during init(), and adds the control
 * logic a player engine needs. Most queries and setters are passed to that player, with null, 0 or
 * false returned when there is none. Commands do nothing unless the engine has been enabled and
 * not stopped. playSeries feeds playUrls, which feeds play, and playNextUrl/playPreviousUrl step
 * through the stored URL list. Listeners are kept in a synchronized list, and each notify helper
 * catches what a listener throws so the rest are still called.
 */
package dradelor.sdk.support.player.manager.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import dradelor.sdk.support.player.manager.aspect.AspectRatio;
import dradelor.sdk.support.player.manager.decode.Decode;
import dradelor.sdk.support.player.manager.definition.Definition;
import dradelor.sdk.support.player.manager.log.PLog;
import dradelor.sdk.support.player.manager.manager.PlayerConfiguration;
import dradelor.sdk.support.player.manager.model.IPlayUrl;
import dradelor.sdk.support.player.manager.model.IPlayerDimension;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.player.DefaultPlayerCallback;
import dradelor.sdk.support.player.manager.player.IPlayer;
import dradelor.sdk.support.player.manager.player.IPlayerCallback;
import dradelor.sdk.support.player.manager.player.PlayerError;
import dradelor.sdk.support.player.manager.player.PlayerType;
import dradelor.sdk.support.player.manager.rate.PlayRate;
import dradelor.sdk.support.player.manager.utils.Preconditions;
import dradelor.sdk.support.player.manager.volume.IPlayerVolume;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class BasePlayerEngine extends DefaultPlayerCallback implements IPlayerEngine {

    protected static final String TAG = "PlayerManager";
    protected IPlayer mPlayer;
    protected PlayerConfiguration mConfiguration;
    /**
     * Listeners registered through registerPlayerEngineCallback; duplicates are allowed, so a
     * listener added twice is notified twice.
     */
    protected List<IPlayerEngineCallback> mEngineCallbacks = Collections.synchronizedList(new ArrayList<IPlayerEngineCallback>());
    protected Context mContext;
    protected PlayerEngineBuilder mPlayerEngineBuilder;
    private IVideoSeries mSeries;
    /**
     * Position in mUrlList of the URL last chosen; set from IPlayUrl.getUrlIndex() in playUrls,
     * moved by playNextUrl/playPreviousUrl, and set to -1 by reset and release.
     */
    protected int mUrlIndex;
    protected IPlayUrl mPlayUrl;
    protected IVideoUrl mVideoUrl;
    protected List<IVideoUrl> mUrlList;
    /**
     * Set by stop() and release(); while true, play, pause, resume, seekTo and start return at
     * once, and only setStopped(false) clears it.
     */
    private boolean mStopped = false;
    /**
     * Starts false, so setEnabled(true) must be called before any play, pause, seek or start call
     * has an effect.
     */
    private boolean mEnabled = false;
    protected ViewGroup mPlayerParentView;

    /**
     * Only the context and parent view are taken here; no player exists until init() runs
     * createPlayer().
     */
    public BasePlayerEngine(PlayerEngineBuilder builder) {
        this.mPlayerEngineBuilder = builder;
        this.mContext = builder.getContext();
        this.mPlayerParentView = builder.getPlayerParentView();
        if (PLog.isLoggable(3)) {
            PLog.d(TAG, "#--------BasePlayerEngine---constructor---->>>>>");
        }
    }

    /**
     * Creates the underlying player and assigns it to {@link #mPlayer}.
     */
    protected abstract void createPlayer();

    @Override
    public void changeToFullScreen(boolean fullScreen) {
        // getPlayerView() returns null both when there is no player and when the player has no
        // view, so either case makes this a no-op.
        if (this.getPlayerView() == null) {
            return;
        }
        if (this.mPlayer != null) {
            this.mPlayer.changeToFullScreen(fullScreen);
        }
    }

    @Override
    public PlayerType getPlayerType() {
        return null;
    }

    /**
     * Walks the live list rather than a copy, and the loop also ends as soon as the list becomes
     * empty during dispatch.
     */
    protected void notifyAllDefinitionChanged(List<Definition> definitions) {
        if (this.mEngineCallbacks != null && this.mEngineCallbacks.size() > 0) {
            Iterator<IPlayerEngineCallback> iterator = this.mEngineCallbacks.iterator();
            while ((iterator.hasNext()) && (this.mEngineCallbacks.size() > 0)) {
                try {
                    (iterator.next()).onAllDefinitionChanged(definitions);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void notifyDefinitionChanged(Definition definition) {
        if (this.mEngineCallbacks != null && this.mEngineCallbacks.size() > 0) {
            Iterator<IPlayerEngineCallback> iterator = this.mEngineCallbacks.iterator();
            while ((iterator.hasNext()) && (this.mEngineCallbacks.size() > 0)) {
                try {
                    (iterator.next()).onDefinitionChanged(definition);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Skips a null status and walks the live list, unlike notifyEngineStatusChanged, which passes
     * a null status on and walks a copy.
     */
    protected void notifyEngineStatus(PlayerEngineStatus engineStatus) {
        if (this.mEngineCallbacks != null && engineStatus != null) {
            Iterator<IPlayerEngineCallback> iterator = this.mEngineCallbacks.iterator();
            while ((iterator.hasNext()) && (this.mEngineCallbacks.size() > 0)) {
                try {
                    (iterator.next()).onPlayerEngineStatusChanged(engineStatus);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void notifyEngineStatusChanged(PlayerEngineStatus engineStatus) {
        if (this.mEngineCallbacks != null && this.mEngineCallbacks.size() > 0) {
            // Iterating a copy means a listener that registers or unregisters during dispatch does
            // not disturb this loop.
            Iterator<IPlayerEngineCallback> iterator = new ArrayList<IPlayerEngineCallback>(this.mEngineCallbacks).iterator();
            while (iterator.hasNext()) {
                try {
                    (iterator.next()).onPlayerEngineStatusChanged(engineStatus);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    protected void notifyPlayerError(PlayerError playerError) {
        if (this.mEngineCallbacks != null && playerError != null) {
            Iterator<IPlayerEngineCallback> iterator = new ArrayList<IPlayerEngineCallback>(this.mEngineCallbacks).iterator();
            // The copy is iterated, but the size check reads the live list, so if a listener
            // empties it (for example by calling release) the remaining listeners are not told.
            while ((iterator.hasNext()) && (this.mEngineCallbacks.size() > 0)) {
                try {
                    (iterator.next()).onPlayerError(playerError);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public List<AspectRatio> getAllAspectRatio() {
        // Like the other getters below, this returns null rather than an empty list when no player
        // exists.
        if (this.mPlayer != null) return this.mPlayer.getAllAspectRatio();
        return null;
    }

    @Override
    public List<Definition> getAllDefinition() {
        if (this.mPlayer == null) return null;
        return this.mPlayer.getAllDefinition();
    }

    @Override
    public List<PlayRate> getAllPlayRate() {
        if (this.mPlayer != null) return this.mPlayer.getAllPlayRate();
        return null;
    }

    @Override
    public long getBufferPercentage() {
        // Zero stands in for every numeric reading while there is no player.
        if (this.mPlayer == null) return 0L;
        return this.mPlayer.getBufferPercentage();
    }

    public PlayerConfiguration getConfiguration() {
        return this.mConfiguration;
    }

    @Override
    public AspectRatio getCurrentAspectRatio() {
        if (this.mPlayer != null) return this.mPlayer.getCurrentAspectRatio();
        return null;
    }

    @Override
    public Decode getCurrentDecode() {
        if (this.mPlayer != null) return this.mPlayer.getCurrentDecode();
        return null;
    }

    @Override
    public Definition getCurrentDefinition() {
        if (this.mPlayer == null) return null;
        return this.mPlayer.getCurrentDefinition();
    }

    @Override
    public PlayRate getCurrentPlayRate() {
        if (this.mPlayer != null) return this.mPlayer.getCurrentPlayRate();
        return null;
    }

    @Override
    public long getCurrentPosition() {
        if (this.mPlayer == null) return 0L;
        return this.mPlayer.getCurrentPosition();
    }

    @Override
    public List<Decode> getDecodeList() {
        if (this.mPlayer != null) return this.mPlayer.getDecodeList();
        return null;
    }

    @Override
    public long getDuration() {
        if (this.mPlayer == null) return 0L;
        return this.mPlayer.getDuration();
    }

    @Override
    public IVideoUrl getPlayUrl() {
        if (this.mPlayer != null) {
            IVideoUrl playUrl = this.mPlayer.getPlayUrl();
            if (PLog.isLoggable(3)) {
                PLog.d(TAG, this + "#-------getPlayUrl---->>>>>" + playUrl);
            }
            return playUrl;
        }
        return null;
    }

    @Override
    public IPlayer getPlayer() {
        return this.mPlayer;
    }

    @Override
    public IPlayerDimension getPlayerDimension() {
        // Read from the configuration rather than the player; mConfiguration is set only in
        // init(), so calling this first throws NullPointerException.
        return this.mConfiguration.getPlayerDimension();
    }

    public PlayerEngineBuilder getPlayerEngineBuilder() {
        return this.mPlayerEngineBuilder;
    }

    @Override
    public int getPlayerHeight() {
        if (this.mPlayer == null) return 0;
        return this.mPlayer.getPlayerHeight();
    }

    @Override
    public View getPlayerView() {
        if (this.mPlayer != null) {
            View playerView = this.mPlayer.getPlayerView();
            if (PLog.isLoggable(3)) {
                PLog.d(TAG, this + "#--------getPlayerView--->>>>>" + playerView);
            }
            return playerView;
        }
        return null;
    }

    @Override
    public int getPlayerWidth() {
        if (this.mPlayer == null) return 0;
        return this.mPlayer.getPlayerWidth();
    }

    public IVideoSeries getSeriesModel() {
        return this.mSeries;
    }

    @Override
    public IPlayerVolume getVolume() {
        if (this.mPlayer != null) return this.mPlayer.getVolume();
        return null;
    }

    /**
     * Runs only from init() once a player exists, so the configured volume reaches it. The engine
     * then registers itself (it is a DefaultPlayerCallback) to hear player events, and finally
     * announces PLAYER_ENGINE_INIT_SUCCESS to listeners.
     */
    protected void initEngine() {
        this.setVolume(this.mConfiguration.getPlayerVolume());
        if (this.mPlayer != null) {
            this.mPlayer.registerPlayerCallback(this);
        }

        PlayerEngineStatus status = new PlayerEngineStatus();
        status.playerEngineStatus = PlayerEngineStatusEnum.PLAYER_ENGINE_INIT_SUCCESS;
        this.notifyEngineStatusChanged(status);
    }

    @Override
    public void init(PlayerConfiguration playerConfiguration) {
        if (PLog.isLoggable(3)) {
            PLog.d(TAG, "#BasePlayerEngine--------init--->>>>>");
        }

        // The configuration is stored before createPlayer() so it is already available while the
        // player is built.
        this.mConfiguration = playerConfiguration;
        this.createPlayer();
        if (this.mPlayer != null) {
            if (PLog.isLoggable(3)) {
                PLog.d(TAG, "#BasePlayerEngine--------播放器已经初始化--->>>>>");
            }

            // If createPlayer() leaves mPlayer null, no init-success status is sent and later
            // commands fall through their null checks.
            this.initEngine();
        } else {
            if (PLog.isLoggable(3)) {
                PLog.d(TAG, "#BasePlayerEngine--------播放器没有初始化--->>>>>");
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return this.mEnabled;
    }

    @Override
    public boolean isFullScreen() {
        if (this.mPlayer != null) return this.mPlayer.isFullScreen();
        return false;
    }

    protected boolean isNetworkConnected() {
        // Uses the active network from ConnectivityManager; the app needs the ACCESS_NETWORK_STATE
        // permission for this call.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public boolean isPaused() {
        if (this.mPlayer != null) return this.mPlayer.isPaused();
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (this.mPlayer != null) return this.mPlayer.isPlaying();
        return false;
    }

    @Override
    public boolean isStopped() {
        return this.mStopped;
    }

    @Override
    public void pause() {
        if (!this.isEnabled()) {
            return;
        }

        if (this.isStopped()) {
            return;
        }

        if (this.mPlayer != null) {
            this.mPlayer.pause();
        }
    }

    @Override
    public void play(IVideoUrl videoUrl) {
        // Checks run in this order: enabled, network (error -9000), stopped, null URL (error
        // -9002). So a stopped engine that is offline still reports -9000.
        if (!this.isEnabled()) {
            return;
        }

        if (!this.isNetworkConnected()) {
            this.notifyPlayerError(new PlayerError(this.getPlayerType(), "", -9000));
            return;
        }

        if (PLog.isLoggable(3)) {
            PLog.d(TAG, "#BasePlayerEngine--------play--->>>>>" + videoUrl);
        }

        if (this.isStopped()) {
            return;
        }

        if (videoUrl == null) {
            if (PLog.isLoggable(3)) {
                PLog.d(TAG, "#BasePlayerEngine--------play---(url == null)--->>>>>" + videoUrl);
            }

            this.notifyPlayerError(new PlayerError(this.getPlayerType(), "", -9002));
            return;
        }

        // Remembered before listeners hear of it, so they can read the new URL while handling
        // onPlayUrl.
        this.mVideoUrl = videoUrl;
        // Unlike the notify helpers, this loop does not catch exceptions: a listener that throws
        // ends play() before the player is asked to play.
        Iterator<IPlayerEngineCallback> iterator = new ArrayList<IPlayerEngineCallback>(this.mEngineCallbacks).iterator();
        while (iterator.hasNext()) {
            (iterator.next()).onPlayUrl(videoUrl);
        }

        // Checked again because a listener may stop the engine inside onPlayUrl; the player is
        // then stopped, released and dropped, and only init() creates a new one.
        if (this.isStopped()) {
            if (this.mPlayer != null) {
                this.mPlayer.stop();
                this.mPlayer.release();
                this.mPlayer = null;
            }

            return;
        }

        if (this.mPlayer != null) {
            this.mPlayer.play(videoUrl);
        }
    }

    @Override
    public void playNextUrl() {
        if (!this.isEnabled()) {
            return;
        }

        if (!this.isNetworkConnected()) {
            this.notifyPlayerError(new PlayerError(this.getPlayerType(), "", -9000));
            return;
        }

        if (this.isStopped()) {
            return;
        }

        if (PLog.isLoggable(3)) {
            PLog.d(TAG, "#BasePlayerManager--------playNextUrl--->>>>>");
        }

        // With three URLs and mUrlIndex 1, this plays index 2; at index 2, 2 + 1 < 3 fails and
        // listeners get onNoUrlCanPlay(true). A null list after reset or release also lands there.
        if (this.mUrlList != null && this.mUrlIndex + 1 < this.mUrlList.size()) {
            List<IVideoUrl> urls = this.mUrlList;
            int nextIndex = this.mUrlIndex + 1;
            // The index moves before play() runs, so it points at the new entry even if play()
            // returns early.
            this.mUrlIndex = nextIndex;
            this.play(urls.get(nextIndex));
            return;
        }

        Iterator<IPlayerEngineCallback> iterator = this.mEngineCallbacks.iterator();
        while (iterator.hasNext()) {
            (iterator.next()).onNoUrlCanPlay(true);
        }

    }

    @Override
    public void playPreviousUrl() {
        if (!this.isEnabled()) {
            return;
        }

        if (!this.isNetworkConnected()) {
            this.notifyPlayerError(new PlayerError(this.getPlayerType(), "", -9000));
            return;
        }

        if (this.isStopped()) {
            return;
        }

        if (PLog.isLoggable(3)) {
            PLog.d(TAG, "#BasePlayerManager--------playPreviousUrl--->>>>>");
        }

        // From index 0 this gives -1 and listeners get onNoUrlCanPlay(false); the flag is true
        // only when playNextUrl runs off the end. After reset or release the index is -1, so this
        // gives -2.
        int previousIndex = this.mUrlIndex - 1;
        if (previousIndex >= 0) {
            List<IVideoUrl> urls = this.mUrlList;
            this.mUrlIndex = previousIndex;
            this.play(urls.get(previousIndex));
            return;

        }

        Iterator<IPlayerEngineCallback> iterator = this.mEngineCallbacks.iterator();
        while (iterator.hasNext()) {
            (iterator.next()).onNoUrlCanPlay(false);
        }

    }

    @Override
    public void playSeries(IVideoSeries videoSeries) {
        if (!this.isEnabled()) {
            return;
        }

        if (!this.isNetworkConnected()) {
            this.notifyPlayerError(new PlayerError(this.getPlayerType(), "", -9000));
            return;
        }

        if (this.isStopped()) {
            return;
        }

        // videoSeries must be non-null, since its play URL is read straight away; playUrls then
        // repeats the enabled and network checks.
        this.mSeries = videoSeries;
        this.mPlayUrl = videoSeries.getPlayUrl();
        this.playUrls(this.mPlayUrl);
    }

    @Override
    public void playUrls(IPlayUrl playUrl) {
        if (!this.isEnabled()) {
            return;
        }

        if (!this.isNetworkConnected()) {
            this.notifyPlayerError(new PlayerError(this.getPlayerType(), "", -9000));
            return;
        }

        // A missing or empty list is reported as error -9002, and this check comes before the
        // stopped check.
        if ((playUrl == null) || (playUrl.getUrlList() == null) || (playUrl.getUrlList().size() <= 0)) {
            if (PLog.isLoggable(3)) {
                PLog.e(TAG, "playUrl is null...");
            }

            this.notifyPlayerError(new PlayerError(this.getPlayerType(), "", -9002));
            return;
        }

        if (this.isStopped()) {
            return;
        }

        if (PLog.isLoggable(3)) {
            PLog.d(TAG, "#BasePlayerManager--------playUrls--->>>>>" + playUrl);
        }

        this.mPlayUrl = playUrl;
        // The starting index comes from the IPlayUrl and must be within the list, or get() throws
        // IndexOutOfBoundsException; for example, index 0 on a two-entry list plays the first and
        // leaves one for playNextUrl.
        this.mUrlIndex = this.mPlayUrl.getUrlIndex();
        this.mUrlList = this.mPlayUrl.getUrlList();
        this.play(this.mUrlList.get(this.mUrlIndex));
    }

    @Override
    public void registerPlayerCallback(IPlayerCallback playerCallback) {
        // Raw player callbacks are not accepted here; listeners go through
        // registerPlayerEngineCallback, which also hands them to the player.
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerPlayerEngineCallback(IPlayerEngineCallback engineCallback) {
        // A listener is passed to the player only if one exists now, so one registered before
        // init() gets engine notifications but is not registered with the player created later.
        Preconditions.checkNotNull(engineCallback);
        this.mEngineCallbacks.add(engineCallback);
        if (this.mPlayer != null) {
            this.mPlayer.registerPlayerCallback(engineCallback);
        }
    }

    @Override
    public void release() {
        // The stopped flag is set first, so commands arriving during teardown return early.
        this.setStopped(true);

        // Guarded separately so a failing player release still lets the listener list be cleared.
        try {
            if (this.mPlayer != null) {
                this.mPlayer.release();
                this.mPlayer = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            if (this.mEngineCallbacks != null) {
                this.mEngineCallbacks.clear();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Afterwards both mPlayer and the URL state are empty; init() and setStopped(false) are
        // needed before playing again.
        this.mUrlList = null;
        this.mUrlIndex = -1;
        this.mVideoUrl = null;

    }

    @Override
    public void reset() {
        // Unlike release, this keeps the player, the listeners and the stopped flag, and clears
        // only the URL state.
        if (this.mPlayer != null) {
            this.mPlayer.reset();
        }

        this.mUrlList = null;
        this.mUrlIndex = -1;
        this.mVideoUrl = null;

    }

    @Override
    public void resume() {
        if (!this.isEnabled()) {
            return;
        }

        if (this.isStopped()) {
            return;
        }

        if (this.mPlayer == null) {
            return;
        }

        this.mPlayer.resume();
    }

    @Override
    public void seekTo(long position) {
        if (!this.isEnabled()) {
            return;
        }

        if (this.isStopped()) {
            return;
        }

        if (this.mPlayer == null) {
            return;
        }

        this.mPlayer.seekTo(position);
    }

    @Override
    public void setAspectRatio(AspectRatio aspectRatio) {
        if (this.mPlayer != null) {
            this.mPlayer.setAspectRatio(aspectRatio);
        }
    }

    @Override
    public void setDecode(Decode decode) {
        if (this.mPlayer != null) {
            this.mPlayer.setDecode(decode);
        }
    }

    @Override
    public void setDefinition(Definition definition) {
        if (this.mPlayer == null) return;
        this.mPlayer.setDefinition(definition);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Stored even when there is no player, but initEngine does not pass it to a player created
        // later, so calling this before init() affects only the engine's own checks.
        this.mEnabled = enabled;
        if (this.mPlayer != null) {
            this.mPlayer.setEnabled(enabled);
        }
    }

    @Override
    public void setPlayRate(PlayRate rate) {
        if (this.mPlayer != null) {
            this.mPlayer.setPlayRate(rate);
        }
    }

    @Override
    public void setPlayerDimension(IPlayerDimension playerDimension) {
        // Written to the configuration first, so getPlayerDimension reflects it even without a
        // player; throws NullPointerException before init().
        this.mConfiguration.setPlayerDimension(playerDimension);
        if (this.mPlayer != null) {
            this.mPlayer.setPlayerDimension(playerDimension);
        }

    }

    /**
     * Width and height are neither stored nor passed on here.
     */
    @Override
    public void setPlayerSize(int width, int height) {
    }

    @Override
    public void setStopped(boolean stopped) {
        // The only way to clear the stopped state; the value is also mirrored to the player when
        // one exists.
        this.mStopped = stopped;
        if (this.mPlayer != null) {
            this.mPlayer.setStopped(stopped);
        }
    }

    @Override
    public void setVolume(IPlayerVolume playerVolume) {
        // With no player the volume is only logged, not kept, so it is lost; initEngine applies
        // the configured volume once the player exists.
        if (this.mPlayer != null) {
            if (PLog.isLoggable(3)) {
                PLog.d(TAG, this + "#-------------setVolume---------->>>>>" + playerVolume + "----->>>" + this.mPlayer);
            }

            this.mPlayer.setVolume(playerVolume);
        } else {
            if (PLog.isLoggable(3)) {
                PLog.d(TAG, this + "#-------------setVolume-----mPlayer IS NULL----->>>>>" + playerVolume + "----->>>" + this.mPlayer);
            }
        }
    }

    /**
     * Same enabled and stopped gating as start(), and the argument is passed to the player
     * unchanged.
     */
    @Override
    public void start(long j) {
        if (!this.isEnabled()) {
            return;
        }

        if (this.isStopped()) {
            return;
        }

        if (PLog.isLoggable(3)) {
            PLog.d(TAG, "#BasePlayerEngine--------start--->>>>>" + j);
        }

        if (this.mPlayer == null) {
            return;
        }

        this.mPlayer.start(j);
    }

    @Override
    public void stop() {
        // Unlike release, the player and the listeners are kept; later play or start calls are
        // ignored until setStopped(false).
        this.setStopped(true);
        if (this.mPlayer != null) {
            this.mPlayer.stop();
        }
    }

    @Override
    public void unregisterPlayerCallback(IPlayerCallback playerCallback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterPlayerEngineCallback(IPlayerEngineCallback engineCallback) {
        // Removes one occurrence, so a listener registered twice needs two calls to be fully
        // removed.
        Preconditions.checkNotNull(engineCallback);
        this.mEngineCallbacks.remove(engineCallback);
        if (this.mPlayer != null) {
            this.mPlayer.unregisterPlayerCallback(engineCallback);
        }
    }

    @Override
    public void start() {
        // Same gating as the other commands, but each reason for returning early is logged.
        if (PLog.isLoggable(3)) {
            PLog.d(TAG, this + "#--------start--->>>>>");
        }

        if (!this.isEnabled()) {
            if (PLog.isLoggable(3)) {
                PLog.d(TAG, this + "#--------start--is not Enabled->>>>>");
            }
            return;
        }

        if (this.isStopped()) {
            if (PLog.isLoggable(3)) {
                PLog.d(TAG, this + "#--------start--isStopped->>>>>");
            }
            return;
        }

        if (this.mPlayer == null) {
            if (PLog.isLoggable(3)) {
                PLog.d(TAG, this + "#--------start--mPlayer is null->>>>>");
            }
            return;
        }

        this.mPlayer.start();
    }
}

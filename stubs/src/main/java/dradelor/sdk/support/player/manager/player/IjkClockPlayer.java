/* Stand-in for a missing part of the dradelor player manager SDK (the Huan player framework; not in the repo, not served by any registry): the ijk player on the clock player that stands in for ijkplayer here. */
package dradelor.sdk.support.player.manager.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import dradelor.sdk.support.player.manager.ad.*;
import dradelor.sdk.support.player.manager.aspect.*;
import dradelor.sdk.support.player.manager.auth.*;
import dradelor.sdk.support.player.manager.decode.*;
import dradelor.sdk.support.player.manager.definition.*;
import dradelor.sdk.support.player.manager.engine.*;
import dradelor.sdk.support.player.manager.interceptor.*;
import dradelor.sdk.support.player.manager.manager.*;
import dradelor.sdk.support.player.manager.model.*;
import dradelor.sdk.support.player.manager.player.*;
import dradelor.sdk.support.player.manager.producers.*;
import dradelor.sdk.support.player.manager.provider.*;
import dradelor.sdk.support.player.manager.rate.*;
import dradelor.sdk.support.player.manager.setting.*;
import dradelor.sdk.support.player.manager.ui.*;
import dradelor.sdk.support.player.manager.view.*;
import dradelor.sdk.support.player.manager.volume.*;

import java.util.List;
import java.util.Map;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkClockPlayer implements IPlayer {
    private final Context context;
    private final IjkMediaPlayer player = new IjkMediaPlayer();
    private final List<IPlayerCallback> callbacks = new CopyOnWriteArrayList<>();
    private final View view;
    private IVideoUrl playUrl;
    private IPlayerDimension dimension;
    private IPlayerVolume volume;
    private AspectRatio aspectRatio;
    private Definition definition;
    private Decode decode;
    private PlayRate playRate;
    private boolean enabled = true;
    private boolean fullScreen;
    private boolean paused;
    private boolean stopped;
    private long startPosition;
    private int width;
    private int height;

    public IjkClockPlayer(Context context) {
        this.context = context;
        this.view = new View(context);
        player.setOnPreparedListener(mp -> {
            notifyStatus(PlayerStatusEnum.PLAYER_STATE_PREPARED);
            if (startPosition > 0) {
                player.seekTo(startPosition);
            }
            player.start();
            notifyStatus(PlayerStatusEnum.PLAYER_STATE_PLAYING);
        });
        player.setOnCompletionListener(mp -> notifyStatus(PlayerStatusEnum.PLAYER_STATE_PLAYBACK_COMPLETED));
        player.setOnSeekCompleteListener(mp -> notifyStatus(PlayerStatusEnum.PLAYER_STATE_SEEK_COMPLETED));
        player.setOnErrorListener((mp, what, extra) -> {
            PlayerError error = new PlayerError(PlayerType.IJK, "ijk error " + what, what);
            for (IPlayerCallback callback : callbacks) {
                callback.onPlayerError(error);
            }
            return true;
        });
    }

    private void notifyStatus(PlayerStatusEnum state) {
        PlayerStatus status = new PlayerStatus(PlayerType.IJK);
        status.status = state;
        for (IPlayerCallback callback : callbacks) {
            callback.onPlayerStatusChanged(status);
        }
    }

    @Override
    public void init(PlayerConfiguration configuration) {
        fullScreen = configuration.isFullScreen();
        dimension = configuration.getPlayerDimension();
        volume = configuration.getPlayerVolume();
    }

    @Override
    public void play(IVideoUrl videoUrl) {
        playUrl = videoUrl;
        stopped = false;
        paused = false;
        try {
            player.reset();
            player.setDataSource(videoUrl == null ? "" : videoUrl.getUrl());
            notifyStatus(PlayerStatusEnum.PLAYER_STATE_PREPARING);
            player.prepareAsync();
        } catch (java.io.IOException | IllegalStateException e) {
            PlayerError error = new PlayerError(PlayerType.IJK, String.valueOf(e.getMessage()), -9000);
            for (IPlayerCallback callback : callbacks) {
                callback.onPlayerError(error);
            }
        }
    }

    @Override
    public void start() {
        paused = false;
        player.start();
        notifyStatus(PlayerStatusEnum.PLAYER_STATE_PLAYING);
    }

    @Override
    public void start(long time) {
        startPosition = time;
        player.seekTo(time);
        start();
    }

    @Override
    public void pause() {
        paused = true;
        player.pause();
        notifyStatus(PlayerStatusEnum.PLAYER_STATE_PAUSED);
    }

    @Override
    public void resume() {
        paused = false;
        player.start();
        notifyStatus(PlayerStatusEnum.PLAYER_STATE_RESUMED);
    }

    @Override
    public void seekTo(long position) {
        notifyStatus(PlayerStatusEnum.PLAYER_STATE_SEEK_START);
        player.seekTo(position);
    }

    @Override
    public void stop() {
        stopped = true;
        player.stop();
        notifyStatus(PlayerStatusEnum.PLAYER_STATE_STOP);
    }

    @Override
    public void reset() {
        player.reset();
        notifyStatus(PlayerStatusEnum.PLAYER_STATE_IDLE);
    }

    @Override
    public void release() {
        player.release();
        callbacks.clear();
    }

    @Override
    public void registerPlayerCallback(IPlayerCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void unregisterPlayerCallback(IPlayerCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void changeToFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        for (IPlayerCallback callback : callbacks) {
            if (fullScreen) {
                callback.onEnterFullScreen();
            } else {
                callback.onExitFullScreen();
            }
        }
    }

    @Override
    public List<AspectRatio> getAllAspectRatio() {
        return aspectRatio == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(aspectRatio));
    }

    @Override
    public List<Definition> getAllDefinition() {
        return definition == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(definition));
    }

    @Override
    public List<PlayRate> getAllPlayRate() {
        return new ArrayList<>(Arrays.asList(PlayRate.values()));
    }

    @Override
    public List<Decode> getDecodeList() {
        return decode == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(decode));
    }

    @Override
    public long getBufferPercentage() {
        return 100;
    }

    @Override
    public AspectRatio getCurrentAspectRatio() {
        return aspectRatio;
    }

    @Override
    public Definition getCurrentDefinition() {
        return definition;
    }

    @Override
    public Decode getCurrentDecode() {
        return decode;
    }

    @Override
    public PlayRate getCurrentPlayRate() {
        return playRate;
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public IVideoUrl getPlayUrl() {
        return playUrl;
    }

    @Override
    public IPlayerDimension getPlayerDimension() {
        return dimension;
    }

    @Override
    public int getPlayerHeight() {
        return height;
    }

    @Override
    public int getPlayerWidth() {
        return width;
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.IJK;
    }

    @Override
    public View getPlayerView() {
        return view;
    }

    @Override
    public IPlayerVolume getVolume() {
        return volume;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void setAspectRatio(AspectRatio model) {
        aspectRatio = model;
    }

    @Override
    public void setDefinition(Definition model) {
        definition = model;
    }

    @Override
    public void setDecode(Decode model) {
        decode = model;
    }

    @Override
    public void setPlayRate(PlayRate model) {
        playRate = model;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setPlayerDimension(IPlayerDimension playerDimension) {
        dimension = playerDimension;
        for (IPlayerCallback callback : callbacks) {
            callback.onPlayerDimensionChanged(playerDimension);
        }
    }

    @Override
    public void setPlayerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public void setVolume(IPlayerVolume volume) {
        this.volume = volume;
    }
}

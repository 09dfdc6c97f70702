/* Stand-in for a missing part of the dradelor player manager SDK (the Huan player framework; not in the repo, not served by any registry): a player, as BlockingOpPlayer implements it. */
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

public interface IPlayer {
    void changeToFullScreen(boolean fullScreen);
    List<AspectRatio> getAllAspectRatio();
    List<Definition> getAllDefinition();
    long getBufferPercentage();
    AspectRatio getCurrentAspectRatio();
    Definition getCurrentDefinition();
    long getCurrentPosition();
    long getDuration();
    IVideoUrl getPlayUrl();
    IPlayerDimension getPlayerDimension();
    int getPlayerHeight();
    PlayerType getPlayerType();
    View getPlayerView();
    int getPlayerWidth();
    IPlayerVolume getVolume();
    void init(PlayerConfiguration configuration);
    boolean isEnabled();
    boolean isFullScreen();
    boolean isPaused();
    boolean isPlaying();
    boolean isStopped();
    void pause();
    void play(IVideoUrl videoUrl);
    void registerPlayerCallback(IPlayerCallback callback);
    void release();
    void reset();
    void resume();
    void seekTo(long position);
    void setAspectRatio(AspectRatio model);
    void setDefinition(Definition model);
    void setEnabled(boolean enabled);
    void setPlayerDimension(IPlayerDimension playerDimension);
    void setPlayerSize(int width, int height);
    void setStopped(boolean reset);
    void setVolume(IPlayerVolume volume);
    void start(long time);
    void stop();
    void unregisterPlayerCallback(IPlayerCallback callback);
    void start();
    List<PlayRate> getAllPlayRate();
    List<Decode> getDecodeList();
    void setDecode(Decode model);
    void setPlayRate(PlayRate model);
    PlayRate getCurrentPlayRate();
    Decode getCurrentDecode();
}

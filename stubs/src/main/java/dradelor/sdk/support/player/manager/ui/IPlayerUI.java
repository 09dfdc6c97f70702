/* Stand-in for the Huan player manager SDK's UI interface (dradelor.sdk.support.player.manager.ui, missing from the repo, not served): a player UI hands UIRootView its view. */
package dradelor.sdk.support.player.manager.ui;

import android.content.Context;
import android.view.KeyEvent;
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


public interface IPlayerUI {
    View getUIView();

    void init(PlayerUIConfiguration configuration);

    UIType getUIType();

    boolean interceptKeyDown(int keyCode, KeyEvent event);

    void onEnterFullScreen();

    void onExitFullScreen();

    void onPlayADInfo(IPlay play);

    void onPlayADSeries(IVideoSeries series);

    void onPlayFreeWatchEnd(IVideoSeries series);

    void onPlayInfo(IPlay play);

    void onPlaySeries(IVideoSeries series);

    void onPlaySeriesList(List<IVideoSeries> list);

    void onPlayUrl(IVideoUrl videoUrl);

    void onPlayVideo(IVideo video);

    void onPlayerAuthorized(IVideoSeries series);

    void onPlayerBufferEnd();

    void onPlayerBufferStart();

    void onPlayerCompleted();

    void onPlayerDimensionChanged(IPlayerDimension playerDimension);

    void onPlayerError(PlayerError error);

    void onPlayerIdle();

    void onPlayerPaused();

    void onPlayerPlaying();

    void onPlayerPrepared();

    void onPlayerPreparing();

    void onPlayerResumed();

    void onPlayerSeekCompleted();

    void onPlayerSeekStart();

    void onPlayerStop();

    void onPlayerManagerStatusChanged(PlayerManagerStatus status);

    void onProgressUpdate(long position, long duration, int bufferPercent);

    void reset();

    void setEnabled(boolean enabled);

    void setMultiPlayerManager(IPlayerManager playerManager);

    void setPlayerManager(IPlayerManager playerManager);

    void setPlayerUIManager(BasePlayerUIManager playerUIManager);

    void show(boolean show);
}

/* Stand-in for a missing part of the dradelor player manager SDK (the Huan player framework; not in the repo, not served by any registry): the player's configuration. */
package dradelor.sdk.support.player.manager.manager;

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

public class PlayerConfiguration {
    protected Context context;
    protected Map<ProviderType, IAuthProvider> authProviderList;
    protected Definition defaultDefinition;
    protected int defaultPlayerWidth;
    protected int defaultPlayerHeight;
    protected int fullPlayerWidth;
    protected int fullPlayerHeight;
    protected int loopPlayTime;
    protected IPlayerDimension playerDimension;
    protected IPlayerVolume playerVolume;
    protected boolean autoPlayNext;
    protected boolean autoPlayVideo;
    protected boolean autoShowPlayerView;
    protected boolean enableChangeDimension;
    protected boolean enabled;
    protected boolean fullScreen;
    protected boolean loopPlay;
    protected boolean networkConnectedAutoPlay;
    protected boolean readLocalDefinition;

    public PlayerConfiguration(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Map<ProviderType, IAuthProvider> getAuthProviderList() {
        return authProviderList;
    }

    public Definition getDefaultDefinition() {
        return defaultDefinition;
    }

    public int getDefaultPlayerWidth() {
        return defaultPlayerWidth;
    }

    public int getDefaultPlayerHeight() {
        return defaultPlayerHeight;
    }

    public int getFullPlayerWidth() {
        return fullPlayerWidth;
    }

    public int getFullPlayerHeight() {
        return fullPlayerHeight;
    }

    public int getLoopPlayTime() {
        return loopPlayTime;
    }

    public IPlayerDimension getPlayerDimension() {
        return playerDimension;
    }

    public IPlayerVolume getPlayerVolume() {
        return playerVolume;
    }

    public boolean isAutoPlayNext() {
        return autoPlayNext;
    }

    public boolean isAutoPlayVideo() {
        return autoPlayVideo;
    }

    public boolean isAutoShowPlayerView() {
        return autoShowPlayerView;
    }

    public boolean isEnableChangeDimension() {
        return enableChangeDimension;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isLoopPlay() {
        return loopPlay;
    }

    public boolean isNetworkConnectedAutoPlay() {
        return networkConnectedAutoPlay;
    }

    public boolean isReadLocalDefinition() {
        return readLocalDefinition;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setPlayerDimension(IPlayerDimension playerDimension) {
        this.playerDimension = playerDimension;
    }

    public void setPlayerVolume(IPlayerVolume playerVolume) {
        this.playerVolume = playerVolume;
    }

    public void setAutoShowPlayerView(boolean autoShowPlayerView) {
        this.autoShowPlayerView = autoShowPlayerView;
    }

    public void release() {
    }
}

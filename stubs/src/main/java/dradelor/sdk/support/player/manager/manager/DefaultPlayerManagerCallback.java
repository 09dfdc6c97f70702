/* Stand-in for a missing part of the dradelor player manager SDK (the Huan player framework; not in the repo, not served by any registry): a player manager callback that does nothing. */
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

public class DefaultPlayerManagerCallback implements IPlayerManagerCallback {
    @Override
    public void onPlayerStatusChanged(PlayerStatus status) {
    }

    @Override
    public void onPlayerError(PlayerError error) {
    }

    @Override
    public void onEnterFullScreen() {
    }

    @Override
    public void onExitFullScreen() {
    }

    @Override
    public void onPlayerDimensionChanged(IPlayerDimension playerDimension) {
    }

    @Override
    public void onPlayerProgressChanged(long position, long duration) {
    }

    @Override
    public void onAllDefinitionChanged(List<Definition> definitions) {
    }

    @Override
    public void onDefinitionChanged(Definition definition) {
    }

    @Override
    public void onNoUrlCanPlay(boolean complete) {
    }

    @Override
    public void onPlayAuthorized(IVideoSeries series) {
    }

    @Override
    public void onPlayFreeWatchEnd(IVideoSeries series) {
    }

    @Override
    public void onPlayUrl(IVideoUrl videoUrl) {
    }

    @Override
    public void onPlayerEngineStatusChanged(PlayerEngineStatus status) {
    }

    @Override
    public void onADPlayerStatusChanged(PlayerStatus status) {
    }

    @Override
    public void onAllSeriesChanged(List<IVideoSeries> list) {
    }

    @Override
    public void onNoSeriesCanPlay(boolean complete) {
    }

    @Override
    public void onPlayADInfo(IPlay play) {
    }

    @Override
    public void onPlayADSeries(IVideoSeries series) {
    }

    @Override
    public void onPlayInfo(IPlay play) {
    }

    @Override
    public void onPlaySeries(IVideoSeries series) {
    }

    @Override
    public void onPlayVideo(IVideo video) {
    }

    @Override
    public void onPlayerManagerStatusChanged(PlayerManagerStatus status) {
    }

}

package com.renrofen.plugin.player.player;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.renrofen.PlayerControl;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.plugin.player.menu.PlayerLibrary;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

/**
 * Keeps no state of its own; string properties live in the VipJumpAdState singleton and player
 * calls go to the NewTVLauncherPlayerViewManager singleton, so values are shared across the
 * process.
 */
public class PlayerFacade implements PlayerControl {

    private static PlayerFacade instance;

    /**
     * Returned as PlayerControl, so callers see only the interface.
     */
    public static synchronized PlayerControl getInstance() {
        if (instance == null) {
            instance = new PlayerFacade();
        }

        return instance;
    }

    private PlayerFacade() {
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public void setSource(String source) {

    }

    @Override
    public String getPlayUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return VipJumpAdState.getInstance().getSeriesId();
    }

    @Override
    public String getSubtitle() {
        return VipJumpAdState.getInstance().getProductId();
    }

    @Override
    public void setTitle(String title){
        VipJumpAdState.getInstance().setSeriesId(title);
    }

    @Override
    public void setSubtitle(String subTitle) {
        VipJumpAdState.getInstance().setProductId(subTitle);
    }

    @Override
    public void setPlayUrl(String playUrl) {

    }

    @Override
    public String getLayoutCode(){
        return VipJumpAdState.getInstance().getExtraId();
    }

    @Override
    public void setLayoutCode(String layoutCode) {

        VipJumpAdState.getInstance().setExtraId(layoutCode);
    }

    @Override
    public void setVideoSilent(boolean videoSilent) {
        NewTVLauncherPlayerViewManager.getInstance().setVideoSilent(videoSilent);
    }

    @Override
    public void pausePlayback() {
        NewTVLauncherPlayerViewManager.getInstance().restore();
    }

    @Override
    public void resumePlayback() {
        // Clears seriesId and productId in the shared VipJumpAdState, which also affects
        // getTitle and getSubtitle.
        VipJumpAdState.getInstance().clearProductIds();
    }

    @Override
    public void releasePlayer(Context context) {
        NewTVLauncherPlayerViewManager.getInstance().setPlayerContext(context);
    }

    @Override
    public void attachView(View view) {
        PlayerLibrary.releaseConfig(view);
    }


    @Override
    public void setFullScreen(boolean fullScreen) {
        NewTVLauncherPlayerViewManager.getInstance().setIsFullScreen(fullScreen);
    }

    @Override
    public void setAsBackGroundPlayer(boolean isPlaying) {
        NewTVLauncherPlayerViewManager.getInstance().setAsBackGroundPlayer(isPlaying);
    }

    @Override
    public boolean canPlay(Context context){
        return NewTVLauncherPlayerViewManager.getInstance().isFullScreen(context);
    }

    @Override
    public boolean isPlaying() {
        return  NewTVLauncherPlayerViewManager.getInstance().isPlaying();
    }

    @Override
    public void setMuted(boolean muted) {
        NewTVLauncherPlayerViewManager.getInstance().setVideoSilent(muted);
    }

    @Override
    public DefaultPlayerConfig getPlayerConfig() {
        return NewTVLauncherPlayerViewManager.getInstance().getDefaultConfig();
    }

    @Override
    public int getCurrentPosition() {
        return NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition();
    }

    @Override
    public boolean handleKeyEvent(Context context, KeyEvent event) {
        return NewTVLauncherPlayerViewManager.getInstance().dispatchKeyEvent(context, event);
    }

    @Override
    public boolean isADPlaying() {
       return NewTVLauncherPlayerViewManager.getInstance().isADPlaying();
    }
}

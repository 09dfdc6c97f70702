/*
 * Supplies a process-wide PlayerController through a lazily created singleton that setInstance can
 * replace. The default does nothing: setters are ignored, booleans report false, numbers report 0,
 * and most string and object getters report null. Its one piece of state is the page id, which
 * setPageId stores and getTopic hands back.
 */
package com.renrofen.player2;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.PlayerController;

public class NoOpPlayerControl implements PlayerController {
    private static PlayerController instance;

    /**
     * Synchronized so concurrent first calls share one instance; setInstance is not synchronized
     * and takes any implementation, and null makes the next call build a new default.
     */
    public synchronized static PlayerController getInstance() {
        if (instance == null) {
            instance = new NoOpPlayerControl();
        }
        return instance;
    }

    public static void setInstance(PlayerController selfActionListener) {
        NoOpPlayerControl.instance = selfActionListener;
    }

    @Override
    public void setFullScreen(boolean fullScreen) {

    }

    @Override
    public void attachView(View view) {

    }

    /**
     * Position is 0 whatever was set, since no playback exists.
     */
    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void pausePlayback() {

    }

    @Override
    public void resumePlayback() {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public boolean isADPlaying() {
        return false;
    }

    @Override
    public void setMuted(boolean muted) {

    }

    /**
     * Returns false, so the key event is left unhandled by this controller.
     */
    @Override
    public boolean handleKeyEvent(Context context, KeyEvent keyCode) {
        return false;
    }

    @Override
    public void setPlayUrl(String playUrl) {

    }

    @Override
    public String getPlayUrl() {
        // Callers get null here, not an empty string as from NavigationStateManager's getters.
        return null;
    }

    @Override
    public boolean canPlay(Context context) {
        return false;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public void setSource(String source) {

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public void setSubtitle(String subtitle) {

    }

    @Override
    public void setLayoutCode(String layoutCode) {

    }

    @Override
    public String getLayoutCode() {
        return null;
    }

    @Override
    public DefaultPlayerConfig getPlayerConfig() {
        // Null, since no default config is built.
        return null;
    }

    @Override
    public void releasePlayer(Context context) {

    }

    @Override
    public void setAsBackGroundPlayer(boolean as) {

    }

    @Override
    public void setVideoSilent(boolean silence) {

    }

    /**
     * The page id is kept: it is the topic of ad requests until the page clears it with null.
     */
    private String pageId;

    @Override
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Returns whatever setPageId last stored, null before the first call.
     */
    @Override
    public String getTopic() {
        return pageId;
    }

    @Override
    public String getPanel() {
        return null;
    }

    @Override
    public String getSecondPanel() {
        return null;
    }

    @Override
    public String getChannelId() {
        return null;
    }

    @Override
    public String getContentId() {
        return null;
    }

    /**
     * Both touch and full-screen checks return false in the default.
     */
    @Override
    public boolean shouldInterceptTouch(Context context) {
        return false;
    }

    @Override
    public boolean isFullScreenPlaying(Context context) {
        return false;
    }

}

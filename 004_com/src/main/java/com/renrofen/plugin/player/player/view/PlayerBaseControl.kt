/*
 * Base for player controls that attach themselves to a NewTVLauncherPlayerView when constructed
 * and then receive its key, screen, player-state, free-duration and ad callbacks. Every callback
 * has an empty or false-returning default, so subclasses override only the ones they need.
 * Subclasses can build their views lazily through loadViewStub, which calls loadView at most once
 * per control. The shared runnable forwards to run(), so overriding run changes what it does.
 */
package com.renrofen.plugin.player.player.view

import android.view.KeyEvent
import com.renrofen.libs.callback.AdListener
import com.renrofen.libs.callback.FreeDurationListener
import com.renrofen.libs.callback.PlayerStateListener
import com.renrofen.libs.callback.ScreenListener
import com.renrofen.plugin.player.player.KeyListener

abstract class PlayerBaseControl(val playerView: NewTVLauncherPlayerView) : KeyListener,
    ScreenListener, PlayerStateListener,
    FreeDurationListener, AdListener {

    companion object {
        private const val TAG = "PlayerBaseControl"
    }

    private var load = false
    /**
     * lazy creates one Runnable per control on first access and returns that same instance every
     * time.
     */
    protected val runnable: Runnable by lazy { Runnable { run() } }

    init {
        // This is evaluated inside the base init, before any subclass property initialisers have
        // run, so an override must not rely on subclass state; returning true registers the
        // control at index 0.
        if (addFirstKeyListener()) {
            playerView.addKeyListener(0, this)
        } else {
            playerView.addKeyListener(this)
        }
        //注册
        playerView.registerScreenListener(this)
        playerView.registerPlayerStateListener(this)
        playerView.registerFreeDurationListener(this)
        playerView.registerAdListener(this)
    }

    open fun addFirstKeyListener(): Boolean {
        return false
    }

    open fun loadView() {}
    fun loadViewStub() {
        // The flag is set only after loadView returns, so if loadView throws, the next call tries
        // again.
        if (load)
            return
        loadView()
        load = true
    }

    open fun run() {}
    /**
     * Of the four registrations made in init, only the free-duration listener is removed here.
     */
    override fun release() {
        playerView.unregisterFreeDurationListener(this)
    }

    override fun onAdEndPlaying(type: Int) {

    }

    override fun onAdStartPlaying() {
    }

    override fun onCompletion(type: Int) {
    }

    override fun updatePlayerType(playerType: Int) {
    }

    override fun liveEnd() {
    }

    override fun end() {
    }

    override fun interruptPlayerClick(): Boolean {
        return false
    }

    override fun showFloatAd() {
    }

    override fun displayFloatAd() {
    }

    override fun dismissChildView(mShowingChildView: Int) {

    }

    override fun onPlayTimeChange(position: Int, duration: Int) {

    }

    override fun onPrepared() {

    }

    override fun updatePlayStatus(type: Int) {
    }

    override fun enterFullScreen() {

    }

    override fun exitFullScreen(isLiving: Boolean) {
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return false
    }
}

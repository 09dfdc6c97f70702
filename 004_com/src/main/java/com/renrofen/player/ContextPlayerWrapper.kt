/*
 * Tracks whether a block player or a normal player is attached for one lifecycle owner, and tells
 * the switch listener about a change one second later. It only does so if the owner is neither
 * stopped nor paused when that second ends. Attach and detach calls go through
 * dispatchStateChanged, which first cancels any queued notice so only the latest change can fire.
 * The lifecycle callbacks keep the stopped and paused flags current. onDestroy passes the owner to
 * PlayerWrapperRegistry.release, while release() cancels the queued post and drops every
 * reference.
 */
package com.renrofen.player

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.renrofen.ProgramPlayer
import com.renrofen.MainThreadPoster
import com.renrofen.log.TvLogHelper

class ContextPlayerWrapper(lifecycleOwner: LifecycleOwner?) : DefaultLifecycleObserver,
    PlayerHost {

    companion object {
        private const val TAG = "ContextPlayerWrapper"

        private const val STATE_NORMAL = 0
        private const val STATE_BLOCK = 1
    }

    private var blockPlayer: ProgramPlayer? = null
    private var normalPlayer: ProgramPlayer? = null

    private var playerSwitcher: SwitchListener? = null
    private var lifecycle: Lifecycle?

    private var contextStopped: Boolean = false
    private var contextPaused: Boolean = false
    /**
     * Set only while changeTypeRunnable is queued, so cancelPendingChange knows what to remove;
     * null when nothing is pending.
     */
    private var pendingRunnable: Runnable? = null

    init {
        this.lifecycle = lifecycleOwner?.lifecycle
        this.lifecycle?.addObserver(this)
    }

    override fun addSwitchListener(switcher: SwitchListener) {
        this.playerSwitcher = switcher
    }

    override fun getPlayerView(): ProgramPlayer? {
        return normalPlayer
    }

    /**
     * Starts at STATE_NORMAL, so attaching a normal player first is not a change and posts
     * nothing.
     */
    private var state = STATE_NORMAL
    private var playerType = NewTvPlayerInfo.PLAY_TYPE_SINGLE

    private var lifecycleOwner: LifecycleOwner? = lifecycleOwner

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        PlayerWrapperRegistry.release(lifecycleOwner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        contextStopped = false
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        contextStopped = true
    }


    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        contextPaused = false
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        contextPaused = true
    }

    private val changeTypeRunnable = Runnable {
        run {
            TvLogHelper.debug(
                TAG,
                "changeTypeRunnable mState = $state ,mContextStop = $contextStopped ,mContextPause = $contextPaused"
            )
            // The flags are read when the delay ends, not when the change was dispatched, so a
            // change made while in the background is dropped and not sent later.
            if (!contextStopped && !contextPaused) {
                TvLogHelper.error(TAG, "changeTypeRunnable onPlayerSwitchTo playerType = $playerType")
                playerSwitcher?.onSwitchStateChanged(playerType)
            }
        }
    }

    /**
     * Example: attach block (state 0 to 1, post queued), then attach normal within 1000 ms: the
     * old post is removed, state returns to 0 and a new post carries type 0; repeating the current
     * state cancels a queued post without queuing another.
     */
    private fun dispatchStateChanged(newState: Int, newType: Int) {
        cancelPendingChange()
        val isChange = state != newState
        TvLogHelper.debug(TAG, "dispatchStateChanged isChange = $isChange")
        if (isChange) {
            state = newState
            playerType = newType
        }

        if (isChange) {
            pendingRunnable = changeTypeRunnable
            // The listener receives playerType, which is set from newType only on a real change.
            MainThreadPoster.getInstance().postDelayed(changeTypeRunnable, 1000)
        }
    }

    private fun cancelPendingChange() {
        pendingRunnable?.let {
            MainThreadPoster.getInstance().removeCallback(it)
            pendingRunnable = null
        }
    }

    /**
     * Each call replaces the player in its slot and moves state to that kind, even if the same
     * player is attached again.
     */
    fun attachPlayer2(player: ProgramPlayer?, isBlock: Boolean) {
        TvLogHelper.debug(TAG, "attachPlayer(player=$player isBlock=$isBlock)")
        if (isBlock) {
            blockPlayer = player
            dispatchStateChanged(STATE_BLOCK, STATE_BLOCK)
        } else {
            normalPlayer = player
            dispatchStateChanged(STATE_NORMAL, STATE_NORMAL)
        }
    }

    fun detachPlayer2(player: ProgramPlayer?, isBlock: Boolean) {
        TvLogHelper.debug(TAG, "detachPlayer(player=$player isBlock=$isBlock)")
        // Only detaching the current block player returns to STATE_NORMAL. Any other call clears
        // normalPlayer only when it is that player, and dispatches nothing.
        if (isBlock && player == blockPlayer) {
            blockPlayer = null
            dispatchStateChanged(STATE_NORMAL, STATE_NORMAL)
        } else {
            TvLogHelper.error(TAG, "unknown player type,override to default player..")
            if (player == normalPlayer) {
                normalPlayer = null
            }
        }
    }


    /**
     * Removing the observer stops further lifecycle callbacks, including the onDestroy call to the
     * registry.
     */
    fun release() {
        cancelPendingChange()
        lifecycle?.removeObserver(this)
        lifecycle = null
        playerSwitcher = null
        lifecycleOwner = null
        blockPlayer = null
        normalPlayer = null
    }


}

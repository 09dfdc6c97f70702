/*
 * Hosts a full-screen AI program player. The program arrives as a parcelable intent extra. An
 * AiPlayerView is built for it, added to the player_container layout, focused and started. On
 * pause, release is deferred by posting releaseTask on the view for 1200 ms, so a quick pause and
 * resume keeps playback alive. onStop releases at once instead. The released flag and the
 * playerView field are shared by releaseTask, onResume and onStop. After any release playerView is
 * null, and onResume builds a fresh view for the same program.
 */
package com.renrofen.plugin.aitv

import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.Toast

import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.view.AiPlayerView
import com.renrofen.plugin.player.BaseActivity
import com.renrofen.plugin.player.R

class AiPlayerActivity : BaseActivity() {
    private var program: AiProgram? = null
    private var playerView: AiPlayerView? = null
    /**
     * True once the current player has been released. onStop and releaseTask both check it, so
     * release runs at most once per view.
     */
    private var released = false
    private val releaseTask = Runnable {
        if (!released) {
            Log.i("AiPlayerActivity", "onPause: release player")
            released = true
            playerView?.release()
            playerView = null
        }
    }

    override fun onAfterCreate(savedInstanceState: Bundle?) {
        super.onAfterCreate(savedInstanceState)
        setContentView(R.layout.ai_player_activity)
        program = this.intent.getParcelableExtra("aiProgram")
        if (program == null) {
            Toast.makeText(
                com.qihoo360.replugin.a_2.a(),
                resources.getString(R.string.point_program_is_null),
                Toast.LENGTH_SHORT
            ).show()
            finish()
            return
        }
        playerView = AiPlayerView(this);
        playerView?.apply {
            setAllowSmallScreen(false)
            val container: FrameLayout = this@AiPlayerActivity.findViewById(R.id.player_container)
            container.addView(this)
            requestFocus()
            play(program!!)
        }
    }

    override fun onResume() {
        super.onResume()
        Log.i("AiPlayerActivity", "onResume: ");
        // Cancels a pending delayed release. This must happen while playerView still holds the
        // view the callback was posted on.
        playerView?.removeCallbacks(releaseTask)
        released = false
        // On the first resume after creation playerView already exists, so a new view is built
        // only after a release.
        if (program != null && playerView == null) {
            playerView = AiPlayerView(this);
            playerView?.apply {
                setAllowSmallScreen(false)
                val container: FrameLayout = this@AiPlayerActivity.findViewById(R.id.player_container)
                container.addView(this)
                requestFocus()
                play(program!!)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        Log.i("AiPlayerActivity", "onPause: ")
        playerView?.postDelayed(releaseTask, 1200)
    }

    override fun onStop() {
        super.onStop()
        Log.i("AiPlayerActivity", "onStop: ")
        if (!released) {
            Log.i("AiPlayerActivity", "onStop: release player")
            playerView?.removeCallbacks(releaseTask)
            released = true
            playerView?.release()
            playerView = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("AiPlayerActivity", "onDestroy: ")
    }

    companion object
}

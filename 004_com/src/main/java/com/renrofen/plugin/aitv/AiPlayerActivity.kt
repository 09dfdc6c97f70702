/*
 * Full-screen player screen for an AiProgram passed in the intent. A missing program finishes the
 * activity at once. When paused, the player is released after a 1200 ms delay, so a quick resume
 * keeps playback going. A stop releases it immediately. A resume after release builds a fresh
 * AiPlayerView for the same program. The onStart, onResume, onRestart, onStop and onCreate
 * overrides also make the tracing instrumentation calls.
 */
package com.renrofen.plugin.aitv

import android.os.Bundle
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.Toast
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.AppHolder
import com.renrofen.cboxtv.R
import com.renrofen.logging.Logger
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.view.AiPlayerView
import com.renrofen.plugin.player.BaseActivity

@NBSInstrumented
class AiPlayerActivity : BaseActivity() {

    companion object {
        private const val TAG = "AiPlayerActivity"
        const val EXTRA_AI_PROGRAM = "aiProgram"
    }

    lateinit var traceUnit:NBSTraceUnit

    private var program: AiProgram? = null
    private var playerView: AiPlayerView? = null
    /**
     * True once the current player has been released. It stops releaseTask and onStop from
     * releasing the same player twice.
     */
    private var released = false
    /**
     * Posted by onPause and cancelled by onResume. It runs only if the activity stays paused for
     * the full delay.
     */
    private val releaseTask = Runnable {
        if (!released) {
            Logger.log(TAG, "onPause: release player")
            released = true
            playerView?.release()
            playerView = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ai_player_activity)
        initPlayer();
        NBSAppInstrumentation.activityCreateEndIns()
    }

    fun initPlayer() {
        program = intent.getParcelableExtra(EXTRA_AI_PROGRAM)
        // Without a program there is nothing to play, so a toast is shown and the activity closes.
        if (program == null) {
            Toast.makeText(AppHolder.getContext(), resources.getString(R.string.point_program_is_null), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        playerView = AiPlayerView(this)
        playerView?.apply {
            // The view is added to player_container and given focus before playback starts, with
            // the small-screen mode turned off.
            setAllowSmallScreen(false)
            this@AiPlayerActivity.findViewById<FrameLayout>(R.id.player_container).addView(this)
            requestFocus()
            playProgram(program!!)
        }

    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        Logger.log(TAG, "onResume: ")
        // This cancels a release still waiting from onPause. If the player was already released,
        // playerView is null and this does nothing.
        playerView?.removeCallbacks(releaseTask)
        released = false
        // A player released earlier is recreated here and starts the stored program again.
        if (program != null && playerView == null) {
            playerView = AiPlayerView(this)
            playerView?.apply {
                setAllowSmallScreen(false)
                this@AiPlayerActivity.findViewById<FrameLayout>(R.id.player_container).addView(this)
                requestFocus()
                playProgram(program!!)
            }

        }
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onPause() {
        super.onPause()
        Logger.log(TAG, "onPause: ")
        // 200 * 6 = 1200 ms. A resume within that time cancels the release, so the player
        // survives.
        playerView?.postDelayed(releaseTask, 200 * 6)
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
        Logger.log(TAG, "onStop: ")
        // A stop releases at once, without waiting for the delayed task, and cancels that task so
        // it does not run afterwards.
        if (!released) {
            Logger.log(TAG, "onStop: release player")
            playerView?.removeCallbacks(releaseTask)
            released = true
            playerView?.release()
            playerView = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.log(TAG, "onDestroy: ")

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }
}

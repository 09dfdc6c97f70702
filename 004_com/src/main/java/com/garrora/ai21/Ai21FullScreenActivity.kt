/*
 * Full-screen playback screen. onCreate sets the layout and wires the player view's callbacks:
 * completion shows a toast and the back key finishes the activity. It then asks the player to load
 * the channel list for the content uuid taken from the intent. Each lifecycle callback reports to
 * ActivityStacks, surrounded by NBS tracing or state-monitor calls. Sensor tracking starts in
 * onCreate and ends in onDestroy, keyed by a timestamp string. Every resource lookup goes through
 * DensityUtils-adapted resources.
 */
package com.garrora.ai21

import android.content.res.Resources
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import com.garrora.ai21.player.controller.PlayerViewCallBack
import com.garrora.ai21.player.view.Ai21PlayerView
import com.renrofen.aitv2.globel.Logger2
import com.garrora.ai21.ktx.showToast
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.lib.sensor.ISensorData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.utils.DensityUtils

/**
 * 播放全屏视图
 */
@NBSInstrumented
class Ai21FullScreenActivity : FragmentActivity(),ISensorData {
    @JvmField
    var traceUnit: NBSTraceUnit? = null

    /**
     * Adapted from the application context and the default resources with the value 1920, so views
     * read their dimensions from the adapted object.
     */
    override fun getResources(): Resources {
        return DensityUtils.getAdaptedResources(
            applicationContext, super.getResources(),
            1920
        )
    }

    companion object{
        const val TAG = "Ai21FullScreenActivity"
    }


    /**
     * Holds its initial value until onCreate assigns the creation time in milliseconds.
     */
    private var sensorKey: String = ""
    override fun getSensorKey(): String {
        return sensorKey
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(Ai21FullScreenActivity::class.java.name)
        super.onCreate(savedInstanceState)
        ActivityStacks.get().onCreate(this)
        /*
         * 神策埋点数据
         */
        sensorKey = System.currentTimeMillis().toString()
        // sensorKey is assigned just before this call, so getSensorKey already returns the new key
        // when the tracker receives this activity.
        SensorDataSdk.beginSensorTrack(this)
        setContentView(R.layout.activity_ai21_full_screen)

        //获取传入的参数
        val uuid = intent?.getStringExtra("content_uuid")
        // uuid is null when the intent lacks the extra; it is still logged and passed on as is.
        Logger2.i(TAG, "default channel " + uuid + "===")

        // If the layout has no view with this id, no callback is set and nothing is loaded.
        findViewById<Ai21PlayerView>(R.id.player)?.apply {
            playerViewCallBack = object : PlayerViewCallBack {
                override fun onAllCompletion() {
                    showToast(this@Ai21FullScreenActivity, "播放已结束")
                }

                override fun onBackKey() {
                    finish()
                }
            }
            // Called after the callback is assigned, so the callback is in place before loading
            // starts.
            getChannelList(uuid)
        }

        NBSAppInstrumentation.activityCreateEndIns();

    }
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with beginSensorTrack in onCreate and runs after super.onDestroy.
        SensorDataSdk.endSensorTrack(this)
        ActivityStacks.get().onDestroy(this)
    }

    override fun onPause() {
        super.onPause()
        ActivityStacks.get().onPause(this)
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(Ai21FullScreenActivity::class.java.name)
        super.onResume()
        ActivityStacks.get().onResume(this)
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(Ai21FullScreenActivity::class.java.name);
        super.onStart()
        ActivityStacks.get().onStart(this)
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // The monitor is told before super.onStop, mirroring onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(Ai21FullScreenActivity::class.java.name);
        super.onStop()
        ActivityStacks.get().onStop(this)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }



    /**
     * Unlike the other lifecycle callbacks, this one does not report to ActivityStacks.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(Ai21FullScreenActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()

    }


}

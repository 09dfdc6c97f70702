/*
 * Base activity that reports its seven lifecycle callbacks to the listener in AiTVConfig.instant,
 * passing the event and itself. Each override calls super first, so the listener runs after the
 * framework step. With no listener set, the calls do nothing. Subclasses get this reporting by
 * extending it instead of FragmentActivity.
 */
package com.renrofen.aitv2.globel

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.AiTVConfig.AiTvActivityLifecycle

open class AiTvBaseActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AiTVConfig.instant.lifecycleListener?.invoke(AiTvActivityLifecycle.OnCreate, this)

    }

    override fun onDestroy() {
        super.onDestroy()
        AiTVConfig.instant.lifecycleListener?.invoke(AiTvActivityLifecycle.OnDestory, this)
    }

    override fun onPause() {
        super.onPause()
        AiTVConfig.instant.lifecycleListener?.invoke(AiTvActivityLifecycle.OnPause, this)
    }

    override fun onRestart() {
        super.onRestart()
        AiTVConfig.instant.lifecycleListener?.invoke(AiTvActivityLifecycle.OnRestart, this)
    }

    override fun onResume() {
        super.onResume()
        AiTVConfig.instant.lifecycleListener?.invoke(AiTvActivityLifecycle.OnResume, this)
    }

    override fun onStart() {
        super.onStart()
        AiTVConfig.instant.lifecycleListener?.invoke(AiTvActivityLifecycle.OnStart, this)
    }

    override fun onStop() {
        super.onStop()
        AiTVConfig.instant.lifecycleListener?.invoke(AiTvActivityLifecycle.OnStop, this)
    }


}

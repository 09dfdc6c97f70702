/*
 * Ties playback and related-content switching to a host's lifecycle, registering as an observer on
 * construction and unregistering on destroy. schedulePlay posts this Runnable on the main looper
 * with a 500 ms delay, and run starts the host only if the owner is resumed at that moment.
 * checkAndSwitch sends at most one SwitchRequest per SubContent by marking its relatedConfig
 * completed. It does nothing until setListener has supplied a ParentInfo.
 */
package com.renrofen.plugin.details

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.renrofen.cms.bean.SubContent
import com.renrofen.content.ItemWrapperFactory

class PlaySwitch(private val host: PlayerHost) : DefaultLifecycleObserver, Runnable{

    private var listener : ParentInfo? = null
    private val handler: Handler
    private val lifecycle : Lifecycle

    init {
        host.lifecycleOwner.lifecycle.addObserver(this)
        lifecycle = host.lifecycleOwner.lifecycle
        handler = Handler(Looper.getMainLooper())
    }

    private fun requestSwitch(content: SubContent?){
        listener?.let { info ->
            content?.let { c ->
                c.relatedConfig.completed = true
                SwitchRequest().request(host.lifecycleOwner, info, c)
            }
        }
    }

    fun checkAndSwitch(content: SubContent?){
        if(null == content?.relatedConfig?.value){
            // A switch is requested only when no value is loaded, no earlier request has completed
            // and hasValue is not set.
            if(content?.relatedConfig?.completed != true && content?.relatedConfig?.hasValue != true){
                requestSwitch(content)
            }
        }
    }

    fun schedulePlay(){
        // Removing first keeps only one run pending: calls at 0 ms and 300 ms give a single run at
        // 800 ms.
        handler.removeCallbacks(this)
        handler.postDelayed(this, 500)
    }

    fun setListener(info: ParentInfo?){
        listener = info
    }

    fun bindSeriesParser(subContent: SubContent, source: Any?){
        if(null != source){
            val conentItem = ItemWrapperFactory.create(source)
            subContent.seriesParser.parse(conentItem)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {

    }

    override fun onStart(owner: LifecycleOwner) {

    }

    override fun onResume(owner: LifecycleOwner) {

    }

    override fun onPause(owner: LifecycleOwner) {

    }

    override fun onStop(owner: LifecycleOwner) {

    }

    override fun onDestroy(owner: LifecycleOwner) {
        host.lifecycleOwner.lifecycle.removeObserver(this)
    }

    override fun run() {
        // A play that fires while the owner is not RESUMED is dropped and is not retried.
        if(lifecycle.currentState == Lifecycle.State.RESUMED){
            host.play()
        }
    }
}

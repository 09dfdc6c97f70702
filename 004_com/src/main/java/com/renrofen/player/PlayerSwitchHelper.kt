/*
 * Relays host switch-state changes to a SwitchCallback while its lifecycle owner lives. On
 * construction it registers itself with the host looked up for the owner, which may be null, and
 * it observes the owner's lifecycle. onDestroy drops the lifecycle observer and clears the owner
 * and callback references.
 */
package com.renrofen.player

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.renrofen.extend.dml.SystemConfig

/**
 * 监听播放宿主的切换状态并回调
 */
class PlayerSwitchHelper(owner: LifecycleOwner?, switchCallback:SwitchCallback?) : SwitchListener, DefaultLifecycleObserver {

    private val host = PlayerWrapperRegistry.forOwner(owner)
    var lifecycleOwner = owner
    var switchCallback= switchCallback

    private var lifecycle:Lifecycle?=null


    init {
        host?.addSwitchListener(this)
        lifecycle=lifecycleOwner?.lifecycle
        lifecycle?.addObserver(this)
    }

    override fun onSwitchStateChanged(state: Int) {
        // Nothing is forwarded while the system config disables switch callbacks, and state values
        // other than the two constants are ignored.
        if(!SystemConfig.getLazyInstance().isSwitchCallbackEnabled()){//未开启时不回调
            return
        }
        when (state) {
            SwitchListener.SWITCH_BEGIN -> {
                switchCallback?.onSwitchBegin()
            }
            SwitchListener.SWITCH_END -> {
                switchCallback?.onSwitchEnd()
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        lifecycle?.removeObserver(this)
        lifecycle=null
        //释放资源
        lifecycleOwner=null
        switchCallback=null
    }
}

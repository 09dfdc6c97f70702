/*
 * Base class that reacts to login-state notifications from a LoginStateObservable, tied to an
 * optional LifecycleOwner. attach must be called to register with both the observable and the
 * lifecycle, and onDestroy removes both. While the owner is paused or stopped, an incoming update
 * is only remembered. The next resume turns it into a loginSuccess call.
 */
package com.renrofen.plugin.usercenter.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.renrofen.utils.VersionUtils
import java.util.Observable
import java.util.Observer

abstract class LoginObserver(lifecycle: LifecycleOwner?) : Observer, LifecycleObserver {

    private var mObserver: LoginStateObservable? = null
    private var mLifeCycleOwner: LifecycleOwner? = null
    private var mPaused = false
    private var mStoped = false
    /**
     * This single flag records that at least one update arrived while paused or stopped. Several
     * missed updates collapse into one loginSuccess call on resume, whatever their event types
     * were.
     */
    private var containsObserver = false
    private var mDestroyed = false

    init {
        this.mLifeCycleOwner = lifecycle
    }

    internal fun attach(observer: LoginStateObservable) {
        this.mObserver = observer
        this.mObserver!!.addObserver(this)
        if (this.mLifeCycleOwner != null) {
            this.mLifeCycleOwner!!.lifecycle?.addObserver(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        this.mObserver?.deleteObserver(this)
        if (this.mLifeCycleOwner != null) {
            this.mLifeCycleOwner!!.lifecycle?.removeObserver(this)
        }
        // Clearing both references after unregistering stops the observer from holding on to the
        // owner after destruction.
        mDestroyed = true
        this.mObserver = null
        this.mLifeCycleOwner = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        this.mPaused = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
        this.mPaused = false
        this.mStoped = false
        // In the special version, the deferred update is neither replayed nor cleared, so it stays
        // pending.
        if (containsObserver && !VersionUtils.isSpecialVersion()) {
            containsObserver = false
            loginSuccess()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {
        this.mStoped = true
    }


    abstract fun loginSuccess()

    /**
     * Updates whose arg is neither LogoutEvent nor LoginSuccessEvent do nothing, unless they
     * arrive while paused or stopped. In that case they still set the flag.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (mStoped || mPaused) {
            containsObserver = true
            return
        }

        if (arg is LogoutEvent) {
            if (!VersionUtils.isSpecialVersion()) {
                loginSuccess()
            }
        }


        if (arg is LoginSuccessEvent) {
            checkSuccess()
        }
    }

    abstract fun checkSuccess()
}

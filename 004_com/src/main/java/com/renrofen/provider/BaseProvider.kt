/*
 * Base provider that tracks login state and pushes cached user-center beans to weakly held
 * callbacks. A login change reads the stored token, sets loginState to 1 if it is non-empty or 0
 * otherwise, clears the cached data on logout, then calls syncRecords2, which subclasses override
 * to fetch data. Registering a callback replays cached data at once, or triggers a sync if start()
 * has run and nothing is cached. Every dispatch sends the current timeStamp, loginState and data
 * to each callback still alive.
 */
package com.renrofen.provider

import android.content.Context
import android.text.TextUtils
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import java.lang.ref.WeakReference

open class BaseProvider(private val actionList: ActionList?) : ActionGuard, LoginListener, Provider<UserCenterPageBean.Bean> {

    /**
     * Adds "token" to the given list, so a non-null list always allows it; with a null list
     * isActionAllowed returns true for every action.
     */
    init {
        actionList?.addAction("token")
    }

    private val callbacks: ArrayList<WeakReference<ProviderCallback<UserCenterPageBean.Bean>>> = ArrayList() //接口回调集合

    private var data: List<UserCenterPageBean.Bean>? = null //数据

    protected var started = false

    var timeStamp: Long? = null //时间戳
    protected var loginState: Int = 0 //登录状态

    override fun getName(): String {
            return ""
        }

    override fun getKey(): String {
        return ""
    }

    override fun isActionAllowed(action: String): Boolean {
        return actionList?.containsAction(action) ?: true
    }

    override fun onLoginChanged(key: String) {
        val token = StorageManager.getEditor().getToken()
        if (!TextUtils.isEmpty(token)) {
            onLoginStateChange(1) //已登录
        } else {
            onLoginStateChange(0) //未登录
            //登录状态通知之前先清空数据还是刷新后清空
            //最后数据只会是，以前采集的数据或者空数据
            dispatchResult(null)
        }
        syncRecords2()
    }

    fun addCallback(callback: ProviderCallback<UserCenterPageBean.Bean>?) {
        if (callback == null) return
        callbacks.add(WeakReference(callback))
        // With an empty or null cache the new callback only gets data once start() has run; a
        // non-empty cache is re-dispatched to every registered callback, not only the new one.
        if (data.isNullOrEmpty()) {
            if (started) {
                syncRecords2()
            }
        } else {
            dispatchResult(data)
        }
    }

    fun removeCallback(callback: ProviderCallback<UserCenterPageBean.Bean>?) {
        TvLogHelper.error("clearCallback")
        if (callback == null) return
        val target = callbacks.find {
            it.get() == callback
        }
        target?.apply {
            callbacks.remove(target)
        }
    }


    protected fun dispatchResult(result: List<UserCenterPageBean.Bean>?) {
        data = result
        if (callbacks.size > 0) {
            callbacks.forEach {
                it.get()?.onProviderResult(timeStamp, loginState, data)
            }
        }
    }

    /**
     * 登录状态改变
     */
    protected open fun onLoginStateChange(state: Int) {
        TvLogHelper.debug("BaseProvider", "OnLoginStateChange -> $state")
        loginState = state
    }

    fun checkTimeStamp(stamp: Long): Boolean {
        // Any stamp that differs from timeStamp, including every stamp while timeStamp is null,
        // counts as newer and re-dispatches the cached data; timeStamp itself is not changed here.
        val isNewer = stamp != timeStamp
        if (isNewer) {
            dispatchResult(data)
        }
        return isNewer
    }


    protected open fun syncRecords2() {
        TvLogHelper.debug("BaseProvider", "syncRecords()")
    }

    override fun start() {
        started = true
        syncRecords2()
    }

    override fun onActivityChange(context: Context) {

    }

    override fun onChange(key: String) {

    }
}

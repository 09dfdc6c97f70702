/*
 * Abstract base for player overlay views that show themselves, hide themselves and hide
 * automatically after a timeout. Both view models are fetched lazily from the hosting
 * FragmentActivity under fixed keys, so every child view in that activity shares the same
 * instances, and any other context throws on first access. show starts a countdown coroutine in
 * the controller view model's scope; dismiss and destroy cancel it. When the countdown ends,
 * hideViews receives the subclass's ChildViewType.
 */
package com.garrora.ai21.player.view

import com.renrofen.aitv2.player.view.PlayerChildView
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import com.garrora.ai21.ktx.SupportFrameLayout
import com.garrora.ai21.player.ChildViewType
import com.garrora.ai21.player.viewmodel.PlayerControllerViewModel
import com.garrora.ai21.player.viewmodel.PlayerDataViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.JvmOverloads

/**
 * 基础播放器子布局View
 */
abstract class BasePlayerChildView @JvmOverloads constructor(
    c: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : SupportFrameLayout(c, attr, def), PlayerChildView, LifecycleObserver {
    /**
     * 自动隐藏协程任务
     */
    private var autoDismissJob: Job? = null

    /**
     * 是否需要自动隐藏
     */
    protected var needAutoDismiss = true

    /**
     * 自动隐藏时长，单位ms
     */
    private var dismissTime = 5_000L

    /**
     * 当前布局类型
     */
    protected abstract fun getChildViewType():ChildViewType

    // 以类名生成key，从所在Activity中获取共享的ViewModel
    protected val playerDataViewModel by lazy {
        (context as? FragmentActivity)?.let {
            // The key combines a fixed prefix with the qualified class name, so any caller using
            // the same key on this activity receives this same instance.
            ViewModelProviders.of(it).get(
                "com.garrora.ai21.ktx.ViewModelEXT:${PlayerDataViewModel::class.qualifiedName}",
                PlayerDataViewModel::class.java
            )
        } ?: throw IllegalStateException("context must is FragmentActivity")
    }

    protected val playerControllerViewModel by lazy {
        (context as? FragmentActivity)?.let {
            ViewModelProviders.of(it).get(
                "com.garrora.ai21.ktx.ViewModelEXT:${PlayerControllerViewModel::class.qualifiedName}",
                PlayerControllerViewModel::class.java
            )
        } ?: throw IllegalStateException("context must is FragmentActivity")
    }

    /**
     * Runs on ON_DESTROY only if this view has been added as an observer of a lifecycle; that
     * registration does not happen here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun destroy() {
        autoDismissJob?.cancel()
    }

    override fun dismiss() {
        // GONE also frees layout space. Cancelling prevents a pending timer from calling hideViews
        // afterwards.
        this.visibility = View.GONE
        autoDismissJob?.cancel()
    }

    override fun show() {
        this.visibility = View.VISIBLE
        // Subclasses set needAutoDismiss to false to stay visible until dismiss is called.
        if (needAutoDismiss) {
            startAutoDismiss()
        }
    }


    /**
     * 开始自动消失倒计时
     */
    fun startAutoDismiss() {
        // Cancelling first makes repeated shows restart the full countdown rather than stack
        // timers: show at 0s and again at 3s hides at 8s.
        autoDismissJob?.cancel()
        autoDismissJob = playerControllerViewModel.run {
            // The job belongs to the view model's scope, so it is also cancelled when that view
            // model is cleared.
            viewModelScope.launch {
                delay(dismissTime)
                // Checked again after the delay because visibility may have been changed directly
                // without dismiss cancelling the job.
                if (this@BasePlayerChildView.visibility == View.VISIBLE) {
                    hideViews(getChildViewType())
                }
            }
        }
    }
}

/*
 * Provides a FrameLayout base for player overlay views that show and hide themselves and can
 * dismiss themselves automatically. show makes the view visible and, when needAutoDismiss is set,
 * starts a coroutine on a main-thread scope. After ten seconds, if the view is still visible, that
 * coroutine sets the activity's PlayerViewModel childViewType to NONE. Cancelling the scope on
 * destroy stops every pending timer.
 */
package com.renrofen.aitv2.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import com.renrofen.aitv2.ktx.livedata.SupportFrameLayout
import com.renrofen.aitv2.player.viewmodel.PlayerViewModel
import com.renrofen.aitv2.player.viewmodel.ShowChildViewType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

open class BasePlayerChildView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    SupportFrameLayout(context, attrs, defStyleAttr), PlayerChildView, CoroutineScope,
    LifecycleObserver {

    /**
     * 存放View，一般为缓存的View进行在代码引用的。
     * 给子类使用
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * MainScope runs launched coroutines on the main thread; coroutineContext delegates to it, so
     * launch and cancel in this class act on this scope.
     */
    private val scope = MainScope()
    protected var needAutoDismiss = true

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Called on ON_DESTROY only when this object has been added as a lifecycle observer; after the
     * cancel, launch starts no new work, so later auto-dismiss timers never fire.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun destroy() {
        scope.cancel()
    }

    /**
     * Hides the view and cancels any running timer, so it cannot later reset the shared child view
     * type.
     */
    override fun dismiss() {
        visibility = GONE
        autoDismissJob?.cancel()
    }

    private var autoDismissDelay = 10 * 1000L

    private var autoDismissJob: Job? = null

    /**
     * Cancelling the previous job first means each call restarts the full 10 000 ms countdown
     * rather than stacking timers.
     */
    protected fun startAutoDismiss() {
        autoDismissJob?.cancel()
        autoDismissJob = launch {
            delay(autoDismissDelay)
            // If the view was hidden during the delay, the shared state is left alone.
            if (visibility == VISIBLE) {
                playerViewModel.childViewType.value = ShowChildViewType.NONE
            }
        }
    }

    override fun show() {
        visibility = VISIBLE

        if (needAutoDismiss) {
            startAutoDismiss()
        }
    }

    override fun clearViews() {
        viewCache.clear()
    }

    /**
     * Caches only non-null results; entries remain until clearViews.
     */
    override fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        return view ?: findViewById<View?>(id)?.also {
            //内存缓存view
            viewCache[id] = it
        }
    }

    /**
     * Resolved on first use. The cast requires the context to be a FragmentActivity, and every
     * view in that activity receives the same PlayerViewModel instance.
     */
    protected val playerViewModel: PlayerViewModel by lazy {
        ViewModelProviders.of((context as FragmentActivity)).get(PlayerViewModel::class.java)
    }

}

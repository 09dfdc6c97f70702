/*
 * A TV login prompt view that inflates a layout chosen by an XML attribute, shows a sync hint
 * built from the page name, and opens the login popup when its button is clicked, with a login
 * source mapped from that page name. The view is its own lifecycle owner. Attaching to the window
 * moves the lifecycle to STARTED and detaching moves it to CREATED, which gates the collector
 * launched in onVisibilityChanged. While the view is visible, that collector listens to
 * BehaviorFlow and moves focus to the login button on event 1. The button's key listener posts
 * events 2 and 3 to the same flow. Call setPageName after construction, because init formats the
 * hint before any page name is set.
 */
package com.renrofen.user.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope

import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.view.LoginExtension
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.sensor.events.PageClickEvent
import com.renrofen.sensor.getPropertyStore
import com.renrofen.sensor.login.LoginMsg
import com.renrofen.user.R
import com.renrofen.user.log.TagLogger
import com.renrofen.user.v2.BehaviorFlow

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BehaviorLoginView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), LifecycleOwner {

    //登录提示语
    private var tipView: TextView? = null

    //动态加载item 布局
    private var itemLayout: Int = R.layout.behavior_login_button_layout

    //埋点：获取来源、页面
    private var itemLocation: String? = ""
    private var pageName: String? = null
    /**
     * The registry starts at INITIALIZED, so launchWhenStarted blocks stay suspended until
     * onAttachedToWindow sets STARTED.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val logger = TagLogger.create(TAG)
    /**
     * Holds the single collector job; it is cancelled before each relaunch so repeated VISIBLE
     * callbacks never leave more than one collector running.
     */
    private var visibilityJob: Job? = null

    override val lifecycle: Lifecycle get() {
        return lifecycleRegistry
    }

    init {
        val defaultLayout = R.layout.behavior_login_button_layout
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BehaviorLoginView)
        itemLayout = typedArray.getResourceId(
            R.styleable.BehaviorLoginView_behavior_item_layout, defaultLayout
        )
        itemLocation = typedArray.getString(R.styleable.BehaviorLoginView_behavior_item_location)
        inflate(context, itemLayout, this)
        tipView = findViewById(R.id.id_operation_tip)
        // The default layout gets the plain "login to sync" hint, and any custom layout gets the
        // "no content, login to sync" variant.
        if (itemLayout == defaultLayout) {
            tipView?.text = String.format(loginSyncFormat, pageName)
        } else {
            tipView?.text = String.format(noContentSyncFormat, pageName)
        }
        typedArray.recycle()
        val loginButton = findViewById<TextView>(R.id.id_login_button)
        loginButton?.apply {
            setOnKeyListener { v, keyCode, event -> handleKeyEvent(v, keyCode, event) }
            setOnClickListener { v -> onLoginClick(this@BehaviorLoginView, context, this, v) }
        }
    }

    //可见时监听行为事件，收到事件1时让登录按钮获取焦点；不可见时取消监听
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            visibilityJob?.cancel()
            // The visibility argument belongs to changedView, which may be an ancestor, and
            // launchWhenStarted keeps the block suspended while the view is detached.
            visibilityJob = lifecycleScope.launchWhenStarted {
                launch {
                    BehaviorFlow.instance.events.collect {
                        // Null events and every code other than 1 are ignored.
                        if (it?.event == 1) {
                            logger.d("request focus login button,${this@BehaviorLoginView.visibility}")
                            val loginButton = findViewById<View>(R.id.id_login_button)
                            loginButton?.requestFocus()
                        }
                    }
                }
            }
        } else {
            visibilityJob?.cancel()
            visibilityJob = null
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The collector is cancelled here; re-attaching dispatches onVisibilityChanged, which
        // launches it again while visible.
        visibilityJob?.cancel()
        visibilityJob = null
        // Dropping to CREATED keeps a collector relaunched before reattachment suspended until
        // onAttachedToWindow restores STARTED.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    fun setPageName(pageName: String) {
        this.pageName = pageName
        // Repeats the branch from init so the hint picks up the new name; for example, "我的收藏" on
        // the default layout gives "登录可同步我的收藏".
        if (itemLayout == R.layout.behavior_login_button_layout) {
            tipView?.text = String.format(loginSyncFormat, pageName)
        } else {
            tipView?.text = String.format(noContentSyncFormat, pageName)
        }
    }

    fun getLocationName(): String {
        //按页面名称映射登录来源，默认为历史记录
        var location: String = "myHistory_login"
        // A null or unmatched pageName keeps the default "myHistory_login".
        when (pageName) {
            "我的收藏" -> location = "myCollect_login"
            "历史记录" -> location = "myHistory_login"
            "我的订阅" -> location = "mySubscribe_login"
            "我的预约" -> location = "myReserve_login"
            "我的在追" -> location = "myFollow_login"
            "我的关注" -> location = "myConcern_login"
        }
        return location
    }

    private var viewCache = mutableMapOf<Int, View>()
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Successful lookups are memoized by id, but misses are not cached, so a missing id retries
     * findViewById on each call; entries stay until clearViewCache.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) viewCache[id] = view
        }
        return view
    }

    companion object {

        const val TAG = "BehaviorLoginView"

        private const val loginSyncFormat = "登录可同步%s"
        private const val noContentSyncFormat = "暂无相关内容，登录可同步%s"

        // 上、右键拦截，左、下键发送行为事件
        private fun handleKeyEvent(v: View, keyCode: Int, event: KeyEvent): Boolean {
            // Returning true consumes the key so focus does not leave the button. Left and down
            // post their event only on ACTION_DOWN, but their ACTION_UP is consumed too; other
            // keys return false and reach the default handling, including the click.
            return when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (event.action == KeyEvent.ACTION_DOWN) BehaviorFlow.instance.postEvent(2)
                    true
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (event.action == KeyEvent.ACTION_DOWN) BehaviorFlow.instance.postEvent(3)
                    true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP -> {
                    true
                }
                else -> {
                    false
                }
            }
        }

        private fun onLoginClick(
            loginView: BehaviorLoginView,
            context: Context,
            textView: TextView,
            clickedView: View
        ) {
            //来源
            val locationName = loginView.getLocationName()
            //登录弹窗
            TvLogHelper.debug(TAG, "login button click,locationName:$locationName")
            // The same LoginMsg(2, 1, locationName) string goes to both the popup and the tracking
            // event below.
            val extension = LoginExtension(
                1, loginMsg = LoginMsg(2, 1, locationName).toLoginString()
            )
            LoginUtil.showLoginPopupWithExtension(
                context,
                clickedView,
                null,
                extension
            )
            //埋点
            PageClickEvent(SensorDataSdk.getSensorTarget(context)).let {
                // The lambda parameter shadows the outer locationName, so scene comes from
                // loginInfoSource; for example, "x" gives "x_topBar_login", and scene is null when
                // the store or its source is null.
                it.scene = context.getPropertyStore()?.loginInfoSource?.let { locationName -> "${locationName}_topBar_login" }
                it.buttonName = textView.text.toString()
                it.currentPageType = loginView.pageName
                it.clickType = "按钮"
                it.loginMsg = LoginMsg(2, 1, locationName).toLoginString()
                it.track(context)
            }
        }
    }

}

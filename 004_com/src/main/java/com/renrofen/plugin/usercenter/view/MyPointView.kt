/*
 * Custom tile showing the signed-in user's usable points. It refreshes whenever its window becomes
 * visible or the login state switches to logged in. Loading goes through a points presenter built
 * in getPoint, which reports back through onPointsSuccess, and the view keeps no points state
 * beyond the text it shows. While attached, it listens for login changes from the user provider.
 * Clicking it reports a label to an optional listener and opens the points screen.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.n1.storage.StorageManager as LoginSession
import com.renrofen.plugin.usercenter.v2.MyPointsActivity
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.presenter.PointsPresenter
import com.renrofen.plugin.usercenter.v2.presenter.PointsPresenterImpl
import com.renrofen.plugin.usercenter.v2.presenter.PointsView
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.utils.FocusScaleAnimator as FocusScaleHelper

import tv.newtv.cboxtv.AppConstants
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class MyPointView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener, PointsView, UserProvider.LoginStateListener {

    /**
     * Stays null until the first getPoint call, and each later call replaces it with a new
     * presenter.
     */
    private var pointsModlePersenterK: PointsPresenter? = null
    private var mListener: OnPointClickListener? = null

    init {
        initalized()
    }

    /**
     * Runs from init, so the layout is inflated and the logged-out look applied before any caller
     * can reach the child text views.
     */
    private fun initalized() {
        LayoutInflater.from(context).inflate(R.layout.my_point_view, this, true)
        updateUI(false)
        setOnClickListener(this)
    }

    /**
     * Registering on attach and unregistering on detach limit login callbacks to the time the view
     * sits in a window. The call is skipped when no UserProvider is available.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        HostProviders.getProvider(UserProvider::class.java)?.addListener(this)
    }

    override fun onDetachedFromWindow() {
        HostProviders.getProvider(UserProvider::class.java)?.removeListener(this)
        super.onDetachedFromWindow()
    }

    fun getPoint() {
        pointsModlePersenterK = PointsPresenterImpl(this)
        val token = LoginSession.getEditor().getToken()
        // Without a stored token no request is made, so the view keeps whatever it last showed.
        if (!token.isNullOrEmpty()) {
            pointsModlePersenterK?.loadPoints(token!!)
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            FocusScaleHelper.getInstance().enlargeView(this@MyPointView, false)
        } else {
            FocusScaleHelper.getInstance().resetView(this@MyPointView, false)
        }
    }

    /**
     * Only the logged-out branch clears the three text views. The logged-in branch changes just
     * the background and leaves the text for the caller to fill.
     */
    private fun updateUI(isLogin: Boolean) {
        if (isLogin) {
            setBackgroundResource(R.drawable.selector_user_integral_image_login)
        } else {
            setBackgroundResource(R.drawable.selector_user_integral_image_nologin)
            findViewById<TextView>(R.id.points).text = ""
            findViewById<TextView>(R.id.pointsHint).text = ""
            findViewById<TextView>(R.id.pointsTo).text = ""
        }
    }

    override fun onLoginStateChange(state: Int, info: UserProvider.UserInfo2?) {
        // State 0 shows the logged-out look and state 1 reloads the points; any other value is
        // ignored.
        when (state) {
            0 -> updateUI(false)
            1 -> getPoint()
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE)
            getPoint()
    }

    override fun onPointsSuccess(pointsBeanl: UserPoints) {
        // Without point data the view falls back to the logged-out look; zero points leave it unchanged
        var integralUsable: Int = pointsBeanl.data?.integralUsable?.toInt() ?: run {
            updateUI(false)
            return
        }
        if (integralUsable != 0) {
            updateUI(true)
            findViewById<TextView>(R.id.points).text = integralUsable.toString()
            findViewById<TextView>(R.id.pointsHint).text = "积分"
            findViewById<TextView>(R.id.pointsTo).text = "赚积分"
        }
    }

    override fun onClick(view: View?) {
        NBSActionInstrumentation.onClickEventEnter(view, this)
        // The reported label depends only on whether a token is stored at the moment of the click.
        if (!LoginSession.getEditor().getToken().isNullOrEmpty()) {
            mListener?.onPointClick("赚积分")
        } else {
            mListener?.onPointClick("我的积分")
        }
        // The activity is started from the application context rather than an Activity, which is
        // why FLAG_ACTIVITY_NEW_TASK is added.
        val intent = Intent(AppConstants.appContext, MyPointsActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppConstants.appContext.startActivity(intent)
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onPointsError(statusCode: String, description: String) {

    }

    override fun userOffline(content: String) {

    }

    /**
     * Only one listener is kept, so setting another replaces it. With none set, clicks still open
     * the points screen.
     */
    fun setOnPointClickListener(listener: OnPointClickListener) {
        this.mListener = listener
    }

    interface OnPointClickListener {
        fun onPointClick(name: String)
    }

}

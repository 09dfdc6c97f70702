/*
 * Shows the points-exchange screen, which is driven by D-pad focus. Every onResume loads the
 * user's points and the exchange list through PointsExchangePresenter, and only when a stored
 * token exists. The list success and fail callbacks move focus to the mExchange button when
 * nothing can be browsed. Clicking mExchange asks the presenter for page 1, and MyExchangeActivity
 * opens only when the returned exchange list is non-empty. dispatchKeyEvent redirects an Up press
 * from the top row of the list onto mExchange.
 */
package com.renrofen.user.v2

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.user.R
import com.renrofen.user.v2.data.point.MyExchangeList
import com.renrofen.user.v2.data.point.PointsExchangeList
import com.renrofen.user.v2.listener.ActionListener
import com.renrofen.user.v2.presenter.IRefreshPresenter
import com.renrofen.user.v2.presenter.PointsExchangePresenter
import com.renrofen.user.v2.presenter.PointsExchangeView
import com.renrofen.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_points_exchange.*

@NBSInstrumented
class PointsExchangeActivity : BaseActivity(), PointsExchangeView, View.OnClickListener,
    ActionListener {

    // Reloads only the points data through the current presenter, and only when a token is stored.
    override fun onAction2() {
        StorageManager.getEditor().getToken().let {
            if (!it.isNullOrEmpty()) {
                presenter?.loadData(it)
            }
        }
    }

    override fun userOffline(message: String) {
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event?.run {
            //拦截当前focus在兑换第一排时向上移动监听
            if (SystemConfig.getLazyInstance().getKeyCode(this) == KeyEvent.KEYCODE_DPAD_UP) {
                // This applies only on ACTION_DOWN, when focus is inside pointsExchange and
                // FocusFinder finds nothing above it, meaning the top row. Focus then jumps to
                // mExchange and the event is consumed so the default focus search does not run.
                if (pointsExchange.hasFocus() && FocusFinder.getInstance().findNextFocus(
                        pointsExchange, pointsExchange.findFocus(), View.FOCUS_UP
                    ) == null && this.action == KeyEvent.ACTION_DOWN
                ) {
                    // requestFocus has no effect on a view that is not focusable, so focusability
                    // is switched on first.
                    if (mExchange.isFocusable == false) {
                        mExchange.isFocusable = true
                    }
                    mExchange.requestFocus()
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onPointsExchangeListFail(code: String, msg: String) {
        //积分兑换加载失败/空重载，重载成功/监听兑换重载按钮聚焦
        if (!mExchange.isFocused) {
            if (mExchange.isFocusable == false) {
                mExchange.isFocusable = true
            }
            mExchange.requestFocus()
        }
    }

    /**
     * 兑换加载成功/空重载
     */
    override fun onPointsExchangeListSuccess(t: PointsExchangeList) {
        // Any error value other than "0" leaves the list and focus unchanged.
        if ("0" == t.error) {
            val data = t.data
            data?.run {
                // An empty list has no item to focus, so focus goes to mExchange; setData still
                // runs with the empty list.
                if (size == 0) {
                    if (mExchange.isFocusable == false) {
                        mExchange.isFocusable = true
                    }
                    mExchange.requestFocus()
                }
                pointsExchange.setData(this)
            }
        }
    }

    /**
     * 我的兑换加载成功
     */
    override fun onExchangeListSuccess(t: MyExchangeList) {
        if ("0" == t.error) {
            val data = t.data
            if (data != null) {
                // A null or empty list shows the same toast, and the target screen opens only when
                // at least one exchange exists.
                if (data.size > 0) {
                    LoginInterceptor.openTarget(MyExchangeActivity::class.java.name, null)
                } else {
                    ToastUtil.createToast(this, "暂无我的兑换", Toast.LENGTH_LONG).show()
                }
            } else {
                ToastUtil.createToast(this, "暂无我的兑换", Toast.LENGTH_LONG).show()
            }

        }
    }

    override fun onExchangeListFail(code: String, msg: String) {
    }

    private var presenter: IRefreshPresenter? = null
    private fun initData() {
        // A new presenter is created on every call, which means on every resume, replacing the
        // previous one.
        presenter = PointsExchangePresenter(this)
        StorageManager.getEditor().getToken().let {
            if (!it.isNullOrEmpty()) {
                presenter?.loadPageWithId(it, 1, false, false)
                presenter?.loadData(it)
            }
        }
    }

    override fun onUserPointsFail(code: String, msg: String) {
    }

    @SuppressLint("SetTextI18n")
    override fun onUserPointsSuccess(userPoints: UserPoints) {
        userPoints.data?.run {
            // If integralUsable is null, return@run leaves the label as it is.
            val points = integralUsable?.toInt() ?: return@run
            val pointsStr = points.toString()
            if (pointsStr != tv_points.text) {
                tv_points.visibility = View.VISIBLE
                tv_points.text = "当前积分:$points"
            }
        }
    }

    override fun onClick(v: View?) {
        when {
            v?.id == R.id.mExchange -> {
                presenter?.loadPage(1, false, false)
            }
        }
    }

    // Only the views are set up here; tv_points stays hidden until a balance arrives, and all
    // loading happens in onResume.
    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_points_exchange)
        mExchange.visibility = View.VISIBLE
        mExchange.setOnClickListener(this)
        points.visibility = View.GONE
    }

    override fun onDestroy() {
        // The list view is released before super.onDestroy, and the presenter reference is dropped
        // after it.
        pointsExchange?.onDestroy()
        super.onDestroy()
        this.presenter = null
    }

    override fun onResume() {
        super.onResume()
        // onAction2 runs before initData, so on the first resume presenter is still null and only
        // initData's requests go out; later resumes also reload the points through the old
        // presenter before it is replaced.
        onAction2()
        initData()
    }
}

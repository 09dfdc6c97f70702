/*
 * Runs a points exchange page. On each resume it creates a presenter around this activity and, if
 * a non-empty token is stored, requests the exchange catalogue and the user's usable points. The
 * view callbacks then fill the list and the points label. The exchange button loads the user's own
 * exchanges and either opens MyExchangeActivity or shows a toast. Focus handling keeps that button
 * reachable from the list.
 */
package com.renrofen.plugin.usercenter.v2

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import com.renrofen.n1.storage.StorageManager
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.plugin.usercenter.ActivityLauncher
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.user.v2.data.point.MyExchangeList
import com.renrofen.user.v2.data.point.PointsExchangeList
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.user.v2.MyExchangeActivity
import com.renrofen.user.v2.listener.ActionListener
import com.renrofen.plugin.usercenter.v2.presenter.IPointsExchangePersenterK
import com.renrofen.plugin.usercenter.v2.presenter.PointsExchangePersenterK
import com.renrofen.user.v2.presenter.PointsExchangeView
import com.renrofen.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_points_exchange.*
import tv.newtv.plugin.mainpage.R

class PointsExchangeActivity : BaseActivity(), PointsExchangeView, View.OnClickListener, ActionListener {


    /**
     * Nullable because it is only set between initPresenter and onDestroy; every call uses ?. so
     * calls outside that span are skipped.
     */
    private var presenter: IPointsExchangePersenterK? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mExchange -> {

                // Requests page 1 of the user's own exchanges; the result is handled in
                // onExchangeListSuccess or onExchangeListFail.
                presenter?.getExchangeList(1, false, false)
            }
        }
    }

    override fun onUserPointsFail(code: String, msg: String) {

    }

    override fun onPointsExchangeListFail(code: String, msg: String) {

    }

    override fun onPointsExchangeListSuccess(t: PointsExchangeList) {
        // "0" in error marks success; other codes or null data leave the list as it was.
        if ("0" == t.error) {
            val dataList = t.data
            dataList?.let {
                // An empty catalogue leaves the list nothing to focus, so focus moves to the
                // exchange button; setData still runs with the empty list.
                if (dataList.size == 0) {
                    if (!mExchange.isFocusable) {
                        mExchange.isFocusable = true
                    }
                    mExchange.requestFocus()
                }
                pointsExchange.setData(dataList)
            }
        }
    }

    override fun onExchangeListFail(code: String, msg: String) {
        // The button is made focusable first because requestFocus does nothing on a view that is
        // not focusable.
        if (!mExchange.isFocused) {
            if (!mExchange.isFocusable) {
                mExchange.isFocusable = true
            }
            mExchange.requestFocus()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onUserPointsSuccess(userPoints: UserPoints) {
        userPoints.data?.let { data ->
            val points = data.integralUsable
            // Example: integralUsable of 120 shows 当前积分:120 and makes the label visible.
            points?.toInt()?.let {
                if (it.toString() != tv_points.text) {
                    tv_points.visibility = View.VISIBLE
                    tv_points.text = "当前积分:$it"
                }

            }
        }
    }

    override fun onExchangeListSuccess(t: MyExchangeList) {
        if ("0" == t.error) {
            t.data?.let {
                // Null and empty data both show the same toast; a non-"0" error shows nothing.
                if (it.size > 0) {
                    ActivityLauncher.navigate(MyExchangeActivity::class.java.name, null)
                } else {
                    ToastUtil.makeText(this, "暂无我的兑换", 1).show()
                }
            } ?: ToastUtil.makeText(this, "暂无我的兑换", 1).show()
        }
    }

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_points_exchange)
        mExchange.visibility = View.VISIBLE
        mExchange.setOnClickListener(this)
        points.visibility = View.GONE

    }

    override fun onResume() {
        super.onResume()
        // Runs before initPresenter, so on the first resume presenter is still null and no request
        // goes out.
        onAction2()
        initPresenter()

    }


    override fun onDestroy() {
        super.onDestroy()
        presenter = null
    }

    override fun onAction2() {
        StorageManager.getEditor().getToken()?.let {
            if (it.isNotEmpty()) presenter?.getUserPoints(it)
        }
    }

    fun initPresenter() {
        // Each resume replaces any earlier presenter; both requests are skipped when the token is
        // null or empty.
        presenter = PointsExchangePersenterK(this)
        StorageManager.getEditor().getToken()?.let {
            if (it.isNotEmpty()) {
                presenter?.getPointsExchangeList(it, 1, false, false)
                presenter?.getUserPoints(it)
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        var keycode: Int = -1
        event?.let {
            // The key passes through SystemConfig's mapping first, so a remapped key can count as
            // DPAD_UP.
            keycode = SystemConfig.getInstance().getKeyCode(it)
        }
        when (keycode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                // Move focus from the top of the list up to the exchange button
                val mView = pointsExchange
                if (mView.hasFocus()) {
                    val viewUp = FocusFinder.getInstance().findNextFocus(
                            mView, mView.findFocus(), View.FOCUS_UP)
                    // A null result means no focusable view lies above inside the list, so focus
                    // is on its top row. Only the key-down event is consumed; key-up and other
                    // keys go on to super.
                    if (viewUp == null && (event?.action == KeyEvent.ACTION_DOWN)) {
                        if (!mExchange.isFocusable)
                            mExchange.isFocusable = true
                        mExchange.requestFocus()
                        return true
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    override fun userOffline(message: String) {
    }
}

/*
 * Shows a titled vertical list of points tasks and decides what happens when a task is clicked or
 * the remote's arrow keys move inside it. Construction inflates the layout and attaches a
 * NewTvLinearLayoutManager and a PointsTaskAdapter, which gets this view as its item click
 * listener. setData then fills the title and the adapter's programs. dispatchKeyEvent moves focus
 * between list items and remembers the target, which requestDefaultFocus restores later.
 * onItemClick branches on the program's pointActionType to open a login or user screen, jump
 * through JumpHelper, or notify the listener set by setUpdate.
 */
package com.renrofen.user.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.libs.uc.UserStatus
import com.renrofen.plugin.special.helper.JumpHelper
import com.renrofen.plugin.special.player.view.CusRecycleView
import com.renrofen.plugin.special.player.view.NewTvLinearLayoutManager
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.v2.UserInfoActivity
import com.renrofen.plugin.usercenter.v2.aboutmine.AboutMineActivity
import com.renrofen.user.v2.listener.EventListener
import com.renrofen.utils.ToastUtil
import com.renrofen.user.R as UserR
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.plugin.mainpage.R

import org.json.JSONObject

class PointsTaskLayout @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), OnItemClickListener2<Program> {

    /**
     * Created once in initalized and bound to the recycler view; setData pushes new programs into
     * it.
     */
    protected var adapter: PointsTaskAdapter? = null
    protected var view: View? = null
    /**
     * Last item focused by an arrow key; requestDefaultFocus restores it, or falls back to the
     * list's first child while it is null.
     */
    private var lastFocusView: View? = null
    /**
     * Set through setUpdate; only the logged-in, not-yet-finished daily check-in branch calls it.
     */
    private var pointsChangelistener: EventListener? = null

    init {
        initalized()
    }

    /**
     * Runs from init, so the recycler view, its layout manager and its adapter all exist before
     * setData or any key event. The layout manager must be set before the adapter.
     */
    private fun initalized() {
        view = LayoutInflater.from(context).inflate(R.layout.points_task_layout, this, true)
        findViewById<CusRecycleView>(UserR.id.recycleView).layoutManager = NewTvLinearLayoutManager(view?.context, RecyclerView.VERTICAL, false)
        adapter = PointsTaskAdapter(findViewById<CusRecycleView>(UserR.id.recycleView), this, false)
        findViewById<CusRecycleView>(UserR.id.recycleView).adapter = adapter
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event == null) {
            return super.dispatchKeyEvent(event)
        }
        // Switches on the code returned by getKeyMapper, not on event.keyCode itself, so mapped
        // remote keys count as the four directions.
        when (SystemConfig.getDmlCenter().getKeyMapper(event)) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                // Custom movement applies only while focus is inside the list. Otherwise, or on
                // ACTION_UP, the event falls through to super.dispatchKeyEvent.
                if (findViewById<CusRecycleView>(UserR.id.recycleView).hasFocus()) {
                    // Searches only within the recycler view as root, so the next focus target can
                    // never be a view outside the list.
                    val targetView = FocusFinder.getInstance().findNextFocus(findViewById<CusRecycleView>(UserR.id.recycleView), findViewById<CusRecycleView>(UserR.id.recycleView).findFocus(), View.FOCUS_UP)
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        if (targetView != null) {
                            targetView.requestFocus()
                        }
                        // The event is consumed even when no target exists, so focus stays on the
                        // current item at the list edge. lastFocusView then becomes null.
                        lastFocusView = targetView
                        return true
                    }
                }
            }
            // Same handling as UP, searching to the right.
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (findViewById<CusRecycleView>(UserR.id.recycleView).hasFocus()) {
                    val targetView = FocusFinder.getInstance().findNextFocus(findViewById<CusRecycleView>(UserR.id.recycleView), findViewById<CusRecycleView>(UserR.id.recycleView).findFocus(), View.FOCUS_RIGHT)
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        if (targetView != null) {
                            targetView.requestFocus()
                        }
                        lastFocusView = targetView
                        return true
                    }
                }
            }
            // Same handling as UP, searching downward.
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (findViewById<CusRecycleView>(UserR.id.recycleView).hasFocus()) {
                    val targetView = FocusFinder.getInstance().findNextFocus(findViewById<CusRecycleView>(UserR.id.recycleView), findViewById<CusRecycleView>(UserR.id.recycleView).findFocus(), View.FOCUS_DOWN)
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        if (targetView != null) {
                            targetView.requestFocus()
                        }
                        lastFocusView = targetView
                        return true
                    }
                }
            }
            // Same handling as UP, searching to the left.
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (findViewById<CusRecycleView>(UserR.id.recycleView).hasFocus()) {
                    val targetView = FocusFinder.getInstance().findNextFocus(findViewById<CusRecycleView>(UserR.id.recycleView), findViewById<CusRecycleView>(UserR.id.recycleView).findFocus(), View.FOCUS_LEFT)
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        if (targetView != null) {
                            targetView.requestFocus()
                        }
                        lastFocusView = targetView
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * 根据节目数据跳转
     */
    fun jump(data: Program?) {
        // Every field is copied with a safe call, so a null program gives a bundle of null strings
        // plus the two false flags. JumpHelper decides what to open from these keys.
        val bundle = Bundle().apply {
            putString("action_type", data?.l_actionType)
            putString("content_type", data?.contentType)
            putString("content_uuid", data?.contentId)
            // page_uuid reuses contentId.
            putString("page_uuid", data?.contentId)//pageId
            putString("action_uri", data?.l_actionUri)
            putString("content_child_uuid", data?.l_focusId)
            putString("apkParam", data?.apkParam)
            putBoolean("action_from", false)
            putBoolean("action_ad_entry", false)
            putString("point_action_type",data?.pointActionType)

        }
        JumpHelper.jump(bundle)
    }

    /**
     * On the first call nothing has been focused yet, so the first attached child is focused. If
     * the list has no children yet, getChildAt returns null and nothing is focused.
     */
    fun requestDefaultFocus() {
        if (lastFocusView != null) {
            lastFocusView?.requestFocus()
        } else {
            lastFocusView = findViewById<CusRecycleView?>(UserR.id.recycleView)?.getChildAt(0)
            lastFocusView?.requestFocus()
        }
    }

    fun setData(page: Page) {
        findViewById<TextView>(UserR.id.title).text = page.blockTitle
        // A null program list leaves the adapter's earlier contents and only updates the title.
        page.programs?.let { programs ->
            adapter?.setPrograms(programs)
            adapter?.notifyDataSetChanged()
        }
    }


    fun setUpdate(pointsChangelistener: EventListener) {
        this.pointsChangelistener = pointsChangelistener
    }

    /**
     * finished is false unless the JSON object is present and holds a true "finished" value,
     * because optBoolean returns false for a missing key.
     */
    override fun onItemClick(data: Program, jsonObject: JSONObject?, position: Int) {
        var finished = false
        jsonObject?.let {
            finished = it.optBoolean("finished")
        }
        when (data.pointActionType) {
            "OPEN_POINT_WATCH", "OPEN_POINT_DIRECTIONALWATCH" -> {
                // Logged-in users jump straight to the content. Others go to the login screen with
                // the content fields under point_-prefixed keys, so the target can be opened after
                // login.
                if (UserStatus.getInstance().isLogin) {
                    JumpScreenUtils.jump(data)
                } else {
                    val bundle = Bundle()
                    bundle.putString("point_actionType", data.l_actionType)
                    bundle.putString("point_contentType", data.contentType)
                    bundle.putString("point_contentId", data.contentId)
                    bundle.putString("point_actionUri", data.l_actionUri)
                    bundle.putString("point_focusId", data.l_focusId)
                    bundle.putString("point_apkParam", data.apkParam)
                    bundle.putString("point_productId", data.productId)
                    LoginInterceptor.openTarget("com.renrofen.user.v2.LoginActivity", bundle)
                }
            }

            "OPEN_POINT_LOGIN" -> {
                if (UserStatus.getInstance().isLogin) {
                    LoginInterceptor.openTarget(UserInfoActivity::class.java.name, null)
                } else {
                    jump(data)
                }
            }

            "OPEN_POINT_FIRSTLOGIN" -> {
                if (UserStatus.getInstance().isLogin) {
                    LoginInterceptor.openTarget(UserInfoActivity::class.java.name, null)
                } else {
                    jump(data)
                }
            }

            "OPEN_POINT_MOBILEBIND" -> {
                val bundle = Bundle()
                bundle.putBoolean("OPEN_POINT_MOBILEBIND",true)
                LoginInterceptor.openTarget(UserInfoActivity::class.java.name, bundle)
            }

            "OPEN_POINT_OFFCIALACCOUNT" -> {
                // A finished follow task shows a toast instead of opening the screen again.
                if (finished){
                    ToastUtil.showToastText(context,"已关注")
                }else{
                    LoginInterceptor.openTarget(AboutMineActivity::class.java.name, null)
                }
            }

            "OPEN_POINT_DAILYCHECKIN" -> {
                // A finished check-in only shows a toast.
                if (finished){
                    ToastUtil.showToastText(context,"已签到")
                }else{
                    if (UserStatus.getInstance().isLogin){
                        // A logged-in user does not jump here. The listener is called 4500 ms
                        // later so that the points shown can be refreshed after the check-in.
                        postDelayed({
                            pointsChangelistener?.onEvent()
                        },4500L)

                    }else{
                        // The program's action type is overwritten in place before jump, so the
                        // shared Program object keeps "OPEN_LOGIN" for later clicks.
                        data.l_actionType="OPEN_LOGIN"
                        jump(data)
                    }
                }
            }
            else -> {
                // Any other or null pointActionType uses the program's own action fields through
                // jump.
                jump(data)
            }
        }
    }


}

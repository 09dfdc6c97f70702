/*
 * A FrameLayout that shows a titled vertical list of points tasks and acts on a tapped task. Init
 * inflates the layout into itself and wires a PointsTaskAdapter that reports clicks back here
 * through onItemClick. setData fills the title and list. D-pad keys are handled by hand so focus
 * moves only between list children, and the last such target is remembered for
 * requestDefaultFocus. A click is routed by the program's pointActionType to a toast, a login or
 * profile screen, a Bundle-based jump, or a delayed call to the listener set by setUpdate.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.libs.uc.UserStatus
import com.renrofen.utils.ToastUtil
import com.renrofen.plugin.special.helper.JumpHelper as ActionRouter
import com.renrofen.plugin.special.player.view.NewTvLinearLayoutManager
import com.renrofen.plugin.usercenter.ActivityLauncher
import com.renrofen.plugin.usercenter.v2.LoginActivity
import com.renrofen.plugin.usercenter.v2.UserInfoActivity
import com.renrofen.plugin.usercenter.v2.aboutmine.AboutMineActivity
import com.renrofen.plugin.usercenter.v2.listener.PointsChangeListener
import com.renrofen.user.view.OnItemClickListener2 as ItemClickListener
import com.renrofen.user.view.PointsTaskAdapter

import kotlinx.android.synthetic.main.points_task_layout.view.*

import org.json.JSONObject

import tv.newtv.cboxtv.focus.JumpScreenUtils as ItemClickHandler
import tv.newtv.plugin.mainpage.R

/**
 * Implements the item-click interface itself, so the adapter built in initalized sends every list
 * click to onItemClick below.
 */
class PointsTaskLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ItemClickListener<Program> {

    protected var view: View? = null

    protected var adapter: PointsTaskAdapter? = null

    init {
        initalized()
    }

    private fun initalized() {

        // With attachToRoot true, inflate returns this layout as the root, so view is this. The
        // synthetic recycleView and title resolve only after this call, so it must run before the
        // lines below.
        view = LayoutInflater.from(context).inflate(R.layout.points_task_layout, this, true)

        recycleView.layoutManager = NewTvLinearLayoutManager(view?.context, RecyclerView.VERTICAL, false)

        // Passing this as the click listener is what routes adapter clicks into onItemClick.
        adapter = PointsTaskAdapter(recycleView, this, false)
        recycleView.adapter = adapter


    }

    /**
     * The view that the last handled arrow key tried to focus. It is null when that search found
     * nothing.
     */
    private var lastFocusView: View? = null

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {

        event?.let {

            // The key code comes from SystemConfig rather than event.keyCode, so any remapping
            // done there decides which branch runs.
            when(SystemConfig.Companion.getInstance().getKeyCode(event)) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (recycleView.hasFocus()) {
                        // The search uses recycleView as its root, so focus never leaves the list
                        // this way. On ACTION_DOWN the key is consumed even when no neighbour
                        // exists. That leaves focus at the edge and clears lastFocusView.
                        // ACTION_UP falls through to super.
                        val view = FocusFinder.getInstance().findNextFocus(recycleView, recycleView.findFocus(), FOCUS_UP)
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            if (view != null) view.requestFocus()
                            lastFocusView = view
                            return true
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (recycleView.hasFocus()) {
                        val view = FocusFinder.getInstance().findNextFocus(recycleView, recycleView.findFocus(), FOCUS_DOWN)
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            if (view != null) view.requestFocus()
                            lastFocusView = view
                            return true
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (recycleView.hasFocus()) {
                        val view = FocusFinder.getInstance().findNextFocus(recycleView, recycleView.findFocus(), FOCUS_LEFT)
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            if (view != null) view.requestFocus()
                            lastFocusView = view
                            return true
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (recycleView.hasFocus()) {
                        val view = FocusFinder.getInstance().findNextFocus(recycleView, recycleView.findFocus(), FOCUS_RIGHT)
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            if (view != null) view.requestFocus()
                            lastFocusView = view
                            return true
                        }
                    }
                }
            }

        }


        return super.dispatchKeyEvent(event)
    }

    /**
     * Copies Program fields into a Bundle under fixed keys and hands it to ActionRouter.
     * content_uuid and page_uuid both get contentId. With null data every string value is null.
     */
    fun jump(data: Program?) {
        val bundle = Bundle()
        bundle.putString("action_type", data?.l_actionType)

        bundle.putString("content_type", data?.contentType)

        bundle.putString("content_uuid", data?.contentId)

        bundle.putString("page_uuid", data?.contentId)
        bundle.putString("action_uri", data?.l_actionUri)

        bundle.putString("content_child_uuid", data?.l_focusId)

        bundle.putString("apkParam", data?.apkParam)

        bundle.putBoolean("action_from", false)
        bundle.putBoolean("action_ad_entry", false)
        bundle.putString("point_action_type", data?.pointActionType)
        ActionRouter.jump(bundle)

    }

    /**
     * Without a remembered view, this falls back to child 0, the first attached row rather than
     * necessarily the first item. On an empty list nothing gets focus.
     */
    fun requestDefaultFocus() {
        if (lastFocusView != null) {
            lastFocusView!!.requestFocus()
        } else {
            lastFocusView = recycleView?.getChildAt(0)
            lastFocusView?.requestFocus()
        }
    }

    /**
     * If page.programs is null, the adapter keeps its previous contents while the title still
     * updates.
     */
    fun setData(page: Page) {
        title.text = page.blockTitle
        page.programs?.let {
            adapter?.setPrograms(it)
            adapter?.notifyDataSetChanged()
        }
    }

    private var pointsChangelistener: PointsChangeListener? = null

    fun setUpdate(pointsChangelistener: PointsChangeListener) {
        this.pointsChangelistener = pointsChangelistener
    }

    /**
     * finished is false when jsonObject is null or lacks the key.
     */
    override fun onItemClick(data: Program, jsonObject: JSONObject?, position: Int) {
        val finished = jsonObject?.optBoolean("finished") ?: false
        when (data.pointActionType) {
            "OPEN_POINT_DAILYCHECKIN" -> {
                if (finished) ToastUtil.show(context, "已签到")
                else {
                    if (UserStatus.getInstance().isLogin) {
                        // Nothing is sent from here for a logged-in check-in. The method only
                        // calls the listener 4500 ms later, and a listener set after this point is
                        // still the one used.
                        postDelayed({
                            if (pointsChangelistener != null) {
                                pointsChangelistener?.onPointsChanged()
                            }
                        }, 4500)
                    } else {
                        // This overwrites l_actionType on the Program passed in, so the change
                        // outlives this click. The following jump then routes to login.
                        data.l_actionType = "OPEN_LOGIN"
                        jump(data)
                    }
                }
            }

            "OPEN_POINT_OFFCIALACCOUNT" -> {
                if (finished) ToastUtil.show(context, "已关注") else {
                    ActivityLauncher.launch(AboutMineActivity::class.java.name, null)
                }
            }

            "OPEN_POINT_FIRSTLOGIN", "OPEN_POINT_LOGIN" -> {
                // A logged-in user goes to the profile screen. Otherwise the program's own action
                // is routed through jump.
                if (UserStatus.getInstance().isLogin) {
                    ActivityLauncher.launch(UserInfoActivity::class.java.name, null)
                } else jump(data)
            }

            "OPEN_POINT_DIRECTIONALWATCH", "OPEN_POINT_WATCH" -> {
                if (UserStatus.getInstance().isLogin) {
                    ItemClickHandler.jump(data)
                } else {
                    // A logged-out user goes to LoginActivity. The program fields, plus productId,
                    // are passed under point_-prefixed keys.
                    val bundle = Bundle()

                    bundle.putString("point_actionType", data.l_actionType)

                    bundle.putString("point_contentType", data.contentType)

                    bundle.putString("point_contentId", data.contentId)
                    bundle.putString("point_actionUri", data.l_actionUri)

                    bundle.putString("point_focusId", data.l_focusId)

                    bundle.putString("point_apkParam", data.apkParam)
                    bundle.putString("point_productId", data.productId)
                    ActivityLauncher.launch(LoginActivity::class.java.name, bundle)


                }
            }

            "OPEN_POINT_MOBILEBIND" -> {

                val bundle = Bundle()
                // The flag's key is the action type name itself, read by UserInfoActivity.
                bundle.putBoolean("OPEN_POINT_MOBILEBIND",true)
                ActivityLauncher.launch(UserInfoActivity::class.java.name, bundle)
            }

            else -> jump(data)
        }
    }


}

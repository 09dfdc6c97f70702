/*
 * Binds VipTimeBean items into Leanback rows and picks the layout from the viewType given at
 * construction. A value of 1 inflates item_my_vip with MyVipViewHolder, and any other value
 * inflates item_member_user_vip with MemberUserVipViewHolder. onBindViewHolder copies the name and
 * time into the holder's two text views only for viewType 1, 2 or 3. With any other value, the
 * inflated view is left unfilled.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.renrofen.user.bean.VipTimeBean

import tv.newtv.plugin.mainpage.R

/**
 * viewType is fixed for the presenter's life because both create and bind branch on it, and the
 * holder cast in bind relies on create having chosen the matching class.
 */
class MyVipPresenter(val viewType: Int) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val viewHolder = if (viewType == 1) {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_my_vip, parent, false)
            MyVipViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_member_user_vip, parent, false)
            MemberUserVipViewHolder(view)
        }
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // A null item or one that is not a VipTimeBean throws ClassCastException here.
        val vipTimeBean = item as VipTimeBean

        if (viewType == 1) {
            val vipViewHolder = viewHolder as MyVipViewHolder
            vipViewHolder.nameView?.text = vipTimeBean.vipName
            vipViewHolder.timeView?.text = vipTimeBean.vipTime
        } else if (viewType == 2 || viewType == 3) {
            val vipViewHolder = viewHolder as MemberUserVipViewHolder
            vipViewHolder.nameView?.text = vipTimeBean.vipName
            vipViewHolder.timeView?.text = vipTimeBean.vipTime
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }


    class MyVipViewHolder(view: View) : Presenter.ViewHolder(view) {
        var nameView: TextView? = null
        var timeView: TextView? = null

        init {
            nameView = view.findViewById(R.id.tv_my_vip_name)
            timeView = view.findViewById(R.id.tv_my_vip_time)
            // The !! throws NullPointerException if the layout lacks this id, and the name is
            // bolded through the paint flag, not through a typeface.
            nameView!!.paint.isFakeBoldText = true
        }
    }

    class MemberUserVipViewHolder(view: View) : Presenter.ViewHolder(view) {
        var nameView: TextView? = null
        var timeView: TextView? = null

        init {
            nameView = view.findViewById(R.id.tv_member_user_vip_name)
            timeView = view.findViewById(R.id.tv_member_user_vip_time)
            nameView!!.paint.isFakeBoldText = true
        }
    }
}

/*
 * Binds VipTimeBean items to Leanback rows using one of two layouts, selected by the constructor's
 * type. Type 1 inflates item_my_vip into a MyVipViewHolder; every other type inflates
 * item_member_user_vip into a MemberUserVipViewHolder. onCreateViewHolder and onBindViewHolder
 * branch on the same type, so the casts in bind match the holder that was created. Both holders
 * fill a name and a time text view and show the name in bold.
 */
package com.renrofen.user.v2.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.renrofen.user.bean.VipTimeBean

import tv.newtv.plugin.mainpage.R

class MyVipPresenter(val type: Int):Presenter() {


    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Any item that is not a VipTimeBean throws ClassCastException here.
        val vipviewBean :VipTimeBean = item as VipTimeBean
        when(type){
            1 ->{
                viewHolder as MyVipViewHolder

                viewHolder.nameView?.let{
                    it.text = vipviewBean.vipName
                }

                viewHolder.timeView?.let{
                    it.text = vipviewBean.vipTime
                }
            }

            // Types 2 and 3 bind the member layout. Any other type except 1 still gets that holder
            // from onCreateViewHolder, but its text is left unset.
            2, 3 ->{
                viewHolder as MemberUserVipViewHolder

                viewHolder.nameView?.let{
                    it.text = vipviewBean.vipName
                }

                viewHolder.timeView?.let{
                    it.text = vipviewBean.vipTime
                }
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        var viewHolder: ViewHolder
        if(type ==1){
            // Inflating with attachToRoot false leaves attaching the view to the Leanback adapter.
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_my_vip,parent,false)
            viewHolder = MyVipViewHolder(view)
        }else{
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_member_user_vip,parent,false)
            viewHolder = MemberUserVipViewHolder(view)
        }

        return viewHolder
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

    class MyVipViewHolder(view:View):ViewHolder(view){

        var nameView: TextView? = view.findViewById<TextView>(R.id.tv_my_vip_name)
        var timeView: TextView? = view.findViewById<TextView>(R.id.tv_my_vip_time)

        init {
            // The non-null assertion throws if the layout has no view with this id; fake bold is
            // drawn through the text paint.
            nameView!!.paint.setFakeBoldText(true)
        }
    }

    class MemberUserVipViewHolder(view: View) :ViewHolder(view){
        var nameView: TextView? = view.findViewById<TextView>(R.id.tv_member_user_vip_name)
        var timeView: TextView? = view.findViewById<TextView>(R.id.tv_member_user_vip_time)

        init {
            nameView!!.paint.setFakeBoldText(true)
        }
    }
}

/*
 * Leanback presenter that inflates an item_rights row and fills it from a CCTVRightsBean card:
 * index, product name, start and end times, and state text. The exchange label shows only when the
 * card's stateName is UNUSED. Any other item type is logged as an error and leaves the row
 * unbound. The ViewHolder looks up its TextViews once when it is built, so binding only sets text
 * and visibility.
 */
package com.renrofen.user.v2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.bean.CCTVRightsBean

import tv.newtv.plugin.mainpage.R

class RightsPresenter : Presenter() {

    companion object{
        private val TAG = "rightsPresenter"
    }
    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val inflater = LayoutInflater.from(parent?.context)
        // attachToRoot is false because the leanback container adds the returned view itself.
        val view = inflater.inflate(R.layout.item_rights, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        TvLogHelper.debug(TAG,"onBindViewHolder")
        if (item is CCTVRightsBean.ResponseDTO.CardsDTO){
            TvLogHelper.debug(TAG,"item.orderCode:"  + item.orderCode + ", " + "item.stateName:" + item.stateName)
            (viewHolder as ViewHolder).let {vh ->
                vh.indexView?.text = item.index.toString()
                vh.nameView?.text = item.prdName
                vh.startTimeView?.text =item.startTime
                vh.expiredTimeView?.text = item.endTime
                vh.stateDesView?.text = item.stateDes
                // INVISIBLE, not GONE, keeps the label's space, so rows line up whether or not it
                // shows.
                vh.exchangeView?.visibility = if(item.stateName.equals("UNUSED")) View.VISIBLE else View.INVISIBLE
            }

        }else{
            TvLogHelper.error(TAG,"item is not CCTVRightsBean.ResponseDTO.CardsDTO")
        }
    }

    /**
     * Nothing is held per binding, so there is nothing to release.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
       //no-op
    }

    /**
     * Each field is null if the view is null or the id is missing, because every lookup uses a
     * safe call.
     */
    inner class ViewHolder(view: View?) : Presenter.ViewHolder(view) {
        var indexView = view?.findViewById(R.id.index) as TextView?
        var nameView = view?.findViewById(R.id.rights_Name) as TextView?
        var startTimeView = view?.findViewById(R.id.start_time) as TextView?
        var expiredTimeView = view?.findViewById(R.id.expired_time) as TextView?
        var stateDesView = view?.findViewById(R.id.stateDes) as TextView?
        var exchangeView = view?.findViewById(R.id.exchange) as TextView?

    }
}

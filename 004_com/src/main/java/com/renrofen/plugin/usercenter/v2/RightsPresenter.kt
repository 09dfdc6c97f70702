/*
 * A Leanback presenter that inflates one rights row and fills it from a CCTVRightsBean card item.
 * onCreateViewHolder builds the inner ViewHolder, which looks up its six TextViews once.
 * onBindViewHolder casts the holder back to that type and copies the card's index, name, start and
 * end times and state description into them. An exchange label is shown only when the card's state
 * name equals "UNUSED". Items of any other type are only logged, and the row keeps whatever text
 * it already had.
 */
package com.renrofen.plugin.usercenter.v2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.renrofen.log.TvLogHelper as Logger
import com.renrofen.plugin.usercenter.bean.CCTVRightsBean

import tv.newtv.plugin.mainpage.R

class RightsPresenter : Presenter() {
    companion object {
        private const val TAG = "rightsPresenter"
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        // attachToRoot is false because the Leanback list attaches the returned view itself.
        val view = LayoutInflater.from(parent?.context).inflate(
                R.layout
                        .item_rights,
                parent, false)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        Logger.debug(TAG, "onBindViewHolder")
        if (item is CCTVRightsBean.ResponseDTO.CardsDTO) {
            Logger.debug(TAG, "item.orderCode:${item.orderCode}, " +
                    "item.stateName:${item.stateName}")
            // The cast relies on this presenter's onCreateViewHolder having made the holder; a
            // holder from elsewhere would throw ClassCastException.
            val holder = viewHolder as ViewHolder
            holder.indexView?.text = "${item.index}"
            holder.rightsNameView?.text = item.prdName
            holder.startTimeView?.text = item.startTime
            holder.expiredTimeView?.text = item.endTime
            holder.stateDesView?.text = item.stateDes
            if (item.stateName == "UNUSED") {
                holder.exchangeView?.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the label's layout space, so the other views in
                // the row don't shift between used and unused cards.
                holder.exchangeView?.visibility = View.INVISIBLE
            }
        } else {
            Logger.e(TAG, "item is not CCTVRightsBean.ResponseDTO.CardsDTO")
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
    }

    inner class ViewHolder(view: View?) : Presenter.ViewHolder(view) {
        /**
         * A missing id leaves its field null, and the safe calls in onBindViewHolder then skip
         * that field.
         */
        var indexView: TextView? = view?.findViewById(R.id.index)
        var rightsNameView: TextView? = view?.findViewById(R.id.rights_Name)
        var startTimeView: TextView? = view?.findViewById(R.id.start_time)
        var expiredTimeView: TextView? = view?.findViewById(R.id.expired_time)
        var stateDesView: TextView? = view?.findViewById(R.id.stateDes)
        var exchangeView: TextView? = view?.findViewById(R.id.exchange)

    }

}

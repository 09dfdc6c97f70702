/*
 * A Leanback Presenter that inflates price items and connects each view holder to shared focus,
 * click and key listeners and to one shared PriceObservable. Holders subscribe on bind and
 * unsubscribe on unbind, so a selection change reaches only items currently shown. Each holder
 * then learns through selectDataChange whether its own data is the selected instance. When an item
 * gains focus, the holder sends a buyMemberTVClick tracking event, whose fields depend on whether
 * the price is an operation banner. For continued prices it also records a confirm use through
 * PayConfirmController.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import com.renrofen.lib.sensor.SensorDataSdk

import java.util.Observable
import java.util.Observer

import org.json.JSONObject

import tv.newtv.plugin.mainpage.R

class PricePresenter(intent: Intent?, observable: PriceObservable,
                     private val mFocusListener: OnFocusChangeListenerV2,
                     private val mOnItemClickListener: OnItemClickListenerV2,
                     private val mOnKeyClickListener: OnKeyClickListenerV2): Presenter() {

    /**
     * The same intent is handed to every holder, which reads activityId and l_extInfo from it for
     * tracking.
     */
    private var mIntent: Intent? = intent
    private val mObservable = observable

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (viewHolder is PriceViewHolder) {
            // Observable ignores an observer that is already registered, so binding a holder again
            // does not make it receive updates twice.
            mObservable.addObserver(viewHolder)
            viewHolder.bindData(item)
            viewHolder.setIntent(mIntent)
            viewHolder.setOnFocusChangeListener(mFocusListener)
            viewHolder.setOnClickListener(mOnItemClickListener)
            viewHolder.setOnKeyClickListener(mOnKeyClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.price_presenter_item, parent, false)
        return PriceViewHolder(view)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        if (viewHolder is PriceViewHolder) {
            // Without this removal, a recycled holder would keep reacting to selection changes
            // meant for data it no longer shows.
            mObservable.deleteObserver(viewHolder)
        }
    }

    class PriceViewHolder constructor(view: View) : ViewHolder(view),
            View.OnFocusChangeListener, View.OnClickListener,
            View.OnKeyListener, Observer {
        /**
         * Kept as Any so non-price rows can be bound too; only PricesEntity data is tracked.
         */
        private var mData: Any? = null
        private val item: PriceItem = view.findViewById(R.id.item)
        private var onFocusChangeListener: OnFocusChangeListenerV2? = null
        private var onItemClickListener: OnItemClickListenerV2? = null
        private var onKeyListener: OnKeyClickListenerV2? = null
        private var mIntent: Intent? = null

        init {
            // The root view receives focus, click and key events itself and passes them to the
            // external listeners.
            view.onFocusChangeListener = this
            view.isFocusableInTouchMode = true
            view.setOnClickListener(this)
            view.setOnKeyListener(this)
        }

        private fun uploadSensorItemFocus(mData: Any?) {
            val statusTarget = SensorDataSdk.getSensorTarget(view.context)
            // Nothing is sent unless the data is a PricesEntity and the SDK returns a target for
            // this context.
            if (mData is PricesEntity && statusTarget != null) {
                val mJSONObject = JSONObject()
                val activityid: String = mIntent?.getStringExtra("activityId") ?: ""
                val activityid1: String = mData.h5ActId?: ""
                // Both ids are joined with "&" whenever either is non-empty. For example,
                // activityId "A" with an empty h5ActId gives "A&", and two empty ids give "".
                val acitvitymsg: String = when {
                    TextUtils.isEmpty(activityid1) && TextUtils.isEmpty(activityid) -> ""
                    else -> activityid + "&" + activityid1
                }
                mJSONObject.put("priceName", mData.name)
                mJSONObject.put("priceCode", mData.id)
                mJSONObject.put("tacticMsg", mData.tacticMsg)
                mJSONObject.put("productName", mData.prdName)
                mJSONObject.put("productCode", mData.prdId)
                mJSONObject.put("priceDiscount", mData.priceDiscount)
                if (mData.isOperation) {
                    mJSONObject.put("buttonName", "")
                    mJSONObject.put("scene", "cashierPage_banner")
                    // For the M_SITE qr type, a fixed literal replaces the entity's qrCodeLink,
                    // and the same value fills both extInfo and LinkAddress.
                    val qrCodeLink = if("M_SITE" == mData.qrType) {
                        "8|a||"
                    } else{
                        mData.qrCodeLink ?: ""
                    }
                    mJSONObject.put("extInfo", qrCodeLink)
                    mJSONObject.put("LinkAddress",qrCodeLink)
                    // If operationJump or l_actionUri is null, the safe call yields null, and null
                    // != false is true. So only a non-empty l_actionUri is sent, and otherwise
                    // l_id is used.
                    mJSONObject.put("actionID", if(mData.operationJump?.l_actionUri?.isNullOrEmpty() != false){
                        mData.operationJump?.l_id
                    } else {
                        mData.operationJump?.l_actionUri
                    })
                    mJSONObject.put("actiontype", mData.operationJump?.l_actionType)
                    mJSONObject.put("contentType", mData.operationJump?.l_contentType)
                } else {
                    // Plain tariff items send fixed button and scene values with empty action
                    // fields, and they take extInfo from the intent instead.
                    mJSONObject.put("LinkAddress","")
                    mJSONObject.put("buttonName", "选择资费")
                    mJSONObject.put("scene", "cashierPage_expensesArea")
                    mJSONObject.put("actionID", "")
                    mJSONObject.put("actiontype", "")
                    mJSONObject.put("contentType", "")
                    mJSONObject.put("extInfo", mIntent?.getStringExtra("l_extInfo") ?: "")
                }
                // Marks focus as the trigger, matching the only caller, onFocusChange.
                mJSONObject.put("triggerType", "落焦")
                mJSONObject.put("actMsg", acitvitymsg)
                statusTarget.trackEvent("buyMemberTVClick", mJSONObject)
            }
        }

        fun bindData(data: Any?) {
            mData = data
            item.setData(data)
        }

        override fun onClick(v: View?) {
            // Requesting focus first means a click on an unfocused item also runs the focus
            // tracking before the click listener.
            v?.requestFocus()
            onItemClickListener?.onItemClick(mData, item)
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                uploadSensorItemFocus(this.mData)
                (mData as? PricesEntity)?.let {
                    // Only an explicit true counts; a null or false ifContinued records no use.
                    if (it.ifContinued == true) {
                        PayConfirmController.setPayConfirmUsedCountByPriceId(it.id)
                    }
                }
            }
            // Runs on both gaining and losing focus, after any tracking, with the current data and
            // item view.
            onFocusChangeListener?.onFocusChange(hasFocus, mData, item)
        }

        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            onKeyListener?.onKeyClick(keyCode, event, item)
            // Returning false leaves the key unconsumed, so the normal focus movement and click
            // handling still happen.
            return false
        }

        fun setIntent(intent: Intent?) {
            this.mIntent = intent
        }

        fun setOnClickListener(l: OnItemClickListenerV2) {
            onItemClickListener = l
        }

        fun setOnFocusChangeListener(onFocusChangeListener: OnFocusChangeListenerV2) {
            this.onFocusChangeListener = onFocusChangeListener
        }

        fun setOnKeyClickListener(l: OnKeyClickListenerV2) {
            onKeyListener = l
        }

        override fun update(o: Observable?, arg: Any?) {
            if (arg is PriceObservable.PriceItemChange) {
                // Uses reference identity, so an equal but separate copy is not selected. A null
                // change with no bound data counts as a match.
                item.selectDataChange(arg.data === mData)
            }
        }
    }
}

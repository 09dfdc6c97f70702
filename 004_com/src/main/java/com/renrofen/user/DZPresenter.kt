/*
 * Presents leanback items through DYLViewHolder, each sharing the presenter's DZObservable,
 * listeners, index and style config. A holder is an observer only between bind and unbind. It
 * forwards clicks and focus changes of its root view to the listeners and sends a sensor event
 * when a price item gains focus. On a DZItemChange it marks itself focused only if the broadcast
 * holds the very object it shows.
 */
package com.renrofen.user

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.usercenter.v2.Pay.DZPriceItem
import com.renrofen.plugin.usercenter.v2.Pay.DZStyleConfig
import java.util.Observable
import java.util.Observer
import org.json.JSONObject

class DZPresenter(
    private var intent: Intent?,
    private var observable: DZObservable,
    private var focusListener: ItemFocusListener,
    private var index: Int,
    private var styleConfig: DZStyleConfig?,
    private var onItemClickListener: ItemClickListener,
) : Presenter() {

    /**
     * All items bound here share one index and styleConfig; java.util.Observable skips adding a
     * holder that is already registered.
     */
    override fun onBindViewHolder(holder: ViewHolder?, data: Any?) {
        if (holder !is DYLViewHolder) return
        observable.addObserver(holder)
        holder.bindData(data, index, styleConfig)
        holder.setIntent(intent)
        holder.setFocusListener(focusListener)
        holder.setClickListener(onItemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.dz_presenter_item, parent, false)
        return DYLViewHolder(view)
    }

    /**
     * Removing the observer stops a recycled holder from reacting to changes for data it no longer
     * shows.
     */
    override fun onUnbindViewHolder(holder: ViewHolder?) {
        if (holder !is DYLViewHolder) return
        observable.deleteObserver(holder)
    }

    @NBSInstrumented
    class DYLViewHolder(view: View) : ViewHolder(view), View.OnFocusChangeListener,
        View.OnClickListener,
        Observer {
        /**
         * The tagged view may be the root itself or a descendant; binding, styling and focus state
         * all go to it.
         */
        private val itemView = view.findViewWithTag<DZListItem>("item")
        private var data: Any? = null
        private var focusListener: ItemFocusListener? = null
        private var clickListener: ItemClickListener? = null

        private var intent: Intent? = null

        fun bindData(data: Any?, index: Int, styleConfig: DZStyleConfig?) {
            this.data = data
            itemView.bind(data, index, styleConfig)
        }

        init {
            view.onFocusChangeListener = this
            // Lets the root view take focus even in touch mode.
            view.isFocusableInTouchMode = true
            view.setOnClickListener(this)
        }

        fun setClickListener(l: ItemClickListener) {
            this.clickListener = l
        }

        fun setFocusListener(onFocusChangeListener: ItemFocusListener) {
            this.focusListener = onFocusChangeListener
        }

        override fun onClick(v: View?) {
            clickListener?.onItemClick(data, itemView)
        }

        /**
         * The sensor event fires only on gaining focus, while the style refreshes on both gain and
         * loss.
         */
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            focusListener?.onFocusChanged(hasFocus, data, itemView)
            if (hasFocus) uploadSensorItemFocus(data)
            itemView.refreshStyle(hasFocus)
        }

        /**
         * Sends nothing unless data is a DZPriceItem and a sensor target exists; extInfo is empty
         * when no intent was set or the intent lacks l_extInfo.
         */
        private fun uploadSensorItemFocus(data: Any?) {
            val sdk = SensorDataSdk.getSensorTarget(view.context)
            if (data is DZPriceItem && sdk != null) {
                val json = JSONObject()
                json.put("priceName", data.name)
                json.put("priceCode", data.id)
                json.put("productCode", data.prdId)
                json.put("priceDiscount", data.priceDiscount)
                json.put("LinkAddress", "")
                json.put("buttonName", "选择资费")
                json.put("scene", "SOcashierPage_expensesArea")
                json.put("actionID", "")
                json.put("actiontype", "")
                json.put("contentType", "")
                json.put("triggerType", "落焦")
                json.put("tacticMsg", "")
                json.put("currentPageType", "定制收银台")
                json.put("extInfo", intent?.getStringExtra("l_extInfo") ?: "")
                sdk.trackEvent("buyMemberTVClick", json)
            }
        }

        fun setIntent(intent: Intent?) {
            this.intent = intent
        }

        /**
         * Identity check: with A and B bound, a change carrying A sets A's holder to true and B's
         * to false.
         */
        override fun update(o: Observable?, arg: Any?) {
            if (arg is DZObservable.DZItemChange) {
                this.itemView.setFocusState(arg.data === data)
            }
        }
    }
}

/*
 * Leanback presenter that inflates price_item_layout rows for the price recycler and binds each
 * PricesEntity into the row's PriceItemLayout. Each view holder listens to focus on its own root
 * view: on a gain it reports the bound entity to the OnPriceActionListener given at construction,
 * and on any change it updates the item's original-price styling.
 */
package com.renrofen.user.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.user.export.R

class PriceGroupPresenter( private var focusListener:OnPriceActionListener):Presenter() {
    private val logTag:String = "PriceGroupPresenter"
    override fun onBindViewHolder(holder: ViewHolder, item: Any?) {
           // Binding is skipped for other holder or item types; the listener is set again on every
           // bind, so reused holders keep reporting.
           if (holder is PriceGroupViewHolder && item is PricesEntity){
               holder.bindEntity(item)
               holder.setFocusListener(focusListener)
           }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        return PriceGroupViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.price_item_layout, parent, false))
    }

    override fun onUnbindViewHolder(holder: ViewHolder?) {

    }

    /**
     * Keeps the bound entity so a later focus gain can report which price was focused.
     */
    class PriceGroupViewHolder(view: View?) : ViewHolder(view), View.OnFocusChangeListener {
        var pricesEntity: PricesEntity?=null
        var priceItemLayout: PriceItemLayout? = null
        private var focusListener:OnPriceActionListener? = null

        init {
            priceItemLayout = view?.findViewById(R.id.priceItem)
            view?.onFocusChangeListener = this
        }

        fun bindEntity(entity: PricesEntity?){
            pricesEntity = entity
            entity?.let {
                priceItemLayout?.setData(it)
            }
        }

        fun setFocusListener(onFocusChangeListener:OnPriceActionListener){
            focusListener = onFocusChangeListener
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus){
                focusListener?.onFocusChange(pricesEntity)
            }
            priceItemLayout?.originalPriceFocusChange(hasFocus)
        }
    }
}

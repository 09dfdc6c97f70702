/*
 * Inflates the product_layout_item layout into this FrameLayout and fills it from a
 * ProductsEntity. setProductsEntity picks an icon background from prdSource and sets the title
 * from the name. It then builds the key "PRODUCT_TIP_" plus the id, passes it to
 * BootGuide.getBaseUrl, and parses the result with GsonUtil into a ProductSuggestEntity that
 * supplies two text lines. Gaining focus sets isSelected to true.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.renrofen.cms.BootGuide
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.v2.Pay.ProductSuggestEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.view.TypeFaceTextView

import tv.newtv.plugin.mainpage.R

class ProductLayoutItem : FrameLayout {
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        initalized(attrs)
    }

    fun initalized(attrs: AttributeSet?) {
        // Passing attachToRoot as true makes the inflated views children of this layout, so the
        // later findViewById calls can find them.
        LayoutInflater.from(context).inflate(R.layout.product_layout_item, this, true)
        initView()
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            isSelected = true
        }
    }

    fun initView() {

    }

    fun setProductsEntity(productsEntity: ProductsEntity) {
        // Calling equals on the literal means a null prdSource takes the else branch.
        if ("tx".equals(productsEntity.prdSource)) {
            findViewById<TextView>(R.id.icon).setBackgroundResource(R.drawable.product_icon_selector_tx)
        } else {
            findViewById<TextView>(R.id.icon).setBackgroundResource(R.drawable.product_icon_selector_newtv)
        }
        findViewById<TypeFaceTextView>(R.id.product_title).text = productsEntity.name
        // For an id of 12, the key is "PRODUCT_TIP_12".
        var tip = BootGuide.getBaseUrl("PRODUCT_TIP_" + productsEntity.id)
        Log.d("ProductTip", "setProductsEntity: " + tip)
        var suggest = GsonUtil.fromjson(tip, ProductSuggestEntity::class.java)
        // If fromjson returns null, the safe calls set both texts to null.
        findViewById<TextView>(R.id.title).text = suggest?.firstLine
        findViewById<TextView>(R.id.value).text = suggest?.secLine
    }
}

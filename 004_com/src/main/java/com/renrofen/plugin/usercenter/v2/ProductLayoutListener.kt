package com.renrofen.plugin.usercenter.v2

import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity

/**
 * What the cashier screen (MemberCenterActivity) offers to its product layouts and dialogs.
 */
interface ProductLayoutListener {
    /**
     * The lifecycle state the screen had before its last resume, e.g. "onStop".
     */
    fun getPreviousState(): String

    fun onProductSelected(entity: ProductsEntity)

    /**
     * A null or empty url clears the background.
     */
    fun updateBackground(updateBackgroundUrl: String?)

    fun startPaySuccessDialog(mShowClipImg: Boolean, yspTimeSum: String)

    fun startYspPaySuccessDialog(sumTime: Boolean, mShowNum: String)

    /**
     * Loads the products again.
     */
    fun refreshProduct()

    fun getCurrentPage(): String?

    /**
     * first: whether the upgrade hint applies; voip: the name of the combined package.
     */
    fun updateProductName(first: Boolean?, voip: String)

    /**
     * Closes the screen.
     */
    fun exit()

    fun setTitle(title: String?)
}

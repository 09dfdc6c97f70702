package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Intent

import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity

interface ProductPresenter2 {

    /**
     * consumeType defaults to null, so callers may pass only the intent.
     */
    fun getProduct(intent: Intent?, consumeType: String? = null)

    /**
     * Takes the same inputs as getProductPayInfo, and every input is nullable.
     */
    fun getProductPrices(
        data: Any?,
        intent: Intent?,
        token: String?,
        timestamp: Long?,
        products: List<ProductsEntity>?
    )


    fun getProductPayInfo(
        data: Any?,
        intent: Intent?,
        token: String?,
        timestamp: Long?,
        products: List<ProductsEntity>?
    )

    /**
     * Asks once whether the login QR code of deviceCode has been scanned; the caller polls.
     */
    suspend fun checkLoginResult(deviceCode: String?)
}

package com.renrofen.cms.bean

import android.support.annotation.Keep

/**
 * Data here resolves to com.renrofen.cms.bean.Data, not the search package's Data.
 */
@Keep
data class SearchCleverBean @JvmOverloads constructor(
    val `data`: Data,
    val errorCode: Int,
    val errorMessage: String,
    val searchSign: String
)

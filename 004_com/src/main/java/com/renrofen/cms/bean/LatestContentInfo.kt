/*
 * Wraps a nullable LastContentEntity payload with nullable error code and error message strings.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class LatestContentInfo (
    val data : LastContentEntity?,
    val errorCode : String?,
    val errorMessage : String?

)

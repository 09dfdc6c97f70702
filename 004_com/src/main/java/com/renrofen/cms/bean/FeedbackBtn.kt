/*
 * Pairs a nullable button type with its nullable display text.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class FeedbackBtn(
    val buttonType: String?,
    val txt: String?
)

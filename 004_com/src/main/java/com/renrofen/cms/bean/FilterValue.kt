/*
 * Pairs a nullable key with a nullable title, compared by value.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class FilterValue(val key: String?, val title: String?){

}

/*
 * Plain holder for one TV content item: IDs, names, images, air time and tracking IDs; only
 * isUpload can be changed after construction.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class TVData(
    val contentId: String? = null,
    val contentType: String? = null,
    val tcCode: String? = null,
    val tcName: String? = null,
    val tcImage: String? = null,
    val vimage: String? = null,
    val airTime: String? = null,
    val exp_id: String? = null,
    val strategy_id: String? = null,
    val retrieve_id: String? = null,

    val channelChar: String? = null,
    val log_id: String? = null,

    var isUpload: Int = 0,

    val weight: String? = null,
    val videoType: String? = null
)

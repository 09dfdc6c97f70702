/*
 * Holds one content item's fields, each with a default so it may be omitted; upload reads and
 * writes the same stored isUpload value.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class SeriessubDetail(
    val contentId: String? = null,
    val contentType: String? = null,
    val title: String? = null,
    val hImage: String? = null,
    val uuid: String? = null,
    val payStatus: String? = null,
    var highlightVid: String? = null,
    var shortVideoPlayedDuration: Int = 0,
    var isUpload: Int = 0,
    var realExclusive: String = "",
    val videoType: String = "",
    var vipFlag: String? = null,
    var menuStyle: Int = 0
) {
    /** isUpload under the name the sensor code sets it */
    var upload: Int
        get() = isUpload
        /**
         * The isUpload property already gets a JVM setter named setUpload, so this one is renamed
         * to avoid a clashing signature.
         */
        @JvmName("setUploadValue") set(value) {
            isUpload = value
        }
}

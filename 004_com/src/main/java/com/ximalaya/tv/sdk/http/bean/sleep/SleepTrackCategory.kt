/*
 * Groups sleep cards under a titled category. bgImg is read from the bg_img key, and cards stays
 * null when that key is absent.
 */
package com.ximalaya.tv.sdk.http.bean.sleep

import com.renrofen.gson.annotations.SerializedName

data class SleepTrackCategory(val id: Int = 0, val title: String? = null, val img: String? = null,
                              val tag: String? = null,
                              @SerializedName("bg_img")
                              val bgImg: String? = null,val cards : List<SleepCard>? = null) {

}

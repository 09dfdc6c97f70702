/*
 * Holds redirection settings read from the JSON keys named in SerializedName: an integer switch,
 * trigger time, frequency and interval, the CP and TX-CP string lists, and a page id.
 */
package com.renrofen.cms.bean

import com.renrofen.gson.annotations.SerializedName

data class TrafficRedirectionInfo(
        @SerializedName("switch") var switch:Int?,
        @SerializedName("triggerTime") var triggerTime:Int?,
        @SerializedName("frequency") var frequency:Int?,
        @SerializedName("intervalTime") var intervalTime:Int?,
        @SerializedName("CP") var cp:List<String>?,
        @SerializedName("TX-CP") var txCp:List<String>?,
        @SerializedName("pageId") var pageId:String?
)

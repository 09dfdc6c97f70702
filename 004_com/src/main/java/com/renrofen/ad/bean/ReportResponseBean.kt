/*
 * Holds a report status together with the TpCallback entries that come with it.
 */
package com.renrofen.ad.bean

data class ReportResponseBean(val status: Int, val tpcallbacks: List<TpCallback>)

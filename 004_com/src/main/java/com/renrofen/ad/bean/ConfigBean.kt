/*
 * Groups the strategy entries (AdConfigBean) with one integer poll time.
 */
package com.renrofen.ad.bean

data class ConfigBean(val strategy: List<AdConfigBean>, val poll_time: Int)

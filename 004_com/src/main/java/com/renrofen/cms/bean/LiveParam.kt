/*
 * Carries a nullable live parameter and nullable play start and end time strings, all mutable.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class LiveParam(var liveParam: String?, var playStartTime: String?, var playEndTime: String?)

/*
 * Holds an open flag, a fixed miss time and a last time; isOpen and lastTimeSec can be reassigned.
 */
package com.renrofen.ad.bean

data class AdConfig(var isOpen :Boolean ,val missTime: Int ,var lastTimeSec :Long)

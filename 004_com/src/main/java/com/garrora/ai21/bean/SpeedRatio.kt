/*
 * Pairs a Float speed ratio with a name; both are required and mutable.
 */
package com.garrora.ai21.bean

data class SpeedRatio(var speedRatio : Float,var name : String)

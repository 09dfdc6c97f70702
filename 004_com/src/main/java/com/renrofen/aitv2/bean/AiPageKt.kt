@file:JvmName("AiPageKt")

package com.renrofen.aitv2.bean

/**
 * Each value matches its constant name, so they can be compared as plain strings.
 */
const val OPEN_MA_RECOMMEND = "OPEN_MA_RECOMMEND"//自动打开左侧导航 并且定位到推荐
const val OPEN_MA_LOCATION = "OPEN_MA_LOCATION"//自动打开左侧导航 并且根据blockCode 定位

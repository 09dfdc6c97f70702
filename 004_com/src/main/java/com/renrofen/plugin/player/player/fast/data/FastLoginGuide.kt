/*
 * Read-only settings for when and how a login guide popup appears, covering limits counted in
 * days, seconds and minutes plus its text, image and side. Every field is nullable and setters are
 * private, so code outside the class can only read them.
 */
package com.renrofen.plugin.player.player.fast.data

import androidx.annotation.Keep

@Keep
class FastLoginGuide {
    /**
     * 登录引导总开关：1：显示  0：不显示
     */
    var switch :Int? = null
        private set
    /**
     * 天数：同一频道内登录引导显示次数：【1/3，2/3，3/3】
     */
    var displayFrequency:Int? = null
        private set
    /**
     * 秒数：视频播放多久后展示登录引导：【xx秒】
     */
    var displayTime:Int? = null
        private set
    /**
     * 分钟：距离上一次展示登录引导的间隔时间：【xx分钟】
     */
    var displayInterval:Int? = null
        private set
    /**
     * 登录方式：目前枚举是【二维码登录，密码登录】
     */
    var loginMethod:String? = null
        private set
    /**
     * 登录引导提示：字段
     */
    var tip:String? = null
        private set
    /**
     *按钮图片链接：字段
     */
    var buttonImg:String? = null
        private set
    /**
     * 弹窗展示方式：目前枚举是【左，右】显示
     */
    var displayEffect:String? = null
        private set
}

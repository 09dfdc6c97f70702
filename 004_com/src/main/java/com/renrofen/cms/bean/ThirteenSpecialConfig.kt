/*
 * Read-only feature switches plus an ad config; every value is nullable, so callers must treat
 * null as "not provided".
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
class ThirteenSpecialConfig {
    var ad: SpecialAdConfigBean? = null
        /**
         * With the setter private, Kotlin code outside the class cannot assign these, so they stay
         * null unless filled by some means other than a setter call.
         */
        private set
    /**
     * The documented values are 1 and 2; null means the value was never set.
     */
    var recommend: Int? = null//是否显示每期推荐 1 显示 2 不显示
        private set
    var topFunction: Int? = null//是否关闭顶部短视频交互和随看区域
        private set
    var playerRecommend: Int? = null//是否显示播放器推荐区域
        private set
    var definitionPay: Int? = null//是否验证码电视剧需要付费登陆
        private set
    var loginDefinition: Int? = null//是否关闭登陆播放清晰度限制
        private set

    /**
     * Prints the ad config and all five switches in declaration order.
     */
    override fun toString(): String {
        return "ThirteenSpecialConfig(ad=$ad, recommend=$recommend, topFunction=$topFunction, playerRecommend=$playerRecommend, definitionPay=$definitionPay, loginDefinition=$loginDefinition)"
    }
}

/*
 * Holds the definition settings: playback tips, default play, pre-play login prompts,
 * login-exclusive corner configs and copy text for each definition. A caller passes a definition
 * key to getDefinitionCopywriting, which maps it to one PlayerDefinition field. Every property of
 * the outer class is mutable and starts null until assigned.
 */
package com.renrofen.cms.bean

class DefinitionConfig {

    var definitionVodTip: DefinitionVodTip? = null

    var definitionVodDefaultPlay: DefinitionVodDef? = null

    /**
     * 影视类播放前提示打角标信息
     */
    var vodPlayLoginPromptConfig: PlayLoginPromptConfig? = null

    /**
     * 直播类播放前提示打角标信息
     */
    var lvPlayLoginPromptConfig: PlayLoginPromptConfig? = null

    /**
     * 影视类登录打定制角标信息
     */
    var loginExclusiveDefinitionConfig: LoginExclusiveDefinitionConfig? = null

    /**
     * 直播类登录打定制角标信息
     */
    var lvLoginExclusiveDefinitionConfig: LoginExclusiveDefinitionConfig? = null

    /**
     * 分辨率文案
     */
    var playerDefinition: PlayerDefinition? = null

    /**
     * 根据清晰度拿文案
     */
    fun getDefinitionCopywriting(defintion: String?): DefinitionCopywriting? {
        defintion?.let {
            // A null key skips matching and returns null. Matching is exact and case-sensitive:
            // "8kuhd" returns playerDefinition.kuhd, but "8KUHD" or any unlisted key returns null.
            // A null playerDefinition also gives null.
            when (it) {
                "8kuhd" -> return playerDefinition?.kuhd
                "auto" -> return playerDefinition?.auto
                "uhd" -> return playerDefinition?.uhd
                "shd" -> return playerDefinition?.shd
                "msd" -> return playerDefinition?.msd
                "fhd" -> return playerDefinition?.fhd
                "hdr10" -> return playerDefinition?.hdr10
                "dolby" -> return playerDefinition?.dolby
                "hd" -> return playerDefinition?.hd
                "sd" -> return playerDefinition?.sd
                else -> {}
            }
        }

        return null
    }

    override fun toString(): String {
        // Only three of the seven properties are printed; the login prompt and exclusive configs
        // are left out.
        return "DefinitionConfig(definitionVodDefaultPlay=$definitionVodDefaultPlay, definitionVodTip=$definitionVodTip, playerDefinition=$playerDefinition)"
    }


    /**
     * The key "8kuhd" reads the kuhd field; every other key reads the field of the same name.
     */
    class PlayerDefinition {
        var kuhd: DefinitionCopywriting? = null

        var auto: DefinitionCopywriting? = null

        var uhd: DefinitionCopywriting? = null

        var shd: DefinitionCopywriting? = null

        var msd: DefinitionCopywriting? = null

        var fhd: DefinitionCopywriting? = null

        var hdr10: DefinitionCopywriting? = null

        var dolby: DefinitionCopywriting? = null

        var hd: DefinitionCopywriting? = null

        var sd: DefinitionCopywriting? = null
    }


    /**
     * The same type backs both the film and the live login-exclusive properties.
     */
    class LoginExclusiveDefinitionConfig {
        /**
         * loginMethod : 登录方式
         */
        var loginMethod: String? = null

        /**
         * cornerImg : 登录打定制角标
         */
        var cornerImg: String? = null

        /**
         * definition : 清晰度说明
         */
        var definition: String? = null
        override fun toString(): String {
            return "LoginExclusiveDefinitionConfig(loginMethod=$loginMethod, cornerImg=$cornerImg, definition=$definition)"
        }

    }

    /**
     * The same type backs both the film and the live prompt properties; minDuration defaults to 0
     * rather than null.
     */
    class PlayLoginPromptConfig {
        /**
         * singleVideoDisplayEffect : 单视频展示效果
         */
        var singleVideoDisplayEffect: String? = null

        /**
         * minDuration : 视频时长
         */
        var minDuration: Int = 0

        /**
         * loginMethod : 登录方式
         */
        var loginMethod: String? = null

    }
}

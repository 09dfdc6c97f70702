/*
 * Chainable builder holding a URL, a tag and an enabled flag; each setter returns this, and the
 * values are readable but can only be changed through the setters.
 */
package com.renrofen.plugin.player.player.paylive

/**
 * 跳转参数构造器
 */
class PlayParamsBuilder {

    var url: String? = null
        private set

    var tag: String? = null
        private set

    var isEnabled: Boolean = false
        private set

    fun setUrl(url: String?):PlayParamsBuilder {
        this.url = url
        return this
    }

    fun setTag(tag: String?):PlayParamsBuilder {
        this.tag = tag
        return this
    }

    fun setEnabled(enabled: Boolean):PlayParamsBuilder {
        this.isEnabled = enabled
        return this
    }
}

/*
 * Pairs a Jump and a NoJump configuration, neither of them nullable.
 */
package com.renrofen.plugin.usercenter.v2.data

data class OpenEnd (
    /**
     * 是否跳转配置
     */
    var jump : Jump,
    /**
     * 是否跳转配置
     */
    var noJump : NoJump
)

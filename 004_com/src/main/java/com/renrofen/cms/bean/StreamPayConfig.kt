/*
 * Pairs an id with a nullable pay status; unlike its neighbours, it has no @Keep.
 */
package com.renrofen.cms.bean

data class StreamPayConfig(
        var id: String?,
        var payStatus: Int? //付费状态
)

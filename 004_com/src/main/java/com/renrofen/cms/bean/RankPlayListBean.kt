/*
 * Wraps an error code, error message and a nullable list of TencentSubContent entries.
 */
package com.renrofen.cms.bean

/**
 * 视频源榜单
 */
class RankPlayListBean {
    var errorCode: String? = null
    var errorMessage: String? = null
    var data: List<TencentSubContent>? = null
}

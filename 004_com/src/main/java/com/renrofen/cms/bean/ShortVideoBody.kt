/*
 * Wraps a ShortVideoData list with optional string fields. Only data has no default, so every
 * construction must supply it.
 */
package com.renrofen.cms.bean

data class ShortVideoBody(
        val code: String? = null,
        val data: List<ShortVideoData>,
        val expId: String? = null,
        val logId: String? = null,
        val msg: String? = null,
        val sceneId: String? = null,
        val sectionId: String? = null,
        val strategyId: String? = null
)

/*
 * Three strings default to empty and isExtension to 0, while isDnnTime, isShowTag and
 * optimizationGoal have no default.
 */
package com.renrofen.cms.bean

data class DoubleColumnFilter(
    var contentType: String? = "",
    val isDnnTime: Int,
    val isExtension: Int? = 0,
    val isShowTag: Int,
    val optimizationGoal: Int,
    val sceneType: String? = "",
    var videoType: String? = ""
)

package com.renrofen.plugin.usercenter.v2.data.point

import androidx.annotation.Keep
import com.renrofen.cms.bean.Program

/**
 * index is read-only and part of equals, unlike reassignable nullable references.
 */
@Keep
data class PointsProgramTask(
    var pointTaskBean: PointTaskBean?,
    var program: Program?,
    val index: Int
)

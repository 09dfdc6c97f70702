package com.renrofen.plugin.usercenter.v2.data.point

import androidx.annotation.Keep

@Keep
data class PointsTask(
    var data: MutableList<PointTaskBean>,
    var error: String,
    var error_description: String
)

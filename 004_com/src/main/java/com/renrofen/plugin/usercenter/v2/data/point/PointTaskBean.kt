/*
 * The seven properties are all non-null, so each must be supplied. @Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.renrofen.plugin.usercenter.v2.data.point

import androidx.annotation.Keep

@Keep
data class PointTaskBean(
        var finished: Boolean,
        var image: String,
        var name: String,
        var statusName: String,
        var subname: String,
        var type: String,
        var typeKey: String
)

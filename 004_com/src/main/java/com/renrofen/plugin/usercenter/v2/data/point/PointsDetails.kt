package com.renrofen.plugin.usercenter.v2.data.point

/**
 * data defaults to null; check it before reading nested entries.
 */
class PointsDetails {
    var data: PointsDetailsData? = null
    var error: String? = null
    var error_description: String? = null
}

package com.renrofen.plugin.usercenter.v2.data.point

class PointsDetailsData {
    var data: List<PointsDetailsDataBean>? = null
    /**
     * Both ids are nullable Strings and default to null.
     */
    var nextId: String? = null
    var prevId: String? = null
}

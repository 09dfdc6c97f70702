package com.renrofen.plugin.usercenter.v2.data.point

class PointsDetailsDataBean {
    var changeType: Int? = null
    var gmtCreate: String? = null
    /**
     * id is a String here, while the exchange beans use Int ids.
     */
    var id: String? = null
    var integralChange: Int? = null
    var title: String? = null
}

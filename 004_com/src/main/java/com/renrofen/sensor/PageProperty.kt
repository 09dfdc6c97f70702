/*
 * Page state kept once per sensor target in its dataStore under "property".
 */
package com.renrofen.sensor

class PageProperty {
    var title: String? = null
    var seriesId: String? = null

    /**
     * 登录页面来源
     */
    var loginInfoSource: String? = null

    /**
     * 页面登录信息
     */
    var loginInfo: LoginPageInfo = LoginPageInfo()
}

/*
 * Mutable login page details held by PageProperty, partly filled by saveProperty.
 */
package com.renrofen.sensor

class LoginPageInfo {
    var pageId: String? = null
    var contentId: String? = null
    var contentTitle: String? = null
    var pageName: String? = null
    var allowLogin = true
    var allowRegister = true
    var loginType = "halfLoginPage"
}

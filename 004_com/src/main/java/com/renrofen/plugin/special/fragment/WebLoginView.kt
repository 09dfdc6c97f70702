/*
 * Callback receiving a LoginEntity together with a URL that may be null.
 */
package com.renrofen.plugin.special.fragment

import com.renrofen.plugin.usercenter.bean.LoginEntity

interface WebLoginView {

    fun loginUrl(loginEntity: LoginEntity , url :String?)

}

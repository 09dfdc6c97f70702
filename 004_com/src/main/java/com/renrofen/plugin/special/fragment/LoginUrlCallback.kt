/*
 * Callback contract that delivers a LoginEntity together with a URL, which may be null.
 */
package com.renrofen.plugin.special.fragment

import com.renrofen.plugin.usercenter.bean.LoginEntity

interface LoginUrlCallback {
    fun loginUrl(loginEntity: LoginEntity, url: String?)
}

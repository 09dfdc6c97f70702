package com.renrofen.plugin.usercenter.login

import com.renrofen.libs.Libs
import com.renrofen.provider.HostProviders
import com.renrofen.usercenter.UserCenterService

/**
 * 登录后同步用户中心数据：a login made in the user centre (token just saved) pulls the user's
 * user-centre data (history, collections ...) the way a fresh login does in UserProvider. Nothing
 * happens before the user centre is initialised; UserCenterManager skips it when not logged in.
 */
object LoginSync {

    @JvmStatic
    fun sync() {
        if (HostProviders.isUcInitComplete()) {
            UserCenterService.syncUserCenterData(Libs.get().context)
        }
    }
}

/*
 * A singleton function object whose invoke call returns a new UserCenterAdapterImpl each time.
 */
package com.renrofen.usercenter

import com.renrofen.usercenter.impl.UserCenterAdapterImpl

internal object UserCenterAdapterFactory : () -> UserCenterAdapterImpl {
    override fun invoke(): UserCenterAdapterImpl {
        return UserCenterAdapterImpl()
    }
}

/*
 * Holds one page of user-center records together with their total count.
 */
package com.renrofen.uc.bean

class UserCenterBeanList : BaseBean() {
    var list: MutableList<UserCenterBean>? = null
    var total: Int? = null
}

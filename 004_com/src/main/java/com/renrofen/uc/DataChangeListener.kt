/*
 * Callbacks taking a UserCenterBean for remove, append and update.
 */
package com.renrofen.uc

import com.renrofen.uc.bean.UserCenterBean

interface DataChangeListener {
    fun onRemoveData(bean: UserCenterBean)
    fun onAppendData(bean: UserCenterBean)
    fun onUpdateData(bean: UserCenterBean)
}

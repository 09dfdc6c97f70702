/*
 * Declares whole-store sync and clear operations; only clearData accepts a null callback.
 */
package com.renrofen.uc.service

import com.renrofen.uc.service.common.UCCallback

interface IUCSyncService {

    /**
     * 数据同步
     */
    fun syncData(callback: UCCallback)

    /**
     * 数据同步getCmsInfo
     */
    fun syncCmsInfoData(callback: UCCallback)

    /**
     * 清除所有数据
     */
    fun clearData(callback: UCCallback?)
}

/*
 * Block-level program view: success gets a nullable entity, the block index, an update flag and a
 * content list, while fail() carries no details.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.plugin.usercenter.v2.CCTVSpecialEntity

/**
 * 节目排行*/
interface CCTVSpecialBlockTypeView {
    fun getProgramSuccess(result: CCTVSpecialEntity?, index: Int, update: Boolean,  list: List<TencentSubContent>)
    fun fail()
}

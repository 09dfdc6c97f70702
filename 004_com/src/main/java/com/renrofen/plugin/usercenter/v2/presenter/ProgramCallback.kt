/*
 * Receives a program request's outcome: a nullable CCTVSpecialEntity with index, update flag and
 * content list, or fail().
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.plugin.usercenter.v2.CCTVSpecialEntity

interface ProgramCallback {

    fun getProgramSuccess(result : CCTVSpecialEntity?, index: Int, update: Boolean, list: MutableList<TencentSubContent>)

    fun fail()
}

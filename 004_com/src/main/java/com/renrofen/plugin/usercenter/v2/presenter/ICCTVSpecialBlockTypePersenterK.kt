/*
 * Presenter contract that loads block programs from a uuid, index, update flag and url.
 */
package com.renrofen.plugin.usercenter.v2.presenter

/**
 * 节目排行
 */
interface ICCTVSpecialBlockTypePersenterK {
    fun getPrograms(uuid: String, index: Int, update: Boolean, url: String)
}

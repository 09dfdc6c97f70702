/*
 * Starts a content request by id; the result arrives later through a TcContentResultCallback bound
 * to this presenter.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.CmsRequests

/**
 * 获取内容
 */
internal fun CCTVSpecialPersenterK.fetchTcContent(contentId:String) {
    CmsRequests.getContent(contentId,false, TcContentResultCallback(this))
}

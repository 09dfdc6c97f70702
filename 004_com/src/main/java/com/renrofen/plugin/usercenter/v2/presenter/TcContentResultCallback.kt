/*
 * Parses a CMS JSON reply into ModelResult<Content> and shows its data on the presenter's view
 * only when parsing succeeds and the result is ok.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import android.os.RemoteException

import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.utils.JsonUtil

/**
 * 解析内容结果并交给视图显示
 */
class TcContentResultCallback(private val presenter: CCTVSpecialPersenterK) : CmsResultCallback {
    @Throws(RemoteException::class)
    override fun onCmsResult(json: String?, requestId: Long) {
        // The token subclass keeps the Content type argument at runtime, so the parser can build a
        // typed result.
        val typeToken: ContentModelResultToken = ContentModelResultToken()
        val modelResult: ModelResult<Content>? = JsonUtil.fromJsonType(json,
            typeToken.getType()
        )
        // A null or not-ok result leaves the view untouched.
        if (modelResult != null) {
            if (modelResult.isOk) {
                val data = modelResult.data
                presenter.view.showContent(data)
            }
        }
    }

    /**
     * Errors are ignored, so a failed request gives the view no update.
     */
    @Throws(RemoteException::class)
    override fun onCmsError(requestId: Long, code: String?, message: String?) {
    }

}

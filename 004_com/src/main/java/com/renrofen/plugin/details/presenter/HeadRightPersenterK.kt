/*
 * Loads ranking info for a content type and id and hands it to the RankingView. loadRanking starts
 * a coroutine on a new MainScope, which calls getRanking and then delivers the result to the view.
 * If the request fails, HeadRightExceptionHandler catches the exception and only logs it, so the
 * view receives no callback in that case.
 */
package com.renrofen.plugin.details.presenter

import com.renrofen.cms.Request
import com.renrofen.cms.bean.RankingInfo
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class HeadRightPersenterK(private val view: RankingView): RankingPresenter {

    private val exceptionHandler : CoroutineExceptionHandler = HeadRightExceptionHandler(CoroutineExceptionHandler.Key)

    fun getView(): RankingView = view

    override fun loadRanking(contentType: String?, contentId: String?) {
        MainScope().launch (exceptionHandler){
            val ranking=getRanking(contentType, contentId)
            view.getRanKingSuccess(ranking)
        }
    }

    private suspend fun getRanking(contentType: String?, contentId: String?): RankingInfo?{
        val content=Request.getContent()
        val appKey=Libs.get().appKey
        val channelId=Libs.get().channelId
        // appKey and channelId come from the Libs singleton. A null result is passed to the view
        // unchanged.
        return content.getRanking(appKey,channelId,contentType,contentId)
    }
    class HeadRightExceptionHandler(key : CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler{
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            TvLogHelper.error("DetailsHeadRightView", "exception->$exception")
        }
    }
}

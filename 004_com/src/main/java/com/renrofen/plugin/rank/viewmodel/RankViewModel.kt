/*
 * Loads rank tabs, ranked content lists, live parameters and play lists through CMS requests, and
 * exposes each result as LiveData, posting null when a response is empty, has an errorCode other
 * than "0", or fails. Each load launches a coroutine on a Main-dispatched scope, runs the request
 * on Dispatchers.IO, parses the body with JsonUtil and then posts. Every load except the tab-list
 * load is stored in the shared job field, and each such load cancels the previous one first. A
 * play-list load takes the short list if it is non-empty, or else the long list. It merges that
 * list with fields copied from the caller's RankContentBean into one of four content types. Each
 * launch carries its own exception handler, which posts null to the matching LiveData and logs the
 * message.
 */
package com.renrofen.plugin.rank.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrofen.cms.CmsLibary
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.Request
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LiveParam
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.MaiduiduiSubContent
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.cms.bean.TxProgramCollectionContent
import com.renrofen.cms.bean.TxProgramCollectionSubContent
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.rank.bean.RankContentBean
import com.renrofen.plugin.rank.bean.RankContentListBean
import com.renrofen.plugin.rank.bean.RankMaiduiduiBean
import com.renrofen.plugin.rank.bean.RankNewTVBean
import com.renrofen.plugin.rank.bean.RankTabListBean
import com.renrofen.plugin.rank.bean.RankTencentBean
import com.renrofen.plugin.rank.bean.RankTxCGBean
import com.renrofen.utils.JsonUtil
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RankViewModel: ViewModel() {
    /**
     * Holds the most recent launch from the cancellable loaders. It is replaced on each call and
     * set to null by cancelJob, so it never refers to the tab-list launch.
     */
    private var job:Job ?= null
    private val mutableTabList = MutableLiveData<RankTabListBean>()
    /**
     * Read-only view of mutableTabList; rankTabList returns this same object, so observers see
     * every value the tab-list load posts.
     */
    private val tabList:LiveData<RankTabListBean> = mutableTabList
    val rankTabList:LiveData<RankTabListBean>
        get() = tabList

    private val mutableRankContentList = MutableLiveData<RankContentListBean?>()
    /**
     * Read-only view of the private MutableLiveData; the loaders write only to the private field,
     * and a null value means no usable list.
     */
    var  rankContentList:LiveData<RankContentListBean?> = mutableRankContentList

    private val mutableTencentContent = MutableLiveData<TencentContent?>()
    var  tencentContent:LiveData<TencentContent?> = mutableTencentContent

    private val mutableMaiduiduiContent = MutableLiveData<MaiduiduiContent?>()
    var  maiduiduiContent:LiveData<MaiduiduiContent?> = mutableMaiduiduiContent

    private val mutableContent = MutableLiveData<Content?>()
    var  content:LiveData<Content?> = mutableContent

    private val mutableTxProgramContent = MutableLiveData<TxProgramCollectionContent?>()
    var  txProgramContent:LiveData<TxProgramCollectionContent?> = mutableTxProgramContent

    private val mutableLiveParams = MutableLiveData<List<LiveParam>?>()
    var  liveParams:LiveData<List<LiveParam>?> = mutableLiveParams

    /**
     * Because the scope uses a SupervisorJob, a child that fails does not cancel its siblings or
     * the scope, so one failed load leaves later loads able to launch.
     */
    private val supervisorJob = SupervisorJob()

    /**
     * Launches start on the main dispatcher; each loader moves only the network call to
     * Dispatchers.IO with withContext and then resumes on Main to parse and post.
     */
    private val scope = CoroutineScope(Dispatchers.Main + supervisorJob)


    /**
     * Cancellation posts nothing: coroutine cancellation does not reach the
     * CoroutineExceptionHandler, so the LiveData of the cancelled load keeps whatever value it
     * last had.
     */
    fun cancelJob(){
        job?.cancel()
        job = null
    }

    /**
     * Builds a MaiduiduiContent from the chosen list plus the bean's metadata, renaming some
     * fields on the way: coverId goes to uuid, contentId to seriessubId and newPicHz to
     * pic19201080.
     */
    private fun postMaiduiduiContent(subData: List<MaiduiduiSubContent>, bean: RankContentBean) {
        val maiduiduiContent = MaiduiduiContent()
        maiduiduiContent.subData = subData
        maiduiduiContent.leadingActor = bean.leadingActor
        maiduiduiContent.year = bean.year
        maiduiduiContent.uuid = bean.coverId
        maiduiduiContent.areaName = bean.areaName
        maiduiduiContent.contentType = bean.contentType
        maiduiduiContent.director = bean.director
        maiduiduiContent.subType = bean.subType
        maiduiduiContent.pic19201080 = bean.newPicHz
        maiduiduiContent.newPicVt = bean.newPicVt
        maiduiduiContent.typeName = bean.typeName
        maiduiduiContent.seriessubId = bean.contentId
        maiduiduiContent.title = bean.title
        maiduiduiContent.episodeUpdated = bean.episodeUpdated
        maiduiduiContent.payType = bean.payType
        // The pay status is written back onto the caller's bean, not onto the posted content:
        // payType "2" sets "6", and any other value, including null, sets "8".
        if("2" == maiduiduiContent.payType){
            bean.payStatus = "6"
        }else{
            bean.payStatus = "8"
        }
        mutableMaiduiduiContent.postValue(maiduiduiContent)
    }

    /**
     * Maps bean fields onto Content under different names, for example leadingActor to actors,
     * year to airtime, subType to videoClass, coverId to contentUUID and episodeUpdated to
     * recentMsg.
     */
    private fun postContent(list: List<SubContent>, bean: RankContentBean) {
        val content = Content()
        content.data = list
        content.actors = bean.leadingActor
        content.airtime = bean.year
        content.area = bean.areaName
        content.contentType = bean.contentType
        content.director = bean.director
        content.videoClass = bean.subType
        content.hImage = bean.newPicHz
        content.vImage = bean.newPicVt
        content.videoType = bean.typeName
        content.contentID = bean.contentId
        content.contentUUID = bean.coverId
        content.title = bean.title
        content.recentMsg = bean.episodeUpdated
        content.vipFlag = bean.vipFlag
        content.vipProductId = bean.vipProductId
        mutableContent.postValue(content)
    }

    /**
     * Copies more fields than the other builders, including resolution, cInjectId and the bean's
     * current payStatus, and posts the result as TencentContent.
     */
    private fun postTencentContent(subData: List<TencentSubContent>, bean: RankContentBean) {
        val tencentContent = TencentContent()
        tencentContent.subData = subData
        tencentContent.leadingActor = bean.leadingActor
        tencentContent.year = bean.year
        tencentContent.resolution = bean.resolution
        tencentContent.coverId = bean.coverId
        tencentContent.areaName = bean.areaName
        tencentContent.contentType = bean.contentType
        tencentContent.director = bean.director
        tencentContent.cInjectId = bean.cInjectId
        tencentContent.subType = bean.subType
        tencentContent.newPicHz = bean.newPicHz
        tencentContent.newPicVt = bean.newPicVt
        tencentContent.typeName = bean.typeName
        tencentContent.seriessubId = bean.contentId
        tencentContent.title = bean.title
        tencentContent.episodeUpdated = bean.episodeUpdated
        tencentContent.payStatus = bean.payStatus
        tencentContent.vipFlag = bean.vipFlag
        tencentContent.vipProductId = bean.vipProductId
        mutableTencentContent.postValue(tencentContent)
    }

    private fun postTxProgramContent(list:List<TxProgramCollectionSubContent>,bean: RankContentBean){
        val content = TxProgramCollectionContent()
        // The cast requires the parsed list to be a MutableList at runtime. If it is not, the
        // ClassCastException is thrown inside the launch and reaches TxProgramContentErrorHandler,
        // which posts null.
        content.data = list as MutableList<TxProgramCollectionSubContent>
        // Kotlin's toString on a nullable value gives the text "null" for a null field, so every
        // string property set below receives a non-null string.
        content.area = bean.areaName.toString()
        content.contentType = bean.contentType.toString()
        content.director = bean.director.toString()
        content.videoClass =bean.subType.toString()
        content.hImage = bean.newPicHz.toString()
        content.vImage = bean.newPicVt.toString()
        content.videoType = bean.typeName.toString()
        content.contentId = bean.contentId.toString()
        content.contentUUID = bean.coverId.toString()
        content.title = bean.title.toString()
        content.recentMsg = bean.episodeUpdated.toString()
        content.vipFlag = bean.vipFlag.toString()
        content.vipProductId = bean.vipProductId.toString()
        mutableTxProgramContent.postValue(content)
    }




    /**
     * Passing CoroutineExceptionHandler, which is the companion Key, makes the handler element
     * register under the exception-handler key, so launch routes uncaught failures to it.
     */
    fun fetchColumnPageLiveParams(contentId: String?) {
        cancelJob()
        val handler = LiveParamsErrorHandler(CoroutineExceptionHandler, this@RankViewModel)
        job = scope.launch(handler) {
            val content = withContext(Dispatchers.IO) {
                // The one-second wait happens before the request, so a second call within that
                // second cancels this job before any network call is made. The same delay appears
                // in each play-list loader.
                delay(1000)
                CmsRequests.getSuspendContent(contentId)
            }
            // When content.data is present, its liveParam is posted even if that property is null.
            // Only a missing data object takes the explicit null branch.
            content.data?.apply {
                mutableLiveParams.postValue(liveParam)
            } ?: kotlin.run {
                mutableLiveParams.postValue(null)
            }
        }
    }

    /**
     * Requests the play list for one rank item, parses it as RankMaiduiduiBean and posts a
     * MaiduiduiContent built from the list and playContent.
     */
    fun loadMddPlayContent(contentType: String?, contentId: String?, playContent: RankContentBean) {
        cancelJob()
        val handler = MaiduiduiContentErrorHandler(CoroutineExceptionHandler, this@RankViewModel)
        job = scope.launch(handler) {
            val response = withContext(Dispatchers.IO) {
                delay(1000)
                Request.getRank().getRankPlayList2(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentType, contentId)
            }
            // A null response passes null to JsonUtil.fromJson; the check below then treats a null
            // result the same as a non-"0" errorCode.
            val fromJson = JsonUtil.fromJson(response?.string(), RankMaiduiduiBean::class.java)
            // All three conditions must hold for a list to be used: a parsed object, non-null
            // data, and errorCode exactly "0".
            if (fromJson != null && fromJson.data != null && "0" == fromJson.errorCode) {
                val data = fromJson.data
                data?.apply {
                    // Example: a shortList of 3 items is used even if longList has 20; an empty
                    // shortList with a longList of 5 uses the long list; both empty or null posts
                    // null.
                    if (shortList != null && shortList!!.size > 0) {
                        postMaiduiduiContent(shortList!!, playContent)
                    }else if(longList != null) {
                        if(longList!!.size > 0){
                            postMaiduiduiContent(longList!!,playContent)
                        }else{
                            mutableMaiduiduiContent.postValue(null)
                        }
                    }else{
                        mutableMaiduiduiContent.postValue(null)
                    }
                } ?: kotlin.run {
                    mutableMaiduiduiContent.postValue(null)
                }
            } else {
                mutableMaiduiduiContent.postValue(null)
            }
        }
    }

    /**
     * Same flow as loadMddPlayContent, but it parses RankNewTVBean and posts a Content through
     * postContent.
     */
    fun loadNewTVPlayContent(contentType: String?, contentId: String?, playContent: RankContentBean) {
        cancelJob()
        val handler = ContentErrorHandler(CoroutineExceptionHandler, this@RankViewModel)
        job = scope.launch(handler) {
            val response = withContext(Dispatchers.IO) {
                delay(1000)
                Request.getRank().getRankPlayList2(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentType, contentId)
            }
            val fromJson = JsonUtil.fromJson(response?.string(), RankNewTVBean::class.java)
            if (fromJson != null && fromJson.data != null && "0" == fromJson.errorCode) {
                val data = fromJson.data
                data?.apply {
                    if (shortList != null && shortList!!.size > 0) {
                        postContent(shortList!!,playContent)
                    }else if(longList != null){
                        if(longList!!.size > 0){
                            postContent(longList!!,playContent)
                        }else{
                            mutableContent.postValue(null)
                        }
                    }else{
                        mutableContent.postValue(null)
                    }
                } ?: kotlin.run {
                    mutableContent.postValue(null)
                }
            } else {
                mutableContent.postValue(null)
            }
        }
    }

    /**
     * Loads the items of one ranking with no preceding delay, numbering them according to showRank
     * before posting the whole parsed bean.
     */
    fun loadRankContentList(contentId: String?, showRank: String?) {
        cancelJob()
        val handler = RankContentListErrorHandler(CoroutineExceptionHandler, this@RankViewModel)
        job = scope.launch(handler) {
            val response = withContext(Dispatchers.IO) {
                Request.getRank()
                    .getRankContentListSuspend(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId)
            }
            val fromJson = JsonUtil.fromJson(response?.string(), RankContentListBean::class.java)
            if (fromJson != null && fromJson.data != null && "0" == fromJson.errorCode) {
                val list = fromJson.data
                // list cannot be null here because the condition above checked fromJson.data, so
                // the run branch below is not reached through this path.
                list?.apply {
                    if (this.size > 0) {
                        //规则：如果showRank = 1 则显示数字 如果showRank = 0 则不显示数字  如果showRank为null或‘’，则不显示
                        if ("1" == showRank) {
                            // Example: with showRank "1" and three items, their index values
                            // become "1", "2" and "3" in list order. Any other showRank, including
                            // null, clears every index to "".
                            this.forEachIndexed { index, rankContent ->
                                rankContent.index = (index + 1).toString()
                            }
                        }else{
                            this.forEach {
                                it.index = ""
                            }
                        }
                        // Posts the parsed bean itself, whose items were just modified in place,
                        // rather than a copy of the list.
                        mutableRankContentList.postValue(fromJson)
                    } else {
                        mutableRankContentList.postValue(null)
                    }
                } ?: kotlin.run {
                    mutableRankContentList.postValue(null)
                }
            } else {
                mutableRankContentList.postValue(null)
            }
        }
    }

    /**
     * This launch is not stored in job, so other loads do not cancel it, and
     * repeated calls can run at the same time.
     */
    fun loadRankTabList(sourceType: String?, rankingIds: String?) {
        // Failures in this launch post null to mutableTabList, the same value an empty or rejected
        // response produces, so observers cannot tell the two apart.
        val handler = RankTabListErrorHandler(CoroutineExceptionHandler, this@RankViewModel)
        scope.launch(handler) {
            val response = withContext(Dispatchers.IO) {
                Request.getRank().getRankTabListSuspend(sourceType, rankingIds, CmsLibary.getAppKey(), CmsLibary.getChannelId())
            }
            val fromJson = JsonUtil.fromJson(response?.string(), RankTabListBean::class.java)
            if (fromJson != null && "0" == fromJson.errorCode && fromJson.data != null) {
                val list = fromJson.data
                // A tab list with zero entries posts null instead of the empty bean.
                if (list != null && list!!.size > 0) {
                    mutableTabList.postValue(fromJson)
                } else {
                    mutableTabList.postValue(null)
                }
            } else {
                mutableTabList.postValue(null)
            }
        }
    }

    /**
     * Same flow as the other play-list loaders, but it parses RankTxCGBean and posts a
     * TxProgramCollectionContent.
     */
    fun loadRankTencentCGPlayContent(contentType: String?, contentId: String?, playContent: RankContentBean) {
        cancelJob()
        val handler = TxProgramContentErrorHandler(CoroutineExceptionHandler, this@RankViewModel)
        job = scope.launch(handler) {
            val response = withContext(Dispatchers.IO) {
                delay(1000)
                Request.getRank().getRankPlayList2(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentType, contentId)
            }
            val fromJson = JsonUtil.fromJson(response?.string(), RankTxCGBean::class.java)
            if (fromJson != null && fromJson.data != null && "0" == fromJson.errorCode) {
                val data = fromJson.data
                data?.apply {
                    if (shortList != null && shortList!!.size > 0) {
                        postTxProgramContent(shortList!!, playContent)
                    }else if(longList != null){
                        if(longList!!.size > 0){
                            postTxProgramContent(longList!!,playContent)
                        }else{
                            mutableTxProgramContent.postValue(null)
                        }
                    }else{
                        mutableTxProgramContent.postValue(null)
                    }
                } ?: kotlin.run {
                    mutableTxProgramContent.postValue(null)
                }
            } else {
                mutableTxProgramContent.postValue(null)
            }
        }
    }

    /**
     * Same flow as the other play-list loaders, but it parses RankTencentBean and posts a
     * TencentContent that also carries resolution and payStatus from playContent.
     */
    fun loadRankTencentPlayContent(contentType: String?, contentId: String?, playContent: RankContentBean) {
        cancelJob()
        val handler = TencentContentErrorHandler(CoroutineExceptionHandler, this@RankViewModel)
        job = scope.launch(handler) {
            val response = withContext(Dispatchers.IO) {
                delay(1000)
                Request.getRank().getRankPlayList2(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentType, contentId)
            }
            val fromJson = JsonUtil.fromJson(response?.string(), RankTencentBean::class.java)
            if (fromJson != null && fromJson.data != null && "0" == fromJson.errorCode) {
                val data = fromJson.data
                data?.apply {
                    if (shortList != null && shortList!!.size > 0) {
                        postTencentContent(shortList!!, playContent)
                    }else if(longList != null){
                        if(longList!!.size > 0){
                            postTencentContent(longList!!,playContent)
                        }else{
                            mutableTencentContent.postValue(null)
                        }
                    }else{
                        mutableTencentContent.postValue(null)
                    }
                } ?: kotlin.run {
                    mutableTencentContent.postValue(null)
                }
            } else {
                mutableTencentContent.postValue(null)
            }
        }
    }

    /**
     * The job in the job field is cancelled here, and so is every other launch in the scope,
     * including a tab-list load that is still running.
     */
    override fun onCleared() {
        super.onCleared()
        cancelJob()
        // Once supervisorJob is cancelled, the scope is cancelled, so any load called after this
        // launches a coroutine that is cancelled at once and posts nothing.
        supervisorJob.cancel()
    }
    /**
     * Exception handlers run only for exceptions that escape a launch body, not for cancellation.
     * Each one posts null to one LiveData and logs the exception message, which may itself be
     * null.
     */
    private class TencentContentErrorHandler(
        key: CoroutineContext.Key<*>,
        private val model:RankViewModel
    ) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Null on tencentContent marks a failed Tencent play-list load, matching the null
            // posts for empty or rejected responses.
            model.mutableTencentContent.postValue(null)
            TvLogHelper.error(exception.message)
        }

    }

    private class MaiduiduiContentErrorHandler(
        key: CoroutineContext.Key<*>,
        private val model:RankViewModel
    ) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Null on maiduiduiContent covers exceptions from the request, parsing or building the
            // content.
            model.mutableMaiduiduiContent.postValue(null)
            TvLogHelper.error(exception.message)
        }

    }

    private class ContentErrorHandler(
        key: CoroutineContext.Key<*>,
        private val model:RankViewModel
    ) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Null on content marks a failed loadNewTVPlayContent call.
            model.mutableContent.postValue(null)
            TvLogHelper.error(exception.message)
        }

    }
    private class RankContentListErrorHandler(
        key: CoroutineContext.Key<*>,
        private val model:RankViewModel
    ) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Null on rankContentList marks a failed loadRankContentList call, the same value an
            // empty list produces.
            model.mutableRankContentList.postValue(null)
            TvLogHelper.error(exception.message)
        }

    }

    private class RankTabListErrorHandler(
        key: CoroutineContext.Key<*>,
        private val model:RankViewModel
    ) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Null on the tab list marks a failed loadRankTabList call; several tab loads can each
            // post here, since they are not cancelled by one another.
            model.mutableTabList.postValue(null)
            TvLogHelper.error(exception.message)
        }

    }

    private class TxProgramContentErrorHandler(
        key: CoroutineContext.Key<*>,
        private val model:RankViewModel
    ) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // This handler also catches the ClassCastException from the MutableList cast in
            // postTxProgramContent.
            model.mutableTxProgramContent.postValue(null)
            TvLogHelper.error(exception.message)
        }

    }

    private class LiveParamsErrorHandler(
        key: CoroutineContext.Key<*>,
        private val model:RankViewModel
    ) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Null on liveParams marks a failed fetchColumnPageLiveParams call, the same value a
            // response without data produces.
            model.mutableLiveParams.postValue(null)
            TvLogHelper.error(exception.message)
        }

    }


    companion object{
        const val TAG = "RankViewModel"
    }
}

/*
 * Loads a page in two stages on the main view model. First it asks the server for the page's block
 * order and fetches full content for only the first strategySize blocks, which it delivers as
 * "server". It then fetches the whole page, keeps only the blocks not already delivered, orders
 * them the way the server listed them, and delivers them as "appendData". Network calls run on the
 * IO dispatcher, while callbacks and the pageJob reset run in the caller's context.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.log.TvLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.newtv.cboxtv.cms.mainPage.menu.MainNavManager

internal suspend fun MainPageViewModel.loadStrategyPageContent(
    callback: ViewModelCallback<ModelResult<List<Page>>>?,
    contentId: String,
    strategySize: Int
) {
    (callback as? ViewCallback)?.startLoading()
    TvLogHelper.info("MainPageViewModel", "getStrategyPageContent cachePageContent==null:${true}")

    val serverBlockIdResult = withContext(Dispatchers.IO) {
        CmsRequests.getPageBlockIdListSync(contentId)
    }

    // The job may be cancelled while the IO request runs, so the result is dropped before any
    // callback sees it.
    if (viewModelJob.isCancelled) {
        TvLogHelper.error("MainPageViewModel", "getStrategyPageContent: $contentId job is cancelled")
        pageJob = null
        return
    }

    TvLogHelper.debug("MainPageViewModel", "getStrategyPageContent: serverBlockIdResult?.isOk() : ${serverBlockIdResult?.isOk()}")

    // Block order as delivered by the server, used later to filter and sort the full page
    var blockIdList: List<Page>? = null
    var strategyResult: ModelResult<List<Page>>? = null
    if (serverBlockIdResult?.isOk() == true) {
        blockIdList = serverBlockIdResult.data
        // With strategySize 3 and blocks A to E, the request covers "A,B,C"; a block with a null
        // blockId adds an empty entry.
        val serverIdList = blockIdList?.take(strategySize)
        val serverIdString = serverIdList?.joinToString(",") { it.blockId ?: "" }
        if (!serverIdString.isNullOrEmpty()) {
            strategyResult = withContext(Dispatchers.IO) {
                fetchStrategyPageContent(contentId, serverIdString)
            }
            // An empty first stage is reported as error "2008" and ends the load without the
            // second stage.
            if (strategyResult?.data.isNullOrEmpty()) {
                TvLogHelper.error("MainPageViewModel", "getStrategyPageContent: $contentId strategyResult.data is empty")
                (callback as? ViewCallback)?.loadingComplete(false)
                callback?.onError("2008", "")
                return
            }
            // The id-list result is reused as the carrier for the strategy data, so its md5 and
            // other fields travel with the content.
            serverBlockIdResult.data = strategyResult?.data
            dealWithHasVideo(serverBlockIdResult, strategyResult)

            BootGuide.getBaseUrl("PAGE_REFRESH_SWITCH")

            TvLogHelper.debug("MainPageViewModel", "getStrategyPageContent navHasFocus=${MainNavManager.getInstance().navHasFocus()} " +
                    " isImmersiveLayout=${isImmersiveLayout(serverBlockIdResult)} " +
                    "cachePageContent?.md5=${null} " +
                    "  newResult?.md5=${serverBlockIdResult.md5}")

            TvLogHelper.debug("MainPageViewModel", "getStrategyPageContent refreshData:${true}")

            TvLogHelper.info("MainPageViewModel", "getStrategyPageContent: strategySize:$strategySize  serverBlockIdResult.data?.size:${serverBlockIdResult.data?.size}")
            // Fewer blocks than requested (for example 2 of 3) go through parserPageAndProgram
            // first; otherwise the result is delivered unparsed.
            if (!serverBlockIdResult.data.isNullOrEmpty()
                && serverBlockIdResult.data?.size!! < strategySize) {
                val result  = parserPageAndProgram(serverBlockIdResult, callback, "server")
                TvLogHelper.info("MainPageViewModel", "getStrategyPageContent: parserPageAndProgram result?.data?.size:${result?.data?.size}")
                callback?.onPageResult(result!!, "server")
            } else {
                TvLogHelper.info("MainPageViewModel", "getStrategyPageContent: serverBlockIdResult.data?.size:${serverBlockIdResult.data?.size}")
                callback?.onPageResult(serverBlockIdResult, "server")
            }

            (callback as? ViewCallback)?.loadingComplete(false)
        }
    }

    // Skips the second stage when the id list failed or was empty, or when no strategy request was
    // made.
    if (blockIdList.isNullOrEmpty() || strategyResult?.data == null) {
        pageJob = null
        return
    }

    val allResult = withContext(Dispatchers.IO) {
        CmsRequests.getPageSync(contentId)
    }

    if (allResult?.data.isNullOrEmpty()) {
        pageJob = null
        return
    }
    val strategyIds = strategyResult?.data?.map { it.blockId }?.toSet() ?: emptySet()
    // Server order A to E with A, B and C already shown, and a full page of E, X, D and A, gives D
    // then E: A is dropped as shown, X as unlisted.
    val remainingBlocks = allResult?.data
        ?.filterNot { it.blockId in strategyIds }
        ?.filter { blockIdResults -> blockIdList?.any { it.blockId == blockIdResults.blockId} == true }
        ?.sortedBy { page -> blockIdList?.indexOfFirst { it.blockId == page.blockId } }
    allResult?.data = remainingBlocks
    val result = parserPageAndProgram(allResult!!, callback, "server")
    TvLogHelper.debug("MainPageViewModel", "getStrategyPageContent second Data size: ${result?.data?.size}")

    // Nothing is appended when no blocks remain after filtering.
    if (result?.data?.isNotEmpty() == true) {
        dealWithPageResult(result)
        callback?.onPageResult(result, "appendData")
    }

    // Clearing pageJob lets a new load start for this view model.
    pageJob = null
}

package tv.newtv.cboxtv.views.replace

import androidx.paging.PageKeyedDataSource
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.ShortData
import kotlinx.coroutines.MainScope
import tv.newtv.cboxtv.v2.widget.block.base.BaseShortVideoListDataSourceFactory
import tv.newtv.cboxtv.views.LowMemLayoutReplace
import tv.newtv.cboxtv.views.PageLoadCallback
import tv.newtv.cboxtv.views.ShortRecommendListener

/**
 * The immersive short-video list (layout_245) on a memory-limited device, shown as the plain
 * poster block of its replacement layout: its programs are split into pages as
 * ReplacePageSplitter does, and the page is released at once. The short videos the block would
 * play are then loaded from the page's dataUrl (the first page, the way the block itself loads
 * them) and handed on with a RecommendCenter for the page's sub-recommendations, under the
 * block id, where the short-video player picks them up (LowMemLayoutReplace.getRecommend).
 */
class ImmersiveListBlockReplace : PageLoadCallback {

    companion object {
        /** the block's own first load */
        private const val PAGE_SIZE = 20
    }

    private val splitter = ReplacePageSplitter()

    private val scope = MainScope()

    override fun onPageLoaded(
        result: ModelResult<List<Page>>?,
        page: Page,
        replaceData: LowMemLayoutReplace.ReplaceData,
        shortRecommendListener: ShortRecommendListener?
    ) {
        // each cell opens the short-video player on this block's list: it names the list's cache
        // (the page key and the block id) and its place in the list
        page.programs?.forEachIndexed { index, program ->
            program.shortVideoCacheKey = replaceData.key
            program.shortVideoCacheBlock = page.blockId
            program.shortVideoCacheIndex = index
        }
        splitter.onPageLoaded(result, page, replaceData, shortRecommendListener)

        val dataUrl = page.dataUrl
        if (dataUrl.isNullOrEmpty() || shortRecommendListener == null) {
            return
        }
        val source = BaseShortVideoListDataSourceFactory.ShortVideoListPageDataSource(dataUrl, scope, null, null, 0)
        source.loadInitial(
            PageKeyedDataSource.LoadInitialParams(PAGE_SIZE, false),
            object : PageKeyedDataSource.LoadInitialCallback<Int, ShortData>() {
                override fun onResult(
                    data: List<ShortData>,
                    position: Int,
                    totalCount: Int,
                    previousPageKey: Int?,
                    nextPageKey: Int?
                ) {
                    deliver(page, data, shortRecommendListener)
                }

                override fun onResult(data: List<ShortData>, previousPageKey: Int?, nextPageKey: Int?) {
                    deliver(page, data, shortRecommendListener)
                }
            })
    }

    private fun deliver(page: Page, data: List<ShortData>, listener: ShortRecommendListener) {
        val center = RecommendCenter()
        center.loadRecommends(page, page.shortVideos, 0)
        listener.onShortRecommend(page.blockId, center, data)
    }
}

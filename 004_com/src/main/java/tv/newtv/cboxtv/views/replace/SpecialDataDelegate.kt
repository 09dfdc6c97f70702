package tv.newtv.cboxtv.views.replace

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.ShortData
import tv.newtv.cboxtv.views.LowMemLayoutReplace
import tv.newtv.cboxtv.views.PageLoadCallback
import tv.newtv.cboxtv.views.ShortRecommendListener

/**
 * The VIP block with its small player window (layout_285) on a memory-limited device. That block
 * keeps its poster list in the sub-programs of its second program (the first one is the VIP
 * header, as EightBlock and SmallVipBlock read it), so those are split into pages the way
 * ReplacePageSplitter splits a plain block. The replacement pages are reported for the original
 * page, which LowMemLayoutReplace looks up by identity.
 */
class SpecialDataDelegate : PageLoadCallback {

    private val splitter = ReplacePageSplitter()

    override fun onPageLoaded(
        result: ModelResult<List<Page>>?,
        page: Page,
        replaceData: LowMemLayoutReplace.ReplaceData,
        shortRecommendListener: ShortRecommendListener?
    ) {
        val listPage = page.copy()
        listPage.programs = page.programs?.getOrNull(1)?.subPrograms
        splitter.onPageLoaded(result, listPage, replaceData, object : ShortRecommendListener {
            override fun onShortRecommend(name: String?, recommend: RecommendCenter, data: List<ShortData>?) {
                shortRecommendListener?.onShortRecommend(name, recommend, data)
            }

            override fun onPageSelected(shortPage: Page?, recommendData: List<Page>?) {
                shortRecommendListener?.onPageSelected(page, recommendData)
            }
        })
    }
}

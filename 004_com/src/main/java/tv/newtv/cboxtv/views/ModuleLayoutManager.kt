package tv.newtv.cboxtv.views

import android.text.TextUtils
import com.renrofen.cms.bean.Page
import tv.newtv.plugin.mainpage.R

/**
 * The block table of the channel pages: which layout resource draws a block of a given view type
 * (the number of its layoutCode, "layout_008" -> 8), and what each layoutCode supports (block
 * background, titles below the posters, auto data loaded from a data url).
 */
class ModuleLayoutManager private constructor() {

    companion object {
        private val sInstance by lazy { ModuleLayoutManager() }

        /**
         * Immersive layouts: the block fills the screen and draws the page background itself.
         */
        private val SPECIAL_LAYOUTS = arrayOf(
            "layout_095",
            "layout_246",
            "layout_253",
            "layout_281",
            "layout_282",
            "layout_284",
            "layout_285"
        )

        // 布局code: 海报下方可显示标题
        private val BELOW_BLOCK_TITLE_LAYOUTS = arrayOf(
            "layout_008"
        )

        // 自动数据块(blockType 8)可用的列表布局
        private val AUTO_DATA_LAYOUTS = arrayOf(
            "layout_008",
            "layout_004",
            "layout_248",
            "layout_249"
        )

        // 自动数据块(blockType 6)可用的列表布局
        private val AUTO_DATA_LAYOUTS_6 = arrayOf(
            "layout_008"
        )

        @JvmStatic
        fun getInstance(): ModuleLayoutManager {
            return sInstance
        }

        /**
         * A null code is never special.
         */
        @JvmStatic
        fun isSpecialLayout(layoutCode: String?): Boolean {
            return layoutCode != null && SPECIAL_LAYOUTS.contains(layoutCode)
        }

        /**
         * Immersive layouts paint the page background themselves, so their rows take no block
         * background.
         */
        @JvmStatic
        fun isSupportBlockBackGround(page: Page?): Boolean {
            return page != null && !isSpecialLayout(page.layoutCode)
        }

        @JvmStatic
        fun isSupportBelowBlockTitle(layoutCode: String?): Boolean {
            return layoutCode != null && BELOW_BLOCK_TITLE_LAYOUTS.contains(layoutCode)
        }

        /**
         * Auto blocks (blockType "8" or "6") whose layout has a list form get their data from the
         * data url and are drawn by AutoBlockTypeV2. Any other block type gives false.
         */
        @JvmStatic
        fun isSupportAutoData(layoutCode: String?, blockType: String?): Boolean {
            if (layoutCode == null) {
                return false
            }
            return when (blockType) {
                "8" -> AUTO_DATA_LAYOUTS.contains(layoutCode)
                "6" -> AUTO_DATA_LAYOUTS_6.contains(layoutCode)
                else -> false
            }
        }

        /**
         * Auto blocks (blockType "8" or "6") in a layout without a list form: they are drawn like
         * a normal block, slot by slot from the page's own programs.
         */
        @JvmStatic
        fun isSpecialtAutoData(layoutCode: String?, blockType: String?): Boolean {
            if (!TextUtils.equals("8", blockType) && !TextUtils.equals("6", blockType)) {
                return false
            }
            return !isSupportAutoData(layoutCode, blockType)
        }
    }

    /**
     * View type (the layout number) to the layout that draws the block. Types 4 and 8 are the
     * poster rows; their list forms (layout_module_4_list_v2, layout_module_8_list_v2) are chosen
     * by the block builder itself.
     */
    private val layoutFiles = hashMapOf(
        4 to R.layout.layout_module_4_v2,
        8 to R.layout.layout_module_8_v2,
        // the immersive blocks (ImmersiveBlock: the programme's poster, where it plays, over the
        // programme row)
        95 to R.layout.layout_module_95_v2,
        222 to R.layout.layout_module_222_v2,
        // the immersive short-video list (ImmersiveListBlock)
        245 to R.layout.layout_module_245_v2,
        246 to R.layout.layout_module_246_v2,
        247 to R.layout.layout_module_247_v2,
        // the block row over the page background (BackGroundBlock)
        253 to R.layout.layout_module_253_v2,
        // the column block (ColumnBlock: player, single, double and list cells)
        283 to R.layout.layout_module_283_v2,
        // the immersive small-window blocks (ImmersiveSmallWindowBlock; ImmersiveSmallWindowVIPBlock
        // with its SmallVipBlock)
        284 to R.layout.layout_module_284_v2,
        285 to R.layout.layout_module_285_v2,
        // the feed column blocks (FeedFlowColumnBlock)
        281 to R.layout.layout_module_281_v2,
        282 to R.layout.layout_module_282_v2,
        // the match entry block (MatchEntryBlock); 1990 is its style "1" (BlockBuilderV2)
        199 to R.layout.layout_module_199_v2,
        1990 to R.layout.layout_module_199_v2,
        // the collection entry block (CollectionEntryBlock with its CollectionView)
        159 to R.layout.layout_module_159_v2,
        // the reservation block (ReservationBlockView)
        296 to R.layout.layout_module_296_v2,
        // the competitions block (AutoCompMatchBlock)
        242 to R.layout.layout_module_242_v2
    )

    /**
     * Gives -1 when no layout is known for the view type.
     */
    fun getLayoutResFileByViewType(viewType: Int): Int {
        return layoutFiles[viewType] ?: -1
    }

    /**
     * Removes, in place, the null pages and the pages whose layout number has no layout here and
     * that are not auto blocks with a list form. Pages without a numeric layout code are kept: the
     * block builder draws them with its own views (or as layout_008 when the code is empty).
     */
    fun filterLayoutDatas(pages: MutableList<Page?>?) {
        val iterator = pages?.iterator() ?: return
        while (iterator.hasNext()) {
            val page = iterator.next()
            if (page == null) {
                iterator.remove()
                continue
            }
            val code = page.layoutCode
            if (TextUtils.isEmpty(code)) {
                continue
            }
            val number = code!!.substring(code.indexOf("_") + 1).toIntOrNull() ?: continue
            if (isSupportAutoData(code, page.blockType)) {
                continue
            }
            if (!layoutFiles.containsKey(number)) {
                iterator.remove()
            }
        }
    }
}

/*
 * Maps layout tags from panel data to the Leanback presenter that draws a row, together with
 * per-tag flags saying whether the row is special, whether it supports a detail view, and which
 * item layout resource it uses. Every lookup except shouldUseLayoutForType reads one map that is
 * built when the object is first accessed, and each entry there holds its own presenter instance.
 * Null or unknown tags get a different fallback in each method: the shared default item,
 * item_layout_1, or false. shouldUseLayoutForType does not read the map and checks hard-coded tags
 * against a content type.
 */
package com.renrofen.panel

import androidx.leanback.widget.Presenter
import com.renrofen.panel.presenter.PanelListRowPresenter
import com.renrofen.panel.presenter.PanelSpecialRowPresenter
import tv.newtv.plugin.mainpage.R

object PanelLayoutRegistry {

    /**
     * One registry entry. Special entries set itemLayout to the default 0, because their layout
     * resource is passed to PanelSpecialRowPresenter instead. supportDetail is false unless an
     * entry passes it explicitly.
     */
    data class PresenterItem(
        val presenter: Presenter,
        val isSpecial: Boolean,
        val supportDetail: Boolean = false,
        val itemLayout: Int? = 0
    )

    /**
     * Returned by findItem for any unregistered or null tag. It is a single PanelListRowPresenter
     * instance shared by all such lookups, with isSpecial and supportDetail false and itemLayout
     * 0.
     */
    val defaultItem = PresenterItem(PanelListRowPresenter(), false)

    /**
     * List-row entries pass supportDetail true except layout_248 and layout_249. Special entries
     * leave it false except layout_056, 161, 162, 163, 164, 166 and 222. Each special presenter
     * also receives its own tag string, which matches its key.
     */
    private val layouts = mutableMapOf(
        "layout_001" to PresenterItem(PanelListRowPresenter(), false, true, R.layout.item_layout_1),
        "layout_002" to PresenterItem(PanelListRowPresenter(), false, true, R.layout.item_layout_2),
        "layout_003" to PresenterItem(PanelListRowPresenter(), false, true, R.layout.item_layout_3),
        "layout_004" to PresenterItem(PanelListRowPresenter(), false, true, R.layout.item_layout_4),
        "layout_005" to PresenterItem(PanelListRowPresenter(), false, true, R.layout.item_layout_5),
        "layout_006" to PresenterItem(PanelListRowPresenter(), false, true, R.layout.item_layout_6),
        "layout_007" to PresenterItem(PanelListRowPresenter(), false, true, R.layout.item_layout_7),
        "layout_008" to PresenterItem(PanelListRowPresenter(), false, true, R.layout.item_layout_8),
        "layout_011" to PresenterItem(PanelListRowPresenter(), false, true, R.layout.item_layout_11),
        "layout_023" to PresenterItem(PanelListRowPresenter(), false, true, R.layout.item_layout_23),
        "layout_024" to PresenterItem(PanelListRowPresenter(), false, true, R.layout.item_layout_24),
        "layout_025" to PresenterItem(PanelListRowPresenter(), false, true, R.layout.item_layout_25),
        "layout_030" to PresenterItem(PanelListRowPresenter(), false, true, R.layout.item_layout_30),
        "layout_180" to PresenterItem(PanelListRowPresenter(), false, true, R.layout.item_layout_180),
        "layout_240" to PresenterItem(PanelListRowPresenter(), false, true, R.layout.item_layout_240),
        "layout_248" to PresenterItem(PanelListRowPresenter(), false, false, R.layout.item_layout_248),
        "layout_249" to PresenterItem(PanelListRowPresenter(), false, false, R.layout.item_layout_249),
        "layout_009" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_9_v2, "layout_009"), true),
        "layout_010" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_10_v2, "layout_010"), true),
        "layout_012" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_12_v2, "layout_012"), true),
        "layout_013" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_13_v2, "layout_013"), true),
        "layout_015" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_15_v2, "layout_015"), true),
        "layout_016" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_16_v2, "layout_016"), true),
        "layout_017" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_17_v2, "layout_017"), true),
        "layout_018" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_18_v2, "layout_018"), true),
        "layout_019" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_19_v2, "layout_019"), true),
        "layout_021" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_21_v2, "layout_021"), true),
        "layout_022" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_22_v2, "layout_022"), true),
        "layout_026" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_26_v2, "layout_026"), true),
        "layout_027" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_27_other_v2, "layout_027"), true),
        "layout_028" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_28_other_v2, "layout_028"), true),
        "layout_029" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_29_v2, "layout_029"), true),
        "layout_031" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_31_v2, "layout_031"), true),
        "layout_032" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_32, "layout_032"), true),
        "layout_056" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_56_v2, "layout_056"), true, true),
        "layout_158" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_158_v2, "layout_158"), true),
        "layout_160" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_160_v2, "layout_160"), true),
        "layout_161" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_161_v2, "layout_161"), true, true),
        "layout_162" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_162_v2, "layout_162"), true, true),
        "layout_163" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_163_v2, "layout_163"), true, true),
        "layout_164" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_164_v2, "layout_164"), true, true),
        "layout_166" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_166_v2, "layout_166"), true, true),
        "layout_167" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_167_v2, "layout_167"), true),
        "layout_181" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_181_v2, "layout_181"), true),
        "layout_193" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_193_v2, "layout_193"), true),
        "layout_194" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_194_v2, "layout_194"), true),
        "layout_195" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_195_v2, "layout_195"), true),
        "layout_197" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_197_v2, "layout_197"), true),
        "layout_198" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_198_v2, "layout_198"), true),
        "layout_199" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_199_v2, "layout_199"), true),
        "layout_222" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_222_v2, "layout_222"), true, true),
        "layout_241" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_241_v2, "layout_241"), true),
        "layout_242" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_242_v2, "layout_242"), true),
        "layout_243" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_243_v2, "layout_243"), true),
        "layout_244" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_244_v2, "layout_244"), true),
        "layout_245" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_245_v2, "layout_245"), true),
        "layout_246" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_246_v2, "layout_246"), true),
        "layout_247" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_247_v2, "layout_247"), true),
        "layout_250" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_250_v2, "layout_250"), true),
        "layout_251" to PresenterItem(PanelSpecialRowPresenter(R.layout.layout_module_251_v2, "layout_251"), true)
    )

    /**
     * Resolves the item layout resource that a list-row tag inflates.
     */
    fun getItemLayoutRes(tag: String?): Int {
        // The fallback applies only when the tag is missing or itemLayout is null. A special
        // entry's itemLayout is 0, not null, so "layout_009" returns 0, "layout_023" returns
        // item_layout_23, and an unknown tag returns item_layout_1.
        return layouts[tag]?.itemLayout?: R.layout.item_layout_1
    }

    /**
     * Never returns null. Any tag that is not a key, including null, gets defaultItem.
     */
    fun findItem(describe: String?): PresenterItem {
        return layouts[describe] ?: defaultItem
    }

    /**
     * True only for a registered list-row tag. An unknown tag gives null == false, so the result
     * is false, even though findItem would hand that tag a non-special defaultItem.
     */
    fun isNonSpecial(describe: String?): Boolean {
        return layouts[describe]?.isSpecial == false
    }

    /**
     * Decides by content type alone, independent of the map.
     */
    fun shouldUseLayoutForType(layoutTag: String?, contentType: String?): Boolean {
        // For "8" the result is true only for layout_008, 004, 248 or 249. For "6" it is true only
        // for layout_008. Any other content type, including null, gives false.
        return when (contentType) {
           "8" -> (layoutTag == "layout_008" || layoutTag=="layout_004" || layoutTag=="layout_248" || layoutTag=="layout_249")
            "6" -> layoutTag == "layout_008"
            else -> false
        }
    }

    /**
     * Registration is checked first, so an unknown or null tag returns false whatever
     * isCarouselAdmin is.
     */
    fun isDetailSupported(tag: String?, isCarouselAdmin: Boolean): Boolean {
        return if (layouts.containsKey(tag)) {
            // For a registered tag with isCarouselAdmin false, the entry's own supportDetail flag
            // decides. For example, ("layout_248", false) returns false.
            if (!isCarouselAdmin) {
                layouts[tag]?.supportDetail == true
            }else{
                // A carousel flag overrides supportDetail for every registered tag, so
                // ("layout_248", true) returns true even though that entry passes supportDetail
                // false.
                true
            }
        }else{
            // Reached for unregistered tags. For example, ("layout_999", true) returns false.
            false
        }
    }
}

/*
 * Shows one program as a marquee title and an image view, both inflated from the layout resource
 * named by the adpos_layout attribute and found by tag. A click reports analytics and then jumps
 * to the bound program. Exposure is reported through reportExposure, which uses the shown and
 * exposed flags. A request made before any program is bound is replayed when bindProgram or
 * setTextView supplies one. Once a report has been sent, no further report is sent until
 * resetExposure clears both flags. getCachedView keeps an id-to-view map that lasts until
 * clearViewCache.
 */
package com.renrofen.plugin.details.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Program
import com.renrofen.filter.BuildFilterActivity
import com.renrofen.filter.tracking.FilterReporter
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.details.AbstractDetailPageActivity
import com.renrofen.plugin.details.SmartThemeDetailActivity
import com.renrofen.plugin.details.ViewResetListener
import com.renrofen.plugin.details.util.SensorDetailViewLog
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.UserCenterActivity
import tv.newtv.cboxtv.SubNavActivity
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.v2.widget.block.other.MarqueeTextView
import tv.newtv.plugin.mainpage.R

class AdPosLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), ViewResetListener, DetailsView {

    /**
     * Layout resource id read from adpos_layout; 0 when the attribute is absent, in which case
     * nothing is inflated and both child views stay null.
     */
    var layout: Int = 0
    var ad_pos_img: AdPosView? = null
    var ad_pos_text: MarqueeTextView? = null
    var callback: DetailsView? = null
    var program: Program? = null
    var content: Content? = null
    /**
     * Chooses "mid_ad" over "top_ad" in click and exposure reports, and the midContent segment of
     * the click's extInfo.
     */
    var isMiddle: Boolean = false

    // exposure of the current program has already been reported
    private var exposed = false

    // exposure reporting has been requested; program updates report again
    private var shown = false

    var useTo = -1

    init {
        // Inflation happens inside this call, so children exist before the constructor returns.
        initFromAttributes(attrs)
        orientation = HORIZONTAL
    }

    @SuppressLint("Recycle")
    private fun initFromAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdPosLayout)
        layout = typedArray.getResourceId(R.styleable.AdPosLayout_adpos_layout, 0)
        typedArray.recycle()

        clipChildren = false
        clipToPadding = false

        // Without a layout the ad_pos_img and ad_pos_text calls elsewhere are null-safe no-ops,
        // but setTextView still updates program and background.
        if (layout <= 0) {
            return
        }

        // Merges the children's drawable states, such as focus on the text, into this layout's own
        // state.
        setAddStatesFromChildren(true)

        val inflate = LayoutInflater.from(context).inflate(layout, this, true)

        // Children are looked up by tag, not id; a layout lacking the "ad_pos_img" or
        // "ad_pos_text" tag leaves that field null.
        ad_pos_img = inflate.findViewWithTag("ad_pos_img")
        ad_pos_img?.setAdPosCallback(this)
        ad_pos_text = inflate.findViewWithTag("ad_pos_text")
        // Clicks do nothing until a program has been set through bindProgram or setTextView.
        ad_pos_text?.setOnClickListener { v ->
            program?.let {

                // Filter pages report through FilterReporter only and skip the sensor click upload
                // below; the jump still happens.
                if (context is BuildFilterActivity) {
                    FilterReporter.reportFilterResult(context, it.contentId, it.title, it.contentType, it.l_actionType, "内容")
                } else {

                    val pageId: String
                    val pageName: String
                    val pageType: String
                    var rePage: String
                    val sensorTarget = SensorDataSdk.getSensorTarget(context)

                    // For the user center, smart theme and sub nav pages, the page id, name and
                    // type are pushed as public sensor values before the upload. Special pages set
                    // only rePage, and any other context reports as a detail-page slot.
                    when {
                        context is SpecialActivity -> {
                            rePage = "专题页"
                            pageId = ""
                            pageName = "专题页"
                            pageType = "专题页"
                        }
                        context is UserCenterActivity -> {
                            rePage = "内容"
                            pageId = ""
                            sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageID", pageId))
                            pageName = "用户中心"
                            sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageName", pageName))
                            pageType = "用户中心"
                            sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageType", pageType))
                            sensorTarget?.setPubValue(SensorDataSdk.PubData("rePageID", pageId))
                            sensorTarget?.setPubValue(SensorDataSdk.PubData("rePageName", pageName))
                            sensorTarget?.setPubValue(SensorDataSdk.PubData("pageType", pageType))
                        }
                        context is SmartThemeDetailActivity -> {
                            rePage = "内容"
                            pageId = ""
                            pageName = "智能区块详情页"
                            pageType = "智能区块详情页"
                            sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageID", pageId))
                            sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageName", pageName))
                            sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageType", pageType))
                            sensorTarget?.setPubValue(SensorDataSdk.PubData("rePageID", pageId))
                            sensorTarget?.setPubValue(SensorDataSdk.PubData("rePageName", pageName))
                            sensorTarget?.setPubValue(SensorDataSdk.PubData("pageType", pageType))
                        }
                        context is SubNavActivity -> {
                            rePage = "内容"
                            pageId = ""
                            pageName = "副panel顶部功能栏"
                            pageType = "副panel顶部功能栏"
                            sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageID", pageId))
                            sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageName", pageName))
                            sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageType", pageType))
                            sensorTarget?.setPubValue(SensorDataSdk.PubData("rePageID", pageId))
                            sensorTarget?.setPubValue(SensorDataSdk.PubData("rePageName", pageName))
                            sensorTarget?.setPubValue(SensorDataSdk.PubData("pageType", pageType))
                        }
                        else -> rePage = "详情页推荐位"
                    }

                    SensorDetailViewLog.uploadHeadViewButtonClickWithReport(context, content, "", rePage, if (isMiddle) "mid_ad" else "top_ad", it, "CMS")

                }

                // For example, contentID "42" with isMiddle true gives
                // "7|detail_topBar_midContent|substanceid:42". An empty or null contentID leaves
                // l_extInfo unchanged.
                if (!content?.contentID.isNullOrEmpty()) {
                    it.l_extInfo = StringBuilder().run {
                        if (isMiddle) {
                            append("7|detail_topBar_midContent|substanceid:${content?.contentID}")
                        } else {
                            append("7|detail_topBar_topContent|substanceid:${content?.contentID}")
                        }
                        toString()
                    }
                }
                // The jump runs after reporting, so l_extInfo set just above travels with the
                // program.
                JumpScreenUtils.jump(it)
            }
        }
        // The marquee scrolls only while the text has focus. Focus scales the whole layout to 1.1
        // and losing it restores 1.0. clipChildren and clipToPadding are false on this layout so
        // children can draw past its bounds and padding.
        ad_pos_text?.onFocusChangeListener =
            OnFocusChangeListener { v, hasFocus ->
                ad_pos_text?.setMarqueeEnable(hasFocus)
                if (hasFocus) {
                    this@AdPosLayout.animate().scaleX(1.1f).scaleY(1.1f).start()
                } else {
                    this@AdPosLayout.animate().scaleX(1f).scaleY(1f).start()
                }
            }
    }

    /**
     * Both views are hidden first, so the text reappears only when setTextView later receives a
     * non-null program. A null program keeps the previously stored one and triggers no report.
     */
    fun bindProgram(program: Program?, middle: Boolean = false) {
        ad_pos_text?.visibility = View.GONE
        ad_pos_img?.visibility = View.GONE
        this.isMiddle = middle
        ad_pos_img?.bindProgram(program, middle)
        program?.let {
            this.program = it
            if (shown) {
                reportExposure()
            }
        }
    }

    /**
     * True if either the text or the image is currently visible.
     */
    val adVisible: Boolean
        get() = (ad_pos_text?.visibility == View.VISIBLE || ad_pos_img?.visibility
                == View.VISIBLE)

    override fun dismissLogoView() {

    }

    /**
     * Sets shown before any early return, so a call made while program is null is remembered. The
     * next bindProgram or setTextView with a program then performs the report.
     */
    fun reportExposure() {
        shown = true
        if (exposed) {
            return
        }

        val p = program ?: return

        val pageId: String
        val pageName: String
        val pageType: String
        var rePage: String

        // Returns without setting exposed, so on filter pages every later call reaches this point
        // again and reports nothing.
        if (context is BuildFilterActivity) {
            // 筛选页不走底层上报
            return
        }

        val sensorTarget = SensorDataSdk.getSensorTarget(context)

        // Same page classification as the click handler. It pushes the same public sensor values
        // for user center, smart theme and sub nav pages.
        when {
            context is SpecialActivity -> {
                rePage = "专题页"
                pageId = ""
                pageName = "专题页"
                pageType = "专题页"
            }
            context is UserCenterActivity -> {
                rePage = "内容"
                pageId = ""
                sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageID", pageId))
                pageName = "用户中心"
                sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageName", pageName))
                pageType = "用户中心"
                sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageType", pageType))
                sensorTarget?.setPubValue(SensorDataSdk.PubData("rePageID", pageId))
                sensorTarget?.setPubValue(SensorDataSdk.PubData("rePageName", pageName))
                sensorTarget?.setPubValue(SensorDataSdk.PubData("pageType", pageType))
            }
            context is SmartThemeDetailActivity -> {
                rePage = "内容"
                pageId = ""
                pageName = "智能区块详情页"
                pageType = "智能区块详情页"
                sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageID", pageId))
                sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageName", pageName))
                sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageType", pageType))
                sensorTarget?.setPubValue(SensorDataSdk.PubData("rePageID", pageId))
                sensorTarget?.setPubValue(SensorDataSdk.PubData("rePageName", pageName))
                sensorTarget?.setPubValue(SensorDataSdk.PubData("pageType", pageType))
            }
            context is SubNavActivity -> {
                rePage = "内容"
                pageId = ""
                pageName = "副panel顶部功能栏"
                pageType = "副panel顶部功能栏"
                sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageID", pageId))
                sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageName", pageName))
                sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageType", pageType))
                sensorTarget?.setPubValue(SensorDataSdk.PubData("rePageID", pageId))
                sensorTarget?.setPubValue(SensorDataSdk.PubData("rePageName", pageName))
                sensorTarget?.setPubValue(SensorDataSdk.PubData("pageType", pageType))
            }
            else -> rePage = "详情页推荐位"
        }

        // position of the content is only reported on detail pages
        val positionOfContent = if (context is AbstractDetailPageActivity) {
            // Only location 1 (mid) and 2 (top) map to a position name; other values, and any
            // context that is not a detail page, report an empty position.
            when (p.location) {
                1 -> "detail_topBar_midContent"
                2 -> "detail_topBar_topContent"
                else -> ""
            }
        } else {
            ""
        }

        SensorDetailViewLog.uploadHeadViewButtonClick(context, content, "", rePage, if (isMiddle) "mid_ad" else "top_ad", p, "CMS", p.tacticMsg, p.reportData, "", positionOfContent, "")

        // Blocks further reports until resetExposure, including those triggered by later program
        // updates.
        exposed = true
    }

    override fun onViewReset() {
    }

    /**
     * Clearing shown as well means the next report waits for an explicit reportExposure call
     * rather than firing on the next program update.
     */
    fun resetExposure() {
        exposed = false
        shown = false
    }

    fun setAdPosCallback(adPosCallback: DetailsView) {
        callback = adPosCallback
    }

    /**
     * Stores the content used by click reports and the extInfo id, and passes it to the image
     * view.
     */
    fun setData(content: Content) {
        this.content = content
        ad_pos_img?.setData(content)
    }

    override fun setTextView(programsBean: Program?) {
        // A null argument keeps the earlier program, so clicks and exposure still use it while the
        // text is hidden.
        program = programsBean ?: program
        if (shown) {
            reportExposure()
        }
        if (programsBean != null) {
            ad_pos_text?.visibility = View.VISIBLE
            ad_pos_text?.text = programsBean.title
        } else {
            ad_pos_text?.text = ""
            // Dropping the background along with the text keeps an empty slot from showing a
            // visible frame.
            background = null
            ad_pos_text?.visibility = View.GONE
        }
    }

    /**
     * Entries stay until clearViewCache, so a view removed from the hierarchy is still returned
     * for its id.
     */
    private val viewCache = mutableMapOf<Int, View>()

    fun clearViewCache() {
        viewCache.clear()
    }

    fun getCachedView(id: Int): View? {
        // Only hits are stored; an id that is not found is searched again on every call.
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

}

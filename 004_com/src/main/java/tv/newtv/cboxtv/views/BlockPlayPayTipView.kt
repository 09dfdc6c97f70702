/*
 * Shows a pay prompt over a playing block: an optional title and subtitle tag, a line of tip text
 * and a pay button whose image changes with focus. Callers first call isBlockPlayTipShow, which
 * parses the "HOME_PLAYER_PAY_TIP" boot config into payTipConfig. They may then call
 * setBlockPlayViewType to switch to the poster-sized block layout, and then call setData. setData
 * fills the title in block mode and picks the tip text and button images from the tip type and the
 * isSinglePoint check. btnImgUrl and btnImgUrlFocus are written by inflatePayTipView and read
 * later by the focus listener. If setData runs before a config is parsed, the tip and button are
 * hidden.
 */
package tv.newtv.cboxtv.views

import android.graphics.drawable.Drawable
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.VideoDataStruct
import com.renrofen.gson.annotations.SerializedName
import com.renrofen.log.TvLogHelper
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.FocusScaleAnimator
import com.renrofen.utils.JsonUtil
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

class BlockPlayPayTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Maps a view id to its View; filled lazily by findCachedView and emptied only by
     * clearViewCache. The child fields below are bound separately in initView and do not use it.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * In block mode, resized to the poster size and given the block background.
     */
    private var layoutRoot: ConstraintLayout? = null

    //标题
    private var titleView: TextView? = null

    //子标题
    private var subTitleView: TextView? = null

    //子标题标记
    private var flagView: TextView? = null

    /**
     * Holds the tip text and pay button; only its bottom margin is changed, and only in block
     * mode.
     */
    private var btnLayout: LinearLayout? = null

    //提示文案
    private var tipView: TextView? = null

    //购买按钮
    private var payBtnView: ImageView? = null

    /**
     * Unfocused button image chosen by inflatePayTipView; null until setData runs, and
     * setPayBtnImgUrl ignores null, so the button keeps whatever image it already had.
     */
    private var btnImgUrl: String? = null

    /**
     * Focused button image; it also decides whether the button is made visible, and it is the only
     * image used in block mode.
     */
    private var btnImgUrlFocus: String? = null

    /**
     * External click callback; clicks do nothing while it is unset.
     */
    private var payBtnClickListener: (() -> Unit)? = null

    /**
     * Told of every focus change before the image swap and scale animation run.
     */
    private var focusChangeListener: ((Boolean) -> Unit)? = null

    /**
     * Written only by isBlockPlayTipShow; while null, inflatePayTipView hides the tip and the
     * button.
     */
    private var payTipConfig: PayTipConfigBean? = null

    //区块类型 [BLOCK_TYPE_BLOCK]、[BLOCK_TYPE_DEFAULT]
    private var blockType = BLOCK_TYPE_DEFAULT

    /**
     * Runs after the property initializers above, so the child references are set as soon as
     * construction finishes.
     */
    init {
        initView(context)
    }

    //提示文本配置
    @Keep
    data class PayTipConfigBean(
        @SerializedName("noTrySeeBuyTip")
        val noTrySeeBuyTip: String = "",
        @SerializedName("endTrySeeBuyTip")
        val endTrySeeBuyTip: String = "",
        @SerializedName("checkTip")
        val checkTip: String = "",
        @SerializedName("vipBtnImg")
        val vipBtnImg: String = "",
        @SerializedName("vipBtnImgFocus")
        val vipBtnImgFocus: String = "",
        @SerializedName("singleBtnImg")
        val singleBtnImg: String = "",
        @SerializedName("singleBtnImgFocus")
        val singleBtnImgFocus: String = "",
        @SerializedName("checkBtnImg")
        val checkBtnImg: String = "",
        @SerializedName("checkBtnImgFocus")
        val checkBtnImgFocus: String = ""
    )

    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
     * which is why the findViewById calls below find them.
     */
    private fun initView(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_block_pay_tip_view, this, true)
        layoutRoot = findViewById(R.id.view_layout_root)
        titleView = findViewById(R.id.tip_title)
        subTitleView = findViewById(R.id.tip_sub_title)
        flagView = findViewById(R.id.tip_flag_img)
        btnLayout = findViewById(R.id.tip_btn_layout)
        tipView = findViewById(R.id.tip_text)
        payBtnView = findViewById(R.id.block_play_pay_tip_btn)

        /**
         * The image swap reads btnImgUrl and btnImgUrlFocus at focus time, so it uses whatever the
         * latest setData chose. Focus enlarges the button and blur resets its scale.
         */
        payBtnView?.onFocusChangeListener = OnFocusChangeListener { _: View?, hasFocus: Boolean ->
            TvLogHelper.debug(TAG, "onFocusChangeListener hasFocus: $hasFocus")
            focusChangeListener?.invoke(hasFocus)
            if (hasFocus) {
                setPayBtnImgUrl(btnImgUrlFocus)
                payBtnView?.let {
                    FocusScaleAnimator.getInstance().enlargeView(it)
                }
            } else {
                setPayBtnImgUrl(btnImgUrl)
                payBtnView?.let {
                    FocusScaleAnimator.getInstance().resetView(it)
                }
            }
        }
        payBtnView?.setOnClickListener {
            TvLogHelper.debug(TAG, "onClickListener")
            payBtnClickListener?.invoke()
        }
    }

    /**
     * 是否可播放区块需要展示 PayTip
     * 如果配置项为空或解析结果为空，返回 false，不展示
     * @return true: 展示  false: 不展示
     */
    fun isBlockPlayTipShow(): Boolean {
        // Besides answering, this stores the parsed config that setData needs, so it must be
        // called and return true before setData for anything to be shown. Any exception thrown
        // while reading or parsing is logged and gives false.
        try {
            val homePlayerTipConfig = BootGuide.getBaseUrl("HOME_PLAYER_PAY_TIP")
            TvLogHelper.debug(TAG, "isBlockPlayTipViewShow homePlayerPayTip: $homePlayerTipConfig")
            if (homePlayerTipConfig.isEmpty()) {
                TvLogHelper.debug(TAG, "homePlayerPayTip is empty return false")
                return false
            }
            payTipConfig = JsonUtil.fromJson(homePlayerTipConfig, PayTipConfigBean::class.java)
            if (payTipConfig == null) {
                TvLogHelper.debug(TAG, "payTipConfigBean is  null return false")
                return false
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            TvLogHelper.error(TAG, "isBlockPlayTipViewShow error: $e")
        }
        return false
    }

    /**
     * 请求购买按钮焦点
     */
    fun requestPayBtnFocus() {
        // In block mode the button was made unfocusable, so this request has no effect there.
        payBtnView?.requestFocus()
    }

    /**
     * 设置区块播放提示样式
     */
    fun setBlockPlayViewType(posterWidth: Int, posterHeight: Int) {
        // Switches to block mode; no method switches back. Call it before setData so that the
        // title is filled and the focused image is used.
        TvLogHelper.debug(
            TAG,
            "setBlockPlayViewType posterWidth: $posterWidth, posterHeight: $posterHeight"
        )
        blockType = BLOCK_TYPE_BLOCK
        layoutRoot?.setBackgroundResource(R.drawable.block_pay_tip_bg_block)
        // The root takes the poster's exact pixel size, so the tip covers the poster area.
        layoutRoot?.layoutParams?.width = posterWidth
        layoutRoot?.layoutParams?.height = posterHeight
        (btnLayout?.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
            resources.getDimensionPixelOffset(R.dimen.height_23px)
        (tipView?.layoutParams as LinearLayout.LayoutParams).leftMargin =
            resources.getDimensionPixelOffset(R.dimen.width_40px)
        (tipView?.layoutParams as LinearLayout.LayoutParams).topMargin = 0
        (tipView?.layoutParams as LinearLayout.LayoutParams).bottomMargin = 0
        (payBtnView?.layoutParams as LinearLayout.LayoutParams).rightMargin = 0
        (payBtnView?.layoutParams as LinearLayout.LayoutParams).topMargin = 0
        (payBtnView?.layoutParams as LinearLayout.LayoutParams).bottomMargin = 0
        // The button can't take focus here, so the focus listener never runs and inflatePayTipView
        // picks the image directly.
        payBtnView?.isFocusable = false
    }

    /**
     * 判断是否是单点付费
     * @param videoDataStruct VideoDataStruct 对象
     * @return true 是 false 不是
     */
    private fun isSinglePoint(videoDataStruct: VideoDataStruct?): Boolean {
        // Checks for vipFlag or payStatus "4" or "7" across the content sources in a fixed order
        // and returns true at the first match. A null videoDataStruct makes every check fail,
        // giving false. For example, a live item whose liveInfo.vipFlag is "7" returns true
        // without looking at any other source.
        var isSinglePoint = false
        try {
            // Only live items check liveInfo; a live item without a match still falls through to
            // the content checks below.
            if (videoDataStruct?.isLive() == true) {
                if (videoDataStruct?.liveInfo?.vipFlag == "4") {
                    isSinglePoint = true
                    return isSinglePoint
                }

                if (videoDataStruct?.liveInfo?.vipFlag == "7") {
                    isSinglePoint = true
                    return isSinglePoint
                }
            }

            if ((videoDataStruct?.tencentContent != null) &&
                (videoDataStruct.tencentContent?.payStatus == "4" ||
                        videoDataStruct.tencentContent?.payStatus == "7" ||
                        videoDataStruct.tencentContent?.vipFlag == "4" ||
                        videoDataStruct.tencentContent?.vipFlag == "7")
            ) {
                isSinglePoint = true
                return isSinglePoint
            }

            if ((videoDataStruct?.content != null) &&
                (videoDataStruct.content?.vipFlag == "4" ||
                        videoDataStruct.content?.vipFlag == "7" ||
                        videoDataStruct.content?.payStatus == "4" ||
                        videoDataStruct.content?.payStatus == "7")
            ) {
                isSinglePoint = true
                return isSinglePoint
            }

            // Here payStatus is compared with the integers 4 and 7, unlike the string comparisons
            // for the other sources.
            if ((videoDataStruct?.tencentSubContent != null) &&
                (videoDataStruct.tencentSubContent?.payStatus == 4 ||
                        videoDataStruct.tencentSubContent?.payStatus == 7 ||
                        videoDataStruct.tencentSubContent?.vipFlag == "4" ||
                        videoDataStruct.tencentSubContent?.vipFlag == "7")
            ) {
                isSinglePoint = true
                return isSinglePoint
            }

            // Checks the episode at currentIndex; getOrNull turns an out-of-range index into null,
            // so that case just doesn't match.
            if (videoDataStruct?.content?.data?.getOrNull(videoDataStruct.currentIndex)?.vipFlag == "4") {
                isSinglePoint = true
                return isSinglePoint
            } else if (videoDataStruct?.content?.data?.getOrNull(videoDataStruct.currentIndex)?.vipFlag == "7") {
                isSinglePoint = true
                return isSinglePoint
            }

            if ((videoDataStruct?.raceContent != null) &&
                (videoDataStruct.raceContent?.vipFlag == "4" || videoDataStruct.raceContent?.vipFlag == "7")
            ) {
                isSinglePoint = true
                return isSinglePoint
            }

            if (videoDataStruct?.raceContent?.subData?.getOrNull(videoDataStruct.currentIndex)?.vipFlag == "4") {
                isSinglePoint = true
                return isSinglePoint
            } else if (videoDataStruct?.raceContent?.subData
                    ?.getOrNull(videoDataStruct.currentIndex)?.vipFlag == "7"
            ) {
                isSinglePoint = true
                return isSinglePoint
            }

            if ((videoDataStruct?.txProgramCollectionContent != null) &&
                (videoDataStruct.txProgramCollectionContent?.vipFlag == "4" ||
                        videoDataStruct.txProgramCollectionContent?.vipFlag == "7")
            ) {
                isSinglePoint = true
                return isSinglePoint
            }

            if (videoDataStruct?.txProgramCollectionContent?.data?.getOrNull(videoDataStruct.currentIndex)?.vipFlag == "4") {
                isSinglePoint = true
                return isSinglePoint
            } else if (videoDataStruct?.txProgramCollectionContent?.data?.getOrNull(
                    videoDataStruct.currentIndex
                )?.vipFlag == "7"
            ) {
                isSinglePoint = true
                return isSinglePoint
            }
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "isSinglePoint error: $e")
            e.printStackTrace()
        } finally {
            // The finally block also runs on each early return, so the result is always logged.
            TvLogHelper.debug(TAG, "isSinglePoint: $isSinglePoint")
        }
        return isSinglePoint
    }

    /**
     * 设置购买按钮图片
     */
    private fun setPayBtnImgUrl(url: String?) {
        // A null or empty URL leaves the current image in place instead of clearing it.
        TvLogHelper.debug(TAG, "setPayBtnImgUrl url: $url")
        if (url.isNullOrEmpty()) {
            return
        }
        try {
            // FIT_XY stretches the image to the button's bounds and ignores its aspect ratio.
            ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(payBtnView, context, url)
                    .setScaleType(ImageView.ScaleType.FIT_XY)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            TvLogHelper.error(TAG, "setPayBtnImgUrl error: $e")
        }
    }

    /**
     * 设置提示 VIEW 数据
     * @param payTipType [TIP_TYPE_END_TRY]、 [TIP_TYPE_NO_TRY]、 [TIP_TYPE_CHECK]
     * @param ticketCheck 是否校验影票 true 是 false 购票
     * @param videoDataStruct VideoDataStruct? 对象
     * @param program Program? 对象 区块播放类型需要
     */
    fun setData(
        payTipType: Int,
        ticketCheck: Boolean,
        videoDataStruct: VideoDataStruct?, program: Program?
    ) {
        TvLogHelper.debug(
            TAG,
            "setData blockType: $blockType, payTipType: $payTipType,ticketCheck: $ticketCheck," +
                    " videoDataStruct: $videoDataStruct, program: $program"
        )
        // In default mode the program argument is ignored and the title views keep their current
        // state.
        if (blockType == BLOCK_TYPE_BLOCK) {
            inflateTitleView(program)
        }
        // The pay tip is filled after the title; it depends only on payTipConfig, the tip type and
        // videoDataStruct.
        inflatePayTipView(payTipType, ticketCheck, videoDataStruct)
    }

    /**
     * 设置购买按钮点击事件
     * @param clickListener 点击事件
     */
    fun setPayBtnClickListener(clickListener: () -> Unit) {
        payBtnClickListener = clickListener
    }

    /**
     * 设置购买按钮焦点回调
     */
    fun setPayBtnFocusChangeListener(focusChangeListener: (Boolean) -> Unit) {
        this.focusChangeListener = focusChangeListener
    }


    /**
     * 填充支付提示
     * @param payTipType [TIP_TYPE_END_TRY]、 [TIP_TYPE_NO_TRY]、 [TIP_TYPE_CHECK]
     * @param ticketCheck 是否校验影票 true 是 false 购票，只针对 [TIP_TYPE_END_TRY] 生效
     * @param videoDataStruct VideoDataStruct? 对象，用于判断是否是单点付费
     */
    private fun inflatePayTipView(
        payTipType: Int,
        ticketCheck: Boolean,
        videoDataStruct: VideoDataStruct?
    ) {
        // Every exception inside is logged and swallowed, so a failed fill leaves the views as
        // they were.
        try {
            TvLogHelper.debug(
                TAG,
                "inflatePayTipView isLive: ${videoDataStruct?.isLive()}, " +
                        "liveInfo.vipFlag: ${videoDataStruct?.liveInfo?.vipFlag}, " +
                        "\n tencentContent.payStatus: ${videoDataStruct?.tencentContent?.payStatus}," +
                        "tencentContent.vipFlag: ${videoDataStruct?.tencentContent?.vipFlag}, " +
                        "content.vipFlag: ${videoDataStruct?.content?.vipFlag} " +
                        "\n tencentSubContent.payStatus: ${videoDataStruct?.tencentSubContent?.payStatus}," +
                        " tencentSubContent.vipFlag: ${videoDataStruct?.tencentSubContent?.vipFlag}"
            )
            // 是否是单点付费  true 是 false 整集 或者 VIP
            val isSinglePoint = isSinglePoint(videoDataStruct)
            TvLogHelper.debug(TAG, "inflatePayTipView isSinglePoint: $isSinglePoint")
            if (payTipConfig == null) {
                TvLogHelper.debug(TAG, "payTipConfigBean is null return")
                tipView?.visibility = GONE
                payBtnView?.visibility = GONE
                return
            }
            // An unknown payTipType leaves tip empty and keeps the button URLs from the previous
            // call. For example, TIP_TYPE_END_TRY with a single-point item and ticketCheck false
            // selects singleBtnImg and singleBtnImgFocus.
            var tip = ""
            when (payTipType) {
                TIP_TYPE_END_TRY -> { //免费试看完 提示
                    // payTipConfig was checked for null just above, and its fields default to
                    // empty strings.
                    tip = payTipConfig?.endTrySeeBuyTip!!
                    if (isSinglePoint) {
                        // ticketCheck only matters here, for a single-point item after the free
                        // preview ends; otherwise the VIP images are used.
                        if (ticketCheck) { //  影票已购买
                            btnImgUrl = payTipConfig?.checkBtnImg
                            btnImgUrlFocus = payTipConfig?.checkBtnImgFocus
                        } else {
                            btnImgUrl = payTipConfig?.singleBtnImg  // 电影票激活
                            btnImgUrlFocus = payTipConfig?.singleBtnImgFocus
                        }
                    } else {
                        btnImgUrl = payTipConfig?.vipBtnImg //VIP提示
                        btnImgUrlFocus = payTipConfig?.vipBtnImgFocus
                    }
                }
                TIP_TYPE_NO_TRY -> { //不支持试看 提示
                    tip = payTipConfig?.noTrySeeBuyTip!!
                    if (isSinglePoint) {
                        btnImgUrl = payTipConfig?.singleBtnImg
                        btnImgUrlFocus = payTipConfig?.singleBtnImgFocus
                    } else {
                        btnImgUrl = payTipConfig?.vipBtnImg
                        btnImgUrlFocus = payTipConfig?.vipBtnImgFocus
                    }
                }
                // The check prompt uses the check images whatever isSinglePoint returned.
                TIP_TYPE_CHECK -> { //验片提示
                    tip = payTipConfig?.checkTip!!
                    btnImgUrl = payTipConfig?.checkBtnImg
                    btnImgUrlFocus = payTipConfig?.checkBtnImgFocus
                }
            }
            // Visibility is only ever set to VISIBLE here, so an empty tip does not hide a tip
            // text shown earlier.
            if (tip.isNotEmpty()) {
                tipView?.text = tip
                tipView?.visibility = VISIBLE
            }
            // The button is shown only when a focused image exists; an empty focused URL leaves
            // its visibility unchanged.
            if (btnImgUrlFocus.isNullOrEmpty().not()) {
                payBtnView?.visibility = VISIBLE
            }
            // In block mode the button cannot take focus, so the focused image is always shown. In
            // default mode, the image shown matches the button's current focus state.
            if (blockType == BLOCK_TYPE_BLOCK) {
                setPayBtnImgUrl(btnImgUrlFocus)
            } else {
                // A null button yields null, which is treated as not focused, so the unfocused
                // image is requested.
                if (payBtnView?.hasFocus() != true) {
                    setPayBtnImgUrl(btnImgUrl)
                } else {
                    setPayBtnImgUrl(btnImgUrlFocus)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            TvLogHelper.error(TAG, "inflatePayTipView error: $e")
        }
    }

    /**
     * Fills the title, the subtitle and a tag styled from the boot config key "FEED_BLOCK_TAG_"
     * plus videoType; for example, videoType "A" reads "FEED_BLOCK_TAG_A". The tag is considered
     * only when a subtitle exists.
     */
    private fun inflateTitleView(program: Program?) {
        if (program == null) {
            TvLogHelper.debug(TAG, "inflateTitleView program is null return")
            return
        }
        try {
            if (program.title.isNullOrEmpty().not()) {
                titleView?.text = program.title
                titleView?.visibility = VISIBLE
                // Fake bold bolds the title through its Paint without needing a bold typeface.
                titleView?.paint?.isFakeBoldText = true
            }
            if (program.subTitle.isNullOrEmpty().not()) {
                subTitleView?.text = program.subTitle
                subTitleView?.visibility = VISIBLE
                // The tag starts hidden each time a subtitle is shown and appears again only if
                // its colors parse.
                flagView?.visibility = GONE
                if (program.videoType.isNullOrEmpty().not()) {
                    val feedBlockTag = BootGuide.getBaseUrl("FEED_BLOCK_TAG_" + program.videoType)
                    TvLogHelper.debug(TAG, "inflateTitleView feedBlockTag: $feedBlockTag")
                    // A null tag value throws here and is caught by the outer catch, so the tag
                    // stays hidden.
                    if (feedBlockTag?.length!! > 0) {
                        // Malformed JSON throws and the outer catch handles it; missing keys come
                        // back from optString as empty strings.
                        val feedBlockTagObject = JSONObject(feedBlockTag)
                        val txt = feedBlockTagObject.optString("txt")
                        val txtColor = feedBlockTagObject.optString("txtColor")
                        val bgColor = feedBlockTagObject.optString("bgColor")
                        flagView?.text = txt
                        try {
                            // Color.parseColor throws on an empty or unparseable color. The tag
                            // text is already set by then, but the tag stays hidden, and if only
                            // bgColor fails the text color is still applied.
                            flagView?.setTextColor(Color.parseColor(txtColor))
                            flagView?.setBackgroundColor(Color.parseColor(bgColor))
                            // This method is reached only from setData in block mode, so on that
                            // path the check passes.
                            if (blockType == BLOCK_TYPE_BLOCK) {
                                flagView?.visibility = VISIBLE
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            TvLogHelper.error(TAG, "inflateTitleView error: $e")
        }
    }

    /**
     * Clear view cache
     */
    fun clearViewCache() {
        // Only drops the cached references; the views stay in the hierarchy and are looked up
        // again on the next findCachedView.
        viewCache.clear()
    }

    /**
     * Find view by id, cache it if not already cached
     * @param id Int the id of the view to find
     * @return View? the view
     */
    fun findCachedView(id: Int): View? {
        // A cache hit skips the view tree search. A miss searches and caches only non-null
        // results, so an id that isn't found is searched again on every call.
        val view: View? = viewCache[id]
        return view ?: this.findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    /**
     * Tip types are the 1000x values passed to setData; block types are the 2000x values kept in
     * blockType.
     */
    companion object {
        private const val TAG = "BlockPlayPayTipView"

        //免费试看完 提示
        const val TIP_TYPE_END_TRY = 10001

        //不支持试看 提示
        const val TIP_TYPE_NO_TRY = 10002

        //验片提示
        const val TIP_TYPE_CHECK = 10003

        //区块播放
        const val BLOCK_TYPE_BLOCK = 20001

        //默认
        const val BLOCK_TYPE_DEFAULT = 20002
    }
}

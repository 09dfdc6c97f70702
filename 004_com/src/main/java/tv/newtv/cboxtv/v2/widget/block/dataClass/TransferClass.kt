/*
 * Binds one poster block's data to its views. setData stores the raw item, builds a transfer
 * target from it and the current page through makeTransferClass, fetches sensor parameters, and
 * then calls update. update resets the image and fills titles, corners, special views and the
 * float title, and it attaches an inline StandardPlayerView when the poster allows one. setPage
 * must come before setData, because the target is built from mPage, and update does nothing past
 * the image reset until a poster is set. Focus, window and attach events are passed on to the
 * extension manager, the poster delegate, the player delegate and the player view, and destroy
 * drops every reference.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renrofen.SuperscriptProcessor.SuperscriptBuilder
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.libs.corner.SuperScriptManager
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.util.ContentView
import com.renrofen.pub.imageloader.ImageLoader
import org.json.JSONObject
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2
import tv.newtv.cboxtv.focus.FocusStyleHelper
import tv.newtv.cboxtv.v2.widget.FocusRelativeLayout
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.BlockSupport
import tv.newtv.cboxtv.v2.widget.block.IPosterSizeListener
import tv.newtv.cboxtv.v2.widget.block.IStandardPlayerDelegate
import tv.newtv.cboxtv.v2.widget.block.IStandardPlayerListener
import tv.newtv.cboxtv.v2.widget.block.IStandardPosterDelegate
import tv.newtv.cboxtv.v2.widget.block.IStandardSensorDelegate
import tv.newtv.cboxtv.v2.widget.block.StandardPlayerView
import tv.newtv.cboxtv.v2.widget.block.expand.ScaleBlockPosterClass
import tv.newtv.cboxtv.v2.widget.block.extension.IExtensionManager
import tv.newtv.cboxtv.v2.widget.block.extension.StandardPosterExtensions
import tv.newtv.cboxtv.v2.widget.block.extension.impl.ExtensionProperties
import tv.newtv.cboxtv.views.custom.PendantViewManager
import tv.newtv.plugin.mainpage.R

/**
 * Holds all per-block state between binds. context is nullable because destroy sets it to null,
 * and methods that need it return early when it is missing.
 */
class TransferClass(private var context: Context?) : ITransferClass, IPosterTransferDelegate {
    private var mPoster: PosterClass? = null
    private var mPage: Page? = null
    private var mPosterItem: UniversalViewHolderV2.PosterItem? = null
    private var mData: Any? = null
    /**
     * Identity hash of the current data, kept in step with mData by setMData; it compares
     * identity, not equals, and is 0 for null data.
     */
    private var mDataUniqueId = 0
    /**
     * Placeholder resource id; update and setPosterHolder only apply it when it is above 0 and
     * mAllowImageHolder is true.
     */
    private var mHolder = 0

    private var mContent: Content? = null

    /**
     * Every write to mData goes through here so the identity hash never goes stale.
     */
    private fun setMData(data: Any?) {
        mDataUniqueId = System.identityHashCode(data)
        mData = data
    }

    private var mMenuStyle: PageConfig? = null
    private var click: List<String>? = null
    /**
     * Nullable flag, so onFocusChange compares it with true; a null value behaves like false.
     */
    private var mAllowTitleMarquee: Boolean? = false
    private var mTransferTarget: IDataTransferTarget? = null
    private var mShowBelowTitle = false
    /**
     * Starts true; updateBlockTitleOnFocusChange overwrites it from haveCellTitle whenever the
     * page supports cell titles, so a value set by setAllowBelowTitle may not survive the next
     * focus change.
     */
    private var mAllowBelowTitle = true
    private var blockTag: String? = ""

    override fun getBlockTag(): String? {
        return blockTag
    }

    private var mDelegate: IStandardPosterDelegate<PosterClass>? = null

    private var mPlayerUUID: String? = null
    private var mPlayerView: StandardPlayerView? = null
    private var mPlayerListener: IStandardPlayerListener? = null
    private var mPlayerDelegate: IStandardPlayerDelegate<PosterClass>? = null
    fun setClickList(click: List<String>?) {
        this.click = click
    }

    override fun getClickList(): List<String>? {
        return click
    }

    override fun setTitleMarquee(titleIsMarquee: Boolean) {
        mAllowTitleMarquee = titleIsMarquee
    }

    /**
     * Null when no target has been built, unlike getActors, getVideoType and getYear, which fall
     * back to an empty string.
     */
    val grade: String?
        get() = mTransferTarget?.grade

    override fun getActors(): String? {
        return mTransferTarget?.actors ?: ""
    }

    override fun getVideoType(): String? {
        return mTransferTarget?.videoType ?: ""
    }

    override fun getYear(): String? {
        return mTransferTarget?.year ?: ""
    }

    val poster: String?
        get() = mTransferTarget?.poster

    private var mUseRipple: Boolean? = false
    private var mSensorDelegate: IStandardSensorDelegate<PosterClass>? = null
    private var mSensorJsonObject: JSONObject? = null

    /**
     * Runs on every setData and setPoster. It clears the image first, then returns early for a
     * folder block or an image-flipper block. Otherwise it fills each text view, the corners and
     * the float title, calls the delegate's onUpdate, and finally creates or refreshes the inline
     * player.
     */
    @SuppressLint("SetTextI18n")
    private fun update() {
        (mPoster?.poster as? ImageView)?.run {
            val iView = this
            // The placeholder logic below runs before the data checks, so a view rebound with null
            // data or no poster still ends up blank or showing only the holder.
            ImageLoader.clear(iView.context, iView)
            if (mAllowImageHolder) {
                if (mHolder > 0) {
                    iView.setImageResource(mHolder)
                } else {
                    iView.setImageDrawable(null)
                }
            } else {
                iView.setImageDrawable(null)
            }
        }
        // From here on both data and poster must be present; with either missing, only the image
        // reset above takes effect.
        mData ?: return
        mPoster ?: return
        // Extension properties are rebuilt on every update with the current target and poster;
        // mPoster is known to be non-null here because of the check just above.
        mExtensionManager.setExtensionProperty(ExtensionProperties(
                mTransferTarget, mPoster!!, this
        ))
        mTransferTarget?.let {
            mPoster?.extensionMgr?.onSetData(it, mPoster)
        }
        val poster = this.poster
        // A poster value of "MORE" marks a folder block. The delegate updates it, the folder
        // background is set, and titles, corners and the player are all skipped.
        if ("MORE" == poster) {
            mDelegate?.onUpdate(
                context, mTransferTarget, mData, mPage,
                mPoster, mMenuStyle
            )
            mPoster?.poster?.setBackgroundResource(R.drawable.block_poster_folder)
            return
        }

        // When the delegate supports the alternate image flipper, it takes over the whole bind,
        // with this passed as the last argument. No poster URL, titles or player setup follow.
        if (mDelegate?.supportAlternateImageFlipper(mPage, mData) == true) {
            mDelegate?.onUpdate(
                context, mTransferTarget,
                mData, mPage, mPoster, mMenuStyle, this)
            return
        }

        // Called with four arguments, so interruptPosterByCMS takes the default declared on the
        // interface method.
        showPosterUrl(poster, this.isAd, this.adPosition, null)

        showTitle(this.title)
        // An empty or null subtitle clears the text and uses GONE, so the view takes no layout
        // space.
        mPoster?.subTitle?.let {
            val text = subTitle
            it.run {
                if (TextUtils.isEmpty(text)) {
                    setText("")
                    visibility = View.GONE
                } else {
                    setText(text)
                    visibility = View.VISIBLE
                }
            }
        }
        // The grade follows the same empty-means-GONE rule as the subtitle.
        mPoster?.gradeTitle?.let {
            val text = grade
            it.run {
                if (TextUtils.isEmpty(text)) {
                    setText("")
                    visibility = View.GONE
                } else {
                    setText(text)
                    visibility = View.VISIBLE
                }
            }
        }
        // The release message uses INVISIBLE rather than GONE, so its space is kept and nearby
        // views do not shift when it is empty.
        mPoster?.releaseMsgText?.let {
            val text = releaseMsg
            it.run {
                if (TextUtils.isEmpty(text)) {
                    setText("")
                    visibility = View.INVISIBLE
                } else {
                    setText(text)
                    visibility = View.VISIBLE
                }
            }
        }
        mPoster?.special?.run {
            setSpecialParam(this@TransferClass.specialParam, this@TransferClass.specialImage)
        }
        // Corners are drawn into a container that setData emptied beforehand, so superscripts from
        // earlier data do not pile up.
        showCorner(isAd, mData, subTitle, recentMsg)

        showFloatTitle(title, subTitle, isAd, recentMsg)

        // This runs after every field above is filled, so anything the delegate sets on the views
        // replaces those values.
        mDelegate?.onUpdate(
                context, mTransferTarget, mData, mPage,
                mPoster, mMenuStyle
        )
        // Syncs the special view with the focus view's current state, so a block that is already
        // focused when rebound shows the focused look.
        mPoster?.focus?.run {
            mPoster?.special?.onFocusChange(hasFocus())
        }

        // A player can only be created with a live context; once destroy has cleared it, the
        // player section is skipped.
        context ?: return
        val allowPlayerMode = mPoster?.allowPlayerMode ?: false
        // True whenever the window player is globally enabled. When it is globally off, the result
        // is still true unless the poster sets disableWindowExcludePlayer to true. For example,
        // global off with the flag null gives true, and global off with the flag true gives false.
        val mPlayerEnabled = SystemConfig.getCenter().isWindowPlayerEnabled ||
                (!SystemConfig.getCenter().isWindowPlayerEnabled && mPoster?.disableWindowExcludePlayer != true)
        // The player view is created at most once per instance. The first qualifying update builds
        // it, adds it to the container and passes page, data and UUID to updateData. Later updates
        // only refresh its properties, listener and click-jump flag.
        if (allowPlayerMode && mPlayerEnabled && mPlayerView == null) {
            mPlayerView = StandardPlayerView(context!!)
            TvLogHelper.debug("TransferClass", "update mTransferTarget = $mTransferTarget")
            mPlayerView?.setExtendProperties(this, mPoster, mTransferTarget)
            mPlayerView?.setPlayerListener(mPlayerListener)
            mPlayerView?.setDisableClickJump(mDisableClickJump)
            (mPoster?.container as? ViewGroup)?.run {
                // Each dimension falls back to MATCH_PARENT when the poster has no player width or
                // height.
                val playerLayoutParams = ViewGroup.LayoutParams(
                        mPoster?.playerWidth ?: ViewGroup.LayoutParams.MATCH_PARENT, mPoster?.playerHeight
                        ?: ViewGroup.LayoutParams.MATCH_PARENT
                )
                mPlayerView?.layoutParams = playerLayoutParams
                addView(mPlayerView, playerLayoutParams)
                mPlayerView?.updateData(mPage, mData, mPlayerUUID)
            }
        } else if (allowPlayerMode && mPlayerEnabled) {
            mPlayerView?.setExtendProperties(this, mPoster, mTransferTarget)
            mPlayerView?.setPlayerListener(mPlayerListener)
            mPlayerView?.setDisableClickJump(mDisableClickJump)
        }
    }

    /**
     * A TextView with no typeface counts as not bold.
     */
    private val TextView.isBold: Boolean
        get() = typeface?.isBold ?: false

    /**
     * An empty string counts as present here; only two null values make this false.
     */
    fun canShowFloat(): Boolean {
        return title != null || subTitle != null
    }

    /**
     * Decides between the float title and the titles under the poster. A rank-mode
     * ScaleBlockPosterClass hides the float title. Otherwise, on focus the float title replaces
     * the lower title, subtitle and recent-message view, and on losing focus those views come
     * back.
     */
    override fun updateBlockTitleOnFocusChange(hasFocus: Boolean) {
        // Blocks whose page supports cell titles always take the title branch below
        var supportCellTitle = false
        mTransferTarget?.let {
            if (BlockSupport.isSupportHaveCellTitle(it.pageData)) {
                mAllowBelowTitle = it.haveCellTitle()
                supportCellTitle = true
            }
        }

        // With below titles disallowed and no page-driven cell titles, only the ripple-only float
        // title can appear, and only when mAlwaysShowRipperView is set. The title handling below
        // is skipped in this case.
        if (!mAllowBelowTitle && !supportCellTitle) {
            if (mAlwaysShowRipperView) {
                mPoster?.floatTitle?.run {
                    this.setHideRippleView(false)
                    this.setHideTitleView(true)
                    this.onFocusChange(hasFocus, null)
                }
            }
            return
        }
        if (mPoster is ScaleBlockPosterClass && (mPoster as ScaleBlockPosterClass)
                        .isRankBlockMode
        ) {
            mPoster?.floatTitle?.show(false)
            return
        }
        mPoster?.floatTitle?.let {
            it.onFocusChange(hasFocus, mPoster?.title)
            // The recent-message view is looked up by the tag "TEXT_RECENT_MSG" inside the corner
            // container and may be null.
            val centerTV: View? = mPoster?.corner?.findViewWithTag("TEXT_RECENT_MSG")
            // The lower views are hidden only when show(true) reports that the float title
            // actually appeared, so a float title that declines to show leaves them in place.
            if (hasFocus && it.show(true)) {
                mPoster?.title?.visibility = View.GONE
                mPoster?.subTitle?.visibility = View.GONE
                centerTV?.visibility = View.GONE
            } else if (!hasFocus) {
                it.show(false)
                mPoster?.subTitle?.visibility = View.VISIBLE
                centerTV?.visibility = View.VISIBLE
                // The subtitle and recent-message view come back unconditionally. The title comes
                // back only when below titles are on and it has text, which matches the rule in
                // showTitle.
                if (mShowBelowTitle && !TextUtils.isEmpty(mPoster?.title?.text)) {
                    mPoster?.title?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Updates the focus layout's visual state and the titles only. Unlike onFocusChange, it does
     * not notify extensions, delegates or the player.
     */
    override fun updateBlockTitleState(hasFocus: Boolean) {
        if (mPoster?.focus is ScaleRelativeLayout) {
            (mPoster?.focus as ScaleRelativeLayout).onFocusChange(hasFocus)
        }
        if (mPoster?.focus is FocusRelativeLayout) {
            (mPoster?.focus as FocusRelativeLayout).setFocusChange(hasFocus)
        }
        updateBlockTitleOnFocusChange(hasFocus)
    }

    /**
     * Builds a throwaway target for the given data and the current page; the state of this
     * instance is left unchanged.
     */
    override fun isMoreBlock(data: Any?): Boolean {
        val target = makeTransferClass(mPage, data)
        return "MORE" == target?.poster
    }

    /**
     * Corners are cleared before anything else so stale superscripts go away. The target is built
     * before the sensor call because getSensorParam receives it, and update runs last so the views
     * see the new target.
     */
    override fun setData(
            data: Any?,
            menuStyle: PageConfig?,
            content: Content?
    ) {
        mPoster?.corner?.removeAllViews()
        this.setMData(data)
        mContent = content
        mMenuStyle = menuStyle
        mTransferTarget = makeTransferClass(mPage, data)
        TvLogHelper.debug("TransferClass", "mTransferTarget = $mTransferTarget \n,data = $data ")
        mSensorJsonObject = mSensorDelegate?.getSensorParam(context, mPoster, mTransferTarget, this)
        TvLogHelper.error("TransferClass", "mSensorJsonObject = $mSensorJsonObject")
        update()
    }

    override fun setSingleTitle(singleTitle: Boolean) {
        mSingleTitle = singleTitle
    }

    override fun setFloatTitleMarquee(floatTitleMarquee: Boolean) {
        mFloatTitleMarquee = floatTitleMarquee
    }

    private var mPosterImageLoader: StandardPosterLoader? = null
    /**
     * Only ImageView posters are loaded. A non-empty URL starts a new StandardPosterLoader, and an
     * empty or null URL clears the image and shows the holder when allowed.
     */
    override fun showPosterUrl(
            posterUrl: String?,
            isAd: Boolean,
            adPosition: String,
            listener: StandardPosterLoader.IOnLoadPosterListener?,
            interruptPosterByCMS: Boolean
    ) {
        val iView = mPoster?.poster ?: return
        if (iView !is ImageView) {
            return
        }
        if (!TextUtils.isEmpty(posterUrl)) {
            // Records whether the latest non-empty load was an ad; an empty URL leaves the
            // previous value in place.
            isRequestAd = isAd
            // Passes 0 as the holder when holders are disallowed, so the loader gets no
            // placeholder.
            mPosterImageLoader = StandardPosterLoader(
                    mPoster, posterUrl, mPosterItem, isAd, adPosition,
                    if (mAllowImageHolder) mHolder else 0,
                    mPoster?.adCorner, mTransferTarget, this, mContent)
            mPoster?.isAd = this.isAd
            // The loader is stored on the poster and in mPosterImageLoader before start is called.
            mPoster?.posterLoader = mPosterImageLoader
            mPosterImageLoader?.start(listener, interruptPosterByCMS)
        } else {
            iView.setImageDrawable(null)
            if (mAllowImageHolder) {
                iView.setImageResource(mHolder)
            }
        }
    }

    /**
     * Assigning a poster rebinds immediately, using whatever data is already held.
     */
    override fun setPoster(poster: PosterClass?) {
        mPoster = poster
        update()
    }

    /**
     * Applies the holder at once when it is positive and allowed; a poster view that is not an
     * ImageView gets it as a background instead.
     */
    override fun setPosterHolder(holder: Int) {
        mHolder = holder
        if (holder > 0 && mAllowImageHolder) {
            mPoster?.poster?.let {
                if (it is ImageView) {
                    it.setImageResource(holder)
                } else {
                    it.setBackgroundResource(holder)
                }
            }
        }
    }

    /**
     * Pushes the single-title and marquee flags to the float title, then picks which title and
     * subtitle it shows. For ads, the recent message is replaced by null.
     */
    override fun showFloatTitle(title: String?, subTitle: String?, isAd: Boolean, recentMsg: String?) {
        var _title: String?
        var _subTitle: String?
        mPoster?.let {
            it.floatTitle?.let {
                it.setSingleTitle(this.mSingleTitle)
            }
        }

        mPoster?.let {
            it.floatTitle?.let {
                it.setFloatTitleMarquee(this.mFloatTitleMarquee)
            }
        }

        // For this layout, page flags gate each line. For example, haveCellMainTitle "1" keeps the
        // title, while any other value, null included, gives "". Both values end as empty strings
        // rather than null.
        if (mPage?.layoutCode == "layout_296") {
            _title = if (mPage?.haveCellMainTitle == "1") {
                title
            } else {
                null
            }
            if (_title == null) {
                _title = ""
            }

            _subTitle = if (mPage?.haveCellSubTitle == "1") {
                subTitle
            } else {
                null
            }

            if (_subTitle == null) {
                _subTitle = ""
            }
        } else {
            // For every other layout, the page is handed to the float title's marquee, and the raw
            // title and subtitle are used as given.
            mPoster?.let {
                it.floatTitle?.getMarquee()?.run {
                    setPageData(mPage)
                }
            }
            _title = title
            _subTitle = subTitle
        }
        mPoster?.floatTitle?.setInfo(
                _title,
                _subTitle,
                if (isAd) null else recentMsg
        )
    }

    /**
     * Without a target, isAd is false and adPosition is "", so the poster is treated as non-ad.
     */
    val isAd: Boolean
        get() = mTransferTarget?.isAd() ?: false

    val adPosition: String
        get() = mTransferTarget?.adPosition ?: ""

    /**
     * Returns false without a delegate, leaving the key event to normal handling.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        return mDelegate?.interruptKeyEvent(event) ?: false
    }

    override fun onBlockClick() {
        mSensorDelegate?.onBlockClick(context, mPoster, mTransferTarget, this)
    }

    /**
     * Read by setPendantView on each focus change; when true, pendant views are never shown or
     * removed.
     */
    override fun setDisablePendantView(disableShow: Boolean) {
        mDisableMenuStylePendantView = disableShow
    }

    private var mSingleTitle = false
    private var mFloatTitleMarquee = false

    val menuStyle: PageConfig?
        get() = mMenuStyle

    val showGrade: Boolean
        get() = mCornerShowGrade

    fun getCorner(): FrameLayout? {
        return mPoster?.corner
    }

    /**
     * Nothing is drawn for ads or when corners are switched off. The VIP offset is used only when
     * allowFilterVip is true; otherwise it is 0.
     */
    override fun showCorner(isAd: Boolean, data: Any?, subTitle: String?, recentMsg: String?) {
        mPoster?.corner?.let { container ->
            val vipCornerState = mMenuStyle?.menuStyle ?: 0
            val filterVipCorner = if (mMenuStyle?.allowFilterVip == true)
                vipCornerState
            else 0
            if (!isAd && mShowCorner) {
                // The processor key is "281" for layouts that isFeedCode accepts and "008" for all
                // others. The four disable flags go in left-top, left-bottom, right-top,
                // right-bottom order through setCorner, setVip, setAd and setSelected.
                val isTabRecentBlockAndVipCorner = isFeedCode(mPage?.layoutCode)
                SuperScriptManager.getInstance().processSuperScript(
                        SuperscriptBuilder.of(context, if (isTabRecentBlockAndVipCorner) "281" else "008", data)
                                .setContainer(container)
                                .setOffset(filterVipCorner)
                                .setTitle(recentMsg)
                                .setLevel(0)
                                .setClickable(mMenuStyle?.isDisableVipCorner ?: false)
                                .setIcon(subTitle)
                                .setVisible(mCornerShowGrade)
                                .setCorner(mDisableLeftTopCorner)
                                .setVip(mDisableLeftBottomCorner)
                                .setAd(mDisableRightTopCorner)
                                .setSelected(mDisableRightBottomCorner)
                )
            }
        }
    }

    /**
     * Checks the second underscore-separated part of the layout code. For example, "layout_281"
     * gives "281", which is true. "layout" alone has one part, so code stays "" and the result is
     * false.
     */
    private fun isFeedCode(layoutCode: String?): Boolean {
        try {
            // Trailing empty parts are dropped, so "layout_" splits to ["layout"] and returns
            // false; a null code also yields false.
            val layouts: Array<String>? = layoutCode?.split("_".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
            var code = ""
            if ((layouts?.size ?: 0) > 1) {
                code = layouts!![1]
                TvLogHelper.debug("TransferClass", "layoutCode = $code")
            }
            return "281" == code || "282" == code
        } catch (e: Exception) {
            TvLogHelper.debug("TransferClass", "exception = ${e.message}")
        }
        return false
    }

    /**
     * Loads the current poster source with the caller's context. The listener gets the bitmap
     * width and height on success, and 0, 0 on failure or when the result is not a BitmapDrawable.
     */
    override fun getPosterSize(ctx: Context?, listener: IPosterSizeListener) {
        val poster = this.poster
        ImageLoader.loadImage {
            context = ctx
            source = poster
            callback = object : LoadCallback<Drawable> {
                override fun onFailed(result: Drawable?) {
                    listener.onPosterSizeChanged(0, 0)
                }

                override fun onSuccess(result: Drawable?) {
                    if (result is BitmapDrawable) {
                        listener.onPosterSizeChanged(
                                result.bitmap.width, result.bitmap.height
                        )
                    } else {
                        listener.onPosterSizeChanged(0, 0)
                    }
                }
            }
        }
    }

    /**
     * Uses the same ripple-only sequence as updateBlockTitleOnFocusChange, and does nothing unless
     * mAlwaysShowRipperView is set.
     */
    override fun showRipperViewInImmersive(hasFocus: Boolean) {
        if (mAlwaysShowRipperView) {
            mPoster?.floatTitle?.setHideRippleView(false)
            mPoster?.floatTitle?.setHideTitleView(true)
            mPoster?.floatTitle?.onFocusChange(hasFocus, null)
        }
    }

    /**
     * 是否在海报下方显示标题
     */
    override fun setShowBelowTitle(show: Boolean) {
        // Takes effect immediately on the current title view and is also remembered for later
        // binds; a null or empty text keeps the title GONE even when show is true.
        mShowBelowTitle = show
        mPoster?.title?.run {
            val shouldShow = show && this.text != null && this.text!!.isNotEmpty()
            visibility = if (shouldShow) View.VISIBLE else View.GONE
        }
    }

    /**
     * Read by showCorner, so a change appears at the next update.
     */
    private var mShowCorner = true
    override fun getShowCorner(): Boolean {
        return mShowCorner
    }

    override fun setShowCorner(show: Boolean) {
        mShowCorner = show
    }

    private var mCornerShowGrade = true

    override fun setCornerShowGrade(show: Boolean) {
        mCornerShowGrade = show
    }

    /**
     * Read by update, showPosterUrl and setPosterHolder; turning it off stops new placeholders but
     * does not clear one already shown.
     */
    private var mAllowImageHolder = true
    override fun setAllowImageHolder(allow: Boolean) {
        mAllowImageHolder = allow
    }

    /**
     * This value can be replaced by updateBlockTitleOnFocusChange when the page supports cell
     * titles.
     */
    override fun setAllowBelowTitle(allow: Boolean) {
        mAllowBelowTitle = allow
    }

    override fun setAlwaysShowRipperView(show: Boolean) {
        mAlwaysShowRipperView = show
    }

    override fun getBlockTitle(): String {
        return mPage?.blockTitle ?: ""
    }

    private var mAlwaysShowRipperView = false

    /**
     * Focusable, clickable and touch-mode focus are toggled together on the focus view.
     */
    override fun setFocusEnable(enable: Boolean) {
        mPoster?.focus?.run {
            isFocusable = enable
            isClickable = enable
            isFocusableInTouchMode = enable
        }

    }

    /**
     * 设置Block数据的标示
     */
    override fun setBlockTag(tag: String?) {
        blockTag = tag
    }

    /**
     * Stores the position on the poster extras and tells the delegate. For example, position 4 of
     * 5 is last, and position 0 of 1 is both first and last. A totalSize of 0 makes the last index
     * -1, so nothing is last.
     */
    override fun setPosition(position: Int, totalSize: Int) {
        mPoster?.extends?.run {
            this.position = position
        }
        mPoster?.extends?.run {
            listTotalCount = totalSize
        }
        mIsFirst = position == 0
        mIsLast = position == totalSize - 1
        mDelegate?.setIsFirst(mPoster?.container?.context, mIsFirst, mPoster, mTransferTarget)
        mDelegate?.setIsLast(mPoster?.container?.context, mIsLast, mPoster, mTransferTarget)
    }

    private var mIsFirst = false
    private var mIsLast = false
    /**
     * The two focus layout types expose scaling under different method names, so each is checked
     * separately.
     */
    override fun setUseFocusScale(useScale: Boolean) {
        if (mPoster?.focus is ScaleRelativeLayout) {
            (mPoster?.focus as ScaleRelativeLayout?)?.setUseFocusable(useScale)
        }
        if (mPoster?.focus is FocusRelativeLayout) {
            (mPoster?.focus as FocusRelativeLayout?)?.setUseScale(useScale)
        }
    }

    /**
     * Replays the stored first and last flags so a delegate set after setPosition still gets them.
     * It uses this class's context, while setPosition uses the container's context.
     */
    override fun setDelegate(delegate: IStandardPosterDelegate<PosterClass>?) {
        mDelegate = delegate
        mDelegate?.setIsFirst(context, mIsFirst, mPoster, mTransferTarget)
        mDelegate?.setIsLast(context, mIsLast, mPoster, mTransferTarget)
    }

    override fun setPlayerDelegate(delegate: IStandardPlayerDelegate<PosterClass>?) {
        mPlayerDelegate = delegate
    }

    override fun getPlayerDelegate(): IStandardPlayerDelegate<PosterClass>? {
        return mPlayerDelegate
    }

    override val playerView: StandardPlayerView?
        get() = mPlayerView

    /**
     * Used only when update first creates the player view; changing it later does not reach an
     * existing player.
     */
    override fun setPlayerUUID(uuid: String?) {
        mPlayerUUID = uuid
    }

    /**
     * Does not rebuild the target; the new page is used from the next setData onward.
     */
    override fun setPage(page: Page?, posterItem: UniversalViewHolderV2.PosterItem?) {
        mPage = page
        mPosterItem = posterItem
    }

    override val pageData: Page?
        get() = mPage

    override fun setSensorDelegate(delegate: IStandardSensorDelegate<PosterClass>?) {
        mSensorDelegate = delegate
    }

    override fun getSensorDelegate(): IStandardSensorDelegate<PosterClass>? {
        return mSensorDelegate
    }

    /**
     * Used as the light view's corner radius every time focus changes.
     */
    override fun setCornerRadios(radios: Int) {
        mCornerRadios = radios
    }

    private var mCornerRadios = 0
    /**
     * 是否禁止左上角角标展示
     * true 禁止展示 false 可以展示
     */
    private var mDisableLeftTopCorner = false
    override fun setDisableLeftTopCorner(disableShow: Boolean) {
        mDisableLeftTopCorner = disableShow
    }

    /**
     * 是否禁止左下角角标展示
     * true 禁止展示 false 可以展示
     */
    private var mDisableLeftBottomCorner = false
    override fun setDisableLeftBottomCorner(disableShow: Boolean) {
        mDisableLeftBottomCorner = disableShow
    }

    /**
     * 是否禁止右上角角标展示
     * true 禁止展示 false 可以展示
     */
    private var mDisableRightTopCorner = false
    override fun setDisableRightTopCorner(disableShow: Boolean) {
        mDisableRightTopCorner = disableShow
    }

    /**
     * 是否禁止右下角角标展示
     * true 禁止展示 false 可以展示
     */
    private var mDisableRightBottomCorner = false
    override fun setDisableRightBottomCorner(disableShow: Boolean) {
        mDisableRightBottomCorner = disableShow
    }

    val specialParam: String?
        get() = mTransferTarget?.specialParam

    val specialImage: String?
        get() = mTransferTarget?.specialImage

    val subTitle: String?
        get() = mTransferTarget?.subTitle
    val title: String?
        get() = mTransferTarget?.title
    val recentMsg: String?
        get() = mTransferTarget?.recentMsg
    val releaseMsg: String?
        get() = mTransferTarget?.releaseMsg
    val txtFocusColor: String?
        get() = mTransferTarget?.txtFocusColor
    val txtFocusIcon: String?
        get() = mTransferTarget?.txtFocusIcon
    val txtFontDefColor: String?
        get() = mTransferTarget?.txtFontDefColor
    val txtFontFocusColor: String?
        get() = mTransferTarget?.txtFontFocusColor

    /**
     * Returns 0 only when allowFilterVip is explicitly false. For example, menuStyle 2 with
     * allowFilterVip null gives 2, and with false gives 0.
     */
    val vipStyle: Int
        get() {
            val style = mMenuStyle?.menuStyle ?: 0
            return if (mMenuStyle?.allowFilterVip == false) 0 else style
        }

    override val data: Any?
        get() = mData

    /**
     * Stores data without rebuilding the target or calling update, so the views keep showing the
     * previous target.
     */
    fun setData(data: Any?) {
        setMData(data)
    }

    /**
     * The delegate can claim the click only while no player is ready; after that, the player view
     * decides, and without a player the result is false.
     */
    override fun isOverrideClick(): Boolean {
        if (mPlayerView?.isPlayerReady() != true
                && mDelegate?.isOverrideBlockClick(this, mPoster, mTransferTarget) == true) {
            return true
        }
        return mPlayerView?.overrideClick() ?: false
    }


    /**
     * Each instance owns its own extension manager, which update refreshes and destroy releases.
     */
    private var mExtensionManager: IExtensionManager = StandardPosterExtensions()
    override fun getExtensions(): IExtensionManager {
        return mExtensionManager
    }

    override fun onAttachToWindow(parentHasFocus: Boolean) {
        mDelegate?.onAttachToWindow(parentHasFocus, mPoster, mTransferTarget)
        mPlayerDelegate?.onAttachToWindow(parentHasFocus, mPoster, mTransferTarget)
    }

    /**
     * Releases the video player but keeps the view, so a later update can reuse it; destroy is
     * what discards it.
     */
    override fun onDetachFromWindow(parentHasFocus: Boolean) {
        mDelegate?.onDetachFromWindow(parentHasFocus, mPoster, mTransferTarget)
        mPlayerView?.releaseVideoPlayer()
        mPlayerDelegate?.onDetachFromWindow(parentHasFocus, this, mPoster, mTransferTarget)
    }

    /**
     * Passes focus to the extensions, light view, pendant views, delegate, special view and title
     * marquee. The player delegate and player view come last, and titles are skipped while the
     * poster is in player mode.
     */
    override fun onFocusChange(hasFocus: Boolean) {
        mExtensionManager.onFocusChange(hasFocus)
        mPoster?.hasFocus = hasFocus
        mPoster?.lightView?.run {
            setCorner(mCornerRadios.toFloat())
            if (SystemConfig.getCenter().isAnimationEnabled()) {
                if (hasFocus) {
                    startAnimation()
                } else {
                    stopAnimation()
                }
            }
        }
        setPendantView(hasFocus)
        mDelegate?.onFocusChange(hasFocus, mPoster, mTransferTarget, this)
        mPoster?.special?.onFocusChange(hasFocus)
        // The title marquee follows isSelected, toggled only when title marquee is allowed.
        if (mAllowTitleMarquee == true) {
            if (hasFocus) {
                mPoster?.title?.isSelected = true
            } else {
                mPoster?.title?.isSelected = false
            }
        }
        // Exceptions from the poster's player delegate are caught so the title and player updates
        // below still run.
        try {
            mPoster?.playerDelegate?.onFocusChange(this, mTransferTarget, mPoster, hasFocus)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (mPoster?.isPlayerMode != true) {
            updateBlockTitleOnFocusChange(hasFocus)
        }
        mPlayerView?.onFocusChange(hasFocus)
    }

    /**
     * Window focus goes to the extensions, the delegate and the player delegate, in that order.
     */
    override fun dispatchOnWindowFocusChange(hasWindowFocus: Boolean, view: View) {
        mExtensionManager.onWindowFocusChanged(hasWindowFocus)
        mDelegate?.onWindowFocusChange(hasWindowFocus, view, mPoster, mTransferTarget, this)
        mPlayerDelegate?.onWindowFocusChange(hasWindowFocus, view, mPoster, mTransferTarget, this)
    }

    /**
     * A null size is ignored. The container must already have layout params, because the values
     * are written into the existing object.
     */
    override fun setSize(classSize: ClassSize?) {
        if (classSize == null) {
            return
        }
        val container = mPoster?.container ?: return
        container.layoutParams.width = classSize.width
        container.layoutParams.height = classSize.height
    }

    /**
     * Also updates an existing player view; a player created later picks up the listener in
     * update.
     */
    override fun setPlayerListener(listener: IStandardPlayerListener?) {
        mPlayerListener = listener
        mPlayerView?.setPlayerListener(mPlayerListener)
    }

    /**
     * Applied to the player view during update, not immediately.
     */
    private var mDisableClickJump = false
    override fun setDisablePlayerClickJump(disable: Boolean) {
        mDisableClickJump = disable
    }

    override fun isRequestAd(): Boolean {
        return isRequestAd
    }

    private var isRequestAd = false
    /**
     * Pendant views are torn down first because destroyPendantView reads mPoster.focus, which is
     * cleared a few lines below.
     */
    fun destroy() {
        destroyPendantView()
        mExtensionManager.destroy()
        context = null
        mPoster = null
        mPage = null
        mPosterItem = null
        setMData(null)
        mMenuStyle = null
        mTransferTarget = null
        mDelegate = null
        if (mPlayerView != null) {
            mPlayerView?.destroy()
        }
        mPlayerView = null
        mPosterImageLoader = null
        mSensorDelegate = null
        mSensorJsonObject = null
        click = null
    }

    /**
     * Sends a content-view event with the stored sensor parameters. Fields are filled only when
     * the data is a Program, so other data sends an empty tracker. Any exception during creation
     * or tracking is logged.
     */
    override fun contentView() {
        val context = context ?: return
        val sensorJsonObject = mSensorJsonObject
        try {
            val eventTracker = ContentView::class.java.newInstance()
            eventTracker.run {
                (mData as? Program)?.let {
                    this.tacticMsg = it.tacticMsg
                    this.dataMsg = it.reportData
                    this.substanceid = it.substanceid
                    this.substancename = it.substancename
                    this.firstLevelProgramType = it.firstLevelProgramType
                    this.secondLevelProgramType = it.secondLevelProgramType
                    this.contentType = it.contentType
                    this.topicID = mPage?.blockId
                    this.topicName = mPage?.blockTitle
                    this.actiontype = it.l_actionType
                    this.recommendTitle = it.title
                    this.recommendedType = it.recommendedType
                    this.masterplateid = mTransferTarget?.pageData?.layoutCode
                    this.resultIdStorey = it.resultIdStorey
                    // The scene is set only when the bound context is a MainActivity; every other
                    // context reports an empty scene.
                    this.scene = if (this@TransferClass.context is MainActivity) "panel_content_content" else ""
                }
            }
            TvLogHelper.debug(ContentView::class.java.simpleName, "track: $eventTracker")
            eventTracker.trackEvent(context, sensorJsonObject)
        } catch (e: Exception) {
            TvLogHelper.error("TClass.java", "track: ", e)
        }

    }

    private var mDisableMenuStylePendantView = false
    /**
     * The title is visible only when below titles are on and the text is non-empty. Fake bold is
     * applied for layouts accepted by isFeedCode or when the typeface is already bold.
     */
    override fun showTitle(title: String?) {
        mPoster?.let {
            it.title?.run {
                TvLogHelper.error("ProgramClass", "update: $title")
                setText(title)
                if (mShowBelowTitle) {
                    if (!TextUtils.isEmpty(title)) {
                        visibility = View.VISIBLE
                        if (isFeedCode(mPage?.layoutCode) || isBold) {
                            paint.isFakeBoldText = true
                        }
                    } else {
                        visibility = View.GONE
                    }
                } else {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * Pendants appear on the focus view when it gains focus and are removed when it loses focus.
     * The left and right images are picked from the page and block focus edges of the menu style.
     */
    private fun setPendantView(hasFocus: Boolean) {
        if (mDisableMenuStylePendantView) {
            return
        }
        mPoster?.focus?.let { frameLayout ->
            if (hasFocus) {
                PendantViewManager.with(frameLayout.context).showAllPendantView(
                        frameLayout,
                        FocusStyleHelper.pickWidgetImageLT(mMenuStyle?.pageFocusEdge, mMenuStyle?.blockFocusEdge),
                        FocusStyleHelper.pickWidgetImageRT(mMenuStyle?.pageFocusEdge, mMenuStyle?.blockFocusEdge))
            } else {
                PendantViewManager.with(frameLayout.context).removeAllPendantView(frameLayout)
            }
        }
    }

    /**
     * Destroys the pendant manager for the focus view's context; with no poster or focus view,
     * nothing happens.
     */
    private fun destroyPendantView() {
        mPoster?.focus?.let { frameLayout ->
            PendantViewManager.destroy(frameLayout.context)
        }
    }
}

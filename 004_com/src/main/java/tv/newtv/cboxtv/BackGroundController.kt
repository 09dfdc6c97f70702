/*
 * Drives a screen's background image from navigation events. It caches one poster per navigation
 * id. On a page change or block report it fades the old background out, loads a new image and
 * fades it in. Ad pages first ask for an ad image and fall back to the cached poster. A block
 * report switches to MODE_BLOCK until onPlayUrl restores the page image. Each load is a
 * LoadRequest stamped with its start time, and only the one held in currentLoad may apply its
 * result. Controllers are kept per host context and exist only after init.
 */
package tv.newtv.cboxtv

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.annotation.Keep
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.bean.Nav
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.topbar.TopBarLayout
import com.renrofen.pub.ad.AdDispatcher
import com.renrofen.pub.ad.AdResultListener
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.ScreenUtils2
import com.renrofen.utils.SystemUtils
import tv.newtv.plugin.mainpage.R

/**
 * State is shared by all callbacks: targets maps page id to poster, currentLoad is the only load
 * allowed to apply a result, currentPageId stops the same page from reloading, and mode decides
 * whether fades touch the mask view.
 */
internal class BackGroundController private constructor(host: BackGroundHost? = null) : CoverLoadListener, NavCallbacks {
    private var host: BackGroundHost? = host
    /**
     * Filled from the nav tree by putTarget, plus placeholder entries with an empty image for ad
     * pages.
     */
    private val targets = HashMap<String, BackGroundTarget>()
    private var currentLoad: LoadRequest? = null
    private var currentPageId: String? = null
    /**
     * Remembers whether the current page was shown through an ad request, so onPlayUrl restores it
     * the same way.
     */
    private var isAdMode = false
    /**
     * True between a block report and the next onPlayUrl; onPlayUrl does nothing while it is
     * false.
     */
    private var hasPendingBlock = false
    private var mode = MODE_PAGE
    /**
     * Written by onFocus and read by applyDrawable in block mode to choose a mask view; pages
     * never focused count as non-ad.
     */
    private val pageAdFlags = HashMap<String, Boolean>()

    override fun onNavList(tree: List<Nav>?, reset: Boolean) {
        // A reset drops every cached poster before the new tree is cached; without reset, entries
        // with the same id are replaced and all others are kept.
        if (reset) {
            targets.clear()
        }
        cacheNavTree(tree)
    }

    /**
     * Walks the tree depth-first so child entries get their own posters; a null tree or child list
     * is skipped.
     */
    private fun cacheNavTree(tree: List<Nav>?) {
        if (tree != null) {
            for (nav in tree) {
                cacheNavPoster(nav)
                if (nav.child != null) {
                    cacheNavTree(nav.child)
                }
            }
        }
    }

    override fun onFocus(pageId: String?, isAd: Boolean) {
        if (pageId != null) {
            pageAdFlags[pageId] = isAd
        }
    }

    /**
     * Sets logo and background visibility from the exact title text; two specific titles are
     * matched, and any other title gets the logo and a visible background.
     */
    override fun onSelect(title: String?) {
        val topBarLayout: TopBarLayout? = host?.getTopBar()
        topBarLayout?.let {
            if (TextUtils.equals("央视网", title)) {
                it.setLogoViewVisible(false)
            } else {
                it.setLogoViewVisible(true)
            }
        }
        val bgLayout: View? = host?.getBackgroundView()
        bgLayout?.let {
            if (TextUtils.equals("我的", title)) {
                it.visibility = View.INVISIBLE
            } else {
                it.visibility = View.VISIBLE
            }
        }
    }

    override fun onReport(image: String?, pageId: String?, blockId: String?) {
        val bgLayout: View? = host?.getBackgroundView()

        // currentPageId is stored even when no image is loaded, so a later onPlayUrl restores this
        // page's background.
        currentPageId = pageId
        if (bgLayout != null && !image.isNullOrEmpty()) {
            TvLogHelper.debug(TAG, "updateByBlock(image=$image blockId=$blockId)")
            // The previous load is released first so its result cannot land after the block image.
            clearLoadTarget()
            hasPendingBlock = true
            mode = MODE_BLOCK
            host?.setMode(MODE_BLOCK)
            // The request is keyed by blockId, so onPlayUrl releases it only when the played path
            // id equals that block id.
            val request = LoadRequest(blockId, this, true)
            currentLoad = request
            request.load(bgLayout.context, image)
        }
    }

    /**
     * 此处回调名字定错了，timeStamp表示是否是广告页面
     */
    override fun onLoadState(pageId: String?, timeStamp: Boolean) {
        // No parent id is passed here, so a page with no cached target ends in reset().
        updateWithPageId(pageId, null, isAd = timeStamp)
    }

    override fun onPlayUrl(pathId: String?) {
        if (hasPendingBlock) {
            currentLoad?.let {
                if (it.isPageId(pathId)) {
                    clearLoadTarget()
                }
            }
            hasPendingBlock = false
            host?.setMode(MODE_PAGE)
            mode = MODE_PAGE
            // With no current page everything is reset; with a page but no cached target, only the
            // drawable is faded out.
            val pageId = currentPageId
            if (pageId != null) {
                val target = targets[pageId]
                if (target != null) {
                    if (isAdMode) {
                        loadAdImage(target)
                    } else {
                        showImage(target.pageId, target.image)
                    }
                } else {
                    clearDrawable()
                }
            } else {
                reset()
            }
        }
    }

    override fun onImageLoaded(startTime: Long, pageId: String?, drawable: Drawable?) {
        TvLogHelper.debug(TAG, "loadComplete() cur:" + (currentLoad?.getStartTime()) + " t=" + startTime)
        currentLoad?.let {
            // Results are matched by start time. For example, if a load started at 1000 ms is
            // replaced by one started at 1200 ms, a callback carrying 1000 is ignored.
            if (it.getStartTime() == startTime) {
                if (drawable != null) {
                    // clearDrawable fades out the old background and returns the wait: 500 ms if a
                    // fade is running or starts now, else 0. The new drawable is applied after
                    // that delay so the two fades do not overlap.
                    updateDrawable(drawable, pageId,clearDrawable(), startTime)
                } else {
                    clearDrawable()
                }
            }
        }
    }

    override fun reset() {
        TvLogHelper.debug(TAG, "reset()")
        currentPageId = null
        clearLoadTarget()
        clearDrawable()
    }

    private fun updateWithPageId(pageId: String?, parentId: String?, isAd: Boolean) {
        // Selecting the current page again does nothing, so a running load or ad request is not
        // restarted.
        if (currentPageId == pageId) {
            return
        }
        mode = MODE_PAGE
        host?.setMode(MODE_PAGE)
        clearDrawable()
        // Ad pages get a placeholder target with an empty image so they pass the check below and
        // the ad request runs.
        if (isAd && !pageId.isNullOrEmpty() && !targets.containsKey(pageId)) {
            targets[pageId] = BackGroundTarget(pageId, "")
        }
        if (!pageId.isNullOrEmpty() && targets.containsKey(pageId)) {
            if (currentPageId != pageId) {
                TvLogHelper.debug(TAG, "updateWithPageId(pageId=$pageId parentId=$parentId isAd=$isAd)")
                currentPageId = pageId
                isAdMode = isAd
                targets[pageId]?.let {
                    if (isAd) {
                        loadAdImage(it)
                    } else {
                        showImage(it.pageId,it.image)
                    }
                }
            }
            return
        }
        // fall back to the parent page, or clear everything when there is none
        parentId?.let { onLoadState(it, false) } ?: reset()
    }

    /**
     * Releasing stops the old request from calling back; its image load may still finish but
     * delivers nothing.
     */
    private fun clearLoadTarget() {
        TvLogHelper.debug(TAG, "clearLoadTarget()")
        currentLoad?.let {
            it.release()
            currentLoad = null
        }
    }

    /**
     * Returns how long a caller must wait before showing a new background: ANIMATION_DURATION when
     * a fade-out is running or starts now, and 0 when the view is missing or has no background.
     */
    private fun clearDrawable(): Long {
        TvLogHelper.debug(TAG, "clearDrawable（）")
        val bgLayout: View? =  host?.getBackgroundView()
        bgLayout?.let { backgroundLayout ->
            val tag = backgroundLayout.getTag(R.id.window_background_animation)
            // The tag marks a fade-out in progress, so a repeated call does not restart it and
            // still reports the full duration.
            if (tag == "clearAnimation") {
                return ANIMATION_DURATION
            }

            if (backgroundLayout.background != null) {
                TvLogHelper.debug(TAG, "clearDrawable Animation（）")
                backgroundLayout.startAnimation(createFadeAnimation(
                        backgroundLayout.alpha,
                        0f,
                        onStart = {

                        },
                        onEnd = {
                            backgroundLayout.background = null
                            backgroundLayout.setTag(R.id.window_background_animation, null)
                            if (mode != MODE_BLOCK) {
                                // In page mode the mask is hidden when the fade ends, but only if
                                // it is still visible and fully transparent.
                                val mask: View? =  host?.getMaskView(true)
                                mask?.let {
                                    if (it.visibility == View.VISIBLE && it.alpha == 0f){
                                        it.visibility = View.GONE
                                    }
                                }
                            }
                        }).also {
                    // The tag is set as soon as the animation is built, before startAnimation
                    // runs.
                    backgroundLayout.setTag(R.id.window_background_animation, "clearAnimation")
                })
                // Outside block mode the mask fades out together with the background.
                if (mode != MODE_BLOCK) {
                    val mask: View? =  host?.getMaskView(true)
                    mask?.let {
                        if (it.visibility == View.VISIBLE){
                            it.startAnimation(createFadeAnimation(
                                it.alpha,
                                    0f,
                                    onStart = {

                                    },
                                    onEnd = {
                                        it.visibility = View.GONE
                                    }))
                        }
                    }
                }
                return ANIMATION_DURATION
            } else {
                // With no background to fade, the mask is still faded in page mode, yet 0 is
                // returned so a new image is applied at once.
                if (mode != MODE_BLOCK) {
                    val mask: View? =  host?.getMaskView(true)
                    mask?.let {
                        if (it.visibility == View.VISIBLE){
                            it.startAnimation(createFadeAnimation(
                                    it.alpha,
                                    0f,
                                    onStart = {

                                    },
                                    onEnd = {
                                        it.visibility = View.GONE
                                    }))
                        }
                    }
                }
            }
        }
        return 0
    }

    /**
     * Wraps an AlphaAnimation of ANIMATION_DURATION ms whose start and end events run the given
     * lambdas; repeat events are ignored.
     */
    private fun createFadeAnimation(start: Float, end: Float, onStart: () -> Unit, onEnd: () -> Unit): Animation {
        val anim = AlphaAnimation(start, end)
        anim.duration = ANIMATION_DURATION
        anim.setAnimationListener(object : NoOpAnimationListener() {
            override fun onAnimationStart(animation: Animation?) {
                onStart.invoke()
            }

            override fun onAnimationEnd(animation: Animation?) {
                onEnd.invoke()
            }
        })
        return anim
    }

    private fun updateDrawable(drawable: Drawable, pageId: String?, delay: Long, startTime: Long) {
        TvLogHelper.debug(TAG, "updateDrawable delay=$delay")
        val bgLayout: View? =  host?.getBackgroundView()
        bgLayout?.let {
            // Runs applyDrawable on the view's thread after the delay; applyDrawable checks
            // startTime again because a newer load may replace currentLoad during the wait.
            it.postDelayed({
                applyDrawable(this, startTime, it, pageId, drawable)
            }, delay)
        }
    }

    /**
     * The ad result is used only if currentLoad still belongs to this page, so a later page switch
     * turns this callback into a no-op.
     */
    private fun loadAdImage(target: BackGroundTarget) {
        clearLoadTarget()
        // This LoadRequest loads no image itself; it only marks which page the pending ad request
        // belongs to.
        currentLoad =  LoadRequest(target.pageId, this)
        AdDispatcher.createRequest()
                .withCache()
                .withFallback()
                .withSource()
                .setType("topic")
                .setPageId(target.pageId)
                .load(object : AdResultListener {
                    override fun onAdResult(result: String) {
                        currentLoad?.let {
                            if (it.isPageId(target.pageId)) {
                                // The result is converted to an ad item; a missing item or an
                                // empty file path falls back to the cached poster.
                                val item =  AdDispatcher.getInstance().getValue(result, 15) as AdBeanV2.AdspacesItem?
                                if (item == null || TextUtils.isEmpty(item.filePath)) {
                                    showImage(target.pageId, target.image)
                                } else {
                                    val filePath = item.filePath
                                    showImage(target.pageId, filePath)
                                    // Exposure is reported only when the ad image is chosen for
                                    // display.
                                    AdDispatcher.getInstance().createUploader(item).onExposure()
                                }
                            }
                        }
                    }

                    // Any ad error falls back to the cached poster for the same page.
                    override fun onAdError(code: String, desc: String) {
                        currentLoad?.let {
                            if (it.isPageId(target.pageId)) {
                                showImage(target.pageId, target.image)
                            }
                        }
                    }
                })
    }

    /**
     * A null image or a missing background view leaves the current load untouched.
     */
    private fun showImage(pageId: String?, image: String?) {
        val bgLayout: View? =  host?.getBackgroundView()
        bgLayout?.let {
            if (image != null) {
                TvLogHelper.debug(TAG, "update(image=$image pageId=$pageId)")
                clearLoadTarget()
                currentLoad = LoadRequest(pageId, this)
                currentLoad?.load(it.context, image)
            }
        }
    }

    /**
     * Entries with an empty id or image are ignored; an existing entry for the id is replaced.
     */
    private fun putTarget(pageId: String?, image: String?) {
        if (!pageId.isNullOrEmpty() && !image.isNullOrEmpty()) {
            if (targets.containsKey(pageId)) {
                targets.remove(pageId)
            }
            targets[pageId] = BackGroundTarget(pageId, image)
        }
    }

    /**
     * Entries without a poster get no target, so unless the page is an ad page, selecting it later
     * makes updateWithPageId reset the background.
     */
    private fun cacheNavPoster(nav: Nav) {
        if (nav.poster.isNullOrEmpty()){
            return
        }
        putTarget(nav.id, nav.poster)
    }

    /**
     * Drops cached posters and the current load, so any pending result fails the currentLoad
     * checks and is ignored.
     */
    override fun destroy() {
        targets.clear()
        currentLoad = null
    }

    /**
     * Pairs a navigation id with its poster image; the image is empty for ad-page placeholders.
     */
    @Keep internal data class BackGroundTarget(
        val pageId: String,
        val image: String
    )

    /**
     * One image load for one page or block; startTime identifies it, and callback is cleared after
     * the first delivery or on release.
     */
    internal class LoadRequest(private val pageId: String?, private var callback: CoverLoadListener?,private var
    isAd: Boolean = false) {
        private val startTime: Long = System.currentTimeMillis()
        private var released = false

        fun getCallback(): CoverLoadListener? {
            return callback
        }

        fun getStartTime(): Long {
            return startTime
        }

        fun getPageId(): String? {
            return pageId
        }

        fun isPageId(pageId: String?): Boolean {
            return this.pageId == pageId
        }

        fun isAd(): Boolean {
            return isAd
        }

        fun setCallback(callback: CoverLoadListener?) {
            this.callback = callback
        }

        fun setAd(ad: Boolean) {
            isAd = ad
        }

        /**
         * Loads at screen size. Failure and success both deliver, so a failed load reaches
         * onImageLoaded with whatever onFailed gives; if that is null, the background is cleared.
         */
        fun load(context: Context, image: String?) {
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(null, context, image)
                    .resize(ScreenUtils2.getScreenWidth(), ScreenUtils2.getScreenHeight())
                    .setCallback(object : LoadCallback<Drawable> {
                        override fun onFailed(drawable: Drawable?) {
                            deliver(drawable)
                        }

                        override fun onSuccess(drawable: Drawable?) {
                            deliver(drawable)
                        }
                    }))
        }

        fun release() {
            released = true
            callback = null
        }

        /**
         * Delivers at most once: after a release or a first delivery, any further result is
         * dropped.
         */
        fun deliver(drawable: Drawable?) {
            if (released) {
                return
            }
            callback?.onImageLoaded(startTime, pageId, drawable)
            release()
        }

    }

    internal open class NoOpAnimationListener : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
    }

    companion object {
        const val TAG = "BackGroundController"
        /**
         * One entry per host context, keyed by the context's identity hash as a string.
         */
        private var controllers: HashMap<String, NavCallbacks> = HashMap()
        /**
         * Used for both fades and as the delay returned by clearDrawable.
         */
        private const val ANIMATION_DURATION: Long = 500
        const val MODE_PAGE = 0
        const val MODE_BLOCK = 1

        private var sInstance: NavCallbacks? = null

        @JvmStatic
        fun getController(context: Context): NavCallbacks? {
            // Returns null until init has run for a host whose controller context is this same
            // object.
            return controllers[System.identityHashCode(context).toString()]
        }

        @JvmStatic
        fun release(context: Context) {
            // Removes the entry and, if there was one, calls destroy on it.
            controllers.remove(System.identityHashCode(context).toString())?.destroy()
        }

        @JvmStatic
        fun init(background: BackGroundHost) {
            val key = System.identityHashCode(background.getControllerContext()).toString()
            // In memory-limited mode a NoOpNavCallbacks is stored instead of a controller for that
            // context.
            if (!SystemUtils.isMemoryLimitedMode() ){
                // An existing entry for the key is kept, so calling init again does not replace
                // its host or state.
                if (controllers[key] == null) {
                    controllers[key] = BackGroundController(background)
                }
            }else{
                if (controllers[key] == null) {
                    controllers[key] = NoOpNavCallbacks()
                }
            }
        }

        /**
         * Runs after the fade-out delay and does nothing if currentLoad is gone or started at
         * another time.
         */
        private fun applyDrawable(controller: BackGroundController, startTime: Long, backgroundLayout: View, pageId: String?, drawable: Drawable) {
            controller.currentLoad?.let {
                if ( it.getStartTime() == startTime) {
                    val anim = controller.createFadeAnimation(
                        0f,
                        1f,
                        onStart = {
                            backgroundLayout.setTag(R.id.window_background_animation,null)
                            backgroundLayout.background = drawable
                        },
                        onEnd = {

                        }
                    )
                    // Marks a fade-in; clearDrawable skips work only for the fade-out tag, so it
                    // can still fade this background out.
                    backgroundLayout.setTag(R.id.window_background_animation, "showAnimation")
                    backgroundLayout.startAnimation(anim)

                    // In block mode the mask for the page's ad flag is made visible and runs the
                    // same animation, but only when it is hidden or transparent.
                    if (controller.mode == MODE_BLOCK) {
                        val isAd: Boolean = controller.pageAdFlags.get(pageId) ?: false
                        controller.host?.getMaskView(isAd)?.let {
                            if (it.visibility != View.VISIBLE || it.alpha <= 0f) {
                                it.visibility = View.VISIBLE
                                it.startAnimation(anim)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Implemented by the screen. The controller asks it for views each time it needs one; a null
     * view makes that step skip.
     */
    internal interface BackGroundHost {

        fun getControllerContext(): Context?
        fun getBackgroundView(): View?
        fun getTopBar(): TopBarLayout?
        fun setMode(mode: Int)
        /**
         * The flag selects between the mask views for ad and non-ad pages.
         */
        fun getMaskView(isAd: Boolean): View?
    }
}

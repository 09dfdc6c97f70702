/*
 * Shows a full-screen dynamic pause ad over the player view in three stages: a still image of the
 * ad file with an optional background, then an image of the current content that shrinks toward
 * the lower right corner, and finally an animated gif player inside the ad area. showAd checks the
 * item, then createAdView attaches the inflated layout to playerView and starts loadGifOrThumb.
 * That image callback leads to showThumbAd, and its ThumbLoadListener callbacks lead to loadGif.
 * The inflated views are held in nullable fields and reused across ads, and ensureAdView resets
 * and re-attaches them each time. setAdVisible ends the ad, either at once through
 * releaseAndHideAd or by animating the thumbnail back before removeAdViews detaches everything.
 */
package com.renrofen.plugin.player.player.ad

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.bean.AdBeanV2.AdspacesItem
import com.renrofen.cms.R
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentProgram
import com.renrofen.cms.bean.TxProgramCollectionContent
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.Logger2.TvLogHelper
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.DensityUtils.DensityHelper
import com.renrofen.utils.ScreenUtils2
import tv.pelbevex.icntvplayersdk.gif.GifPauseAdInfo
import tv.pelbevex.icntvplayersdk.gif.NewTVGifPlayer
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper

/**
 * 全屏动态暂停广告
 */
class FullScreenDynamicAdController(private val playerView: NewTVLauncherPlayerView) {

    /**
     * THUMB_* values are turned into pixels with DensityHelper.toPx in animateThumb; AD_* values
     * are converted the same way in loadGifOrThumb but are passed to GifPauseAdInfo in loadGif as
     * given.
     */
    companion object {
        const val TAG = "FullScreenDynamicAd"

        /**
         * ANIM_DURATION_LONG times the shrink animation; ANIM_DURATION_SHORT is both the delay and
         * the length of the return animation, so a dismissal takes about 300 + 300 = 600 ms.
         */
        const val ANIM_DURATION_LONG = 500L
        const val ANIM_DURATION_SHORT = 300L

        // 缩略图 宽高
        const val THUMB_WIDTH = 482
        const val THUMB_HEIGHT = 270

        // 缩略图距离右下角的间距
        const val THUMB_HINT_MARGIN_LEFT = 60
        const val THUMB_HINT_MARGIN_BOTTOM = 60

        // 广告图X、Y坐标  宽高
        const val AD_X = 250
        const val AD_Y = 270
        const val AD_WIDTH = 960
        const val AD_HEIGHT = 540

        /**
         * The four hint strings are chosen by updateHintText: adType "1" picks the two without the
         * ad label prefix, and the variants that mention the up key are used only when the item
         * has eventContent.
         */
        const val HINT_SKIP_AND_DETAIL = "按「 上键 」查看详情 按「 返回键 」跳过"

        const val HINT_SKIP = "按「 返回键 」跳过"

        const val AD_HINT_SKIP_AND_DETAIL = "广告 | 按「 上键 」查看详情 按「 返回键 」跳过"

        const val AD_HINT_SKIP = "广告 | 按「 返回键 」跳过"
    }

    // 广告最上层布局
    private var rootView: View? = null

    // 缩略图
    private var thumbImage: ImageView? = null

    // 提示框
    private var hintText: TextView? = null

    // 提示框view
    private var thumbHintView: View? = null

    // gif图layout
    private var gifLayout: FrameLayout? = null

    // gif图
    private var gifView: NewTVGifPlayer? = null

    // gif图加载失败占位图
    private var gifImage: ImageView? = null

    /**
     * 加载缩略图
     */
    private fun loadThumbImg(listener: ThumbLoadListener?) {
        // The URL comes from thumbImgUrl, which reads the player's current content, and the image
        // is decoded at the screen size.
        val url = thumbImgUrl
        TvLogHelper.error(TAG, "loadThumbImg url=$url")
        // With no URL the default player background is shown and success is still reported, so the
        // shrink animation and gif loading go ahead with that placeholder.
        if (TextUtils.isEmpty(url)) {
            thumbImage?.setImageResource(R.drawable.normalplayer_bg)
            if (listener != null) listener.onLoadThumbSuccess()
            return
        }
        // If thumbImage is null the listener gets a failure straight away instead of a load.
        thumbImage?.let {
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(it, it.context, url)
                    .resize(ScreenUtils2.getScreenWidth(), ScreenUtils2.getScreenHeight())
                    .setCallback(object : LoadCallback<Drawable> {
                        override fun onFailed(errorDrawable: Drawable?) {
                            listener?.onLoadThumbFail()
                        }

                        override fun onSuccess(resource: Drawable?) {
                            // A null drawable falls through to onLoadThumbFail; only a non-null
                            // drawable with a listener reports success.
                            resource?.let {
                                thumbImage?.setImageDrawable(resource)
                                if (listener != null) {
                                    listener.onLoadThumbSuccess()
                                    return
                                }
                            }
                            listener?.onLoadThumbFail()
                        }
                    }))
        } ?: listener?.onLoadThumbFail()
    }

    /**
     * 释放并隐藏view
     */
    private fun releaseAndHideAd() {
        TvLogHelper.error(TAG, "releaseAndHideAd")
        // The gif player is hidden and released before rootView is detached.
        hideGifAd()
        removeAdViews()
    }

    /**
     * 隐藏gif图广告
     */
    private fun hideGifAd() {
        gifLayout?.visibility = View.GONE
        // The still placeholder is made visible again for the next use of the layout; gifView is
        // set to null so each player is released only once.
        gifImage?.visibility = View.VISIBLE
        gifView?.let {
            it.releaseGifPlayer()
            gifView = null
        }
    }

    /**
     * 缩略图加载及动画回调
     */
    interface ThumbLoadListener {
        /**
         * These callbacks drive showThumbAd: success starts the animation, and both animation
         * finish and failure lead to loadGif, so the gif still plays when the thumbnail step
         * fails.
         */
        fun onLoadThumbFail()

        fun onLoadThumbSuccess()

        fun onLoadThumbAnimationFinish()
    }

    /**
     * 更新广告提示文字
     */
    private fun updateHintText(hasEventContent: Boolean, adType: String?) {
        hintText?.visibility = View.VISIBLE
        // adType "1" drops the ad label from the hint; any other value, including null, keeps it.
        if ("1" == adType) {
            hintText?.text = if (hasEventContent) HINT_SKIP_AND_DETAIL else HINT_SKIP
        } else {
            hintText?.text = if (hasEventContent) AD_HINT_SKIP_AND_DETAIL else AD_HINT_SKIP
        }
    }

    /**
     * 显示广告View
     */
    private fun showAdView() {
        TvLogHelper.error(TAG, "showAdView")
        // rootView stays GONE from ensureAdView until a thumbnail result arrives, so nothing is
        // shown before that first result.
        rootView?.visibility = View.VISIBLE
    }

    /**
     * 播放缩略图动画
     */
    private fun postShowThumb(listener: ThumbLoadListener?) {
        // Posting defers animateThumb until after the next layout pass, when the thumbnail has a
        // measured size; animateThumb treats a zero size as failure.
        thumbImage?.post { animateThumb(listener) } ?: listener?.onLoadThumbFail()
    }

    private fun setGifLayoutBounds(left: Int, top: Int, width: Int, height: Int) {
        // Only RelativeLayout params are changed; assigning layoutParams back requests a new
        // layout so the gif area moves and resizes.
        gifLayout?.let {
            val layoutParams = it.layoutParams
            if (layoutParams is RelativeLayout.LayoutParams) {
                layoutParams.width = width
                layoutParams.height = height
                layoutParams.leftMargin = left
                layoutParams.topMargin = top
                it.layoutParams = layoutParams
            }
        }
    }

    private fun setThumbHintBounds(width: Int, height: Int, leftMargin: Int, bottomMargin: Int) {
        thumbHintView?.let {
            val layoutParams = it.layoutParams
            if (layoutParams is RelativeLayout.LayoutParams) {
                layoutParams.width = width
                layoutParams.height = height
                layoutParams.leftMargin = leftMargin
                layoutParams.bottomMargin = bottomMargin
            }
        }
    }

    /**
     * 创建view
     */
    private fun ensureAdView(): View? {
        // The layout is inflated and its child views looked up only once; later ads reuse the same
        // views.
        if (rootView == null) {
            rootView = LayoutInflater.from(playerView.context)
                    .inflate(com.renrofen.cboxtv.R.layout.view_pase_full_screen_dynamic_ad, null)
            thumbImage = rootView?.findViewById(com.renrofen.cboxtv.R.id.thumb_img)
            thumbHintView = rootView?.findViewById(com.renrofen.cboxtv.R.id.thumb_hint_view)
            gifLayout = rootView?.findViewById(com.renrofen.cboxtv.R.id.gif_layout)
            hintText = rootView?.findViewById(com.renrofen.user.R.id.hint_text)
            gifImage = rootView?.findViewById(com.renrofen.cboxtv.R.id.gif_img)
        }
        // Every call resets the reused views to hidden and clears the previous still image, so an
        // earlier ad does not appear before the new loads finish.
        gifImage?.setImageDrawable(null)
        gifLayout?.visibility = View.GONE
        gifImage?.visibility = View.GONE
        rootView?.visibility = View.GONE
        // A view can have only one parent and addView throws for a view that still has one, so
        // rootView is detached from any previous parent before being added to playerView.
        rootView?.let {
            val parent = it.parent
            if (parent is ViewGroup) {
                parent.removeView(it)
            }
            playerView.addView(it)
        }
        return rootView
    }

    private fun animateThumb(listener: ThumbLoadListener?) {
        try {
            thumbImage?.let {
                // The measured size is needed for the scale factors; it is zero before layout,
                // which is why postShowThumb posts this call.
                val width = it.measuredWidth
                val height = it.measuredHeight
                if (width <= 0 || height <= 0) {
                    listener?.onLoadThumbFail()
                    return
                }
                // Margins stay 0 when the parent is not a RelativeLayout.
                var marginLeft = 0
                var marginTop = 0
                val layoutParams = it.layoutParams
                if (layoutParams is RelativeLayout.LayoutParams) {
                    marginLeft = layoutParams.leftMargin
                    marginTop = layoutParams.topMargin
                }
                // 目标宽高
                val el_height = DensityHelper.toPx(THUMB_HEIGHT.toFloat())
                val el_width = DensityHelper.toPx(THUMB_WIDTH.toFloat())
                val el_margin_left = DensityHelper.toPx(THUMB_HINT_MARGIN_LEFT.toFloat())
                val el_margin_bottom = DensityHelper.toPx(THUMB_HINT_MARGIN_BOTTOM.toFloat())
                if (el_width <= 0 || el_height <= 0) {
                    listener?.onLoadThumbFail()
                    return
                }
                //缩放的值
                val scaleX = 1.0f * el_width / width
                val scaleY = 1.0f * el_height / height
                // Any non-finite ratio is reported as failure rather than animated.
                if (java.lang.Float.isNaN(scaleX) || java.lang.Float.isInfinite(scaleX)
                        || java.lang.Float.isNaN(scaleY) || java.lang.Float.isInfinite(scaleY)) {
                    listener?.onLoadThumbFail()
                    return
                }
                //平移的距离
                val x = ScreenUtils2.getScreenWidth() - marginLeft - el_width - el_margin_left
                val y = ScreenUtils2.getScreenHeight() - marginTop - el_height - el_margin_bottom
                val objectAnimatorX = ObjectAnimator.ofFloat(it, "scaleX", 1.0f, scaleX)
                val objectAnimatorY = ObjectAnimator.ofFloat(it, "scaleY", 1.0f, scaleY)
                val objectAnimatormTranslationx = ObjectAnimator.ofFloat(it, "translationX", marginLeft.toFloat(), x.toFloat())
                val objectAnimatormTranslationy = ObjectAnimator.ofFloat(it, "translationY", marginTop.toFloat(), y.toFloat())
                val animatorSet = AnimatorSet()
                // A pivot at 0,0 keeps the top-left corner fixed while scaling, so the translation
                // values alone decide where the thumbnail lands.
                it.pivotX = 0f
                it.pivotY = 0f
                it.invalidate()
                animatorSet.playTogether(objectAnimatorX, objectAnimatorY, objectAnimatormTranslationx, objectAnimatormTranslationy)
                animatorSet.duration = ANIM_DURATION_LONG
                //开始播放动画
                animatorSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        listener?.onLoadThumbAnimationFinish()
                    }

                    // Cancel is handled like end, so the gif step still starts if the animation is
                    // interrupted.
                    override fun onAnimationCancel(animation: Animator) {
                        listener?.onLoadThumbAnimationFinish()
                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                })
                animatorSet.start()
            } ?: listener?.onLoadThumbFail()
        } catch (e: Exception) {
            // Any exception while building or starting the animation is reported as failure, which
            // hides the thumbnail and still loads the gif.
            listener?.onLoadThumbFail()
        }
    }

    /**
     * 缩略图动画返回
     */
    private fun animateThumbBack() {
        // Reverses animateThumb from the current scale and translation back to scale 1 and the
        // layout margins; if thumbImage is null the ad is torn down at once through
        // releaseAndHideAd.
        thumbImage?.let {
            var marginLeft = 0
            var marginTop = 0
            val layoutParams = it.layoutParams
            if (layoutParams is RelativeLayout.LayoutParams) {
                marginLeft = layoutParams.leftMargin
                marginTop = layoutParams.topMargin
            }
            val backAnimatorSet = AnimatorSet()
            backAnimatorSet.playTogether(ObjectAnimator.ofFloat(it, "scaleX", it.scaleX, 1.0f),
                    ObjectAnimator.ofFloat(it, "scaleY", it.scaleY, 1.0f),
                    ObjectAnimator.ofFloat(it, "translationX", it.translationX, marginLeft.toFloat()),
                    ObjectAnimator.ofFloat(it, "translationY", it.translationY, marginTop.toFloat()))
            backAnimatorSet.duration = ANIM_DURATION_SHORT
            // The return waits ANIM_DURATION_SHORT before starting, so the views are removed about
            // 600 ms after the call.
            backAnimatorSet.startDelay = ANIM_DURATION_SHORT
            backAnimatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    thumbHintView?.visibility = View.GONE
                }

                // The whole ad layout is detached once the thumbnail is back at full size.
                override fun onAnimationEnd(animation: Animator) {
                    thumbImage?.visibility = View.GONE
                    removeAdViews()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
            backAnimatorSet.start()
        } ?: releaseAndHideAd()
    }

    /**
     * Picks an image URL for the current content based on defaultConfig.playType; an empty string
     * means no thumbnail, which loadThumbImg turns into the default background. Index lookups use
     * getOrNull, so an out-of-range index yields no URL instead of an exception.
     */
    private val thumbImgUrl: String
        get() {
            val playControlInfo = playerView.defaultConfig
            TvLogHelper.error(TAG, "getThumbImgUrl playType = ${playControlInfo?.playType}")
            // playType 4 never reaches the programSeriesInfo fallback: it tries the sub item at
            // playIndex or newPicHz depending on contentType, then the imageUrl of
            // playTaskContent's data, and otherwise returns an empty string.
            if (playControlInfo?.playType == 4) {
                //腾迅
                val content = (playerView.playTaskContent ?: playerView.currentPlayContent) as? TencentContent
                if (content != null) {
                    // These three content types use only the sub item image and never newPicHz;
                    // other types prefer newPicHz and fall back to the sub item.
                    if (TextUtils.equals(content.contentType, "TX-CG") ||
                            TextUtils.equals(content.contentType, "TX-TV") ||
                            TextUtils.equals(content.contentType, "TX-CT")) {
                        val subData = content.subData?.getOrNull(playControlInfo.playIndex)
                        subData?.let {
                            if (!it.imageUrl.isNullOrEmpty()) {
                                TvLogHelper.error(TAG, "getThumbImgUrl 腾讯类型子节目")
                                return subData.imageUrl
                            }
                        }
                    } else if (!content.newPicHz.isNullOrEmpty()) {
                        //点播
                        TvLogHelper.error(TAG, "getThumbImgUrl 腾讯类型节目集")
                        return content.newPicHz
                    } else {
                        val subData = content.subData?.getOrNull(playControlInfo.playIndex)
                        subData?.let {
                            if (!it.imageUrl.isNullOrEmpty()) {
                                // 子节目
                                TvLogHelper.error(TAG, "getThumbImgUrl 节目集-腾讯类型子节目")
                                return subData.imageUrl
                            }
                        }
                    }
                }
                val txProgramSeriesInfo = playerView.playTaskContent as? TencentProgram
                txProgramSeriesInfo?.let {
                    if (!it.data.imageUrl.isNullOrEmpty()) {
                        TvLogHelper.error(TAG, "getThumbImgUrl 推荐位配置腾讯类型单节目")
                        return it.data.imageUrl
                    }
                }
                return ""

            } else if (playControlInfo?.playType == 9) {
                //埋堆堆
                val content = playerView.currentPlayContent as? MaiduiduiContent
                // An empty string is returned only when the content has the expected type;
                // otherwise control drops to the programSeriesInfo fallback.
                if (content != null) {
                    val mddContent = content;
                    if (!mddContent.pic19201080.isNullOrEmpty()) {
                        TvLogHelper.error(TAG, "getThumbImgUrl 埋堆堆节目集")
                        return mddContent.pic19201080
                    } else {
                        val subData = mddContent.subData?.getOrNull(playControlInfo.playIndex)
                        subData?.let {
                            if (!it.pic19201080.isNullOrEmpty()) {
                                TvLogHelper.error(TAG, "getThumbImgUrl 埋堆堆子节目")
                                return subData.pic19201080
                            }
                        }
                    }
                    return ""
                }
            } else if (playControlInfo?.playType == 7) {
                // playType 7 uses playerView.index rather than playIndex; a null
                // currentPlayContent drops to the fallback, while a content of any other type
                // returns an empty string.
                val content = playerView;
                if (content != null) {
                    val mvContent = content.currentPlayContent;
                    if (mvContent != null) {
                        if (mvContent is RaceContent) {
                            val subDat2a = mvContent.subData.getOrNull(content.index)
                            subDat2a?.let {
                                if (!it.hImage.isNullOrEmpty()) {
                                    TvLogHelper.error(TAG, "getThumbImgUrl RaceContent子节目")
                                    return subDat2a.hImage
                                }
                            }
                        } else if (mvContent is TxProgramCollectionContent) {
                            val subDat2a = mvContent.data.getOrNull(content.index)
                            subDat2a?.let {
                                if (!it.hImage.isNullOrEmpty()) {
                                    TvLogHelper.error(TAG, "getThumbImgUrl TxProgramCollectionContent子节目")
                                    return subDat2a.hImage
                                }
                            }
                        }
                        return ""
                    }
                }
            } else if (playControlInfo?.playType == 8) {
                // The item at playerView.index is read as ShortData or Program, and any other item
                // gives an empty string; content that is not a List drops to the fallback.
                val content = playerView.currentPlayContent as? List<*>;
                if (content != null) {
                    val shortItem = content.getOrNull(playerView.index);
                    if (shortItem is ShortData) {
                        return shortItem.himage ?: ""
                    } else if (shortItem is Program) {
                        return shortItem.getImg()
                    }
                    return ""
                }

            } else if (playControlInfo?.playType == 2) {
                //直播
                val info = playControlInfo.liveInfo
                // Live playback uses the live info image directly; with no liveInfo, control drops
                // to the programSeriesInfo fallback.
                info?.let {
                    return info.getHImage();
                }

            }
            // The fallback for other play types and unmatched cases: contentType CG or TV uses
            // only the sub item image at playIndex, while other types prefer the series image and
            // then the sub item.
            val programSeriesInfo = playControlInfo?.programSeriesInfo
            if (playControlInfo != null && programSeriesInfo != null) {
                if (TextUtils.equals(programSeriesInfo.getContentType(), "CG") ||
                        TextUtils.equals(programSeriesInfo.getContentType(), "TV")
                ) {
                    val subData = programSeriesInfo.getData()?.getOrNull(playControlInfo.playIndex);
                    subData?.let {
                        val subDat2a = subData;
                        if (!subDat2a.getHImage().isNullOrEmpty()) {
                            TvLogHelper.error(TAG, "getThumbImgUrl 未来子节目");
                            return subDat2a.getHImage();
                        }
                    }
                } else {
                    if (!programSeriesInfo.getHImage().isNullOrEmpty()) {
                        TvLogHelper.error(TAG, "getThumbImgUrl 未来节目集");
                        return programSeriesInfo.getHImage()
                    } else {
                        val subDat2a = programSeriesInfo.getData()?.getOrNull(playControlInfo.playIndex)
                        subDat2a?.let {
                            if (!it.getHImage().isNullOrEmpty()) {
                                TvLogHelper.error(TAG, "getThumbImgUrl 节目集-未来子节目")
                                return subDat2a.getHImage()
                            }
                        }
                    }
                }
            }
            return ""
        }

    private fun removeAdViews() {
        // The fields keep their views after detaching, so ensureAdView can reattach the same views
        // for the next ad; gifLayout is emptied and ImageLoader.clear is applied to the still
        // image view.
        rootView?.let {
            it.visibility = View.GONE
            playerView.removeView(it)
        }
        gifLayout?.removeAllViews()
        gifImage?.let {
            val context = it.context
            ImageLoader.clear(context, it)
        }
    }

    /**
     * 隐藏缩略图
     */
    private fun dismissThumb() {
        // The gif is released first, then the hint is hidden and the return animation started from
        // a task posted to the thumbnail.
        hideGifAd()
        thumbImage?.post {
            thumbHintView?.visibility = View.GONE
            animateThumbBack()
        }
    }

    private fun hideThumbViews() {
        // Used when the thumbnail step fails, so only the background and the ad area remain.
        thumbImage?.visibility = View.GONE
        thumbHintView?.visibility = View.GONE
    }

    private fun showThumbAd(x: Int, y: Int, width: Int, height: Int, item: AdspacesItem) {
        // Does nothing if rootView is null; x, y, width and height are carried through the
        // listener to loadGif, which runs after the shrink animation ends or after any thumbnail
        // failure.
        rootView?.let {
            loadBackground(it, item.backgroundPath)
            updateHintText(!item.eventContent.isNullOrEmpty(), item.adType)
            loadThumbImg(object : ThumbLoadListener {
                override fun onLoadThumbSuccess() {
                    TvLogHelper.error(TAG, "loadThumbImg onLoadThumbSuccess")
                    thumbImage?.visibility = View.VISIBLE
                    // The hint view stays hidden during the shrink and is shown in
                    // onLoadThumbAnimationFinish.
                    thumbHintView?.visibility = View.GONE
                    showAdView()
                    postShowThumb(this)
                }

                override fun onLoadThumbAnimationFinish() {
                    TvLogHelper.error(TAG, "loadThumbImg onLoadThumbAnimationFinish")
                    thumbHintView?.visibility = View.VISIBLE
                    loadGif(item.filePath, x, y, width, height)
                }

                override fun onLoadThumbFail() {
                    TvLogHelper.error(TAG, "loadThumbImg onLoadThumbFail")
                    hideThumbViews()
                    showAdView()
                    loadGif(item.filePath, x, y, width, height)
                }
            })
        }
    }

    private fun loadBackground(view: View, backgroundPath: String?) {
        // A missing background path leaves the root background unchanged, and a failed load is
        // only logged.
        if (backgroundPath.isNullOrEmpty()) {
            return
        }
        // No target view is passed, so onSuccess applies the drawable itself as the root
        // background.
        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(null, view.context, backgroundPath)
                .resize(ScreenUtils2.getScreenWidth(), ScreenUtils2.getScreenHeight())
                .setCallback(object : LoadCallback<Drawable> {
                    override fun onSuccess(resource: Drawable?) {
                        resource?.let {
                            view.background = it
                            TvLogHelper.error(TAG, "loadFullScreenBg onSuccess")
                        }
                    }

                    override fun onFailed(errorDrawable: Drawable?) {
                        TvLogHelper.error(TAG, "loadFullScreenBg onFailed")
                    }

                }))
    }

    private fun loadGifOrThumb(x: Int, y: Int, width: Int, height: Int, item: AdspacesItem) {
        // The ad file is loaded as a still image (disableGif) into the placeholder; whatever the
        // outcome, showThumbAd runs next. A non-positive size skips the whole chain, including the
        // thumbnail.
        val filePath = item.filePath
        if (filePath.isNullOrEmpty()) {
            return
        }
        if (width > 0 && height > 0) {
            gifImage?.let {
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(it, it.context, filePath)
                        .disableGif()
                        .setCallback(object : LoadCallback<Drawable> {
                            override fun onSuccess(resource: Drawable?) {
                                TvLogHelper.error(TAG, "loadGifImg onSuccess")
                                if (resource != null) {
                                    it.visibility = View.VISIBLE
                                    it.setImageDrawable(resource)
                                    val layoutParams = it.layoutParams
                                    if (layoutParams is RelativeLayout.LayoutParams) {
                                        // Bounds arrive in design units and are converted here,
                                        // e.g. AD_X 250 and AD_WIDTH 960 from createAdView become
                                        // toPx(250) and toPx(960).
                                        layoutParams.width = DensityHelper.toPx(width.toFloat())
                                        layoutParams.height = DensityHelper.toPx(height.toFloat())
                                        layoutParams.leftMargin = DensityHelper.toPx(x.toFloat())
                                        layoutParams.topMargin = DensityHelper.toPx(y.toFloat())
                                        it.layoutParams = layoutParams
                                    }
                                    showThumbAd(x, y, width, height, item)
                                } else {
                                    it.visibility = View.GONE
                                    showThumbAd(x, y, width, height, item)
                                }
                            }

                            override fun onFailed(errorDrawable: Drawable?) {
                                TvLogHelper.error(TAG, "loadGifImg onFailed")
                                it.visibility = View.GONE
                                showThumbAd(x, y, width, height, item)
                            }

                        }))
            } ?: run {
                // Without the placeholder view the still image step is skipped, but the thumbnail
                // and gif steps still run.
                gifImage?.visibility = View.GONE
                showThumbAd(x, y, width, height, item)
            }
        }
    }

    private fun loadGif(url: String?, x: Int, y: Int, width: Int, height: Int) {
        // A detached rootView, as left by removeAdViews, stops a gif from starting after the ad
        // was dismissed during the thumbnail step.
        if (url.isNullOrEmpty() || rootView?.parent == null) {
            return
        }
        // 加载gif图
        if (width > 0 && height > 0) {
            gifLayout?.let {
                // Bounds go to GifPauseAdInfo as given, without the DensityHelper.toPx conversion
                // used for the placeholder.
                val pauseAdInfo = GifPauseAdInfo(url, width, height, x, y)
                gifView = NewTvPlayerWrapper.getInstance().getGifAdPlayer(it.context, it, pauseAdInfo, object : NewTVGifPlayer.OnGifPlayerListener {
                    override fun onGifPrepared() {
                        // Once the gif is ready, the still placeholder is hidden and the gif
                        // layout shown; on failure the placeholder stays.
                        TvLogHelper.error(TAG, "loadGif onGifPrepared")
                        gifImage?.visibility = View.GONE
                        gifLayout?.visibility = View.VISIBLE
                    }

                    override fun onGifFailed() {
                        TvLogHelper.error(TAG, "loadGif onGifFailed")
                    }

                })
                // gifView is kept so that hideGifAd can release this player later.
                gifView?.startGifPlayer()
            }
        }
    }

    fun showAd(item: AdspacesItem?): Boolean {
        TvLogHelper.error(TAG, "showAd")
        // Returns false without touching any view for a null item, an item that is not a
        // full-screen dynamic pause ad, or one with no file path; true only means that the loading
        // chain was started.
        return if (item == null) {
            false
        } else if (!item.isFullScreenDynamicPauseAd()) {
            false
        } else if (item.filePath.isNullOrEmpty()) {
            false
        } else {
            createAdView(item)
        }
    }

    private fun createAdView(item: AdspacesItem): Boolean {
        // Always uses the fixed AD_X, AD_Y, AD_WIDTH and AD_HEIGHT area, and returns true as soon
        // as loading starts, before any image arrives.
        val rootView = ensureAdView()
        if (rootView == null) {
            return false
        }
        loadGifOrThumb(AD_X, AD_Y, AD_WIDTH, AD_HEIGHT, item)
        return true
    }

    // 获取播放控制器
    fun getPlayerView(): NewTVLauncherPlayerView {
        return playerView
    }

    fun setAdVisible(visible: Boolean) {
        // false tears the ad down at once; true releases the gif and animates the thumbnail back
        // to full size before removing the views, so both values end the ad.
        if (!visible) {
            releaseAndHideAd()
        } else {
            dismissThumb()
        }
    }
}

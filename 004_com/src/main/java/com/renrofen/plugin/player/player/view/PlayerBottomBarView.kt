/*
 * Custom layout that shows a bottom-bar image under the player, either on the thirteen special
 * page or on a Fast page. Callers pass the current content and index, or a FastItem. The view
 * first checks that the matching page config is active, then resolves an image URL and loads it
 * through ImageLoader, showing the bar on success and hiding it otherwise. Every load and every
 * hide bumps a sequence counter, which lets stale load callbacks be dropped. All visibility
 * changes are posted to the main looper, so they run there whichever thread triggers them.
 */
package com.renrofen.plugin.player.player.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.renrofen.cboxtv.R
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.FastItem
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.player.player.fast.config.FastPageConfigManager
import com.renrofen.plugin.special.thirteen.ThirteenSpecialConfigManager
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

class PlayerBottomBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var mImage: ImageView? = null

    init {
        initialize(context, attrs)
    }

    companion object {
        private const val TAG = "PlayerBottomBarView"
    }

    private fun initialize(context: Context, attrs: AttributeSet? = null) {
        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById below can find the image.
        LayoutInflater.from(context).inflate(R.layout.newtv_player_bottom_bar_view, this, true)
        mImage = findViewById(R.id.bottom_bar_image)
    }

    /**
     * Property initialisers and init blocks run in textual order, so this handler does not exist
     * yet while initialize runs and must not be used there.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Bumped on every load and hide; a load callback whose number is no longer current is ignored.
     */
    @Volatile
    private var mLoadSeq = 0

    fun destroy() {
        // Hiding also bumps the sequence, so any load still in flight is ignored when it
        // completes.
        hidePlayerBottomBar()
    }

    /**
     * 13号专题页开始显示底部角标处理
     */
    fun startShowPlayerBottomBar(
        currentPlayContent: Any?,
        currentPlayIndex: Int?
    ) {

        // Off the special page the bar is hidden, which also invalidates any earlier load.
        if (ThirteenSpecialConfigManager.getInstance(context).isThirteenSpecialPage().not()) {
            TvLogHelper.error(TAG, "startShowPlayerBottomBar 非13号专题页面")
            hidePlayerBottomBar()
            return
        }


        TvLogHelper.error(TAG, "startShowPlayerBottomBar 是13号专题页面")


        val imageUrl = getCurrentPlayImageUrl(
            currentPlayContent,
            currentPlayIndex,
            ThirteenSpecialConfigManager.getInstance(context).isExternalNews()
        )

        TvLogHelper.error(TAG, "startShowPlayerBottomBar imageUrl=$imageUrl")

        loadPlayerBottomBarImage(imageUrl)
    }

    fun startShowPlayerBottomBarForFast(currentPlayItem: FastItem?) {

        // The Fast path needs FastPageConfigManager to be initialised; otherwise it hides in the
        // same way.
        if (FastPageConfigManager.getOrCreate(context).initialized.not()) {
            TvLogHelper.error(TAG, "startShowPlayerBottomBar 非Fast页面")
            hidePlayerBottomBar()
            return
        }
        // A null item or a null barImage reaches the loader as null and hides the bar.
        val imageUrl = currentPlayItem?.barImage

        TvLogHelper.error(TAG, "startShowPlayerBottomBar imageUrl=$imageUrl")

        loadPlayerBottomBarImage(imageUrl)
    }

    private fun getCurrentPlayImageUrl(currentPlayContent: Any?, currentPlayIndex: Int?, isExternalNews: Boolean): String? {
        // A missing content or index yields an empty string, which the loader treats the same as
        // null and hides the bar.
        if (currentPlayContent == null || currentPlayIndex == null) return ""

        TvLogHelper.error(TAG, "getCurrentPlayImageUrl currentPlayContent=$currentPlayContent, currentPlayIndex=$currentPlayIndex, isExternalNews=$isExternalNews")

        when (currentPlayContent) {
            is TencentContent -> {
                // 腾讯视频
                TvLogHelper.error(TAG, "getCurrentPlayImageUrl is subContent")
                // getOrNull returns null for an out-of-range index, for example index 3 with two
                // sub items, so the bar hides instead of throwing.
                return currentPlayContent.subData?.getOrNull(currentPlayIndex)?.barImage
            }
            is TencentSubContent -> {
                TvLogHelper.error(TAG, "getCurrentPlayImageUrl is TencentSubContent")
                return currentPlayContent.barImage
            }
            is Content -> {
                TvLogHelper.error(TAG, "getCurrentPlayImageUrl is Content")
                return currentPlayContent.data?.getOrNull(currentPlayIndex)?.barImage
            }
            else -> {
                // Content of any other type gets no image URL, which hides the bar.
                return ""
            }
        }

    }

    private fun loadPlayerBottomBarImage(
        url: String?
    ) {


        // The number is taken before the empty check. For example, load A takes 1 and load B then
        // takes 2; when A's late callback arrives it sees 1 != 2 and returns.
        val loadSeq = ++mLoadSeq

        if (url == null || url.isEmpty()) {
            hidePlayerBottomBar()
            return
        }

        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(null, context, url).setCallback(
                object : LoadCallback<Drawable> {
                    override fun onFailed(errorDrawable: Drawable?) {
                        TvLogHelper.error(TAG, "setPlayerPromptViewBg onFailed")
                        // A failure from an outdated load must not hide a bar that a newer load
                        // has shown.
                        if (loadSeq != mLoadSeq) return
                        hidePlayerBottomBar()
                    }

                    override fun onSuccess(resource: Drawable?) {
                        TvLogHelper.error(TAG, "setPlayerPromptViewBg onSuccess")
                        if (loadSeq != mLoadSeq) return

                        // A success callback without a drawable is treated as a failure.
                        if (null != resource) {
                            mImage?.setImageDrawable(resource)
                            showPlayerBottomBar()
                        } else {
                            hidePlayerBottomBar()
                        }
                    }
                })
        )
    }

    private fun showPlayerBottomBar() {
        // Visibility is posted rather than set directly because the loader callback's thread is
        // not fixed here.
        mainHandler.post {
            visibility = View.VISIBLE
            mImage?.visibility = View.VISIBLE
        }
    }

    private fun hidePlayerBottomBar() {
        // Bumping the counter here makes callbacks from loads started before this hide return
        // early.
        mLoadSeq++
        mainHandler.post {
            visibility = View.GONE
            // Clearing the drawable drops this view's reference to the last loaded image.
            mImage?.setImageDrawable(null)
            mImage?.visibility = View.GONE
        }
    }


}

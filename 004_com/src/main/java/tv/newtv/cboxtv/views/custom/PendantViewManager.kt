/*
 * Places small image badges in the top-left and top-right corners of a RelativeLayout or
 * FrameLayout, with one manager per Context. Callers get a manager from with(context) and call
 * showAllPendantView to place badges and load their image URLs. removeAllPendantView detaches the
 * badges from a parent, and destroy(context) drops the manager and detaches its cached views. Each
 * badge is an ImageView marked with a corner tag string; if the parent already has a view with
 * that tag, only its image is reloaded, otherwise the cached ImageView for that tag is moved into
 * the parent. Badges stay GONE until their image loads successfully.
 */
package tv.newtv.cboxtv.views.custom

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

class PendantViewManager {

    /**
     * Holds at most one ImageView per corner tag, so one view is moved between parents instead of
     * a new one being made for each parent.
     */
    private val mPendantCacheView = HashMap<String, ImageView?>()

    fun destroy() {
        // Detaches every cached view from its current parent before the cache is emptied, so the
        // next show call creates fresh ImageViews.
        val mKeyIterator = mPendantCacheView.keys
        for (key in mKeyIterator) {
            val view = mPendantCacheView[key]
            view?.run {
                val mParent = parent
                if (mParent != null && mParent is ViewGroup) {
                    mParent.removeView(this)
                }
            }
            mPendantCacheView[key] = null
        }
        mPendantCacheView.clear()
    }

    /**
     * Removes views found by tag in this parent only; the cached ImageViews stay in the map for
     * reuse.
     */
    fun removeAllPendantView(
        parent: ViewGroup?
    ) {
        removeLeftTopPendantView(parent)
        removeRightTopPendantView(parent)
    }

    /**
     * 加载显示所有的挂件（添加到Parent中。
     * @param parent 父布局，支持RelativeLayout、FrameLayout
     * @param leftTopImgUrl 左上角Url图
     * @param rightTopImgUrl 右上角Url图
     */
    fun showAllPendantView(
        parent: ViewGroup?, leftTopImgUrl: String?,
        rightTopImgUrl: String?
    ) {
        // With a null parent or two empty URLs nothing changes; an empty URL for one corner leaves
        // any badge already shown there in place rather than removing it.
        if (parent != null && parent.context != null) {
            if (leftTopImgUrl.isNullOrEmpty() && rightTopImgUrl.isNullOrEmpty()) {
                // 无数据
                return
            }
            if (leftTopImgUrl.isNullOrEmpty()) {
                // 不添加左上描述
            } else {
                addLeftTopPendantView(parent, leftTopImgUrl)
            }
            if (rightTopImgUrl.isNullOrEmpty()) {
                // 不添加右上描述
            } else {
                addRightTopPendantView(parent, rightTopImgUrl)
            }
        }
    }

    private fun addLeftTopPendantView(
        parent: ViewGroup?,
        leftTopImgUrl: String?
    ) {
        addPendantView(parent, leftTopImgUrl, PENDANT_TYPE_LEFT_TOP)
    }

    private fun addPendantView(
        parent: ViewGroup?,
        imgUrl: String?,
        tag: String
    ) {
        if (parent == null || parent.context == null) {
            return
        }
        if (imgUrl.isNullOrEmpty()) {
            return
        }
        // 1. 优先查找已存在的挂件，避免重复创建显示
        var view: View? = parent.findViewWithTag(tag)
        // findViewWithTag also matches the parent's descendants, so an existing badge is kept and
        // only its image is reloaded, which avoids adding a second copy.
        if (view == null) {
            // 2. 从缓存队列中获取，如不存在则创建并缓存备用
            view = getCachePendantView(parent.context, tag)
            // 3. 从原父布局中移除
            view.parent?.let {
                // The cached view may still sit in another parent, and addView fails for a view
                // that already has a parent, so it is detached first.
                if (it is ViewGroup) it.removeView(view)
            }
            // 4. 根据参数动态构建layoutParams，并添加到父布局
            val layoutParams =
                getLayoutParams(parent, tag)
            // For a parent that is neither RelativeLayout nor FrameLayout the params are null and
            // the view is not added, yet the image is still loaded into the detached view below.
            layoutParams?.run {
                parent.addView(view, parent.childCount, this)
            }
        }
        // The cast assumes that whatever view carries the corner tag is an ImageView.
        loadImageUrl(view as ImageView, imgUrl)
    }

    private fun addRightTopPendantView(
        parent: ViewGroup?,
        rightTopImgUrl: String?
    ) {
        addPendantView(parent, rightTopImgUrl, PENDANT_TYPE_RIGHT_TOP)
    }

    /**
     * Resetting the tag and hiding the view on every call means a reused view never shows a stale
     * image; only a successful load makes it visible again.
     */
    private fun getCachePendantView(context: Context, tag: String): ImageView {
        var view = mPendantCacheView[tag]
        if (view == null) {
            view = ImageView(context)
            mPendantCacheView[tag] = view
        }
        // 不论是否使用，都需设置reTag及隐藏
        view.tag = tag
        view.visibility = View.GONE
        return view
    }

    /**
     * Builds a square sized by the height_60px dimension. For example, a right-top tag in a
     * RelativeLayout gets ALIGN_PARENT_TOP and ALIGN_PARENT_RIGHT plus top and right margins of
     * _height_48px. Any other tag gets the size alone, with no rules or margins.
     */
    private fun getLayoutParams(
        parent: ViewGroup,
        tag: String?
    ): ViewGroup.LayoutParams? {
        var mLayoutParams: ViewGroup.LayoutParams? = null
        if (parent is RelativeLayout) {
            mLayoutParams = RelativeLayout.LayoutParams(
                parent.context.resources.getDimensionPixelSize(R.dimen.height_60px),
                parent.context.resources.getDimensionPixelSize(R.dimen.height_60px)
            )
            if (PENDANT_TYPE_LEFT_TOP == tag) {
                mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                mLayoutParams.topMargin =
                    parent.context.resources.getDimensionPixelSize(
                        R.dimen._height_48px
                    )
                mLayoutParams.leftMargin =
                    parent.context.resources.getDimensionPixelSize(
                        R.dimen._height_48px
                    )
            } else if (PENDANT_TYPE_RIGHT_TOP == tag) {
                mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                mLayoutParams.topMargin =
                    parent.context.resources.getDimensionPixelSize(
                        R.dimen._height_48px
                    )
                mLayoutParams.rightMargin =
                    parent.context.resources.getDimensionPixelSize(
                        R.dimen._height_48px
                    )
            }
        } else if (parent is FrameLayout) {
            mLayoutParams = FrameLayout.LayoutParams(
                parent.context.resources.getDimensionPixelSize(R.dimen.height_60px),
                parent.context.resources.getDimensionPixelSize(R.dimen.height_60px)
            )
            if (PENDANT_TYPE_LEFT_TOP == tag) {
                mLayoutParams.topMargin =
                    parent.context.resources.getDimensionPixelSize(
                        R.dimen._height_48px
                    )
                mLayoutParams.leftMargin =
                    parent.context.resources.getDimensionPixelSize(
                        R.dimen._height_48px
                    )
            } else if (PENDANT_TYPE_RIGHT_TOP == tag) {
                // FrameLayout places children at the top-left by default, so the left-top badge
                // needs only margins, while the right-top badge needs RIGHT gravity.
                mLayoutParams.gravity = Gravity.RIGHT
                mLayoutParams.topMargin =
                    parent.context.resources.getDimensionPixelSize(
                        R.dimen._height_48px
                    )
                mLayoutParams.rightMargin =
                    parent.context.resources.getDimensionPixelSize(
                        R.dimen._height_48px
                    )
            }
        }
        return mLayoutParams
    }

    private fun loadImageUrl(
        imageView: ImageView?,
        imageUrl: String?
    ) {
        if (imageView == null || imageUrl.isNullOrEmpty()) {
            return
        }
        // The request is decoded as a GIF; the callback sets the view's visibility to match the
        // result, showing it with the drawable on success and hiding it on failure.
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(imageView, imageView.context, imageUrl)
                .asGif()
                .setCallback(object : LoadCallback<Drawable> {
                    override fun onSuccess(result: Drawable?) {
                        imageView.visibility = View.VISIBLE
                        imageView.setImageDrawable(result)
                    }

                    override fun onFailed(result: Drawable?) {
                        imageView.visibility = View.GONE
                    }
                })
        )
    }

    private fun removeLeftTopPendantView(
        parent: ViewGroup?
    ) {
        // Removes only the first view found with the tag.
        parent?.run {
            val view: ImageView? =
                this.findViewWithTag(
                    PENDANT_TYPE_LEFT_TOP
                )
            if (view != null) {
                this.removeView(view)
            }
        }
    }

    private fun removeRightTopPendantView(
        parent: ViewGroup?
    ) {
        parent?.run {
            val view: ImageView? =
                this.findViewWithTag(
                    PENDANT_TYPE_RIGHT_TOP
                )
            if (view != null) {
                this.removeView(view)
            }
        }
    }

    companion object {
        const val PENDANT_TYPE_LEFT_TOP = "pendant_type_left_top"
        const val PENDANT_TYPE_RIGHT_TOP = "pendant_type_right_top"

        const val TAG = "PendantViewManager"
        /**
         * Keyed by the identity hash of the Context, so each Context has its own manager; an entry
         * stays until destroy(context) is called with the same Context.
         */
        private val pendantViewMap = HashMap<String, PendantViewManager>()

        @JvmStatic
        fun destroy(context: Context) {
            val mKey = System.identityHashCode(context).toString()
            val mPendantViewManager = pendantViewMap.remove(
                mKey
            )
            mPendantViewManager?.destroy()
        }

        @JvmStatic
        fun with(context: Context): PendantViewManager {
            // Creates the manager on first request and returns that same instance for later calls
            // with the same Context.
            val mKey = System.identityHashCode(context).toString()
            var mPendantViewManager =
                pendantViewMap[mKey]
            if (mPendantViewManager == null) {
                mPendantViewManager = PendantViewManager()
                pendantViewMap[mKey] = mPendantViewManager
            }
            return mPendantViewManager
        }
    }
}

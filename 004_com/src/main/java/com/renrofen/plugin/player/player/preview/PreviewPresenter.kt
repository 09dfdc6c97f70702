/*
 * Shows each PreviewItem as a fixed-size, non-focusable ImageView in a Leanback row, drawing its
 * bitmap through PreviewDrawable with the item's rect. On a cache miss, binding waits a short
 * random delay, checks the cache again, then asks ImageLoader for the bitmap. One weak-reference
 * map per presenter, keyed by URL, is shared by all its holders. Each holder records its bound
 * item, so callbacks for an item that is no longer bound leave the view alone; unbinding clears it
 * and cancels the pending job.
 */
package com.renrofen.plugin.player.player.preview

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.leanback.widget.Presenter
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.user.R
import com.renrofen.utils.pulse
import com.renrofen.utils.pulseReverse
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PreviewPresenter : Presenter() {

    inner class PreviewHolder(val itemView: View) : Presenter.ViewHolder(itemView) {
        /**
         * Pending delayed load; each bind or cancelLoad cancels it before the holder is reused.
         */
        private var loadJob: Job? = null
        /**
         * Compared by identity in the loader callbacks to tell whether the result still belongs to
         * this holder.
         */
        private var boundItem: PreviewItem? = null

        init {
            itemView.layoutParams = ViewGroup.LayoutParams(
                view.resources.getDimensionPixelOffset(R.dimen.width_328px),
                view.resources.getDimensionPixelOffset(R.dimen.height_186px)
            )
            itemView.isFocusable = false // 预览项不处理焦点
        }

        /**
         * onCreateViewHolder always passes an ImageView, so this cast holds for holders the
         * presenter creates.
         */
        val imageView = itemView as ImageView

        fun bind(item: PreviewItem) {
            boundItem = item
            // 设置占位图
            imageView.setImageResource(tv.newtv.sport.R.drawable.block_poster_folder)

            // 取消之前的加载任务
            loadJob?.cancel()

            // 检查内存缓存
            val cachedBitmap = bitmapCache[item.url]?.get()
            // A cache hit is drawn at once and no job is started.
            if (cachedBitmap != null) {
                val drawable = PreviewDrawable(cachedBitmap, item.rect)
                imageView.setImageDrawable(drawable)
                return
            }

            // 启动协程延迟加载
            loadJob = MainScope().launch {
                // Waits 400 to 499 ms, since the upper bound of nextLong is exclusive.
                delay(Random.nextLong(400, 500))

                // 再次检查缓存（可能在延迟期间已被加载）
                val latestCached = bitmapCache[item.url]?.get()
                // Another holder may have loaded the same URL during the delay.
                if (latestCached != null) {
                    val drawable = PreviewDrawable(latestCached, item.rect)
                    imageView.setImageDrawable(drawable)
                    return@launch
                }

                ImageLoader.loadBitmap {
                    this.context = itemView.context
                    this.source = item.url
                    this.callback = object : LoadCallback<Bitmap> {
                        override fun onFailed(bitmap: Bitmap?) {
                            // Skips the view when the holder was rebound to another item or
                            // unbound meanwhile.
                            if (boundItem !== item) return
                            // 加载失败，使用占位图
                            this@PreviewHolder.imageView.setImageResource(tv.newtv.sport.R.drawable.block_poster_folder)
                        }

                        override fun onSuccess(bitmap: Bitmap?) {
                            if (bitmap != null) {
                                // 存入内存缓存
                                bitmapCache[item.url] = WeakReference(bitmap)
                                if (boundItem !== item) return
                                val drawable = PreviewDrawable(bitmap, item.rect)
                                this@PreviewHolder.imageView.setImageDrawable(drawable)
                            } else if (boundItem === item) {
                                this@PreviewHolder.imageView.setImageResource(tv.newtv.sport.R.drawable.block_poster_folder)
                            }
                        }

                    }
                }
            }
        }

        /**
         * 取消加载任务
         */
        fun cancelLoad() {
            // Cleared so a callback arriving after this call leaves the view untouched.
            boundItem = null
            loadJob?.cancel()
        }

        /**
         * 焦点动画
         */
        fun animateFocus(hasFocus: Boolean) {
            if (hasFocus) {
                view.pulse(duration = 200L)
            } else {
                view.pulseReverse(duration = 200L)
            }
        }
    }

    /**
     * Weak values can be collected, and then a lookup yields null, which bind treats as a miss.
     */
    private val bitmapCache = ConcurrentHashMap<String, WeakReference<Bitmap>>()

    /**
     * 清除缓存
     */
    fun clearCache() {
        bitmapCache.clear()
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        (viewHolder as PreviewHolder).bind(item as PreviewItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val imageView = ImageView(parent.context).apply {
            // Stretches the bitmap to the fixed size set in the holder.
            scaleType = ImageView.ScaleType.FIT_XY
        }
        return PreviewHolder(imageView)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        (viewHolder as? PreviewHolder)?.cancelLoad()
    }
}

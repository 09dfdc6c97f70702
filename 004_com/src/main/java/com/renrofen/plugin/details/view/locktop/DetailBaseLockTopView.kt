/*
 * Inflates a fixed detail-header layout into this RelativeLayout, stores its child views in
 * protected fields for subclasses, and paints a vertical gradient on the root layout. Every
 * constructor calls initView, so the fields are filled and hideFourKView has run before a subclass
 * constructor body starts. Subclasses then fill the views in setData, badges resolve through
 * SuperScriptManager and ImageLoader, and the gradient can later be replaced by a cropped bitmap.
 * An id-keyed cache spares repeated findViewById lookups.
 */
package com.renrofen.plugin.details.view.locktop

import android.graphics.drawable.Drawable
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.cms.SuperScriptManager
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.melsanix.common.player.utils.ScreenUtils
import tv.newtv.plugin.mainpage.R

abstract class DetailBaseLockTopView: RelativeLayout {

  /**
   * Each view field stays null until initView runs, and stays null if the inflated layout lacks
   * that id, so callers use safe calls.
   */
  protected var mTvTitle: TextView? = null
  protected var mVipView: ImageView? = null
  protected var m4kView: ImageView? = null
  protected var mAreaTypeView: TextView? = null
  protected var mActorView: TextView? = null
  protected var mRootLayout: FrameLayout? = null
  protected var posterView: ImageView? = null
  protected var imgCeilingBack: ImageView? = null

  constructor(context: Context) : super(context) {
    initView(context)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    initView(context)
  }

  constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
  ) : super(context, attrs, defStyleAttr) {
    initView(context)
  }

  open fun initView(context: Context) {
    LayoutInflater.from(context)
      .inflate(R.layout.layout_detail_head_lock_top_view, this)
    // Lets children and their badges draw outside this view's bounds and padding.
    clipChildren = false
    clipToPadding = false
    mTvTitle = findViewById(R.id.tv_title)
    mVipView = findViewById(R.id.ll_vip)
    m4kView = findViewById(R.id.ll_4k)
    mAreaTypeView = findViewById(R.id.tv_area_type)
    mActorView = findViewById(R.id.tv_actor)
    mRootLayout = findViewById(R.id.layout)
    posterView = findViewById(R.id.poster)
    imgCeilingBack = findViewById(R.id.img_ceiling_back)

    applyTopGradient()
    // This runs inside the base constructor, before subclass property initializers, so an override
    // may only touch base fields.
    hideFourKView()
  }
  abstract fun setData(data: Any?)
  abstract fun updateAreaText(text: String?)
  abstract fun hideFourKView()

  /**
   * Uses only the first matching corner item; the view is made visible only when that item has an
   * image, otherwise its visibility is left as it was.
   */
  protected fun loadCornerImage(imageView: ImageView?, corner: Any?) {
    val corners = SuperScriptManager.getInstance()
      .findSuitCornerItem(corner, 0)
    if (corners != null && corners.size > 0) {
      val cornerImg = corners[0].cornerImg
      if (cornerImg != null) {
        imageView?.visibility = VISIBLE

        val loader = IImageLoader.Builder<Drawable>(
          imageView,
          imageView?.context,
          cornerImg
        )
          .setScaleType(ImageView.ScaleType.FIT_CENTER)
        ImageLoader.loadImage(loader)
      }
    }
  }

  /**
   * The end colour is blended by the ratio of the 330px dimension to the screen height, e.g. 330 /
   * 1080 ≈ 0.306, so the gradient goes from color_111111 part of the way toward color_21252B; it
   * is skipped when the root is missing or the height is 0.
   */
  fun applyTopGradient() {
    val layout = mRootLayout ?: return
    val height = ScreenUtils.getScreenHeight(context)
    if (height == 0) return

    val countRatio = resources.getDimension(R.dimen.height_330px) / height
    val startColor = resources.getColor(R.color.color_111111)
    val endColor =
      ColorBlender.blendColor(startColor, resources.getColor(R.color.color_21252B), countRatio)
    val drawable = GradientDrawable(
      GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(startColor, endColor)
    )
    layout.background = drawable
  }

  /**
   * Uses the top part of the bitmap as the background of the root layout.
   */
  fun setBlurredBackground(bitmap: Bitmap?) {
    val layout = mRootLayout ?: return
    val height = ScreenUtils.getScreenHeight(context)
    if (height <= 0 || bitmap == null) return
    var newHeight = 0
    val currentHeight = bitmap.height
    if (bitmap.height > 0) {
      val defaultHeight = context.resources.getDimensionPixelSize(R.dimen.height_330px)
      // Integer math, multiplied before dividing: default 330, bitmap 1080 and screen 1080 give
      // 330 rows; a bitmap no taller than the default is used whole.
      newHeight = if (currentHeight > defaultHeight) {
        defaultHeight * currentHeight / height
      } else {
        bitmap.height
      }
      // Crops from the top edge at full width.
      val out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, newHeight)
      layout.background = null
      layout.background = BitmapDrawable(out)
    }
  }
  /**
   * An empty url leaves any image already shown in place.
   */
  fun setCeilingBackImage(url: String) {
    if (url.isNotEmpty()) {
      imgCeilingBack?.let {
        ImageLoader.loadImage {
          context = it.context
          source = url
          imageView = it
        }
      }
    }
  }

  /**
   * Only views that were found are stored, so an id that is missing is looked up again on each
   * call.
   */
  val viewCache = mutableMapOf<Int, View>()

  open fun clearViewCache() {
    viewCache.clear()
  }

  open fun findCachedView(id: Int): View? {
    if (!viewCache.containsKey(id)) {
      findViewById<View>(id)?.let {
        viewCache[id] = it
      }
    }
    return viewCache[id]
  }
}

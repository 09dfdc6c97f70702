/*
 * Fills the shared header from MaiduiduiContent: title, poster from pic19201080, an area line
 * joining episodeUpdated and areaYearTypeTxt, the actors, and a VIP badge chosen by payStatus. The
 * 4K view is hidden, and updateAreaText leaves the area line unchanged. Lookups go through its own
 * childViewCache instead of the base viewCache.
 */
package com.renrofen.plugin.details.view.locktop

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.libs.util.CBoxTextUtils
import com.renrofen.plugin.details.util.DetailCornerLoader
import com.renrofen.pub.imageloader.ImageLoader

class MaiDuiDuiDetailLockTopView : DetailBaseLockTopView {

  private var content: MaiduiduiContent? = null
  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?)
      : this(context, attrs, 0)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
      : super(context, attrs, defStyleAttr)

  private fun applyVipIconStyle() {
    // The badge style is applied only after setData has stored content.
    if (content == null) return

    val imageView = mVipView ?: return
    DetailCornerLoader.showVipCorner(imageView)
  }

  private fun setVipView(data: MaiduiduiContent) {
    // An empty payStatus or "8" hides the badge; any other value goes through toInt, which throws
    // NumberFormatException for non-numeric text.
    if (TextUtils.isEmpty(data.payStatus) || "8" == data.payStatus) {
      mVipView?.visibility = View.GONE
      return
    }
    showVipIfMatched(data.payStatus.toInt(), "maiduidui")
  }

  override fun hideFourKView() {
    m4kView?.visibility = View.GONE
  }


  fun showVipIfMatched(payStatus: Int, source: String) {
    // Only 6 shows the badge; other numbers leave its visibility unchanged.
    if (payStatus == 6) {
      mVipView?.visibility = View.VISIBLE
      applyVipIconStyle()
    }
  }

  override fun setData(data: Any?) {
    if (data is MaiduiduiContent) {
      content = data
      mTvTitle?.text = data.title
      setVipView(data)
      posterView?.let { ImageLoader.loadImage {
        context = it.context
        source = data.pic19201080
        imageView = it
      } }

      // Both parts are joined with " · " separators.
      val episode = arrayOf(data.episodeUpdated, data.areaYearTypeTxt)
      val areaType = CBoxTextUtils.join(episode, " · ")
      val actor = data.actorsTxt

      mAreaTypeView?.text = areaType
      mActorView?.text = actor
    }
  }

  override fun updateAreaText(text: String?) {

  }

  /**
   * The overrides below read and clear only this map, so the base viewCache stays untouched
   * through them.
   */
  val childViewCache = mutableMapOf<Int, View>()

  override fun clearViewCache() {
    childViewCache.clear()
  }

  override fun findCachedView(id: Int): View? {
    if (!childViewCache.containsKey(id)) {
      findViewById<View>(id)?.let {
        childViewCache[id] = it
      }
    }
    return childViewCache[id]
  }
}

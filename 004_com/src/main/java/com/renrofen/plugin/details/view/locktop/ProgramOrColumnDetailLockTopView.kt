/*
 * Fills the shared header from a Content item: title, ceiling back image, hImage poster, actors,
 * an area line and a VIP corner badge. The area line is a prefix joined with areaYearTypeTxt; the
 * prefix is "更新至:" plus the first token of the first review's startTime when reviews exist, else
 * recentMsg. The stored content lets updateAreaText rebuild the line later with a new prefix. The
 * 4K view is hidden, and lookups use a separate childViewCache.
 */
package com.renrofen.plugin.details.view.locktop

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.DetailCorner
import com.renrofen.cms.bean.LvInfoEntity
import com.renrofen.libs.util.CBoxTextUtils
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.StringHelper

class ProgramOrColumnDetailLockTopView : DetailBaseLockTopView {

  private var content: Content? = null
  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?)
      : this(context, attrs, 0)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
      : super(context, attrs, defStyleAttr)

  private fun updateAreaTypeText(text: String?, content: Content?) {
    // With no content nothing changes; a null prefix becomes "" before joining.
    if (content != null) {
      val areaType = arrayOf(text ?: "",
        content.areaYearTypeTxt)
      mAreaTypeView?.text =
        CBoxTextUtils.join(areaType, " · ")
    }
  }

  override fun hideFourKView() {
    m4kView?.visibility = View.GONE
  }

  override fun setData(data: Any?) {
    if (data is Content) {
      content = data
      mTvTitle?.text = data.title
      val actor = data.actorsTxt
      val ceilingBackPic = data.ceilingBackPic
      // A null picture becomes "", which makes setCeilingBackImage skip loading.
      setCeilingBackImage(ceilingBackPic ?: "")
      posterView?.let { ImageLoader.loadImage {
        context = it.context
        source = data.hImage
        imageView = it
      } }

      mActorView?.text = actor

      val recentMsg = data.recentMsg
      val review = data.review
      // With a review list, show the update time of its first entry instead of the recent message
      updateAreaTypeText(
        if (review != null && review.isNotEmpty())
          "更新至:" + StringHelper.firstToken((review[0] as LvInfoEntity).startTime)
        else recentMsg,
        data
      )

      setCorner(data)
    }
  }

  override fun updateAreaText(text: String?) {
    // Before setData has stored content this does nothing.
    updateAreaTypeText(text, content)
  }

  fun setCorner(content: Content?) {
    // The flag must equal one value of "1|3|4", so "1", "3" and "4" pass and "2" does not.
    if (content != null && content.vipFlag != null && "1|3|4".split("|").contains(content.vipFlag)) {
      // The corner is keyed by vipProductId; when the flag does not match, mVipView keeps its
      // layout visibility.
      val corner: Any = DetailCorner(content.vipProductId)
      loadCornerImage(mVipView, corner)
    }
  }

  /**
   * The overrides below work on this map only, leaving the base viewCache unused through them.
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

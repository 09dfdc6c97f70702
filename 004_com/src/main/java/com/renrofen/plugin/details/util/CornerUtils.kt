/*
 * Chooses and shows a corner badge (VIP, pay, limited-free or live-state image) on an ImageView
 * for many kinds of content bean. bindCorner is the entry point. It branches on the runtime types
 * of the content and sub-content pair and reads flags such as vipFlag, payStatus, drm, cInjectId
 * and ottIsLimitFree. It then sets a bundled drawable, loads a configured URL, calls
 * CornerImageHelper, or builds a DetailCorner or DylCorner key for applyCornerImage, which asks
 * SuperScriptManager for a matching corner. The public wrappers only fix the scale type and
 * isOnly, and showLiveStatus separately picks a live-state image from a JSON config string.
 */
package com.renrofen.plugin.details.util

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.renrofen.DefaultUrlProvider
import com.renrofen.cms.BootGuide
import com.renrofen.cms.SuperScriptManager
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.DetailCorner
import com.renrofen.cms.bean.DylCorner
import com.renrofen.cms.bean.LiveUrls
import com.renrofen.cms.bean.MaiduiduiSubContent
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.RaceSubContent
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.log.TvLogHelper
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.LiveTimeUtil
import com.renrofen.utils.ScreenUtils2
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

/**
 * Keeps no state between calls, and each call sets the given view's image and visibility directly,
 * so callers must be on the UI thread as Android requires for views.
 */
public object CornerUtils {

  private const val TAG = "CornerUtils"

  /**
   * 设置角标
   */

  @JvmOverloads
  fun bindCorner(
    content: Any?,
    mAdView: ImageView?,
    subContent: Any?,
    isChoice: Boolean,
    scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_END, isOnly: Boolean = false
  ) {

    // A null view or sub-content returns without touching the view, so any badge shown earlier
    // stays. A null content is accepted because several branches below read only subContent.
    if (subContent == null || mAdView == null) {
      return
    }

    // Wide screens always use the unselected corner images
    val isScreenWidth1920 = ScreenUtils2.getScreenWidth() > 1920
    // isSelect picks the selected artwork variant (for example vip_x rather than vip_d) and is
    // passed down to the helpers below.
    val isSelect = if (isScreenWidth1920) false else isChoice

    // Branches are tested top to bottom and the first match wins. A SubContent paired with a
    // Content is handled here, and only otherwise by the generic SubContent branch near the end. A
    // TencentSubContent reaches the Tencent pair branch only when content is a TencentContent.
    when {
      content is Content && subContent is SubContent -> {
        // Limited-free items take priority over every other flag. The URL from BootGuide is loaded
        // when present, else the bundled vip_xm drawable is used, and the view is made visible
        // even when isOnly is set.
        if ("1" == subContent.ottIsLimitFree) {
          val imgUrl = BootGuide.getBaseUrl("YSP_VIP_XM", "image1")
          if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.loadImage(
              IImageLoader.Builder<Drawable>(
                mAdView,
                mAdView.context,
                imgUrl
              ).setScaleType(scaleType)
            )
          } else {
            mAdView.setImageResource(R.drawable.vip_xm)
          }
          mAdView.visibility = View.VISIBLE
          return
        }

        if ("TV" == content.contentType) {
          val vipFlag = subContent.vipFlag
          // This is a substring test on the literal "1|3|4", so the single digits 1, 3 and 4 pass
          // and become the numeric code handed to CornerImageHelper with the VIP flag true.
          if (vipFlag != null && vipFlag.isNotEmpty() && "1|3|4".contains(vipFlag)) {
            CornerImageHelper.updateCorner(mAdView, vipFlag.toInt(), true, isSelect, isOnly)
          } else {
            // INVISIBLE keeps the badge's layout space, unlike the GONE used in other branches, so
            // neighbouring views do not shift.
            mAdView.visibility = View.INVISIBLE
          }
        } else if ("TX-TV" == content.contentType) {
          val vipFlag = subContent.vipFlag
          val cInjectId = subContent.cInjectId
          TvLogHelper.debug(TAG, "setCorner: ${subContent.vipFlag}   ${subContent.cInjectId}")
          // Here the VIP corner needs both a flag of 1, 3 or 4 and cInjectId "1". Otherwise a drm
          // of "1" falls back to the generic vip_x or vip_d artwork.
          if (vipFlag != null && vipFlag.isNotEmpty() && "1|3|4".contains(vipFlag) && "1" == cInjectId) {
            CornerImageHelper.updateCorner(mAdView, vipFlag.toInt(), true, isSelect, isOnly)
          } else if ("1" == subContent.drm) {
            if (isSelect) {
              mAdView.setImageResource(R.drawable.vip_x)
            } else {
              mAdView.setImageResource(R.drawable.vip_d)
            }
            // With isOnly set, the drm artwork is set but hidden, so in that mode only explicit
            // corner codes show.
            mAdView.visibility = if (isOnly) View.INVISIBLE else View.VISIBLE
          } else {
            mAdView.visibility = View.INVISIBLE
          }
        } else {
          // A missing vipFlag becomes "0", which is not in the split list, so such items end
          // hidden with GONE.
          val vipFlag = subContent.vipFlag ?: "0"
          // The split gives an exact match against "1", "3" and "4". For example, vipFlag "3"
          // passes but "13" does not.
          if ("1|3|4".split("|").contains(vipFlag)) {
            // In isOnly mode, flags 1 and 3 are hidden entirely, so only flag 4 reaches the
            // configured detail corner.
            if ("1|3".contains(vipFlag) && isOnly) {
              mAdView.visibility = View.GONE
              return
            }
            bindDetailCorner(content, mAdView, isSelect, scaleType, isOnly)
          } else {
            mAdView.visibility = View.GONE
          }
        }
      }
      // Only payStatus 1 changes the view; any other value leaves it as it was. Without a content
      // object, the code falls back to corner code 1 with the VIP flag false.
      subContent is LiveUrls -> {
        TvLogHelper.debug(TAG, "subContent.payStatus:${subContent.payStatus}")
        if (1 == subContent.payStatus) {
          if (content != null) {
            // bindDetailCorner recognises only certain bean types; a content of any other class
            // ends with the view GONE.
            bindDetailCorner(content, mAdView, isSelect, scaleType, isOnly)
          } else {
            CornerImageHelper.updateCorner(mAdView, 1, false, isSelect, isOnly)
          }
        }
      }
      content is TencentContent && subContent is TencentSubContent -> {
        // A null content payStatus defaults to "8", which no later "4|5|6|7" check matches, so it
        // acts as having no pay corner.
        var payStatus = content.payStatus
        if (payStatus == null) {
          payStatus = "8"
        }
        // isDyl items use a separate key that combines payStatus with whether this episode is in
        // the content's dyl list; see bindDylCorner.
        if (subContent.isDyl()) {
          bindDylCorner(content, subContent, mAdView, isSelect, scaleType, isOnly)
        } else if ("1" == subContent.ottIsLimitFree) {
          val imgUrl = BootGuide.getBaseUrl("YSP_VIP_XM", "image1")
          if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.loadImage(
              IImageLoader.Builder<Drawable>(
                mAdView,
                mAdView.context,
                imgUrl
              ).setScaleType(scaleType)
            )
          } else {
            mAdView.setImageResource(R.drawable.vip_xm)
          }
          mAdView.visibility = View.VISIBLE
        } else if ("TX-TV" == content.contentType || "TX-CG" == content.contentType) {
          TvLogHelper.debug(TAG, "setCorner: 4")
          val vipFlag = subContent.vipFlag
          val cInjectId = subContent.cInjectId
          // This local shadows the content-level payStatus. On the TX-TV and TX-CG path the
          // sub-content's own payStatus decides, and only values 4 through 7 give a non-VIP
          // corner.
          val payStatus = subContent.payStatus
          if (vipFlag != null && vipFlag.isNotEmpty() && "1|3|4".contains(vipFlag) && "1" == cInjectId) {
            CornerImageHelper.updateCorner(mAdView, vipFlag.toInt(), true, isSelect, isOnly)
          } else if (payStatus in 4..7) {
            CornerImageHelper.updateCorner(mAdView, payStatus, false, isSelect, isOnly)
          } else if ("1" == subContent.drm) {
            if (isSelect) {
              mAdView.setImageResource(R.drawable.vip_x)
            } else {
              mAdView.setImageResource(R.drawable.vip_d)
            }
            mAdView.visibility = if (isOnly) View.INVISIBLE else View.VISIBLE
          } else {
            mAdView.visibility = View.INVISIBLE
          }
        } else {
          // For injected content, VIP flags win first, then drm plus a pay status. As a last
          // resort, CornerImageHelper picks a subscript from the column id, trailer flag, type
          // name and cFull.
          if ("1" == content.cInjectId) {
            val vipFlag = subContent.vipFlag ?: "0"
            if ("1|3|4".split("|").contains(vipFlag)) {
              if ("1|3".contains(vipFlag) && isOnly) {
                mAdView.visibility = View.GONE
                return
              }
              bindDetailCorner(content, mAdView, isSelect, scaleType, isOnly)
            } else if ("1" == subContent.drm && "4|5|6|7".contains(payStatus)) {
              mAdView.visibility = View.VISIBLE
              CornerImageHelper.updateCorner(mAdView, payStatus.toInt(), false, isSelect, isOnly)
            } else {
              CornerImageHelper.updateSubscript(
                mAdView,
                subContent.columnId,
                subContent.positiveTrailer,
                subContent.typeName,
                subContent.cFull,
                isSelect
              )
            }
          } else {
            // Non-injected content skips the VIP-flag check and goes straight to the drm pay
            // check, then the subscript fallback.
            if ("1" == subContent.drm && "4|5|6|7".contains(payStatus)) {
              mAdView.visibility = View.VISIBLE
              CornerImageHelper.updateCorner(mAdView, payStatus.toInt(), false, isSelect, isOnly)
            } else {

              CornerImageHelper.updateSubscript(
                mAdView,
                subContent.columnId,
                subContent.positiveTrailer,
                subContent.typeName,
                subContent.cFull,
                isSelect
              )
            }
          }
        }
      }

      subContent is MaiduiduiSubContent -> {
        // Maiduidui sub-content is rendered entirely by DetailCornerLoader; isSelect, scaleType
        // and isOnly are not used.
        DetailCornerLoader.showSubContentIcon(mAdView, subContent)
      }
      // A TencentContent passed as subContent is its own data source here; the content argument is
      // ignored.
      subContent is TencentContent -> {
        var payStatus = subContent.payStatus ?: "8"
        if ("1" == subContent.cInjectId) {
          val vipFlag = subContent.vipFlag ?: "0"
          if ("1|3|4".split("|").contains(vipFlag)) {
            if ("1|3".contains(vipFlag) && isOnly) {
              mAdView.visibility = View.GONE
              return
            }
            bindDetailCorner(subContent, mAdView, isSelect, scaleType, isOnly)
          } else if ("1" == subContent.drm && "4|5|6|7".contains(payStatus)) {
            mAdView.visibility = View.VISIBLE
            CornerImageHelper.updateCorner(mAdView, payStatus.toInt(), false, isSelect, isOnly)
          } else {
            mAdView.visibility = View.GONE
          }
        } else {
          // Without injection, only pay statuses 4 to 7 show a corner, and the default "8" leaves
          // the view GONE.
          if ("4|5|6|7".contains(payStatus)) {
            mAdView.visibility = View.VISIBLE
            CornerImageHelper.updateCorner(mAdView, payStatus.toInt(), false, isSelect, isOnly)
          } else {
            mAdView.visibility = View.GONE
          }
        }
      }
      subContent is RaceSubContent -> {
        if ("1" == subContent.ottIsLimitFree) {
          val imgUrl = BootGuide.getBaseUrl("YSP_VIP_XM", "image1")
          if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.loadImage(
              IImageLoader.Builder<Drawable>(
                mAdView,
                mAdView.context,
                imgUrl
              ).setScaleType(scaleType)
            )
          } else {
            mAdView.setImageResource(R.drawable.vip_xm)
          }
          mAdView.visibility = View.VISIBLE
        } else {
          // Race sub-content that is not limited-free is decided by showRaceCorner, which receives
          // neither isSelect nor scaleType.
          showRaceCorner(mAdView, subContent.vipFlag, subContent.payStatus, isOnly)
        }
      }

      subContent is TencentSubContent -> {
        if ("1" == subContent.ottIsLimitFree) {
          val imgUrl = BootGuide.getBaseUrl("YSP_VIP_XM", "image1")
          if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.loadImage(
              IImageLoader.Builder<Drawable>(
                mAdView,
                mAdView.context,
                imgUrl
              ).setScaleType(scaleType)
            )
          } else {
            mAdView.setImageResource(R.drawable.vip_xm)
          }
          mAdView.visibility = View.VISIBLE
          return
        }
        // Unlike the pair branches, this standalone TencentSubContent path does not require
        // cInjectId. Any VIP flag of 1, 3 or 4 wins, then payStatus 4 to 7, then drm.
        if (!TextUtils.isEmpty(subContent.vipFlag) && "1|3|4".contains(subContent.vipFlag)) {
          CornerImageHelper.updateCorner(
            mAdView,
            subContent.vipFlag.toInt(),
            true,
            isSelect,
            isOnly
          )
        } else if (subContent.payStatus in 4..7) {
          CornerImageHelper.updateCorner(
            mAdView,
            subContent.payStatus,
            false,
            isSelect,
            isOnly
          )
        } else if (!TextUtils.isEmpty(subContent.drm) && "12".contains(subContent.drm)) {
          // Both drm "1" and drm "2" reach here, because "12" is searched as a substring, and both
          // show the generic VIP artwork.
          if (isSelect) {
            mAdView.setImageResource(R.drawable.vip_x)
          } else {
            mAdView.setImageResource(R.drawable.vip_d)
          }
          mAdView.visibility = if (isOnly) View.INVISIBLE else View.VISIBLE
        } else {
          mAdView.visibility = View.INVISIBLE
        }
      }
      // payStatus maps directly to bundled artwork: 5 or 6 to the VIP image, 4 to ff and 7 to yq.
      // A null payStatus becomes "8", which matches none, so the vipProductId check decides next.
      subContent is MatchBean.TxMatchContent -> {
        when {
          "56".contains(subContent.payStatus ?: "8") -> {
            if (isSelect) {
              mAdView.setImageResource(R.drawable.vip_x)
            } else {
              mAdView.setImageResource(R.drawable.vip_d)
            }
            // Only the VIP artwork obeys isOnly; the ff and yq images below are always made
            // visible.
            mAdView.visibility = if (isOnly) View.INVISIBLE else View.VISIBLE
          }
          "4".contains(subContent.payStatus ?: "8") -> {
            if (isSelect) {
              mAdView.setImageResource(R.drawable.ff_x)
            } else {
              mAdView.setImageResource(R.drawable.ff_d)
            }
            mAdView.visibility = View.VISIBLE
          }
          "7".contains(subContent.payStatus ?: "8") -> {
            if (isSelect) {
              mAdView.setImageResource(R.drawable.yq_x)
            } else {
              mAdView.setImageResource(R.drawable.yq_d)
            }
            mAdView.visibility = View.VISIBLE
          }
          // bindDetailCorner uses this vipProductId as the DetailCorner key, so without one the
          // view is hidden.
          subContent.vipProductId.isNullOrEmpty().not() -> {
            if (subContent.vipFlag != null && "1|3".contains(subContent.vipFlag!!) && isOnly) {
              mAdView.visibility = View.GONE
              return
            }
            bindDetailCorner(subContent, mAdView, isSelect, scaleType, isOnly)
          }
          else -> mAdView.visibility = View.INVISIBLE
        }
      }
      // Follows the same rules as the TxMatchContent branch above, except that vipFlag is
      // converted with toString before the substring test.
      subContent is MatchBean.Match -> {
        when {
          "56".contains(subContent.payStatus ?: "8") -> {
            if (isSelect) {
              mAdView.setImageResource(R.drawable.vip_x)
            } else {
              mAdView.setImageResource(R.drawable.vip_d)
            }
            mAdView.visibility = if (isOnly) View.INVISIBLE else View.VISIBLE
          }
          "4".contains(subContent.payStatus ?: "8") -> {
            if (isSelect) {
              mAdView.setImageResource(R.drawable.ff_x)
            } else {
              mAdView.setImageResource(R.drawable.ff_d)
            }
            mAdView.visibility = View.VISIBLE
          }
          "7".contains(subContent.payStatus ?: "8") -> {
            if (isSelect) {
              mAdView.setImageResource(R.drawable.yq_x)
            } else {
              mAdView.setImageResource(R.drawable.yq_d)
            }
            mAdView.visibility = View.VISIBLE
          }
          subContent.vipProductId.isNullOrEmpty().not() -> {
            if (subContent.vipFlag != null && "1|3".contains(subContent.vipFlag!!.toString()) && isOnly) {
              mAdView.visibility = View.GONE
              return
            }
            bindDetailCorner(subContent, mAdView, isSelect, scaleType, isOnly)
          }
          else -> mAdView.visibility = View.INVISIBLE
        }
      }
      // RaceContent has no flag checks; a configured detail corner is shown only when a
      // vipProductId is present.
      subContent is RaceContent -> {
        if (subContent.vipProductId.isNullOrEmpty().not()) {
          bindDetailCorner(subContent, mAdView, isSelect, scaleType, isOnly)
        } else {
          mAdView.visibility = View.INVISIBLE
        }
      }
      // Reached only when content is not a Content, because that pairing was matched by the first
      // branch.
      subContent is SubContent -> {
        if ("1" == subContent.ottIsLimitFree) {
          val imgUrl = BootGuide.getBaseUrl("YSP_VIP_XM", "image1")
          if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.loadImage(
              IImageLoader.Builder<Drawable>(
                mAdView,
                mAdView.context,
                imgUrl
              ).setScaleType(scaleType)
            )
          } else {
            mAdView.setImageResource(R.drawable.vip_xm)
          }
          mAdView.visibility = View.VISIBLE
          return
        }
        // Any content type containing "TX-" counts here, so both "TX-TV" and "TX-CG" take this
        // path.
        if (subContent.contentType != null && subContent.contentType.contains("TX-")) {
          val vipFlag = subContent.vipFlag
          val cInjectId = subContent.cInjectId
          TvLogHelper.debug(TAG, "setCorner: ${subContent.vipFlag}   ${subContent.cInjectId}")
          if (vipFlag != null && vipFlag.isNotEmpty() && "1|3|4".contains(vipFlag) && "1" == cInjectId) {
            // The view is made visible first, because an earlier bind may have left it GONE or
            // INVISIBLE.
            mAdView.visibility = View.VISIBLE
            CornerImageHelper.updateCorner(mAdView, vipFlag.toInt(), true, isSelect, isOnly)
          } else if ("1" == subContent.drm) {
            if (isSelect) {
              mAdView.setImageResource(R.drawable.vip_x)
            } else {
              mAdView.setImageResource(R.drawable.vip_d)
            }
            mAdView.visibility = if (isOnly) View.INVISIBLE else View.VISIBLE
          } else {
            mAdView.visibility = View.INVISIBLE
          }
        } else {
          // Non-TX sub-content shows a VIP corner for flags 1, 3 or 4 and is otherwise GONE. A
          // null flag becomes "0".
          val vipFlag = subContent.vipFlag ?: "0"
          if (vipFlag.isNotEmpty() && "1|3|4".contains(vipFlag)) {
            mAdView.visibility = View.VISIBLE
            CornerImageHelper.updateCorner(mAdView, vipFlag.toInt(), true, isSelect, isOnly)
          } else {
            mAdView.visibility = View.GONE
          }
        }
      }
    }
  }

  /**
   * Behaves like bindCorner, but uses FIT_CENTER scaling for the badge image.
   */
  fun bindCornerCenter(
    content: Any?,
    mAdView: ImageView?,
    subContent: Any?,
    isChoice: Boolean, isOnly: Boolean = false
  ) {
    bindCorner(content, mAdView, subContent, isChoice, ImageView.ScaleType.FIT_CENTER, isOnly)
  }

  /**
   * Relies on bindCorner's defaults: FIT_END scaling and isOnly false.
   */
  fun showCorner(
    content: Any?,
    mAdView: ImageView?,
    subContent: Any?,
    isChoice: Boolean
  ) {
    bindCorner(content, mAdView, subContent, isChoice)
  }

  /**
   * Lets callers choose the scale type while isOnly stays false.
   */
  fun showCornerWithScale(
    content: Any?,
    mAdView: ImageView?,
    subContent: Any?,
    isChoice: Boolean,
    scaleType: ImageView.ScaleType
  ) {
    bindCorner(content, mAdView, subContent, isChoice, scaleType)
  }

  /**
   * Builds a DetailCorner from the vipProductId of each supported bean type and passes it to
   * applyCornerImage, which does the lookup and loading.
   */
  private fun bindDetailCorner(
    content: Any,
    mAdView: ImageView,
    isSelect: Boolean,
    scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,
    isOnly: Boolean
  ) {
    TvLogHelper.debug(TAG, "content:$content")

    val detailCorner: DetailCorner? = when {
      content is TencentContent -> DetailCorner(content.vipProductId)
      content is Content -> DetailCorner(content.vipProductId)
      content is MatchBean.TxMatchContent -> DetailCorner(content.vipProductId)
      content is MatchBean.Match -> DetailCorner(content.vipProductId)
      content is RaceContent -> DetailCorner(content.vipProductId)
      else -> null
    }

    // An unsupported content type logs the null corner and hides the view with GONE.
    if (detailCorner == null) {
      TvLogHelper.debug(TAG, "detailCorner:${detailCorner}")
      mAdView.visibility = View.GONE
      return
    }
    applyCornerImage(mAdView, detailCorner, isSelect, scaleType, isOnly)
  }

  /**
   * Keys the corner as "payStatus&selected", where selected is "1" when the sub-content's vid is
   * in the content's dylList. For example, payStatus 5 with the vid listed gives "5&1". A null
   * dylList always gives selected "0".
   */
  private fun bindDylCorner(
    content: TencentContent,
    subContent: TencentSubContent,
    mAdView: ImageView,
    isSelect: Boolean,
    scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,
    isOnly: Boolean
  ) {
    TvLogHelper.debug(TAG, "content:$content, subContent:$subContent")

    val dylList = content.dylList
    val selected = if (dylList?.contains(subContent.vid) == true) "1" else "0"

    val dylCorner =
      DylCorner("${subContent.payStatus}&${selected}")
    TvLogHelper.debug(TAG, "dylCorner: $dylCorner")
    applyCornerImage(mAdView, dylCorner, isSelect, scaleType, isOnly)
  }


  /**
   * Asks SuperScriptManager for corner items matching the DetailCorner or DylCorner key and uses
   * only the first one. cornerVImg is loaded in the selected state, otherwise cornerImg.
   */
  private fun applyCornerImage(
    mAdView: ImageView,
    detailCorner: Any,
    isSelect: Boolean,
    scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,
    isOnly: Boolean
  ) {
    val cornerVoList = SuperScriptManager.getInstance()
      .findSuitCornerItem(detailCorner, 0, isOnly)
    // No match, or a match with no image for the current state, leaves the view INVISIBLE rather
    // than GONE, so its layout space is kept.
    if (cornerVoList != null && cornerVoList.size > 0) {
      val cornerVo = cornerVoList[0]
      val cornerImage: String? = if (isSelect) cornerVo.cornerVImg else cornerVo.cornerImg

      TvLogHelper.debug(TAG, "loadSuperscript: $cornerImage")

      if (cornerImage != null) {
        mAdView.visibility = View.VISIBLE
        ImageLoader.loadImage(
          IImageLoader.Builder<Drawable>(
            mAdView,
            mAdView.context,
            cornerImage
          ).setScaleType(scaleType)
        )
      } else {
        mAdView.visibility = View.INVISIBLE
      }
    } else {
      mAdView.visibility = View.INVISIBLE
    }
  }

  /**
   * Turns a numeric string into an Int. For example, "6" gives 6, while null or "x" gives the
   * default.
   */
  private fun parseIntOrDefault(value: String?, default: Int): Int {
    return value?.toIntOrNull() ?: default
  }

  /**
   * Pay status is checked before the VIP flag, so payStatus "5" with vipFlag "1" gets pay corner
   * 5. The selected argument is always true here, whatever bindCorner computed.
   */
  private fun showRaceCorner(
    mAdView: ImageView,
    vipFlag: String?,
    payStatus: String?,
    isOnly: Boolean = false
  ) {
    when {
      // Substring test on "4567": the single digits 4 to 7 pass. If parsing fails, the code falls
      // back to 8.
      !payStatus.isNullOrEmpty() && "4567".contains(payStatus) -> {
        CornerImageHelper.updateCorner(
          mAdView,
          parseIntOrDefault(payStatus, 8),
          false,
          true,
          isOnly
        )
      }

      !vipFlag.isNullOrEmpty() && "134".contains(vipFlag) -> {
        CornerImageHelper.updateCorner(
          mAdView,
          parseIntOrDefault(vipFlag, 0),
          true,
          true,
          isOnly
        )
      }

      else -> {
        // With neither a pay status nor a VIP flag in range, the view is hidden with GONE.
        mAdView.visibility = View.GONE
      }
    }
  }


  /**
   * Shows the not-started, live or ended badge for a key equal to one of LiveTimeUtil's image
   * constants. The image URLs come from a JSON object string configured under LIVE_STATUS_TXT_TV
   * and are looked up by that same key.
   */
  fun showLiveStatus(mAdView: ImageView, key: String) {
    val mImgUrl = DefaultUrlProvider.getInstance()
      .getBaseUrl("LIVE_STATUS_TXT_TV")

    try {
      var livingImg: String? = null
      if (!mImgUrl.isNullOrEmpty()) {
        val json = JSONObject(mImgUrl)
        // optString returns an empty string for a missing key. It is set to null so that the
        // bundled drawable is used.
        livingImg = json.optString(key)
        if (livingImg.isEmpty()) livingImg = null
      }

      // A key that matches none of the three constants leaves the view unchanged.
      when (key) {
        LiveTimeUtil.notStartedImg -> {
          if (livingImg.isNullOrEmpty()) {
            mAdView.setImageResource(R.drawable.nostart)
          } else {
            // The bundled drawable for the same state is also passed as the error holder.
            ImageLoader.loadImage(
              IImageLoader
                .Builder<Drawable>(mAdView, mAdView.context, livingImg)
                .setErrorHolder(R.drawable.nostart)
            )
          }
          mAdView.visibility = View.VISIBLE
        }

        LiveTimeUtil.ingImg -> {
          if (livingImg.isNullOrEmpty()) {
            mAdView.setImageResource(R.drawable.living)
          } else {
            ImageLoader.loadImage(
              IImageLoader
                .Builder<Drawable>(mAdView, mAdView.context, livingImg)
                .setErrorHolder(R.drawable.living)
            )
          }
          mAdView.visibility = View.VISIBLE
        }

        LiveTimeUtil.endedImg -> {
          if (livingImg.isNullOrEmpty()) {
            mAdView.setImageResource(R.drawable.over)
          } else {
            ImageLoader.loadImage(
              IImageLoader
                .Builder<Drawable>(mAdView, mAdView.context, livingImg)
                .setErrorHolder(R.drawable.over)
            )
          }
          mAdView.visibility = View.VISIBLE
        }
      }
    } catch (e: Exception) {
      // If the config string is not valid JSON, the exception skips the when block entirely. No
      // fallback drawable is set, and the view keeps its previous image and visibility.
      e.printStackTrace()
    }
  }
}

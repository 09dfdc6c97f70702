/*
 * Builds JSON property sets for detail-page analytics events and passes them to an ISensorTarget.
 * Each method returns at once when the target is null, and the button and remind methods also
 * return when the content is null. Any exception while filling or sending the JSON is printed and
 * swallowed. Item views and button clicks both go out as the contentView event and are told apart
 * by their scene value, while the remind methods send updateRemindSuc.
 */
package com.renrofen.plugin.details.view.button

import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.TencentContent
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.libs.Constant
import com.renrofen.plugin.details.util.QrTextUtil
import org.json.JSONObject

object DetailSensorReporter {
    /**
     * Reports a recommended item in the right area of the detail page. Fields prefixed original_
     * describe the page's own content, the rest describe jumpContent, and index fills both
     * position fields. Missing values are written as empty strings instead of being left out.
     */
    fun trackContentView(
            target: ISensorTarget?,
            index: String,
            jumpContent: Program?,
            content: Content?
    ) {
        target?.let {
            try {
                val extInfo = JSONObject().apply {
                    put("scene", "detail_buttonArea_rightContent")
                    // Falls back to contentId when substanceid is null or empty. For example,
                    // substanceid "" with contentId "c1" gives "c1", and both null give "".
                    put("substanceid", jumpContent?.substanceid?.let {
                        it.ifEmpty { jumpContent.contentId ?: "" }
                    } ?: jumpContent?.contentId ?: "")
                    put("substancename", jumpContent?.substancename ?: "")
                    // The type uses the same fallback: l_contentType wins unless it is null or
                    // empty, then contentType, then an empty string.
                    put("contentType", jumpContent?.l_contentType?.let {
                        it.ifEmpty { jumpContent.contentType ?: "" }
                    } ?: jumpContent?.contentType ?: "")
                    put("firstLevelProgramType", jumpContent?.firstLevelProgramType ?: "")
                    put("secondLevelProgramType", jumpContent?.secondLevelProgramType ?: "")

                    put("original_substanceid", content?.contentID ?: "")
                    put("original_substancename", content?.title ?: "")
                    put("original_contentType", content?.contentType ?: "")
                    put("original_firstLevelProgramType", content?.videoType ?: "")

                    put("ClickType", "详情页推荐位")
                    put("currentPageType", "详情页")
                    put("resultIdStorey", "")
                    put("topicID", "")
                    put("subRecommendPosition", index)
                    put("topicName", "right_ad")
                    put("topicPosition", "detail_right")
                    put("actiontype", jumpContent?.l_actionType ?: "")
                    put("recommendTitle", jumpContent?.title ?: "")
                    put("recommendPosition", index)
                    // The link field is whatever QrTextUtil extracts from the item's QR code URL.
                    put("LinkAddress", QrTextUtil.extractExtInfo(jumpContent?.qrCodeUrl))
                    put("tacticMsg", jumpContent?.tacticMsg ?: "")
                    put("dataMsg", jumpContent?.reportData ?: "")

                }
                target.trackEvent("contentView", extInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * @param position 没有传入-1,
     */
    fun trackButtonClick(
            target: ISensorTarget?,
            content: Content?,
            buttonType: ButtonType,
            position: Int,
            button: Program?
    ) {
        // Reports a detail-page button press as a contentView event. The button kind picks the
        // scene suffix and the label, and the page content fills the original_ fields.
        target?.let {
            if (content == null) {
                return
            }
            try {
                val extInfo = JSONObject().apply {
                    // Maps the button kind to a scene suffix. For example, BOOK gives
                    // detail_buttonArea_reserve, and any kind not listed gives an empty suffix, so
                    // the scene is just detail_buttonArea_.
                    val subSceneName = when (buttonType) {
                        ButtonType.FULL_SCREEN, ButtonType.PLAY -> "full"
                        ButtonType.PAY, ButtonType.VIP, ButtonType.TICKET, ButtonType.DYL -> "pay"
                        ButtonType.BOOK -> "reserve"
                        ButtonType.COLLECT -> "collect"
                        ButtonType.FOLLOW -> "follow"
                        ButtonType.CHECK -> "check"
                        ButtonType.SCHEDULE -> "schedule"
                        ButtonType.SITUATION -> "matchReport"
                        else -> ""
                    }
                    put("scene", "detail_buttonArea_$subSceneName")
                    // PAY and VIP get fixed labels, and every other kind uses its noFocusText,
                    // which is also written as substancename.
                    if (buttonType == ButtonType.PAY) {
                        put("buttonName", "付费")
                    } else if (buttonType == ButtonType.VIP) {
                        put("buttonName", "开通VIP")
                    } else {
                        put("buttonName", buttonType.noFocusText)
                    }
                    put("substanceid", "")
                    put("substancename", buttonType.noFocusText)
                    put("firstLevelProgramType", "")
                    put("secondLevelProgramType", "")
                    put("contentType", "")

                    put("original_substanceid", content.contentID)
                    put("original_substancename", content.title)
                    put("original_contentType", content.contentType)
                    put("original_firstLevelProgramType", content.videoType)

                    put("currentPageType", "详情页")
                    put("resultIdStorey", "")
                    put("topicPosition", "detail_right")
                    put("topicID", "")
                    put("recommendTitle", "")
                    put("blockLocation", "")
                    put("subRecommendPosition", "")
                    put("topicName", "")
                    // These values come from the button, but for VIP they are overwritten below,
                    // because a later put on the same key replaces the earlier value.
                    put("tacticMsg", button?.tacticMsg ?: "")
                    put("dataMsg", button?.reportData ?: "")
                    put("LinkAddress", QrTextUtil.extractExtInfo(button?.qrCodeUrl))
                    if (buttonType == ButtonType.VIP) {
                        // msg is isBubble|1 when Constant.VIP_BUBBLE_TXT has text, and isBubble|0
                        // when it is null or empty.
                        put("msg", "isBubble|${if (Constant.VIP_BUBBLE_TXT.isNullOrEmpty()) "0" else "1"}")
                        put("tacticMsg", Constant.VIP_TACTIC_MSG)
                        put("dataMsg", Constant.VIP_REPORT_DATA)
                        put("recommendTitle", "")
                    }
                    // A position of -1 means none was passed, so recommendPosition is left out
                    // entirely. Position 3 is written as the string "3".
                    if (position != -1) {
                        put("recommendPosition", "" + position)
                    }
                }
                target.trackEvent("contentView", extInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sends updateRemindSuc after a reminder is set for a Content, with videoType and videoClass
     * as the first and second level types. A null button name is sent as an empty string.
     */
    fun trackRemindSuccess(
            target: ISensorTarget?,
            content: Content?,
            buttonName: String?
    ) {
        target?.let {
            if (content == null) {
                return
            }
            try {
                val extInfo = JSONObject().apply {
                    put("substanceid", content.contentID)
                    put("substancename", content.title)
                    put("firstLevelProgramType", content.videoType)
                    put("secondLevelProgramType", content.videoClass)
                    put("contentType", content.contentType)
                    put("buttonName", buttonName ?: "")
                }
                target.trackEvent("updateRemindSuc", extInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Sends the same event for a TencentContent, whose seriessubId, typeName and subType fill the
     * id and type fields.
     */
    fun trackTencentRemindSuccess(
            target: ISensorTarget?,
            content: TencentContent?,
            buttonName: String?
    ) {
        target?.let {
            if (content == null) {
                return
            }
            try {
                val extInfo = JSONObject().apply {
                    put("substanceid", content.seriessubId)
                    put("substancename", content.title)
                    put("firstLevelProgramType", content.typeName)
                    put("secondLevelProgramType", content.subType)
                    put("contentType", content.contentType)
                    put("buttonName", buttonName ?: "")
                }
                target.trackEvent("updateRemindSuc", extInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}

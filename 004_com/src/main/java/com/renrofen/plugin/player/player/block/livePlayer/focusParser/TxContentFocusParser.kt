/*
 * Does the same job as ContentFocusParser, but for TencentContent. Sub-items are matched by
 * programId, and history is looked up by seriessubId. parse chooses the history path when
 * continuations is 1, a lookup of sourceId when hasFocus is set, and item 0 otherwise. The history
 * path reports the (index, position) pair through the callback after the UserCenterService query
 * answers. Any missing id, failed query, empty reply or unparsable reply falls back to the focus
 * id at position 0.
 */
package com.renrofen.plugin.player.player.block.livePlayer.focusParser

import android.text.TextUtils
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.plugin.player.player.block.livePlayer.FocusParser
import com.renrofen.plugin.player.player.collection.findLastIndex
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.user.log.TagLogger
import com.renrofen.usercenter.UserCenterService
import com.renrofen.usercenter.utils.parseIntOrZero
import com.renrofen.utils.JsonUtil
import com.renrofen.PlayRequest

class TxContentFocusParser(private val logger: TagLogger) : FocusParser<TencentContent> {

    /**
     * A null or empty id picks the first item; any other id picks the first item with an equal
     * programId. Returns null if the list is null, is empty or has no match.
     */
    private fun findSubContent(id: String?, list: List<TencentSubContent>?): TencentSubContent? {
        if (id.isNullOrEmpty()) {
            return list?.firstOrNull()
        }

        return list?.find { it.programId == id }
    }

    /**
     * focusPriority decides whether the history's playId or focusId chooses the item; the position
     * is taken from history only when the chosen id equals playId. Every branch calls block once,
     * possibly from inside the UCCallback rather than before this method returns.
     */
    private fun restoreHistoryFocus(contentId: String?,
                                    list: List<TencentSubContent>?,
                                    focusId: String?,
                                    focusPriority: String? = "focus",
                                    block: (Int, Int) -> Unit) {
        logger.debug("readHistory contentId:$contentId focusId:$focusId focusPriority:$focusPriority")
        // With no series id there is nothing to query, so the result depends only on focusId.
        if (contentId.isNullOrEmpty()) {
            logger.error("readHistory contentId is null or empty")
            val f = findSubContent(focusId, list)
            if (f != null) {
                block(list?.indexOf(f) ?: 0, 0)
            } else {
                block(0, 0)
            }
            return
        }

        UserCenterService.queryByContentId(contentId,
                object : UCCallback {
                    override fun onFailed(resultBean: ResultBean) {
                        logger.error("readHistory onFailed: $resultBean")
                        val f = findSubContent(focusId, list)
                        if (f != null) {
                            block(list?.indexOf(f) ?: 0, 0)
                        } else {
                            block(0, 0)
                        }
                    }

                    override fun onSuccess(result: String?) {
                        if (!TextUtils.isEmpty(result)) {
                            val historyBean = JsonUtil.fromJson(result,
                                    UserCenterPageBean.Bean::class.java)
                            if (historyBean != null) {
                                //如果是焦点定位，不直接处理这个大小,以焦点 id 为准
                                val realCheckId = if (focusId.isNullOrEmpty() || focusPriority == "history") {
                                    historyBean.playId
                                } else {
                                    focusId
                                }

                                logger.debug("readHistory playId:${historyBean.playId} " +
                                        "focusId:$focusId realCheckId:$realCheckId")

                                val foundIt = findSubContent(realCheckId, list)
                                // If the chosen id is not in the list, index 0 is used. The
                                // position can still come from history when the id is playId.
                                val index = if (foundIt != null && list != null) {
                                    list.indexOf(foundIt)
                                } else {
                                    0
                                }
                                val fromHistory = realCheckId == historyBean.playId
                                logger.debug("readHistory -> fromHistory:$fromHistory")
                                if (fromHistory) {
                                    logger.error("focusId is null or playId match focusId")
                                    block(index, parseIntOrZero(historyBean.playPosition))
                                } else {
                                    logger.error("focusId($focusId) not match playId")
                                    block(index, 0)
                                }
                            } else {
                                logger.error("readHistory historyBean is null")
                                val f = findSubContent(focusId, list)
                                if (f != null) {
                                    block(list?.indexOf(f) ?: 0, 0)
                                } else {
                                    block(0, 0)
                                }
                            }
                        } else {
                            logger.error("readHistory result is empty")
                            val f = findSubContent(focusId, list)
                            if (f != null) {
                                block(list?.indexOf(f) ?: 0, 0)
                            } else {
                                block(0, 0)
                            }
                        }
                    }
                })
    }

    override fun parse(hasFocus: Boolean, data: TencentContent, param: PlayRequest, block: (Int, Int) -> Unit) {
        if (data.continuations == 1) { // 续播
            // seriessubId is the key for the history query, and layoutCode acts as the focus
            // priority; the value "history" favours the saved episode.
            restoreHistoryFocus(data.seriessubId, data.subData, param.sourceId, param.layoutCode) { index, position ->
                logger.debug("continuePlay, set index:$index position:$position")
                // The request object is updated with the resolved index and position before the
                // caller's block sees them.
                param.startIndex = index
                param.flags = position
                block(index, position)
            }
        } else if (hasFocus) {
            // Searches subData from its end for the programId equal to sourceId, so the last
            // duplicate wins; the start position is always 0 here.
            val index = data.subData.findLastIndex { it.programId == param.sourceId }
            logger.debug("hasFocus index:${param.startIndex}")
            block(index, 0)
        } else {             //无焦点，播放第一条
            logger.debug("noFocus index:${param.startIndex}")
            // Neither continuation nor focus applies, so play begins with the first item at
            // position 0.
            block(0, 0)
        }
    }
}

/*
 * Coroutine exception handler for the VIP button path. It logs the failure, then applies the same
 * VIP button update that refreshVipButton ends with, so a thrown error still leaves that button
 * set.
 */
package com.renrofen.plugin.details.view

import com.renrofen.cms.bean.Content
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.view.button.ButtonSetType
import com.renrofen.plugin.details.view.button.ButtonType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * 详情vip按钮[ButtonType.VIP]的异常捕获
 */
class VipButtonExceptionHandler(key: CoroutineExceptionHandler.Key, private val detailsView: DetailsHeadRightView, private val content: Content?) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        TvLogHelper.error("DetailsHeadRightView", "exception", exception)
        // Focus on the full screen button set decides the flag, and a null group view gives false.
        val isFullScreen =
                detailsView.headButtonGroupView?.isButtonSetFocused(ButtonSetType.FULL_SCREEN)
                        ?: false
        detailsView.headButtonGroupView?.updateButtonState(ButtonType.VIP, true, isFullScreen, content?.vipProductId)
    }
}

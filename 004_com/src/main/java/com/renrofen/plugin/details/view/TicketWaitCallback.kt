/*
 * Receives the result of the ticket wait that refreshVipButton starts and sets the detail header
 * buttons from it.
 */
package com.renrofen.plugin.details.view

import com.renrofen.cms.bean.Content
import com.renrofen.libs.uc.ITicketsWaitCallBack
import com.renrofen.libs.uc.TicketWaitResponse
import com.renrofen.plugin.details.view.button.ButtonSetType
import com.renrofen.plugin.details.view.button.ButtonType

/**
 * 查询是否有权益的异步回调，对vip按钮状态做更新
 */
class TicketWaitCallback(private val detailsView: DetailsHeadRightView, private val content: Content?) : ITicketsWaitCallBack {
    override fun notifyTicketsWaitCallback(hasTicket: Boolean, response: TicketWaitResponse?) {
        // This is false when the group view is absent.
        val isFullScreen =
                detailsView.headButtonGroupView?.isButtonSetFocused(ButtonSetType.FULL_SCREEN)
                        ?: false
        // With a ticket the CHECK button is updated. Otherwise the VIP button is updated with the
        // content's product id, which is null when content is null.
        if (hasTicket) {
            detailsView.headButtonGroupView?.updateButton(ButtonType.CHECK, true, isFullScreen)
        } else {
            detailsView.headButtonGroupView?.updateButtonState(ButtonType.VIP, true, isFullScreen, content?.vipProductId)
        }
    }
}

/*
 * Handles the ticket-wait result. When a ticket exists, it stamps a user-info refresh time,
 * registers a wait ticket with TicketManager, dismisses the popup and notifies both the login
 * observers and the "add_order" bus listeners.
 */
package com.renrofen.plugin.usercenter.view

import android.os.Bundle
import com.renrofen.cms.bean.TicketWaitBean
import com.renrofen.libs.uc.ITicketsWaitCallBack
import com.renrofen.libs.uc.TicketWaitResponse
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.provider.TicketManager
import com.renrofen.utils.RxBus

/**
 * Refreshes the user's rights once a ticket waiting to be used is found for the programme set.
 */
class TicketWaitCallback(
    private val bundle: Bundle?,
    private val contentType: String?,
    private val contentUuid: String?
) : ITicketsWaitCallBack {


    override fun notifyTicketsWaitCallback(hasTicket: Boolean, ticketWaitResponse: TicketWaitResponse?) {
        // Nothing at all happens when hasTicket is false.
        if (hasTicket) {
            TvLogHelper.debug("LoginUtil", "没权益用户   轮询拿到待使用权益成功后刷新用户权益")
            StorageManager.getEditor().apply {
                put("update_userinfo", System.currentTimeMillis())
            }
            // Bundle values that are missing become empty strings, while contentType and
            // contentUuid pass through as given and may be null.
            val ticketWaitBean = TicketWaitBean(
                bundle?.getString("contentId") ?: "",
                contentType,
                contentUuid,
                bundle?.getString("name") ?: "",
                ""
            )
            TicketManager.instance.addWaitTicket(ticketWaitBean)
            // The popup is dismissed before observers and bus listeners are told to refresh.
            getPopupWindow()?.dismiss()
            getLoginObservable().notifyObservers()
            RxBus.getInstance().dispatch("add_order", true)
        }

    }
}

package com.renrofen.provider

import com.renrofen.cms.bean.TicketWaitBean
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the paid contents still waiting for their ticket. invalidate() drops the list so the
 * next load is fresh; clear()/init() reset it on logout; a ticketed program leaves the list.
 */
class TicketManager private constructor() {

    private val waitTickets = CopyOnWriteArrayList<TicketWaitBean>()

    fun init() {
        clear()
    }

    fun invalidate() {
        waitTickets.clear()
    }

    fun clear() {
        waitTickets.clear()
    }

    fun addWaitTicket(bean: TicketWaitBean) {
        waitTickets.removeAll { it.cryId == bean.cryId }
        waitTickets.add(bean)
    }

    fun addWaitBean(bean: TicketWaitBean) = addWaitTicket(bean)

    /** A ticketed program no longer waits for its ticket. */
    fun markTicketed(progId: String?) {
        if (progId.isNullOrEmpty()) return
        waitTickets.removeAll { it.cryId == progId }
    }

    companion object {
        @get:JvmName("lazyInstance")
        val instance: TicketManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TicketManager() }

        @JvmStatic
        fun getInstance(): TicketManager = instance
    }
}

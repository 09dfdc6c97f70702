package com.renrofen.plugin.usercenter.v2.data.ticket

/**
 * 观影券 (usable coupons): the same response as cms.bean.Tickets (errorCode, errorMessage,
 * response.sum / coupons / movieExpTime), so the name points at that class.
 */
typealias TicketDetails = com.renrofen.cms.bean.Tickets

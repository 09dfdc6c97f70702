/*
 * Immutable item of five nullable strings used in a TicketWaitListResponse list.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
class TicketWaitBean(val cryId:String?,val cryType:String?,val mediaId:String?,val mediaNm:String?,val prdId: String?
){
}

/*
 * Names the "subscribe" type for UCBaseDefualtService; getType maps it to 2.
 */
package com.renrofen.uc.service.impl

import com.renrofen.uc.service.IUCService
import com.renrofen.uc.service.impl.base.UCBaseDefualtService

class UCSubscribeService(service: IUCService) : UCBaseDefualtService(service) {

    override fun getUCTypeName(): String = "subscribe"
}

/*
 * Names the "oneClick" type for UCBaseDefualtService; getType has no branch for it, so it gives 3.
 */
package com.renrofen.uc.service.impl

import com.renrofen.uc.service.IUCService
import com.renrofen.uc.service.impl.base.UCBaseDefualtService

class UCReservationOneClickService(service: IUCService) : UCBaseDefualtService(service) {
    override fun getUCTypeName(): String = "oneClick"

}

/*
 * Names the "concern" type for UCBaseDefualtService; getType maps it to 3.
 */
package com.renrofen.uc.service.impl

import com.renrofen.uc.service.IUCService
import com.renrofen.uc.service.impl.base.UCBaseDefualtService

class UCConcernService(service: IUCService) : UCBaseDefualtService(service) {
    override fun getUCTypeName(): String = "concern"
}

/*
 * Names the "chasing" type for UCBaseDefualtService around the given IUCService; getType maps it
 * to 12.
 */
package com.renrofen.uc.service.impl

import com.renrofen.uc.service.IUCService
import com.renrofen.uc.service.impl.base.UCBaseDefualtService

class UCChasingService(service: IUCService) : UCBaseDefualtService(service) {
    override fun getUCTypeName(): String = "chasing"

}

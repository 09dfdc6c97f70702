/*
 * Names the "thumbup" type for UCBaseDefualtService; getType maps it to 5.
 */
package com.renrofen.uc.service.impl

import com.renrofen.uc.service.IUCService
import com.renrofen.uc.service.impl.base.UCBaseDefualtService

class UCThumbupService(service: IUCService) : UCBaseDefualtService(service) {
    override fun getUCTypeName(): String = "thumbup"

}

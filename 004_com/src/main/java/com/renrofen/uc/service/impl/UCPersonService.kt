/*
 * Names the "person" type for UCBaseDefualtService; getType maps it to 6.
 */
package com.renrofen.uc.service.impl

import com.renrofen.uc.service.IUCService
import com.renrofen.uc.service.impl.base.UCBaseDefualtService

class UCPersonService(service: IUCService) : UCBaseDefualtService(service) {

    override fun getUCTypeName(): String = "person"

}

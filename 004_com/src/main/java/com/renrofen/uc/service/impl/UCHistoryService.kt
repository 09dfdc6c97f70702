/*
 * Names the "history" type for UCBaseDefualtService through a secondary constructor; getType maps
 * it to 0.
 */
package com.renrofen.uc.service.impl

import com.renrofen.uc.service.IUCService
import com.renrofen.uc.service.impl.base.UCBaseDefualtService

class UCHistoryService : UCBaseDefualtService {

    constructor(service: IUCService) : super(service){

    }
    override fun getUCTypeName(): String = "history"
}

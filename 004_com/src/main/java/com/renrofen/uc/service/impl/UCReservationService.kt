/*
 * Names the "reservations" type for UCBaseDefualtService; getType gives 1, 10, 4 or 2 depending on
 * contentType.
 */
package com.renrofen.uc.service.impl

import com.renrofen.uc.service.IUCService
import com.renrofen.uc.service.impl.base.UCBaseDefualtService

class UCReservationService : UCBaseDefualtService {

    constructor(service: IUCService) : super(service){

    }

    override fun getUCTypeName(): String = "reservations"

}

/*
 * Names the "collection" type for UCBaseDefualtService; getType gives 1, 4 or 2 depending on
 * contentType.
 */
package com.renrofen.uc.service.impl

import com.renrofen.uc.service.IUCService
import com.renrofen.uc.service.impl.base.UCBaseDefualtService

class UCCollectionService(service: IUCService) : UCBaseDefualtService(service) {
    override fun getUCTypeName(): String = "collection"
}

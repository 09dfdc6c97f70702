/*
 * Contract with three operations: cancel by a Long id, stop, destroy.
 */
package com.renrofen.cms.api

interface IService {
    fun cancel(id: Long)
    fun stop()
    fun destroy()
}

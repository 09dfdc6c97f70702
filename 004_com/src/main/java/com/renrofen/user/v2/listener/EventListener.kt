/*
 * Single-method callback fired through onEvent with no arguments or result.
 */
package com.renrofen.user.v2.listener

interface EventListener {
    fun onEvent()
}

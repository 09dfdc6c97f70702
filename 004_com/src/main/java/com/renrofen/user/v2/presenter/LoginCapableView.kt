/*
 * Single-method interface for anything that can start a login; LoginEveryDayPresenter implements
 * it.
 */
package com.renrofen.user.v2.presenter

interface LoginCapableView {
    fun login()
}

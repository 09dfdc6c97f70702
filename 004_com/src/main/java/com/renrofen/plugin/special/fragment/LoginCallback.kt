/*
 * Callback contract through which a login step hands over a QR URL, which may be null.
 */
package com.renrofen.plugin.special.fragment

interface LoginCallback {
    fun login(qrurl: String?)
}

/*
 * Contract for a single no-argument callback invoked at splash time.
 */
package com.renrofen.plugin.usercenter.v2.listener

interface SplashCallback {
    fun splash()
}

/*
 * Holds the optional data a login view is configured with: a source code, QR page info, a loading
 * container and a message.
 */
package com.renrofen.plugin.usercenter.view

import android.view.ViewGroup
import com.renrofen.sensor.LoginPageInfo

data class LoginExtension(val from: Int = 0,
                          val qrCodeView: LoginPageInfo? = null,
                          val loadingContainer: ViewGroup? = null,
                          var loginMsg: String? = null)

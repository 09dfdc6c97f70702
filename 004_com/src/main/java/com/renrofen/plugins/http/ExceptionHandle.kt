/*
 * Turns a Throwable from a request into a ResponeThrowable that carries an ErrorCodes string. Its
 * message comes either from that code's fixed text or from the original throwable.
 */
package com.renrofen.plugins.http

import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import retrofit2.HttpException

/**
 * 异常处理
 */
object ExceptionHandle {

  fun handleException(e: Throwable): ResponeThrowable {
    // HTTP status failures, socket, connect, TLS handshake and DNS exceptions all map to
    // NETWORK_ERROR.
    return if (e is HttpException || e is SocketException || e is SocketTimeoutException
      || e is ConnectException || e is SSLHandshakeException || e is UnknownHostException) {
      ResponeThrowable(e, ErrorCodes.NETWORK_ERROR)
    } else {
      // Any other throwable is flagged special, so its own message is shown.
      ResponeThrowable(e, ErrorCodes.UNKNOWN_ERROR, true)
    }
  }

  /**
   * @param throwable java.lang.Throwable
   * @param code 2003,000 - 无网络,2003,001 - 网络异常 2008 - 未知错误
   * @param special 为true时使用throwable的信息作为错误信息
   */
  class ResponeThrowable constructor(val throwable: Throwable?,
                                     val code: String,
                                     val special: Boolean = false) : Exception(throwable) {
    /**
     * When special is set and the throwable's message is null, this falls back to the unknown
     * text.
     */
    override val message: String
      get() = if (special) throwable?.message ?: "未知错误" else ErrorCodes.messageForCode(code)
  }
}

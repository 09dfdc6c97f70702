/*
 * Holds the error code strings used by the http layer and maps each one to a message for the user.
 */
package com.renrofen.plugins.http

/**
 * 定义错误码
 */
object ErrorCodes {
  private const val ERROR_PREFIX = "2003"

  /**
   * 无网络
   */
  const val NO_NETWORK = "$ERROR_PREFIX,000"

  /**
   * 网络异常
   */
  const val NETWORK_ERROR = "$ERROR_PREFIX,001"

  /**
   * 未知错误
   */
  const val UNKNOWN_ERROR = "2008"

  /**
   * 获取该错误码对应的错误信息
   */
  @JvmStatic
  fun messageForCode(errCode: String): String {
    // Any other code, including UNKNOWN_ERROR, falls back to the generic unknown message.
    return when (errCode) {
      NETWORK_ERROR -> "网络不好，请重试"
      NO_NETWORK -> "网络无连接"
      else -> "未知错误"
    }
  }
}

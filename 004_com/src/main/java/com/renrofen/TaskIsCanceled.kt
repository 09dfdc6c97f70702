package com.renrofen

/**
 * 自定义异常
 * @param message String?
 */
class TaskIsCanceled(message: String?) : Exception(message)

package com.renrofen.plugin.usercenter.v2.util

/**
 * The watch-progress text of a history entry, as the history blocks show it: 99 percent or more
 * reads 已看完, less reads 看至N%. No progress, or one that is not a number, gives "".
 */
class ProgressTextHelper private constructor() {

    companion object {
        private val sInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ProgressTextHelper() }

        @JvmStatic
        fun getInstance(): ProgressTextHelper = sInstance
    }

    /** progress: the percentage watched, as the history record stores it, e.g. "98" */
    fun getProgressText(progress: String?): String {
        val percent = progress?.trim()?.toFloatOrNull()?.toInt() ?: return ""
        return if (percent >= 99) "已看完" else "看至$percent%"
    }
}

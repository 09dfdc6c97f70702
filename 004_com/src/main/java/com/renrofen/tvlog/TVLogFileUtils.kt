/*
 * Builds the cache and log directories under the app's files directory and picks log files for
 * upload. getUploadLogFile lists the files directly in the log directory that match nameRegex,
 * sorts them by newest date first and then by higher numeric suffix, and returns at most the first
 * two.
 */
package com.renrofen.tvlog

import android.content.Context
import java.io.File

/**
 * 日志相关路径
 *
 */
object TVLogFileUtils {

    fun getCachePath(context: Context) = "${context.filesDir.absolutePath}/tvmmap"

    fun getLogPath(context: Context) = "${context.filesDir.absolutePath}/marssample/tvlog/"

    /**
     * return List, at most two files of
     * [newTvLog_${year}${month}${day}_${num}.xlog]
     * [newTvLog_${year}${month}${day}.xlog]
     *
     */
    fun getUploadLogFile(context: Context): List<File> {
        val path = getLogPath(context)
        val fileList = mutableListOf<File>()
        // maxDepth(1) limits the walk to the directory itself and its direct children, and the
        // directory's own name never matches.
        File(path).walk().maxDepth(1)
                .filter { nameRegex.matches(it.name) }
                .toCollection(fileList)

        // 路径排序规则
        // ${year}${month}${day}_${xxx}.xlog
        // - 对比日期 降序排序
        // - 对比后缀数字  降序排序
        // ${year}${month}${day}.xlog

        fileList.sortWith(Comparator { o1, o2 ->
            var firstResult: List<String>? = null
            var secondResult: List<String>? = null
            // groupValues is [whole match, date, suffix], and a missing suffix gives an empty
            // string at index 2.
            nameRegex.find(o1.name, 0)?.groupValues.let {
                firstResult = it
            }
            nameRegex.find(o2.name, 0)?.groupValues.let {
                secondResult = it
            }

            // 无法解析文件名的排在后面
            if (firstResult == null || firstResult!!.isEmpty()) {
                return@Comparator 1
            } else if (secondResult == null || secondResult!!.isEmpty()) {
                return@Comparator -1
            }

            // 比较日期
            var result = compareAsInt(secondResult!!.getOrNull(1), firstResult?.getOrNull(1))

            if (result == 0) {
                // 日期相同比较  后缀
                result = compareAsInt(secondResult!!.getOrNull(2), firstResult?.getOrNull(2))
            }

            result
        })

        printlnFiles(fileList)
        // With fewer than two matches, the whole sorted list is returned, possibly empty.
        return if (fileList.size >= 2) {
            listOf(fileList.first(), fileList[1])
        } else {
            fileList
        }
    }

    internal fun compareAsInt(first: String?, second: String?): Int {
        // Returns positive when second is not an integer, negative when only first is not, and
        // otherwise their numeric order, e.g. ("5","12") gives a negative result.
        return if (second?.toIntOrNull() == null) {
            1
        } else if (first?.toIntOrNull() != null) {
            first.toInt().compareTo(second.toInt())
        } else {
            -1
        }
    }

    internal fun printlnFiles(files: List<File>) {
        for (file in files) {
            Log.d("printlnFiles", "${file.absolutePath}/${file.name} space:${file.length()}")
        }
    }

    /**
     * [${prefix}_${year}${month}${day}_${num}]
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun getLogNamePrefix() = "newTvLog"

    /**
     * LOG_NAME_PREFIX/_/[range:[0-9]{8}]/_?/[range:[0-9]*]/./xlog
     * nameRegex.matches("newTvLog_20210801.xlog") -> true
     * nameRegex.matches("newTvLog_20210801_1.xlog") -> true
     * nameRegex.matches("newTvLog_20210109.xlog") -> true
     * nameRegex.matches("newTvLog_#202109.xlog") -> false
     * nameRegex.matches("newTvLog_20210901_44.abc") -> false
     * nameRegex.matches("newTvLog_2021.abc") -> false
     */
    private val nameRegex = "${getLogNamePrefix()}_([0-9]{8})_?([0-9]*)\\.xlog".toRegex()
}

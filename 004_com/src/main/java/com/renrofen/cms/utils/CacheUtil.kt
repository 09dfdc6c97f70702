/*
 * Keeps page content as <id>.json files in a cache_page folder under the app's files directory and
 * removes files older than one day. checkCache and saveFile run on one single-thread executor, so
 * deletions and writes happen in submission order off the caller's thread. getContent and isExits
 * read on the caller's thread, so they can run before a queued write has finished. When no context
 * is passed, CmsLibary.context supplies the directory.
 */
package com.renrofen.cms.utils

import android.content.Context
import com.renrofen.cms.CmsLibary
import com.renrofen.log.TvLogHelper
import com.renrofen.utils.FileUtil
import java.io.ByteArrayInputStream
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object CacheUtil {
	private const val CACHE_TIME = 24 * 60 * 60 * 1000 //缓存过期时间一天
	private val threadGroup = ThreadGroup("cbox_cache_page")
	private val executors: ExecutorService? = Executors.newSingleThreadExecutor {
		Thread(threadGroup, it)
	}
	/**
	 * A file last modified more than 86,400,000 ms (24 h) ago counts as stale: one written 25
	 * hours ago is deleted by checkCache, while one written 23 hours ago is kept.
	 */
	private fun fileIsOverTime(file: File?): Boolean {

		/**文件为空或者超过过期时间则删除 */
		return file == null || System.currentTimeMillis() - file.lastModified() > CACHE_TIME
	}

	private fun getCacheDir(context: Context?): String {
		return if (context != null) {
			context.filesDir?.absolutePath + "${File.separator}cache_page${File.separator}"
		} else {
			CmsLibary.context.filesDir?.absolutePath + "${File.separator}cache_page${File.separator}"
		}

	}

	@JvmStatic
	fun checkCache(context: Context?) {
		executors?.submit {
			// listFiles returns null when the folder does not exist yet, and in that case the scan
			// does nothing.
			File(getCacheDir(context)).listFiles()?.forEach {
				if (fileIsOverTime(it)) {
					TvLogHelper.debug("CacheUtil", "delete file -> $it")
					it?.delete()
				}
			}
		}
	}

	@JvmStatic
	fun saveFile(context: Context?, id: String?, content: String?) {
		executors?.submit {
			val stream = content?.let { ByteArrayInputStream(it.toByteArray()) }
			FileUtil.writeStreamToFile(stream, getCacheDir(context) + id + ".json")
		}
	}


	@JvmStatic
	fun getContent(context: Context?, id: String?): String? {
		return FileUtil.readFileString(getCacheDir(context) + id + ".json")
	}

	@JvmStatic
	fun isExits(id: String?): Boolean {
		return File(getCacheDir(CmsLibary.context) + id + ".json").exists()
	}
}

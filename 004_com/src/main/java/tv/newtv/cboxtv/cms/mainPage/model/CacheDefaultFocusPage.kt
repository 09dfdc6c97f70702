/*
 * Writes the given page text to default_page_info.json in the app's files directory on the IO
 * dispatcher; null or empty input writes nothing, and exceptions are printed instead of reaching
 * the caller.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import com.renrofen.log.TvLogHelper
import com.renrofen.libs.Libs
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun cacheDefaultFocusPage(pageString: String?) {
    withContext(Dispatchers.IO) {
        try {
            if (pageString.isNullOrEmpty()) {
                TvLogHelper.info("MainPageViewModel", "pageString is null")
                return@withContext
            }
            TvLogHelper.info("MainPageViewModel", "cacheDefaultFocusPage: 1")
            val file = File(Libs.get().context.filesDir.absolutePath + "/default_page_info.json")
            if (!file.exists()) {
                file.createNewFile()
            }
            // Opened without append, so the write truncates the file and it holds only the latest
            // page string, encoded as UTF-8.
            val out = FileOutputStream(file)
            try {
                out.write(pageString.toByteArray())
            } finally {
                out.close()
            }
            TvLogHelper.info("MainPageViewModel", "cacheDefaultFocusPage: 2")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

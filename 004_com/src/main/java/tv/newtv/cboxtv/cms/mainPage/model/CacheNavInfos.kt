/*
 * Serializes the nav list to JSON and writes it to nav_info.json in the app's files directory on
 * the IO dispatcher, overwriting earlier contents; exceptions are printed, not rethrown.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import com.renrofen.cms.bean.Nav
import com.renrofen.log.TvLogHelper
import com.renrofen.libs.Libs
import com.renrofen.utils.JsonUtil
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun cacheNavInfos(navInfos: List<Nav>?) {
    withContext(Dispatchers.IO) {
        try {
            val navInfoString = JsonUtil.toJson(navInfos)
            // A null or empty JSON result skips the write, so the file already on disk stays as it
            // was.
            if (navInfoString.isNullOrEmpty()) {
                TvLogHelper.info("MainPageViewModel", "navInfoString is null")
                return@withContext
            }
            TvLogHelper.info("MainPageViewModel", "cacheNavInfos: 1")
            val file = File(Libs.get().context.filesDir.absolutePath + "/nav_info.json")
            if (!file.exists()) {
                file.createNewFile()
            }
            val out = FileOutputStream(file)
            // use closes the stream even when the write throws.
            out.use { it.write(navInfoString.toByteArray()) }
            TvLogHelper.info("MainPageViewModel", "cacheNavInfos: 2")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

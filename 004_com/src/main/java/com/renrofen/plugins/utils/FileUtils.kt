/*
 * Copies an input stream into a file in 4 KB chunks and creates a directory path when it does not
 * exist yet.
 */
package com.renrofen.plugins.utils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object FileUtils {

    @JvmStatic
    fun copyStreamToFile(inputStream: InputStream, target: File): File {
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(target)
            val buf = ByteArray(4096)
            var len: Int
            // Reads until -1 marks end of stream; writing only len bytes keeps a short final chunk
            // from adding stale buffer bytes.
            while ((inputStream.read(buf)).also { len = it } != -1) {
                out.write(buf, 0, len)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                // The input stream is closed here, so callers must not reuse it afterwards.
                inputStream.close()
                out?.flush()
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return target
    }

    fun createDirectory(path: String?){
        val dir  = File(path)
        if (!dir.exists()){
            // Creates missing parents too; the mkdirs result is not checked.
            dir.mkdirs()
        }
    }
}

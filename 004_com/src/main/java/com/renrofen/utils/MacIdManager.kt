/*
 * Supplies a device identifier shaped like a MAC address. resolveMac returns the caller's value
 * when it is usable; otherwise it returns a generated ID that is kept in up to three copies: an
 * app-private file, a file at the root of external storage, and, on Android 10 and above, a
 * MediaStore entry. readStoredId gathers the copies and picks one, getPersistentMac generates and
 * saves a new ID only when that pick is blank, and saveUniqueId writes every copy. The object
 * holds only constants; all state lives in those files.
 */
package com.renrofen.utils

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.renrofen.log.TvLogHelper
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.UUID

/**
 * Mac地址管理类
 *
 * 用于管理设备Mac地址的生成、存储和读取，支持多种存储方式：
 * - 内部存储
 * - 外部存储
 * - MediaStore（Android 10及以上）
 *
 * 主要功能：
 * - 生成统一的设备ID
 * - 多方式存储Mac地址确保持久化
 * - 验证无效Mac地址
 * - 解析Mac地址，优先返回有效Mac
 */
object MacIdManager {

    private const val TAG = "MacTinker"

    /**
     * Holds the ID in the external storage root, so it can be read again on a later run even if
     * the app-private copy is missing.
     */
    private const val EXTERNAL_ID_FILE_NAME = "app_unique_id.txt"
    /**
     * Lives in context.filesDir and is rewritten whenever an external copy overrides it in
     * readStoredId.
     */
    private const val INTERNAL_ID_FILE_NAME = "app_unique_id_cache.txt"
    /**
     * Used as the DISPLAY_NAME for both the MediaStore query and the delete-then-insert in
     * saveIdToMediaStore, so there is at most one matching entry after a save.
     */
    private const val MEDIA_ID_FILE_NAME = "app_media_unique_id.txt"

    /**
     * Hex characters before the "w" prefix, so the formatted ID has 12 characters, in six pairs
     * separated by five colons.
     */
    private const val UNIFIED_ID_LENGTH = 11
    private const val SEPARATOR = ":"

    private const val MIME_TEXT_PLAIN = "text/plain"

    /**
     * Compared by exact string equality in isInvalidMac, so case and separators must match one of
     * these forms.
     */
    private val INVALID_MACS = listOf(
        "",
        "02:00:00:00:00:00",
        "00:00:00:00:00:00",
        "020000000000",
        "000000000000"
    )

    /**
     * 生成统一的设备ID
     *
     * 由当前时间戳十六进制的后7位加UUID补足为11位，加前缀"w"后转大写，
     * 每2个字符以冒号分隔，格式：WX:XX:XX:XX:XX:XX
     *
     * @return 格式化的设备ID字符串
     */
    private fun generateUnifiedId(): String {
        // 将当前时间戳转换为十六进制
        val timestampHex = System.currentTimeMillis().toString(16)

        // 从后向前取7位字符
        val validHex = truncateToLastSeven(timestampHex)

        // 构建11位ID（若不足则使用UUID补全）
        val completeId = if (validHex.length >= (UNIFIED_ID_LENGTH)) {
            // 有效字符足够，截取前11位
            validHex.substring(0, (UNIFIED_ID_LENGTH))
        } else {
            // 有效字符不足11位，用UUID补充（取UUID的十六进制字符）
            val uuidHex = UUID.randomUUID().toString().replace("-", "").lowercase()
            // With the 7-character timestamp part, needLength is 4, taken from the start of a
            // dash-free UUID.
            val needLength = (UNIFIED_ID_LENGTH) - validHex.length
            validHex + uuidHex.substring(0, needLength)
        }

        // 添加"w"前缀
        val idWithPrefix = "w$completeId"

        // 转大写，每2位以冒号分隔
        val upperIdWithPrefix = idWithPrefix.uppercase()
        // Example: "a2b4c5d" + "9e1f" gives "wa2b4c5d9e1f", uppercased to "WA2B4C5D9E1F", which
        // becomes "WA:2B:4C:5D:9E:1F".
        val formattedId = buildString {
            for (i in upperIdWithPrefix.indices) {
                append(upperIdWithPrefix[i])
                // A colon follows each odd index, which closes a pair, except the final one, so
                // there is no trailing colon.
                if (i % 2 == 1 && i != upperIdWithPrefix.length - 1) {
                    append(SEPARATOR)
                }
            }
        }

        TvLogHelper.debug(TAG, "generateUnifiedUniqueId: $formattedId")
        return formattedId
    }


    /**
     * 从字符串尾部截取7个字符
     *
     * @param hex 待处理的字符串
     * @return 截取后的字符串，如果原字符串长度小于等于7则返回原字符串
     */
    private fun truncateToLastSeven(hex: String?): String {
        if (hex == null) {
            return ""
        } else {
            val hexLimit = 7
            // Example: the hex timestamp "18f3a2b4c5d" (11 characters) keeps its last 7,
            // "a2b4c5d".
            return if (hex.length > hexLimit) {
                hex.substring(hex.length - hexLimit)
            } else {
                hex
            }
        }
    }

    /**
     * 获取持久化的Mac地址
     *
     * @param context 上下文对象
     * @return 持久化的Mac地址
     */
    private fun getPersistentMac(context: Context): String {
        // 获取当前存储的唯一ID
        var currentId = readStoredId(context)
        TvLogHelper.debug(TAG, "getPersistentMac: $currentId")
        // Blank means that no source (internal file, external file or MediaStore) yielded a value.
        if (currentId.isBlank()) {
            // 首次生成ID
            currentId = generateUnifiedId()
            // Writes every copy, so the next call finds the same ID internally and returns it
            // without generating again.
            saveUniqueId(currentId, context)
        } else {
            // 确保外部存储也备份了ID
            backupToExternalIfMissing(currentId)
        }
        return currentId
    }

    /**
     * 检查Mac地址是否无效
     *
     * @param mac 待检查的Mac地址
     * @return 如果Mac地址无效则返回true，否则返回false
     */
    @JvmStatic
    fun isInvalidMac(mac: String): Boolean {
        // isBlank also catches whitespace-only strings that are not in INVALID_MACS.
        return mac.isBlank() || INVALID_MACS.contains(mac)
    }

    /**
     * 从URI读取内容
     *
     * 通过ContentResolver的openInputStream读取内容
     * @param contentResolver ContentResolver实例
     * @param uri 要读取的URI
     * @return 读取到的内容，失败返回空字符串
     */
    @RequiresApi(19)
    @Throws(IOException::class)
    private fun readContentFromUri(contentResolver: ContentResolver, uri: Uri): String {
        if (uri == Uri.EMPTY) {
            TvLogHelper.error(TAG, "readContentFromUri: uri is empty")
            return ""
        }

        TvLogHelper.debug(TAG, "readContentFromUri: uri=$uri")

        // An IOException or SecurityException from openInputStream is not caught here; it reaches
        // the catch in readMediaStoreId.
        val inputStream = contentResolver.openInputStream(uri)
        if (inputStream == null) {
            TvLogHelper.error(TAG, "readContentFromUri: openInputStream failed, uri=$uri")
            return ""
        }

        // Only the first line is returned, matching how the writers store the ID without a
        // newline.
        return inputStream.use { input ->
            BufferedReader(InputStreamReader(input, StandardCharsets.UTF_8)).use { reader ->
                reader.readLine() ?: ""
            }
        }
    }

    /**
     * 从外部存储读取ID
     *
     * @return 从外部存储读取到的ID，如果读取失败则返回空字符串
     */
    private fun readExternalId(): String {
        try {
            // Any failure, including missing storage permission, is caught below and reported as
            // an empty string, which callers treat as "no copy".
            val file = File(Environment.getExternalStorageDirectory(), EXTERNAL_ID_FILE_NAME)
            return if (file.exists()) {
                val reader = BufferedReader(FileReader(file))
                reader.use { it.readLine() ?: "" }
            } else {
                ""
            }
        } catch (e: java.lang.Exception) {
            TvLogHelper.error(TAG, "读取外部存储ID失败", e)
            return ""
        }
    }

    /**
     * 从内部存储读取ID
     *
     * @param context 上下文对象
     * @return 从内部存储读取到的ID，如果读取失败则返回空字符串
     */
    private fun readInternalId(context: Context): String {
        try {
            val file = File(context.filesDir, INTERNAL_ID_FILE_NAME)
            if (!file.exists()) {
                TvLogHelper.debug(TAG, "readIdFromInternalStorage: 内部存储文件不存在")
                return ""
            }
            // Reads the first line only; an existing empty file yields "" just like a missing one.
            val id = BufferedReader(FileReader(file)).use { it.readLine() ?: "" }
            TvLogHelper.debug(TAG, "readIdFromInternalStorage: 读取成功 = $id")
            return id
        } catch (e: java.lang.Exception) {
            TvLogHelper.error(TAG, "读取内部存储ID失败", e)
            return ""
        }
    }

    /**
     * 从媒体存储读取ID
     *
     * @param context 上下文对象
     * @return 从媒体存储读取到的ID，如果读取失败则返回空字符串
     */
    @RequiresApi(29)
    private fun readMediaStoreId(context: Context): String {
        try {
            // 1. 获取ContentResolver
            val contentResolver = context.contentResolver
            if (contentResolver == null) {
                TvLogHelper.error(TAG, "readIdFromMediaStore: contentResolver is null")
                return ""
            }

            // 2. 确定要使用的URI（外部存储）
            val targetUri = MediaStore.Files.getContentUri("external")

            // 3. 构建查询条件
            val projection = arrayOf(MediaStore.MediaColumns._ID)
            val selection = "${MediaStore.MediaColumns.DISPLAY_NAME} = ?"
            val selectionArgs = arrayOf(MEDIA_ID_FILE_NAME)

            // 4. 执行查询
            val cursor = contentResolver.query(
                targetUri,
                projection,
                selection,
                selectionArgs,
                null
            )

            // 5. 判断cursor是否为null
            val id = if (cursor == null) {
                TvLogHelper.error(TAG, "readIdFromMediaStore: cursor is null")
                ""
            } else {
                // 6. 使用cursor读取ID
                cursor.use { c ->
                    if (c.moveToFirst()) {
                        val idColumn = c.getColumnIndex(MediaStore.MediaColumns._ID)
                        if (idColumn != -1) { // 添加列索引校验
                            val fileId = c.getLong(idColumn)
                            // Builds the row's content URI from its _ID, which readContentFromUri
                            // then opens as a stream.
                            val fileUri = ContentUris.withAppendedId(targetUri, fileId)
                            readContentFromUri(contentResolver, fileUri)
                        } else {
                            TvLogHelper.error(TAG, "readIdFromMediaStore: _ID column not found")
                            ""
                        }
                    } else {
                        TvLogHelper.error(TAG, "readIdFromMediaStore: 未找到匹配的ID")
                        ""
                    }
                }
            }
            TvLogHelper.debug(TAG, "readIdFromMediaStore: 从MediaStore读取到ID = $id")
            return id
        } catch (e: java.lang.Exception) {
            TvLogHelper.error(TAG, "读取MediaStore ID失败", e)
            return ""
        }
    }

    /**
     * 读取存储的ID
     *
     * 读取顺序：内部存储 -> 外部存储 -> MediaStore
     *
     * @param context 上下文对象
     * @return 存储的ID，如果读取失败则返回空字符串
     */
    private fun readStoredId(context: Context): String {
        // All three reads return "" instead of throwing, so this method never fails and yields ""
        // when nothing is found.
        val internalId = readInternalId(context)
        var externalId = readExternalId()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 读取MediaStore ID
            if (externalId.isBlank()) {
                // MediaStore is read only when the external file gave nothing, and its value then
                // plays the external role in the choice below.
                externalId = readMediaStoreId(context)
            }
        }
        TvLogHelper.debug(TAG, "readStoredId internalId $internalId externalId $externalId")
        // The external copy takes precedence. The internal one is used when it matches or when no
        // external copy exists. The isBlank check keeps two empty values from counting as a match.
        if (internalId == externalId && !internalId.isBlank()) {
            TvLogHelper.debug(TAG, "readStoredId: 从内部存储读取到ID = $internalId")
            return internalId
        } else if (!externalId.isBlank()) {
            TvLogHelper.debug(TAG, "readStoredId: 从外部存储读取到ID，同步到内部存储 = $externalId")
            // Example: internal "A", external blank, MediaStore "B": externalId becomes "B", the
            // internal file is overwritten with "B" and "B" is returned.
            saveIdToInternalStorage(externalId, context)
            return externalId
        }
        // Reached when externalId is blank; returns the internal value, which may also be blank
        // and then triggers generation.
        return internalId
    }

    /**
     * 将ID写入外部存储
     *
     * @param id 要写入的ID
     */
    private fun writeExternalId(id: String) {
        try {
            val file = File(Environment.getExternalStorageDirectory(), EXTERNAL_ID_FILE_NAME)
            // FileWriter without append truncates, so the file holds only the new ID.
            val writer = BufferedWriter(FileWriter(file))
            writer.use { bw ->
                bw.write(id)
                bw.flush()
            }
            TvLogHelper.debug(TAG, "ID成功写入外部存储：${file.absolutePath}")
        } catch (e: java.lang.Exception) {
            TvLogHelper.error(TAG, "写入外部存储ID失败", e)
        }
    }

    /**
     * 将ID保存到内部存储
     *
     * @param id 要保存的ID
     * @param context 上下文对象
     */
    private fun saveIdToInternalStorage(id: String, context: Context) {
        // Prevents an empty value from overwriting a stored ID.
        if (id.isBlank()) {
            TvLogHelper.error(TAG, "saveIdToInternalStorage: ID为空，跳过写入")
            return
        }

        try {
            val file = File(context.filesDir, INTERNAL_ID_FILE_NAME)
            // 确保文件目录存在
            val parentDir = file.getParentFile()
            // parentDir is filesDir itself; creating it guards the FileWriter against a missing
            // directory.
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs()
            }

            val writer = BufferedWriter(FileWriter(file))
            writer.use { bw ->
                bw.write(id)
                bw.flush()
            }
            TvLogHelper.debug(TAG, "saveIdToInternalStorage: ID写入内部存储成功 = ${file.absolutePath}")
        } catch (e: java.lang.Exception) {
            TvLogHelper.error(TAG, "写入内部存储ID失败", e)
        }
    }

    /**
     * 将ID保存到媒体存储
     *
     * 仅在Android 10及以上版本生效
     *
     * @param id 要保存的ID
     * @param context 上下文对象
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun saveIdToMediaStore(id: String, context: Context) {

        // 1. 获取ContentResolver
        val contentResolver = context.contentResolver
        if (contentResolver == null) {
            TvLogHelper.error(TAG, "saveIdToMediaStore: contentResolver is null")
            return
        }

        // 2. 确定存储URI
        val mediaUri = MediaStore.Files.getContentUri("external")

        // 3. 先删除旧文件
        contentResolver.delete(
            mediaUri,
            MediaStore.MediaColumns.DISPLAY_NAME + " = ?",
            arrayOf(MEDIA_ID_FILE_NAME)
        )

        // 4. 构建文件元数据
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, MEDIA_ID_FILE_NAME)
        values.put(MediaStore.MediaColumns.MIME_TYPE, MIME_TEXT_PLAIN)
        // 保存到Download目录（创建专用子目录）
        values.put(
            MediaStore.MediaColumns.RELATIVE_PATH,
            Environment.DIRECTORY_DOWNLOADS + "/cbox"
        )
        // 标记文件未完成写入
        values.put(MediaStore.MediaColumns.IS_PENDING, 1)
        // SIZE is the UTF-8 byte length, 17 for an ID like "WA:2B:4C:5D:9E:1F".
        values.put(MediaStore.MediaColumns.SIZE, id.toByteArray(StandardCharsets.UTF_8).size.toLong())
        // Android 11+适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            values.put(MediaStore.MediaColumns.OWNER_PACKAGE_NAME, context.packageName)
        }

        // 5. 插入文件并获取URI
        val uri = contentResolver.insert(mediaUri, values)
        if (uri == null) {
            TvLogHelper.error(TAG, "插入MediaStore失败，URI为空")
            return
        }

        try {
            // 6. 写入ID到文件（使用use确保流关闭）
            val outputStream = contentResolver.openOutputStream(uri)
            // 判断输出流是否为null
            if (outputStream == null) {
                TvLogHelper.error(TAG, "saveIdToMediaStore: openOutputStream failed, uri=$uri")
                // 流打开失败，直接删除已插入的垃圾文件并退出
                contentResolver.delete(uri, null, null)
                return
            }

            outputStream.use {
                it.write(id.toByteArray(StandardCharsets.UTF_8))
                it.flush() // 刷新缓冲区
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    it.close()
                }
            }

            // 7. 标记文件写入完成（is_pending=0）
            val updateValues = ContentValues()
            updateValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
            // Only after this update is the entry visible with IS_PENDING 0; any exception before
            // it deletes the row instead.
            contentResolver.update(uri, updateValues, null, null)
            TvLogHelper.debug(TAG, "ID成功写入MediaStore，URI：$uri")
        } catch (e: IOException) {
            TvLogHelper.error(TAG, "写入文件IO异常", e)
            // 写入失败时删除垃圾文件
            contentResolver.delete(uri, null, null)
        } catch (e: SecurityException) {
            TvLogHelper.error(TAG, "写入文件权限异常", e)
            // 写入失败时删除垃圾文件
            contentResolver.delete(uri, null, null)
        } catch (e: java.lang.Exception) {
            TvLogHelper.error(TAG, "写入MediaStore ID失败", e)
            contentResolver.delete(uri, null, null)
        }
    }

    /**
     * 保存唯一ID到所有可用的存储位置
     *
     * 包括内部存储、外部存储和MediaStore（Android 10及以上）
     *
     * @param id 要保存的ID
     * @param context 上下文对象
     */
    private fun saveUniqueId(id: String, context: Context) {
        // 空值防护：禁止空字符串写入
        if (id.isBlank()) {
            // Same guard as in saveIdToInternalStorage, applied before any location is touched.
            TvLogHelper.error(TAG, "saveUniqueId: id is blank, skip save")
            return
        }

        // 写入内部存储
        saveIdToInternalStorage(id, context)
        TvLogHelper.debug(TAG, "saveUniqueId: $id")

        // 写入外部存储
        writeExternalId(id)

        // 写入媒体存储（Android 10及以上）
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            saveIdToMediaStore(id, context)
        }
    }

    /**
     * 确保外部存储中有备份ID
     *
     * 当外部存储中没有ID时，将传入的ID写入外部存储
     *
     * @param id 要备份的ID
     */
    private fun backupToExternalIfMissing(id: String) {
        val externalId = readExternalId()
        // A read failure also yields blank, so a copy that cannot be read is overwritten.
        if (externalId.isBlank()) {
            writeExternalId(id)
        }
    }

    /**
     * 解析Mac地址
     *
     * 如果传入的Mac地址有效，则直接返回；
     * 如果无效，则返回持久化的Mac地址
     *
     * @param mac 待解析的Mac地址
     * @param context 上下文对象
     * @return 有效的Mac地址
     */
    @JvmStatic
    fun resolveMac(mac: String, context: Context): String {
        TvLogHelper.debug(TAG, "tinker: $mac")
        try {
            // Only this block is guarded; if isInvalidMac or getPersistentMac throws, the catch
            // logs it and the original mac is returned even though it was judged invalid.
            if (isInvalidMac(mac)) {
                // 如果传入的mac无效，则返回持久化的mac
                TvLogHelper.debug(TAG, "tinker: invalid mac, return persistent mac")
                return getPersistentMac(context)
            }
        } catch (e: java.lang.Exception) {
            TvLogHelper.error(TAG, "tinker: error, return persistent mac", e)
        }
        TvLogHelper.debug(TAG, "tinker: good mac, return mac")
        // Valid input passes through unchanged and nothing is read or written to storage.
        return mac
    }
}

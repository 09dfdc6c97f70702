/*
 * Persists update-related values (ids, paths, text and a flag) in the store named "Update", one
 * key per setter and getter pair. Each getter falls back to 0, empty text or false when its key is
 * absent.
 */
package com.renrofen.datacache

import com.renrofen.n1.storage.NamedPreferences
import com.renrofen.n1.storage.StorageProvider

class UpdateCache(private val dataLocal: StorageProvider) :
    NamedPreferences(cacheName, dataLocal) {
    /**
     * A null id is stored as 0L, so getDownloadId cannot tell a cleared id from one never set.
     */
    fun setDownloadId(downloadId: Long?) {
        dataLocal.getNamedStore(cacheName).put("downloadId", downloadId ?: 0L)
    }

    fun getDownloadId(): Long {
        return dataLocal.getNamedStore(cacheName).getLong("downloadId", 0)
    }

    /**
     * Null becomes "", matching the getter's default, so absent and cleared paths read the same.
     */
    fun setApkPath(path: String?) {
        dataLocal.getNamedStore(cacheName).put("apkPath", path ?: "")
    }

    fun getApkPath(): String {
        return dataLocal.getNamedStore(cacheName).getString("apkPath", "")
    }

    fun setUpdateInfo(updateInfo: String?) {
        dataLocal.getNamedStore(cacheName).put("updateInfo", updateInfo ?: "")
    }

    fun getUpdateInfo(): String {
        return dataLocal.getNamedStore(cacheName).getString("updateInfo", "")
    }

    /**
     * Uses putBoolean rather than put; the tip counts as not shown until true is written.
     */
    fun setVersionUpdateTipShow(isShow: Boolean) {
        dataLocal.getNamedStore(cacheName).putBoolean("versionUpdateTipIsShow", isShow)
    }

    fun isVersionUpdateTipShow(): Boolean {
        return dataLocal.getNamedStore(cacheName).getBoolean("versionUpdateTipIsShow", false)
    }

    fun setVersionData(versionData: String?) {
        dataLocal.getNamedStore(cacheName).put("versionData", versionData ?: "")
    }

    fun getVersionData(): String {
        return dataLocal.getNamedStore(cacheName).getString("versionData", "")
    }

    /**
     * Unlike the other string setters, json is passed on without a null fallback.
     */
    fun setVersionUpdateCountBeanJson(json: String?) {
        dataLocal.getNamedStore(cacheName).put("versionUpdateCountBeanJson", json)
    }

    fun getVersionUpdateCountBeanJson(): String {
        return dataLocal.getNamedStore(cacheName).getString("versionUpdateCountBeanJson", "")
    }

    fun setVersionUpdateVersionCode(versionCode: String) {
        dataLocal.getNamedStore(cacheName).put("versionUpdateVersionCode", versionCode)
    }

    fun getVersionUpdateVersionCode(): String {
        return dataLocal.getNamedStore(cacheName).getString("versionUpdateVersionCode", "")
    }

    companion object {
        private const val cacheName = "Update"
    }
}

/*
 * Keeps per-type user center records in SQLite in step with a remote service, and refreshes stored
 * CMS program info. For each enabled type, syncData first uploads rows marked is_local in batches
 * and marks them uploaded. Only after every upload succeeds does it clear that type's rows and
 * download them again page by page. Network and database work runs on innerScope, and results go
 * to the UCCallback and the configuration's syncCallback on the Main dispatcher. Checks that fail
 * before any work is launched call back at once on the caller's thread. One DBInfoTaker holds the
 * sync time, which syncCmsInfoData sends and both public sync methods update.
 */
package com.renrofen.uc.service.impl

import android.text.TextUtils
import com.renrofen.uc.UCConfiguration.UCTypeConfig
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.bean.CmsBodyBean
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.network.UserCenterNetService
import com.renrofen.uc.service.IUCSyncService
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.uc.sqlite.CmsInfoDao
import com.renrofen.uc.sqlite.QueryInfo
import com.renrofen.uc.sqlite.UCDataHelper
import com.renrofen.uc.sqlite.UserCenterDao
import com.renrofen.uc.sqlite.db.DBInfoTaker
import com.renrofen.uc.sqlite.impl.CmsInfoDaoImpl
import com.renrofen.uc.sqlite.impl.UserCenterDaoImpl
import com.renrofen.uc.utils.UCLogUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 同步数据接口实现类
 */
class UCSyncService(ucDataHelper: UCDataHelper) : IUCSyncService {

    companion object {

        private const val TAG = "IUCSyncService"
    }

    /**
     * The scope uses a SupervisorJob, so a failing coroutine for one type does not cancel the jobs
     * of the other types.
     */
    private val viewModelJob = SupervisorJob()

    private val innerScope = CoroutineScope(Dispatchers.IO + viewModelJob)

    internal open val ucDao: UserCenterDao = UserCenterDaoImpl(ucDataHelper.writableDatabase)

    /**
     * This is null when there is no configuration or auth callback. Every network call then yields
     * null, which the callers treat as failure or, for CMS info, as nothing to update.
     */
    private val ucNetService =
            UserCenterManager.getInstance().configuration?.getUCAuthCallBack()?.createInterface(
                    UserCenterNetService::class.java)

    private val dbInfoTaker = DBInfoTaker.getInstance()

    private val cmsDao: CmsInfoDao = CmsInfoDaoImpl(ucDataHelper.writableDatabase)

    /**
     * A null result becomes a bean with error_code -1, so onFailed always gets a non-null error.
     */
    private fun UCCallback.dispatchFailed(resultBean: ResultBean?) {
        val bean = resultBean ?: ResultBean().apply {
            error_code = -1
            error_description = "未知错误"
        }
        onFailed(bean)
    }

    private fun getMaxLimitCount(): Int {
        // The limit falls back to 60 when no configuration is set. It caps how many rows the paged
        // download fetches per type.
        return UserCenterManager.getInstance().configuration?.getMaxLimitCount() ?: 60
    }

    // 收藏和追剧按类型值查询，其余类型返回0
    private fun getTypeValue(typeName: String): Int {
        if (typeName == "collection") {
            return -1
        } else if (typeName == "chasing") {
            return 12
        }
        return 0
    }

    internal open suspend fun reportLocalData(
            typeConfig: UCTypeConfig,
            ucList: List<UserCenterBean>,
            ucCallback: UCCallback) {
        // The upload batch size is fixed at 10 and does not follow the configured limit.
        val maxLimitCount = 10
        // With 10 rows or fewer there is a single batch, and the download sync runs only if that
        // upload succeeds.
        if (ucList.size <= maxLimitCount) {
            reportLocalDataInternal(typeConfig, ucList, ucCallback) {
                syncDataInternal(typeConfig, ucCallback)
            }
        } else {
            // This sends batches of 10, and only the last one starts the download sync, and only
            // when every earlier batch succeeded. With 25
            // items, forCount is 2 and the batches are [0,10), [10,20) and [20,25). With exactly
            // 20 items, the last batch is subList(20, 20), which is empty but is still reported so
            // the sync runs. A failed batch does not stop the loop.
            val forCount = ucList.size / maxLimitCount
            var reportedCount = 0
            for (i in 0..forCount) {
                if (i == forCount) {
                    val tmpList = ucList.subList(i * maxLimitCount, ucList.size)
                    reportLocalDataInternal(typeConfig, tmpList, ucCallback) {
                        // reportedCount counts only the earlier batches that succeeded. The
                        // batches run one after another in this coroutine, so it is final by the
                        // time the last batch finishes.
                        if (reportedCount == forCount) {
                            syncDataInternal(typeConfig, ucCallback)
                        }
                    }
                } else {
                    val tmpList = ucList.subList(i * maxLimitCount, (i + 1) * maxLimitCount)
                    reportLocalDataInternal(typeConfig, tmpList, ucCallback) {
                        reportedCount++
                    }
                }
            }
        }
    }

    /**
     * Each upload goes to reportPath, and history uploads go to reportPath + "/program". A null
     * path or type name throws here; on the syncData path, the launch's exception handler turns
     * that into onFailed.
     */
    private suspend fun reportLocalDataInternal(
            typeConfig: UCTypeConfig,
            ucList: List<UserCenterBean>,
            ucCallback: UCCallback, callback: (suspend () -> Unit)? = null) {
        val resultBean: ResultBean?
        var urlPath = typeConfig.reportPath
        val typeName = typeConfig.typeName
        if ("history" == typeName) {
            urlPath += "/program"
        }
        resultBean = ucNetService?.reportData(urlPath!!, typeName!!, ucList)

        // Only error_code 0 counts as success. A null result, including one caused by a missing
        // net service, fails with the default -1 bean, and the follow-up callback is skipped.
        val isReportSuccess = resultBean?.error_code == 0
        if (!isReportSuccess) {
            //上传本地数据失败
            UCLogUtil.e(TAG, "local data report failed uc_type{$typeName} ${ucList.size} count.\n " +
                    "$resultBean")
            withContext(Dispatchers.Main) {
                ucCallback.dispatchFailed(resultBean)
            }
        } else {
            //上传成功，更新本地数据
            ucList.forEach {
                // Clearing is_local and writing it back stops the next sync from uploading these
                // rows again. The follow-up callback runs only after the database update.
                it.is_local = false
            }
            ucDao.update(ucList)
            callback?.invoke()
            UCLogUtil.d(TAG, "local data report success, uc_type{$typeName} ${ucList.size} count.")
        }
    }

    /**
     * The whole local table for the type is cleared before the download, so the fetched pages
     * replace it. This is reached only after the local rows were uploaded or when there were none.
     * The first page size is the configured limit capped at 30.
     */
    internal open suspend fun syncDataInternal(typeConfig: UCTypeConfig, callback: UCCallback) {
        val maxLimitCount = getMaxLimitCount()
        val typeName = typeConfig.typeName!!
        ucDao.clear(typeName)
        val urlPath = typeConfig.syncPath!!
        if (maxLimitCount > 30) {
            syncDataInternalPage(urlPath, typeName, 1, 30, callback)
        } else {
            syncDataInternalPage(urlPath, typeName, 1, maxLimitCount, callback)
        }
    }

    private suspend fun syncDataInternalPage(
            urlPath: String,
            typeName: String,
            pageIndex: Int,
            pageSize: Int,
            callback: UCCallback?
    ) {
        // Collection and chasing use queryDataWithType with their type value (-1 or 12). Every
        // other type uses plain queryData.
        val resultBean = if (getTypeValue(typeName) == -1 || getTypeValue(typeName) == 12) {
            UCLogUtil.d(TAG,
                    "syncDataInternalPage  queryDataWithType type = {${getTypeValue(typeName)}} .")
            ucNetService?.queryDataWithType(urlPath, typeName, pageIndex, pageSize,
                    getTypeValue(typeName))
        } else {
            UCLogUtil.d(TAG, "syncDataInternalPage  queryDataWithType typeName = $typeName .")
            ucNetService?.queryData(urlPath, typeName, pageIndex, pageSize)
        }

        // A missing response ends paging and reports the error to both syncCallback and the
        // optional callback.
        if (resultBean == null) {
            UCLogUtil.e(TAG, "sync data failed, uc_type{$typeName}, no result.")
            withContext(Dispatchers.Main) {
                val errorBean = UCUtils.createUnknownErrorResult("no result")
                UserCenterManager.getInstance().configuration?.syncCallback?.onSyncError(typeName,
                        errorBean)
                callback?.onFailed(errorBean)
            }
            return
        }
        //查询返回的数据
        val ucList: List<UserCenterBean>? = resultBean?.list
        // An empty or missing list means the server has nothing more, and this counts as a
        // successful sync.
        if (ucList.isNullOrEmpty()) {
            UCLogUtil.d(TAG, "sync data success, uc_type{$typeName} 0 count.")
            withContext(Dispatchers.Main) {
                UserCenterManager.getInstance().configuration?.syncCallback?.onSyncComplete(typeName)
                callback?.onSuccess(typeName)
            }
        } else {
            UCLogUtil.d(TAG, "query data success, uc_type{$typeName} ${ucList.size} count.")
            //查询成功，更新UC
            ucList.forEach {
                // Downloaded rows are tagged with the requested type before they are stored, so
                // later queries by type find them.
                it.uc_type = typeName
            }
            // Every page that is stored reports onSyncComplete and onSuccess, so a download of
            // several pages calls back once per page. A database failure reports an error, but
            // paging still goes on below.
            val insertCount = ucDao.insertOrUpdateByContentId(ucList)
            if (insertCount) {
                UCLogUtil.d(TAG, "sync data success, uc_type{$typeName} {${ucList.size}} count.")
                withContext(Dispatchers.Main) {
                    UserCenterManager.getInstance().configuration?.syncCallback?.onSyncComplete(
                            typeName)
                    callback?.onSuccess(typeName)
                }
            } else {
                UCLogUtil.d(TAG, "sync data failed, uc_type{$typeName} {${ucList.size}} " +
                        "count,database error")
                withContext(Dispatchers.Main) {
                    val resultBean = UCUtils.createUnknownErrorResult("database error")
                    UserCenterManager.getInstance().configuration?.syncCallback?.onSyncError(typeName,
                            resultBean)
                    callback?.onFailed(resultBean)
                }
            }
            // A page shorter than pageSize is taken as the last one. With the default limit of 60
            // and pages of 30, page 1 returns 30 rows. Since 1*30 < 60 and 2*30 is not above 60,
            // page 2 is requested with size 30. After it returns 30, 2*30 >= 60 stops the paging.
            if (ucList.size != pageSize) {
                return
            }
            if (pageIndex * pageSize >= getMaxLimitCount()) {
                return
            }
            // When a full next page would pass the limit, the next request asks only for the rows
            // still missing, that is the limit minus the rows fetched so far.
            if ((pageIndex + 1) * pageSize > getMaxLimitCount()) {
                syncDataInternalPage(urlPath, typeName, pageIndex + 1,
                        getMaxLimitCount() - pageIndex * pageSize, callback)
            } else {
                syncDataInternalPage(urlPath, typeName, pageIndex + 1, pageSize, callback)
            }
        }
    }

    /**
     * 清除SQLite数据库的所有User Center数据
     * @param callback 回调结果
     */
    override fun clearData(callback: UCCallback?) {
        // The whole table is cleared on the IO scope, and success or a database error is reported
        // on Main. This launch has no exception handler.
        innerScope.launch {
            UCLogUtil.d(TAG, "start clear all user center data.")
            val clearResult = ucDao.clearAll(false)
            if (clearResult) {
                UCLogUtil.d(TAG, "clear all user center data success.")
                withContext(Dispatchers.Main) {
                    callback?.onSuccess()
                }
            } else {
                UCLogUtil.d(TAG, "clear all user center data failed,database error.")
                withContext(Dispatchers.Main) {
                    callback?.onFailed(UCUtils.createUnknownErrorResult("database error"))
                }
            }
        }
    }


    /**
     * 同步更新本地数据库里的CMS Program Info数据
     * @param callback 回调结果
     */
    override fun syncCmsInfoData(callback: UCCallback) {
        UCLogUtil.d(TAG, "start to update cms_program_info data.")
        // The login check and the content-id query run on the caller's thread. Their early
        // callbacks fire there, before any coroutine is launched.
        val hasLogined = UCUtils.isLogined()
        if (!hasLogined) {
            UCLogUtil.e(TAG, "no user is logged in, can not execute fun[syncCmsInfoData]. ")
            callback.onFailed(
                    UCUtils.createUnknownErrorResult(
                            "no user is logged in, can not execute fun[syncCmsInfoData]. "))
            return
        }
        val cmsContentIds = cmsDao.queryCMSContentIds()
        // With no stored content ids there is nothing to refresh, so this reports success without
        // a network call.
        if (cmsContentIds.isEmpty()) {
            UCLogUtil.d(TAG, "no db cms_program_info data need to update.")
            callback.onSuccess()
            return
        }
        UCLogUtil.d(TAG, "${cmsContentIds.size} count db cms_program_info data need to request " +
                "update.")
        // The exception handler posts onFailed to Main, like the other results.
        innerScope.launch(CoroutineExceptionHandler { _, exception ->
            innerScope.launch(Dispatchers.Main) {
                callback.onFailed(UCUtils.createUnknownErrorResult(exception.message))
            }
        }) {
            // The stored ids are sent with the last sync time. The sync time is advanced only when
            // the returned rows were written successfully.
            val syncTime = dbInfoTaker.syncTime
            val cmsBodyBean = CmsBodyBean(cmsContentIds, syncTime)
            val resultBean = ucNetService?.updateCms(cmsBodyBean)
            val cmsInfoList = resultBean?.list
            // A null response counts as success here, just like an empty list, unlike the user
            // center download.
            if (cmsInfoList.isNullOrEmpty()) {
                UCLogUtil.d(TAG, "no remote cms_program_info data need to update.")
                withContext(Dispatchers.Main) {
                    callback.onSuccess()
                }
            } else {
                val isSuccess = cmsDao.updateCmcInfo(cmsInfoList)
                if (isSuccess) {
                    dbInfoTaker.updateSyncTime(System.currentTimeMillis())
                    UCLogUtil.d(TAG, "update cms_program_info success, ${cmsInfoList.size} count.")
                    withContext(Dispatchers.Main) {
                        callback.onSuccess()
                    }
                } else {
                    UCLogUtil.e(TAG,
                            "update cms_program_info failed, ${cmsInfoList.size} count,database error.")
                    withContext(Dispatchers.Main) {
                        callback.onFailed(UCUtils.createUnknownErrorResult("database error."))
                    }
                }
            }
        }
    }


    /**
     * 同步数据
     * @param callback 回调结果
     */
    override fun syncData(callback: UCCallback) {
        // The caller gets at least one callback per configured type, each checked or launched on
        // its own. Default types are started before extension types.
        if (!UCUtils.isLogined()) {
            UCLogUtil.e(TAG, "no user is logged in, can not execute fun[syncData]. ")
            callback.onFailed(UCUtils.createUnknownErrorResult(
                    "no user is logged in, can not execute fun[syncData]. "))
            return
        }
        UCLogUtil.d(TAG, "start to synchronize user center data.")
        val defaultTypeConfigList =
                UserCenterManager.getInstance().configuration?.getDefaultTypeConfigMap()
        val extTypeConfigList =
                UserCenterManager.getInstance().configuration?.getExtTypeConfigMap()

        defaultTypeConfigList?.forEach {
            syncData(it.value, callback)
        }

        extTypeConfigList?.forEach {
            syncData(it.value, callback)
        }

        // The sync time is recorded as soon as the per-type jobs are launched, without waiting for
        // them to finish.
        dbInfoTaker.updateSyncTime(System.currentTimeMillis())
    }


    private fun syncData(typeConfig: UCTypeConfig, callback: UCCallback) {
        // Only an explicit false disables a type, so a null enable value lets the sync go ahead.
        if (typeConfig.enable == false) {
            UCLogUtil.d(TAG, "the configuration ucTypeName{${typeConfig.typeName}} is set " +
                    "disabled，skip this service.")
            callback.onFailed(UCUtils.createUnknownErrorResult("service(" + typeConfig.typeName +
                    " is disabled)"))
            return
        }

        if (TextUtils.isEmpty(typeConfig.typeName)) {
            UCLogUtil.e(TAG, "the ucTypeName of configuration is empty，please check the " +
                    "configuration.")
            callback.onFailed(UCUtils.createUnknownErrorResult("the ucTypeName of configuration is" +
                    " empty，please check the configuration."))
            return
        }

        // isAccessable is checked after the type name, and its failure is reported as a missing
        // urlPath for that type.
        if (!typeConfig.isAccessable()) {
            val errorMessage = "the urlPath of configuration ucTypeName:${typeConfig.typeName} is" +
                    " empty, please check the configuration."
            UCLogUtil.e(TAG, errorMessage)
            callback.onFailed(UCUtils.createUnknownErrorResult(errorMessage))
            return
        }

        // onSyncStart fires on the caller's thread, only after all checks pass, and before the
        // coroutine starts.
        UserCenterManager.getInstance().configuration?.syncCallback?.onSyncStart(
                typeConfig.typeName)
        innerScope.launch(CoroutineExceptionHandler { _, exception ->
            innerScope.launch(Dispatchers.Main) {
                callback.onFailed(UCUtils.createUnknownErrorResult(exception.message))
            }
        }) {
            UCLogUtil.d(TAG, "start sync uc_type{${typeConfig.typeName}} data.")
            val info = QueryInfo()
            // Local rows are selected by comparing is_local with the string "true".
            info.setSelection("is_local =?", arrayOf("true"))
            val ucList = ucDao.query(typeConfig.typeName!!, info)
            // Any local rows go through reportLocalData, which starts the download only after
            // their uploads succeed. Otherwise the download starts at once.
            if (ucList.isNotEmpty()) {
                UCLogUtil.d(TAG, "local data need to report, uc_type{"
                        + typeConfig.typeName + "} " + ucList.size + " count.")
                reportLocalData(typeConfig, ucList, callback)
            } else {
                UCLogUtil.d(TAG, "no local data need to report, uc_type{${typeConfig.typeName}}.")
                syncDataInternal(typeConfig, callback)
            }
        }
    }
}

/*
 * Implements the user-center operations for each configured type, namely report, delete, existence
 * check and paging queries, by combining a local DAO over the helper's writable database with an
 * optional network service. Every public operation first validates the type through
 * checkAndObtainTypeConfig. It then takes one of two paths: a local-only path that runs
 * synchronously and calls the callback right away, or, when a user is logged in, a server path run
 * on innerScope. On the server path the local table is changed only after a zero error_code, and
 * the callback is then posted to the main thread. dispatchFailed turns a missing result into a
 * generic failure.
 */
package com.renrofen.uc.service.impl.base

import android.text.TextUtils
import com.renrofen.uc.UCConfiguration
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.bean.CmsProgramInfoBean
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.network.UserCenterNetService
import com.renrofen.uc.service.IUCService
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.uc.sqlite.QueryInfo
import com.renrofen.uc.sqlite.UCDataHelper
import com.renrofen.uc.sqlite.UserCenterDao
import com.renrofen.uc.sqlite.impl.UserCenterDaoImpl
import com.renrofen.uc.utils.UCLogUtil
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Description: 用户中心业务的公共实现，处理共同的业务逻辑
 */
class UCServiceWrapper(ucDataHelper: UCDataHelper) : IUCService {
    /**
     * A SupervisorJob lets one failed request coroutine end without cancelling the other
     * coroutines launched on innerScope.
     */
    private val viewModelJob: CompletableJob = SupervisorJob()
    /**
     * All server requests and the DAO writes that follow them run on the IO dispatcher, and each
     * result is moved to Main with withContext before the callback runs.
     */
    private val innerScope: CoroutineScope = CoroutineScope(Dispatchers.IO + viewModelJob)

    companion object {
        private const val TAG = "UCServiceWrapper"
    }

    /**
     * The DAO is built once over the writable database, and every local read and write in this
     * class goes through it.
     */
    internal val ucDao: UserCenterDao = UserCenterDaoImpl(ucDataHelper.writableDatabase)
    /**
     * The service is resolved once, at construction. If the configuration or its auth callback is
     * null at that moment, the field stays null, each server call below yields a null result, and
     * dispatchFailed reports error_code -1.
     */
    internal val ucNetService: UserCenterNetService? = UserCenterManager.getInstance().configuration?.getUCAuthCallBack()
        ?.createInterface(UserCenterNetService::class.java)

    /**
     * Wraps the bean in a one-element list so that the list overload applies the same checks and
     * the same server-then-local order.
     */
    override fun delete(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback, onlyDeleteLocal: Boolean?) {
        delete(ucTypeName, listOf(ucBean), callback, onlyDeleteLocal)
    }

    override fun deleteAll(ucTypeName: String, callback: UCCallback, onlyDeleteLocal: Boolean?) {
        UCLogUtil.d(TAG, "start call deleteAll uc_type{$ucTypeName}} ,onlyDeleteLocal = $onlyDeleteLocal")
        // This overload passes no callback, so an invalid type throws IllegalArgumentException to
        // the caller instead of reaching callback.onFailed.
        val typeConfig = checkAndObtainTypeConfig(ucTypeName) ?: return

        // The server is asked only when a user is logged in and onlyDeleteLocal is not true. A
        // null onlyDeleteLocal therefore counts as false.
        if (UCUtils.isLogined() && onlyDeleteLocal != true) {
            UCLogUtil.d(TAG, "deleteAll ucTypeName=$ucTypeName")
            // The handler calls onFailed directly, on the thread where the exception surfaced,
            // without switching to Main. A null deletePath caught by the !! below ends up here.
            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                callback.onFailed(UCUtils.createUnknownErrorResult(throwable.toString()))
            }
            innerScope.launch(exceptionHandler) {
                val result = ucNetService?.deleteDataAll(typeConfig.deletePath!!, ucTypeName)

                // The local rows for the type are cleared only after the server reports error_code
                // 0, so a failed request leaves local data intact.
                if (result != null && result.error_code != null && result.error_code == 0) {
                    ucDao.clear(ucTypeName)
                    withContext(Dispatchers.Main) {
                        callback.onSuccess(null)
                    }
                    UCLogUtil.d(TAG, "delete uc_type{$ucTypeName, success. ")
                } else {
                    UCLogUtil.e(TAG, "delete uc_type{$ucTypeName}, failed. \n $result")
                    withContext(Dispatchers.Main) {
                        dispatchFailed(callback, result)
                    }
                }
            }
        } else {
            // Local-only path: the table is cleared and onSuccess is called synchronously on the
            // caller's thread.
            ucDao.clear(ucTypeName)
            callback.onSuccess()
            UCLogUtil.w(TAG, "no user is logged in, so just delete from local, uc_type{$ucTypeName} ")
        }
    }

    override fun deleteOneClick(
        ucTypeName: String,
        ucBean: UserCenterBean,
        callback: UCCallback,
        onlyDeleteLocal: Boolean?
    ) {
        UCLogUtil.d(TAG, "deleteOneClick start call delete uc_type{$ucTypeName}. onlyDeleteLocal = $onlyDeleteLocal")
        // An invalid type is reported through the callback, and the method returns before any
        // request is launched.
        val typeConfig = checkAndObtainTypeConfig(ucTypeName, callback) ?: return
        // Only the single bean's content is sent as the id string. No comma joining is needed
        // here.
        val contentIds = StringBuffer().append(ucBean.content)
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            callback.onFailed(UCUtils.createUnknownErrorResult(throwable.toString()))
        }
        // Unlike delete, this path does not check login and never touches the local table. It
        // always calls the server.
        innerScope.launch(exceptionHandler) {
            val result = ucNetService?.deleteOneClickData(
                typeConfig.deletePath!!,
                ucTypeName,
                contentIds.toString()
            )

            if (result != null && result.error_code != null && result.error_code == 0) {
                withContext(Dispatchers.Main) {
                    // On success the callback receives the result's string form instead of null.
                    callback.onSuccess(result.toString())
                }
                UCLogUtil.d(TAG, "delete uc_type{$ucTypeName}, success. ")
            } else {
                UCLogUtil.e(TAG, "delete uc_type{$ucTypeName}, failed. \n $result")
                withContext(Dispatchers.Main) {
                    dispatchFailed(callback, result)
                }
            }
        }
    }

    override fun exist(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback) {
        UCLogUtil.d(TAG, "start call exist uc_type{$ucTypeName}")
        val typeConfig = checkAndObtainTypeConfig(ucTypeName, callback) ?: return

        // Both content and content_type must be non-empty, because the local lookup and the server
        // call below force them with !!.
        if (TextUtils.isEmpty(ucBean.content) || TextUtils.isEmpty(ucBean.content_type)) {
            val errorInfo =
                "the content or content_type of the UserCenterBean is null, please check the argument, uc_type{$ucTypeName}."
            UCLogUtil.e(TAG, errorInfo)
            callback.onFailed(UCUtils.createUnknownErrorResult(errorInfo))
            return
        }

        // Without a login the answer comes only from the local table by content id, and it is
        // delivered synchronously as "exist" or "no exist".
        if (!UCUtils.isLogined()) {
            //直接查询
            if (ucDao.queryByContentId(ucTypeName, ucBean.content!!) != null) {
                callback.onSuccess("exist");
            } else {
                callback.onSuccess("no exist");
            }
            return
        }

        // This overwrites the caller's bean type with the value derived from the type name and
        // content_type, before the request is made.
        ucBean.type = UCUtils.getType(ucTypeName, ucBean.content_type)
        UCLogUtil.d(
            TAG,
            "exists ucPath=${typeConfig.exitsPath} ucType=$ucTypeName content=${ucBean.content} contentType=${ucBean.content_type} type=${ucBean.type}"
        )
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            callback.onFailed(UCUtils.createUnknownErrorResult(throwable.toString()))
        }
        innerScope.launch(exceptionHandler) {
            val result = ucNetService?.existData(
                typeConfig.exitsPath!!,
                ucTypeName,
                ucBean.content!!,
                ucBean.content_type!!,
                ucBean.type!!
            )

            // The 882004 code is tested before the generic non-zero check. A response with that
            // code therefore reports "exist" instead of a failure, while error_code 0 means "no
            // exist".
            if (result?.error_code == 882004) {//已在收藏列表中
                withContext(Dispatchers.Main) {
                    callback.onSuccess("exist")
                }
                UCLogUtil.d(TAG, "check exist uc_type{$ucTypeName}, exist. ")
            } else if (result == null || result.error_code == null || result.error_code != 0) {
                UCLogUtil.e(TAG, "check exist uc_type{$ucTypeName} failed. \n $result")
                withContext(Dispatchers.Main) {
                    dispatchFailed(callback, result)
                }
            } else {
                withContext(Dispatchers.Main) {
                    callback.onSuccess("no exist")
                }
                UCLogUtil.d(TAG, "check exist uc_type{$ucTypeName}, no exist. \n ")
            }
        }
    }

    override fun existOneClick(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback) {
        UCLogUtil.d(TAG, "existOneClick start call exist uc_type{$ucTypeName}")
        val typeConfig = checkAndObtainTypeConfig(ucTypeName, callback) ?: return

        if (TextUtils.isEmpty(ucBean.content) || TextUtils.isEmpty(ucBean.content_type)) {
            val errorInfo =
                "existOneClick the content or content_type of the UserCenterBean is null, please check the argument, uc_type{$ucTypeName}."
            UCLogUtil.e(TAG, errorInfo)
            callback.onFailed(UCUtils.createUnknownErrorResult(errorInfo))
            return
        }

        if (!UCUtils.isLogined()) {
            //直接查询
            if (ucDao.queryByContentId(ucTypeName, ucBean.content!!) != null) {
                callback.onSuccess("exist");
            } else {
                callback.onSuccess("no exist");
            }
            return
        }

        // The type is fixed to 4 for this variant instead of being derived by UCUtils.getType.
        ucBean.type = 4
        UCLogUtil.d(
            TAG,
            "existOneClick ucPath=${typeConfig.exitsPath} ucType=$ucTypeName content=${ucBean.content} contentType=${ucBean.content_type} type=${ucBean.type}"
        )
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            callback.onFailed(UCUtils.createUnknownErrorResult(throwable.toString()))
        }
        innerScope.launch(exceptionHandler) {
            val result = ucNetService?.existOneClickData(
                typeConfig.exitsPath!!,
                ucTypeName,
                ucBean.content!!,
                ucBean.content_type!!,
                ucBean.type!!
            )

            // The order matches exist: 882004 maps to "exist", any other non-zero or missing code
            // fails, and 0 maps to "no exist".
            if (result?.error_code == 882004) {//已在收藏列表中
                withContext(Dispatchers.Main) {
                    callback.onSuccess("exist")
                }
                UCLogUtil.d(TAG, "existOneClick check exist uc_type{$ucTypeName}, exist. ")
            } else if (result == null || result.error_code == null || result.error_code != 0) {
                UCLogUtil.e(TAG, "existOneClick check exist uc_type{$ucTypeName} failed. \n $result")
                withContext(Dispatchers.Main) {
                    dispatchFailed(callback, result)
                }
            } else {
                withContext(Dispatchers.Main) {
                    callback.onSuccess("no exist")
                }
                UCLogUtil.d(TAG, "existOneClick check exist uc_type{$ucTypeName}, no exist. \n ")
            }
        }
    }

    override fun query(ucTypeName: String): List<UserCenterBean> {
        // Defaults to the first page of 10 rows, which gives offset 0 and limit 10.
        return query(ucTypeName, 0, 10)
    }

    override fun queryAll(ucTypeName: String): List<UserCenterBean> {
        UCLogUtil.d(TAG, "start queryAll uc_type{$ucTypeName}.")
        // The returned config is ignored. The call serves only as validation and throws
        // IllegalArgumentException for an invalid type.
        checkAndObtainTypeConfig(ucTypeName)

        return ucDao.query(ucTypeName, null)
    }

    override fun queryByContentId(ucTypeName: String, contentId: String): UserCenterBean? {
        UCLogUtil.d(TAG, "start queryByContentId uc_type{$ucTypeName},contentId{$contentId}.")
        // Validation as in queryAll. The lookup itself reads only the local table and never
        // contacts the server.
        checkAndObtainTypeConfig(ucTypeName)

        return ucDao.queryByContentId(ucTypeName, contentId)
    }

    override fun report(
        ucTypeName: String,
        ucBean: UserCenterBean,
        callback: UCCallback,
        needSyncServer: Boolean
    ) {
        // The single bean goes through the list overload, so it is batched and tagged the same
        // way.
        report(ucTypeName, listOf(ucBean), callback, needSyncServer)
    }

    override fun reportOneClick(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback) {
        // The type is set to 4 before validation, so the caller's bean is changed even when the
        // type check fails.
        ucBean.type = 4
        UCLogUtil.d(TAG, "start call reportOneClick uc_type{$ucTypeName}.")
        val typeConfig = checkAndObtainTypeConfig(ucTypeName, callback) ?: return
        reportDataInternalOneClick(typeConfig, ucTypeName, ucBean, callback)
    }

    /**
     *  检查uc_type
     */
    private fun checkAndObtainTypeConfig(ucTypeName: String): UCConfiguration.UCTypeConfig? {
        // Passing a null callback selects the throwing behaviour of the two-argument check.
        return checkAndObtainTypeConfig(ucTypeName, null)
    }

    /**
     * 检查ucTypeName是否有效
     */
    private fun checkAndObtainTypeConfig(
        ucTypeName: String,
        callback: UCCallback?
    ): UCConfiguration.UCTypeConfig? {
        // Checks run in a fixed order: empty name, missing config, disabled, then not accessible.
        // Only the first error found is kept and reported.
        var errorInfo: String? = null
        if (TextUtils.isEmpty(ucTypeName)) {
            errorInfo = "the argument[ucTypeName] is empty，please check the argument."
        }

        // A null configuration on the manager also produces a null typeConfig, which is reported
        // as "can not found".
        val typeConfig = UserCenterManager.getInstance().configuration?.getTypeConfig(ucTypeName)
        if (errorInfo == null && typeConfig == null) {
            errorInfo = "can not found the configuration of ucTypeName:$ucTypeName，please check the argument or configuration."
        }

        if (errorInfo == null && typeConfig?.enable == false) {
            errorInfo = "the ucTypeName:$ucTypeName is set disable，please check the configuration。"
        }

        // A null result from isAccessable, possible only when typeConfig is null, counts as not
        // accessible.
        if (errorInfo == null && !(typeConfig?.isAccessable() ?: false)) {
            errorInfo = "the urlPath of ucTypeName:$ucTypeName is empty，please check the configuration。"
        }

        if (errorInfo != null) {
            UCLogUtil.e(TAG, errorInfo)
            if (callback != null) {
                callback.onFailed(UCUtils.createUnknownErrorResult(errorInfo))
            } else {
                // Callers without a callback, the query methods and deleteAll, get an exception
                // instead of a null return.
                throw IllegalArgumentException(errorInfo)
            }
            // Reached only when a callback was given. Callers use the null to stop with ?: return.
            return null
        }

        return typeConfig
    }

    override fun delete(
        ucTypeName: String,
        ucBeanList: List<UserCenterBean>,
        callback: UCCallback,
        onlyDeleteLocal: Boolean?
    ) {
        UCLogUtil.d(TAG, "start call delete uc_type{$ucTypeName}. onlyDeleteLocal = $onlyDeleteLocal")
        // An empty list fails through the callback before the type is validated.
        if (ucBeanList.isEmpty()) {
            val errorInfo = "data is empty, return immediately, uc_type{$ucTypeName}."
            UCLogUtil.e(TAG, errorInfo)
            callback.onFailed(UCUtils.createUnknownErrorResult(errorInfo))
            return
        }

        val typeConfig = checkAndObtainTypeConfig(ucTypeName, callback) ?: return

        //将所有的删除项以','分割拼装
        val contentIds = StringBuffer()
        // Each bean is tagged with the type so that the DAO delete can find its row. The contents
        // are joined with commas, so beans with content "a" and "b" give "a,b".
        for (ucBean in ucBeanList) {
            ucBean.uc_type = ucTypeName
            if (contentIds.isEmpty()) {
                contentIds.append(ucBean.content)
            } else {
                contentIds.append(",${ucBean.content}")
            }
        }

        if (UCUtils.isLogined() && onlyDeleteLocal != true) {
            //已登录、非只删除本地数据，请求服务端删除
            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                callback.onFailed(UCUtils.createUnknownErrorResult(throwable.toString()))
            }
            innerScope.launch(exceptionHandler) {
                val result = ucNetService?.deleteData(
                    typeConfig.deletePath!!,
                    ucTypeName,
                    contentIds.toString()
                )

                // Local deletion waits for the server's error_code 0, which keeps the local table
                // in step with the server.
                if (result != null && result.error_code != null && result.error_code == 0) {
                    //服务端删除成功后，本地再删除
                    ucDao.delete(ucBeanList)
                    withContext(Dispatchers.Main) {
                        callback.onSuccess(null)
                    }
                    UCLogUtil.d(TAG, "delete uc_type{$ucTypeName}, success. ")
                } else {
                    UCLogUtil.e(TAG, "delete uc_type{$ucTypeName}, failed. \n $result")
                    withContext(Dispatchers.Main) {
                        dispatchFailed(callback, result)
                    }
                }
            }
        } else {
            //直接从本地删除
            ucDao.delete(ucBeanList)
            // Local-only path: the rows are deleted and onSuccess is called synchronously, whether
            // or not a user is logged in.
            callback.onSuccess()
            UCLogUtil.w(TAG, "no user is logged in, so just delete from local, uc_type{$ucTypeName} ")
        }
    }

    override fun query(ucTypeName: String, curPage: Int, pageSize: Int): List<UserCenterBean> {
        UCLogUtil.d(TAG, "start query uc_type{$ucTypeName},curPage{$curPage},pageSize{$pageSize}.")
        checkAndObtainTypeConfig(ucTypeName)

        val queryInfo = QueryInfo()
        queryInfo.limit = pageSize
        // The offset is page times size, so curPage 2 with pageSize 10 reads rows 20 to 29. Pages
        // start at 0.
        queryInfo.offset = curPage * pageSize
        return ucDao.query(ucTypeName, queryInfo)
    }

    override fun report(
        ucTypeName: String,
        ucBeanList: List<UserCenterBean>,
        callback: UCCallback,
        needSyncServer: Boolean
    ) {
        UCLogUtil.d(TAG, "start call report uc_type{$ucTypeName}.++needSyncServer{$needSyncServer}")
        //检查上报的数据是否为空
        if (ucBeanList.isEmpty()) {
            // An empty list is logged at debug level and reported as a failure before any
            // validation.
            val errorInfo = "data is empty, uc_type{$ucTypeName}."
            UCLogUtil.d(TAG, errorInfo)
            callback.onFailed(UCUtils.createUnknownErrorResult(errorInfo))
            return
        }

        //检查uc_type
        val typeConfig = checkAndObtainTypeConfig(ucTypeName, callback) ?: return

        //为上报数据设置uc_type
        for (ucBean in ucBeanList) {
            // An existing type on a bean is kept. Only beans with a null type get one from
            // UCUtils.getType.
            ucBean.uc_type = ucTypeName
            if (ucBean.type == null) {
                ucBean.type = UCUtils.getType(ucTypeName, ucBean.content_type)
            }
        }

        // The server is used only when a user is logged in and needSyncServer is true. Otherwise
        // the beans are stored locally as not yet synced.
        if (UCUtils.isLogined() && needSyncServer) {
            //保存到服务端,每次最多保存10个
            if (ucBeanList.size > 10) {
                //将其分批保存
                val batchCount = (ucBeanList.size - 1) / 10
                // The list is split into batches of at most 10. For 25 beans, batchCount is
                // (25-1)/10 = 2, giving slices 0–10, 10–20 and 20–25. A list of exactly 10 skips
                // this branch.
                for (batchIndex in 0..batchCount) {
                    val list = if (batchIndex == batchCount) {
                        ucBeanList.subList(batchIndex * 10, ucBeanList.size)
                    } else {
                        ucBeanList.subList(batchIndex * 10, (batchIndex + 1) * 10)
                    }
                    // Each batch launches its own request, so the callback can be called once per
                    // batch, and the batches can finish in any order.
                    reportDataInternal(typeConfig, ucTypeName, list, callback)
                }
            } else {
                reportDataInternal(typeConfig, ucTypeName, ucBeanList, callback)
            }
        } else {//直接保存到本地数据库
            //标记未同步到后台
            saveInLocal(ucBeanList)
            UCLogUtil.w(
                TAG,
                "no user is logged in or not need sync server, so just save in local, needSyncServer{$needSyncServer}，uc_type{$ucTypeName}."
            )
            // On the local path the callback runs synchronously after saveInLocal, and it runs
            // once.
            callback.onSuccess()
        }
    }

    /**
     * 上报到服务端
     */
    private fun reportDataInternal(
        typeConfig: UCConfiguration.UCTypeConfig,
        ucTypeName: String,
        ucBeanList: List<UserCenterBean>,
        callback: UCCallback
    ) {
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            callback.onFailed(UCUtils.createUnknownErrorResult(throwable.toString()))
        }
        innerScope.launch(exceptionHandler) {
            // The reportPath !! and a null service are both handled here: the first throws into
            // the exception handler, the second gives a null result.
            val result = ucNetService?.reportData(typeConfig.reportPath!!, ucTypeName, ucBeanList)

            // On failure nothing is written locally, so beans reported with sync enabled are not
            // stored anywhere when the request fails.
            if (result == null || result.error_code == null || result.error_code != 0) {
                UCLogUtil.e(
                    TAG,
                    "report uc_type{$ucTypeName},to oltv server failed. \n ${result}"
                )
            } else {
                UCLogUtil.d(TAG, "report uc_type{$ucTypeName},success.")
                //标记已同步到后台
                for (ucBean in ucBeanList) {
                    // On success the beans are marked as synced before the upsert, so their local
                    // rows record is_local false.
                    ucBean.is_local = false
                }
                ucDao.insertOrUpdateByContentId(ucBeanList)
            }

            // The result is tested again on Main so that the callback is posted only after the
            // local upsert has finished.
            withContext(Dispatchers.Main) {
                if (result == null || result.error_code == null || result.error_code != 0) {
                    dispatchFailed(callback, result)
                } else {
                    callback.onSuccess(null)
                }
            }
        }
    }

    override fun query(ucTypeName: String, queryInfo: QueryInfo?): List<UserCenterBean> {
        UCLogUtil.d(TAG, "start query uc_type{$ucTypeName}.")
        checkAndObtainTypeConfig(ucTypeName)

        return ucDao.query(ucTypeName, queryInfo)
    }

    /**
     * 上报一键操作数据到服务端
     */
    private fun reportDataInternalOneClick(
        typeConfig: UCConfiguration.UCTypeConfig,
        ucTypeName: String,
        ucBean: UserCenterBean,
        callback: UCCallback
    ) {
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            callback.onFailed(UCUtils.createUnknownErrorResult(throwable.toString()))
        }
        innerScope.launch(exceptionHandler) {
            val params = HashMap<String, String?>()
            params.put("uc_type", ucTypeName)
            params.put("content", ucBean.content)
            params.put("content_type", ucBean.content_type)
            params.put("type", ucBean.type.toString())

            // Only the bean itself is sent. The local table is not updated by this path, on
            // success or on failure.
            val result = ucNetService?.reportOneClick(typeConfig.reportPath!!, ucTypeName, ucBean)

            if (result == null || result.error_code == null || result.error_code != 0) {
                UCLogUtil.e(
                    TAG,
                    "reportOneClick uc_type{$ucTypeName},to oltv server failed. \n $result"
                )
            } else {
                UCLogUtil.d(TAG, "reportOneClick uc_type{$ucTypeName},success.")
            }

            withContext(Dispatchers.Main) {
                if (result == null || result.error_code == null || result.error_code != 0) {
                    dispatchFailed(callback, result)
                } else {
                    // A successful one-click report passes the result's string form to onSuccess.
                    callback.onSuccess(result.toString())
                }
            }
        }
    }

    internal fun dispatchFailed(callback: UCCallback, resultBean: ResultBean?) {
        // A null result, from a null service or an empty response, becomes a synthesized failure
        // with error_code -1.
        if (resultBean == null) {
            val result = ResultBean()
            result.error_code = -1
            result.error_description = "未知错误"
            callback.onFailed(result)
        } else {
            callback.onFailed(resultBean)
        }
    }

    private fun exchangeToCmsProgramInfo(oneClickData: ResultBean.ReservationOneClickData?, ucTypeName: String): CmsProgramInfoBean {
        val cmsProgramInfoBean = CmsProgramInfoBean()
        // A null item gives an empty CmsProgramInfoBean instead of being skipped.
        if (oneClickData != null) {
            cmsProgramInfoBean.content_id = oneClickData.contentId
            cmsProgramInfoBean.content_type = oneClickData.contentType
            cmsProgramInfoBean.title = oneClickData.title
            cmsProgramInfoBean.sub_title = oneClickData.subTitle
            cmsProgramInfoBean.v_image = oneClickData.vImage
            cmsProgramInfoBean.h_image = oneClickData.hImage
            cmsProgramInfoBean.video_type = oneClickData.videoType
            cmsProgramInfoBean.video_class = oneClickData.videoClass
            // A missing playTime becomes 0. A non-numeric string makes toLong throw
            // NumberFormatException.
            cmsProgramInfoBean.play_time = (oneClickData.playTime?: "0").toLong()
        }
        return cmsProgramInfoBean
    }

    /**
     * 转换一键预约数据为UserCenterBean对象
     */
    internal fun parserOneClickData(
        reportResult: List<ResultBean.ReservationOneClickData?>?,
        ucTypeName: String
    ): List<UserCenterBean> {
        val list = mutableListOf<UserCenterBean>()
        // A null list gives an empty result. Each entry, even a null one, yields exactly one bean.
        reportResult?.run {
            for (item in this) {
                // The log expression also calls toLong on playTime, so a non-numeric value throws
                // here before the conversion below runs.
                UCLogUtil.d(TAG,"parserOneClickData playTime=${item?.playTime}  ,playTimeLong = ${item?.playTime?.toLong()} ,reservationSwitch = ${item?.reservationSwitch}")
                val ucBean = UserCenterBean()
                ucBean.cms_program_info = exchangeToCmsProgramInfo(item, ucTypeName)
                ucBean.content = item?.contentId
                ucBean.content_type = item?.contentType
                // Converted entries get the same fixed type 4 that the one-click report and
                // existence paths use.
                ucBean.type = 4
                ucBean.uc_type = ucTypeName
                // act_time is the conversion time in epoch milliseconds, not a value taken from
                // the server data.
                ucBean.act_time = System.currentTimeMillis()

                list.add(ucBean)
            }
        }
        return list
    }

    internal fun saveInLocal(ucBeanList: List<UserCenterBean>) {
        //标记为未同步到后台
        for (ucBean in ucBeanList) {
            // is_local true marks the rows as not yet synced. reportDataInternal clears this flag
            // after the server accepts them.
            ucBean.is_local = true
        }
        // The upsert is keyed by content id, so saving a bean that is already stored updates its
        // row instead of adding a duplicate.
        ucDao.insertOrUpdateByContentId(ucBeanList)
    }
}

/*
 * Runs one app update check per process and keeps its outcome in companion-level state that any
 * caller can read. init creates the single instance. Its constructor first records the current and
 * previous version name and code in storage, then starts the check, either at once or after
 * BootGuide becomes ready. The presenter's view callbacks store the result or error, mark the
 * check complete and notify every queued listener once. Listeners added after completion are
 * answered immediately from the stored state.
 */
package com.renrofen.cms

import android.content.Context
import androidx.annotation.Keep
import com.renrofen.cms.bean.UpVersion
import com.renrofen.cms.contract.VersionUpdateContract
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.utils.SystemUtils

/**
 * 检测 TV 升级
 * 当需要监控检查结果时需要在调用 init 方法后调用 addUpdateListener 监听检测结果
 */
class VersionUpdate private constructor(val context: Context) {
    /**
     * Each listener receives exactly one of these two calls, either when the check finishes or
     * immediately if it has already finished.
     */
    interface VersionUpdateListener {
        /**
         * 版本检测完成
         */
        fun onVerComplete(upVersion: UpVersion?, force: Boolean)

        /**
         * 版本检测出错
         */
        fun onChkVerErr(code: String?, desc: String?)
    }

    /**
     * Companion. 用来存储版本信息
     */
    companion object {
        private const val TAG = "VersionUpdate"
        private const val SP_PRE_VERSION_NAME = "PreVersionName"
        private const val SP_PRE_VERSION_CODE = "PreVersionCode"
        private const val SP_CURRENT_VERSION_NAME = "VersionName"
        private const val SP_CURRENT_VERSION_CODE = "VersionCode"

        /**
         * Previous values stay null in a launch where the stored current value differed from the
         * installed one; they are read back only from the next launch onward.
         */
        private var preVersionCode: Int? = null
        private var preVersionName: String? = null
        private var currentVersionCode: Int? = null
        private var currentVersionName: String? = null
        private var updateInfo: UpVersion? = null
        /**
         * Set only by dispatchUpdateResult, and replayed to listeners that are added later.
         */
        private var isForce = false
        private var isCheckComplete: Boolean = false
        private var isCheckError:Boolean = false
        private var errInfo:ErrorInfo? = null
        /**
         * Listeners waiting for a check that has not yet completed; the list is emptied after each
         * dispatch, so it acts as a one-shot queue.
         */
        private val callbackList = ArrayList<VersionUpdateListener>()

        /**
         * 是否检测完成，如果没有检测完成，需要等待检测后再使用版本信息
         */
        @JvmStatic
        fun isCheckComplete(): Boolean {
            return isCheckComplete
        }

        /**
         * 检测是否出错
         */
        @JvmStatic
        fun isCheckError(): Boolean {
            return isCheckError
        }

        /**
         * 判断是否有新版本
         */
        @JvmStatic
        fun hasNewVersion() = updateInfo != null

        /**
         * 获取更新的信息
         */
        @JvmStatic
        fun getUpVersionInfo() = updateInfo

        /**
         * 获取前一版本的 Code
         */
        @JvmStatic
        fun getPreVersionCode() = preVersionCode

        /**
         * 获取前一版本的 Name
         */
        @JvmStatic
        fun getPreVersionName() = preVersionName

        /**
         * 获取当前版本的 Code
         */
        @JvmStatic
        fun getCurVersionCode() = currentVersionCode

        /**
         * 获取当前版本的 Name
         */
        @JvmStatic
        fun getCurrentVersionName() = currentVersionName

        internal fun dispatchUpdateResult(upVersion: UpVersion?, isForce: Boolean) {
            Companion.isForce = isForce
            // Iterates over a copy, so a listener can call removeUpdateListener during the loop
            // without disturbing the iteration.
            for (listener in callbackList.toList()) {
                listener.onVerComplete(upVersion, isForce)
            }
            callbackList.clear()
        }

        internal fun dispatchUpdateError(code: String?, msg: String?) {
            for (listener in callbackList.toList()) {
                listener.onChkVerErr(code, msg)
            }
            callbackList.clear()
        }

        /**
         * 添加检测结果监听
         */
        @JvmStatic
        fun addUpdateListener(listener: VersionUpdateListener) {
            // The completion flag is set before dispatch, so a listener added after that point is
            // answered directly rather than queued.
            if (isCheckComplete) {
                if (isCheckError) {
                    errInfo?.let { listener.onChkVerErr(it.code, it.desc) }
                } else {
                    listener.onVerComplete(updateInfo, isForce)
                }
            } else {
                callbackList.add(listener)
            }
        }

        /**
         * 移除监听器
         */
        @JvmStatic
        fun removeUpdateListener(listener: VersionUpdateListener) {
            callbackList.remove(listener)
        }

        /**
         * 初始化，只允许调用一次
         */
        @JvmStatic
        fun init(context: Context) {
            // A quick check outside the lock. The lock and the volatile instance below keep two
            // racing first calls from both constructing an instance.
            if (null != instance) {
                TvLogHelper.error(TAG, "已经初始化过了，不允许二次初始化")
                return
            }

            synchronized(VersionUpdate::class.java) {
                if (null == instance) {
                    instance = VersionUpdate(context)
                }
            }
        }

        @Volatile
        private var instance: VersionUpdate? = null
    }

    init {
        currentVersionName = SystemUtils.getVersionName(context)
        currentVersionCode = SystemUtils.getVersionCode(context)
        // Defaults of an empty name and code 0 apply on first install, so the recorded previous
        // values become empty and 0.
        val tmpVersionName = StorageManager.getConfig().getString(SP_CURRENT_VERSION_NAME, "")
        val tmpVersionCode = StorageManager.getConfig().getInt(SP_CURRENT_VERSION_CODE, 0)
        // Example: stored name "1.0" and installed name "1.1" save "1.0" as PreVersionName and
        // "1.1" as VersionName. On the next launch the names match, so preVersionName reads "1.0".
        if (tmpVersionName != currentVersionName) {
            StorageManager.getConfig().put(SP_PRE_VERSION_NAME, tmpVersionName)
            StorageManager.getConfig().put(SP_CURRENT_VERSION_NAME, currentVersionName ?: "")
        } else {
            preVersionName = StorageManager.getConfig().getString(SP_PRE_VERSION_NAME, "")
        }
        // A null installed code also rewrites storage, saving the old stored code as previous and
        // 0 as current.
        if (null == currentVersionCode || tmpVersionCode != currentVersionCode) {
            StorageManager.getConfig().put(SP_PRE_VERSION_CODE, tmpVersionCode)
            StorageManager.getConfig().put(SP_CURRENT_VERSION_CODE, currentVersionCode ?: 0)
        } else {
            preVersionCode = StorageManager.getConfig().getInt(SP_PRE_VERSION_CODE, 0)
        }

        TvLogHelper.debug(
            TAG,
            "init VersionUpdate, {curVerName=$currentVersionName curVerCode=$currentVersionCode preVerName=$preVersionName preVerCode=$preVersionCode}"
        )

        val presenter: VersionUpdateContract.Presenter = VersionUpdateContract.UpdatePresenter(
            context,
            object : VersionUpdateContract.View {
                // The bean passed in is ignored; the result is published as no update and no
                // force.
                override fun noNewVersion(versionBeen: UpVersion?) {
                    TvLogHelper.debug(TAG, "noNewVersion")
                    updateInfo = null
                    isCheckComplete = true
                    TvLogHelper.debug(TAG, "updateInfo = $updateInfo")
                    dispatchUpdateResult(updateInfo, false)
                }

                // versionBeen may itself be null, in which case hasNewVersion reports false.
                override fun versionCheckResult(versionBeen: UpVersion?, isForce: Boolean) {
                    updateInfo = versionBeen
                    isCheckComplete = true
                    TvLogHelper.debug(TAG, "updateInfo = $updateInfo")
                    dispatchUpdateResult(updateInfo, isForce)
                }

                // errInfo is stored before the completion flag, so a listener added later can
                // replay the error.
                override fun onError(context: Context?, code: String?, msg: String?) {
                    isCheckError = true
                    errInfo = ErrorInfo(code,msg)

                    isCheckComplete = true
                    TvLogHelper.debug(TAG, "updateInfo error , msg=$msg code=$code")
                    dispatchUpdateError(code, msg)
                }
            })

        // The check is deferred until BootGuide signals ready; until then, added listeners wait in
        // callbackList.
        if (BootGuide.isReady()) {
            TvLogHelper.debug(TAG, "BootGuide is ready, check version update")
            presenter.checkCreateUpVersion(context)
        } else {
            TvLogHelper.debug(TAG, "BootGuide is not ready, wait for BootGuide ready")
            BootGuide.addBootGuideListener(object : BootGuildListener {
                override fun onBootGuideReady() {
                    TvLogHelper.debug(TAG, "BootGuide is ready, check version update")
                    presenter.checkCreateUpVersion(context)
                }
            })
        }
    }

    /**
     * Kept so that its fields survive code shrinking.
     */
    @Keep
    data class ErrorInfo(val code:String?,val desc:String?)
}

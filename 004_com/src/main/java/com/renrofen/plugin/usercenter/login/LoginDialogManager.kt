/*
 * A singleton that decides when to show the login-expired dialog and when to show a top-bar tip
 * after a switch away from a VIP account. The dialog is shown at most once, guarded by a flag
 * stored in LoginSpUtil. It appears only while an activity exists and only after the task
 * coordinator reports all its tasks complete; until then it waits on a coordinator listener. With
 * no activity, the request goes into LiveData, and the observer registered by observeLoginState
 * retries it. For the tip, the current account is compared with the stored last account, and the
 * current account is then saved as the new last account. registerObservableTask picks the full or
 * basic task set from the external entry state.
 */
package com.renrofen.plugin.usercenter.login

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.renrofen.external.ExternalJump
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.topbar.view.TopBarSwitchVipTipView
import com.renrofen.provider.impl.UserProvider

class LoginDialogManager private constructor() {

    /**
     * True means a dialog request arrived while no activity was on the stack; the observer resets
     * it to false after retrying.
     */
    private val loginStateLiveData = MutableLiveData<Boolean?>()

    /**
     * Gates the dialog: showLoginDialog waits until this reports every registered task complete.
     */
    private var taskRunner = ExpireLoginTaskCoordinator()

    /**
     * Returns the name of the first held package in a fixed order: COMBINED_PKG, then
     * TX_SINGLE_VIP, then CMGM_UNITE_PKG, then LIVE_MOVIE_VIP. For example, held LIVE_MOVIE_VIP
     * and TX_SINGLE_VIP entries give TX_SINGLE_VIP's name. If none is held, it returns an empty
     * string.
     */
    private fun findVipPackageName(vipInfo: UserProvider.VipTimeInfo): String? {
        val vipList = vipInfo.vipInfoList
        var cmccWithXiMaiVipIndex = -1
        var unicomVipIndex = -1
        var unitedVipIndex = -1
        var cttVipIndex = -1

        // When an alias appears more than once, the last index wins.
        vipList.forEachIndexed { index, it ->
            when (it.prdAliasValue) {
                "COMBINED_PKG" -> cmccWithXiMaiVipIndex = index
                "TX_SINGLE_VIP" -> unicomVipIndex = index
                "CMGM_UNITE_PKG" -> unitedVipIndex = index
                "LIVE_MOVIE_VIP" -> cttVipIndex = index
            }
        }

        // An index still at -1 makes getOrNull return null, so that package is skipped.
        vipList.getOrNull(cmccWithXiMaiVipIndex)?.let {
            if (it.isVip) {
                return vipList[cmccWithXiMaiVipIndex].name
            }
        }
        vipList.getOrNull(unicomVipIndex)?.let {
            if (it.isVip) {
                return vipList[unicomVipIndex].name
            }
        }
        vipList.getOrNull(unitedVipIndex)?.let {
            if (it.isVip) {
                return vipList[unitedVipIndex].name
            }
        }
        vipList.getOrNull(cttVipIndex)?.let {
            if (it.isVip) {
                return vipList[cttVipIndex].name
            }
        }
        return ""
    }

    /**
     * Login method "7" gives the QQ label and "11" the WeChat label; any other or empty method
     * gives no label. The stored name and VIP name from the last saved login are then joined into
     * the prompt.
     */
    private fun buildLastLoginTip(): String {
        val currentLoginMethod = LoginSpUtil.getLoginMethod()
        var loginTypeStr = ""
        if (!TextUtils.isEmpty(currentLoginMethod)) {
            loginTypeStr = if (currentLoginMethod == "7"){
                "QQ号"
            }else if(currentLoginMethod == "11"){
                "微信号"
            }else{
                ""
            }
        }
        val currentLoginAccount = LoginSpUtil.getLoginName()
        val currentLoginVipName = LoginSpUtil.getLoginVipName()
        return "上次登录的" + loginTypeStr  + currentLoginAccount + "是" + currentLoginVipName + ",请确认账号"
    }

    private fun showExitLoginDialog() {
        TvLogHelper.error(
            LOG_TAG,
            "realShowExitLoginDialog"
        )
        ExitLoginActivity.showExitLoginDialog()
        // The flag is set after launching, so later showLoginDialog calls return early.
        LoginSpUtil.setExitLoginDialogStatus(true)
    }

    /**
     * Stores this account as the last login for the next comparison; a non-numeric userId is
     * stored as null.
     */
    private fun saveLoginInfo(userInfo: UserProvider.UserInfo2) {
        userInfo.info?.let {
            LoginSpUtil.setLoginMethod(it.type)
            LoginSpUtil.setLoginName(it.nickName)
            LoginSpUtil.setLoginUser(it.userId?.toLongOrNull())
        }
        LoginSpUtil.setLoginIsVip(userInfo.vipTimeInfo.hasAnyVip())
        LoginSpUtil.setLoginVipName(findVipPackageName(userInfo.vipTimeInfo) ?: "")
    }

    /**
     * Does nothing when info is null. If the user id matches the stored one, or the stored account
     * was not VIP, it only saves. Otherwise it shows the tip and then saves. For example, stored
     * user 100 with VIP and current user 200 gives a tip.
     */
    private fun showVipSwitchTip(
        userInfo: UserProvider.UserInfo2,
        vipInfoContainer: ViewGroup,
        leftMargin: Int
    ) {
        userInfo.info?.let {
            if(it.userId?.toLongOrNull() == LoginSpUtil.getLoginUser()){
                saveLoginInfo(userInfo)
                TvLogHelper.debug(LOG_TAG, "showVipSwitchTip-是同一账户")
                return
            }
            if(!LoginSpUtil.isLoginVip()){
                saveLoginInfo(userInfo)
                TvLogHelper.debug(LOG_TAG, "showVipSwitchTip-上次不是会员")
                return
            }

            // The tip is shown before saveLoginInfo, so its text describes the previous account
            // and not the current one.
            showVipTipView(vipInfoContainer,leftMargin)
            saveLoginInfo(userInfo)
        }
    }

    private fun showVipTipView(vipInfoContainer: ViewGroup,leftMargin: Int) {
        TvLogHelper.debug(LOG_TAG, "showVipTipView-显示会员切换提醒view")
        var switchVipTipView: TopBarSwitchVipTipView? =
            vipInfoContainer.findViewWithTag("SWITCH_VIP_TIP_VIEW")
        TvLogHelper.debug(
            LOG_TAG,
            "setVipSwitchTip: switchVipTipView==null :" + (switchVipTipView == null)
        )
        if (switchVipTipView == null) {
            switchVipTipView = TopBarSwitchVipTipView(vipInfoContainer, vipInfoContainer.context)
        }
        switchVipTipView.visibility = View.VISIBLE
        switchVipTipView.setTipMessage(buildLastLoginTip())
        switchVipTipView.setVipSwitchTipLeft(leftMargin)
        switchVipTipView.showDelayed(5)
    }

    /**
     * An existing tip is only moved to the new margin. Without a tip, userInfo is checked, and a
     * null userInfo does nothing.
     */
    fun updateVipSwitchTip(
        userInfo: UserProvider.UserInfo2?,
        parentView: ViewGroup,
        leftMargin: Int
    ) {
        val switchVipTipView: TopBarSwitchVipTipView? =
            parentView.findViewWithTag("SWITCH_VIP_TIP_VIEW")
        if (switchVipTipView == null) {
            userInfo?.let {
                showVipSwitchTip(it, parentView, leftMargin)
            }
        } else {
            updateVipTipPosition(parentView, leftMargin)
        }
    }

    private fun updateVipTipPosition(vipInfoContainer: ViewGroup, leftMargin: Int) {
        val switchVipTipView: TopBarSwitchVipTipView? =
            vipInfoContainer.findViewWithTag("SWITCH_VIP_TIP_VIEW")
        switchVipTipView?.setVipSwitchTipLeft(leftMargin)
    }

    fun registerObservableTask() {
        val isOutJump: Boolean = ExternalJump.isOuterEntry()
        val isNavJump: Boolean = ExternalJump.isPendingJump()
        TvLogHelper.error(
            LOG_TAG,
            "registerObservableTask isOutJump=$isOutJump::isNavJump=$isNavJump"
        )
        // Every case gets all tasks except an outer entry with no pending jump, which gets only
        // the basic tasks.
        if (!isOutJump) {
            taskRunner.initAllTasks()
        } else {
            if (isNavJump) {
                taskRunner.initAllTasks()
            } else {
                taskRunner.initBasicTasks()
            }
        }
    }

    fun showLoginDialog() {

        TvLogHelper.debug(
            LOG_TAG,
            "showLoginDialog isAllTasksCompleted=" + taskRunner.isAllTasksCompleted() + "activity=" + ActivityStacks.get().currentActivity
        )
        if (LoginSpUtil.isExitLoginDialogStatus()) {
            TvLogHelper.debug(LOG_TAG, "showExitLoginDialog-只显示一次弹框")
            return
        } else {
            // With no activity on the stack, the request is parked in LiveData until an observer
            // is active.
            if (ActivityStacks.get().activityLength != 0) {
                if (taskRunner.isAllTasksCompleted()) {
                    TvLogHelper.error(
                        LOG_TAG,
                        "showExitLoginDialog isAllTasksCompleted true"
                    )
                    showExitLoginDialog()
                } else {
                    // The listener clears itself after firing, so the deferred dialog is requested
                    // only once.
                    taskRunner.setListener(object : ExpireLoginTaskCoordinator.Listener {
                        override fun onAllTasksCompleted() {
                            TvLogHelper.error(
                                LOG_TAG,
                                "showExitLoginDialog registerExpireLoginListener onAllTasksCompleted"
                            )
                            showExitLoginDialog()
                            taskRunner.setListener(null)
                        }

                    })
                }
            } else {
                loginStateLiveData.postValue(true)
            }
        }
    }

    fun observeLoginState(lifeCycleOwner: LifecycleOwner){
        // LiveData delivers only to an active owner. Posting false afterwards keeps the same
        // request from being handled again.
        loginStateLiveData.observe(lifeCycleOwner){
            if(it != null && it){
                TvLogHelper.error(
                    LOG_TAG,
                    "LoginDialogManager activity创建后弹出退出登录弹框"
                )
                showLoginDialog()
                loginStateLiveData.postValue(false)
            }
        }
    }

    /**
     * Records a task's completion state in the coordinator that gates the dialog.
     */
    fun addLoginTask(taskId: String, isCompleted: Boolean) {
        taskRunner.setTaskCompleted(taskId, isCompleted)
    }

    companion object {
        private const val LOG_TAG = "LoginDialogManager"

        /**
         * The private constructor plus this synchronized lazy value give one shared instance
         * across threads.
         */
        val instance: LoginDialogManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LoginDialogManager() }

        fun getInstanceLazy(): LoginDialogManager = instance
    }
}

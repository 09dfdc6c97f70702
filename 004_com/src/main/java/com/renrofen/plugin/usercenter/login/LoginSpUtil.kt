/*
 * Reads and writes login-related flags and user details in the storage named login, fetching the
 * named store afresh on every call. Each getter falls back to a fixed default when the key is
 * absent: false for flags, an empty string for text, and 0 for the user. Setters turn null into
 * that same default, so a stored empty string or 0 cannot be told apart from a value that was
 * never set.
 */
package com.renrofen.plugin.usercenter.login

import com.renrofen.n1.storage.StorageManager

/**
 * Description:登录相关辅助信息，使用SP保存
 */
object LoginSpUtil {

    private const val TAG = "LoginSpUtil"

    //登录标识，此处为Login
    private const val SP_NAME = "login"

    //是否为退出应用状态
    private const val KEY_EXIT_APP_STATUS = "exitAppStatus"

    //是否为点击退出登陆弹窗取消状态状态
    private const val KEY_EXIT_LOGIN_DIALOG_STATUS = "exitLoginDialogStatus"

    //登录方式
    private const val KEY_LOGIN_METHOD = "loginMethod"

    //登录名
    private const val KEY_LOGIN_NAME = "loginName"

    //登录用户
    private const val KEY_LOGIN_USER = "loginUser"

    //登录的vip名
    private const val KEY_LOGIN_VIP_NAME = "loginVipName"

    //登录是否为vip
    private const val KEY_LOGIN_IS_VIP = "loginIsVip"


    /**
     * 是否为退出应用状态
     */
    @JvmStatic
    fun isExitAppStatus(): Boolean {
        return StorageManager.getNamedStore(SP_NAME)
            .getBoolean(KEY_EXIT_APP_STATUS, false)
    }

    /**
     * 是否为点击退出登陆弹窗取消状态状态
     */
    @JvmStatic
    fun isExitLoginDialogStatus(): Boolean {
        return StorageManager.getNamedStore(SP_NAME)
            .getBoolean(KEY_EXIT_LOGIN_DIALOG_STATUS, false)
    }

    /**
     * 登录方式
     */
    @JvmStatic
    fun getLoginMethod(): String {
        return StorageManager.getNamedStore(SP_NAME).getString(KEY_LOGIN_METHOD, "")
    }


    /**
     * 登录名
     */
    @JvmStatic
    fun getLoginName(): String {
        return StorageManager.getNamedStore(SP_NAME).getString(KEY_LOGIN_NAME, "")
    }


    /**
     * 登录用户
     */
    @JvmStatic
    fun getLoginUser(): Long {
        return StorageManager.getNamedStore(SP_NAME).getLong(KEY_LOGIN_USER, 0L)
    }

    /**
     * 登录的VIP名称
     */
    @JvmStatic
    fun getLoginVipName(): String {
        return StorageManager.getNamedStore(SP_NAME).getString(KEY_LOGIN_VIP_NAME, "")
    }


    /**
     * 登录是否为VIP
     */
    @JvmStatic
    fun isLoginVip(): Boolean {
        return StorageManager.getNamedStore(SP_NAME).getBoolean(KEY_LOGIN_IS_VIP, false)
    }



    /**
     * JvmStatic on every member lets Java code call these as static methods instead of going
     * through INSTANCE.
     */
    @JvmStatic
    fun clearExitAppStatus() {
        // Reads before writing, so a flag that is already false or absent causes no store write.
        if (isExitAppStatus()) {
            setExitAppStatus(false)
        }
    }

    @JvmStatic
    fun clearExitLoginDialogStatus() {
        if (isExitLoginDialogStatus()) {
            setExitLoginDialogStatus(false)
        }
    }

    @JvmStatic
    fun setExitAppStatus(status: Boolean) {
        // Writes unconditionally, unlike clearExitAppStatus, which writes only when the flag is
        // currently true.
        StorageManager.getNamedStore(SP_NAME).putBoolean(KEY_EXIT_APP_STATUS, status)
    }

    @JvmStatic
    fun setExitLoginDialogStatus(status: Boolean) {
        StorageManager.getNamedStore(SP_NAME).putBoolean(KEY_EXIT_LOGIN_DIALOG_STATUS, status)
    }


    @JvmStatic
    fun setLoginMethod(loginMethod: String?) {
        StorageManager.getNamedStore(SP_NAME).put(KEY_LOGIN_METHOD, loginMethod ?: "")
    }

    @JvmStatic
    fun setLoginName(loginName: String?) {
        StorageManager.getNamedStore(SP_NAME).put(KEY_LOGIN_NAME, loginName ?: "")
    }


    @JvmStatic
    fun setLoginUser(loginUser: Long?) {
        StorageManager.getNamedStore(SP_NAME).put(KEY_LOGIN_USER, loginUser ?: 0L)
    }


    @JvmStatic
    fun setLoginVipName(loginVipName: String?) {
        StorageManager.getNamedStore(SP_NAME).put(KEY_LOGIN_VIP_NAME, loginVipName ?: "")
    }

    @JvmStatic
    fun setLoginIsVip(isVip: Boolean) {
        // Stored separately from the VIP name, so the two can disagree; nothing here keeps them in
        // step.
        StorageManager.getNamedStore(SP_NAME).putBoolean(KEY_LOGIN_IS_VIP, isVip)
    }

}

package com.renrofen.sdkapi;

/**
 * User queries and login entry; startLogin reports whether the login screen was launched.
 */
public interface UserAction {

    /**
     * 获取UUID
     *
     * @return UUID
     */
    String getUUID();

    /**
     * 用户是否已经登录
     *
     * @return 是否已登录
     */
    boolean isLogin();

    /**
     * 获取用户Id
     *
     * @return UserId
     */
    String getUserId();

    /**
     * 启动用户登录界面
     *
     * @return 是否启动登录界面成功
     */
    boolean startLogin();


}

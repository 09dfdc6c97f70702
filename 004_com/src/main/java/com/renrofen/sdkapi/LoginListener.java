/*
 * Callback interface whose single method signals that the device user has logged in.
 */
package com.renrofen.sdkapi;

public interface LoginListener {
    /**
     * 设备用户登录成功
     */
    public void onLoginUccess();
}

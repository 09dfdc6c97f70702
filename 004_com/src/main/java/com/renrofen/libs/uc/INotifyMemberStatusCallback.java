package com.renrofen.libs.uc;

import android.os.Bundle;

public interface INotifyMemberStatusCallback {

    /**
     * 回调登录状态
     * @param userToken    用户个人的token
     * @param bundle 用户类型数据 登录失败 返回null
     */
    void notifyLoginStatusCallback(String userToken,Bundle bundle);
}

/*
 * Response wrapper that adds an integer ret and an AccessToken payload to BaseResult. data has a
 * getter but no setter.
 */
package com.ximalaya.tv.sdk.http.bean.user;

public class AccessTokenResult extends BaseResult {
    private int ret;
    private AccessToken data;

    public AccessToken getData() {
        return data;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}

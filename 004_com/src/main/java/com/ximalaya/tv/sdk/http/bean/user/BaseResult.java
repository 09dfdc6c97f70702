package com.ximalaya.tv.sdk.http.bean.user;

/**
 * Common fields of the SDK's answers: the result code and message; success is the shared code.
 */
public class BaseResult implements ResultState {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public boolean hasSuccess() {
        return code == COMMON_CODE_SUCCESS;
    }
}

/*
 * Carries a status code and message; an unset one prints as "[ code : 0; msg: null]".
 */
package com.tencent.ktsdk.common.push.wss.entity;

import androidx.annotation.Keep;

@Keep
public class Result {
    public int code;
    public String msg;

    @Override
    public String toString() {
        return "[ code : " + this.code + "; msg: " + this.msg + "]";
    }
}

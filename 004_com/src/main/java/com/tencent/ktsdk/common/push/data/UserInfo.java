/*
 * Holder for a user id and a token, both starting as empty strings.
 */
package com.tencent.ktsdk.common.push.data;

import androidx.annotation.Keep;

/**
 * 用户信息
 */
@Keep
public class UserInfo {
    public String userId = "";
    public String token = "";
}

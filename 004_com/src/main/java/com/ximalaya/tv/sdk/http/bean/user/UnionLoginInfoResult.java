/*
 * Models a JSON login response whose success depends only on the inherited code, with the user
 * details nested as data.user_info. getUserInfo unwraps that nesting into a UnionLoginInfo that
 * carries tokens, cookie, avatar, nickname and uid. SerializedName maps each Java field to a
 * snake_case key, so the Java names may differ from the keys but the annotation values must match
 * the server's keys.
 */
package com.ximalaya.tv.sdk.http.bean.user;

import com.renrofen.gson.annotations.SerializedName;

public class UnionLoginInfoResult extends BaseResult{
    public Result data;

    /**
     * Returns null when the response has no data object, so callers must check for null before
     * reading from the result.
     */
    public UnionLoginInfo getUserInfo(){
        if(data == null)return null;
        return data.userInfo;
    }

    @Override
    public boolean hasSuccess() {
        // Only a code of exactly 0 counts as success; every other value, positive or negative, is
        // a failure.
        return getCode() == 0;
    }


    public static class Result{
        @SerializedName("user_info")
        private UnionLoginInfo userInfo;
    }

    public static class UnionLoginInfo{
        @SerializedName("access_token")
        private String accessToken;
        @SerializedName("cookie")
        private String cookie;
        @SerializedName("logo_pic")
        private String logoPic;
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("refresh_token")
        private String refreshToken;
        /**
         * The uid is a boxed Integer, so a response without the uid key leaves it null rather than
         * 0.
         */
        @SerializedName("uid")
        private Integer uid;

        public String getAccessToken() {
            return accessToken;
        }

        public String getCookie() {
            return cookie;
        }

        public String getLogoPic() {
            return logoPic;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public Integer getUid() {
            return uid;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setCookie(String cookie) {
            this.cookie = cookie;
        }

        public void setLogoPic(String logoPic) {
            this.logoPic = logoPic;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void setUid(Integer uid) {
            this.uid = uid;
        }
    }
}

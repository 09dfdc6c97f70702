/*
 * Holds one snapshot of a third-party sign-in: a login flag that is fixed at construction, plus a
 * token, avatar URL, nickname and uid that the setters may later replace. The getters for avatar,
 * nickname and token carry a "Third" prefix and the setters do not, but each pair reads and writes
 * the same field.
 */
package com.ximalaya.tv.sdk.http.bean.user;

public class ThirdLoginInfo {

    /**
     * There is no setter for this flag, so it keeps the value passed to the constructor.
     */
    private boolean isLogin;
    private String token;

    private String avatarUrl;
    private String nickname;
    private String xmUid;

    public ThirdLoginInfo(boolean isLogin, String token, String avatarUrl, String nickname, String xmUid) {
        this.isLogin = isLogin;
        this.token = token;
        this.avatarUrl = avatarUrl;
        this.nickname = nickname;
        this.xmUid = xmUid;
    }

    public String getThirdAvatarUrl() {
        return avatarUrl;
    }

    public String getThirdNickname() {
        return nickname;
    }

    public String getThirdToken() {
        return token;
    }

    public String getXmUid() {
        return xmUid;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setXmUid(String xmUid) {
        this.xmUid = xmUid;
    }

    @Override
    public String toString() {
        // Each field is concatenated into the string, so a null field appears as the text null.
        return "ThirdLoginInfo{" +
                "isLogin='" + isLogin + '\'' +
                "token='" + token + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", nickname='" + nickname + '\'' +
                ", xmUid='" + xmUid + '\'' +
                '}';
    }
}

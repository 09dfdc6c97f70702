/*
 * Plain holder for a quick-login response. It carries the outcome (success flag, ret code,
 * message), the account's numeric id, phone, nickname and avatar URLs in three sizes, and flags
 * telling the caller whether to bind a phone, validate a mobile or set a password. None of the
 * fields has a serialization annotation, so any name-based mapper binds them by their Java names,
 * such as mPhone and isVEmail. Boolean getters use a get prefix (getIsFirst, getVerified) rather
 * than is. There is no logic beyond field access.
 */
package com.ximalaya.tv.sdk.http.bean.user;

public class FastLoginResult {
    private boolean success;
    private int ret;
    private String msg;

    /**
     * Numeric account id. realUid holds an id as a String, and the two fields are set
     * independently, with nothing keeping them in sync.
     */
    private long uid;
    private String mPhone;
    private String nickname;
    private String largeLogo;
    private String middleLogo;
    private String smallLogo;
    private boolean isVEmail;
    private boolean verified;
    private int loginFromId;
    private boolean isFirst;
    /**
     * Login session token as a plain string. It is not linked to the AccessToken type.
     */
    private String token;
    private boolean gotoBindMPhone;
    private boolean gotoValidateMobile;
    private boolean setPwd;
    private String realUid;

    public boolean getSuccess() {
        return this.success;
    }

    public int getRet() {
        return this.ret;
    }

    /**
     * msg is the only field with a getter and no setter, so it is filled only by reflective
     * parsing or stays null.
     */
    public String getMsg() {
        return this.msg;
    }

    public long getUid() {
        return this.uid;
    }

    public String getMPhone() {
        return this.mPhone;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getLargeLogo() {
        return this.largeLogo;
    }

    public String getMiddleLogo() {
        return this.middleLogo;
    }

    public String getSmallLogo() {
        return this.smallLogo;
    }

    public boolean getIsVEmail() {
        return this.isVEmail;
    }

    public boolean getVerified() {
        return this.verified;
    }

    public int getLoginFromId() {
        return this.loginFromId;
    }

    public boolean getIsFirst() {
        return this.isFirst;
    }

    public String getToken() {
        return this.token;
    }

    public boolean getGotoBindMPhone() {
        return this.gotoBindMPhone;
    }

    public boolean getGotoValidateMobile() {
        return this.gotoValidateMobile;
    }

    public boolean getSetPwd() {
        return this.setPwd;
    }

    public String getRealUid() {
        return this.realUid;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setMPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLargeLogo(String largeLogo) {
        this.largeLogo = largeLogo;
    }

    public void setMiddleLogo(String middleLogo) {
        this.middleLogo = middleLogo;
    }

    public void setSmallLogo(String smallLogo) {
        this.smallLogo = smallLogo;
    }

    public void setIsVEmail(boolean isVEmail) {
        this.isVEmail = isVEmail;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setLoginFromId(int loginFromId) {
        this.loginFromId = loginFromId;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setGotoBindMPhone(boolean gotoBindMPhone) {
        this.gotoBindMPhone = gotoBindMPhone;
    }

    public void setGotoValidateMobile(boolean gotoValidateMobile) {
        this.gotoValidateMobile = gotoValidateMobile;
    }

    public void setSetPwd(boolean setPwd) {
        this.setPwd = setPwd;
    }

    public void setRealUid(String realUid) {
        this.realUid = realUid;
    }
}

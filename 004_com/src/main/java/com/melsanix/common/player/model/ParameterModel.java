/*
 * Carries the SDK initialisation parameters: account ids for normal and preview use, an app id,
 * and two deprecated values. Each field is set on its own, and nothing checks that any of them is
 * present. supportTryWatch is deprecated on the field and its setter, but its getter carries no
 * mark, so reading it raises no deprecation warning for callers.
 */
package com.melsanix.common.player.model;

/**
 * @function sdk初始化参数
 */
public class ParameterModel {

    private String account_id;    //媒资ID

    private String app_id;

    @Deprecated
    private String app_secret;  //安全接口签名

    private String preview_account_id;  //预览媒资ID

    /**
     * Defaults to 0, which is what getSupportTryWatch returns until the setter is called.
     */
    @Deprecated
    private int supportTryWatch = 0;

    public String getAccount_id() {
        return account_id;
    }

    public String getApp_id() {
        return app_id;
    }

    @Deprecated
    public String getApp_secret() {
        return app_secret;
    }

    public String getPreview_account_id() {
        return preview_account_id;
    }

    public int getSupportTryWatch() {
        return supportTryWatch;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    @Deprecated
    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }

    public void setPreview_account_id(String preview_account_id) {
        this.preview_account_id = preview_account_id;
    }

    @Deprecated
    public void setSupportTryWatch(int supportTryWatch) {
        this.supportTryWatch = supportTryWatch;
    }

    @Override
    public String toString() {
        return "ParameterModel{" +
                "account_id='" + account_id + '\'' +
                ", app_id='" + app_id + '\'' +
                ", app_secret='" + app_secret + '\'' +
                ", preview_account_id='" + preview_account_id + '\'' +
                '}';
    }
}

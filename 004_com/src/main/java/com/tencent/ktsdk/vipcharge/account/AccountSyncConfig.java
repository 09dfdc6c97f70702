/*
 * Mutable holder for account-sync settings: sync type, key, content-provider authority and a bind
 * flag, defaulting to 0, "", "" and false, filled by AccountSyncUtils.parseAccountSyncCfg.
 */
package com.tencent.ktsdk.vipcharge.account;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class AccountSyncConfig {
    private int type = 0;
    private String key = "";
    private String authority = "";
    private boolean bindAccount = false;

    public int getType() {
        return type;
    }

    public String getAuthority() {
        return authority;
    }

    /**
     * Compares all four fields, with TextUtils.equals treating two null strings as equal, so
     * configs parsed from the same data compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        AccountSyncConfig that = (AccountSyncConfig) obj;
        return type == that.type && TextUtils.equals(key, that.key)
                && TextUtils.equals(authority, that.authority)
                && bindAccount == that.bindAccount;
    }

    @Override
    public String toString() {
        return "AccountSyncConfig{" +
                "mAccountSyncType=" + type +
                ", mAccountSyncKey='" + key + '\'' +
                ", mAccountSyncAuthority='" + authority + '\'' +
                ", mIsBindAccount=" + bindAccount +
                '}';
    }

    public String getKey() {
        return key;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public boolean isBindAccount() {
        return bindAccount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setBindAccount(boolean bindAccount) {
        this.bindAccount = bindAccount;
    }

    /**
     * Copies field values one by one; the strings are immutable, so later setter calls on either
     * object do not affect the other.
     */
    public void copyFrom(@NonNull AccountSyncConfig config) {
        this.type = config.type;
        this.key = config.key;
        this.authority = config.authority;
        this.bindAccount = config.bindAccount;
    }
}

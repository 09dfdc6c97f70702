/*
 * Carries the parsed bind-status reply. isBind is the server's is_bind value, or 0 when the data
 * object is absent.
 */
package com.smart.sdk.api.model;

import java.io.Serializable;

public final class BindStatusRecv implements Serializable {
    public String code;
    public String errorMsg;
    public int isBind;

    @Override
    public final String toString() {
        return "BindStatusRecv{isBind=" + this.isBind + ", errorMsg='" + this.errorMsg + '\'' + ", code='" + this.code + '\'' + '}';
    }
}

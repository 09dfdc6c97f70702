/*
 * Holds the result of an account authorization: access token, open and app ids, vu_serid and
 * vu_session, account type, user id, registration details, nested XMInfo and OwnerToken objects,
 * and an error code with three error texts. Fields are private with getter and setter pairs that
 * mostly keep the snake_case field names, while source name and register time use camelCase
 * accessors. XMInfo and OwnerToken are static nested classes, so they can be built without an
 * outer instance.
 */
package com.renrofen.cms.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 腾讯Auth 信息
 */

public class TencentAccessInfo {
    /**
     * The outer access_token is distinct from OwnerToken.access_token; setting one does not change
     * the other.
     */
    private String access_token;
    private String open_id;
    private String app_id;
    private String vu_serid;
    private String vu_session;
    private int type;
    private String type_name;

    public String getSourceName() {
        return source_name;
    }

    public void setSourceName(String source_name) {
        this.source_name = source_name;
    }

    /**
     * register_time here is a long, while OwnerToken keeps its own register_time as a String; the
     * two are separate values and need converting before they can be compared.
     */
    public long getRegisterTime() {
        return register_time;
    }

    public void setRegisterTime(long register_time) {
        this.register_time = register_time;
    }

    private String source_name;
    private long register_time;
    /**
     * Primitive, so it reads 0 when unset.
     */
    private int operation_status;

    /**
     * Top-level user id, separate from OwnerToken.user_id; nothing here keeps the two in step.
     */
    private long user_id;
    private XMInfo xm_info;
    private OwnerToken owner_token;

    /**
     * xm_info has only this getter and no method here assigns it, so it stays null unless set by
     * reflection; callers should check for null before calling isEmpty.
     */
    public XMInfo getXmInfo() {
        return xm_info;
    }

    /**
     * Builds a one-line dump; owner_token is rendered through OwnerToken.toString and prints as
     * null when absent, while source_name, register_time and xm_info are not included.
     */
    @Override
    public String toString() {
        return "TencentAccessInfo{" +
                "access_token='" + access_token + '\'' +
                ", open_id='" + open_id + '\'' +
                ", app_id='" + app_id + '\'' +
                ", vu_serid='" + vu_serid + '\'' +
                ", vu_session='" + vu_session + '\'' +
                ", type=" + type +
                ", type_name='" + type_name + '\'' +
                ", operation_status=" + operation_status +
                ", user_id=" + user_id +
                ", owner_token=" + owner_token +
                ", error_code=" + error_code +
                ", error='" + error + '\'' +
                ", error_description='" + error_description + '\'' +
                ", error_detail_description='" + error_detail_description + '\'' +
                '}';
    }

    /**
     * error_code is a primitive, so an unset code reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int error_code;
    private String error;
    private String error_description;
    private String error_detail_description;

    public String getAccess_token() {
        return access_token;
    }

    /**
     * Setters store values as given, with no checks.
     */
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getOperation_status() {
        return operation_status;
    }

    public void setOperation_status(int operation_status) {
        this.operation_status = operation_status;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError_description() {
        return error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public String getError_detail_description() {
        return error_detail_description;
    }

    public void setError_detail_description(String error_detail_description) {
        this.error_detail_description = error_detail_description;
    }

    public OwnerToken getOwner_token() {
        return owner_token;
    }

    /**
     * Stores the reference, so later changes to the passed OwnerToken show through this object.
     */
    public void setOwner_token(OwnerToken owner_token) {
        this.owner_token = owner_token;
    }

    public String getVu_serid() {
        return vu_serid;
    }

    public void setVu_serid(String vu_serid) {
        this.vu_serid = vu_serid;
    }

    public String getVu_session() {
        return vu_session;
    }

    public void setVu_session(String vu_session) {
        this.vu_session = vu_session;
    }

    /**
     * "xm_uid": "",
     * "xm_token": ""
     */
    public static class XMInfo {
        public String xm_uid;
        public String xm_token;

        /**
         * True only when both xm_uid and xm_token are null or empty; e.g. uid "" with token "t" is
         * not empty, while a fresh XMInfo is empty.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(xm_uid) && TextUtils.isEmpty(xm_token);
        }

        @NonNull
        @Override
        public String toString() {
            return "XMInfo{" +
                    "xm_uid='" + xm_uid + '\'' +
                    ", xm_token='" + xm_token + '\'' +
                    '}';
        }
    }

    /**
     * Token bundle with its own access token, refresh token, lifetime and metadata, independent of
     * the outer access_token field.
     */
    public static class OwnerToken {

        private String access_token;
        private String token_type;
        private String refresh_token;
        /**
         * expires_in is stored as an int and create_time as a long; the class computes no expiry
         * from them, so callers must combine them themselves.
         */
        private int expires_in;
        private String scope;
        private long create_time;
        private String login_type;
        private long user_id;
        private String jti;
        /**
         * Kept as a String, unlike the outer long register_time.
         */
        private String register_time;
        private String source_name;

        public String getRegisterTime() {
            return register_time;
        }

        public void setRegisterTime(String register_time) {
            this.register_time = register_time;
        }

        public String getSourceName() {
            return source_name;
        }

        public void setSourceName(String source_name) {
            this.source_name = source_name;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getToken_type() {
            return token_type;
        }

        public void setToken_type(String token_type) {
            this.token_type = token_type;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public void setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
        }

        public int getExpires_in() {
            return expires_in;
        }

        public void setExpires_in(int expires_in) {
            this.expires_in = expires_in;
        }

        public String getScope() {
            return scope;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public String getLogin_type() {
            return login_type;
        }

        public void setLogin_type(String login_type) {
            this.login_type = login_type;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public String getJti() {
            return jti;
        }

        public void setJti(String jti) {
            this.jti = jti;
        }

        /**
         * register_time and source_name are left out of this text.
         */
        @Override
        public String toString() {
            return "OwnerToken{" +
                    "access_token='" + access_token + '\'' +
                    ", token_type='" + token_type + '\'' +
                    ", refresh_token='" + refresh_token + '\'' +
                    ", expires_in=" + expires_in +
                    ", scope='" + scope + '\'' +
                    ", create_time=" + create_time +
                    ", login_type='" + login_type + '\'' +
                    ", user_id=" + user_id +
                    ", jti='" + jti + '\'' +
                    '}';
        }
    }
}

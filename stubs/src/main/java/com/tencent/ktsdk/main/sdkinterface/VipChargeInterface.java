/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): the sign-in / VIP charge part: an observable of its state events. */
package com.tencent.ktsdk.main.sdkinterface;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * The SDK body implements it in com.tencent.ktsdk.vipcharge.VipChargeInstance. The defaults are what an SDK without
 * sign-in answers: not logged in, unpaid, no page opened.
 */
public interface VipChargeInterface {

    enum VipChargeState {
        ON_LOGIN_SUCCESS,
        ON_LOGIN_FAIL,
        ON_LOGIN_INVALID,
        ON_PAY,
        ON_ORDER_INFO,
        ON_WRITE_PAY_INFO,
        ON_TRY_PLAY,
        ON_PLAY,
        ON_JUMP_APP_PAGE,
        ON_CLOSE_PAGE
    }

    interface VipChargeObserver {
        void update(VipChargeState state, Object o, Object o1, Object o2);
    }

    interface VipChargeObservable {
        void registerObserver(VipChargeObserver observer);

        default void removeObserver(VipChargeObserver observer) {
        }

        /** Without observers nothing is told. */
        default void notifyObserver(VipChargeState state, Object para1, Object para2, Object para3) {
        }
    }

    /** Answer of a VIP / voucher / coupon query: the server's JSON text, or an error code. */
    interface OnGetInfoListener {
        void onGetInfoRsp(String rsp);

        void onGetInfoErr(int errCode);
    }

    /** Answer of the cid to bid (ott id) query. */
    interface OnVideoOttIdListener {
        void onVideoOttIdGetSuccess(int[] ottIds);

        void onVideoOttIdGetFail(int errCode);
    }

    /** Answer of the quick-login query: a code (1 account found, 0 none, below 0 an error), a message and the account's public fields. */
    interface OnQuickLoginInfoCallback {
        void onCallback(int code, String msg, Bundle extras);
    }

    /** The signed-in Tencent account (login type "qq"/"wx"/"ph"/"vu" and its tokens). Strings "1"/"0" for the flags. */
    class AccountInfo {
        public String ktLogin;
        public String accessToken;
        public String openId;
        public String vuserid;
        public String vusession;
        public String nick;
        public String nickEncode;
        public String logo;
        public String thdAccountId;
        public String thdAccountName;
        public String md5;
        public String ktUserid;
        public String mainLogin;
        public String isLogin;
        public String isExpired;
        /** When the account was stored, in milliseconds. */
        public long timestamp;
    }

    /** The account in its first (v1) form: a QQ login by openid and token. */
    class AccountBaseInfo {
        public String isExpired;
        public String openId;
        public String accessToken;
        public String nick;
        public String face;
        public String thirdAccountId;
        public String thirdAccountName;
        public long timestamp;
    }

    VipChargeObservable getVipChargeObservable();

    /** null while no account is signed in. */
    default AccountInfo getAccountInfo() {
        return null;
    }

    /** Hands the signed-in account to the SDK; true when the SDK took it. Without the SDK nothing is taken. */
    default boolean setAccountInfo(AccountInfo accountInfo) {
        return false;
    }

    default boolean setAccountInfo(AccountInfo accountInfo, Map<String, String> clientInfo) {
        return setAccountInfo(accountInfo);
    }

    /** Opens the login page; without the SDK there is none. */
    default void startLogin(Context context) {
    }

    default void startLogin(Context context, int enterFlag, Map<String, String> clientInfo) {
    }

    /** Opens the pay page; without the SDK there is none. */
    default void startVipCharge(Context context, int entranceId, int vipBid, String cId, String vId, String pId,
                                String mId, Map<String, String> clientInfo) {
    }

    /** Opens a web page of the SDK; without the SDK there is none. */
    default void startWebActivity(Context context, String url, Map<String, String> clientInfo) {
    }

    /** Not logged in: error 125. */
    default void getVipChargeInfo(OnGetInfoListener listener) {
        if (listener != null) {
            listener.onGetInfoErr(125);
        }
    }

    /** Not logged in: error 301. */
    default void queryVoucherInfo(Map<String, String> param, OnGetInfoListener listener) {
        if (listener != null) {
            listener.onGetInfoErr(301);
        }
    }

    /** Not logged in: error 301. */
    default void queryCouponInfo(Map<String, String> param, OnGetInfoListener listener) {
        if (listener != null) {
            listener.onGetInfoErr(301);
        }
    }

    /** Not logged in: error 301. */
    default void querySingleRecordInfo(Map<String, String> param, OnGetInfoListener listener) {
        if (listener != null) {
            listener.onGetInfoErr(301);
        }
    }

    /** No bid list to be had: error 123 (the server's refusal). */
    default void getOttIdByCid(String cId, OnVideoOttIdListener listener) {
        if (listener != null) {
            listener.onVideoOttIdGetFail(123);
        }
    }

    default void triggerLoginTokenRefresh() {
    }

    default void logout() {
    }

    /** No account of another app to offer: code 0. */
    default void queryQuickLoginInfo(OnQuickLoginInfoCallback callback) {
        if (callback != null) {
            callback.onCallback(0, "no quick login account", null);
        }
    }

    /** Nothing offered, so nothing to agree to: -3. */
    default int agreeQuickLogin(String vuid, String clientId, Bundle extras) {
        return -3;
    }
}

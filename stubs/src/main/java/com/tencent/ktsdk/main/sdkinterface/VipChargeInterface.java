/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): the sign-in / VIP charge part: an observable of its state events. */
package com.tencent.ktsdk.main.sdkinterface;

public interface VipChargeInterface {

    enum VipChargeState {
        ON_LOGIN_INVALID
    }

    interface VipChargeObserver {
        void update(VipChargeState state, Object o, Object o1, Object o2);
    }

    interface VipChargeObservable {
        void registerObserver(VipChargeObserver observer);
    }

    VipChargeObservable getVipChargeObservable();

    /** The signed-in Tencent account (login type "qq"/"wx"/"vu" and its tokens). */
    class AccountInfo {
        public String ktLogin;
        public String accessToken;
        public String openId;
        public String vuserid;
        public String vusession;
    }

    /** null while no account is signed in. */
    default AccountInfo getAccountInfo() {
        return null;
    }

    /** Hands the signed-in account to the SDK; true when the SDK took it. Without the SDK nothing is taken. */
    default boolean setAccountInfo(AccountInfo accountInfo) {
        return false;
    }
}

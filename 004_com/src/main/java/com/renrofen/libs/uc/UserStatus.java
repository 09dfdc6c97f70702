package com.renrofen.libs.uc;

/**
 * Process-wide login and membership state of the current user. UserCenterUtils sets it from the
 * login-status and member-status queries; logout clears it. It starts as not logged in and not a
 * member.
 */
public class UserStatus {
    /** member status reported for an open, valid membership (the other values mean not open or lapsed) */
    public static final String MEMBER_OPEN_GOOD = "member_open_good";

    private static volatile UserStatus instance;

    private volatile boolean isLogin = false;
    private volatile String memberStatus = null;

    private UserStatus() {
    }

    public static UserStatus getInstance() {
        if (instance == null) {
            synchronized (UserStatus.class) {
                if (instance == null) {
                    instance = new UserStatus();
                }
            }
        }
        return instance;
    }

    /** Forgets the login and membership of the user who logged out. */
    public static void clear() {
        UserStatus status = getInstance();
        status.isLogin = false;
        status.memberStatus = null;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean login) {
        isLogin = login;
    }

    public String getMemberSatus() {
        return memberStatus;
    }

    public void setMemberSatus(String status) {
        memberStatus = status;
    }

    /** A member only while logged in with an open, valid membership. */
    public boolean isVip() {
        return isLogin && MEMBER_OPEN_GOOD.equals(memberStatus);
    }
}

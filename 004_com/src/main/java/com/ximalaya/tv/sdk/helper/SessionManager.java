package com.ximalaya.tv.sdk.helper;

/**
 * The SDK's session: whether the account must be read again when a screen comes back.
 */
public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private volatile boolean refresh;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public boolean needsRefresh() {
        return refresh;
    }

    public void clearRefreshFlag() {
        refresh = false;
    }
}

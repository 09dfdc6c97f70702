/* Stand-in for the JD smart-device SDK's session store (the SDK's core is not in the repo and no registry serves it): keeps the device id, feed id and access token its auth classes set. */
package com.smart.sdk.session;

public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    public String deviceId;
    public String feedId;
    public String accessToken;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public static void saveAccessToken(String token) {
        INSTANCE.accessToken = token;
    }
}

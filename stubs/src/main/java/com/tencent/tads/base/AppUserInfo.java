/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.base;

public class AppUserInfo {
    private static final AppUserInfo INSTANCE = new AppUserInfo();
    private String qq;
    private String qqKey;

    public static AppUserInfo getInstance() {
        return INSTANCE;
    }

    public void updateQQ(String qq, String qqKey) {
        this.qq = qq;
        this.qqKey = qqKey;
    }
}

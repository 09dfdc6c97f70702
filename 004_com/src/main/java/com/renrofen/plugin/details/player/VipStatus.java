/*
 * Maps status code strings to VIP access. isVip is true for "1", "3" and "4", and false for "0",
 * for any other string and for null, because each comparison calls equals on the constant.
 * VipCheckCallback delivers a boolean check result.
 */
package com.renrofen.plugin.details.player;

public class VipStatus {
    private static final String TAG = "VipCheck";

    public static final String STATUS_NORMAL = "0";
    public static final String STATUS_VIP = "1";
    public static final String STATUS_TRIAL = "3";
    public static final String STATUS_PREMIUM = "4";

    public static boolean isVip(String vipStatus) {
        return STATUS_VIP.equals(vipStatus) ||
                STATUS_TRIAL.equals(vipStatus) ||
                STATUS_PREMIUM.equals(vipStatus);
    }

    public interface VipCheckCallback {
        void onVipChecked(boolean isVip);
    }
}

package com.renrofen.plugin.details.player;

/**
 * Description: 用来校验是否是VIP的类
 */
public class VipCheck {
    /**
     * VIP Flag
     * 0 表示免费
     * 3 表示VIP
     * 4 表示点播
     */
    private static final String TAG = "VipCheck";
    public static final String VIP_FLAG_VIP = "3";
    public static final String VIP_FLAG_BUY = "4";
    public static final String VIP_FLAG_VIP_BUY = "1";
    public static final String VIP_FLAG_FREE = "0";

    /**
     * 判断是否已经付款
     *
     * @param vipFlag String
     * @return boolean true 表示可播放
     */
    public static boolean isPay(String vipFlag) {
        // "1", "3" and "4" count as paid. The constants come first, so a null flag returns false
        // instead of throwing; "0" and unknown values also return false.
        return VIP_FLAG_VIP_BUY.equals(vipFlag)
                || VIP_FLAG_VIP.equals(vipFlag)
                || VIP_FLAG_BUY.equals(vipFlag);
    }

    public interface BuyFlagListener {
        void buyFlag(boolean buy);
    }
}

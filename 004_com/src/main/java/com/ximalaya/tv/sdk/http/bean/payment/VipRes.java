package com.ximalaya.tv.sdk.http.bean.payment;

/**
 * The listener's Ximalaya VIP: its status text.
 */
public class VipRes {
    private Vip vip;

    public Vip getVip() {
        return vip;
    }

    public static class Vip {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}

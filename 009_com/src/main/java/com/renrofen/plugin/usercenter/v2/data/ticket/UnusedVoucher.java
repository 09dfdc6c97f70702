/*
 * Holds one voucher's face amount, memo text and a status and valid-end-time string, set by the
 * constructor and then read or replaced through getters and setters. Nothing here checks or
 * computes values, and the end time stays a plain string.
 */
package com.renrofen.plugin.usercenter.v2.data.ticket;

public class UnusedVoucher {
    private String statusDescValidEndTime;
    private int faceAmt;
    private String memo;

    /**
     * The arguments come in the order amount, memo, end time, which differs from the field order,
     * so callers must pass them in this order.
     */
    public UnusedVoucher(int faceAmt, String memo, String statusDescValidEndTime) {
        this.statusDescValidEndTime = statusDescValidEndTime;
        this.faceAmt = faceAmt;
        this.memo = memo;
    }

    public String getStatusDescValidEndTime() {
        return statusDescValidEndTime;
    }

    public void setStatusDescValidEndTime(String statusDescValidEndTime) {
        this.statusDescValidEndTime = statusDescValidEndTime;
    }

    public int getFaceAmt() {
        return faceAmt;
    }

    public void setFaceAmt(int faceAmt) {
        this.faceAmt = faceAmt;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}

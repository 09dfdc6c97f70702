package com.renrofen.plugin.usercenter.v2.data.ticket;

/**
 * A plain reply of the coupon/ticket services: errorCode 0 is success; errorMessage carries the
 * server's text (some calls, such as the order number or token requests, return their value in
 * it).
 */
public class Msg {

    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

package com.renrofen.plugin.usercenter.v2.data.ticket;

/**
 * Reply of queryPayResult: errorCode 0 is success; response.status is the payment state of the
 * order.
 */
public class QueryPayResult {

    private int errorCode;
    private String errorMessage;
    private ResponseBean response;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}

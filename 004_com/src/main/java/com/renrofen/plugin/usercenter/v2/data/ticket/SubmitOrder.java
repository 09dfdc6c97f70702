package com.renrofen.plugin.usercenter.v2.data.ticket;

/**
 * Reply of the order submit (unifyScan / scanRenewal): the order code, the pay QR code url and its
 * lifetime in minutes.
 */
public class SubmitOrder {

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
        /** 订单号 */
        private String code;
        /** 二维码地址 */
        private String qrCodeUrl;
        /** 过期时间，分钟 */
        private int qrExpireTime;

        public String getCode() {
            return code;
        }

        public String getQrCodeUrl() {
            return qrCodeUrl;
        }

        public int getQrExpireTime() {
            return qrExpireTime;
        }
    }
}

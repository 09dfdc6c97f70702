package com.renrofen.plugin.usercenter.v2.data.coupon;

/**
 * Result of adding a coupon. The response is null unless set, so read errorCode and errorMessage
 * first.
 */
public class AddCoupon {

    /**
     * Also 0 when never set.
     */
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

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public static class ResponseBean {

        private VoucherBean voucher;

        public VoucherBean getVoucher() {
            return voucher;
        }

        public void setVoucher(VoucherBean voucher) {
            this.voucher = voucher;
        }

        public static class VoucherBean {

            /**
             * Whole-number amount. It is 0 when never set.
             */
            private int faceAmt;
            /**
             * Kept as an unparsed string. Callers must parse it before comparing times.
             */
            private String validEndTime;

            public int getFaceAmt() {
                return faceAmt;
            }

            public String getValidEndTime() {
                return validEndTime;
            }

            public void setFaceAmt(int faceAmt) {
                this.faceAmt = faceAmt;
            }

            public void setValidEndTime(String validEndTime) {
                this.validEndTime = validEndTime;
            }
        }
    }
}

/*
 * Parses a response whose data object carries the app filing number, the pay filing number and the
 * payee company, along with a ret code, on top of whatever BaseResult holds.
 */
package com.ximalaya.tv.sdk.http.bean.app;

import com.renrofen.gson.annotations.SerializedName;
import com.ximalaya.tv.sdk.http.bean.user.BaseResult;

public class AppFilingConfigResult extends BaseResult {

    /**
     * Remains null if no data object was parsed, so callers must check it before reading
     * FilingInfo.
     */
    private FilingInfo data;
    private int ret;

    public FilingInfo getData() {
        return data;
    }

    public int getRet() {
        return ret;
    }

    /**
     * A non-static inner class; unlike AppImageConfig it also offers setters, so its values can be
     * changed after parsing.
     */
    public class FilingInfo {

        @SerializedName("app_filing_number")
        private String appFilingNumber;

        @SerializedName("pay_filing_number")
        private String payFilingNumber;

        @SerializedName("payee_company")
        private String payeeCompany;

        public String getAppFilingNumber() {
            return appFilingNumber;
        }

        public String getPayFilingNumber() {
            return payFilingNumber;
        }

        public String getPayeeCompany() {
            return payeeCompany;
        }

        public void setAppFilingNumber(String appFilingNumber) {
            this.appFilingNumber = appFilingNumber;
        }

        public void setPayFilingNumber(String payFilingNumber) {
            this.payFilingNumber = payFilingNumber;
        }

        public void setPayeeCompany(String payeeCompany) {
            this.payeeCompany = payeeCompany;
        }
    }
}

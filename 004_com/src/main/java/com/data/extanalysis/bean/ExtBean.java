/*
 * Carries one flag, ad_log_status, through plain accessors; @Keep keeps the names through code
 * shrinking.
 */
package com.data.extanalysis.bean;

import androidx.annotation.Keep;

@Keep
public class ExtBean {

    private boolean ad_log_status;

    public boolean isAd_log_status() {
        return ad_log_status;
    }

    public void setAd_log_status(boolean ad_log_status) {
        this.ad_log_status = ad_log_status;
    }
}

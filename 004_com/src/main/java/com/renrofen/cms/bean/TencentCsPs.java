package com.renrofen.cms.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of the Tencent cs/ps request: the programs (TencentCsPsData) of one program set. errorCode "0" means success.
 */
public class TencentCsPs {
    public String errorCode;
    public String errorMessage;
    public List<TencentCsPsData> data = new ArrayList<>();

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public List<TencentCsPsData> getData() {
        return data;
    }

    public void setData(List<TencentCsPsData> data) {
        this.data = data;
    }
}

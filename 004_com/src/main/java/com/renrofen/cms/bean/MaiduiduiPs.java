/*
 * Wraps a detail response, where isError is false only when errorCode is exactly "0", so null or
 * "00" count as errors.
 */
package com.renrofen.cms.bean;

public class MaiduiduiPs {
    public String errorCode;
    public String errorMessage;
    public MaiduiduiContent data;

    public boolean isError() {
        if ("0".equals(errorCode)) {
            return false;
        }
        return true;
    }
}

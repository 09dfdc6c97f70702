/*
 * Plain data holder pairing an error code and message with a TencentSubContent payload.
 */
package com.renrofen.plugin.details.bean;

import com.renrofen.cms.bean.TencentSubContent;

public class TencentProgram {
    public String errorCode;
    public String errorMessage;
    public TencentSubContent data;
}

/*
 * Public-field holder pairing error text and code with one TencentSubContent payload.
 */
package com.renrofen.cms.bean;

public class TencentProgram {
    public String errorMessage;
    public String errorCode;
    public TencentSubContent data;

}

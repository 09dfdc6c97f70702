/*
 * Response envelope with a single TencentCsContent in data, plus errorCode and errorMessage
 * strings.
 */
package com.renrofen.cms.bean;

public class TencentCs {
    public TencentCsContent data;
    public String errorCode;
    public String errorMessage;
}

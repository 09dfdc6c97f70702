/*
 * Public-field holder pairing error text and code with a list of TencentSubContent.
 */
package com.renrofen.cms.bean;

import java.util.List;

public class TencentSubList {

    public String errorMessage;
    public String errorCode;
    public List<TencentSubContent> data;

}

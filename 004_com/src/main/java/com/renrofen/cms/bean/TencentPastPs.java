/*
 * Response holding a list of TencentContent in data, an int total, and errorCode and errorMessage
 * strings.
 */
package com.renrofen.cms.bean;

import java.util.List;

public class TencentPastPs {

    /**
     * data
     */
    public List<TencentContent> data;
    /**
     * errorCode
     */
    public String errorCode;
    /**
     * errorMessage
     */
    public String errorMessage;

    public int total;


}

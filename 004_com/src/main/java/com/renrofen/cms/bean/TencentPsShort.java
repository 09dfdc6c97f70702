/*
 * Response wrapping TencentSubContent items in data with an int total, which is 0 unless set, plus
 * error code and message strings.
 */
package com.renrofen.cms.bean;

import java.util.List;

public class TencentPsShort {

    /**
     * 总量
     */
    public int total;
    /**
     * 实体
     */
    public List<TencentSubContent> data;
    /**
     * errorCode
     */
    public String errorCode;
    /**
     * errorMessage
     */
    public String errorMessage;
}

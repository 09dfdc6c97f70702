/*
 * A plain response holder: an error code and message, a total count, and a list of sub-content
 * entries.
 */
package com.renrofen.plugin.special.data;

import com.renrofen.cms.bean.TencentSubContent;

import java.util.List;

public class TencentPsLong {

    public String errorCode;

    public String errorMessage;

    public int total;

    public List<TencentSubContent> data;

}

/*
 * Wraps a list response of MaiduiduiSubContent items with an error code and message. The total
 * field is stored as received and is not derived from data.size().
 */
package com.renrofen.cms.bean;

import java.util.List;

public class MaiduiduiSubContents {
    public String errorCode;
    public String errorMessage;
    public List<MaiduiduiSubContent> data;
    public int total;   // 接口返回的总条数
}

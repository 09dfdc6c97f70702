/*
 * Plain holder for a paged list of MaiduiduiSubContent items, with error fields and a total.
 */
package com.renrofen.plugin.details.bean;

import com.renrofen.cms.bean.MaiduiduiSubContent;

import java.util.List;

public class MaiduiduiSubContents {

    public String errorCode;
    public String errorMessage;
    public int total;
    public List<MaiduiduiSubContent> data;
}

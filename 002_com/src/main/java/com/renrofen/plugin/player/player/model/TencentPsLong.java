/*
 * Gson target for the hot-list reply; TencentModel copies its data list into the content's
 * subData.
 */
package com.renrofen.plugin.player.player.model;

import com.renrofen.cms.bean.TencentSubContent;

import java.util.List;

public class TencentPsLong {

    public String errorCode;
    public String errorMessage;
    public int total;
    public List<TencentSubContent> data;


}

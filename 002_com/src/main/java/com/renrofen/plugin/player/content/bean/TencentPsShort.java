/*
 * Holds one short-video response: an error code and message, a total count and the list of
 * sub-content entries.
 */
package com.renrofen.plugin.player.content.bean;

import com.renrofen.cms.bean.TencentSubContent;

import java.util.List;

/**
 * 腾讯短视频
 */

public class TencentPsShort {

    public String errorCode;
    public String errorMessage;
    public int total;
    public List<TencentSubContent> data;
}

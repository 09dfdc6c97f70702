/*
 * Season-level content entry with ids, images, descriptive text, duration and flags, all strings
 * except the nested Classify. Field annotations mark the internal id, the horizontal image, the
 * title, the pay status, the VIP flag and the DRM field.
 */
package com.renrofen.cms.bean;

import com.renrofen.annotation.CInjectId;
import com.renrofen.annotation.Drm;
import com.renrofen.annotation.ImageUrl;
import com.renrofen.annotation.PayStatus;
import com.renrofen.annotation.Title;
import com.renrofen.annotation.VipFlag;

/**
 * 腾讯ContentData实体
 */
public class TencentSeason {

    /**
     * 数据库内部id
     */
    @CInjectId
    public String cInjectId;

    /**
     * 横图
     */
    @ImageUrl
    public String hImage;

    /**
     * 竖图
     */
    public String vImage;

    /**
     * cp提供的id
     */
    public String channelCode;

    /**
     * 地区
     */
    public String area;

    /**
     * 内容id
     */
    public String contentId;

    /**
     * 简介
     */
    public String description;

    /**
     * 上映时间
     */
    public String year;

    /**
     * Kept as a string here, while TencentSubContent stores payStatus as an int, so values from
     * the two types need converting before they can be compared.
     */
    @PayStatus
    public String payStatus;

    /**
     * 节目名称
     */
    @Title
    public String title;

    /**
     * 总时长
     */
    public String duration;

    /**
     * 内容类型
     */
    public String contentType;

    /**
     * uuid
     */
    public String contentUUID;

    /**
     * drm标识
     * （"0"表示不拷贝，"1"表示拷贝，"null"表示无此字段）
     */
    @Drm
    public String drm;

    @VipFlag
    public String vipFlag;

    public String pinYin;

    public Classify classify;

    /**
     * 电影级别
     */
    public String movieLevel;

    /**
     * A two-level classification held as plain strings, first and second. As a non-static inner
     * class, it needs an enclosing TencentSeason when created with new.
     */
    public class Classify{
        public String first;
        public String second;
    }
}

/*
 * Column-level content record holding titles, images in several sizes, a category path, the
 * season, and issue and period values. Every field is a String, so values are used for display as
 * given or parsed by the caller.
 */
package com.renrofen.cms.bean;

public class TencentCsContent {
    public String collectionId;
    //标题
    public String title;
    //背景图
    public String bgImage;
    //节目类型
    public String type;
    //内容类型名称
    public String typeName;
    //栏目路径, ";"分隔
    public String categoryMap;
    //节目摘要
    public String description;
    //第几季
    public String season;
    public String lastPubTime;
    //过往栏目名称，当栏目变更时候，该字段为变更前的栏目名称，
    public String pastColumnName;
    //子内容类型
    public String subType;
    //竖图（314*423）
    public String vertPicUrl;
    //横图（528*297）
    public String horiPicUrl;
    //竖图
    public String newPicVt;
    //横图
    public String newPicHz;
    public String newPicLtHz;
    //栏目ID
    public String columnId;
    public String lastCover;
    public String pinyin;
    public String contentType;
    /**
     * period, totalIssue and varietyType are strings as well, so any numeric use needs parsing
     * first, and a null value has to be handled before that.
     */
    public String period;
    public String totalIssue;
    public String varietyType;
}

/*
 * Holds one content item's detail record, mapped from JSON with several keys renamed through
 * SerializedName. Title, EpisodeUpdate and TypeName annotations mark fields for annotation-driven
 * readers elsewhere. subData holds the MaiduiduiSubContent entries. Two helpers turn payType into
 * the badge and pay-status codes used by the rest of the app.
 */
package com.renrofen.cms.bean;

import com.renrofen.annotation.EpisodeUpdate;
import com.renrofen.annotation.Title;
import com.renrofen.annotation.TypeName;
import com.renrofen.gson.annotations.SerializedName;

import java.util.List;

public class MaiduiduiContent {
    public String uuid;

    /**
     * The JSON "id" key is read into seriessubId rather than into a field named id.
     */
    @SerializedName(value = "id")
    public String seriessubId;

    public String seriesType;

    @Title
    public String title;

    public String contentType;

    public String pic19201080;

    @SerializedName(value = "pic7431080")
    public String newPicVt;

    public String episodeAll;

    public String payType;//1 表示免费 2 付费

    public String clipType;

    /**
     * The tryTime field is an int, so a missing key leaves it at 0.
     */
    public int tryTime;

    public String continuations;

    //集更新
    @EpisodeUpdate
    @SerializedName(value = "recentMsg")
    public String episodeUpdated;

    //子内容类型
    @TypeName
    @SerializedName(value = "categories")
    public String typeName;

    //子内容
    public List<MaiduiduiSubContent> subData;

    public String description;

    public String score;

    @SerializedName(value = "actors")
    //主演
    public String leadingActor;

    //导演
    @SerializedName(value = "directors")
    public String director;

    @SerializedName(value = "subCatName")
    public String subType;

    //标签
    public String tag;

    //年份
    public String year;

    //语言
    public String language;

    //地区
    public String areaName;


    @SerializedName(value = "actorsTxt")
    public String actorsTxt;   // 主演
    @SerializedName(value = "areaYearTypeTxt")
    public String areaYearTypeTxt;      // 分类 + 年份
    /**
     * The bgImage field accepts either "bgImage" or "bgImg" from the JSON.
     */
    @SerializedName(value = "bgImage", alternate = "bgImg")
    public String bgImage;       //背景图url
    public List<MaiduiduiContentLanguage> contentLanguages;       // 影片语言
    public List<String> personIds;               // 演员ID数组


    /**
     * A payType of "2" gives "8", and any other value, including null, gives an empty string. The
     * literal-first equals keeps a null payType from throwing.
     */
    public String getCornerVipFlag(){
        if("2".equals(payType)){
            return "8";
        }
        return "";
    }

    /**
     * A payType of "2" gives "6", and every other value, including null, gives "8".
     */
    public String getPayStatus(){
        if("2".equals(payType)){
            return "6";
        }
        return "8";
    }


}

/*
 * Holds one program's content record as read from the content response: identity, titles, images,
 * pay and DRM flags, scheduling status, and nested lists of sub content, short videos, highlights,
 * tidbits and further TencentContent entries in lordMatic. Nearly every value is kept as the raw
 * string the response sends, so callers compare codes such as "1" or "0" as text, not as numbers.
 * The class-level PrioritySubTitle annotation and field annotations such as Title, SubTitle,
 * ImageUrl, VipFlag, Drm and PayStatus mark which field fills which role. isPackEnd is the only
 * method, and it compares packEndTime with the current time.
 */
package com.renrofen.cms.bean;

import androidx.annotation.Nullable;

import com.renrofen.annotation.CInjectId;
import com.renrofen.annotation.CurrentTopic;
import com.renrofen.annotation.Drm;
import com.renrofen.annotation.EpisodeUpdate;
import com.renrofen.annotation.ImageUrl;
import com.renrofen.annotation.PayStatus;
import com.renrofen.annotation.PrioritySubTitle;
import com.renrofen.annotation.SubTitle;
import com.renrofen.annotation.Title;
import com.renrofen.annotation.TypeName;
import com.renrofen.annotation.Update;
import com.renrofen.annotation.VipFlag;
import com.renrofen.cms.util.PlayerTimeUtils;
import com.renrofen.TimeUtils2;
import com.renrofen.gson.annotations.SerializedName;
import com.renrofen.user.entity.HalfLoginConfig;

import java.util.List;

/**
 * 腾讯ContentData实体
 */
@PrioritySubTitle
public class TencentContent {

    /**
     * 当前时间是否已超过打包结束时间
     */
    public boolean isPackEnd() {
        // Both times are held as Long and compared directly, so the parsed packEndTime, read with
        // the pattern yyyy-MM-dd HH:mm:ss, has to come back in the same unit as getCurrentTime for
        // the comparison to hold.
        final Long time = TimeUtils2.getCurrentTime();
        final Long end = PlayerTimeUtils.parseTime(packEndTime, "yyyy-MM-dd HH:mm:ss");
        // Returns true only when the parsed end is positive and the current time is strictly past
        // it. For example, end 1000 with now 1001 gives true, and now 1000 gives false. An end of
        // 0 or less counts as no end at all and gives false whatever the current time.
        if (end > 0 && time > end) {
            return true;
        }
        return false;
    }

    public int currentLordMatic = 0;

    /**
     * 内容唯一id UUID
     */
    public String coverId;
    /**
     * 主内容栏目id
     */
    public String columnId;

    /**
     * 别名
     */
    public String alias;

    /**
     * VIP标识
     */
    @VipFlag
    public String vipFlag;

    /**
     * 演员信息
     */
    public String leadingActor;

    /**
     * 节目年份
     */
    public String year;

    /**
     * 上映时间
     */
    public String publishDate;

    /**
     * 语言
     */
    public String language;

    /**
     * 背景图
     */
    public String bgImage;

    /**
     * 节目类型 1视频，2直播，3直播回看
     */
    public String type;

    /**
     * 分辨率
     */
    public String resolution;

    /**
     * The SerializedName key equals the field name, so the Java field can be renamed without
     * changing the JSON key it reads. titlePic, ceilingBackPic and actorsTxt use the same pattern.
     */
    @SerializedName("areaYearTypeTxt")
    public String areaYearTypeTxt;

    /*
    *  0单期付费
    *  1单期订购
    *  2全集付费
    *  3全集订购
    */
    @PayStatus
    public String payStatus;

    /**
     * 分集总时长，区别于播放时长
     */
    public String playTime;

    public String subGenre;

    /**
     * 评分
     */
    public String score;

    /**
     * 节目名称
     */
    @Title
    public String title;

    /**
     * 节目副标题
     */
    @SubTitle
    public String subTitle;

    /**
     * 产地
     */
    public String areaName;

    /**
     * 竖图
     */
    public String newPicVt;

    /**
     * 第几季
     */
    public String season;

    /**
     * 数据源的唯一ID UUID
     */
    public String cSourceId;

    /**
     * 标签
     */
    public String tag;

    /**
     * 内容类型
     */
    public String contentType;

    /**
     * drm标识，1表示此节目有drm拷贝保护
     */
    @Drm
    public String drm;

    /**
     * 导演
     */
    public String director;

    /**
     * 提示，例：共24集/已更新12集
     */
    public String updateNotifyDesc;

    /**
     * 分辨率清晰度列表
     */
    public String resolutionList;

    /**
     * 子类型ID
     */
    public String subtypeId;

    /**
     * 真实上线时间
     */
    public String realPubtime;

    /**
     * 节目子类型，参考config接口
     */
    public String subType;

    /**
     * 横图
     */
    @ImageUrl
    public String newPicHz;

    /**
     * 剧头海报图（18：23图）
     */
    @SerializedName("titlePic")
    public String titlePic;

    /**
     * 内容类型名称
     */
    @TypeName
    public String typeName;

    /**
     * 数据入库内部使用的唯一id
     */
    @CInjectId
    public String cInjectId;

    /**
     * 节目描述
     */
    public String description;

    /**
     * 剧集ID
     */
    public String seriessubId;

    /**
     * 排期状态，0:未开播，1:已结束，2:播放中，3:回看
     */
    public String bidType;

    /**
     * 拼音索引字段
     */
    public String pinyin;

    /**
     * 主显示榜单
     */
    @CurrentTopic
    public String currentTopic;

    /**
     * 控件显示使用的内容类型，用于面板样式控库
     */
    public String panelStyle;

    /**
     * 英文名称
     */
    public String titleEn;

    /**
     * 专辑真实有效期
     */
    public String realExclusive;

    /**
     * 节目是否已完结，1是，0否
     */
    public String isFinished;

    /**
     * 封面内容有效期
     */
    @Update
    public String coverCheckupTime;

    /**
     * 内容分类code，多个用逗号分隔
     */
    public String categoryMap;

    /**
     * 节目单集时该字段表示单集更新状态，0-未更新；1-介质准备；2-编辑中（准备中）；3-播出中；4-回看；5-剪辑中
     */
    @EpisodeUpdate
    public String episodeUpdated;

    /**
     * 节目状态，排期状态，0:未开播，1:已结束，2:播放中，3:回看
     */
    public String onlineTime;

    /**
     * 预告片
     * 预告片返回节目ID，如返回信息则有预告片属性，否则reServationNum，huifangnum出现预约和回放数量
     */
    public String positiveTrailer;

    /**
     * 栏目id 冗余字段，同columnId
     * 父级集合ID
     */
    public String collectionId;

    /**
     * 单期简介
     */
    public String brief;

    /**
     * 美国上映时间
     */
    public String americaPublishDate;

    /**
     * 总集数
     */
    public String episodeAll;

    /**
     * 域名
     * 和contentType结合使用
     */
    public String url;

    /**
     * 剧照列表
     */
    public String stillList;

    public String recommendParams;

    /**
     * 演员表，逗号隔开，后台内容审核使用
     */
    public List<String> personIds;

    /**业务主类型*/
    public String mainGenre;

    /**
     * Read from the JSON key subData, or from the alternate key data, so responses using either
     * name fill this same list.
     */
    @SerializedName(alternate = "data", value = "subData")
    public List<TencentSubContent> subData;

    public List<TencentSubContent> shortVideo;

    /**
     * Entries of the enclosing type itself, so one record can carry further full records, each of
     * which may hold its own lordMatic list in turn.
     */
    public List<TencentContent> lordMatic;

    /**
     * 花絮列表
     */
    public List<TencentSubContent> tidbits;

    @SerializedName("ceilingBackPic")
    public String ceilingBackPic;

    /**
     * 是否需要过滤正篇、花絮、短视频  如果为true。subData，highlight，shortVideo数据都为空
     */
    public boolean noLiveAndVideo;

    public String subPayStatus;

    public String subProgramId;

    /**
     * 节目类型名称
     */
    public String 	subName;

    public int isFilterEC;


    /**
     * 当为专辑节目时，此值指定要当前盒子渲染的cms item，在subdata列表中取到的位置.
     */
    public int continuations = 1;

    /***
     * 美国电影院上映
     */
    public String hollywoodOnline;

    public String reservationNum;

    public String copyright; //版权商
    public String copyrightExpirationTime;

    public String tryTime;

    public String vipProductId;

    public String isTrailer;

    public String actionType;

    @SerializedName("actorsTxt")
    public String actorsTxt;

    public String freeShowPay;

    public String giftInfo;

    public String giftSwitch;

    public String interactionSign;

    public String optionSinglePlus;

    /**
     * 打包结束时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public String packEndTime;

    public String vid;

    /**
     * allSubData, highlight and tidbits hold the same TencentSubContent type as subData, while
     * dylList holds only plain strings.
     */
    public HighlightInfo highlightInfo;
    public List<TencentSubContent> allSubData;
    public List<String> dylList;
    public List<TencentSubContent> highlight;

    /**
     * A non-static inner class, so creating one with new needs an enclosing TencentContent. Its
     * material start and end times stay unparsed strings.
     */
    public class HighlightInfo{
        public String materialStartingTime;
        public String materialEndTime;
        /**
         * 正篇节目的节目名称集合
         */
        public String relatedPositives;
    }

    /**
     * 详情页半屏登录配置
     */
    @Nullable
    public HalfLoginConfig detailPageHalfScreenLoginPageConfig = null;

}

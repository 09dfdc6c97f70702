/*
 * A serializable value object for one program's detail data: identifiers, titles, images, credits,
 * VIP markers, four corner labels, an episode list and CDN URLs. Every field is public except
 * description. Scalar values, including duration and seriesSum, are kept as Strings, and nothing
 * in this class parses them. Serializing an instance also serializes the elements of non-null
 * programs and cdnUrls lists, so Program and CdnUrl must be serializable for that to succeed.
 */
package com.renrofen.plugin.player.player;

import com.renrofen.cms.bean.CdnUrl;
import com.renrofen.cms.bean.Program;

import java.io.Serializable;
import java.util.List;

/**
 * 节目详情数据
 */
public final class ProgramDetailInfo implements Serializable {
    /**
     * Keeping this value fixed lets instances serialized earlier still be read after compatible
     * field changes. Changing it makes existing serialized data fail to deserialize into this
     * class.
     */
    private static final long serialVersionUID = -2062188526961737431L;

    /**
     * Defaults to false. It is one of five fields that toString leaves out, the others being
     * extraInfo, programs, mediaTag and extraTags.
     */
    public boolean flagged;

    /**
     * contentID
     */
    public String contentUuid;

    /**
     * MAMID
     */
    public String mamId;

    /**
     * 内容类型
     */
    public String contentType;

    /**
     * 节目名称
     */
    public String title;

    /**
     * 副标题
     */
    public String subTitle;

    /**
     * 时长
     */
    public String duration;

    /**
     * 播放顺序
     */
    public String playOrder;

    /**
     * 语言
     */
    public String language;

    /**
     * 横版图片
     */
    public String hImage;

    /**
     * 竖版图片
     */
    public String vImage;

    /**
     * 描述
     */
    private String description;

    /**
     * 标签
     */
    public String tags;

    /**
     * 扩展信息
     */
    public String extraInfo;

    /**
     * 视频类型
     */
    public String videoType;

    /**
     * 视频分类
     */
    public String videoClass;

    /**
     * 码率
     */
    public String bitrateStream;

    /**
     * 剧集
     */
    public List<Program> programs;

    /**
     * 媒体标签
     */
    public String mediaTag;

    /**
     * 主题
     */
    public String topic;

    /**
     * 嘉宾
     */
    public String guest;

    /**
     * 课时
     */
    public String classPeriod;

    /**
     * 主持人
     */
    public String presenter;

    /**
     * 出品人
     */
    public String producer;
    /**
     * 奖项
     */
    public String prize;

    /**
     * 赛事
     */
    public String competition;

    /**
     * 学科
     */
    public String subject;

    /**
     * 记者
     */
    public String reporter;

    /**
     * 受众
     */
    public String audiences;

    /**
     * 发行日期
     */
    public String issueDate;

    /**
     * 歌手
     */
    public String singer;

    /**
     * 主演
     */
    public String leadingRole;

    /**
     * 编剧
     */
    public String screenwriter;

    /**
     * 英文名
     */
    public String enName;

    /**
     * 地区
     */
    public String area;

    /**
     * 导演
     */
    public String director;

    /**
     * 演员
     */
    public String actors;

    /**
     * UUID
     */
    public String uuid;

    /**
     * 总集数
     */
    public String seriesSum;

    /**
     * 分级
     */
    public String grade;

    /**
     * 左上
     */
    public String lSuperScript;

    /**
     * 右上
     */
    public String rSuperScript;

    /**
     * 左下
     */
    public String lSubScript;

    /**
     * 右下
     */
    public String rSubScript;

    /**
     * Held exactly as assigned; this class neither checks nor normalises it.
     */
    public String cpCode;

    /**
     * 清晰度
     */
    public String definition;

    /**
     * A String, like duration, so any size arithmetic needs the caller to parse it first.
     */
    public String videoSize;

    /**
     * 试看时长
     */
    public String freeDuration;

    /**
     * CDN
     */
    public List<CdnUrl> cdnUrls;

    /**
     * Stored as given and printed by toString under the same name.
     */
    public String periods;

    /**
     * A single String; this class does not split it into separate ids.
     */
    public String programSeriesUUIDs;

    /**
     * 附加标签
     */
    public String extraTags;

    /**
     * 会员标签
     */
    public String vipFlag;

    /**
     * 付费产品ID
     */
    public String vipProductId;

    /**
     * 媒资级别
     */
    public String movieLevel;

    /**
     * A String, so comparisons made by callers are textual unless they parse it first.
     */
    public String vipNumber;

    /**
     * 排序方式
     */
    public String sortType;
    /**
     * 首播时间
     */
    public String premiereTime;

    /**
     * 首播频道
     */
    public String premiereChannel;

    /**
     * Labels do not always match field names. contentUuid prints as contentUUID, mamId as MAMID
     * and uuid as UUID. premiereTime and premiereChannel print as permiereTime and
     * permiereChannel, and cdnUrls prints as data, so search logs by label. The CDN list relies on
     * its own toString, and airtime is printed even though it is declared after this method.
     */
    @Override
    public final String toString() {
        return "ProgramDetailInfo{" +
                "contentUUID='" + contentUuid + '\'' +
                ", MAMID='" + mamId + '\'' +
                ", contentType='" + contentType + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", duration='" + duration + '\'' +
                ", videoType='" + videoType + '\'' +
                ", videoClass='" + videoClass + '\'' +
                ", tags='" + tags + '\'' +
                ", vipFlag='" + vipFlag + '\'' +
                ", vipProductId='" + vipProductId + '\'' +
                ", movieLevel='" + movieLevel + '\'' +
                ", definition='" + definition + '\'' +
                ", vipNumber='" + vipNumber + '\'' +
                ", sortType='" + sortType + '\'' +
                ", playOrder='" + playOrder + '\'' +
                ", permiereTime='" + premiereTime + '\'' +
                ", permiereChannel='" + premiereChannel + '\'' +
                ", prize='" + prize + '\'' +
                ", issueDate='" + issueDate + '\'' +
                ", leadingRole='" + leadingRole + '\'' +
                ", audiences='" + audiences + '\'' +
                ", presenter='" + presenter + '\'' +
                ", producer='" + producer + '\'' +
                ", topic='" + topic + '\'' +
                ", guest='" + guest + '\'' +
                ", reporter='" + reporter + '\'' +
                ", competition='" + competition + '\'' +
                ", subject='" + subject + '\'' +
                ", classPeriod='" + classPeriod + '\'' +
                ", singer='" + singer + '\'' +
                ", screenwriter='" + screenwriter + '\'' +
                ", enName='" + enName + '\'' +
                ", area='" + area + '\'' +
                ", director='" + director + '\'' +
                ", actors='" + actors + '\'' +
                ", language='" + language + '\'' +
                ", airtime='" + airtime + '\'' +
                ", hImage='" + hImage + '\'' +
                ", vImage='" + vImage + '\'' +
                ", description='" + description + '\'' +
                ", UUID='" + uuid + '\'' +
                ", seriesSum='" + seriesSum + '\'' +
                ", grade='" + grade + '\'' +
                ", lSuperScript='" + lSuperScript + '\'' +
                ", rSuperScript='" + rSuperScript + '\'' +
                ", lSubScript='" + lSubScript + '\'' +
                ", rSubScript='" + rSubScript + '\'' +
                ", cpCode='" + cpCode + '\'' +
                ", videoSize='" + videoSize + '\'' +
                ", freeDuration='" + freeDuration + '\'' +
                ", bitrateStream='" + bitrateStream + '\'' +
                ", periods='" + periods + '\'' +
                ", programSeriesUUIDs='" + programSeriesUUIDs + '\'' +
                ", data=" + cdnUrls +
                '}';
    }

    /**
     * 播出时间
     */
    public String airtime;
}

/*
 * Converts content beans from several sources (Tencent, Tencent column, race, Maiduidui, short
 * programs, short data and live review entries) into the shared Content model. It also turns
 * series children into TencentSubContent episode lists. Every method is static and keeps no state,
 * and each call builds a new Content or list. Overloads that take an index read the UUID from the
 * child at that index when it exists. The list converters return an empty list for null or empty
 * input.
 */
package com.renrofen;

import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.cms.bean.LvInfoEntity;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cms.bean.ShortData;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentCsContent;
import com.renrofen.cms.bean.TencentSubContent;

import java.util.ArrayList;
import java.util.List;

public class ExchangeDataUtil {

    /**
     * Starts from commonData and then sets the id, pay and source fields. A null tencentInfo makes
     * commonData throw inside its try and return null, so this method returns null too.
     */
    public static Content exchangeTencentToContent(TencentContent tencentInfo) {
        Content mContent = commonData(tencentInfo);
        if (mContent == null) {
            return null;
        }
        // The series sub id becomes the content ID and the cover id becomes the UUID.
        // contentExchangeToTencentContent maps these two back the same way for TX-CG and TX-TV
        // content.
        mContent.setContentID(tencentInfo.seriessubId);
        mContent.setContentUUID(tencentInfo.coverId);
        mContent.setContentType(tencentInfo.contentType);
        mContent.setVipProductId(tencentInfo.vipProductId);
        mContent.setVipFlag(tencentInfo.vipFlag);
        mContent.setPayStatus(tencentInfo.payStatus);
        mContent.setTitle(tencentInfo.title);
        mContent.setVideoType(tencentInfo.typeName);
        mContent.setVideoClass(tencentInfo.subType);
        mContent.setTags(tencentInfo.tag);
        mContent.setNew_realExclusive(tencentInfo.realExclusive);
        String murmurId = tencentInfo.cInjectId;
        // Only the exact string "1" selects TX_CP; null, an empty string or any other value falls
        // to PURE_TX.
        if ("1".equals(murmurId)) {
            mContent.setSource(ExterPayBean.Source.TX_CP);
        } else {
            mContent.setSource(ExterPayBean.Source.PURE_TX);
        }
        return mContent;
    }

    /**
     * Builds the content for one entry of a series. It keeps the child list on the Content, tags
     * it with exchange "1" (the Maiduidui overload uses "2"), and picks the UUID from the child at
     * index. Unlike the one-argument overload, it sets no pay status, VIP product id or source.
     */
    public static Content exchangeTencentToContent(TencentContent tencentInfo, int index) {
        Content mContent = commonData(tencentInfo);
        if (mContent == null) {
            return null;
        }
        mContent.setTencentSubList(tencentInfo.subData);
        mContent.setExchange("1");
        mContent.setContentID(tencentInfo.seriessubId);
        mContent.setVideoType(tencentInfo.typeName);
        mContent.setVideoClass(tencentInfo.subType);
        mContent.setTags(tencentInfo.tag);
        mContent.setNew_realExclusive(tencentInfo.realExclusive);
        // With three children, index 2 takes the third child's programId and index 3 falls back to
        // seriessubId. A negative index passes the size check, so get throws, and nothing here
        // catches it.
        if (tencentInfo.subData != null && tencentInfo.subData.size() > index) {
            mContent.setContentUUID(tencentInfo.subData.get(index).programId);
        } else {
            mContent.setContentUUID(tencentInfo.seriessubId);
        }
        return mContent;
    }

    /**
     * Copies the descriptive fields that both Tencent overloads share. The whole body sits in the
     * try, so any exception, such as one from a null tencentInfo, is printed and gives null, which
     * both callers return as is.
     */
    private static Content commonData(TencentContent tencentInfo) {
        Content mContent;
        try {
            mContent = new Content();
            mContent.setContentType(tencentInfo.contentType);
            //竖版图
            mContent.setVImage(tencentInfo.newPicVt);
            //评分
            if (tencentInfo.score != null && tencentInfo.score.contains("score:")) {
                mContent.setGrade(tencentInfo.score.substring(tencentInfo.score.indexOf("score:"), tencentInfo.score.length()));
            }
            //视频类型
            mContent.setVideoType(tencentInfo.typeName);
            //总集数
            mContent.setSeriesSum(tencentInfo.episodeAll);
            //title
            mContent.setTitle(tencentInfo.title);
            //最新消息
            mContent.setRecentMsg(tencentInfo.episodeUpdated);
            //横版图
            mContent.setHImage(tencentInfo.newPicHz);
            String vipFlag = tencentInfo.vipFlag;
            //是否是vip
            mContent.setVipFlag(vipFlag);
            //描述
            mContent.setSubTitle(tencentInfo.description);
            //地区
            mContent.setArea(tencentInfo.areaName);
            //主演
            mContent.setActors(tencentInfo.leadingActor);
            //年份
            mContent.setAirtime(tencentInfo.year);
            //已更新
            mContent.setRecentNum(tencentInfo.episodeAll);
            //导演
            mContent.setDirector(tencentInfo.director);
            //VIP标签
            mContent.setVipFlag(tencentInfo.vipFlag);

            //视频时长
            mContent.setDuration(tencentInfo.realPubtime);
            //免费时长
            mContent.setFreeDuration(tencentInfo.tryTime);
            //语言
            mContent.setLanguage(tencentInfo.language);
            mContent.setCoverCheckupTime(tencentInfo.coverCheckupTime);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return mContent;
    }

    /**
     * Wraps a single episode as a standalone TX-PG Content with a series total of "1" and a
     * one-item child list holding that same episode. The one chosen picture serves as both the
     * vertical and the horizontal image. mSubData must not be null: the image helper tolerates
     * null, but the field reads after it do not.
     */
    public static Content exchangeTencentSubContentToContent(TencentSubContent mSubData, String cWatermark) {
        Content mContent = new Content();
        String hImage = getSubContentImage(mSubData);
        mContent.setContentID(mSubData.programId);
        mContent.setContentType("TX-PG");
        mContent.setVImage(hImage);
        mContent.setGrade("");
        mContent.setVideoType(mSubData.typeName);
        mContent.setSeriesSum("1");
        mContent.setContentUUID(mSubData.vid);
        mContent.setTitle(mSubData.title);
        mContent.setRecentMsg("");
        mContent.setHImage(hImage);
        mContent.setVipFlag("");
        mContent.setSubTitle(mSubData.description);
        List<TencentSubContent> tencentSubContents = new ArrayList<>();
        tencentSubContents.add(mSubData);
        mContent.setTencentSubList(tencentSubContents);
        return mContent;
    }

    /**
     * Returns the first non-empty picture in the fixed order below, or an empty string when there
     * is none or mSubData is null. With pic160x90 empty and pic496x280 set, pic496x280 wins.
     * Entries built by the list converters in this class fill only pic640360, so they reach the
     * last check.
     */
    private static String getSubContentImage(TencentSubContent mSubData) {
        if (mSubData == null) return "";
        if (!TextUtils.isEmpty(mSubData.pic160x90)) return mSubData.pic160x90;
        if (!TextUtils.isEmpty(mSubData.pic496x280)) return mSubData.pic496x280;
        if (!TextUtils.isEmpty(mSubData.pic228128)) return mSubData.pic228128;
        if (!TextUtils.isEmpty(mSubData.pic332187)) return mSubData.pic332187;
        if (!TextUtils.isEmpty(mSubData.pic360204)) return mSubData.pic360204;
        if (!TextUtils.isEmpty(mSubData.pic640360)) return mSubData.pic640360;
        return "";
    }

    /**
     * Null input gives null. Otherwise the column id becomes the UUID and the collection id
     * becomes the content ID.
     */
    public static Content exchangeTencentCsToContent(TencentCsContent mContent) {
        Content mData = null;
        if (mContent != null) {
            mData = new Content();
            mData.setContentType(mContent.contentType);
            //竖版图
            mData.setVImage(mContent.newPicVt);
            mData.setVideoType(mContent.typeName);
            mData.setContentUUID(mContent.columnId);
            mData.setContentID(mContent.collectionId);
            mData.setTitle(mContent.title);
            mData.setHImage(mContent.newPicHz);
            mData.setSubTitle(mContent.description);
        }
        return mData;
    }

    /**
     * Null input gives null. The UUID is first taken from contentUUID and then replaced by the
     * child's contentId when index falls within subData. With no children, or an index past the
     * end, it stays contentUUID. A negative index makes get throw, and nothing here catches it.
     */
    public static Content exchangeRaceContentToContent(RaceContent mContent, int index) {
        Content mData = null;
        if (mContent != null) {
            mData = new Content();
            mData.setContentID(mContent.contentId);
            mData.setContentUUID(mContent.contentUUID);
            mData.setContentType(mContent.contentType);
            mData.setPlayStartTime(mContent.playStartTime);
            mData.setPlayEndTime(mContent.playEndTime);
            mData.setLiveUrl(mContent.liveUrl);
            mData.setTitle(mContent.title);
            mData.setHImage(mContent.hImage);
            mData.setVImage(mContent.vImage);
            mData.setVideoType(mContent.videoType);
            mData.setVideoClass(mContent.videoClass);
            if (mContent.subData != null && mContent.subData.size() > index) {
                mData.setContentUUID(mContent.subData.get(index).contentId);
            }
        }
        return mData;
    }

    /**
     * Turns each SubContent into an episode entry tagged with the parent's video type. A null or
     * empty list returns an empty list without touching mData. Any non-empty list needs a non-null
     * mData, because getVideoType is read for every item.
     */
    public static List<TencentSubContent> exchangeSubContentToTencentSubContent(Content mData, List<SubContent> mContents) {
        List<TencentSubContent> subDatas = new ArrayList<>();
        if (mContents == null || mContents.size() == 0) {
            return subDatas;
        }
        for (int i = 0; i < mContents.size(); i++) {
            subDatas.add(exchangeSubContentToTencentSubContent(mContents.get(i), mData.getVideoType()));
        }
        return subDatas;
    }

    /**
     * A null element still yields an empty TencentSubContent, so the output keeps one entry per
     * input. The episode comes from the item's own periods, and cInjectId is always "1".
     */
    private static TencentSubContent exchangeSubContentToTencentSubContent(SubContent mContent, String videoType) {
        TencentSubContent mData = new TencentSubContent();
        if (mContent != null) {
            mData.programId = mContent.getContentID();
            mData.contentType = mContent.getContentType();
            //集数
            mData.episode = mContent.getPeriods();
            mData.cInjectId = "1";
            mData.vipFlag = mContent.getVipFlag();
            mData.title = mContent.getTitle();
            mData.pic640360 = mContent.getHImage();
            mData.duration = mContent.getDuration();
            mData.typeName = videoType;
        }
        return mData;
    }


    /**
     * Numbers the entries by position as strings, starting at "1", so the third element gets
     * episode "3" whatever it holds.
     */
    public static List<TencentSubContent> exchangeRaceSubContentToTencentSubContent(List<RaceSubContent> mContents) {
        List<TencentSubContent> subDatas = new ArrayList<>();
        if (mContents == null || mContents.size() == 0) {
            return subDatas;
        }
        for (int i = 0; i < mContents.size(); i++) {
            subDatas.add(exchangeRaceSubContentToTencentSubContent(mContents.get(i), (i + 1) + ""));
        }
        return subDatas;
    }

    /**
     * Leaves programId and typeName unset. A null element yields a blank entry with no episode,
     * because the number is written only inside the null check.
     */
    private static TencentSubContent exchangeRaceSubContentToTencentSubContent(RaceSubContent mContent, String index) {
        TencentSubContent mData = new TencentSubContent();
        if (mContent != null) {
            mData.contentType = mContent.contentType;
            //集数
            mData.episode = index;
            mData.cInjectId = mContent.cInjectId;
            mData.vipFlag = mContent.getVipFlag();
            mData.title = mContent.getTitle();
            mData.pic640360 = mContent.hImage;
            mData.duration = mContent.getDuration();
        }
        return mData;
    }

    /**
     * Same shape as the race converter: one entry per Program, numbered from "1" by position.
     */
    public static List<TencentSubContent> exchangeShortProgramToTencentSubContent(List<Program> mSubRelateDatas) {
        List<TencentSubContent> subDatas = new ArrayList<>();
        if (mSubRelateDatas == null || mSubRelateDatas.size() == 0) {
            return subDatas;
        }
        for (int i = 0; i < mSubRelateDatas.size(); i++) {
            Program mSubRelateData = mSubRelateDatas.get(i);
            subDatas.add(exchangeProgramToTencentSubContent(mSubRelateData, (i + 1) + ""));
        }
        return subDatas;
    }

    private static TencentSubContent exchangeProgramToTencentSubContent(Program mData, String episode) {
        TencentSubContent subContent = new TencentSubContent();
        if (null != mData) {
            // The program's CP type becomes the content type, and its image goes to pic640360, the
            // last picture that getSubContentImage checks.
            subContent.contentType = mData.getMaSubCPType();
            //集数
            subContent.episode = episode;
            subContent.title = mData.getTitle();
            subContent.pic640360 = mData.getImg();
            subContent.duration = mData.getFocusContentDuration();
        }
        return subContent;
    }

    /**
     * One entry per ShortData, numbered from "1" by position. A null element gives a blank entry
     * with no episode.
     */
    public static List<TencentSubContent> exchangeShortDataToTencentSubContent(List<ShortData> mSubRelateDatas) {
        List<TencentSubContent> subDatas = new ArrayList<>();
        if (mSubRelateDatas == null || mSubRelateDatas.size() == 0) {
            return subDatas;
        }
        for (int i = 0; i < mSubRelateDatas.size(); i++) {
            ShortData mSubRelateData = mSubRelateDatas.get(i);
            subDatas.add(exchangeShortDataToTencentSubContent(mSubRelateData, (i + 1) + ""));
        }
        return subDatas;
    }

    private static TencentSubContent exchangeShortDataToTencentSubContent(ShortData mData, String episode) {
        TencentSubContent subContent = new TencentSubContent();
        if (null != mData) {
            subContent.contentType = mData.getContentType();
            //集数
            subContent.episode = episode;
            subContent.title = mData.getTitle();
            subContent.pic640360 = mData.getHimage();
            subContent.duration = mData.getDuration();
        }
        return subContent;
    }

    /**
     * Unlike commonData, this method creates the Content before the try. A failure prints the
     * trace and returns whatever was filled up to that point instead of null, so a null mddData
     * gives an empty Content. The source is always MAIDUIDUI, and the VIP flag, product id and
     * exclusive flag are set to empty strings.
     */
    public static Content exchangeMddToContent(MaiduiduiContent mddData) {
        Content mContent = new Content();
        try {
            mContent.setContentType(mddData.contentType);
            //竖版图
            mContent.setVImage(mddData.newPicVt);
            //评分
            if (mddData.score != null && mddData.score.contains("score:")) {
                mContent.setGrade(mddData.score.substring(mddData.score.indexOf("score:"), mddData.score.length()));
            }

            //视频类型
            mContent.setVideoType(mddData.typeName);
            //总集数
            mContent.setSeriesSum(mddData.episodeAll);
            //title
            mContent.setTitle(mddData.title);
            //最新消息
            mContent.setRecentMsg(mddData.episodeUpdated);

            mContent.setVipFlag("");
            //描述
            mContent.setSubTitle(mddData.description);
            //地区
            mContent.setArea(mddData.areaName);
            //主演
            mContent.setActors(mddData.leadingActor);
            //年份
            mContent.setAirtime(mddData.year);
            //导演
            mContent.setDirector(mddData.director);
            //语言
            mContent.setLanguage(mddData.language);
            //id
            mContent.setContentID(mddData.seriessubId);
            mContent.setContentUUID(mddData.uuid);
            //productId
            mContent.setVipProductId("");
            mContent.setPayStatus(mddData.getPayStatus());
            //类别
            mContent.setVideoClass(mddData.subType);
            //标签
            mContent.setTags(mddData.tag);
            mContent.setNew_realExclusive("");
            mContent.setSource(ExterPayBean.Source.MAIDUIDUI);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mContent;
    }

    /**
     * Series-entry variant: stores the Maiduidui child list, tags it with exchange "2" and picks
     * the UUID from the child at seriesPosition. It sets no source or pay status.
     */
    public static Content exchangeMddToContent(MaiduiduiContent mddData, int seriesPosition) {
        Content mContent = new Content();
        try {
            mContent.setContentType(mddData.contentType);
            //竖版图
            mContent.setVImage(mddData.newPicVt);
            //评分
            if (mddData.score != null && mddData.score.contains("score:")) {
                mContent.setGrade(mddData.score.substring(mddData.score.indexOf("score:"), mddData.score.length()));
            }

            //视频类型
            mContent.setVideoType(mddData.typeName);
            //总集数
            mContent.setSeriesSum(mddData.episodeAll);
            //title
            mContent.setTitle(mddData.title);
            //最新消息
            mContent.setRecentMsg(mddData.episodeUpdated);

            mContent.setVipFlag("");
            //描述
            mContent.setSubTitle(mddData.description);
            //地区
            mContent.setArea(mddData.areaName);
            //主演
            mContent.setActors(mddData.leadingActor);
            //年份
            mContent.setAirtime(mddData.year);

            //已更新
            mContent.setRecentNum(mddData.episodeAll);
            //导演
            mContent.setDirector(mddData.director);
            //语言
            mContent.setLanguage(mddData.language);

            mContent.setMaiduiduiSubList(mddData.subData);
            mContent.setExchange("2");
            //id
            mContent.setContentID(mddData.seriessubId);
            //类别
            mContent.setVideoClass(mddData.subType);
            //标签
            mContent.setTags(mddData.tag);
            mContent.setNew_realExclusive("");
            // An index past the end falls back to seriessubId. A negative seriesPosition makes get
            // throw inside the try, so the trace is printed and the Content comes back without a
            // UUID.
            if (mddData.subData != null && mddData.subData.size() > seriesPosition) {
                mContent.setContentUUID(mddData.subData.get(seriesPosition).programId);
            } else {
                mContent.setContentUUID(mddData.seriessubId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mContent;
    }

    /**
     * Reverses the Tencent mapping only for content types TX-CG and TX-TV. A null Content or any
     * other type returns a new, empty TencentContent, never null.
     */
    public static TencentContent contentExchangeToTencentContent(Content mContent) {
        TencentContent mData = new TencentContent();
        if (mContent != null && (TextUtils.equals(mContent.getContentType(), "TX-CG") || TextUtils.equals(mContent.getContentType(), "TX-TV"))) {
            mData.contentType = mContent.getContentType();
            mData.seriessubId = mContent.getContentID();
            mData.coverId = mContent.getContentUUID();
            mData.title = mContent.getTitle();
            mData.description = mContent.getDescription();
            mData.director = mContent.getDirector();
            mData.newPicHz = mContent.getHImage();
            mData.newPicVt = mContent.getVImage();
            mData.typeName = mContent.getVideoType();
            mData.subType = mContent.getVideoClass();
        }
        return mData;
    }

    /**
     * LvInfoEntity 转换为SubContent
     */
    public static List<SubContent> lvInfoEntityExchangeSubContent(Content lvContent) {
        // A null Content or a null review list gives an empty list. Otherwise each review entry
        // becomes one look-back SubContent.
        List<SubContent> subContents = new ArrayList<>();
        if (lvContent == null || lvContent.getReview() == null) {
            return subContents;
        }

        for (LvInfoEntity lvInfoEntity : lvContent.getReview()) {
            SubContent subContent = new SubContent();
            subContent.setTitle(lvInfoEntity.getProgramName());
            subContent.setTpCode(lvInfoEntity.getTpCode());
            subContent.setStartTime(lvInfoEntity.getStartTime());
            subContent.setEndTime(lvInfoEntity.getEndTime());
            subContent.setLookBack(true);
            // Every look-back item reuses the parent's horizontal image for both picture fields.
            subContent.setPic496x280(lvContent.getHImage());
            subContent.setHImage(lvContent.getHImage());

            subContents.add(subContent);
        }
        return subContents;
    }
}

/*
 * Converts between the app's CMS bean types so that catalog, match, race, short-video, collection
 * and replay data can be handed on as the shared Content, TencentContent, TencentSubContent or
 * SubContent shapes. Item converters copy fields one by one. List converters wrap them, and where
 * the item converter takes a label they number episodes from "1" by list position. The
 * play-content paths first build a base Content through tencentToContent and then set identifiers,
 * flags and the payment source on top of it. The "At" variants attach the whole sub list, set an
 * exchange marker and pick the content UUID from the sub entry at the given index, falling back to
 * the series id. No state is kept between calls: every method is static and builds new result
 * objects.
 */
package com.renrofen;

import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.cms.bean.LvInfoEntity;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cms.bean.ShortData;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentCsContent;
import com.renrofen.cms.bean.TencentCsPsData;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.TxProgramCollectionContent;
import com.renrofen.cms.bean.TxProgramCollectionSubContent;

import java.util.ArrayList;
import java.util.List;

public class ContentConverter {
    /**
     * Never returns null, because a null match yields a TencentContent with no fields set. The
     * match's content id goes into seriessubId, the same slot that contentToTencent and
     * csPsDataToTencent use for the series id.
     */
    public static TencentContent txMatchToTencent(MatchBean.TxMatchContent match) {
        TencentContent tencentContent = new TencentContent();
        if (match != null) {

            tencentContent.subData = match.getSubData();
            tencentContent.contentType = match.getContentType();
            tencentContent.seriessubId = match.getContentId();
            tencentContent.title = match.getTitle();
            tencentContent.vipFlag = match.getVipFlag();
            tencentContent.payStatus = match.getPayStatus();
        }
        return tencentContent;
    }

    /**
     * Builds the base Content from Tencent catalog fields for the two play-content converters,
     * which set the identifiers afterwards. Any exception, such as one from a null argument, is
     * printed and turns into a null result, and both callers pass that null on.
     */
    private static Content tencentToContent(TencentContent tencentContent) {
        try {
            Content content = new Content();
            content.setContentType(tencentContent.contentType);
            content.setVImage(tencentContent.newPicVt);
            // Grade is set only when score holds the "score:" marker. It takes the tail of score
            // starting at the first marker, marker included, so "8.1 score:9.0" gives "score:9.0";
            // otherwise grade stays unset.
            if (tencentContent.score != null && tencentContent.score.contains("score:")) {
                content.setGrade(tencentContent.score.substring(tencentContent.score.indexOf("score:"), tencentContent.score.length()));
            }
            content.setVideoType(tencentContent.typeName);
            content.setSeriesSum(tencentContent.episodeAll);
            content.setTitle(tencentContent.title);
            content.setRecentMsg(tencentContent.episodeUpdated);
            content.setHImage(tencentContent.newPicHz);

            content.setVipFlag(tencentContent.vipFlag);


            content.setSubTitle(tencentContent.description);

            content.setArea(tencentContent.areaName);
            content.setActors(tencentContent.leadingActor);
            content.setAirtime(tencentContent.year);
            content.setRecentNum(tencentContent.episodeAll);
            content.setDirector(tencentContent.director);
            content.setVipFlag(tencentContent.vipFlag);
            content.setDuration(tencentContent.realPubtime);
            content.setFreeDuration(tencentContent.tryTime);
            content.setLanguage(tencentContent.language);
            content.setCoverCheckupTime(tencentContent.coverCheckupTime);
            return content;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fields are copied only when the content type is exactly "TX-CG" or "TX-TV"; TextUtils.equals
     * is case-sensitive and a null type fails it. For any other type, or a null content, the
     * caller still gets a non-null but empty TencentContent. ContentID maps to seriessubId and
     * ContentUUID to coverId, the reverse of the mapping tencentContentToPlayContent applies.
     */
    public static TencentContent contentToTencent(Content content) {
        TencentContent tencentContent = new TencentContent();
        if (content != null && (TextUtils.equals(content.getContentType(), "TX-CG") || TextUtils.equals(content.getContentType(), "TX-TV"))) {
            tencentContent.contentType = content.getContentType();
            tencentContent.seriessubId = content.getContentID();
            tencentContent.coverId = content.getContentUUID();
            tencentContent.title = content.getTitle();

            tencentContent.description = content.getDescription();
            tencentContent.director = content.getDirector();
            tencentContent.newPicHz = content.getHImage();
            tencentContent.newPicVt = content.getVImage();
            tencentContent.typeName = content.getVideoType();
            tencentContent.subType = content.getVideoClass();
            tencentContent.tag = content.getTags();
            tencentContent.recommendParams = content.getRecommendParams();
        }
        return tencentContent;
    }

    /**
     * Any exception inside, including one from a null argument on the first read, is printed and
     * the partly filled Content is still returned. The result is therefore never null and may
     * carry only the fields set before the failure. VipFlag, VipProductId and New_realExclusive
     * are forced to empty strings whatever the source holds, and the source is fixed to
     * ExterPayBean.Source.MAIDUIDUI.
     */
    public static Content maiduiduiToContent(MaiduiduiContent maiduiduiContent) {
        Content content = new Content();
        try {
            content.setContentType(maiduiduiContent.contentType);
            content.setVImage(maiduiduiContent.newPicVt);
            // The same grade rule as in tencentToContent applies: only a score containing "score:"
            // sets it, keeping the tail from the marker on.
            if (maiduiduiContent.score != null && maiduiduiContent.score.contains("score:")) {
                content.setGrade(maiduiduiContent.score.substring(maiduiduiContent.score.indexOf("score:"), maiduiduiContent.score.length()));
            }
            content.setVideoType(maiduiduiContent.typeName);
            content.setSeriesSum(maiduiduiContent.episodeAll);
            content.setTitle(maiduiduiContent.title);
            content.setRecentMsg(maiduiduiContent.episodeUpdated);

            content.setVipFlag("");

            content.setSubTitle(maiduiduiContent.description);

            content.setArea(maiduiduiContent.areaName);
            content.setActors(maiduiduiContent.leadingActor);
            content.setAirtime(maiduiduiContent.year);

            content.setDirector(maiduiduiContent.director);
            content.setLanguage(maiduiduiContent.language);

            // seriessubId becomes the ContentID and uuid the ContentUUID, whereas
            // maiduiduiToContentAt takes the UUID from a sub entry instead.
            content.setContentID(maiduiduiContent.seriessubId);
            content.setContentUUID(maiduiduiContent.uuid);
            content.setVipProductId("");
            content.setPayStatus(maiduiduiContent.getPayStatus());
            content.setVideoClass(maiduiduiContent.subType);
            content.setTags(maiduiduiContent.tag);
            content.setNew_realExclusive("");
            content.setSource(ExterPayBean.Source.MAIDUIDUI);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    //for seek index content
    public static Content maiduiduiToContentAt(MaiduiduiContent maiduiduiContent, int index) {
        // Builds a Content that points at one sub item. It attaches the whole subData list, sets
        // exchange to "2" where the Tencent counterpart uses "1", and takes the ContentUUID from
        // the sub entry at index. Exceptions are printed and the partly filled object is returned,
        // so a null argument gives an empty Content rather than null. Unlike maiduiduiToContent,
        // it sets no source, pay status or VIP product id.
        Content content = new Content();
        try {
            content.setContentType(maiduiduiContent.contentType);
            content.setVImage(maiduiduiContent.newPicVt);
            if (maiduiduiContent.score != null && maiduiduiContent.score.contains("score:")) {
                content.setGrade(maiduiduiContent.score.substring(maiduiduiContent.score.indexOf("score:"), maiduiduiContent.score.length()));
            }
            content.setVideoType(maiduiduiContent.typeName);
            content.setSeriesSum(maiduiduiContent.episodeAll);
            content.setTitle(maiduiduiContent.title);
            content.setRecentMsg(maiduiduiContent.episodeUpdated);

            content.setVipFlag("");


            content.setSubTitle(maiduiduiContent.description);

            content.setArea(maiduiduiContent.areaName);
            content.setActors(maiduiduiContent.leadingActor);
            content.setAirtime(maiduiduiContent.year);
            content.setRecentNum(maiduiduiContent.episodeAll);
            content.setDirector(maiduiduiContent.director);
            content.setLanguage(maiduiduiContent.language);

            //关联麦对对内容
            content.setMaiduiduiSubList(maiduiduiContent.subData);
            content.setExchange("2");

            content.setContentID(maiduiduiContent.seriessubId);

            content.setVideoClass(maiduiduiContent.subType);
            content.setTags(maiduiduiContent.tag);
            content.setNew_realExclusive("");

            // index is a zero-based position. With three sub entries, index 2 picks the third
            // entry's programId, while index 3 or a null list falls back to seriessubId. A
            // negative index passes the size check but throws inside get; the exception is caught
            // and the UUID stays unset.
            if (maiduiduiContent.subData != null && maiduiduiContent.subData.size() > index) {
                content.setContentUUID(maiduiduiContent.subData.get(index).programId);
            } else {
                content.setContentUUID(maiduiduiContent.seriessubId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Maps a Program to a sub-item under the given episode label, and a null program yields an
     * empty sub-item rather than null. The program's image goes to pic640360, the last slot that
     * pickPosterUrl checks.
     */
    private static TencentSubContent programToSubContent(Program program, String number) {
        TencentSubContent tencentSubContent = new TencentSubContent();
        if (program != null) {
            tencentSubContent.contentType = program.getMaSubCPType();
            tencentSubContent.episode = number;
            tencentSubContent.title = program.getTitle();
            tencentSubContent.pic640360 = program.getImg();
            tencentSubContent.duration = program.getFocusContentDuration();
        }
        return tencentSubContent;
    }

    /**
     * Returns null only for a null race. playTime is parsed with Long.valueOf outside any try, so
     * a non-empty value that is not a whole decimal number throws NumberFormatException to the
     * caller.
     */
    public static Content raceToContent(RaceContent race, int index) {
        if (race != null) {
            //for subLIst
            Content content = new Content();
            content.setContentID(race.contentId);
            content.setContentUUID(race.contentUUID);
            content.setContentType(race.contentType);
            content.setPlayStartTime(race.playStartTime);
            content.setPlayEndTime(race.playEndTime);
            content.setLiveUrl(race.liveUrl);
            content.setTitle(race.title);
            content.setHImage(race.hImage);
            content.setVImage(race.vImage);

            content.setVideoType(race.videoType);
            content.setVideoClass(race.videoClass);
            content.setTags(race.tags);
            content.setNew_realExclusive(race.new_realExclusive);
            content.setInteractionSign(race.interactionSign);
            content.setReservationNum(race.reservationNum);
            if (race.playTime != null && !race.playTime.isEmpty()) {
                content.setPlay_time(Long.valueOf(race.playTime));
            }
            // When the sub list has an entry at index, that entry's contentId replaces the race's
            // own contentUUID set above; otherwise the race UUID stays. A negative index passes
            // the size check and throws here.
            if (race.subData != null && race.subData.size() > index) {
                content.setContentUUID(race.subData.get(index).contentId);
            }
            return content;
        }
        return null;
    }

    /**
     * episode holds the caller's label, not anything from the source. payStatus is parsed only
     * when non-empty, and a non-numeric value is printed and leaves payStatus at the
     * TencentSubContent default.
     */
    private static TencentSubContent raceSubToTencentSub(RaceSubContent subContent, String index) {
        TencentSubContent tencentSubContent = new TencentSubContent();
        if (subContent != null) {
            tencentSubContent.contentType = subContent.contentType;
            tencentSubContent.episode = index;
            tencentSubContent.cInjectId = subContent.cInjectId;
            tencentSubContent.vipFlag = subContent.getVipFlag();
            tencentSubContent.title = subContent.getTitle();
            tencentSubContent.pic640360 = subContent.hImage;
            tencentSubContent.duration = subContent.getDuration();
            tencentSubContent.ottIsLimitFree = subContent.ottIsLimitFree;
            tencentSubContent.programId = subContent.contentId;
            tencentSubContent.drm = subContent.drm;
            try {
                if (!TextUtils.isEmpty(subContent.payStatus))
                    tencentSubContent.payStatus = Integer.parseInt(subContent.payStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tencentSubContent;
    }

    /**
     * Entries are numbered by position starting at "1", so a three-entry list gives episodes "1",
     * "2" and "3". A null or empty list gives an empty list, never null, and a null element
     * becomes an empty sub-item whose episode stays unset.
     */
    public static List<TencentSubContent> raceSubListToTencentSubs(List<RaceSubContent> list) {
        List<TencentSubContent> contentList = new ArrayList<>();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                contentList.add(raceSubToTencentSub(list.get(i), "" + (i + 1)));
            }
            return contentList;
        } else {
            return contentList;
        }
    }

    /**
     * The source ShortData is kept in origin, so the original record stays reachable from the
     * converted sub-item.
     */
    private static TencentSubContent shortDataToSubContent(ShortData data, String index) {
        TencentSubContent tencentSubContent = new TencentSubContent();
        if (data != null) {
            tencentSubContent.contentType = data.getContentType();
            tencentSubContent.episode = index;
            tencentSubContent.title = data.getTitle();
            tencentSubContent.pic640360 = data.getHimage();
            tencentSubContent.duration = data.getDuration();
            tencentSubContent.origin = data;
        }
        return tencentSubContent;
    }

    /**
     * Uses the same 1-based position numbering as raceSubListToTencentSubs, and null or empty
     * input gives an empty list.
     */
    public static List<TencentSubContent> shortDataListToSubContents(List<ShortData> list) {
        List<TencentSubContent> tencentSubContents = new ArrayList<>();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                tencentSubContents.add(shortDataToSubContent(list.get(i), "" + (i + 1)));
            }
            return tencentSubContents;
        } else {
            return tencentSubContents;
        }
    }

    /**
     * Programs are also numbered by list position from "1", so the episode label reflects their
     * order in the list, not any number the Program carries.
     */
    public static List<TencentSubContent> programListToSubContents(List<Program> list) {
        List<TencentSubContent> tencentSubContents = new ArrayList<>();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                tencentSubContents.add(programToSubContent(list.get(i), "" + (i + 1)));
            }
            return tencentSubContents;
        } else {
            return tencentSubContents;
        }
    }

    /**
     * Unlike the positional converters, this one takes the episode from the item's own periods
     * value. cInjectId is fixed to "1" whatever the source holds. typeName is the parent's video
     * type, passed in by the caller.
     */
    private static TencentSubContent subContentToTencentSub(SubContent ele, String videoType) {
        TencentSubContent tencentSubContent = new TencentSubContent();
        if (ele != null) {
            tencentSubContent.programId = ele.getContentID();
            tencentSubContent.ottIsLimitFree = ele.getOttIsLimitFree();

            tencentSubContent.contentType = ele.getContentType();
            tencentSubContent.episode = ele.getPeriods();
            tencentSubContent.cInjectId = "1";
            tencentSubContent.vipFlag = ele.getVipFlag();
            tencentSubContent.title = ele.getTitle();
            tencentSubContent.pic640360 = ele.getHImage();
            tencentSubContent.duration = ele.getDuration();
            tencentSubContent.typeName = videoType;
            tencentSubContent.isPromotion = ele.isPromotion();
        }

        return tencentSubContent;
    }

    /**
     * oldContent supplies the video type and is read once per element, so it must be non-null
     * whenever the list is non-empty. A null or empty list returns an empty list without touching
     * oldContent.
     */
    public static List<TencentSubContent> subContentListToTencentSubs(Content oldContent, List<SubContent> content) {
        List<TencentSubContent> contents = new ArrayList<>();
        if (content != null && content.size() != 0) {
            for (int i = 0; i < content.size(); i++) {
                contents.add(subContentToTencentSub(content.get(i), oldContent.getVideoType()));
            }
        }
        return contents;
    }

    /**
     * Returns null for a null match; otherwise it copies only the id, type, title and exclusivity
     * flag.
     */
    public static Content txMatchToContent(MatchBean.TxMatchContent match, int currentPage) {

        if (match != null) {
            Content content = new Content();
            content.setContentID(match.getContentId());
            content.setContentType(match.getContentType());
            content.setTitle(match.getTitle());
            // Objects.toString turns a null realExclusive into null rather than the text "null",
            // and any other value into its string form.
            content.setRealExclusive(java.util.Objects.toString(match.getRealExclusive(), null));
            return content;
        }
        return null;
    }

    /**
     * 把TencentCsPsData转换为TencentContent
     */
    public static TencentContent csPsDataToTencent(TencentCsPsData csPsData) {
        // Never returns null, because a null source yields an empty TencentContent. seriessubId
        // and coverId keep their names, so tencentContentToPlayContent can later map them to
        // ContentID and ContentUUID.
        TencentContent tencentContent = new TencentContent();
        if (csPsData != null) {
            tencentContent.contentType = csPsData.contentType;
            tencentContent.seriessubId = csPsData.seriessubId;
            tencentContent.coverId = csPsData.coverId;
            tencentContent.title = csPsData.getTitle();
            tencentContent.description = csPsData.getDescription();
            tencentContent.director = csPsData.getDirector();
            tencentContent.newPicHz = csPsData.newPicHz;
            tencentContent.newPicVt = csPsData.newPicVt;
            tencentContent.typeName = csPsData.typeName;
            tencentContent.subType = csPsData.subType;
            tencentContent.tag = csPsData.getTag();
            tencentContent.vipFlag = csPsData.getVipFlag();
            tencentContent.season = csPsData.getSeason();
            tencentContent.tryTime = csPsData.getTryTime();
        }

        return tencentContent;
    }

    /**
     * Produces one result per input element in the same order. Null elements become empty
     * TencentContent objects, and null or empty input gives an empty list.
     */
    public static List<TencentContent> csPsDataListToTencent(List<TencentCsPsData> list) {
        List<TencentContent> contentList = new ArrayList<>();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                contentList.add(csPsDataToTencent(list.get(i)));
            }
        }

        return contentList;
    }

    /**
     * 把TencentCsContent转换为Content
     */
    public static Content tencentCsToContent(TencentCsContent tencentCsContent) {
        // Returns null for a null source. The collection id becomes the ContentID, the column id
        // becomes the ContentUUID, and the description goes into SubTitle.
        if (tencentCsContent != null) {
            Content content = new Content();

            content.setContentType(tencentCsContent.contentType);
            content.setVImage(tencentCsContent.newPicVt);
            content.setVideoType(tencentCsContent.typeName);
            content.setContentUUID(tencentCsContent.columnId);
            content.setContentID(tencentCsContent.collectionId);
            content.setTitle(tencentCsContent.title);
            content.setHImage(tencentCsContent.newPicHz);

            content.setSubTitle(tencentCsContent.description);
            return content;
        }

        return null;
    }

    /**
     * Wraps a single sub-item as a standalone Content of type "TX-PG" whose sub list holds just
     * that item. The sub-item's programId becomes the ContentID and its vid the ContentUUID. The
     * argument must be non-null: pickPosterUrl tolerates null, but the reads after it do not.
     */
    public static Content tencentSubToContent(TencentSubContent tencentSubContent, String currentPage) {
        Content content = new Content();
        // One poster URL chosen by pickPosterUrl fills both the vertical and the horizontal image,
        // while grade, recent message and VIP flag are blanked to empty strings.
        String imageUrl = pickPosterUrl(tencentSubContent);

        //for subLIst
        content.setContentID(tencentSubContent.programId);
        content.setContentType("TX-PG");

        content.setVImage(imageUrl);
        content.setGrade("");

        content.setVideoType(tencentSubContent.typeName);
        content.setSeriesSum("1");
        content.setContentUUID(tencentSubContent.vid);
        content.setTitle(tencentSubContent.title);
        content.setRecentMsg("");
        content.setHImage(imageUrl);
        content.setVipFlag("");
        content.setSubTitle(tencentSubContent.description);
        List<TencentSubContent> list = new ArrayList<>();
        list.add(tencentSubContent);
        content.setTencentSubList(list);
        return content;
    }

    /**
     * Returns null when tencentToContent fails, for example on a null argument. Otherwise it adds
     * identifiers on top of the base: seriessubId as ContentID and coverId as ContentUUID. It also
     * sets title, type and VIP flag again from the same source fields.
     */
    public static Content tencentContentToPlayContent(TencentContent tencentContent) {
        Content content = tencentToContent(tencentContent);
        if (content == null) {
            return null;
        }

        content.setContentID(tencentContent.seriessubId);
        content.setContentUUID(tencentContent.coverId);
        content.setContentType(tencentContent.contentType);
        content.setVipProductId(tencentContent.vipProductId);
        content.setVipFlag(tencentContent.vipFlag);
        content.setPayStatus(tencentContent.payStatus);

        content.setTitle(tencentContent.title);

        content.setVideoType(tencentContent.typeName);
        content.setVideoClass(tencentContent.subType);
        content.setTags(tencentContent.tag);
        content.setNew_realExclusive(tencentContent.realExclusive);
        content.setInteractionSign(tencentContent.interactionSign);
        content.setFreeShowPay(tencentContent.freeShowPay);
        //cInjectId为"1"时来源为TX_CP，否则为PURE_TX
        if ("1".equals(tencentContent.cInjectId)) {
            content.setSource(ExterPayBean.Source.TX_CP);
        } else {
            content.setSource(ExterPayBean.Source.PURE_TX);
        }
        return content;
    }

    //for seek index content
    public static Content tencentContentToPlayContentAt(TencentContent tencentContent, int index) {
        // Returns null when tencentToContent fails. The whole subData list is attached with
        // exchange "1". The ContentUUID is the programId of the sub entry at index when one
        // exists, otherwise seriessubId; with two sub entries, index 1 picks the second and index
        // 2 falls back. A negative index passes the size check and throws. Unlike
        // tencentContentToPlayContent, it sets no source, pay status or VIP product id.
        Content content = tencentToContent(tencentContent);
        if (content == null) {
            return null;
        }

        //关联腾讯内容
        content.setTencentSubList(tencentContent.subData);
        content.setExchange("1");

        content.setContentID(tencentContent.seriessubId);
        content.setVideoType(tencentContent.typeName);
        content.setVideoClass(tencentContent.subType);
        content.setTags(tencentContent.tag);
        content.setNew_realExclusive(tencentContent.realExclusive);

        if (tencentContent.subData != null && tencentContent.subData.size() > index) {
            content.setContentUUID(tencentContent.subData.get(index).programId);
        } else {
            content.setContentUUID(tencentContent.seriessubId);
        }

        return content;

    }

    /**
     * Returns null for a null match. Sub items are converted only when data has an entry at
     * currentPage, so currentPage must be a valid zero-based position. Otherwise the Content
     * carries only the header fields and no sub list.
     */
    public static Content txProgramCollectionToContent(TxProgramCollectionContent match, int currentPage) {

        if (match != null) {
            Content content = new Content();

            content.setContentID(match.getContentId());
            content.setContentUUID(match.getContentUUID());
            content.setContentType(match.getContentType());
            content.setTitle(match.getTitle());
            content.setHImage(match.getHImage());
            content.setVImage(match.getVImage());
            content.setVideoType(match.getVideoType());
            content.setVideoClass(match.getVideoClass());

            if (match.getData() != null && match.getData().size() > currentPage) {
                // The sub at currentPage decides the type of the whole list. A contentType
                // starting with "TX" converts every item to TencentSubContent, anything else to
                // SubContent. A null contentType there throws, and every data element must be a
                // TxProgramCollectionSubContent or the conversion throws.
                if (match.getData().get(currentPage).getContentType().startsWith("TX")) {
                    List<TencentSubContent> contents = new ArrayList<>();
                    for (int j = 0; j < match.getData().size(); j++) {
                        // Each Tencent-shaped item takes the collection's video type as its
                        // typeName.
                        TencentSubContent tempData = txProgramSubToTencentSub(match.getData().get(j), match.getVideoType());
                        contents.add(tempData);
                    }
                    content.setTencentSubList(contents);
                    // The same list is passed to both the Tencent sub-list setter and the Tencent
                    // data setter. Exchange "1" matches the marker that
                    // tencentContentToPlayContentAt sets.
                    content.setTencentData(contents);
                    content.setExchange("1");
                } else {
                    List<SubContent> contents = new ArrayList<>();
                    for (int j = 0; j < match.getData().size(); j++) {
                        SubContent tempData = txProgramSubToSubContent(match.getData().get(j));
                        contents.add(tempData);
                    }
                    // On this branch only the generic data list is set, with no Tencent lists and
                    // no exchange marker.
                    content.setData(contents);
                }

            }
            return content;
        }
        return null;
    }

    /**
     * Never returns null, because a null source gives an empty SubContent. Periods, pay status and
     * cInjectId are not carried over, unlike in txProgramSubToTencentSub.
     */
    public static SubContent txProgramSubToSubContent(TxProgramCollectionSubContent match) {
        SubContent content = new SubContent();
        if (match != null) {
            content.setContentID(match.getContentId());
            content.setContentType(match.getContentType());
            content.setTitle(match.getTitle());
            content.setVideoType(match.getVideoType());
            content.setDuration(match.getDuration());
            content.setHImage(match.getHImage());
            content.setVImage(match.getVImage());
            content.setVipFlag(match.getVipFlag());
            content.setContentUUID(match.getContentUUID());
        }
        return content;
    }

    /**
     * typeName comes from the caller, and both callers in this class pass the collection's video
     * type. A null source yields an empty sub-item.
     */
    public static TencentSubContent txProgramSubToTencentSub(TxProgramCollectionSubContent subContent, String typeName) {
        TencentSubContent tencentSubContent = new TencentSubContent();
        if (subContent != null) {
            tencentSubContent.programId = subContent.getContentId();
            tencentSubContent.contentType = subContent.getContentType();
            tencentSubContent.episode = subContent.getPeriods();
            tencentSubContent.ottIsLimitFree = subContent.getOttIsLimitFree();
            tencentSubContent.cInjectId = subContent.getCInjectId();
            tencentSubContent.vipFlag = subContent.getVipFlag();
            tencentSubContent.title = subContent.getTitle();
            tencentSubContent.pic640360 = subContent.getHImage();
            tencentSubContent.duration = subContent.getDuration();
            tencentSubContent.typeName = typeName;
            // A pay status that is null or not a whole number makes parseInt throw, and the value
            // falls back to 8.
            try {
                tencentSubContent.payStatus = Integer.parseInt(subContent.getPayStatus());
            } catch (Exception e) {
                tencentSubContent.payStatus = 8;
            }
        }
        return tencentSubContent;
    }

    /**
     * Follows the same rule as subContentListToTencentSubs: oldContent must be non-null whenever
     * the list is non-empty, because its video type is read for every element.
     */
    public static List<TencentSubContent> txProgramSubListToTencentSubs(TxProgramCollectionContent oldContent, List<TxProgramCollectionSubContent> content) {
        List<TencentSubContent> contents = new ArrayList<>();
        if (content != null && content.size() != 0) {
            for (int i = 0; i < content.size(); i++) {
                contents.add(txProgramSubToTencentSub(content.get(i), oldContent.getVideoType()));
            }
        }
        return contents;
    }

    /**
     * Returns the first non-empty of the six picture fields, checked in order from pic160x90
     * through pic640360. With pic160x90 empty and pic496x280 set, the 496x280 URL wins even if
     * pic640360 is also set. A null sub-item, or all six fields empty, gives "".
     */
    private static String pickPosterUrl(TencentSubContent subContent) {
        if (subContent == null) {
            return "";
        }
        if (!TextUtils.isEmpty(subContent.pic160x90)) {
            return subContent.pic160x90;
        } else if (!TextUtils.isEmpty(subContent.pic496x280)) {
            return subContent.pic496x280;
        } else if (!TextUtils.isEmpty(subContent.pic228128)) {
            return subContent.pic228128;
        } else if (!TextUtils.isEmpty(subContent.pic332187)) {
            return subContent.pic332187;
        } else if (!TextUtils.isEmpty(subContent.pic360204)) {
            return subContent.pic360204;
        } else if (!TextUtils.isEmpty(subContent.pic640360)) {
            return subContent.pic640360;
        } else {
            return "";
        }
    }

    /**
     * 把回看节目单转换为SubContent列表
     */
    public static List<SubContent> reviewsToSubContents(Content content) {
        // Turns each replay entry of the content into a SubContent flagged as look-back, carrying
        // the programme name, tpCode and time window. Every entry uses the parent's horizontal
        // image as both its 496x280 picture and its HImage. A null content or null review list
        // gives an empty list, while a null entry throws on the first read.
        List<SubContent> contentList = new ArrayList<>();
        if (content != null && content.getReview() != null) {
            for (LvInfoEntity entity : content.getReview()) {
                SubContent subContent = new SubContent();
                subContent.setTitle(entity.getProgramName());
                subContent.setTpCode(entity.getTpCode());
                subContent.setStartTime(entity.getStartTime());
                subContent.setEndTime(entity.getEndTime());
                subContent.setLookBack(true);
                subContent.setPic496x280(content.getHImage());
                subContent.setHImage(content.getHImage());
                contentList.add(subContent);
            }
        }
        return contentList;
    }

}

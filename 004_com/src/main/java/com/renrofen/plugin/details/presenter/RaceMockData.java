/*
 * Supplies fixed sample race data without any request. Each loader parses an embedded JSON literal
 * with JsonUtil.fromJsonType, passing a Gson TypeToken that carries the generic ModelResult type,
 * then unwraps or pads the data it gets back. buildStartTimeList builds its entries directly
 * instead of parsing. The methods are static and independent: they share nothing but the log tag,
 * need no call order, and parse their string again on each call.
 */
package com.renrofen.plugin.details.presenter;

import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cms.bean.StartTime;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.log.TvLogHelper;
import com.renrofen.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class RaceMockData {
    /**
     * Tag for the error-level TvLogHelper messages written by loadRaceList.
     */
    private static final String TAG = "DataTest";

    /**
     * Returns only the data part of the parsed response; the error code and message in the
     * envelope are dropped.
     */
    public static RaceContent loadRaceContent() {
        String jsonModuleData = "{\"data\":{\"playStartTime\":1600326146000,\"score\":\"4:0\",\"teams\":[{\"title\":\"利物浦\",\"hImage\":\"http://203.0.113.10/cms/img34/20200928/e2d0494d-8711-4f7b-959b-ca08db015964.jpeg\"},{\"title\":\"巴塞罗那\",\"hImage\":\"http://203.0.113.10/cms/img34/20200928/0662eb70-f74c-4459-8a68-192cf728a672.jpg\"}],\"gameStartTime\":1600307310000,\"contentId\":\"34676027\",\"liveUrl\":\"34166202\",\"contentUUID\":\"97672de3f6f34940bfcfbf9dbcdfddaa\",\"competition\":\"欧冠\",\"title\":\"ctytest1\",\"contentType\":\"CT\"},\"errorMessage\":\"成功\",\"errorCode\":\"0\"}";
        // The anonymous TypeToken subclass keeps ModelResult<RaceContent> available at runtime, so
        // the nested data is built as RaceContent; the cast restores the static type and is
        // unchecked.
        ModelResult<RaceContent>
                content = (ModelResult<RaceContent>) JsonUtil.fromJsonType(jsonModuleData, new TypeToken<ModelResult<RaceContent>>() {
        }.getType());

        return content.getData();
    }

    /**
     * Parses a one-element list response and returns its first race followed by three clones, so
     * the list holds four entries when every clone succeeds.
     */
    public static List<RaceContent> loadRaceList() {
        List<RaceContent> raceContentList = new ArrayList<>();
        RaceContent content;
        String jsonModuleData = "{\"errorMessage\":\"成功\",\"errorCode\":\"0\",\"data\":[{\"score\":\"4:0\",\"playStartTime\":null,\"videoType\":\"综艺\",\"videoClass\":\"正片\",\"teams\":[{\"title\":\"利物浦\",\"hImage\":\"http://203.0.113.10/cms/img34/20200928/e2d0494d-8711-4f7b-959b-ca08db015964.jpeg\"},{\"title\":\"巴塞罗那\",\"hImage\":\"http://203.0.113.10/cms/img34/20200928/0662eb70-f74c-4459-8a68-192cf728a672.jpg\"}],\"gameStartTime\":1600307310000,\"contentId\":34676027,\"liveUrl\":\"\",\"contentUUID\":\"97672de3f6f34940bfcfbf9dbcdfddaa\",\"competition\":\"欧冠\",\"title\":\"ctytest1\",\"hImage\":\"http://203.0.113.10/cms/img34/20200918/13180143-1f3b-422f-ad1a-7a14b654dda8.jpg\",\"contentType\":\"CT\"}]}";
        ModelResult<List<RaceContent>>
                result = (ModelResult<List<RaceContent>>) JsonUtil.fromJsonType
                (jsonModuleData, new TypeToken<ModelResult<List<RaceContent>>>() {
                }.getType());
        // Depends on the literal holding at least one element; an empty data list would throw
        // here.
        content = result.getData().get(0);
        raceContentList.add(content);
        TvLogHelper.error(TAG, "getRaceList: "+content);
        for (int i = 0; i < 3; i++) {
            try {
                // Extra entries come from clone() instead of adding content itself again.
                raceContentList.add(content.clone());
            } catch (CloneNotSupportedException e) {
                // A failed clone is logged and skipped, so the method returns a shorter list
                // instead of failing.
                TvLogHelper.error(TAG, "getRaceList: clone error ");
                e.printStackTrace();
            }
        }
        // Reports the final count, which is 4 when no clone failed.
        TvLogHelper.error(TAG, "getRaceList: "+raceContentList.size());
        return raceContentList;
    }

    /**
     * Returns the parsed list with three more references to its first element appended in place;
     * unlike loadRaceList these are the same object, so a change to one shows in the first element
     * and in every added copy.
     */
    public static List<RaceSubContent> loadRaceSubContents() {
        String jsonModuleData = "{\"data\":[{\"columnId\":\"\",\"contentId\":24445808,\"typeName\":\"\",\"title\":\"a第5期：9岁少年蒙眼秀吉他神技\",\"duration\":5580,\"cfull\":\"\",\"cInjectId\":null,\"contentUUID\":\"77420177d4c440e99c6392fd8f63e0d9\",\"positiveTrailer\":\"\",\"hImage\":\"http://img.cdn.example:8080/n3images/2018/05/08/6693_0_6_20180504-14-30-53-168_d3c78015-fa6b-4f3a-b2a4-df555a18050e_2018-05-04.jpg\",\"contentType\":\"PG\",\"vipFlag\":\"0\",\"drm\":1},{\"columnId\":\"\",\"contentId\":24445807,\"typeName\":\"\",\"title\":\"第6期：8岁全能萌娃长大要支教\",\"duration\":5580,\"cfull\":\"\",\"cInjectId\":null,\"contentUUID\":\"4cc985396c4b4c50954acd1d5c940b36\",\"positiveTrailer\":\"\",\"hImage\":\"http://img.cdn.example:8080/n3images/2018/05/08/6637_0_1_20180504-13-25-11-708_a547e368-eb55-48cf-a1de-992dadce7e11_2018-05-04.jpg\",\"contentType\":\"PG\",\"vipFlag\":\"0\",\"drm\":0},{\"columnId\":\"\",\"contentId\":24445805,\"typeName\":\"\",\"title\":\"第8期：55岁保洁员挑战MJ经典\",\"duration\":5580,\"cfull\":\"\",\"cInjectId\":null,\"contentUUID\":\"d4d7a420a7184611be2858afae19fc30\",\"positiveTrailer\":\"\",\"hImage\":\"http://img.cdn.example:8080/n3images/2018/05/08/6749_0_0_20180504-23-24-38-296_3e76ca13-b436-480f-882c-7187da4c3ff9_2018-05-04.jpg\",\"contentType\":\"PG\",\"vipFlag\":\"0\",\"drm\":0},{\"columnId\":\"0\",\"contentId\":33520115,\"typeName\":\"电视剧\",\"title\":\"《庆余年》预告片_04\",\"duration\":94,\"cfull\":\"0\",\"cInjectId\":null,\"contentUUID\":\"k0032b4yiuw\",\"positiveTrailer\":\"2\",\"hImage\":\"http://puui.qpic.cn/vpic/0/k0032b4yiuw.png/0\",\"contentType\":\"TX-PG\",\"vipFlag\":null,\"drm\":0}],\"errorMessage\":\"成功\",\"errorCode\":\"0\"}";
        ModelResult<List<RaceSubContent>>
                result = (ModelResult<List<RaceSubContent>>) JsonUtil.fromJsonType
                (jsonModuleData, new TypeToken<ModelResult<List<RaceSubContent>>>() {
                }.getType());
        // The list returned by getData is the one extended and returned, not a copy.
        List<RaceSubContent> subContentList = result.getData();
        RaceSubContent content = subContentList.get(0);
        subContentList.add(content);
        subContentList.add(content);
        subContentList.add(content);
        return subContentList;
    }

    /**
     * Returns a new list of 38 StartTime entries built from yyyy-MM-dd strings, one per
     * consecutive day in ascending order, kept in insertion order for callers that show them in
     * sequence.
     */
    public static List<StartTime> buildStartTimeList() {
        List<StartTime> timeList = new ArrayList<>();
        timeList.add(new StartTime("2020-11-03"));
        timeList.add(new StartTime("2020-11-04"));
        timeList.add(new StartTime("2020-11-05"));
        timeList.add(new StartTime("2020-11-06"));
        timeList.add(new StartTime("2020-11-07"));
        timeList.add(new StartTime("2020-11-08"));
        timeList.add(new StartTime("2020-11-09"));
        timeList.add(new StartTime("2020-11-10"));
        timeList.add(new StartTime("2020-11-11"));
        timeList.add(new StartTime("2020-11-12"));
        timeList.add(new StartTime("2020-11-13"));
        timeList.add(new StartTime("2020-11-14"));
        timeList.add(new StartTime("2020-11-15"));
        timeList.add(new StartTime("2020-11-16"));
        timeList.add(new StartTime("2020-11-17"));
        timeList.add(new StartTime("2020-11-18"));
        timeList.add(new StartTime("2020-11-19"));
        timeList.add(new StartTime("2020-11-20"));
        timeList.add(new StartTime("2020-11-21"));
        timeList.add(new StartTime("2020-11-22"));
        timeList.add(new StartTime("2020-11-23"));
        timeList.add(new StartTime("2020-11-24"));
        timeList.add(new StartTime("2020-11-25"));
        timeList.add(new StartTime("2020-11-26"));
        timeList.add(new StartTime("2020-11-27"));
        timeList.add(new StartTime("2020-11-28"));
        timeList.add(new StartTime("2020-11-29"));
        timeList.add(new StartTime("2020-11-30"));
        timeList.add(new StartTime("2020-12-01"));
        timeList.add(new StartTime("2020-12-02"));
        timeList.add(new StartTime("2020-12-03"));
        timeList.add(new StartTime("2020-12-04"));
        timeList.add(new StartTime("2020-12-05"));
        timeList.add(new StartTime("2020-12-06"));
        timeList.add(new StartTime("2020-12-07"));
        timeList.add(new StartTime("2020-12-08"));
        timeList.add(new StartTime("2020-12-09"));
        timeList.add(new StartTime("2020-12-10"));
        return timeList;
    }
}

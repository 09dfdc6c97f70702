/*
 * Declares Retrofit endpoints, each returning an RxJava Observable, for the AI TV data: channels,
 * categories, program lists, live programs, page layouts and terminal config. Every request
 * carries the header host_type: CMS, and after the version prefix every path starts with the app
 * key, followed by the channel code or channel id filled from the @Path arguments. Callers such as
 * PageDataObserver subscribe on an IO scheduler and observe on the main thread.
 */
package com.renrofen.plugin.aitv.net;

import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.plugin.aitv.bean.AiCategorys;
import com.renrofen.plugin.aitv.bean.AiChannels;
import com.renrofen.plugin.aitv.bean.AiPlayerBlockPrograms;
import com.renrofen.plugin.aitv.bean.AiPrograms;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * 获取数据接口
 */
public interface IAiTvDataApi {

    /**
     * Takes only the app key and channel code, so it lists all channels without needing a channel
     * id.
     */
    @GET("api/v32/ai/{appKey}/{channelCode}/getAllChannel.json")
    @Headers({"host_type: CMS"})
    Observable<AiChannels> getAllChannel(@Path("appKey") String appKey,
                                         @Path("channelCode") String channelCode);


    /**
     * The ChannelID segment picks the channel whose categories are returned.
     */
    @GET("api/v32/ai/{appKey}/{channelCode}/{ChannelID}/getCategoryList.json")
    @Headers({"host_type: CMS"})
    Observable<AiCategorys> getCategoryList(@Path("appKey") String appKey,
                                            @Path("channelCode") String channelCode,
                                            @Path("ChannelID") String ChannelID);

    /**
     * Looks programs up by channel id, whereas getProgramList below looks them up by category id;
     * both map to AiPrograms.
     */
    @GET("api/v32/ai/{appKey}/{channelCode}/{channelID}/getProgramListByChannel.json")
    @Headers({"host_type: CMS"})
    Observable<AiPrograms> getProgramListByChannel(@Path("appKey") String appKey,
                                                   @Path("channelCode") String channelCode,
                                                   @Path("channelID") String channelID);

    @GET("api/v32/ai/{appKey}/{channelCode}/{categoryID}/getProgramList.json")
    @Headers({"host_type: CMS"})
    Observable<AiPrograms> getProgramList(@Path("appKey") String appKey,
                                          @Path("channelCode") String channelCode,
                                          @Path("categoryID") String categoryID);

    /**
     * Same path shape as the channel program list, but fetches getLiveProgram.json for one
     * channel.
     */
    @GET("api/v32/ai/{appKey}/{channelCode}/{channelID}/getLiveProgram.json")
    @Headers({"host_type: CMS"})
    Observable<AiPrograms> getLiveProgram(@Path("appKey") String appKey,
                                          @Path("channelCode") String channelCode,
                                          @Path("channelID") String channelID);

    /**
     * Uses the v31 prefix instead of v32/ai and returns the page list wrapped in ModelResult; the
     * second segment is the channel id, not the channel code.
     */
    @GET("api/v31/{appKey}/{channelid}/page/{pageuuid}.json")
    @Headers({"host_type: CMS"})
    Observable<ModelResult<ArrayList<Page>>> getPageData(@Path("appKey") String appKey,
                                                         @Path("channelid") String ChannelId,
                                                         @Path("pageuuid") String pageUUID);

    /**
     * Returns the raw ResponseBody, leaving the parsing of the terminal config to the caller.
     */
    @GET("api/v31/{appKey}/{channelCode}/terminalconfig.json")
    @Headers({"host_type: CMS"})
    Observable<ResponseBody> getTerminalConfig(@Path("appKey") String appKey,
                                               @Path("channelCode") String channelCode);


    /**
     * 批量请求多个播控中的频道
     */
    @GET("api/v32/ai/{appKey}/{channelCode}/{channelIDs}/getProgramListByChannels.json")
    @Headers({"host_type: CMS"})
    Observable<AiPlayerBlockPrograms> getProgramListByChannels(@Path("appKey") String appKey,
                                                               @Path("channelCode") String channelCode,
                                                               @Path("channelIDs") String channels);

}

/*
 * Defines Retrofit GET calls for sending reports, plus string constants for report paths and event
 * names. Both calls return the raw ResponseBody in a Call that the caller must execute or enqueue.
 */
package com.renrofen.data.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ReportService {

    String PAGE_CHANNEL = "/report/bind/page_view_channel";
    String PAGE_EPG = "/report/bind/page_view_epg";
    String PAGE_VOD = "/report/bind/page_view_vod";
    String PAGE_TVOD = "/report/bind/page_view_tvod";
    String PAGE_ST = "/report/bind/page_view_st";

    String MESSAGE_OPEN = "message_open";
    String MESSAGE_CLOSE = "message_close";
    //message display
    String MESSAGE_POP = "message_show";
    String MESSAGE_ARRIVE = "message_arrive";

    String MAC_SCAN = "mac_scan";
    String DEBUG_LOG = "debug_log";
    String ERROR_LOG = "error_log";

    /**
     * The whole request address comes from the argument, so any query must already be part of it.
     */
    @GET
    Call<ResponseBody> reportLog(@Url String url);

    /**
     * moduleName fills the relative path and log is sent as the log query parameter.
     */
    @GET("{moduleName}")
    Call<ResponseBody> reportLog(@Path("moduleName") String moduleName, @Query("log") String log);
}

/*
 * Live stream schedule response. The nested Data maps the snake_case keys end_time, start_time,
 * stream_id and polling_interval onto fields, with stream_id landing in sid. Every value,
 * including the polling interval, stays a string.
 */
package com.renrofen.cms.bean;

import com.renrofen.gson.annotations.SerializedName;

public class TencentLiveData {

    public Data data;

    public class Data {
        @SerializedName("end_time")
        public String endTime;

        @SerializedName("start_time")
        public String startTime;
        @SerializedName("stream_id")
        public String sid;

        public String pid;
        @SerializedName("polling_interval")
        public String pollingInterval;
    }
}

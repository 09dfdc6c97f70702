/*
 * Gson-mapped holder for an EPG response: a code, the server time and a list of programme entries,
 * with every value kept as a String.
 */
package com.renrofen.plugin.player.screening.bean;

import com.renrofen.gson.annotations.SerializedName;

import java.util.List;

public class CntvEpgInfo {

    public String code;
    /**
     * The JSON key is the uppercase "EPG", which is mapped onto the lowercase field.
     */
    @SerializedName("EPG")
    public List<Epg> epg;
    public String serverTime;

    public class Epg {
        public String seqId;
        public String programId;
        public String startTime;
        public String endTime;
        public String eventType;
        public String firstPlayFlag;
        public String eventId;
        public String channelId;
        public String bindVideoid;
        public String bindMid;
        public String bindVsetid;
        public String title;
        public String bindVsetdesc;
        public String playLength;
        public String matchkey;
    }

}

/*
 * Gson bean for an EPG response: a code, a server time, and a list of Epg entries read from the
 * "EPG" key.
 */
package com.renrofen.plugin.player.screening.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>描述：EPG信息</p>
 */
public class CntvEpgInfo {

    public String code;
    public String serverTime;

    /**
     * The JSON key is the uppercase "EPG", so this annotation is needed to bind it to the
     * lowercase field.
     */
    @SerializedName("EPG")
    public List<Epg> epg;


    /**
     * A non-static inner class, so each Epg belongs to an enclosing CntvEpgInfo. Every field,
     * including the times and the play length, is kept as a string.
     */
    public class Epg {
        public String channelId;
        public String seqId;
        public String title;
        public String startTime; //起始时间
        public String endTime;  //结束时间
        public String playLength;
        public String eventId;
        public String programId;
        public String eventType;
        public String matchkey;
        public String bindMid;
        public String bindVideoid;
        public String bindVsetid;
        public String bindVsetdesc;
        public String firstPlayFlag;
    }
}

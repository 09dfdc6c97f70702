/*
 * Gson bean for a video program response. It holds flat string fields plus nested objects for CDN
 * data, video chapters, the manifest and client location. Every scalar value is kept as a string,
 * so numeric or flag fields must be parsed before use. toString renders the top-level fields for
 * logging.
 */
package com.renrofen.plugin.player.screening.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>描述：视频节目实体类</p>
 */
public class CntvVideoProgram {

    public String ack;
    public String status;
    public String tag;
    public String title;
    public String play_channel;
    public String produce;
    public String editer_name;
    public String produce_id;
    public String column;
    public String f_pgmtime;
    public CdnInfo cdn_info;
    public HlsCdnInfo hls_cdn_info;
    public Video video;
    public String hls_url;
    public String asp_error_code;
    public Mainifest manifest;
    public String client_sid;

    @SerializedName("public")
    public String copyright;
    public String is_invalid_copyright;
    public String is_protected;
    public String is_fn_hot;
    public String is_p2p_use;
    public String default_stream;
    public Ic ic;
    public String is_ipad_support;
    public String version;
    public String embed;

    /**
     * Nested objects appear through their default Object toString, because none of the nested
     * classes override it, so only their class and hash show.
     */
    @Override
    public String toString() {
        return "CntvVideoProgram{" +
                "ack='" + ack + '\'' +
                ", status='" + status + '\'' +
                ", tag='" + tag + '\'' +
                ", title='" + title + '\'' +
                ", play_channel='" + play_channel + '\'' +
                ", produce='" + produce + '\'' +
                ", editer_name='" + editer_name + '\'' +
                ", produce_id='" + produce_id + '\'' +
                ", column='" + column + '\'' +
                ", f_pgmtime='" + f_pgmtime + '\'' +
                ", cdn_info=" + cdn_info +
                ", hls_cdn_info=" + hls_cdn_info +
                ", video=" + video +
                ", hls_url='" + hls_url + '\'' +
                ", asp_error_code='" + asp_error_code + '\'' +
                ", manifest=" + manifest +
                ", client_sid='" + client_sid + '\'' +
                ", copyright='" + copyright + '\'' +
                ", is_invalid_copyright='" + is_invalid_copyright + '\'' +
                ", is_protected='" + is_protected + '\'' +
                ", is_fn_hot='" + is_fn_hot + '\'' +
                ", is_p2p_use='" + is_p2p_use + '\'' +
                ", default_stream='" + default_stream + '\'' +
                ", ic=" + ic +
                ", is_ipad_support='" + is_ipad_support + '\'' +
                ", version='" + version + '\'' +
                ", embed='" + embed + '\'' +
                '}';
    }

    /**
     * CdnInfo and HlsCdnInfo have identical fields but are separate types, bound from the cdn_info
     * and hls_cdn_info keys respectively.
     */
    public class CdnInfo {
        public String cdn_code;
        public String cdn_name;
        public String cdn_vip;
    }

    public class HlsCdnInfo {
        public String cdn_code;
        public String cdn_name;
        public String cdn_vip;
    }

    /**
     * Holds four chapter lists under different keys, all of the same Chapter type, plus the
     * length, chapter count and URL as strings.
     */
    public class Video {
        public List<Chapter> chapters2;
        public List<Chapter> chapters4;
        public List<Chapter> chapters;
        public List<Chapter> lowChapters;
        public String totalLength;
        /**
         * A string, so it must be parsed before it can be compared with a list size.
         */
        public String validChapterNum;
        public String url;
    }

    /**
     * One chapter entry, shared by all four lists in Video.
     */
    public class Chapter {
        public String duration;
        public String image;
        public String url;
    }

    /**
     * Bound from the manifest key and holds the audio URLs.
     */
    public class Mainifest {
        public String audio_mp3;
        public String hls_audio_url;
    }

    /**
     * Client location data: the IP address plus country, province, city and ISP codes.
     */
    public class Ic {
        public String ip;
        public String country_code;
        /**
         * With no SerializedName annotation, Gson matches the field name exactly, so the JSON key
         * must be spelled the same way.
         */
        public String provice_code;
        public String city_code;
        public String isp_code;
    }
}

/*
 * Gson-mapped holder for a video program response. Top-level metadata sits in flat String fields,
 * and non-static inner classes hold CDN details, chapter lists, manifest URLs and client location.
 * Every value is kept as a String, including numbers and flags, so callers parse what they need.
 */
package com.renrofen.plugin.player.screening.bean;

import com.renrofen.gson.annotations.SerializedName;

import java.util.List;

public class CntvVideoProgram {
    public String ack;
    public String status;
    public String tag;
    public String title;//string    节目名称
    public String play_channel;
    public String produce;
    public String editer_name;
    public String produce_id;
    public String column;
    public String f_pgmtime;
    public CdnInfo cdn_info;//CDN信息。
    public HlsCdnInfo hls_cdn_info;//HLS CDN信息。
    public Video video; //视频列表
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
     * Prints every top-level field. The nested objects print through Object's default toString,
     * since none of the inner classes override it.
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
     * CdnInfo and HlsCdnInfo have identical fields but stay separate types, matching the two JSON
     * objects.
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
     * Holds four separate chapter lists. totalLength and validChapterNum are Strings, so a count
     * or duration must be parsed before arithmetic.
     */
    public class Video {
        public List<Chapter> chapters2;
        public List<Chapter> chapters;
        public List<Chapter> chapters4;
        public List<Chapter> lowChapters;//低码率分段
        public String url;
        public String totalLength;//视频总时长
        public String validChapterNum;//视频分段数
    }

    /**
     * The class name is used as it stands; binding goes by the field name manifest, not the class
     * name.
     */
    public class Mainifest {
        public String hls_audio_url;
        public String audio_mp3;
        public String hls_enc_url;
        public String hls_enc2_url;
        public String hls_h5e_url;
    }

    public class Ic {
        public String provice_code;
        public String country_code;
        public String city_code;
        public String isp_code;
        public String ip;
    }

    /**
     * One playable segment, with its duration, image and URL all kept as Strings.
     */
    public class Chapter {
      public String duration;//分段时长
        public String image;//分段图片地址
        public String url;//分段地址
    }
}

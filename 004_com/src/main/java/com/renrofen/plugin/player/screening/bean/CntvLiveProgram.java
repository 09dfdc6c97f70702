package com.renrofen.plugin.player.screening.bean;

import com.renrofen.gson.annotations.SerializedName;

/**
 * Gson-mapped live program response (ScreeningPlayModel.requestLiveProgram). Field names are the
 * JSON keys, as in CntvVideoProgram: the stream addresses, the HLS CDN and the copyright flag
 * ("1" may be played).
 */
public class CntvLiveProgram {
    public HlsUrl hls_url;//HLS播放地址
    public HlsCdnInfo hls_cdn_info;//HLS CDN信息。
    @SerializedName("public")
    public String copyright;

    public HlsUrl getHls_url() {
        return hls_url;
    }

    public HlsCdnInfo getHls_cdn_info() {
        return hls_cdn_info;
    }

    public String getCopyright() {
        return copyright;
    }

    @Override
    public String toString() {
        return "CntvLiveProgram{" +
                "hls_url=" + hls_url +
                ", hls_cdn_info=" + hls_cdn_info +
                ", copyright='" + copyright + '\'' +
                '}';
    }

    public static class HlsUrl {
        public String hls1;

        public String getHls1() {
            return hls1;
        }

        @Override
        public String toString() {
            return "HlsUrl{hls1='" + hls1 + "'}";
        }
    }

    public static class HlsCdnInfo {
        public String cdn_code;

        public String getCdn_code() {
            return cdn_code;
        }

        @Override
        public String toString() {
            return "HlsCdnInfo{cdn_code='" + cdn_code + "'}";
        }
    }
}

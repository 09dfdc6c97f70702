/*
 * Describes one live channel entry: stream source and url, ids, name, images, a pay status code,
 * and optional minor streams for dual-stream playback. minorStreams reuses this type, so an entry
 * can nest others.
 */
package com.renrofen.cms.bean;

import java.util.List;

public class LiveUrls {

    public String source;

    public String url;

    public String liveId;//直播频道id

    public String vImage;//图片

    public String name;//直播频道名称

    public String id;//频道id

    public String hImage;//显示图片

    public int payStatus;//收费标识 8 免费 6 收费

    public String irregularImage;//异形图

    public boolean regression;

    /**
     * The toString output prints this list through each element's own toString, so nested entries
     * appear in full, and a null list prints as null.
     */
    public List<LiveUrls> minorStreams;//双流直播

    @Override
    public String toString() {
        return "LiveUrls{" +
                "source='" + source + '\'' +
                ", url='" + url + '\'' +
                ", liveId='" + liveId + '\'' +
                ", vImage='" + vImage + '\'' +
                ", name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", hImage='" + hImage + '\'' +
                ", payStatus=" + payStatus +
                ", irregularImage='" + irregularImage + '\'' +
                ", minorStreams=" + minorStreams +
                ", regression=" + regression +
                '}';
    }
}

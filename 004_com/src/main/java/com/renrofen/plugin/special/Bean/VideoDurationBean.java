/*
 * Pairs a content id with a duration; toJson passes the object to JsonUtil, while toString builds
 * its text by hand.
 */
package com.renrofen.plugin.special.Bean;

import com.renrofen.utils.JsonUtil;

public class VideoDurationBean {

    public VideoDurationBean(String contentId, long duration) {
        this.contentId = contentId;
        this.duration = duration;
    }

    public VideoDurationBean() {
    }

    public String contentId = "";
    public long duration;

    public String toJson() {
        return JsonUtil.toJson(this);
    }

    /**
     * Nothing is quoted: contentId a with duration 5 gives {contentId:a,duration:5}, which is not
     * JSON.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{contentId:").append(contentId).append(",duration:")
                .append(duration).append("}");
        return sb.toString();
    }
}

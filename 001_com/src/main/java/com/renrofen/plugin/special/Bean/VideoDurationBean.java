/*
 * Pairs a content id with a duration in a mutable bean. toJson serialises it through GsonUtil,
 * while toString builds an unquoted brace form such as {contentId:abc,duration:120}, which is not
 * JSON.
 */
package com.renrofen.plugin.special.Bean;

import com.renrofen.libs.util.GsonUtil;

public class VideoDurationBean {

    public String contentId = "";
    public long duration;

    public VideoDurationBean() {

    }

    public VideoDurationBean(String contentId, long duration) {
        this.contentId = contentId;
        this.duration = duration;
    }

    public String toJson() {
        return GsonUtil.toJson(this);
    }

    @Override
    public String toString() {
        return "{" +
                "contentId:" + contentId +
                ",duration:" + duration +
                '}';
    }
}

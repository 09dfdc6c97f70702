package com.ximalaya.tv.sdk.http.bean.subscribe;

/**
 * A bean that has an image to show.
 */
public interface ImageType {
    String getImgUrl();
}

package com.tencent.qqlive.multimedia.tvkplayer.drm;

/**
 * A DRM key request that failed, with the error code the DRM gave (-100 when its answer had no
 * "#").
 */
public class KeyRequestException extends Exception {
    public KeyRequestException(int errCode) {
        super("key request error: " + errCode);
    }
}

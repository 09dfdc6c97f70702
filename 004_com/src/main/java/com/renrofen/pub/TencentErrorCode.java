/*
 * Holds a server error code as a string constant, so response codes can be compared as text.
 */
package com.renrofen.pub;

public class TencentErrorCode {
    /**
     * 1300062 ：视频状态禁止操作
     */
    public static final String ILLEGAL_VIDEO_STATUS = "1300062";
}

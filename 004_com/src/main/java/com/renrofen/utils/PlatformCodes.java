/*
 * Holds short string codes that identify four platforms.
 */
package com.renrofen.utils;

public class PlatformCodes {

    public static final String PLATFORM_WX ="wx";

    public static final String PLATFORM_QQ = "qq";

    public static final String PLATFORM_VU = "vu";

    public static final String PLATFORM_PH = "ph";
}

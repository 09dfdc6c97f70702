/*
 * Shared string keys used as parameters for opening the bottom navigation and for entering the
 * APK.
 */
package com.renrofen.libs;

public final class NewTvConstant {

    //底导参数
    public static final String OPEN_NAV = "OPEN_NAV";
    public static final String PARAM_OPEN_NAV = "PARAM_OPEN_NAV"; //进入底导的参数
    public static final String ACTION_APK_PARAM = "apkParam"; //进入apk的参数

}

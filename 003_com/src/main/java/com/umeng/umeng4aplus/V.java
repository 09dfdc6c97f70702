/*
 * Exposes the library's version as one public string constant.
 */
package com.umeng.umeng4aplus;

public class V {

    public static final String VERSION = "1.3.0";
}

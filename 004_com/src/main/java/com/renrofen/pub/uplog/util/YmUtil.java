package com.renrofen.pub.uplog.util;

/**
 * Builds the statistics ids of a page: the spm (four parts joined by ".", e.g. "a.b.0.0") and
 * the page name (parts joined by "_", e.g. "page_a_b").
 */
public final class YmUtil {

    private YmUtil() {
    }

    public static String getUmengSPM(String a, String b, String c, String d) {
        return a + "." + b + "." + c + "." + d;
    }

    public static String getUmengPageName(String prefix, String pageCode, String value) {
        return prefix + "_" + pageCode + "_" + value;
    }
}

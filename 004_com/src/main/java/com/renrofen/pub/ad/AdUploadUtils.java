/*
 * uploadNoop has an empty body: it sends nothing and ignores both its uploader and its skip URL.
 */
package com.renrofen.pub.ad;

public final class AdUploadUtils {

    public static void uploadNoop(AdDispatcher.AdUploadCallback uploader, String skipUrl){
    }
}

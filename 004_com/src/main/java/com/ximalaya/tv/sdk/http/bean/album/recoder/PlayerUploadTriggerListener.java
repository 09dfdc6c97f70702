/*
 * Callback that receives one or more play records for upload, together with a timeout flag.
 */
package com.ximalaya.tv.sdk.http.bean.album.recoder;

public interface PlayerUploadTriggerListener {

    void callUploadRecord(boolean timeout, PlayRecordTable... records);
}

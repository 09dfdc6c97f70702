/*
 * Mutable holder for an upload's name, URL, file path and file type.
 */
package com.tencent.ktsdk.common.log.upload.cache;

public class UploadInfo {
    public String name = "";
    public String url = "";
    public String filePath = "";
    public String fileType = "";

}

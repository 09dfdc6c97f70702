/*
 * Holds a parsed ad response: a status string plus an adspaces object whose lists group ad items
 * by placement, such as open, pause, quit or buffer. @SerializedName maps the response's
 * snake_case keys onto camelCase fields, and unannotated fields are matched by their own names.
 */
package com.renrofen.libs.bean;

import com.renrofen.gson.annotations.SerializedName;

import java.util.List;

public class AdBeanV2 {

    /**
     * Describes one ad. Besides its identity and display fields, it carries click and exposure
     * string lists and file_* fields for a file's name, path, size as a long, md5 and source.
     */
    public class AdspacesItem {
        public String id;
        public String mid;
        public String pos;
        public String name;
        public String type;
        public String aid;
        @SerializedName("adspace_pos")
        public String adspacePos;
        @SerializedName("play_time")
        public int playTime;
        @SerializedName("ad_type")
        public String adType;
        @SerializedName("event_type")
        public String eventType;
        public List<String> click;
        public List<String> exposure;
        public String ext;
        @SerializedName("file_inject")
        public String fileInject;
        @SerializedName("file_name")
        public String fileName;
        @SerializedName("file_path")
        public String filePath;
        @SerializedName("file_size")
        public long fileSize;
        @SerializedName("file_md5")
        public String fileMd5;
        @SerializedName("file_source")
        public String fileSource;

        @SerializedName("event_content")
        public String eventContent;
        @SerializedName("event_tip")
        public String eventTip;
    }

    public class Adspaces {
        public List<AdspacesItem> buygoods;
        /**
         * float is a Java keyword and cannot be a field name, so that key is read into corner.
         */
        @SerializedName("float")
        public List<AdspacesItem> corner;
        @SerializedName("before_live")
        public List<AdspacesItem> beforeLive;
        public List<AdspacesItem> quit;
        public List<AdspacesItem> pause;
        @SerializedName("progress_bar")
        public List<AdspacesItem> progressBar;
        public List<AdspacesItem> popup;
        public List<AdspacesItem> buffer;
        public List<AdspacesItem> desk;
        public List<AdspacesItem> open;
        public List<AdspacesItem> before;
    }

    public Adspaces adspaces;
    public String status;
}

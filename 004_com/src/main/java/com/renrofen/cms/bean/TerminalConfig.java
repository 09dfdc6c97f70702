/*
 * Terminal configuration response. Its Data maps the keys APP_LANGUAGE and V41MiracastOption to
 * two Item entries, each carrying an id, value, title and two image strings.
 */
package com.renrofen.cms.bean;

import com.renrofen.gson.annotations.SerializedName;

public class TerminalConfig {

    public Data data;

    public class Data {
        @SerializedName("APP_LANGUAGE")
        public Item appLanguage;
        @SerializedName("V41MiracastOption")
        public Item miracastOption;
    }

    public class Item {
        public String id;
        public String value;

        public String title;

        public String image1;
        public String image2;
    }
}

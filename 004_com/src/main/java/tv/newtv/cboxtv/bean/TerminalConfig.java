/*
 * Gson-style model for a terminal config response: the JSON key APP_LANGUAGE fills
 * Data.appLanguage, an Item with id, two images, title and value.
 */
package tv.newtv.cboxtv.bean;

import com.renrofen.gson.annotations.SerializedName;

public class TerminalConfig {
    public Data data;

    public class Data{
        @SerializedName("APP_LANGUAGE")
        public Item appLanguage;
    }

    public class Item{
        public String id;
        public String image1;
        public String image2;
        public String title;
        public String value;
    }
}

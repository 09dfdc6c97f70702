package com.ximalaya.tv.sdk.http.bean.app;

import com.renrofen.gson.annotations.SerializedName;
import com.ximalaya.tv.sdk.http.bean.user.BaseResult;

public class AppImageConfigResult extends BaseResult{

    private int ret;

    private AppImageConfig data;

    public AppImageConfig getData() {
        return data;
    }

    public int getRet() {
        return ret;
    }

    public class AppImageConfig {

        /**
         * The JSON key my_bg is read into paymentBgUrl, so the key and the field name differ, and
         * changing the annotation value changes which key is parsed.
         */
        @SerializedName("my_bg")
        private String paymentBgUrl;

        @SerializedName("wl_logo")
        private String wlLogo;

        @SerializedName("xm_copyright")
        private String xmCopyright;

        @SerializedName("xm_logo")
        private String xmLogo;

        public String getPaymentBgUrl() {
            return paymentBgUrl;
        }

        public String getWlLogo() {
            return wlLogo;
        }

        public String getXmCopyright() {
            return xmCopyright;
        }

        public String getXmLogo() {
            return xmLogo;
        }
    }
}

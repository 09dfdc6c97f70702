package com.melsanix.common;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int ad_text_bg = 2131034140;
        public static final int dialog_bg = 2131034385;

        private color() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755044;
        public static final int release_auth_https_tvmore = 2131755355;
        public static final int tvbc_auth_https = 2131755532;
        public static final int tvbc_release_auth_https = 2131755533;

        private string() {
        }
    }
}

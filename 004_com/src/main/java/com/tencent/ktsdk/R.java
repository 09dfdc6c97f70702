package com.tencent.ktsdk;

public final class R {

    private R() {
    }

    public static final class id {

        private id() {
        }

        public static final int kttv_vipcharge_base_preparing_progress_bar = 0x7f0904dd;
        public static final int kttv_vipcharge_base_error_text = 0x7f0904dc;
        public static final int kttv_vipcharge_base_error_extra_text = 0x7f0904db;
        public static final int network_error_tips = 0x7f09060d;
        public static final int webview_container = 0x7f090a68;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int kttv_vipcharge_bg_video_progress_bar_comm = 0x7f070212;
        public static final int kttv_vipcharge_bg_video_progress_bar_layout_comm = 0x7f070213;

    }


    public static final class layout {

        private layout() {
        }

        public static final int kttv_vipcharge_layout_network_tips = 0x7f0c01ae;

        public static final int kttv_vipcharge_layout_charge_activity = 0x7f0c01ad;
    }

    public static final class style {

        private style() {
        }

        public static final int kttv_vipcharge_video_webview_loading_progress_bar = 0x7f110378;
    }

}

package com.renrofen.plugin.publib;

public final class R {

    public static final class attr {

        public static final int coordinatorLayoutStyle = 0x7f010000;
        public static final int font = 0x7f010010;
        public static final int fontProviderAuthority = 0x7f010009;
        public static final int fontProviderCerts = 0x7f01000c;
        public static final int fontProviderFetchStrategy = 0x7f01000d;
        public static final int fontProviderFetchTimeout = 0x7f01000e;
        public static final int fontProviderPackage = 0x7f01000a;
        public static final int fontProviderQuery = 0x7f01000b;
        public static final int fontStyle = 0x7f01000f;
        public static final int fontWeight = 0x7f010011;
        public static final int keylines = 0x7f010001;
        public static final int layout_anchor = 0x7f010004;
        public static final int layout_anchorGravity = 0x7f010006;
        public static final int layout_behavior = 0x7f010003;
        public static final int layout_dodgeInsetEdges = 0x7f010008;
        public static final int layout_insetEdge = 0x7f010007;
        public static final int layout_keyline = 0x7f010005;
        public static final int statusBarBackground = 0x7f010002;
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 0x7f060000;
    }

    public static final class color {

        public static final int notification_action_color_filter = 0x7f080000;
        public static final int notification_icon_bg_color = 0x7f080001;
        public static final int ripple_material_light = 0x7f080002;
        public static final int secondary_text_default_material_light = 0x7f080003;
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 0x7f070004;
        public static final int compat_button_inset_vertical_material = 0x7f070005;
        public static final int compat_button_padding_horizontal_material = 0x7f070006;
        public static final int compat_button_padding_vertical_material = 0x7f070007;
        public static final int compat_control_corner_material = 0x7f070008;
        public static final int notification_action_icon_size = 0x7f070009;
        public static final int notification_action_text_size = 0x7f07000a;
        public static final int notification_big_circle_margin = 0x7f07000b;
        public static final int notification_content_margin_start = 0x7f070001;
        public static final int notification_large_icon_height = 0x7f07000c;
        public static final int notification_large_icon_width = 0x7f07000d;
        public static final int notification_main_column_padding_top = 0x7f070002;
        public static final int notification_media_narrow_margin = 0x7f070003;
        public static final int notification_right_icon_size = 0x7f07000e;
        public static final int notification_right_side_padding_top = 0x7f070000;
        public static final int notification_small_icon_background_padding = 0x7f07000f;
        public static final int notification_small_icon_size_as_large = 0x7f070010;
        public static final int notification_subtext_size = 0x7f070011;
        public static final int notification_top_pad = 0x7f070012;
        public static final int notification_top_pad_large_text = 0x7f070013;
    }

    public static final class drawable {

        public static final int notification_action_background = 0x7f020000;
        public static final int notification_bg = 0x7f020001;
        public static final int notification_bg_low = 0x7f020002;
        public static final int notification_bg_low_normal = 0x7f020003;
        public static final int notification_bg_low_pressed = 0x7f020004;
        public static final int notification_bg_normal = 0x7f020005;
        public static final int notification_bg_normal_pressed = 0x7f020006;
        public static final int notification_icon_background = 0x7f020007;
        public static final int notification_template_icon_bg = 0x7f02000a;
        public static final int notification_template_icon_low_bg = 0x7f02000b;
        public static final int notification_tile_bg = 0x7f020008;
        public static final int notify_panel_notification_icon_bg = 0x7f020009;
    }

    public static final class id {

        public static final int action_container = 0x7f0a001e;
        public static final int action_divider = 0x7f0a002a;
        public static final int action_image = 0x7f0a001f;
        public static final int action_text = 0x7f0a0020;
        public static final int actions = 0x7f0a002b;
        public static final int all = 0x7f0a0018;
        public static final int async = 0x7f0a0019;
        public static final int blocking = 0x7f0a001a;
        public static final int bottom = 0x7f0a0009;
        public static final int center = 0x7f0a000a;
        public static final int center_horizontal = 0x7f0a000b;
        public static final int center_vertical = 0x7f0a000c;
        public static final int chronometer = 0x7f0a0027;
        public static final int clip_horizontal = 0x7f0a000d;
        public static final int clip_vertical = 0x7f0a000e;
        public static final int end = 0x7f0a000f;
        public static final int fill = 0x7f0a0010;
        public static final int fill_horizontal = 0x7f0a0011;
        public static final int fill_vertical = 0x7f0a0012;
        public static final int forever = 0x7f0a001b;
        public static final int glide_custom_view_target_tag = 0x7f0a0000;
        public static final int glide_id = 0x7f0a0001;
        public static final int glide_load_id = 0x7f0a0002;
        public static final int icon = 0x7f0a0022;
        public static final int icon_group = 0x7f0a002c;
        public static final int info = 0x7f0a0028;
        public static final int italic = 0x7f0a001c;
        public static final int left = 0x7f0a0013;
        public static final int line1 = 0x7f0a0003;
        public static final int line3 = 0x7f0a0004;
        public static final int none = 0x7f0a0017;
        public static final int normal = 0x7f0a001d;
        public static final int notification_background = 0x7f0a0021;
        public static final int notification_main_column = 0x7f0a0024;
        public static final int notification_main_column_container = 0x7f0a0023;
        public static final int right = 0x7f0a0014;
        public static final int right_icon = 0x7f0a0029;
        public static final int right_side = 0x7f0a0025;
        public static final int start = 0x7f0a0015;
        public static final int tag_transition_group = 0x7f0a0005;
        public static final int text = 0x7f0a0006;
        public static final int text2 = 0x7f0a0007;
        public static final int time = 0x7f0a0026;
        public static final int title = 0x7f0a0008;
        public static final int top = 0x7f0a0016;
    }

    public static final class integer {

        public static final int status_bar_notification_info_maxnum = 0x7f0b0000;
    }

    public static final class layout {

        public static final int notification_action = 0x7f030000;
        public static final int notification_action_tombstone = 0x7f030001;
        public static final int notification_template_custom_big = 0x7f030002;
        public static final int notification_template_icon_group = 0x7f030003;
        public static final int notification_template_part_chronometer = 0x7f030004;
        public static final int notification_template_part_time = 0x7f030005;
    }

    public static final class string {

        public static final int net_error = 0x7f050001;
        public static final int no_link = 0x7f050002;
        public static final int not_support_direct_type = 0x7f050003;
        public static final int status_bar_notification_info_overflow = 0x7f050000;
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 0x7f090000;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f090001;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f090006;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f090002;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f090003;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f090004;
        public static final int Widget_Compat_NotificationActionText = 0x7f090005;
        public static final int Widget_Support_CoordinatorLayout = 0x7f090007;
    }

    public static final class styleable {

        public static final int[] CoordinatorLayout = { attr.keylines , attr.statusBarBackground };

        public static final int CoordinatorLayout_keylines = 0;

        public static final int CoordinatorLayout_statusBarBackground = 1;

        public static final int[] CoordinatorLayout_Layout = { 0x010100b3 /* android:layout_gravity */,
                 attr.layout_behavior, attr.layout_anchor, attr.layout_keyline , attr.layout_anchorGravity, attr.layout_insetEdge, attr.layout_dodgeInsetEdges };

        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_behavior = 1;

        public static final int CoordinatorLayout_Layout_layout_anchor = 2;
        public static final int CoordinatorLayout_Layout_layout_keyline = 3;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 6;

        public static final int[] FontFamily = { attr.fontProviderAuthority, attr.fontProviderPackage, attr.fontProviderQuery, attr.fontProviderCerts, attr.fontProviderFetchStrategy, attr.fontProviderFetchTimeout };

        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderPackage = 1;

        public static final int FontFamily_fontProviderQuery = 2;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;

        // android:font, android:fontWeight, android:fontStyle, then the app attributes
        public static final int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f, attr.fontStyle, attr.font, attr.fontWeight };

        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamilyFont_fontStyle = 3;
    }

    public static final class xml {
        public static final int network_security_config = 0x7f040000;
    }
}

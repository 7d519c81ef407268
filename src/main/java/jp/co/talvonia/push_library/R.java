package jp.co.talvonia.push_library;

public final class R {
    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130837537;
        public static final int font = 2130837539;
        public static final int fontProviderAuthority = 2130837540;
        public static final int fontProviderCerts = 2130837541;
        public static final int fontProviderFetchStrategy = 2130837542;
        public static final int fontProviderFetchTimeout = 2130837543;
        public static final int fontProviderPackage = 2130837544;
        public static final int fontProviderQuery = 2130837545;
        public static final int fontStyle = 2130837546;
        public static final int fontWeight = 2130837547;
        public static final int keylines = 2130837550;
        public static final int layout_anchor = 2130837551;
        public static final int layout_anchorGravity = 2130837552;
        public static final int layout_behavior = 2130837553;
        public static final int layout_dodgeInsetEdges = 2130837595;
        public static final int layout_insetEdge = 2130837604;
        public static final int layout_keyline = 2130837605;
        public static final int statusBarBackground = 2130837608;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs=2130903040;
    }
    public static final class color {
        public static final int notification_action_color_filter=2130968611;
        public static final int notification_icon_bg_color=2130968612;
        public static final int primary_text_default_material_dark=2130968614;
        public static final int ripple_material_light=2130968615;
        public static final int secondary_text_default_material_dark=2130968616;
        public static final int secondary_text_default_material_light=2130968617;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material=2131034117;
        public static final int compat_button_inset_vertical_material=2131034118;
        public static final int compat_button_padding_horizontal_material=2131034119;
        public static final int compat_button_padding_vertical_material=2131034120;
        public static final int compat_control_corner_material=2131034121;
        public static final int notification_action_icon_size=2131034148;
        public static final int notification_action_text_size=2131034149;
        public static final int notification_big_circle_margin=2131034150;
        public static final int notification_content_margin_start=2131034151;
        public static final int notification_large_icon_height=2131034152;
        public static final int notification_large_icon_width=2131034153;
        public static final int notification_main_column_padding_top=2131034154;
        public static final int notification_media_narrow_margin=2131034155;
        public static final int notification_right_icon_size=2131034156;
        public static final int notification_right_side_padding_top=2131034157;
        public static final int notification_small_icon_background_padding=2131034158;
        public static final int notification_small_icon_size_as_large=2131034159;
        public static final int notification_subtext_size=2131034160;
        public static final int notification_top_pad=2131034161;
        public static final int notification_top_pad_large_text=2131034162;
    }
    public static final class drawable {
        public static final int notification_action_background=2131099720;
        public static final int notification_bg=2131099721;
        public static final int notification_bg_low=2131099722;
        public static final int notification_bg_low_normal=2131099723;
        public static final int notification_bg_low_pressed=2131099724;
        public static final int notification_bg_normal=2131099725;
        public static final int notification_bg_normal_pressed=2131099726;
        public static final int notification_icon_background=2131099728;
        public static final int notification_material_icon;
        public static final int notification_template_icon_bg=2131099730;
        public static final int notification_template_icon_low_bg=2131099731;
        public static final int notification_tile_bg=2131099732;
        public static final int notify_panel_notification_icon_bg=2131099733;

        static {
            notification_material_icon=2131099729;
        }
    }
    public static final class id {
        public static final int action_container=2131165187;
        public static final int action_divider=2131165188;
        public static final int action_image=2131165189;
        public static final int action_text=2131165190;
        public static final int actions=2131165191;
        public static final int async=2131165195;
        public static final int blocking=2131165198;
        public static final int bottom=2131165199;
        public static final int chronometer=2131165210;
        public static final int end=2131165219;
        public static final int forever=2131165224;
        public static final int icon=2131165244;
        public static final int icon_group=2131165245;
        public static final int info=2131165247;
        public static final int italic=2131165249;
        public static final int left=2131165250;
        public static final int line1=2131165252;
        public static final int line3=2131165253;
        public static final int none=2131165333;
        public static final int normal=2131165334;
        public static final int notification_background=2131165335;
        public static final int notification_main_column=2131165336;
        public static final int notification_main_column_container=2131165337;
        public static final int right=2131165345;
        public static final int right_icon=2131165346;
        public static final int right_side=2131165347;
        public static final int start=2131165352;
        public static final int tag_transition_group=2131165354;
        public static final int text=2131165355;
        public static final int text2=2131165356;
        public static final int time=2131165358;
        public static final int title=2131165359;
        public static final int top=2131165360;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha=2131230720;
        public static final int status_bar_notification_info_maxnum=2131230723;
    }
    public static final class layout {
        public static final int notification_action=2131296274;
        public static final int notification_action_tombstone=2131296275;
        public static final int notification_template_custom_big=2131296282;
        public static final int notification_template_icon_group=2131296283;
        public static final int notification_template_part_chronometer=2131296287;
        public static final int notification_template_part_time=2131296288;
    }
    public static final class string {
        public static final int app_name;
        public static final int status_bar_notification_info_overflow=2131427371;

        static {
            app_name=2131427328;
        }
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification=2131492870;
        public static final int TextAppearance_Compat_Notification_Info=2131492871;
        public static final int TextAppearance_Compat_Notification_Line2=2131492873;
        public static final int TextAppearance_Compat_Notification_Time=2131492876;
        public static final int TextAppearance_Compat_Notification_Title=2131492878;
        public static final int Widget_Compat_NotificationActionContainer=2131492888;
        public static final int Widget_Compat_NotificationActionText=2131492889;
        public static final int Widget_Support_CoordinatorLayout=2131492890;
    }
    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] CoordinatorLayout={2130837550,2130837608};
        public static final int[] CoordinatorLayout_Layout={16842931,2130837551,2130837552,2130837553,2130837595,2130837604,2130837605};
        public static final int[] FontFamily={2130837540,2130837541,2130837542,2130837543,2130837544,2130837545};
        public static final int[] FontFamilyFont={16844082,16844083,16844095,2130837539,2130837546,2130837547};
    }
}

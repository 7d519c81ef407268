package com.jalreza.androidwebviewmediation.tapjoy;

public final class R {
    public static final class styleable {
        public static final int[] AdsAttrs;
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        static {
            AdsAttrs= new int[]{R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
            LoadingImageView= new int[]{R.attr.circleCrop, R.attr.imageAspectRatio, R.attr.imageAspectRatioAdjust};
            SignInButton= new int[]{R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
        }
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131492883;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131427329;
        public static final int common_google_play_services_enable_text = 2131427330;
        public static final int common_google_play_services_enable_title = 2131427331;
        public static final int common_google_play_services_install_button = 2131427332;
        public static final int common_google_play_services_install_text = 2131427333;
        public static final int common_google_play_services_install_title = 2131427334;
        public static final int common_google_play_services_notification_ticker = 2131427336;
        public static final int common_google_play_services_unknown_issue = 2131427337;
        public static final int common_google_play_services_unsupported_text = 2131427338;
        public static final int common_google_play_services_update_button = 2131427339;
        public static final int common_google_play_services_update_text = 2131427340;
        public static final int common_google_play_services_update_title = 2131427341;
        public static final int common_google_play_services_updating_text = 2131427342;
        public static final int common_google_play_services_wear_update_text = 2131427343;
        public static final int common_open_on_phone = 2131427344;
        public static final int common_signin_button_text = 2131427345;
        public static final int common_signin_button_text_long = 2131427346;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131230721;
    }

    public static final class id {
        public static final int adjust_height = 2131165192;
        public static final int adjust_width = 2131165193;
        public static final int auto = 2131165196;
        public static final int center = 2131165206;
        public static final int dark = 2131165213;
        public static final int icon_only = 2131165246;
        public static final int light = 2131165251;
        public static final int none = 2131165333;
        public static final int normal = 2131165334;
        public static final int progressBar = 2131165341;
        public static final int standard = 2131165351;
        public static final int text = 2131165355;
        public static final int text2 = 2131165356;
        public static final int wide = 2131165362;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131099649;
        public static final int common_google_signin_btn_icon_dark = 2131099650;
        public static final int common_google_signin_btn_icon_dark_focused = 2131099651;
        public static final int common_google_signin_btn_icon_dark_normal = 2131099652;
        public static final int common_google_signin_btn_icon_light = 2131099655;
        public static final int common_google_signin_btn_icon_light_focused = 2131099656;
        public static final int common_google_signin_btn_icon_light_normal = 2131099657;
        public static final int common_google_signin_btn_text_dark = 2131099659;
        public static final int common_google_signin_btn_text_dark_focused = 2131099660;
        public static final int common_google_signin_btn_text_dark_normal = 2131099661;
        public static final int common_google_signin_btn_text_light = 2131099664;
        public static final int common_google_signin_btn_text_light_focused = 2131099665;
        public static final int common_google_signin_btn_text_light_normal = 2131099666;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2130968584;
        public static final int common_google_signin_btn_text_dark_default = 2130968585;
        public static final int common_google_signin_btn_text_dark_disabled = 2130968586;
        public static final int common_google_signin_btn_text_dark_focused = 2130968587;
        public static final int common_google_signin_btn_text_dark_pressed = 2130968588;
        public static final int common_google_signin_btn_text_light = 2130968589;
        public static final int common_google_signin_btn_text_light_default = 2130968590;
        public static final int common_google_signin_btn_text_light_disabled = 2130968591;
        public static final int common_google_signin_btn_text_light_focused = 2130968592;
        public static final int common_google_signin_btn_text_light_pressed = 2130968593;
    }

    public static final class attr {
        public static final int adSize = 2130837513;
        public static final int adSizes = 2130837514;
        public static final int adUnitId = 2130837515;
        public static final int buttonSize = 2130837518;
        public static final int circleCrop = 2130837527;
        public static final int colorScheme = 2130837528;
        public static final int imageAspectRatio = 2130837548;
        public static final int imageAspectRatioAdjust = 2130837549;
        public static final int scopeUris = 2130837607;
    }
}

package com.jalreza.develop.adstirwebviewsdk;

public final class R {
	
	public static final class drawable{
		public static final int common_full_open_on_phone=0x7f060001;
		public static final int common_google_signin_btn_icon_dark=0x7f060002;
		public static final int common_google_signin_btn_icon_dark_focused=0x7f060003;
		public static final int common_google_signin_btn_icon_dark_normal=0x7f060004;
		public static final int common_google_signin_btn_icon_light=0x7f060007;
		public static final int common_google_signin_btn_icon_light_focused=0x7f060008;
		public static final int common_google_signin_btn_icon_light_normal=0x7f060009;
		public static final int common_google_signin_btn_text_dark=0x7f06000b;
		public static final int common_google_signin_btn_text_dark_focused=0x7f06000c;
		public static final int common_google_signin_btn_text_dark_normal=0x7f06000d;
		public static final int common_google_signin_btn_text_light=0x7f060010;
		public static final int common_google_signin_btn_text_light_focused=0x7f060011;
		public static final int common_google_signin_btn_text_light_normal=0x7f060012;
	}
	public static final class string{
		public static final int common_google_play_services_enable_button=0x7f0b0001;
		public static final int common_google_play_services_enable_text=0x7f0b0002;
		public static final int common_google_play_services_enable_title=0x7f0b0003;
		public static final int common_google_play_services_install_button=0x7f0b0004;
		public static final int common_google_play_services_install_text=0x7f0b0005;
		public static final int common_google_play_services_install_title=0x7f0b0006;
		public static final int common_google_play_services_notification_ticker=0x7f0b0008;
		public static final int common_google_play_services_unknown_issue=0x7f0b0009;
		public static final int common_google_play_services_unsupported_text=0x7f0b000a;
		public static final int common_google_play_services_update_button=0x7f0b000b;
		public static final int common_google_play_services_update_text=0x7f0b000c;
		public static final int common_google_play_services_update_title=0x7f0b000d;
		public static final int common_google_play_services_updating_text=0x7f0b000e;
		public static final int common_google_play_services_wear_update_text=0x7f0b000f;
		public static final int common_open_on_phone=0x7f0b0010;
		public static final int common_signin_button_text=0x7f0b0011;
		public static final int common_signin_button_text_long=0x7f0b0012;
	}
	public static final class color{
		public static final int common_google_signin_btn_text_dark=0x7f040008;
		public static final int common_google_signin_btn_text_dark_default=0x7f040009;
		public static final int common_google_signin_btn_text_dark_disabled=0x7f04000a;
		public static final int common_google_signin_btn_text_dark_focused=0x7f04000b;
		public static final int common_google_signin_btn_text_dark_pressed=0x7f04000c;
		public static final int common_google_signin_btn_text_light=0x7f04000d;
		public static final int common_google_signin_btn_text_light_default=0x7f04000e;
		public static final int common_google_signin_btn_text_light_disabled=0x7f04000f;
		public static final int common_google_signin_btn_text_light_focused=0x7f040010;
		public static final int common_google_signin_btn_text_light_pressed=0x7f040011;
	}
	public static final class id{
		public static final int adjust_height=0x7f070008;
		public static final int adjust_width=0x7f070009;
		public static final int auto=0x7f07000c;
		public static final int center=0x7f070016;
		public static final int dark=0x7f07001d;
		public static final int icon_only=0x7f07003e;
		public static final int light=0x7f070043;
		public static final int none=0x7f070095;
		public static final int normal=0x7f070096;
		public static final int progressBar=0x7f07009d;
		public static final int standard=0x7f0700a7;
		public static final int text=0x7f0700ab;
		public static final int text2=0x7f0700ac;
		public static final int wide=0x7f0700b2;
	}
	public static final class integer{
		public static final int google_play_services_version=0x7f080001;
	}
	public static final class style{
		public static final int Theme_IAPTheme=0x7f0c0013;
	}
	
	public static final class styleable{
		public static final int[] AdsAttrs = {0x7f020009, 0x7f02000a, 0x7f02000b};
		public static final int AdsAttrs_adSize=0;
		public static final int AdsAttrs_adSizes=1;
		public static final int AdsAttrs_adUnitId=2;
		public static final int[] LoadingImageView = {0x7f020017, 0x7f02002c, 0x7f02002d};
		public static final int LoadingImageView_circleCrop=0;
		public static final int LoadingImageView_imageAspectRatio=1;
		public static final int LoadingImageView_imageAspectRatioAdjust=2;
		public static final int[] SignInButton = {0x7f02000e, 0x7f020018, 0x7f020067};
		public static final int SignInButton_buttonSize=0;
		public static final int SignInButton_colorScheme=1;
		public static final int SignInButton_scopeUris=2;
	}
	public static final class attr{
		public static final int adSize=0x7f020009;
		public static final int adSizes=0x7f02000a;
		public static final int adUnitId=0x7f02000b;
		public static final int buttonSize=0x7f02000e;
		public static final int circleCrop=0x7f020017;
		public static final int colorScheme=0x7f020018;
		public static final int imageAspectRatio=0x7f02002c;
		public static final int imageAspectRatioAdjust=0x7f02002d;
		public static final int scopeUris=0x7f020067;
	}
}

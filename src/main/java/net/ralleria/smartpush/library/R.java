package net.ralleria.smartpush.library;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int buttonSize = 2130968733;
        public static final int circleCrop = 2130968838;
        public static final int colorScheme = 2130968912;
        public static final int font = 2130969147;
        public static final int fontProviderAuthority = 2130969149;
        public static final int fontProviderCerts = 2130969150;
        public static final int fontProviderFetchStrategy = 2130969151;
        public static final int fontProviderFetchTimeout = 2130969152;
        public static final int fontProviderPackage = 2130969153;
        public static final int fontProviderQuery = 2130969154;
        public static final int fontStyle = 2130969156;
        public static final int fontWeight = 2130969158;
        public static final int imageAspectRatio = 2130969202;
        public static final int imageAspectRatioAdjust = 2130969203;
        public static final int scopeUris = 2130969648;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131099722;
        public static final int common_google_signin_btn_text_dark_default = 2131099723;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099724;
        public static final int common_google_signin_btn_text_dark_focused = 2131099725;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099726;
        public static final int common_google_signin_btn_text_light = 2131099727;
        public static final int common_google_signin_btn_text_light_default = 2131099728;
        public static final int common_google_signin_btn_text_light_disabled = 2131099729;
        public static final int common_google_signin_btn_text_light_focused = 2131099730;
        public static final int common_google_signin_btn_text_light_pressed = 2131099731;
        public static final int common_google_signin_btn_tint = 2131099732;
        public static final int notification_action_color_filter = 2131100431;
        public static final int notification_icon_bg_color = 2131100432;
        public static final int notification_material_background_media_default_color = 2131100433;
        public static final int primary_text_default_material_dark = 2131100438;
        public static final int ripple_material_light = 2131100447;
        public static final int secondary_text_default_material_dark = 2131100448;
        public static final int secondary_text_default_material_light = 2131100449;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165306;
        public static final int compat_button_inset_vertical_material = 2131165307;
        public static final int compat_button_padding_horizontal_material = 2131165308;
        public static final int compat_button_padding_vertical_material = 2131165309;
        public static final int compat_control_corner_material = 2131165310;
        public static final int notification_action_icon_size = 2131166015;
        public static final int notification_action_text_size = 2131166016;
        public static final int notification_big_circle_margin = 2131166017;
        public static final int notification_content_margin_start = 2131166018;
        public static final int notification_large_icon_height = 2131166019;
        public static final int notification_large_icon_width = 2131166020;
        public static final int notification_main_column_padding_top = 2131166021;
        public static final int notification_media_narrow_margin = 2131166022;
        public static final int notification_right_icon_size = 2131166023;
        public static final int notification_right_side_padding_top = 2131166024;
        public static final int notification_small_icon_background_padding = 2131166025;
        public static final int notification_small_icon_size_as_large = 2131166026;
        public static final int notification_subtext_size = 2131166027;
        public static final int notification_top_pad = 2131166028;
        public static final int notification_top_pad_large_text = 2131166029;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230917;
        public static final int common_google_signin_btn_icon_dark = 2131230918;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230919;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230920;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230921;
        public static final int common_google_signin_btn_icon_disabled = 2131230922;
        public static final int common_google_signin_btn_icon_light = 2131230923;
        public static final int common_google_signin_btn_icon_light_focused = 2131230924;
        public static final int common_google_signin_btn_icon_light_normal = 2131230925;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131230926;
        public static final int common_google_signin_btn_text_dark = 2131230927;
        public static final int common_google_signin_btn_text_dark_focused = 2131230928;
        public static final int common_google_signin_btn_text_dark_normal = 2131230929;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131230930;
        public static final int common_google_signin_btn_text_disabled = 2131230931;
        public static final int common_google_signin_btn_text_light = 2131230932;
        public static final int common_google_signin_btn_text_light_focused = 2131230933;
        public static final int common_google_signin_btn_text_light_normal = 2131230934;
        public static final int common_google_signin_btn_text_light_normal_background = 2131230935;
        public static final int googleg_disabled_color_18 = 2131230994;
        public static final int googleg_standard_color_18 = 2131230995;
        public static final int notification_action_background = 2131231310;
        public static final int notification_bg = 2131231311;
        public static final int notification_bg_low = 2131231312;
        public static final int notification_bg_low_normal = 2131231313;
        public static final int notification_bg_low_pressed = 2131231314;
        public static final int notification_bg_normal = 2131231315;
        public static final int notification_bg_normal_pressed = 2131231316;
        public static final int notification_icon_background = 2131231317;
        public static final int notification_template_icon_bg = 2131231318;
        public static final int notification_template_icon_low_bg = 2131231319;
        public static final int notification_tile_bg = 2131231320;
        public static final int notify_panel_notification_icon_bg = 2131231321;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296304;
        public static final int action_container = 2131296316;
        public static final int action_divider = 2131296318;
        public static final int action_image = 2131296320;
        public static final int action_text = 2131296329;
        public static final int actions = 2131296331;
        public static final int adjust_height = 2131296341;
        public static final int adjust_width = 2131296342;
        public static final int async = 2131296432;
        public static final int auto = 2131296445;
        public static final int blocking = 2131296458;
        public static final int cancel_action = 2131296475;
        public static final int chronometer = 2131296533;
        public static final int dark = 2131296573;
        public static final int end_padder = 2131296617;
        public static final int forever = 2131296672;
        public static final int icon = 2131296696;
        public static final int icon_group = 2131296697;
        public static final int icon_only = 2131296698;
        public static final int info = 2131296707;
        public static final int italic = 2131296710;
        public static final int light = 2131296722;
        public static final int line1 = 2131296723;
        public static final int line3 = 2131296724;
        public static final int media_actions = 2131296781;
        public static final int none = 2131296911;
        public static final int normal = 2131296912;
        public static final int notification_background = 2131296914;
        public static final int notification_main_column = 2131296915;
        public static final int notification_main_column_container = 2131296916;
        public static final int right_icon = 2131297025;
        public static final int right_side = 2131297026;
        public static final int standard = 2131297130;
        public static final int status_bar_latest_event_content = 2131297139;
        public static final int text = 2131297168;
        public static final int text2 = 2131297169;
        public static final int time = 2131297187;
        public static final int title = 2131297188;
        public static final int wide = 2131297233;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int google_play_services_version = 2131361803;
        public static final int status_bar_notification_info_maxnum = 2131361868;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131493020;
        public static final int notification_action_tombstone = 2131493021;
        public static final int notification_media_action = 2131493022;
        public static final int notification_media_cancel_action = 2131493023;
        public static final int notification_template_big_media = 2131493024;
        public static final int notification_template_big_media_custom = 2131493025;
        public static final int notification_template_big_media_narrow = 2131493026;
        public static final int notification_template_big_media_narrow_custom = 2131493027;
        public static final int notification_template_custom_big = 2131493028;
        public static final int notification_template_icon_group = 2131493029;
        public static final int notification_template_lines_media = 2131493030;
        public static final int notification_template_media = 2131493031;
        public static final int notification_template_media_custom = 2131493032;
        public static final int notification_template_part_chronometer = 2131493033;
        public static final int notification_template_part_time = 2131493034;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886128;
        public static final int common_google_play_services_enable_button = 2131886211;
        public static final int common_google_play_services_enable_text = 2131886212;
        public static final int common_google_play_services_enable_title = 2131886213;
        public static final int common_google_play_services_install_button = 2131886214;
        public static final int common_google_play_services_install_text = 2131886215;
        public static final int common_google_play_services_install_title = 2131886216;
        public static final int common_google_play_services_notification_channel_name = 2131886217;
        public static final int common_google_play_services_notification_ticker = 2131886218;
        public static final int common_google_play_services_unknown_issue = 2131886219;
        public static final int common_google_play_services_unsupported_text = 2131886220;
        public static final int common_google_play_services_update_button = 2131886221;
        public static final int common_google_play_services_update_text = 2131886222;
        public static final int common_google_play_services_update_title = 2131886223;
        public static final int common_google_play_services_updating_text = 2131886224;
        public static final int common_google_play_services_wear_update_text = 2131886225;
        public static final int common_open_on_phone = 2131886226;
        public static final int common_signin_button_text = 2131886227;
        public static final int common_signin_button_text_long = 2131886228;
        public static final int fcm_fallback_notification_channel_label = 2131886321;
        public static final int status_bar_notification_info_overflow = 2131886568;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131952089;
        public static final int TextAppearance_Compat_Notification_Info = 2131952090;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131952091;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131952092;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131952093;
        public static final int TextAppearance_Compat_Notification_Media = 2131952094;
        public static final int TextAppearance_Compat_Notification_Time = 2131952095;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131952096;
        public static final int TextAppearance_Compat_Notification_Title = 2131952097;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131952098;
        public static final int Widget_Compat_NotificationActionContainer = 2131952470;
        public static final int Widget_Compat_NotificationActionText = 2131952471;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] FontFamily = new int[]{2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969147, 2130969156, 2130969157, 2130969158, 2130969940};
        public static final int[] LoadingImageView = new int[]{2130968838, 2130969202, 2130969203};
        public static final int[] SignInButton = new int[]{2130968733, 2130968912, 2130969648};

        private styleable() {
        }
    }
}

package com.dravaren.launcher;

public final class R
{
    public static final class attr
    {
        public static final int force_lines = 0x7f01000f;
    }

    public static final class drawable
    {
        public static final int button = 0x7f020000;
        public static final int button_disabled = 0x7f020001;
        public static final int button_focused = 0x7f020002;
        public static final int button_normal = 0x7f020003;
        public static final int button_pressed = 0x7f020004;
        public static final int custom_error_progress_bar_horizontal = 0x7f020018;
        public static final int custom_pause_progress_bar_horizontal = 0x7f020019;
        public static final int custom_progress_bar_horizontal = 0x7f02001a;
        public static final int notify_panel_notification_icon_bg = 0x7f02002a;
        public static final int splash_am = 0x7f02002b;
    }

    public static final class id
    {
        public static final int appIcon = 0x7f0c0043;
        public static final int cancel_download_button = 0x7f0c0022;
        public static final int description = 0x7f0c0047;
        public static final int error_progress_bar = 0x7f0c001b;
        public static final int logo = 0x7f0c0015;
        public static final int notificationLayout = 0x7f0c0042;
        public static final int pause_cancel_buttons = 0x7f0c0020;
        public static final int pause_download_button = 0x7f0c0021;
        public static final int pause_progress_bar = 0x7f0c001a;
        public static final int progress_bar = 0x7f0c0019;
        public static final int progress_bar_frame = 0x7f0c0046;
        public static final int progress_bar_left_spacing = 0x7f0c0018;
        public static final int progress_bar_right_spacing = 0x7f0c001c;
        public static final int progress_bar_row = 0x7f0c0017;
        public static final int progress_bar_row_bottom_spacing = 0x7f0c001f;
        public static final int progress_bar_row_middle_spacing = 0x7f0c001d;
        public static final int progress_bar_row_top_spacing = 0x7f0c0016;
        public static final int progress_text = 0x7f0c0044;
        public static final int progress_time_remaining = 0x7f0c001e;
        public static final int retry_buttons = 0x7f0c0023;
        public static final int retry_download_button = 0x7f0c0024;
        public static final int root = 0x7f0c0014;
        public static final int status_group = 0x7f0c0025;
        public static final int status_text = 0x7f0c0029;
        public static final int status_text_bottom_spacing = 0x7f0c002a;
        public static final int status_text_row = 0x7f0c0027;
        public static final int status_text_row_left_spacing = 0x7f0c0026;
        public static final int status_text_row_right_spacing = 0x7f0c002b;
        public static final int status_text_top_spacing = 0x7f0c0028;
        public static final int time_remaining = 0x7f0c0045;
        public static final int title = 0x7f0c0004;
    }

    public static final class layout
    {
        public static final int main = 0x7f040001;
        public static final int status_bar_ongoing_event_progress_bar = 0x7f040012;
    }

    public static final class string
    {
        public static final int allow = 0x7f05001a;
        public static final int application_error = 0x7f05001b;
        public static final int checking_license = 0x7f050018;
        public static final int dont_allow = 0x7f050019;
        public static final int kilobytes_per_second = 0x7f050041;
        public static final int main_expansion_file_size = 0x7f050045;
        public static final int main_expansion_version_code = 0x7f050046;
        public static final int notification_additional_data = 0x7f050025;
        public static final int notification_download_complete = 0x7f050022;
        public static final int notification_download_failed = 0x7f050023;
        public static final int notification_time_remaining = 0x7f050024;
        public static final int patch_expansion_file_size = 0x7f050047;
        public static final int patch_expansion_version_code = 0x7f050048;
        public static final int permission_retry_rationale = 0x7f050043;
        public static final int permission_settings_rationale = 0x7f050044;
        public static final int quit_button = 0x7f050021;
        public static final int restore_access_button = 0x7f05001f;
        public static final int retry_button = 0x7f050020;
        public static final int state_completed = 0x7f05002b;
        public static final int state_connecting = 0x7f050029;
        public static final int state_downloading = 0x7f05002a;
        public static final int state_failed = 0x7f050037;
        public static final int state_failed_cancelled = 0x7f050036;
        public static final int state_failed_fetching_url = 0x7f050034;
        public static final int state_failed_sdcard_full = 0x7f050035;
        public static final int state_failed_unlicensed = 0x7f050033;
        public static final int state_fetching_url = 0x7f050028;
        public static final int state_idle = 0x7f050027;
        public static final int state_paused_by_request = 0x7f05002e;
        public static final int state_paused_network_setup_failure = 0x7f05002d;
        public static final int state_paused_network_unavailable = 0x7f05002c;
        public static final int state_paused_roaming = 0x7f050031;
        public static final int state_paused_sdcard_unavailable = 0x7f050032;
        public static final int state_paused_wifi_disabled = 0x7f050030;
        public static final int state_paused_wifi_unavailable = 0x7f05002f;
        public static final int state_unknown = 0x7f050026;
        public static final int text_button_cancel = 0x7f05003f;
        public static final int text_button_pause = 0x7f05003c;
        public static final int text_button_resume = 0x7f05003d;
        public static final int text_button_resume_cellular = 0x7f05003a;
        public static final int text_button_retry = 0x7f05003e;
        public static final int text_button_settings = 0x7f050040;
        public static final int text_button_wifi_settings = 0x7f05003b;
        public static final int text_paused_cellular = 0x7f050038;
        public static final int text_paused_cellular_2 = 0x7f050039;
        public static final int time_remaining = 0x7f050042;
        public static final int unlicensed_dialog_body = 0x7f05001d;
        public static final int unlicensed_dialog_retry_body = 0x7f05001e;
        public static final int unlicensed_dialog_title = 0x7f05001c;
    }

    public static final class style
    {
        public static final int ButtonBackground = 0x7f060016;
        public static final int CustomErrorProgressBar = 0x7f060019;
        public static final int CustomPauseProgressBar = 0x7f060018;
        public static final int CustomProgressBar = 0x7f060017;
        public static final int GameActivityTheme = 0x7f060011;
        public static final int NotificationText = 0x7f060013;
        public static final int NotificationTextSecondary = 0x7f06001a;
        public static final int NotificationTextShadow = 0x7f060014;
        public static final int NotificationTitle = 0x7f060015;
        public static final int general = 0x7f060012;
    }

    public static final class styleable
    {
        public static final int[] AutoResizeTextView = { 0x7f01000f };
        public static final int AutoResizeTextView_force_lines = 0;
    }
}

package net.zalralia.library;

public final class R {
    public static final class style {
        public static final int AppTheme = 2131361808;
    }

    public static final class id {
        // smart_media_controller.xml
        public static final int time_total_textview_smart_media_controller = 2131493705;
        public static final int time_current_textview_smart_media_controller = 2131493703;
        public static final int progress_seekbar_smart_media_controller = 2131493704;
        public static final int fullscreen_imagebutton_smart_media_controller = 2131493702;
        public static final int ffwd_imagebutton_smart_media_controller = 2131493701;
        public static final int rew_imagebutton_smart_media_controller = 2131493700;
        public static final int pause_imagebutton_smart_media_controller = 2131493699;

        // video.xml
        public static final int action_imagebutton_video = 2131493872;
        public static final int player_smartvideoview_video = 2131493870;
        public static final int progress_progressbar_video = 2131493871;
    }

    public static final class layout {
        public static final int smart_media_controller = 2130903192;
        public static final int video = 2130903231;
    }

    public static final class string {
        // video
        public static final int video_view_error = 2131427381;
        public static final int video_view_error_unknown = 2131427382;
        public static final int video_view_error_button = 2131427383;

        // Facebook
        public static final int com_facebook_choose_friends = 2131427371;
        public static final int com_facebook_dialogloginactivity_ok_button = 2131427356;
        public static final int com_facebook_internet_permission_error_message = 2131427375;
        public static final int com_facebook_internet_permission_error_title = 2131427374;
        public static final int com_facebook_loading = 2131427373;
        public static final int com_facebook_loginview_cancel_action = 2131427362;
        public static final int com_facebook_loginview_log_in_button = 2131427358;
        public static final int com_facebook_loginview_log_out_action = 2131427361;
        public static final int com_facebook_loginview_log_out_button = 2131427357;
        public static final int com_facebook_loginview_logged_in_as = 2131427359;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131427360;
        public static final int com_facebook_logo_content_description = 2131427363;
        public static final int com_facebook_nearby = 2131427372;
        public static final int com_facebook_picker_done_button_text = 2131427370;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131427368;
        public static final int com_facebook_placepicker_subtitle_format = 2131427367;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131427369;
        public static final int com_facebook_requesterror_password_changed = 2131427378;
        public static final int com_facebook_requesterror_permissions = 2131427380;
        public static final int com_facebook_requesterror_reconnect = 2131427379;
        public static final int com_facebook_requesterror_relogin = 2131427377;
        public static final int com_facebook_requesterror_web_login = 2131427376;
        public static final int com_facebook_usersettingsfragment_log_in_button = 2131427364;
        public static final int com_facebook_usersettingsfragment_logged_in = 2131427365;
        public static final int com_facebook_usersettingsfragment_not_logged_in = 2131427366;
    }

    public static final class drawable {
        // player buttons
        public static final int ffw_button_player = 2130838140;
        public static final int replay_button_player_selected = 2130838392;
        public static final int replay_button_player = 2130838391;
        public static final int pause_button_player_selected = 2130838362;
        public static final int ffw_button_player_selected = 2130838141;
        public static final int rew_player = 2130838396;
        public static final int play_button_player_selected = 2130838374;
        public static final int play_button_player = 2130838373;
        public static final int expand_button_player = 2130838136;
        public static final int expand_button_player_selected = 2130838137;
        public static final int backward_button_player = 2130837599;
        public static final int backward_button_player_selected = 2130837600;
        public static final int seekbar_player = 2130838408;
        public static final int shrink_button_player_selected = 2130838420;
        public static final int shrink_button_player = 2130838419;
        public static final int pause_button_player = 2130838361;

        public static final int shrink_player = 2130838421;
        public static final int ffw_player = 2130838142;
        public static final int pause_player = 2130838363;
        public static final int expand_player = 2130838138;
        public static final int replay_player = 2130838393;

        // others
        public static final int ic_launcher = 2130838165;
        public static final int ic_action_search = 2130838159;
        public static final int stop_button_player_selected = 2130838430;

    }

    public static final class color {
        public static final int tmv_green = 2131099676;
        public static final int tmv_orange = 2131099675;
    }

    public static final class dimen {
        public static final int padding_large = 2131296271;
        public static final int padding_medium = 2131296270;
        public static final int padding_small = 2131296269;
    }
}

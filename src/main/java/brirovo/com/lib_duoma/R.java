package brirovo.com.lib_duoma;

public final class R {
    public static final class anim {
        public static final int reverse_anim = 2131034129;
        public static final int rotating = 2131034131;
    }

    public static final class attr {
        public static final int awesome_text = 2130772105;
        public static final int centered = 2130771997;
        public static final int clipPadding = 2130772211;
        public static final int fadeDelay = 2130772237;
        public static final int fadeLength = 2130772238;
        public static final int fades = 2130772236;
        public static final int fillColor = 2130772123;
        public static final int footerColor = 2130772212;
        public static final int footerIndicatorHeight = 2130772215;
        public static final int footerIndicatorStyle = 2130772214;
        public static final int footerIndicatorUnderlinePadding = 2130772216;
        public static final int footerLineHeight = 2130772213;
        public static final int footerPadding = 2130772217;
        public static final int gapWidth = 2130772141;
        public static final int linePosition = 2130772218;
        public static final int lineWidth = 2130772140;
        public static final int pageColor = 2130772124;
        public static final int radius = 2130772125;
        public static final int sc_border_width = 2130772197;
        public static final int sc_checked_text_color = 2130772199;
        public static final int sc_corner_radius = 2130772196;
        public static final int sc_tint_color = 2130772198;
        public static final int sc_unchecked_tint_color = 2130772200;
        public static final int selectedBold = 2130772219;
        public static final int selectedColor = 2130772066;
        public static final int snap = 2130772126;
        public static final int strokeColor = 2130772127;
        public static final int strokeWidth = 2130772069;
        public static final int titlePadding = 2130772220;
        public static final int topPadding = 2130772221;
        public static final int unselectedColor = 2130772078;
        public static final int vpiCirclePageIndicatorStyle = 2130772241;
        public static final int vpiIconPageIndicatorStyle = 2130772242;
        public static final int vpiLinePageIndicatorStyle = 2130772243;
        public static final int vpiTabPageIndicatorStyle = 2130772245;
        public static final int vpiTitlePageIndicatorStyle = 2130772244;
        public static final int vpiUnderlinePageIndicatorStyle = 2130772246;
    }

    public static final class layout {
        public static final int load_more = 2130968808;
        public static final int refresh_head = 2130968941;
    }

    public static final class string {
        public static final int app_name = 2131230733;
        public static final int loading = 2131230736;
        public static final int act__params__sum = 2131230753;
        public static final int act__params_get = 2131230754;
        public static final int act__params_post = 2131230755;
        public static final int app_no_new_update = 2131230764;
        public static final int pull_to_refresh = 2131231041;
        public static final int release_to_refresh = 2131231084;
        public static final int refreshing = 2131231073;
        public static final int pullup_to_load = 2131231052;
        public static final int release_to_load = 2131231083;
        public static final int load_fail = 2131230942;
        public static final int load_succeed = 2131230943;
        public static final int refresh_fail = 2131231071;
        public static final int refresh_succeed = 2131231072;
        public static final int newUpdateAvailable = 2131230998;
        public static final int dialogNegativeButton = 2131230864;
        public static final int dialogPositiveButton = 2131230865;
        public static final int download_progress = 2131230874;
        public static final int download_success = 2131230876;
        public static final int head = 2131230904;
    }

    public static final class color {
        public static final int black = 2131623943;
        public static final int gray = 2131624039;
        public static final int layoutback = 2131624048;
        public static final int light_blue = 2131624054;
        public static final int vpi__background_holo_dark = 2131624070;
        public static final int vpi__background_holo_light = 2131624071;
        public static final int vpi__bright_foreground_disabled_holo_dark = 2131624072;
        public static final int vpi__bright_foreground_disabled_holo_light = 2131624073;
        public static final int vpi__bright_foreground_holo_dark = 2131624074;
        public static final int vpi__bright_foreground_holo_light = 2131624075;
        public static final int vpi__bright_foreground_inverse_holo_dark = 2131624076;
        public static final int vpi__bright_foreground_inverse_holo_light = 2131624077;
        public static final int vpi__dark_theme = 2131624089;
        public static final int vpi__light_theme = 2131624090;
        public static final int white = 2131624078;

        public static final int default_circle_indicator_fill_color = 2131624026;
        public static final int default_circle_indicator_page_color = 2131624027;
        public static final int default_circle_indicator_stroke_color = 2131624028;
        public static final int default_line_indicator_selected_color = 2131624029;
        public static final int default_line_indicator_unselected_color = 2131624030;
        public static final int default_title_indicator_footer_color = 2131624031;
        public static final int default_title_indicator_selected_color = 2131624032;
        public static final int default_title_indicator_text_color = 2131624033;
        public static final int default_underline_indicator_selected_color = 2131624034;
        public static final int radio_button_selected_color = 2131624060;
        public static final int radio_button_unselected_color = 2131624061;
    }

    public static final class dimen {
        public static final int default_circle_indicator_radius = 2131361843;
        public static final int default_circle_indicator_stroke_width = 2131361844;
        public static final int default_line_indicator_gap_width = 2131361845;
        public static final int default_line_indicator_line_width = 2131361846;
        public static final int default_line_indicator_stroke_width = 2131361847;
        public static final int default_title_indicator_clip_padding = 2131361848;
        public static final int default_title_indicator_footer_indicator_height = 2131361849;
        public static final int default_title_indicator_footer_indicator_underline_padding = 2131361850;
        public static final int default_title_indicator_footer_line_height = 2131361851;
        public static final int default_title_indicator_footer_padding = 2131361852;
        public static final int default_title_indicator_text_size = 2131361853;
        public static final int default_title_indicator_title_padding = 2131361854;
        public static final int default_title_indicator_top_padding = 2131361855;

        public static final int radio_button_conner_radius = 2131361900;
        public static final int radio_button_stroke_border = 2131361901;
    }

    public static final class drawable {
        public static final int button_text_color = 2130837728;
        public static final int ic_empty = 2130837878;
        public static final int ic_error = 2130837879;
        public static final int ic_stub = 2130837909;
        public static final int loading = 2130837943;
        public static final int vpi__tab_indicator = 2130838274;
        public static final int vpi__tab_selected_focused_holo = 2130838275;
        public static final int vpi__tab_selected_holo = 2130838276;
        public static final int vpi__tab_selected_pressed_holo = 2130838277;
        public static final int vpi__tab_unselected_focused_holo = 2130838278;
        public static final int vpi__tab_unselected_holo = 2130838279;
        public static final int vpi__tab_unselected_pressed_holo = 2130838280;
        public static final int refreshing = 2130838210;
        public static final int pull_icon_big = 2130838188;
        public static final int pullup_icon_big = 2130838190;

        public static final int radio_unchecked = 2130838203;
        public static final int radio_checked = 2130838202;
        public static final int refresh_failed = 2130838208;
        public static final int refresh_succeed = 2130838209;
        public static final int load_failed = 2130837941;
        public static final int load_succeed = 2130837942;
    }

    public static final class id {
        public static final int loadmore_view = 2131690354;
        public static final int none = 2131689504;
        public static final int head_view = 2131690706;
        public static final int triangle = 2131689543;
        public static final int underline = 2131689544;
        public static final int bottom = 2131689545;
        public static final int top = 2131689546;
        public static final int loading_icon = 2131690356;
        public static final int pullup_icon = 2131690355;
        public static final int loadstate_tv = 2131690357;
        public static final int loadstate_iv = 2131690358;
        public static final int refreshing_icon = 2131690708;
        public static final int pull_icon = 2131690707;
        public static final int state_tv = 2131690709;
        public static final int state_iv = 2131690710;
    }

    public static final class integer {
        public static final int default_circle_indicator_orientation = 2131492865;
        public static final int default_title_indicator_footer_indicator_style = 2131492866;
        public static final int default_title_indicator_line_position = 2131492867;
        public static final int default_underline_indicator_fade_delay = 2131492868;
        public static final int default_underline_indicator_fade_length = 2131492869;
    }

    public static final class bool {
        public static final int default_circle_indicator_centered = 2131296262;
        public static final int default_circle_indicator_snap = 2131296263;
        public static final int default_title_indicator_selected_bold = 2131296265;
        public static final int default_underline_indicator_fades = 2131296266;
        public static final int default_line_indicator_centered = 2131296264;
    }

    public static final class style {
        public static final int Widget_IconPageIndicator = 2131427493;
        public static final int Widget_TabPageIndicator = 2131427494;
        public static final int TextAppearance_TabPageIndicator = 2131427436;
        public static final int RadioButton = 2131427413;
        public static final int Theme_PageIndicatorDefaults = 2131427448;
        public static final int Widget = 2131427451;

    }

    public static final class styleable {
        public static final int[] AwesomeRadioButton = {
                R.attr.awesome_text
        };
        public static final int AwesomeRadioButton_awesome_text = 0;

        public static final int[] CirclePageIndicator = {
                android.R.attr.orientation,
                android.R.attr.background,
                R.attr.centered,
                R.attr.strokeWidth,
                R.attr.fillColor,
                R.attr.pageColor,
                R.attr.radius,
                R.attr.snap,
                R.attr.strokeColor
        };
        public static final int[] LinePageIndicator = {
                android.R.attr.background,
                R.attr.centered,
                R.attr.selectedColor,
                R.attr.strokeWidth,
                R.attr.unselectedColor,
                R.attr.lineWidth,
                R.attr.gapWidth
        };
        public static final int[] SegmentedGroup = {
                R.attr.sc_corner_radius,
                R.attr.sc_border_width,
                R.attr.sc_tint_color,
                R.attr.sc_checked_text_color,
                R.attr.sc_unchecked_tint_color
        };
        public static final int[] TitlePageIndicator = {
                android.R.attr.textSize,
                android.R.attr.textColor,
                android.R.attr.background,
                R.attr.selectedColor,
                R.attr.clipPadding,
                R.attr.footerColor,
                R.attr.footerLineHeight,
                R.attr.footerIndicatorStyle,
                R.attr.footerIndicatorHeight,
                R.attr.footerIndicatorUnderlinePadding,
                R.attr.footerPadding,
                R.attr.linePosition,
                R.attr.selectedBold,
                R.attr.titlePadding,
                R.attr.topPadding
        };
        public static final int[] UnderlinePageIndicator = {
                android.R.attr.background,
                R.attr.selectedColor,
                R.attr.fades,
                R.attr.fadeDelay,
                R.attr.fadeLength
        };
        public static final int[] ViewPagerIndicator = {
                R.attr.vpiCirclePageIndicatorStyle,
                R.attr.vpiIconPageIndicatorStyle,
                R.attr.vpiLinePageIndicatorStyle,
                R.attr.vpiTitlePageIndicatorStyle,
                R.attr.vpiTabPageIndicatorStyle,
                R.attr.vpiUnderlinePageIndicatorStyle
        };

        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_strokeWidth = 3;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_centered = 1;
        public static final int LinePageIndicator_selectedColor = 2;
        public static final int LinePageIndicator_strokeWidth = 3;
        public static final int LinePageIndicator_unselectedColor = 4;
        public static final int LinePageIndicator_lineWidth = 5;
        public static final int LinePageIndicator_gapWidth = 6;
        public static final int SegmentedGroup_sc_corner_radius = 0;
        public static final int SegmentedGroup_sc_border_width = 1;
        public static final int SegmentedGroup_sc_tint_color = 2;
        public static final int SegmentedGroup_sc_checked_text_color = 3;
        public static final int SegmentedGroup_sc_unchecked_tint_color = 4;
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_selectedColor = 3;
        public static final int TitlePageIndicator_clipPadding = 4;
        public static final int TitlePageIndicator_footerColor = 5;
        public static final int TitlePageIndicator_footerLineHeight = 6;
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        public static final int TitlePageIndicator_footerPadding = 10;
        public static final int TitlePageIndicator_linePosition = 11;
        public static final int TitlePageIndicator_selectedBold = 12;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_selectedColor = 1;
        public static final int UnderlinePageIndicator_fades = 2;
        public static final int UnderlinePageIndicator_fadeDelay = 3;
        public static final int UnderlinePageIndicator_fadeLength = 4;
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
    }
}

package ru.teldenor.radio;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int aspectRatio = 0x7f040048;

    public static final int spanCount = 0x7f040477;
  }

  public static final class color {
    private color() {}

    public static final int bg_color_gray = 0x7f060021;

    public static final int black = 0x7f060022;

    public static final int black_opacity_60 = 0x7f060023;

    public static final int blue = 0x7f060024;

    public static final int brown = 0x7f06002b;

    public static final int colorAccent = 0x7f060038;

    public static final int colorPrimary = 0x7f060039;

    public static final int colorPrimaryDark = 0x7f06003a;

    public static final int episode_selected = 0x7f060070;

    public static final int event_yellow = 0x7f060073;

    public static final int gray_a0a0a0 = 0x7f06007d;

    public static final int gray_b3b3b3 = 0x7f06007e;

    public static final int gray_b8b8b8 = 0x7f06007f;

    public static final int gray_ececec = 0x7f060080;

    public static final int gray_transparent = 0x7f060081;

    public static final int ic_launcher_background = 0x7f060084;

    public static final int red_bg = 0x7f060307;

    public static final int red_button = 0x7f060308;

    public static final int white = 0x7f06031c;

    public static final int white_opacity_60 = 0x7f06031d;
  }

  public static final class dimen {
    private dimen() {}

    public static final int dimen_12 = 0x7f070090;

    public static final int dimen_16 = 0x7f070091;

    public static final int dimen_2 = 0x7f070092;

    public static final int dimen_24 = 0x7f070093;

    public static final int dimen_32 = 0x7f070094;

    public static final int dimen_36 = 0x7f070095;

    public static final int dimen_4 = 0x7f070096;

    public static final int dimen_40 = 0x7f070097;

    public static final int dimen_48 = 0x7f070098;

    public static final int dimen_56 = 0x7f070099;

    public static final int dimen_8 = 0x7f07009a;

    public static final int viewpager_current_item_horizontal_margin = 0x7f07035c;

    public static final int viewpager_next_item_visible = 0x7f07035d;
  }

  public static final class drawable {
    private drawable() {}

    public static final int bg_geo_dialog_btn_no = 0x7f08007c;

    public static final int bg_geo_dialog_btn_yes = 0x7f08007d;

    public static final int bg_red = 0x7f08007e;

    public static final int bg_rounded = 0x7f08007f;

    public static final int bg_rounded_dialog = 0x7f080080;

    public static final int bg_rounded_dialog_inset = 0x7f080081;

    public static final int bg_rounded_stroke = 0x7f080082;

    public static final int bg_select_podcast = 0x7f080083;

    public static final int bg_select_station = 0x7f080084;

    public static final int ic_arrow_down = 0x7f0800fb;

    public static final int ic_chart_next_track = 0x7f080103;

    public static final int ic_chart_previous_track = 0x7f080104;

    public static final int ic_close = 0x7f080107;

    public static final int ic_close_new = 0x7f080108;

    public static final int ic_default_station = 0x7f080109;

    public static final int ic_drop_down = 0x7f08010a;

    public static final int ic_geo_map = 0x7f08010b;

    public static final int ic_launcher_background = 0x7f08010d;

    public static final int ic_launcher_foreground = 0x7f08010e;

    public static final int ic_like_btn_empty = 0x7f08010f;

    public static final int ic_like_btn_fill = 0x7f080110;

    public static final int ic_like_btn_selector = 0x7f080111;

    public static final int ic_like_button_selected = 0x7f080112;

    public static final int ic_list = 0x7f080113;

    public static final int ic_logo = 0x7f080114;

    public static final int ic_love_black = 0x7f080115;

    public static final int ic_music_rhythm = 0x7f08011d;

    public static final int ic_notification_pause = 0x7f08011e;

    public static final int ic_notification_play = 0x7f08011f;

    public static final int ic_pause = 0x7f080120;

    public static final int ic_pause_small = 0x7f080121;

    public static final int ic_play = 0x7f080122;

    public static final int ic_play_circle = 0x7f080123;

    public static final int ic_play_podcast = 0x7f080124;

    public static final int ic_play_small = 0x7f080125;

    public static final int ic_radio_tower = 0x7f080126;

    public static final int ic_right = 0x7f080127;

    public static final int ic_ripple = 0x7f080128;

    public static final int ic_song_placeholder = 0x7f08012a;

    public static final int ic_statusbar_play = 0x7f08012b;

    public static final int ic_time_back_30 = 0x7f08012c;

    public static final int ic_time_forward_30 = 0x7f08012d;

    public static final int ic_video_player = 0x7f08012e;

    public static final int ic_white_close = 0x7f08012f;

    public static final int pic_no_cover = 0x7f08017b;

    public static final int player_gradient = 0x7f08017d;

    public static final int podcasts_gradient = 0x7f08017e;
  }

  public static final class font {
    private font() {}

    public static final int helvetica_blk_it = 0x7f090000;

    public static final int helvetica_neue_condensed_black = 0x7f090001;

    public static final int helvetica_neue_light_italic = 0x7f090002;

    public static final int helvetica_neue_medium = 0x7f090003;

    public static final int roboto_condensed_bold = 0x7f090004;

    public static final int roboto_condensed_bold_italic = 0x7f090005;

    public static final int roboto_condensed_italic = 0x7f090006;

    public static final int roboto_condensed_light = 0x7f090007;

    public static final int roboto_condensed_light_italic = 0x7f090008;

    public static final int roboto_condensed_regular = 0x7f090009;

    public static final int rubik_black = 0x7f09000b;

    public static final int rubik_blackitalic = 0x7f09000c;

    public static final int rubik_bold = 0x7f09000d;

    public static final int rubik_bolditalic = 0x7f09000e;

    public static final int rubik_extrabold = 0x7f09000f;

    public static final int rubik_extrabolditalic = 0x7f090010;

    public static final int rubik_italic = 0x7f090011;

    public static final int rubik_light = 0x7f090012;

    public static final int rubik_lightitalic = 0x7f090013;

    public static final int rubik_medium = 0x7f090014;

    public static final int rubik_mediumitalic = 0x7f090015;

    public static final int rubik_regular = 0x7f090016;

    public static final int rubik_semibold = 0x7f090017;

    public static final int rubik_seminolditalic = 0x7f090018;
  }

  public static final class id {
    private id() {}

    public static final int action_splash_to_pager = 0x7f0a0044;

    public static final int adsLayout = 0x7f0a004b;

    public static final int artistView = 0x7f0a0057;

    public static final int btn_close = 0x7f0a006f;

    public static final int category_date = 0x7f0a0076;

    public static final int chartArtist = 0x7f0a007f;

    public static final int chartName = 0x7f0a0080;

    public static final int chartPosition = 0x7f0a0081;

    public static final int chartsTabLayout = 0x7f0a0082;

    public static final int chartsTitleView = 0x7f0a0083;

    public static final int chartsView = 0x7f0a0084;

    public static final int cityView = 0x7f0a0089;

    public static final int closeButton = 0x7f0a0090;

    public static final int closeView = 0x7f0a0091;

    public static final int contentView = 0x7f0a009b;

    public static final int currentEpisodeDateView = 0x7f0a00a2;

    public static final int currentEpisodeDescriptionScroll = 0x7f0a00a3;

    public static final int currentEpisodeDescriptionView = 0x7f0a00a4;

    public static final int currentEpisodeDescriptionViewFull = 0x7f0a00a5;

    public static final int delimiterView = 0x7f0a00b0;

    public static final int episodeDateView = 0x7f0a00d7;

    public static final int episodeNameView = 0x7f0a00d8;

    public static final int episodesView = 0x7f0a00d9;

    public static final int eventLayout = 0x7f0a00df;

    public static final int eventView = 0x7f0a00e0;

    public static final int exoPlayerView = 0x7f0a00e2;

    public static final int fallbackBanner = 0x7f0a0118;

    public static final int fragmentContainerView = 0x7f0a0129;

    public static final int frequencyLayout = 0x7f0a012b;

    public static final int frequencyView = 0x7f0a012c;

    public static final int ic_rhythm = 0x7f0a0143;

    public static final int icon = 0x7f0a0144;

    public static final int imageView = 0x7f0a014c;

    public static final int likeBtn = 0x7f0a015e;

    public static final int mainPager = 0x7f0a0167;

    public static final int messageTextView = 0x7f0a0184;

    public static final int nav_pager = 0x7f0a01a8;

    public static final int nav_splash = 0x7f0a01a9;

    public static final int negativeButton = 0x7f0a01b1;

    public static final int newsImageView = 0x7f0a01b5;

    public static final int newsItemsDate = 0x7f0a01b6;

    public static final int newsItemsTitle = 0x7f0a01b7;

    public static final int newsItemsView = 0x7f0a01b8;

    public static final int nextChart = 0x7f0a01b9;

    public static final int nextSongLabelView = 0x7f0a01ba;

    public static final int nextSongListView = 0x7f0a01bb;

    public static final int open_station = 0x7f0a01d8;

    public static final int playImageView = 0x7f0a01e8;

    public static final int playLayout = 0x7f0a01e9;

    public static final int playListView = 0x7f0a01ea;

    public static final int play_container = 0x7f0a01eb;

    public static final int playerView = 0x7f0a01ec;

    public static final int player_view = 0x7f0a01ed;

    public static final int playlistImageView = 0x7f0a01ee;

    public static final int podcastNameView = 0x7f0a01ef;

    public static final int podcastsTitleView = 0x7f0a01f0;

    public static final int positiveButton = 0x7f0a01f3;

    public static final int previousChart = 0x7f0a01f6;

    public static final int progressBar = 0x7f0a01f7;

    public static final int progressLayout = 0x7f0a01f8;

    public static final int regionsView = 0x7f0a01ff;

    public static final int rootActivityLayout = 0x7f0a0206;

    public static final int songImageView = 0x7f0a0236;

    public static final int songView = 0x7f0a0237;

    public static final int splashImageView = 0x7f0a023d;

    public static final int stationTitleView = 0x7f0a024e;

    public static final int stationView = 0x7f0a024f;

    public static final int stationsView = 0x7f0a0250;

    public static final int timeBackImageView = 0x7f0a0279;

    public static final int timeForwardImageView = 0x7f0a027a;

    public static final int title = 0x7f0a027b;

    public static final int titleView = 0x7f0a027d;

    public static final int towerImageView = 0x7f0a0283;

    public static final int videoPlayer = 0x7f0a0292;

    public static final int webView = 0x7f0a029c;

    public static final int webViewContainer = 0x7f0a029d;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_root = 0x7f0d001c;

    public static final int custom_exo_player_control_view = 0x7f0d0020;

    public static final int dialog_event = 0x7f0d0030;

    public static final int dialog_exo_player = 0x7f0d0031;

    public static final int dialog_geo_select = 0x7f0d0032;

    public static final int dialog_news_detail = 0x7f0d0033;

    public static final int dialog_playlist = 0x7f0d0034;

    public static final int dialog_select_region = 0x7f0d0035;

    public static final int dialog_select_station = 0x7f0d0036;

    public static final int fragment_charts = 0x7f0d0042;

    public static final int fragment_news = 0x7f0d0043;

    public static final int fragment_pager = 0x7f0d0044;

    public static final int fragment_player = 0x7f0d0045;

    public static final int fragment_podcast = 0x7f0d0046;

    public static final int fragment_splash = 0x7f0d0048;

    public static final int fragment_web = 0x7f0d0049;

    public static final int item_chart = 0x7f0d004d;

    public static final int item_dialog_station = 0x7f0d004e;

    public static final int item_episode = 0x7f0d004f;

    public static final int item_news = 0x7f0d0050;

    public static final int item_playlist = 0x7f0d0051;

    public static final int item_podcast = 0x7f0d0052;

    public static final int item_region_station = 0x7f0d0053;

    public static final int item_station = 0x7f0d0054;

    public static final int layout_frequency = 0x7f0d0055;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0f0000;

    public static final int ic_launcher_foreground = 0x7f0f0001;

    public static final int ic_launcher_round = 0x7f0f0002;
  }

  public static final class navigation {
    private navigation() {}

    public static final int nav_graph = 0x7f100000;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f13001c;

    public static final int charts_title = 0x7f13002f;

    public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f130031;

    public static final int com_google_firebase_crashlytics_version_control_info = 0x7f130032;

    public static final int default_web_client_id = 0x7f130047;

    public static final int firebase_database_url = 0x7f130089;

    public static final int gcm_defaultSenderId = 0x7f13008a;

    public static final int geo_message = 0x7f13008b;

    public static final int geo_town_not_found_message = 0x7f13008c;

    public static final int google_api_key = 0x7f13008d;

    public static final int google_app_id = 0x7f13008e;

    public static final int google_crash_reporting_api_key = 0x7f13008f;

    public static final int google_storage_bucket = 0x7f130090;

    public static final int live = 0x7f130094;

    public static final int live_video = 0x7f130095;

    public static final int new_chart = 0x7f1300fc;

    public static final int news_title = 0x7f1300fd;

    public static final int no = 0x7f1300fe;

    public static final int notification_channel_description = 0x7f130100;

    public static final int notification_channel_id = 0x7f130101;

    public static final int notification_channel_name = 0x7f130102;

    public static final int player_event = 0x7f130108;

    public static final int player_event_info = 0x7f130109;

    public static final int playlist_next = 0x7f13010a;

    public static final int playlist_title = 0x7f13010b;

    public static final int podcast_title = 0x7f13010c;

    public static final int project_id = 0x7f13010e;

    public static final int streams = 0x7f130116;

    public static final int top_40 = 0x7f130118;

    public static final int yes = 0x7f13011e;
  }

  public static final class style {
    private style() {}

    public static final int CustomAlertDialogTheme = 0x7f140123;

    public static final int MyCustomTabLayout = 0x7f14015c;

    public static final int MyTheme_FloatingDialog = 0x7f14015d;

    public static final int PlayerViewDialog = 0x7f14016c;

    public static final int Roboto = 0x7f14018c;

    public static final int RobotoCondensed = 0x7f140195;

    public static final int RobotoCondensed_Bold = 0x7f140196;

    public static final int RobotoCondensed_Regular = 0x7f140197;

    public static final int RobotoCondensed_Regular_AllCaps = 0x7f140198;

    public static final int Roboto_Black = 0x7f14018d;

    public static final int Roboto_Black_AllCaps = 0x7f14018e;

    public static final int Roboto_Bold = 0x7f14018f;

    public static final int Roboto_Bold_AllCaps = 0x7f140190;

    public static final int Roboto_Medium = 0x7f140191;

    public static final int Roboto_Medium_AllCaps = 0x7f140192;

    public static final int Roboto_Regular = 0x7f140193;

    public static final int Roboto_Regular_AllCaps = 0x7f140194;

    public static final int Rubik = 0x7f1401aa;

    public static final int Rubik_Bold = 0x7f1401ab;

    public static final int Rubik_Bold_AllCaps = 0x7f1401ac;

    public static final int Rubik_Medium = 0x7f1401ad;

    public static final int Rubik_Regular = 0x7f1401ae;

    public static final int Theme_EdgeDialog = 0x7f140288;

    public static final int Theme_europa = 0x7f140345;

    public static final int europaListPopupWindowStyle = 0x7f1404be;

    public static final int roundedImageView = 0x7f1404bf;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] SpannedGridLayoutManager = { 0x10100c4, 0x7f040048, 0x7f040477 };

    public static final int SpannedGridLayoutManager_android_orientation = 0;

    public static final int SpannedGridLayoutManager_aspectRatio = 1;

    public static final int SpannedGridLayoutManager_spanCount = 2;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 0x7f160000;

    public static final int data_extraction_rules = 0x7f160001;
  }
}

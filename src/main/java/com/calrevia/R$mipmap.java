package com.calrevia;

/**
 * Each field is an Android resource id in the 0xPPTTEEEE form: package 0x7f, type 0x03, then the
 * entry index. The build assigns these numbers from the resource names. A value here can shift
 * whenever a mipmap is added, removed or renamed, so preferences or files should store the name,
 * never the number.
 */
public final class R$mipmap {
    /**
     * Example: 0x7f030000 splits into package 0x7f, type 0x03 and entry 0x0000. It is the first of
     * 113 entries that run without gaps up to 0x7f030070.
     */
    public static final int a_ic_arrow_go = 0x7f030000;
    public static final int a_ic_attachment_normal = 0x7f030001;
    public static final int a_ic_collection_tishi = 0x7f030002;
    public static final int a_ic_fab_top = 0x7f030003;
    /**
     * Normal and pressed variants are separate ids that happen to be adjacent, here 0x7f030004 and
     * 0x7f030005. Code that gets one from the other by adding one breaks as soon as a name that
     * sorts between them is added.
     */
    public static final int a_ic_image_layout_normal = 0x7f030004;
    public static final int a_ic_image_layout_pressed = 0x7f030005;
    public static final int a_ic_image_loading_error = 0x7f030006;
    public static final int a_ic_invert_normal = 0x7f030007;
    public static final int a_ic_invert_pressed = 0x7f030008;
    /**
     * These fields are static final int constants, so Java copies their values into every class
     * that reads them at compile time. A changed value here only reaches callers that are
     * recompiled along with it.
     */
    public static final int a_ic_launcher = 0x7f030009;
    public static final int a_ic_layout_normal = 0x7f03000a;
    public static final int a_ic_layout_pressed = 0x7f03000b;
    public static final int a_ic_line = 0x7f03000c;
    public static final int a_ic_location_normal = 0x7f03000d;
    public static final int a_ic_location_pressed = 0x7f03000e;
    public static final int a_ic_login_tx = 0x7f03000f;
    public static final int a_ic_magnifer_normal = 0x7f030010;
    public static final int a_ic_magnifer_pressed = 0x7f030011;
    public static final int a_ic_magnifier2_normal = 0x7f030012;
    public static final int a_ic_magnifier2_pressed = 0x7f030013;
    public static final int a_ic_move_normal = 0x7f030014;
    public static final int a_ic_move_pressed = 0x7f030015;
    public static final int a_ic_no_study = 0x7f030016;
    public static final int a_ic_play_normal = 0x7f030017;
    public static final int a_ic_play_pressed = 0x7f030018;
    public static final int a_ic_record_tishi = 0x7f030019;
    public static final int a_ic_reset_normal = 0x7f03001a;
    public static final int a_ic_reset_pressed = 0x7f03001b;
    public static final int a_ic_rotation_normal = 0x7f03001c;
    public static final int a_ic_rotation_pressed = 0x7f03001d;
    public static final int a_ic_seekbar_thumb_normal = 0x7f03001e;
    public static final int a_ic_seekbar_thumb_pressed = 0x7f03001f;
    public static final int a_ic_series_address = 0x7f030020;
    public static final int a_ic_series_default_thumbs = 0x7f030021;
    public static final int a_ic_series_emergency = 0x7f030022;
    public static final int a_ic_series_imagetype = 0x7f030023;
    public static final int a_ic_series_numbers = 0x7f030024;
    public static final int a_ic_series_sex_famale = 0x7f030025;
    public static final int a_ic_series_sex_male = 0x7f030026;
    public static final int a_ic_template_normal = 0x7f030027;
    public static final int a_ic_viewer_bottom = 0x7f030028;
    public static final int a_ic_viewer_kong = 0x7f030029;
    public static final int a_ic_viewer_top = 0x7f03002a;
    public static final int a_ic_voice_normal = 0x7f03002b;
    public static final int a_ic_wlwc_normal = 0x7f03002c;
    public static final int a_ic_wlwc_pressed = 0x7f03002d;
    public static final int a_ic_zdywlwc_normal = 0x7f03002e;
    public static final int a_ic_zdywlwc_pressed = 0x7f03002f;
    public static final int actionbar_addserver_icon = 0x7f030030;
    public static final int actionbar_back_icon = 0x7f030031;
    public static final int actionbar_menu_icon = 0x7f030032;
    public static final int actionbar_search_icon = 0x7f030033;
    public static final int actionbar_setting_icon = 0x7f030034;
    public static final int btn_go_normal = 0x7f030035;
    public static final int btn_go_pressed = 0x7f030036;
    public static final int flash_default = 0x7f030037;
    public static final int flash_open = 0x7f030038;
    public static final int ic_about = 0x7f030039;
    public static final int ic_cache = 0x7f03003a;
    public static final int ic_camera_normal = 0x7f03003b;
    public static final int ic_camera_pressed = 0x7f03003c;
    public static final int ic_delete = 0x7f03003d;
    public static final int ic_file = 0x7f03003e;
    public static final int ic_folder_close = 0x7f03003f;
    public static final int ic_folder_open = 0x7f030040;
    public static final int ic_help = 0x7f030041;
    public static final int ic_imagequality = 0x7f030042;
    public static final int ic_item_right = 0x7f030043;
    public static final int ic_login_pwd = 0x7f030044;
    public static final int ic_login_server = 0x7f030045;
    public static final int ic_login_user = 0x7f030046;
    public static final int ic_logo = 0x7f030047;
    public static final int ic_maintab_line = 0x7f030048;
    public static final int ic_menu_html5 = 0x7f030049;
    public static final int ic_menu_server = 0x7f03004a;
    public static final int ic_menu_share = 0x7f03004b;
    public static final int ic_page_normal = 0x7f03004c;
    public static final int ic_page_pressed = 0x7f03004d;
    public static final int ic_patient_demo = 0x7f03004e;
    public static final int ic_patient_wzdl = 0x7f03004f;
    public static final int ic_querytime = 0x7f030050;
    public static final int ic_question = 0x7f030051;
    public static final int ic_radio_normal = 0x7f030052;
    public static final int ic_radio_select = 0x7f030053;
    public static final int ic_record_play_normal = 0x7f030054;
    public static final int ic_record_play_pressed = 0x7f030055;
    public static final int ic_search_checkid = 0x7f030056;
    public static final int ic_search_date = 0x7f030057;
    public static final int ic_search_logo = 0x7f030058;
    public static final int ic_search_name = 0x7f030059;
    public static final int ic_search_report = 0x7f03005a;
    public static final int ic_search_type = 0x7f03005b;
    public static final int ic_search_userid = 0x7f03005c;
    public static final int ic_setting_layout = 0x7f03005d;
    public static final int ic_setting_server = 0x7f03005e;
    public static final int ic_update = 0x7f03005f;
    /**
     * The three playing frames sit at entries 0x60, 0x61 and 0x62. Their order depends only on the
     * f1, f2 and f3 suffixes sorting in that sequence.
     */
    public static final int ic_voice_playing_f1 = 0x7f030060;
    public static final int ic_voice_playing_f2 = 0x7f030061;
    public static final int ic_voice_playing_f3 = 0x7f030062;
    public static final int ic_welcome_title = 0x7f030063;
    public static final int qr_scan_line = 0x7f030064;
    public static final int qr_scan_mask = 0x7f030065;
    public static final int ssdk_oks_classic_copy = 0x7f030066;
    public static final int ssdk_oks_classic_gd = 0x7f030067;
    public static final int ssdk_oks_classic_qq = 0x7f030068;
    public static final int ssdk_oks_classic_qrcode = 0x7f030069;
    public static final int ssdk_oks_classic_qzone = 0x7f03006a;
    public static final int ssdk_oks_classic_sinaweibo = 0x7f03006b;
    public static final int ssdk_oks_classic_wechat = 0x7f03006c;
    public static final int ssdk_oks_classic_wechatmoments = 0x7f03006d;
    public static final int vp_welcome1 = 0x7f03006e;
    public static final int vp_welcome2 = 0x7f03006f;
    public static final int vp_welcome3 = 0x7f030070;
  }

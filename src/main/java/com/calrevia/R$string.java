package com.calrevia;

/**
 * Type 0x07 holds 284 string ids, from 0x7f070000 through 0x7f07011b, with no gaps. Field order in
 * this class is not id order. The abc_ names and status_bar_notification_info_overflow hold the
 * lowest entries, 0x00 to 0x13, and the a_ block starts at 0x14. Sorting these fields by value
 * gives a different sequence than sorting them by name, so nothing should rely on one matching the
 * other. Like all static final int constants, the values are copied into the callers that read
 * them when those callers are compiled.
 */
public final class R$string {
    /**
     * The a_ block runs from 0x7f070014 to 0x7f070080, 109 consecutive entries. Adding or removing
     * one a_ string can move the ids of every entry numbered after it, including all of the b_,
     * qm_ and ssdk_ ids.
     */
    public static final int a_age = 0x7f070014;
    /**
     * An id kept from a different build can resolve to another string, or make Resources.getString
     * throw Resources.NotFoundException, because entries are matched by number alone.
     */
    public static final int a_app_name = 0x7f070015;
    public static final int a_base_wsq = 0x7f070016;
    public static final int a_bgxx = 0x7f070017;
    public static final int a_bsxx = 0x7f070018;
    public static final int a_bwsj = 0x7f070019;
    public static final int a_bwyj = 0x7f07001a;
    public static final int a_ch_wei_hao = 0x7f07001b;
    public static final int a_dialog_if_no_wifi = 0x7f07001c;
    public static final int a_dialog_network = 0x7f07001d;
    public static final int a_dwid = 0x7f07001e;
    public static final int a_dwzl = 0x7f07001f;
    public static final int a_err_gxyc = 0x7f070020;
    public static final int a_err_jyyc = 0x7f070021;
    public static final int a_err_zzjchbb = 0x7f070022;
    public static final int a_examine = 0x7f070023;
    public static final int a_fujian = 0x7f070024;
    public static final int a_jcbw = 0x7f070025;
    public static final int a_jcff = 0x7f070026;
    public static final int a_jcyj = 0x7f070027;
    public static final int a_jizheng = 0x7f070028;
    public static final int a_jvxi = 0x7f070029;
    public static final int a_jyqs = 0x7f07002a;
    public static final int a_keep_report = 0x7f07002b;
    public static final int a_keep_report_qr = 0x7f07002c;
    public static final int a_lxfs = 0x7f07002d;
    public static final int a_men_zhen_hao = 0x7f07002e;
    public static final int a_moban = 0x7f07002f;
    public static final int a_name = 0x7f070030;
    public static final int a_new_report = 0x7f070031;
    public static final int a_no_network = 0x7f070032;
    public static final int a_no_permissions = 0x7f070033;
    public static final int a_no_study_read = 0x7f070034;
    public static final int a_no_wifi_network = 0x7f070035;
    public static final int a_pinzhong = 0x7f070036;
    public static final int a_qita = 0x7f070037;
    public static final int a_report_bgywt = 0x7f070038;
    public static final int a_report_history = 0x7f070039;
    public static final int a_report_list = 0x7f07003a;
    public static final int a_report_qdqxshbg = 0x7f07003b;
    public static final int a_report_qdshbg = 0x7f07003c;
    public static final int a_report_save = 0x7f07003d;
    public static final int a_report_save_server = 0x7f07003e;
    public static final int a_report_savex = 0x7f07003f;
    public static final int a_report_savex_server = 0x7f070040;
    public static final int a_report_shbg = 0x7f070041;
    public static final int a_save = 0x7f070042;
    public static final int a_sex = 0x7f070043;
    public static final int a_study_date = 0x7f070044;
    public static final int a_submit_tj = 0x7f070045;
    public static final int a_szks = 0x7f070046;
    public static final int a_szys = 0x7f070047;
    public static final int a_tos_chsh = 0x7f070048;
    public static final int a_tos_err = 0x7f070049;
    public static final int a_tos_err_cshly = 0x7f07004a;
    public static final int a_tos_err_hq = 0x7f07004b;
    public static final int a_tos_err_hqtpljcw = 0x7f07004c;
    public static final int a_tos_err_jx = 0x7f07004d;
    public static final int a_tos_err_kong = 0x7f07004e;
    public static final int a_tos_err_logon = 0x7f07004f;
    public static final int a_tos_err_lzyycc = 0x7f070050;
    public static final int a_tos_err_mybgjl = 0x7f070051;
    public static final int a_tos_err_mybglsjl = 0x7f070052;
    public static final int a_tos_err_myqxbcfj = 0x7f070053;
    public static final int a_tos_err_myqxlzyy = 0x7f070054;
    public static final int a_tos_err_mysd = 0x7f070055;
    public static final int a_tos_err_mysj = 0x7f070056;
    public static final int a_tos_err_myyxjl = 0x7f070057;
    public static final int a_tos_err_ystpyc = 0x7f070058;
    public static final int a_tos_err_yxsjyjkong = 0x7f070059;
    public static final int a_tos_load = 0x7f07005a;
    public static final int a_tos_not_access_network = 0x7f07005b;
    public static final int a_viewer_ck = 0x7f07005c;
    public static final int a_viewer_custom_wlwc_title = 0x7f07005d;
    public static final int a_viewer_cw = 0x7f07005e;
    public static final int a_viewer_dqckbfzt = 0x7f07005f;
    public static final int a_viewer_dqckmytx = 0x7f070060;
    public static final int a_viewer_qxzck = 0x7f070061;
    public static final int a_viewer_srck = 0x7f070062;
    public static final int a_viewer_srckcw = 0x7f070063;
    public static final int a_viewer_srcw = 0x7f070064;
    public static final int a_viewer_srtxxh = 0x7f070065;
    public static final int a_viewer_sztxbj = 0x7f070066;
    public static final int a_viewer_szwkbj = 0x7f070067;
    public static final int a_viewer_tpclcc = 0x7f070068;
    public static final int a_viewer_txlhcgfw = 0x7f070069;
    public static final int a_viewer_txts = 0x7f07006a;
    public static final int a_viewer_xlsrcw = 0x7f07006b;
    public static final int a_viewer_yszhyz = 0x7f07006c;
    public static final int a_viewer_zzcltp = 0x7f07006d;
    public static final int a_voice_azly = 0x7f07006e;
    public static final int a_voice_sktzly = 0x7f07006f;
    public static final int a_wait_delete = 0x7f070070;
    public static final int a_wait_hq_voice = 0x7f070071;
    public static final int a_wait_load = 0x7f070072;
    public static final int a_wait_save = 0x7f070073;
    public static final int a_wait_save_report = 0x7f070074;
    public static final int a_wait_save_xreport = 0x7f070075;
    public static final int a_wait_shh_report = 0x7f070076;
    public static final int a_wait_upload = 0x7f070077;
    public static final int a_wait_zzgxsj = 0x7f070078;
    public static final int a_wait_zzjchbb = 0x7f070079;
    public static final int a_wait_zzjy = 0x7f07007a;
    public static final int a_yclms = 0x7f07007b;
    public static final int a_yuying = 0x7f07007c;
    public static final int a_yxsj = 0x7f07007d;
    public static final int a_zhu_yuan_hao = 0x7f07007e;
    public static final int a_zhusu = 0x7f07007f;
    public static final int a_zzjz = 0x7f070080;
    /**
     * The abc_ ids fill entries 0x00 to 0x12, nineteen in all. They come before every a_ string in
     * number even though they sort after them by name.
     */
    public static final int abc_action_bar_home_description = 0x7f070000;
    public static final int abc_action_bar_home_description_format = 0x7f070001;
    public static final int abc_action_bar_home_subtitle_description_format = 0x7f070002;
    public static final int abc_action_bar_up_description = 0x7f070003;
    public static final int abc_action_menu_overflow_description = 0x7f070004;
    public static final int abc_action_mode_done = 0x7f070005;
    public static final int abc_activity_chooser_view_see_all = 0x7f070006;
    public static final int abc_activitychooserview_choose_application = 0x7f070007;
    public static final int abc_capital_off = 0x7f070008;
    public static final int abc_capital_on = 0x7f070009;
    public static final int abc_search_hint = 0x7f07000a;
    public static final int abc_searchview_description_clear = 0x7f07000b;
    public static final int abc_searchview_description_query = 0x7f07000c;
    public static final int abc_searchview_description_search = 0x7f07000d;
    public static final int abc_searchview_description_submit = 0x7f07000e;
    public static final int abc_searchview_description_voice = 0x7f07000f;
    public static final int abc_shareactionprovider_share_with = 0x7f070010;
    public static final int abc_shareactionprovider_share_with_application = 0x7f070011;
    public static final int abc_toolbar_collapse_description = 0x7f070012;
    /**
     * Numbering resumes at 0x81, directly after a_zzjz at 0x80. app_name, b_app_name and
     * a_app_name are three distinct strings with entries 0x81, 0x83 and 0x15, and a lookup by one
     * never returns the text of another.
     */
    public static final int app_name = 0x7f070081;
    public static final int appbar_scrolling_view_behavior = 0x7f070082;
    public static final int b_app_name = 0x7f070083;
    public static final int b_app_share = 0x7f070084;
    public static final int b_base_ext = 0x7f070085;
    public static final int b_base_set = 0x7f070086;
    public static final int b_base_wsq = 0x7f070087;
    public static final int b_no_network = 0x7f070088;
    public static final int b_no_permissions = 0x7f070089;
    public static final int b_no_wifi_network = 0x7f07008a;
    public static final int bottom_sheet_behavior = 0x7f07008b;
    public static final int character_counter_pattern = 0x7f07008c;
    /**
     * qm_activity_search at 0x91 and qm_activity_serch at 0x92 are two separate entries. Removing
     * either one renumbers the entries after it on the next build.
     */
    public static final int qm_activity_about = 0x7f07008d;
    public static final int qm_activity_attchment = 0x7f07008e;
    public static final int qm_activity_layout = 0x7f07008f;
    public static final int qm_activity_qrcode = 0x7f070090;
    public static final int qm_activity_search = 0x7f070091;
    public static final int qm_activity_serch = 0x7f070092;
    public static final int qm_activity_server = 0x7f070093;
    public static final int qm_activity_setting = 0x7f070094;
    public static final int qm_activity_template = 0x7f070095;
    public static final int qm_activity_voice = 0x7f070096;
    public static final int qm_add_server = 0x7f070097;
    public static final int qm_all_cache_clear = 0x7f070098;
    public static final int qm_btn_no_server_address = 0x7f070099;
    public static final int qm_check_new_version_error = 0x7f07009a;
    public static final int qm_chinese_all_copyright = 0x7f07009b;
    public static final int qm_clear_cache_confim = 0x7f07009c;
    public static final int qm_dialog_querytime = 0x7f07009d;
    public static final int qm_dowloaded = 0x7f07009e;
    public static final int qm_download = 0x7f07009f;
    public static final int qm_download_error = 0x7f0700a0;
    public static final int qm_downloaded_precent = 0x7f0700a1;
    public static final int qm_english_all_copyright = 0x7f0700a2;
    public static final int qm_ext_app = 0x7f0700a3;
    public static final int qm_find_new_version = 0x7f0700a4;
    public static final int qm_hint_err_pwd = 0x7f0700a5;
    public static final int qm_hint_err_user = 0x7f0700a6;
    public static final int qm_hint_pwd = 0x7f0700a7;
    public static final int qm_hint_search = 0x7f0700a8;
    public static final int qm_hint_server = 0x7f0700a9;
    public static final int qm_hint_server_kong = 0x7f0700aa;
    public static final int qm_hint_user = 0x7f0700ab;
    public static final int qm_login_is_expires = 0x7f0700ac;
    public static final int qm_now_checking_software_new_version = 0x7f0700ad;
    public static final int qm_now_download_new_version = 0x7f0700ae;
    public static final int qm_out_login = 0x7f0700af;
    public static final int qm_patient_dqycygms = 0x7f0700b0;
    public static final int qm_patient_ndxtbbgdbzch5 = 0x7f0700b1;
    public static final int qm_search = 0x7f0700b2;
    public static final int qm_setting = 0x7f0700b3;
    public static final int qm_setting_about = 0x7f0700b4;
    public static final int qm_setting_cache = 0x7f0700b5;
    public static final int qm_setting_ckbz = 0x7f0700b6;
    public static final int qm_setting_defaultdate = 0x7f0700b7;
    public static final int qm_setting_dicom = 0x7f0700b8;
    public static final int qm_setting_edition = 0x7f0700b9;
    public static final int qm_setting_help = 0x7f0700ba;
    public static final int qm_setting_item_overall = 0x7f0700bb;
    public static final int qm_setting_item_pushmessage = 0x7f0700bc;
    public static final int qm_setting_item_pushtime = 0x7f0700bd;
    public static final int qm_setting_layout = 0x7f0700be;
    public static final int qm_setting_layout_win = 0x7f0700bf;
    public static final int qm_setting_layouts = 0x7f0700c0;
    public static final int qm_setting_layouttx = 0x7f0700c1;
    public static final int qm_setting_pushdata = 0x7f0700c2;
    public static final int qm_setting_server = 0x7f0700c3;
    public static final int qm_setting_tism = 0x7f0700c4;
    public static final int qm_setting_tism_local = 0x7f0700c5;
    public static final int qm_setting_tism_overall = 0x7f0700c6;
    public static final int qm_telephone = 0x7f0700c7;
    public static final int qm_tips = 0x7f0700c8;
    public static final int qm_ts_hqsjsb = 0x7f0700c9;
    public static final int qm_version = 0x7f0700ca;
    public static final int qm_viewer_sztxbj = 0x7f0700cb;
    public static final int qm_viewer_szwkbj = 0x7f0700cc;
    public static final int qm_wait_zzljfwq = 0x7f0700cd;
    public static final int qm_wait_zzqh = 0x7f0700ce;
    public static final int qm_welcome = 0x7f0700cf;
    public static final int qm_welcome2 = 0x7f0700d0;
    public static final int qm_xczs = 0x7f0700d1;
    public static final int qm_you_use_is_new_version = 0x7f0700d2;
    /**
     * The ssdk_ block spans entries 0xd3 to 0x11b, 73 in all. ssdk_youdao at 0x7f07011b is the
     * highest id in this type.
     */
    public static final int ssdk_alipay = 0x7f0700d3;
    public static final int ssdk_alipay_client_inavailable = 0x7f0700d4;
    public static final int ssdk_bluetooth = 0x7f0700d5;
    public static final int ssdk_douban = 0x7f0700d6;
    public static final int ssdk_dropbox = 0x7f0700d7;
    public static final int ssdk_email = 0x7f0700d8;
    public static final int ssdk_evernote = 0x7f0700d9;
    public static final int ssdk_facebook = 0x7f0700da;
    public static final int ssdk_facebookmessenger = 0x7f0700db;
    public static final int ssdk_facebookmessenger_client_inavailable = 0x7f0700dc;
    public static final int ssdk_flickr = 0x7f0700dd;
    public static final int ssdk_foursquare = 0x7f0700de;
    public static final int ssdk_google_plus_client_inavailable = 0x7f0700df;
    public static final int ssdk_googleplus = 0x7f0700e0;
    public static final int ssdk_instagram = 0x7f0700e1;
    public static final int ssdk_instagram_client_inavailable = 0x7f0700e2;
    public static final int ssdk_instapager_email_or_password_incorrect = 0x7f0700e3;
    public static final int ssdk_instapager_login_html = 0x7f0700e4;
    public static final int ssdk_instapaper = 0x7f0700e5;
    public static final int ssdk_instapaper_email = 0x7f0700e6;
    public static final int ssdk_instapaper_login = 0x7f0700e7;
    public static final int ssdk_instapaper_logining = 0x7f0700e8;
    public static final int ssdk_instapaper_pwd = 0x7f0700e9;
    public static final int ssdk_kaixin = 0x7f0700ea;
    public static final int ssdk_kakaostory = 0x7f0700eb;
    public static final int ssdk_kakaostory_client_inavailable = 0x7f0700ec;
    public static final int ssdk_kakaotalk = 0x7f0700ed;
    public static final int ssdk_kakaotalk_client_inavailable = 0x7f0700ee;
    public static final int ssdk_laiwang = 0x7f0700ef;
    public static final int ssdk_laiwang_client_inavailable = 0x7f0700f0;
    public static final int ssdk_laiwangmoments = 0x7f0700f1;
    public static final int ssdk_line = 0x7f0700f2;
    public static final int ssdk_line_client_inavailable = 0x7f0700f3;
    public static final int ssdk_linkedin = 0x7f0700f4;
    public static final int ssdk_mingdao = 0x7f0700f5;
    public static final int ssdk_mingdao_share_content = 0x7f0700f6;
    public static final int ssdk_neteasemicroblog = 0x7f0700f7;
    public static final int ssdk_pinterest = 0x7f0700f8;
    public static final int ssdk_pinterest_client_inavailable = 0x7f0700f9;
    public static final int ssdk_plurk = 0x7f0700fa;
    public static final int ssdk_pocket = 0x7f0700fb;
    public static final int ssdk_qq = 0x7f0700fc;
    public static final int ssdk_qq_client_inavailable = 0x7f0700fd;
    public static final int ssdk_qzone = 0x7f0700fe;
    public static final int ssdk_renren = 0x7f0700ff;
    public static final int ssdk_share_to_facebook = 0x7f070100;
    public static final int ssdk_share_to_googleplus = 0x7f070101;
    public static final int ssdk_share_to_mingdao = 0x7f070102;
    public static final int ssdk_share_to_qq = 0x7f070103;
    public static final int ssdk_share_to_qzone = 0x7f070104;
    public static final int ssdk_share_to_qzone_default = 0x7f070105;
    public static final int ssdk_shortmessage = 0x7f070106;
    public static final int ssdk_sinaweibo = 0x7f070107;
    public static final int ssdk_sohumicroblog = 0x7f070108;
    public static final int ssdk_sohusuishenkan = 0x7f070109;
    public static final int ssdk_tencentweibo = 0x7f07010a;
    public static final int ssdk_tumblr = 0x7f07010b;
    public static final int ssdk_twitter = 0x7f07010c;
    public static final int ssdk_use_login_button = 0x7f07010d;
    public static final int ssdk_vkontakte = 0x7f07010e;
    public static final int ssdk_website = 0x7f07010f;
    public static final int ssdk_wechat = 0x7f070110;
    public static final int ssdk_wechat_client_inavailable = 0x7f070111;
    public static final int ssdk_wechatfavorite = 0x7f070112;
    public static final int ssdk_wechatmoments = 0x7f070113;
    public static final int ssdk_weibo_oauth_regiseter = 0x7f070114;
    public static final int ssdk_weibo_upload_content = 0x7f070115;
    public static final int ssdk_whatsapp = 0x7f070116;
    public static final int ssdk_whatsapp_client_inavailable = 0x7f070117;
    public static final int ssdk_yixin = 0x7f070118;
    public static final int ssdk_yixin_client_inavailable = 0x7f070119;
    public static final int ssdk_yixinmoments = 0x7f07011a;
    public static final int ssdk_youdao = 0x7f07011b;
    /**
     * Although this field is listed last, it holds entry 0x13, the slot between the abc_ block
     * ending at 0x12 and the a_ block starting at 0x14.
     */
    public static final int status_bar_notification_info_overflow = 0x7f070013;
  }

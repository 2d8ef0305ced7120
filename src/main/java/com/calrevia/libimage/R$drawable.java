package com.calrevia.libimage;

/**
 * This class holds the drawable resource IDs. They live in type slot 0x02: 2130837504 is
 * 0x7f020000, entry 0 of the type. The same build-time rules apply as for dimensions. The numbers
 * are regenerated on each build and inlined into callers as compile-time constants, so dependents
 * must be recompiled and the values must never be persisted.
 */
public final class R$drawable {
    /**
     * A field name always equals the file name under res/drawable*, including names like
     * a_bg_radrus_* below, which are used exactly as spelled. Renaming a drawable file changes
     * this field's name, and every Java reference to it stops compiling.
     */
    public static final int a9_bg_report_et = 2130837504;
    public static final int a9_viewer_rv_normal = 2130837505;
    public static final int a9_viewer_rv_pressed = 2130837506;
    public static final int a_bg_radius_blue = 2130837507;
    public static final int a_bg_radius_green = 2130837508;
    public static final int a_bg_radius_grey = 2130837509;
    public static final int a_bg_radius_redb3 = 2130837510;
    public static final int a_bg_radius_yell = 2130837511;
    /**
     * Spellings such as radrus must stay as written. The field is looked up by exactly this
     * identifier, and a corrected spelling would name a resource that does not exist.
     */
    public static final int a_bg_radrus_dbdbdb = 2130837512;
    public static final int a_bg_radrus_green = 2130837513;
    public static final int a_bg_radrus_red = 2130837514;
    public static final int a_bg_seekbar = 2130837515;
    public static final int a_bg_study_exgroup = 2130837516;
    public static final int a_btn_custom_wlwc = 2130837517;
    public static final int a_btn_image_layout = 2130837518;
    public static final int a_btn_invert = 2130837519;
    public static final int a_btn_location = 2130837520;
    public static final int a_btn_magnifier = 2130837521;
    public static final int a_btn_play = 2130837522;
    public static final int a_btn_report_list = 2130837523;
    public static final int a_btn_reset = 2130837524;
    public static final int a_btn_rotation = 2130837525;
    public static final int a_btn_translation = 2130837526;
    public static final int a_btn_window_layout = 2130837527;
    public static final int a_btn_wlwc = 2130837528;
    public static final int a_btn_zoom = 2130837529;
    public static final int a_item_f4f4f4_w = 2130837530;
    public static final int a_loading_footer = 2130837531;
    public static final int a_pb_bg_horizontal = 2130837532;
    public static final int a_seekbar_thumb = 2130837533;
    public static final int a_viewer_bottom = 2130837534;
    public static final int a_viewer_top = 2130837535;
    /**
     * The IDs climb by one per entry in name order up to this point. After b_btn_dialog_tmp they
     * skip ahead, so code must never compute one drawable ID from another by adding an offset.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2130837536;
    public static final int abc_action_bar_item_background_material = 2130837537;
    public static final int abc_btn_borderless_material = 2130837538;
    public static final int abc_btn_check_material = 2130837539;
    public static final int abc_btn_check_to_on_mtrl_000 = 2130837540;
    public static final int abc_btn_check_to_on_mtrl_015 = 2130837541;
    public static final int abc_btn_colored_material = 2130837542;
    public static final int abc_btn_default_mtrl_shape = 2130837543;
    public static final int abc_btn_radio_material = 2130837544;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2130837545;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2130837546;
    public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837547;
    public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837548;
    /**
     * Several of these are frames of animated state transitions and are referenced from other
     * drawable XML. Removing one because no Java code reads it can break the XML that points at
     * it.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837549;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837550;
    public static final int abc_cab_background_internal_bg = 2130837551;
    public static final int abc_cab_background_top_material = 2130837552;
    public static final int abc_cab_background_top_mtrl_alpha = 2130837553;
    public static final int abc_control_background_material = 2130837554;
    public static final int abc_dialog_material_background_dark = 2130837555;
    public static final int abc_dialog_material_background_light = 2130837556;
    public static final int abc_edit_text_material = 2130837557;
    public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837558;
    public static final int abc_ic_clear_mtrl_alpha = 2130837559;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837560;
    public static final int abc_ic_go_search_api_mtrl_alpha = 2130837561;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837562;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2130837563;
    public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837564;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837565;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837566;
    public static final int abc_ic_menu_share_mtrl_alpha = 2130837567;
    public static final int abc_ic_search_api_mtrl_alpha = 2130837568;
    public static final int abc_ic_star_black_16dp = 2130837569;
    public static final int abc_ic_star_black_36dp = 2130837570;
    public static final int abc_ic_star_half_black_16dp = 2130837571;
    public static final int abc_ic_star_half_black_36dp = 2130837572;
    public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837573;
    public static final int abc_item_background_holo_dark = 2130837574;
    public static final int abc_item_background_holo_light = 2130837575;
    public static final int abc_list_divider_mtrl_alpha = 2130837576;
    public static final int abc_list_focused_holo = 2130837577;
    public static final int abc_list_longpressed_holo = 2130837578;
    public static final int abc_list_pressed_holo_dark = 2130837579;
    public static final int abc_list_pressed_holo_light = 2130837580;
    public static final int abc_list_selector_background_transition_holo_dark = 2130837581;
    public static final int abc_list_selector_background_transition_holo_light = 2130837582;
    public static final int abc_list_selector_disabled_holo_dark = 2130837583;
    public static final int abc_list_selector_disabled_holo_light = 2130837584;
    public static final int abc_list_selector_holo_dark = 2130837585;
    public static final int abc_list_selector_holo_light = 2130837586;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837587;
    public static final int abc_popup_background_mtrl_mult = 2130837588;
    public static final int abc_ratingbar_full_material = 2130837589;
    public static final int abc_ratingbar_indicator_material = 2130837590;
    public static final int abc_ratingbar_small_material = 2130837591;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2130837592;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2130837593;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2130837594;
    public static final int abc_scrubber_primary_mtrl_alpha = 2130837595;
    public static final int abc_scrubber_track_mtrl_alpha = 2130837596;
    public static final int abc_seekbar_thumb_material = 2130837597;
    public static final int abc_seekbar_track_material = 2130837598;
    public static final int abc_spinner_mtrl_am_alpha = 2130837599;
    public static final int abc_spinner_textfield_background_material = 2130837600;
    public static final int abc_switch_thumb_material = 2130837601;
    public static final int abc_switch_track_mtrl_alpha = 2130837602;
    public static final int abc_tab_indicator_material = 2130837603;
    public static final int abc_tab_indicator_mtrl_alpha = 2130837604;
    public static final int abc_text_cursor_material = 2130837605;
    public static final int abc_textfield_activated_mtrl_alpha = 2130837606;
    public static final int abc_textfield_default_mtrl_alpha = 2130837607;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2130837608;
    public static final int abc_textfield_search_default_mtrl_alpha = 2130837609;
    public static final int abc_textfield_search_material = 2130837610;
    public static final int b9_bg_dialog = 2130837611;
    public static final int b9_btn_didlog_let = 2130837612;
    public static final int b_btn_dialog_tmp = 2130837613;
    /**
     * From here on the numbers are not contiguous with the entries above. Treat each value only as
     * an opaque handle for its own name.
     */
    public static final int design_fab_background = 2130837626;
    public static final int design_snackbar_background = 2130837627;
    public static final int shadow_bottom = 2130837630;
    public static final int shadow_left = 2130837631;
    public static final int shadow_right = 2130837632;
    /**
     * An ID identifies a drawable but does not load it. Pass it to getDrawable or setImageResource
     * at use time so the theme and density of that moment apply.
     */
    public static final int notification_template_icon_bg = 2130837637;
}

/*
 * Maps drawable resource names to the int IDs that Android resource lookups take, such as
 * getDrawable or setImageResource. Every field is a public static final int with a literal value,
 * so the Java compiler copies each value into any class that reads it; changing a value here needs
 * those classes rebuilt too. Every value shares the high bits 0x7f08, and the values rise in the
 * same alphabetical order as the names, but with gaps.
 */
package com.dravanex;

/**
 * Holds only constants and hides its constructor, so it is never instantiated and serves purely as
 * a namespace. Under Android's packed ID layout, the top byte 0x7f marks an application package,
 * the next byte 0x08 is the type slot shared by every entry here, and the low 16 bits give the
 * entry index.
 */
public final class R$drawable {
  /**
   * The abc_ entries run without a break from 0x7f080132 to 0x7f080187, one step per name in
   * alphabetical order. Resolve each one by its own constant rather than by adding an offset to
   * another, because the sequence breaks right after this block.
   */
  public static final int abc_ab_share_pack_mtrl_alpha=0x7f080132;
  public static final int abc_action_bar_item_background_material=0x7f080133;
  public static final int abc_btn_borderless_material=0x7f080134;
  public static final int abc_btn_check_material=0x7f080135;
  public static final int abc_btn_check_material_anim=0x7f080136;
  public static final int abc_btn_check_to_on_mtrl_000=0x7f080137;
  public static final int abc_btn_check_to_on_mtrl_015=0x7f080138;
  public static final int abc_btn_colored_material=0x7f080139;
  public static final int abc_btn_default_mtrl_shape=0x7f08013a;
  public static final int abc_btn_radio_material=0x7f08013b;
  public static final int abc_btn_radio_material_anim=0x7f08013c;
  public static final int abc_btn_radio_to_on_mtrl_000=0x7f08013d;
  public static final int abc_btn_radio_to_on_mtrl_015=0x7f08013e;
  public static final int abc_btn_switch_to_on_mtrl_00001=0x7f08013f;
  public static final int abc_btn_switch_to_on_mtrl_00012=0x7f080140;
  public static final int abc_cab_background_internal_bg=0x7f080141;
  public static final int abc_cab_background_top_material=0x7f080142;
  public static final int abc_cab_background_top_mtrl_alpha=0x7f080143;
  public static final int abc_control_background_material=0x7f080144;
  public static final int abc_dialog_material_background=0x7f080145;
  public static final int abc_edit_text_material=0x7f080146;
  public static final int abc_ic_ab_back_material=0x7f080147;
  public static final int abc_ic_arrow_drop_right_black_24dp=0x7f080148;
  public static final int abc_ic_clear_material=0x7f080149;
  public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f08014a;
  public static final int abc_ic_go_search_api_material=0x7f08014b;
  public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f08014c;
  public static final int abc_ic_menu_cut_mtrl_alpha=0x7f08014d;
  public static final int abc_ic_menu_overflow_material=0x7f08014e;
  public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f08014f;
  public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f080150;
  public static final int abc_ic_menu_share_mtrl_alpha=0x7f080151;
  public static final int abc_ic_search_api_material=0x7f080152;
  public static final int abc_ic_star_black_16dp=0x7f080153;
  public static final int abc_ic_star_black_36dp=0x7f080154;
  public static final int abc_ic_star_black_48dp=0x7f080155;
  public static final int abc_ic_star_half_black_16dp=0x7f080156;
  public static final int abc_ic_star_half_black_36dp=0x7f080157;
  public static final int abc_ic_star_half_black_48dp=0x7f080158;
  public static final int abc_ic_voice_search_api_material=0x7f080159;
  public static final int abc_item_background_holo_dark=0x7f08015a;
  public static final int abc_item_background_holo_light=0x7f08015b;
  public static final int abc_list_divider_material=0x7f08015c;
  public static final int abc_list_divider_mtrl_alpha=0x7f08015d;
  public static final int abc_list_focused_holo=0x7f08015e;
  public static final int abc_list_longpressed_holo=0x7f08015f;
  public static final int abc_list_pressed_holo_dark=0x7f080160;
  public static final int abc_list_pressed_holo_light=0x7f080161;
  public static final int abc_list_selector_background_transition_holo_dark=0x7f080162;
  public static final int abc_list_selector_background_transition_holo_light=0x7f080163;
  public static final int abc_list_selector_disabled_holo_dark=0x7f080164;
  public static final int abc_list_selector_disabled_holo_light=0x7f080165;
  public static final int abc_list_selector_holo_dark=0x7f080166;
  public static final int abc_list_selector_holo_light=0x7f080167;
  public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f080168;
  public static final int abc_popup_background_mtrl_mult=0x7f080169;
  public static final int abc_ratingbar_indicator_material=0x7f08016a;
  public static final int abc_ratingbar_material=0x7f08016b;
  public static final int abc_ratingbar_small_material=0x7f08016c;
  public static final int abc_scrubber_control_off_mtrl_alpha=0x7f08016d;
  public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f08016e;
  public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f08016f;
  public static final int abc_scrubber_primary_mtrl_alpha=0x7f080170;
  public static final int abc_scrubber_track_mtrl_alpha=0x7f080171;
  public static final int abc_seekbar_thumb_material=0x7f080172;
  public static final int abc_seekbar_tick_mark_material=0x7f080173;
  public static final int abc_seekbar_track_material=0x7f080174;
  public static final int abc_spinner_mtrl_am_alpha=0x7f080175;
  public static final int abc_spinner_textfield_background_material=0x7f080176;
  public static final int abc_switch_thumb_material=0x7f080177;
  public static final int abc_switch_track_mtrl_alpha=0x7f080178;
  public static final int abc_tab_indicator_material=0x7f080179;
  public static final int abc_tab_indicator_mtrl_alpha=0x7f08017a;
  public static final int abc_text_cursor_material=0x7f08017b;
  public static final int abc_text_select_handle_left_mtrl_dark=0x7f08017c;
  public static final int abc_text_select_handle_left_mtrl_light=0x7f08017d;
  public static final int abc_text_select_handle_middle_mtrl_dark=0x7f08017e;
  public static final int abc_text_select_handle_middle_mtrl_light=0x7f08017f;
  public static final int abc_text_select_handle_right_mtrl_dark=0x7f080180;
  public static final int abc_text_select_handle_right_mtrl_light=0x7f080181;
  public static final int abc_textfield_activated_mtrl_alpha=0x7f080182;
  public static final int abc_textfield_default_mtrl_alpha=0x7f080183;
  public static final int abc_textfield_search_activated_mtrl_alpha=0x7f080184;
  public static final int abc_textfield_search_default_mtrl_alpha=0x7f080185;
  public static final int abc_textfield_search_material=0x7f080186;
  public static final int abc_vector_test=0x7f080187;
  /**
   * The ID jumps here from 0x7f080187 to 0x7f080228. A loop stepping from abc_vector_test would
   * therefore reach numbers that match no constant in this class.
   */
  public static final int avd_hide_password=0x7f080228;
  public static final int avd_show_password=0x7f080229;
  /**
   * Most beauty_ icons come in _off/_on pairs whose on ID is the off ID plus one, for example
   * 0x7f080230 and 0x7f080231. A two-state toggle can pick between the two fields, but it should
   * name both rather than rely on that +1.
   */
  public static final int beauty_bai_ya_off=0x7f080230;
  public static final int beauty_bai_ya_on=0x7f080231;
  public static final int beauty_black_eye_off=0x7f080232;
  public static final int beauty_black_eye_on=0x7f080233;
  public static final int beauty_bright_eye_off=0x7f080234;
  public static final int beauty_bright_eye_on=0x7f080235;
  public static final int beauty_eye_move_off=0x7f080236;
  public static final int beauty_eye_move_on=0x7f080237;
  public static final int beauty_fa_ling_wen_off=0x7f080238;
  public static final int beauty_fa_ling_wen_on=0x7f080239;
  public static final int beauty_face_beauty_tooth_off=0x7f08023a;
  public static final int beauty_face_beauty_tooth_on=0x7f08023b;
  public static final int beauty_face_big_eye_off=0x7f08023c;
  public static final int beauty_face_big_eye_on=0x7f08023d;
  public static final int beauty_face_blur_off=0x7f08023e;
  public static final int beauty_face_blur_on=0x7f08023f;
  public static final int beauty_face_clear_off=0x7f080240;
  public static final int beauty_face_clear_on=0x7f080241;
  public static final int beauty_face_forhead_off=0x7f080242;
  public static final int beauty_face_forhead_on=0x7f080243;
  public static final int beauty_face_jaw_off=0x7f080244;
  public static final int beauty_face_jaw_on=0x7f080245;
  public static final int beauty_face_light_eye_off=0x7f080246;
  public static final int beauty_face_light_eye_on=0x7f080247;
  public static final int beauty_face_little_face_off=0x7f080248;
  public static final int beauty_face_little_face_on=0x7f080249;
  public static final int beauty_face_long_nose_off=0x7f08024a;
  public static final int beauty_face_long_nose_on=0x7f08024b;
  public static final int beauty_face_mouth_off=0x7f08024c;
  public static final int beauty_face_mouth_on=0x7f08024d;
  /**
   * This _off name has no _on partner. The next ID, 0x7f08024f, belongs to beauty_face_red_off, so
   * computing narrow_face_off + 1 would land on an unrelated icon rather than an on state.
   */
  public static final int beauty_face_narrow_face_off=0x7f08024e;
  public static final int beauty_face_red_off=0x7f08024f;
  public static final int beauty_face_red_on=0x7f080250;
  public static final int beauty_face_reset_off=0x7f080251;
  public static final int beauty_face_reset_on=0x7f080252;
  public static final int beauty_face_round_eye_off=0x7f080253;
  public static final int beauty_face_round_eye_on=0x7f080254;
  public static final int beauty_face_thine_face_off=0x7f080255;
  public static final int beauty_face_thine_face_on=0x7f080256;
  public static final int beauty_face_thine_narrow_off=0x7f080257;
  public static final int beauty_face_thine_narrow_on=0x7f080258;
  public static final int beauty_face_thine_nose_off=0x7f080259;
  public static final int beauty_face_thine_nose_on=0x7f08025a;
  public static final int beauty_face_v_face_off=0x7f08025b;
  public static final int beauty_face_v_face_on=0x7f08025c;
  public static final int beauty_face_white_off=0x7f08025d;
  public static final int beauty_face_white_on=0x7f08025e;
  /**
   * Four selected/un_selected drawables sit at consecutive IDs 0x7f08025f to 0x7f080262. The names
   * keep the spelling fielter, and code must use it exactly as written.
   */
  public static final int beauty_fielter_none_selected=0x7f08025f;
  public static final int beauty_fielter_none_un_selected=0x7f080260;
  public static final int beauty_fielter_selected=0x7f080261;
  public static final int beauty_fielter_un_selected=0x7f080262;
  /**
   * Six numbered filter drawables, _00 to _05, take the consecutive IDs 0x7f080263 to 0x7f080268.
   * An index i from 0 to 5 would match 0x7f080263 + i, but only within this run.
   */
  public static final int beauty_filter_00=0x7f080263;
  public static final int beauty_filter_01=0x7f080264;
  public static final int beauty_filter_02=0x7f080265;
  public static final int beauty_filter_03=0x7f080266;
  public static final int beauty_filter_04=0x7f080267;
  public static final int beauty_filter_05=0x7f080268;
  public static final int beauty_hegu_off=0x7f080269;
  public static final int beauty_hegu_on=0x7f08026a;
  /**
   * Each makeup category here, blush, eye_brow, eye_shadow and lip, has five numbered variants,
   * _01 to _05. The named looks (clear, french, peach_blossom, remove, winter, young_girl) are
   * listed alphabetically between those runs, so the numbered IDs of different categories are not
   * contiguous with each other.
   */
  public static final int beauty_make_up_blush_01=0x7f08026b;
  public static final int beauty_make_up_blush_02=0x7f08026c;
  public static final int beauty_make_up_blush_03=0x7f08026d;
  public static final int beauty_make_up_blush_04=0x7f08026e;
  public static final int beauty_make_up_blush_05=0x7f08026f;
  public static final int beauty_make_up_clear=0x7f080270;
  public static final int beauty_make_up_eye_brow_01=0x7f080271;
  public static final int beauty_make_up_eye_brow_02=0x7f080272;
  public static final int beauty_make_up_eye_brow_03=0x7f080273;
  public static final int beauty_make_up_eye_brow_04=0x7f080274;
  public static final int beauty_make_up_eye_brow_05=0x7f080275;
  public static final int beauty_make_up_eye_shadow_01=0x7f080276;
  public static final int beauty_make_up_eye_shadow_02=0x7f080277;
  public static final int beauty_make_up_eye_shadow_03=0x7f080278;
  public static final int beauty_make_up_eye_shadow_04=0x7f080279;
  public static final int beauty_make_up_eye_shadow_05=0x7f08027a;
  public static final int beauty_make_up_french=0x7f08027b;
  public static final int beauty_make_up_lip_01=0x7f08027c;
  public static final int beauty_make_up_lip_02=0x7f08027d;
  public static final int beauty_make_up_lip_03=0x7f08027e;
  public static final int beauty_make_up_lip_04=0x7f08027f;
  public static final int beauty_make_up_lip_05=0x7f080280;
  public static final int beauty_make_up_peach_blossom=0x7f080281;
  public static final int beauty_make_up_remove=0x7f080282;
  public static final int beauty_make_up_winter=0x7f080283;
  public static final int beauty_make_up_young_girl=0x7f080284;
  /**
   * The ID skips from 0x7f080284 to 0x7f080286 here, one more break in the numbering. Any lookup
   * table built from these constants should list them by name.
   */
  public static final int beauty_refrech_beauty=0x7f080286;
  public static final int beauty_ren_zhong_off=0x7f080287;
  public static final int beauty_ren_zhong_on=0x7f080288;
  public static final int beauty_sai_off=0x7f080289;
  public static final int beauty_sai_on=0x7f08028a;
  public static final int beauty_su_lian_off=0x7f08028b;
  public static final int beauty_su_lian_on=0x7f08028c;
  public static final int beauty_yan_jiao_off=0x7f08028d;
  public static final int beauty_yan_jiao_on=0x7f08028e;
  public static final int beauty_yan_ju_off=0x7f08028f;
  public static final int beauty_yan_ju_on=0x7f080290;
  public static final int beauty_zui_jiao_off=0x7f080291;
  public static final int beauty_zui_jiao_on=0x7f080292;
  /**
   * The checkbox and radio entries come in two runs of four: 0x7f0802c2 to 0x7f0802c5, then
   * 0x7f0802d1 to 0x7f0802d4. Each run holds two static states and two transition drawables whose
   * names tell which direction they animate.
   */
  public static final int btn_checkbox_checked_mtrl=0x7f0802c2;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f0802c3;
  public static final int btn_checkbox_unchecked_mtrl=0x7f0802c4;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f0802c5;
  public static final int btn_radio_off_mtrl=0x7f0802d1;
  public static final int btn_radio_off_to_on_mtrl_animation=0x7f0802d2;
  public static final int btn_radio_on_mtrl=0x7f0802d3;
  public static final int btn_radio_on_to_off_mtrl_animation=0x7f0802d4;
  /**
   * These six entries take the consecutive IDs 0x7f0803ad to 0x7f0803b2. They include an eye and
   * an eye-off icon alongside the avd_ show and hide password drawables declared above.
   */
  public static final int design_bottom_navigation_item_background=0x7f0803ad;
  public static final int design_fab_background=0x7f0803ae;
  public static final int design_ic_visibility=0x7f0803af;
  public static final int design_ic_visibility_off=0x7f0803b0;
  public static final int design_password_eye=0x7f0803b1;
  public static final int design_snackbar_background=0x7f0803b2;
  /**
   * Only the ic_ entries here sit close together, and even they are not contiguous: 0x7f08050d,
   * 0x7f080516, 0x7f080518, then 0x7f08051c to 0x7f08051f.
   */
  public static final int ic_clock_black_24dp=0x7f08050d;
  public static final int ic_keyboard_black_24dp=0x7f080516;
  public static final int ic_launcher_background=0x7f080518;
  public static final int ic_mtrl_checked_circle=0x7f08051c;
  public static final int ic_mtrl_chip_checked_black=0x7f08051d;
  public static final int ic_mtrl_chip_checked_circle=0x7f08051e;
  public static final int ic_mtrl_chip_close_circle=0x7f08051f;
  /**
   * The material_ names run from 0x7f0806db to 0x7f0806e4 with no gaps. They are still ordered
   * alphabetically, not by what they show, so the arrows for left, next, previous and right do not
   * follow any direction order.
   */
  public static final int material_cursor_drawable=0x7f0806db;
  public static final int material_ic_calendar_black_24dp=0x7f0806dc;
  public static final int material_ic_clear_black_24dp=0x7f0806dd;
  public static final int material_ic_edit_black_24dp=0x7f0806de;
  public static final int material_ic_keyboard_arrow_left_black_24dp=0x7f0806df;
  public static final int material_ic_keyboard_arrow_next_black_24dp=0x7f0806e0;
  public static final int material_ic_keyboard_arrow_previous_black_24dp=0x7f0806e1;
  public static final int material_ic_keyboard_arrow_right_black_24dp=0x7f0806e2;
  public static final int material_ic_menu_arrow_down_black_24dp=0x7f0806e3;
  public static final int material_ic_menu_arrow_up_black_24dp=0x7f0806e4;
  /**
   * The mtrl_ block spans 0x7f080715 to 0x7f08071d. It holds separate popup-menu backgrounds for
   * light and dark, and two IDs that differ only by drop_down versus drop_up.
   */
  public static final int mtrl_dialog_background=0x7f080715;
  public static final int mtrl_dropdown_arrow=0x7f080716;
  public static final int mtrl_ic_arrow_drop_down=0x7f080717;
  public static final int mtrl_ic_arrow_drop_up=0x7f080718;
  public static final int mtrl_ic_cancel=0x7f080719;
  public static final int mtrl_ic_error=0x7f08071a;
  public static final int mtrl_popupmenu_background=0x7f08071b;
  public static final int mtrl_popupmenu_background_dark=0x7f08071c;
  public static final int mtrl_tabs_default_indicator=0x7f08071d;
  /**
   * This entry stands alone at 0x7f08072a, followed by the notification run from 0x7f080734 to
   * 0x7f08073f, which has twelve IDs with no gaps.
   */
  public static final int navigation_empty_icon=0x7f08072a;
  public static final int notification_action_background=0x7f080734;
  public static final int notification_bg=0x7f080735;
  public static final int notification_bg_low=0x7f080736;
  public static final int notification_bg_low_normal=0x7f080737;
  public static final int notification_bg_low_pressed=0x7f080738;
  public static final int notification_bg_normal=0x7f080739;
  public static final int notification_bg_normal_pressed=0x7f08073a;
  public static final int notification_icon_background=0x7f08073b;
  public static final int notification_template_icon_bg=0x7f08073c;
  public static final int notification_template_icon_low_bg=0x7f08073d;
  public static final int notification_tile_bg=0x7f08073e;
  public static final int notify_panel_notification_icon_bg=0x7f08073f;
  /**
   * The IDs from here on are widely spaced (0x7f08075a, 0x7f0807c1, 0x7f0808b4), so the entries
   * between constants are not evenly spread.
   */
  public static final int photograph_focus=0x7f08075a;
  public static final int push_face_beauty_un=0x7f0807c1;
  /**
   * The beauty seek bar's background and its thumb parts (shape_beauty_thumb to
   * shape_beauty_top_bg, 0x7f0808cd to 0x7f0808d1) are declared apart from the beauty_ icons
   * above, because the fields are sorted by name alone.
   */
  public static final int seekbar_beauty_horizontal=0x7f0808b4;
  public static final int shape_beauty_thumb=0x7f0808cd;
  public static final int shape_beauty_thumb_ball=0x7f0808ce;
  public static final int shape_beauty_thumb_bottom_line=0x7f0808cf;
  public static final int shape_beauty_thumb_line=0x7f0808d0;
  public static final int shape_beauty_top_bg=0x7f0808d1;
  /**
   * This constant and the three that follow close the list with the highest IDs, ending at
   * 0x7f080b52. Any new entry's place in the alphabetical order sets where it belongs here.
   */
  public static final int shape_transparent=0x7f0808e9;
  public static final int test_custom_background=0x7f080b45;
  public static final int tooltip_frame_dark=0x7f080b51;
  public static final int tooltip_frame_light=0x7f080b52;
  /**
   * The private constructor lets no code outside this class create an instance. Every field is
   * static and is read through the class name.
   */
  private R$drawable(){}
}

package com.teltezo.ui;

/**
 * Each constant is a view id in the packed Android form 0xPPTTEEEE: one byte for the package, one
 * byte for the resource type, and a 16-bit entry index. Every value in this class shares the
 * prefix 0x7f09, so only the low 16 bits tell two ids apart. The entries here run from 0x0bce up
 * to 0x0d6e with no gaps, which makes 0x0d6e - 0x0bce + 1 = 417 constants. The values must match
 * the compiled resource table shipped with the same build. If one is edited by hand, findViewById
 * and any other id lookup resolve to a different view, or to none.
 */
public final class R$id {
    /**
     * These are compile-time constants (static final int with a literal value), so javac copies
     * the number into every class that reads them. If this file is regenerated with new values,
     * any class compiled against the old file keeps the old numbers until it is recompiled too.
     */
    public static final int switch_runway=0x7f090bce;
    public static final int tab=0x7f090bcf;
    /**
     * The values rise by one in byte-wise name order, not in dictionary order. tabMode (0x...bd0)
     * comes before tab_text (0x...bd1) because 'M' is 0x4D and '_' is 0x5F. Adding or removing any
     * id name that sorts earlier shifts every later value by one. So an id number should never be
     * persisted or sent across builds; store the name, or map it at runtime.
     */
    public static final int tabMode=0x7f090bd0;
    public static final int tab_text=0x7f090bd1;
    public static final int tabs=0x7f090bd2;
    /**
     * Names beginning with tag_ are still plain view ids of the same type. View.setTag(int,
     * Object) accepts only a key that is a resource id, which is why tag keys get an entry in this
     * table and not an arbitrary integer.
     */
    public static final int tag_accessibility_actions=0x7f090bd3;
    public static final int tag_accessibility_clickable_spans=0x7f090bd4;
    public static final int tag_accessibility_heading=0x7f090bd5;
    public static final int tag_accessibility_pane_title=0x7f090bd6;
    public static final int tag_screen_reader_focusable=0x7f090bd7;
    public static final int tag_tab_position=0x7f090bd8;
    public static final int tag_transition_group=0x7f090bd9;
    public static final int tag_unhandled_key_event_manager=0x7f090bda;
    public static final int tag_unhandled_key_listeners=0x7f090bdb;
    public static final int task_list=0x7f090bdc;
    public static final int tb_army=0x7f090bdd;
    public static final int tb_store=0x7f090bde;
    public static final int team_badge_use=0x7f090bdf;
    public static final int team_home_btn1=0x7f090be0;
    public static final int team_home_btn2=0x7f090be1;
    public static final int team_home_btn3=0x7f090be2;
    public static final int team_kicked_btn1=0x7f090be3;
    public static final int team_kicked_btn2=0x7f090be4;
    public static final int team_manager_armyrole=0x7f090be5;
    public static final int team_manager_arrow=0x7f090be6;
    public static final int team_manager_authority1=0x7f090be7;
    public static final int team_manager_authority2=0x7f090be8;
    public static final int team_manager_authority3=0x7f090be9;
    public static final int team_manager_authority4=0x7f090bea;
    public static final int team_manager_icon=0x7f090beb;
    public static final int team_manager_level=0x7f090bec;
    public static final int team_manager_name=0x7f090bed;
    public static final int team_manager_power_icon=0x7f090bee;
    public static final int team_manager_sign=0x7f090bef;
    public static final int team_manager_title=0x7f090bf0;
    public static final int team_manager_undo_icon=0x7f090bf1;
    public static final int team_manager_undo_icon1=0x7f090bf2;
    public static final int team_manager_undo_icon4=0x7f090bf3;
    public static final int team_manager_undo_name=0x7f090bf4;
    public static final int team_mass_fg1=0x7f090bf5;
    public static final int team_mass_fg2=0x7f090bf6;
    public static final int team_medal_uer_member=0x7f090bf7;
    public static final int team_medal_uer_tip=0x7f090bf8;
    public static final int team_member_top=0x7f090bf9;
    public static final int team_message_btn1=0x7f090bfa;
    public static final int team_message_btn2=0x7f090bfb;
    public static final int team_message_btn3=0x7f090bfc;
    public static final int team_sendgift_btn1=0x7f090bfd;
    public static final int team_sendgift_btn4=0x7f090bfe;
    public static final int team_undo_btn1=0x7f090bff;
    public static final int telephone=0x7f090c00;
    /**
     * Each name maps to exactly one value for the whole app, however many layouts declare it. If
     * two views in one hierarchy share a name, findViewById on a common ancestor returns whichever
     * it reaches first. Lookups that must reach a particular one have to start from a narrower
     * parent.
     */
    public static final int test_checkbox_android_button_tint=0x7f090c01;
    public static final int test_checkbox_app_button_tint=0x7f090c02;
    public static final int test_radiobutton_android_button_tint=0x7f090c03;
    public static final int test_radiobutton_app_button_tint=0x7f090c04;
    /**
     * Generic names such as text, text1 and text2 are single app-wide ids too. Any layout that
     * uses one of them reuses this exact number and does not get a fresh one.
     */
    public static final int text=0x7f090c05;
    public static final int text1=0x7f090c06;
    public static final int text2=0x7f090c07;
    public static final int textEnd=0x7f090c08;
    public static final int textSpacerNoButtons=0x7f090c09;
    public static final int textSpacerNoTitle=0x7f090c0a;
    public static final int textStart=0x7f090c0b;
    public static final int textTop=0x7f090c0c;
    public static final int textView=0x7f090c0d;
    /**
     * A name that is a prefix of another sorts before it. textView (0x...c0d) precedes textView1
     * (0x...c0e), and textView4 (0x...c11) precedes textView_army_create_icon (0x...c12) because
     * '4' is 0x34, below '_'.
     */
    public static final int textView1=0x7f090c0e;
    public static final int textView2=0x7f090c0f;
    public static final int textView3=0x7f090c10;
    public static final int textView4=0x7f090c11;
    public static final int textView_army_create_icon=0x7f090c12;
    public static final int textView_army_create_name=0x7f090c13;
    public static final int textView_army_listview_first_center_contribution=0x7f090c14;
    public static final int textView_army_listview_first_center_shouhu=0x7f090c15;
    public static final int textView_army_listview_first_default_center=0x7f090c16;
    public static final int textView_army_listview_first_default_left=0x7f090c17;
    public static final int textView_army_listview_first_default_right=0x7f090c18;
    public static final int textView_army_listview_first_left_contribution=0x7f090c19;
    public static final int textView_army_listview_first_left_shouhu=0x7f090c1a;
    public static final int textView_army_listview_first_name_center=0x7f090c1b;
    public static final int textView_army_listview_first_name_left=0x7f090c1c;
    public static final int textView_army_listview_first_name_right=0x7f090c1d;
    public static final int textView_army_listview_first_right_contribution=0x7f090c1e;
    public static final int textView_army_listview_first_right_shouhu=0x7f090c1f;
    public static final int textView_army_notice=0x7f090c20;
    public static final int textView_army_title_center=0x7f090c21;
    public static final int textView_army_title_left=0x7f090c22;
    public static final int textView_army_title_right_tag=0x7f090c23;
    public static final int textView_dialog_army_function_approve=0x7f090c24;
    public static final int textView_dialog_army_function_contribution=0x7f090c25;
    public static final int textView_dialog_army_function_gather=0x7f090c26;
    public static final int textView_dialog_army_function_member=0x7f090c27;
    public static final int textView_dialog_army_function_mine=0x7f090c28;
    public static final int textView_dialog_army_function_search=0x7f090c29;
    public static final int textView_dialog_army_function_search2=0x7f090c2a;
    public static final int textView_dialog_army_function_state=0x7f090c2b;
    public static final int textView_explain=0x7f090c2c;
    public static final int textView_item_army_approveadd_manager=0x7f090c2d;
    public static final int textView_item_army_approveadd_name=0x7f090c2e;
    public static final int textView_item_army_approveadd_state=0x7f090c2f;
    public static final int textView_item_army_approveadd_time=0x7f090c30;
    public static final int textView_item_army_listview_armyname=0x7f090c31;
    public static final int textView_item_army_listview_armyname_army=0x7f090c32;
    public static final int textView_item_army_listview_contribution=0x7f090c33;
    public static final int textView_item_army_listview_contribution_army=0x7f090c34;
    public static final int textView_item_army_listview_left=0x7f090c35;
    public static final int textView_mine_content=0x7f090c36;
    public static final int textView_mine_time=0x7f090c37;
    public static final int textView_money=0x7f090c38;
    public static final int textView_name=0x7f090c39;
    public static final int textView_pkbar_number_left=0x7f090c3a;
    public static final int textView_pkbar_number_right=0x7f090c3b;
    public static final int textView_pkrank_listview_first_name_center=0x7f090c3c;
    public static final int textView_pkrank_listview_first_name_left=0x7f090c3d;
    public static final int textView_pkrank_listview_first_name_right=0x7f090c3e;
    public static final int textView_red_packet_surplus_lebi=0x7f090c3f;
    public static final int textView_redpacket_get_name=0x7f090c40;
    public static final int textView_redpacket_nothing_name=0x7f090c41;
    public static final int textView_room_content=0x7f090c42;
    public static final int textView_room_time=0x7f090c43;
    public static final int textView_rule1=0x7f090c44;
    public static final int textView_rule2=0x7f090c45;
    public static final int textView_store_vip_dialog_descr=0x7f090c46;
    /**
     * This name sorts after every textView_ entry because '_' (0x5F) is lower than 'i' (0x69).
     * That is why it gets 0x...c47 and not a slot next to textView_item_army_approveadd_time
     * (0x...c30). Each identifier has to match its layout declaration character for character, so
     * names are used exactly as written.
     */
    public static final int textViewitem_army_approveadd_result=0x7f090c47;
    public static final int textWatcher=0x7f090c48;
    public static final int text_input_end_icon=0x7f090c49;
    public static final int text_input_error_icon=0x7f090c4a;
    public static final int text_input_start_icon=0x7f090c4b;
    public static final int text_view=0x7f090c4c;
    public static final int textinput_counter=0x7f090c4d;
    public static final int textinput_error=0x7f090c4e;
    public static final int textinput_helper_text=0x7f090c4f;
    public static final int textinput_placeholder=0x7f090c50;
    public static final int textinput_prefix_text=0x7f090c51;
    public static final int textinput_suffix_text=0x7f090c52;
    public static final int texture_view=0x7f090c53;
    public static final int time=0x7f090c54;
    public static final int time_current=0x7f090c55;
    public static final int timepicker=0x7f090c56;
    public static final int timer_down_text=0x7f090c57;
    public static final int timer_text=0x7f090c58;
    public static final int tipTextView=0x7f090c59;
    public static final int title=0x7f090c5a;
    public static final int titleDividerNoCustom=0x7f090c5b;
    public static final int title_template=0x7f090c5c;
    /**
     * Two-letter names take their slot by the same byte order as any other name. Their value shows
     * only where they fall in that order, nothing about what they are for.
     */
    public static final int tl=0x7f090c5d;
    public static final int toast_content=0x7f090c5e;
    public static final int toast_layout=0x7f090c5f;
    public static final int toggle=0x7f090c60;
    public static final int top=0x7f090c61;
    public static final int topPanel=0x7f090c62;
    public static final int top_line=0x7f090c63;
    public static final int touch_outside=0x7f090c64;
    public static final int transitionToEnd=0x7f090c65;
    public static final int transitionToStart=0x7f090c66;
    public static final int transition_current_scene=0x7f090c67;
    public static final int transition_layout_save=0x7f090c68;
    public static final int transition_position=0x7f090c69;
    public static final int transition_scene_layoutid_cache=0x7f090c6a;
    public static final int transition_transform=0x7f090c6b;
    public static final int triangle=0x7f090c6c;
    public static final int tvTitle=0x7f090c6d;
    /**
     * tv_1 through tv_4 hold consecutive entries 0x...c6e to 0x...c71. Code must not compute one
     * of them as tv_1 + n: the spacing holds only as long as no new name sorts between them.
     */
    public static final int tv_1=0x7f090c6e;
    public static final int tv_2=0x7f090c6f;
    public static final int tv_3=0x7f090c70;
    public static final int tv_4=0x7f090c71;
    /**
     * Upper-case letters sort before all lower-case ones. tv_Mirror (0x...c72) therefore comes
     * before tv_abandon (0x...c73), even though 'm' would put it far later in a case-insensitive
     * order.
     */
    public static final int tv_Mirror=0x7f090c72;
    public static final int tv_abandon=0x7f090c73;
    public static final int tv_about_version=0x7f090c74;
    public static final int tv_achieve_anchor_authentication_name=0x7f090c75;
    public static final int tv_achieve_army_name=0x7f090c76;
    public static final int tv_achieve_car_name=0x7f090c77;
    public static final int tv_achieve_cloth_name=0x7f090c78;
    public static final int tv_achieve_cover_photo_name=0x7f090c79;
    public static final int tv_achieve_guard_name=0x7f090c7a;
    public static final int tv_achieve_luck_number_name=0x7f090c7b;
    public static final int tv_achieve_manager_name=0x7f090c7c;
    public static final int tv_achieve_medal_name=0x7f090c7d;
    public static final int tv_achieve_money=0x7f090c7e;
    public static final int tv_achieve_money_name=0x7f090c7f;
    public static final int tv_achieve_show_time_name=0x7f090c80;
    public static final int tv_achieve_vip_name=0x7f090c81;
    public static final int tv_acperson_item_floor=0x7f090c82;
    public static final int tv_acperson_item_nickname=0x7f090c83;
    public static final int tv_acperson_item_shuoshuo=0x7f090c84;
    public static final int tv_acperson_item_talk=0x7f090c85;
    public static final int tv_acperson_item_time=0x7f090c86;
    public static final int tv_acperson_message_num=0x7f090c87;
    public static final int tv_acperson_rank=0x7f090c88;
    public static final int tv_acperson_shuoshuo=0x7f090c89;
    public static final int tv_acperson_user_age=0x7f090c8a;
    public static final int tv_acperson_user_nickname=0x7f090c8b;
    public static final int tv_acperson_user_stars=0x7f090c8c;
    public static final int tv_acperson_vote_number=0x7f090c8d;
    public static final int tv_action=0x7f090c8e;
    public static final int tv_activity_discuss=0x7f090c8f;
    public static final int tv_activity_discuss_name=0x7f090c90;
    public static final int tv_activity_list_notification_num=0x7f090c91;
    public static final int tv_activity_partener_name1=0x7f090c92;
    public static final int tv_activity_partener_name2=0x7f090c93;
    public static final int tv_activity_partener_name3=0x7f090c94;
    public static final int tv_activity_vote_num=0x7f090c95;
    public static final int tv_activity_voter_age_gender=0x7f090c96;
    public static final int tv_activity_voter_constellation=0x7f090c97;
    public static final int tv_activity_voter_intro=0x7f090c98;
    public static final int tv_activity_voter_name=0x7f090c99;
    public static final int tv_ad_pic=0x7f090c9a;
    public static final int tv_add_recharge=0x7f090c9b;
    public static final int tv_age_gender=0x7f090c9c;
    public static final int tv_agree_song=0x7f090c9d;
    public static final int tv_agree_song_time=0x7f090c9e;
    public static final int tv_album_items=0x7f090c9f;
    public static final int tv_album_name=0x7f090ca0;
    public static final int tv_album_photos_count=0x7f090ca1;
    public static final int tv_alter_pretty_duration=0x7f090ca2;
    public static final int tv_anchor_authentication=0x7f090ca3;
    public static final int tv_anchor_name=0x7f090ca4;
    public static final int tv_anchor_nickname=0x7f090ca5;
    public static final int tv_anchor_pkroom_id1=0x7f090ca6;
    public static final int tv_anchor_pkroom_id2=0x7f090ca7;
    public static final int tv_anchor_pkroom_id3=0x7f090ca8;
    public static final int tv_anchor_rank_num=0x7f090ca9;
    public static final int tv_anchor_rank_ranking=0x7f090caa;
    public static final int tv_anchor_rank_value1=0x7f090cab;
    public static final int tv_anchor_rank_value2=0x7f090cac;
    public static final int tv_anchor_room_id=0x7f090cad;
    /**
     * Neighbouring names like tv_anchor_room_id1 and tv_anchor_room_id1_bank are separate ids with
     * values one apart. Swapping them in a findViewById call compiles without complaint but finds
     * the wrong view, or none.
     */
    public static final int tv_anchor_room_id1=0x7f090cae;
    public static final int tv_anchor_room_id1_bank=0x7f090caf;
    public static final int tv_anchor_room_id2=0x7f090cb0;
    public static final int tv_anchor_room_id2_bank=0x7f090cb1;
    public static final int tv_anchor_room_id3=0x7f090cb2;
    public static final int tv_anchor_room_id3_bank=0x7f090cb3;
    public static final int tv_anchor_roomleft_id=0x7f090cb4;
    public static final int tv_anchor_roomright_id=0x7f090cb5;
    public static final int tv_anchor_status=0x7f090cb6;
    /**
     * The identifier must match the id declared in layout XML exactly. Renaming it here alone
     * breaks the link, and a rename on both sides can move its value and every value after it.
     */
    public static final int tv_anchour_nickname=0x7f090cb7;
    public static final int tv_app_size=0x7f090cb8;
    public static final int tv_area_code=0x7f090cb9;
    public static final int tv_army_assemble_from=0x7f090cba;
    public static final int tv_army_assemble_note=0x7f090cbb;
    public static final int tv_army_assemble_succeed_note=0x7f090cbc;
    public static final int tv_army_assemble_to=0x7f090cbd;
    public static final int tv_army_contribute=0x7f090cbe;
    public static final int tv_army_contribution_nickname=0x7f090cbf;
    public static final int tv_army_contribution_rank=0x7f090cc0;
    public static final int tv_army_contribution_total=0x7f090cc1;
    public static final int tv_army_dialog_contribute=0x7f090cc2;
    public static final int tv_army_mass=0x7f090cc3;
    public static final int tv_army_mass_data=0x7f090cc4;
    public static final int tv_army_mass_data2=0x7f090cc5;
    public static final int tv_army_mass_name=0x7f090cc6;
    public static final int tv_army_mass_name2=0x7f090cc7;
    public static final int tv_army_reward_dialog_tag=0x7f090cc8;
    public static final int tv_army_reward_send_to=0x7f090cc9;
    public static final int tv_army_state_time=0x7f090cca;
    public static final int tv_artel_content=0x7f090ccb;
    public static final int tv_artel_negative=0x7f090ccc;
    public static final int tv_artel_positive=0x7f090ccd;
    public static final int tv_artel_title=0x7f090cce;
    public static final int tv_assets=0x7f090ccf;
    public static final int tv_attack_fail_cancel=0x7f090cd0;
    public static final int tv_attack_fail_reason=0x7f090cd1;
    public static final int tv_attention_users=0x7f090cd2;
    public static final int tv_audio=0x7f090cd3;
    public static final int tv_audio_box_num=0x7f090cd4;
    public static final int tv_audio_des=0x7f090cd5;
    public static final int tv_audio_flower_num=0x7f090cd6;
    public static final int tv_audio_picture_maxnum=0x7f090cd7;
    public static final int tv_audio_picture_record_time=0x7f090cd8;
    public static final int tv_audio_picture_time=0x7f090cd9;
    public static final int tv_audio_show_gift_anchor_head=0x7f090cda;
    public static final int tv_audio_show_gift_guide=0x7f090cdb;
    public static final int tv_audio_time=0x7f090cdc;
    public static final int tv_author=0x7f090cdd;
    public static final int tv_award=0x7f090cde;
    public static final int tv_beautifulnum_cost_price=0x7f090cdf;
    public static final int tv_beautifulnum_cost_price2=0x7f090ce0;
    public static final int tv_beautifulnum_days=0x7f090ce1;
    public static final int tv_beautifulnum_days1=0x7f090ce2;
    public static final int tv_beautifulnum_days3=0x7f090ce3;
    public static final int tv_beauty=0x7f090ce4;
    public static final int tv_beauty_face=0x7f090ce5;
    public static final int tv_beauty_face_line=0x7f090ce6;
    public static final int tv_beauty_filter=0x7f090ce7;
    public static final int tv_beauty_filter_line=0x7f090ce8;
    public static final int tv_beauty_name=0x7f090ce9;
    public static final int tv_beauty_no_price=0x7f090cea;
    public static final int tv_beauty_no_tex=0x7f090ceb;
    public static final int tv_big_photo=0x7f090cec;
    public static final int tv_bind_phone_note=0x7f090ced;
    public static final int tv_binded_phone=0x7f090cee;
    public static final int tv_binded_phone_num=0x7f090cef;
    public static final int tv_blood_type=0x7f090cf0;
    public static final int tv_bubble_load=0x7f090cf1;
    public static final int tv_bubble_tips=0x7f090cf2;
    public static final int tv_buied_beautinum=0x7f090cf3;
    public static final int tv_button=0x7f090cf4;
    public static final int tv_buy=0x7f090cf5;
    public static final int tv_camera=0x7f090cf6;
    public static final int tv_camera_des=0x7f090cf7;
    public static final int tv_camera_setting=0x7f090cf8;
    public static final int tv_camera_state=0x7f090cf9;
    public static final int tv_cancel=0x7f090cfa;
    public static final int tv_car_name=0x7f090cfb;
    public static final int tv_car_price=0x7f090cfc;
    public static final int tv_card_achievement_lucknum1=0x7f090cfd;
    public static final int tv_card_achievement_lucknum2=0x7f090cfe;
    public static final int tv_card_follow=0x7f090cff;
    public static final int tv_card_header_fans_number=0x7f090d00;
    public static final int tv_card_header_follow_number=0x7f090d01;
    public static final int tv_card_header_support_number=0x7f090d02;
    public static final int tv_card_user_gap=0x7f090d03;
    public static final int tv_card_user_progress=0x7f090d04;
    public static final int tv_card_user_progress_bg=0x7f090d05;
    public static final int tv_champion_giftname=0x7f090d06;
    public static final int tv_champion_giftnum=0x7f090d07;
    public static final int tv_change_account_nickname=0x7f090d08;
    public static final int tv_change_account_showid=0x7f090d09;
    public static final int tv_change_cover=0x7f090d0a;
    public static final int tv_change_person=0x7f090d0b;
    public static final int tv_charge=0x7f090d0c;
    public static final int tv_charge_button=0x7f090d0d;
    public static final int tv_chat_audio_time=0x7f090d0e;
    public static final int tv_chat_me_bitmap=0x7f090d0f;
    public static final int tv_chat_me_context=0x7f090d10;
    public static final int tv_chat_notification_num=0x7f090d11;
    public static final int tv_chat_time=0x7f090d12;
    public static final int tv_chat_you_bitmap=0x7f090d13;
    public static final int tv_chat_you_context=0x7f090d14;
    public static final int tv_chatmain_message=0x7f090d15;
    public static final int tv_chatmain_name=0x7f090d16;
    public static final int tv_chatmain_time=0x7f090d17;
    public static final int tv_chest_item=0x7f090d18;
    public static final int tv_chestbox_title=0x7f090d19;
    public static final int tv_child1_member_num=0x7f090d1a;
    public static final int tv_child1_nickname=0x7f090d1b;
    public static final int tv_child2_member_num=0x7f090d1c;
    public static final int tv_child2_nickname=0x7f090d1d;
    public static final int tv_child3_member_num=0x7f090d1e;
    public static final int tv_child3_nickname=0x7f090d1f;
    public static final int tv_chun_huang_other_btn=0x7f090d20;
    public static final int tv_city=0x7f090d21;
    public static final int tv_city_selected=0x7f090d22;
    public static final int tv_clear_cancel=0x7f090d23;
    public static final int tv_clear_confirm=0x7f090d24;
    public static final int tv_clear_record=0x7f090d25;
    public static final int tv_click_song=0x7f090d26;
    public static final int tv_close=0x7f090d27;
    public static final int tv_close_take_pictrue=0x7f090d28;
    public static final int tv_comment_num1=0x7f090d29;
    public static final int tv_comment_num2=0x7f090d2a;
    public static final int tv_comment_pricrible=0x7f090d2b;
    public static final int tv_congratulations=0x7f090d2c;
    public static final int tv_consum_num=0x7f090d2d;
    public static final int tv_consum_title=0x7f090d2e;
    public static final int tv_content=0x7f090d2f;
    public static final int tv_content1=0x7f090d30;
    public static final int tv_content2=0x7f090d31;
    public static final int tv_content3=0x7f090d32;
    public static final int tv_continue=0x7f090d33;
    public static final int tv_contribution=0x7f090d34;
    public static final int tv_cope_newwork_info=0x7f090d35;
    public static final int tv_copy_id=0x7f090d36;
    public static final int tv_copy_uid=0x7f090d37;
    public static final int tv_count_down=0x7f090d38;
    public static final int tv_cover_photo=0x7f090d39;
    public static final int tv_cs_msg_tip=0x7f090d3a;
    public static final int tv_custom_notice_dialog_note=0x7f090d3b;
    public static final int tv_custom_notice_dialog_note1=0x7f090d3c;
    public static final int tv_custom_notice_dialog_note2=0x7f090d3d;
    public static final int tv_custom_notice_dialog_note3=0x7f090d3e;
    public static final int tv_custom_notice_dialog_note4=0x7f090d3f;
    public static final int tv_custom_notice_dialog_note5=0x7f090d40;
    public static final int tv_custom_notice_dialog_note6=0x7f090d41;
    public static final int tv_custom_notice_dialog_note7=0x7f090d42;
    public static final int tv_custom_notice_dialog_title=0x7f090d43;
    public static final int tv_custom_tab_view_item_badge=0x7f090d44;
    public static final int tv_custom_tab_view_item_text=0x7f090d45;
    public static final int tv_dateline=0x7f090d46;
    public static final int tv_day_count=0x7f090d47;
    public static final int tv_defined_sure=0x7f090d48;
    public static final int tv_desc=0x7f090d49;
    public static final int tv_desc_content=0x7f090d4a;
    public static final int tv_descr1=0x7f090d4b;
    public static final int tv_descr2=0x7f090d4c;
    public static final int tv_description=0x7f090d4d;
    public static final int tv_devider=0x7f090d4e;
    public static final int tv_dialog_crop=0x7f090d4f;
    public static final int tv_dialog_exit=0x7f090d50;
    public static final int tv_dialog_use=0x7f090d51;
    public static final int tv_dismiss=0x7f090d52;
    public static final int tv_done=0x7f090d53;
    public static final int tv_down_audio=0x7f090d54;
    public static final int tv_dp_all=0x7f090d55;
    public static final int tv_dp_all_num=0x7f090d56;
    public static final int tv_dp_intimate=0x7f090d57;
    public static final int tv_dp_status=0x7f090d58;
    public static final int tv_duration1=0x7f090d59;
    public static final int tv_duration2=0x7f090d5a;
    public static final int tv_edit=0x7f090d5b;
    public static final int tv_edit_num=0x7f090d5c;
    public static final int tv_empty=0x7f090d5d;
    public static final int tv_exit=0x7f090d5e;
    public static final int tv_exposure_my_money=0x7f090d5f;
    public static final int tv_fans_rank_ranking=0x7f090d60;
    public static final int tv_fatal_moment=0x7f090d61;
    public static final int tv_file=0x7f090d62;
    public static final int tv_file_des=0x7f090d63;
    public static final int tv_file_store_state=0x7f090d64;
    public static final int tv_first_album=0x7f090d65;
    public static final int tv_first_audio_time=0x7f090d66;
    public static final int tv_first_name=0x7f090d67;
    public static final int tv_flash=0x7f090d68;
    public static final int tv_flower=0x7f090d69;
    public static final int tv_follow=0x7f090d6a;
    public static final int tv_folower_text=0x7f090d6b;
    public static final int tv_forget_password=0x7f090d6c;
    public static final int tv_fourth_album=0x7f090d6d;
    /**
     * This is the highest entry in the class, 0x0d6e = 3438. The entry field is 16 bits, so this
     * type can hold at most 0xffff + 1 = 65536 ids, and 0 is never a valid resource id. View.NO_ID
     * is -1, so a view with no id can never collide with any constant here.
     */
    public static final int tv_free_title=0x7f090d6e;
}

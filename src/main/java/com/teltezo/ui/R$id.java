package com.teltezo.ui;

/**
 * Each field is a view ID constant. All values share the same top 16 bits, 0x7f09, and the low 16
 * bits count up by one per field from 0x0000. No value is repeated, so each ID names exactly one
 * entry.
 */
public final class R$id {
    /**
     * The high byte 0x7f is the package byte Android uses for an app's own resources. The next
     * byte, 0x09, is the type byte and is the same for every field here. The low 16 bits are the
     * entry index, so ALT is index 0.
     */
    public static final int ALT = 0x7f090000;
    public static final int BLOCK = 0x7f090001;
    public static final int BOTH = 0x7f090002;
    public static final int BOTTOM = 0x7f090003;
    public static final int BOTTOM_END = 0x7f090004;
    public static final int BOTTOM_START = 0x7f090005;
    /**
     * Fields are ordered by plain character-code comparison of their names, and indices follow
     * that order. Backward sorts after BOTTOM_START because 'O' (0x4F) is below 'a' (0x61), and it
     * sorts before BaseQuickAdapter_* because 'c' is below 's'.
     */
    public static final int Backward = 0x7f090006;
    public static final int BaseQuickAdapter_databinding_support = 0x7f090007;
    public static final int BaseQuickAdapter_dragging_support = 0x7f090008;
    public static final int BaseQuickAdapter_swiping_support = 0x7f090009;
    public static final int BaseQuickAdapter_viewholder_support = 0x7f09000a;
    public static final int CTRL = 0x7f09000b;
    public static final int FUNCTION = 0x7f09000c;
    public static final int Forward = 0x7f09000d;
    public static final int LEFT = 0x7f09000e;
    public static final int LinearLayout01 = 0x7f09000f;
    public static final int META = 0x7f090010;
    public static final int NONE = 0x7f090011;
    public static final int NORMAL = 0x7f090012;
    public static final int NO_DEBUG = 0x7f090013;
    public static final int RIGHT = 0x7f090014;
    public static final int SELECT = 0x7f090015;
    public static final int SHIFT = 0x7f090016;
    public static final int SHOW_ALL = 0x7f090017;
    public static final int SHOW_PATH = 0x7f090018;
    public static final int SHOW_PROGRESS = 0x7f090019;
    public static final int SYM = 0x7f09001a;
    public static final int TOP = 0x7f09001b;
    public static final int TOP_END = 0x7f09001c;
    public static final int TOP_START = 0x7f09001d;
    public static final int TRIANGLE = 0x7f09001e;
    /**
     * Every name starting with an upper-case letter comes before every name starting with a
     * lower-case one, because upper-case letters have lower character codes. That is why abv_army,
     * at 0x1f, follows TRIANGLE at 0x1e.
     */
    public static final int abv_army = 0x7f09001f;
    public static final int abv_user_profile_army = 0x7f090020;
    public static final int accelerate = 0x7f090021;
    public static final int accessibility_action_clickable_span = 0x7f090022;
    /**
     * The 32 accessibility_custom_action_* fields are ordered as strings, not as numbers. Suffix 0
     * is 0x23 and suffix 1 is 0x24, but suffix 2 is 0x2f, because the suffixes 10 through 19 sort
     * between 1 and 2.
     */
    public static final int accessibility_custom_action_0 = 0x7f090023;
    public static final int accessibility_custom_action_1 = 0x7f090024;
    /**
     * Suffix 10 sits at index 0x25, directly after suffix 1. Iterating these IDs in numeric order
     * does not give the suffixes in counting order.
     */
    public static final int accessibility_custom_action_10 = 0x7f090025;
    public static final int accessibility_custom_action_11 = 0x7f090026;
    public static final int accessibility_custom_action_12 = 0x7f090027;
    public static final int accessibility_custom_action_13 = 0x7f090028;
    public static final int accessibility_custom_action_14 = 0x7f090029;
    public static final int accessibility_custom_action_15 = 0x7f09002a;
    public static final int accessibility_custom_action_16 = 0x7f09002b;
    public static final int accessibility_custom_action_17 = 0x7f09002c;
    public static final int accessibility_custom_action_18 = 0x7f09002d;
    public static final int accessibility_custom_action_19 = 0x7f09002e;
    /**
     * Suffix 2 is at 0x2f, which is 0x24 plus eleven. The gap holds suffixes 10 through 19, plus
     * the shift from suffix 1 itself.
     */
    public static final int accessibility_custom_action_2 = 0x7f09002f;
    public static final int accessibility_custom_action_20 = 0x7f090030;
    public static final int accessibility_custom_action_21 = 0x7f090031;
    public static final int accessibility_custom_action_22 = 0x7f090032;
    public static final int accessibility_custom_action_23 = 0x7f090033;
    public static final int accessibility_custom_action_24 = 0x7f090034;
    public static final int accessibility_custom_action_25 = 0x7f090035;
    public static final int accessibility_custom_action_26 = 0x7f090036;
    public static final int accessibility_custom_action_27 = 0x7f090037;
    public static final int accessibility_custom_action_28 = 0x7f090038;
    public static final int accessibility_custom_action_29 = 0x7f090039;
    /**
     * Suffix 3 is at 0x3a, after 20 through 29. The same string ordering applies to 30 and 31
     * before 4.
     */
    public static final int accessibility_custom_action_3 = 0x7f09003a;
    public static final int accessibility_custom_action_30 = 0x7f09003b;
    public static final int accessibility_custom_action_31 = 0x7f09003c;
    public static final int accessibility_custom_action_4 = 0x7f09003d;
    public static final int accessibility_custom_action_5 = 0x7f09003e;
    public static final int accessibility_custom_action_6 = 0x7f09003f;
    public static final int accessibility_custom_action_7 = 0x7f090040;
    public static final int accessibility_custom_action_8 = 0x7f090041;
    public static final int accessibility_custom_action_9 = 0x7f090042;
    public static final int acperson_header_image = 0x7f090043;
    public static final int acperson_header_relative = 0x7f090044;
    public static final int acperson_user_sextext = 0x7f090045;
    public static final int action0 = 0x7f090046;
    public static final int action_bar = 0x7f090047;
    public static final int action_bar_activity_content = 0x7f090048;
    public static final int action_bar_container = 0x7f090049;
    public static final int action_bar_root = 0x7f09004a;
    public static final int action_bar_spinner = 0x7f09004b;
    public static final int action_bar_subtitle = 0x7f09004c;
    public static final int action_bar_title = 0x7f09004d;
    public static final int action_container = 0x7f09004e;
    public static final int action_context_bar = 0x7f09004f;
    public static final int action_divider = 0x7f090050;
    public static final int action_image = 0x7f090051;
    public static final int action_list = 0x7f090052;
    public static final int action_menu_divider = 0x7f090053;
    public static final int action_menu_presenter = 0x7f090054;
    public static final int action_mode_bar = 0x7f090055;
    public static final int action_mode_bar_stub = 0x7f090056;
    public static final int action_mode_close_button = 0x7f090057;
    public static final int action_text = 0x7f090058;
    public static final int actions = 0x7f090059;
    public static final int activity_chooser_view_content = 0x7f09005a;
    public static final int activity_vote_number_linear = 0x7f09005b;
    public static final int ad_frame_easy_photos = 0x7f09005c;
    public static final int ad_list = 0x7f09005d;
    public static final int add = 0x7f09005e;
    public static final int agreement_check_box = 0x7f09005f;
    public static final int alarm_seekbar = 0x7f090060;
    public static final int album_follow_image_1 = 0x7f090061;
    public static final int album_follow_image_2 = 0x7f090062;
    public static final int album_follow_layout_1 = 0x7f090063;
    public static final int album_follow_layout_2 = 0x7f090064;
    public static final int album_follow_num_1 = 0x7f090065;
    public static final int album_follow_num_2 = 0x7f090066;
    public static final int album_frame_1 = 0x7f090067;
    public static final int album_frame_2 = 0x7f090068;
    public static final int album_image_1 = 0x7f090069;
    public static final int album_image_2 = 0x7f09006a;
    public static final int album_listView = 0x7f09006b;
    public static final int album_name_1 = 0x7f09006c;
    public static final int album_name_2 = 0x7f09006d;
    public static final int album_refresh = 0x7f09006e;
    public static final int alertTitle = 0x7f09006f;
    public static final int aligned = 0x7f090070;
    public static final int all = 0x7f090071;
    public static final int alpha = 0x7f090072;
    public static final int always = 0x7f090073;
    public static final int anchor1 = 0x7f090074;
    public static final int anchor2 = 0x7f090075;
    public static final int anchor_avatar = 0x7f090076;
    public static final int anchor_img = 0x7f090077;
    public static final int anchor_status = 0x7f090078;
    public static final int anchor_status_bg = 0x7f090079;
    public static final int animateToEnd = 0x7f09007a;
    public static final int animateToStart = 0x7f09007b;
    public static final int ann_content = 0x7f09007c;
    public static final int app = 0x7f09007d;
    public static final int appIcon = 0x7f09007e;
    public static final int app_update_date = 0x7f09007f;
    public static final int arc = 0x7f090080;
    public static final int arc_full = 0x7f090081;
    public static final int army_send_mass_tip = 0x7f090082;
    public static final int arrange_mic_view = 0x7f090083;
    public static final int arrow = 0x7f090084;
    public static final int arrow_more = 0x7f090085;
    public static final int asConfigured = 0x7f090086;
    public static final int async = 0x7f090087;
    public static final int audio_picture_voice = 0x7f090088;
    public static final int audio_play = 0x7f090089;
    public static final int audio_replay = 0x7f09008a;
    public static final int audio_start_music = 0x7f09008b;
    public static final int audio_start_stop = 0x7f09008c;
    public static final int audio_start_vibrate = 0x7f09008d;
    public static final int audio_time = 0x7f09008e;
    public static final int authsdk_back_btn = 0x7f09008f;
    public static final int authsdk_checkbox_view = 0x7f090090;
    public static final int authsdk_iv_loading = 0x7f090091;
    public static final int authsdk_login_view = 0x7f090092;
    public static final int authsdk_logorl_view = 0x7f090093;
    public static final int authsdk_nologobg_view = 0x7f090094;
    public static final int authsdk_number_view = 0x7f090095;
    public static final int authsdk_progressBar = 0x7f090096;
    public static final int authsdk_protocol_view = 0x7f090097;
    public static final int authsdk_switch_view = 0x7f090098;
    public static final int authsdk_title_rl = 0x7f090099;
    public static final int authsdk_title_tv = 0x7f09009a;
    public static final int authsdk_title_view = 0x7f09009b;
    public static final int authsdk_webview = 0x7f09009c;
    public static final int auto = 0x7f09009d;
    public static final int autoComplete = 0x7f09009e;
    public static final int autoCompleteToEnd = 0x7f09009f;
    public static final int autoCompleteToStart = 0x7f0900a0;
    public static final int auto_center = 0x7f0900a1;
    public static final int automatic = 0x7f0900a2;
    public static final int av_show_room_item_army_badge = 0x7f0900a3;
    public static final int avatar = 0x7f0900a4;
    public static final int back_btn = 0x7f0900a5;
    public static final int back_img = 0x7f0900a6;
    public static final int backpack_radio_group = 0x7f0900a7;
    public static final int backpack_view_pager = 0x7f0900a8;
    public static final int barrier = 0x7f0900a9;
    public static final int base_popup_content_root = 0x7f0900aa;
    public static final int baseline = 0x7f0900ab;
    public static final int bdl_vip = 0x7f0900ac;
    public static final int beayty_seek_bar = 0x7f0900ad;
    public static final int beginOnFirstDraw = 0x7f0900ae;
    public static final int beginning = 0x7f0900af;
    public static final int bg_view = 0x7f0900b0;
    public static final int blocking = 0x7f0900b1;
    public static final int bn_photo_comment_submit = 0x7f0900b2;
    /**
     * both and BOTH, and bottom and BOTTOM, are separate fields because Java names are
     * case-sensitive. Each pair has two different values, 0xb3 against 0x02 and 0xb4 against 0x03,
     * so swapping the case binds a different ID.
     */
    public static final int both = 0x7f0900b3;
    public static final int bottom = 0x7f0900b4;
    public static final int bottom_line = 0x7f0900b5;
    public static final int bounce = 0x7f0900b6;
    public static final int broadcast_msg = 0x7f0900b7;
    public static final int bt1 = 0x7f0900b8;
    public static final int bt2 = 0x7f0900b9;
    public static final int bt3 = 0x7f0900ba;
    public static final int bt_action = 0x7f0900bb;
    public static final int bt_affirm = 0x7f0900bc;
    public static final int bt_all = 0x7f0900bd;
    public static final int bt_audio_picture_close = 0x7f0900be;
    public static final int bt_buy = 0x7f0900bf;
    public static final int bt_cancle = 0x7f0900c0;
    public static final int bt_canle_comment = 0x7f0900c1;
    public static final int bt_change_person = 0x7f0900c2;
    public static final int bt_chat_camera = 0x7f0900c3;
    public static final int bt_chat_emoji = 0x7f0900c4;
    public static final int bt_chat_photo = 0x7f0900c5;
    public static final int bt_chat_shortcut_message = 0x7f0900c6;
    public static final int bt_clicksong = 0x7f0900c7;
    public static final int bt_clicksong_send = 0x7f0900c8;
    public static final int bt_commit = 0x7f0900c9;
    public static final int bt_delete = 0x7f0900ca;
    public static final int bt_link = 0x7f0900cb;
    public static final int bt_luckvalue = 0x7f0900cc;
    public static final int bt_men = 0x7f0900cd;
    public static final int bt_move = 0x7f0900ce;
    /**
     * bt_ok and btn_* names with similar words are separate entries. The bt_ and btn_ prefixes
     * sort apart, so bt_* fields all come before btn_* fields: 't' followed by '_' (0x5F) is below
     * 't' followed by 'n' (0x6E).
     */
    public static final int bt_ok = 0x7f0900cf;
    public static final int bt_parise_back_thanks = 0x7f0900d0;
    public static final int bt_qwb = 0x7f0900d1;
    public static final int bt_replay = 0x7f0900d2;
    public static final int bt_search = 0x7f0900d3;
    public static final int bt_selecter = 0x7f0900d4;
    public static final int bt_send_comment = 0x7f0900d5;
    public static final int bt_setting_backlist_cancel = 0x7f0900d6;
    public static final int bt_show_gift_changeP_def = 0x7f0900d7;
    public static final int bt_show_giftcount_def = 0x7f0900d8;
    public static final int bt_show_send_bt = 0x7f0900d9;
    public static final int bt_show_send_bt_def = 0x7f0900da;
    public static final int bt_show_stamp_bt = 0x7f0900db;
    public static final int bt_sina = 0x7f0900dc;
    public static final int bt_sms_pos = 0x7f0900dd;
    public static final int bt_status = 0x7f0900de;
    public static final int bt_telecom = 0x7f0900df;
    public static final int bt_undo = 0x7f0900e0;
    public static final int bt_use = 0x7f0900e1;
    public static final int bt_women = 0x7f0900e2;
    public static final int bt_wx = 0x7f0900e3;
    public static final int bt_wx_frineds = 0x7f0900e4;
    /**
     * btnCancel and btnSubmit sort before btn_acperson_add_photo because upper-case 'C' (0x43) and
     * 'S' (0x53) are below '_' (0x5F). Names with camel case and names with underscores therefore
     * interleave by character code, not by word.
     */
    public static final int btnCancel = 0x7f0900e5;
    public static final int btnSubmit = 0x7f0900e6;
    public static final int btn_acperson_add_photo = 0x7f0900e7;
    public static final int btn_action = 0x7f0900e8;
    public static final int btn_activity_apply = 0x7f0900e9;
    public static final int btn_activity_discuss_back = 0x7f0900ea;
    public static final int btn_activity_discuss_keyboard = 0x7f0900eb;
    public static final int btn_activity_discuss_rule = 0x7f0900ec;
    public static final int btn_activity_discuss_send = 0x7f0900ed;
    public static final int btn_activity_list_left = 0x7f0900ee;
    public static final int btn_activity_voters_all = 0x7f0900ef;
    public static final int btn_activity_voters_last = 0x7f0900f0;
    public static final int btn_activity_voters_left = 0x7f0900f1;
    public static final int btn_army_assemble_cancel = 0x7f0900f2;
    public static final int btn_army_assemble_confirm = 0x7f0900f3;
    public static final int btn_army_reward_send = 0x7f0900f4;
    public static final int btn_audio = 0x7f0900f5;
    public static final int btn_board_category = 0x7f0900f6;
    public static final int btn_board_left = 0x7f0900f7;
    public static final int btn_board_right = 0x7f0900f8;
    public static final int btn_buy = 0x7f0900f9;
    /**
     * btn_cancel and btn_cancle are adjacent but distinct IDs, 0xfa and 0xfb. The same goes for
     * bt_cancle at 0xc0. Choosing the neighbouring spelling does not fail to compile; it silently
     * refers to another entry.
     */
    public static final int btn_cancel = 0x7f0900fa;
    public static final int btn_cancle = 0x7f0900fb;
    public static final int btn_cancle_follow = 0x7f0900fc;
    public static final int btn_card = 0x7f0900fd;
    public static final int btn_card_userarchivement_help = 0x7f0900fe;
    public static final int btn_change_army_logo = 0x7f0900ff;
    public static final int btn_change_army_nickname = 0x7f090100;
    public static final int btn_chat_add = 0x7f090101;
    public static final int btn_chat_audio = 0x7f090102;
    public static final int btn_chat_audio_btn = 0x7f090103;
    public static final int btn_chat_face = 0x7f090104;
    public static final int btn_chat_ice_breaking_close = 0x7f090105;
    public static final int btn_chat_send = 0x7f090106;
    public static final int btn_chat_state_img = 0x7f090107;
    public static final int btn_chat_state_img_sending = 0x7f090108;
    public static final int btn_chat_state_tv = 0x7f090109;
    public static final int btn_chat_state_tv_sending = 0x7f09010a;
    public static final int btn_chat_you_send = 0x7f09010b;
    public static final int btn_check_army_member = 0x7f09010c;
    public static final int btn_check_army_member_point = 0x7f09010d;
    public static final int btn_close = 0x7f09010e;
    public static final int btn_close_rules = 0x7f09010f;
    public static final int btn_confirm = 0x7f090110;
    public static final int btn_custom_notice_dialog_left = 0x7f090111;
    public static final int btn_custom_notice_dialog_right = 0x7f090112;
    public static final int btn_delete = 0x7f090113;
    public static final int btn_dialog_dismiss = 0x7f090114;
    public static final int btn_disable = 0x7f090115;
    public static final int btn_dismiss_quit_army = 0x7f090116;
    public static final int btn_emoji = 0x7f090117;
    public static final int btn_enable = 0x7f090118;
    public static final int btn_enter = 0x7f090119;
    public static final int btn_enter_room = 0x7f09011a;
    public static final int btn_findpass_finish = 0x7f09011b;
    public static final int btn_findpass_getidentify_submit = 0x7f09011c;
    public static final int btn_get_pin = 0x7f09011d;
    public static final int btn_teltezo_reg = 0x7f09011e;
    public static final int btn_line = 0x7f09011f;
    public static final int btn_login_note_left = 0x7f090120;
    public static final int btn_login_note_right = 0x7f090121;
    public static final int btn_loginact_login = 0x7f090122;
    public static final int btn_man = 0x7f090123;
    public static final int btn_manage_army_dialog_cancel = 0x7f090124;
    public static final int btn_message_action = 0x7f090125;
    public static final int btn_more = 0x7f090126;
    public static final int btn_motoring_by = 0x7f090127;
    public static final int btn_nav_left = 0x7f090128;
    public static final int btn_nav_left_contribution = 0x7f090129;
    public static final int btn_nav_left_cover = 0x7f09012a;
    public static final int btn_nav_right = 0x7f09012b;
    public static final int btn_nav_right_more = 0x7f09012c;
    public static final int btn_nextactivity_bottombtn = 0x7f09012d;
    public static final int btn_no_record = 0x7f09012e;
    public static final int btn_off = 0x7f09012f;
    public static final int btn_on = 0x7f090130;
    public static final int btn_one = 0x7f090131;
    public static final int btn_open_chest = 0x7f090132;
    public static final int btn_phone_reg = 0x7f090133;
    public static final int btn_photo_comment_revert = 0x7f090134;
    public static final int btn_pick_photo = 0x7f090135;
    public static final int btn_pick_vedio = 0x7f090136;
    public static final int btn_private_message = 0x7f090137;
    public static final int btn_profile_change_auth_avatar = 0x7f090138;
    public static final int btn_profile_change_exposure_avatar = 0x7f090139;
    public static final int btn_profile_change_prop_avatar = 0x7f09013a;
    public static final int btn_profile_value_leftButton = 0x7f09013b;
    public static final int btn_propguide_useorbuy = 0x7f09013c;
    public static final int btn_reg_agree = 0x7f09013d;
    public static final int btn_reg_get_pin = 0x7f09013e;
    public static final int btn_register_finish = 0x7f09013f;
    public static final int btn_register_gender_man = 0x7f090140;
    public static final int btn_register_gender_woman = 0x7f090141;
    public static final int btn_send_gift = 0x7f090142;
    public static final int btn_send_mass = 0x7f090143;
    public static final int btn_serch_serch = 0x7f090144;
    public static final int btn_setting_bindphone_sendmes_confirm = 0x7f090145;
    public static final int btn_setting_bindphone_sendmes_quit = 0x7f090146;
    public static final int btn_setting_logout = 0x7f090147;
    public static final int btn_show = 0x7f090148;
    public static final int btn_start = 0x7f090149;
    public static final int btn_stop_close = 0x7f09014a;
    public static final int btn_take_photo = 0x7f09014b;
    public static final int btn_thanks = 0x7f09014c;
    public static final int btn_three = 0x7f09014d;
    public static final int btn_title_relative = 0x7f09014e;
    public static final int btn_two = 0x7f09014f;
    public static final int btn_update_left = 0x7f090150;
    public static final int btn_update_right = 0x7f090151;
    public static final int btn_use = 0x7f090152;
    public static final int btn_video = 0x7f090153;
    public static final int btn_vip_left = 0x7f090154;
    public static final int btn_vip_right = 0x7f090155;
    public static final int btn_ward_by = 0x7f090156;
    public static final int btn_woman = 0x7f090157;
    /**
     * button1 follows btn_woman because "bu" sorts after "bt". So the buttons are not grouped
     * under one prefix range.
     */
    public static final int button1 = 0x7f090158;
    public static final int buttonPanel = 0x7f090159;
    public static final int button_army_announcement = 0x7f09015a;
    public static final int button_army_create = 0x7f09015b;
    public static final int button_dialog_army_frunction_approve_number = 0x7f09015c;
    public static final int button_dialog_army_frunction_state_number = 0x7f09015d;
    public static final int button_item_army_approveadd_no = 0x7f09015e;
    public static final int button_item_army_approveadd_yes = 0x7f09015f;
    public static final int button_red_packet_send = 0x7f090160;
    public static final int button_redpacket_get = 0x7f090161;
    public static final int bv_army_badge = 0x7f090162;
    public static final int cache_measures = 0x7f090163;
    public static final int cancel_action = 0x7f090164;
    public static final int cancel_button = 0x7f090165;
    public static final int capture_layout = 0x7f090166;
    public static final int card_container = 0x7f090167;
    public static final int card_divider_line = 0x7f090168;
    public static final int card_medal_more_tab = 0x7f090169;
    public static final int card_medal_more_viewpager = 0x7f09016a;
    public static final int card_tab1 = 0x7f09016b;
    public static final int card_tab2 = 0x7f09016c;
    public static final int card_tab3 = 0x7f09016d;
    public static final int card_userachievement_img = 0x7f09016e;
    public static final int card_userarchivement_name = 0x7f09016f;
    public static final int card_userarchivement_nextlevel = 0x7f090170;
    public static final int card_userarchivement_presentlevel = 0x7f090171;
    public static final int card_warp_avatar = 0x7f090172;
    public static final int card_warp_name = 0x7f090173;
    public static final int cb = 0x7f090174;
    public static final int cb_dp = 0x7f090175;
    /**
     * center, center_horizontal and center_vertical are consecutive. The shorter name sorts first
     * because a string that is a prefix of another sorts before it.
     */
    public static final int center = 0x7f090176;
    public static final int center_horizontal = 0x7f090177;
    public static final int center_vertical = 0x7f090178;
    public static final int central_line = 0x7f090179;
    public static final int chain = 0x7f09017a;
    public static final int chains = 0x7f09017b;
    public static final int change_account_recycler = 0x7f09017c;
    public static final int chat_content = 0x7f09017d;
    public static final int chat_help_v1 = 0x7f09017e;
    public static final int chat_news_setting_view = 0x7f09017f;
    public static final int chat_nickname = 0x7f090180;
    public static final int chat_pic_rv = 0x7f090181;
    public static final int chat_start = 0x7f090182;
    public static final int chat_view_empty = 0x7f090183;
    public static final int checkbox = 0x7f090184;
    public static final int checked = 0x7f090185;
    public static final int chest_container = 0x7f090186;
    public static final int chest_item_fifth = 0x7f090187;
    public static final int chest_item_first = 0x7f090188;
    public static final int chest_item_fourth = 0x7f090189;
    public static final int chest_item_second = 0x7f09018a;
    public static final int chest_item_third = 0x7f09018b;
    public static final int chip = 0x7f09018c;
    public static final int chip1 = 0x7f09018d;
    public static final int chip2 = 0x7f09018e;
    public static final int chip3 = 0x7f09018f;
    public static final int chip_group = 0x7f090190;
    public static final int choose_account = 0x7f090191;
    public static final int chronometer = 0x7f090192;
    public static final int circle_center = 0x7f090193;
    public static final int ck_hobby = 0x7f090194;
    public static final int ck_pillow_talk = 0x7f090195;
    public static final int cl_container = 0x7f090196;
    public static final int cl_desc = 0x7f090197;
    public static final int cl_other_login = 0x7f090198;
    public static final int clear_text = 0x7f090199;
    public static final int clickbutton = 0x7f09019a;
    public static final int clip_horizontal = 0x7f09019b;
    public static final int clip_vertical = 0x7f09019c;
    public static final int clockwise = 0x7f09019d;
    public static final int close_delegate_view = 0x7f09019e;
    public static final int close_iv = 0x7f09019f;
    public static final int close_view = 0x7f0901a0;
    public static final int collapseActionView = 0x7f0901a1;
    public static final int common_list = 0x7f0901a2;
    public static final int confirm_button = 0x7f0901a3;
    /**
     * container, content and their longer variants follow the same prefix rule. container sorts
     * before content because 'a' is below 'e' at the fifth character.
     */
    public static final int container = 0x7f0901a4;
    public static final int content = 0x7f0901a5;
    public static final int contentPanel = 0x7f0901a6;
    public static final int content_container = 0x7f0901a7;
    public static final int content_frame = 0x7f0901a8;
    public static final int content_layout = 0x7f0901a9;
    public static final int contiguous = 0x7f0901aa;
    public static final int coordinator = 0x7f0901ab;
    public static final int cos = 0x7f0901ac;
    public static final int count_down_lottie_view = 0x7f0901ad;
    public static final int counterclockwise = 0x7f0901ae;
    public static final int cs_activity_list_top_segment = 0x7f0901af;
    public static final int cs_army_select_bar_segment = 0x7f0901b0;
    public static final int cs_register_segment = 0x7f0901b1;
    public static final int cs_relation_gift_tab_segment = 0x7f0901b2;
    public static final int ctv_tab1 = 0x7f0901b3;
    public static final int ctv_tab1_line = 0x7f0901b4;
    public static final int ctv_tab3 = 0x7f0901b5;
    public static final int ctv_tab3_line = 0x7f0901b6;
    public static final int ctv_tab4 = 0x7f0901b7;
    public static final int ctv_tab4_line = 0x7f0901b8;
    public static final int ctv_tab_pets = 0x7f0901b9;
    public static final int ctv_tab_pets_line = 0x7f0901ba;
    public static final int custom = 0x7f0901bb;
    public static final int customPanel = 0x7f0901bc;
    public static final int custom_tab_view_friend = 0x7f0901bd;
    public static final int cut = 0x7f0901be;
    public static final int cv_show_room_army_dialog_level = 0x7f0901bf;
    public static final int d1 = 0x7f0901c0;
    public static final int d2 = 0x7f0901c1;
    public static final int d3 = 0x7f0901c2;
    /**
     * This is the last field, at entry index 0x1c3, which is 451. With indices starting at 0, that
     * makes 452 IDs, so the next name sorted after d4 would take 0x7f0901c4.
     */
    public static final int d4 = 0x7f0901c3;

}

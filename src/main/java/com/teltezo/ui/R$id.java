/*
 * Holds a flat table of public static final int constants in class R$id, each binding a name to a
 * 32-bit value, with no methods and no mutable state. Every value shares the upper sixteen bits
 * 0x7f09 and differs only in the lower sixteen bits. Within each blank-line-separated block, those
 * lower bits rise by exactly one from each declaration to the next, so a constant's place in its
 * block fixes its value. Other code reads these fields by name, and because each field is a
 * compile-time constant, the Java compiler copies the number into each referencing class. A
 * changed value therefore reaches other classes only after those classes are recompiled.
 */
package com.teltezo.ui;

/**
 * Declared final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but an instance carries no fields of its own. The dollar sign is an
 * ordinary identifier character here, so source code names the class as R$id. Because every value
 * shown is distinct, any mix of these constants can appear together as case labels in one switch
 * without a duplicate-label compile error.
 */
public final class R$id {
    /**
     * This is the smallest value in the table. 0x7f090000 is 127·2^24 + 9·2^16 = 2130706432 +
     * 589824 = 2131296256 in decimal, so any other constant equals 2131296256 plus its lower
     * sixteen bits. The leading byte 0x7f keeps the sign bit clear, so every value here is a
     * positive int. Names that begin with an uppercase letter fill 0x000 through 0x01e, ahead of
     * every lowercase-initial name.
     */
    public static final int ALT = 0x7f090000;
    public static final int BLOCK = 0x7f090001;
    /**
     * BOTH (0x7f090002) and the lowercase both (0x7f0900b3) are separate fields, because Java
     * identifiers are case-sensitive. Writing one where the other was meant compiles without error
     * but yields a different number.
     */
    public static final int BOTH = 0x7f090002;
    /**
     * BOTTOM is 0x7f090003, while the lowercase bottom is 0x7f0900b4. Mixing them up compiles
     * silently and refers to a different value.
     */
    public static final int BOTTOM = 0x7f090003;
    public static final int BOTTOM_END = 0x7f090004;
    public static final int BOTTOM_START = 0x7f090005;
    /**
     * Backward (0x06) follows BOTTOM_START (0x05) because the order here goes by character code.
     * The second letters are 'O' (79) in BOTTOM_START and 'a' (97) in Backward, so BOTTOM_START
     * comes first, and uppercase letters sort ahead of lowercase ones.
     */
    public static final int Backward = 0x7f090006;
    /**
     * These four entries sit on consecutive values, 0x7f090007 through 0x7f09000a. Inserting
     * another declaration among them would shift every later value in the block by one if the
     * one-step pattern is kept.
     */
    public static final int BaseQuickAdapter_databinding_support = 0x7f090007;
    public static final int BaseQuickAdapter_dragging_support = 0x7f090008;
    public static final int BaseQuickAdapter_swiping_support = 0x7f090009;
    public static final int BaseQuickAdapter_viewholder_support = 0x7f09000a;
    public static final int CTRL = 0x7f09000b;
    public static final int FUNCTION = 0x7f09000c;
    /**
     * Forward (0x0d) comes after FUNCTION (0x0c) because 'U' (85) sorts before 'o' (111). Like
     * Backward, it is a different field from any all-caps name.
     */
    public static final int Forward = 0x7f09000d;
    public static final int LEFT = 0x7f09000e;
    public static final int LinearLayout01 = 0x7f09000f;
    public static final int META = 0x7f090010;
    /**
     * NONE, NORMAL and NO_DEBUG run 0x11, 0x12, 0x13. The underscore (95) sorts after 'N' (78) and
     * 'R' (82), so NO_DEBUG comes last of the three.
     */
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
    /**
     * TOP is 0x7f09001b, and the lowercase top is 0x7f090c61. The two differ by 0xc46 (3142), and
     * using one for the other still compiles.
     */
    public static final int TOP = 0x7f09001b;
    public static final int TOP_END = 0x7f09001c;
    public static final int TOP_START = 0x7f09001d;
    /**
     * TRIANGLE (0x7f09001e) is distinct from the lowercase triangle (0x7f090c6c). Counting from
     * ALT, TRIANGLE sits 30 declarations later, and 0x1e is 30, which matches the one-per-line
     * step.
     */
    public static final int TRIANGLE = 0x7f09001e;
    /**
     * The first lowercase-initial name starts at 0x1f, immediately after the uppercase run. The
     * step of one continues across that change of case.
     */
    public static final int abv_army = 0x7f09001f;
    public static final int abv_user_profile_army = 0x7f090020;
    public static final int accelerate = 0x7f090021;
    public static final int accessibility_action_clickable_span = 0x7f090022;
    /**
     * The 32 suffixed constants from _0 to _31 span 0x7f090023 to 0x7f090042. They are ordered by
     * the suffix as text, not as a number, so a value cannot be computed as base plus n. For
     * example, _10 is 0x7f090025, directly after _1 (0x24), while _2 is 0x7f09002f.
     */
    public static final int accessibility_custom_action_0 = 0x7f090023;
    public static final int accessibility_custom_action_1 = 0x7f090024;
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
     * _2 is 0x7f09002f, eleven steps above _0, because _10 through _19 sort between _1 and _2.
     * Adding 2 to the value of _0 gives 0x7f090025, which is _10 instead.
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
     * _3 is 0x7f09003a, placed after _29 (0x39) and before _30 (0x3b) and _31 (0x3c). _4 through
     * _9 then take 0x3d through 0x42.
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
    /**
     * action0 (0x46) sorts before action_bar (0x47) because the digit '0' (48) comes before the
     * underscore (95). Likewise actions (0x59) comes after action_text (0x58), because '_' (95)
     * sorts before 's' (115).
     */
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
    /**
     * The _1 and _2 variants of each album_ name sit on adjacent values, such as
     * album_follow_image_1 = 0x61 and album_follow_image_2 = 0x62. The pairs then continue by
     * prefix up to album_name_1 = 0x6c and album_name_2 = 0x6d.
     */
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
    /**
     * appIcon (0x7e) precedes app_update_date (0x7f) because 'I' (73) sorts before '_' (95). The
     * two are unrelated fields despite sharing the prefix app.
     */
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
    /**
     * The fourteen authsdk_ names occupy 0x7f09008f through 0x7f09009c, one per declaration. Their
     * names differ only after the shared prefix, so a slip of one name shifts the reference to a
     * neighbouring value.
     */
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
     * both is a separate field from BOTH (0x7f090002), because Java treats case as significant.
     * Its value, 0x7f0900b3, is 2131296256 + 179 = 2131296435 in decimal.
     */
    public static final int both = 0x7f0900b3;
    /**
     * bottom (0x7f0900b4) and BOTTOM (0x7f090003) are independent constants. Renaming either one
     * to match the other would not compile, because Java rejects two fields with the same name in
     * one class.
     */
    public static final int bottom = 0x7f0900b4;
    public static final int bottom_line = 0x7f0900b5;
    public static final int bounce = 0x7f0900b6;
    public static final int broadcast_msg = 0x7f0900b7;
    /**
     * bt1, bt2 and bt3 take 0xb8, 0xb9 and 0xba. The digit in each name matches its offset from
     * 0x7f0900b7 only because the three are adjacent.
     */
    public static final int bt1 = 0x7f0900b8;
    public static final int bt2 = 0x7f0900b9;
    public static final int bt3 = 0x7f0900ba;
    public static final int bt_action = 0x7f0900bb;
    public static final int bt_affirm = 0x7f0900bc;
    public static final int bt_all = 0x7f0900bd;
    public static final int bt_audio_picture_close = 0x7f0900be;
    /**
     * bt_buy (0x7f0900bf), btn_buy (0x7f0900f9) and tv_buy (0x7f090cf5) are three different
     * values. A reference must use the exact name wanted.
     */
    public static final int bt_buy = 0x7f0900bf;
    /**
     * bt_cancle here is 0x7f0900c0. btnCancel is 0x7f0900e5, btn_cancel is 0x7f0900fa, btn_cancle
     * is 0x7f0900fb and cancel_button is 0x7f090165. All five are distinct fields with distinct
     * values, so none can stand in for another.
     */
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
     * btnCancel (0xe5) and btnSubmit (0xe6) come before every btn_ name, because 'C' (67) and 'S'
     * (83) both sort below '_' (95). They also come after bt_wx_frineds (0xe4), because '_' sorts
     * below 'n'.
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
     * btn_cancel is 0x7f0900fa, which is 2131296256 + 250 = 2131296506 in decimal. btn_cancle, the
     * next declaration, is 0x7f0900fb, so the two differ by only one.
     */
    public static final int btn_cancel = 0x7f0900fa;
    /**
     * btn_cancle is a field of its own, separate from btn_cancel. Changing the spelling of either
     * name breaks every reference to it and can collide with the other name at compile time.
     */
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
    /**
     * cancel_action (0x164) and cancel_button (0x165) are adjacent but distinct. Neither equals
     * btnCancel (0xe5) or btn_cancel (0xfa).
     */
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
    /**
     * The ordinal suffixes sort as words, so the values do not follow counting order. fifth is
     * 0x187, first is 0x188, fourth is 0x189, second is 0x18a and third is 0x18b. Iterating from
     * first by adding one therefore gives fourth, not second.
     */
    public static final int chest_item_fifth = 0x7f090187;
    public static final int chest_item_first = 0x7f090188;
    public static final int chest_item_fourth = 0x7f090189;
    public static final int chest_item_second = 0x7f09018a;
    public static final int chest_item_third = 0x7f09018b;
    public static final int chip = 0x7f09018c;
    /**
     * chip1, chip2 and chip3 take 0x18d through 0x18f, between chip (0x18c) and chip_group
     * (0x190). So chipN equals 0x7f09018c + N for N from 1 to 3.
     */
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
    public static final int container = 0x7f0901a4;
    /**
     * content is 0x7f0901a5, which is 2131296256 + 421 = 2131296677 in decimal. contentPanel
     * (0x1a6) follows it because 'P' (80) sorts before '_' (95).
     */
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
     * This ends the first block at 0x7f0901c3 (decimal 2131296707). The next block starts at
     * 0x7f0901c4, so the one-step sequence carries on across the blank line.
     */
    public static final int d4 = 0x7f0901c3;

	/**
	 * This block continues from 0x7f0901c4 upward by one per line. Its tab indentation differs
	 * from the spaces above, which Java ignores.
	 */
	public static final int dataBinding = 0x7f0901c4;
	public static final int date_picker_actions = 0x7f0901c5;
	public static final int day = 0x7f0901c6;
	public static final int decelerate = 0x7f0901c7;
	public static final int decelerateAndComplete = 0x7f0901c8;
	public static final int decor_content_parent = 0x7f0901c9;
	public static final int default_activity_button = 0x7f0901ca;
	public static final int deltaRelative = 0x7f0901cb;
	public static final int dependency_ordering = 0x7f0901cc;
	public static final int description = 0x7f0901cd;
	public static final int design_bottom_sheet = 0x7f0901ce;
	public static final int design_menu_item_action_area = 0x7f0901cf;
	public static final int design_menu_item_action_area_stub = 0x7f0901d0;
	public static final int design_menu_item_text = 0x7f0901d1;
	public static final int design_navigation_view = 0x7f0901d2;
	public static final int dialog_button = 0x7f0901d3;
	public static final int dialog_load = 0x7f0901d4;
	public static final int dialog_redpacket_nothing_details = 0x7f0901d5;
	public static final int dialog_view = 0x7f0901d6;
	public static final int diaplay_mode = 0x7f0901d7;
	public static final int dimensions = 0x7f0901d8;
	public static final int direct = 0x7f0901d9;
	public static final int disableHome = 0x7f0901da;
	public static final int disablePostScroll = 0x7f0901db;
	public static final int disableScroll = 0x7f0901dc;
	public static final int disabled = 0x7f0901dd;
	public static final int disjoint = 0x7f0901de;
	public static final int divider = 0x7f0901df;
	public static final int divider_line = 0x7f0901e0;
	public static final int dotLayout = 0x7f0901e1;
	public static final int dot_chest_box = 0x7f0901e2;
	public static final int dot_gold_pk = 0x7f0901e3;
	public static final int dot_private_talk = 0x7f0901e4;
	public static final int dot_public_talk = 0x7f0901e5;
	public static final int dot_room_pk = 0x7f0901e6;
	public static final int dot_specified_pk = 0x7f0901e7;
	/**
	 * The six drag names run from dragDown (0x1e8) to dragUp (0x1ed) in text order, not in any
	 * directional pairing. dragLeft (0x1ea) and dragRight (0x1eb) happen to be adjacent.
	 */
	public static final int dragDown = 0x7f0901e8;
	public static final int dragEnd = 0x7f0901e9;
	public static final int dragLeft = 0x7f0901ea;
	public static final int dragRight = 0x7f0901eb;
	public static final int dragStart = 0x7f0901ec;
	public static final int dragUp = 0x7f0901ed;
	public static final int drawable_callback_tag = 0x7f0901ee;
	public static final int dropdown_menu = 0x7f0901ef;
	/**
	 * easeIn (0x1f0), easeInOut (0x1f1) and easeOut (0x1f2) are three separate values. The longer
	 * name sorts between the two shorter ones because 'I' precedes 'O'.
	 */
	public static final int easeIn = 0x7f0901f0;
	public static final int easeInOut = 0x7f0901f1;
	public static final int easeOut = 0x7f0901f2;
	public static final int ed_des = 0x7f0901f3;
	public static final int ed_key = 0x7f0901f4;
	public static final int editText_army_announcement = 0x7f0901f5;
	public static final int editText_army_create_name = 0x7f0901f6;
	public static final int editText_army_notic = 0x7f0901f7;
	public static final int editText_value = 0x7f0901f8;
	public static final int edit_query = 0x7f0901f9;
	public static final int elastic = 0x7f0901fa;
	public static final int emoji_radio_group = 0x7f0901fb;
	public static final int emoji_view = 0x7f0901fc;
	public static final int emoji_view_pager = 0x7f0901fd;
	public static final int end = 0x7f0901fe;
	public static final int endToStart = 0x7f0901ff;
	public static final int end_padder = 0x7f090200;
	public static final int enterAlways = 0x7f090201;
	public static final int enterAlwaysCollapsed = 0x7f090202;
	public static final int et = 0x7f090203;
	public static final int et_activity_discuss_context = 0x7f090204;
	public static final int et_audio_picture_crib = 0x7f090205;
	public static final int et_chat_context = 0x7f090206;
	public static final int et_confirm_pw = 0x7f090207;
	public static final int et_content = 0x7f090208;
	public static final int et_defined_giftnum = 0x7f090209;
	public static final int et_discrible = 0x7f09020a;
	public static final int et_edit_contxt = 0x7f09020b;
	public static final int et_email = 0x7f09020c;
	public static final int et_findpass_account = 0x7f09020d;
	public static final int et_findpass_pin = 0x7f09020e;
	public static final int et_teltezo_reg_account = 0x7f09020f;
	public static final int et_loginact_account = 0x7f090210;
	public static final int et_loginact_pass = 0x7f090211;
	public static final int et_mass_room = 0x7f090212;
	public static final int et_new_pw = 0x7f090213;
	public static final int et_phone_number = 0x7f090214;
	public static final int et_phone_reg_num = 0x7f090215;
	public static final int et_photo_comment = 0x7f090216;
	public static final int et_pin = 0x7f090217;
	public static final int et_pk_specified = 0x7f090218;
	public static final int et_price = 0x7f090219;
	/**
	 * The six et_recharge_ fields group all cardnum entries before all pw entries. The cardnum
	 * entries are 0x21a, 0x21b and 0x21c, and the pw entries are 0x21d, 0x21e and 0x21f. So the pw
	 * field for a given suffix is always 3 above its cardnum field, for example
	 * et_recharge_pw_dianxin = 0x21a + 3 = 0x21d.
	 */
	public static final int et_recharge_cardnum_dianxin = 0x7f09021a;
	public static final int et_recharge_cardnum_liantong = 0x7f09021b;
	public static final int et_recharge_cardnum_yidong = 0x7f09021c;
	public static final int et_recharge_pw_dianxin = 0x7f09021d;
	public static final int et_recharge_pw_liantong = 0x7f09021e;
	public static final int et_recharge_pw_yidong = 0x7f09021f;
	public static final int et_reg_password = 0x7f090220;
	public static final int et_reg_pin = 0x7f090221;
	public static final int et_register_common = 0x7f090222;
	public static final int et_register_nickname = 0x7f090223;
	public static final int et_register_password = 0x7f090224;
	public static final int et_report_photo_content = 0x7f090225;
	public static final int et_search_army = 0x7f090226;
	public static final int et_search_keyword = 0x7f090227;
	public static final int et_send_mass_roomid = 0x7f090228;
	public static final int et_setting_advice = 0x7f090229;
	public static final int et_setting_changepw_new = 0x7f09022a;
	public static final int et_setting_changepw_old = 0x7f09022b;
	public static final int et_share_media_content = 0x7f09022c;
	public static final int et_share_photo_content = 0x7f09022d;
	public static final int et_verify_code = 0x7f09022e;
	public static final int et_video_discrible = 0x7f09022f;
	public static final int exitUntilCollapsed = 0x7f090230;
	public static final int expand_activities_button = 0x7f090231;
	public static final int expand_collapse = 0x7f090232;
	public static final int expand_image = 0x7f090233;
	public static final int expand_other_groupView = 0x7f090234;
	public static final int expand_text_btn = 0x7f090235;
	public static final int expand_text_view = 0x7f090236;
	public static final int expandable_text = 0x7f090237;
	public static final int expanded_menu = 0x7f090238;
	public static final int fade = 0x7f090239;
	public static final int fast_scroller = 0x7f09023a;
	public static final int fatal_moment_view = 0x7f09023b;
	/**
	 * fg0, fg1 and fg2 are 0x23c, 0x23d and 0x23e. fgN equals 0x7f09023c + N for N from 0 to 2.
	 */
	public static final int fg0 = 0x7f09023c;
	public static final int fg1 = 0x7f09023d;
	public static final int fg2 = 0x7f09023e;
	public static final int fight_landlord_view = 0x7f09023f;
	public static final int fill = 0x7f090240;
	public static final int fill_horizontal = 0x7f090241;
	public static final int fill_vertical = 0x7f090242;
	public static final int filled = 0x7f090243;
	public static final int find_content = 0x7f090244;
	public static final int first_row_items_locator = 0x7f090245;
	public static final int fitToContents = 0x7f090246;
	public static final int fixed = 0x7f090247;
	public static final int fl_anim_container = 0x7f090248;
	public static final int fl_avatars = 0x7f090249;
	public static final int fl_backpack = 0x7f09024a;
	public static final int fl_camera = 0x7f09024b;
	public static final int fl_container = 0x7f09024c;
	public static final int fl_down = 0x7f09024d;
	public static final int fl_first_album = 0x7f09024e;
	public static final int fl_fourth_album = 0x7f09024f;
	public static final int fl_fragment = 0x7f090250;
	public static final int fl_friend_content = 0x7f090251;
	public static final int fl_friend_partners_root = 0x7f090252;
	public static final int fl_global_msg = 0x7f090253;
	public static final int fl_head = 0x7f090254;
	public static final int fl_inner = 0x7f090255;
	public static final int fl_local_container = 0x7f090256;
	public static final int fl_me_content_img = 0x7f090257;
	public static final int fl_me_content_text = 0x7f090258;
	public static final int fl_mine_message = 0x7f090259;
	public static final int fl_my_follow = 0x7f09025a;
	public static final int fl_my_message = 0x7f09025b;
	public static final int fl_photoscroll_chat = 0x7f09025c;
	public static final int fl_photoscroll_chat1 = 0x7f09025d;
	public static final int fl_photoscroll_comment = 0x7f09025e;
	public static final int fl_photoscroll_delete = 0x7f09025f;
	public static final int fl_photoscroll_gift = 0x7f090260;
	public static final int fl_photoscroll_gift_weight = 0x7f090261;
	public static final int fl_photoscroll_more = 0x7f090262;
	public static final int fl_photoscroll_mores = 0x7f090263;
	public static final int fl_photoscroll_praise = 0x7f090264;
	public static final int fl_photoscroll_share = 0x7f090265;
	public static final int fl_private = 0x7f090266;
	public static final int fl_public = 0x7f090267;
	public static final int fl_remote_container = 0x7f090268;
	public static final int fl_second_album = 0x7f090269;
	public static final int fl_setting_privacy_set = 0x7f09026a;
	public static final int fl_show_stage = 0x7f09026b;
	public static final int fl_show_title = 0x7f09026c;
	public static final int fl_stage_status = 0x7f09026d;
	public static final int fl_sub_rank_img1 = 0x7f09026e;
	public static final int fl_sub_rank_img2 = 0x7f09026f;
	public static final int fl_third_album = 0x7f090270;
	public static final int fl_user_card_bottom_view = 0x7f090271;
	public static final int fl_view_pager = 0x7f090272;
	public static final int fl_vote_act_header = 0x7f090273;
	public static final int fl_your_card = 0x7f090274;
	public static final int flip = 0x7f090275;
	public static final int flip_in_msg_view = 0x7f090276;
	public static final int floating = 0x7f090277;
	public static final int focus_view = 0x7f090278;
	public static final int forever = 0x7f090279;
	public static final int fouce_view = 0x7f09027a;
	public static final int fragment_preview = 0x7f09027b;
	public static final int frameLayout1 = 0x7f09027c;
	public static final int fullscreen = 0x7f09027d;
	public static final int functions_view = 0x7f09027e;
	public static final int funny = 0x7f09027f;
	public static final int game_records_action = 0x7f090280;
	public static final int game_records_number = 0x7f090281;
	public static final int gd_chestbox = 0x7f090282;
	public static final int gd_motoring = 0x7f090283;
	public static final int general_empty_view = 0x7f090284;
	public static final int get_task_award = 0x7f090285;
	public static final int ghost_view = 0x7f090286;
	public static final int ghost_view_holder = 0x7f090287;
	public static final int gift_banner_view = 0x7f090288;
	public static final int gift_count_and_user_view = 0x7f090289;
	public static final int gift_list_item = 0x7f09028a;
	public static final int gift_note_view = 0x7f09028b;
	/**
	 * With single-digit suffixes, text order matches numeric order, so gift_pack_item_N =
	 * 0x7f09028c + N. For example, gift_pack_item_3 is 0x7f09028c + 3 = 0x7f09028f.
	 */
	public static final int gift_pack_item_0 = 0x7f09028c;
	public static final int gift_pack_item_1 = 0x7f09028d;
	public static final int gift_pack_item_2 = 0x7f09028e;
	public static final int gift_pack_item_3 = 0x7f09028f;
	public static final int gift_tag_first = 0x7f090290;
	public static final int gift_tag_third = 0x7f090291;
	public static final int gl_title = 0x7f090292;
	public static final int glide_custom_view_target_tag = 0x7f090293;
	public static final int gone = 0x7f090294;
	public static final int graph = 0x7f090295;
	public static final int graph_wrap = 0x7f090296;
	public static final int grid_item_default_img = 0x7f090297;
	public static final int gridview = 0x7f090298;
	public static final int group_divider = 0x7f090299;
	public static final int grouping = 0x7f09029a;
	public static final int groups = 0x7f09029b;
	public static final int guideline = 0x7f09029c;
	public static final int guideline2 = 0x7f09029d;
	public static final int guideline3 = 0x7f09029e;
	public static final int gv = 0x7f09029f;
	public static final int gv_bottom_item = 0x7f0902a0;
	public static final int gv_items = 0x7f0902a1;
	public static final int gv_tag = 0x7f0902a2;
	public static final int gv_vip_content_vip = 0x7f0902a3;
	public static final int h5_common_dialog_iv_close = 0x7f0902a4;
	public static final int h5_common_dialog_root_view = 0x7f0902a5;
	public static final int h5_common_dialog_tv_count_down = 0x7f0902a6;
	public static final int h5_common_dialog_webView = 0x7f0902a7;
	public static final int hardware = 0x7f0902a8;
	public static final int head_layout = 0x7f0902a9;
	public static final int header_bottom_line = 0x7f0902aa;
	public static final int header_title = 0x7f0902ab;
	public static final int hideable = 0x7f0902ac;
	public static final int history_list = 0x7f0902ad;
	public static final int home = 0x7f0902ae;
	public static final int homeAsUp = 0x7f0902af;
	/**
	 * home_bottom_tab1 through home_bottom_tab5 take 0x2b0 through 0x2b4, so tabN = 0x7f0902af +
	 * N. For example, tab5 = 0x2af + 5 = 0x2b4.
	 */
	public static final int home_bottom_tab1 = 0x7f0902b0;
	public static final int home_bottom_tab2 = 0x7f0902b1;
	public static final int home_bottom_tab3 = 0x7f0902b2;
	public static final int home_bottom_tab4 = 0x7f0902b3;
	public static final int home_bottom_tab5 = 0x7f0902b4;
	public static final int home_container = 0x7f0902b5;
	public static final int home_tag_arrow_bottom = 0x7f0902b6;
	public static final int home_tag_arrow_left = 0x7f0902b7;
	public static final int home_tag_arrow_right = 0x7f0902b8;
	public static final int home_tag_gridview_id = 0x7f0902b9;
	public static final int honorRequest = 0x7f0902ba;
	public static final int horizontal_line = 0x7f0902bb;
	public static final int horizontal_view_pager = 0x7f0902bc;
	public static final int hour = 0x7f0902bd;
	public static final int hsv_en_custom_tab_view_scroll = 0x7f0902be;
	public static final int ib_playBtn = 0x7f0902bf;
	public static final int ibtn_acperson_user_avator = 0x7f0902c0;
	/**
	 * icon is 0x7f0902c1, which is 2131296256 + 705 = 2131296961 in decimal. icon_group follows at
	 * 0x2c2.
	 */
	public static final int icon = 0x7f0902c1;
	public static final int icon_group = 0x7f0902c2;
	public static final int icon_show_camera = 0x7f0902c3;
	public static final int icon_show_changeable_action = 0x7f0902c4;
	public static final int icon_show_chat = 0x7f0902c5;
	public static final int icon_show_chest = 0x7f0902c6;
	public static final int icon_show_first_recharge = 0x7f0902c7;
	public static final int icon_show_game = 0x7f0902c8;
	public static final int icon_show_gift = 0x7f0902c9;
	public static final int icon_show_pk = 0x7f0902ca;
	public static final int icon_show_share = 0x7f0902cb;
	public static final int ifRoom = 0x7f0902cc;
	public static final int ignore = 0x7f0902cd;
	public static final int ignoreRequest = 0x7f0902ce;
	public static final int im_chat_me_audio = 0x7f0902cf;
	public static final int im_chat_me_bar = 0x7f0902d0;
	public static final int im_chat_you_audio = 0x7f0902d1;
	public static final int im_chat_you_bar = 0x7f0902d2;
	public static final int imag = 0x7f0902d3;
	public static final int image = 0x7f0902d4;
	public static final int imageButton_close = 0x7f0902d5;
	/**
	 * imageView1 through imageView4 are 0x2d6 to 0x2d9, one apart. The digit therefore maps to
	 * 0x7f0902d5 + N.
	 */
	public static final int imageView1 = 0x7f0902d6;
	public static final int imageView2 = 0x7f0902d7;
	public static final int imageView3 = 0x7f0902d8;
	public static final int imageView4 = 0x7f0902d9;
	public static final int imageView_army_create_icon = 0x7f0902da;
	public static final int imageView_army_listview_first_icon_center = 0x7f0902db;
	public static final int imageView_army_listview_first_icon_left = 0x7f0902dc;
	public static final int imageView_army_listview_first_icon_right = 0x7f0902dd;
	public static final int imageView_army_title_right = 0x7f0902de;
	public static final int imageView_dialog_army_function_approve = 0x7f0902df;
	public static final int imageView_dialog_army_function_contribution = 0x7f0902e0;
	public static final int imageView_dialog_army_function_gather = 0x7f0902e1;
	public static final int imageView_dialog_army_function_member = 0x7f0902e2;
	public static final int imageView_dialog_army_function_mine = 0x7f0902e3;
	public static final int imageView_dialog_army_function_search = 0x7f0902e4;
	public static final int imageView_dialog_army_function_search2 = 0x7f0902e5;
	public static final int imageView_dialog_army_function_state = 0x7f0902e6;
	public static final int imageView_icon = 0x7f0902e7;
	public static final int imageView_icon_redpacket_get = 0x7f0902e8;
	public static final int imageView_icon_redpacket_nothing = 0x7f0902e9;
	public static final int imageView_item_army_approveadd = 0x7f0902ea;
	public static final int imageView_item_army_approveadd_log = 0x7f0902eb;
	public static final int imageView_item_army_listview = 0x7f0902ec;
	public static final int imageView_item_army_listview_right = 0x7f0902ed;
	public static final int imageView_pkrank_listview_first_icon_center = 0x7f0902ee;
	public static final int imageView_pkrank_listview_first_icon_left = 0x7f0902ef;
	public static final int imageView_pkrank_listview_first_icon_right = 0x7f0902f0;
	public static final int image_photo = 0x7f0902f1;
	public static final int image_switch = 0x7f0902f2;
	public static final int img = 0x7f0902f3;
	public static final int img_arrow_down = 0x7f0902f4;
	public static final int img_network_no_use = 0x7f0902f5;
	public static final int img_unread_msg_num = 0x7f0902f6;
	public static final int immersive_status_bar = 0x7f0902f7;
	public static final int indicate1 = 0x7f0902f8;
	public static final int indicate2 = 0x7f0902f9;
	public static final int info = 0x7f0902fa;
	public static final int invisible = 0x7f0902fb;
	public static final int inward = 0x7f0902fc;
	public static final int italic = 0x7f0902fd;
	public static final int item_army_listview = 0x7f0902fe;
	public static final int item_bg = 0x7f0902ff;
	public static final int item_layout1 = 0x7f090300;
	public static final int item_layout2 = 0x7f090301;
	public static final int item_pk_fk_left_name = 0x7f090302;
	public static final int item_pk_fk_right_name = 0x7f090303;
	public static final int item_pk_fk_right_user_name = 0x7f090304;
	public static final int item_pk_fk_score = 0x7f090305;
	public static final int item_profile_bg = 0x7f090306;
	public static final int item_touch_helper_previous_elevation = 0x7f090307;
	/**
	 * ivRefresh (0x308) precedes every iv_ name, because 'R' (82) sorts below '_' (95). iv_Mirror
	 * (0x309) then comes before iv_about_showself (0x30a), because uppercase 'M' (77) sorts below
	 * lowercase 'a' (97).
	 */
	public static final int ivRefresh = 0x7f090308;
	/**
	 * iv_Mirror is 0x7f090309, distinct from tv_Mirror (0x7f090c72). The capital M is part of both
	 * names.
	 */
	public static final int iv_Mirror = 0x7f090309;
	public static final int iv_about_showself = 0x7f09030a;
	public static final int iv_achieve_anchor_authentication_arrow = 0x7f09030b;
	public static final int iv_achieve_army_arrow = 0x7f09030c;
	public static final int iv_achieve_army_name = 0x7f09030d;
	public static final int iv_achieve_car = 0x7f09030e;
	public static final int iv_achieve_car_arrow = 0x7f09030f;
	public static final int iv_achieve_car_name = 0x7f090310;
	public static final int iv_achieve_cloth = 0x7f090311;
	public static final int iv_achieve_cloth_arrow = 0x7f090312;
	public static final int iv_achieve_cloth_name = 0x7f090313;
	public static final int iv_achieve_cover_photo_arrow = 0x7f090314;
	public static final int iv_achieve_guard_arrow = 0x7f090315;
	public static final int iv_achieve_luck_number_arrow = 0x7f090316;
	public static final int iv_achieve_luck_number_name = 0x7f090317;
	public static final int iv_achieve_manager_arrow = 0x7f090318;
	public static final int iv_achieve_medal = 0x7f090319;
	public static final int iv_achieve_medal_arrow = 0x7f09031a;
	public static final int iv_achieve_medal_name = 0x7f09031b;
	public static final int iv_achieve_money = 0x7f09031c;
	public static final int iv_achieve_money_arrow = 0x7f09031d;
	public static final int iv_achieve_money_name = 0x7f09031e;
	public static final int iv_achieve_show_time_arrow = 0x7f09031f;
	public static final int iv_achieve_vip = 0x7f090320;
	public static final int iv_achieve_vip_arrow = 0x7f090321;
	public static final int iv_achievement_anchor_authentication = 0x7f090322;
	public static final int iv_achievement_cover_photo = 0x7f090323;
	public static final int iv_achievement_guard = 0x7f090324;
	/**
	 * The numbered guard entries alternate with their _type entries. iv_achievement_guardN =
	 * 0x7f090323 + 2N and the matching _type = 0x7f090324 + 2N. For N = 2, guard2 is 0x327 and
	 * guard2_type is 0x328.
	 */
	public static final int iv_achievement_guard1 = 0x7f090325;
	public static final int iv_achievement_guard1_type = 0x7f090326;
	public static final int iv_achievement_guard2 = 0x7f090327;
	public static final int iv_achievement_guard2_type = 0x7f090328;
	public static final int iv_achievement_guard3 = 0x7f090329;
	public static final int iv_achievement_guard3_type = 0x7f09032a;
	public static final int iv_achievement_manager = 0x7f09032b;
	/**
	 * iv_achievement_manager1 through manager3 are 0x32c to 0x32e, directly after
	 * iv_achievement_manager (0x32b). That gives managerN = 0x7f09032b + N.
	 */
	public static final int iv_achievement_manager1 = 0x7f09032c;
	public static final int iv_achievement_manager2 = 0x7f09032d;
	public static final int iv_achievement_manager3 = 0x7f09032e;
	public static final int iv_achievement_show_time = 0x7f09032f;
	public static final int iv_acperson_item_avatar = 0x7f090330;
	public static final int iv_acperson_user_sex = 0x7f090331;
	public static final int iv_activity_hasjoin = 0x7f090332;
	public static final int iv_activity_header = 0x7f090333;
	public static final int iv_activity_partener_avator1 = 0x7f090334;
	public static final int iv_activity_partener_avator2 = 0x7f090335;
	public static final int iv_activity_partener_avator3 = 0x7f090336;
	public static final int iv_activity_poster = 0x7f090337;
	public static final int iv_activity_status = 0x7f090338;
	public static final int iv_activity_voter_avatar = 0x7f090339;
	public static final int iv_ad_pic = 0x7f09033a;
	public static final int iv_album_cover = 0x7f09033b;
	public static final int iv_album_items = 0x7f09033c;
	public static final int iv_alipay_arrow = 0x7f09033d;
	/**
	 * iv_anchor_avatar (0x7f09033e) and iv_anchor_avater (0x7f09033f) are two distinct fields one
	 * value apart. Referring to the wrong spelling compiles and returns the neighbouring number.
	 */
	public static final int iv_anchor_avatar = 0x7f09033e;
	public static final int iv_anchor_avater = 0x7f09033f;
	public static final int iv_anchor_level = 0x7f090340;
	public static final int iv_anchor_rank_arrow = 0x7f090341;
	/**
	 * iv_anchor_rank_arrow, arrow1 and arrow2 are 0x341, 0x342 and 0x343, so arrowN = 0x7f090341 +
	 * N. The lev series later follows the same pattern from 0x346.
	 */
	public static final int iv_anchor_rank_arrow1 = 0x7f090342;
	public static final int iv_anchor_rank_arrow2 = 0x7f090343;
	public static final int iv_anchor_rank_gift_name = 0x7f090344;
	public static final int iv_anchor_rank_img = 0x7f090345;
	public static final int iv_anchor_rank_lev = 0x7f090346;
	public static final int iv_anchor_rank_lev1 = 0x7f090347;
	public static final int iv_anchor_rank_lev2 = 0x7f090348;
	public static final int iv_anchor_rank_lev3 = 0x7f090349;
	public static final int iv_anchor_rank_name = 0x7f09034a;
	public static final int iv_anchor_rank_ranking = 0x7f09034b;
	public static final int iv_anchor_rank_value = 0x7f09034c;
	public static final int iv_anchor_video_svga = 0x7f09034d;
	public static final int iv_animation = 0x7f09034e;
	public static final int iv_army = 0x7f09034f;
	public static final int iv_army_contribution_avatar = 0x7f090350;
	public static final int iv_army_contribution_nomarlImage = 0x7f090351;
	public static final int iv_army_mass_tip = 0x7f090352;
	public static final int iv_army_mass_type = 0x7f090353;
	public static final int iv_arrow = 0x7f090354;
	public static final int iv_arrow1 = 0x7f090355;
	public static final int iv_arrow2 = 0x7f090356;
	public static final int iv_arrow3 = 0x7f090357;
	public static final int iv_attack_arrow = 0x7f090358;
	public static final int iv_attack_fail = 0x7f090359;
	public static final int iv_attack_success = 0x7f09035a;
	public static final int iv_audience_item_avatar = 0x7f09035b;
	public static final int iv_audience_item_level = 0x7f09035c;
	public static final int iv_audio = 0x7f09035d;
	public static final int iv_audio_box = 0x7f09035e;
	public static final int iv_audio_picture_bitmap = 0x7f09035f;
	public static final int iv_audio_show_gift_anchor_avatar = 0x7f090360;
	public static final int iv_avatar = 0x7f090361;
	public static final int iv_avatar_img = 0x7f090362;
	public static final int iv_avatar_me = 0x7f090363;
	public static final int iv_avatar_you = 0x7f090364;
	public static final int iv_avator_icon = 0x7f090365;
	public static final int iv_back = 0x7f090366;
	public static final int iv_beauty = 0x7f090367;
	public static final int iv_beauty_no_img = 0x7f090368;
	public static final int iv_bg = 0x7f090369;
	public static final int iv_big_photo = 0x7f09036a;
	public static final int iv_big_photo_download = 0x7f09036b;
	public static final int iv_bitmap = 0x7f09036c;
	public static final int iv_black = 0x7f09036d;
	public static final int iv_blacklist_sex = 0x7f09036e;
	public static final int iv_blue = 0x7f09036f;
	public static final int iv_both_follow = 0x7f090370;
	public static final int iv_bottom_bg = 0x7f090371;
	public static final int iv_bottom_bg1 = 0x7f090372;
	public static final int iv_bottom_bg2 = 0x7f090373;
	public static final int iv_bubble_msg_bg = 0x7f090374;
	public static final int iv_camara_swith = 0x7f090375;
	public static final int iv_camera = 0x7f090376;
	public static final int iv_camera_arrow = 0x7f090377;
	public static final int iv_camera_setting = 0x7f090378;
	/**
	 * This ends the second block at 0x7f090379, which is 2131296256 + 889 = 2131297145 in decimal.
	 */
	public static final int iv_car_img = 0x7f090379;

    /**
     * This block starts at 0x7f090bce, which is 2131296256 + 3022 = 2131299278 in decimal. It
     * rises by one per declaration up to tv_free_title.
     */
    public static final int switch_runway=0x7f090bce;
    public static final int tab=0x7f090bcf;
    public static final int tabMode=0x7f090bd0;
    public static final int tab_text=0x7f090bd1;
    public static final int tabs=0x7f090bd2;
    /**
     * The nine tag_ names run from 0xbd3 to 0xbdb in text order. For example,
     * tag_accessibility_pane_title (0xbd6) comes before tag_screen_reader_focusable (0xbd7).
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
    /**
     * team_home_btn1 through team_home_btn3 are 0xbe0 to 0xbe2. The kicked and message button
     * series below follow the same one-step pattern from their own starting values.
     */
    public static final int team_home_btn1=0x7f090be0;
    public static final int team_home_btn2=0x7f090be1;
    public static final int team_home_btn3=0x7f090be2;
    public static final int team_kicked_btn1=0x7f090be3;
    public static final int team_kicked_btn2=0x7f090be4;
    public static final int team_manager_armyrole=0x7f090be5;
    public static final int team_manager_arrow=0x7f090be6;
    /**
     * team_manager_authority1 through authority4 are 0xbe7 to 0xbea, so authorityN = 0x7f090be6 +
     * N, and 0xbe6 is team_manager_arrow.
     */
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
    /**
     * team_manager_undo_icon (0xbf1), undo_icon1 (0xbf2) and undo_icon4 (0xbf3) show that a name's
     * digit is not an offset. undo_icon4 sits just one above undo_icon1.
     */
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
    /**
     * team_sendgift_btn1 is 0xbfd and team_sendgift_btn4 is 0xbfe, adjacent despite the suffixes 1
     * and 4.
     */
    public static final int team_sendgift_btn1=0x7f090bfd;
    public static final int team_sendgift_btn4=0x7f090bfe;
    public static final int team_undo_btn1=0x7f090bff;
    public static final int telephone=0x7f090c00;
    public static final int test_checkbox_android_button_tint=0x7f090c01;
    public static final int test_checkbox_app_button_tint=0x7f090c02;
    public static final int test_radiobutton_android_button_tint=0x7f090c03;
    public static final int test_radiobutton_app_button_tint=0x7f090c04;
    /**
     * text (0xc05), text1 (0xc06) and text2 (0xc07) are followed by textEnd (0xc08). An uppercase
     * letter after "text" sorts before any lowercase continuation, and digits sort before both.
     */
    public static final int text=0x7f090c05;
    public static final int text1=0x7f090c06;
    public static final int text2=0x7f090c07;
    public static final int textEnd=0x7f090c08;
    public static final int textSpacerNoButtons=0x7f090c09;
    public static final int textSpacerNoTitle=0x7f090c0a;
    public static final int textStart=0x7f090c0b;
    public static final int textTop=0x7f090c0c;
    /**
     * textView (0xc0d) and text_view (0xc4c) are distinct fields 63 values apart. textView1
     * through textView4 follow at 0xc0e to 0xc11.
     */
    public static final int textView=0x7f090c0d;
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
    public static final int textViewitem_army_approveadd_result=0x7f090c47;
    public static final int textWatcher=0x7f090c48;
    public static final int text_input_end_icon=0x7f090c49;
    public static final int text_input_error_icon=0x7f090c4a;
    public static final int text_input_start_icon=0x7f090c4b;
    /**
     * text_view is 0x7f090c4c and is a separate field from textView (0x7f090c0d), so choosing
     * between them changes the value referenced.
     */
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
    /**
     * title is 0x7f090c5a, which is 2131296256 + 3162 = 2131299418 in decimal.
     * titleDividerNoCustom (0xc5b) follows because 'D' sorts before '_'.
     */
    public static final int title=0x7f090c5a;
    public static final int titleDividerNoCustom=0x7f090c5b;
    public static final int title_template=0x7f090c5c;
    public static final int tl=0x7f090c5d;
    public static final int toast_content=0x7f090c5e;
    public static final int toast_layout=0x7f090c5f;
    public static final int toggle=0x7f090c60;
    /**
     * top (0x7f090c61) is separate from TOP (0x7f09001b). Case alone tells the two names apart.
     */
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
    /**
     * triangle (0x7f090c6c) and TRIANGLE (0x7f09001e) are different fields. Their values differ by
     * 0xc4e (3150).
     */
    public static final int triangle=0x7f090c6c;
    public static final int tvTitle=0x7f090c6d;
    /**
     * tvTitle (0xc6d) precedes tv_1, because 'T' (84) sorts below '_' (95). tv_1 through tv_4 then
     * take 0xc6e to 0xc71, so tv_N = 0x7f090c6d + N.
     */
    public static final int tv_1=0x7f090c6e;
    public static final int tv_2=0x7f090c6f;
    public static final int tv_3=0x7f090c70;
    public static final int tv_4=0x7f090c71;
    /**
     * tv_Mirror is 0x7f090c72 and sorts before tv_abandon (0xc73), because uppercase 'M' comes
     * before lowercase 'a'. It is unrelated in value to iv_Mirror (0x309).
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
     * The numbered room id entries alternate with their _bank partners. tv_anchor_room_idN =
     * 0x7f090cac + 2N and the _bank entry sits one higher. For N = 3, that gives 0xcb2 and 0xcb3.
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
    /**
     * tv_beautifulnum_days (0xce1), days1 (0xce2) and days3 (0xce3) are consecutive, so the suffix
     * 3 lies only one value above the suffix 1.
     */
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
    /**
     * tv_custom_notice_dialog_note is 0xd3b, and noteN = 0x7f090d3b + N for N from 1 to 7. For
     * example, note7 = 0xd42, and the _title entry follows at 0xd43.
     */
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
     * This block ends at 0x7f090d6e (decimal 2131299694). The next declaration continues at
     * 0x7f090d6f, so the blank line does not break the one-step run.
     */
    public static final int tv_free_title=0x7f090d6e;

    /**
     * This block resumes at 0x7f090d6f (decimal 2131299695), exactly one above tv_free_title. It
     * rises by one per line to the end of the class.
     */
    public static final int tv_friend_notification_age_gender = 0x7f090d6f;
    public static final int tv_friend_notification_city = 0x7f090d70;
    public static final int tv_friend_notification_constellation = 0x7f090d71;
    public static final int tv_friend_notification_dateline = 0x7f090d72;
    public static final int tv_friend_notification_intro = 0x7f090d73;
    public static final int tv_friend_notification_name = 0x7f090d74;
    public static final int tv_full_flower = 0x7f090d75;
    public static final int tv_gender_selected = 0x7f090d76;
    public static final int tv_get_pin = 0x7f090d77;
    public static final int tv_get_verify_code = 0x7f090d78;
    public static final int tv_gift1 = 0x7f090d79;
    public static final int tv_gift2 = 0x7f090d7a;
    public static final int tv_gift3 = 0x7f090d7b;
    public static final int tv_gift_beauty_change = 0x7f090d7c;
    public static final int tv_gift_beautyvalue = 0x7f090d7d;
    /**
     * tv_gift_beautyvalue (0xd7d) is followed by beautyvalue1 through beautyvalue4 at 0xd7e to
     * 0xd81. tv_gift_moneyvalue (0xd89) and tv_gift_nane_money (0xd90) each lead a matching 1-to-4
     * series in the same way.
     */
    public static final int tv_gift_beautyvalue1 = 0x7f090d7e;
    public static final int tv_gift_beautyvalue2 = 0x7f090d7f;
    public static final int tv_gift_beautyvalue3 = 0x7f090d80;
    public static final int tv_gift_beautyvalue4 = 0x7f090d81;
    public static final int tv_gift_charge = 0x7f090d82;
    public static final int tv_gift_charge_def = 0x7f090d83;
    public static final int tv_gift_count = 0x7f090d84;
    public static final int tv_gift_item_name = 0x7f090d85;
    public static final int tv_gift_item_price = 0x7f090d86;
    public static final int tv_gift_money = 0x7f090d87;
    public static final int tv_gift_money1 = 0x7f090d88;
    public static final int tv_gift_moneyvalue = 0x7f090d89;
    public static final int tv_gift_moneyvalue1 = 0x7f090d8a;
    public static final int tv_gift_moneyvalue2 = 0x7f090d8b;
    public static final int tv_gift_moneyvalue3 = 0x7f090d8c;
    public static final int tv_gift_moneyvalue4 = 0x7f090d8d;
    public static final int tv_gift_name = 0x7f090d8e;
    public static final int tv_gift_name_price = 0x7f090d8f;
    public static final int tv_gift_nane_money = 0x7f090d90;
    public static final int tv_gift_nane_money1 = 0x7f090d91;
    public static final int tv_gift_nane_money2 = 0x7f090d92;
    public static final int tv_gift_nane_money3 = 0x7f090d93;
    public static final int tv_gift_nane_money4 = 0x7f090d94;
    public static final int tv_gift_nickname = 0x7f090d95;
    public static final int tv_gift_num = 0x7f090d96;
    /**
     * tv_gift_num is 0xd96, and tv_gift_num_1 through _3 are 0xd97 to 0xd99. The underscore makes
     * these separate names from the unsuffixed field, though the values are still adjacent.
     */
    public static final int tv_gift_num_1 = 0x7f090d97;
    public static final int tv_gift_num_2 = 0x7f090d98;
    public static final int tv_gift_num_3 = 0x7f090d99;
    public static final int tv_gift_packet_num = 0x7f090d9a;
    public static final int tv_gift_price = 0x7f090d9b;
    public static final int tv_gift_price_num = 0x7f090d9c;
    public static final int tv_gift_price_text = 0x7f090d9d;
    public static final int tv_gift_send_dateline = 0x7f090d9e;
    public static final int tv_gift_send_name = 0x7f090d9f;
    public static final int tv_gift_star_value_num = 0x7f090da0;
    public static final int tv_gift_wealth_change = 0x7f090da1;
    public static final int tv_global_msg = 0x7f090da2;
    public static final int tv_global_msg_image = 0x7f090da3;
    public static final int tv_glod = 0x7f090da4;
    public static final int tv_glory_desc = 0x7f090da5;
    public static final int tv_glory_notification_dateline = 0x7f090da6;
    public static final int tv_glory_notification_name = 0x7f090da7;
    public static final int tv_go_fans_list = 0x7f090da8;
    public static final int tv_go_fans_list2 = 0x7f090da9;
    public static final int tv_gold = 0x7f090daa;
    public static final int tv_gold_pk_type = 0x7f090dab;
    public static final int tv_guard_btn = 0x7f090dac;
    public static final int tv_headerview_list_title = 0x7f090dad;
    public static final int tv_headerview_qq = 0x7f090dae;
    public static final int tv_headerview_sina = 0x7f090daf;
    public static final int tv_headerview_weixin = 0x7f090db0;
    public static final int tv_headerview_weixinpenyou = 0x7f090db1;
    public static final int tv_height = 0x7f090db2;
    public static final int tv_hello = 0x7f090db3;
    public static final int tv_hello1 = 0x7f090db4;
    public static final int tv_hello2 = 0x7f090db5;
    public static final int tv_help = 0x7f090db6;
    public static final int tv_history_date = 0x7f090db7;
    public static final int tv_hobby = 0x7f090db8;
    public static final int tv_hobby_name = 0x7f090db9;
    public static final int tv_home1 = 0x7f090dba;
    public static final int tv_home2 = 0x7f090dbb;
    public static final int tv_home3 = 0x7f090dbc;
    public static final int tv_home_gvitem_rank_number1 = 0x7f090dbd;
    public static final int tv_home_gvitem_rank_number2 = 0x7f090dbe;
    public static final int tv_home_gvitem_rank_number3 = 0x7f090dbf;
    public static final int tv_host = 0x7f090dc0;
    public static final int tv_id = 0x7f090dc1;
    public static final int tv_in_use = 0x7f090dc2;
    public static final int tv_indate = 0x7f090dc3;
    public static final int tv_input_song = 0x7f090dc4;
    public static final int tv_intimate = 0x7f090dc5;
    public static final int tv_intro = 0x7f090dc6;
    public static final int tv_isuser_motoring1 = 0x7f090dc7;
    public static final int tv_isuser_motoring2 = 0x7f090dc8;
    public static final int tv_item_count_first = 0x7f090dc9;
    public static final int tv_item_count_second = 0x7f090dca;
    public static final int tv_item_name_first = 0x7f090dcb;
    public static final int tv_item_name_second = 0x7f090dcc;
    public static final int tv_item_product_name = 0x7f090dcd;
    public static final int tv_item_product_num = 0x7f090dce;
    public static final int tv_item_product_use = 0x7f090dcf;
    public static final int tv_jewel = 0x7f090dd0;
    public static final int tv_jewel_num = 0x7f090dd1;
    public static final int tv_juvenile_mode_action = 0x7f090dd2;
    public static final int tv_juvenile_mode_change_password = 0x7f090dd3;
    public static final int tv_juvenile_mode_prompt_1 = 0x7f090dd4;
    public static final int tv_juvenile_mode_prompt_2 = 0x7f090dd5;
    public static final int tv_juvenile_mode_state = 0x7f090dd6;
    public static final int tv_juvenile_state = 0x7f090dd7;
    public static final int tv_kieck_logo1 = 0x7f090dd8;
    public static final int tv_kieck_logo2 = 0x7f090dd9;
    public static final int tv_know = 0x7f090dda;
    public static final int tv_last_starttime = 0x7f090ddb;
    public static final int tv_left_money = 0x7f090ddc;
    public static final int tv_left_time = 0x7f090ddd;
    public static final int tv_left_time_lebal = 0x7f090dde;
    public static final int tv_limit = 0x7f090ddf;
    public static final int tv_live = 0x7f090de0;
    public static final int tv_loading = 0x7f090de1;
    public static final int tv_loading_more = 0x7f090de2;
    public static final int tv_location = 0x7f090de3;
    public static final int tv_location_des = 0x7f090de4;
    public static final int tv_location_state = 0x7f090de5;
    public static final int tv_log_off_state = 0x7f090de6;
    public static final int tv_login_account = 0x7f090de7;
    public static final int tv_login_login = 0x7f090de8;
    public static final int tv_login_note_view_other_title = 0x7f090de9;
    public static final int tv_login_note_view_title = 0x7f090dea;
    public static final int tv_login_one_key = 0x7f090deb;
    public static final int tv_login_reg = 0x7f090dec;
    public static final int tv_login_visitor = 0x7f090ded;
    public static final int tv_loginlist_forget_password = 0x7f090dee;
    public static final int tv_loginlist_register = 0x7f090def;
    public static final int tv_logout = 0x7f090df0;
    public static final int tv_love_notification_age_gender = 0x7f090df1;
    public static final int tv_love_notification_beauty = 0x7f090df2;
    public static final int tv_love_notification_constellation = 0x7f090df3;
    public static final int tv_love_notification_dateline = 0x7f090df4;
    public static final int tv_love_notification_intro = 0x7f090df5;
    public static final int tv_love_notification_name = 0x7f090df6;
    public static final int tv_lower_text = 0x7f090df7;
    public static final int tv_luck = 0x7f090df8;
    public static final int tv_luck_number = 0x7f090df9;
    public static final int tv_luck_value = 0x7f090dfa;
    public static final int tv_luckchat = 0x7f090dfb;
    public static final int tv_luckgift = 0x7f090dfc;
    public static final int tv_lucknum = 0x7f090dfd;
    public static final int tv_luckshare = 0x7f090dfe;
    public static final int tv_marital_status = 0x7f090dff;
    public static final int tv_mass_destination = 0x7f090e00;
    public static final int tv_max_number = 0x7f090e01;
    public static final int tv_medal_more_level = 0x7f090e02;
    public static final int tv_medal_num = 0x7f090e03;
    public static final int tv_medal_num_text = 0x7f090e04;
    public static final int tv_members = 0x7f090e05;
    public static final int tv_message = 0x7f090e06;
    public static final int tv_message1 = 0x7f090e07;
    public static final int tv_message2 = 0x7f090e08;
    public static final int tv_message3 = 0x7f090e09;
    public static final int tv_message_content = 0x7f090e0a;
    public static final int tv_message_content_num = 0x7f090e0b;
    public static final int tv_message_content_num_tag = 0x7f090e0c;
    public static final int tv_message_name = 0x7f090e0d;
    public static final int tv_message_pet_name = 0x7f090e0e;
    public static final int tv_message_tag = 0x7f090e0f;
    public static final int tv_message_text = 0x7f090e10;
    public static final int tv_mico = 0x7f090e11;
    public static final int tv_minus = 0x7f090e12;
    public static final int tv_money = 0x7f090e13;
    public static final int tv_money_desc = 0x7f090e14;
    public static final int tv_money_num = 0x7f090e15;
    public static final int tv_more = 0x7f090e16;
    public static final int tv_motoring_cost_bg = 0x7f090e17;
    public static final int tv_motoring_cost_price = 0x7f090e18;
    public static final int tv_motoring_days = 0x7f090e19;
    public static final int tv_motoring_discount_price = 0x7f090e1a;
    public static final int tv_motoring_name = 0x7f090e1b;
    public static final int tv_motoring_price = 0x7f090e1c;
    public static final int tv_msg = 0x7f090e1d;
    public static final int tv_msg_number = 0x7f090e1e;
    public static final int tv_msg_setting = 0x7f090e1f;
    public static final int tv_my_money = 0x7f090e20;
    public static final int tv_my_money_img = 0x7f090e21;
    public static final int tv_my_vest_fans = 0x7f090e22;
    public static final int tv_my_vest_follow = 0x7f090e23;
    public static final int tv_my_vest_praise = 0x7f090e24;
    /**
     * tv_name is 0x7f090e25, which is 2131296256 + 3621 = 2131299877 in decimal. tv_name1 and
     * tv_name2 follow at 0xe26 and 0xe27.
     */
    public static final int tv_name = 0x7f090e25;
    public static final int tv_name1 = 0x7f090e26;
    public static final int tv_name2 = 0x7f090e27;
    /**
     * The ranked entries sort by word, and here first, second and thrid happen to fall in that
     * order: 0xe28, 0xe29, 0xe2a. The tv_num_ranked_ series repeats the pattern at 0xe43 to 0xe45.
     */
    public static final int tv_name_ranked_first = 0x7f090e28;
    public static final int tv_name_ranked_second = 0x7f090e29;
    public static final int tv_name_ranked_thrid = 0x7f090e2a;
    public static final int tv_nav_left = 0x7f090e2b;
    public static final int tv_nav_right_more = 0x7f090e2c;
    public static final int tv_nav_title = 0x7f090e2d;
    public static final int tv_nav_title_contribution = 0x7f090e2e;
    public static final int tv_nearby = 0x7f090e2f;
    public static final int tv_network_no_use = 0x7f090e30;
    public static final int tv_nick_clicksong = 0x7f090e31;
    public static final int tv_nickname = 0x7f090e32;
    public static final int tv_note = 0x7f090e33;
    public static final int tv_note1 = 0x7f090e34;
    public static final int tv_note2 = 0x7f090e35;
    public static final int tv_notice1 = 0x7f090e36;
    public static final int tv_notification_attention_item_nickname = 0x7f090e37;
    public static final int tv_notification_attention_item_time = 0x7f090e38;
    public static final int tv_notification_comment_content = 0x7f090e39;
    public static final int tv_notification_comment_nickname = 0x7f090e3a;
    public static final int tv_notification_content_str1 = 0x7f090e3b;
    public static final int tv_notification_content_str2 = 0x7f090e3c;
    public static final int tv_notification_num = 0x7f090e3d;
    public static final int tv_num = 0x7f090e3e;
    public static final int tv_num1 = 0x7f090e3f;
    public static final int tv_num2 = 0x7f090e40;
    public static final int tv_num_motoring1 = 0x7f090e41;
    public static final int tv_num_motoring2 = 0x7f090e42;
    public static final int tv_num_ranked_first = 0x7f090e43;
    public static final int tv_num_ranked_second = 0x7f090e44;
    public static final int tv_num_ranked_thrid = 0x7f090e45;
    public static final int tv_number = 0x7f090e46;
    /**
     * tv_off_num_msg1 through msg4 take 0xe47 to 0xe4a, so msgN = 0x7f090e46 + N, and 0xe46 is
     * tv_number.
     */
    public static final int tv_off_num_msg1 = 0x7f090e47;
    public static final int tv_off_num_msg2 = 0x7f090e48;
    public static final int tv_off_num_msg3 = 0x7f090e49;
    public static final int tv_off_num_msg4 = 0x7f090e4a;
    public static final int tv_open = 0x7f090e4b;
    public static final int tv_original = 0x7f090e4c;
    public static final int tv_other_anchor_jump_icon = 0x7f090e4d;
    public static final int tv_other_anchor_nickname = 0x7f090e4e;
    public static final int tv_other_name = 0x7f090e4f;
    public static final int tv_other_score = 0x7f090e50;
    public static final int tv_other_value = 0x7f090e51;
    public static final int tv_own_name = 0x7f090e52;
    public static final int tv_own_score = 0x7f090e53;
    public static final int tv_own_value = 0x7f090e54;
    public static final int tv_packet_number = 0x7f090e55;
    public static final int tv_parese_num1 = 0x7f090e56;
    public static final int tv_parese_num2 = 0x7f090e57;
    public static final int tv_parise_notification_dateline = 0x7f090e58;
    public static final int tv_parise_notification_name = 0x7f090e59;
    public static final int tv_parise_notification_statements = 0x7f090e5a;
    public static final int tv_pay = 0x7f090e5b;
    public static final int tv_pay_diamond = 0x7f090e5c;
    public static final int tv_pay_money = 0x7f090e5d;
    public static final int tv_pay_sms_operator = 0x7f090e5e;
    public static final int tv_pay_title = 0x7f090e5f;
    public static final int tv_pd_desc = 0x7f090e60;
    public static final int tv_pd_status = 0x7f090e61;
    public static final int tv_pd_title = 0x7f090e62;
    public static final int tv_permission = 0x7f090e63;
    public static final int tv_permissions_description = 0x7f090e64;
    public static final int tv_pet_level = 0x7f090e65;
    public static final int tv_phone_login = 0x7f090e66;
    public static final int tv_phone_state = 0x7f090e67;
    public static final int tv_photo_comment_dateline = 0x7f090e68;
    public static final int tv_photo_comment_name = 0x7f090e69;
    public static final int tv_photo_comment_note = 0x7f090e6a;
    public static final int tv_photo_hint = 0x7f090e6b;
    public static final int tv_photoscroll_comment_number = 0x7f090e6c;
    public static final int tv_photoscroll_praise_number = 0x7f090e6d;
    public static final int tv_pk_anchor_agree = 0x7f090e6e;
    public static final int tv_pk_count_down = 0x7f090e6f;
    public static final int tv_pk_description1 = 0x7f090e70;
    public static final int tv_pk_description2 = 0x7f090e71;
    public static final int tv_pk_description3 = 0x7f090e72;
    public static final int tv_pk_head_dateline = 0x7f090e73;
    public static final int tv_pk_head_time = 0x7f090e74;
    public static final int tv_pk_invite = 0x7f090e75;
    public static final int tv_pk_level = 0x7f090e76;
    public static final int tv_pk_other_nickname = 0x7f090e77;
    public static final int tv_pk_random_match = 0x7f090e78;
    public static final int tv_pk_random_matching_cancel = 0x7f090e79;
    public static final int tv_pk_random_matching_des = 0x7f090e7a;
    public static final int tv_pk_random_matching_layout = 0x7f090e7b;
    public static final int tv_pk_random_playing = 0x7f090e7c;
    public static final int tv_pk_score = 0x7f090e7d;
    public static final int tv_pk_timer = 0x7f090e7e;
    public static final int tv_pk_type = 0x7f090e7f;
    public static final int tv_pk_type_random = 0x7f090e80;
    public static final int tv_pk_type_specified = 0x7f090e81;
    public static final int tv_plus = 0x7f090e82;
    public static final int tv_preview = 0x7f090e83;
    public static final int tv_price = 0x7f090e84;
    public static final int tv_price_unit = 0x7f090e85;
    public static final int tv_privacy_articles = 0x7f090e86;
    public static final int tv_private_praise = 0x7f090e87;
    public static final int tv_prize = 0x7f090e88;
    public static final int tv_product_money_num = 0x7f090e89;
    public static final int tv_product_my_jewel = 0x7f090e8a;
    public static final int tv_product_my_jewel_tip = 0x7f090e8b;
    public static final int tv_product_my_money = 0x7f090e8c;
    public static final int tv_product_name = 0x7f090e8d;
    public static final int tv_product_spend = 0x7f090e8e;
    public static final int tv_product_used_num = 0x7f090e8f;
    public static final int tv_profile_hight = 0x7f090e90;
    public static final int tv_profile_item_blood = 0x7f090e91;
    public static final int tv_profile_item_city = 0x7f090e92;
    public static final int tv_profile_item_company = 0x7f090e93;
    public static final int tv_profile_item_hobby = 0x7f090e94;
    public static final int tv_profile_item_job = 0x7f090e95;
    public static final int tv_profile_item_marry = 0x7f090e96;
    public static final int tv_profile_item_money = 0x7f090e97;
    public static final int tv_profile_item_nickname = 0x7f090e98;
    public static final int tv_profile_item_sanwei = 0x7f090e99;
    public static final int tv_profile_item_school = 0x7f090e9a;
    public static final int tv_profile_item_showself_id = 0x7f090e9b;
    public static final int tv_profile_item_shuoshuo = 0x7f090e9c;
    public static final int tv_profile_item_weight = 0x7f090e9d;
    public static final int tv_profile_select_title = 0x7f090e9e;
    public static final int tv_profile_user_city = 0x7f090e9f;
    public static final int tv_profile_user_nickname = 0x7f090ea0;
    public static final int tv_profile_user_stars = 0x7f090ea1;
    public static final int tv_progress = 0x7f090ea2;
    public static final int tv_progress_bar = 0x7f090ea3;
    public static final int tv_prompt = 0x7f090ea4;
    public static final int tv_prompting = 0x7f090ea5;
    public static final int tv_promting_content = 0x7f090ea6;
    public static final int tv_prop_desc = 0x7f090ea7;
    public static final int tv_prop_item_owner = 0x7f090ea8;
    public static final int tv_prop_item_remain = 0x7f090ea9;
    public static final int tv_prop_name = 0x7f090eaa;
    public static final int tv_prop_price = 0x7f090eab;
    public static final int tv_prop_sell = 0x7f090eac;
    public static final int tv_prop_valid = 0x7f090ead;
    public static final int tv_propguide_msg = 0x7f090eae;
    public static final int tv_punishment = 0x7f090eaf;
    public static final int tv_rank = 0x7f090eb0;
    public static final int tv_recharge = 0x7f090eb1;
    public static final int tv_recharge_prompt = 0x7f090eb2;
    public static final int tv_recharge_tip = 0x7f090eb3;
    /**
     * The recharge type entries pair each type's amount with its item. type1_amount is 0xeb4,
     * type1_item is 0xeb5, type2_amount is 0xeb6 and type2_item is 0xeb7.
     */
    public static final int tv_recharge_type1_amount = 0x7f090eb4;
    public static final int tv_recharge_type1_item = 0x7f090eb5;
    public static final int tv_recharge_type2_amount = 0x7f090eb6;
    public static final int tv_recharge_type2_item = 0x7f090eb7;
    public static final int tv_recommanded_title = 0x7f090eb8;
    public static final int tv_recommende_type = 0x7f090eb9;
    public static final int tv_record_audio_state = 0x7f090eba;
    public static final int tv_red_packet_new_count_down = 0x7f090ebb;
    public static final int tv_redpacket_get_close = 0x7f090ebc;
    public static final int tv_redpacket_get_timer = 0x7f090ebd;
    public static final int tv_redpacket_nothing_close = 0x7f090ebe;
    public static final int tv_reg_account_tag = 0x7f090ebf;
    public static final int tv_reg_agreement = 0x7f090ec0;
    public static final int tv_reg_gender_note = 0x7f090ec1;
    public static final int tv_reg_gender_tag = 0x7f090ec2;
    public static final int tv_reg_teltezo_agreement = 0x7f090ec3;
    public static final int tv_reg_password_tag = 0x7f090ec4;
    public static final int tv_reg_phone_tag = 0x7f090ec5;
    public static final int tv_reg_pin_tag = 0x7f090ec6;
    public static final int tv_register_password = 0x7f090ec7;
    public static final int tv_register_user_name = 0x7f090ec8;
    public static final int tv_relation = 0x7f090ec9;
    public static final int tv_relation_fan_gender_age = 0x7f090eca;
    public static final int tv_relation_fan_nickname = 0x7f090ecb;
    public static final int tv_relation_fan_shuoshuo = 0x7f090ecc;
    public static final int tv_relation_fan_star = 0x7f090ecd;
    public static final int tv_relation_fan_time = 0x7f090ece;
    public static final int tv_relation_gift_gender_age = 0x7f090ecf;
    public static final int tv_relation_gift_image = 0x7f090ed0;
    public static final int tv_relation_gift_nickname = 0x7f090ed1;
    public static final int tv_relation_gift_shuoshuo = 0x7f090ed2;
    public static final int tv_relation_gift_star = 0x7f090ed3;
    public static final int tv_relation_gift_time = 0x7f090ed4;
    public static final int tv_relation_gift_top = 0x7f090ed5;
    public static final int tv_relation_prase_gender_age = 0x7f090ed6;
    public static final int tv_relation_prase_nickname = 0x7f090ed7;
    public static final int tv_relation_prase_shuoshuo = 0x7f090ed8;
    public static final int tv_relation_prase_star = 0x7f090ed9;
    public static final int tv_relation_prase_time = 0x7f090eda;
    public static final int tv_remaining_time = 0x7f090edb;
    public static final int tv_remove_account = 0x7f090edc;
    public static final int tv_result = 0x7f090edd;
    public static final int tv_retry = 0x7f090ede;
    public static final int tv_room = 0x7f090edf;
    /**
     * tv_room1 through tv_room3 are 0xee0 to 0xee2, between tv_room (0xedf) and tv_room_family
     * (0xee3). So roomN = 0x7f090edf + N.
     */
    public static final int tv_room1 = 0x7f090ee0;
    public static final int tv_room2 = 0x7f090ee1;
    public static final int tv_room3 = 0x7f090ee2;
    public static final int tv_room_family = 0x7f090ee3;
    public static final int tv_room_id = 0x7f090ee4;
    public static final int tv_room_list_title = 0x7f090ee5;
    public static final int tv_room_manage_title = 0x7f090ee6;
    public static final int tv_room_pk_result_other = 0x7f090ee7;
    public static final int tv_room_pk_result_self = 0x7f090ee8;
    /**
     * tv_roomid (0xee9) and tv_room_id (0xee4) are distinct fields whose names differ only by an
     * underscore.
     */
    public static final int tv_roomid = 0x7f090ee9;
    public static final int tv_rule = 0x7f090eea;
    public static final int tv_rule_agree = 0x7f090eeb;
    public static final int tv_rule_content = 0x7f090eec;
    public static final int tv_rule_exit = 0x7f090eed;
    public static final int tv_sample = 0x7f090eee;
    public static final int tv_sanwei = 0x7f090eef;
    public static final int tv_screenshot_dynamic = 0x7f090ef0;
    public static final int tv_screenshot_upload = 0x7f090ef1;
    public static final int tv_search = 0x7f090ef2;
    public static final int tv_search_followed = 0x7f090ef3;
    public static final int tv_search_hint = 0x7f090ef4;
    public static final int tv_search_intro = 0x7f090ef5;
    public static final int tv_search_nickname = 0x7f090ef6;
    public static final int tv_search_no_hint = 0x7f090ef7;
    public static final int tv_search_user_age = 0x7f090ef8;
    public static final int tv_search_user_constellation = 0x7f090ef9;
    public static final int tv_search_user_description = 0x7f090efa;
    public static final int tv_search_user_name = 0x7f090efb;
    public static final int tv_second_album = 0x7f090efc;
    public static final int tv_second_audio_time = 0x7f090efd;
    public static final int tv_second_name = 0x7f090efe;
    public static final int tv_secondplace_giftname = 0x7f090eff;
    public static final int tv_secondplace_giftnum = 0x7f090f00;
    public static final int tv_select_song = 0x7f090f01;
    public static final int tv_selector = 0x7f090f02;
    public static final int tv_send_desc = 0x7f090f03;
    public static final int tv_send_gift_tips = 0x7f090f04;
    public static final int tv_send_mass = 0x7f090f05;
    public static final int tv_setting_bindphone_info = 0x7f090f06;
    public static final int tv_setting_blacklist_age = 0x7f090f07;
    public static final int tv_setting_blacklist_name = 0x7f090f08;
    public static final int tv_setting_blacklist_star = 0x7f090f09;
    public static final int tv_setting_blacklist_time = 0x7f090f0a;
    public static final int tv_setting_change_new_pass_title = 0x7f090f0b;
    public static final int tv_setting_change_pass_title = 0x7f090f0c;
    public static final int tv_setting_item_username = 0x7f090f0d;
    public static final int tv_share_media_textnum = 0x7f090f0e;
    public static final int tv_share_note = 0x7f090f0f;
    public static final int tv_share_photo_textnum = 0x7f090f10;
    public static final int tv_show_anchor_number = 0x7f090f11;
    /**
     * This is the largest value declared, 0x7f090f12, which is 2131296256 + 3858 = 2131300114 in
     * decimal. It still lies well below Integer.MAX_VALUE (2147483647).
     */
    public static final int tv_show_anchor_present_brick = 0x7f090f12;
}

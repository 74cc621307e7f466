package com.teltezo.ui;

/**
 * Holds the int view ids that layouts and code share, one constant per name. Each value is unique
 * here, so code can tell views apart by id alone. Because the fields are static final ints with
 * literal values, Java copies them into any class that reads them. Code that was built against one
 * set of values keeps those numbers until it is rebuilt.
 */
public final class R$id {
    /**
     * Each id follows the Android resource id layout 0xPPTTEEEE: package byte, type byte, then a
     * 16-bit entry index. Here the package byte is 0x7f, the type byte is 0x09 and the entry index
     * is 0x0d6f, which is 3439. Every constant in this class shares the 0x7f09 prefix, so only the
     * low 16 bits tell them apart.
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
    /**
     * The numbers rise with the alphabetical order of the names, so tv_gift1, tv_gift2 and
     * tv_gift3 happen to be 0x7f090d79, 0x7f090d7a and 0x7f090d7b. Look each one up by its own
     * name rather than adding an offset to tv_gift1. A name such as tv_gift10 would sort between
     * tv_gift1 and tv_gift2 and shift the numbers.
     */
    public static final int tv_gift1 = 0x7f090d79;
    public static final int tv_gift2 = 0x7f090d7a;
    public static final int tv_gift3 = 0x7f090d7b;
    public static final int tv_gift_beauty_change = 0x7f090d7c;
    /**
     * tv_gift_beautyvalue and tv_gift_beautyvalue1 to tv_gift_beautyvalue4 are five independent
     * ids. The unsuffixed name is not an alias for the first numbered one.
     */
    public static final int tv_gift_beautyvalue = 0x7f090d7d;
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
    /**
     * tv_gift_moneyvalue and its numbered forms 1 to 4 are independent ids, just like the
     * beautyvalue group above.
     */
    public static final int tv_gift_moneyvalue = 0x7f090d89;
    public static final int tv_gift_moneyvalue1 = 0x7f090d8a;
    public static final int tv_gift_moneyvalue2 = 0x7f090d8b;
    public static final int tv_gift_moneyvalue3 = 0x7f090d8c;
    public static final int tv_gift_moneyvalue4 = 0x7f090d8d;
    public static final int tv_gift_name = 0x7f090d8e;
    public static final int tv_gift_name_price = 0x7f090d8f;
    /**
     * The tv_gift_nane_money names are used as they stand. They differ from tv_gift_money
     * (0x7f090d87), so each name finds only views declared with that exact spelling.
     */
    public static final int tv_gift_nane_money = 0x7f090d90;
    public static final int tv_gift_nane_money1 = 0x7f090d91;
    public static final int tv_gift_nane_money2 = 0x7f090d92;
    public static final int tv_gift_nane_money3 = 0x7f090d93;
    public static final int tv_gift_nane_money4 = 0x7f090d94;
    public static final int tv_gift_nickname = 0x7f090d95;
    public static final int tv_gift_num = 0x7f090d96;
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
    /**
     * tv_glod and tv_gold (0x7f090daa) are two separate ids. A lookup with one never finds a view
     * declared with the other.
     */
    public static final int tv_glod = 0x7f090da4;
    public static final int tv_glory_desc = 0x7f090da5;
    public static final int tv_glory_notification_dateline = 0x7f090da6;
    public static final int tv_glory_notification_name = 0x7f090da7;
    public static final int tv_go_fans_list = 0x7f090da8;
    public static final int tv_go_fans_list2 = 0x7f090da9;
    /**
     * Distinct from tv_glod (0x7f090da4). Each id matches only views declared under this exact
     * name.
     */
    public static final int tv_gold = 0x7f090daa;
    public static final int tv_gold_pk_type = 0x7f090dab;
    public static final int tv_guard_btn = 0x7f090dac;
    public static final int tv_headerview_list_title = 0x7f090dad;
    /**
     * The tv_headerview_ ids for qq, sina, weixin and weixinpenyou are four independent constants.
     * Adding one more name here renumbers every id that sorts after it.
     */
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
    /**
     * The rank_number1 to rank_number3 ids are consecutive here only because of their sort order.
     * Treat each as its own constant.
     */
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
     * tv_name, tv_name1 and tv_name2 are three different ids. Views declared under the same name
     * in different layouts share one id, so findViewById returns the first match in the tree that
     * is searched.
     */
    public static final int tv_name = 0x7f090e25;
    public static final int tv_name1 = 0x7f090e26;
    public static final int tv_name2 = 0x7f090e27;
    /**
     * The _ranked_first, _ranked_second and _ranked_thrid names are used as they stand. Their
     * values follow alphabetical order, not rank order, so code must not derive one from another.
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
    /**
     * The same rule holds here: tv_num_ranked_first to tv_num_ranked_thrid are looked up by name,
     * not by adding to the first id.
     */
    public static final int tv_num_ranked_first = 0x7f090e43;
    public static final int tv_num_ranked_second = 0x7f090e44;
    public static final int tv_num_ranked_thrid = 0x7f090e45;
    public static final int tv_number = 0x7f090e46;
    /**
     * tv_off_num_msg1 to tv_off_num_msg4 are consecutive here (0x7f090e47 to 0x7f090e4a). That
     * only holds while no other name sorts between them.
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
    /**
     * tv_parese_num1 and tv_parese_num2 are separate from the tv_parise_ and tv_relation_prase_
     * ids below. Each spelling is its own id.
     */
    public static final int tv_parese_num1 = 0x7f090e56;
    public static final int tv_parese_num2 = 0x7f090e57;
    /**
     * The tv_parise_notification_ ids stand apart from the tv_love_notification_ and
     * tv_friend_notification_ groups. A layout must declare exactly these names for the lookups to
     * find its views.
     */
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
     * The type1 and type2 recharge ids come in amount/item pairs. Each of the four is independent,
     * and their values interleave as amount, item, amount, item.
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
    public static final int tv_room1 = 0x7f090ee0;
    public static final int tv_room2 = 0x7f090ee1;
    public static final int tv_room3 = 0x7f090ee2;
    public static final int tv_room_family = 0x7f090ee3;
    public static final int tv_room_id = 0x7f090ee4;
    public static final int tv_room_list_title = 0x7f090ee5;
    public static final int tv_room_manage_title = 0x7f090ee6;
    public static final int tv_room_pk_result_other = 0x7f090ee7;
    public static final int tv_room_pk_result_self = 0x7f090ee8;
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
     * This is the last entry, index 0x0f12 (3858). Counting from 0x0d6f (3439) gives 3858 - 3439 +
     * 1 = 420 ids, one per line, with no gaps in the sequence.
     */
    public static final int tv_show_anchor_present_brick = 0x7f090f12;
}

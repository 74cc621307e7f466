/*
 * Part of the stand-in for the app's own backend (see BackendServer): the user, social, activity,
 * task, family and payment calls (RT 1xxx, 10xxx, 100xxx of com.alsania.service.RequestTask, sent
 * by com.alsania.net.NetManager). Extra seed data (products, photos, tasks, families, recharge
 * offers, ...) comes from stubs/backend/users.json next to the data file; every collection starts
 * empty when it is missing. Lists are paged with startindex and recordnum; follows, blocks,
 * profile edits, photos, comments, families and orders are kept in the server's state and read
 * back; purchases take coins and answer -300 when the balance is short. The payment channels
 * have no stand-in that confirms a payment: every order stays unpaid.
 */
package com.talritix.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import static com.talritix.backend.BackendServer.FAILED;
import static com.talritix.backend.BackendServer.OK;
import static com.talritix.backend.BackendServer.SESSION_EXPIRED;
import static com.talritix.backend.BackendServer.USER_ERROR;
import static com.talritix.backend.BackendServer.reply;

final class UserRoutes {

    /** Not enough coins for a purchase. */
    static final int NOT_ENOUGH_COINS = -300;
    /** A follow or unfollow that was already so. */
    static final int ALREADY = -770;

    /** A call's work for the logged-in user me. */
    interface UserRoute {
        JSONObject handle(BackendServer.Call call, JSONObject me) throws Exception;
    }

    private final BackendServer server;
    private final JSONObject state;
    private final SecureRandom random = new SecureRandom();

    UserRoutes(BackendServer server, File seed) throws IOException {
        this.server = server;
        this.state = server.state();
        if (seed.isFile()) {
            JSONObject extra = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            for (String key : extra.keySet()) {
                state.putIfAbsent(key, extra.get(key));
            }
        }
        // ---- users, follows, notices ----
        server.route("serv_area_users.php", c -> list("friends", userItems(c, u -> (c.integer("area_id", 0) == 0
                || u.getIntValue("areaId") == c.integer("area_id", 0)) && gender(c, u)), c));
        server.route("serv_recommend.php", this::ranking);
        server.route("serv_userinfo.php", this::userInfo);
        server.route("serv_search_users.php", c -> list("friends", userItems(c, u -> matches(u, c.str("keyword"))), c));
        server.route("serv_nearby.php", this::nearby);
        server.route("serv_update_profile.php", this::updateProfile);
        server.route("serv_declaration.php", user((c, me) -> {
            me.put("intro", c.str("declaration"));
            me.put("declaration", c.str("declaration"));
            return reply(OK, "修改成功", null);
        }));
        server.route("serv_follows.php", this::follows);
        server.route("serv_follow.php", user(this::follow));
        server.route("serv_follow_flag.php", user((c, me) -> {
            JSONObject follow = followOf(me.getIntValue("userId"), c.integer("fuid", 0));
            if (follow == null) {
                return reply(FAILED, "尚未关注", null);
            }
            follow.put("followState", c.integer("type", 0));
            return reply(OK, "设置成功", null);
        }));
        server.route("serv_block.php", user(this::block));
        server.route("serv_all_lists.php", user(this::allLists));
        server.route("serv_notices.php", c -> list("friends", map(sorted(filter("events",
                e -> c.str("type") != null && c.str("type").equals(e.getString("kind"))
                        && e.getIntValue("uid") == c.integer("fuid", 0)), "time"),
                e -> withTime(userItem(userOrEmpty(e.getIntValue("fuid")), server.sessionUser(c)), e)), c));
        server.route("serv_dynamics.php", c -> list("systems", sorted(filter("messages",
                m -> String.valueOf(c.str("type")).equals(m.getString("kind"))
                        && (m.getIntValue("uid") == 0 || m.getIntValue("uid") == c.integer("fuid", 0))), "dateline"), c));
        server.route("serv_gift_records.php", c -> list("gifts", sorted(filter("giftRecords",
                g -> g.getIntValue("uid") == c.integer("fuid", 0)), "serviceTime"), c));
        server.route("serv_chat_records.php", user((c, me) -> list("records", filter("chatRecords",
                r -> pair(r, me.getIntValue("userId"), c.integer("fuid", 0))), c)));
        // the emoji list (com.dalvatia.emoji.EmojiManager.loadEmojiList reads the first group's emoji)
        server.route("v2/emoji/list", c -> reply(OK, "", data("emoji_list", List.of(data("emoji", arr("emoji"))))));
        server.route("serv_push.php", user((c, me) -> {
            me.put("push", pick(c, "type", "pushid", "foxid"));
            return reply(OK, "", null);
        }));
        server.route("serv_logout.php", c -> {
            JSONObject me = server.sessionUser(c);
            if (me != null) {
                me.remove("accessToken");
                me.remove("sessionId");
            }
            return reply(OK, "已退出登录", null);
        });
        server.route("serv_sms.php", this::sendSms);
        server.route("serv_sms_verify.php", this::verifySms);
        server.route("serv_voice.php", user((c, me) -> {
            me.put("voiceUrl", storeFile("voice_" + me.getIntValue("userId") + ".amr", c.str("voice")));
            me.put("voiceDuration", c.integer("duration", 0));
            return reply(OK, "上传成功", data("voiceUrl", me.get("voiceUrl")));
        }));
        server.route("serv_video_status.php", user((c, me) -> {
            obj(me, "videos").put(String.valueOf(c.str("vid")), pick(c, "status", "fail_descr", "uploaded"));
            return reply(OK, "", null);
        }));
        server.route("serv_feedback.php", this::feedback);
        server.route("serv_version.php", c -> {
            JSONObject info = versionInfo(c.str("version_str"));
            String url = info.getString("downloadUrl");
            if (!url.isEmpty() && !url.contains("://")) {
                // a package this server keeps: its address as the app reached the server
                info.put("downloadUrl", BackendServer.baseOf(c) + url);
            }
            return reply(OK, "", info);
        });
        server.route("serv_topics.php", c -> list("topics", arr("topics"), c));
        server.route("serv_hobbies.php", c -> reply(OK, "", data("hobby", arr("hobbies"))));
        server.route("serv_level.php", user(this::level));
        server.route("serv_categories.php", c -> list("categories", filter("categories",
                k -> k.getIntValue("parentId") == c.integer("sub_category", 0)), c));
        server.route("serv_game_config.php", c -> one("game", "games", "gameId", c.integer("game_id", 0)));
        server.route("serv_operation.php", c -> one("operation", "operations", "oprId", c.integer("opr_id", 0)));
        // ---- photos and comments ----
        server.route("serv_upload_photo.php", user(this::uploadPhoto));
        server.route("serv_album.php", c -> list("album", sorted(filter("photos",
                p -> p.getIntValue("uid") == c.integer("fuid", 0)), "date"), c));
        server.route("serv_photo_detail.php", c -> one("photo", "photos", "pid", c.integer("pid", 0)));
        server.route("serv_photo_action.php", user(this::photoAction));
        server.route("serv_follow_feed.php", user(this::followFeed));
        server.route("serv_sysmsgs.php", this::systemMessages);
        server.route("serv_photo_comments.php", c -> list("comments", sorted(filter("comments",
                k -> k.getIntValue("pid") == c.integer("pid", 0)), "dateline"), c));
        server.route("serv_photo_reply.php", user(this::comment));
        server.route("serv_my_comments.php", user((c, me) -> list("comments", sorted(filter("comments",
                k -> k.getIntValue("ownerUid") == me.getIntValue("userId")), "dateline"), c)));
        server.route("serv_comment_delete.php", user(this::deleteComment));
        // ---- ratings and groups ----
        server.route("serv_rates.php", user((c, me) -> list("rates", filter("rates",
                r -> r.getIntValue("uid") == me.getIntValue("userId")), c)));
        server.route("serv_rate_add.php", user((c, me) -> {
            JSONObject rate = pick(c, "gid", "rateid", "addrate");
            rate.put("uid", me.getIntValue("userId"));
            rate.put("status", 0);
            arr("rates").add(rate);
            return reply(OK, "评价成功", null);
        }));
        server.route("serv_rate_update.php", user((c, me) -> {
            for (JSONObject rate : filter("rates", r -> r.getIntValue("uid") == me.getIntValue("userId")
                    && r.getIntValue("rateid") == c.integer("rateid", 0))) {
                rate.put("status", c.integer("status", 0));
                return reply(OK, "", null);
            }
            return reply(FAILED, "没有这条评价", null);
        }));
        server.route("serv_group_members.php", c -> {
            JSONObject group = find("groups", "gid", c.integer("gid", 0));
            return group == null ? reply(FAILED, "群组不存在", null)
                    : list("members", usersOf(group.getJSONArray("members"), c), c);
        });
        // ---- activities ----
        server.route("serv_activities.php", c -> list("activities", filter("activities",
                a -> (c.integer("type", 0) == 0 || a.getIntValue("type") == c.integer("type", 0))
                        && (c.integer("category", 0) == 0 || a.getIntValue("category") == c.integer("category", 0))), c));
        server.route("serv_activity.php", this::activity);
        server.route("serv_activity_join.php", user(this::joinActivity));
        server.route("serv_activity_update.php", user(this::updateActivity));
        server.route("serv_activity_record.php", user(this::addActivityRecord));
        server.route("serv_activity_records.php", c -> list("records", activityRecords(c), c));
        // ---- tasks, sign-in, props, gifts ----
        server.route("serv_tasks.php", user(this::tasks));
        server.route("serv_task.php", user((c, me) -> {
            JSONObject task = find("tasks", "taskId", c.integer("task_id", 0));
            return task == null ? reply(FAILED, "任务不存在", null) : reply(OK, "", data("task", taskOf(task, me)));
        }));
        server.route("serv_task_done.php", user(this::taskDone));
        server.route("serv_sign.php", user(this::sign));
        server.route("serv_prop.php", user(this::prop));
        server.route("serv_prop_give.php", user(this::giveProp));
        server.route("serv_prop_buy.php", user(this::buyProp));
        server.route("serv_message_gifts.php", c -> list("gifts", filter("messageGifts", g -> true), c));
        server.route("serv_multi_gift.php", user(this::multiGift));
        server.route("serv_products.php", this::products);
        server.route("serv_reward.php", user(this::reward));
        // ---- partner invitations ----
        server.route("serv_trends.php", c -> list("trends", filter("trends",
                t -> t.getIntValue("uid") == c.integer("fuid", 0)), c));
        server.route("serv_trend.php", user((c, me) -> {
            for (JSONObject trend : filter("trends", t -> t.getIntValue("uid") == me.getIntValue("userId")
                    && t.getIntValue("trendId") == c.integer("trend_id", 0))) {
                trend.put("state", c.integer("type", 0));
                return reply(OK, "处理成功", null);
            }
            return reply(FAILED, "邀请不存在", null);
        }));
        // ---- families ----
        server.route("serv_families.php", this::families);
        server.route("serv_family.php", c -> {
            JSONObject family = find("families", "family_id", c.integer("family_id", 0));
            return family == null ? reply(FAILED, "家族不存在", null) : reply(OK, "", data("family", family));
        });
        server.route("serv_family_edit.php", user(this::editFamily));
        server.route("serv_family_members.php", this::familyMembers);
        server.route("serv_family_member.php", user(this::familyMember));
        server.route("serv_family_apply.php", user(this::familyApply));
        // ---- recharge and payment ----
        server.route("serv_recharge_list.php", c -> list("recharge_list", filter("rechargeItems",
                r -> !r.containsKey("payTypes") || c.str("type") == null
                        || r.getJSONArray("payTypes").contains(c.integer("type", 0))), c));
        server.route("serv_product.php", c -> one("product", "rechargeItems", "productId", c.integer("product_id", 0)));
        server.route("serv_order.php", user(this::order));
        server.route("serv_order_status.php", user(this::orderStatus));
        server.route("serv_pay.php", user(this::pay));
        server.route("serv_wallet.php", user(this::wallet));
        server.page("yb/recharge", this::cardPage);
    }

    // ==================== shared helpers ====================

    /** A route that needs the logged-in user (uid with its access token); else session expired. */
    private BackendServer.Route user(UserRoute route) {
        return c -> {
            JSONObject me = server.sessionUser(c);
            return me == null ? reply(SESSION_EXPIRED, "请重新登录", null) : route.handle(c, me);
        };
    }

    /** The state's array name, created empty when missing. */
    JSONArray arr(String name) {
        JSONArray array = state.getJSONArray(name);
        if (array == null) {
            array = new JSONArray();
            state.put(name, array);
        }
        return array;
    }

    private static JSONObject obj(JSONObject parent, String name) {
        JSONObject child = parent.getJSONObject(name);
        if (child == null) {
            child = new JSONObject(true);
            parent.put(name, child);
        }
        return child;
    }

    private List<JSONObject> filter(String name, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < arr(name).size(); i++) {
            JSONObject item = arr(name).getJSONObject(i);
            if (test.test(item)) {
                out.add(item);
            }
        }
        return out;
    }

    private JSONObject find(String name, String field, int id) {
        List<JSONObject> found = filter(name, o -> o.getIntValue(field) == id);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Newest (largest field) first. */
    private static List<JSONObject> sorted(List<JSONObject> items, String field) {
        items.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue(field)).reversed());
        return items;
    }

    private static List<JSONObject> map(List<JSONObject> items, java.util.function.Function<JSONObject, JSONObject> f) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject item : items) {
            out.add(f.apply(item));
        }
        return out;
    }

    /** The page of items that startindex and recordnum (default 20) ask for. */
    static List<?> page(List<?> items, BackendServer.Call call) {
        int start = Math.max(0, call.integer("startindex", 0));
        int num = call.integer("recordnum", 20);
        if (num <= 0) {
            num = 20;
        }
        return start >= items.size() ? new ArrayList<Object>()
                : new ArrayList<Object>(items.subList(start, Math.min(items.size(), start + num)));
    }

    /** A success reply whose data holds the asked page of items under key. */
    static JSONObject list(String key, List<?> items, BackendServer.Call call) {
        JSONObject data = new JSONObject(true);
        data.put(key, page(items, call));
        data.put("total", items.size());
        return reply(OK, "", data);
    }

    private JSONObject one(String key, String name, String field, int id) {
        JSONObject item = find(name, field, id);
        return item == null ? reply(FAILED, "不存在", null) : reply(OK, "", data(key, item));
    }

    static JSONObject data(Object... keyValues) {
        JSONObject data = new JSONObject(true);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            data.put((String) keyValues[i], keyValues[i + 1]);
        }
        return data;
    }

    private static JSONObject pick(BackendServer.Call call, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String key : keys) {
            if (call.params.containsKey(key)) {
                out.put(key, call.params.get(key));
            }
        }
        return out;
    }

    private int nextId(String counter) {
        JSONObject ids = obj(state, "nextIds");
        int id = ids.getIntValue(counter) + 1;
        if (id < 1000) {
            id = 1000 + arr(counter).size();
        }
        ids.put(counter, id);
        return id;
    }

    /** Keeps an uploaded file (Base64) in the state; its name, or "" for none. */
    private String storeFile(String name, String base64) {
        if (base64 == null || base64.isEmpty()) {
            return "";
        }
        obj(state, "files").put(name, base64);
        return "files/" + name;
    }

    /** Takes price coins from user; a reply of -300 when the balance is short, else null. */
    private static JSONObject charge(JSONObject user, int price) {
        if (user.getIntValue("coins") < price) {
            return reply(NOT_ENOUGH_COINS, "余额不足，请充值", null);
        }
        user.put("coins", user.getIntValue("coins") - price);
        user.put("wealth", user.getLongValue("wealth") + price);
        return null;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    // ==================== users ====================

    private JSONObject userOrEmpty(int uid) {
        JSONObject user = server.userByUid(uid);
        return user != null ? user : data("userId", uid, "nickname", "");
    }

    private boolean follows(int uid, int fuid) {
        return followOf(uid, fuid) != null;
    }

    private JSONObject followOf(int uid, int fuid) {
        List<JSONObject> found = filter("follows", f -> f.getIntValue("uid") == uid && f.getIntValue("fuid") == fuid);
        return found.isEmpty() ? null : found.get(0);
    }

    /** 2 when viewer follows other, plus 1 when other follows viewer. */
    int relation(JSONObject viewer, int other) {
        if (viewer == null) {
            return 0;
        }
        int me = viewer.getIntValue("userId");
        return (follows(me, other) ? 2 : 0) + (follows(other, me) ? 1 : 0);
    }

    private static long birthday(JSONObject user) {
        try {
            return Long.parseLong(String.valueOf(user.get("birthday")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user as a list item (ExposureItem, AttentionUser fields) seen by viewer. */
    private JSONObject userItem(JSONObject user, JSONObject viewer) {
        int uid = user.getIntValue("userId");
        JSONObject item = new JSONObject(true);
        item.put("uid", uid);
        item.put("userId", uid);
        item.put("nickname", user.getString("nickname"));
        item.put("avatar", user.getString("avatar"));
        item.put("imageUrl", user.getString("avatar"));
        item.put("gender", user.getIntValue("gender"));
        item.put("intro", user.getString("intro"));
        item.put("signature", user.getString("intro"));
        item.put("luckNumber", String.valueOf(user.getIntValue("showId")));
        item.put("beauty", user.getLongValue("charm"));
        item.put("userType", user.getIntValue("anchor"));
        item.put("relation", relation(viewer, uid));
        if (birthday(user) != 0) {
            item.put("birthday", birthday(user));
        }
        if (viewer != null) {
            JSONObject follow = followOf(viewer.getIntValue("userId"), uid);
            item.put("followState", follow == null ? 0 : follow.getIntValue("followState"));
        }
        return item;
    }

    private static JSONObject withTime(JSONObject item, JSONObject event) {
        item.put("time", event.getLongValue("time"));
        item.put("dateline", event.getLongValue("time"));
        if (event.containsKey("pid")) {
            item.put("pid", event.getIntValue("pid"));
        }
        return item;
    }

    private List<JSONObject> userItems(BackendServer.Call call, Predicate<JSONObject> test) {
        JSONObject viewer = server.sessionUser(call);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < server.users().size(); i++) {
            JSONObject user = server.users().getJSONObject(i);
            if (user.getIntValue("banned") != 1 && user.getIntValue("visitor") != 1 && test.test(user)) {
                out.add(userItem(user, viewer));
            }
        }
        return out;
    }

    private List<JSONObject> usersOf(JSONArray uids, BackendServer.Call call) {
        JSONObject viewer = server.sessionUser(call);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; uids != null && i < uids.size(); i++) {
            Object entry = uids.get(i);
            int uid = entry instanceof JSONObject ? ((JSONObject) entry).getIntValue("uid") : uids.getIntValue(i);
            JSONObject item = userItem(userOrEmpty(uid), viewer);
            if (entry instanceof JSONObject) {
                item.put("note", ((JSONObject) entry).getString("note"));
            }
            out.add(item);
        }
        return out;
    }

    private static boolean gender(BackendServer.Call call, JSONObject user) {
        int gender = call.integer("gender", 0);
        return gender == 0 || user.getIntValue("gender") == gender;
    }

    private static boolean matches(JSONObject user, String keyword) {
        return keyword != null && !keyword.isEmpty() && (String.valueOf(user.get("nickname")).contains(keyword)
                || keyword.equals(String.valueOf(user.getIntValue("showId"))));
    }

    /** The user as the profile screens read it (UserInfo2 fields). */
    private JSONObject profile(JSONObject user, JSONObject viewer) {
        JSONObject info = BackendServer.publicUser(user);
        info.remove("accessToken");
        info.remove("sessionId");
        info.put("uid", user.getIntValue("userId"));
        info.put("avatarUrl", user.getString("avatar"));
        info.put("showselfId", String.valueOf(user.getIntValue("showId")));
        info.put("type", user.getIntValue("anchor"));
        info.put("relationId", relation(viewer, user.getIntValue("userId")));
        info.put("relation", relation(viewer, user.getIntValue("userId")));
        info.put("fansCount", filter("follows", f -> f.getIntValue("fuid") == user.getIntValue("userId")).size());
        info.put("followCount", filter("follows", f -> f.getIntValue("uid") == user.getIntValue("userId")).size());
        // CardOwnFragment.canStartLive: anchors carry anchorStatus/verifyStatus/mobileShow/mobileLiveStatus
        info.put("roomId", roomOf(user.getIntValue("userId")));
        // ProfileActivity reads the interests (names joined by spaces) as a string: "" when none are set
        info.put("interest", user.getString("interest") != null ? user.getString("interest") : "");
        if (birthday(user) != 0) {
            info.put("birthday", birthday(user));
        } else {
            info.remove("birthday");
        }
        boolean own = viewer != null && viewer.getIntValue("userId") == user.getIntValue("userId");
        if (own) {
            info.put("balance", user.getIntValue("coins"));
        } else {
            info.remove("mobile");
            info.remove("coins");
            info.remove("account");
        }
        return info;
    }

    private JSONObject userInfo(BackendServer.Call call) {
        JSONObject me = server.sessionUser(call);
        int fuid = call.integer("fuid", 0);
        JSONObject user = fuid == 0 && me != null ? me : server.userByUid(fuid);
        if (user == null) {
            return reply(FAILED, "用户不存在", null);
        }
        boolean own = me != null && me == user;
        if (me != null && !own && call.integer("novisit", 0) == 0) {
            arr("events").removeIf(e -> "visit".equals(((JSONObject) e).getString("kind"))
                    && ((JSONObject) e).getIntValue("uid") == fuid
                    && ((JSONObject) e).getIntValue("fuid") == me.getIntValue("userId"));
            arr("events").add(data("kind", "visit", "uid", fuid, "fuid", me.getIntValue("userId"),
                    "time", System.currentTimeMillis()));
        }
        JSONObject data = data("user", profile(user, me),
                "vip_status", user.getLongValue("vipExpire") > System.currentTimeMillis() ? 1 : 0,
                "v_url", user.getString("vUrl") != null ? user.getString("vUrl") : "",
                "relation", relation(me, user.getIntValue("userId")));
        if (own) {
            data.put("mobile", user.getString("mobile") != null ? user.getString("mobile") : "");
        }
        return reply(OK, "", data);
    }

    private JSONObject ranking(BackendServer.Call call) {
        boolean charm = call.integer("category", 0) == 1;
        String field = charm ? "charm" : "wealth";
        List<JSONObject> users = new ArrayList<JSONObject>();
        for (int i = 0; i < server.users().size(); i++) {
            JSONObject user = server.users().getJSONObject(i);
            if (user.getIntValue("banned") != 1 && user.getIntValue("visitor") != 1
                    && (!charm || user.getIntValue("anchor") == 1) && gender(call, user)) {
                users.add(user);
            }
        }
        users.sort(Comparator.comparingLong((JSONObject u) -> u.getLongValue(field))
                .thenComparingInt(u -> u.getIntValue("level")).reversed());
        List<JSONObject> groups = new ArrayList<JSONObject>();
        List<JSONObject> persons = new ArrayList<JSONObject>();
        for (JSONObject user : users) {
            JSONObject rankUser = data("uid", user.getIntValue("userId"), "userId", user.getIntValue("userId"),
                    "nickname", user.getString("nickname"), "name", user.getString("nickname"),
                    "avatar", user.getString("avatar"), "avatarUrl", user.getString("avatar"),
                    "score", user.getLongValue(field), "value", String.valueOf(user.getLongValue(field)),
                    "type", charm ? 1 : 2, "roomId", roomOf(user.getIntValue("userId")));
            groups.add(data("user", rankUser, "users", new JSONArray()));
            persons.add(data("uid", user.getIntValue("userId"), "nickname", user.getString("nickname"),
                    "avatar", user.getString("avatar"), "vipLevel", user.getIntValue("vipLevel")));
        }
        JSONObject reply = list("items", groups, call);
        JSONObject choices = obj(state, "rankChoices");
        int category = call.integer("category", 0);
        reply.getJSONObject("data").putAll(data("persons", page(persons, call), "areas", arr("areas"),
                "home_area", choices.getString("home_area") != null ? choices.getString("home_area") : "",
                "default_area", choices.getIntValue("default_area"),
                "default_category", category != 0 ? category : choices.getIntValue("default_category"),
                "boards_men", filter("boards", b -> b.getIntValue("gender") == 1),
                "boards_women", filter("boards", b -> b.getIntValue("gender") != 1)));
        return reply;
    }

    private int roomOf(int anchorUid) {
        List<JSONObject> rooms = filter("rooms", r -> r.getIntValue("anchorUid") == anchorUid);
        return rooms.isEmpty() ? 0 : rooms.get(0).getIntValue("roomid");
    }

    private JSONObject nearby(BackendServer.Call call) {
        JSONObject me = server.sessionUser(call);
        double lng = call.params.getDoubleValue("longitude");
        double lat = call.params.getDoubleValue("latitude");
        if (me != null) {
            me.put("longitude", lng);
            me.put("latitude", lat);
        }
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = 0; i < server.users().size(); i++) {
            JSONObject user = server.users().getJSONObject(i);
            if (user != me && user.containsKey("latitude") && user.getIntValue("banned") != 1) {
                JSONObject item = userItem(user, me);
                item.put("distance", distanceKm(lat, lng, user.getDoubleValue("latitude"), user.getDoubleValue("longitude")));
                items.add(item);
            }
        }
        items.sort(Comparator.comparingDouble(o -> o.getDoubleValue("distance")));
        return list("friends", items, call);
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static final String[] PROFILE_FIELDS = {"nickname", "intro", "gender", "location", "city",
        "birthday", "occupation", "company", "school", "affectiveStatus", "height", "weight",
        "measurements", "bloodType", "interest", "salary"};

    private JSONObject updateProfile(BackendServer.Call call) {
        JSONObject me = server.sessionUser(call);
        String device = device(call);
        Object grant = obj(state, "resetGrants").get(device);
        String password = call.str("password");
        String old = call.str("old_password");
        if (grant != null && password != null && !password.isEmpty() && (old == null || old.isEmpty())) {
            // a password found again: the account whose phone code this device has checked
            me = server.userByUid(Integer.parseInt(String.valueOf(grant)));
        }
        if (me == null) {
            return reply(SESSION_EXPIRED, "请重新登录", null);
        }
        if (password != null && !password.isEmpty()) {
            boolean granted = grant != null && String.valueOf(grant).equals(String.valueOf(me.getIntValue("userId")));
            if (old == null || old.isEmpty() ? !granted : !old.equals(me.getString("password"))) {
                return reply(USER_ERROR, "原密码错误", null);
            }
            me.put("password", password);
            obj(state, "resetGrants").remove(device);
        }
        JSONObject profile = call.params.getJSONObject("profile");
        if (profile != null) {
            String nickname = profile.getString("nickname");
            JSONObject owner = nickname == null ? null : server.userBy("nickname", nickname);
            if (owner != null && owner != me) {
                return reply(USER_ERROR, "该昵称已被使用", null);
            }
            for (String field : PROFILE_FIELDS) {
                Object value = profile.get(field);
                if (value != null && !"".equals(value) && !Integer.valueOf(0).equals(value)) {
                    me.put(field, value);
                }
            }
            me.put("userName", me.getString("nickname"));
        }
        String avatar = storeFile("avatar_" + me.getIntValue("userId") + ".jpg", call.str("avatar"));
        if (!avatar.isEmpty()) {
            me.put("avatar", avatar);
        }
        return reply(OK, "修改成功", data("user", profile(me, me)));
    }

    private JSONObject follows(BackendServer.Call call) {
        int fuid = call.integer("fuid", 0);
        int type = call.integer("type", 2);
        JSONObject viewer = server.sessionUser(call);
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject follow : sorted(filter("follows", f -> type == 1 ? f.getIntValue("fuid") == fuid
                : f.getIntValue("uid") == fuid), "time")) {
            int other = follow.getIntValue(type == 1 ? "uid" : "fuid");
            JSONObject user = server.userByUid(other);
            if (user != null && gender(call, user) && (type != 3 || follows(other, fuid))) {
                items.add(withTime(userItem(user, viewer), follow));
            }
        }
        return list("friends", items, call);
    }

    private JSONObject follow(BackendServer.Call call, JSONObject me) {
        int uid = me.getIntValue("userId");
        int fuid = call.integer("fuid", 0);
        if (server.userByUid(fuid) == null || fuid == uid) {
            return reply(FAILED, "不能关注该用户", null);
        }
        JSONObject follow = followOf(uid, fuid);
        if (call.integer("type", 1) == 1) {
            if (follow != null) {
                return reply(ALREADY, "已关注", data("relation", relation(me, fuid)));
            }
            arr("follows").add(data("uid", uid, "fuid", fuid, "time", System.currentTimeMillis(), "followState", 0));
            return reply(OK, "关注成功", data("relation", relation(me, fuid)));
        }
        if (follow == null) {
            return reply(ALREADY, "未关注", data("relation", relation(me, fuid)));
        }
        arr("follows").remove(follow);
        return reply(OK, "已取消关注", data("relation", relation(me, fuid)));
    }

    private JSONObject block(BackendServer.Call call, JSONObject me) {
        int uid = me.getIntValue("userId");
        int fuid = call.integer("fuid", 0);
        arr("blocks").removeIf(b -> ((JSONObject) b).getIntValue("uid") == uid && ((JSONObject) b).getIntValue("fuid") == fuid);
        if (call.integer("type", 1) == 1) {
            arr("blocks").add(data("uid", uid, "fuid", fuid, "time", System.currentTimeMillis()));
            return reply(OK, "已拉黑", null);
        }
        return reply(OK, "已取消拉黑", null);
    }

    private JSONObject allLists(BackendServer.Call call, JSONObject me) {
        int uid = me.getIntValue("userId");
        JSONArray follows = new JSONArray();
        JSONArray fans = new JSONArray();
        JSONArray blocks = new JSONArray();
        filter("follows", f -> f.getIntValue("uid") == uid).forEach(f -> follows.add(f.getIntValue("fuid")));
        filter("follows", f -> f.getIntValue("fuid") == uid).forEach(f -> fans.add(f.getIntValue("uid")));
        filter("blocks", b -> b.getIntValue("uid") == uid).forEach(b -> blocks.add(b.getIntValue("fuid")));
        return reply(OK, "", data("follows", follows, "fans", fans, "blocks", blocks));
    }

    private static boolean pair(JSONObject record, int a, int b) {
        int from = record.getIntValue("from");
        int to = record.getIntValue("to");
        return (from == a && to == b) || (from == b && to == a);
    }

    private JSONObject sendSms(BackendServer.Call call) {
        String mobile = call.str("mobile");
        if (mobile == null || mobile.trim().isEmpty()) {
            return reply(FAILED, "请输入手机号", null);
        }
        if (call.integer("type", 0) == 2) {
            JSONObject user = server.userBy("account", call.str("account"));
            if (user == null || !mobile.equals(user.getString("mobile"))) {
                return reply(USER_ERROR, "账号与绑定手机号不符", null);
            }
        }
        String code = String.format("%06d", random.nextInt(1000000));
        obj(state, "smsCodes").put(mobile, code);
        obj(state, "codeRoutes").put(mobile, "serv_sms.php");
        // The SMS gateway's stand-in: the code goes to the server's log.
        System.out.println("[sms] verification code for " + mobile + ": " + code);
        return reply(OK, "验证码已发送", null);
    }

    private JSONObject verifySms(BackendServer.Call call) {
        String mobile = call.str("mobile");
        String expected = mobile == null ? null : obj(state, "smsCodes").getString(mobile);
        if (expected == null || !expected.equals(call.str("yz"))) {
            return reply(USER_ERROR, "验证码错误", null);
        }
        obj(state, "smsCodes").remove(mobile);
        obj(state, "verifiedMobiles").put(mobile, true);
        JSONObject user = server.userBy("account", call.str("account"));
        if (call.integer("type", 0) == 2 && user != null) {
            obj(state, "resetGrants").put(device(call), user.getIntValue("userId"));
        }
        return reply(OK, "验证成功", null);
    }

    /** The device as the app names it in every call: its id, else (no id to be had) its model. */
    private static String device(BackendServer.Call call) {
        return call.str("deviceid") != null ? call.str("deviceid") : "model:" + call.str("model");
    }

    private JSONObject versionInfo(String current) {
        JSONObject version = obj(state, "appVersion");
        String latest = version.getString("latestVersion") != null ? version.getString("latestVersion") : "";
        return data("currentVersion", current != null ? current : "", "latestVersion", latest,
                "downloadUrl", version.getString("downloadUrl") != null ? version.getString("downloadUrl") : "",
                "needUpdate", current != null && compareVersions(latest, current) > 0);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseOr0(x[i]) : 0;
            int q = i < y.length ? parseOr0(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parseOr0(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JSONObject feedback(BackendServer.Call call) {
        String note = call.str("note");
        if (note == null || note.trim().isEmpty()) {
            return reply(FAILED, "请输入内容", null);
        }
        JSONObject entry = pick(call, "uid", "account", "type", "note", "version");
        entry.put("time", System.currentTimeMillis());
        arr("feedback").add(entry);
        boolean update = versionInfo(call.str("version")).getBooleanValue("needUpdate");
        return reply(OK, "提交成功", data("is_new_android", update ? "1" : "0"));
    }

    private JSONObject level(BackendServer.Call call, JSONObject me) {
        int level = Math.max(1, me.getIntValue("level"));
        JSONObject next = null;
        for (JSONObject l : filter("levels", l -> l.getIntValue("level") == level + 1)) {
            next = l;
        }
        return reply(OK, "", data("level", level, "exp", me.getLongValue("wealth"),
                "nextLevel", level + 1, "nextExp", next == null ? 0 : next.getLongValue("exp")));
    }

    // ==================== photos and comments ====================

    private JSONObject uploadPhoto(BackendServer.Call call, JSONObject me) {
        int pid = nextId("photos");
        String url = storeFile("photo_" + pid + ".jpg", call.str("image"));
        if (url.isEmpty()) {
            return reply(FAILED, "请选择图片", null);
        }
        JSONObject photo = data("pid", pid, "uid", me.getIntValue("userId"), "nickname", me.getString("nickname"),
                "avatar", me.getString("avatar"), "gender", me.getIntValue("gender"), "url", url,
                "smallUrl", url, "bigUrl", url, "desc", call.str("note"), "tags", call.str("tags"),
                "date", System.currentTimeMillis(), "praiseNum", 0, "commentNum", 0);
        String audio = storeFile("photo_" + pid + ".amr", call.str("audio"));
        if (!audio.isEmpty()) {
            photo.put("audioUrl", audio);
            photo.put("duration", call.integer("duration", 0));
        }
        arr("photos").add(photo);
        return reply(OK, "上传成功", data("photo", photo));
    }

    private JSONObject photoAction(BackendServer.Call call, JSONObject me) {
        String type = String.valueOf(call.str("type"));
        int uid = me.getIntValue("userId");
        int pid = call.integer("pid", 0);
        JSONObject photo = find("photos", "pid", pid);
        switch (type) {
            case "vote": {
                JSONObject product = product(call.integer("proid", 0));
                int fuid = call.integer("fuid", 0);
                if (product == null || server.userByUid(fuid) == null) {
                    return reply(FAILED, "投票失败", null);
                }
                boolean free = product.getBooleanValue("free");
                if (free && today().equals(me.getString("freeVoteDay"))) { // 每日免费: one a voter a day
                    return reply(USER_ERROR, "今日免费票已用完，明天再来吧", null);
                }
                JSONObject short_ = free ? null : charge(me, product.getIntValue("price"));
                if (short_ != null) {
                    return short_;
                }
                if (free) {
                    me.put("freeVoteDay", today());
                }
                vote(me, fuid, pid, Math.max(1, product.getIntValue("voteCount")));
                return reply(OK, "投票成功", data("money", me.getIntValue("coins")));
            }
            case "praise":
            case "praisephoto":
            case "love": {
                boolean love = "love".equals(type);
                if (!love && photo == null) {
                    return reply(FAILED, "图片不存在", null);
                }
                int owner = love ? call.integer("fuid", 0) : photo.getIntValue("uid");
                if (!love) {
                    JSONArray praisers = photo.getJSONArray("praisers");
                    if (praisers == null) {
                        praisers = new JSONArray();
                        photo.put("praisers", praisers);
                    }
                    if (praisers.contains(uid)) {
                        return reply(USER_ERROR, "已经赞过了", null);
                    }
                    praisers.add(uid);
                    photo.put("praiseNum", photo.getIntValue("praiseNum") + 1);
                }
                arr("events").add(data("kind", love ? "love" : "praisephoto", "uid", owner,
                        "fuid", uid, "pid", pid, "time", System.currentTimeMillis()));
                return reply(OK, love ? "已喜欢" : "点赞成功", null);
            }
            case "download":
            case "download_act":
                if (photo == null) {
                    return reply(FAILED, "图片不存在", null);
                }
                photo.put("downloadNum", photo.getIntValue("downloadNum") + 1);
                return reply(OK, "", data("url", photo.getString("bigUrl")));
            case "deleteimage":
            case "delete_act_image":
                if (photo == null || photo.getIntValue("uid") != uid) {
                    return reply(FAILED, "只能删除自己的图片", null);
                }
                arr("photos").remove(photo);
                arr("comments").removeIf(c -> ((JSONObject) c).getIntValue("pid") == pid);
                return reply(OK, "删除成功", null);
            case "reportimage":
                if (photo == null) {
                    return reply(FAILED, "图片不存在", null);
                }
                arr("reports").add(data("pid", pid, "uid", uid, "note", call.str("note"), "time", System.currentTimeMillis()));
                return reply(OK, "举报成功", null);
            default:
                return reply(FAILED, "不支持的操作: " + type, null);
        }
    }

    /** me gives fuid count votes in activity aid: fuid's charm grows, and fuid is told. */
    private void vote(JSONObject me, int fuid, int aid, int count) {
        JSONObject user = server.userByUid(fuid);
        user.put("charm", user.getLongValue("charm") + count);
        JSONObject votes = obj(obj(state, "activityVotes"), String.valueOf(aid));
        votes.put(String.valueOf(fuid), votes.getIntValue(String.valueOf(fuid)) + count);
        arr("events").add(data("kind", "showoff4act", "uid", fuid, "fuid", me.getIntValue("userId"),
                "pid", aid, "count", count, "time", System.currentTimeMillis()));
    }

    /** What the users the caller follows did, of the type asked (see feed); newest first. */
    private JSONObject followFeed(BackendServer.Call call, JSONObject me) {
        return list("users", sorted(feed(me.getIntValue("userId"), call.integer("type", 1)), "dateline"), call);
    }

    /**
     * What the users uid follows did, by type: 1 photos they uploaded, 2 gifts they gave,
     * 3 users they followed, 4 their honours (glory notices).
     */
    private List<JSONObject> feed(int uid, int type) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        if (type == 1) {
            for (JSONObject photo : filter("photos", p -> follows(uid, p.getIntValue("uid")))) {
                JSONObject owner = userOrEmpty(photo.getIntValue("uid"));
                items.add(data("ownerUid", photo.getIntValue("uid"), "uid", photo.getIntValue("uid"),
                        "ownerNickname", owner.getString("nickname"), "nickname", owner.getString("nickname"),
                        "ownerAvatar", owner.getString("avatar"), "avatar", owner.getString("avatar"),
                        "gender", owner.getIntValue("gender"), "photoId", photo.getIntValue("pid"),
                        "imageUrl", photo.getString("smallUrl"), "bigImageUrl", photo.getString("bigUrl"),
                        "note", photo.getString("desc"), "contentText", photo.getString("desc"),
                        "dateline", photo.getLongValue("date"), "commentCount", photo.getIntValue("commentNum"),
                        "likeCount", photo.getIntValue("praiseNum"), "type", type));
            }
        } else if (type == 2) {
            for (JSONObject gift : filter("sentGifts", g -> follows(uid, g.getIntValue("uid")))) {
                JSONObject giver = userOrEmpty(gift.getIntValue("uid"));
                JSONObject her = userOrEmpty(gift.getIntValue("fuid"));
                JSONObject kind = data("name", "礼物");
                for (JSONObject g : filter("gifts", g -> g.getIntValue("id") == gift.getIntValue("giftid"))) {
                    kind = g;
                }
                items.add(feedRow(giver, her, "送给 " + her.getString("nickname"), gift.getLongValue("dateline") * 1000, type)
                        .fluentPut("extraText", kind.getString("name") + " x" + gift.getIntValue("num"))
                        .fluentPut("imageUrl", kind.getString("pic_url")));
            }
        } else if (type == 3) {
            for (JSONObject f : filter("follows", f -> f.getIntValue("uid") != uid && f.getIntValue("fuid") != uid
                    && follows(uid, f.getIntValue("uid")))) {
                JSONObject her = userOrEmpty(f.getIntValue("fuid"));
                items.add(feedRow(userOrEmpty(f.getIntValue("uid")), her, "关注了 " + her.getString("nickname"),
                        f.getLongValue("time"), type));
            }
        } else if (type == 4) {
            for (JSONObject m : filter("messages", m -> "glory".equals(m.getString("kind")) && follows(uid, m.getIntValue("uid")))) {
                items.add(feedRow(userOrEmpty(m.getIntValue("uid")), data(), m.getString("content"), m.getLongValue("dateline"), type));
            }
        }
        return items;
    }

    /**
     * The message list's rows (RT 200035): the welcome row to all; the rows of comments on the caller's
     * photos (1000038), praises of them (1000042) and his follows' news (1000048) only to one who has
     * such notices, at the latest one's time (in seconds).
     */
    private JSONObject systemMessages(BackendServer.Call call) {
        JSONObject me = server.sessionUser(call);
        int uid = me == null ? 0 : me.getIntValue("userId");
        List<JSONObject> news = new ArrayList<JSONObject>();
        for (int type = 1; type <= 4; type++) {
            news.addAll(feed(uid, type));
        }
        long[] latest = {latest(filter("comments", k -> k.getIntValue("ownerUid") == uid), "dateline"),
                latest(filter("events", e -> "praisephoto".equals(e.getString("kind")) && e.getIntValue("uid") == uid), "time"),
                latest(news, "dateline")};
        List<Integer> rows = java.util.Arrays.asList(1000038, 1000042, 1000048);
        JSONArray messages = new JSONArray();
        for (JSONObject m : filter("systemMessages", o -> true)) {
            int row = rows.indexOf(m.getIntValue("uid"));
            if (row < 0) {
                messages.add(m);
            } else if (latest[row] > 0) {
                messages.add(m.clone().fluentPut("dateline", latest[row] / 1000).fluentPut("time", latest[row] / 1000));
            }
        }
        return reply(OK, "", data("showselfMsg", messages));
    }

    private static long latest(List<JSONObject> items, String field) {
        return items.isEmpty() ? 0 : sorted(items, field).get(0).getLongValue(field);
    }

    /** One row of the follow feed: who did it, to whom, what, when. */
    private static JSONObject feedRow(JSONObject who, JSONObject her, String text, long dateline, int type) {
        return data("uid", who.getIntValue("userId"), "nickname", who.getString("nickname"),
                "avatar", who.getString("avatar"), "gender", who.getIntValue("gender"),
                "herUid", her.getIntValue("userId"), "herAvatar", her.getString("avatar"),
                "contentText", text, "dateline", dateline, "type", type);
    }

    private JSONObject comment(BackendServer.Call call, JSONObject me) {
        JSONObject photo = find("photos", "pid", call.integer("pid", 0));
        String note = call.str("note");
        if (photo == null || note == null || note.trim().isEmpty()) {
            return reply(FAILED, photo == null ? "图片不存在" : "请输入内容", null);
        }
        int cid = nextId("comments");
        JSONObject comment = data("commentId", cid, "cid", cid, "pid", photo.getIntValue("pid"),
                "ownerUid", photo.getIntValue("uid"), "uid", me.getIntValue("userId"),
                "nickname", me.getString("nickname"), "avatar", me.getString("avatar"),
                "buid", call.integer("buid", 0), "bnickname", call.str("bnickname"), "note", note,
                "type", call.integer("type", 0), "dateline", System.currentTimeMillis());
        arr("comments").add(comment);
        photo.put("commentNum", photo.getIntValue("commentNum") + 1);
        return reply(OK, "评论成功", data("comment_id", cid, "comment", comment));
    }

    private JSONObject deleteComment(BackendServer.Call call, JSONObject me) {
        JSONObject comment = find("comments", "commentId", call.integer("comment_id", 0));
        int uid = me.getIntValue("userId");
        if (comment == null || (comment.getIntValue("uid") != uid && comment.getIntValue("ownerUid") != uid)) {
            return reply(FAILED, "不能删除该评论", null);
        }
        arr("comments").remove(comment);
        JSONObject photo = find("photos", "pid", comment.getIntValue("pid"));
        if (photo != null) {
            photo.put("commentNum", Math.max(0, photo.getIntValue("commentNum") - 1));
        }
        return reply(OK, "删除成功", null);
    }

    // ==================== activities ====================

    private List<JSONObject> activityRecords(BackendServer.Call call) {
        return sorted(filter("activityRecords", r -> r.getIntValue("aid") == call.integer("aid", 0)
                && r.getIntValue("category") == call.integer("category", 0)), "dateline");
    }

    private JSONObject activity(BackendServer.Call call) {
        JSONObject activity = find("activities", "aid", call.integer("aid", 0));
        if (activity == null) {
            return reply(FAILED, "活动不存在", null);
        }
        JSONObject data = data("activity", activity, "records", page(activityRecords(call), call));
        data.put("votes", obj(obj(state, "activityVotes"), String.valueOf(activity.getIntValue("aid"))));
        return reply(OK, "", data);
    }

    private JSONObject joinActivity(BackendServer.Call call, JSONObject me) {
        JSONObject activity = find("activities", "aid", call.integer("aid", 0));
        if (activity == null) {
            return reply(FAILED, "活动不存在", null);
        }
        JSONArray members = activity.getJSONArray("members");
        if (members == null) {
            members = new JSONArray();
            activity.put("members", members);
        }
        if (members.contains(me.getIntValue("userId"))) {
            return reply(USER_ERROR, "已参加该活动", null);
        }
        members.add(me.getIntValue("userId"));
        return reply(OK, "参加成功", null);
    }

    private JSONObject updateActivity(BackendServer.Call call, JSONObject me) {
        JSONObject activity = find("activities", "aid", call.integer("aid", 0));
        if (activity == null || activity.getIntValue("owner") != me.getIntValue("userId")) {
            return reply(FAILED, "只能修改自己的活动", null);
        }
        activity.put("category", call.integer("category", activity.getIntValue("category")));
        if (call.str("note") != null) {
            activity.put("desc", call.str("note"));
        }
        return reply(OK, "修改成功", data("activity", activity));
    }

    private JSONObject addActivityRecord(BackendServer.Call call, JSONObject me) {
        if (find("activities", "aid", call.integer("aid", 0)) == null) {
            return reply(FAILED, "活动不存在", null);
        }
        String note = call.str("note");
        if (note == null || note.trim().isEmpty()) {
            return reply(FAILED, "请输入内容", null);
        }
        JSONObject record = pick(call, "aid", "auid", "anickname", "buid", "bnickname", "note");
        int id = nextId("activityRecords");
        record.put("recordId", id);
        record.put("uid", me.getIntValue("userId"));
        record.put("nickname", me.getString("nickname"));
        record.put("category", call.integer("category", 0));
        record.put("dateline", System.currentTimeMillis());
        arr("activityRecords").add(record);
        return reply(OK, "发表成功", data("record_id", id));
    }

    // ==================== tasks, sign-in, props, gifts, products ====================

    /** The task with the user's state: done (today, for a daily task). */
    private JSONObject taskOf(JSONObject task, JSONObject me) {
        JSONObject copy = task.clone();
        copy.put("done", taskDone(task, me));
        return copy;
    }

    private static boolean taskDone(JSONObject task, JSONObject me) {
        Object when = obj(me, "tasksDone").get(String.valueOf(task.getIntValue("taskId")));
        return when != null && (task.getIntValue("type") != 1 || today().equals(String.valueOf(when)));
    }

    private JSONObject tasks(BackendServer.Call call, JSONObject me) {
        int type = call.integer("type", 0);
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject task : filter("tasks", t -> type == 0 || t.getIntValue("type") == type)) {
            items.add(taskOf(task, me));
        }
        return list("tasks", items, call);
    }

    private JSONObject taskDone(BackendServer.Call call, JSONObject me) {
        JSONObject task = find("tasks", "taskId", call.integer("task_id", 0));
        if (task == null) {
            return reply(FAILED, "任务不存在", null);
        }
        if (taskDone(task, me)) {
            return reply(USER_ERROR, "任务已完成", data("money", me.getIntValue("coins")));
        }
        obj(me, "tasksDone").put(String.valueOf(task.getIntValue("taskId")), today());
        me.put("coins", me.getIntValue("coins") + task.getIntValue("reward"));
        return reply(OK, "任务完成，获得" + task.getIntValue("reward") + "金币",
                data("money", me.getIntValue("coins"), "reward", task.getIntValue("reward")));
    }

    private JSONObject sign(BackendServer.Call call, JSONObject me) {
        JSONObject sign = obj(me, "signIn");
        boolean signed = today().equals(sign.getString("day"));
        if (call.integer("query", 0) == 1 || signed) {
            JSONObject data = data("signed", signed ? 1 : 0, "days", sign.getIntValue("days"),
                    "money", me.getIntValue("coins"), "rewards", arr("signRewards"));
            return signed && call.integer("query", 0) != 1 ? reply(USER_ERROR, "今天已经签到过了", data)
                    : reply(OK, "", data);
        }
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        int days = yesterday.equals(sign.getString("day")) ? sign.getIntValue("days") + 1 : 1;
        JSONArray rewards = arr("signRewards");
        int reward = rewards.isEmpty() ? 0 : rewards.getIntValue(Math.min(days, rewards.size()) - 1);
        sign.put("day", today());
        sign.put("days", days);
        me.put("coins", me.getIntValue("coins") + reward);
        return reply(OK, "签到成功，获得" + reward + "金币", data("signed", 1, "days", days, "reward", reward,
                "money", me.getIntValue("coins")));
    }

    private JSONObject prop(BackendServer.Call call, JSONObject me) {
        JSONObject prop = find("props", "adminPid", call.integer("admin_pid", 0));
        if (prop == null) {
            return reply(FAILED, "道具不存在", null);
        }
        String pid = String.valueOf(prop.getIntValue("adminPid"));
        JSONObject detail = data("imageUrl", prop.getString("imageUrl"), "name", prop.getString("name"),
                "remainCount", obj(me, "props").getIntValue(pid));
        List<JSONObject> persons = new ArrayList<JSONObject>();
        for (JSONObject follow : filter("follows", f -> f.getIntValue("uid") == me.getIntValue("userId"))) {
            JSONObject user = server.userByUid(follow.getIntValue("fuid"));
            if (user != null) {
                JSONObject person = userItem(user, me);
                person.put("remain", obj(user, "props").getIntValue(pid));
                person.put("unit", "个"); // the unit word the row prints after the count
                persons.add(person);
            }
        }
        return reply(OK, "", data("prop", detail, "persons", page(persons, call)));
    }

    private JSONObject giveProp(BackendServer.Call call, JSONObject me) {
        JSONObject target = server.userByUid(call.integer("fuid", 0));
        String pid = String.valueOf(call.integer("admin_pid", 0));
        int remain = obj(me, "props").getIntValue(pid);
        if (target == null || remain <= 0) {
            return reply(FAILED, target == null ? "用户不存在" : "道具数量不足", null);
        }
        obj(me, "props").put(pid, remain - 1);
        obj(target, "props").put(pid, obj(target, "props").getIntValue(pid) + 1);
        return reply(OK, "赠送成功", data("remainCount", remain - 1));
    }

    private JSONObject buyProp(BackendServer.Call call, JSONObject me) {
        JSONObject prop = find("props", "adminPid", call.integer("admin_pid", 0));
        int fuid = call.integer("fuid", 0);
        JSONObject target = fuid == 0 ? me : server.userByUid(fuid);
        // A room guard (roomProps type 1, as serv_getprop.php lists them; a renewal, type 2, names
        // its renew_id) is bought for the anchor fuid and kept as a purchase "wards".
        boolean renew = call.integer("type", 1) == 2;
        List<JSONObject> guards = filter("roomProps", o -> o.getIntValue("type") == 1
                && o.getIntValue(renew ? "renew_id" : "admin_pid") == call.integer("admin_pid", 0));
        if (!guards.isEmpty() && target != null && target != me) {
            JSONObject short_ = charge(me, guards.get(0).getIntValue(renew ? "renew_price" : "price"));
            if (short_ != null) {
                return short_;
            }
            arr("purchases").add(data("uid", me.getIntValue("userId"), "kind", "wards", "item",
                    data("admin_pid", guards.get(0).getIntValue("admin_pid"), "fuid", fuid), "time", System.currentTimeMillis()));
            return reply(OK, "购买成功", data("money", me.getIntValue("coins")));
        }
        // A room vehicle (tab 座驾, its admin_pid the vehicleId of the resource table "vehicles") or
        // pretty number (用户靓号) is bought for the buyer at the price the room's dialog shows: the
        // vehicle kept as the store keeps it (a purchase "vehicles"), the number with the buyer's
        // props as RT 20111 keeps them (one owner a number).
        List<JSONObject> own = filter("roomProps", o -> o.getIntValue("type") != 1
                && o.getIntValue(renew ? "renew_id" : "admin_pid") == call.integer("admin_pid", 0));
        if (!own.isEmpty() && target != null && target.getIntValue("userId") == me.getIntValue("userId")) {
            JSONObject item = own.get(0);
            int pid = item.getIntValue("admin_pid");
            boolean number = "用户靓号".equals(item.getString("tab"));
            JSONObject vehicle = null;
            for (Object o : state.getJSONObject("resources").getJSONArray("items")) {
                if ("vehicles".equals(((JSONObject) o).getString("name"))) {
                    for (Object row : ((JSONObject) o).getJSONArray("rows")) {
                        vehicle = ((JSONObject) row).getIntValue("vehicleId") == pid ? (JSONObject) row : vehicle;
                    }
                }
            }
            if (!number && vehicle == null) {
                return reply(FAILED, "道具不存在", null);
            }
            if (number && !renew && server.roomRoutes.heldByAnyone().contains(pid)) {
                return reply(FAILED, "该靓号已售出", null);
            }
            int price = (renew ? item.getIntValue("renew_price") : item.getIntValue("price"))
                    * (item.getIntValue("discount") > 0 ? item.getIntValue("discount") : 100) / 100;
            JSONObject short_ = charge(me, price);
            if (short_ != null) {
                return short_;
            }
            if (number) {
                String key = "props:" + me.getIntValue("userId");
                if (obj(state, "userSettings").getJSONArray(key) == null) {
                    obj(state, "userSettings").put(key, new JSONArray());
                }
                if (!obj(state, "userSettings").getJSONArray(key).contains(pid)) {
                    obj(state, "userSettings").getJSONArray(key).add(pid);
                }
            } else {
                JSONObject bought = vehicle.clone();
                bought.put("price", price);
                arr("purchases").add(data("uid", me.getIntValue("userId"), "kind", "vehicles", "item", bought,
                        "time", System.currentTimeMillis()));
            }
            return reply(OK, "购买成功", data("money", me.getIntValue("coins")));
        }
        if (prop == null || target == null) {
            return reply(FAILED, "道具不存在", null);
        }
        int price = call.integer("type", 1) == 2 && prop.containsKey("renewPrice")
                ? prop.getIntValue("renewPrice") : prop.getIntValue("price");
        JSONObject short_ = charge(me, price);
        if (short_ != null) {
            return short_;
        }
        String pid = String.valueOf(prop.getIntValue("adminPid"));
        obj(target, "props").put(pid, obj(target, "props").getIntValue(pid) + 1);
        return reply(OK, "购买成功", data("money", me.getIntValue("coins")));
    }

    private JSONObject multiGift(BackendServer.Call call, JSONObject me) {
        JSONObject target = server.userByUid(call.integer("fuid", 0));
        List<JSONObject> gifts = new ArrayList<JSONObject>();
        int price = 0;
        for (String id : String.valueOf(call.str("gids")).split(",")) {
            JSONObject gift = find("messageGifts", "gid", parseOr0(id.trim()));
            if (gift == null) {
                return reply(FAILED, "礼物不存在: " + id, null);
            }
            gifts.add(gift);
            price += gift.getIntValue("price");
        }
        if (target == null || gifts.isEmpty()) {
            return reply(FAILED, "赠送失败", null);
        }
        JSONObject short_ = charge(me, price);
        if (short_ != null) {
            return short_;
        }
        for (JSONObject gift : gifts) {
            target.put("charm", target.getLongValue("charm") + gift.getIntValue("price"));
            // The receiver comes by the diamonds its record names (worth diamondRate coins each,
            // which serv_exchange.php turns into coins).
            int diamonds = gift.getIntValue("price") / Math.max(1, state.getIntValue("diamondRate"));
            target.put("diamonds", target.getIntValue("diamonds") + diamonds);
            arr("giftRecords").add(data("uid", target.getIntValue("userId"), "fromUid", me.getIntValue("userId"),
                    "name", gift.getString("name"), "imageUrl", gift.getString("imageUrl"),
                    "price", gift.getIntValue("price"), "beautyValue", gift.getIntValue("price"),
                    "diamond", diamonds, "times", 1, "note", call.str("note"), "serviceTime", System.currentTimeMillis()));
        }
        return reply(OK, "赠送成功", data("money", me.getIntValue("coins")));
    }

    private JSONObject product(int id) {
        List<JSONObject> found = filter("products", p -> p.getIntValue("productId") == id || p.getIntValue("id") == id);
        return found.isEmpty() ? null : found.get(0);
    }

    private JSONObject products(BackendServer.Call call) {
        JSONObject me = server.sessionUser(call);
        String type = call.str("type");
        List<JSONObject> paid = filter("products", p -> String.valueOf(type).equals(p.getString("kind"))
                && !p.getBooleanValue("free"));
        List<JSONObject> frees = filter("products", p -> String.valueOf(type).equals(p.getString("kind"))
                && p.getBooleanValue("free"));
        JSONObject texts = obj(state, "productTexts");
        JSONObject data = data("products", page(paid, call), "frees", frees,
                "money", me == null ? 0 : me.getIntValue("coins"), "diamond", me == null ? 0 : me.getIntValue("diamonds"),
                "jsk_desc", texts.getString("jsk_desc") != null ? texts.getString("jsk_desc") : "",
                "official_qq", texts.getString("official_qq") != null ? texts.getString("official_qq") : "",
                "convert", arr("convert"));
        return reply(OK, "", data);
    }

    private JSONObject reward(BackendServer.Call call, JSONObject me) {
        JSONObject product = product(call.integer("pid", 0));
        if (product == null) {
            return reply(FAILED, "商品不存在", null);
        }
        int fuid = call.integer("fuid", 0);
        int actId = call.integer("actid", 0);
        JSONObject target = fuid == 0 ? me : server.userByUid(fuid);
        if (target == null) {
            return reply(FAILED, "用户不存在", null);
        }
        JSONObject short_ = product.getBooleanValue("free") ? null : charge(me, product.getIntValue("price"));
        if (short_ != null) {
            return short_;
        }
        String message;
        if (actId != 0) {
            vote(me, target.getIntValue("userId"), actId, Math.max(1, product.getIntValue("voteCount")));
            message = me.getString("nickname") + " 为 " + target.getString("nickname") + " 投了 "
                    + Math.max(1, product.getIntValue("voteCount")) + " 票";
        } else {
            arr("events").add(data("kind", "showoff", "uid", target.getIntValue("userId"),
                    "fuid", me.getIntValue("userId"), "time", System.currentTimeMillis()));
            message = me.getString("nickname") + " 上了曝光墙";
        }
        return reply(OK, "成功", data("money", me.getIntValue("coins"), "avatar", me.getString("avatar"),
                "animation_message", message));
    }

    // ==================== families ====================

    private JSONObject familyOf(int uid) {
        for (JSONObject family : filter("families", f -> true)) {
            for (Object member : family.getJSONArray("members")) {
                if (((JSONObject) member).getIntValue("uid") == uid) {
                    return family;
                }
            }
        }
        return null;
    }

    private JSONObject families(BackendServer.Call call) {
        String keyword = call.str("keyword");
        List<JSONObject> items = filter("families", f -> keyword == null || keyword.isEmpty()
                || String.valueOf(f.getString("family_name")).contains(keyword)
                || keyword.equals(String.valueOf(f.getIntValue("family_id"))));
        if (call.integer("rank", 0) == 1) {
            items.sort(Comparator.comparingInt((JSONObject f) -> f.getJSONArray("members").size()).reversed());
        }
        JSONObject me = server.sessionUser(call);
        JSONObject data = data("families", page(items, call), "total", items.size());
        if (me != null && familyOf(me.getIntValue("userId")) != null) {
            data.put("family", familyOf(me.getIntValue("userId")));
        }
        return reply(OK, "", data);
    }

    private JSONObject editFamily(BackendServer.Call call, JSONObject me) {
        int uid = me.getIntValue("userId");
        String name = call.str("family_name");
        JSONObject family;
        if (call.integer("type", 1) == 1) {
            if (familyOf(uid) != null) {
                return reply(USER_ERROR, "你已加入家族", null);
            }
            if (name == null || name.trim().isEmpty() || !filter("families", f -> name.equals(f.getString("family_name"))).isEmpty()) {
                return reply(USER_ERROR, "家族名称不可用", null);
            }
            int id = nextId("families");
            family = data("family_id", id, "owner", uid, "members", new JSONArray(), "applies", new JSONArray(),
                    "createTime", System.currentTimeMillis());
            family.getJSONArray("members").add(data("uid", uid, "note", "族长"));
            arr("families").add(family);
        } else {
            family = find("families", "family_id", call.integer("family_id", 0));
            if (family == null || family.getIntValue("owner") != uid) {
                return reply(FAILED, "只有族长可以修改", null);
            }
        }
        for (String key : new String[] {"family_name", "family_introduction", "family_notice", "image_type", "family_curr_class"}) {
            if (call.params.get(key) != null) {
                family.put(key, call.params.get(key));
            }
        }
        String id = String.valueOf(family.getIntValue("family_id"));
        String poster = storeFile("family_poster_" + id + ".jpg", call.str("poster"));
        String medal = storeFile("family_medal_" + id + ".jpg", call.str("medal"));
        if (!poster.isEmpty()) {
            family.put("poster", poster);
        }
        if (!medal.isEmpty()) {
            family.put("medal", medal);
        }
        return reply(OK, "保存成功", data("family", family));
    }

    private JSONObject familyMembers(BackendServer.Call call) {
        JSONObject family = find("families", "family_id", call.integer("family_id", 0));
        if (family == null) {
            return reply(FAILED, "家族不存在", null);
        }
        return list("members", usersOf(family.getJSONArray(call.integer("applies", 0) == 1 ? "applies" : "members"), call), call);
    }

    private static boolean remove(JSONArray entries, int uid) {
        return entries.removeIf(e -> (e instanceof JSONObject ? ((JSONObject) e).getIntValue("uid") : ((Number) e).intValue()) == uid);
    }

    private JSONObject familyMember(BackendServer.Call call, JSONObject me) {
        int uid = me.getIntValue("userId");
        JSONObject family = find("families", "family_id", call.integer("family_id", 0));
        if (family == null) {
            return reply(FAILED, "家族不存在", null);
        }
        int id = call.integer("id", 0);
        boolean head = family.getIntValue("owner") == uid;
        switch (call.integer("type", 0)) {
            case 1:
                if (familyOf(uid) != null || family.getJSONArray("applies").contains(uid)) {
                    return reply(USER_ERROR, "已申请或已加入家族", null);
                }
                family.getJSONArray("applies").add(uid);
                return reply(OK, "申请已提交", null);
            case 2:
                if (head || !remove(family.getJSONArray("members"), uid)) {
                    return reply(FAILED, head ? "族长不能退出家族" : "不是家族成员", null);
                }
                return reply(OK, "已退出家族", null);
            case 3:
                for (Object member : family.getJSONArray("members")) {
                    if (head && ((JSONObject) member).getIntValue("uid") == id) {
                        ((JSONObject) member).put("note", call.str("note"));
                        return reply(OK, "设置成功", null);
                    }
                }
                return reply(FAILED, "只有族长可以设置成员", null);
            case 4:
                if (!head || id == uid || !remove(family.getJSONArray("members"), id)) {
                    return reply(FAILED, "只有族长可以移除成员", null);
                }
                return reply(OK, "已移除", null);
            default:
                return reply(FAILED, "不支持的操作", null);
        }
    }

    private JSONObject familyApply(BackendServer.Call call, JSONObject me) {
        JSONObject family = find("families", "family_id", call.integer("family_id", 0));
        int id = call.integer("id", 0);
        if (family == null || family.getIntValue("owner") != me.getIntValue("userId")) {
            return reply(FAILED, "只有族长可以处理申请", null);
        }
        if (!remove(family.getJSONArray("applies"), id)) {
            return reply(FAILED, "没有该申请", null);
        }
        if (call.integer("type", 0) == 1) {
            if (familyOf(id) != null) {
                return reply(USER_ERROR, "对方已加入其他家族", null);
            }
            family.getJSONArray("members").add(data("uid", id, "note", ""));
            return reply(OK, "已同意", null);
        }
        return reply(OK, "已拒绝", null);
    }

    // ==================== recharge and payment ====================

    /**
     * The payment channels' stand-in: no channel can be had, so no payment is ever confirmed and
     * every order stays unpaid.
     */
    private static boolean billingConfirmsPaid(JSONObject order) {
        return false;
    }

    private JSONObject order(BackendServer.Call call, JSONObject me) throws Exception {
        int productId = call.integer("product_id", 0);
        int type = call.integer("type", 0);
        // Each pay screen names its offer by another field: Alipay (AliRechargeActivity) by its
        // price, WeChat (WXPayActivity) by its code, the card types (YBDepositPayActivity) by its id.
        String field = type == 116 ? "price" : type == 131 ? "code" : "id";
        List<JSONObject> offers = filter("rechargeItems", r -> r.getIntValue("productId") == productId
                || (r.containsKey("payTypes") && r.getJSONArray("payTypes").contains(type) && r.getIntValue(field) == productId));
        if (offers.isEmpty() && call.integer("vip_productid", 0) == 0) {
            return reply(FAILED, "商品不存在", null);
        }
        String orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + UUID.randomUUID().toString().substring(0, 8);
        JSONObject order = data("orderid", orderId, "uid", me.getIntValue("userId"), "productId", productId,
                "vipProductId", call.integer("vip_productid", 0), "payType", call.integer("type", 0),
                "price", offers.isEmpty() ? 0 : offers.get(0).getIntValue("price"), "status", "unpaid",
                "time", System.currentTimeMillis());
        arr("orders").add(order);
        // Cards are paid on the web page of the order (YBWebviewRecharge), which never reports paid.
        JSONObject answer = data("orderid", orderId, "ret", 0, "retmsg", "订单已提交，等待支付", "actiontime", "5",
                "product", offers.isEmpty() ? null : offers.get(0),
                "url", type == 116 || type == 131 ? null : BackendServer.baseOf(call) + "yb/recharge?orderid=" + orderId);
        if (type == 131) {
            answer.putAll(weChatPayRequest(order));
        }
        return reply(OK, "", answer);
    }

    /**
     * WeChat Pay's app request for order, as the merchant's server hands it to the app: the
     * merchant (users.json "weixinPay"), the order's prepay id (WeChat's order service can't be had:
     * made from the order id and kept on the order), and the sign, the MD5 of the fields in
     * name order and the merchant key. Nothing here ever confirms the payment.
     */
    private JSONObject weChatPayRequest(JSONObject order) throws Exception {
        JSONObject merchant = obj(state, "weixinPay");
        order.put("prepayid", "wx" + order.getString("orderid"));
        java.util.TreeMap<String, Object> fields = new java.util.TreeMap<String, Object>(data("appid", merchant.getString("appid"),
                "partnerid", merchant.getString("partnerid"), "prepayid", order.getString("prepayid"),
                "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "timestamp", String.valueOf(order.getLongValue("time") / 1000), "package", "Sign=WXPay"));
        StringBuilder text = new StringBuilder();
        for (java.util.Map.Entry<String, Object> field : fields.entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(
                text.append("key=").append(merchant.getString("key")).toString().getBytes(StandardCharsets.UTF_8));
        fields.put("sign", String.format("%032X", new java.math.BigInteger(1, md5)));
        return new JSONObject(fields);
    }

    /** The card payment page of an order: no card channel can be had, so it stays unpaid. */
    private String cardPage(BackendServer.Call call) {
        List<JSONObject> found = filter("orders", o -> String.valueOf(call.str("orderid")).equals(o.getString("orderid")));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>银行卡支付</title></head><body>"
                + (found.isEmpty() ? "<p>订单不存在</p>" : "<p>订单 " + found.get(0).getString("orderid") + "：" + found.get(0).getIntValue("price")
                + "元</p><p>" + (billingConfirmsPaid(found.get(0)) ? "支付成功" : "银行卡支付暂不可用，订单未支付") + "</p>")
                + "</body></html>";
    }

    private JSONObject ownOrder(BackendServer.Call call, JSONObject me) {
        List<JSONObject> found = filter("orders", o -> String.valueOf(call.str("orderid")).equals(o.getString("orderid"))
                && o.getIntValue("uid") == me.getIntValue("userId"));
        return found.isEmpty() ? null : found.get(0);
    }

    private JSONObject orderStatus(BackendServer.Call call, JSONObject me) {
        JSONObject order = ownOrder(call, me);
        if (order == null) {
            return reply(FAILED, "订单不存在", null);
        }
        boolean paid = billingConfirmsPaid(order);
        return reply(OK, "", data("orderid", order.getString("orderid"), "paid", paid, "status", order.getString("status"),
                "retmsg", paid ? "充值成功" : "订单未支付"));
    }

    private JSONObject pay(BackendServer.Call call, JSONObject me) {
        JSONObject order = ownOrder(call, me);
        if (order == null) {
            return reply(FAILED, "订单不存在", null);
        }
        if (!billingConfirmsPaid(order)) {
            return reply(FAILED, "支付未完成", data("orderid", order.getString("orderid"), "paid", false));
        }
        return reply(OK, "", null);
    }

    private JSONObject wallet(BackendServer.Call call, JSONObject me) {
        JSONObject byPrice = new JSONObject(true);
        for (JSONObject offer : filter("rechargeItems", r -> true)) {
            String price = String.valueOf(offer.getIntValue("price"));
            JSONObject info = byPrice.getJSONObject(price);
            if (info == null) {
                info = data("price", offer.getIntValue("price"), "coins", offer.getLongValue("coins"), "products", new JSONArray());
                byPrice.put(price, info);
            }
            JSONArray payTypes = offer.getJSONArray("payTypes");
            for (int i = 0; payTypes != null && i < payTypes.size(); i++) {
                info.getJSONArray("products").add(data("type", payTypes.getIntValue(i), "productId", offer.getIntValue("productId")));
            }
        }
        return reply(OK, "", data("money", me.getIntValue("coins"), "diamond", me.getIntValue("diamonds"),
                "variableProductsInfos", new ArrayList<Object>(byPrice.values())));
    }
}

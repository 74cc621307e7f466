/*
 * Stand-in for the app's backend (part of BackendServer): the room, gift, game and song calls
 * (RequestTask types 2xxxx, 200xxx and 30xxx, see com.alsania.net.NetManager) and the API paths
 * of rooms, the home page, PK games and the store. Its seed data is stubs/backend/rooms.json
 * (gifts, songs, roomProps, themes, army groups, roomGames, red packets, sales, the store), merged
 * into the server's state next to data.json's users and rooms; what the calls do is kept there too
 * (sentGifts, roomChats, pointSongs, roomMembers, purchases, ...). The API paths are in ApiRoutes,
 * registered from here.
 *
 * Money: a user's "coins" pay for gifts, song requests, games and the store; an anchor's
 * received gifts add to its "coins" and to its "hostvalue". Coins too few answer -300; a
 * backpack gift with too few left answers -310.
 */
package com.talritix.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static com.talritix.backend.BackendServer.FAILED;
import static com.talritix.backend.BackendServer.OK;
import static com.talritix.backend.BackendServer.SESSION_EXPIRED;
import static com.talritix.backend.BackendServer.reply;

final class RoomRoutes {

    static final int COINS_SHORT = -300;
    static final int BACKPACK_SHORT = -310;
    static final int ROOM_GONE = -4001;
    static final int ROOM_CLOSED = -4002;
    static final String BACKPACK_TAB = "背包";

    /** A refusal: its reply is the call's answer. */
    static final class Refused extends Exception {
        final JSONObject reply;

        Refused(int code, String message) {
            super(message, null, false, false);
            reply = reply(code, message, null);
        }
    }

    interface Work {
        JSONObject handle(BackendServer.Call call) throws Exception;
    }

    private final BackendServer server;
    private final JSONObject state;

    RoomRoutes(BackendServer server, File seed) throws IOException {
        this.server = server;
        this.state = server.state();
        if (seed.isFile()) {
            JSONObject rooms = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            for (String key : rooms.keySet()) {
                state.putIfAbsent(key, rooms.get(key));
            }
        }
        for (String list : new String[] {"sentGifts", "roomChats", "pointSongs", "reports", "purchases",
                "gamePurchases", "attacks", "mediaFiles", "viewHistory", "roomEvents", "shares", "massMessages", "taskRewards",
                "chestRecords"}) {
            state.putIfAbsent(list, new JSONArray());
        }
        for (String map : new String[] {"roomMembers", "silenced", "kicked", "reminders", "flowers", "backpacks",
                "userSettings", "pks", "pkQueue", "pkInvites", "roomEntries"}) {
            state.putIfAbsent(map, new JSONObject());
        }
        for (int i = 0; i < rooms().size(); i++) {
            rooms().getJSONObject(i).putIfAbsent("admins", new JSONArray());
        }
        // the PK clock: a PK's result and end are pushed when their time comes
        new java.util.Timer("pk-clock", true).schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                synchronized (server) {
                    try {
                        pkClock();
                    } catch (Refused | RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1000, 1000);
    }

    /** Registers every route of this class on the server. */
    RoomRoutes register() {
        // ---- room entry, room lists and ranks ----
        on("serv_enterroom.php", this::enterRoom);
        on("serv_roomlist.php", c -> page(c, "rooms", roomsMatching(c.integer("type", -1), c.str("keyword"))));
        on("serv_tagrooms.php", this::tagRooms);
        on("serv_themerooms.php", c -> page(c, "rooms", roomsOfTheme(c.integer("theme_id", 0))));
        on("serv_recommendrooms.php", c -> page(c, "rooms", roomsMatching(-1, null)));
        on("serv_roomdetail.php", c -> ok("roomInfo", showRoom(liveRoom(c.integer("roomid", 0), false))));
        on("serv_roommembers.php", this::roomMembers);
        on("serv_roomaction.php", this::roomAction);
        on("serv_roomdisable.php", c -> {
            JSONObject room = ownRoom(c, c.integer("roomId", 0));
            room.put("giftDisabled", c.integer("disable", 0));
            return ok();
        });
        on("serv_kick.php", c -> memberAction(c, "kicked"));
        on("serv_silence.php", c -> memberAction(c, "silenced"));
        on("serv_roomres.php", c -> ok("res_ver", state.getJSONObject("roomResources").getIntValue("version"),
                "resources", c.integer("res_ver", -1) < state.getJSONObject("roomResources").getIntValue("version")
                        ? state.getJSONObject("roomResources").getJSONArray("items") : new JSONArray()));
        // ---- gifts ----
        on("serv_giftlist.php", c -> ok("gift_list", giftTabs(server.sessionUser(c)), "money", coinsOf(server.sessionUser(c))));
        on("serv_sendgift.php", this::sendGift);
        on("serv_sendflower.php", this::sendFlower);
        on("serv_giftrecords.php", this::giftRecords);
        on("serv_getprop.php", c -> ok("prop_list", grouped(state.getJSONArray("roomProps"), "tab")));
        on("serv_adminprop.php", this::buyAdminProp);
        on("serv_exchange.php", this::exchangeDiamonds);
        on("serv_account.php", c -> {
            JSONObject user = user(c);
            return ok("money", coinsOf(user), "diamonds", user.getIntValue("diamonds"));
        });
        on("serv_pkgift.php", this::pkGift);
        on("serv_attack.php", c -> ok("attackValueInfo", attackValues(c)));
        on("serv_attack_do.php", this::attack);
        // ---- songs and chat ----
        on("serv_songlist.php", this::songList);
        on("serv_pointsonglist.php", c -> {
            JSONObject room = liveRoom(c.integer("roomid", 0), false);
            JSONObject answer = page(c, "pointSongList", where(state.getJSONArray("pointSongs"), "roomid", room.getIntValue("roomid")));
            answer.getJSONObject("data").put("isclicksong", room.getIntValue("songsClosed"));
            return answer;
        });
        on("serv_pointsong.php", this::requestSong);
        on("serv_roomchat.php", this::roomChat);
        on("serv_roommsgs.php", c -> {
            int after = c.integer("msgid", 0);
            JSONArray lines = new JSONArray();
            for (Object o : where(state.getJSONArray("roomChats"), "roomid", c.integer("roomid", 0))) {
                if (((JSONObject) o).getIntValue("msgid") > after) {
                    lines.add(o);
                }
            }
            return page(c, "messages", lines);
        });
        on("serv_roommedia.php", c -> ok("url", store(c, "room"), "id", state.getJSONArray("mediaFiles").size()));
        on("serv_chatimage.php", c -> {
            String url = store(c, "chat");
            return ok("bigImg", url, "smallImg", url);
        });
        on("serv_chatvideo.php", c -> ok("videoUrl", store(c, "video")));
        on("v2/upload/image", c -> {
            JSONObject user = user(c);
            String url = store(c, "avatar");
            user.put("avatar", url);
            return ok("url", url);
        });
        // ---- users in rooms, army groups ----
        on("serv_usercard.php", this::userCard);
        on("serv_updatefield.php", this::updateField);
        on("serv_personalinfo.php", c -> ok(BackendServer.publicUser(user(c))));
        on("serv_armylist.php", this::armyList);
        on("serv_armygroup.php", c -> {
            JSONObject group = find(state.getJSONArray("armyGroups"), "id", c.integer("armyGroupId", 0));
            // The captain first, each with its role (2 captain, 1 manager, 0 member) and today's sign-in.
            JSONArray uids = new JSONArray();
            uids.add(group.getIntValue("anchorUid"));
            uids.addAll(group.getJSONArray("members"));
            JSONArray members = usersOf(uids);
            String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
            for (Object o : members) {
                JSONObject m = (JSONObject) o;
                m.put("armyRole", roleIn(group, m.getIntValue("uid")));
                m.put("isSign", today.equals(group.getJSONObject("signIns").getString(m.getString("uid"))) ? 1 : 0);
            }
            return page(c, "members", members, "armyGroup", group);
        });
        on("serv_userarmy.php", c -> {
            JSONObject group = armyOf(c.integer("fuid", 0));
            return ok("armyGroupId", group == null ? 0 : group.getIntValue("id"), "isJoin", group == null ? 0 : 1,
                    "role", group == null ? 0 : roleIn(group, c.integer("fuid", 0)));
        });
        // ---- games and red packets ----
        on("serv_gamelist.php", c -> ok("games", state.getJSONArray("roomGames")));
        on("serv_gamebuy.php", this::buyGame);
        on("serv_gamerecords.php", c -> page(c, "records", c.str("roomId") != null
                ? where(state.getJSONArray("gamePurchases"), "roomId", c.integer("roomId", 0))
                : where(state.getJSONArray("gamePurchases"), "uid", c.integer("uid", 0))));
        on("serv_redpackets.php", c -> ok("packets", openPackets(c.integer("roomid", 0), 0)));
        on("serv_redpacket_grab.php", this::grabPacket);
        on("serv_redpacket_records.php", c -> page(c, "records", where(state.getJSONArray("redPackets"), "roomId", c.integer("roomId", 0))));
        on("serv_redpacket_close.php", c -> ok());
        server.page("h5/redpacket/detail", this::packetPage);
        server.page("h5/redpacket/list", this::packetPage);
        server.page("h5/redpacket/send", this::sendPacketPage);
        server.page("h5/user/report", this::reportPage);
        on("serv_saleinfo.php", this::saleInfo);
        on("serv_pkinfo.php", c -> ok("pk", pkView(liveRoom(c.integer("roomid", 0), false))));
        new ApiRoutes(this, server).register();
        return this;
    }

    /** Adds a route whose Refused answers with its reply. */
    void on(String path, Work work) {
        server.route(path, c -> {
            try {
                return work.handle(c);
            } catch (Refused r) {
                return r.reply;
            }
        });
    }

    // ==================== answers ====================

    /** Success with data built from key, value pairs (a single JSONObject is the data itself). */
    static JSONObject ok(Object... keyValues) {
        if (keyValues.length == 1) {
            return reply(OK, "", keyValues[0]);
        }
        JSONObject data = new JSONObject(true);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            data.put((String) keyValues[i], keyValues[i + 1]);
        }
        return reply(OK, "", data);
    }

    /** The page of list named by startindex/recordnum (or startIndex or start, and count), with more pairs. */
    static JSONObject page(BackendServer.Call call, String key, List<?> list, Object... more) {
        int start = Math.max(0, call.integer("startindex", call.integer("startIndex", call.integer("start", 0))));
        int count = call.integer("recordnum", call.integer("count", 20));
        int end = count < 0 ? list.size() : Math.min(list.size(), start + count);
        JSONArray page = new JSONArray();
        for (int i = start; i < end; i++) {
            page.add(list.get(i));
        }
        JSONObject answer = ok(more.length == 0 ? new Object[] {key, page} : append(more, key, page));
        answer.getJSONObject("data").put("total", list.size());
        return answer;
    }

    private static Object[] append(Object[] pairs, String key, Object value) {
        Object[] all = new Object[pairs.length + 2];
        System.arraycopy(pairs, 0, all, 0, pairs.length);
        all[pairs.length] = key;
        all[pairs.length + 1] = value;
        return all;
    }

    static JSONArray where(JSONArray list, String field, int value) {
        JSONArray found = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            if (list.getJSONObject(i).getIntValue(field) == value) {
                found.add(list.get(i));
            }
        }
        return found;
    }

    static JSONObject find(JSONArray list, String field, int value) throws Refused {
        JSONArray found = where(list, field, value);
        if (found.isEmpty()) {
            throw new Refused(FAILED, "不存在: " + value);
        }
        return found.getJSONObject(0);
    }

    /** The entries of list grouped by field, in first-seen order. */
    static JSONObject grouped(JSONArray list, String field) {
        JSONObject groups = new JSONObject(true);
        for (int i = 0; i < list.size(); i++) {
            String name = list.getJSONObject(i).getString(field);
            if (!groups.containsKey(name)) {
                groups.put(name, new JSONArray());
            }
            groups.getJSONArray(name).add(list.get(i));
        }
        return groups;
    }

    /** The per-key list of a map in the state (created empty). */
    JSONArray listIn(String map, Object key) {
        JSONObject all = state.getJSONObject(map);
        String k = String.valueOf(key);
        if (!all.containsKey(k)) {
            all.put(k, new JSONArray());
        }
        return all.getJSONArray(k);
    }

    /** The pids that any user's props (userSettings "props:" + uid) hold: a pretty number has one owner. */
    JSONArray heldByAnyone() {
        JSONArray held = new JSONArray();
        for (java.util.Map.Entry<String, Object> e : state.getJSONObject("userSettings").entrySet()) {
            if (e.getKey().startsWith("props:")) {
                held.addAll((JSONArray) e.getValue());
            }
        }
        return held;
    }

    // ==================== users and rooms ====================

    JSONObject user(BackendServer.Call call) throws Refused {
        JSONObject user = server.sessionUser(call);
        if (user == null) {
            throw new Refused(SESSION_EXPIRED, "请重新登录");
        }
        return user;
    }

    static int coinsOf(JSONObject user) {
        return user == null ? 0 : user.getIntValue("coins");
    }

    /** The picture of the stamp on the user (kept by ApiRoutes.giftStamp) while it lasts, else "". */
    static String stampOn(JSONObject user) {
        return user != null && user.getLongValue("stampUntil") > System.currentTimeMillis() ? user.getString("stampUrl") : "";
    }

    JSONObject someone(int uid) throws Refused {
        JSONObject user = server.userByUid(uid);
        if (user == null) {
            throw new Refused(FAILED, "用户不存在");
        }
        return user;
    }

    JSONArray rooms() {
        return state.getJSONArray("rooms");
    }

    /** The room (must exist; must be live when live is asked). */
    JSONObject liveRoom(int roomId, boolean live) throws Refused {
        for (int i = 0; i < rooms().size(); i++) {
            JSONObject room = rooms().getJSONObject(i);
            if (room.getIntValue("roomid") == roomId) {
                if (live && room.getIntValue("live") != 1) {
                    throw new Refused(ROOM_CLOSED, "主播不在直播");
                }
                return room;
            }
        }
        throw new Refused(ROOM_GONE, "房间不存在");
    }

    /** The room of the caller's own (the anchor) or one it manages. */
    JSONObject ownRoom(BackendServer.Call call, int roomId) throws Refused {
        JSONObject user = user(call);
        JSONObject room = liveRoom(roomId, false);
        if (room.getIntValue("anchorUid") != user.getIntValue("userId")
                && !room.getJSONArray("admins").contains(user.getIntValue("userId"))) {
            throw new Refused(BackendServer.USER_ERROR, "没有权限");
        }
        return room;
    }

    /** Coins received by uid (as anchor) in a room, or sent by uid there when sender. */
    int giftSum(int roomId, String who, int uid) {
        int sum = 0;
        JSONArray records = state.getJSONArray("sentGifts");
        for (int i = 0; i < records.size(); i++) {
            JSONObject r = records.getJSONObject(i);
            if ((roomId == 0 || r.getIntValue("roomid") == roomId) && r.getIntValue(who) == uid) {
                sum += r.getIntValue("coins");
            }
        }
        return sum;
    }

    /** A room as the lists show it (ShowRoomInfo). */
    JSONObject showRoom(JSONObject room) {
        JSONObject anchor = server.userByUid(room.getIntValue("anchorUid"));
        JSONObject info = new JSONObject(true);
        info.put("roomid", room.getIntValue("roomid"));
        info.put("nickname", anchor != null ? anchor.getString("nickname") : room.getString("title"));
        // the anchor's own picture when she has set one (an empty avatar is none), else the room's
        String avatar = anchor != null ? anchor.getString("avatar") : null;
        info.put("avatar", avatar != null && !avatar.isEmpty() ? avatar
                : room.getString("avatar") != null ? room.getString("avatar") : "");
        info.put("member_num", String.valueOf(room.getIntValue("online") + listIn("roomMembers", room.getIntValue("roomid")).size()));
        info.put("live_status", room.getIntValue("live"));
        info.put("greeting", room.getString("greeting") != null ? room.getString("greeting") : room.getString("title"));
        info.put("level_url", "");
        info.put("cornerMarkId", room.getIntValue("cornerMarkId"));
        info.put("title", room.getString("title"));
        info.put("anchor_uid", room.getIntValue("anchorUid"));
        info.put("hostvalue", giftSum(room.getIntValue("roomid"), "fuid", room.getIntValue("anchorUid")));
        return info;
    }

    /** Live rooms first, then by the coins their anchors got; of a tag category, or matching keyword. */
    List<JSONObject> roomsMatching(int category, String keyword) {
        return sortedRooms(room -> {
            if (keyword != null && !keyword.isEmpty()) {
                JSONObject info = showRoom(room);
                return info.getString("nickname").contains(keyword) || room.getString("title").contains(keyword)
                        || String.valueOf(room.getIntValue("roomid")).equals(keyword);
            }
            return category <= 0 || tagCategory(room.getIntValue("tagId")) == category;
        });
    }

    int tagCategory(int tagId) {
        JSONArray tags = state.getJSONArray("tags");
        for (int i = 0; i < tags.size(); i++) {
            if (tags.getJSONObject(i).getIntValue("id") == tagId) {
                return tags.getJSONObject(i).getIntValue("category");
            }
        }
        return 0;
    }

    List<JSONObject> sortedRooms(Function<JSONObject, Boolean> keep) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < rooms().size(); i++) {
            if (keep.apply(rooms().getJSONObject(i))) {
                list.add(showRoom(rooms().getJSONObject(i)));
            }
        }
        list.sort(Comparator.comparingInt((JSONObject r) -> -r.getIntValue("live_status"))
                .thenComparingInt(r -> -r.getIntValue("hostvalue")));
        return list;
    }

    List<JSONObject> roomsOfTheme(int themeId) throws Refused {
        JSONArray tagIds = find(state.getJSONArray("themes"), "id", themeId).getJSONArray("tagIds");
        return sortedRooms(room -> tagIds.contains(room.getIntValue("tagId")));
    }

    JSONArray usersOf(JSONArray uids) throws Refused {
        JSONArray list = new JSONArray();
        for (int i = 0; uids != null && i < uids.size(); i++) {
            if (server.userByUid(uids.getIntValue(i)) != null) {
                list.add(cardOf(uids.getIntValue(i)));
            }
        }
        return list;
    }

    // ==================== room entry and room work ====================

    private JSONObject enterRoom(BackendServer.Call call) throws Refused {
        JSONObject user = user(call);
        int uid = user.getIntValue("userId");
        JSONArray members;
        if (call.integer("type", 0) == 1) {
            members = listIn("roomMembers", liveRoom(call.integer("roomid", 0), false).getIntValue("roomid"));
            members.remove((Object) uid);
            return reply(OK, "已离开房间", null);
        }
        // the anchor enters her own room before she starts its live
        JSONObject room = liveRoom(call.integer("roomid", 0), false);
        if (room.getIntValue("anchorUid") != uid) {
            room = liveRoom(room.getIntValue("roomid"), true);
        }
        int roomId = room.getIntValue("roomid");
        members = listIn("roomMembers", roomId);
        boolean kicked = listIn("kicked", roomId).contains(uid);
        if (!kicked && !members.contains(uid)) {
            members.add(uid);
            state.getJSONObject("roomEntries").put(String.valueOf(uid), System.currentTimeMillis());
        }
        JSONObject anchorUser = server.userByUid(room.getIntValue("anchorUid"));
        JSONObject anchor = new JSONObject(true);
        anchor.put("anchor_uid", room.getIntValue("anchorUid"));
        anchor.put("anchor_nickname", anchorUser != null ? anchorUser.getString("nickname") : "");
        anchor.put("anchor_avatar", anchorUser != null ? anchorUser.getString("avatar") : "");
        anchor.put("anchor_grade", String.valueOf(anchorUser != null ? anchorUser.getIntValue("level") : 0));
        anchor.put("hostvalue", giftSum(roomId, "fuid", room.getIntValue("anchorUid")));
        anchor.put("leaveNote", room.getString("notice") != null ? room.getString("notice") : "");
        // the stamp on her and the seconds it has left
        String stamp = stampOn(anchorUser);
        anchor.put("stampUrl", stamp);
        anchor.put("stampTime", stamp.isEmpty() ? 0
                : (int) ((anchorUser.getLongValue("stampUntil") - System.currentTimeMillis() + 999) / 1000));
        JSONObject info = new JSONObject(true);
        info.put("anchors", new JSONArray(java.util.Collections.<Object>singletonList(anchor)));
        info.put("money", coinsOf(user));
        info.put("silent", listIn("silenced", roomId).contains(uid) ? 1 : 0);
        info.put("role", room.getIntValue("anchorUid") == uid ? 1 : room.getJSONArray("admins").contains(uid) ? 2 : 0);
        info.put("kick", kicked ? 1 : 0);
        info.put("msg", kicked ? "你已被请出该房间" : "");
        info.put("member_num", String.valueOf(room.getIntValue("online") + members.size()));
        JSONObject data = new JSONObject(true);
        data.put("roominfo", info);
        data.put("grade", user.getIntValue("level"));
        data.put("poolMoneyNum", String.valueOf(room.getIntValue("poolMoney")));
        data.put("flower_total_num", flowersOf(uid));
        data.put("has_subscribed", listIn("reminders", uid).contains(room.getIntValue("anchorUid")) ? 1 : 0);
        if (user.getIntValue("visitor") == 1) {
            data.put("visitor_uid", uid);
            data.put("resource_id", "r" + uid);
            data.put("visitor_pass", user.getString("sessionId"));
        }
        return reply(OK, "", data);
    }

    /** RT 20017: the rooms of a tag (every room for tag 0), the themes with their rooms, the posters. */
    private JSONObject tagRooms(BackendServer.Call call) throws Refused {
        int tagId = call.integer("tag_id", 0);
        List<JSONObject> rooms = sortedRooms(room -> tagId <= 0 || room.getIntValue("tagId") == tagId);
        JSONObject answer = page(call, "tagRooms", rooms);
        JSONObject data = answer.getJSONObject("data");
        data.put("entities", data.get("tagRooms"));
        JSONArray themes = new JSONArray();
        for (Object o : state.getJSONArray("themes")) {
            JSONObject theme = new JSONObject(true);
            theme.put("theme_id", ((JSONObject) o).getIntValue("id"));
            theme.put("name", ((JSONObject) o).getString("name"));
            theme.put("roominfolist", page(call, "rooms", roomsOfTheme(theme.getIntValue("theme_id")))
                    .getJSONObject("data").get("rooms"));
            themes.add(theme);
        }
        data.put("themelist", themes);
        data.put("poster", state.getJSONArray("posters"));
        JSONObject context = new JSONObject(true);
        context.put("tag_id", String.valueOf(tagId));
        context.put("total", String.valueOf(rooms.size()));
        data.put("contextMap", context);
        return answer;
    }

    private JSONObject roomMembers(BackendServer.Call call) throws Refused {
        int roomId = liveRoom(call.integer("roomid", 0), false).getIntValue("roomid");
        List<JSONObject> audience = new ArrayList<JSONObject>();
        JSONObject vip = null;
        for (Object uid : listIn("roomMembers", roomId)) {
            JSONObject user = server.userByUid((Integer) uid);
            if (user == null) {
                continue;
            }
            JSONObject a = new JSONObject(true);
            a.put("uid", uid);
            a.put("avatar", user.getString("avatar"));
            a.put("vip", user.getIntValue("vip"));
            a.put("creditLevel", user.getIntValue("level"));
            a.put("dayContribute", giftSum(roomId, "uid", (Integer) uid));
            a.put("showValue", String.valueOf(a.getLongValue("dayContribute")));
            audience.add(a);
        }
        audience.sort(Comparator.comparingLong((JSONObject a) -> -a.getLongValue("dayContribute")));
        for (JSONObject a : audience) {
            if (vip == null && a.getIntValue("vip") > 0) {
                vip = a;
            }
        }
        return page(call, "roommembers", audience, "count", audience.size(), "vipUser", vip);
    }

    private JSONObject memberAction(BackendServer.Call call, String list) throws Refused {
        JSONObject room = ownRoom(call, call.integer("roomid", 0));
        int fuid = call.integer("fuid", 0);
        someone(fuid);
        JSONArray uids = listIn(list, room.getIntValue("roomid"));
        if (!uids.contains(fuid)) {
            uids.add(fuid);
        }
        if ("kicked".equals(list)) {
            listIn("roomMembers", room.getIntValue("roomid")).remove((Object) fuid);
        }
        return ok();
    }

    /** RT 20004: 3 report, 21 room notice and greeting, 22 presence, 33 backpack, 34/35 reminder on/off. */
    private JSONObject roomAction(BackendServer.Call call) throws Refused {
        JSONObject user = user(call);
        int uid = user.getIntValue("userId");
        int action = call.integer("action", 0);
        int fuid = call.integer("fuid", 0);
        switch (action) {
            case 21: {
                JSONObject room = ownRoom(call, call.integer("roomid", 0));
                room.put("notice", call.str("note"));
                room.put("greeting", call.str("note1"));
                return reply(OK, "设置成功", null);
            }
            case 22:
                return ok("online", listIn("roomMembers", call.integer("roomid", 0)).contains(uid) ? 2 : 1);
            case 33:
                return ok("money", coinsOf(user), "gift_list", giftTabs(user));
            case 34:
            case 35: {
                JSONArray anchors = listIn("reminders", uid);
                anchors.remove((Object) fuid);
                if (action == 34) {
                    anchors.add(fuid);
                }
                return reply(OK, action == 34 ? "已开启开播提醒" : "已关闭开播提醒", null);
            }
            default: {
                JSONObject report = new JSONObject(true);
                report.putAll(call.params);
                report.put("time", System.currentTimeMillis());
                state.getJSONArray("reports").add(report);
                return reply(OK, action == 3 ? "举报成功" : "操作成功", null);
            }
        }
    }

    // ==================== gifts ====================

    JSONObject gift(int giftId) throws Refused {
        JSONArray gifts = state.getJSONArray("gifts");
        for (int i = 0; i < gifts.size(); i++) {
            if (gifts.getJSONObject(i).getIntValue("id") == giftId) {
                return gifts.getJSONObject(i);
            }
        }
        throw new Refused(FAILED, "礼物不存在");
    }

    JSONObject backpack(int uid) {
        JSONObject all = state.getJSONObject("backpacks");
        if (!all.containsKey(String.valueOf(uid))) {
            all.put(String.valueOf(uid), new JSONObject(true));
        }
        return all.getJSONObject(String.valueOf(uid));
    }

    /** The gift panel's tabs: the gifts by tab, and the user's backpack with each count. */
    JSONObject giftTabs(JSONObject user) throws Refused {
        JSONObject tabs = grouped(state.getJSONArray("gifts"), "tab");
        JSONArray bag = new JSONArray();
        if (user != null) {
            for (Map.Entry<String, Object> e : backpack(user.getIntValue("userId")).entrySet()) {
                if (((Number) e.getValue()).intValue() > 0) {
                    JSONObject g = gift(Integer.parseInt(e.getKey())).clone();
                    g.put("giftNum", e.getValue());
                    bag.add(g);
                }
            }
        }
        tabs.put(BACKPACK_TAB, bag);
        return tabs;
    }

    /**
     * Takes count of a gift from sender (from the backpack, else price x count coins) and gives
     * the coins to the receiver; records it and returns the sender's coins left.
     */
    int give(JSONObject sender, JSONObject receiver, int roomId, JSONObject gift, int count, boolean fromBackpack)
            throws Refused {
        int cost = gift.getIntValue("price") * count;
        if (fromBackpack) {
            JSONObject bag = backpack(sender.getIntValue("userId"));
            int left = bag.getIntValue(gift.getString("id"));
            if (left < count) {
                throw new Refused(BACKPACK_SHORT, "背包礼物数量不足");
            }
            bag.put(gift.getString("id"), left - count);
        } else {
            if (coinsOf(sender) < cost) {
                throw new Refused(COINS_SHORT, "余额不足，请充值");
            }
            sender.put("coins", coinsOf(sender) - cost);
        }
        receiver.put("coins", coinsOf(receiver) + cost);
        recordGift(roomId, sender.getIntValue("userId"), receiver.getIntValue("userId"), gift, count, cost);
        return coinsOf(sender);
    }

    /** Stores a gift given (the rank lists, cards and PK scores are sums of these). */
    void recordGift(int roomId, int uid, int fuid, JSONObject gift, int count, int coins) {
        JSONObject record = new JSONObject(true);
        record.put("roomid", roomId);
        record.put("uid", uid);
        record.put("fuid", fuid);
        record.put("giftid", gift.getIntValue("id"));
        record.put("num", count);
        record.put("coins", coins);
        record.put("dateline", System.currentTimeMillis() / 1000);
        state.getJSONArray("sentGifts").add(record);
        // a gift to the anchor of a room in a PK is a score: both rooms are told
        JSONObject pk = state.getJSONObject("pks").getJSONObject(String.valueOf(roomId));
        try {
            if (pk != null && pk.getLongValue("endTime") > System.currentTimeMillis()
                    && find(rooms(), "roomid", roomId).getIntValue("anchorUid") == fuid) {
                pkNotice(pk, 13, roomId, coins);
            }
        } catch (Refused e) {
            // a room of the PK is gone: no score to show
        }
    }

    private JSONObject sendGift(BackendServer.Call call) throws Refused {
        JSONObject sender = user(call);
        JSONObject room = liveRoom(call.integer("roomid", 0), true);
        JSONObject receiver = someone(call.integer("fuid", room.getIntValue("anchorUid")));
        JSONObject gift = gift(call.integer("giftid", 0));
        if (room.getIntValue("giftDisabled") == 1) {
            throw new Refused(-302, "该房间已关闭送礼");
        }
        int count = Math.max(1, call.integer("giftcount", 1));
        boolean fromBackpack = "true".equals(call.str("isBackpackGift")) || "999".equals(call.str("category"));
        int money = give(sender, receiver, room.getIntValue("roomid"), gift, count, fromBackpack);
        return ok("money", money, "giftid", gift.getIntValue("id"), "giftcount", count);
    }

    /** The free flowers uid has: one grows every growSpeed seconds since the last sent, up to the limit. */
    int flowersOf(int uid) {
        JSONObject held = state.getJSONObject("flowers").getJSONObject(String.valueOf(uid));
        JSONObject rule = state.getJSONObject("flower");
        if (held == null) {
            return rule.getIntValue("limit");
        }
        long grown = (System.currentTimeMillis() - held.getLongValue("time")) / (1000L * Math.max(1, rule.getIntValue("growSpeed")));
        return (int) Math.min(rule.getIntValue("limit"), held.getIntValue("count") + grown);
    }

    /** RT 200070: a free flower (one of the user's flowers) to the anchor; its value is the gift's price. */
    private JSONObject sendFlower(BackendServer.Call call) throws Refused {
        JSONObject sender = user(call);
        JSONObject room = liveRoom(call.integer("roomid", 0), true);
        JSONObject rule = state.getJSONObject("flower");
        int uid = sender.getIntValue("userId");
        int left = flowersOf(uid);
        JSONObject answer = ok("action_errcode", left > 0 ? 0 : 1, "flower_limit_num", rule.getIntValue("limit"),
                "flower_grow_speed", rule.getIntValue("growSpeed"), "free_flowerid", rule.getIntValue("giftId"),
                "flower_url", rule.getString("url"), "flower_total_num", Math.max(0, left - 1));
        if (left > 0) {
            JSONObject flower = gift(rule.getIntValue("giftId"));
            JSONObject anchor = someone(call.integer("fuid", room.getIntValue("anchorUid")));
            anchor.put("coins", coinsOf(anchor) + flower.getIntValue("price"));
            JSONObject held = new JSONObject(true);
            held.put("count", left - 1);
            held.put("time", System.currentTimeMillis());
            state.getJSONObject("flowers").put(String.valueOf(uid), held);
            recordGift(room.getIntValue("roomid"), uid, anchor.getIntValue("userId"), flower, 1, flower.getIntValue("price"));
        }
        return answer;
    }

    /** RT 20014: type 2 each gift received (GiftNotice), type 1 those gifts by kind (ShowGiftPack). */
    private JSONObject giftRecords(BackendServer.Call call) throws Refused {
        JSONObject user = user(call);
        // the gifts the room's anchor received (GiftPackActivity opens from her room), else the caller's
        int uid = call.integer("roomid", 0) > 0 ? liveRoom(call.integer("roomid", 0), false).getIntValue("anchorUid")
                : user.getIntValue("userId");
        // as the app asks: type 2 each gift (GiftsNoticeFragment), type 1 the pack, by gift (GiftsPackFragment)
        if (call.integer("type", 1) == 2) {
            List<JSONObject> notices = new ArrayList<JSONObject>();
            JSONArray records = state.getJSONArray("sentGifts");
            for (int i = records.size() - 1; i >= 0; i--) {
                JSONObject r = records.getJSONObject(i);
                if (r.getIntValue("fuid") == uid) {
                    JSONObject from = server.userByUid(r.getIntValue("uid"));
                    JSONObject gift = gift(r.getIntValue("giftid"));
                    JSONObject n = new JSONObject(true);
                    n.put("fuid", r.getIntValue("uid"));
                    n.put("nickname", from != null ? from.getString("nickname") : "");
                    n.put("avatar", from != null ? from.getString("avatar") : "");
                    n.put("gender", from != null ? from.getIntValue("gender") : 0);
                    n.put("dateline", r.getLongValue("dateline") * 1000);
                    n.put("name", gift.getString("name"));
                    n.put("pic_url", gift.getString("pic_url"));
                    n.put("price", gift.getIntValue("price"));
                    n.put("num", r.getIntValue("num"));
                    n.put("add_value", r.getIntValue("coins"));
                    notices.add(n);
                }
            }
            return page(call, "giftnotice", notices);
        }
        JSONObject byGift = new JSONObject(true);
        for (Object o : where(state.getJSONArray("sentGifts"), "fuid", uid)) {
            JSONObject r = (JSONObject) o;
            JSONObject gift = gift(r.getIntValue("giftid"));
            JSONObject pack = byGift.getJSONObject(gift.getString("id"));
            if (pack == null) {
                byGift.put(gift.getString("id"), pack = new JSONObject(true));
                pack.put("name", gift.getString("name"));
                pack.put("pic_url", gift.getString("pic_url"));
                pack.put("price", gift.getIntValue("price"));
            }
            pack.put("num", pack.getIntValue("num") + r.getIntValue("num"));
            pack.put("add_value", pack.getIntValue("add_value") + r.getIntValue("coins"));
            pack.put("total_wealth", pack.getIntValue("total_wealth") + r.getIntValue("coins"));
        }
        List<Object> packs = new ArrayList<Object>(byGift.values());
        return page(call, "giftpack", packs);
    }

    /** RT 20011: diamonds into coins at the stored rate. */
    private JSONObject exchangeDiamonds(BackendServer.Call call) throws Refused {
        JSONObject user = user(call);
        int diamonds = call.integer("diamond", 0);
        if (diamonds <= 0 || diamonds > user.getIntValue("diamonds")) {
            throw new Refused(FAILED, "钻石不足");
        }
        user.put("diamonds", user.getIntValue("diamonds") - diamonds);
        user.put("coins", coinsOf(user) + diamonds * state.getIntValue("diamondRate"));
        JSONObject answer = ok("money", coinsOf(user), "diamonds", user.getIntValue("diamonds"));
        answer.put("message", "兑换成功");
        answer.getJSONObject("status").put("message", "兑换成功");
        return answer;
    }

    /** RT 20209: the PK reward gift goes to the caller's backpack once. */
    private JSONObject pkGift(BackendServer.Call call) throws Refused {
        JSONObject user = user(call);
        String key = call.str("pkid") + ":" + user.getIntValue("userId");
        JSONArray taken = listIn("userSettings", "pkRewards");
        if (taken.contains(key)) {
            throw new Refused(FAILED, "奖励已领取");
        }
        JSONObject gift = gift(Integer.parseInt(String.valueOf(call.str("giftid")).trim()));
        JSONObject bag = backpack(user.getIntValue("userId"));
        bag.put(gift.getString("id"), bag.getIntValue(gift.getString("id")) + 1);
        taken.add(key);
        return ok("money", coinsOf(user));
    }

    /** A user's attack value in a room: level, VIP, coins given there, and the anchor's and admins' weight. */
    int attackOf(JSONObject user, JSONObject room) {
        int uid = user.getIntValue("userId");
        int value = user.getIntValue("level") * 10 + user.getIntValue("vip") * 100
                + giftSum(room.getIntValue("roomid"), "uid", uid) / 10;
        if (room.getIntValue("anchorUid") == uid) {
            value += 100000;
        } else if (room.getJSONArray("admins").contains(uid)) {
            value += 10000;
        }
        return value;
    }

    /** RT 200081: the attack values of the caller and fuid (AttackValueInfo). */
    JSONObject attackValues(BackendServer.Call call) throws Refused {
        JSONObject room = liveRoom(call.integer("roomId", 0), false);
        int type = call.integer("type", 0);
        if (type != 1 && type != 2) {
            throw new Refused(FAILED, "不支持的操作");
        }
        JSONObject info = new JSONObject(true);
        info.put("operatorAttack", attackOf(user(call), room));
        info.put("targetAttack", attackOf(someone(call.integer("fuid", 0)), room));
        info.put("success", info.getIntValue("operatorAttack") > info.getIntValue("targetAttack"));
        info.put("reason", info.getBooleanValue("success") ? "" : "对方的攻击值不低于你");
        return info;
    }

    /** RT 200082: carries out the attack (1 silence, 2 put out of the room) when the caller's value is higher. */
    private JSONObject attack(BackendServer.Call call) throws Refused {
        JSONObject info = attackValues(call);
        if (!info.getBooleanValue("success")) {
            throw new Refused(FAILED, info.getString("reason"));
        }
        int roomId = call.integer("roomId", 0);
        int fuid = call.integer("fuid", 0);
        JSONArray list = listIn(call.integer("type", 0) == 1 ? "silenced" : "kicked", roomId);
        if (!list.contains(fuid)) {
            list.add(fuid);
        }
        if (call.integer("type", 0) == 2) {
            listIn("roomMembers", roomId).remove((Object) fuid);
        }
        JSONObject record = new JSONObject(true);
        record.putAll(call.params);
        record.put("time", System.currentTimeMillis());
        state.getJSONArray("attacks").add(record);
        return reply(OK, call.integer("type", 0) == 1 ? "禁言成功" : "踢出成功", null);
    }

    /** RT 20111: buys a prop of the store (a pretty number) by its admin_pid. */
    private JSONObject buyAdminProp(BackendServer.Call call) throws Refused {
        JSONObject user = user(call);
        JSONObject prop = find(state.getJSONArray("roomProps"), "admin_pid", call.integer("adminPropId", 0));
        JSONArray owned = listIn("userSettings", "props:" + user.getIntValue("userId"));
        if (owned.contains(prop.getIntValue("admin_pid"))) {
            throw new Refused(FAILED, "你已拥有该道具");
        }
        if (heldByAnyone().contains(prop.getIntValue("admin_pid"))) {
            throw new Refused(FAILED, "该靓号已售出"); // one owner a number
        }
        // the price the store's list and its confirm show
        int price = prop.getIntValue("price");
        if (coinsOf(user) < price) {
            throw new Refused(COINS_SHORT, "余额不足，请充值");
        }
        user.put("coins", coinsOf(user) - price);
        owned.add(prop.getIntValue("admin_pid"));
        return reply(OK, "购买成功", JSON.parseObject("{}").fluentPut("money", coinsOf(user)));
    }

    static final int PK_PUNISH_SECONDS = 60;

    /** The room's PK as that room sees it (PkInfo): the coins each anchor got since it began. */
    JSONObject pkView(JSONObject room) throws Refused {
        JSONObject pk = state.getJSONObject("pks").getJSONObject(String.valueOf(room.getIntValue("roomid")));
        if (pk == null) {
            return null;
        }
        boolean self = pk.getIntValue("roomId") == room.getIntValue("roomid");
        JSONObject other = liveRoom(pk.getIntValue(self ? "toRoomId" : "roomId"), false);
        long since = pk.getLongValue("startTime") / 1000;
        int[] coins = new int[2];
        JSONObject[] sides = {room, other};
        for (int i = 0; i < 2; i++) {
            for (Object o : where(state.getJSONArray("sentGifts"), "fuid", sides[i].getIntValue("anchorUid"))) {
                if (((JSONObject) o).getLongValue("dateline") >= since) {
                    coins[i] += ((JSONObject) o).getIntValue("coins");
                }
            }
        }
        long remain = Math.max(0, (pk.getLongValue("endTime") - System.currentTimeMillis()) / 1000);
        long punish = Math.max(0, PK_PUNISH_SECONDS - (System.currentTimeMillis() - pk.getLongValue("endTime")) / 1000);
        if (remain == 0 && punish == 0) {
            return null;
        }
        JSONObject view = new JSONObject(true);
        view.put("pkId", pk.getIntValue("pkId"));
        view.put("pkType", pk.getIntValue("pkType"));
        // 0 the fight, 1 the show time after it (the loser's punishment)
        view.put("pkState", remain > 0 ? 0 : 1);
        // both times in ms, as PkGoldCenterManager hands them to PkCountdownTimer.startCountdown
        view.put("punishRemainTime", (remain > 0 ? PK_PUNISH_SECONDS : punish) * 1000);
        view.put("otherRoomId", other.getIntValue("roomid"));
        view.put("otherNickname", showRoom(other).getString("nickname"));
        view.put("selfCoins", coins[0]);
        view.put("otherCoins", coins[1]);
        view.put("selfPoints", coins[0]);
        view.put("otherPoints", coins[1]);
        // the progress bar's two scores (PkProgressBarView.updateScores weighs the bar by them)
        view.put("selfProgress", coins[0]);
        view.put("otherProgress", coins[1]);
        view.put("remainTime", remain * 1000);
        view.put("pkTime", (pk.getLongValue("endTime") - pk.getLongValue("startTime")) / 1000);
        if (remain == 0) {
            // PkResultView: 2 won, 1 lost, 0 even
            view.put("selfResult", coins[0] == coins[1] ? 0 : coins[0] > coins[1] ? 2 : 1);
            view.put("otherResult", coins[0] == coins[1] ? 0 : coins[1] > coins[0] ? 2 : 1);
            // the winning anchor, whom PkWinnerMvpLottieView shows (its avatar as stored)
            JSONObject winner = coins[0] == coins[1] ? null
                    : server.userByUid(sides[coins[0] > coins[1] ? 0 : 1].getIntValue("anchorUid"));
            if (winner != null) {
                view.put("winnerAvatar", winner.getString("avatar"));
                view.put("winnerName", winner.getString("nickname"));
            }
        }
        return view;
    }

    /**
     * Pushes a PK message (type 270, PkManager.handlePkJson) to both rooms of pk, each seeing itself
     * as "self": subType 1 the start, 13 a new score, 2 the result (the show time), 17 the end.
     */
    void pkNotice(JSONObject pk, int subType, int addRoomId, int addValue) throws Refused {
        for (String side : new String[] {"roomId", "toRoomId"}) {
            JSONObject room = liveRoom(pk.getIntValue(side), false);
            JSONObject view = subType == 17 ? new JSONObject(true).fluentPut("pkId", pk.getIntValue("pkId"))
                    .fluentPut("pkType", pk.getIntValue("pkType")) : pkView(room);
            if (view == null) {
                continue;
            }
            view.put("subType", subType);
            view.put("addRoomId", addRoomId);
            view.put("addValue", addValue);
            JSONObject notice = new JSONObject(true);
            notice.put("type", 270);
            notice.put("nickname", showRoom(room).getString("nickname"));
            notice.put("dataJson", view.toJSONString());
            ApiRoutes.roomNotice(room.getIntValue("roomid"), notice);
        }
    }

    /** Ends the PKs whose time is up: the result when the fight ends, the end after the show time. */
    void pkClock() throws Refused {
        JSONObject pks = state.getJSONObject("pks");
        long now = System.currentTimeMillis();
        for (String roomId : new ArrayList<String>(pks.keySet())) {
            JSONObject pk = pks.getJSONObject(roomId);
            if (pk == null || !roomId.equals(pk.getString("roomId"))) {
                continue; // each PK once, under its first room
            }
            if (now >= pk.getLongValue("endTime") && !pk.getBooleanValue("decided")) {
                pk.put("decided", true);
                pkNotice(pk, 2, 0, 0);
            } else if (now >= pk.getLongValue("endTime") + PK_PUNISH_SECONDS * 1000L) {
                pkNotice(pk, 17, 0, 0);
                pks.remove(roomId);
                pks.remove(pk.getString("toRoomId"));
            }
        }
    }

    // ==================== songs and chat ====================

    private JSONObject songList(BackendServer.Call call) throws Refused {
        JSONObject songs = state.getJSONObject("songs");
        if (call.str("roomid") == null) {
            JSONArray all = new JSONArray();
            for (String anchor : songs.keySet()) {
                all.addAll(songs.getJSONArray(anchor));
            }
            return page(call, "songlist", all);
        }
        JSONObject room = liveRoom(call.integer("roomid", 0), false);
        JSONArray list = songs.getJSONArray(String.valueOf(room.getIntValue("anchorUid")));
        return page(call, "songlist", list != null ? list : new JSONArray(), "pointCoin", state.getIntValue("songPrice"));
    }

    /** RT 30002: pays the song price to the anchor and stores the request (by song id or by name). */
    private JSONObject requestSong(BackendServer.Call call) throws Refused {
        JSONObject user = user(call);
        JSONObject room = liveRoom(call.integer("roomid", 0), true);
        if (room.getIntValue("songsClosed") == 1) {
            throw new Refused(FAILED, "主播暂未开放点歌");
        }
        String name = call.str("pointName");
        int songId = call.integer("songId", -1);
        if (songId > 0) {
            JSONArray list = state.getJSONObject("songs").getJSONArray(String.valueOf(room.getIntValue("anchorUid")));
            name = find(list != null ? list : new JSONArray(), "id", songId).getString("songName");
        }
        if (name == null || name.trim().isEmpty()) {
            throw new Refused(FAILED, "请输入歌名");
        }
        int price = state.getIntValue("songPrice");
        if (coinsOf(user) < price) {
            throw new Refused(COINS_SHORT, "余额不足，请充值");
        }
        user.put("coins", coinsOf(user) - price);
        JSONObject anchor = someone(room.getIntValue("anchorUid"));
        anchor.put("coins", coinsOf(anchor) + price);
        JSONObject song = new JSONObject(true);
        song.put("roomid", room.getIntValue("roomid"));
        song.put("uid", user.getIntValue("userId"));
        song.put("nickname", call.str("nickname") != null ? call.str("nickname") : user.getString("nickname"));
        song.put("songName", name.trim());
        song.put("status", 1); // queued (the requested songs' list: 1 queued, 2 agreed, 3 refused)
        song.put("time", String.valueOf(System.currentTimeMillis() / 1000)); // epoch seconds, as the list reads it
        state.getJSONArray("pointSongs").add(0, song);
        return ok("newMoney", coinsOf(user));
    }

    /** RT 200073: stores a whisper to tuid in a room (silenced users are refused) and hands it to the room. */
    private JSONObject roomChat(BackendServer.Call call) throws Refused {
        JSONObject user = user(call);
        JSONObject room = liveRoom(call.integer("roomid", 0), false);
        int uid = user.getIntValue("userId");
        if (listIn("silenced", room.getIntValue("roomid")).contains(uid)) {
            throw new Refused(FAILED, "你已被禁言");
        }
        String text = call.str("text");
        if (text == null || text.trim().isEmpty()) {
            throw new Refused(FAILED, "请输入内容");
        }
        JSONArray chats = state.getJSONArray("roomChats");
        JSONObject line = new JSONObject(true);
        line.put("msgid", chats.size() + 1);
        line.put("roomid", room.getIntValue("roomid"));
        line.put("uid", uid);
        line.put("nickname", user.getString("nickname"));
        line.put("tuid", call.integer("tuid", 0));
        line.put("flag", call.integer("flag", 0));
        line.put("text", text);
        line.put("dateline", System.currentTimeMillis() / 1000);
        JSONObject to = someone(line.getIntValue("tuid"));
        chats.add(line);
        // a whisper, handed to the room: its templates show it to the recipient and the sender only
        JSONObject whisper = new JSONObject(true);
        whisper.put("type", 107);
        whisper.put("roomid", line.getIntValue("roomid"));
        whisper.put("uid", uid);
        whisper.put("from_uid", uid);
        whisper.put("from_nickname", user.getString("nickname"));
        whisper.put("from_avatar", user.getString("avatar"));
        whisper.put("to_uid", to.getIntValue("userId"));
        whisper.put("to_nickname", to.getString("nickname"));
        whisper.put("text", text);
        whisper.put("templates", java.util.Arrays.asList("WhisperMessageToUid", "WhisperMessageFromUid"));
        ApiRoutes.roomNotice(line.getIntValue("roomid"), whisper);
        return ok("money", coinsOf(user), "msgid", line.getIntValue("msgid"));
    }

    /**
     * Keeps an uploaded file (Base64 "file") in the media folder (talritix.media.dir, else a
     * folder under java.io.tmpdir) and returns its file: URL (the app runs on this machine).
     */
    String store(BackendServer.Call call, String kind) throws Exception {
        return store(call, kind, user(call));
    }

    /** As above, the file of user (a new user, who has no session yet). */
    String store(BackendServer.Call call, String kind, JSONObject user) throws Exception {
        if (call.str("file") == null) {
            throw new Refused(FAILED, "没有文件");
        }
        JSONArray files = state.getJSONArray("mediaFiles");
        JSONObject file = new JSONObject(true);
        file.put("kind", kind);
        file.put("uid", user.getIntValue("userId"));
        file.put("roomid", call.integer("roomid", 0));
        file.put("filename", call.str("filename"));
        byte[] bytes = java.util.Base64.getDecoder().decode(call.str("file"));
        File dir = new File(System.getProperty("talritix.media.dir",
                new File(System.getProperty("java.io.tmpdir"), "talritix-media").getPath()));
        dir.mkdirs();
        String name = files.size() + "-" + String.valueOf(call.str("filename")).replaceAll("[^A-Za-z0-9._-]", "_");
        File saved = new File(dir, name);
        Files.write(saved.toPath(), bytes);
        file.put("size", bytes.length);
        file.put("url", saved.toURI().toString());
        files.add(file);
        return file.getString("url");
    }

    // ==================== user cards and army groups ====================

    /** What others may see of a user (no tokens, balances or contacts). */
    JSONObject cardOf(int uid) throws Refused {
        JSONObject user = BackendServer.publicUser(someone(uid));
        for (String secret : new String[] {"accessToken", "sessionId", "expiretime", "coins", "diamonds", "mobile",
                "visitorDevice"}) {
            user.remove(secret);
        }
        return user;
    }

    private JSONObject userCard(BackendServer.Call call) throws Refused {
        JSONObject user = cardOf(call.integer("fuid", 0));
        int uid = user.getIntValue("userId");
        user.put("anchor_info", grade(giftSum(0, "fuid", uid)));
        user.put("wealth_info", grade(giftSum(0, "uid", uid)));
        int flowers = 0;
        for (Object o : where(state.getJSONArray("sentGifts"), "fuid", uid)) {
            flowers += ((JSONObject) o).getIntValue("giftid") == state.getJSONObject("flower").getIntValue("giftId")
                    ? ((JSONObject) o).getIntValue("num") : 0;
        }
        user.put("flower_info", grade(flowers));
        JSONObject group = armyOf(uid);
        user.put("armyGroupId", group == null ? 0 : group.getIntValue("id"));
        return ok(user);
    }

    /** A level of a score: every GRADE_STEP points one grade, with what the next grade needs. */
    static JSONObject grade(int score) {
        JSONObject g = new JSONObject(true);
        int grade = 1 + score / GRADE_STEP;
        g.put("grade", grade);
        g.put("score", score);
        g.put("score_up", grade * GRADE_STEP);
        g.put("short_score", grade * GRADE_STEP - score);
        g.put("image", "");
        g.put("next_image", "");
        return g;
    }

    static final int GRADE_STEP = 10000;

    private static final java.util.Set<String> EDITABLE = new java.util.HashSet<String>(
            java.util.Arrays.asList("nickname", "intro", "signature", "birthday", "location", "gender", "age", "star",
                    "occupation", "company", "school", "affectiveStatus", "bloodType", "height", "weight",
                    "measurements", "salary", "interest"));

    /** The profile screen's field names (ProfileActivity) that differ from the stored ones. */
    private static final java.util.Map<String, String> FIELD_NAMES = new java.util.HashMap<String, String>();
    static {
        FIELD_NAMES.put("username", "nickname");
        FIELD_NAMES.put("graduateschool", "school");
        FIELD_NAMES.put("affectivestatus", "affectiveStatus");
        FIELD_NAMES.put("bloodtype", "bloodType");
    }

    private JSONObject updateField(BackendServer.Call call) throws Refused {
        JSONObject user = user(call);
        String field = call.str("field");
        if (FIELD_NAMES.containsKey(field)) {
            field = FIELD_NAMES.get(field);
        }
        if (field == null || !EDITABLE.contains(field)) {
            throw new Refused(FAILED, "不能修改该项");
        }
        String value = call.str("value");
        if ("nickname".equals(field)) {
            JSONObject owner = server.userBy("nickname", value);
            if (value == null || value.trim().isEmpty() || (owner != null && owner != user)) {
                throw new Refused(BackendServer.USER_ERROR, "该昵称已被使用");
            }
            user.put("userName", value);
        }
        user.put(field, value);
        return reply(OK, "修改成功", null);
    }

    /** The group's managers (uids), kept beside its members. */
    static JSONArray managers(JSONObject group) {
        if (group.getJSONArray("managers") == null) {
            group.put("managers", new JSONArray());
        }
        return group.getJSONArray("managers");
    }

    /** uid's role in the group: 2 the captain, 1 a manager, 0 a member, -1 not in it. */
    static int roleIn(JSONObject group, int uid) {
        if (group.getIntValue("anchorUid") == uid) {
            return 2;
        }
        if (!group.getJSONArray("members").contains(uid)) {
            return -1;
        }
        return managers(group).contains(uid) ? 1 : 0;
    }

    JSONObject armyOf(int uid) {
        JSONArray groups = state.getJSONArray("armyGroups");
        for (int i = 0; i < groups.size(); i++) {
            JSONObject g = groups.getJSONObject(i);
            if (g.getIntValue("anchorUid") == uid || g.getJSONArray("members").contains(uid)) {
                return g;
            }
        }
        return null;
    }

    /** An army group as the lists show it (ArmyListBean), its contribution the coins its members gave its anchor. */
    JSONObject armyItem(JSONObject g) {
        JSONObject anchor = server.userByUid(g.getIntValue("anchorUid"));
        JSONObject item = new JSONObject(true);
        item.put("id", g.getIntValue("id"));
        item.put("armyName", g.getString("armyName"));
        item.put("armyLevel", g.getIntValue("armyLevel"));
        item.put("badgeUrl", g.getString("badgeUrl"));
        item.put("armyIconUrl", g.getString("badgeUrl"));
        item.put("roomId", g.getIntValue("roomId"));
        item.put("nickName", anchor != null ? anchor.getString("nickname") : "");
        item.put("anchorUrl", anchor != null ? anchor.getString("avatar") : "");
        int value = 0;
        for (Object member : g.getJSONArray("members")) {
            value += giftSum(0, "uid", (Integer) member) > 0 ? contribution((Integer) member, g.getIntValue("anchorUid")) : 0;
        }
        item.put("conValue", value);
        return item;
    }

    int contribution(int uid, int anchorUid) {
        int sum = 0;
        for (Object o : where(state.getJSONArray("sentGifts"), "uid", uid)) {
            if (((JSONObject) o).getIntValue("fuid") == anchorUid) {
                sum += ((JSONObject) o).getIntValue("coins");
            }
        }
        return sum;
    }

    /** RT 20020: the army groups ranked by contribution, with the user's own group. */
    private JSONObject armyList(BackendServer.Call call) {
        int uid = call.integer("uid", 0);
        List<JSONObject> items = new ArrayList<JSONObject>();
        JSONArray groups = state.getJSONArray("armyGroups");
        for (int i = 0; i < groups.size(); i++) {
            items.add(armyItem(groups.getJSONObject(i)));
        }
        items.sort(Comparator.comparingInt((JSONObject g) -> -g.getIntValue("conValue")));
        for (int i = 0; i < items.size(); i++) {
            items.get(i).put("rank", i + 1);
        }
        JSONObject own = armyOf(uid);
        JSONObject home = null;
        if (own != null) {
            home = new JSONObject(true);
            home.put("armyGroupId", own.getIntValue("id"));
            home.put("armyName", own.getString("armyName"));
            home.put("armyRole", own.getIntValue("anchorUid") == uid ? 1 : 2);
            home.put("userStatus", 1);
            home.put("memberCount", own.getJSONArray("members").size());
            home.put("massCount", where(state.getJSONArray("massMessages"), "armyGroupId", own.getIntValue("id")).size());
        }
        return page(call, "armylist", items, "armyhomeinfo", home, "massHint",
                own == null ? new JSONArray() : where(state.getJSONArray("massMessages"), "armyGroupId", own.getIntValue("id")));
    }

    // ==================== games, red packets, sales ====================

    private JSONObject buyGame(BackendServer.Call call) throws Refused {
        JSONObject user = user(call);
        int coins = call.integer("coinAmount", 0);
        int copies = call.integer("copies", 1);
        if (coins <= 0 || copies <= 0) {
            throw new Refused(FAILED, "数量不正确");
        }
        if (coinsOf(user) < coins) {
            throw new Refused(COINS_SHORT, "余额不足，请充值");
        }
        user.put("coins", coinsOf(user) - coins);
        JSONObject record = new JSONObject(true);
        record.put("uid", user.getIntValue("userId"));
        record.put("roomId", call.integer("roomId", 0));
        record.put("coinAmount", coins);
        record.put("copies", copies);
        record.put("time", System.currentTimeMillis());
        state.getJSONArray("gamePurchases").add(0, record);
        return ok("money", coinsOf(user), "copies", copies);
    }

    /** The packets of a room (of one game when gameId > 0) that still have money and uid has not grabbed. */
    JSONArray openPackets(int roomId, int gameId) {
        JSONArray open = new JSONArray();
        for (Object o : where(state.getJSONArray("redPackets"), "roomId", roomId)) {
            JSONObject p = (JSONObject) o;
            if ((gameId <= 0 || p.getIntValue("gameId") == gameId) && p.getIntValue("money") > 0) {
                open.add(p);
            }
        }
        return open;
    }

    /** The red packet pages (constants new.red.packet.h5.detail / .list): the room's packets, or the one of gameId. */
    private String packetPage(BackendServer.Call call) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>红包</title></head><body>");
        for (Object o : where(state.getJSONArray("redPackets"), "roomId", call.integer("roomid", 0))) {
            JSONObject p = (JSONObject) o;
            if (call.integer("gameId", 0) > 0 && p.getIntValue("gameId") != call.integer("gameId", 0)) {
                continue;
            }
            html.append("<div><h3>").append(escapeHtml(p.getString("title"))).append("</h3><p>")
                    .append(escapeHtml(p.getString("nickname"))).append(" 的红包：剩余 ").append(p.getIntValue("money"))
                    .append(" 金币，").append(Math.max(0, p.getIntValue("shares") - p.getJSONArray("grabbed").size()))
                    .append(" 份</p><p>已抢：");
            for (Object uid : p.getJSONArray("grabbed")) {
                JSONObject u = server.userByUid((Integer) uid);
                html.append(u != null ? escapeHtml(u.getString("nickname")) : uid).append(' ');
            }
            html.append("</p></div>");
        }
        return html.append("</body></html>").toString();
    }

    /**
     * The red packet send page (constant new.red.packet.h5.send, opened from the room with roomid and
     * the app's "activity" parameter, whose sessionid names the sender): a form whose posted money
     * (coins) and shares make a packet in the room, paid from the sender's coins and announced to
     * the room (234, product 7606), where each viewer's app offers it to grab.
     */
    private String sendPacketPage(BackendServer.Call call) {
        JSONObject user = null;
        try {
            String activity = new String(java.util.Base64.getUrlDecoder().decode(String.valueOf(call.str("activity"))), "UTF-8");
            user = server.userBy("sessionId", JSON.parseObject(activity).getString("sessionid"));
        } catch (Exception e) {
            // no signed-in user: the page says so
        }
        int money = call.integer("money", 0);
        int shares = call.integer("shares", 0);
        String head = "<html><head><meta charset=\"utf-8\"><title>发红包</title></head><body>";
        String message;
        if (user == null) {
            message = "请先登录";
        } else if (call.str("money") == null) {
            return head + "<form method=\"post\"><p>余额 " + coinsOf(user) + " 金币</p>"
                    + "<input name=\"money\" type=\"number\"> 金币 <input name=\"shares\" type=\"number\"> 份"
                    + "<input name=\"title\" value=\"恭喜发财\"><button type=\"submit\">发红包</button></form></body></html>";
        } else if (money <= 0 || shares <= 0 || money < shares) {
            message = "金额或份数不正确";
        } else if (coinsOf(user) < money) {
            message = "余额不足，请充值";
        } else {
            user.put("coins", coinsOf(user) - money);
            int gameId = 0;
            for (Object o : state.getJSONArray("redPackets")) {
                gameId = Math.max(gameId, ((JSONObject) o).getIntValue("gameId"));
            }
            JSONObject packet = new JSONObject(true);
            packet.put("gameId", gameId + 1);
            packet.put("roomId", call.integer("roomid", 0));
            packet.put("uid", user.getIntValue("userId"));
            packet.put("nickname", user.getString("nickname"));
            packet.put("avatar", user.getString("avatar"));
            packet.put("title", call.str("title") != null ? call.str("title") : "红包");
            packet.put("imageUrl", "");
            packet.put("money", money);
            packet.put("shares", shares);
            packet.put("grabbed", new JSONArray());
            state.getJSONArray("redPackets").add(packet);
            JSONObject notice = new JSONObject(true);
            notice.put("type", 234);
            notice.put("productId", 7606);
            notice.put("roomid", packet.getIntValue("roomId"));
            notice.put("gameId", packet.getIntValue("gameId"));
            notice.put("uid", packet.getIntValue("uid"));
            notice.put("nickname", packet.getString("nickname"));
            notice.put("avatar", packet.getString("avatar"));
            ApiRoutes.roomNotice(packet.getIntValue("roomId"), notice);
            message = "红包已发出";
        }
        return head + "<p>" + message + "</p><a href=\"showself://closedialog\">关闭</a></body></html>";
    }

    /**
     * The user report page (constant h5.user.report, opened from the user card with uid, roomId and
     * isAnchor): a form whose posted note is stored as a report (as RT 20004 action 3 stores one).
     */
    private String reportPage(BackendServer.Call call) {
        String note = call.str("note");
        if (note != null && !note.trim().isEmpty()) {
            JSONObject report = new JSONObject(true);
            report.put("roomid", call.integer("roomId", 0));
            report.put("fuid", call.integer("uid", 0));
            report.put("action", 3);
            report.put("note", note.trim());
            report.put("time", System.currentTimeMillis());
            state.getJSONArray("reports").add(report);
            return "<html><head><meta charset=\"utf-8\"><title>举报</title></head><body><p>举报成功</p></body></html>";
        }
        JSONObject target = server.userByUid(call.integer("uid", 0));
        return "<html><head><meta charset=\"utf-8\"><title>举报</title></head><body><form method=\"post\">"
                + "<p>举报 " + escapeHtml(target != null ? target.getString("nickname") : "") + "</p>"
                + "<input type=\"hidden\" name=\"uid\" value=\"" + call.integer("uid", 0) + "\">"
                + "<input type=\"hidden\" name=\"roomId\" value=\"" + call.integer("roomId", 0) + "\">"
                + "<textarea name=\"note\"></textarea><button type=\"submit\">提交</button></form></body></html>";
    }

    private static String escapeHtml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** RT 20105: grabs a share of the game's red packet (its money split over its shares left). */
    private JSONObject grabPacket(BackendServer.Call call) throws Refused {
        JSONObject user = user(call);
        int uid = user.getIntValue("userId");
        JSONArray open = openPackets(call.integer("roomId", 0), call.integer("gameId", 0));
        boolean had = false;
        for (Object o : open) {
            JSONObject p = (JSONObject) o;
            JSONArray grabbed = p.getJSONArray("grabbed");
            if (grabbed.contains(uid)) {
                had = true;
                continue;
            }
            int shares = Math.max(1, p.getIntValue("shares") - grabbed.size());
            int got = p.getIntValue("money") / shares;
            p.put("money", p.getIntValue("money") - got);
            grabbed.add(uid);
            user.put("coins", coinsOf(user) + got);
            // the packet as the grab dialog reads it: its money is the share won
            JSONObject won = p.clone();
            won.put("money", got);
            JSONObject answer = ok("packets", new JSONArray(java.util.Collections.<Object>singletonList(won)), "money", got);
            answer.put("message", "抢到" + got + "金币");
            answer.getJSONObject("status").put("message", answer.getString("message"));
            return answer;
        }
        throw new Refused(FAILED, had ? "你已经抢过这个红包了" : "红包已抢完");
    }

    private JSONObject saleInfo(BackendServer.Call call) throws Refused {
        JSONObject user = user(call);
        JSONObject sale = state.getJSONObject("sales").getJSONObject(call.str("saleKey"));
        if (sale == null) {
            throw new Refused(FAILED, "活动不存在");
        }
        JSONObject data = sale.clone();
        boolean bought = false;
        for (Object o : where(state.getJSONArray("purchases"), "uid", user.getIntValue("userId"))) {
            bought |= call.str("saleKey").equals(((JSONObject) o).getString("saleKey"));
        }
        data.put("success", bought);
        return ok(data);
    }
}

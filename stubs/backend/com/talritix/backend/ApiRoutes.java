/*
 * Stand-in for the app's API server (part of BackendServer, registered by RoomRoutes): the paths
 * that screens hand to BaseHttpRequest or NetManager.buildUrl — v2/yrooms/*, v2/homepage/*,
 * v2/users/*, v2/ygames/pkgame/*, v2/store/*, v2/rank/boards, the army group *.do calls and the
 * serv_*.php pages of props and recommended rooms. Each answers from the server's state
 * (data.json, rooms.json and what the calls stored), with the field names the app's parsers read.
 */
package com.talritix.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.talritix.backend.BackendServer.FAILED;
import static com.talritix.backend.BackendServer.OK;
import static com.talritix.backend.BackendServer.reply;
import static com.talritix.backend.RoomRoutes.COINS_SHORT;
import static com.talritix.backend.RoomRoutes.Refused;
import static com.talritix.backend.RoomRoutes.coinsOf;
import static com.talritix.backend.RoomRoutes.ok;
import static com.talritix.backend.RoomRoutes.page;
import static com.talritix.backend.RoomRoutes.where;

final class ApiRoutes {

    static final int ANCHOR_REFUSED = -44006;
    static final int NOT_ANCHOR = -4214;

    private final RoomRoutes rooms;
    private final BackendServer server;
    private final JSONObject state;

    ApiRoutes(RoomRoutes rooms, BackendServer server) {
        this.rooms = rooms;
        this.server = server;
        this.state = server.state();
    }

    void register() {
        // ---- the card's H5 pages: the clothes and pets a user (uid) owns ----
        server.page("h5/personal/clothes", c -> ownedPage("时装", "personalClothes", c.integer("uid", 0)));
        server.page("h5/personal/pets", c -> ownedPage("宠物", "pets", c.integer("uid", 0)));
        // the anchor authentication page (h5.personal.realNameId) the card opens, also on -4214: no
        // real-name check can be had here, so it only tells the user's state
        server.page("h5/personal/realNameId", c -> anchorAuthPage(server.userByUid(c.integer("uid", 0))));
        // ---- rooms ----
        rooms.on("v2/yrooms/{id}/initialRooms", this::initialRoom);
        rooms.on("v2/yrooms/{id}/pushStatus", c -> {
            JSONObject room = rooms.ownRoom(c, id(c));
            room.put("live", "true".equals(c.str("pushStatus")) ? 1 : 0);
            return ok();
        });
        rooms.on("v2/yrooms/{id}/delight", c -> {
            JSONObject room = rooms.liveRoom(id(c), false);
            return ok("bubbles", state.getJSONArray("bubbles"), "roomGifts", state.getJSONArray("gifts"),
                    "rcvGiftMoney", rooms.giftSum(room.getIntValue("roomid"), "fuid", room.getIntValue("anchorUid")));
        });
        rooms.on("v2/yrooms/{id}/bubble/click", c -> {
            record("roomEvents", c);
            return ok();
        });
        rooms.on("v2/yrooms/{id}/userSendGift", this::userSendGift);
        rooms.on("v2/yrooms/{id}/sendGift", c -> {
            JSONObject room = rooms.liveRoom(id(c), true);
            return ok("money", rooms.give(rooms.user(c), rooms.someone(c.integer("fuid", room.getIntValue("anchorUid"))),
                    room.getIntValue("roomid"), rooms.gift(c.integer("giftId", 0)), Math.max(1, c.integer("giftNum", 1)), false));
        });
        rooms.on("v2/yrooms/{id}/giftbanner", this::giftBanner);
        rooms.on("v2/yrooms/{id}/giftstamp", this::giftStamp);
        rooms.on("v2/yrooms/{id}/flowerDetail", c -> {
            JSONObject rule = state.getJSONObject("flower");
            boolean none = rooms.flowersOf(rooms.user(c).getIntValue("userId")) <= 0;
            return ok("action_errcode", none ? -4055 : 0, "ret_desc", none ? "今日鲜花已送完" : "",
                    "flower_limit_num", rule.getIntValue("limit"), "flower_grow_speed", rule.getIntValue("growSpeed"),
                    "flower_url", rule.getString("url"), "free_flowerid", rule.getIntValue("giftId"));
        });
        rooms.on("v2/yrooms/posters", this::roomPosters);
        rooms.on("v2/yrooms/{id}/fansrank", this::fansRank);
        rooms.on("v2/yrooms/{id}/visitors/{type}", this::visitors);
        rooms.on("v2/yrooms/{id}/hiddenrank", this::hiddenRank);
        rooms.on("v2/yrooms/{id}/user/{uid}", this::roomUser);
        rooms.on("v2/yrooms/{id}/anchorBeautyParam", this::beautyParams);
        rooms.on("v2/yrooms/{id}/arAnimation", c -> ok("entities", state.getJSONArray("arAnimations")));
        rooms.on("v2/yrooms/{id}/pk/status", c -> {
            JSONObject pk = state.getJSONObject("pks").getJSONObject(String.valueOf(id(c)));
            JSONObject room = rooms.liveRoom(id(c), false);
            JSONObject me = server.sessionUser(c);
            // the push address goes to the room's anchor alone (JinshanPushFragment.handlePushStatus)
            boolean anchor = me != null && me.getIntValue("userId") == room.getIntValue("anchorUid");
            // JinshanPushFragment.handlePushStatus starts the PK's link when linkMicType is "PK"
            return ok("id", pk == null ? 0 : pk.getIntValue("pkId"), "linkMicType", pk == null ? "" : "PK",
                    "remainSeconds", pk == null ? 0 : Math.max(0, (pk.getLongValue("endTime") - System.currentTimeMillis()) / 1000),
                    "pushMediaUrl", anchor ? mediaUrl(room) : "");
        });
        rooms.on("v2/yrooms/{id}/popup", c -> ok("entities", where(state.getJSONArray("popups"), "roomid", id(c))));
        rooms.on("v2/yrooms/{id}/broadcast", c -> barrage(c, "broadcast"));
        rooms.on("v2/yrooms/{id}/flyscreen", c -> barrage(c, "flyscreen"));
        rooms.on("v2/multiRedPacket/room/{id}", c -> ok("roomRedPackets", rooms.openPackets(id(c), 0)));
        // ---- home page and lists ----
        rooms.on("v2/homepage/scrollUpRecommendRoom", this::nextRoom);
        rooms.on("v2/homepage/tags", c -> {
            JSONArray tags = new JSONArray();
            for (Object o : state.getJSONArray("tags")) {
                JSONObject t = (JSONObject) o;
                JSONObject tag = new JSONObject(true);
                tag.put("tagId", t.getIntValue("id"));
                tag.put("name", t.getString("name"));
                tag.put("title", t.getString("name"));
                tag.put("tagParam", t.getIntValue("category"));
                tags.add(tag);
            }
            return ok("tags", tags);
        });
        rooms.on("v2/homepage/viewHistorygroupbydate", this::viewHistory);
        rooms.on("v2/homepage/viewHistory/del", c -> {
            state.getJSONArray("viewHistory").removeAll(where(state.getJSONArray("viewHistory"), "uid",
                    rooms.user(c).getIntValue("userId")));
            return ok();
        });
        rooms.on("v2/homepage/discovery", c -> {
            JSONArray topics = new JSONArray();
            for (Object o : state.getJSONArray("themes")) {
                JSONArray cards = new JSONArray();
                for (JSONObject r : rooms.roomsOfTheme(((JSONObject) o).getIntValue("id"))) {
                    JSONObject card = new JSONObject(true);
                    card.put("imageUrl", r.getString("avatar"));
                    card.put("linkUrl", "showself://liveshow/" + r.getIntValue("roomid"));
                    cards.add(card);
                }
                JSONObject topic = new JSONObject(true);
                topic.put("topicId", ((JSONObject) o).getIntValue("id"));
                topic.put("cards", cards);
                topics.add(topic);
            }
            return page(c, "anchors", rooms.roomsMatching(-1, null), "topicDiscovers", topics);
        });
        rooms.on("serv_get_refrooms.php", c -> page(c, "rooms", rooms.roomsMatching(-1, null)));
        rooms.on("v2/rank/boards", c -> ok("boards", state.getJSONArray("rankBoards")));
        // ---- PK ----
        rooms.on("v2/ygames/pkgame/pkpower", c -> {
            JSONObject room = rooms.liveRoom(c.integer("roomId", 0), false);
            int score = rooms.giftSum(0, "fuid", room.getIntValue("anchorUid"));
            JSONObject grade = new JSONObject(true);
            grade.put("score", score);
            grade.put("grade", 1 + score / 10000);
            return ok("anchorGradeInfo", grade);
        });
        // The invitations to a room (PkInviteAdapter: id is the invitation's pkId, the inviting anchor)
        rooms.on("v2/ygames/pkgame/latestPk", c -> {
            JSONArray anchors = new JSONArray();
            for (Object o : state.getJSONObject("pkInvites").values()) {
                JSONObject invite = (JSONObject) o;
                if (invite.getIntValue("toRoomId") == c.integer("roomId", 0) && invite.getIntValue("pkType") == c.integer("pkType", 1)
                        && invite.getIntValue("globalPk") == c.integer("globalPk", 0)) {
                    JSONObject r = rooms.showRoom(rooms.liveRoom(invite.getIntValue("roomId"), false));
                    JSONObject a = new JSONObject(true);
                    a.put("id", String.valueOf(invite.getIntValue("pkId")));
                    a.put("nickname", r.getString("nickname"));
                    a.put("avatar", r.getString("avatar"));
                    a.put("level", String.valueOf(rooms.someone(r.getIntValue("anchor_uid")).getIntValue("level")));
                    anchors.add(a);
                }
            }
            return ok("anchorList", anchors);
        });
        rooms.on("v2/ygames/pkgame/user/pkgame", this::startPk);
        rooms.on("v2/ygames/pkgame/user/joinpkgame/{id}", c -> {
            JSONObject invite = state.getJSONObject("pkInvites").getJSONObject(String.valueOf(id(c)));
            if (invite != null) {
                // the invited anchor accepts: the PK starts
                JSONObject room = rooms.ownRoom(c, invite.getIntValue("toRoomId"));
                state.getJSONObject("pkInvites").remove(String.valueOf(id(c)));
                return fight(invite, rooms.liveRoom(invite.getIntValue("roomId"), true), rooms.liveRoom(room.getIntValue("roomid"), true));
            }
            JSONObject pk = pkOf(c.integer("roomId", id(c)));
            JSONArray users = pk.getJSONArray("users");
            if (!users.contains(rooms.user(c).getIntValue("userId"))) {
                users.add(rooms.user(c).getIntValue("userId"));
            }
            return ok("pkId", pk.getIntValue("pkId"));
        });
        rooms.on("v2/ygames/pkgame/applymatch/cancel", c -> {
            rooms.ownRoom(c, c.integer("roomId", 0));
            state.getJSONObject("pkQueue").remove(String.valueOf(c.integer("roomId", 0)));
            for (Object o : new ArrayList<Object>(state.getJSONObject("pkInvites").values())) {
                JSONObject invite = (JSONObject) o;
                if (invite.getIntValue("roomId") == c.integer("roomId", 0)) {
                    // the invited room is told the invitation is withdrawn (223/34)
                    state.getJSONObject("pkInvites").remove(invite.getString("pkId"));
                    roomNotice(invite.getIntValue("toRoomId"), new JSONObject(true).fluentPut("type", 223).fluentPut("subtype", 34));
                }
            }
            return ok("pkNew", false);
        });
        rooms.on("v2/ygames/pkgame/{pkId}/{roomId}/contribute", this::pkContribute);
        // ---- users ----
        rooms.on("v2/users/money", c -> {
            JSONObject user = rooms.user(c);
            boolean charged = !where(state.getJSONArray("purchases"), "uid", user.getIntValue("userId")).isEmpty();
            return ok("money", coinsOf(user), "isUserCharged", charged, "bannerImg", "", "bannerUrl", "");
        });
        rooms.on("v2/users/status", c -> {
            JSONArray entities = new JSONArray();
            for (Object o : state.getJSONArray("rooms")) {
                JSONObject room = (JSONObject) o;
                JSONObject e = new JSONObject(true);
                e.put("uid", room.getIntValue("anchorUid"));
                e.put("roomId", room.getIntValue("roomid"));
                e.put("status", room.getIntValue("live"));
                e.put("bigAvatar", server.userByUid(room.getIntValue("anchorUid")).getString("avatar"));
                entities.add(e);
            }
            return ok("entities", entities);
        });
        rooms.on("v2/users/{uid}/detail", this::userDetail);
        rooms.on("v2/users/{uid}/clothes", c -> ok("CLOTHES", owned(Integer.parseInt(c.vars.get("uid")), "vehicles")));
        rooms.on("v2/users/{uid}/msglimit", c -> ok("success", settings(c).getIntValue("msglimit") == 1));
        rooms.on("v2/users/{uid}/msglimit/set", c -> {
            // the signed URL carries the switch ("true"/"false"); the body's status is always "true"
            settings(c).put("msglimit", "true".equals(c.query.getString("status")) ? 1 : 0);
            return ok("success", true);
        });
        rooms.on("v2/users/{uid}/bubble/setting", c -> ok("status", settings(c).getIntValue("bubbleSetting"),
                "str", String.valueOf(settings(c).getIntValue("bubbleSetting"))));
        rooms.on("v2/users/bubble/setting/set", c -> {
            settings(c).put("bubbleSetting", c.integer("status", 0));
            return ok("success", true, "str", "设置成功");
        });
        rooms.on("v2/users/bubble/list/{uid}", c -> ok("entities", bubbles(rooms.user(c))));
        rooms.on("v2/users/bubble/change", c -> {
            // status 0 wears the bubble, 1 takes it off; only an owned bubble is worn
            JSONObject bubble = RoomRoutes.find(state.getJSONArray("publicBubbles"), "adminPropId", c.integer("adminPropId", 0));
            if (!bubble.getJSONArray("owners").contains(rooms.user(c).getIntValue("userId"))) {
                throw new Refused(FAILED, "未获得该气泡");
            }
            settings(c).put("bubble", c.integer("status", 1) == 0 ? bubble.getIntValue("adminPropId") : 0);
            return ok("success", true);
        });
        // a user with no paid recharge order is offered the first charge (1)
        rooms.on("v2/users/{uid}/firstrecharge", c -> ok("firstRechargePopupStatus",
                where(state.getJSONArray("orders"), "uid", rooms.user(c).getIntValue("userId")).stream()
                        .noneMatch(o -> "paid".equals(((JSONObject) o).getString("status"))) ? 1 : 0));
        rooms.on("v2/users/{uid}/beans", this::newbieChests);
        rooms.on("v2/users/{uid}/beans/{bean}/state/{state}", this::newbieChestState);
        rooms.on("v2/users/chat/template", c -> ok("entities", new JSONArray(java.util.Collections.<Object>singletonList(
                state.getJSONObject("chatTemplates"))), "showGuideView", 0));
        rooms.on("v2/users/customerServiceInfo", c -> ok("uid", state.getIntValue("customerServiceUid")));
        rooms.on("v2/users/customerUser", c -> {
            // the user as the customer-service SDK is told about them (status 0 is a banned account)
            JSONObject me = rooms.user(c);
            return ok("uid", state.getIntValue("customerServiceUid"), "showId", me.getIntValue("showId"),
                    "nickname", me.getString("nickname"), "avatar", me.getString("avatar"),
                    "status", me.getIntValue("banned") == 1 ? 0 : 1, "role", me.getIntValue("role"),
                    "roomId", me.getIntValue("roomId"), "createDate", me.getLongValue("createTime"),
                    "customerNickName", "在线客服");
        });
        rooms.on("v2/users/usersupervisions/supervise", c -> juvenile(c, true));
        rooms.on("v2/users/usersupervisions/cancelSupervision", c -> juvenile(c, false));
        rooms.on("v2/users/usersupervisions/authentation", c -> {
            JSONObject s = settings(c);
            return ok("success", c.str("password") != null && c.str("password").equals(s.getString("juvenilePassword")));
        });
        rooms.on("v2/users/usersupervisions/changePassword", c -> {
            JSONObject s = settings(c);
            if (s.getString("juvenilePassword") != null && !s.getString("juvenilePassword").equals(c.str("oldPassword"))) {
                return ok("success", false);
            }
            s.put("juvenilePassword", c.str("password"));
            return ok("success", true);
        });
        rooms.on("v2/users/{uid}/achievement", c -> {
            int uid = Integer.parseInt(c.vars.get("uid"));
            JSONObject u = rooms.someone(uid);
            JSONObject tasks = new JSONObject(true);
            tasks.put("finished", where(state.getJSONArray("taskRewards"), "uid", uid).size());
            tasks.put("total", state.getJSONArray("leftSlideTasks").size());
            return ok("level", u.getIntValue("level"), "received", rooms.giftSum(0, "fuid", uid),
                    "sent", rooms.giftSum(0, "uid", uid), "coin", coinsOf(u), "personalTaskInfo", tasks);
        });
        rooms.on("v2/users/leftslip/{uid}", this::leftSlide);
        rooms.on("v2/users/leftslip/task/reward/{uid}", this::taskReward);
        rooms.on("v2/users/pcoftoken", c -> chatToken(rooms.user(c)));
        rooms.on("v2/users/pcoftoken/{uid}", c -> chatToken(rooms.user(c)));
        rooms.on("v2/users/setting", c -> ok("userResources", state.getJSONArray("userResources")));
        // ---- store ----
        rooms.on("v2/store/{uid}/baseinfo", c -> {
            int uid = Integer.parseInt(c.vars.get("uid"));
            JSONObject u = rooms.someone(uid);
            JSONArray vehicles = new JSONArray();
            for (Object o : shelf(u, "vehicles")) {
                vehicles.add(((JSONObject) o).getIntValue("admin_pid"));
            }
            JSONArray vips = new JSONArray();
            for (Object o : shelf(u, "vip")) {
                JSONObject v = (JSONObject) o;
                vips.add(new JSONObject(true).fluentPut("id", v.getIntValue("admin_pid")).fluentPut("uid", uid)
                        .fluentPut("vip", v.getIntValue("vip")).fluentPut("remain", v.getIntValue("remain"))
                        .fluentPut("expire", v.getLongValue("expire")));
            }
            return ok("money", coinsOf(u), "wealthLevel", u.getIntValue("level"), "vip", u.getIntValue("vip"),
                    "vehicles", vehicles, "vips", vips);
        });
        // The VIP tab (constant mall.vip.list) and the guard tab's rights (mall.wand.list).
        rooms.on("v2/store/viplist", c -> {
            JSONArray products = new JSONArray();
            for (Object o : storeItems("vip")) {
                JSONObject item = (JSONObject) o;
                products.add(new JSONObject(true).fluentPut("product_id", item.getIntValue("adminPropId"))
                        .fluentPut("vip", item.getIntValue("level")).fluentPut("name", item.getString("name"))
                        .fluentPut("image", item.getString("image")).fluentPut("note", item.getString("note"))
                        .fluentPut("font", item.getString("font")).fluentPut("price", item.getIntValue("price"))
                        .fluentPut("renew_price", item.getIntValue("price")).fluentPut("duration", item.getIntValue("duration"))
                        .fluentPut("rights", item.getJSONArray("rights")));
            }
            return ok("products_vip", products);
        });
        rooms.on("v2/store/wandlist", c -> ok("wand_list", state.getJSONObject("wandList")));
        rooms.on("v2/store/prettynumbers", this::prettyNumbers);
        rooms.on("v2/store/vip/buy", c -> buy(c, "vip", storeItem(c.integer("adminPropId", 0))));
        // A vehicle of the resource table "vehicles" (adminPropId is its vehicleId); owned, it is renewed.
        rooms.on("v2/store/vehicle/buy", c -> {
            JSONObject vehicle = RoomRoutes.find(resourceRows("vehicles"), "vehicleId", c.integer("adminPropId", 0)).clone();
            for (Object o : owned(rooms.user(c).getIntValue("userId"), "vehicles")) {
                if (((JSONObject) o).getIntValue("vehicleId") == vehicle.getIntValue("vehicleId")) {
                    vehicle.put("price", vehicle.getIntValue("renewPrice"));
                }
            }
            return buy(c, "vehicles", vehicle);
        });
        // A coupon of the resource table "couponDef", amount of them.
        rooms.on("v2/store/coupon/buy", c -> {
            JSONObject item = RoomRoutes.find(resourceRows("couponDef"), "id", c.integer("couponId", 0)).clone();
            item.put("amount", Math.max(1, c.integer("amount", 1)));
            item.put("price", item.getIntValue("price") * item.getIntValue("amount"));
            return buy(c, "coupons", item);
        });
        server.page("h5/mall", this::mallPage);
        server.page("h5/poster", this::posterPage);
        // the page a room opens (bind.mobile.url) for a chat or gift of a user with no bound phone
        server.page("h5/bindmobile", c -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>绑定手机</title></head><body>"
                + "<p>绑定手机后才能聊天和送礼物</p><a href=\"showself://toBindPhone\">去绑定</a></body></html>");
        rooms.on("serv_getprop_shall.php", this::propShelf);
        rooms.on("serv_update_wardswitch.php", c -> {
            JSONObject s = settings(c);
            if (c.str("ward_id") != null) {
                // One guard card put to use for the anchor fuid, or (type, its status, 1) out of use.
                s.put("wardUse:" + c.integer("fuid", 0), c.integer("type", 0) == 1 ? 0 : c.integer("ward_id", 0));
            } else {
                // The app sends the switch as it stands and shows it turned.
                s.put("ward_switch", c.integer("ward_switch", 0) == 1 ? 0 : 1);
            }
            return ok("wardPropsBean", wardsOf(rooms.user(c).getIntValue("userId")), "ward_switch", s.getIntValue("ward_switch"));
        });
        rooms.on("serv_update_medalshow.php", c -> {
            // status is the medal's is_use as shown: 0 wears it, 1 takes it off; only an owned medal
            JSONObject medal = RoomRoutes.find(state.getJSONArray("medals"), "medal_id", c.integer("admin_pid", 0));
            int uid = rooms.user(c).getIntValue("userId");
            if (!medal.getJSONArray("owners").contains(uid)) {
                throw new Refused(FAILED, "未获得该勋章");
            }
            JSONArray worn = rooms.listIn("userSettings", "medals:" + uid);
            worn.remove((Object) medal.getIntValue("medal_id"));
            if (c.integer("status", 0) == 0) {
                worn.add(medal.getIntValue("medal_id"));
            }
            JSONObject answer = ok();
            answer.put("message", c.integer("status", 0) == 0 ? "佩戴成功" : "已取消佩戴");
            answer.getJSONObject("status").put("message", answer.getString("message"));
            return answer;
        });
        rooms.on("serv_update_bgswitch.php", c -> switchSetting(c, "bgswitch"));
        rooms.on("v2/customerservice/key", c -> ok("key", "cs-" + rooms.user(c).getIntValue("userId")));
        rooms.on("v2/customerservice/deviceinfo", c -> {
            record("roomEvents", c);
            return ok();
        });
        rooms.on("v2/share/shareResult", c -> {
            record("shares", c);
            return ok();
        });
        // ---- the PC suite's resource tables (same form as v2/resource/*) ----
        rooms.on("v2/pcsuiteservice/resource/version", c -> {
            JSONArray list = new JSONArray();
            for (Object o : state.getJSONObject("pcResources").getJSONArray("items")) {
                JSONObject item = (JSONObject) o;
                JSONObject entry = new JSONObject(true);
                entry.put("id", item.getIntValue("id"));
                entry.put("name", item.getString("name"));
                entry.put("version", item.getIntValue("version"));
                list.add(entry);
            }
            return ok("version", state.getJSONObject("pcResources").getIntValue("version"), "resources", list);
        });
        rooms.on("v2/pcsuiteservice/resource/{id}", c -> {
            JSONObject item = RoomRoutes.find(state.getJSONObject("pcResources").getJSONArray("items"),
                    "id", id(c)).clone();
            if (item.getIntValue("version") <= c.integer("version", -1)) {
                item.put("rows", new JSONArray());
            }
            return ok(item);
        });
        // ---- log-in pages ----
        rooms.on("serv_getcode.php", this::sendCode);
        rooms.on("serv_loginmobile.php", this::mobileLogin);
        rooms.on("serv_loginweixin.php", this::weixinLogin);
        // ---- army groups ----
        rooms.on("armyservice/armygroupinfo/getarmygroupjoin.do", this::armyGroupInfo);
        rooms.on("armyservice/armygroupinfo/saveCustArmyGroupSignIn.do", c -> {
            JSONObject group = army(c);
            int uid = rooms.user(c).getIntValue("userId");
            if (!group.getJSONArray("members").contains(uid) && group.getIntValue("anchorUid") != uid) {
                return reply(FAILED, "加入军团后才能签到", null);
            }
            group.getJSONObject("signIns").put(String.valueOf(rooms.user(c).getIntValue("userId")), today());
            return armyGroupInfo(c);
        });
        rooms.on("armyservice/armygroupinfo/updateisShowBadge.do", c -> {
            army(c).getJSONObject("showBadge").put(String.valueOf(rooms.user(c).getIntValue("userId")), c.integer("isShowBadge", 0));
            return armyGroupInfo(c);
        });
        rooms.on("armyservice/custarmygroupmemberapply/savearmygroupmemberapply.do", c -> {
            JSONArray applies = army(c).getJSONArray("applies");
            int uid = rooms.user(c).getIntValue("userId");
            if (rooms.armyOf(uid) != null) {
                throw new Refused(FAILED, "你已加入军团");
            }
            if (!applies.contains(uid)) {
                applies.add(uid);
            }
            return reply(OK, "申请已提交", null);
        });
        rooms.on("armyservice/armygroupinfo/exitarmygroup.do", c -> {
            army(c).getJSONArray("members").remove((Object) rooms.user(c).getIntValue("userId"));
            RoomRoutes.managers(army(c)).remove((Object) rooms.user(c).getIntValue("userId"));
            return reply(OK, "已退出军团", null);
        });
        rooms.on("armyservice/armygroupinfo/updatearmygroupstatus.do", c -> {
            JSONObject group = army(c);
            if (group.getIntValue("anchorUid") != rooms.user(c).getIntValue("userId")) {
                throw new Refused(BackendServer.USER_ERROR, "没有权限");
            }
            state.getJSONArray("armyGroups").remove(group);
            return reply(OK, "军团已解散", null);
        });
        rooms.on("armyservice/armygroupinfo/updatearmygroupmemberrole.do", c -> {
            JSONObject group = army(c);
            int member = c.integer("memberUid", 0);
            if (RoomRoutes.roleIn(group, rooms.user(c).getIntValue("userId")) != 2) {
                throw new Refused(BackendServer.USER_ERROR, "没有权限");
            }
            if (!group.getJSONArray("members").contains(member)) {
                throw new Refused(FAILED, "该用户不是军团成员");
            }
            JSONArray managers = RoomRoutes.managers(group);
            managers.remove((Object) member);
            if (c.integer("armyRole", 0) == 1) {
                managers.add(member);
            }
            return reply(OK, "设置成功", null);
        });
        rooms.on("armyservice/armygroupinfo/kickarmygroupmember.do", c -> {
            JSONObject group = army(c);
            int member = c.integer("memberUid", 0);
            // The captain may put out anyone, a manager only plain members.
            if (!group.getJSONArray("members").contains(member)
                    || RoomRoutes.roleIn(group, rooms.user(c).getIntValue("userId")) <= RoomRoutes.roleIn(group, member)) {
                throw new Refused(BackendServer.USER_ERROR, "没有权限");
            }
            group.getJSONArray("members").remove((Object) member);
            RoomRoutes.managers(group).remove((Object) member);
            return reply(OK, "已请出军团", null);
        });
        rooms.on("armyservice/armygroupinfo/updatearmygroupinfo.do", c -> {
            JSONObject group = army(c);
            if (RoomRoutes.roleIn(group, rooms.user(c).getIntValue("userId")) != 2) {
                throw new Refused(BackendServer.USER_ERROR, "没有权限");
            }
            String name = c.str("armyName");
            if (name == null || name.trim().isEmpty()) {
                // File parts are not kept by this server, so a new logo can't be stored.
                throw new Refused(FAILED, "暂不能修改军团徽标");
            }
            group.put("armyName", name.trim());
            return reply(OK, "修改成功", null);
        });
        // The army's rewards (seeded per army: giftId, giftNum, expireTime), which its captain lists and grants.
        rooms.on("armyservice/custarmygroupreward/getcustarmyreward.do", c -> {
            JSONObject group = army(c);
            if (RoomRoutes.roleIn(group, rooms.user(c).getIntValue("userId")) != 2) {
                throw new Refused(BackendServer.USER_ERROR, "没有权限");
            }
            JSONArray rewards = new JSONArray();
            for (Object o : armyRewards(group)) {
                JSONObject held = (JSONObject) o;
                JSONObject gift = rooms.gift(held.getIntValue("giftId"));
                JSONObject reward = new JSONObject(true); // as ArmyRewardBean reads it
                reward.put("id", gift.getIntValue("id"));
                reward.put("giftType", gift.getIntValue("category"));
                reward.put("expireTime", held.getIntValue("expireTime"));
                reward.put("pic_url", gift.getString("pic_url"));
                reward.put("name", gift.getString("name"));
                reward.put("giftNum", held.getIntValue("giftNum"));
                rewards.add(reward);
            }
            return ok("rewards", rewards);
        });
        // One of the army's rewards, granted by its captain to one of the army: taken from the army's rewards (gone at 0).
        rooms.on("armyservice/custarmygroupreward/updatecustarmyrewardsentgift.do", c -> {
            JSONObject group = army(c);
            if (RoomRoutes.roleIn(group, rooms.user(c).getIntValue("userId")) != 2) {
                throw new Refused(BackendServer.USER_ERROR, "没有权限");
            }
            JSONObject receiver = rooms.someone(c.integer("reciveUid", 0));
            if (RoomRoutes.roleIn(group, receiver.getIntValue("userId")) < 0) {
                throw new Refused(FAILED, "该用户不是军团成员");
            }
            JSONObject held = null;
            for (Object o : armyRewards(group)) {
                JSONObject r = (JSONObject) o;
                if (r.getIntValue("giftId") == c.integer("giftId", 0)
                        && r.getIntValue("expireTime") == c.integer("giftDate", r.getIntValue("expireTime"))) {
                    held = r;
                }
            }
            if (held == null || held.getIntValue("giftNum") <= 0) {
                throw new Refused(FAILED, "该奖励已发完");
            }
            held.put("giftNum", held.getIntValue("giftNum") - 1);
            if (held.getIntValue("giftNum") == 0) {
                armyRewards(group).remove(held);
            }
            JSONObject bag = rooms.backpack(receiver.getIntValue("userId"));
            String gift = rooms.gift(held.getIntValue("giftId")).getString("id");
            bag.put(gift, bag.getIntValue(gift) + 1);
            record("roomEvents", c);
            return reply(OK, "奖励已发放", null);
        });
        rooms.on("armyservice/custarmygroupsendmass/sendmass.do", c -> {
            JSONObject user = rooms.user(c);
            JSONObject group = rooms.armyOf(user.getIntValue("userId"));
            if (group == null) {
                throw new Refused(FAILED, "你还没有军团");
            }
            JSONObject mass = new JSONObject(true);
            mass.put("armyGroupId", group.getIntValue("id"));
            mass.put("nickName", user.getString("nickname"));
            mass.put("avatar", user.getString("avatar"));
            JSONObject room = rooms.liveRoom(c.integer("roomId", group.getIntValue("roomId")), false);
            int roomId = room.getIntValue("roomid");
            mass.put("roomID", roomId);
            mass.put("massData", System.currentTimeMillis());
            state.getJSONArray("massMessages").add(0, mass);
            // the invite (229, subtype 1) to the live studios (the one reader of 229) of the army's anchors, but the caller's and the called room
            JSONObject invite = new JSONObject(true);
            invite.put("type", 229);
            invite.put("subtype", 1);
            invite.put("sendMassNickname", user.getString("nickname"));
            invite.put("massRoomName", room.getString("title"));
            invite.put("massRoomId", roomId);
            for (Object o : rooms.rooms()) {
                JSONObject other = (JSONObject) o;
                int anchor = other.getIntValue("anchorUid");
                if (other.getIntValue("live") == 1 && RoomRoutes.roleIn(group, anchor) >= 0
                        && anchor != user.getIntValue("userId") && other.getIntValue("roomid") != roomId) {
                    roomNotice(other.getIntValue("roomid"), invite);
                }
            }
            return ok();
        });
    }

    // ==================== helpers ====================

    /** The rewards an army holds to grant (seeded per army; none when unseeded). */
    private static JSONArray armyRewards(JSONObject group) {
        if (group.getJSONArray("rewards") == null) {
            group.put("rewards", new JSONArray());
        }
        return group.getJSONArray("rewards");
    }

    private static int id(BackendServer.Call call) {
        return Integer.parseInt(call.vars.get("id"));
    }

    private void record(String list, BackendServer.Call call) {
        JSONObject entry = new JSONObject(true);
        entry.putAll(call.params);
        entry.put("path", call.path);
        entry.put("time", System.currentTimeMillis());
        state.getJSONArray(list).add(entry);
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    /** The caller's stored settings. */
    private JSONObject settings(BackendServer.Call call) throws Refused {
        JSONObject all = state.getJSONObject("userSettings");
        String key = String.valueOf(rooms.user(call).getIntValue("userId"));
        if (!all.containsKey(key)) {
            all.put(key, new JSONObject(true));
        }
        return all.getJSONObject(key);
    }

    private JSONObject switchSetting(BackendServer.Call call, String name) throws Refused {
        settings(call).put(name, call.integer(name, call.integer("status", 0)));
        return ok(name, settings(call).getIntValue(name));
    }

    private JSONObject juvenile(BackendServer.Call call, boolean on) throws Refused {
        JSONObject s = settings(call);
        if (!on && !String.valueOf(call.str("password")).equals(s.getString("juvenilePassword"))) {
            return ok("success", false);
        }
        s.put("juvenile", on);
        // the log-in reply hands the state on (UserInfo.juvenileMode), so the next log-in keeps it
        rooms.user(call).put("juvenileMode", on ? 1 : 0);
        if (on) {
            s.put("juvenilePassword", call.str("password"));
        }
        return ok("success", true);
    }

    static String mediaUrl(JSONObject room) {
        return "rtmp://127.0.0.1/live/" + room.getIntValue("roomid");
    }

    // ==================== rooms ====================

    /** The room as the room screens read it (RoomInfo); notes the visit in the viewing history. */
    private JSONObject initialRoom(BackendServer.Call call) throws Refused {
        JSONObject room = rooms.liveRoom(id(call), false);
        JSONObject me = server.sessionUser(call);
        // a room that is not live is opened only to start it, which its anchor alone may do
        // (RoomLauncher.startPushStream: -4214 asks for anchor authentication, -44006 shows the refusal)
        if (room.getIntValue("live") != 1 && (me == null || me.getIntValue("userId") != room.getIntValue("anchorUid"))) {
            boolean anchor = me != null && me.getIntValue("anchorStatus") == 1;
            return reply(anchor ? ANCHOR_REFUSED : NOT_ANCHOR, anchor ? "这不是您的直播间" : "请先完成主播认证", null);
        }
        JSONObject info = rooms.showRoom(room);
        JSONObject anchor = server.userByUid(room.getIntValue("anchorUid"));
        info.put("id", room.getIntValue("roomid"));
        info.put("app_live_status", room.getIntValue("live"));
        info.put("theme", room.getString("title"));
        info.put("media_url_app", mediaUrl(room));
        info.put("shall_serv_ip", "127.0.0.1");
        info.put("shall_serv_port", anchor != null ? anchor.getIntValue("xmppPort") : 5222);
        info.put("big_avatar", anchor != null ? anchor.getString("avatar") : "");
        info.put("bubbles", state.getJSONArray("bubbles"));
        info.put("treasureBoxes", new JSONArray());
        info.put("playBoxCodes", new JSONArray());
        info.put("fan_board_def", state.getJSONArray("fanBoards"));
        JSONObject user = me;
        if (user != null) {
            JSONArray history = state.getJSONArray("viewHistory");
            for (int i = history.size() - 1; i >= 0; i--) {
                JSONObject h = history.getJSONObject(i);
                if (h.getIntValue("uid") == user.getIntValue("userId") && h.getIntValue("roomid") == room.getIntValue("roomid")) {
                    history.remove(i);
                }
            }
            JSONObject visit = new JSONObject(true);
            visit.put("uid", user.getIntValue("userId"));
            visit.put("roomid", room.getIntValue("roomid"));
            visit.put("date", today());
            history.add(0, visit);
        }
        return ok(info);
    }

    /** Keeps the beauty settings the room's anchor posts (BeautyConfig.getBeautyParams) and answers them. */
    private JSONObject beautyParams(BackendServer.Call call) throws Refused {
        JSONObject room = rooms.ownRoom(call, id(call));
        JSONObject beauty = room.getJSONObject("beauty");
        if (beauty == null) {
            room.put("beauty", beauty = new JSONObject(true));
        }
        for (Map.Entry<String, Object> e : call.params.entrySet()) {
            if (!java.util.Arrays.asList("uid", "accesstoken", "sessionid", "deviceid", "platform", "model",
                    "version", "channel").contains(e.getKey())) {
                beauty.put(e.getKey(), e.getValue());
            }
        }
        return ok(beauty);
    }

    /** Gifts to each receiver of receiveUserList (from the backpack when fromBag). */
    private JSONObject userSendGift(BackendServer.Call call) throws Refused {
        JSONObject room = rooms.liveRoom(id(call), true);
        JSONObject sender = rooms.user(call);
        JSONObject gift = rooms.gift(call.integer("giftId", 0));
        Object list = call.params.get("receiveUserList");
        JSONArray receivers = list instanceof JSONArray ? (JSONArray) list
                : com.alibaba.fastjson.JSON.parseArray(String.valueOf(list));
        int money = coinsOf(sender);
        boolean fromBag = "true".equals(call.str("fromBag"));
        for (int i = 0; i < receivers.size(); i++) {
            money = rooms.give(sender, rooms.someone(receivers.getIntValue(i)), room.getIntValue("roomid"), gift,
                    Math.max(1, call.integer("giftNum", 1)), fromBag);
        }
        return ok("money", money);
    }

    /**
     * The banner over the gift panel for the gift picked (GiftBannerBean): a gift with a banner
     * template names who has given most of it in this room, whose card it opens; none, no banner.
     */
    private JSONObject giftBanner(BackendServer.Call call) throws Refused {
        JSONObject gift = rooms.gift(call.integer("giftId", 0));
        if (gift.getIntValue("bannerTemplateId") == 0) {
            return ok(new JSONObject());
        }
        Map<Integer, Integer> counts = new java.util.HashMap<Integer, Integer>();
        for (Object o : where(where(state.getJSONArray("sentGifts"), "roomid", id(call)), "giftid", gift.getIntValue("id"))) {
            counts.merge(((JSONObject) o).getIntValue("uid"), ((JSONObject) o).getIntValue("num"), Integer::sum);
        }
        Map.Entry<Integer, Integer> top = null;
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            top = top == null || e.getValue() > top.getValue() ? e : top;
        }
        JSONObject giver = top != null ? rooms.someone(top.getKey()) : null;
        return ok("giftId", gift.getIntValue("id"), "bg", gift.getString("pic_url"),
                "avatar", giver != null ? giver.getString("avatar") : "",
                "upperText", giver != null ? giver.getString("nickname") + " 冠名" + gift.getString("name") : gift.getString("name") + " 冠名虚位以待",
                "lowerText", giver != null ? "本房送出最多：" + top.getValue() + "个" : "本房送出最多者冠名",
                "url", giver != null ? "showself://usercard/" + top.getKey() + "/0" : "");
    }

    /** The room's givers by coins given to its anchor in the board's period (RankUser2). */
    private JSONObject fansRank(BackendServer.Call call) throws Refused {
        JSONObject room = rooms.liveRoom(id(call), false);
        // the board asked for (type, one of fanBoards): gifts of today, of the last 7 days, or all
        String period = "all";
        for (Object b : where(state.getJSONArray("fanBoards"), "id", call.integer("type", 0))) {
            period = ((JSONObject) b).getString("period");
        }
        long since = "day".equals(period) ? java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond()
                : "week".equals(period) ? System.currentTimeMillis() / 1000 - 7 * 86400 : 0;
        Map<Integer, Integer> sums = new java.util.LinkedHashMap<Integer, Integer>();
        for (Object o : where(state.getJSONArray("sentGifts"), "fuid", room.getIntValue("anchorUid"))) {
            JSONObject r = (JSONObject) o;
            if (r.getLongValue("dateline") >= since) {
                sums.merge(r.getIntValue("uid"), r.getIntValue("coins"), Integer::sum);
            }
        }
        List<JSONObject> users = new ArrayList<JSONObject>();
        for (Map.Entry<Integer, Integer> e : sums.entrySet()) {
            JSONObject u = server.userByUid(e.getKey());
            JSONObject rank = new JSONObject(true);
            rank.put("id", e.getKey());
            rank.put("nickname", u != null ? u.getString("nickname") : "");
            rank.put("avatarUrl", u != null ? u.getString("avatar") : "");
            rank.put("contribution", e.getValue());
            rank.put("levelUrl", "");
            users.add(rank);
        }
        users.sort(Comparator.comparingInt((JSONObject u) -> -u.getIntValue("contribution")));
        return page(call, "user", users);
    }

    /** The room's members (ShowMember): type 4 admins, else everyone, by coins given there, each with his pretty number. */
    private JSONObject visitors(BackendServer.Call call) throws Refused {
        JSONObject room = rooms.liveRoom(id(call), false);
        int roomId = room.getIntValue("roomid");
        String typeVar = call.vars.get("type");
        int type = Integer.parseInt(typeVar.split("&")[0]);
        for (String pair : typeVar.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                call.params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        JSONArray uids = type == 4 ? room.getJSONArray("admins") : rooms.listIn("roomMembers", roomId);
        List<JSONObject> members = new ArrayList<JSONObject>();
        int guests = 0;
        for (Object uid : uids) {
            JSONObject u = server.userByUid((Integer) uid);
            if (u == null) {
                continue;
            }
            guests += u.getIntValue("visitor");
            JSONObject m = new JSONObject(true);
            m.put("uid", uid);
            m.put("roomid", roomId);
            m.put("nickname", u.getString("nickname"));
            m.put("avatar", u.getString("avatar"));
            m.put("role", room.getIntValue("anchorUid") == (Integer) uid ? 1 : room.getJSONArray("admins").contains(uid) ? 2 : 0);
            m.put("day_contribute", rooms.giftSum(roomId, "uid", (Integer) uid));
            m.put("rankValue", m.getIntValue("day_contribute"));
            m.put("online", 1);
            m.put("stamp_url", RoomRoutes.stampOn(u));
            JSONArray numbers = ownedProps((Integer) uid, 3);
            m.put("luck_num", numbers.isEmpty() ? "0" : numbers.getJSONObject(0).getString("name"));
            members.add(m);
        }
        members.sort(Comparator.comparingInt((JSONObject m) -> -m.getIntValue("day_contribute")));
        JSONObject answer = page(call, "user", members, "vnum_plus_guest", members.size(), "guest", guests,
                "admin_num", room.getJSONArray("admins").size(), "wand_num", 0);
        JSONObject data = answer.getJSONObject("data");
        data.put("hasNext", call.integer("startindex", 0) + data.getJSONArray("user").size() < members.size() ? 1 : 0);
        return answer;
    }

    /** The caller's hidden-rank switch in a room (set when "type" is given), with the room's gift ranks. */
    private JSONObject hiddenRank(BackendServer.Call call) throws Refused {
        JSONObject s = settings(call);
        if (call.str("hiddenRank") != null || call.str("status") != null) {
            s.put("hiddenRank", call.integer("hiddenRank", call.integer("status", 0)));
        }
        return ok("hiddenRank", String.valueOf(s.getIntValue("hiddenRank")), "personal", s.getIntValue("hiddenRank"));
    }

    private JSONObject roomUser(BackendServer.Call call) throws Refused {
        JSONObject room = rooms.liveRoom(id(call), false);
        int uid = Integer.parseInt(call.vars.get("uid"));
        JSONObject u = rooms.someone(uid);
        JSONObject group = rooms.armyOf(uid);
        JSONObject p = new JSONObject(true);
        p.put("nickname", u.getString("nickname"));
        p.put("avatar", u.getString("avatar"));
        p.put("gender", u.getIntValue("gender"));
        p.put("intro", u.getString("intro"));
        p.put("vip", u.getIntValue("vip"));
        p.put("role", room.getIntValue("anchorUid") == uid ? 1 : room.getJSONArray("admins").contains(uid) ? 2 : 0);
        p.put("armyName", group != null ? group.getString("armyName") : "");
        p.put("armyLevel", group != null ? group.getIntValue("armyLevel") : 0);
        p.put("badge", group != null ? group.getString("badgeUrl") : "");
        JSONArray medals = new JSONArray(); // the pictures of the medals the user has (those that have one)
        for (Object o : medalsOf(uid, "user")) {
            JSONObject medal = (JSONObject) o;
            if (medal.getIntValue("status") == 1 && !medal.getString("medal_url").isEmpty()) {
                medals.add(medal.getString("medal_url"));
            }
        }
        p.put("medalList", medals);
        p.put("stamp", RoomRoutes.stampOn(u));
        JSONArray clothes = owned(uid, "vehicles");
        // the card shows one image: the URL of the user's latest clothes, empty when none
        p.put("clothes", clothes.isEmpty() ? "" : clothes.getJSONObject(clothes.size() - 1).getString("screenUrl"));
        return ok(p);
    }

    /** A paid line over the room (broadcast or fly screen): a free one of the day, else its price. */
    private JSONObject barrage(BackendServer.Call call, String kind) throws Refused {
        JSONObject user = rooms.user(call);
        JSONObject room = rooms.liveRoom(id(call), true);
        JSONObject price = state.getJSONObject("barragePrices");
        int coupons = 0;
        for (Object o : owned(user.getIntValue("userId"), "coupons")) {
            coupons += ((JSONObject) o).getIntValue("amount");
        }
        if (call.str("content") == null && call.str("text") == null) {
            return ok("price", price.getIntValue(kind), "freeCount", 0, "couponCount", coupons);
        }
        if (rooms.listIn("silenced", room.getIntValue("roomid")).contains(user.getIntValue("userId"))) {
            throw new Refused(FAILED, "你已被禁言"); // as a room line (RoomRoutes.roomChat), before any coins are taken
        }
        if (coinsOf(user) < price.getIntValue(kind)) {
            throw new Refused(COINS_SHORT, "余额不足，请充值");
        }
        user.put("coins", coinsOf(user) - price.getIntValue(kind));
        JSONObject line = new JSONObject(true);
        line.put("msgid", state.getJSONArray("roomChats").size() + 1);
        line.put("roomid", room.getIntValue("roomid"));
        line.put("uid", user.getIntValue("userId"));
        line.put("nickname", user.getString("nickname"));
        line.put("kind", kind);
        line.put("text", call.str("content") != null ? call.str("content") : call.str("text"));
        line.put("dateline", System.currentTimeMillis() / 1000);
        state.getJSONArray("roomChats").add(line);
        if ("broadcast".equals(kind)) {
            JSONObject rich = new JSONObject(true);
            rich.put("text", user.getString("nickname") + "：" + line.getString("text"));
            rich.put("color", "#ffffff");
            rich.put("redirecturl", "");
            JSONObject notice = new JSONObject(true);
            notice.put("type", 223);
            notice.put("subtype", 5);
            notice.put("richtext", java.util.Base64.getEncoder().encodeToString(rich.toJSONString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            roomNotice(room.getIntValue("roomid"), notice);
        } else {
            // a fly-screen line: a room message whose template shows in the FlyingMessage region
            JSONObject fly = new JSONObject(true);
            fly.put("type", 107);
            fly.put("roomid", room.getIntValue("roomid"));
            fly.put("from_uid", user.getIntValue("userId"));
            fly.put("from_nickname", user.getString("nickname"));
            fly.put("text", line.getString("text"));
            fly.put("templates", java.util.Collections.singletonList("FlyScreenMessage"));
            roomNotice(room.getIntValue("roomid"), fly);
        }
        return ok("money", coinsOf(user), "price", price.getIntValue(kind), "freeCount", 0, "couponCount", coupons);
    }

    /**
     * Hands a notice to the room over the XMPP replacement (talritix.xmpp.host / talritix.xmpp.port,
     * the address the app is pointed at), as the server's room plug-in does; without it, none.
     */
    static void roomNotice(int roomId, JSONObject notice) {
        String port = System.getProperty("talritix.xmpp.port");
        if (port == null) {
            return;
        }
        try (java.net.Socket socket = new java.net.Socket(System.getProperty("talritix.xmpp.host", "127.0.0.1"), Integer.parseInt(port))) {
            socket.getOutputStream().write(("NOTICE " + roomId + " " + notice.toJSONString() + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * A stamp (a row of the stampDefs table, giftId its id) on a user of the room: the sender pays
     * its price to the user, who wears it for its duration; the room is told (232), where the
     * anchor's studio shows a stamp on her.
     */
    private JSONObject giftStamp(BackendServer.Call call) throws Refused {
        JSONObject room = rooms.liveRoom(id(call), true);
        JSONObject receiver = rooms.someone(call.integer("fuid", room.getIntValue("anchorUid")));
        JSONObject stamp = RoomRoutes.find(resourceRows("stampDefs"), "id", call.integer("giftId", 0));
        JSONObject sender = rooms.user(call);
        // paid as a gift is, though no gift record (those list gifts of the gifts table)
        if (coinsOf(sender) < stamp.getIntValue("price")) {
            throw new Refused(COINS_SHORT, "余额不足，请充值");
        }
        sender.put("coins", coinsOf(sender) - stamp.getIntValue("price"));
        receiver.put("coins", coinsOf(receiver) + stamp.getIntValue("price"));
        receiver.put("stampUrl", stamp.getString("image"));
        receiver.put("stampUntil", System.currentTimeMillis() + stamp.getIntValue("duration") * 1000L);
        JSONObject notice = new JSONObject(true);
        notice.put("type", 232);
        notice.put("roomid", room.getIntValue("roomid"));
        notice.put("from_uid", sender.getIntValue("userId"));
        notice.put("to_uid", receiver.getIntValue("userId"));
        notice.put("isAnchor", receiver.getIntValue("userId") == room.getIntValue("anchorUid") ? 1 : 0);
        notice.put("toStampId", stamp.getIntValue("id"));
        notice.put("duration", stamp.getIntValue("duration"));
        roomNotice(room.getIntValue("roomid"), notice);
        return ok("money", coinsOf(sender));
    }

    /** The next live room for the caller to swipe to: the first live room they are not in. */
    private JSONObject nextRoom(BackendServer.Call call) throws Refused {
        JSONObject me = server.sessionUser(call);
        int uid = me != null ? me.getIntValue("userId") : call.integer("uid", 0);
        for (JSONObject r : rooms.roomsMatching(-1, null)) {
            if (r.getIntValue("live_status") == 1 && !rooms.listIn("roomMembers", r.getIntValue("roomid")).contains(uid)) {
                return ok("roomId", r.getIntValue("roomid"), "bigAvatar", r.getString("avatar"));
            }
        }
        throw new Refused(FAILED, "没有更多直播间了");
    }

    /** The caller's viewing history by day: entities of {date, rooms}. */
    private JSONObject viewHistory(BackendServer.Call call) throws Refused {
        JSONObject byDate = new JSONObject(true);
        int uid = rooms.user(call).getIntValue("userId");
        for (Object o : where(state.getJSONArray("viewHistory"), "uid", uid)) {
            JSONObject visit = (JSONObject) o;
            String date = visit.getString("date");
            if (!byDate.containsKey(date)) {
                byDate.put(date, new JSONArray());
            }
            byDate.getJSONArray(date).add(historyRow(uid, rooms.liveRoom(visit.getIntValue("roomid"), false)));
        }
        JSONArray entities = new JSONArray();
        for (String date : byDate.keySet()) {
            JSONObject day = new JSONObject(true);
            day.put("date", date);
            day.put("rooms", byDate.getJSONArray(date));
            entities.add(day);
        }
        return ok("entities", entities);
    }

    /** A watched room as the history list shows it: its anchor, and 2 / +1 for who follows whom. */
    private JSONObject historyRow(int uid, JSONObject room) {
        JSONObject anchor = server.userByUid(room.getIntValue("anchorUid"));
        int anchorUid = anchor.getIntValue("userId");
        JSONObject row = new JSONObject(true);
        row.put("roomid", room.getIntValue("roomid"));
        row.put("uid", String.valueOf(anchorUid));
        row.put("nickname", anchor.getString("nickname"));
        row.put("avatar", anchor.getString("avatar"));
        row.put("intro", anchor.getString("intro"));
        row.put("gender", String.valueOf(anchor.getIntValue("gender")));
        row.put("level", anchor.getIntValue("level"));
        row.put("liveStatus", room.getIntValue("live"));
        row.put("relation", server.userRoutes.relation(server.userByUid(uid), anchorUid));
        return row;
    }

    // ==================== PK ====================

    private JSONObject pkOf(int roomId) throws Refused {
        JSONObject pk = state.getJSONObject("pks").getJSONObject(String.valueOf(roomId));
        if (pk == null || pk.getLongValue("endTime") < System.currentTimeMillis()) {
            throw new Refused(FAILED, "PK已结束");
        }
        return pk;
    }

    /** Starts a PK of roomId against toRoomId (both live), or a matched room, for time seconds. */
    private JSONObject startPk(BackendServer.Call call) throws Refused {
        JSONObject room = rooms.ownRoom(call, call.integer("roomId", 0));
        rooms.liveRoom(room.getIntValue("roomid"), true);
        JSONObject other = null;
        JSONObject pk = new JSONObject(true);
        pk.put("pkType", call.integer("pkType", 1));
        pk.put("globalPk", call.integer("globalPk", 0));
        pk.put("time", call.integer("time", 300));
        if (call.integer("toRoomId", 0) > 0) {
            // an invitation: kept until the invited anchor accepts it (joinpkgame), who is told (223/33)
            other = rooms.liveRoom(call.integer("toRoomId", 0), true);
            if (other.getIntValue("roomid") == room.getIntValue("roomid")) {
                throw new Refused(FAILED, "不能邀请自己");
            }
            int pkId = state.getIntValue("nextPkId") + 1;
            state.put("nextPkId", pkId);
            pk.put("pkId", pkId);
            pk.put("roomId", room.getIntValue("roomid"));
            pk.put("toRoomId", other.getIntValue("roomid"));
            state.getJSONObject("pkInvites").put(String.valueOf(pkId), pk);
            roomNotice(other.getIntValue("roomid"), new JSONObject(true).fluentPut("type", 223).fluentPut("subtype", 33));
            return ok("pkId", pkId, "pkNew", false);
        } else {
            // A match: pairs with a room already waiting, else waits for the next one.
            JSONObject queue = state.getJSONObject("pkQueue");
            for (String waiting : new ArrayList<String>(queue.keySet())) {
                queue.remove(waiting);
                if (!waiting.equals(String.valueOf(room.getIntValue("roomid")))) {
                    other = rooms.liveRoom(Integer.parseInt(waiting), false);
                    break;
                }
            }
            if (other == null) {
                queue.put(String.valueOf(room.getIntValue("roomid")), System.currentTimeMillis());
                return ok("pkNew", false, "matching", true);
            }
        }
        int pkId = state.getIntValue("nextPkId") + 1;
        state.put("nextPkId", pkId);
        pk.put("pkId", pkId);
        return fight(pk, room, other);
    }

    /** Starts the PK pk (pkId, pkType, time) of room against other; both rooms are told (270/1). */
    private JSONObject fight(JSONObject pk, JSONObject room, JSONObject other) throws Refused {
        pk.put("roomId", room.getIntValue("roomid"));
        pk.put("toRoomId", other.getIntValue("roomid"));
        pk.put("startTime", System.currentTimeMillis());
        pk.put("endTime", System.currentTimeMillis() + 1000L * Math.max(60, pk.getIntValue("time")));
        pk.put("users", new JSONArray());
        state.getJSONObject("pks").put(String.valueOf(room.getIntValue("roomid")), pk);
        state.getJSONObject("pks").put(String.valueOf(other.getIntValue("roomid")), pk);
        rooms.pkNotice(pk, 1, 0, 0);
        return ok("pkId", pk.getIntValue("pkId"), "pkNew", true);
    }

    /** The givers of a room's anchor during the PK (ContributeInfo). */
    private JSONObject pkContribute(BackendServer.Call call) throws Refused {
        int roomId = Integer.parseInt(call.vars.get("roomId"));
        JSONObject room = rooms.liveRoom(roomId, false);
        JSONObject pk = state.getJSONObject("pks").getJSONObject(String.valueOf(roomId));
        long since = pk == null ? Long.MAX_VALUE : pk.getLongValue("startTime") / 1000;
        Map<Integer, Integer> sums = new java.util.LinkedHashMap<Integer, Integer>();
        for (Object o : where(state.getJSONArray("sentGifts"), "fuid", room.getIntValue("anchorUid"))) {
            JSONObject r = (JSONObject) o;
            if (r.getLongValue("dateline") >= since) {
                sums.merge(r.getIntValue("uid"), r.getIntValue("coins"), Integer::sum);
            }
        }
        List<JSONObject> infos = new ArrayList<JSONObject>();
        for (Map.Entry<Integer, Integer> e : sums.entrySet()) {
            JSONObject u = server.userByUid(e.getKey());
            JSONObject info = new JSONObject(true);
            info.put("nickname", u != null ? u.getString("nickname") : "");
            info.put("name", info.getString("nickname"));
            info.put("avatar", u != null ? u.getString("avatar") : "");
            info.put("contribution", e.getValue());
            infos.add(info);
        }
        infos.sort(Comparator.comparingInt((JSONObject i) -> -i.getIntValue("contribution")));
        for (int i = 0; i < infos.size(); i++) {
            infos.get(i).put("rank", i + 1);
        }
        return page(call, "contributeInfos", infos);
    }

    /**
     * The room chat password of a user ("im" + uid on the XMPP stand-in, which checks the same
     * digest of its account password).
     */
    private static JSONObject chatToken(JSONObject user) throws Exception {
        JSONObject entity = new JSONObject(true);
        entity.put("token", chatPassword(user));
        entity.put("timestamp", System.currentTimeMillis());
        return ok("entities", new JSONArray(java.util.Collections.<Object>singletonList(entity)));
    }

    /** A digest of the user's account password ("" when the user has none). */
    static String chatPassword(JSONObject user) throws Exception {
        String uid = String.valueOf(user.getIntValue("userId"));
        byte[] d = java.security.MessageDigest.getInstance("SHA-256").digest(
                ("pcof:" + uid + ":" + user.getString("password")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            token.append(String.format("%02x", d[i]));
        }
        return user.getString("password") != null ? token.toString() : "";
    }

    /**
     * A room's posters: those that name it in roomIds (or name no room) and don't exclude it; the
     * banners (type 1) only withBanner. Their links name this server as {backend}.
     */
    private JSONObject roomPosters(BackendServer.Call call) {
        int roomId = call.integer("roomid", 0);
        JSONArray posters = new JSONArray();
        for (Object o : state.getJSONArray("roomPosters")) {
            JSONObject p = (JSONObject) o;
            JSONArray only = p.getJSONArray("roomIds");
            boolean shown = only == null || only.isEmpty() ? p.getJSONArray("excludedRoomIds") == null
                    || !p.getJSONArray("excludedRoomIds").contains(roomId) : only.contains(roomId);
            if (shown && (p.getIntValue("type") != 1 || "true".equals(call.str("withBanner")))) {
                posters.add(JSON.parseObject(p.toJSONString().replace("{backend}", BackendServer.baseOf(call))));
            }
        }
        return ok("posters", posters, "take_turn_time", 5);
    }

    /** A banner's page (its web view): the banner's title, whose tap asks the app to open the banner's link. */
    private String posterPage(BackendServer.Call call) throws Refused {
        String title = RoomRoutes.find(state.getJSONArray("roomPosters"), "id", call.integer("id", 0)).getString("title")
                .replace("&", "&amp;").replace("<", "&lt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<a href=\"showself://clickPoster\">" + title + "</a> <a href=\"showself://pullupgift\">送礼物</a></body></html>";
    }

    /** The caller's last record of a newbie chest (each state it reached is a record), or null. */
    private JSONObject chestRecord(int uid, int chestId) {
        JSONObject last = null;
        for (Object r : where(state.getJSONArray("chestRecords"), "uid", uid)) {
            last = ((JSONObject) r).getIntValue("chestId") == chestId ? (JSONObject) r : last;
        }
        return last;
    }

    /**
     * The caller's newbie chests in their order (the app asks for them in a new user's first 168
     * hours): 0 waiting, 1 ready, 2 opened (in roomId, its reward given). The first not opened is
     * the current one, which opens after 90 s watched. "id" is the chest's last record.
     */
    private JSONObject newbieChests(BackendServer.Call call) throws Refused {
        int uid = rooms.user(call).getIntValue("userId");
        JSONArray chests = new JSONArray();
        JSONObject current = null;
        for (Object o : state.getJSONArray("beans")) {
            JSONObject chest = ((JSONObject) o).clone();
            JSONObject record = chestRecord(uid, chest.getIntValue("chestId"));
            chest.put("id", record == null ? chest.getIntValue("chestId") : record.getIntValue("id"));
            chest.put("status", record == null ? 0 : record.getIntValue("status"));
            chest.put("roomId", record == null ? 0 : record.getIntValue("roomid"));
            if (current == null && chest.getIntValue("status") != 2) {
                chest.put("countdown", chest.getIntValue("status") == 0 ? 90 : 0);
                current = chest.clone();
            }
            chests.add(chest);
        }
        return ok("entities", chests, "currentBean", current);
    }

    /**
     * Moves a chest of the caller's on by one state: ready once its time is watched, then opened in
     * roomid, which pays its reward (coins); not a second one in a room where one was opened.
     */
    private JSONObject newbieChestState(BackendServer.Call call) throws Refused {
        JSONObject user = rooms.user(call);
        int uid = user.getIntValue("userId");
        JSONObject chest = RoomRoutes.find(state.getJSONArray("beans"), "chestId", Integer.parseInt(call.vars.get("bean")));
        JSONObject last = chestRecord(uid, chest.getIntValue("chestId"));
        int to = Integer.parseInt(call.vars.get("state"));
        boolean openedHere = false;
        for (Object r : where(state.getJSONArray("chestRecords"), "uid", uid)) {
            openedHere |= ((JSONObject) r).getIntValue("status") == 2 && ((JSONObject) r).getIntValue("roomid") == call.integer("roomid", 0);
        }
        if (to != (last == null ? 0 : last.getIntValue("status")) + 1 || to == 2 && openedHere) {
            return ok("success", false);
        }
        if (to == 2) {
            user.put("coins", coinsOf(user) + chest.getIntValue("rewardCount"));
        }
        JSONObject record = new JSONObject(true);
        record.put("id", 100 + state.getJSONArray("chestRecords").size());
        record.put("uid", uid);
        record.put("chestId", chest.getIntValue("chestId"));
        record.put("status", to);
        record.put("roomid", to == 2 ? call.integer("roomid", 0) : 0);
        record.put("time", System.currentTimeMillis());
        state.getJSONArray("chestRecords").add(record);
        return ok("success", true);
    }

    /** The room's left panel: tasks (with the caller's claims), games, followed anchors, the other rooms recommended. */
    private JSONObject leftSlide(BackendServer.Call call) throws Refused {
        JSONObject user = rooms.user(call);
        int uid = user.getIntValue("userId");
        JSONArray tasks = new JSONArray();
        for (Object o : state.getJSONArray("leftSlideTasks")) {
            JSONObject t = ((JSONObject) o).clone();
            boolean claimed = false;
            for (Object r : where(state.getJSONArray("taskRewards"), "uid", uid)) {
                claimed |= ((JSONObject) r).getIntValue("taskId") == t.getIntValue("taskId");
            }
            // 1 under way, 2 done (its reward to claim), 3 claimed
            t.put("taskStatus", claimed ? 3 : taskDone(uid, t) ? 2 : 1);
            tasks.add(t);
        }
        JSONObject task = new JSONObject(true);
        task.put("typeDesc", "任务");
        task.put("subType", "daily");
        task.put("taskList", tasks);
        JSONObject game = new JSONObject(true);
        game.put("typeDesc", "游戏");
        JSONArray codes = new JSONArray();
        for (Object g : state.getJSONArray("roomGames")) {
            codes.add(((JSONObject) g).getIntValue("id"));
        }
        game.put("gameCodeList", codes);
        JSONArray follows = new JSONArray();
        for (Object anchorUid : rooms.listIn("reminders", uid)) {
            for (Object o : where(state.getJSONArray("rooms"), "anchorUid", (Integer) anchorUid)) {
                JSONObject r = rooms.showRoom((JSONObject) o);
                JSONObject f = new JSONObject(true);
                f.put("roomId", r.getIntValue("roomid"));
                f.put("nickname", r.getString("nickname"));
                f.put("avatar", r.getString("avatar"));
                f.put("liveStatus", r.getIntValue("live_status"));
                follows.add(f);
            }
        }
        JSONObject follow = new JSONObject(true);
        follow.put("typeDesc", "关注");
        follow.put("followList", follows);
        JSONObject recommend = new JSONObject(true);
        recommend.put("typeDesc", "推荐");
        List<JSONObject> others = rooms.roomsMatching(-1, null);
        others.removeIf(r -> r.getIntValue("roomid") == call.integer("roomId", 0)); // the room it opened in
        recommend.put("recommendList", others);
        JSONObject activity = new JSONObject(true);
        activity.put("typeDesc", "活动");
        activity.put("activityList", new JSONArray());
        return ok("task", task, "game", game, "follow", follow, "recommend", recommend, "activity", activity);
    }

    /** A daily task is done: "minutes" watched in the room uid is in now, or "gifts" sent today. */
    private boolean taskDone(int uid, JSONObject task) {
        long since = System.currentTimeMillis() - state.getJSONObject("roomEntries").getLongValue(String.valueOf(uid));
        boolean inRoom = false;
        for (Object members : state.getJSONObject("roomMembers").values()) {
            inRoom |= ((JSONArray) members).contains(uid);
        }
        long midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        int gifts = 0;
        for (Object g : where(state.getJSONArray("sentGifts"), "uid", uid)) {
            gifts += ((JSONObject) g).getLongValue("dateline") >= midnight ? ((JSONObject) g).getIntValue("num") : 0;
        }
        return task.containsKey("minutes") ? inRoom && since >= task.getIntValue("minutes") * 60000L
                : gifts >= task.getIntValue("gifts");
    }

    /** Claims a left-panel task's reward once: its coins go to the caller. */
    private JSONObject taskReward(BackendServer.Call call) throws Refused {
        JSONObject user = rooms.user(call);
        int uid = user.getIntValue("userId");
        JSONObject task = RoomRoutes.find(state.getJSONArray("leftSlideTasks"), "taskId", call.integer("taskId", 0));
        if (!taskDone(uid, task)) {
            throw new Refused(FAILED, "任务未完成");
        }
        for (Object r : where(state.getJSONArray("taskRewards"), "uid", uid)) {
            if (((JSONObject) r).getIntValue("taskId") == task.getIntValue("taskId")) {
                throw new Refused(FAILED, "奖励已领取");
            }
        }
        int coins = 0;
        for (Object r : task.getJSONArray("rewardList")) {
            coins += ((JSONObject) r).getIntValue("amount");
        }
        user.put("coins", coinsOf(user) + coins);
        JSONObject claim = new JSONObject(true);
        claim.put("uid", uid);
        claim.put("taskId", task.getIntValue("taskId"));
        claim.put("time", System.currentTimeMillis());
        state.getJSONArray("taskRewards").add(claim);
        return reply(OK, "领取成功，获得" + coins + "金币", null);
    }

    // ==================== users and the store ====================

    private JSONObject userDetail(BackendServer.Call call) throws Refused {
        int uid = Integer.parseInt(call.vars.get("uid"));
        JSONObject u = rooms.cardOf(uid);
        JSONObject anchor = null;
        for (Object o : where(state.getJSONArray("rooms"), "anchorUid", uid)) {
            JSONObject room = (JSONObject) o;
            anchor = new JSONObject(true);
            anchor.put("uid", uid);
            anchor.put("roomId", room.getIntValue("roomid"));
            anchor.put("status", room.getIntValue("live"));
            anchor.put("nickname", u.getString("nickname"));
            anchor.put("bigAvatar", u.getString("avatar"));
            anchor.put("intro", u.getString("intro"));
            anchor.put("levelUrl", "");
            anchor.put("recommendAlbum", new JSONArray());
        }
        return ok("userDetailInfo", u, "anchorInfo", anchor);
    }

    /** What uid bought of a kind (store items). */
    private JSONArray owned(int uid, String kind) {
        JSONArray items = new JSONArray();
        for (Object o : where(state.getJSONArray("purchases"), "uid", uid)) {
            if (kind.equals(((JSONObject) o).getString("kind"))) {
                items.add(((JSONObject) o).getJSONObject("item"));
            }
        }
        return items;
    }

    /**
     * The anchors uid guards (guards bought with serv_prop_buy.php, kept as purchases "wards"), as
     * WardPropsResult reads them: [{uid, name, avatarUrl, propList: [one card a guard]}]; each
     * purchase adds the guard's duration after the last, and the card in use has status 1.
     */
    private JSONArray wardsOf(int uid) throws Refused {
        JSONObject s = state.getJSONObject("userSettings").getJSONObject(String.valueOf(uid));
        Map<Integer, JSONObject> anchors = new java.util.LinkedHashMap<Integer, JSONObject>();
        Map<String, JSONObject> cards = new java.util.LinkedHashMap<String, JSONObject>();
        for (Object o : where(state.getJSONArray("purchases"), "uid", uid)) {
            JSONObject purchase = (JSONObject) o;
            if (!"wards".equals(purchase.getString("kind"))) {
                continue;
            }
            int fuid = purchase.getJSONObject("item").getIntValue("fuid");
            JSONObject prop = RoomRoutes.find(state.getJSONArray("roomProps"), "admin_pid",
                    purchase.getJSONObject("item").getIntValue("admin_pid"));
            JSONObject anchor = anchors.get(fuid);
            if (anchor == null) {
                JSONObject a = rooms.someone(fuid);
                anchor = new JSONObject(true).fluentPut("uid", fuid).fluentPut("name", a.getString("nickname"))
                        .fluentPut("avatarUrl", a.getString("avatar")).fluentPut("propList", new JSONArray());
                anchors.put(fuid, anchor);
            }
            JSONObject card = cards.get(fuid + ":" + prop.getIntValue("admin_pid"));
            if (card == null) {
                JSONArray room = where(state.getJSONArray("rooms"), "anchorUid", fuid);
                card = new JSONObject(true).fluentPut("admin_pid", prop.getIntValue("admin_pid"))
                        .fluentPut("name", prop.getString("name")).fluentPut("pic_url", prop.getString("pic_url"))
                        .fluentPut("price", prop.getIntValue("price")).fluentPut("renew_price", prop.getIntValue("renew_price"))
                        .fluentPut("renew_pid", prop.getIntValue("renew_id")).fluentPut("fUid", fuid)
                        .fluentPut("roomid", room.isEmpty() ? 0 : room.getJSONObject(0).getIntValue("roomid"))
                        .fluentPut("anchor_nickname", anchor.getString("name"))
                        .fluentPut("status", s != null && s.getIntValue("wardUse:" + fuid) == prop.getIntValue("admin_pid") ? 1 : 0);
                cards.put(fuid + ":" + prop.getIntValue("admin_pid"), card);
                anchor.getJSONArray("propList").add(card);
            }
            long start = Math.max(card.getLongValue("expire"), purchase.getLongValue("time"));
            card.put("expire", start + prop.getIntValue("duration") * 86400000L);
            card.put("remain", (int) Math.ceil((card.getLongValue("expire") - System.currentTimeMillis()) / 86400000.0));
        }
        return new JSONArray(new ArrayList<Object>(anchors.values()));
    }

    /** The room props (guards type 1, pretty numbers type 3) uid bought (RT 20111). */
    private JSONArray ownedProps(int uid, int type) {
        JSONArray owned = rooms.listIn("userSettings", "props:" + uid);
        JSONArray props = new JSONArray();
        for (Object o : where(state.getJSONArray("roomProps"), "type", type)) {
            if (owned.contains(((JSONObject) o).getIntValue("admin_pid"))) {
                props.add(o);
            }
        }
        return props;
    }

    private JSONArray bubbles(JSONObject user) {
        JSONArray list = new JSONArray();
        JSONObject s = state.getJSONObject("userSettings").getJSONObject(String.valueOf(user.getIntValue("userId")));
        for (Object o : state.getJSONArray("publicBubbles")) {
            JSONObject b = ((JSONObject) o).clone();
            // 0 not obtained, 1 owned, 2 worn
            boolean owned = b.getJSONArray("owners").contains(user.getIntValue("userId"));
            b.remove("owners");
            b.put("status", !owned ? 0 : s != null && s.getIntValue("bubble") == b.getIntValue("adminPropId") ? 2 : 1);
            list.add(b);
        }
        return list;
    }

    /** The H5 mall (constant h5.mall, opened by the link showself://mall): what the store sells, with prices. */
    private String mallPage(BackendServer.Call call) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>商城</title></head><body><h1>商城</h1>");
        String[] titles = {"VIP", "座驾", "靓号", "道具"};
        JSONArray[] shelves = {storeItems("vip"), resourceRows("vehicles"), where(state.getJSONArray("roomProps"), "type", 3),
                resourceRows("couponDef")};
        for (int i = 0; i < titles.length; i++) {
            html.append("<h2>").append(titles[i]).append("</h2><ul>");
            for (Object o : shelves[i]) {
                html.append("<li>").append(((JSONObject) o).getString("name").replace("&", "&amp;").replace("<", "&lt;"))
                        .append(" ").append(((JSONObject) o).getIntValue("price")).append("乐币</li>");
            }
            html.append("</ul>");
        }
        return html.append("</body></html>").toString();
    }

    /** The rows of a resource table of data.json (as v2/resource/{id} serves them). */
    private JSONArray resourceRows(String name) {
        for (Object o : state.getJSONObject("resources").getJSONArray("items")) {
            if (name.equals(((JSONObject) o).getString("name"))) {
                return ((JSONObject) o).getJSONArray("rows");
            }
        }
        return new JSONArray();
    }

    /**
     * The pretty numbers for sale (roomProps type 3) in tabs by their group, as PropGroupData reads
     * them: groups [{title, props}]; a number on sale has status 1, one someone bought 2 (sold).
     */
    private JSONObject prettyNumbers(BackendServer.Call call) {
        JSONArray sold = rooms.heldByAnyone();
        JSONArray groups = new JSONArray();
        JSONObject byTitle = RoomRoutes.grouped(where(state.getJSONArray("roomProps"), "type", 3), "group");
        for (String title : byTitle.keySet()) {
            JSONArray props = new JSONArray();
            for (Object o : byTitle.getJSONArray(title)) {
                JSONObject prop = ((JSONObject) o).clone();
                prop.put("status", sold.contains(prop.getIntValue("admin_pid")) ? 2 : 1);
                props.add(prop);
            }
            groups.add(new JSONObject(true).fluentPut("title", title).fluentPut("props", props));
        }
        return ok("groups", groups);
    }

    /**
     * What user bought of a kind (purchases), one card each as PropShallBean reads it, with the
     * days left: each purchase adds its duration (30 days unless it names one) after the last.
     */
    private JSONArray shelf(JSONObject user, String kind) {
        Map<Integer, JSONObject> cards = new java.util.LinkedHashMap<Integer, JSONObject>();
        for (Object o : where(state.getJSONArray("purchases"), "uid", user.getIntValue("userId"))) {
            JSONObject purchase = (JSONObject) o;
            JSONObject item = purchase.getJSONObject("item");
            if (!kind.equals(purchase.getString("kind"))) {
                continue;
            }
            int id = item.getIntValue(item.containsKey("vehicleId") ? "vehicleId" : item.containsKey("adminPropId") ? "adminPropId" : "id");
            JSONObject card = cards.get(id);
            if (card == null) {
                card = new JSONObject(true);
                card.put("admin_pid", id);
                card.put("name", item.getString("name"));
                card.put("pic_url", item.containsKey("screenUrl") ? item.getString("screenUrl") : item.getString("image"));
                card.put("price", item.getIntValue("price"));
                card.put("renew_price", item.containsKey("renewPrice") ? item.getIntValue("renewPrice") : item.getIntValue("price"));
                card.put("vip", item.getIntValue("level"));
                card.put("anchor_nickname", user.getString("nickname"));
                card.put("status", 0);
                card.put("count", 0);
                cards.put(id, card);
            }
            int days = item.containsKey("duration") ? item.getIntValue("duration") : 30;
            long start = Math.max(card.getLongValue("expire"), purchase.getLongValue("time"));
            card.put("expire", start + days * 86400000L);
            card.put("count", card.getIntValue("count") + Math.max(1, item.getIntValue("amount")));
        }
        JSONArray list = new JSONArray();
        for (JSONObject card : cards.values()) {
            if ("coupons".equals(kind)) {
                card.put("name", card.getString("name") + "\u00d7" + card.getIntValue("count"));
            } else {
                card.put("remain", (int) Math.ceil((card.getLongValue("expire") - System.currentTimeMillis()) / 86400000.0));
            }
            list.add(card);
        }
        return list;
    }

    private JSONArray storeItems(String type) {
        JSONArray items = new JSONArray();
        for (Object o : state.getJSONArray("storeItems")) {
            if (type.equals(((JSONObject) o).getString("store"))) {
                items.add(o);
            }
        }
        return items;
    }

    private JSONObject storeItem(int adminPropId) throws Refused {
        return RoomRoutes.find(state.getJSONArray("storeItems"), "adminPropId", adminPropId);
    }

    /** Pays an item's price from the caller's coins (-300 when short) and stores the purchase. */
    private JSONObject buy(BackendServer.Call call, String kind, JSONObject item) throws Refused {
        JSONObject user = rooms.user(call);
        int price = item.getIntValue("price");
        if (coinsOf(user) < price) {
            throw new Refused(COINS_SHORT, "余额不足，请充值");
        }
        user.put("coins", coinsOf(user) - price);
        if ("vip".equals(kind)) {
            user.put("vip", Math.max(user.getIntValue("vip"), item.getIntValue("level")));
        }
        JSONObject purchase = new JSONObject(true);
        purchase.put("uid", user.getIntValue("userId"));
        purchase.put("kind", kind);
        purchase.put("item", item);
        purchase.put("time", System.currentTimeMillis());
        state.getJSONArray("purchases").add(purchase);
        JSONObject answer = ok("money", coinsOf(user), "success", true);
        answer.put("message", "购买成功");
        answer.getJSONObject("status").put("message", "购买成功");
        return answer;
    }

    /** The caller's props page: guards, vehicles, pretty numbers, rooms it manages, medals. */
    private JSONObject propShelf(BackendServer.Call call) throws Refused {
        JSONObject user = server.sessionUser(call);
        int uid = call.integer("anchor_uid", call.integer("fuid", user != null ? user.getIntValue("userId") : 0));
        JSONObject s = state.getJSONObject("userSettings").getJSONObject(String.valueOf(uid));
        JSONArray manages = new JSONArray();
        for (Object o : state.getJSONArray("rooms")) {
            if (((JSONObject) o).getJSONArray("admins").contains(uid)) {
                manages.add(rooms.showRoom((JSONObject) o));
            }
        }
        JSONObject owner = rooms.someone(uid);
        JSONArray numbers = ownedProps(uid, 3);
        for (int i = 0; i < numbers.size(); i++) {
            JSONObject number = numbers.getJSONObject(i).clone();
            number.put("luck_number", number.getString("name"));
            number.put("anchor_nickname", owner.getString("nickname"));
            number.put("remain", number.getIntValue("duration"));
            numbers.set(i, number);
        }
        return ok("wardPropsBean", wardsOf(uid), "vehiclePropsBean", shelf(owner, "vehicles"),
                "vipPropsBean", shelf(owner, "vip"), "couponPropsBean", shelf(owner, "coupons"),
                "luckNumberPropsBean", numbers, "manageRoomsBean", manages, "user_medal", medalsOf(uid, "user"),
                "anchor_medal", medalsOf(uid, "anchor"), "user_medal_num", owned(medalsOf(uid, "user")),
                "anchor_medal_num", owned(medalsOf(uid, "anchor")),
                "usermedal_totalstatus", rooms.listIn("userSettings", "medals:" + uid).isEmpty() ? 0 : 1,
                "ward_switch", s == null ? 0 : s.getIntValue("ward_switch"),
                "user_level_url", "", "anchor_level_url", "");
    }

    /** A plain page listing the items of the state list kind that uid owns. */
    private String ownedPage(String title, String kind, int uid) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h3>").append(title).append("</h3><ul>");
        int count = 0;
        for (Object o : state.getJSONArray(kind)) {
            JSONObject item = (JSONObject) o;
            if (item.getJSONArray("owners").contains(uid)) {
                html.append("<li>").append(item.getString("name")).append("</li>");
                count++;
            }
        }
        return html.append(count == 0 ? "</ul><p>还没有" + title + "</p>" : "</ul>").append("</body></html>").toString();
    }

    private static String anchorAuthPage(JSONObject user) {
        boolean anchor = user != null && user.getIntValue("anchorStatus") == 1 && user.getIntValue("verifyStatus") == 1;
        return "<html><head><meta charset=\"utf-8\"><title>主播认证</title></head><body><h3>主播认证</h3><p>"
                + (anchor ? "已认证主播" : "未认证：实名认证暂不可用") + "</p></body></html>";
    }

    /** uid's medals of a kind as the medal wall reads them: status 1 obtained, -1 not; is_use 1 worn. */
    private JSONArray medalsOf(int uid, String kind) {
        JSONArray list = new JSONArray();
        JSONArray worn = rooms.listIn("userSettings", "medals:" + uid);
        for (Object o : state.getJSONArray("medals")) {
            JSONObject medal = (JSONObject) o;
            if (!kind.equals(medal.getString("kind"))) {
                continue;
            }
            boolean has = medal.getJSONArray("owners").contains(uid);
            JSONObject bean = medal.clone();
            bean.remove("owners");
            bean.put("status", has ? 1 : -1);
            bean.put("num", has ? 1 : 0);
            bean.put("is_use", worn.contains(medal.getIntValue("medal_id")) ? 1 : 0);
            list.add(bean);
        }
        return list;
    }

    private static int owned(JSONArray medals) {
        return where(medals, "status", 1).size();
    }

    // ==================== log-in pages ====================

    /** Sends a log-in code to a mobile number (the SMS gateway's stand-in writes it to the log). */
    private JSONObject sendCode(BackendServer.Call call) throws Refused {
        String mobile = call.str("mobile");
        if (mobile == null || !mobile.matches("\\d{6,15}")) {
            throw new Refused(FAILED, "请输入正确的手机号");
        }
        String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
        state.getJSONObject("smsCodes").put(mobile, code);
        state.getJSONObject("codeRoutes").put(mobile, "serv_getcode.php");
        System.out.println("[sms] log-in code for " + mobile + ": " + code);
        return reply(OK, "验证码已发送", null);
    }

    /**
     * Logs in with a mobile number and the code sent to it (a new number is registered); the
     * app then logs in with the password "mb" + token + code, which is stored here beside the
     * account's own password (serv_login takes either).
     */
    private JSONObject mobileLogin(BackendServer.Call call) throws Refused {
        String mobile = call.str("account");
        String code = call.str("pass");
        String expected = mobile == null ? null : state.getJSONObject("smsCodes").getString(mobile);
        if (expected == null || !expected.equals(code)) {
            throw new Refused(BackendServer.USER_ERROR, "验证码错误");
        }
        state.getJSONObject("smsCodes").remove(mobile);
        JSONObject user = server.userBy("mobile", mobile);
        if (user == null) {
            user = server.userBy("account", mobile);
        }
        if (user == null) {
            user = server.newUser(null);
            user.put("mobile", mobile);
            user.put("mobileStatus", 1);
        }
        if (user.getIntValue("banned") == 1) {
            throw new Refused(BackendServer.USER_ERROR, "该账号已被封禁");
        }
        user.put("account", user.getString("account") != null ? user.getString("account") : mobile);
        user.put("mobilePassword", "mb" + call.str("token") + code);
        return server.loggedIn(user, 0, "登录成功");
    }

    /**
     * Logs in with a WeChat authorization code (from the WeChat stand-in, whose code, the system
     * property "weixin.code", names the account): the account is registered on first use; the app's next start logs in with
     * type 5, union_id and refresh_token (a token of this sign-in, which the token log-in takes for 30 days).
     */
    private JSONObject weixinLogin(BackendServer.Call call) throws Refused {
        String code = call.str("code");
        if (code == null || code.isEmpty()) {
            throw new Refused(BackendServer.USER_ERROR, "微信授权失败");
        }
        String unionId = "wx" + Integer.toHexString(code.hashCode());
        JSONObject user = server.userBy("openId5", unionId);
        if (user == null) {
            user = server.newUser(null);
            user.put("openId5", unionId);
        }
        user.put("platformToken", UUID.randomUUID().toString().replace("-", ""));
        user.put("platformExpiry", System.currentTimeMillis() + BackendServer.TOKEN_LIFETIME_MILLIS);
        JSONObject answer = server.loggedIn(user, 5, "登录成功");
        JSONObject data = answer.getJSONObject("data");
        JSONObject wx = new JSONObject(true);
        wx.put("open_id", unionId);
        wx.put("union_id", unionId);
        wx.put("access_token", data.getString("accessToken"));
        wx.put("refresh_token", user.getString("platformToken"));
        wx.put("user", data);
        answer.put("data", wx);
        return answer;
    }

    // ==================== army groups ====================

    private JSONObject army(BackendServer.Call call) throws Refused {
        if (call.integer("armyGroupId", 0) == 0) {
            // the badge switch names no group (TeamPersonActivity.updateBadgeVisibility): the caller's own
            JSONObject user = server.sessionUser(call);
            int uid = user != null ? user.getIntValue("userId") : call.integer("uid", 0);
            for (Object o : state.getJSONArray("armyGroups")) {
                JSONObject group = (JSONObject) o;
                if (group.getJSONArray("members").contains(uid) || group.getIntValue("anchorUid") == uid) {
                    return group;
                }
            }
        }
        return RoomRoutes.find(state.getJSONArray("armyGroups"), "id", call.integer("armyGroupId", 0));
    }

    /** An army group as its page reads it (TeamPersonBean, mass messages, contributions, members). */
    private JSONObject armyGroupInfo(BackendServer.Call call) throws Refused {
        JSONObject group = army(call);
        JSONObject user = server.sessionUser(call);
        int uid = user != null ? user.getIntValue("userId") : call.integer("uid", 0);
        JSONArray members = group.getJSONArray("members");
        JSONObject anchor = server.userByUid(group.getIntValue("anchorUid"));
        JSONObject person = new JSONObject(true);
        person.put("armyGroupId", group.getIntValue("id"));
        person.put("showArmyGroupId", group.getIntValue("id"));
        person.put("armyName", group.getString("armyName"));
        // The app's roles: 2 the captain, 1 a manager, 0 a member or someone outside.
        person.put("armyRole", Math.max(0, RoomRoutes.roleIn(group, uid)));
        person.put("armyMemberTotalNum", members.size() - RoomRoutes.managers(group).size());
        person.put("armyManagerTotalNum", 1 + RoomRoutes.managers(group).size());
        person.put("totalPerson", members.size() + 1);
        person.put("containPerson", 500);
        person.put("createArmyUserName", anchor != null ? anchor.getString("nickname") : "");
        person.put("announcement", group.getString("announcement") != null ? group.getString("announcement") : "");
        person.put("armyIcon", group.getString("badgeUrl"));
        person.put("badge", group.getString("badgeUrl"));
        person.put("level", group.getIntValue("armyLevel"));
        // As the army page reads it: 0 may apply, 1 applied (waiting), 2 in the group.
        person.put("userStatus", members.contains(uid) || group.getIntValue("anchorUid") == uid ? 2
                : group.getJSONArray("applies").contains(uid) ? 1 : 0);
        person.put("isSign", today().equals(group.getJSONObject("signIns").getString(String.valueOf(uid))) ? 1 : 0);
        person.put("showBadge", group.getJSONObject("showBadge").getIntValue(String.valueOf(uid)));
        JSONArray contributions = new JSONArray();
        JSONArray memberList = new JSONArray();
        for (Object m : members) {
            JSONObject u = server.userByUid((Integer) m);
            if (u == null) {
                continue;
            }
            JSONObject c = new JSONObject(true);
            c.put("uid", m);
            c.put("nickName", u.getString("nickname"));
            c.put("avatar", u.getString("avatar"));
            c.put("toltalContribution", rooms.contribution((Integer) m, group.getIntValue("anchorUid")));
            contributions.add(c);
            JSONObject member = new JSONObject(true);
            member.put("avatar", u.getString("avatar"));
            memberList.add(member);
        }
        contributions.sort(Comparator.comparingInt(o -> -((JSONObject) o).getIntValue("toltalContribution")));
        return ok("teamperson", person, "masslist", where(state.getJSONArray("massMessages"), "armyGroupId", group.getIntValue("id")),
                "contributionlist", contributions, "memberList", memberList);
    }
}

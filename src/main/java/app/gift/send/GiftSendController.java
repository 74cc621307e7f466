/*
 * Runs the gift panel of an audio room. It builds the gift catalogue from the shared resource
 * provider and the room's delight response, tracks the chosen gift, count and receivers, and sends
 * gifts along one of two routes. The first route queues a RequestTask2 whose reply comes back
 * through messageHandler into handleResult. The second is a JSON post to the room's userSendGift
 * endpoint. Outcomes reach the UI through the RoomFlipListener callbacks and EventBus. All
 * selection state lives in public fields changed by selectGift, the receiver methods and
 * refreshBackpackGifts; a successful backpack send always re-requests the backpack list, which
 * brings giftNum back in line with the server.
 */
package app.gift.send;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.enmoli.core.util.JsonUtil;
import com.alsania.domain.UserMoneyRequest;
import com.alsania.manager.DialogManager;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftTabBean;
import com.alsania.show.bean.GiftTpls;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.UserBean;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.show.utils.RoomFlipListener;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.ConfirmCallback;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.RechargeNavigator;
import com.talritix.ui.R;

import app.event.DialogRequest;
import app.event.RoomCommand;
import app.event.SendPacketEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class GiftSendController {
    // ── Gift catalogue data ─────────────────────────────────────────────────
    public ArrayList<GiftTpls> giftTemplates = new ArrayList<>();
    /**
     * Keyed by category name; the LinkedHashMap keeps the displayOrder sort from
     * loadGiftResources, so iteration order matches the tab order.
     */
    public LinkedHashMap<String, ArrayList<GiftBean>> giftsByCategory = new LinkedHashMap<>();
    /**
     * One tab for each category with status 1, then a final tab named 背包 with id 8888 and count 0,
     * added only when categories were loaded.
     */
    public ArrayList<GiftTabBean> giftTabs = new ArrayList<>();
    /**
     * Replaced as a whole with the 背包 entry of gift_list on every successful action-33 reply; it
     * is left empty when that entry is absent.
     */
    public ArrayList<GiftBean> backpackGifts = new ArrayList<>();
    /**
     * Index 0 holds either the anchor default or the current non-anchor receiver; sendGift
     * compares receiverUid with this head to choose the send route.
     */
    public ArrayList<UserBean> receiverUsers = new ArrayList<>();

    // ── Current selection state ─────────────────────────────────────────────
    public int anchorUid;
    public String receiverNickname;
    /**
     * 0 means no receiver was picked. sendGift then uses action type 1 and writes anchorUid here.
     */
    public int receiverUid;
    public int giftId = 0;
    /**
     * Stock left of the selected backpack gift, or -1 after a catalogue gift is picked or the
     * selected backpack gift disappears. A value above 0 marks a send as category "999" (task
     * route) or fromBag true (HTTP route).
     */
    public int giftNum = 0;
    /**
     * Together with selectedGiftId "-1", a value of -1 means there is no backpack selection to
     * restore after a refresh.
     */
    public int selectedIndex = -1;
    public String selectedGiftId = "-1";
    /**
     * 0 means no template is chosen; sendGift falls back to the first entry of giftTemplates,
     * which is the one with the smallest count after sorting.
     */
    public int giftTplId = 0;
    public String giftTag;
    public boolean fromBackpack;
    /**
     * Read by canSendGift for both of its checks against giftNum and backpack stock.
     */
    public int giftCount = 1;

    // ── UI / activity state ─────────────────────────────────────────────────
    public boolean sending;
    public boolean moneyLoading;
    public boolean backpackTabSelected;
    public boolean userCharged;
    public String bannerUrl;
    public String bannerImage;

    // ── Private ─────────────────────────────────────────────────────────────
    private AudioShowActivity activity;
    private Context context;
    private RoomFlipListener panelListener;

    /**
     * Leaves activity, context and panelListener null; any method that reads activity needs the
     * two-argument constructor.
     */
    public GiftSendController() {
    }

    public GiftSendController(AudioShowActivity activity, RoomFlipListener panelListener) {
        this.activity = activity;
        this.panelListener = panelListener;
        // The application context is used for queuing tasks and for toasts in handleResult.
        context = activity.getApplicationContext();
    }

    // ── State reset ─────────────────────────────────────────────────────────

    public void reset() {
        // Clears the highlight on every gift first, then drops the backpack selection; giftId and
        // selectedGiftId are left as they were.
        clearGiftStates();
        selectedIndex = -1;
        giftNum = 0;
        fromBackpack = false;
    }

    // ── Request building ────────────────────────────────────────────────────

    /**
     * Fetch the user's current coin balance from the server.
     * Updates balance via panelListener.onMoneyChanged on success.
     */
    public void fetchUserMoney() {
        // Stops overlapping balance requests. The callback clears the flag first, whatever status
        // comes back.
        if (moneyLoading) return;
        moneyLoading = true;
        app.net.RequestParams payload = new app.net.RequestParams();
        String url = app.net.BaseHttpRequest.resolveUrl("v2/users/money", 1);
        UserMoneyRequest request = new UserMoneyRequest();
        app.net.BaseHttpRequest requestObject = new app.net.BaseHttpRequest(url, payload, request, activity);
        requestObject.postAsync(new app.net.ResponseCallback() {
            @Override
            public void onRequestFinish(app.net.BaseHttpRequest request, Object response) {
                moneyLoading = false;
                // The reply is read as a HashMap carrying the NetKeys status code and message,
                // with "money" present on success.
                HashMap<Object, Object> result = (HashMap<Object, Object>) response;
                int statusCode = (int) result.get(NetKeys.KEY_STATUS_CODE);
                String message = (String) result.get(NetKeys.KEY_MESSAGE);
                if (statusCode == NetKeys.STATUS_SUCCESS) {
                    int money = (int) result.get("money");
                    // Charge and banner data change only when the server includes isUserCharged,
                    // otherwise the earlier values stay; for example, isUserCharged 1 makes
                    // userCharged true.
                    if (result.containsKey("isUserCharged")) {
                        int isCharged = (int) result.get("isUserCharged");
                        userCharged = isCharged == 1;
                        bannerUrl = (String) result.get("bannerUrl");
                        bannerImage = (String) result.get("bannerImg");
                    }
                    if (panelListener != null) {
                        panelListener.onMoneyChanged(money);
                    }
                } else {
                    Utils.showToast(message);
                }
            }
        });
    }

    /**
     * Reads the field this.giftCount for both checks. Example: giftCount 3 and giftNum 5, with a
     * backpack entry whose id equals giftId and holds 2, gives false; if it holds 4, the result is
     * true. After a catalogue pick, giftNum is -1, so any count of 0 or more fails the first
     * check.
     */
    public boolean canSendGift(int giftCount) {
        if (this.giftCount > giftNum) {
            return false;
        }
        for (int i = 0; i < backpackGifts.size(); i++) {
            GiftBean bean = backpackGifts.get(i);
            if (ResourceConfig.toInteger(bean.getId()).intValue() == giftId && this.giftCount <= bean.getGiftNum()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes the anchor fields from activity.anchorBean when present, then sets receiverUid to
     * 0 and leaves a single anchor bean in receiverUsers. The next sendGift therefore targets the
     * anchor with action type 1.
     */
    public void resetReceiverToAnchor() {
        if (activity.anchorBean != null) {
            anchorUid = activity.anchorBean.getAnchor_uid();
            receiverNickname = activity.anchorBean.getAnchor_nickname();
        }
        receiverUid = 0;
        receiverUsers.clear();
        UserBean defaultBean = new UserBean();
        defaultBean.setUid(anchorUid);
        defaultBean.setNickname(receiverNickname);
        receiverUsers.add(defaultBean);
    }

    // ── Receiver ────────────────────────────────────────────────────────────

    public void setReceiver(UserBean userBean) {
        if (activity.anchorBean != null) {
            anchorUid = activity.anchorBean.getAnchor_uid();
        }
        if (!receiverUsers.contains(userBean)) {
            receiverUsers.add(userBean);
        }
        // Keeps the anchor at the head only when it is already there. Example: with list [B],
        // setReceiver(C) gives [B, C]; B is not the anchor, so it is removed, leaving [C].
        if (receiverUsers.size() > 0) {
            UserBean firstElement = receiverUsers.get(0);
            if (firstElement.getUid() != anchorUid) {
                receiverUsers.remove(0);
            }
        }
        // A non-zero receiverUid makes sendGift use action type 2.
        receiverUid = userBean.getUid();
        receiverNickname = userBean.getNickname();
    }

    /**
     * Drops a non-anchor head, then puts the activity's visible userBean at index 0 as the
     * receiver. When that user is hidden or absent, the receiver falls back to the anchor. Also
     * clears backpackTabSelected.
     */
    public void refreshReceiver() {
        if (receiverUsers.size() > 0 && activity.anchorBean != null
                && receiverUsers.get(0).getUid() != activity.anchorBean.getAnchor_uid()) {
            receiverUsers.remove(0);
        }
        if (!activity.isHiddenUser && activity.userBean != null) {
            receiverUsers.add(0, activity.userBean);
            receiverNickname = activity.userBean.getNickname();
            receiverUid = activity.userBean.getUid();
        } else {
            receiverNickname = activity.anchorBean.getAnchor_nickname();
            receiverUid = activity.anchorBean.getAnchor_uid();
        }
        backpackTabSelected = false;
    }

    /**
     * Apply the user's gift selection.
     */
    public void selectGift(String category, int giftId, String tag,
                            boolean fromBackpack, int selectedIndex,
                            String selectedGiftId, int remainingBackpack) {
        // A backpack pick keeps its index, id and remaining stock so refreshBackpackGifts can find
        // it again after a send. A catalogue pick sets giftNum to -1, so sends skip the "999"
        // category and fromBag is false.
        if (fromBackpack) {
            this.selectedIndex = selectedIndex;
            this.selectedGiftId = selectedGiftId;
            this.giftNum = remainingBackpack;
        } else {
            this.selectedIndex = -1;
            this.selectedGiftId = "-1";
            this.giftNum = -1;
        }
        this.fromBackpack = fromBackpack;
        this.giftTag = tag;
        this.giftId = giftId;
        // Runs after fromBackpack is assigned, because updateGiftStates reads that field to decide
        // which list may hold the highlighted item.
        updateGiftStates(category, giftId);
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  Gift state management
    // ═══════════════════════════════════════════════════════════════════════

    public void clearGiftStates() {
        // State 0 is written to every backpack and catalogue gift; updateGiftStates uses 1 for the
        // selected one.
        for (GiftBean gift : backpackGifts) {
            gift.setState(0);
        }
        for (Map.Entry<String, ArrayList<GiftBean>> entry : giftsByCategory.entrySet()) {
            for (GiftBean gift : entry.getValue()) {
                gift.setState(0);
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  Public API
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Sends the selected gift to the current receiver.
     */
    public void sendGift(int giftCount) {
        // Action type 1 goes to the anchor and 2 to a picked receiver. With no receiver,
        // receiverUid is overwritten with anchorUid before routing.
        int actionType = 1;
        if (receiverUid != 0) {
            actionType = 2;
        } else {
            receiverUid = anchorUid;
        }
        // Gift id 410 is never sent from here; only the receiverUid update above has happened by
        // this point.
        if (giftId == 410) {
            return;
        }
        if (giftTplId == 0 && giftTemplates.size() > 0) {
            giftTplId = giftTemplates.get(0).gifttpl_id;
        }
        HashMap<Object, Object> data = new HashMap<>();
        // Only a backpack selection with stock left adds this category to the task payload.
        if (giftNum > 0) {
            data.put("category", "999");
        }
        // The task route (20006) is used for the anchor, for an empty receiver list, or when the
        // receiver is not at the head of receiverUsers; otherwise the HTTP route is used. Example:
        // anchor 100 and receiver 200 at the head goes over HTTP, while receiver 100 goes as a
        // task.
        if (receiverUid == anchorUid || receiverUsers.size() <= 0
                || receiverUid != receiverUsers.get(0).getUid()) {
            sendGiftTask(data, actionType, giftCount, fromBackpack);
        } else {
            sendGiftHttp(giftCount, fromBackpack);
        }
    }

    /**
     * Sets the room's disable flag.
     */
    public void setRoomDisabled(int disable) {
        // Queued as task 200080; handleResult calls onProgress only when the status is 0 and shows
        // nothing otherwise.
        HashMap<Object, Object> data = new HashMap<>();
        data.put("roomId", activity.getRoomId());
        data.put("disable", disable);
        RequestTask2 myTask = new RequestTask2(200080, data);
        activity.addTask(myTask, context, messageHandler);
    }

    /**
     * Requests the gift list of the given type.
     */
    public void sendGiftOfType(String category) {
        requestGiftSend(category, false, 0);
    }

    /**
     * Requests the gift list (action 33) of the given type.
     */
    public void requestGiftSend(String category, boolean backpack, int giftId) {
        // Queued as task 20004 with action 33, and handleResult ignores replies whose action
        // differs. handleResult reads isBackpackGift and giftId back from the reply to refresh the
        // backpack selection.
        HashMap<Object, Object> data = new HashMap<>();
        data.put("roomid", activity.getRoomId());
        // fuid is taken from getUserId of the login info.
        int userid = AppPreferences.getLoginInfo(activity).getUserId();
        data.put("fuid", userid);
        data.put("action", 33);
        data.put("type", category);
        data.put("isBackpackGift", backpack);
        data.put("giftId", giftId);
        RequestTask2 myTask = new RequestTask2(20004, data);
        activity.addTask(myTask, context, messageHandler);
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  Data loading
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Fetch delight/room info from server.
     */
    public void fetchDelightInfo() {
        // Whenever the reply is a JSONObject, even with a non-zero status, this posts
        // GET_EXTRA_INFO and then loads the catalogue. That way, room gifts parsed here are in
        // place before loadGiftResources merges them.
        app.net.RequestParams payload = new app.net.RequestParams();
        String url = app.net.BaseHttpRequest.resolveUrl(
                String.format("v2/yrooms/%d/delight", activity.getRoomId()), 1);
        app.net.BaseHttpRequest requestObject = new app.net.BaseHttpRequest(url, payload,
                new app.net.RequestOptions(app.net.RequestOptions.TYPE_JSON), activity);
        requestObject.postAsync(new app.net.ResponseCallback() {
            @Override
            public void onRequestFinish(app.net.BaseHttpRequest request, Object response) {
                if (response instanceof org.json.JSONObject) {
                    org.json.JSONObject json = (org.json.JSONObject) response;
                    int statusCode = json.optInt("statuscode", -1);
                    if (statusCode == 0) {
                        org.json.JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            org.json.JSONArray bubblesArr = data.optJSONArray("bubbles");
                            // Bubbles are replaced only when the array has entries; an empty or
                            // missing array keeps the room's earlier bubbles.
                            if (bubblesArr != null && bubblesArr.length() > 0) {
                                ArrayList<RoomInfo.Bubble> bubbles = new ArrayList<>();
                                for (int i = 0; i < bubblesArr.length(); i++) {
                                    RoomInfo.Bubble bubble = new RoomInfo.Bubble();
                                    org.json.JSONObject bubbleObj = bubblesArr.optJSONObject(i);
                                    bubble.show = bubbleObj.optInt("show");
                                    bubble.type = bubbleObj.optInt("type");
                                    bubble.countDown = bubbleObj.optInt("countDown");
                                    bubble.bg = bubbleObj.optString("bg");
                                    bubbles.add(bubble);
                                }
                                activity.roomInfo.setBubbles(bubbles);
                            }
                            // The rcvGiftMoney value is stored into activity.startTime; it reads 0
                            // when the key is missing.
                            activity.startTime = data.optLong("rcvGiftMoney");
                            activity.roomInfo.userRoomGiftInfo = GiftBean.jsonToList(
                                    data.optJSONArray("roomGifts"));
                        }
                    }
                    EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.GET_EXTRA_INFO));
                    loadGiftResources(DefaultResourceProvider.getInstance());
                }
            }
        });
    }

    /**
     * Load gift catalogue from resource provider.
     */
    public void loadGiftResources(DefaultResourceProvider provider) {
        org.json.JSONArray categories;

        Map<String, List<Map<String, Object>>> dataList = provider.getResourceMap().getDataLists();
        List<Map<String, Object>> categoryList = dataList.get("giftCategories");
        List<Map<String, Object>> giftList = dataList.get("gifts");
        if (null != categoryList && categoryList.size() > 0) {
            // Sorts categories by displayOrder in ascending order; for example, orders 3, 1, 2
            // become 1, 2, 3, and that becomes the tab and map order.
            Collections.sort(categoryList, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> left, Map<String, Object> right) {
                    Integer leftOrder = Integer.valueOf(left.get("displayOrder").toString());
                    Integer rightOrder = Integer.valueOf(right.get("displayOrder").toString());
                    if (leftOrder == rightOrder) {
                        return 0;
                    }
                    return leftOrder - rightOrder;
                }
            });

            // The sorted maps are turned into JSON and parsed again, so each category can be read
            // with the JSONObject opt getters.
            String list = JsonUtil.toJson(categoryList);
            try {
                // Clearing happens only when categories exist; if the provider has none, the
                // previous catalogue and tabs stay.
                giftsByCategory.clear();
                giftTabs.clear();
                categories = new org.json.JSONArray(list);
                for (int i = 0; i < categories.length(); i++) {
                    org.json.JSONObject category = categories.optJSONObject(i);
                    String categoryName = category.optString("name");
                    int categoryId = category.optInt("categoryId");
                    int status = category.optInt("status");
                    if (status == 1) {
                        ArrayList<GiftBean> gifts = new ArrayList<>();
                        // The room-specific gifts of this category go in first. The list is then
                        // passed to jsonToBean with the global gift list, and its long result
                        // becomes the tab's number.
                        if (activity.roomInfo.userRoomGiftInfo != null) {
                            ArrayList<GiftBean> roomGifts = activity.roomInfo.userRoomGiftInfo;
                            for (int idx = 0; idx < roomGifts.size(); idx++) {
                                if (roomGifts.get(idx).category == categoryId) {
                                    gifts.add(roomGifts.get(idx));
                                }
                            }
                        }
                        long num = GiftBean.jsonToBean(categoryId, giftList, gifts);
                        giftsByCategory.put(categoryName, gifts);
                        giftTabs.add(new GiftTabBean(categoryName, num, categoryId));
                    }
                }
                giftTabs.add(new GiftTabBean("背包", 0, 8888));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        List<Map<String, Object>> giftTemplatesNew = dataList.get("giftTemplatesNew");
        if (null != giftTemplatesNew && giftTemplatesNew.size() > 0) {
            // Templates are ordered by count, ascending; for example, counts 99, 1, 10 become 1,
            // 10, 99, so index 0 is the smallest-count template.
            Collections.sort(giftTemplatesNew, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> left, Map<String, Object> right) {
                    int leftCount = ResourceConfig.toInteger(left.get("count")).intValue();
                    int rightCount = ResourceConfig.toInteger(right.get("count")).intValue();
                    if (leftCount > rightCount) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
            giftTemplates.clear();
            GiftTpls.json2Bean(giftTemplates, giftTemplatesNew);
        }
    }

    /**
     * Builds a new map on every call and touches no field. It returns an empty map when there are
     * no stamp categories, and a partly filled map if JSON parsing fails midway.
     */
    public LinkedHashMap<String, ArrayList<GiftBean>> loadStampCategories() {
        Map<String, List<Map<String, Object>>> dataList = DefaultResourceProvider.getInstance().getResourceMap().getDataLists();
        List<Map<String, Object>> categoryList = dataList.get("stampCategoryDefs");
        List<Map<String, Object>> stampList;

        LinkedHashMap<String, ArrayList<GiftBean>> stamps = new LinkedHashMap<>();
        if (null != categoryList && categoryList.size() > 0) {
            Collections.sort(categoryList, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> left, Map<String, Object> right) {
                    Integer leftOrder = Integer.valueOf(left.get("displayOrder").toString());
                    Integer rightOrder = Integer.valueOf(right.get("displayOrder").toString());
                    if (leftOrder == rightOrder) {
                        return 0;
                    }
                    return leftOrder - rightOrder;
                }
            });

            String list = JsonUtil.toJson(categoryList);
            try {
                org.json.JSONArray categories = new org.json.JSONArray(list);
                stampList = dataList.get("stampDefs");
                for (int i = 0; i < categories.length(); i++) {
                    org.json.JSONObject category = categories.optJSONObject(i);
                    String categoryName = category.optString("name");
                    int categoryId = category.optInt("categoryId");
                    int status = category.optInt("status");
                    if (status == 1) {
                        stamps.put(categoryName, GiftBean.stampJsonToBean(categoryId, stampList));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return stamps;
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  Result handling
    // ═══════════════════════════════════════════════════════════════════════

    private void refreshBackpackGifts(HashMap<Object, Object> result,
                                      boolean fromBackpack, int giftId) {
        // gift_list is read as a map keyed by tab name, and only the 背包 entry is used; the
        // backpack is emptied first, so a missing entry leaves it empty.
        LinkedHashMap<String, ArrayList<GiftBean>> giftList =
                (LinkedHashMap<String, ArrayList<GiftBean>>) result.get("gift_list");

        backpackGifts.clear();
        if (giftList != null) {
            ArrayList<GiftBean> backpack = giftList.get("背包");
            if (backpack != null) {
                backpackGifts.addAll(backpack);
            }
        }

        // Restores the highlight on the still-present selected gift and refreshes its stock; for
        // example, sending 1 of 3 leaves giftNum at 2.
        if (fromBackpack && selectedIndex != -1) {
            boolean found = false;
            for (int i = 0; i < backpackGifts.size(); i++) {
                if (backpackGifts.get(i).getId().equals(selectedGiftId)) {
                    found = true;
                    backpackGifts.get(i).setState(1);
                    giftNum = backpackGifts.get(i).getGiftNum();
                    break;
                }
            }
            // When the selected gift is gone, the listener's onFinish runs only if the reply's
            // gift id is the selected one. In every such case the selection is reset to no gift,
            // with giftId 0 and giftNum -1.
            if (!found) {
                if ((giftId + "").equals(selectedGiftId) && panelListener != null) {
                    panelListener.onFinish();
                }
                this.fromBackpack = false;
                selectedIndex = -1;
                selectedGiftId = "-1";
                giftNum = -1;
                this.giftId = 0;
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  Private helpers
    // ═══════════════════════════════════════════════════════════════════════

    private void updateGiftStates(String category, int giftId) {
        // Backpack items are highlighted only when the selection came from the backpack and the
        // ids match as strings.
        for (GiftBean item : backpackGifts) {
            String selectedId = "" + giftId, itemId = item.getId();
            if (fromBackpack && selectedId.equals(itemId)) {
                item.setState(1);
            } else {
                item.setState(0);
            }
        }
        // For a catalogue pick, only items in the named category can get state 1; every other
        // category, and every category for a backpack pick, is cleared.
        for (Map.Entry<String, ArrayList<GiftBean>> entry : giftsByCategory.entrySet()) {
            if (!fromBackpack && entry.getKey().equals(category)) {
                for (GiftBean item : entry.getValue()) {
                    String selectedId = "" + giftId, itemId = item.getId();
                    if (selectedId.equals(itemId)) {
                        item.setState(1);
                    } else {
                        item.setState(0);
                    }
                }
            } else {
                for (GiftBean item : entry.getValue()) {
                    item.setState(0);
                }
            }
        }
    }

    /**
     * Used by the HTTP route for status -300; the positive button opens the recharge screen, and
     * cancel does nothing.
     */
    private void showGetCoinsDialog(String message) {
        Utils.showConfirmDialog(activity, null, message, "取消", Color.parseColor("#007aff"), "获取乐币", Color.parseColor("#007aff"), new ConfirmCallback() {
            @Override
            public void onConfirm(boolean isPositive) {
                if (!isPositive) {
                    return;
                }
                RechargeNavigator.openRecharge(activity);
            }
        }, true);
    }

    /**
     * The negative button, labelled open, skips fast repeat taps, tells the listener to start, and
     * posts a GET_PROP dialog request; the positive button only closes the dialog.
     */
    private void showOpenPropDialog(String message) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_title_notice)
                .setMessage(message)
                .setNegativeButton(R.string.dialog_button_text_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Utils.isFastClick()) {
                            return;
                        }
                        if (null != panelListener) {
                            panelListener.onStart();
                        }
                        DialogRequest request = new DialogRequest(DialogRequest.DialogCommand.GET_PROP,
                                new DialogRequest.RequestData(1));
                        EventBus.getDefault().post(request);
                    }
                })
                .setPositiveButton(R.string.dialog_button_text_open_negative, null)
                .show();
    }

    private void showNoticeDialog(String message) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_title_notice)
                .setMessage(message)
                .setNegativeButton(R.string.dialog_button_confirm, null)
                .show();
    }

    // ── Network helpers ─────────────────────────────────────────────────────

    private void handleResult(Object... obj) {
        // The progress dialog is dismissed and the activity unregistered on every reply, before
        // the result is even checked.
        Utils.dismissProgressDialog(activity);
        MessageDispatcher.unregisterActivity(activity);
        // obj holds msg.what as the task id and msg.obj as the result map; the third value,
        // msg.arg1, is not read.
        int taskId = (int) obj[0];
        HashMap<Object, Object> result = (HashMap<Object, Object>) obj[1];
        if (null == result) {
            return;
        }
        int statusCode = (int) result.get(NetKeys.KEY_STATUS_CODE);
        String message = (String) result.get(NetKeys.KEY_MESSAGE);

        switch (taskId) {
            case 20004: {
                if (((int) result.get("action")) != 33) {
                    return;
                }
                if (statusCode == 0) {
                    if (result.containsKey("money")) {
                        int money = (int) result.get("money");
                        if (activity.roomBaseInfo != null) {
                            activity.roomBaseInfo.setMoney(money);
                        }
                    }
                    // These echoed request fields tell refreshBackpackGifts which gift was just
                    // sent from the backpack.
                    boolean fromBackpack = (boolean) result.get("isBackpackGift");
                    int giftId = (int) result.get("giftId");
                    refreshBackpackGifts(result, fromBackpack, giftId);
                    if (panelListener != null) {
                        panelListener.onResult(fromBackpack, (String) result.get("type"));
                    }
                    return;
                }
                break;
            }
            case 20006: {
                // Cleared for every status, so a failed send unblocks the next one.
                sending = false;
                if (statusCode == 0) {
                    // A successful send of gift 408 posts SHOW_SEND_PACKET_DIALOG; the check reads
                    // the current field, not a copy taken at send time.
                    if (this.giftId == 408) {
                        EventBus.getDefault().post(new SendPacketEvent(SendPacketEvent.SendPacketAction.SHOW_SEND_PACKET_DIALOG));
                    }
                    int money = (int) result.get("money");
                    // A money value of 0 is treated as no update here.
                    if (money != 0 && panelListener != null) {
                        panelListener.onMoneyChanged(money);
                    }
                    // After a backpack send, the backpack list is requested again so stock and
                    // selection get refreshed.
                    if ((boolean) result.get("isBackpackGift")) {
                        requestGiftSend("default", true, (int) result.get("giftId"));
                    }
                    return;
                } else if (statusCode == -300 || statusCode == -310) {
                    DialogManager.showMessageDialog(activity, message);
                    return;
                } else if (statusCode == -301) {
                    showOpenPropDialog(message);
                    return;
                } else if (statusCode == -302) {
                    showNoticeDialog(message);
                    return;
                }
                break;
            }
            case 200080: {
                if (statusCode == 0 && panelListener != null) {
                    panelListener.onProgress(statusCode);
                }
                return;
            }
            default:
                return;
        }
        // Reached only for a failed 20004 reply or a 20006 status not handled above.
        Utils.showToast(context, message);
    }

    /**
     * The gift id is captured so the backpack reload in the callback uses the gift that was sent,
     * even if the selection changes meanwhile. The count is raised to at least 1, so 0 is sent as
     * 1.
     */
    private void sendGiftHttp(int giftCount, boolean fromBackpack) {
        if (sending) {
            return;
        }
        sending = true;
        final int finalGiftId = giftId;
        app.net.RequestParams payload = new app.net.RequestParams();
        payload.put("fromBag", giftNum > 0);
        payload.put("giftId", finalGiftId);
        payload.put("giftTplId", giftTplId);
        org.json.JSONArray receiveUidArray = new org.json.JSONArray();
        receiveUidArray.put(receiverUid);
        payload.put("receiveUserList", receiveUidArray);
        payload.put("giftNum", (giftCount < 1 ? 1 : giftCount));

        String url = app.net.BaseHttpRequest.resolveUrl(
                String.format("v2/yrooms/%d/userSendGift", activity.getRoomId()), 1);
        app.net.RequestOptions options = new app.net.RequestOptions(app.net.RequestOptions.TYPE_JSON);
        app.net.BaseHttpRequest requestObject = new app.net.BaseHttpRequest(url, payload, options, activity);
        requestObject.postSync(new app.net.ResponseCallback() {
            @Override
            public void onRequestFinish(app.net.BaseHttpRequest request, Object response) {
                // Cleared before parsing, so a parse failure still allows the next send.
                sending = false;
                try {
                    org.json.JSONObject jsonObject = (org.json.JSONObject) response;
                    if (jsonObject != null) {
                        int statusCode = jsonObject.optInt("statuscode");
                        String serverMessage = jsonObject.optString("message");
                        if (statusCode == 0) {
                            org.json.JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null) {
                                // The default of -1 skips the update when money is missing; unlike
                                // the task route, a balance of 0 is passed on.
                                final int money = data.optInt("money", -1);
                                if (money >= 0 && panelListener != null) {
                                    panelListener.onMoneyChanged(money);
                                }
                                if (fromBackpack) {
                                    requestGiftSend("default", true, finalGiftId);
                                }
                            }
                        } else if (statusCode == -300) {
                            showGetCoinsDialog(serverMessage);
                        } else {
                            Utils.showToast(serverMessage);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Here fuid carries receiverUid (the target), while requestGiftSend fills fuid with the
     * logged-in user id. The count is raised to at least 1, for example 0 becomes 1.
     */
    private void sendGiftTask(HashMap<Object, Object> data, int act, int giftCount, boolean fromBackpack) {
        if (sending) {
            return;
        }
        sending = true;
        data.put("giftcount", giftCount < 1 ? 1 : giftCount);
        data.put("type", act);
        data.put("roomid", activity.getRoomId());
        data.put("fuid", receiverUid);
        data.put("giftid", giftId);
        data.put("gifttpl_id", giftTplId);
        data.put("isBackpackGift", fromBackpack);
        RequestTask2 myTask = new RequestTask2(20006, data);
        activity.addTask(myTask, context, messageHandler);
    }

    // ── Message ─────────────────────────────────────────────────────────────

    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (null != messageHandler) {
                handleResult(msg.what, msg.obj, msg.arg1);
            }
        }
    };
}

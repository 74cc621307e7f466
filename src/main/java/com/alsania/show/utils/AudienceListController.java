/*
 * Keeps the room's horizontal audience strip in step with the server and with pushed room events.
 * requestAudience asks for the first page of members, and the handler hands the reply to
 * onAudienceResult, which replaces the list, posts the audience count on the event bus and loads
 * the VIP avatar. The add, remove, contribution and level updates then edit the same list in
 * place, with insertSorted keeping it ranked. createView must run first, because it creates the
 * adapter and stores the VIP image that these paths write to.
 */
package com.alsania.show.utils;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.manager.ImageLoader2;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.RoomAudienceBean;
import com.alsania.ui.show.AudioShowActivity;
import com.talritix.ui.R;

import app.event.RoomCommand;
import app.ui.adapter.AudienceAdapter2;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 显示管理贵宾阵容的视图
 */
public class AudienceListController {

    private AudienceAdapter2 adapter;
    private RecyclerView recyclerView;
    private AudioShowActivity activity;
    /**
     * Shared with the adapter; every change is made to this list and then the same list is passed
     * to setData again.
     */
    private ArrayList<RoomAudienceBean> audienceList;
    private ImageView vipImage;

    /**
     * Blocks overlapping requests; cleared as soon as any reply reaches onAudienceResult.
     */
    private boolean isRequesting;
    private View contentView;
    /**
     * handleMessage passes what, obj and arg1 as varargs, so onAudienceResult reads results[0] as
     * the request sequence number and results[1] as the response map.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            if (AudienceListController.this.handler != null) {
                AudienceListController.this.onAudienceResult(message.what, message.obj, message.arg1);
            }
        }
    };

    public AudienceListController(AudioShowActivity act) {
        activity = act;
    }

    /**
     * Removes any entry with the same uid first, so reinserting a member moves them instead of
     * duplicating them. The bean then goes before the first entry that ranks lower: contribution
     * 500 between entries of 800 and 300 lands at index 1. On equal contribution the larger show
     * value by String.compareTo comes first, an exact tie goes after the existing entry, and a
     * bean that ranks lowest is appended.
     */
    private void insertSorted(RoomAudienceBean bean) {
        if (audienceList == null) {
            audienceList = new ArrayList<>();
        }
        // An empty list takes the bean directly, since there is nothing to dedupe or compare.
        if (audienceList.size() == 0) {
            audienceList.add(bean);
            adapter.setData(audienceList);
            return;
        }
        for (int i = 0; i < audienceList.size(); i++) {
            if (audienceList.get(i).getUid() == bean.getUid()) {
                audienceList.remove(i);
                break;
            }
        }
        if (audienceList.size() != 0) {
            for (int i = 0; i < audienceList.size(); i++) {
                if (audienceList.get(i).getDayContribute() >= bean.getDayContribute()
                        && (audienceList.get(i).getDayContribute() != bean.getDayContribute()
                                || audienceList.get(i).getShowValue().compareTo(bean.getShowValue()) >= 0)) {
                    // Reaching the last entry without finding a lower-ranked one ends the scan,
                    // and the bean is appended below.
                    if (i == audienceList.size() - 1) {
                        break;
                    }
                } else {
                    audienceList.add(i, bean);
                    adapter.setData(audienceList);
                    return;
                }
            }
        }
        audienceList.add(bean);
        adapter.setData(audienceList);
    }

    private View findView(int id) {
        return contentView.findViewById(id);
    }

    private void updateMyVip(RoomAudienceBean roomAudienceBean) {
        // Only the logged-in user's own entry copies their VIP level into the activity's
        // pendingCount, which QuickChatGuide reads when it limits message length.
        if (activity.userInfo.getUid() == roomAudienceBean.getUid()) {
            activity.pendingCount = roomAudienceBean.getVip();
        }
    }

    private void initRecycler() {
        recyclerView = (RecyclerView) findView(R.id.recycleview_horizental_audience);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new AudienceAdapter2(activity);
        recyclerView.setAdapter(adapter);
    }

    private void onAudienceResult(Object... results) {
        isRequesting = false;
        // Unregisters the activity from MessageDispatcher on any reply, whether or not it
        // succeeded.
        MessageDispatcher.unregisterActivity(activity);
        int sequenceNo = (int) results[0];
        HashMap<Object, Object> map = (HashMap<Object, Object>) results[1];
        if (map != null) {
            int result = (int) map.get(NetKeys.KEY_STATUS);
            // Only a successful reply to the request that requestAudience builds with sequence
            // number 20012 is applied; any other reply just clears the request flag.
            if (sequenceNo == 20012 && NetKeys.STATUS_SUCCESS == result) {
                try {
                    int count = (int) map.get("count");
                    EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.UPDATE_AUDIENCE_COUNT, "" + count));
                    // Replaces the list wholesale with the server's roommembers, so edits pushed
                    // before the reply are dropped.
                    setAudienceList((ArrayList<RoomAudienceBean>) map.get("roommembers"));
                    RoomAudienceBean audience = (RoomAudienceBean) map.get("vipUser");
                    // A missing vipUser resets the image to the default icon instead of keeping
                    // the previous avatar.
                    if (audience != null) {
                        ImageLoader2.loadImage(activity, audience.getAvatar(),
                                R.drawable.icon_vip_default, R.drawable.icon_vip_default, vipImage);
                    }
                    else {
                        vipImage.setImageResource(R.drawable.icon_vip_default);
                    }
                }
                catch (Exception e) {
                }
            }
        }
    }

    private void setAudienceList(ArrayList<RoomAudienceBean> list) {
        audienceList = list;
        adapter.setData(list);
    }

    public void addAudience(JSONObject json) {
        if (json != null) {
            RoomAudienceBean audience = new RoomAudienceBean();
            // optInt, optString and optLong give 0 or "" for absent keys, so an event without a
            // uid is stored under uid 0.
            audience.setUid(json.optInt("uid"));
            audience.setVip(json.optInt("vip"));
            audience.setAvatar(json.optString("avatar"));
            audience.setCreditLevel(json.optInt("creditLevel"));
            audience.setShowValue(json.optString("userShowValue"));
            audience.setDayContribute(json.optLong("day_contribute"));
            insertSorted(audience);
            updateMyVip(audience);
        }
    }

    public void requestAudience() {
        if (!isRequesting) {
            isRequesting = true;
            HashMap<Object, Object> map = new HashMap<>();
            map.put("roomid", activity.getRoomId());
            map.put("startindex", 0);
            // Asks only for the first 20 members, starting at index 0.
            map.put("recordnum", 20);

            RequestTask2 task = new RequestTask2(20012, map);
            activity.addTask(task, activity, handler);
        }
    }

    public View createView(ImageView vipImage) {
        this.vipImage = vipImage;
        // Inflated without a parent, so the caller must add the returned view to its layout.
        contentView = View.inflate(activity, R.layout.room_horizontal_audience_layouyt, null);
        initRecycler();
        return contentView;
    }

    public void removeAudience(JSONObject json) {
        if (json != null) {
            // Matching is by uid alone; only the first entry with that uid is removed, and an
            // unknown uid leaves both the list and the adapter untouched.
            RoomAudienceBean audience = new RoomAudienceBean();
            audience.setUid(json.optInt("uid"));
            audience.setVip(json.optInt("vip"));
            audience.setAvatar(json.optString("avatar"));
            audience.setCreditLevel(json.optInt("creditLevel"));
            audience.setShowValue(json.optString("userShowValue"));
            if (audienceList != null) {
                for (int i = 0; i < audienceList.size(); i++) {
                    if (audienceList.get(i).getUid() == audience.getUid()) {
                        audienceList.remove(i);
                        adapter.setData(audienceList);
                        return;
                    }
                }
            }
        }
    }

    public void updateContribution(JSONObject json) {
        if (json != null) {
            int uid = json.optInt("uid");
            long dayContribute = json.optLong("day_contribute");
            if (audienceList != null) {
                for (int i = 0; i < audienceList.size(); i++) {
                    if (audienceList.get(i).getUid() == uid) {
                        // Changes the entry in place; insertSorted then removes it by uid and
                        // reinserts it at its new rank.
                        audienceList.get(i).setDayContribute(dayContribute);
                        insertSorted(audienceList.get(i));
                        return;
                    }
                }
            }
        }
    }

    public void updateAudienceLevel(JSONObject json) {
        if (json != null) {
            // The level event carries no contribution, so the old entry's day contribution is
            // copied over to keep the member's rank when insertSorted replaces them; a member not
            // yet in the list is added with no copied contribution.
            RoomAudienceBean audience = new RoomAudienceBean();
            audience.setUid(json.optInt("uid"));
            audience.setVip(json.optInt("vip"));
            audience.setAvatar(json.optString("avatar"));
            // The new level comes from the "newlevel" key, not from "creditLevel" as in the other
            // handlers.
            audience.setCreditLevel(json.optInt("newlevel"));
            audience.setShowValue(json.optString("userShowValue"));
            if (audienceList != null) {
                for (RoomAudienceBean old : audienceList) {
                    if (old.getUid() == audience.getUid()) {
                        audience.setDayContribute(old.getDayContribute());
                        break;
                    }
                }
            }
            insertSorted(audience);
        }
    }
}

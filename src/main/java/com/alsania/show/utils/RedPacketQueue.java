/*
 * Shows red packet dialogs one at a time for the room and queues any that arrive while one is
 * open. Packets come either from requestPackets, whose reply under request code 20107 replaces the
 * queue, or from enqueuePacket, which appends one built from a room message. showNextPacket takes
 * the head only while isBusy is false, then sets isBusy after building a RedPacketDialogHelper;
 * onDialogDismissed clears the flag and shows the next packet. The object also listens on EventBus
 * to open the send-packet panel. release must be called to unregister it and stop the handler.
 */
package com.alsania.show.utils;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;

import com.alsania.domain.RedPacketInfo;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LogUtil;
import com.alsania.view.RedPacketDialogHelper;
import com.alsania.view.SendPacketPanel;
import com.alsania.view.PopupDialog;

import app.event.SendPacketEvent;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class RedPacketQueue{
    private ArrayList<RedPacketInfo> packetQueue;
    private AudioShowActivity activity;

    private boolean isBusy;

    public RedPacketQueue(AudioShowActivity activity){
        this.activity = activity;
        packetQueue = new ArrayList<>();
        EventBus.getDefault().register(this);
    }
    /**
     * Passes the request code, result map and arg1 from each message to handleRefresh. After
     * release sets the field to null, pending messages are ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (handler != null) {
                handleRefresh(msg.what, msg.obj, msg.arg1);
            }
        }
    };

    private RedPacketInfo currentPacket;
    private void handleRefresh(Object... vals) {
        // Nothing is handled once the activity is on its way out.
        if (activity.shouldExit) {
            LogUtil.info("AudioShowActivity","refresh->mShouldExitActivity=true");
            return;
        }
        int requestCode;
        int resultCode;
        requestCode = (Integer) vals[0];
        HashMap<String, Object> hashMap = (HashMap<String, Object>) vals[1];
        if (hashMap == null) {
            return;
        }
        resultCode = (Integer) hashMap.get(NetKeys.KEY_STATUS_CODE);
        switch (requestCode) {

            case 20107:
                if (resultCode == 0) {
                    ArrayList<RedPacketInfo> packets = (ArrayList<RedPacketInfo>)hashMap.get("packets");
                    // A successful reply replaces the whole queue, so packets that were enqueued
                    // but not yet shown are dropped; a dialog that is already open is not
                    // affected.
                    packetQueue.clear();
                    if(packets != null && packets.size()>0){
                        packetQueue.addAll(packets);
                    }
                    showNextPacket();
                }
                break;

        }
    }

    private void showNextPacket() {
        if (isBusy){
            return;
        }
        if (packetQueue == null || packetQueue.size()<=0){
            return;
        }
        currentPacket = packetQueue.remove(0);
        // The helper gets this queue along with the logged-in user id and the packet's game and
        // sender details. Setting isBusy afterwards blocks further dialogs until
        // onDialogDismissed.
        new RedPacketDialogHelper(activity, this, AppPreferences.getLoginInfo(activity).getUserId(), currentPacket.getNickname(), currentPacket.getAvatar(), activity.getRoomId(), currentPacket.getGameId(), currentPacket.getUid());
        isBusy = true;
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void onDialogDismissed(){
        isBusy = false;
        showNextPacket();
    }

    public void requestPackets(){
        // After release the handler is null, so no request is sent.
        if (handler == null){
            return;
        }
        HashMap<Object, Object> params = new HashMap<>();
        params.put("roomid", activity.getRoomId());
        activity.addTask(new RequestTask2(20107, params), activity, handler);
    }

    public void enqueuePacket(JSONObject object) {
        String headUrl = object.optString("avatar");
        String nickName = object.optString("nickname");
        int uid = object.optInt("uid");
        int room_id = object.optInt("roomid");
        int game_id = object.optInt("gameId");
        RedPacketInfo packet = new RedPacketInfo();
        packet.setAvatar(headUrl);
        packet.setNickname(nickName);
        packet.setGameId(game_id);
        packet.setRoomId(room_id);
        packet.setUid(uid);
        packetQueue.add(packet);
        showNextPacket();
    }

    public void showPacketDialog() {
        PopupDialog popupDialog = new PopupDialog();
        SendPacketPanel sendDialog = new SendPacketPanel(activity, popupDialog, activity.getRoomId());
        popupDialog.show(activity, sendDialog.getContentView(), 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }


    /**
     * Delivered on the main thread, because the panel builds and shows views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendPacketEvent event){
        switch (event.action){
            case SHOW_SEND_PACKET_DIALOG:
                showPacketDialog();
                break;
        }
    }
}

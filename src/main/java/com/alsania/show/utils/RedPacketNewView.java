/*
 * Tracks timed red packets for the current room and drives a small banner that shows the first
 * packet's image and a countdown in seconds. Packets arrive from loadPackets or addPacketFromMsg
 * and pass through startCountDown. That method opens a packet at once when its countdown is
 * already over; otherwise it starts a RedPacketCountDown and appends the packet to packets. Only
 * the head packet's timer drives the banner. When any timer finishes, its packet is removed, its
 * detail page is shown if no dialog for that game is open, and the banner then moves to the new
 * head or hides. Each open action shows a new RedPacketWebDialog with a different page URL.
 */
package com.alsania.show.utils;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.manager.ImageLoader2;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetManager;
import com.alsania.show.bean.redpacket.RedPacketNewBean;
import com.alsania.show.view.redpacket.RedPacketWebDialog;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.LogUtil;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedPacketNewView {

    /**
     * Holds the packets whose timers are still running, in arrival order; index 0 is the one shown
     * in the banner.
     */
    private ArrayList<RedPacketNewBean> packets = new ArrayList<>();
    private AudioShowActivity activity;
    private LinearLayout container;
    private ImageView imageView;
    private TextView countView;
    public interface TimerCallback{
        void onTick(RedPacketCountDown timer,int seconds);
        void onFinish(RedPacketCountDown timer);
    }

    public interface TimerListener{
         void onTick(RedPacketCountDown timer,int seconds);
         void onFinish(RedPacketCountDown timer);
    }

    /**
     * As an inner class, the timer reads and edits the outer packets list directly in onFinish.
     */
    public class RedPacketCountDown extends CountDownTimer {
        public int remainingSeconds;
        public TimerListener listener;
        public TimerCallback callback;
        public int gameId;
        public RedPacketCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void setListener(TimerListener listener){
            this.listener = listener;
        }

        public void setGameId(int gameId){
            this.gameId = gameId;
        }

        @Override
        public void onFinish() {
            // Finds the first packet with this timer's gameId, removes it and stops searching. The
            // automatic open happens only when no callback is set and RedPacketWebDialog's map
            // holds no dialog for that game.
            remainingSeconds = 0;
            for (int i = 0; i < packets.size(); i++) {
                RedPacketNewBean packet = packets.get(i);
                if (packet.getGameId() == gameId){
                    if (callback==null) {

                        Map dialogMap = RedPacketWebDialog.getInstance().getDialogMap();
                        LogUtil.info("RedPacketWebDialog","倒计时结束：dialogMap内容  === "+dialogMap.toString());
                        if (!dialogMap.containsKey(packet.getGameId())){
                            LogUtil.info("RedPacketWebDialog","倒计时结束：dialogMap中不包含该gameId，展示dialog  === "+packet.getGameId());

                            openPacket(packet.getGameId());
                        }

                    }
                    packets.remove(packet);
                    break;
                }
            }
            // The listener runs after the removal, so timerListener already sees the next packet
            // at index 0.
            if (listener!=null){
                listener.onFinish(this);
            }
            if (callback!=null){
                callback.onFinish(this);
            }

        }

        @Override
        public void onTick(long l) {
            // l is the milliseconds left, and integer division drops the fraction, so 29800
            // becomes 29.
            remainingSeconds = Integer.parseInt(String.valueOf(l))/1000;
            if (listener!=null){
                listener.onTick(this,remainingSeconds);
            }
            if (callback!=null){
                callback.onTick(this,remainingSeconds);
            }
        }
    }

    /**
     * This listener is attached only to the head packet's timer, so the banner shows one countdown
     * at a time.
     */
    private TimerListener timerListener = new TimerListener() {

        @Override
        public void onTick(RedPacketCountDown timer, int seconds) {
            countView.setText(seconds+"s");
        }

        @Override
        public void onFinish(RedPacketCountDown timer) {
            // When the head finishes, the listener moves to the new head's timer, which has been
            // running all along, and that packet's image is loaded; an empty list hides the
            // banner. For example, with packets of 10 s and 30 s, the banner counts down the
            // first, then the second continues from about 20.
            if (packets.size()!=0) {
                packets.get(0).getTimer().setListener(timerListener);
                ImageLoader2.loadImage(packets.get(0).getImageKey(), imageView);
            }else {
                container.setVisibility(View.GONE);
            }
        }


    };

    public RedPacketNewView(final AudioShowActivity activity, LinearLayout container){
        this.activity = activity;
        this.container = container;
        initViews();
    }

    private void startCountDown(RedPacketNewBean packet){
        if (packet == null){
            return;
        }
        // A countdown of zero or less opens the packet at once, and the packet is never added to
        // packets.
        if (packet.getCountDown()<=0){
            openPacket(packet.getGameId());
        }else {
            // Converts seconds to milliseconds with one tick per second, so a countdown of 30
            // gives 30000 ms.
            RedPacketCountDown timer = new RedPacketCountDown(packet.getCountDown() * 1000, 1000);
            // Only a packet that arrives while the list is empty shows the banner and gets
            // timerListener; later ones run with no listener until they reach the head.
            if (packets.size()==0){
                container.setVisibility(View.VISIBLE);
                timer.setListener(timerListener);
                ImageLoader2.loadImage(packet.getImageKey(),imageView);
            }
            timer.setGameId(packet.getGameId());
            timer.start();
            packet.setTimer(timer);
            packets.add(packet);
        }

    }

    private void initViews(){
        imageView = (ImageView) container.findViewById(R.id.iv_red_packet_new_type);
        countView = (TextView) container.findViewById(R.id.tv_red_packet_new_count_down);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one packet opens its detail page directly; zero packets or several open
                // the list page.
                if (packets.size()==1){
                    if (Utils.isFastDoubleClick()){
                        return;
                    }
                    openPacket(packets.get(0).getGameId());
                }else {
                    openPacketList();
                }
            }
        });
    }

    public void reset(){
        imageView.setImageResource(0);
        countView.setText("");
        container.setVisibility(View.GONE);
        // Timers are cancelled before the list is cleared, so none of them fires onFinish later
        // and opens a packet after the reset.
        for (int i = 0; i < packets.size(); i++) {
            packets.get(i).getTimer().cancel();
        }
        packets.clear();
    }

    public void loadPackets(){
        RequestParams params = new RequestParams();
        // The room id is captured before the request, so a reply that arrives after the room has
        // changed is dropped by the check below.
        int roomid = activity.getRoomId();
        RequestOptions requestOptions = new RequestOptions(RequestOptions.TYPE_JSON);
        String getRedPacketUrl = NetManager.getInstance().buildUrl(String.format("v2/multiRedPacket/room/%d", roomid));
        new BaseHttpRequest(getRedPacketUrl,
                params, requestOptions, activity)
                .postAsync((request, data) -> {
                        // Replies are ignored unless they are a JSON object and the activity is
                        // still alive.
                        if (data instanceof JSONObject
                                && activity != null
                                && !activity.isFinishing()) {
                            if (roomid!=activity.getRoomId()){
                                return;
                            }
                            JSONObject json = (JSONObject) data;
                            int statuscode;
                            String message;
                            statuscode = json.optInt("statuscode");
                            message = json.optString("message");
                            // statuscode 0 means success; any other code shows the server's
                            // message as a toast. A missing data object or roomRedPackets array
                            // ends the handling quietly.
                            if (statuscode == 0) {
                                JSONObject jsonData = json.optJSONObject("data");
                                if (jsonData != null) {
                                    JSONArray array = jsonData.optJSONArray("roomRedPackets");
                                    if (array==null){
                                        return;
                                    }
                                    ArrayList<RedPacketNewBean> packs = RedPacketNewBean.jsonToList(array);
                                    // Each packet goes through startCountDown and is added to the
                                    // current list, which is not cleared first.
                                    for (int i = 0; i < packs.size(); i++) {
                                        startCountDown(packs.get(i));
                                    }
                                }
                            } else {
                                Utils.showToastMsg(message);
                            }
                        }
                });
    }

    public void openPacket(int gameId) {
        showWebDialog(ResourceConfig.getNewRedPacketH5DetailUrl(),gameId,0,false);
    }

    public void handleGame(int gameId, int uid) {
        // The entry is removed from RedPacketWebDialog's shared map, so onFinish no longer sees a
        // dialog for this game. The result page opens only when a dialog was registered, and uid
        // is passed in the price argument.
        Dialog dialog = RedPacketWebDialog.getInstance().getDialogMap().remove(gameId);
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            openPacketWithParam(gameId, uid);
        }
    }

    public void addPacketFromMsg(JSONObject room_msg) {
        startCountDown(RedPacketNewBean.jsonToBeanMsg(room_msg));
    }

    public void openDefault() {
        // The send page is the only one opened with isHost true, and it uses game id 0.
        showWebDialog(ResourceConfig.getNewRedPacketH5SendUrl(),0,0,true);
    }

    public void showWebDialog(String url, int gameId, int price, boolean isHost){
        // A new dialog is built on every call, with the current room id and an empty close
        // listener.
        RedPacketWebDialog redPacketWebDialog = new RedPacketWebDialog();
        redPacketWebDialog.showDialog(activity, url, activity.getRoomId(), gameId, price,  isHost, new RedPacketWebDialog.CloseListener() {
            @Override
            public void closeOnclick() {

            }
        });
    }

    public void openPacketList() {
        showWebDialog(ResourceConfig.getNewRedPacketH5ListUrl(),0,0,false);
    }

    public void openPacketWithParam(int gameId,int price) {
        showWebDialog(ResourceConfig.getNewRedPacketH5ResultUrl(),gameId,price,false);
    }
}

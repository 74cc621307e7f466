/*
 * Runs the PK state of an audio show room by passing server data to a gift panel (GiftBagOverlay)
 * and a score centre (PkGoldCenterManager), both built in the constructor on the same container.
 * requestPkData sends request 20201 with this object's Handler, so the reply comes back through
 * handleMessage into refresh, which starts the PK or puts the centre into its prepare state.
 * Pushed JSON messages arrive separately: dispatchPkSubtype drives the panel and handlePkJson
 * drives the centre, each switching on its own subtype codes. pause and release both stop the
 * centre and drop pending handler messages; release also closes the panel and nulls the handler,
 * so replies that arrive later are ignored.
 */
package com.alsania.show.utils.pk;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.alsania.domain.PkInfo;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.show.utils.faceunity.FaceUnityPropQueue;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PkManager {

    private Handler handler;

    private AudioShowActivity activity;
    private GiftBagOverlay pkPanel;
    public PkGoldCenterManager pkCenter;

    public PkManager(AudioShowActivity activity, RelativeLayout pkContainer, PkScoreView selfScoreView, PkScoreView otherScoreView) {
        AppPreferences.getLoginInfo(ShowSelfApp.getInstance()).getUserId();


        // refresh reads msg.what as the request id and msg.obj as the result map, which arrive as
        // params[0] and params[1].
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // After release sets the field to null, any message that is still delivered is
                // dropped here instead of touching views that were torn down.
                if (handler == null)
                    return;
                refresh(msg.what, msg.obj);
            }
        };

        this.activity = activity;
        pkPanel = new GiftBagOverlay(activity, pkContainer);
        pkCenter = new PkGoldCenterManager(this.activity, pkContainer, selfScoreView, otherScoreView, this.activity.animLayer);
    }

    public void release() {
        if (pkCenter != null) {
            pkCenter.stopPk();
        }
        if (pkPanel != null) {
            pkPanel.close();
        }

        if (handler != null) {
            // A null token removes every pending callback and message on this handler, so no
            // queued reply reaches refresh after teardown.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    /*-----------------------------PK相关------------------------------*/
    public void requestPkData() {
        HashMap<Object, Object> paramsMap = new HashMap<>();
        paramsMap.put("roomid", activity.getRoomId());
        paramsMap.put("isNew", true);
        // The handler is passed with the task so that the reply for id 20201 comes back through
        // handleMessage into refresh.
        activity.addTask(new RequestTask2(20201, paramsMap), activity, handler);
    }

    public int getPkId() {
        return pkCenter.getPkId();
    }

    public int getPkType() {
        return pkCenter.getPkType();
    }

    public PkGoldCenterManager getPkCenter() {
        return pkCenter;
    }

    /**
     * The payload is itself a JSON string under dataJson; an absent key gives "" from optString,
     * and new JSONObject("") throws, which this method passes on to its caller.
     */
    public void dispatchPkSubtype(JSONObject jsonObject) throws Exception {
        int subType = jsonObject.optInt("subtype");
        String dataJson = jsonObject.optString("dataJson");
        JSONObject json = new JSONObject(dataJson);

        int otherRoomId = 0;
        String otherRoomNickName = "";
        // Only subtypes 1 and 6 need the opposite room. The loop keeps the last item whose roomId
        // differs from this room's, so items with roomId 10 and 20 seen from room 10 give
        // otherRoomId 20. If no item differs, the id stays 0 and the nickname stays empty.
        if (subType == 1 || subType == 6) {
            // 找出对方房间
            int myRoomId = activity.getRoomId();
            JSONArray jsonArray = json.optJSONArray("pkItems");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    if (item != null && item.optInt("roomId") != myRoomId) {
                        otherRoomId = item.optInt("roomId");
                        otherRoomNickName = item.optString("nickName");
                    }
                }
            }
        }

        switch (subType) {
            case 1:
                pkPanel.showOther(otherRoomId, otherRoomNickName);
                break;
            case 2:
                pkPanel.disable();
                break;
            case 3:
                pkPanel.hideAndReset();
                break;
            case 4:
                // The panel is told to show the gift button only when show equals 1; any other
                // value, including a missing key read as 0, passes false.
                pkPanel.showGiftButton(json.optInt("giftId"), json.optInt("show") == 1, json.optInt("price"), json.optString("giftName"));
                break;
            case 6:
                pkPanel.enableAndShowOther(otherRoomId, otherRoomNickName);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike dispatchPkSubtype, this method catches JSON errors itself and prints them, and it
     * returns quietly when PkInfo.parse yields null. Subtypes without a case (3, 4 and others) are
     * ignored.
     */
    public void handlePkJson(JSONObject json) {
        LogUtil.debug("PkManager---handleJson", json.toString());
        try {
            String nickName = json.optString("nickname");
            String dataJson = json.optString("dataJson");
            if (dataJson == null) {
                return;
            }
            JSONObject pkJson = new JSONObject(dataJson);
            PkInfo pk = PkInfo.parse(pkJson, false, nickName);
            if (pk == null) {
                return;
            }
            int subtype = pk.getSubType();


            switch (subtype) {
                case 1:
                    LogUtil.debug("PkManager---onPkPhaseStart", pk.toString());
                    pkCenter.startPk(pk);
                    break;
                case 2:
                    LogUtil.debug("PkManager---showTime", pk.toString());
                    pkCenter.onPkUpdate(pk);
                    break;
                case 5://警告开始
                    LogUtil.debug("PkManager---setWarningState--开始", pk.toString());

                    // Subtype 5 marks the warning room and subtype 6 clears it by passing 0.
                    pkCenter.updateStreak(pk.getWarningRoomId());
                    break;
                case 6:
                    LogUtil.debug("PkManager---setWarningState--结束", pk.toString());

                    pkCenter.updateStreak(0);
                    break;
                case 13:
                    //更新分数，金主位
                    LogUtil.debug("PkManager---updatePKScore，更新战力值，金主位", pk.toString());
                    // The score is updated before the strength (gold-seat) data, both from the
                    // same PkInfo.
                    pkCenter.updateScore(true, pk);
                    pkCenter.updateStrength(pk);
                    break;
                case 14:
                    LogUtil.debug("PkManager---updatePKScore--绝杀开始", pk.toString());

                    // The kill gift image is looked up from the gift id carried in the message;
                    // subtype 15 hides it again with a null URL.
                    pkCenter.showKillGift(true, ResourceConfig.getGiftUrlById(pk.getGiftId()));
                    break;//绝杀
                case 15:
                    LogUtil.debug("PkManager---updatePKScore--绝杀结束", pk.toString());

                    pkCenter.showKillGift(false, null);
                    break;//绝杀
                case 17:
                    LogUtil.debug("PkManager---updatePKScore--表演结束", pk.toString());

                    // The centre's stopPk runs before stopRtc, both on the same end-of-show
                    // message.
                    pkCenter.stopPk();
                    pkCenter.stopRtc(pk);

                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects params[0] to be the Integer request id and params[1] a result map whose
     * NetKeys.STATUS entry is an Integer. Nothing runs once the activity is marked to exit.
     */
    public void refresh(Object... params) {
        if (activity.shouldExit) {
            LogUtil.error("AudioShowActivity", "refresh->mShouldExitActivity=true", null);
            return;
        }

        int requestID = ((Integer) params[0]).intValue();
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result == null)
            return;
        int status = ((Integer) result.get(NetKeys.STATUS)).intValue();
        switch (requestID) {
            case 20201: {
                if (status == 0) {
                    PkInfo pk = (PkInfo) result.get("pk");
                    if (pk == null)
                        return;
                    // A PK state of 1 means the room was entered during show time, so the centre
                    // only prepares; any other state starts the PK straight away.
                    if (pk.getPkState() == 1) { // 表演时刻进入
                        LogUtil.debug("PkManager---refresh---表演时刻进房", pk.toString());

                        pkCenter.onPkPrepare(pk);
                    } else {
                        //非表演时刻进入房间，开始PK
                        LogUtil.debug("PkManager---refresh---onPkPhaseStart", pk.toString());
                        pkCenter.startPk(pk);
                    }
                }
            }
            break;
        }
    }

    public void onEvent(FaceUnityPropQueue event) {
    }

    /*----------------------------生命周期相关--------------------------*/

    public void pause() {
        // Unlike release, pause keeps the handler, so a later requestPkData can still receive its
        // reply; the panel is reset instead of closed.
        if (pkCenter != null) {
            pkCenter.stopPk();
        }

        if (pkPanel != null) {
            pkPanel.reset();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setBannerState(boolean visible, int margin) {
        // The banner call is forwarded only while the centre exists.
        if (pkCenter != null) {
            pkCenter.setBannerState(visible, margin);
        }
    }

}

/*
 * Shows a free-flower counter in the audio room and lets the user send one flower per tap.
 * requestFlowerDetail posts for the flower settings, and its callback calls refreshFlower, which
 * resets the count to 0. While the anchor is live, startGrowAnimation then adds one flower per arc
 * cycle, up to a cap of at most 10. A tap sends a task of type 200070 through the activity; its
 * result comes back on the Handler, removes one flower from the count and restarts growth.
 * createView must run before requestFlowerDetail, because the callback touches the bound views,
 * and requestFlowerDetail loads the userInfo that sendFlower reads.
 */
package com.alsania.show.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.UserInfo;
import com.alsania.manager.ImageLoader2;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.RoomInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Utils;
import com.alsania.view.ArcView;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 房间-免费鲜花控制器
 */
public class FreeFlowerController {
    /**
     * Set by createView; findView and initViews search it, so the views are only usable after that
     * call.
     */
    private View rootView;
    private ImageView iconView;//鲜花图标
    private TextView countText; //鲜花数量
    private ArcView arcView;//鲜花增长动画
    private RelativeLayout flowerLayout;
    private View backgroundView;
    private UserInfo userInfo;
    /**
     * Filled only when the detail response carries action_errcode -4055; refreshFlower turns it
     * into flowerTip.
     */
    public String statusDesc;
    /**
     * Flowers available now: each arc cycle adds one, each accepted send removes one, and it is
     * zeroed whenever the anchor is not live.
     */
    private int flowerCount;//鲜花数目
    /**
     * True only while an arc cycle has been started; startGrowAnimation clears it first, and
     * stopGrow leaves it as is.
     */
    protected boolean animating;
    private int growSpeed;//鲜花生长间隔 s
    public int flowerLimit;/*鲜花上限*/
    /**
     * growSpeed times 1000, with 0 read as 60 s; for example, speed 30 gives 30000 ms and speed 0
     * gives 60000 ms.
     */
    private int growInterval;//鲜花生长间隔 ms
    /**
     * The smaller of flowerLimit and 10: a limit of 25 gives 10, a limit of 4 gives 4; growth
     * halts once flowerCount reaches it.
     */
    private int maxCount;//鲜花累积最大数量
    public String flowerUrl;//鲜花图片地址
    public int freeFlowerId;//免费鲜花id

    /**
     * Blocks a second send while one is pending; cleared only when a result of type 200070
     * arrives.
     */
    private boolean requesting;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the controller; what
     * carries the request type and obj the result map.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (FreeFlowerController.this.handler != null) {
                // Forwards what, obj and arg1 as varargs; handleFlowerResult reads only the first
                // two.
                handleFlowerResult(msg.what, msg.obj, msg.arg1);
            }
        }
    };
    private AudioShowActivity activity;
    private Context context;
    /**
     * Static, so every controller shares the tip last set by refreshFlower.
     */
    static String flowerTip;//无鲜花可送时点击显示的提示


    public FreeFlowerController(AudioShowActivity activity) {
        this.activity = activity;
        // The application context serves toasts, resources and image loading; the activity itself
        // is kept for room state and task dispatch.
        this.context = activity.getApplicationContext();
    }

    private View findView(int resId) {
        return rootView.findViewById(resId);
    }

    private void hideFlower() {
        flowerLayout.setVisibility(View.GONE);
    }

    private void initViews() {
        backgroundView = findView(R.id.v_free_flower_background);
        flowerLayout = (RelativeLayout) findView(R.id.rl_flower);
        countText = (TextView) findView(R.id.tv_flower);
        iconView = (ImageView) findView(R.id.iv_flower_icon);
        arcView = (ArcView) findView(R.id.arc);
        arcView.setVisibility(View.GONE);
        flowerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The live check comes first, so a tap while the anchor rests only shows the
                // toast, even if flowers are stored.
                if (!isLive()) {
                    Utils.showToast(context, "主播休息中，鲜花不能赠送呦！");
                    return;
                }
                if (flowerCount > 0) {//可赠送数量的鲜花
                    sendFlower();
                } else {
                    if (!TextUtils.isEmpty(flowerTip))
                        Utils.showToast(context, flowerTip);
                }

            }
        });

    }

    /**
     * 获取主播是否在直播
     *
     * @return 是否在直播
     */
    private boolean isLive() {
        RoomInfo roomInfo = activity.roomInfo;
        // A null roomInfo counts as not live; only live_status 1 counts as live.
        return roomInfo != null && roomInfo.getLive_status() == 1;
    }

    private void handleFlowerResult(Object... values) {
        // Unregisters the activity from the dispatcher before the result is parsed, for every
        // request type.
        MessageDispatcher.unregisterActivity(activity);
        int requestType = (Integer) values[0];// 请求类型
        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = (HashMap<String, Object>) values[1];// 请求结果

        if (map == null) {
            return;
        }
        int statusCode = (Integer) map.get(NetKeys.STATUS_CODE);
        String statusDesc = (String) map.get(NetKeys.STATUS_DESC);
        // Only the send-flower type from sendFlower is handled; any other type falls through after
        // the unregister.
        if (requestType == 200070) {
            requesting = false;
            // 响应成功 根据服务器返回来处理
            if (statusCode == 0) {
                // Code 0 means the send was accepted; the response also carries fresh limit,
                // speed, id and url, which replace the stored ones.
                if ((Integer) map.get("action_errcode") == 0) {
                    int flowerLimit = (Integer) map.get("flower_limit_num");
                    int growSpeed = (Integer) map.get("flower_grow_speed");
                    growInterval = growSpeed == 0 ? 60 * 1000 : growSpeed * 1000;
                    freeFlowerId = (Integer) map.get("free_flowerid");
                    String url = (String) map.get("flower_url");
                    // A missing url keeps the previous flowerUrl.
                    if (url != null) {
                        flowerUrl = url;
                    }
                    ImageLoader2.displayImage(context, flowerUrl, iconView);

                    // One flower is spent per accepted send.
                    flowerCount--;
                    this.flowerLimit = flowerLimit;
                    if (flowerLimit > 10) {
                        maxCount = 10;
                    } else {
                        maxCount = flowerLimit;
                    }
                    countText.setText(String.valueOf(flowerCount));
                    // Growth is restarted only when no arc is running, for example when the count
                    // sat at the cap of 10 and has now dropped to 9.
                    if (isLive() && !animating) {
                        startGrowAnimation(growInterval);
                    }
                } else {
                    // A business-level refusal shows the server's ret_desc, if it is not empty.
                    String msg = (String) map.get("ret_desc");
                    if (!TextUtils.isEmpty(msg)) {
                        Utils.toast(msg);
                    }
                }
            }else{
                // A non-zero transport status shows its description instead.
                Utils.toast(statusDesc);
            }
        }
    }

    /**
     * 发送免费鲜花
     */
    private void sendFlower() {
        // Skips the tap while a send is pending or while the anchor is unknown.
        if (requesting || activity.anchorBean == null) {
            return;
        }
        requesting = true;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("roomid", activity.getRoomId());//房间号
        params.put("fuid", activity.anchorBean.getAnchor_uid());//被赠送鲜花的用户id
        // userInfo is loaded in requestFlowerDetail, so a send needs that call to have run first.
        params.put("uid", userInfo.getUserId());//赠送鲜花的用户id
        params.put("gids", freeFlowerId);//鲜花礼物id

        // Type 200070 is the one matched in handleFlowerResult; the result comes back through
        // handler.
        RequestTask2 task = new RequestTask2(200070, params);
        activity.addTask(task, context, handler);
    }

    /**
     * 鲜花增长动画
     *
     * @param interval 间隔
     */
    private void startGrowAnimation(int interval) {
        // Cleared up front, so that if no arc starts, a later send can restart growth.
        animating = false;
        if (isLive()) {
            countText.setVisibility(View.VISIBLE);
            // Starts a cycle only below the cap; at the cap nothing runs and animating stays
            // false.
            if (flowerCount >= 0 && flowerCount < maxCount) {

                arcView.setVisibility(View.GONE);
                arcView.setVisibility(View.VISIBLE);
                animating = true;
                // After interval ms, onFinish adds one flower and chains the next cycle. With
                // maxCount 3 from 0, three cycles give 3 and then growth stops.
                arcView.startArc(interval, new ArcView.OnArcFinishListener() {

                    @Override
                    public void onFinish() {
                        // 动画完成
                        if (flowerCount >= 0 && flowerCount < maxCount) {
                            flowerCount++;
                            countText.setText("" + flowerCount);
                            countText.setVisibility(View.VISIBLE);
                            startGrowAnimation(growInterval);
                        }
                    }
                });
            }
        } else {
            // Not live: the counter and arc are hidden and the count is zeroed.
            countText.setText("");
            arcView.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            flowerCount = 0;
        }
    }

    public void stopGrow() {
        arcView.stopArc();
    }

    public void requestFlowerDetail() {
        // Visitor logins get no flower detail, so the widget is left as it is.
        if (LoginPrefs.isVisitorLogin()) {
            return;
        }
        userInfo = AppPreferences.getLoginInfo(activity);
        RequestParams params = new RequestParams();
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        // The room id is substituted into the path.
        String url = String.format(BaseHttpRequest.resolveUrl("v2/yrooms/%s/flowerDetail", 1), "" + activity.getRoomId());
        BaseHttpRequest request = new BaseHttpRequest(url, params, options, activity);
        request.postAsync(new ResponseCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                if (response instanceof JSONObject) {
                    JSONObject result = (JSONObject) response;
                    // Needs statuscode 0 and a data object; any other reply hides the flower
                    // layout.
                    if (result.optInt("statuscode") == 0 && result.optJSONObject("data") != null) {
                        JSONObject data = result.optJSONObject("data");
                        // Under code -4055, ret_desc is kept as the tip shown when a tap finds no
                        // flowers.
                        if (data.optInt("action_errcode") == -4055) {
                            statusDesc = data.optString("ret_desc");
                        }
                        // optInt gives 0 when a field is missing: a speed of 0 becomes a 60 s
                        // interval, and a limit of 0 gives maxCount 0, so nothing grows.
                        flowerLimit = data.optInt("flower_limit_num");
                        growSpeed = data.optInt("flower_grow_speed");
                        flowerUrl = data.optString("flower_url");
                        freeFlowerId = data.optInt("free_flowerid");
                        refreshFlower();
                    } else {
                        hideFlower();
                    }
                }
            }
        });
    }

    /**
     * @param parent
     * @return 加载后的鲜花布局
     */
    public View createView(ViewGroup parent) {
        // With attachToRoot true, inflate returns parent itself, so lookups search the whole
        // parent subtree.
        rootView = LayoutInflater.from(activity).inflate(R.layout.room_free_flower_layout, parent, true);

        initViews();

        return rootView;
    }

    /**
     * 设置鲜花背景可见性
     *
     * @param visibility
     */
    public void setFlowerVisibility(int visibility) {
        // The arc color follows the background: 45% white when shown, 25% when gone; INVISIBLE
        // keeps the current color.
        if (visibility == View.VISIBLE) {
            arcView.setPaintColor(context.getResources().getColor(R.color.fourtyFivePercentWhite));
        } else if (visibility == View.GONE) {
            arcView.setPaintColor(context.getResources().getColor(R.color.twentyFivePercentWhite));
        }
        backgroundView.setVisibility(visibility);
    }

    /**
     * 刷新鲜花增长
     */
    public void refreshFlower() {
        // Every refresh restarts from a count of 0 and recomputes the interval and the cap from
        // the latest fields.
        flowerLayout.setVisibility(View.VISIBLE);

        growInterval = growSpeed == 0 ? 60 * 1000 : growSpeed * 1000;//增长时间
        countText.setText("0");
        countText.setVisibility(View.VISIBLE);
        // Falls back to a default waiting message when no statusDesc was received.
        flowerTip=TextUtils.isEmpty(statusDesc)?
                "鲜花正在增长，请耐心等待！"
                :statusDesc;
        flowerCount = 0;
        if (flowerLimit > 10) {
            maxCount = 10;
        } else {
            maxCount = flowerLimit;
        }
        com.android.volley.toolbox.ImageLoader imageLoader = ImageLoader.getInstance(context);
        imageLoader.displayImage(flowerUrl, iconView);
        countText.setText("" + flowerCount);
        // The arc is reset before any new cycle can start.
        arcView.resetArc();
        if (isLive()) {
            startGrowAnimation(growInterval);
        } else {
            countText.setText("");
            arcView.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            flowerCount = 0;
        }
    }

}

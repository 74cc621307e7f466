package com.alsania.show.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.sobot.chat.SobotApi;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.apiUtils.SobotApp;
import com.sobot.chat.api.apiUtils.SobotBaseUrl;
import com.sobot.chat.api.enumtype.SobotChatAvatarDisplayMode;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.listener.SobotFunctionClickListener;
import com.sobot.chat.listener.SobotFunctionType;
import com.sobot.chat.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide helper around the Sobot customer-service SDK. It is reached only through
 * getInstance.
 */
public class SobotChatHelper {
    private static SobotChatHelper instance;
    private String appKey = "YOUR_SOBOT_APP_KEY";
    private String apiHost = "https://www.soboten.com";
    private boolean serviceEnabled = false;
    private boolean receiverRegistered = false;
    private int showId;

    private Activity activity;

    private UnreadCountReceiver unreadReceiver;


    /**
     * Synchronized, so concurrent first calls create a single instance.
     */
    public static synchronized SobotChatHelper getInstance() {
        if (instance == null) {
            instance = new SobotChatHelper();
        }
        return instance;
    }

    public void init(Activity activity, int showId) {
        this.showId = showId;
        // Only the first activity passed in is kept. Later calls still re-initialise the SDK, but
        // register the receiver on that first activity.
        if (this.activity == null) {
            this.activity = activity;
        }
        SobotBaseUrl.setApi_Host(apiHost);
        // showId is passed to the SDK as a decimal string.
        ZCSobotApi.initSobotSDK(this.activity, appKey, showId + "");
        //预链接
        ZCSobotApi.checkIMConnected(SobotApp.getApplicationContext(), showId + "");
        //注册功能点击监听
        ZCSobotApi.setFunctionClickListener(new SobotFunctionClickListener() {
            @Override
            public void onClickFunction(Context context, SobotFunctionType type) {
                LogUtils.i(type.toString());
                // serviceEnabled is set by openChat when status is 0. In that case a function
                // click logs the user out of the SDK and stops unread broadcasts.
                if (serviceEnabled) {
                    // This is the activity parameter of this init call, not the stored field.
                    ZCSobotApi.outCurrentUserZCLibInfo(activity);//注销账号
                    unregisterUnreadReceiver();
                }
            }
        });
        //设置未读消息广播过滤器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sobot_unreadCountBrocast");
        unreadReceiver = new UnreadCountReceiver();
        // The flag is set so unregisterUnreadReceiver knows there is something to remove.
        receiverRegistered = true;
        //注册接收广播
        this.activity.registerReceiver(unreadReceiver, intentFilter);
    }

    public void openChat(Activity activity, JSONObject showInfo) {
        // Reset first so the flag reflects only this showInfo.
        serviceEnabled = false;
        Information information = new Information();
        ZCSobotApi.setShowDebug(true);
        //设置当前的appkey
        information.setApp_key(appKey);
        //设置当前用户唯一ID
        information.setPartnerid(showInfo.optInt("showId") + "");
        //设置当前用户昵称
        information.setUser_nick(showInfo.optString("nickname"));
        //设置当前用户头像
        information.setFace(showInfo.optString("avatar"));
        information.setUseVoice(false);//关闭语音消息
        // Status 0 selects service mode 4 and enables the logout hook. customField5 labels that
        // same value as a banned account.
        if (showInfo.optInt("status") == 0) {
            // 选择客服方式
            information.setService_mode(4);
            serviceEnabled = true;
        } else {
            information.setService_mode(-1);
            serviceEnabled = false;
        }

        Map<String, String> customer_fields = new HashMap<>();
        customer_fields.put("customField29", showInfo.optString("thirtyDayGameGetRate"));
        customer_fields.put("customField28", showInfo.optString("thirtyDayGameGetAmount"));
        customer_fields.put("customField27", showInfo.optString("thirtyDayGameSpendAmount"));
        customer_fields.put("customField26", showInfo.optString("sevenDayGameGetRate"));
        customer_fields.put("customField25", showInfo.optString("sevenDayGameGetAmount"));
        customer_fields.put("customField24", showInfo.optString("sevenDayGameSpendAmount"));
        customer_fields.put("customField23", showInfo.optString("twentyFourHourGameGetRate"));
        customer_fields.put("customField22", showInfo.optString("twentyFourHourGameGetAmount"));
        customer_fields.put("customField21", showInfo.optString("twentyFourHourGameSpendAmount"));
        customer_fields.put("customField20", showInfo.optString("thirtyDayChargeAmount"));
        customer_fields.put("customField19", showInfo.optString("sevenDayChargeAmount"));
        customer_fields.put("customField18", showInfo.optString("twentyFourHourChargeAmount"));
        customer_fields.put("customField17", showInfo.optString("showStartDate"));
        customer_fields.put("customField16", showInfo.optString("anchorCreateDate"));
        customer_fields.put("customField15", showInfo.optString("anchorLevelName"));
        // optInt and optLong give 0 and optString gives "" for missing keys, so every field is
        // always filled.
        customer_fields.put("customField14", showInfo.optInt("roomId") + "");
        customer_fields.put("customField13", Build.MANUFACTURER + ":" + Build.MODEL);
        customer_fields.put("customField12", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
        customer_fields.put("customField11", showInfo.optLong("createDate") + "");
        customer_fields.put("customField10", showInfo.optString("familyName"));
        customer_fields.put("customField9", showInfo.optString("armyName"));
        customer_fields.put("customField8", showInfo.optInt("superUser") == 0 ? "普通用户" : "大客户");
        customer_fields.put("customField7", showInfo.optInt("role") == 0 ? "用户" : "主播");
        customer_fields.put("customField6", showInfo.optString("creditLevelName"));
        customer_fields.put("customField5", showInfo.optInt("status") == 0 ? "封号账号" : "正常账号");
        customer_fields.put("customField4", showInfo.optInt("showId") + "");
        customer_fields.put("customField3", showInfo.optString("nickname"));
        information.setCustomer_fields(customer_fields);
        ZCSobotApi.setChatTitleDisplayMode(SobotApp.getApplicationContext(), SobotChatTitleDisplayMode.ShowFixedText, showInfo.optString("customerNickName"), true);
        SobotApi.setChatAvatarDisplayMode(SobotApp.getApplicationContext(), SobotChatAvatarDisplayMode.Default, "", false);
        //打开聊天界面
        ZCSobotApi.openZCChat(activity, information);
        // Opening the chat resets the unread counter for this showId to 0.
        AppPreferences.setSobotShowId(showInfo.optInt("showId"), 0);
    }

    public void unregisterUnreadReceiver() {
        // The flag makes repeat calls no-ops, because unregistering a receiver twice throws.
        if (this.activity != null && unreadReceiver != null && receiverRegistered) {
            receiverRegistered = false;
            this.activity.unregisterReceiver(unreadReceiver);
        }
    }

    public class UnreadCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The count is read under the logged-in showId but written under the helper's showId.
            // These match only when init was given the logged-in showId.
            int showId = AppPreferences.getLoginInfo(context).getShowId();
            int sobotNum = AppPreferences.getSobotShowId(showId);
            AppPreferences.setSobotShowId(SobotChatHelper.this.showId, sobotNum + 1);
            Intent numIntent = new Intent("com.teltezo.ui.notification_num_action");
            context.sendBroadcast(numIntent);

            Intent sobotIntent = new Intent("com.teltezo.receive_sobot_msg");
            context.sendBroadcast(sobotIntent);
        }
    }


}

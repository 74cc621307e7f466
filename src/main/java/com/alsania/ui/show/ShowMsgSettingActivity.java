/*
 * Shows the switch for accepting private messages only from followed users. Each onResume reloads
 * the login info and LoginPrefs, then fetches the switch state from the server and writes it both
 * to the SlipButton and to the cached chat-limit flag for the user. Toggling the switch posts an
 * update. On success it flips the cached flag and the switch and records a click event whose page
 * depends on the launching "type" extra; on failure it puts the switch back to the cached value.
 */
package com.alsania.ui.show;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alsania.domain.UserInfo;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.service.MessageDispatcher;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.SlipButton;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 消息设置
 */

public class ShowMsgSettingActivity extends BaseActivity implements View.OnClickListener {
    private SlipButton slipButton;
    /**
     * Reloaded in every onResume; both request callbacks read its uid.
     */
    private UserInfo currentUser;
    /**
     * Taken from the "type" extra, default 0: 1 tags tracking events with page "Me", any other
     * value with "Room".
     */
    private int settingType = 0;
    /**
     * Caches the chat-limit flag per uid; updateSwitch derives the new switch state from it.
     */
    private LoginPrefs settingStore;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_msg_set_layout);
        StatusBarUtils.applyStatusBar(this, StatusBarUtils.setLightStatusBar(this, false) ? Color.WHITE : Color.BLACK, 0);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentUser = AppPreferences.getLoginInfo(this);
        settingStore = LoginPrefs.getInstance();
        // Runs after currentUser and settingStore are set, because the response callback writes
        // through both.
        loadSwitch();
    }

    @Override
    public void refresh(Object... objects) {
        MessageDispatcher.unregisterActivity(this);
        int requestType = (Integer) objects[0];
        HashMap map = (HashMap) objects[1];
        int statuscode;
        String message = "";
        if (map != null) {
            statuscode = (Integer) map.get(NetKeys.STATUS_CODE);
            message = (String) map.get(NetKeys.MESSAGE);
        }
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        settingType = intent.getIntExtra("type", 0);
        ((TextView) findViewById(R.id.tv_nav_title)).setText("消息设置");
        Button backButton = findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(this);
        View chatLimitRow = findViewById(R.id.set_chat_limit);
        TextView noticeView = chatLimitRow.findViewById(R.id.tv_text);
        noticeView.setText("只接受我关注的人私信");
        slipButton = (SlipButton) chatLimitRow.findViewById(R.id.slipbutton_telephone);
        chatLimitRow.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
        // Every toggle made by the user goes to updateSwitch.
        slipButton.setOnChangedListener(new SlipButton.SwitchListener() {
            @Override
            public void onStateChanged( boolean switchOn) {
                updateSwitch(switchOn);
            }
        });
    }

    @Override
    public void onClick( View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
        }
    }

    /**
     * Formats MSG_LIMIT_GET with the uid. On statuscode 0 with a data object, data.success (false
     * when missing) becomes both the switch state and the cached flag; any other response leaves
     * both unchanged.
     */
    private void loadSwitch() {
        RequestParams params = new RequestParams();
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        String path = String.format(NetKeys.MSG_LIMIT_GET, AppPreferences.getLoginInfo(this).getUid());
        String url = BaseHttpRequest.resolveUrl(path, 1);

        BaseHttpRequest request = new BaseHttpRequest(url, params, options, this);
        request.postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish( BaseHttpRequest request, Object result) {
                if (result instanceof JSONObject){
                    JSONObject jsonObject = (JSONObject) result;
                    int statuscode = jsonObject.optInt("statuscode");
                    if (statuscode == 0) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (dataObject!=null){
                            boolean status = dataObject.optBoolean("success",false);
                            slipButton.setState(status);
                            settingStore.setChatLimited(currentUser.getUid(),status);
                        }
                    }
                }
            }
        });
    }

    private void updateSwitch(boolean status) {
        // A toggle inside the fast-click window sends no request and the switch is not reset.
        if (Utils.isFastClick())
            return;
        // The progress dialog is dismissed first thing in the response callback.
        Utils.showProgressDialog(this, null, false, false);
        RequestParams params = new RequestParams();
        params.putString("status", "true");
        params.putInt("uid", AppPreferences.getLoginInfo(this).getUid());
        params.putString("accessToken", AppPreferences.getLoginInfo(this).getAccessToken());
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        // This map is passed to buildSignedUrl and holds the switch's new state, the uid and the
        // access token.
        HashMap<Object, Object> headers = new HashMap<Object, Object>();
        headers.put("status", status);
        headers.put("uid", AppPreferences.getLoginInfo(this).getUid());
        headers.put("accessToken", AppPreferences.getLoginInfo(this).getAccessToken());
        String url = NetManager.getInstance().buildSignedUrl(String.format(NetKeys.MSG_LIMIT_SET, AppPreferences.getLoginInfo(this).getUid()), headers);

        BaseHttpRequest request = new BaseHttpRequest(url, params, options, this);
        request.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish( BaseHttpRequest request, Object result) {
                Utils.dismissProgressDialog(ShowMsgSettingActivity.this);
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    int statuscode;
                    String message;
                    statuscode = jsonObject.optInt("statuscode");
                    message = jsonObject.optString(NetKeys.MESSAGE);
                    // The outcome is derived from the cached flag, not from the status argument:
                    // with a cached false, success sets the switch and cache to true and tracks
                    // status "开"; with a cached true, it sets both to false and tracks "关".
                    boolean state = settingStore.isChatLimited(currentUser.getUid());
                    if (statuscode == 0) {
                        slipButton.setState(!state);
                        settingStore.setChatLimited(currentUser.getUid(),!state);
                        Utils.showToast(message);
                        // Type 1 reports the click under page "Me"; every other type reports it
                        // under "Room".
                        if (settingType==1){
                            EventTracker tracker = EventTracker.getInstance();
                            EventBuilder builder = EventBuilder.create();
                            builder.setPage("Me");
                            builder.setModule("Setting");
                            builder.setElement("MessageSwitch");
                            builder.setAction(EventAction.Click);
                            builder.addParam("status", state?"关":"开");
                            tracker.track(builder.build());
                        }else{
                            EventTracker tracker = EventTracker.getInstance();
                            EventBuilder builder = EventBuilder.create();
                            builder.setPage("Room");
                            builder.setModule("Setting");
                            builder.setElement("MessageSwitch");
                            builder.setAction(EventAction.Click);
                            builder.addParam("status", state?"关":"开");
                            tracker.track(builder.build());
                        }
                    } else {
                        // On failure the switch returns to the cached state and the server message
                        // is shown.
                        slipButton.setState(state);
                        Utils.showToast(message);
                    }

                }
            }
        });
    }

}

/*
 * Shows the guard chat bubble setting: a vertical list of guard levels 1 to 4 rendered by
 * BubbleGuardAdapter and a switch for showing guard public-chat bubbles first. Each onResume
 * fetches the switch state from the server. Toggling the switch posts the new value; success keeps
 * it, shows a toast and sends a click event, and failure puts the switch back and shows the server
 * message.
 */
package com.alsania.ui.show;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.service.MessageDispatcher;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.SlipButton;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;

import app.show.adapter.BubbleGuardAdapter;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.core.statistics.EventSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 聊天气泡展示设置
 */

public class ShowPublicBubbleSettingActivity extends BaseActivity implements View.OnClickListener {
    private SlipButton slipButton;
    /**
     * Taken from the "type" extra, default 0: 0 tags events with page "Room", any other value with
     * "Me".
     */
    private int settingType = 0;
    private RecyclerView bubbleList;
    private BubbleGuardAdapter bubbleAdapter;
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_public_bubble_set_layout);
        StatusBarUtils.applyStatusBar(this, StatusBarUtils.isLightStatusBar(this) ? Color.WHITE : Color.BLACK, 0);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPreferences.getLoginInfo(this);
        LoginPrefs.getInstance();
        loadBubbleSwitch();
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
        TextView titleTextView = findViewById(R.id.tv_nav_title);
        titleTextView.setText("公聊气泡设置");
        TextPaint paint = titleTextView.getPaint();
        // Drawing the title with fill and a 0.7 stroke thickens the text.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(0.7f);

        View navLeft = findViewById(R.id.btn_nav_left);
        navLeft.setOnClickListener(this);

        bubbleList = findViewById(R.id.public_bubble_setting_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        bubbleList.setLayoutManager(manager);
        List<Integer> guardLevels = new ArrayList<>();
        guardLevels.add(1);
        guardLevels.add(2);
        guardLevels.add(3);
        guardLevels.add(4);
        bubbleAdapter = new BubbleGuardAdapter(ShowPublicBubbleSettingActivity.this, R.layout.layout_public_bubble_setting_item, guardLevels);
        bubbleList.setAdapter(bubbleAdapter);
        int screenWidth = Utils.getScreenWidth();
        // Left padding of half the space beyond 339dp centres a 339dp-wide column; for example a
        // 1080px screen at 3px per dp gives (1080 - 1017) / 2 = 31px, with integer division
        // dropping the remainder.
        int width = screenWidth - DensityUtils.dp2px(339);
        bubbleList.setPadding(width / 2, 0, 0, 0);
        backButton = findViewById(R.id.btn_nav_left);
        backButton.setBackgroundResource(R.drawable.msg_icon_back);
        // RelativeLayout.LayoutParams assume the back button sits in a RelativeLayout; it becomes
        // a 28dp square, centred vertically, 10dp from the left.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(28), DensityUtils.dp2px(28));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = DensityUtils.dp2px(10);
        backButton.setLayoutParams(params);
        backButton.setOnClickListener(this);

        View chatLimitRow = findViewById(R.id.set_chat_limit);
        TextView noticeView = chatLimitRow.findViewById(R.id.tv_text);
        noticeView.setText("优先展示守护公聊气泡");
        slipButton = (SlipButton) chatLimitRow.findViewById(R.id.slipbutton_telephone);
        chatLimitRow.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
        slipButton.setOnChangedListener(new SlipButton.SwitchListener() {
            @Override
            public void onStateChanged(boolean status) {
                updateBubbleSwitch(status);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
        }
    }

    /**
     * Formats BUBBLE_SETTING_GET with the uid. On statuscode 0 with a data object the switch turns
     * on only when data.str is exactly "1", so a missing or other value turns it off; any other
     * response leaves the switch unchanged.
     */
    private void loadBubbleSwitch() {
        RequestParams params = new RequestParams();
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        String path = String.format(NetKeys.BUBBLE_SETTING_GET, AppPreferences.getLoginInfo(this).getUid());
        String url = BaseHttpRequest.resolveUrl(path, 1);

        BaseHttpRequest request = new BaseHttpRequest(url, params, options, this);
        request.postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    int statuscode = jsonObject.optInt("statuscode");
                    if (statuscode == 0) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (dataObject != null) {
                            boolean status = "1".equals(dataObject.optString("str"));
                            slipButton.setState(status);
                        }
                    }
                }
            }
        });
    }

    private void updateBubbleSwitch(final boolean enabled) {
        // Repeated toggles within the fast-click window are dropped: the switch goes back and no
        // request is sent.
        if (Utils.isFastClick()) {
            slipButton.setState(!enabled);
            return;
        }
        Utils.showProgressDialog(this, null, false, false);
        RequestParams params = new RequestParams();
        // The server receives the requested state as 1 or 0, together with the access token; this
        // URL is built without a signature.
        params.putInt("status", enabled ? 1 : 0);
        params.putString("accessToken", AppPreferences.getLoginInfo(this).getAccessToken());
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        String url = NetManager.getInstance().buildUrl(NetKeys.BUBBLE_SETTING_SET);

        BaseHttpRequest request = new BaseHttpRequest(url, params, options, this);
        request.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                Utils.dismissProgressDialog(ShowPublicBubbleSettingActivity.this);
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    int statuscode;
                    String message;
                    statuscode = jsonObject.optInt("statuscode");
                    message = jsonObject.optString(NetKeys.MESSAGE);
                    if (statuscode == 0) {
                        // Success keeps the switch at the requested state, shows an opened or
                        // closed toast and sends a click event with status "on" or "off".
                        slipButton.setState(enabled);
                        if (enabled) {
                            Utils.showToast("已打开");
                            EventBuilder builder = EventBuilder.create();
                            builder.setPage(settingType == 0 ? "Room" : "Me");
                            builder.setModule("ChatBubble");
                            builder.setElement("GuardChatBubble");
                            builder.setAction(EventAction.Click);
                            builder.addParam("status", "on");
                            EventSender.send(builder.build());
                        } else {
                            Utils.showToast("已关闭");
                            EventBuilder builder = EventBuilder.create();
                            builder.setPage(settingType == 0 ? "Room" : "Me");
                            builder.setModule("ChatBubble");
                            builder.setElement("GuardChatBubble");
                            builder.setAction(EventAction.Click);
                            builder.addParam("status", "off");
                            EventSender.send(builder.build());
                        }
                    } else {
                        // Failure returns the switch to its previous state and shows the server's
                        // message.
                        slipButton.setState(!enabled);
                        Utils.showToast(message);
                    }
                }
            }
        });
    }


}

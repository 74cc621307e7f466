/*
 * Shows the signed-in user's bubbles in a two-column grid and lets the user wear one or take it
 * off. onCreate reads the login info, wires the nav buttons and calls loadBubbles. loadBubbles
 * posts to the list endpoint, rebuilds bubbles from the JSON "entities" and calls showBubbleGrid.
 * Taps in the grid call changeBubbleStatus, whose reply updates statuses in bubbles, the same list
 * handed to the adapter, and refreshes the grid.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.domain.UserInfo;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.show.bean.PublicBubbleBean;
import com.alsania.ui.show.ShowPublicBubbleSettingActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.show.adapter.PublicBubbleAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicBubbleActivity extends BaseActivity {
    private Button rightButton;
    private Button leftButton;
    private PublicBubbleAdapter bubbleAdapter;
    private NavClickListener clickListener;
    /**
     * Login info read once in onCreate; its user id goes into the list URL.
     */
    private UserInfo userSession;

    /**
     * Shared with bubbleAdapter; grid positions passed back from the adapter index this list.
     */
    public ArrayList<PublicBubbleBean> bubbles = new ArrayList<>();

    @Override
    public void init() {

    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_bubble);
        StatusBarUtils.setStatusBarColor(this, StatusBarUtils.isLightStatusBar(PublicBubbleActivity.this) ? Color.WHITE : Color.BLACK,0);
        userSession = AppPreferences.getLoginInfo(this);
        clickListener = new NavClickListener();
        leftButton = (Button) findViewById(R.id.btn_nav_left);
        rightButton = (Button) findViewById(R.id.btn_nav_right_more);
        TextView tvTitle = (TextView) findViewById(R.id.tv_nav_title);
        tvTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        tvTitle.getPaint().setStrokeWidth(0.7f);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);

        loadBubbles();
    }


    /**
     * 请求泡泡列表
     */
    public void loadBubbles() {
        RequestParams params = new RequestParams();
        // %d needs an integer user id; e.g. id 42 gives "v2/users/bubble/list/42" before
        // resolveUrl turns it into the request URL.
        String url = String.format("v2/users/bubble/list/%d", userSession.getUserId());

        url = BaseHttpRequest.resolveUrl(url, 1);

        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, options, this);
        httpRequest.postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                JSONObject json = null;
                if(data instanceof JSONObject){
                    json = (JSONObject) data;
                    // A missing statuscode reads as -1, so only an explicit 0 counts as success;
                    // any other reply leaves the old list and grid in place.
                    if(json.optInt("statuscode",-1) == 0) {
                        JSONObject dataJson = json.optJSONObject("data");
                        if (dataJson != null) {
                            JSONArray entities = dataJson.optJSONArray("entities");
                            // Cleared only once a data object has arrived, so a failed reply keeps
                            // the previous entries.
                            bubbles.clear();

                            if (entities != null && entities.length() > 0) {
                                for (int i = 0; i < entities.length(); i++) {
                                    PublicBubbleBean bubbleBean = new PublicBubbleBean();
                                    JSONObject entity = entities.optJSONObject(i);
                                    // Missing keys fall back to optString's empty string and
                                    // optInt's 0.
                                    bubbleBean.setName(entity.optString("name"));
                                    bubbleBean.setDescr(entity.optString("descr"));
                                    bubbleBean.setPreviewUrl(entity.optString("previewUrl"));
                                    bubbleBean.setDuration(entity.optInt("duration"));
                                    bubbleBean.setDeadline(entity.optInt("deadline"));
                                    bubbleBean.setStatus(entity.optInt("status"));
                                    bubbleBean.setAdminPropId(entity.optInt("adminPropId"));

                                    bubbles.add(bubbleBean);
                                }
                            }
                            // Runs even with no entities, showing an empty grid; a new adapter is
                            // built on each load.
                            showBubbleGrid();
                        }
                    }
                }
            }
        });
    }

    /**
     * 更改泡泡的状态
     */
    public void changeBubbleStatus(int prodId, final int status, final int position){
        // status 1 asks the server to take the bubble off and 0 to wear it; position is the grid
        // index of the tapped bubble.
        RequestParams params = new RequestParams();
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);

        params.put("adminPropId", prodId);
        params.put("status", status);

        String url = NetManager.getInstance().buildUrl("v2/users/bubble/change");

        BaseHttpRequest request = new BaseHttpRequest(url, params, options, this);
        request.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                JSONObject json = null;
                if (data instanceof JSONObject) {
                    json = (JSONObject) data;
                    // Unlike loadBubbles, optInt here defaults to 0, so a reply with no statuscode
                    // is handled as success.
                    int statuscode = json.optInt("statuscode");
                    String result = json.optString(NetKeys.MESSAGE);

                    if (statuscode == 0) {
                        // Local status 1 means usable and 2 worn. Taking off sets the tapped
                        // bubble to 1. Wearing first returns every worn bubble to 1 and then marks
                        // the tapped one 2, so at most one stays worn in the list.
                        if (status == 1) {
                            bubbles.get(position).setStatus(1);
                            Utils.showToast(getString(R.string.public_bubble_off_success));
                        } else {
                            resetStatus(2);
                            bubbles.get(position).setStatus(2);
                            Utils.showToast(getString(R.string.public_bubble_wear_success));
                        }
                        bubbleAdapter.notifyDataSetChanged();
                    } else {
                        // On failure the server's message is shown and no status changes.
                        Utils.showToast(result);
                    }
                }
            }
        });

    }

    /**
     * 重设泡泡的状态值,把所有的泡泡从佩戴状态还原到可使用状态
     */
    private void resetStatus(int status) {
        // Every bean whose status equals the argument becomes 1; the only caller passes 2 to undo
        // all worn marks.
        for (PublicBubbleBean bean: bubbles) {
            if (status == bean.getStatus()) {
                bean.setStatus(1);
            }
        }
    }

    /**
     * 创建泡泡列表
     */
    public void showBubbleGrid() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.public_bubble_recycler);
        // Two columns; a layout manager and a new adapter are set on every call.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        bubbleAdapter = new PublicBubbleAdapter(this, R.layout.layout_public_bubble_item, bubbles);
        bubbleAdapter.setListener(new PublicBubbleAdapter.OnBubbleActionListener() {
            @Override
            public void onPropAction(int action, int position, int adminProp) {
                // Adapter action 2 sends status 1 (take off) and action 1 sends status 0 (wear);
                // any other action only shows the not-obtained message.
                switch (action) {
                    case 2:
                        changeBubbleStatus(adminProp, 1, position);
                        break;
                    case 1:
                        changeBubbleStatus(adminProp, 0, position);
                        break;
                    default:
                        Utils.showToast(ResourceConfig.getBubbleNotObtainedMessage());
                        break;
                }
            }
        });

        // Space left after two 160dp columns and a 15dp gap; e.g. if dp2px gives 480 and 45 on a
        // 1080px screen, width is 1080 - 960 - 45 = 75, and it goes negative on screens narrower
        // than the columns.
        int width = Utils.getScreenWidth() - DensityUtils.dp2px(160.0f) * 2 - DensityUtils.dp2px(15.0f);
        recyclerView.setAdapter(bubbleAdapter);

        // Half of that width, 37 in the example after integer division, becomes left padding only;
        // the other sides stay 0.
        recyclerView.setPadding(width / 2, 0, 0, 0);
    }


    private class NavClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only the two nav ids are handled; any other view does nothing.
            switch (view.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.btn_nav_right_more:
                    Intent publishIntent = new Intent();
                    publishIntent.setClass(PublicBubbleActivity.this, ShowPublicBubbleSettingActivity.class);
                    // The setting screen is opened with type 1 as its only extra.
                    publishIntent.putExtra("type", 1);
                    startActivity(publishIntent);
                    break;
            }
        }
    }
}

/*
 * Shows the viewing history as a pull-to-refresh list grouped by date, lets the user clear it,
 * open a live room or a profile card, and change the follow relation of a listed entry.
 * loadHistory posts to the grouped-history endpoint and flattens each date into a header row
 * followed by that day's rooms, all in the records list that backs the adapter. Clearing posts a
 * delete request and reloads on success. Follow requests arrive as FollowEvents, are queued as
 * task 10052 with the handler, and refresh applies the result to the remembered row. init must run
 * before any load, because the callbacks use the list and views it creates.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.HistoryRecordBean;
import com.alsania.show.bean.RecommendAnchorInfo;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.alsania.view.PullToRefreshView;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.ui.adapter.RecommendAnchorAdapter;
import app.event.FollowEvent;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryRecordActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    private ListView historyList;
    private PullToRefreshView refreshView;
    private RecommendAnchorAdapter historyAdapter;
    private List<RecommendAnchorInfo> records;
    private ImageView backButton, clearRecordButton;
    private LinearLayout noDataLayout;
    private PopupDialog clearDialog;
    /**
     * Receives results of tasks queued through addTask; what, obj and arg1 become refresh's params
     * 0, 1 and 2, so refresh reads what as the request key and obj as the result map.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (HistoryRecordActivity.this.handler == null) {
                return;
            }
            refresh(msg.what, msg.obj, msg.arg1);
        }
    };

    /**
     * Whatever the outcome, ends any header refresh and dismisses the confirmation dialog. A
     * statuscode of 0 triggers loadHistory so the list and no-data state come from fresh server
     * data; any other code shows the server message and keeps the current rows. A response that is
     * not a JSONObject changes nothing else.
     */
    private void clearHistory() {
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.resolveUrl("v2/homepage/viewHistory/del", 1);
        new BaseHttpRequest(url, params, new RequestOptions(RequestOptions.TYPE_JSON), HistoryRecordActivity.this).postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object responseInfo) {
                refreshView.onHeaderRefreshComplete();
                // clearDialog is non-null here because this request is only sent from the dialog's
                // confirm button, which showClearDialog creates.
                clearDialog.dismiss();
                if (responseInfo instanceof JSONObject) {
                    JSONObject object = (JSONObject) responseInfo;
                    int status = object.optInt("statuscode");
                    String message = object.optString("message");
                    if (status == 0) {
                        loadHistory();
                    } else {
                        Utils.showMessage(message);
                    }
                }

            }
        });
    }


    /**
     * Rebuilds records from the grouped response. For entities [{date A, rooms [r1, r2]}, {date B,
     * rooms [r3]}] the list becomes [header A, r1, r2, header B, r3], five rows, with headers
     * marked by historyType 1.
     */
    private void loadHistory() {
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.resolveUrl("v2/homepage/viewHistorygroupbydate", 1);
        new BaseHttpRequest(url, params, new RequestOptions(RequestOptions.TYPE_JSON), HistoryRecordActivity.this).postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object responseInfo) {
                refreshView.onHeaderRefreshComplete();
                if (responseInfo instanceof JSONObject) {
                    JSONObject object = (JSONObject) responseInfo;
                    int status = object.optInt("statuscode");
                    String message = object.optString("message");
                    // Cleared for every JSON response before the status is checked, so a failing
                    // status leaves an empty list with the no-data layout. A non-JSON response
                    // keeps the previous rows.
                    records.clear();
                    if (status == 0) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            JSONArray array = data.optJSONArray("entities");
                            // The clear button is shown only when at least one date group exists.
                            // An empty or missing entities array hides it and shows the no-data
                            // layout.
                            if (array != null && array.length() > 0){
                                clearRecordButton.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject calendar = array.optJSONObject(i);
                                    // A header row carrying the date, followed by that day's rooms
                                    RecommendAnchorInfo dateTag = new RecommendAnchorInfo();
                                    dateTag.historyDate = calendar.optString("date");
                                    dateTag.historyType = 1;
                                    records.add(dateTag);
                                    ArrayList<RecommendAnchorInfo> infoList = HistoryRecordBean.jsonToBean(calendar.optJSONArray("rooms"));
                                    records.addAll(infoList);
                                }
                            }else{
                                clearRecordButton.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                            historyAdapter.notifyDataSetChanged();
                        } else {
                            // Missing data shows the no-data layout but leaves the clear button's
                            // visibility as it was.
                            historyAdapter.notifyDataSetChanged();
                            noDataLayout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        historyAdapter.notifyDataSetChanged();
                        noDataLayout.setVisibility(View.VISIBLE);
                        Utils.showMessage(message);
                    }
                }

            }
        });
    }


    /**
     * Builds a new dialog on each call. Both buttons share this activity's onClick, so the cancel
     * and confirm ids must stay handled there. The dialog is centred at 255 by 128 dp and is not
     * closed by touches outside it.
     */
    private void showClearDialog() {
        clearDialog = new PopupDialog();
        clearDialog.setCanceledOnTouchOutside(false);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View mView = layoutInflater.inflate(R.layout.layout_clear_record_dialog, null);
        TextView cancel = (TextView) mView.findViewById(R.id.tv_clear_cancel);
        TextView confirm = (TextView) mView.findViewById(R.id.tv_clear_confirm);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        clearDialog.show(this, mView, 1f, Gravity.CENTER, DensityUtils.dp2px(255.0F), DensityUtils.dp2px(128.0F), R.style.anim_sclae_inout_style, R.style.full_dialog, false);

    }

    private void initData() {
        loadHistory();
    }

    /**
     * Only the latest follow request's type, position and row are kept. Each call overwrites them, and
     * refresh applies whatever response arrives to these values.
     */
    private int actionType, itemPosition;
    private RecommendAnchorInfo followTarget;

    /**
     * A position outside records stores a null target, and refresh then skips the row update but
     * still shows the server message.
     */
    public void requestFollow(int type, int uid, int position) {
        itemPosition = position;
        followTarget = position >= 0 && position < records.size() ? records.get(position) : null;
        actionType = type;
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("fuid", uid);
        map.put("type", type);
        // The result comes back through handler under key 10052, which refresh matches.
        addTask(new RequestTask2(10052, map), HistoryRecordActivity.this, handler);
    }

    @Override
    public void init() {
        refreshView = (PullToRefreshView) findViewById(R.id.refresh);
        backButton = (ImageView) findViewById(R.id.iv_history_back);
        clearRecordButton = (ImageView) findViewById(R.id.tv_clear_record);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        backButton.setOnClickListener(this);
        clearRecordButton.setOnClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        historyList = (ListView) findViewById(R.id.history_list);
        records = new ArrayList<>();
        historyAdapter = new RecommendAnchorAdapter(this, records);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes records directly, so it covers date header rows as well as room
                // rows.
                RecommendAnchorInfo anchorInfo = records.get(position);
                // A live status of 1 opens the room and records an EnterRoom event. Any other
                // status opens the profile card.
                if (anchorInfo.getLiveStatus() == 1) {
                    EventTracker tracker = EventTracker.getInstance();
                    EventBuilder builder = EventBuilder.create();
                    builder.setModule("Room");
                    builder.setPage("RecordRoomList");
                    builder.setElement("EnterRoom");
                    builder.setAction(EventAction.Click);
                    builder.putParam("roomId", anchorInfo.getRoomid());
                    tracker.track(builder.build());
                    RoomLauncher.start(HistoryRecordActivity.this, anchorInfo.getRoomid(), RoomLauncher.RoomSource.HISTORY_RECORD_ITEM.getCode());
                } else {
                    Intent intent = new Intent(HistoryRecordActivity.this, CardActivity.class);
                    // The card opens only when the uid is non-empty. The uid is trimmed before
                    // being parsed as an integer extra named id.
                    if (!TextUtils.isEmpty(anchorInfo.getUid())) {
                        intent.putExtra("id", Integer.valueOf(anchorInfo.getUid().trim()));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadHistory();
    }

    @Override
    public void onClick(View v) {
        // Handles the back button, the clear button and the two buttons inside the clear dialog,
        // whose listeners are set in showClearDialog.
        switch (v.getId()) {
            case R.id.tv_clear_cancel:
                clearDialog.dismiss();
                break;
            case R.id.tv_clear_confirm:
                clearHistory();
                break;
            case R.id.tv_clear_record:
                showClearDialog();
                break;
            case R.id.iv_history_back:
                finish();

                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_record);
        // Registered before loading starts so follow events can arrive while the activity is
        // shown. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setLightMode();
        // init runs before initData, because loadHistory's callback writes to records and the
        // views that init sets up.
        init();
        initData();
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setModule("ViewRecord");
        builder.setPage("Home");
        builder.setElement("RoomList");
        builder.setAction(EventAction.Click);
        tracker.track(builder.build());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setModule("ViewRecord");
        builder.setPage("Home");
        builder.setElement("Exit");
        builder.setAction(EventAction.Click);
        tracker.track(builder.build());
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent event) {
        switch (event.getType()) {
            case FOLLOW:
                int type = (int) event.getArgs()[0];
                int uid = Integer.parseInt((String) event.getArgs()[1]);
                int position = (int) event.getArgs()[2];
                requestFollow(type, uid, position);
                break;

            default:
                break;
        }
    }

    @Override
    public void refresh(Object... params) {
        refreshView.onHeaderRefreshComplete();
        int key = (Integer) params[0];
        HashMap<String, Object> map = (HashMap<String, Object>) params[1];
        if (map != null) {
            int error = (Integer) map.get(NetKeys.ERROR_CODE_KEY);
            String message = (String) map.get(NetKeys.MESSAGE_KEY);
            switch (key) {
                case 10052:
                    int followStatus = 0;
                    // -770 is handled the same as success
                    if ((error == NetKeys.STATUS_OK || error == -770) && followTarget != null
                            && itemPosition < records.size() && records.get(itemPosition) == followTarget) {
                        int preStatus = records.get(itemPosition).getRelation();
                        // Relation mapping: type 1 turns 0 into 2 and 1 into 3, and type 2 turns 3
                        // into 1 and 2 into 0. For example, a row with relation 1 and type 1
                        // becomes 3. Any other combination keeps the relation unchanged but still
                        // notifies the adapter and sends the tracking event.
                        if (actionType == 1) {
                            if (preStatus == 1) {
                                preStatus = 3;
                            } else if (preStatus == 0) {
                                preStatus = 2;
                            }
                        } else if (actionType == 2) {
                            if (preStatus == 3) {
                                preStatus = 1;
                            } else if (preStatus == 2) {
                                preStatus = 0;
                            }
                        }
                        followStatus = preStatus;
                        records.get(itemPosition).setRelation(followStatus);
                        historyAdapter.notifyDataSetChanged();
                        EventTracker tracker = EventTracker.getInstance();
                        EventBuilder builder = EventBuilder.create();
                        builder.setModule("Following");
                        builder.setPage("RecordRoomList");
                        // Relations 2 and 3 are tracked as FollowRoom and all others as
                        // UnFollowRoom, so the event reflects the new state rather than the
                        // requested type.
                        builder.setElement(followStatus == 2 || followStatus == 3 ? "FollowRoom" : "UnFollowRoom");
                        builder.setAction(EventAction.Click);
                        builder.putParam("roomId", records.get(itemPosition).getRoomid());
                        tracker.track(builder.build());
                    }
                    // The server message is shown for every 10052 result, including failures and
                    // results whose row no longer matches.
                    Utils.showToast(this, message);
                    break;

            }
        }
    }

}

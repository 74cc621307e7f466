/*
 * Runs a bottom popup for asking for songs in a live audio room, with two tabs: a paged song
 * catalogue (request 30000) whose rows order a song by id, and a paged list of songs already asked
 * for (30001), plus a field for typing a song name. openClickSong comes first: it sends 30001 with
 * reloadingPointSongs set, and only a successful reply whose isclicksong is not 1 builds and shows
 * the popup, which then refreshes the catalogue. All requests go through activity.addTask with the
 * shared handler, and handleResponse routes each reply by request id to update offsets, flags,
 * adapters and footers.
 */
package com.alsania.show.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.PointSong;
import com.alsania.domain.SongInfo;
import com.alsania.domain.UserInfo;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.RoomInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.RechargeNavigator;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PopupDialog;
import com.alsania.view.PullToRefreshView;
import com.talritix.ui.R;

import app.show.adapter.CheckSongAdapter;
import app.show.adapter.ClickSongAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ClickSongController implements PullToRefreshView.OnHeaderRefreshListener, OnScrollListener {
    private AudioShowActivity activity;
    private View dialogView;
    /**
     * Sent as recordnum on each page request; a page with fewer rows than this ends paging for
     * that list.
     */
    private int pageSize = 20;
    private Context context;
    private UserInfo userInfo;
    private RelativeLayout checkSongLayout;
    private EditText songNameInput;
    private ListView checkSongList;
    private LoadMoreFooter2 checkSongFooter;
    private RelativeLayout clickSongLayout;
    private TextView checkSongTab;
    private TextView clickSongTab;
    private Button sendButton;

    /**
     * 1 shows the catalogue tab and 2 the requested-songs tab; onHeaderRefresh and onScroll use it
     * to choose which list to load, whichever view fired.
     */
    private int currentTab;
    private ClickSongAdapter clickSongAdapter;
    private CheckSongAdapter checkSongAdapter;
    ArrayList<SongInfo> songList = new ArrayList<SongInfo>();
    private String songName;
    private ClickSongButtonListener clickListener;
    private SongItemClickListener songItemListener;
    /**
     * Start index of the next page for each list; each is reset to 0 on refresh and advanced by
     * the number of rows received.
     */
    private int songListOffset;
    private int pointSongOffset;
    private boolean songListLoading = false;
    /**
     * Set when a refresh arrives while a page request is still running; the next reply for that
     * list is discarded and a new load from offset 0 is sent in its place.
     */
    private boolean songListReloadPending = false;
    private boolean pointSongReloadPending = false;
    private boolean pointSongLoading = false;
    private boolean songListHasMore = true;
    private boolean pointSongHasMore = true;
    private PullToRefreshView clickSongRefresh;
    private PullToRefreshView checkSongRefresh;
    private ListView clickSongList;
    /**
     * Last state reported by onScrollStateChanged, shared by both lists.
     */
    private int scrollState;
    /**
     * True while the popup-opening 30001 request from reloadPointSongs is outstanding; it makes
     * the 30001 reply decide whether to open the popup instead of filling the list.
     */
    private boolean reloadingPointSongs;
    ArrayList<PointSong> pointSongList = new ArrayList<PointSong>();
    private LoadMoreFooter2 clickSongFooter;
    /**
     * Price of one song order, taken from pointCoin in each successful 30000 reply; it stays 0
     * until the first catalogue page arrives.
     */
    private int songCost;
    private PopupDialog popupWindow;
    /**
     * Handler built on the thread that creates the controller, so replies are processed on that
     * thread's looper; the request id arrives in what and the reply map in obj.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            handleResponse(msg.what, msg.obj, msg.arg1);
        }

    };

    /**
     * Login info is read once here; its uid and nickname go into every order request.
     */
    public ClickSongController(AudioShowActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        userInfo = AppPreferences.getLoginInfo(activity);
    }

    /**
     * Orders a catalogue song by id with request 30002; the reply is handled exactly like an order
     * by typed name.
     */
    private void requestClickSong(int songId) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("roomid", activity.getRoomId());
        map.put("uid", userInfo.getUid());
        map.put("nickname", userInfo.getNickname());
        map.put("songId", songId);
        RequestTask2 task = new RequestTask2(30002,
                map);
        activity.addTask(task, context, handler);
    }

    private void loadPointSongs() {
        // This guard stops overlapping page requests. The flag is cleared in handleResponse when a
        // 30001 page response arrives with a status code.
        if (pointSongLoading) {
            return;
        }
        pointSongLoading = true;
        // Offset 0 is a pull-to-refresh whose progress shows in the header, so the footer stays
        // normal; later pages show the footer spinner.
        if (pointSongOffset == 0) {
            checkSongFooter.setState(LoadMoreFooter2.STATE_NORMAL);
        } else {
            checkSongFooter.setState(LoadMoreFooter2.STATE_LOADING);
        }
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("roomid", activity.getRoomId());
        map.put("startindex", pointSongOffset);
        map.put("recordnum", pageSize);
        RequestTask2 task = new RequestTask2(
                30001, map);
        activity.addTask(task, context, handler);
    }

    private void loadSongList() {
        // Same guard as loadPointSongs. songListLoading is cleared when a 30000 response arrives.
        if (songListLoading) {
            return;

        }
        songListLoading = true;
        if (songListOffset == 0) {
            clickSongFooter.setState(LoadMoreFooter2.STATE_NORMAL);
        } else {
            clickSongFooter.setState(LoadMoreFooter2.STATE_LOADING);
        }
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("roomid", activity.getRoomId());
        map.put("startindex", songListOffset);
        map.put("recordnum", pageSize);
        RequestTask2 task = new RequestTask2(30000,
                map);
        activity.addTask(task, context, handler);
    }

    /**
     * Serves both tab headers and the send button; a tab click swaps which layout is visible and
     * highlights the chosen tab.
     */
    class ClickSongButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_click_song:
                    currentTab = 1;
                    clickSongLayout.setVisibility(View.VISIBLE);
                    checkSongLayout.setVisibility(View.GONE);

                    clickSongTab
                            .setBackgroundResource(R.drawable.icon_gift_tab_background);
                    clickSongTab.setTextColor(Color.BLACK);
                    checkSongTab.setBackgroundDrawable(null);
                    checkSongTab.setTextColor(Color.parseColor("#ae9381"));
                    break;
                case R.id.tv_select_song:
                    currentTab = 2;
                    checkSongLayout.setVisibility(View.VISIBLE);
                    clickSongLayout.setVisibility(View.GONE);

                    checkSongTab
                            .setBackgroundResource(R.drawable.icon_gift_tab_background);
                    checkSongTab.setTextColor(Color.BLACK);
                    clickSongTab.setBackgroundDrawable(null);
                    clickSongTab.setTextColor(Color.parseColor("#ae9381"));

                    // Switching to the requested-songs tab always reloads it from the start; the
                    // catalogue tab is not reloaded on switch.
                    checkSongRefresh.startHeaderRefresh();
                    break;
                case R.id.bt_clicksong_send:

                    songName = songNameInput.getText().toString();
                    // An empty name stops here with a toast and no dialog.
                    if (songName == null || "".equals(songName)) {
                        Utils.showToast(context,
                                R.string.toast_text_please_input_song_name);
                        return;
                    }
                    AlertDialog.Builder builder;
                    DialogInterface.OnClickListener listener;
                    // Compares against the locally cached money, which a successful 30002 reply
                    // updates from newMoney; with enough money the dialog confirms the cost,
                    // otherwise its positive button opens recharge.
                    if (activity.roomBaseInfo.getMoney() >= songCost) {
                        builder = new AlertDialog.Builder(activity)
                                .setMessage(
                                        String.format(activity.getString(R.string.dialog_text_ask_click_song), songCost))
                                .setNegativeButton(R.string.negative, null);
                        listener = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                sendPointName();// 发送点歌
                            }
                        };

                    } else {
                        builder = new AlertDialog.Builder(activity)
                                .setMessage(R.string.dialog_text_gold_low)
                                .setNegativeButton(R.string.negative, null);
                        listener = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                RechargeNavigator.openRecharge(activity);
                            }
                        };
                    }
                    builder.setPositiveButton(R.string.positive, listener)
                            .show();
                    break;
            }
        }

    }

    /**
     * Takes the song id from the row view's Integer tag, or from the view id when no tag is set,
     * then shows the same cost-or-recharge dialog as the send button but orders by id.
     */
    class SongItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final int songId;
            if (v.getTag() == null)
                songId = v.getId();
            else
                songId = ((Integer) v.getTag()).intValue();
            AlertDialog.Builder builder;
            if (activity.roomBaseInfo.getMoney() >= songCost) {
                builder = new AlertDialog.Builder(activity)
                        .setMessage(String.format(activity.getString(R.string.dialog_text_ask_click_song), songCost))
                        .setNegativeButton(R.string.negative, null)
                        .setPositiveButton(R.string.positive,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        requestClickSong(songId);

                                    }
                                });

            } else {
                builder = new AlertDialog.Builder(activity)
                        .setMessage(R.string.dialog_text_gold_low)
                        .setNegativeButton(R.string.negative, null)
                        .setPositiveButton(R.string.positive,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        RechargeNavigator.openRecharge(activity);

                                    }
                                });

            }
            builder.show();
        }

    }

    // 创建Dialog视图
    private View createDialogView() {
        // Each call builds a new view tree, adapters and popup, while songList, pointSongList and
        // the offsets stay in the controller's fields.
        dialogView = View.inflate(activity, R.layout.show_clicksong_dialog,
                null);
        initViews(dialogView);
        return dialogView;
    }

    // 初始化控件
    private void initViews(View dialogView) {
        // Starts on the catalogue tab, so the header refresh started below loads the catalogue
        // through onHeaderRefresh.
        currentTab = 1;
        clickListener = new ClickSongButtonListener();
        songItemListener = new SongItemClickListener();
        clickSongRefresh = (PullToRefreshView) dialogView
                .findViewById(R.id.refresh_clicksong);
        checkSongRefresh = (PullToRefreshView) dialogView
                .findViewById(R.id.refresh_checksong);

        clickSongLayout = (RelativeLayout) dialogView
                .findViewById(R.id.rl_clicksong);
        checkSongLayout = (RelativeLayout) dialogView
                .findViewById(R.id.rl_checksong);

        clickSongTab = (TextView) dialogView.findViewById(R.id.tv_click_song);
        checkSongTab = (TextView) dialogView.findViewById(R.id.tv_select_song);
        songNameInput = (EditText) dialogView.findViewById(R.id.tv_input_song);
        sendButton = (Button) dialogView.findViewById(R.id.bt_clicksong_send);
        ImageView closeImage = (ImageView) dialogView
                .findViewById(R.id.iv_clicksong_close);
        clickSongList = (ListView) dialogView.findViewById(R.id.lv_clicksong);
        checkSongList = (ListView) dialogView.findViewById(R.id.lv_checksong);
        // 设置按钮事件
        sendButton.setOnClickListener(clickListener);
        // 初始化选歌列表
        checkSongAdapter = new CheckSongAdapter(context);
        checkSongFooter = new LoadMoreFooter2(activity);
        // The footer is added before setAdapter, which older Android versions require for ListView
        // footers.
        checkSongList.addFooterView(checkSongFooter.getView());
        checkSongList.setAdapter(checkSongAdapter);
        // The controller listens to scrolling on both lists; currentTab decides which one pages.
        checkSongList.setOnScrollListener(this);

        // 初始化点歌列表
        clickSongAdapter = new ClickSongAdapter(activity.getRoomId(), userInfo,
                songItemListener, context);
        clickSongFooter = new LoadMoreFooter2(activity);
        clickSongList.addFooterView(clickSongFooter.getView());
        clickSongList.setAdapter(clickSongAdapter);

        // 设置刷新事件
        clickSongList.setOnScrollListener(this);
        clickSongRefresh.setOnHeaderRefreshListener(this);
        // Fires onHeaderRefresh, which sends the first 30000 request; songCost is unknown until
        // that reply arrives.
        clickSongRefresh.startHeaderRefresh();
        checkSongRefresh.setOnHeaderRefreshListener(this);

        // 设置按钮事件
        clickSongTab.setOnClickListener(clickListener);
        checkSongTab.setOnClickListener(clickListener);
        popupWindow = new PopupDialog();
        popupWindow.show(activity, dialogView, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    // 发送点歌
    private void sendPointName() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard left open from typing the song name.
        imm.hideSoftInputFromWindow(songNameInput.getWindowToken(), 0);
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("roomid", activity.getRoomId());
        map.put("uid", userInfo.getUid());
        map.put("nickname", userInfo.getNickname());
        // The typed name goes out as pointName in place of a songId, under the same request id
        // 30002.
        map.put("pointName", songName);
        RequestTask2 task = new RequestTask2(30002,
                map);
        activity.addTask(task, context, handler);
    }

    /**
     * Handles every reply passed on by the handler: inputParams hold the request id, the reply map
     * and arg1, which is not read. A null reply map returns right after the progress dialog is
     * hidden.
     */
    private void handleResponse(Object... inputParams) {
        Utils.hideProgressDialog(activity);
        MessageDispatcher.unregisterActivity(activity);
        int tag = (Integer) inputParams[0];
        HashMap<Object, Object> result = (HashMap<Object, Object>) inputParams[1];
        if (result == null) {
            return;
        }
        int rspCode = (Integer) result.get(NetKeys.STATUS_CODE);
        String errorMessage = (String) result.get(NetKeys.MESSAGE);
        switch (tag) {
            case 30000:
                // A refresh came in while this page was loading, so this reply is dropped and
                // paging restarts at offset 0; the guard is cleared first so loadSongList is not
                // blocked.
                if (songListReloadPending) {
                    songListReloadPending = false;
                    songListLoading = false;
                    songListOffset = 0;
                    loadSongList();
                    break;
                }
                if (rspCode == 0) {
                    songListLoading = false;
                    clickSongRefresh.onHeaderRefreshComplete();
                    ArrayList<SongInfo> list = (ArrayList<SongInfo>) result
                            .get("songlist");
                    // Every successful page refreshes the price the order dialogs check against.
                    songCost = (Integer) result.get("pointCoin");
                    // Offset 0 means a refresh, so the old rows are dropped before the new page is
                    // added.
                    if (songListOffset == 0) {
                        songList.clear();
                    }
                    if (list != null && !list.isEmpty()) {
                        songList.addAll(list);
                        // With pageSize 20, pages of 20 and then 7 rows leave songListOffset at 27
                        // and songListHasMore false, so the footer shows STATE_NO_MORE and
                        // scrolling stops asking.
                        if (list.size() < pageSize) {
                            songListHasMore = false;
                        } else {
                            songListHasMore = true;
                        }
                        songListOffset += list.size();
                    } else {
                        songListHasMore = false;
                    }

                    if (songListHasMore) {
                        clickSongFooter.setState(LoadMoreFooter2.STATE_NORMAL);
                    } else {
                        clickSongFooter.setState(LoadMoreFooter2.STATE_NO_MORE);
                    }
                    clickSongAdapter.setSongs(songList);
                    clickSongAdapter.notifyDataSetChanged();
                } else {
                    // On error the guard and header are released, so a later refresh or scroll can
                    // retry from the same offset.
                    songListLoading = false;
                    clickSongRefresh.onHeaderRefreshComplete();
                    Utils.showToastText(context, errorMessage);

                }
                break;
            case 30002:
                if (rspCode == 0) {

                    Utils.showToast(context, R.string.toast_text_song_succeed);
                    songNameInput.setText("");
                    // The server's new balance replaces the cached money, so the next order dialog
                    // checks against it.
                    int newMoney = (Integer) result.get("newMoney");
                    activity.roomBaseInfo.setMoney(newMoney);
                } else {
                    Utils.showToastText(context, errorMessage);

                }
                break;
            case 30001:
                // A refresh that came in during a page load restarts paging, but not while the
                // popup-opening request is pending, so that reply still reaches the open-or-refuse
                // check below.
                if (pointSongReloadPending && !reloadingPointSongs) {
                    pointSongReloadPending = false;
                    pointSongLoading = false;
                    pointSongOffset = 0;
                    loadPointSongs();
                    break;
                }
                if (rspCode == 0) {
                    if (reloadingPointSongs) {
                        int clickSong = -1;
                        // isclicksong equal to 1 refuses the popup with a toast; any other value,
                        // or a missing key, opens it.
                        if (result.containsKey("isclicksong")) {
                            clickSong = (Integer) result.get("isclicksong");
                        }
                        if (clickSong == 1) {
                            Utils.showToast(context, R.string.toast_text_cannot_song);
                        } else {
                            createDialogView();
                        }
                    } else {
                        pointSongLoading = false;
                        checkSongRefresh.onHeaderRefreshComplete();
                        ArrayList<PointSong> list = (ArrayList<PointSong>) result.get("pointSongList");
                        if (pointSongOffset == 0) {
                            pointSongList.clear();
                        }
                        if (list != null && !list.isEmpty()) {
                            pointSongList.addAll(list);
                            if (list.size() < pageSize) {
                                pointSongHasMore = false;
                            } else {
                                pointSongHasMore = true;
                            }
                            pointSongOffset += list.size();
                        } else {
                            pointSongHasMore = false;
                        }

                        if (pointSongHasMore) {
                            checkSongFooter.setState(LoadMoreFooter2.STATE_NORMAL);
                        } else {
                            checkSongFooter.setState(LoadMoreFooter2.STATE_NO_MORE);
                        }
                        checkSongAdapter.setSongs(pointSongList);
                        checkSongAdapter.notifyDataSetChanged();
                    }
                    // Cleared after any successful 30001 reply, so later 30001 replies fill the
                    // requested-songs list.
                    reloadingPointSongs = false;
                } else {
                    // A failed popup-opening request only clears its own flag; a failed page
                    // request releases the list's guard and the header.
                    if (reloadingPointSongs) {
                        reloadingPointSongs = false;
                    } else {
                        pointSongLoading = false;
                        checkSongRefresh.onHeaderRefreshComplete();
                    }
                    Utils.showToastText(context, errorMessage);
                }
                break;

        }
    }

    /**
     * Both pull-to-refresh views call this, and currentTab, not the view argument, picks the list.
     * If a page is already loading, the refresh is only recorded in a pending flag and carried out
     * when that reply arrives.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (currentTab == 1) {
            if (songListLoading) {
                songListReloadPending = true;
                return;
            }
            songListOffset = 0;
            loadSongList();
        } else if (currentTab == 2) {
            if (pointSongLoading) {
                pointSongReloadPending = true;
                return;
            }
            pointSongOffset = 0;
            loadPointSongs();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Skipping the idle state keeps layout passes and adapter updates from loading pages; only
        // a list that is scrolling or flinging can trigger a load.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
            return;

        // totalItemCount includes the footer row, so this checks whether the footer is on screen:
        // with 20 songs plus the footer, count is 20, and a first visible item of 12 with 9
        // visible gives 12 + 9 - 1 = 20, which loads the next page.
        int count = totalItemCount - 1;
        if (firstVisibleItem + visibleItemCount - 1 == count) {
            if (currentTab == 1) {
                if (songListHasMore && !songListLoading) {
                    loadSongList();
                }
            } else if (currentTab == 2) {
                if (pointSongHasMore && !pointSongLoading) {
                    loadPointSongs();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * Asks for requested songs at the current pointSongOffset with reloadingPointSongs set, so the
     * reply only decides whether to open the popup.
     */
    public void reloadPointSongs() {
        reloadingPointSongs = true;
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("roomid", activity.getRoomId());
        map.put("startindex", pointSongOffset);
        map.put("recordnum", pageSize);
        RequestTask2 task = new RequestTask2(
                30001, map);
        activity.addTask(task, context, handler);
    }

    /**
     * Entry point for opening the popup: only a room whose live_status is 1 sends the check
     * request; a null roomInfo or any other status shows the host-offline toast.
     */
    public void openClickSong() {
        RoomInfo roomInfo = activity.roomInfo;
        if (null != roomInfo && roomInfo.getLive_status() == 1) {
            reloadPointSongs();
        } else {
            Utils.showToast(context, R.string.toast_text_host_off_line);
        }
    }
}

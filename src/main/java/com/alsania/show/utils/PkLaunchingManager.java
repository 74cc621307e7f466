/*
 * Drives a bottom-sheet dialog in a live audio room where the host starts, cancels or joins PK
 * contests from three tabs: random matching, a specified list and a gold list. Each tab holds a
 * start prompt, a matching indicator and a playing label, and start or cancel replies, room-state
 * polls and EventBus events mostly work by making one of the three visible, hiding the other two
 * and enabling or disabling that tab's start button. Start, cancel and join calls post JSON to the
 * pkgame endpoints, while the host's PK grade and the two invite lists load through parsed
 * requests. Room PK state is polled through the activity's task queue and comes back through the
 * handler into dispatchMessage. The views are built only inside the first show(), so a non-null
 * dialog marks that they may be touched, and PK status and grade are cached in fields until then.
 */
package com.alsania.show.utils;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.alsania.domain.AnchorGradeInfo;
import com.alsania.domain.LatestPkParser;
import com.alsania.domain.PkInfo;
import com.alsania.domain.PkNewInfo;
import com.alsania.domain.PkPowerParser;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LogUtil;
import com.alsania.utils.RepeatClickGuard;
import com.alsania.utils.TouchFeedbackListener;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.RequestOptions;
import app.net.ResponseCallback;
import app.ui.adapter.PkInviteAdapter;
import app.event.PkEvent;
import app.event.RoomCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the three tab labels and the refresh icon share the single onClick
 * below; the instance registers with EventBus on construction and stays registered until
 * unregister() is called.
 */
public class PkLaunchingManager implements View.OnClickListener {

    // Activity
    private final AudioShowActivity activity;

    // Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Forwards msg.what as the action id and msg.obj as the response map into the varargs
            // of dispatchMessage, but only while the handler field is non-null.
            if (PkLaunchingManager.this.handler != null) {
                PkLaunchingManager.this.dispatchMessage(msg.what, msg.obj);
            }
        }
    };
    // PK State
    private boolean pkActive = false;
    // PK对象
    private PkInfo currentPk;
    // 当前标签
    private int currentTab = 0;

    /**
     * Registers for PkEvent delivery at once, so every manager created must be paired with a call
     * to unregister().
     */
    public PkLaunchingManager(AudioShowActivity activity) {
        this.activity = activity;
        EventBus.getDefault().register(this);
    }

    /**
     * 私有方法：加载Pk积分
     */
    private void loadPkPower() {
        // Posts with an empty body; the room id travels only in the query string.
        RequestParams params = new RequestParams();
        String requestUrl = BaseHttpRequest.resolveUrl(String.format("v2/ygames/pkgame/pkpower?roomId=%d", activity.getRoomId()), 1);
        PkPowerParser parser = new PkPowerParser();
        new BaseHttpRequest(requestUrl, params, parser, activity)
                .postAsync(new ResponseCallback() {
                    @Override
                    public void onRequestFinish(BaseHttpRequest request, Object response) {
                        // A null response is dropped without any toast or view change.
                        if (response == null) {
                            return;
                        }
                        HashMap<?, ?> data = (HashMap<?, ?>) response;
                        // The code is cast straight to int, so the parsed map must always carry
                        // this key.
                        int errorCode = (int) data.get(NetKeys.KEY_CODE);
                        String errorMsg = (String) data.get(NetKeys.KEY_MESSAGE);
                        if (errorCode == NetKeys.CODE_SUCCESS) {
                            AnchorGradeInfo gradeInfo = (AnchorGradeInfo) data.get("anchorGradeInfo");
                            // When the reply has no grade info, the icon, score and level name
                            // keep whatever they showed before.
                            if (gradeInfo != null) {
                                String url = Utils.getPkGradeIconUrl(gradeInfo.getGrade());
                                // Writes into views created by initRandomView; this path is
                                // reached only from the refresh icon, which exists only after
                                // show() has built the dialog.
                                RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(url).fitCenter();
                                requestBuilder.into(levelIcon);
                                scoreText.setText(String.valueOf(gradeInfo.getScore()));
                                // 加载等级配置
                                String gradeName = ResourceConfig.getPkGradeName(gradeInfo.getGrade());
                                levelNameText.setText(gradeName);
                            }
                        } else {
                            Utils.showToast(errorMsg);
                        }
                    }
                });
    }

    // Dialog
    private Dialog dialog;
    // Views
    private View contentView;

    /**
     * Left margin of the random tab, the base from which every indicator position is computed.
     */
    private int tabLeftMargin;
    private TextView randomTab;
    private TextView specifiedTab;
    private TextView goldTab;
    private ImageView refreshIcon;
    private View tabIndicator;
    /**
     * Measured widths of the three tab labels, filled once by measureTabs.
     */
    private int randomTabWidth;
    private int specifiedTabWidth;
    private int goldTabWidth;
    /**
     * X offset where the specified and gold tabs begin, summed from the margins and widths of the
     * tabs before them.
     */
    private int specifiedTabOffset;
    private int goldTabOffset;
    /**
     * Width of the sliding indicator, read from a dimension resource.
     */
    private int indicatorWidth;

    // Random View
    private int anchorGrade;
    /**
     * Cached grade and score, kept so initRandomView can show them even if updateAnchorGrade ran
     * before the dialog existed.
     */
    private int anchorScore;
    private TextView scoreText;
    private ImageView levelIcon;
    private TextView levelNameText;
    /**
     * Start button for the random tab; its children randomMatchText, randomMatchingLayout and
     * randomPlayingText are the three state views.
     */
    private LinearLayout randomStartLayout;
    private TextView randomMatchText;
    private LinearLayout randomMatchingLayout;
    private TextView randomPlayingText;
    private LinearLayout randomLayout;

    // Specified View
    private LoadMoreFooter specifiedFooter;
    /**
     * The specified tab's list sits inside this pull-to-refresh view, which onClick shows or hides
     * as a whole.
     */
    private PullToRefreshView specifiedRefreshView;
    private EditText specifiedEditText;
    private CheckBox specifiedCheckBox;
    private LinearLayout specifiedStartLayout;
    private TextView specifiedMatchText;
    private LinearLayout specifiedMatchingLayout;
    private TextView specifiedPlayingText;
    private ListView specifiedListView;
    private PkInviteAdapter specifiedAdapter;

    // Gold View
    private LoadMoreFooter goldFooter;
    /**
     * The gold tab repeats the specified tab's structure with its own instances of the same header
     * layout.
     */
    private PullToRefreshView goldRefreshView;
    private EditText goldEditText;
    private CheckBox goldCheckBox;
    private LinearLayout goldStartLayout;
    private TextView goldMatchText;
    private LinearLayout goldMatchingLayout;
    private TextView goldPlayingText;
    private ListView goldListView;
    private PkInviteAdapter goldAdapter;

    private void initRandomTab() {
        // Inflates the whole dialog content; it must run before the other init methods because
        // they all look up their views in contentView.
        contentView = View.inflate(activity, R.layout.room_pk_launching_layout, null);
        randomTab = contentView.findViewById(R.id.tv_pk_type_random);
        specifiedTab = contentView.findViewById(R.id.tv_pk_type_specified);
        goldTab = contentView.findViewById(R.id.tv_gold_pk_type);
        randomTab.setOnClickListener(this);
        specifiedTab.setOnClickListener(this);
        goldTab.setOnClickListener(this);
        // The refresh icon reloads data for the current tab through onClick.
        refreshIcon = contentView.findViewById(R.id.ivRefresh);
        refreshIcon.setOnClickListener(this);
        tabIndicator = contentView.findViewById(R.id.view_pk_type_indicator);

        // 测量Tab宽度
        measureTabs();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initRandomView() {
        // Container for the random tab's content, shown only while currentTab is 0.
        randomLayout = contentView.findViewById(R.id.rl_pk_layout_random);
        scoreText = contentView.findViewById(R.id.tv_pk_score);
        levelIcon = contentView.findViewById(R.id.iv_pk_level);
        levelNameText = contentView.findViewById(R.id.tv_pk_level);
        randomStartLayout = contentView.findViewById(R.id.random_pk_start_layout);
        randomStartLayout.setOnTouchListener(new TouchFeedbackListener());
        randomStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The match time is read on every click, before the repeat check decides whether
                // anything is sent.
                int time = ResourceConfig.getPkTimeMatch();
                // Clicks that the per-view RepeatClickGuard flags as duplicates only produce a
                // toast and send nothing.
                if (RepeatClickGuard.getForView(randomStartLayout).isDuplicate()) {
                    Utils.showToast("点击太过频繁");
                } else {
                    // 随机PK
                    // 若为匹配则取消
                    if (randomMatchingLayout.getVisibility() == View.VISIBLE) {
                        // While matching is shown, a click cancels using pkType 4, the same type
                        // the random start sends, with no target room.
                        cancelPkMatch(4, activity.getRoomId(), null);
                    }
                    if (randomMatchText.getVisibility() == View.VISIBLE) {
                        // Random start sends pkType 4, globalPk 0, levelMatch 0 and the time from
                        // getPkTimeMatch, with no target room.
                        startPkMatch(null, 4, 0, 0, time);
                    }
                }
            }
        });
        randomMatchText = contentView.findViewById(R.id.tv_pk_random_match);
        randomMatchingLayout = contentView.findViewById(R.id.tv_pk_random_matching_layout);
        randomPlayingText = contentView.findViewById(R.id.tv_pk_random_playing);
        // 加载等级标识
        updateAnchorGrade(anchorGrade, anchorScore);
    }

    //指定PK
    @SuppressLint("ClickableViewAccessibility")
    private void initSpecifiedView() {
        // The header is inflated on its own and added to the list as a header view, so it scrolls
        // together with the invite rows.
        View headerView = View.inflate(activity, R.layout.room_pk_launching_specified_header, null);
        specifiedEditText = headerView.findViewById(R.id.et_pk_specified);
        specifiedCheckBox = headerView.findViewById(R.id.checkbox);
        // An AtomicInteger acts as a mutable holder because the two lambdas can only capture
        // effectively final locals; it holds 1 while the box is checked and 0 otherwise.
        final AtomicInteger levelMatch = new AtomicInteger();
        specifiedCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> levelMatch.set(isChecked ? 1 : 0));
        specifiedStartLayout = headerView.findViewById(R.id.startMathLayout);
        specifiedMatchText = headerView.findViewById(R.id.start_random_match);
        specifiedMatchingLayout = headerView.findViewById(R.id.start_random_matching_layout);
        specifiedPlayingText = headerView.findViewById(R.id.start_random_playing);
        specifiedStartLayout.setOnTouchListener(new TouchFeedbackListener());
        specifiedStartLayout.setOnClickListener(view -> {
            String uidText = specifiedEditText.getText().toString().trim();
            // Blank or all-space input becomes a null target room: "  " gives null while " 123 "
            // gives "123".
            String toRoomId = uidText.equals("") ? null : uidText;

            if (RepeatClickGuard.getForView(specifiedStartLayout).isDuplicate()) {
                Utils.showToast("点击太过频繁");
            } else {
                // 发起匹配
                if (specifiedMatchText.getVisibility() == View.VISIBLE) {
                    LogUtil.debug("PkLaunchingManager", "startMatch");
                    int time = ResourceConfig.getPkTimeLimit();
                    // Specified start sends pkType 1, globalPk 0, the checkbox level-match flag
                    // and the time from getPkTimeLimit.
                    startPkMatch(toRoomId, 1, 0, levelMatch.get(), time);
                }
                // 取消匹配
                if (specifiedMatchingLayout.getVisibility() == View.VISIBLE) {
                    LogUtil.debug("PkLaunchingManager", "cancelPkMatch");
                    // Cancels with pkType 1 for the host's own room and no target room.
                    cancelPkMatch(1, activity.getRoomId(), null);
                }
            }
        });
        specifiedRefreshView = contentView.findViewById(R.id.refresh_view_specified);
        specifiedListView = contentView.findViewById(R.id.lv_pk_layout_random);
        // Header and footer are added before setAdapter, since older ListView versions accept
        // header views only before an adapter is set.
        specifiedListView.addHeaderView(headerView);
        specifiedFooter = new LoadMoreFooter(activity);
        specifiedListView.addFooterView(specifiedFooter.createView());
        // Each invite row's click passes the clicked view's tag, which must hold an Integer PK id,
        // to joinTimerPk.
        specifiedAdapter = new PkInviteAdapter(activity, v -> joinTimerPk((Integer) v.getTag()));
        specifiedListView.setAdapter(specifiedAdapter);
        // Pulling down the header reloads the specified invite list.
        specifiedRefreshView.setOnHeaderRefreshListener(view -> refreshTimerInviteList());
    }

    private void refreshTimerInviteList() {
        RequestParams params = new RequestParams();
        // Asks latestPk for pkType 1 with globalPk 0 and matchGame 0; the gold list request
        // differs only in sending globalPk 1.
        String requestUrl = BaseHttpRequest.resolveUrl(String.format("v2/ygames/pkgame/latestPk?pkType=%d&globalPk=%d&matchGame=%d&roomId=%d", 1, 0, 0, activity.getRoomId()), 1);
        LatestPkParser parser = new LatestPkParser();
        new BaseHttpRequest(requestUrl, params, parser, activity)
                .postAsync(new ResponseCallback() {
                    @Override
                    public void onRequestFinish(BaseHttpRequest request, Object response) {
                        // The refresh is ended before the null check, so the pull header finishes
                        // even when no response arrives.
                        specifiedRefreshView.finishRefresh();
                        if (response == null) {
                            return;
                        }
                        HashMap<?, ?> data = (HashMap<?, ?>) response;
                        int errorCode = (int) data.get(NetKeys.KEY_CODE);
                        String errorMsg = (String) data.get(NetKeys.KEY_MESSAGE);
                        if (errorCode == NetKeys.CODE_SUCCESS) {
                            LogUtil.debug("PkLaunchingManager", "getTimerInviteList");
                            // The anchorList reply replaces every record in the adapter rather
                            // than being appended, after which the footer is set to state 2.
                            ArrayList pkInviteList = (ArrayList) data.get("anchorList");
                            specifiedAdapter.setRecords(pkInviteList);
                            specifiedAdapter.notifyDataSetChanged();
                            specifiedFooter.setState(2);
                        } else {
                            Utils.showToast(errorMsg);
                        }
                    }
                });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initGoldView() {
        // Inflates the same header layout as the specified tab, so the ids match but the views are
        // separate instances.
        View headerView = View.inflate(activity, R.layout.room_pk_launching_specified_header, null);
        goldEditText = headerView.findViewById(R.id.et_pk_specified);
        goldCheckBox = headerView.findViewById(R.id.checkbox);
        // Same holder pattern as the specified tab: 1 while checked, 0 otherwise, captured by the
        // listener and the click lambda.
        final AtomicInteger levelMatch = new AtomicInteger();
        goldCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> levelMatch.set(isChecked ? 1 : 0));
        goldStartLayout = headerView.findViewById(R.id.startMathLayout);
        goldMatchText = headerView.findViewById(R.id.start_random_match);
        goldMatchingLayout = headerView.findViewById(R.id.start_random_matching_layout);
        goldPlayingText = headerView.findViewById(R.id.start_random_playing);
        goldStartLayout.setOnTouchListener(new TouchFeedbackListener());
        goldStartLayout.setOnClickListener(view -> {
            String uidText = goldEditText.getText().toString().trim();
            // Empty trimmed input again means no target room is sent.
            String toRoomId = uidText.equals("") ? null : uidText;

            if (RepeatClickGuard.getForView(goldStartLayout).isDuplicate()) {
                Utils.showToast("点击太过频繁");
            } else {
                // 发起匹配
                if (goldMatchText.getVisibility() == View.VISIBLE) {
                    LogUtil.debug("PkLaunchingManager", "startMatch");
                    int time = ResourceConfig.getPkGlobalTime();
                    // Gold start differs from specified start only in globalPk 1 and the time from
                    // getPkGlobalTime.
                    startPkMatch(toRoomId, 1, 1, levelMatch.get(), time);
                }
                // 取消匹配
                if (goldMatchingLayout.getVisibility() == View.VISIBLE) {
                    LogUtil.debug("PkLaunchingManager", "cancelPkMatch");
                    // Gold cancel uses pkType 1, exactly as the specified tab does.
                    cancelPkMatch(1, activity.getRoomId(), null);
                }
            }
        });
        goldRefreshView = contentView.findViewById(R.id.refresh_view_gold);
        goldListView = contentView.findViewById(R.id.lv_gold_pk_type_layout);
        goldListView.addHeaderView(headerView);
        goldFooter = new LoadMoreFooter(activity);
        goldListView.addFooterView(goldFooter.createView());
        // Rows in the gold list route their Integer tag to joinGoldPk instead of joinTimerPk.
        goldAdapter = new PkInviteAdapter(activity, v -> joinGoldPk((Integer) v.getTag()));
        goldListView.setAdapter(goldAdapter);
        goldRefreshView.setOnHeaderRefreshListener(view -> refreshGoldInviteList());
    }

    private void refreshGoldInviteList() {
        //金币PK
        RequestParams params = new RequestParams();
        String requestUrl = BaseHttpRequest.resolveUrl(String.format("v2/ygames/pkgame/latestPk?pkType=%d&globalPk=%d&matchGame=%d&roomId=%d", 1, 1, 0, activity.getRoomId()), 1);
        LatestPkParser parser = new LatestPkParser();
        new BaseHttpRequest(requestUrl, params, parser, activity)
                .postAsync(new ResponseCallback() {
                    @Override
                    public void onRequestFinish(BaseHttpRequest request, Object response) {
                        // Ends the pull refresh first so the header finishes on every outcome.
                        goldRefreshView.finishRefresh();
                        if (response == null) {
                            return;
                        }
                        HashMap<?, ?> data = (HashMap<?, ?>) response;
                        int errorCode = (int) data.get(NetKeys.KEY_CODE);
                        String errorMsg = (String) data.get(NetKeys.KEY_MESSAGE);
                        if (errorCode == NetKeys.CODE_SUCCESS) {
                            LogUtil.debug("PkLaunchingManager", "getGoldInviteList");
                            ArrayList pkInviteList = (ArrayList) data.get("anchorList");
                            // Replaces the gold adapter's records with the reply's anchorList and
                            // redraws.
                            goldAdapter.setRecords(pkInviteList);
                            goldAdapter.notifyDataSetChanged();
                            goldFooter.setState(2);
                        } else {
                            Utils.showToast(errorMsg);
                        }
                    }
                });
    }

    // 初始化View
    private void initViews() {
        // Order matters: initRandomTab creates contentView and the tab fields the others depend
        // on, and updatePkState runs last because it touches the state views of all three tabs.
        initRandomTab();
        initRandomView();
        initSpecifiedView();
        initGoldView();
        updatePkState(pkActive, currentPk);
    }

    /**
     * 私有方法：获取视图宽度
     */
    private void measureTabs() {
        // A zero random width means nothing has been measured yet, so the sizes and offsets are
        // computed only once.
        if (randomTabWidth == 0) {
            // 测量三个标签宽度
            randomTab.measure(0, 0);
            randomTabWidth = randomTab.getMeasuredWidth();
            specifiedTab.measure(0, 0);
            specifiedTabWidth = specifiedTab.getMeasuredWidth();
            goldTab.measure(0, 0);
            goldTabWidth = goldTab.getMeasuredWidth();

            // 指示器宽度
            indicatorWidth = (int) activity.getResources().getDimension(R.dimen.room_pk_launching_tab_indicator_width);

            // 指示器位置
            tabLeftMargin = ((RelativeLayout.LayoutParams) randomTab.getLayoutParams()).leftMargin;
            // Example: tab margin 16, random width 60 and specified margin 24 give a specified
            // offset of 16 + 60 + 24 = 100.
            specifiedTabOffset = tabLeftMargin + randomTabWidth + ((RelativeLayout.LayoutParams) specifiedTab.getLayoutParams()).leftMargin;
            // Continuing the example with a specified width of 80 and a gold margin of 24, the
            // gold offset is 100 + 80 + 24 = 204.
            goldTabOffset = tabLeftMargin + randomTabWidth + ((RelativeLayout.LayoutParams) specifiedTab.getLayoutParams()).leftMargin
                    + specifiedTabWidth + ((RelativeLayout.LayoutParams) goldTab.getLayoutParams()).leftMargin;
            RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
            // Centers the indicator under the random tab without animation: with margin 16, tab
            // width 60 and indicator 20 it starts at 16 + (60 - 20) / 2 = 36, using integer
            // division.
            indicatorParams.leftMargin = tabLeftMargin + (randomTabWidth - indicatorWidth) / 2;
        }
    }

    /*
        动画：使tabIndicator移动
     */
    private void animateIndicator(int from, int to) {
        // Animates from the indicator's current margin, so switching tabs mid-slide starts from
        // wherever the indicator is at that moment.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
            params.leftMargin = value;
            // The params are reassigned on each frame so that the new left margin is laid out
            // again.
            tabIndicator.setLayoutParams(params);
        });
        animator.setDuration(200); // 动画持续时间，单位为毫秒
        animator.start(); // 开启动画
    }

    /*
        开启匹配
     */
    private void startPkMatch(String toRoomId, int pkType, int globalPk, int levelMatch, int time) {
        // All six values go into a JSON body; toRoomId may be null when no target room was typed.
        RequestParams params = new RequestParams();
        params.putInt("roomId", activity.getRoomId());
        params.putString("toRoomId", toRoomId);
        params.putInt("pkType", pkType);
        params.putInt("globalPk", globalPk);
        params.putInt("time", time);
        params.putInt("levelMatch", levelMatch);
        String url = BaseHttpRequest.resolveUrl("v2/ygames/pkgame/user/pkgame", 1);
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        new BaseHttpRequest(url, params, options, activity)
                .postSync(new ResponseCallback() {
                    @Override
                    public void onRequestFinish(BaseHttpRequest request, Object response) {
                        // Anything other than a JSONObject reply is ignored with no toast.
                        if (response instanceof JSONObject) {
                            JSONObject json = (JSONObject) response;
                            int code = json.optInt(NetKeys.KEY_CODE);
                            if (code == NetKeys.CODE_SUCCESS) {
                                // The views that flip to matching depend on currentTab when the
                                // reply arrives, not on the pkType that was sent.
                                switch (currentTab) {
                                    case 0:
                                        randomMatchText.setVisibility(View.GONE);
                                        randomMatchingLayout.setVisibility(View.VISIBLE);
                                        randomPlayingText.setVisibility(View.GONE);
                                        break;
                                    case 1:
                                        specifiedMatchText.setVisibility(View.GONE);
                                        specifiedMatchingLayout.setVisibility(View.VISIBLE);
                                        specifiedPlayingText.setVisibility(View.GONE);
                                        break;
                                    case 2:
                                        goldMatchText.setVisibility(View.GONE);
                                        goldMatchingLayout.setVisibility(View.VISIBLE);
                                        goldPlayingText.setVisibility(View.GONE);
                                        break;
                                }
                            } else {
                                // On failure the server's message is shown as a toast and the
                                // views stay in their start state.
                                String errorMsg = json.optString(NetKeys.KEY_MESSAGE);
                                Utils.showToast(errorMsg);
                            }
                        }
                    }
                });
    }

    /*
        加入PK
     */
    private void joinGoldPk(int pkId) {
        RequestParams params = new RequestParams();
        params.putInt("roomId", activity.getRoomId());
        // Sends the logged-in user's id together with the current room id, while the PK id to join
        // travels in the URL path.
        params.putInt("uid", AppPreferences.getLoginInfo(activity).getUserId());
        String url = BaseHttpRequest.resolveUrl(String.format("v2/ygames/pkgame/user/joinpkgame/%d", pkId), 1);
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        new BaseHttpRequest(url, params, options, activity)
    .postSync((request, response) -> {
        // Non-JSON replies are dropped; failures show the server message.
        if (response instanceof JSONObject) {
            JSONObject json = (JSONObject) response;
            String errorMsg = json.optString(NetKeys.KEY_MESSAGE);
            int code = json.optInt(NetKeys.KEY_CODE);
            // On success the gold list is reloaded so the joined entry shows its new state.
            if (code == 0) {
                refreshGoldInviteList();
            } else {
                Utils.showToast(errorMsg);
            }
        }
    });
    }

    /**
     * 私有方法：加入计时PK
     */
    private void joinTimerPk(int id) {
        RequestParams params = new RequestParams();
        params.putInt("roomId", activity.getRoomId());
        // Same body as joinGoldPk: current room id plus the logged-in user id.
        params.putInt("uid", AppPreferences.getLoginInfo(activity).getUserId());
        String url = BaseHttpRequest.resolveUrl(String.format("v2/ygames/pkgame/user/joinpkgame/%d", id), 1);
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        new BaseHttpRequest(url, params, options, activity)
    .postSync((request, response) -> {
        if (response instanceof JSONObject) {
            JSONObject json = (JSONObject) response;
            String errorMsg = json.optString(NetKeys.KEY_MESSAGE);
            int code = json.optInt(NetKeys.KEY_CODE);
            // On code 0 the specified list is reloaded so the joined entry shows its new state.
            if (code == 0) {
                refreshTimerInviteList();
            } else {
                Utils.showToast(errorMsg);
            }
        }
    });
    }

    /**
     * Every caller shown passes the activity's own room id and a null target room, so only the
     * pkType differs: 4 for random and 1 for the other two tabs.
     */
    private void cancelPkMatch(int pkType, int roomId, String toRoomId) {
        RequestParams params = new RequestParams();
        params.putInt("pkType", pkType);
        params.putInt("roomId", roomId);
        params.putString("toRoomId", toRoomId);
        String url = BaseHttpRequest.resolveUrl("v2/ygames/pkgame/applymatch/cancel", 1);
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        new BaseHttpRequest(url, params, options, activity)
    .postSync((request, response) -> {
        if (response instanceof JSONObject) {
            JSONObject json = (JSONObject) response;
            String errorMsg = json.optString(NetKeys.KEY_MESSAGE);
            int code = json.optInt(NetKeys.KEY_CODE);
            // On success the current tab reverts to its start prompt, again chosen by currentTab
            // rather than by pkType.
            if (code == 0) {
                switch (currentTab) {
                    case 0:
                        randomMatchText.setVisibility(View.VISIBLE);
                        randomMatchingLayout.setVisibility(View.GONE);
                        randomPlayingText.setVisibility(View.GONE);
                        break;
                    case 1:
                        specifiedMatchText.setVisibility(View.VISIBLE);
                        specifiedMatchingLayout.setVisibility(View.GONE);
                        specifiedPlayingText.setVisibility(View.GONE);
                        break;
                    case 2:
                        goldMatchText.setVisibility(View.VISIBLE);
                        goldMatchingLayout.setVisibility(View.GONE);
                        goldPlayingText.setVisibility(View.GONE);
                        break;
                }
            } else {
                Utils.showToast(errorMsg);
            }
        }
    });
    }

    /**
     * 方法：加载PK状态
     */
    public void loadPkState() {
        // pk状态
        HashMap<Object, Object> params = new HashMap<>();
        // The key here is lowercase roomid, and isNew is always TRUE; the request is queued as
        // action 20201.
        params.put("roomid", activity.getRoomId());
        params.put("isNew", Boolean.TRUE);
        RequestTask2 requestTask = new RequestTask2(20201, params);
        // Passing the handler routes the reply through handleMessage into dispatchMessage.
        activity.addTask(requestTask, activity, handler);
    }

    // 请求处理回调
    public void dispatchMessage(Object... args) {
        // Stops handling replies once the activity has been flagged to exit.
        if (activity.shouldExit) {
            LogUtil.info("AudioShowActivity", "refresh->mShouldExitActivity=true");
            return;
        }
        // args[0] is the action id and args[1] the parsed map; a null map is ignored.
        int actionId = (int) args[0];
        HashMap<?, ?> data = (HashMap<?, ?>) args[1];
        if (data != null) {
            int code = (int) data.get(NetKeys.KEY_CODE);
            // Only a successful action 20201 is acted on; every other action or code leaves the
            // views unchanged.
            if (actionId == 20201 && code == 0) {
                PkNewInfo pk = (PkNewInfo) data.get("pkNew");
                if (pk != null) {
                    int state = pk.getState();
                    // Only state 0 is handled: it shows matching on the matching tab and enables
                    // its start button so the host can cancel; any other state changes nothing.
                    if (state == 0) {
                        PkNewInfo.PkType type = pk.getType();
                        if (type == null) {
                            return;
                        }
                        // TIME maps to the specified tab, MATCH to the random tab and GOLDEN to
                        // the gold tab.
                        switch (type) {
                            case TIME:
                                specifiedMatchText.setVisibility(View.GONE);
                                specifiedMatchingLayout.setVisibility(View.VISIBLE);
                                specifiedPlayingText.setVisibility(View.GONE);
                                specifiedStartLayout.setEnabled(true);
                                break;
                            case MATCH:
                                randomMatchText.setVisibility(View.GONE);
                                randomMatchingLayout.setVisibility(View.VISIBLE);
                                randomPlayingText.setVisibility(View.GONE);
                                randomStartLayout.setEnabled(true);
                                break;
                            case GOLDEN:
                                goldMatchText.setVisibility(View.GONE);
                                goldMatchingLayout.setVisibility(View.VISIBLE);
                                goldPlayingText.setVisibility(View.GONE);
                                goldStartLayout.setEnabled(true);
                                break;
                        }
                    }
                }
            }
        }

    }

    /**
     * 方法：更新主播等级
     */
    public void updateAnchorGrade(int grade, int score) {
        // A null dialog means the views are not built yet, so only the cached values change.
        if (dialog != null) {
            String url = Utils.getPkGradeIconUrl(grade);
            RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(url).fitCenter();
            requestBuilder.into(levelIcon);
            scoreText.setText(String.valueOf(score));
            String gradeName = ResourceConfig.getPkGradeName(grade);
            levelNameText.setText(gradeName);
        }
        // Stored on every call so a later initRandomView can display the latest grade and score.
        anchorGrade = grade;
        anchorScore = score;
    }

    // Show
    public void show() {
        // The dialog and its views are built once and reused on every later show.
        if (dialog == null) {
            // The dialog is assigned before initViews so updateAnchorGrade inside initRandomView
            // sees a non-null dialog and fills in the grade views.
            dialog = new Dialog(activity, R.style.dialog_transparent);
            initViews();
            dialog.setContentView(contentView);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // The sheet fills the screen width at a fixed 378 dp height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(378.0F));
        }
        dialog.show();
        // On the first show currentTab is already 0, so this click changes nothing; on later shows
        // it switches back from tab 1 or 2, and that switch also calls loadPkState, so two polls
        // are sent.
        randomTab.performClick();
        // Posts FALSE with UPDATE_PK_MESSAGE_DOT_STATUS each time the dialog opens.
        EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.UPDATE_PK_MESSAGE_DOT_STATUS, Boolean.FALSE));
        // Polls the room's PK state on every show.
        loadPkState();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pk_type_random:
                //非当前标签才进行切换
                if (currentTab != 0) {
                    currentTab = 0;
                    // The selected tab is drawn in #333333 and the other two in #999999.
                    randomTab.setTextColor(Color.parseColor("#333333"));
                    specifiedTab.setTextColor(Color.parseColor("#999999"));
                    goldTab.setTextColor(Color.parseColor("#999999"));
                    // 移动tabIndicator
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
                    // Slides the indicator back to the random tab's centered position, 36 in the
                    // measureTabs example.
                    animateIndicator(params.leftMargin, tabLeftMargin + (randomTabWidth - indicatorWidth) / 2);
                    //显示xml布局
                    randomLayout.setVisibility(View.VISIBLE);
                    specifiedRefreshView.setVisibility(View.GONE);
                    goldRefreshView.setVisibility(View.GONE);
                } else {
                    break;
                }
                // Runs only after a real tab switch, re-polling state so the newly shown tab
                // reflects the server.
                loadPkState();
                break;
            case R.id.tv_pk_type_specified:
                //非当前标签才进行切换
                if (currentTab != 1) {
                    currentTab = 1;
                    specifiedTab.setTextColor(Color.parseColor("#333333"));
                    randomTab.setTextColor(Color.parseColor("#999999"));
                    goldTab.setTextColor(Color.parseColor("#999999"));
                    // 移动tabIndicator
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
                    // Example: offset 100, tab width 80 and indicator 20 give 100 + (80 - 20) / 2
                    // = 130.
                    animateIndicator(params.leftMargin, specifiedTabOffset + (specifiedTabWidth - indicatorWidth) / 2);
                    //显示xml布局
                    randomLayout.setVisibility(View.GONE);
                    goldRefreshView.setVisibility(View.GONE);
                    specifiedRefreshView.setVisibility(View.VISIBLE);
                    // Puts the newly shown specified list's refresh view into its refreshing
                    // state.
                    specifiedRefreshView.startRefresh();
                } else {
                    break;
                }
                loadPkState();
                break;
            case R.id.tv_gold_pk_type:
                //非当前标签才进行切换
                if (currentTab != 2) {
                    currentTab = 2;
                    goldTab.setTextColor(Color.parseColor("#333333"));
                    randomTab.setTextColor(Color.parseColor("#999999"));
                    specifiedTab.setTextColor(Color.parseColor("#999999"));
                    // 移动tabIndicator
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
                    // Example: gold offset 204 with tab width 80 and indicator 20 gives 204 + 30 =
                    // 234.
                    animateIndicator(params.leftMargin, goldTabOffset + (goldTabWidth - indicatorWidth) / 2);
                    //显示xml布局
                    goldRefreshView.setVisibility(View.VISIBLE);
                    randomLayout.setVisibility(View.GONE);
                    specifiedRefreshView.setVisibility(View.GONE);
                    goldRefreshView.startRefresh();
                } else {
                    break;
                }
                loadPkState();
                break;
            case R.id.ivRefresh:
                //根据当前标签刷新对应数据
                switch (currentTab) {
                    case 0:
                        loadPkPower();
                        break;
                    case 1:
                        refreshTimerInviteList();
                        break;
                    case 2:
                        refreshGoldInviteList();
                        break;
                }
                break;
        }
    }

    /**
     * Delivered on the main thread, so the view changes below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPKLaunchingEvent(PkEvent event) {
        switch (event.getType()) {
            case UPDATE_PK_STATUS:
                // args[0] must be a Boolean and args[1] a PkInfo; both are cached even if the
                // dialog has not been built yet.
                pkActive = (boolean) event.getArgs()[0];
                currentPk = (PkInfo) event.getArgs()[1];
                // Views are touched only once the dialog exists; otherwise initViews applies the
                // cached status later.
                if (dialog != null) {
                    updatePkState(pkActive, currentPk);
                }
                break;
            case CANCEL_PK_INVITE_OTHER:
            // Both event types fall through to the same handling, which reloads the current tab's
            // list only while the dialog is showing; the random tab has no list and is skipped.
            case UPDATE_INVITE_RECORD:
                if (dialog != null && dialog.isShowing()) {
                    switch (currentTab) {
                        case 1:
                            refreshTimerInviteList();
                            break;
                        case 2:
                            refreshGoldInviteList();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case CANCEL_PK_INVITE:
                // Resets all three tabs to their start prompts, but leaves the enabled state of
                // each start button unchanged.
                if (dialog == null) {
                    break;
                }
                specifiedMatchText.setVisibility(View.VISIBLE);
                specifiedMatchingLayout.setVisibility(View.GONE);
                specifiedPlayingText.setVisibility(View.GONE);
                randomMatchText.setVisibility(View.VISIBLE);
                randomMatchingLayout.setVisibility(View.GONE);
                randomPlayingText.setVisibility(View.GONE);
                goldMatchText.setVisibility(View.VISIBLE);
                goldMatchingLayout.setVisibility(View.GONE);
                goldPlayingText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // 更新pk状态
    public void updatePkState(boolean pkState, PkInfo pk) {
        // A true state with a null PkInfo or a null type returns without changing any view.
        if (pkState) {
            if (pk == null) {
                return;
            }
            // 更新PK状态为进行中
            PkInfo.PkType type = pk.getType();
            if (type == null) {
                return;
            }
            // The tab matching the running PK shows its playing label and has its start button
            // disabled; the other two tabs are left unchanged.
            switch (type) {
                case TIME:
                    specifiedMatchText.setVisibility(View.GONE);
                    specifiedMatchingLayout.setVisibility(View.GONE);
                    specifiedPlayingText.setVisibility(View.VISIBLE);
                    specifiedStartLayout.setEnabled(false);
                    break;
                case MATCH:
                    randomMatchText.setVisibility(View.GONE);
                    randomMatchingLayout.setVisibility(View.GONE);
                    randomPlayingText.setVisibility(View.VISIBLE);
                    randomStartLayout.setEnabled(false);
                    break;
                case GOLDEN:
                    goldMatchText.setVisibility(View.GONE);
                    goldMatchingLayout.setVisibility(View.GONE);
                    goldPlayingText.setVisibility(View.VISIBLE);
                    goldStartLayout.setEnabled(false);
                    break;
            }
            // When first called from initViews the dialog is not yet showing, so it is not
            // dismissed then; on later updates a running PK closes the sheet.
            if (dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        } else {
            // With no PK running, all three tabs return to their start prompts and have their
            // start buttons enabled.
            specifiedMatchText.setVisibility(View.VISIBLE);
            specifiedMatchingLayout.setVisibility(View.GONE);
            specifiedPlayingText.setVisibility(View.GONE);
            specifiedStartLayout.setEnabled(true);
            randomMatchText.setVisibility(View.VISIBLE);
            randomMatchingLayout.setVisibility(View.GONE);
            randomPlayingText.setVisibility(View.GONE);
            randomStartLayout.setEnabled(true);
            goldMatchText.setVisibility(View.VISIBLE);
            goldMatchingLayout.setVisibility(View.GONE);
            goldPlayingText.setVisibility(View.GONE);
            goldStartLayout.setEnabled(true);
        }
    }

    // 取消注册
    public void unregister() {
        // Ends event delivery; until this is called, EventBus keeps a reference to this manager
        // and keeps calling onPKLaunchingEvent.
        EventBus.getDefault().unregister(this);
    }

}

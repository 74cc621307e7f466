/*
 * Shows a room's paged member list together with a three-slot gift-rank header and a bar with the
 * current user's own rank. initViews reads the fragment arguments, builds the list with its header
 * and footer, and starts the first load. loadVisitors requests one page at the offset startIndex,
 * and its callback passes the JSON to handleVisitorsResponse. That method appends or replaces
 * members, rebinds the personal bar and the top three, and then advances startIndex and updates
 * hasMore. Pull-to-refresh resets the offset, scrolling to the end loads the next page, and clicks
 * post EventBus events and report the action through VipListReport.
 */
package com.alsania.show.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.UserGiftRank;
import com.alsania.fragment.BaseFragment;
import com.alsania.manager.ImageLoader2;
import com.alsania.net.NetKeys;
import com.alsania.show.bean.ShowMember;
import com.alsania.show.utils.ImageSizeListener;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.AvatarLoadListener;
import com.alsania.utils.StringUtils2;
import com.alsania.utils.Utils;
import com.alsania.view.FansRankView;
import com.alsania.view.PopupDialog;
import com.alsania.view.PullToRefreshView;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.report.room.VipListReport;
import app.ui.adapter.AudienceVipAdapter;
import app.event.DialogEvent;
import app.event.RoomCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same instance receives pull-to-refresh callbacks and every click from the header, the footer
 * and the personal bar, and onClick tells them apart by view id.
 */
public class RoomVipFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {
    /**
     * Both values are read from the arguments in initViews; roomType 0 sends source 2 with profile
     * dialogs and any other value sends 1.
     */
    private int roomId;
    private int roomType;
    /**
     * When true, bindPersonalRank returns at once, so the personal bar is never looked up or
     * shown.
     */
    private boolean isAnchor = false;
    /**
     * This list is passed to the adapter, and handleVisitorsResponse mutates it and then calls
     * notifyDataSetChanged.
     */
    private List<ShowMember> members = new ArrayList<>();
    private PullToRefreshView refreshView;
    private ListView listView;
    private AudienceVipAdapter adapter;

    /**
     * Offset of the next page to request, equal to the number of members received since the last
     * reset; a value of 0 makes the next response replace the list instead of appending to it.
     */
    private int startIndex = 0;
    /**
     * Sent as recordnum; a response with fewer users than this sets hasMore to false.
     */
    private int pageSize = 20;
    // 是否还有更多榜单用户
    private boolean hasMore = true;
    // 是否正在加载用户榜单
    private boolean isLoading = false;
    /**
     * At most one popup is kept here; showRankDialog dismisses a showing one before creating the
     * next.
     */
    private PopupDialog rankPopup;

    /**
     * Last state reported by onScrollStateChanged; onScroll ignores calls while the list is idle,
     * so only an active scroll or fling that reaches the end fetches a page.
     */
    private int scrollState;

    /* 礼物榜单 */
    List<UserGiftRank> giftRanks = new ArrayList<UserGiftRank>();
    private ImageView headImage1, headImage2, headImage3;
    private TextView tvUserName1, tvUserName2, tvUserName3, tvUserMoney1, tvUserMoney2, tvUserMoney3;
    private TextView giftNum1, giftNum2, giftNum3;
    /* 头部空状态视图 */
    private View emptyView;
    private View headerView;
    private View footerView;
    /* 是否显示粉丝榜 */
    private boolean showFansList;
    private TextView tvDayCount;
    /**
     * Replaced from the "personal" object on every successful response; when it is null the
     * personal bar is hidden.
     */
    private ShowMember personalMember;
    /**
     * Found on the first non-anchor bindPersonalRank call, so once it is non-null its click
     * listeners are already attached.
     */
    private View vipView;

    /**
     * 展示贡献榜单弹窗
     */
    private void showRankDialog(String hiddenRank) {
        if (rankPopup != null && rankPopup.isShowing()) {
            rankPopup.dismiss();
        }
        rankPopup = new PopupDialog();
        if (requireActivity() != null) {
            FansRankView fansRank = new FansRankView((AudioShowActivity) requireActivity(), roomId, hiddenRank, rankPopup);
            fansRank.setMode(roomType);
            View contentView = fansRank.createView();
            rankPopup.show(requireActivity(), contentView, 1.0f, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0);
        }
    }
    /**
     * Called from initViews, where personalMember is still null and the bar ends up hidden, and
     * again after each successful response.
     */
    private void bindPersonalRank() {
        if (isAnchor) {
            return;
        }
        if(vipView == null) {
            //初始化个人排名栏
            vipView = findView(R.id.ll_vip);
            tvDayCount = vipView.findViewById(R.id.tv_day_count);
            tvDayCount.setTextColor(getResources().getColor(R.color.color_99FFFFFF));
            findView(R.id.iv_take_seat).setOnClickListener(this);
            vipView.setOnClickListener(this);
        }
        // The bottom area and the take-seat button are made visible on every call, even when the
        // branch below then hides the bar because there is no member.
        vipView.setVisibility(View.VISIBLE);
        findView(R.id.rl_bottom).setVisibility(View.VISIBLE);
        vipView.findViewById(R.id.tv_money_desc).setVisibility(View.GONE);
        findView(R.id.iv_take_seat).setVisibility(View.VISIBLE);

        if (personalMember != null) {
            findView(R.id.bottom_line).setVisibility(View.VISIBLE);
            tvDayCount.setText(personalMember.day_contribute + "贡献值");
            TextView tvUserRank = vipView.findViewById(R.id.tv_user_rank);
            int rank = personalMember.rankValue;
            // Trace: rank 0 or below shows "-", 150 shows "99+", and 12 shows "12".
            tvUserRank.setText(rank <= 0 ? "-" : rank > 99 ? "99+" : "" + personalMember.rankValue);
            ((TextView) vipView.findViewById(R.id.tv_nickname)).setText(personalMember.getNickname());
            // Contributions above 999999 pass a limit of 6 to ellipsize instead of 7; for example
            // 1000000 uses 6 and 999999 uses 7.
            if (personalMember.day_contribute > 999999) {
                ((TextView) vipView.findViewById(R.id.tv_nickname)).setText(StringUtils2.ellipsize(personalMember.getNickname(), 6));
            } else {
                ((TextView) vipView.findViewById(R.id.tv_nickname)).setText(StringUtils2.ellipsize(personalMember.getNickname(), 7));
            }
            ImageLoader.getInstance(requireContext()).displayImage(personalMember.getAvatar(), (ImageView) vipView.findViewById(R.id.iv_head), new AvatarLoadListener((ImageView) vipView.findViewById(R.id.iv_head)));
            ImageView ivRank = vipView.findViewById(R.id.iv_rank);
            ImageView ivRankMask = vipView.findViewById(R.id.iv_rank_mask);
            // The rank mask is only considered when credit_url is set; without credit_url both
            // rank images are hidden.
            if (!TextUtils.isEmpty(personalMember.credit_url)) {
                ivRank.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(requireContext()).displayShowImage(personalMember.credit_url, ivRank, new ImageSizeListener(ivRank, requireContext()));
                if (!TextUtils.isEmpty(personalMember.rank_mask)) {
                    ivRankMask.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance(requireContext()).displayImage(personalMember.rank_mask, ivRankMask, new ImageSizeListener(ivRankMask, requireContext()));
                } else {
                    ivRankMask.setVisibility(View.GONE);
                }
            } else {
                ivRank.setVisibility(View.GONE);
                ivRankMask.setVisibility(View.GONE);
            }
            // The noble, VIP and role badges below each follow the same rule: hidden when the URL
            // is empty, otherwise shown and loaded.
            if (TextUtils.isEmpty(personalMember.wand_icon)) {
                vipView.findViewById(R.id.iv_noble).setVisibility(View.GONE);
            } else {
                vipView.findViewById(R.id.iv_noble).setVisibility(View.VISIBLE);
                ImageLoader.getInstance(requireContext()).displayImage(personalMember.wand_icon, (ImageView) vipView.findViewById(R.id.iv_noble), new ImageSizeListener((ImageView) vipView.findViewById(R.id.iv_noble), requireContext()));
            }
            if (TextUtils.isEmpty(personalMember.vip_url)) {
                vipView.findViewById(R.id.iv_vip).setVisibility(View.GONE);
            } else {
                vipView.findViewById(R.id.iv_vip).setVisibility(View.VISIBLE);
                ImageLoader.getInstance(requireContext()).displayImage(personalMember.vip_url, (ImageView) vipView.findViewById(R.id.iv_vip));
            }
            ImageView ivRole = vipView.findViewById(R.id.iv_role);
            if (TextUtils.isEmpty(personalMember.role_icon)) {
                ivRole.setVisibility(View.GONE);
            } else {
                ivRole.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(requireContext()).displayImage(personalMember.role_icon, ivRole, new ImageSizeListener(ivRole, requireContext()));
            }
        } else {
            vipView.setVisibility(View.GONE);
            findView(R.id.bottom_line).setVisibility(View.GONE);
        }
    }

    /**
     * First resets all three slots to placeholder text, default head backgrounds, no image and
     * hidden contribution and gift count. It then fills slots in order for as many entries as
     * giftRanks holds, and entries past the third are ignored. For example, with two entries slots
     * 1 and 2 are filled and slot 3 keeps the placeholder.
     */
    private void bindTopThreeGifts(){
        tvUserName1.setText("虚位以待");
        tvUserName2.setText("虚位以待");
        tvUserName3.setText("虚位以待");
        headImage1.setBackgroundResource(R.drawable.icon_vip_default_head1);
        headImage2.setBackgroundResource(R.drawable.icon_vip_default_head2);
        headImage3.setBackgroundResource(R.drawable.icon_vip_default_head3);
        // Clearing the drawable removes the image loaded by an earlier response, so an emptied
        // slot does not keep showing the previous gift.
        headImage1.setImageDrawable(null);
        headImage2.setImageDrawable(null);
        headImage3.setImageDrawable(null);
        tvUserMoney1.setVisibility(View.GONE);
        tvUserMoney2.setVisibility(View.GONE);
        tvUserMoney3.setVisibility(View.GONE);
        giftNum1.setVisibility(View.GONE);
        giftNum2.setVisibility(View.GONE);
        giftNum3.setVisibility(View.GONE);
        if (giftRanks.size() > 0){
            ImageLoader2.loadImage(requireContext(), giftRanks.get(0).getGiftUrl(), headImage1);
            tvUserMoney1.setVisibility(View.VISIBLE);
            giftNum1.setVisibility(View.VISIBLE);
            // The gift count and the contribution text are only made visible for slots that have
            // an entry.
            giftNum1.setText(""+ giftRanks.get(0).getGiftNum());
            tvUserName1.setText(giftRanks.get(0).getNickname());
            tvUserMoney1.setText("" + giftRanks.get(0).spendMoney + "贡献值");
        }
        if (giftRanks.size() > 1){
            ImageLoader2.loadImage(requireContext(), giftRanks.get(1).getGiftUrl(), headImage2);
            tvUserMoney2.setVisibility(View.VISIBLE);
            giftNum2.setVisibility(View.VISIBLE);
            giftNum2.setText(""+ giftRanks.get(1).getGiftNum());
            tvUserName2.setText(giftRanks.get(1).getNickname());
            tvUserMoney2.setText("" + giftRanks.get(1).spendMoney + "贡献值");
        }
        if (giftRanks.size() > 2){
            ImageLoader2.loadImage(requireContext(), giftRanks.get(2).getGiftUrl(), headImage3);
            tvUserMoney3.setVisibility(View.VISIBLE);
            giftNum3.setVisibility(View.VISIBLE);
            giftNum3.setText(""+ giftRanks.get(2).getGiftNum());
            tvUserName3.setText(giftRanks.get(2).getNickname());
            tvUserMoney3.setText("" + giftRanks.get(2).spendMoney + "贡献值");
        }
    }

    /**
     * 初始化列表头部和底部
     */
    private void initHeaderViews(){
        headerView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_room_vip_header, null);
        emptyView = headerView.findViewById(R.id.ll_empty);
        headImage1 = headerView.findViewById(R.id.iv_user_head1);
        headImage2 = headerView.findViewById(R.id.iv_user_head2);
        headImage3 = headerView.findViewById(R.id.iv_user_head3);
        tvUserName1 = headerView.findViewById(R.id.tv_user_name1);
        tvUserName2 = headerView.findViewById(R.id.tv_user_name2);
        tvUserName3 = headerView.findViewById(R.id.tv_user_name3);
        giftNum1 = headerView.findViewById(R.id.tv_gift_num_1);
        giftNum2 = headerView.findViewById(R.id.tv_gift_num_2);
        giftNum3 = headerView.findViewById(R.id.tv_gift_num_3);

        tvUserMoney1 = headerView.findViewById(R.id.tv_user_money1);
        tvUserMoney2 = headerView.findViewById(R.id.tv_user_money2);
        tvUserMoney3 = headerView.findViewById(R.id.tv_user_money3);
        giftNum1.setBackgroundResource(R.drawable.bg_gift_num1);
        giftNum2.setBackgroundResource(R.drawable.bg_gift_num2);
        giftNum3.setBackgroundResource(R.drawable.bg_gift_num3);
        giftNum1.setVisibility(View.GONE);
        giftNum2.setVisibility(View.GONE);
        giftNum3.setVisibility(View.GONE);
        // The header takes list position 0, so item click positions are one more than the member
        // index.
        listView.addHeaderView(headerView);

        //空状态下的粉丝榜入口
        emptyView.findViewById(R.id.tv_go_fans_list).setOnClickListener(this);

        footerView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_room_vip_foot, null);
        footerView.findViewById(R.id.tv_go_fans_list2).setOnClickListener(this);
        // handleVisitorsResponse shows this footer only while the member list is non-empty.
        listView.addFooterView(footerView);

        //礼物榜前三名用户点击，弹出用户资料
        headerView.findViewById(R.id.ll_user1).setOnClickListener(this);
        headerView.findViewById(R.id.ll_user2).setOnClickListener(this);
        headerView.findViewById(R.id.ll_user3).setOnClickListener(this);

        // The empty-state link is made INVISIBLE and keeps its space, while the footer link below
        // is made GONE and collapses.
        if (showFansList){
            emptyView.findViewById(R.id.tv_go_fans_list).setVisibility(View.VISIBLE);
        } else {
            emptyView.findViewById(R.id.tv_go_fans_list).setVisibility(View.INVISIBLE);
        }
        footerView.findViewById(R.id.tv_go_fans_list2).setVisibility(showFansList ? View.VISIBLE : View.GONE);
    }

    /**
     * Posts to the hidden-rank endpoint for this room. On statuscode 0 with a data object it
     * closes the VIP dialog and opens the rank popup with hiddenRank. Any other status shows the
     * server message, and a non-JSON result shows the network error toast.
     */
    private void requestHiddenRank() {
        String url = BaseHttpRequest.resolveUrl(String.format(NetKeys.ROOM_HIDDEN_RANK, roomId), 1);
        RequestParams params = new RequestParams();
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        BaseHttpRequest request = new BaseHttpRequest(url, params, options, requireContext());
        request.postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object obj) {

                if (obj instanceof JSONObject) {
                    JSONObject json = (JSONObject) obj;
                    int statuscode = json.optInt("statuscode");
                    String msg = json.optString("message");
                    if (statuscode == 0 && json.optJSONObject("data") != null) {
                        // The close command is posted before the popup is shown, so the rank popup
                        // opens in place of the dialog that holds this list.
                        EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.CLOSE_VIP_DIALOG));
                        String hiddenRank = json.optJSONObject("data").optString("hiddenRank");
                        showRankDialog(hiddenRank);
                    } else {
                        Utils.toast(msg);
                    }
                } else {
                    Utils.toastRes(R.string.network_cannot_use);
                }
            }
        });
    }

    /**
     * The argument keys must match the ones read in initViews; showFansList controls the fan-list
     * links in the header and the footer.
     */
    public static RoomVipFragment newInstance(int roomId, int type, boolean showFansList, boolean isAnchor) {
        RoomVipFragment fragment = new RoomVipFragment();
        Bundle args = new Bundle();
        args.putInt("roomId",roomId);
        args.putInt("type",type);
        args.putBoolean("anchor",isAnchor);
        //是否显示粉丝榜
        args.putBoolean("fansList",showFansList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        roomId = getArguments().getInt("roomId");
        roomType = getArguments().getInt("type");
        isAnchor = getArguments().getBoolean("anchor");
        // With no "fansList" argument the fan-list links stay hidden.
        showFansList = getArguments().getBoolean("fansList",false);
        findView(R.id.iv_vip_bg).setVisibility(View.VISIBLE);

        refreshView = (PullToRefreshView) findView(R.id.refresh);
        refreshView.setRefreshAnim("lottie/refresh.json");
        listView = (ListView) findView(R.id.common_list);
        adapter = new AudienceVipAdapter(requireContext(), members);

        listView.setAdapter(adapter);

        initHeaderViews();
        bindPersonalRank();
        refreshView.setOnHeaderRefreshListener(this);
        loadVisitors();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, and a position above members.size() is the footer.
                // With 3 members, positions 1 to 3 map to members 0 to 2, and position 4 returns
                // here.
                if (position == 0 || members.size() < position) {
                    return;
                }
                // Opens the profile dialog for the tapped member with source 2 when roomType is 0,
                // otherwise 1.
                EventBus.getDefault().post(new DialogEvent(DialogEvent.DialogType.SHOW_DIALOG, new DialogEvent.DialogData(members.get(position - 1).getUid()), roomType == 0 ? 2 : 1,4));
                VipListReport.reportVipAvatarClick(AppPreferences.getLoginInfo(requireContext()).getUserId(), roomId, roomType,4);

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollCode) {
                scrollState = scrollCode;
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) return;
                // Fires when the last visible row is the last adapter row, which includes the
                // footer. Repeated calls during one fling still start at most one request, because
                // loadVisitors checks isLoading and hasMore.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadVisitors();
                }
            }
        });

    }

    @Override
    protected View createView() {
        // The inflated layout must hold the refresh, common_list, ll_vip, rl_bottom and other ids
        // that initViews and bindPersonalRank look up.
        return View.inflate(getActivity(), R.layout.layout_common_list, null);
    }

    @Override
    public void onFragmentReady() {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startIndex = 0;
                hasMore = true;
                loadVisitors();
            }
        }, 1000);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both the empty-state link and the footer link open the fan rank popup through
        // requestHiddenRank.
        if (id == R.id.tv_go_fans_list || id == R.id.tv_go_fans_list2) {
            //请求粉丝榜排名，弹出榜单
            requestHiddenRank();
            VipListReport.reportVipListClick(AppPreferences.getLoginInfo(requireContext()).getUserId(), roomId, roomType, "FollowingPage", "FanListButton");
        } else if (id == R.id.iv_take_seat) {
            // Closes the VIP dialog with the extra argument "2" instead of opening a profile.
            EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.CLOSE_VIP_DIALOG, "2"));
            VipListReport.reportVipListClick(AppPreferences.getLoginInfo(requireContext()).getUserId(), roomId, roomType, "RoomHome", "VIPButton");
        } else if (id == R.id.ll_user1) {
            //查看个人资料
            if (giftRanks.size() <= 0) return;
            EventBus.getDefault().post(new DialogEvent(DialogEvent.DialogType.SHOW_DIALOG, new DialogEvent.DialogData(giftRanks.get(0).getUid()), roomType == 0 ? 2 : 1,4));
            VipListReport.reportVipAvatarClick(AppPreferences.getLoginInfo(requireContext()).getUserId(), roomId, roomType,4);
        } else if (id == R.id.ll_user2) {
            if (giftRanks.size() <= 1) return;
            EventBus.getDefault().post(new DialogEvent(DialogEvent.DialogType.SHOW_DIALOG, new DialogEvent.DialogData(giftRanks.get(1).getUid()), roomType == 0 ? 2 : 1, 4));
            VipListReport.reportVipAvatarClick(AppPreferences.getLoginInfo(requireContext()).getUserId(), roomId, roomType, 4);
        } else if (id == R.id.ll_user3) {
            if (giftRanks.size() <= 2) return;
            EventBus.getDefault().post(new DialogEvent(DialogEvent.DialogType.SHOW_DIALOG, new DialogEvent.DialogData(giftRanks.get(2).getUid()), roomType == 0 ? 2 : 1, 4));
            VipListReport.reportVipAvatarClick(AppPreferences.getLoginInfo(requireContext()).getUserId(), roomId, roomType,4);
        } else if (id == R.id.ll_vip) {
            // The personal bar opens the profile of the logged-in user, taken from the stored
            // login info.
            EventBus.getDefault().post(new DialogEvent(DialogEvent.DialogType.SHOW_DIALOG, new DialogEvent.DialogData(AppPreferences.getLoginInfo(requireContext()).getUserId()), roomType == 0 ? 2 : 1,4));
            VipListReport.reportVipAvatarClick(AppPreferences.getLoginInfo(requireContext()).getUserId(), roomId, roomType,4);
        }
    }

    /**
     * 处理访客列表响应数据
     */
    private void handleVisitorsResponse(JSONObject obj) {
        int statuscode = obj.optInt("statuscode");
        String msg = obj.optString("message");
        JSONObject data = obj.optJSONObject("data");
        if (statuscode == 0 && data != null) {
            try {
                // A zero offset means the first page after creation or a refresh, so earlier
                // members are dropped before the new ones are added.
                if (startIndex == 0) {
                    members.clear();
                }
                List<ShowMember> moreMembers = new ArrayList<>();
                JSONArray users = data.optJSONArray("user");
                if (users != null && users.length() > 0) {
                    for (int i = 0, n = users.length(); i < n; i++) {
                        JSONObject jsonObject = users.getJSONObject(i);
                        ShowMember user = ShowMember.json2Bean(jsonObject);
                        moreMembers.add(user);
                    }
                }
                members.addAll(moreMembers);
                // The empty-state header shows only when the whole list, not just this page, has
                // no members.
                emptyView.setVisibility(members.size() == 0 ? View.VISIBLE : View.GONE);
                footerView.setVisibility(members.size() == 0 ? View.GONE : View.VISIBLE);
                //我
                personalMember = ShowMember.json2Bean(data.optJSONObject("personal"));
                bindPersonalRank();
                //更新数据
                giftRanks.clear();
                JSONArray ranks = data.optJSONArray("giftRanks");
                if (null != ranks && ranks.length() > 0) {
                    for (int i = 0, n = ranks.length(); i < n; i++) {
                        UserGiftRank userGiftRank = new UserGiftRank();
                        // A rank entry that fails to parse is skipped, and the remaining entries
                        // are still read.
                        try {
                            JSONObject jsonObject = ranks.getJSONObject(i);
                            userGiftRank.setGiftUrl(jsonObject.optString("giftUrl"));
                            userGiftRank.setUid(jsonObject.optInt("uid"));
                            userGiftRank.setNickname(jsonObject.optString("nickname"));
                            userGiftRank.setGiftNum(jsonObject.optInt("giftNum"));
                            userGiftRank.spendMoney = jsonObject.optInt("spendmoney");
                            giftRanks.add(userGiftRank);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                }
                bindTopThreeGifts();
                //不满一页，表示后面没有更多榜单数据
                if (moreMembers.size() < pageSize) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                //递增索引
                startIndex += moreMembers.size();
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Utils.showToast(requireContext(), msg);
        }
    }
    /**
     * Returns without a request while one is running, once no pages remain, or when the fragment
     * has no context.
     */
    public void loadVisitors(){
        if (isLoading || !hasMore || getContext() == null) {
            return;
        }
        // Cleared only in the response callback, so it blocks further requests until that response
        // arrives.
        isLoading = true;
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.resolveUrl(String.format(Locale.CHINA, "v2/yrooms/%d/visitors/%d", roomId, 5), 1);
        // startindex and recordnum carry the paging offset and page size for this request.
        url += "&startindex=" + startIndex + "&recordnum=" + pageSize + "&terminal=2";
        // Captures the offset this request was made for; the callback compares it with startIndex
        // to detect a refresh that happened in between.
        final int requestStart = startIndex;
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        BaseHttpRequest request = new BaseHttpRequest(url, params, options, requireContext());
        request.postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object obj) {
                isLoading = false;
                // The refresh indicator is completed for every response, including ones that are
                // then discarded.
                refreshView.onHeaderRefreshComplete();
                // A refresh that reset the offset while this page was loading makes this
                // response stale, so it is dropped and the first page is loaded instead.
                if (requestStart != startIndex) {
                    loadVisitors();
                    return;
                }
                JSONObject jsonObject = (JSONObject) obj;
                // A null response or a detached fragment ends here without touching any views;
                // isLoading has already been cleared above.
                if (jsonObject == null || getContext() == null) {
                    return;
                }
                handleVisitorsResponse(jsonObject);
            }
        });
    }

    /**
     * Checks for null so it can be called before initViews has created the refresh view.
     */
    public void stopRefresh(){
        if (refreshView != null){
            refreshView.finishRefreshing();
        }
    }
}

/*
 * Shows a room's member list of one category, fetched page by page from the visitors endpoint and
 * appended to a list shared with the adapter. initViews reads the arguments, maps reqType to the
 * visitorType used in the URL and the adapter, wires the views and starts the first load.
 * loadMembers is the only path that sends requests. The loading and hasMore flags gate it, and
 * startIndex is the shared offset that pull-to-refresh resets to zero. Each reply goes through
 * handleMembersResponse, which appends the page, advances the offset, passes counts to the
 * SeatCallback and updates the footer, the empty view and, for reqType 2, the guard row.
 */
package com.alsania.show.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.fragment.BaseFragment;
import com.alsania.show.bean.ShowMember;
import com.alsania.show.utils.AudienceDialogHelper;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.AvatarLoadListener;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PullToRefreshView;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.ui.adapter.AudienceAdapter;
import app.event.DialogEvent;
import app.event.RoomCommand;
import app.report.room.RoomDialogReport;
import app.report.room.VipListReport;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 观众列表界面
 */
public class CommonListFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {
    /**
     * Offset of the next page. It counts every member added so far, users and pets together, and a
     * refresh resets it to 0.
     */
    private int startIndex = 0;
    private int pageSize = 20;
    /**
     * Last state from onScrollStateChanged; onScroll ignores calls while it is idle.
     */
    private int scrollState;
    /**
     * Cleared when the server's hasNext is below 1; loadMembers does nothing while it is false.
     */
    private boolean hasMore = true;
    /**
     * True from sending a request until its callback runs, so only one page is in flight at a
     * time.
     */
    private boolean loading;
    /**
     * Shared by reference with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<ShowMember> members = new ArrayList<>();
    private int roomId;
    private int reqType;
    private boolean anchor = false;
    private ListView listView;
    private AudienceAdapter adapter;
    private PullToRefreshView refreshView;
    private View footerView;
    private LoadMoreFooter2 loadMoreFooter;
    private View guardView;
    private View emptyView;
    private TextView guardButton;
    private AudienceDialogHelper.SeatCallback listener;
    private int type;
    /**
     * Category segment of the request path, derived from reqType in initViews; 3 is the value for
     * reqType 0.
     */
    private int visitorType = 3;

    /**
     * Shows the guard row only to a non-anchor viewer, and only when the data carries a
     * roomUserGuard object; otherwise the row and its divider are hidden. If the fragment has no
     * context, it returns after making the views visible, so the avatars and text stay unset.
     */
    private void showGuardInfo(JSONObject json) {
        JSONObject jsonGuard = json.optJSONObject("roomUserGuard");
        if (anchor || jsonGuard == null) {
            findView(R.id.bottom_line).setVisibility(View.GONE);
            guardView.setVisibility(View.GONE);
        } else {
            findView(R.id.bottom_line).setVisibility(View.VISIBLE);
            findView(R.id.rl_bottom).setVisibility(View.VISIBLE);
            guardView.setVisibility(View.VISIBLE);
            if (getContext() == null) {
                return;
            }
            ImageLoader.getInstance(requireContext()).displayImage(
                    jsonGuard.optString("userAvatar"),
                    (ImageView) guardView.findViewById(R.id.iv_guard1), new AvatarLoadListener((ImageView) guardView.findViewById(R.id.iv_guard1)));
            ImageLoader.getInstance(requireContext()).displayImage(
                    jsonGuard.optString("anchorAvatar"),
                    (ImageView) guardView.findViewById(R.id.iv_guard2), new AvatarLoadListener((ImageView) guardView.findViewById(R.id.iv_guard2)));
            guardButton.setText(jsonGuard.optString("desc"));
        }
    }

    public static CommonListFragment newInstance(int roomId, int reqType, boolean anchor, int type) {
        CommonListFragment fragment = new CommonListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("roomId", roomId);
        bundle.putInt("reqType", reqType);
        bundle.putInt("type", type);
        bundle.putBoolean("anchor", anchor);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * On statuscode 0 with a data object, merges users and pet members, reports counts, advances
     * the offset and updates the footer; any other reply shows the server message as a toast.
     */
    private void handleMembersResponse(JSONObject json) {
        int code = json.optInt("statuscode");
        String message = json.optString("message");
        JSONObject data = json.optJSONObject("data");
        if (code == 0 && data != null) {
            try {
                // A first page replaces the list rather than adding to it.
                if (startIndex == 0) {
                    members.clear();
                }
                List<ShowMember> memberList = new ArrayList<>();
                int hasNext = 0;
                JSONArray memberArray = data.optJSONArray("user");
                hasNext = data.optInt("hasNext");

                if (memberArray != null && memberArray.length() > 0) {
                    for (int i = 0, length = memberArray.length(); i < length; i++) {
                        JSONObject json2 = memberArray.getJSONObject(i);
                        ShowMember member = ShowMember.json2Bean(json2);
                        memberList.add(member);
                    }
                }
                // Pet members follow the users in the same page and count toward the offset.
                JSONArray jsonArray = data.optJSONArray("magicalPetRoomMembers");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int l = 0, length = jsonArray.length(); l < length; l++) {
                        JSONObject json2 = jsonArray.optJSONObject(l);
                        ShowMember member = ShowMember.json2Bean(json2);
                        memberList.add(member);
                    }
                }

                if (reqType == 2) {
                    showGuardInfo(data);
                }

                // The four counts reach the SeatCallback as vuser, wandCount, manageCount,
                // pet_num, an order that differs from the order they are read here.
                int vuser = data.optInt("vnum_plus_guest");
                int guests = data.optInt("guest");
                int manageCount = data.optInt("admin_num");
                int wandCount = data.optInt("wand_num");
                int pet_num = data.optInt("total_pet_num");

                if (listener != null) {
                    listener.onResult(vuser, wandCount, manageCount, pet_num);
                }

                members.addAll(memberList);

                // A hasNext of 0, or a missing key, ends paging; any value of 1 or more keeps it
                // open.
                if (hasNext < 1) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }

                // Uids are reported only for a first page, and the report covers the whole list
                // after the merge.
                if (startIndex == 0) {
                    reportMemberUids(members);
                }

                // Example: 18 users and 2 pets from offset 0 move startIndex to 20, which the next
                // request sends as startindex.
                startIndex += memberList.size();
                adapter.notifyDataSetChanged();
                // The empty view never appears for visitorType 3 (reqType 0); there an empty list
                // keeps the footer visible instead.
                if (members.size() == 0 && visitorType != 3) {
                    emptyView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    footerView.setVisibility(View.VISIBLE);
                    if (hasMore) {
                        loadMoreFooter.setState(LoadMoreFooter2.STATE_NORMAL);
                    } else {
                        loadMoreFooter.setState(LoadMoreFooter2.STATE_NO_MORE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Utils.showToast(requireContext(), message);
        }
    }

    /**
     * Sends every uid of the given list as a JSON array string; a null or empty list still sends
     * an empty array.
     */
    private void reportMemberUids(List<ShowMember> memberList) {
        JSONArray jsonArray = new JSONArray();
        if (memberList != null && memberList.size() > 0) {
            for (int i = 0; i < memberList.size(); i++) {
                ShowMember member = memberList.get(i);
                jsonArray.put(member.getUid());
            }
        }
        RoomDialogReport.reportRoomUserList(roomId, jsonArray.toString());
    }

    @Override
    protected void initViews() {
        Bundle arguments = getArguments();
        roomId = arguments.getInt("roomId");
        type = arguments.getInt("type");
        anchor = arguments.getBoolean("anchor");
        reqType = arguments.getInt("reqType", 0);
        // Example mapping: reqType 0 gives 3, 1 gives 5 and 4 gives 4, while the modulo branch
        // turns 2 into 2, 3 into 0 and 5 into 2.
        if (reqType == 0) {
            visitorType = 3;
        } else if (reqType == 1) {
            visitorType = 5;
        } else if (reqType == 4) {
            visitorType = 4;
        } else {
            visitorType = reqType % 3;
        }
        guardView = findView(R.id.ll_guard);
        emptyView = findView(R.id.rl_empty);
        refreshView = (PullToRefreshView) findView(R.id.refresh);
        refreshView.setRefreshAnim("lottie/refresh.json");
        guardButton = (TextView) findView(R.id.tv_guard_btn);
        listView = (ListView) findView(R.id.common_list);
        loadMoreFooter = new LoadMoreFooter2(getActivity());
        footerView = loadMoreFooter.getView();
        // The footer takes the last list position, so item positions at or beyond members.size()
        // belong to it.
        listView.addFooterView(footerView);
        adapter = new AudienceAdapter(requireContext(), members, reqType, visitorType);
        listView.setAdapter(adapter);
        refreshView.setOnHeaderRefreshListener(this);
        guardButton.setOnClickListener(this);
        // Starts the first page as soon as the views exist, without waiting for onFragmentReady.
        loadMembers();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions past the data are the footer row.
                if (i >= members.size()) {
                    return;
                }
                int thisVisitorType = visitorType;
                // visitorType 4 is sent to the dialog and the report as 5.
                if (visitorType == 4) {
                    thisVisitorType = 5;
                }
                // The dialog source is 2 when type is 0, and 1 for any other type.
                EventBus.getDefault().post(new DialogEvent(DialogEvent.DialogType.SHOW_DIALOG, new DialogEvent.DialogData(members.get(i).getUid()), type == 0 ? 2 : 1, thisVisitorType));
                VipListReport.reportVipAvatarClick(AppPreferences.getLoginInfo(requireContext()).getUserId(), roomId, type, thisVisitorType);
            }

        });

        // 用于实现滑动到ListView末尾时获取数据的滚动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Ignoring idle calls keeps onScroll calls made while the list is not being
                // scrolled, such as after a layout, from starting a load.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return;
                }
                //当最后一个可见的与数据总数一致时
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadMembers();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
            }
        });

    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.layout_common_list, null);
    }

    @Override
    public void onFragmentReady() {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The Handler posts to the calling thread's looper. After one second it resets the offset
        // and hasMore and asks for the first page. If a later page is still in flight, loadMembers
        // returns at once, and the callback's offset check then requests the first page.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startIndex = 0;
                hasMore = true;
                loadMembers();
            }
        }, 1000);
    }


    @Override
    public void onClick(View view) {
        // Only the guard button uses this listener; a click closes the VIP dialog and logs the
        // event.
        if (view.getId() == R.id.tv_guard_btn) {
            EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.CLOSE_VIP_DIALOG, "1"));
            VipListReport.reportVipListClick(AppPreferences.getLoginInfo(requireContext()).getUserId(), roomId, type, "WardPage", "WardButton");
        }
    }

    /**
     * Requests pageSize records from startIndex. It does nothing while a page is loading, after
     * the last page, or while the fragment has no context.
     */
    public void loadMembers() {
        if (loading || !hasMore) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        loading = true;
        RequestParams params = new RequestParams();
        // Paging goes into the query string added here; the RequestParams body stays empty.
        String url = BaseHttpRequest.resolveUrl(String.format("v2/yrooms/%d/visitors/%d", roomId, visitorType), 1);
        url += "&startindex=" + startIndex + "&recordnum=" + pageSize + "&terminal=2";

        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        // Keeps the offset this request was sent for, so the callback can tell whether a refresh
        // reset startIndex in the meantime.
        final int requestStart = startIndex;
        BaseHttpRequest request = new BaseHttpRequest(url, params, options, requireContext());
        request.postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object o) {
                // Cleared before the offset check, so the retried loadMembers is not blocked by
                // its own flag.
                loading = false;
                if (requestStart != startIndex) {
                    // A refresh reset the offset while this page was in flight; request the first page instead.
                    loadMembers();
                    return;
                }
                // The refresh animation stops even when the reply is null or the fragment is
                // detached.
                refreshView.stopRefresh();
                JSONObject json = (JSONObject) o;
                if (json == null || getContext() == null) {
                    return;
                }
                handleMembersResponse(json);
            }
        });

    }

    /**
     * Does nothing before initViews has set refreshView.
     */
    public void startRefresh() {
        if (refreshView != null) {
            refreshView.startRefresh();
        }

    }

    /**
     * The callback receives the counts from each successful page; it may be null.
     */
    public void setListener(AudienceDialogHelper.SeatCallback listener) {
        this.listener = listener;
    }
}

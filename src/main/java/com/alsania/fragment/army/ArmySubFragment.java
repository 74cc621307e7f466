/*
 * Shows one army ranking list with paging and pull-to-refresh, chosen by the "type" argument. Each
 * page is requested as request 20020 through the host activity, and the type sent is armyType + 1.
 * The weakly held handler passes each response to onArmyListResult. That method rebuilds or
 * extends the list, moves startIndex forward, sets the footer state and caches the home-info
 * values the getters return. It also publishes counts to MessageCenter and title or button changes
 * as EventBus tags. The loading flag allows one request at a time, and reload (from onResume and
 * header pulls) and onScroll paging both go through requestArmyList.
 */
package com.alsania.fragment.army;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alsania.domain.MessageCenter;
import com.alsania.domain.UserInfo;
import com.alsania.domain.room.Tag;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.ArmyHomeInfoBean;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.show.bean.MassHintListBean;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PullToRefreshAnchorView;
import com.talritix.ui.R;

import app.show.adapter.ArmyRankAdapter;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class ArmySubFragment extends BaseFragment implements AbsListView.OnScrollListener, PullToRefreshAnchorView.OnHeaderRefreshListener {
	public ArmyRankAdapter adapter;
	private Handler handler;
	private ListView listView;
	private int scrollState;
	private LoadMoreFooter2 loadMoreView;
	private ArrayList<ArmyListBean> armyList;
	private ArrayList<MassHintListBean> massHintList;
	private int armyType;// 军团类型
	/**
	 * loading is set when a request is sent and cleared when any result arrives. hasMore decides
	 * whether reaching the bottom asks for another page.
	 */
	private boolean loading = false, hasMore;// 加载更多判断标志
	/**
	 * A page with fewer rows than this ends paging.
	 */
	private static int pageSize = 20;
	/**
	 * Offset of the next page: the number of rows appended since the last reset to 0.
	 */
	private int startIndex = 0;
	private PullToRefreshAnchorView refreshView;
	private int armyRole = 0;
	private int userStatus = 0;
	private ArmyHomeInfoBean homeInfo;
	private int memberCount = 0;// 会员数量
	private int massCount = 0;// 征兵数量
	private String armyName;// 我的军团名称
	private int armyGroupId;

	public ArmySubFragment() {
		super();
		// The handler holds the fragment weakly, so a pending response does not keep it alive. It
		// is built in the constructor so it exists before the first request.
		handler = new ArmyHandler(new WeakReference<ArmySubFragment>(this));
	}

	@Override
	protected View createView() {
		return View.inflate(getActivity(), R.layout.fragment_army_sub, null);
	}

	/**
	 * 封装一次性传递多个参数的请求处理对象
	 */
	private static class ArmyHandler extends Handler {
		private WeakReference<ArmySubFragment> fragmentRef;

		ArmyHandler(WeakReference<ArmySubFragment> fragmentRef) {
			this.fragmentRef = fragmentRef;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A response that arrives after the fragment was collected is dropped.
			if (fragmentRef.get() == null) {
				return;
			}
			try {
				// Only what (the request id) and obj (the result map) are read by
				// onArmyListResult.
				fragmentRef.get().onArmyListResult(msg.what, msg.obj, msg.arg1);

			} catch (Exception e) {
				// Failures while handling a result, such as a bad cast, are printed and not
				// rethrown.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void initViews() {
		Bundle bundle = getArguments();
		// getInt gives 0 when "type" is absent. A value of -1 makes reload send nothing.
		armyType = bundle.getInt("type");
		listView = (ListView) findView(R.id.viewPager_army_list);
		loadMoreView = new LoadMoreFooter2(getActivity());
		View view = loadMoreView.getView();
		listView.addFooterView(view);
		listView.setOnScrollListener(this);
		armyList = new ArrayList<>();
		adapter = new ArmyRankAdapter(getActivity(), armyList, armyType);
		listView.setAdapter(adapter);

		refreshView = (PullToRefreshAnchorView) findView(R.id.refresh_notification_follow_army);
		refreshView.setHeaderBgColor(getResources().getColor(R.color.anchro_header_bg));
		refreshView.setRefreshTextColor(getResources().getColor(R.color.WhiteColor));
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.headerRefreshing();
	}

	/**
	 * 在获取排行榜之后才执行点击事件日志
	 */
	private void logArmyRankClick(int armyType, ArrayList<ArmyListBean> armyList) {
		String type = "";
		String aids = "armies";
		String viewName = "ArmyList";
		switch (armyType) {
			case 1:
				type = "Daily";
				break;
			case 2:
				type = "Total";
				break;
			case 3:
				type = "ThisWeek";
				viewName = "RoomList";
				aids = "rooms";
				break;
			case 4:
				type = "LastWeek";
				viewName = "RoomList";
				aids = "rooms";
				break;
			default:
				viewName = aids = "";
				break;
		}
		JSONArray ja = new JSONArray();
		if (armyList != null) {
			for (int i = 0; i < armyList.size(); i++) {
				if (armyType == 1 || armyType == 2) {
					ja.put(armyList.get(i).getId());
				} else if (armyType == 3 || armyType == 4) {
					ja.put(armyList.get(i).getRoomId());
				}
			}
		}
		EventTracker tracker = EventTracker.getInstance();
		EventBuilder builder = EventBuilder.create();
		builder.setModule("Army");
		builder.setPage("ArmyRankList");
		builder.setElement(viewName);
		builder.setAction(EventAction.Click);
		builder.put(aids, ja.toString());
		builder.put("type", type);
		tracker.track(builder.build());
	}

	/**
	 * 加载军团列表
	 */
	private void requestArmyList(int type, int startIndex, int recordnum) {
		// Only one request runs at a time. A call during a load just closes the header spinner.
		if (!loading) {
			loading = true;
			UserInfo userInfo = AppPreferences.getLoginInfo(getActivity());
			HashMap<Object, Object> params = new HashMap<>();
			params.put("type", type);
			params.put("startindex", startIndex);
			params.put("uid", userInfo.getUserId());
			params.put("recordnum", recordnum);
			// Request id 20020 is the case onArmyListResult handles.
			RequestTask2 task = new RequestTask2(20020, params);
			getHostActivity().addTask(task, getHostActivity(), handler);
		} else {
			refreshView.onHeaderRefreshComplete();
		}
	}

	@SuppressWarnings("unchecked")
	private void onArmyListResult(Object... results) {
		// The header and the loading flag are reset for every result, including a null map, so a
		// failed request never blocks later ones.
		refreshView.onHeaderRefreshComplete();
		loading = false;
		int requestId = (Integer) results[0];
		HashMap<Object, Object> result = (HashMap<Object, Object>) results[1];
		int state = -1;
		String desc = null;
		if (result != null) {
			// A missing result code throws here, and the handler catches it.
			state = (Integer) result.get(NetKeys.RESULT_CODE);
			desc = (String) result.get(NetKeys.RESULT_DESC);
			switch (requestId) {
				case 20020:
					// Cleared first, so a failed load leaves getHomeInfo returning null. The role
					// and count fields keep their previous values.
					homeInfo = null;
					if (state == NetKeys.CODE_SUCCESS) {
						homeInfo = (ArmyHomeInfoBean) result.get("armyhomeinfo");
						ArrayList<ArmyListBean> list = (ArrayList<ArmyListBean>) result.get("armylist");
						int type = (Integer) result.get("type");
						// A first page is logged and replaces the list: armyList is cleared and a
						// new adapter is set. updateData below then shows armyList after the rows
						// are appended.
						if (startIndex == 0) {
							logArmyRankClick(type, list);
							armyList.clear();
							adapter = new ArmyRankAdapter(getActivity(), list, armyType);
							listView.setAdapter(adapter);
						}
						if (list != null && !list.isEmpty()) {
							armyList.addAll(list);
							// Example: a full page of 20 rows sets hasMore and moves startIndex
							// from 0 to 20. A page of 13 rows ends paging and shows footer state
							// 2.
							if (list.size() < pageSize) {
								hasMore = false;
							} else {
								hasMore = true;
							}
							startIndex += list.size();
						} else {
							hasMore = false;
						}
						if (hasMore)
							loadMoreView.setState(0);
						else
							loadMoreView.setState(2);

						massHintList = (ArrayList<MassHintListBean>) result.get("massHint");
						adapter.updateData(armyList, armyType);
						if (homeInfo != null) {
							armyGroupId = homeInfo.getArmyGroupId();
							armyRole = homeInfo.getArmyRole();
							userStatus = homeInfo.getUserStatus();
							armyName = homeInfo.getArmyName();
							memberCount = homeInfo.getMemberCount();
							massCount = homeInfo.getMassCount();
						}
						EventBus.getDefault().post(new Tag("ARMY_FRAGMENT_CHANGE_TITLE_IMAGE", Integer.valueOf(R.drawable.icon_army_title_open)));
						MessageCenter.getInstance().setMassCount(massCount);
						// With role 0, MessageCenter gets a member count of 0 and not memberCount.
						if (armyRole == 0) {
							MessageCenter.getInstance().setMemberCount(0);
						} else {
							MessageCenter.getInstance().setMemberCount(memberCount);
						}
						// The badge total from MessageCenter decides whether the right tag is
						// shown.
						if (MessageCenter.getInstance().getBadgeCount() > 0) {
							EventBus.getDefault().post(new Tag("ARMY_FRAGMENT_CONTROL_RIGHT_TAG_VISIBILITY", Integer.valueOf(View.VISIBLE)));
						} else {
							EventBus.getDefault().post(new Tag("ARMY_FRAGMENT_CONTROL_RIGHT_TAG_VISIBILITY", Integer.valueOf(View.INVISIBLE)));
						}
						MessageCenter.getInstance().setMassCount(massCount);
					} else {
						Utils.showToast(desc);
					}
					// Posted after every 20020 response, whether it succeeded or failed.
					EventBus.getDefault().post(new Tag("ARMY_FRAGMENT_SHOW_RIGHT_BUTTON"));
					break;
				default:
					break;
			}
		}
		// A failed load-more keeps paging open so the next scroll to the bottom can retry.
		if (state != NetKeys.CODE_SUCCESS && startIndex > 0) {
			hasMore = true;
			loadMoreView.setState(0);
		}
	}

	@Override
	public void onFragmentReady() {

	}

	/**
	 * Null before the first successful load and after a failed one.
	 */
	public ArmyHomeInfoBean getHomeInfo() {
		return this.homeInfo;
	}

	public int getMassCount() {
		return this.massCount;
	}

	public ArrayList<MassHintListBean> getMassHintList() {
		return this.massHintList;
	}

	public int getMemberCount() {
		return this.memberCount;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from the first page unless a load is still running.
		reload();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Callbacks while idle are ignored, so only scrolling can trigger paging and layout passes
		// after a data change cannot.
		if (scrollState == SCROLL_STATE_IDLE) {
			return;
		}
		// Example: firstVisibleItem 10 with 11 visible gives lastIndex 20. With 20 rows plus the
		// footer, totalItemCount is 21, so the bottom is reached.
		int lastIndex = firstVisibleItem + visibleItemCount - 1;
		// 判断是否滚动到最后一行
		if (lastIndex == totalItemCount - 1) {
			if (hasMore) {
				// Cleared before requesting so further scroll callbacks don't send duplicates. The
				// result sets it again.
				hasMore = false;
				requestArmyList(armyType + 1, startIndex, pageSize);// 加载更多结果
			} else {
				loadMoreView.setState(2);
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshAnchorView view) {
		reload();
	}

	public int getArmyGroupId() {
		return this.armyGroupId;
	}

	public String getArmyName() {
		return this.armyName;
	}

	public int getArmyRole() {
		return this.armyRole;
	}

	public int getUserStatus() {
		return this.userStatus;
	}

	/**
	 * Resets paging to the first page unless a page is still loading. armyType -1 disables loading.
	 */
	public void reload() {
		// While a load runs, startIndex is kept, and requestArmyList only closes the header.
		if (!loading) {
			startIndex = 0;
		}
		if (armyType != -1) {
			requestArmyList(armyType + 1, startIndex, pageSize);
		}
	}

}

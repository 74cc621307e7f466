/*
 * Shows a paged list of rooms for one tag, fetched 20 at a time by request 20017 and delivered on
 * the main thread to onResult through the handler field. A first page is requested from initViews
 * if the fragment is already visible, otherwise from setUserVisibleHint, from onResume for tag 2
 * only, and on pull-down. Scrolling to the end fetches the next page at offset loadedCount. The
 * loading flag allows one request at a time, and loadedCount at 0 tells onResult to replace the
 * list rather than append.
 */
package com.alsania.show.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alsania.fragment.BaseFragment;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.LoadMoreFooter2;
import com.talritix.ui.R;

import app.show.adapter.RoomThemeAdapter;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.math.NumberUtils;
import org.json.JSONArray;

public class RoomTagFragment extends BaseFragment
        implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
  private int tagId;
  private View footerView;
  private LoadMoreFooter2 footerLoader;
  private PullToRefreshView refreshView;
  private ListView listView;
  private RoomThemeAdapter adapter;
  private ArrayList<ShowRoomInfo> rooms = new ArrayList<>();
  private int scrollState;
  private int loadedCount = 0;
  private boolean hasMore = true;
  private boolean loading = false;
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // onDestroy sets handler to null, so replies arriving after destruction are ignored here.
      if (handler == null) {
        return;
      }
      try {
        RoomTagFragment.this.onResult(msg.what, msg.obj, msg.arg1);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };
  private boolean userVisible = false;

  /**
   * 跟踪刷新
   *
   * @param refreshType 刷新类型
   * @param items       数据列表
   */
  private void trackRefresh(String refreshType, ArrayList<ShowRoomInfo> items) {
    // Unknown or null refresh types send no event; only the three known ones map to an action.
    EventAction action = null;
    if ("enter_refresh".equals(refreshType)) {
      action = EventAction.View;
    } else if ("dropdown_refresh".equals(refreshType)) {
      action = EventAction.FlipDown;
    } else if ("pull_up_loading".equals(refreshType)) {
      action = EventAction.FlipUp;
    }
    if (action == null) {
      return;
    }

    JSONArray arrays = new JSONArray();
    if (items != null && items.size() > 0) {
      for (int i = 0; i < items.size(); i++) {
        arrays.put(items.get(i).roomid);
      }
    }
    EventTracker tracker = EventTracker.getInstance();
    EventBuilder builder = EventBuilder.create();
    builder.setCategory("Navigation");
    builder.setPage("Tabs");
    builder.setModule("RoomList");
    builder.setAction(action);
    builder.put("tabName", tagId);
    builder.put("rooms", arrays.toString());
    tracker.track(builder.build());
  }

  public static RoomTagFragment newInstance(int tagId, int showLiveStatus) {
    RoomTagFragment fragment = new RoomTagFragment();
    Bundle args = new Bundle();
    args.putInt("id", tagId);
    args.putInt("showLiveStatus", showLiveStatus);
    fragment.setArguments(args);
    return fragment;
  }

  private void requestRooms(String refreshType) {
    // While a request is in flight, new ones are dropped; a pull-down still gets its spinner
    // stopped, since no reply of its own will stop it.
    if (!loading) {
      loading = true;
      // A first page leaves the footer in its normal state, while a later page shows it as
      // loading.
      if (loadedCount == 0) {
        footerLoader.setState(LoadMoreFooter2.STATE_NORMAL);
      } else {
        footerLoader.setState(LoadMoreFooter2.STATE_LOADING);
      }
      HashMap<Object, Object> params = new HashMap<>();
      params.put("startindex", loadedCount);
      params.put("recordnum", 20);
      params.put("tag_id", tagId);
      params.put("refresh_type", refreshType);
      RequestTask2 task = new RequestTask2(20017, params);
      getHostActivity().addTask(task, getHostActivity(), handler);
    } else {
      if ("dropdown_refresh".equals(refreshType)) {
        refreshView.stopRefresh();
      }
    }

  }

  @SuppressWarnings("unchecked")
  private void onResult(Object... values) {
    Utils.showLoading(null);

    // Cleared before the reply is checked, so a null map or an error code still lets the next
    // request go out.
    loading = false;
    int what = (Integer) values[0];
    HashMap<String, Object> retValues = (HashMap<String, Object>) values[1];
    if (retValues != null) {
      int ret = (Integer) retValues.get(NetKeys.KEY_CODE);
      String msg = (String) retValues.get(NetKeys.KEY_MSG);

      switch (what) {
        case 20017:
          if (ret == 0) {
            ArrayList<ShowRoomInfo> items = (ArrayList<ShowRoomInfo>) retValues.get("tagRooms");
            String refreshType = (String) retValues.get("refresh_type");
            trackRefresh(refreshType, items);
            if (loadedCount == 0)
              rooms.clear();
            // Paging ends on an empty page or one shorter than 20: 20 rooms keep hasMore true and
            // raise loadedCount by 20, while 7 set it false.
            if (items != null && !items.isEmpty()) {
              rooms.addAll(items);
              if (items.size() < 20)
                hasMore = false;
              else
                hasMore = true;
              loadedCount += items.size();
            } else
              hasMore = false;

            if (hasMore)
              footerLoader.setState(LoadMoreFooter2.STATE_NORMAL);
            else
              footerLoader.setState(LoadMoreFooter2.STATE_NO_MORE);

            // level_url may arrive as a bare grade number; resolve it to an image url
            for (ShowRoomInfo roomInfo : rooms) {
              if (NumberUtils.isNumber(roomInfo.level_url)) {
                roomInfo.level_url = ResourceConfig.getShallUserGradeExt1Image(Integer.parseInt(roomInfo.level_url));
              }
            }
            // Positions are renumbered over the whole list after each page, so appended rooms
            // continue from the previous count.
            for (int i = 0; i < rooms.size(); i++) {
              rooms.get(i).setPosition(i);
            }
            adapter.setRooms(rooms, tagId);
            adapter.notifyDataSetChanged();
            // Passes this page's size so stopRefreshIfDone can tell whether it was the first page
            // after a reset.
            stopRefreshIfDone(null == items ? 0 : items.size(), refreshType);
          } else {
            Utils.showToast(getActivity(), msg);
            // On an error the spinner stops only if nothing has loaded since the reset, because
            // loadedCount minus 0 must be 0.
            stopRefreshIfDone(0, "dropdown_refresh");
          }

          break;
        default:
          break;
      }
    }

    Utils.hideLoading(getActivity());
  }

  @Override
  protected void initViews() {

    // Arguments must have been set through newInstance, or reading them here fails.
    Bundle args = getArguments();
    tagId = args.getInt("id");
    refreshView = (PullToRefreshView) findView(R.id.refresh_activity);
    listView = (ListView) findView(R.id.lv_store_content);
    footerLoader = new LoadMoreFooter2(getActivity());
    footerView = footerLoader.getView();
    adapter = new RoomThemeAdapter(getActivity(), args.getInt("showLiveStatus"));
    listView.addFooterView(footerView);
    listView.setAdapter(adapter);
    refreshView.setRefreshAnim("lottie/refresh.json");

    listView.setOnScrollListener(this);
    refreshView.setOnHeaderRefreshListener(this);
    // setUserVisibleHint may run before the views exist; the remembered flag lets the first load
    // start here instead.
    if (userVisible) {
      loadedCount = 0;
      requestRooms("enter_refresh");
    }
  }

  @Override
  protected View createView() {
    return View.inflate(getActivity(), R.layout.fragment_followed_room, null);
  }

  @Override
  public void onFragmentReady() {

  }

  @Override
  public void onHeaderRefresh(PullToRefreshView view) {
    // A reset is skipped while a request is in flight, so the pending page keeps its offset;
    // requestRooms then drops this call and stops the spinner.
    if (!loading)
      loadedCount = 0;
    requestRooms("dropdown_refresh");
  }

  public void stopRefreshIfDone(int datalength, String refreshType) {
    // Stops the spinner after one second only for a pull-down whose page was the first after a
    // reset: 20 rooms raise loadedCount from 0 to 20, and 20 - 20 = 0. refreshType must not be
    // null.
    if (refreshType.equals("dropdown_refresh") && loadedCount - datalength == 0) {
      refreshView.postDelayed(new Runnable() {
        @Override
        public void run() {
          refreshView.stopRefresh();
        }
      }, 1000);
    }
  }

  @Override
  public void onDestroy() {
    handler = null;
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Only tag 2 reloads on every resume; a null refreshView means the views are not built yet, so
    // nothing is sent.
    if (tagId == 2 && !loading && !(refreshView == null)) {
      loadedCount = 0;
      requestRooms("enter_refresh");
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    if (scrollState == SCROLL_STATE_IDLE)
      return;

    // totalItemCount counts the footer, so the next page is requested once the footer is the last
    // visible row.
    if ((firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) && hasMore) {
      if (!loading)
        requestRooms("pull_up_loading");
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    this.scrollState = scrollState;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    this.userVisible = isVisibleToUser;
    // refreshView stays null until initViews runs, and in that case initViews starts the load
    // instead.
    if (isVisibleToUser && refreshView != null && !loading) {
      loadedCount = 0;
      requestRooms("enter_refresh");
    }
  }
}

/*
 * Lists nearby users in pages fetched with request type 10056 once a device location is known.
 * initViews sets up the list, footer and scroll paging, then calls locate. After permission,
 * findLocation takes the newest last-known fix or asks for one update, and either way starts the
 * header refresh. Refreshes and scrolling to the end both go through requestPage; its reply
 * reaches onResult through handler, which appends rows, advances startIndex and sets hasMore. The
 * loading and refreshPending flags allow one request at a time and replay a refresh pulled
 * mid-load.
 */
package com.alsania.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.ExposureItem;
import com.alsania.fragment.BaseFragment;
import com.alsania.manager.ImageLoader2;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.ui.CardActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PullToRefreshView;
import com.talritix.ui.R;

import app.show.permission.PermissionCallback;
import app.show.permission.PermissionRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The people near the device ("nearby", hosted by FindActivity): with the location permission the
 * device's last known place (or, without one, its next fix) is sent with RT 10056, nearest first,
 * a page at a time. A tap on a row opens that user's card.
 */
public class NearByFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Rows in server order. onResult clears them only when a reply for offset 0 succeeds, and
     * appends otherwise.
     */
    private final List<ExposureItem> items = new ArrayList<ExposureItem>();
    private NearByAdapter adapter;
    private PullToRefreshView refreshView;
    private LoadMoreFooter2 footerLoader;
    private TextView emptyView;
    private PermissionRequester permissionRequester;
    private Location location;
    private LocationListener locationListener;
    /**
     * Last reported scroll state, so onScroll pages only while the list is moving.
     */
    private int scrollState;
    /**
     * Offset of the next page: the number of rows received since the last refresh, for example 20
     * after one full page.
     */
    private int startIndex = 0;
    private final int pageSize = 20;
    /**
     * Turns false once a page returns fewer than pageSize rows or no list, after which requestPage
     * does nothing.
     */
    private boolean hasMore = true;
    /**
     * True from requestPage until onResult, so only one request is in flight.
     */
    private boolean loading = false;
    /**
     * Set when a refresh is pulled mid-load; onResult then discards that reply and starts the
     * refresh.
     */
    private boolean refreshPending = false;

    /**
     * RequestTask2 replies arrive as messages whose what is the request type. The field is nulled
     * in onDestroy, and the check below then drops any message still handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            onResult(msg.what, msg.obj);
        }
    };

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.nearby_fragment, null);
    }

    @Override
    protected void initViews() {
        emptyView = (TextView) findView(R.id.tv_nearby_empty);
        refreshView = (PullToRefreshView) findView(R.id.refresh_nearby);
        refreshView.setOnHeaderRefreshListener(this);
        ListView listView = (ListView) findView(R.id.lv_nearby);
        footerLoader = new LoadMoreFooter2(getActivity());
        listView.addFooterView(footerLoader.getView());
        adapter = new NearByAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row comes after the items.
                if (position >= items.size() || Utils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), CardActivity.class);
                intent.putExtra("id", items.get(position).getUid());
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // While the list is idle no page is requested. While it moves, the footer coming
                // into view (last row visible) asks for the next page, and requestPage ignores
                // repeats while one is loading.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return;
                }
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    requestPage();
                }
            }
        });
        // The location is looked up once here, so no rows load until permission is granted and a
        // fix exists.
        locate();
    }

    @Override
    public void onFragmentReady() {
    }

    /** Asks for the location permission, then for the device's place. */
    private void locate() {
        // Kept so onRequestPermissionsResult can forward the system's answer to it.
        permissionRequester = new PermissionRequester(getActivity());
        permissionRequester.requestFromFragment(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        findLocation();
                    }

                    @Override
                    public void onDenied(String permission) {
                        showEmpty(R.string.nearby_no_permission);
                    }
                });
    }

    private void findLocation() {
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        try {
            // getProviders(true) lists only enabled providers; among their last-known fixes the
            // newest by getTime wins.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
            if (location != null) {
                // With a fix already known, no live update is requested and the header refresh
                // starts at once.
                refreshView.headerRefreshing();
                return;
            }
            // With no fix, the empty text shows if no provider is enabled; otherwise the first
            // enabled provider is asked for a single update on the main looper.
            List<String> providers = manager.getProviders(true);
            if (providers.isEmpty()) {
                showEmpty(R.string.nearby_no_location);
                return;
            }
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location fix) {
                    // A fix arriving after onDestroy, when handler is null, is ignored.
                    if (handler == null) {
                        return;
                    }
                    location = fix;
                    refreshView.headerRefreshing();
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            manager.requestSingleUpdate(providers.get(0), locationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            showEmpty(R.string.nearby_no_permission);
        }
    }

    /**
     * The footer is set to no-more, but hasMore is left unchanged.
     */
    private void showEmpty(int textResId) {
        emptyView.setText(textResId);
        emptyView.setVisibility(View.VISIBLE);
        footerLoader.setState(LoadMoreFooter2.STATE_NO_MORE);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Without a location the pull ends at once.
        if (location == null) {
            refreshView.onHeaderRefreshComplete();
            return;
        }
        // A refresh pulled while a page loads waits for that page's reply, which it replaces.
        if (loading) {
            refreshPending = true;
            return;
        }
        // A refresh restarts at offset 0, but the old rows stay until a successful reply clears
        // them.
        startIndex = 0;
        hasMore = true;
        requestPage();
    }

    /** One page at a time, nearest first; the next starts after the rows received so far. */
    private void requestPage() {
        if (location == null || !hasMore || loading) {
            return;
        }
        loading = true;
        // The first page keeps the normal footer, since the header shows progress; later pages
        // show the footer's loading state.
        footerLoader.setState(startIndex == 0 ? LoadMoreFooter2.STATE_NORMAL : LoadMoreFooter2.STATE_LOADING);
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        // Asks for recordNum rows from startIndex around the current coordinates; for example, the
        // third full page sends startIndex 40 and recordNum 20.
        params.put("type", 0);
        params.put("startIndex", startIndex);
        params.put("recordNum", pageSize);
        params.put("longitude", location.getLongitude());
        params.put("latitude", location.getLatitude());
        getHostActivity().addTask(new RequestTask2(10056, params), getActivity().getApplicationContext(), handler);
    }

    @SuppressWarnings("unchecked")
    private void onResult(int type, Object obj) {
        // Cleared for any message, whatever its type.
        loading = false;
        // A refresh pulled during the load discards this reply and starts again at offset 0
        // through onHeaderRefresh.
        if (type == 10056 && refreshPending) {
            refreshPending = false;
            onHeaderRefresh(refreshView);
            return;
        }
        HashMap<Object, Object> result = (HashMap<Object, Object>) obj;
        if (type == 10056 && result != null) {
            // The status is unboxed directly, so the result map must hold an Integer under
            // KEY_STATUS.
            int status = (Integer) result.get(NetKeys.KEY_STATUS);
            if (status == NetKeys.RESULT_OK) {
                // A successful first page replaces the list and records the time through
                // saveNearByDate.
                if (startIndex == 0) {
                    items.clear();
                    AppPreferences.saveNearByDate();
                }
                List<ExposureItem> list = (List<ExposureItem>) result.get("friends");
                if (list != null) {
                    items.addAll(list);
                    // A short page ends paging. For example, 20 rows keep hasMore and move
                    // startIndex from 0 to 20, and a later page of 7 rows moves it to 27 and
                    // stops.
                    hasMore = list.size() >= pageSize;
                    startIndex += list.size();
                } else {
                    hasMore = false;
                }
            } else {
                // On a failure status only the server's message is shown; rows and paging stay as
                // they were.
                Utils.showToast(getActivity(), (String) result.get(NetKeys.KEY_MESSAGE));
            }
        }
        // Reached for every message, including other types and a null result, so the header stops
        // and the footer follows hasMore.
        refreshView.onHeaderRefreshComplete();
        footerLoader.setState(hasMore ? LoadMoreFooter2.STATE_NORMAL : LoadMoreFooter2.STATE_NO_MORE);
        // The empty text needs both no rows and no more pages. A failed first request leaves
        // hasMore true, so the list stays blank without that text.
        if (items.isEmpty() && !hasMore) {
            showEmpty(R.string.nearby_empty);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the callback given in locate runs.
        if (permissionRequester != null) {
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        // Queued replies are removed and the handler nulled, so onResult stops after destruction;
        // the location listener is removed so no pending fix is delivered.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (locationListener != null && getActivity() != null) {
            ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
            locationListener = null;
        }
        super.onDestroy();
    }

    private class NearByAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.nearby_item, null);
                holder = new ViewHolder();
                holder.avatar = (ImageView) convertView.findViewById(R.id.iv_nearby_avatar);
                holder.nickname = (TextView) convertView.findViewById(R.id.tv_nearby_nickname);
                holder.genderAge = (TextView) convertView.findViewById(R.id.tv_nearby_gender_age);
                holder.signature = (TextView) convertView.findViewById(R.id.tv_nearby_signature);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ExposureItem item = items.get(position);
            ImageLoader2.loadImage(getActivity(), item.getAvatar(), holder.avatar);
            holder.nickname.setText(item.getNickname());
            // Gender 1 is male; any other value shows as female, as the other user lists do.
            holder.genderAge.setText(Utils.getAge(item.getBirthday()) + (item.getGender() == 1 ? " ♂" : " ♀"));
            holder.signature.setText(item.getSignature());
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView genderAge;
        TextView signature;
    }
}

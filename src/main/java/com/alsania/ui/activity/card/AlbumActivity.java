/*
 * Shows a paged photo album for the user id passed in, twenty photos per request, with
 * pull-to-refresh, scroll-to-load-more and a camera button. loadAlbum queues key 1011 through
 * addTask with handler, whose handleMessage passes the reply to refresh. refresh replaces or
 * appends photos, advances offset, and updates the footer, title, adapter and empty view. Header
 * refresh, onResume and the update broadcast reset offset to 0. If a later page is still in flight
 * at that point, loadAlbum marks reloadPending, so that reply is dropped and the first page is
 * requested again. photos is also handed to SharedListHolder for the photo viewer.
 */
package com.alsania.ui.activity.card;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.PhotoInfo;
import com.alsania.domain.UserInfo;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.SharedListHolder;
import com.alsania.ui.takepicture.TakePictureActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.StatusBarUtils;
import com.alsania.view.GeneralEmptyView;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PullToRefreshView;
import com.talritix.ui.R;

import app.friend.album.AlbumAdapter;

import app.show.listener.OnAlbumClickListener;
import app.show.permission.PermissionCallback;
import app.show.permission.PermissionDeniedDialog;
import app.show.permission.PermissionRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 相册列表
 */
public class AlbumActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener, AbsListView.OnScrollListener, OnAlbumClickListener {
    private Button navLeftButton;
    private ImageView cameraButton;
    private TextView titleText;
    private PullToRefreshView refreshView;
    /**
     * 相册
     */
    private ListView albumListView;
    private LoadMoreFooter2 loadMoreFooter;
    private View footerView;

    /**
     * Paging offset sent as "startindex". It is reset to 0 by header refresh, onResume and the
     * "com.teltezo.updata" broadcast. It grows by the size of each non-empty page.
     */
    private int offset = 0;
    /**
     * Last value from onScrollStateChanged; onScroll loads more only while the list is not idle.
     */
    private int scrollState;
    /**
     * Set in refresh from the size of the last page, and checked by onScroll before loading more.
     */
    private boolean hasMore;
    /**
     * True from loadAlbum until refresh runs. A call to loadAlbum in that span either does nothing
     * or marks a reload.
     */
    private boolean loading = false;
    /**
     * Offset of the request in flight, and whether a reload from offset 0 waits for it to end.
     */
    private int requestOffset = 0;
    private boolean reloadPending = false;
    /**
     * Registered in init and unregistered in onDestroy.
     */
    private UpdateReceiver updateReceiver;
    
    private AlbumAdapter photoAdapter;
    /**
     * The same list object is handed to the adapter through setItems and to SharedListHolder.
     */
    private List<PhotoInfo> photos = new ArrayList();

    /**
     * From the "id" extra, 0 when absent, and sent as "fuid".
     */
    private int userId;
    private UserInfo userInfo;
    
    private PermissionRequester permissionRequester;
    private GeneralEmptyView emptyView;

    /**
     * Delivers the reply of a request queued with it. what is the key and obj is the result map;
     * arg1 is passed as a third parameter that refresh does not read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            refresh(msg.what, msg.obj, msg.arg1);
        }
    };

    private void refreshAdapter() {
        // Passes the whole accumulated list each time, not just the new page.
        photoAdapter.setItems(photos);
    }
	@Override
    public void refresh(Object... params) {
        // A response that a waiting reload replaces is dropped and the reload starts.
        if (reloadPending) {
            // Example: a page at offset 20 is in flight when onResume sets offset to 0. Its reply
            // lands here, and loadAlbum then requests offset 0.
            reloadPending = false;
            loading = false;
            loadAlbum();
            return;
        }
        // Every other response, even a null map, ends the pull-to-refresh and clears loading.
        refreshView.finishRefresh();
        loading = false;
        // The key is read before the null check, and only 1011 is handled.
        int key = (Integer) params[0];
        HashMap<?, ?> result = (HashMap<?, ?>) params[1];
        if (result != null) {
            int status = (Integer) result.get(NetKeys.STATUS_KEY);
            String message = (String) result.get(NetKeys.MESSAGE_KEY);
            switch (key) {
                case 1011: {
                    List<PhotoInfo> albumPhotos = (List<PhotoInfo>) result
                            .get("album");
                    int size = albumPhotos != null ? albumPhotos.size() : 0;
                    if (albumPhotos != null) {
                        // An empty page ends paging; as the first page it also clears photos.
                        if (size == 0) {
                            if (offset == 0)
                                photos.clear();
                            hasMore = false;
                            loadMoreFooter.setState(LoadMoreFooter2.STATE_NO_MORE);
                            titleText.setText(getResources().getString(R.string.album));
                        } else {
                            if (offset == 0)
                                photos.clear();
                            photos.addAll(albumPhotos);

                            // A page shorter than the 20 requested means there is nothing more.
                            // Exactly 20 leaves hasMore true, and an empty next page is then
                            // handled by the size 0 branch. Example: pages of 20 and then 7 move
                            // offset to 20 and then 27, and the footer goes from normal to
                            // no-more.
                            if (size < 20) {
                                hasMore = false;
                                loadMoreFooter.setState(LoadMoreFooter2.STATE_NO_MORE);
                            } else {
                                loadMoreFooter
                                        .setState(LoadMoreFooter2.STATE_NORMAL);
                                hasMore = true;
                            }
                            offset += size;
                            if (size != 0) {
                                // The title shows the count of the page just received, not the
                                // running total, so after pages of 20 and 7 it reads "（7）".
                                titleText.setText(getResources().getString(R.string.album) + "（" + size + "）");
                            } else {
                                titleText.setText(getResources().getString(R.string.album));
                            }
                        }
                    }
                    refreshAdapter();
                    break;
                }

            }
        }
		// Runs even when the result is null, so the empty view always matches photos.
		updateEmptyView();
    }

    private void loadAlbum() {
        if (!loading) {
            loading = true;
            // Recorded so that a later call can tell whether a reset changed offset. Example: init
            // requests offset 0, then onResume sets offset to 0 and calls again. The offsets
            // match, so nothing is sent and the reply already in flight is used.
            requestOffset = offset;
            loadMoreFooter.setState(LoadMoreFooter2.STATE_LOADING);
            HashMap<Object, Object> data = new HashMap<Object, Object>();
            data.put("fuid", userId);
            data.put("startindex", offset);
            // Must match the 20 that refresh compares the page size against.
            data.put("recordnum", 20);
            data.put("type", 0);
            data.put("gender", 0);
            RequestTask2 requestTask = new RequestTask2(
                    1011, data);
            this.addTask(requestTask, this, handler);
        } else if (offset != requestOffset) {
            reloadPending = true;
        }
    }
    
    private void openCameraWithPermission() {
		// Created on the first camera tap and reused afterwards.
		if(permissionRequester == null) permissionRequester = new PermissionRequester(this);
		// Camera and storage access must both be granted before TakePictureActivity opens; a
		// denial shows a dialog naming the denied permission.
		permissionRequester.request(new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, new PermissionCallback() {
			@Override
			public void onGranted() {
				Intent intent = new Intent(AlbumActivity.this, TakePictureActivity.class);
				startActivity(intent);
			}

			@Override
			public void onDenied(String deniedPermission) {
				new PermissionDeniedDialog(AlbumActivity.this).show(deniedPermission);
			}
		});
	}

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Reset before the call so that refresh clears photos when the first page arrives.
        offset = 0;
        loadAlbum();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_nav_left: {
                finish();
                break;
            }

            case R.id.iv_nav_right: {
				openCameraWithPermission();
                break;
            }
        }

    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_own);
		StatusBarUtils.setImmersive(this, null);
		StatusBarUtils.setStatusBar(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
		userId = getIntent().getIntExtra("id", 0);

        // The logged-in user, whose nickname, avatar and gender onAlbumClick passes to the viewer.
        userInfo = AppPreferences.getLoginInfo(AlbumActivity.this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground reloads from the first page. The first onResume after
        // onCreate reuses the request that init already started.
        offset = 0;
        loadAlbum();
    }
    @Override
    public void init() {
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        navLeftButton.setOnClickListener(this);

        cameraButton = (ImageView) findViewById(R.id.iv_nav_right);
        cameraButton.setImageResource(R.drawable.album_camera);
        cameraButton.setVisibility(View.VISIBLE);
        cameraButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_nav_title);
        titleText.setText(getResources().getString(R.string.album));

        refreshView = (PullToRefreshView) findViewById(R.id.album_refresh);
        albumListView = (ListView) findViewById(R.id.album_listView);
		this.loadMoreFooter = new LoadMoreFooter2(this);
		this.footerView = loadMoreFooter.getView();
		albumListView.addFooterView(this.footerView);
        this.refreshView.setOnHeaderRefreshListener(this);
        albumListView.setOnScrollListener(this);
        photoAdapter = new AlbumAdapter(this, this);
        albumListView.setAdapter(photoAdapter);
        // The holder gets the photos list before any load; onAlbumClick sets it again whenever the
        // holder's list is empty.
        SharedListHolder.setItems(photos);
        emptyView = (GeneralEmptyView) findViewById(R.id.general_empty_view);
		emptyView.setEmptyContent(R.drawable.empty_view_icon_album, R.string.empty_view_hint_album_me);

        updateReceiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only this action triggers a reload in onReceive; the other three are registered but
        // ignored.
        intentFilter.addAction("com.teltezo.updata");
        intentFilter.addAction("com.teltezo.action_finish");
        intentFilter.addAction("com.teltezo.action_exception");
        intentFilter.addAction("com.teltezo.action_status");
        registerReceiver(updateReceiver, intentFilter);

        // First load. onResume calls loadAlbum again right after, which the requestOffset check
        // absorbs.
        loadAlbum();
    }

    /**
     * 广播接收器
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.teltezo.updata".equals(action)) {
                offset = 0;
                loadAlbum();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onAlbumClick(int index, PhotoInfo photo) {
		// A null list in the holder is left unchanged; only an empty one is replaced.
		if (SharedListHolder.getItems() != null && SharedListHolder.getItems().size() == 0) {
			SharedListHolder.setItems(photos);
		}
		Intent intent = new Intent();
		intent.setClass(AlbumActivity.this, PhotoScrollActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("phototype", 1);
		intent.putExtra("relation", 0);
		// Nickname, avatar and gender come from the logged-in user, while fuid is the album owner
		// userId.
		intent.putExtra("fnickname", userInfo.getNickname());
		intent.putExtra("fuid", userId);
		intent.putExtra("favatar", userInfo.getAvatar());
		intent.putExtra("gender", userInfo.getGender());
		intent.putExtra("currentType", 1);
		// onActivityResult only passes the result to super, so request code 11 triggers nothing
		// here.
		startActivityForResult(intent, 11);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads the next page when the last row, the footer included, is visible and the list is
		// not idle.
		if (this.scrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
			if (hasMore && !loading ){
				loadAlbum();
			}
		}
	}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }
    
	private void updateEmptyView() {
		// An empty list shows the empty view and hides the refresh view along with the list inside
		// it.
		emptyView.setEmptyVisible(photos.size() == 0);
		refreshView.setVisibility(photos.size() == 0 ? View.GONE : View.VISIBLE);
	}
}

/*
 * Lists products that can be exposed and lets the user pay to expose one. onResume calls
 * headerRefreshing, and a pull resets startIndex and sends page request 1008. Choosing a row asks
 * for confirmation and sends request 1010 for that product. refresh handles both answers, updating
 * the items, startIndex and the money balance, and then always calls refreshUi to end the pull and
 * redraw. A "roomid" extra switches the titles and share texts, adds the room id to the list
 * request and makes refreshUi empty the list after every answer.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.ExposureProduct;
import com.alsania.manager.DialogManager;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.utils.AppConfig;
import com.alsania.utils.ResourceUtils;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.tencent.tauth.Tencent;
import com.talritix.ui.R;

import app.show.adapter.ExposureAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 曝光入口
 */
public class ExposureActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

	private PullToRefreshView refreshView;
	private ListView listView;
	private ExposureAdapter adapter;
	/**
	 * Backing list shared with the adapter; because the header takes row 0, row position p maps to
	 * items index p - 1.
	 */
	private List<ExposureProduct> items;
	/**
	 * Offset of the next page: 0 after a pull, then advanced by the number of products each
	 * successful answer adds.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	private TextView myMoneyView;
	private int money = 0;
	private View headerView;
	/**
	 * Index in items of the product last sent for exposure; refresh uses it to subtract that
	 * product's price.
	 */
	private int selectedIndex = -1;

	private RelativeLayout sinaLayout;
	private RelativeLayout qqLayout;
	private RelativeLayout weixinLayout;
	private RelativeLayout weixinFriendsLayout;
	private TextView weixinView;
	private TextView weixinFriendsView;
	private TextView sinaView;
	private TextView qqView;

	private Tencent tencent;

	/**
	 * Only the back-button id has an action in this listener.
	 */
	private View.OnClickListener navClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;

			default:
				break;
			}
		}
	};
	private TextView listTitleView;
	private boolean loading = false;
	/**
	 * -1 means no room; any other value comes from the "roomid" intent extra and selects room
	 * mode.
	 */
	private int roomId = -1;

	public void init() {
		TextView title = (TextView) findViewById(R.id.tv_nav_title);
		Button left = (Button) findViewById(R.id.btn_nav_left);
		left.setOnClickListener(navClickListener);
		myMoneyView = (TextView) findViewById(R.id.tv_exposure_my_money);
		myMoneyView.setText(getResources().getString(R.string.my_money));

		headerView = LayoutInflater.from(this).inflate(R.layout.askvote_act_header_view, null);
		headerView.findViewById(R.id.ll_headerview_weixin_fg).setVisibility(View.VISIBLE);
		headerView.findViewById(R.id.ll_headerview_qq_fg).setVisibility(View.VISIBLE);
		sinaLayout = (RelativeLayout) headerView.findViewById(R.id.ll_headerview_sina);
		qqLayout = (RelativeLayout) headerView.findViewById(R.id.ll_headerview_qq);
		weixinLayout = (RelativeLayout) headerView.findViewById(R.id.ll_headerview_weixin);
		weixinFriendsLayout = (RelativeLayout) headerView.findViewById(R.id.ll_headerview_weixinpenyou);
		weixinLayout.setVisibility(View.VISIBLE);
		weixinFriendsLayout.setVisibility(View.VISIBLE);
		sinaLayout.setOnClickListener(navClickListener);
		qqLayout.setOnClickListener(navClickListener);
		weixinLayout.setOnClickListener(navClickListener);
		weixinFriendsLayout.setOnClickListener(navClickListener);
		weixinView = (TextView) headerView.findViewById(R.id.tv_headerview_weixin);
		weixinFriendsView = (TextView) headerView.findViewById(R.id.tv_headerview_weixinpenyou);
		sinaView = (TextView) headerView.findViewById(R.id.tv_headerview_sina);
		qqView = (TextView) headerView.findViewById(R.id.tv_headerview_qq);
		listTitleView = (TextView) headerView.findViewById(R.id.tv_headerview_list_title);
		// Room mode and plain mode differ here only in the nav title and the four share texts.
		if (roomId != -1) {
			title.setText("拉人气");
			weixinView.setText(R.string.larenqi_weixin);
			weixinFriendsView.setText(R.string.larenqi_weixinpengyou);
			sinaView.setText(R.string.larenqi_sina);
			qqView.setText(R.string.larenqi_qq);
		} else {
			title.setText(R.string.notification_exposure);
			weixinView.setText(R.string.exposure_weixin);
			weixinFriendsView.setText(R.string.exposure_weixinpenyou);
			sinaView.setText(R.string.exposure_sina);
			qqView.setText(R.string.exposure_qq);
		}
		listTitleView.setText(R.string.exposure_showself);

		listView = (ListView) findViewById(R.id.lv_exposure);
		// The header is added before setAdapter and occupies row 0 of the list.
		listView.addHeaderView(headerView);
		items = new ArrayList<ExposureProduct>();
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_exposure);
		refreshView.setOnHeaderRefreshListener(this);
		adapter = new ExposureAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener());
	}

	private void refreshUi() {
		refreshView.onHeaderRefreshComplete();
		// The list title is shown only when there are items and no room; an empty list always
		// hides it.
		if (items.size() > 0) {
			if (roomId == -1)
				listTitleView.setVisibility(View.VISIBLE);
		} else {
			listTitleView.setVisibility(View.GONE);
		}
		myMoneyView.setText(getResources().getString(R.string.my_money) + money);
		// In room mode the list is emptied after every answer, so no products stay on screen.
		if (roomId != -1) {
			items.clear();
		}
		adapter.notifyDataSetChanged();
	}

	private void requestList() {
		// While a list request is pending, further pulls send nothing.
		if (!loading) {
			loading = true;
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("type", "BAO");
			if (roomId != -1) {
				params.put("roomid", roomId);
			}
			params.put("startindex", startIndex);
			params.put("recordnum", pageSize);
			params.put("subcategory", "android");
			addTask(new RequestTask2(1008, params), this);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exposure_act_content);
		// Kept so onActivityResult can forward results to the Tencent SDK.
		tencent = Tencent.createInstance(AppConfig.QQ_APP_ID, getApplicationContext());
		// Read before init, which picks the texts by this value.
		roomId = getIntent().getIntExtra("roomid", -1);
		init();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Restarting at 0 makes the next successful answer replace the list instead of appending
		// to it.
		startIndex = 0;
		requestList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		tencent.onActivityResult(requestCode, resultCode, data);
	}

	protected void onResume() {
		super.onResume();
		refreshView.headerRefreshing();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
		MessageDispatcher.unregisterActivity(this);
		ResourceUtils.clearList(items);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		// loading is cleared for every answer, including 1010 and null maps, so the next pull can
		// send.
		Utils.dismissProgressDialog(ExposureActivity.this);
		loading = false;
		int requestCode = (Integer) params[0];
		HashMap<String, Object> map = (HashMap<String, Object>) params[1];
		if (map != null) {
			switch (requestCode) {
			case 1008:
				int result = (Integer) map.get(NetKeys.KEY_STATUS);
				String msg = (String) map.get(NetKeys.KEY_MESSAGE);
				if (NetKeys.CODE_SUCCESS == result) {
					money = (Integer) map.get("money");
					// The check uses startIndex before it advances. A first page of 20 clears the
					// list, adds 20 products and leaves startIndex at 20, so the next answer
					// appends.
					if (startIndex == 0) {
						items.clear();
					}
					List<ExposureProduct> products = (List<ExposureProduct>) map.get("products");
					if (products != null) {
						items.addAll(products);
						startIndex += products.size();
					}
				} else {
					Utils.showToastMessage(ExposureActivity.this, msg);
				}
				break;
			case 1010:
				result = (Integer) map.get(NetKeys.KEY_STATUS);
				msg = (String) map.get(NetKeys.KEY_MESSAGE);
				if (NetKeys.CODE_SUCCESS == result) {
					Utils.showToast(this, R.string.exposure_success);
					// selectedIndex was set by exposeItem; the price is subtracted locally and the
					// balance is not reread from the server.
					ExposureProduct product = items.get(selectedIndex);
					money -= product.getPrice();
					myMoneyView.setText(getResources().getString(R.string.my_money) + money);
				} else if (result == -300) {
					DialogManager.showNoticeDialog(this, msg);
				} else {
					Utils.showToastMessage(ExposureActivity.this, msg);
				}
				break;
			default:
				break;
			}
		}
		// Runs after every answer, even a null map, so the pull indicator always completes.
		refreshUi();
		MessageDispatcher.unregisterActivity(this);
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// 第 0 项是列表头
			if (position > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ExposureActivity.this);
				builder.setTitle(R.string.prompt);
				builder.setMessage(R.string.exposure_alert);
				builder.setPositiveButton(R.string.go_on, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Subtracts 1 to skip the header row when indexing items.
						exposeItem(position - 1);
					}
				});
				builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
	}

	public void exposeItem(int index) {
		selectedIndex = index;
		// The progress dialog is dismissed when refresh receives the answer.
		Utils.showProgressDialog(this);
		ExposureProduct product = items.get(index);
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("pid", product.getProductId());
		addTask(new RequestTask2(1010, params), this);
	}
}

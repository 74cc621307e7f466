/*
 * Shows one prop, chosen by the "admin_pid" extra, with its remaining count and a list of users.
 * Each user row has a button that sends request 10084 for that user. A pull-down refresh, also
 * started from onCreate and onRestart, resets startIndex and sends request 10086. refresh stores
 * the returned prop and users, then rebinds the header and the adapter. One loading flag lets only
 * one of the two requests be pending at a time, and a successful 10084 reply starts another
 * refresh.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.AttentionUser;
import com.alsania.domain.PropDetail;
import com.alsania.domain.UserInfo;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.utils.AppPreferences;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PullToRefreshView;
import com.talritix.ui.R;

import java.util.HashMap;
import java.util.List;

public class LoginNotifyPropDetialActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
	private PropDetail prop;
	/**
	 * Replaced whole by each successful 10086 reply; the adapter reads it directly and reports 0
	 * rows while it is null.
	 */
	private List<AttentionUser> persons;

	private PullToRefreshView refreshView;

	private RelativeLayout propLayout;
	private ImageView propImage;
	private TextView propNameView;
	private TextView propSellView;
	private TextView attentionUsersView;
	private ListView usersListView;

	ImageLoader imageLoader;
	/**
	 * From the intent extra, default 0, and sent as admin_pid with both requests.
	 */
	private int adminPid;
	/**
	 * Set to 0 on each header refresh and sent as start_index, with recordNum as the page size.
	 */
	private int startIndex;
	private int recordNum = 20;
	/**
	 * Shared by both requests: set when one is queued and cleared at the top of refresh, so a tap
	 * or pull while a reply is pending is dropped.
	 */
	private boolean loading;
	private boolean hasMore = true;
	private View footerView;
	private LoadMoreFooter2 loadMoreHelper;
	private UserInfo currentUser;

	private void requestPropUsers() {
		if (!loading) {
			loading = true;
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("admin_pid", adminPid);
			map.put("start_index", startIndex);
			map.put("record_num", recordNum);
			RequestTask2 rt = new RequestTask2(10086, map);
			addTask(rt, this);
		}
	}

	/**
	 * Its positive button opens StorePropDetialActivity with the current prop.
	 */
	private void showNoneDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.product_info_none).setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getApplicationContext(), StorePropDetialActivity.class);
				intent.putExtra("prop", prop);
				startActivity(intent);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Called only when a 10086 reply holds a prop; the remaining text is label, count and unit
	 * string in a row, so a count of 5 shows the label, then 5, then the unit. The footer gets
	 * state 2 while hasMore is true, else 0.
	 */
	private void bindPropData() {
		imageLoader.displayImage(prop.getImageUrl(), propImage);
		propNameView.setText(prop.getName());
		propSellView.setText(getString(R.string.product_info_remain) + prop.getRemainCount()
			+ getString(R.string.unit_a));
		propLayout.setVisibility(View.VISIBLE);
		attentionUsersView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		loadMoreHelper.setState(hasMore ? 2 : 0);
	}

	/**
	 * Sends the logged-in user's id as uid and the tapped row's user as fuid; nothing is sent
	 * while another request is loading.
	 */
	private void requestGiveProp(int fuid) {
		if (!loading) {
			loading = true;
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("admin_pid", adminPid);
			map.put("uid", currentUser.getUserId());
			map.put("fuid", fuid);
			RequestTask2 rt = new RequestTask2(10084, map);
			addTask(rt, this);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		// loading is cleared and the header refresh stopped before the reply is read, so both
		// request types end the loading state even when they fail.
		loading = false;
		MessageDispatcher.unregisterActivity(this);
		refreshView.finishHeaderRefresh();
		int method = (Integer) params[0];
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		int errorCode = (Integer) result.get(NetKeys.KEY_STATUS);
		String message = (String) result.get(NetKeys.KEY_MESSAGE);
		switch (method) {
		case 10084:
			if (errorCode == 0) {
				// Starting a header refresh reloads the prop and the user list after the 10084
				// request succeeds.
				refreshView.startHeaderRefresh();
			}
			break;
		case 10086:
			if (errorCode == 0) {
				prop = (PropDetail) result.get("prop");
				persons = (List<AttentionUser>) result.get("persons");
				// With recordNum 20, a reply of 20 users sets hasMore true, while 19 users or a
				// null list set it false.
				if (persons != null && persons.size() >= recordNum) {
					hasMore = true;
				} else {
					hasMore = false;
				}
				if (prop != null) {
					bindPropData();
				}
				// Success returns before the toast; failed 10084 and 10086 replies fall through to
				// show the server message.
				return;
			}
			break;
		default:
			return;
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void init() {
		refreshView = (PullToRefreshView) this.findViewById(R.id.refresh_activity);
		refreshView.setOnHeaderRefreshListener(this);
		TextView title = (TextView) findViewById(R.id.tv_nav_title);
		title.setText(R.string.product_info);
		Button backButton = (Button) findViewById(R.id.btn_nav_left);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		propLayout = (RelativeLayout) findViewById(R.id.rl_prop_detial);
		propImage = (ImageView) findViewById(R.id.iv_prop_image);
		propNameView = (TextView) findViewById(R.id.tv_prop_name);
		propSellView = (TextView) findViewById(R.id.tv_prop_sell);
		attentionUsersView = (TextView) findViewById(R.id.tv_attention_users);
		usersListView = (ListView) findViewById(R.id.lv_prop_users);
		loadMoreHelper = new LoadMoreFooter2(this);
		footerView = loadMoreHelper.getView();
		// The footer is added before setAdapter, which older Android versions require.
		usersListView.addFooterView(footerView);
		usersListView.setAdapter(adapter);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		startIndex = 0;
		requestPropUsers();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prop_detial_login_notify);
		adminPid = getIntent().getIntExtra("admin_pid", 0);
		currentUser = AppPreferences.getLoginInfo(getApplicationContext());
		// init must run before startHeaderRefresh, since it is what assigns refreshView.
		init();
		imageLoader = ImageLoader.getInstance(getApplicationContext());
		refreshView.startHeaderRefresh();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen, for example from the store page or a user card, reloads the
		// data.
		refreshView.startHeaderRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Reads persons on each call, so bindPropData only needs notifyDataSetChanged after persons is
	 * replaced. Rows are recycled through a PropViewHolder kept in the view tag. Listeners are set
	 * again on every bind so a recycled row acts for its current user.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			return persons == null ? 0 : persons.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final AttentionUser item = persons.get(position);
			PropViewHolder holder;
			if (convertView == null) {
				holder = new PropViewHolder();
				view = View.inflate(getApplicationContext(), R.layout.prop_login_list_item, null);
				holder.propImage = (ImageView) view.findViewById(R.id.iv_prop_image);
				holder.propNameView = (TextView) view.findViewById(R.id.tv_prop_name);
				holder.propSellView = (TextView) view.findViewById(R.id.tv_prop_sell);
				holder.buyButton = (Button) view.findViewById(R.id.btn_buy);
				view.setTag(holder);
			} else {
				holder = (PropViewHolder) convertView.getTag();
			}
			imageLoader.displayImage(item.getImageUrl(), holder.propImage);
			holder.propImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getApplicationContext(), CardActivity.class);
					intent.putExtra("id", item.getUserId());
					startActivity(intent);

				}
			});
			holder.propNameView.setText(item.getNickname());
			// Unlike the header line, the unit comes from each user's item.
			holder.propSellView.setText(getString(R.string.product_info_remain) + item.getRemain()
				+ item.getUnit());
			holder.buyButton.setOnClickListener(new BuyClickListener(item.getUserId()));
			return view;
		}

		private class PropViewHolder {
			ImageView propImage;
			TextView propNameView;
			TextView propSellView;
			Button buyButton;
		}
	};

	/**
	 * Holds the row's user id and checks the prop's remaining count at click time: zero or less
	 * shows the store dialog, anything else sends the request.
	 */
	private class BuyClickListener implements View.OnClickListener {
		int userId;

		public BuyClickListener(int userId) {
			this.userId = userId;
		}

		@Override
		public void onClick(View view) {
			if (prop.getRemainCount() <= 0) {
				showNoneDialog();
			} else {
				requestGiveProp(userId);
			}
		}
	}
}

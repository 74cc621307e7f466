/*
 * Shows a pageable list of vote products for one activity, with the user's balance, and sends vote
 * or free-redeem requests for single items. Pull-to-refresh calls onHeaderRefresh, which resets
 * the paging offset and calls loadProducts. Each request is queued through addTask with a numeric
 * key, and its reply comes back through refresh, which branches on that key. refresh fills the
 * products list that the VoteAdapter shows, then refreshUi redraws the balance and the list. A
 * successful redeem whose reply carries an avatar and a message opens a popup sized from the
 * screen width and plays a two-stage animation in it.
 */
package com.alsania.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.ExposureProduct;
import com.alsania.domain.UserInfo;
import com.alsania.manager.DialogManager;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LogUtil;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.VoteFlyAnimation;
import com.talritix.ui.R;

import app.show.adapter.VoteAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 投票
 */
public class VoteActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	private Button navLeftButton;
	private TextView titleText;
	private TextView myMoneyText;
	/**图片加载器*/
	private ImageLoader imageLoader;
	
	/**商品列表*/
	private ListView productListView;
	/** 下拉刷新 */
	private PullToRefreshView refreshView;
	/** 产品 */
	private List<ExposureProduct> products;
	/**
	 * Built over the same products list, so refresh only changes that list and lets refreshUi call
	 * notifyDataSetChanged.
	 */
	private VoteAdapter adapter;
	/** 用户信息 */
	private UserInfo userInfo;

	/** 余额 */
	private int myMoney = 0;
	/**
	 * Read from the "aid" extra and 0 when it is absent. It goes out as "act_id" for the list,
	 * "actid" for redeem and "pid" for vote.
	 */
	private int activityId;
	/**是否正在请求*/
	private boolean requesting = false;

	/**
	 * Sent as "startindex". onHeaderRefresh resets it to 0, and refresh advances it by the count
	 * of paid products received, so free items never move it.
	 */
	private int startIndex = 0; 
	/**
	 * Sent as "recordnum" with each list request.
	 */
	private int pageSize = 20;
	/**
	 * Read from the "fuid" extra and sent as "fuid" with redeem and vote requests.
	 */
	private int fromUserId;
	
	@Override
	public void addTask(RequestTask2 taskThread, Context context) {
		// Only delegates; every request here passes this activity as the context.
		super.addTask(taskThread, context);
	}

	/**
	 * 初始化
	 */
	@Override
	public void init() {
		navLeftButton = (Button) findViewById(R.id.btn_nav_left);
		titleText = (TextView) findViewById(R.id.tv_nav_title);
		// backClickListener is a field initializer, so it already exists when onCreate calls init.
		navLeftButton.setOnClickListener(backClickListener);
		titleText.setText(R.string.vote_to_ta);

		myMoneyText = (TextView) findViewById(R.id.tv_product_my_money);
		myMoneyText.setText(getResources().getString(R.string.my_money));

		// 初始化数据链表
		productListView = (ListView) findViewById(R.id.lv_system_product);
		// The list is created before the adapter so that the adapter and refresh work on the same
		// object.
		products = new ArrayList<ExposureProduct>();
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_product);
		refreshView.setOnHeaderRefreshListener(this);
		adapter = new VoteAdapter(this, products);
		productListView.setAdapter(adapter);
		// Puts the pull-to-refresh view into its refreshing state; refreshUi ends it with
		// finishRefresh after a reply.
		refreshView.startRefresh();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header refresh always restarts from the first page, and that makes refresh clear
		// products before it adds the new page.
		startIndex = 0;
		loadProducts();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, which looks up its views by id.
		setContentView(R.layout.procuct_content);
		Bundle bundle = getIntent().getExtras();
		// Both extras are optional; a missing key leaves the field at 0.
		if(bundle != null){
			if(bundle.containsKey("fuid"))fromUserId = bundle.getInt("fuid");
			if(bundle.containsKey("aid"))activityId = bundle.getInt("aid");
		}

		userInfo = AppPreferences.getLoginInfo(VoteActivity.this);
		imageLoader = ImageLoader.getInstance(getApplicationContext());
		
		Display display = getWindowManager().getDefaultDisplay();
		// Width in pixels. showVoteAnimation sizes the popup from it, so it must be set before any
		// reply can arrive.
		screenWidth = display.getWidth();
		
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		refreshView.startRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_nav_left:
				VoteActivity.this.finish();
				break;
			}
		}

	};

	/**
	 * 刷新界面
	 */
	private void refreshUi() {
		refreshView.finishRefresh();
		// The balance label is the string resource with the number appended, for example the label
		// followed by 120.
		myMoneyText.setText(getResources().getString(R.string.my_money)
				+ myMoney);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 加载商品列表
	 */
	private void loadProducts() {
		// requesting blocks a second list request while one is pending. refresh clears it on a
		// reply with any key, vote and redeem replies included.
		if (!requesting) {
			requesting = true; 
			HashMap<Object, Object> data = new HashMap<Object, Object>();
			data.put("type", "JSK");
			data.put("startindex", startIndex);
			data.put("recordnum", pageSize);
			data.put("act_id", activityId);
			RequestTask2 requestTask = new RequestTask2(
					1008, data);
			this.addTask(requestTask, this);
		}
	}

	@Override
	public void refresh(Object... params) {
		// Every reply, whatever its key, closes the progress dialog that voteProduct or
		// redeemFreeProduct opened and lets loadProducts send again.
		Utils.dismissProgressDialog(this);
		requesting = false;
		MessageDispatcher.unregisterActivity(this);
		// params[0] is the key given to RequestTask2 and params[1] is the parsed result map, which
		// may be null.
		int key = (Integer) params[0];
		switch (key) {
		case 1008: {
			HashMap<?, ?> result = (HashMap<?, ?>) params[1];
			if (result != null) {
				int status = (Integer) result.get(NetKeys.STATUS_KEY);
				String message = (String) result.get(NetKeys.MESSAGE_KEY);
				if (NetKeys.SUCCESS_CODE == status) {
					int money = (Integer) result.get("money");
					String remark = (String) result.get("jsk_desc");
					// The balance in the reply replaces myMoney. A first page (startIndex 0) also
					// drops the old items.
					myMoney = money;
					if(startIndex == 0) products.clear();
					List<ExposureProduct> productList = (List<ExposureProduct>) result.get("products");
					List<ExposureProduct> freeList = (List<ExposureProduct>) result.get("frees");
					// The "jsk_desc" text is set on the first paid product only.
					if (productList != null && !productList.isEmpty()) {
						productList.get(0).desc = remark;
					}
					// Free items are flagged and added ahead of that page's paid items. Example:
					// with startIndex 0, 2 frees and 20 products, the list holds 22 items and
					// startIndex becomes 20.
					if(freeList != null){
						for(int i = 0; i<freeList.size();i++){
							freeList.get(i).free = true;
						}
						products.addAll(freeList);
					}
					if (productList != null) {
						products.addAll(productList);
						startIndex += productList.size();
					}
				} else {
					Utils.showToast(this, message);
				}
			}
			break;
		}

		case 1010: {
			HashMap<?, ?> result = (HashMap<?, ?>) params[1];
			if (result != null) {
				int status = (Integer) result.get(NetKeys.STATUS_KEY);
				String message = (String) result.get(NetKeys.MESSAGE_KEY);
				// Any non-null redeem reply, success or failure, puts the list back into its
				// refreshing state.
				refreshView.startRefresh();
				if (NetKeys.SUCCESS_CODE == status) {
					String avatar = (String) result.get("avatar");
					String animation_message = (String) result.get("animation_message");
					// The popup needs both an avatar URL and a message; without either, only a
					// toast is shown.
					if(!TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(animation_message)){
						showVoteAnimation(avatar,animation_message);
					}else{
						Utils.showToastRes(VoteActivity.this, R.string.vote_success);
					}
				} else {
					// Status -300 gets a status dialog instead of a toast.
					if(status == -300){
						DialogManager.showStatusDialog(VoteActivity.this, message);
					}else {
						Utils.showToast(this, message);
					}
				}
			}
			break;
		}
		
	case 10021:{
		HashMap<?, ?> result = (HashMap<?, ?>) params[1];
		if (result != null) {
			int status = (Integer) result.get(NetKeys.STATUS_KEY);
			String message = (String) result.get(NetKeys.MESSAGE_KEY);
			if (NetKeys.SUCCESS_CODE == status) {
				Utils.showToastRes(VoteActivity.this, R.string.vote_success);
			}else{
				Utils.showToast(this, message);
			}
		}
		break;
	}
	
		default:
			break;
		}
		// Runs after every key, the default case included, so the pull-to-refresh always ends and
		// the balance and list are redrawn.
		refreshUi();
	}
	
	/**
	 * Opens a progress dialog that refresh closes, and key 1010 routes the reply to the redeem
	 * branch. The product id goes as "pid" here, while voteProduct sends it as "proid" and puts
	 * the activity id in "pid".
	 */
	public void redeemFreeProduct(ExposureProduct product){
		Utils.showProgressDialog(this);
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		data.put("pid", product.getId());
		data.put("actid", activityId);
		data.put("fuid", fromUserId);
		RequestTask2 requestTask = new RequestTask2(1010, data);
		this.addTask(requestTask, this);
	}

	/**
	 * Sends the vote with key 10021, and its reply only produces a toast. The requesting flag is
	 * not checked here.
	 */
	public void voteProduct(ExposureProduct product) {
		Utils.showProgressDialog(this);
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		data.put("proid", product.getId());
		data.put("pid", activityId);
		data.put("type", "vote");
		data.put("fuid", fromUserId);
		RequestTask2 requestTask = new RequestTask2(10021, data);
		this.addTask(requestTask, this);
	}
	
	private void showVoteAnimation(String avatar, String messageStr){
		PopupDialog popupDialog = new PopupDialog();
		View dialogView = View.inflate(this, R.layout.exercise_vote_gold, null);
		RelativeLayout bacground = (RelativeLayout) dialogView.findViewById(R.id.rl_vote_bacground_image);
		ImageView vodeGoldAvatar = (ImageView) dialogView.findViewById(R.id.iv_vote_gold_avatar);
		TextView voteGoldMessage = (TextView) dialogView.findViewById(R.id.tv_vote_gold_message);
		ImageView voteGoldAdimition = (ImageView) dialogView.findViewById(R.id.iv_vote_gold_animition);
		RelativeLayout.LayoutParams layoutParamsAvatar = (RelativeLayout.LayoutParams) vodeGoldAvatar.getLayoutParams();
		RelativeLayout.LayoutParams layoutParamsMessage = (RelativeLayout.LayoutParams) voteGoldMessage.getLayoutParams();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bacground.getLayoutParams();
		//背景宽高：527*340
		int height = (screenWidth - 40) * 340/527;
		int leftTop = (screenWidth - 40) * 92/527;//两边的边距
		layoutParams.leftMargin = 20;
		layoutParams.rightMargin = 20;
		layoutParams.height = height;
		int marginTop = height * 32/340;
		layoutParamsAvatar.leftMargin = leftTop;
		layoutParamsAvatar.topMargin = marginTop;
		int w = (screenWidth -40) * 155/527;
		layoutParamsAvatar.width = w;
		layoutParamsAvatar.height = w;
		layoutParamsMessage.leftMargin = 15;
		layoutParamsMessage.rightMargin = 15;
		RelativeLayout.LayoutParams layoutParamsAdimition = (RelativeLayout.LayoutParams) voteGoldAdimition.getLayoutParams();
		// The overlay image sits 30 pixels left of the avatar and 50 pixels above the avatar's
		// bottom edge, which is 151 and 318 for the 1080 example.
		layoutParamsAdimition.leftMargin = leftTop - 30;
		layoutParamsAdimition.topMargin = marginTop + w - 50;
		imageLoader.displayImage(avatar, vodeGoldAvatar);
		voteGoldMessage.setText(messageStr);
		// Kept hidden until playFlyAnimation shows it after the dialog is up.
		voteGoldAdimition.setVisibility(View.GONE);
		popupDialog.show(this, dialogView, 1f, Gravity.CENTER);
		// The avatar size less 10, made negative: -295 for w 305. left, right and bottom stay 0.
		int top = -(w-10);
		int left = 0;
		int right = 0;
		int bottom = 0;
		playFlyAnimation(top, left, right, bottom, voteGoldAdimition);
		LogUtil.debug("myVideo", "top = " + top + " left = " + left + " right =" + right + " bottom = " + bottom);
	}
	
	private void playFlyAnimation(final int top,final int left,final int right,final int bottom, final ImageView target){
		target.setVisibility(View.VISIBLE);
		int scalePixel = 20;
		int pivot = DensityUtils.dip2px(this, scalePixel)/2;
		
		// Both animations share the set's interpolator and run 2000 ms together, with the scale
		// growing the image from nothing to full size.
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f);
		scaleAnimation.setDuration(2000);
		set.addAnimation(scaleAnimation);
		Animation flyAnimation = new VoteFlyAnimation(2000, 0f, 0f, top, bottom, -100f);
		set.addAnimation(flyAnimation);
		// The listener sits on the fly animation, so the follow-up starts when that animation
		// ends.
		flyAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clears the finished set, then pulses between half size and full size once a
				// second, repeated Integer.MAX_VALUE times so it keeps pulsing while shown.
				target.clearAnimation();
				// 设置一个放大放小的动画
				ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1f,
						0.5f, 1f);
				scaleAnimation.setDuration(1000);
				scaleAnimation.setRepeatCount(Integer.MAX_VALUE);
				target.startAnimation(scaleAnimation);
			}
		});
		target.startAnimation(set);
	}
}

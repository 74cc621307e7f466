/*
 * Builds the account settings screen: each row reuses one item layout, and initViews picks per row
 * whether its switch or its arrow shows, sets the title, and attaches listeners. Toggle rows write
 * their state to both a runtime flag on ShowSelfApp and the LoginPrefs store. Arrow rows route
 * through one shared SettingClickListener that opens screens, clears caches or shows dialogs. The
 * version row stays unclickable until the request sent by requestVersionInfo returns through
 * messageHandler to handleVersionResult. Dark-mode changes go out through ResourceModeController
 * and come back as EventBus events to getMessage, so onCreate must register before any switch tap
 * and onDestroy unregisters.
 */
package com.alsania.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.accountswitch.SJAccountSwitchManager;
import com.alsania.accountswitch.utils.SJAccountUtils;
import com.alsania.domain.MessageCenter;
import com.alsania.domain.UserInfo;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.provider.DataInitializer;
import com.alsania.service.RequestTask2;
import com.alsania.service.UpdateService;
import com.alsania.show.utils.SobotChatHelper;
import com.alsania.show.utils.resourcecache.PreloadManager;
import com.alsania.ui.AboutActivity;
import com.alsania.ui.AdviceActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.BlacklistActivity;
import com.alsania.ui.ChangePasswordActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.PrivacySetActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.juvenile.helper.JuvenileModeChecker;
import com.alsania.ui.juvenile.activity.JuvenileStateActivity;
import com.alsania.ui.login.FindPassGetIdentifyActivity;
import com.alsania.utils.AppInitializer;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.ConfirmCallback;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Utils;
import com.alsania.view.RapidLogoutDialog;
import com.alsania.view.SlipButton;
import com.sobot.chat.ZCSobotApi;
import com.talritix.ui.R;

import app.gift.send.ResourceModeController;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SettingFragment extends BaseFragment {

	/**
	 * Host activity, set in onCreate and cast to BaseActivity so it can queue request tasks; it
	 * also hosts the dialogs and services started here.
	 */
	private BaseActivity activity;
	/**
	 * Loaded in initViews and reloaded in every onResume; its uid keys the gift-effect preference,
	 * the version request and the account removed on logout.
	 */
	private UserInfo userInfo;
	private LinearLayout contentLayout;
	/**
	 * Created on the first dark-mode tap and then reused; onDestroy clears its handler only if a
	 * tap ever created it.
	 */
	private ResourceModeController darkModeTask;

	private TextView loginNameText;//登录名
	private TextView phoneText;//绑定手机
	private TextView versionText;//软件更新
	private TextView logoutButton;// 退出登录
	private TextView chooseAccountText;
	private TextView juvenileStateText; //少儿模式的状态
	private TextView notificationNumText;

	private SlipButton listenModeSwitch, messageReminderSwitch, giftEffectSwitch;
	private SlipButton darkModeSwitch;

	/**
	 * currentVersion, latestVersion, needUpdate and downloadUrl are filled only by a successful
	 * version response and are read when the update row is tapped.
	 */
	private String currentVersion;// 当前版本
	private String latestVersion;// 最新版本
	private boolean needUpdate;// 是否需要更新
	private String downloadUrl;// 下载地址
	private View softUpdateItem;// 软件更新
	private View modifyPasswordItem;// 修改密码
	/**
	 * settings and userSettings both hold LoginPrefs.getInstance(), so writes through one are seen
	 * through the other.
	 */
	private LoginPrefs settings;
	private SettingClickListener clickListener;
	private LoginPrefs userSettings;

	private Context appContext;

	@Override
	protected void initViews(){
		userInfo = AppPreferences.getLoginInfo(appContext);
		// This login type is read once here to decide whether the password row is hidden; onResume
		// reads it again to pick the login-name text.
		int loginType = LoginPrefs.getInstance().getLoginType();
		ImageLoader.getInstance(activity);

		settings=LoginPrefs.getInstance();

		//此类提供了快速登录相关的存储
		userSettings=LoginPrefs.getInstance();

		//引用的数据 R.id.ll_setting_content
		contentLayout = (LinearLayout)findView(R.id.ll_setting_content);
		//listenModeItem 听筒切换，R.id.telephone
		View listenModeItem = findView(R.id.telephone);
		View giftEffectItem = findView(R.id.setting_gift_effect);
		View darkModeItem = findView(R.id.open_dark_mode);
		View messageReminderItem = findView(R.id.setting_message_reminder);
		//deleteImageItem 清除图片缓存, R.id.setting_delete_image
		View deleteImageItem = findView(R.id.setting_delete_image);
		//deleteMediaItem 清除多媒体缓存, R.id.setting_delete_media
		View deleteMediaItem = findView(R.id.setting_delete_media);
		//loginNameItem 登陆名, R.id.setting_login_name
		View loginNameItem = findView(R.id.setting_login_name);
		//blackNameItem 黑名单, R.id.setting_black_name
		View blackNameItem = findView(R.id.setting_black_name);
		//绑定手机 ,R.id.setting_bind_phone
		View bindPhoneItem = findView(R.id.setting_bind_phone);
		//修改密码 , R.id.setting_modification_password
		modifyPasswordItem = findView(R.id.setting_modification_password);
		//意见反馈
		View ideaBackItem = findView(R.id.setting_idea_back);
		//软件更新 ， R.id.setting_soft_update
		softUpdateItem = findView(R.id.setting_soft_update);
		//条款，填的是静态地址
		View clauseItem = findView(R.id.setting_clause);
		// 关于
		View aboutItem = findView(R.id.setting_about);
		//网络诊断，隐藏
		View networkDiagnosisItem = findView(R.id.setting_network_diagnosis);
		// The row is hidden, but it is still set up and wired below; its click case does nothing.
		networkDiagnosisItem.setVisibility(View.GONE);

		View juvenileModeItem = findView(R.id.setting_juvenile_mode);

		//隐私设置 , R.id.setting_privacy_set
		View privacySetItem = findView(R.id.setting_privacy_set);

		//没有听筒模式
		listenModeItem.setVisibility(View.GONE);
		// Every row's layout holds a slip button, an arrow container, a title and a secondary
		// text; switch rows show the button and hide the arrow, and link rows do the opposite. The
		// listen-mode row is hidden, yet its switch is still bound below, so its stored value is
		// still loaded.
		listenModeItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.VISIBLE);
		listenModeItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
		((TextView)listenModeItem.findViewById(R.id.tv_text)).setText("开启听筒模式");
		//特效开关
		giftEffectItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.VISIBLE);
		giftEffectItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
		((TextView)giftEffectItem.findViewById(R.id.tv_text)).setText("特效开关");
       //深色模式
		darkModeItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.VISIBLE);
		darkModeItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
		((TextView)darkModeItem.findViewById(R.id.tv_text)).setText("开启深色模式");

		//消息提示音
		messageReminderItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.VISIBLE);
		messageReminderItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
		((TextView)messageReminderItem.findViewById(R.id.tv_text)).setText("消息提示音");
		//清除图片缓存
		deleteImageItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
		deleteImageItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
		((TextView)deleteImageItem.findViewById(R.id.tv_text)).setText("清除图片缓存");
		//清除多媒体缓存
		deleteMediaItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
		deleteMediaItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
		((TextView)deleteMediaItem.findViewById(R.id.tv_text)).setText("清除多媒体缓存");
		//隐私设置
		privacySetItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
		privacySetItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
		((TextView)privacySetItem.findViewById(R.id.tv_text)).setText("隐私设置");

		//少儿防沉迷模式
		juvenileModeItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
		juvenileModeItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
		((TextView)juvenileModeItem.findViewById(R.id.tv_text)).setText(R.string.juvenile_mode);
		// The secondary text of this row shows the juvenile mode state; onResume fills it from
		// userInfo.
		juvenileStateText = juvenileModeItem.findViewById(R.id.tv_setting_item_username);
		juvenileStateText.setVisibility(View.VISIBLE);
		// When the checker reports the feature off, both the row and its divider are hidden, so no
		// gap is left in the list.
		if(!JuvenileModeChecker.isEnabled()){
			findView(R.id.setting_juvenile_divider_line).setVisibility(View.GONE);
			juvenileModeItem.setVisibility(View.GONE);
		}

		//登录名
		loginNameItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
		loginNameItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
		((TextView)loginNameItem.findViewById(R.id.tv_text)).setText("登录名");

		//黑名单
		blackNameItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
		blackNameItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
		((TextView)blackNameItem.findViewById(R.id.tv_text)).setText("黑名单");

		//绑定手机
		bindPhoneItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
		bindPhoneItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
		((TextView)bindPhoneItem.findViewById(R.id.tv_text)).setText("绑定手机");
		// The bind-phone row's secondary text is kept so onResume can show the number or the
		// not-bound hint.
		phoneText=(TextView) bindPhoneItem.findViewById(R.id.tv_setting_item_username);
		phoneText.setVisibility(View.VISIBLE);

		//修改密码
		modifyPasswordItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
		modifyPasswordItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
		((TextView)modifyPasswordItem.findViewById(R.id.tv_text)).
				setText(userSettings.isFastLogin()? "设置密码" : "修改密码");

		//意见反馈
		ideaBackItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
		ideaBackItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
		((TextView)ideaBackItem.findViewById(R.id.tv_text)).setText("意见反馈");

		//软件更新 ,隐藏开关
		softUpdateItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
		softUpdateItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
		TextView titleView = softUpdateItem.findViewById(R.id.tv_text);
		versionText = softUpdateItem.findViewById(R.id.tv_setting_item_username);
		// The row stays unclickable until handleVersionResult gets version data, so a tap can't
		// read empty version fields.
		softUpdateItem.setClickable(false);
		titleView.setText("软件更新");
		// The request is sent here, so the version text appears only after the response arrives;
		// it needs userInfo and activity set above.
		requestVersionInfo();

		//条款
		clauseItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
		clauseItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
		((TextView)clauseItem.findViewById(R.id.tv_text)).setText("条款");
		//关于
		aboutItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
		aboutItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
		((TextView)aboutItem.findViewById(R.id.tv_text)).setText("关于");
		//网络诊断
		networkDiagnosisItem.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
		networkDiagnosisItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
		((TextView)networkDiagnosisItem.findViewById(R.id.tv_text)).setText("网络诊断");

		//导航栏
		Button navLeftButton = (Button)findView(R.id.btn_nav_left);
        TextView title = (TextView)findView(R.id.tv_nav_title);
        title.setText("设置");
		notificationNumText = (TextView) findView(R.id.tv_notification_num);
		//点击事件监听
		clickListener = new SettingClickListener();

        //深色模式的拨动按钮
		darkModeSwitch = darkModeItem.findViewById(R.id.slipbutton_telephone);
		// The visible switch state is flipped only in getMessage after the mode change succeeds,
		// not at the moment of the tap.
		darkModeSwitch.setInterceptAutoSwitch(true);
		// The switch shows "on" when the stored new-light-mode flag is false.
		darkModeSwitch.setState(!AppPreferences.isNewLightMode(getContext()));
		darkModeSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A rapid repeat tap or no network returns before the progress dialog opens, so
				// nothing has to be dismissed. Once shown, the progress is dismissed in getMessage
				// by either the success event or the failure event.
				if (Utils.isFastClick()){
					return;
				}
				if (!Utils.isNetworkAvailable(getContext())){
					Utils.showToastRes(ShowSelfApp.getAppContext(), R.string.network_cannot_use);
					return;
				}
				Utils.showProgress(getContext());
				if (darkModeTask == null) {
					darkModeTask = new ResourceModeController();
				}
				// This passes the current, not yet flipped switch state; for example, with the
				// switch off (light mode) it passes false.
				darkModeTask.switchDarkMode(darkModeSwitch.getState());
			}
		});
		//消息提示音的拨动按钮
		messageReminderSwitch = messageReminderItem.findViewById(R.id.slipbutton_telephone);
		//听筒模式的拨动按钮
		listenModeSwitch = listenModeItem.findViewById(R.id.slipbutton_telephone);
		//特效开关的拨动按钮
		giftEffectSwitch = giftEffectItem.findViewById(R.id.slipbutton_telephone);
		//消息提示音开关
		messageReminderSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void onStateChanged(boolean state) {
				// The runtime flag is updated together with the stored preference, so the change
				// takes effect now and also survives a restart.
				ShowSelfApp.setMessageSoundOn(state);
				settings.setSoundEnabled(state);
			}
		});
		messageReminderSwitch.setState(settings.isSoundEnabled());
		//听筒模式开关
		listenModeSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void onStateChanged(boolean state) {
				ShowSelfApp.setListenModeOn(state);
				settings.setTeleEnabled(state);
			}
		});
		listenModeSwitch.setState(settings.isTeleEnabled());
		//特效开关
		giftEffectSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void onStateChanged(boolean state) {
				ShowSelfApp.setGiftEffectOn(state);
				// The gift-effect preference is stored per uid, so each account keeps its own
				// setting; the read at the matching setState uses the same uid.
				settings.setGiftEffect(userInfo.getUid(), state);
			}
		});
		giftEffectSwitch.setState(settings.isGiftEffect(userInfo.getUid()));
		//左边的按钮监听 关闭Activity
		navLeftButton.setOnClickListener(clickListener);
		//关于界面
		aboutItem.setOnClickListener(clickListener);
		//条款
		clauseItem.setOnClickListener(clickListener);
		//网络诊断
		networkDiagnosisItem.setOnClickListener(clickListener);
		//意见反馈
		ideaBackItem.setOnClickListener(clickListener);
		//软件更新
		softUpdateItem.setOnClickListener(clickListener);
		// Android's setOnClickListener makes a view clickable, so the row is set unclickable again
		// until version data arrives.
		softUpdateItem.setClickable(false);
		//修改密码
		modifyPasswordItem.setOnClickListener(clickListener);
		//隐私设置
		privacySetItem.setOnClickListener(clickListener);
		//删除图片
		deleteImageItem.setOnClickListener(clickListener);
		//删除多媒体
		deleteMediaItem.setOnClickListener(clickListener);
		//黑名单
		blackNameItem.setOnClickListener(clickListener);
		//绑定手机
		bindPhoneItem.setOnClickListener(clickListener);
		//少儿模式
		juvenileModeItem.setOnClickListener(clickListener);
		//登录名
		loginNameText=(TextView) loginNameItem.findViewById(R.id.tv_setting_item_username);
		loginNameText.setVisibility(View.VISIBLE);
		//非账号登录时隐藏修改密码的行
		if(loginType != SJAccountUtils.COMMON_LOGIN_TYPE){
			findView(R.id.rl_setting_modification_password).setVisibility(View.GONE);
			findView(R.id.setting_modifcation_pw_line).setVisibility(View.GONE);
		}
		Map<?, ?> map = settings.getLoginCredentials(1);
		String expireTime = (String) map.get("expiretime");
		//更改账号 控件
		chooseAccountText = (TextView) findView(R.id.choose_account);
		//选择账户监听
		//设置文本样式
		chooseAccountText.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		//设置描边宽度
		chooseAccountText.getPaint().setStrokeWidth(0.8F);
		// A tap records a view event for the switch-account element, then opens the account switch
		// screen through SJAccountSwitchManager.
		chooseAccountText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventTracker eventTracker = EventTracker.getInstance();
				EventBuilder eventBuilder = EventBuilder.create();
				eventBuilder.setPage("Me");
				eventBuilder.setSection("Setting");
				eventBuilder.setElement("SwitchAccount");
				eventBuilder.setEventType(EventAction.View);
				eventTracker.track(eventBuilder.build());

				SJAccountSwitchManager.toAccountSwitchActivity(getHostActivity(), true, 0);
			}
		});
		//退出登录
		logoutButton = (TextView) findView(R.id.btn_setting_logout);
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				logout();
			}
		});
	}

    @Override
    protected View createView() {
        // The layout is inflated with the application context and no parent; appContext is set in
        // onCreate, so this must run after it.
        return LayoutInflater.from(appContext).inflate(R.layout.setting_content, null);
    }

    @Override
    public void onFragmentReady() {
        // A null count hides the badge; any non-null string, even an empty one, is shown as it is.
        String num = MessageCenter.getInstance().getNotificationNum();
        if (num == null) {
            notificationNumText.setVisibility(View.GONE);
        } else {
            notificationNumText.setVisibility(View.VISIBLE);
            notificationNumText.setText(num);
        }
    }

	//判断是否是新版本
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message message){
			int requestCode = message.what;
			// onDestroy sets the field to null, so a response that arrives after the fragment is
			// gone is dropped here.
			if (messageHandler == null){
				return;
			}
			handleVersionResult(requestCode, message.obj,message.arg1);
		}
	};

	/**
	 * 请求版本信息
	 */
	public void requestVersionInfo() {
		// Parameters are the fixed nt value, the user's uid and the installed versionName; the
		// server decides whether an update is needed.
		HashMap<Object, Object> versionHashMap = new HashMap<Object, Object>();
		versionHashMap.put("nt", 2);
		versionHashMap.put("uid", userInfo.getUid());
		versionHashMap.put("version_str", Utils.getPackageInfo(activity).versionName);
		// The request code 10032 selects the matching case in handleVersionResult when the reply
		// comes back through messageHandler.
		RequestTask2 requestTask2 = new RequestTask2(10032, versionHashMap);
		activity.addTask(requestTask2, activity, messageHandler);
	}
	@SuppressWarnings("unchecked")
	private void handleVersionResult(Object... results) {
		// Any progress dialog is dismissed first, for every response, whether or not it is a
		// success.
		Utils.dismissProgress(null);
		int requestType = (Integer) results[0];
		HashMap<Object, Object> resultMap = (HashMap<Object, Object>) results[1];
		if (resultMap != null) {
			int code = (Integer) resultMap.get(NetKeys.CODE);
			JSONObject info = null;
			String msg = (String) resultMap.get(NetKeys.MESSAGE);
			switch (requestType) {
			case 10032:// 版本更新
				if (code == NetKeys.CODE_SUCCESS) {
					info = (JSONObject) resultMap.get("data");
					if (info != null) {
						currentVersion = info.optString("currentVersion");
						latestVersion = info.optString("latestVersion");
						downloadUrl = info.optString("downloadUrl");
						needUpdate = info.optBoolean("needUpdate");
						if (needUpdate) {
							// For example, with currentVersion "3.2.0" the text becomes
							// "当前版本:3.2.0(可升级)", 15 characters: the prefix span covers 0 to 5 and
							// the second span covers 5 to 15, so the version and the upgrade hint
							// get the second color.
							SpannableStringBuilder style = new SpannableStringBuilder("当前版本:");
							style.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
							style.append(currentVersion + "(可升级)");
							style.setSpan(new ForegroundColorSpan(Color.parseColor("#fd4c46")), 5, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							versionText.setText(style);
						} else {
							versionText.setTextColor(Color.parseColor("#666666"));
							versionText.setText("当前版本:" + currentVersion);
						}
						// Text and clickability are set only when a success carries data;
						// otherwise the row stays unclickable with no version text.
						versionText.setVisibility(View.VISIBLE);
						softUpdateItem.setClickable(true);
					}
				}
				break;
			case 10031:// 版本更新检查
				if (code == NetKeys.CODE_SUCCESS) {
					// The is_new_android value is passed as a string to Utils.handleVersionCheck;
					// a failure code shows the server message instead.
					String isNewAndroid = (String) resultMap.get("is_new_android");
					Utils.handleVersionCheck(activity, isNewAndroid, true);
				} else {
					Utils.showToast(appContext, msg);
				}
				break;
			}
		}
	}

	// 退出登录
	public void logout() {
		// 快速登录、直接显示快速登录退出弹框
		if (AppPreferences.getLoginInfo(appContext.getApplicationContext()).getAccountType() == 1) {
			// Accounts of type 1 get RapidLogoutDialog in mode 1 instead of the plain
			// confirmation; the password row uses the same dialog in mode 0.
			Dialog logoutDialog = new RapidLogoutDialog(getActivity(), 1);
			logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			logoutDialog.show();
		} else {
			// Other account types must confirm first; cancelling does nothing.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("退出登录").setMessage(
					"退出后你将无法收到别人的信息，别人也无法找到你，正在上传的视频也将取消，是否继续？")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// After confirmation: the chat support user info is cleared, the
							// unread receiver is removed, request 10128 is queued with no handler
							// so its reply is ignored, local data is cleared and this uid's saved
							// account is deleted; the broadcast goes out only after these steps.
							ZCSobotApi.outCurrentUserZCLibInfo(appContext);
							SobotChatHelper.getInstance().unregisterUnreadReceiver();
							HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
							RequestTask2 requestTask2 = new RequestTask2(10128, hashMap);
							activity.addTask(requestTask2, appContext, null);
							DataInitializer.getInstance().clear();
							// 删除 account 信息
							SJAccountSwitchManager sjAccountSwitchManager = SJAccountSwitchManager
									.getInstance();
							sjAccountSwitchManager.deleteLoginAccount(userInfo.getUid());
							Intent intent = new Intent();
							// setPackage limits delivery of the broadcast to this app's own
							// package; skip_to_page 1 goes to the receiver as an extra.
							intent.setPackage(Utils.getPackageInfo(getContext()).packageName);
							intent.setAction("TELTEZO_SESSION_EXPIRED_ACTION");
							intent.putExtra("skip_to_page", 1);
							activity.sendBroadcast(intent);
						}
					}).show();
		}
	}

	// 深色模式切换的结果
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getMessage(LabeledValue event) {
		// On success the switch is flipped to match the new mode, the progress is dismissed and
		// the message is shown only if it isn't empty. On failure the switch keeps its state and
		// the message is always shown.
		switch (event.getLabel()) {
			case "SETTING_FRAGMENT_REFRESH_DARK_MODE_STATE":
				darkModeSwitch.setState(!darkModeSwitch.getState());
				Utils.dismissProgress(getContext());
				String message = (String) event.getValue();
				if (StringUtils.isEmpty(message)) {
					return;
				}
				Utils.showToast(ShowSelfApp.getAppContext(), message);
				break;
			case "SETTING_FRAGMENT_REFRESH_MODE_FAIL":
				Utils.dismissProgress(getContext());
				Utils.showToast(ShowSelfApp.getAppContext(), (String) event.getValue());
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fields are set before super.onCreate, so they are ready for createView and
		// initViews. Registering here lets dark-mode events reach getMessage for the fragment's
		// whole life.
		activity = (BaseActivity) getActivity();
		appContext = activity.getApplicationContext();
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// The EventBus registration, the dark-mode task's handler and messageHandler are released
		// here, so no late result touches destroyed views.
		EventBus.getDefault().unregister(this);
		if (darkModeTask != null) {
			darkModeTask.clearHandler();
		}
		messageHandler = null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume makes the content visible and reloads login info, so changes made on screens
		// opened from here show up on return.
		contentLayout.setVisibility(View.VISIBLE);
		userInfo = AppPreferences.getLoginInfo(appContext);
		int loginType = settings.getLoginType();
		// Only state 1 counts as bound and shows the number; any other value shows the not-bound
		// text in the alert color.
		if (userInfo.getPhoneBindState() == 1){
			phoneText.setText(userInfo.getPhone());
			phoneText.setTextColor(getResources().getColor(R.color.ccapl_gray));
		} else {
			phoneText.setText(R.string.not_bind);
			phoneText.setTextColor(Color.parseColor("#ff4b45"));
		}
		// Juvenile state 1 shows "open"; any other value shows "closed" in the same alert color
		// used for an unbound phone.
		if (userInfo.getJuvenileState() == 1) {
			juvenileStateText.setText(R.string.juvenile_mode_open);
			juvenileStateText.setTextColor(getResources().getColor(R.color.ccapl_gray));
		} else {
			juvenileStateText.setText(R.string.juvenile_mode_closed);
			juvenileStateText.setTextColor(Color.parseColor("#ff4b45"));
		}

		// 按登录方式显示登录名
		switch (loginType) {
			case SJAccountUtils.COMMON_LOGIN_TYPE:
				loginNameText.setText(userInfo.getLoginName());
				break;
			case SJAccountUtils.SINA_LOGIN_TYPE:
				loginNameText.setText("@新浪微博");
				break;
			case SJAccountUtils.QQ_LOGIN_TYPE:
				loginNameText.setText("QQ空间");
				break;
			case SJAccountUtils.WX_LOGIN_TYPE:
				loginNameText.setText("微信登录");
				break;
		}
	}

	/**
	 * One listener serves every link row and the back button, and dispatches on view id. Cases
	 * that build an intent break to the shared startActivity at the end; cases that handle the tap
	 * themselves return early.
	 */
	private class SettingClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.setting_juvenile_mode:
				intent = new Intent(activity, JuvenileStateActivity.class);
                break;
			case R.id.setting_black_name:
				intent = new Intent();
				intent.setClass(appContext, BlacklistActivity.class);
				break;
			case R.id.setting_clause:
				intent = new Intent();
				intent.setClass(appContext, HtmlDisplayActivity.class);
				intent.putExtra("title", "条款");
				intent.putExtra("currentType", 2);
				intent.putExtra("url", "https://pics.app-host.example/mobile/agreement/clause.html");
				break;
			case R.id.setting_soft_update://软件更新
                // Without an update this only shows the already-newest toast; with one, confirming
                // tracks a click event and starts UpdateService with the app name and download
                // URL.
                if (needUpdate) {
                    Utils.showConfirmDialog(activity, null,"您的版本号为" + currentVersion+ ", 当前最新版本" + latestVersion,
                            Utils.getResString(R.string.negative),Color.parseColor("#a3a3a3"), "更新",Color.parseColor("#007aff"), new ConfirmCallback() {
                                @Override
                                public void onConfirm(boolean confirm) {
                                    if (confirm) {
                                        EventTracker eventTracker = EventTracker.getInstance();
                                        EventBuilder eventBuilder = EventBuilder.create();
                                        eventBuilder.setPage("Me");
                                        eventBuilder.setSection("Setting");
                                        eventBuilder.setElement("Upgrade");
                                        eventBuilder.setEventType(EventAction.Click);
                                        eventTracker.track(eventBuilder.build());
                                        Intent intent = new Intent(activity, UpdateService.class);
                                        intent.putExtra("Key_App_Name", activity.getResources().getString(R.string.app_name));
                                        intent.putExtra("Key_Down_Url", downloadUrl);
                                        activity.startService(intent);
                                        Utils.showAppToast(R.string.download_update_package_prompt);
                                    }
                                }
                            }, true);
                } else{
                    Utils.showAppToast(R.string.already_newest_versions);
                }
                    // This click event is tracked on every tap of the row, so a confirmed update
                    // records two Upgrade events.
                    EventTracker eventTracker = EventTracker.getInstance();
                    EventBuilder eventBuilder = EventBuilder.create();
                    eventBuilder.setPage("Me");
                    eventBuilder.setSection("Setting");
                    eventBuilder.setElement("Upgrade");
                    eventBuilder.setEventType(EventAction.Click);
                    eventTracker.track(eventBuilder.build());
				return;
			case R.id.setting_about://关于
				intent = new Intent(appContext, AboutActivity.class);
				break;
			case R.id.setting_idea_back://意见反馈
				// The web feedback page is used only when the config flag is 1 and the URL isn't
				// empty; otherwise the native AdviceActivity opens with type 1.
				int onOff = ResourceConfig.getResourceInt("constants","key", "h5.user.feedback.enabled", "value");
				String url = ResourceConfig.getResourceString("constants", "key", "h5.user.feedback", "value");
				Intent toFeedBackIntent = new Intent();
				if (onOff == 1 && !TextUtils.isEmpty(url)){
					toFeedBackIntent.setClass(appContext, HtmlDisplayActivity.class);
					toFeedBackIntent.putExtra("type", 2);
					toFeedBackIntent.putExtra("url", url);
					toFeedBackIntent.putExtra("displayTitle", false);//是否显示h5自己的title
				} else {
					toFeedBackIntent.putExtra("type", 1);
					toFeedBackIntent.setClass(appContext, AdviceActivity.class);
				}
				startActivity(toFeedBackIntent);
				return;
			case R.id.setting_bind_phone://绑定手机
				intent = new Intent(appContext,BindPhoneActivity.class);
				break;
			case R.id.setting_delete_image:// 清除缓存 ------
				// The dialog can't be cancelled, so the user waits while a background thread
				// clears the disk and app image caches; the success toast is posted back to the UI
				// thread.
				final ProgressDialog imageCacheProgress = new ProgressDialog(activity);
				imageCacheProgress.setMessage("正在清除缓存...");
				imageCacheProgress.setCancelable(false);
				imageCacheProgress.setCanceledOnTouchOutside(false);
				imageCacheProgress.show();
				new Thread(){
					@Override
					public void run() {
						ImageLoader imageLoader = ImageLoader.getInstance(activity);
						imageLoader.clearDiscCache(activity);
						AppInitializer.clearImageCache();
						AppInitializer.clearImageTempFiles();
						imageCacheProgress.dismiss();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Utils.showToast(appContext, "清除图片缓存成功");
							}
						});
					}
				}.start();
				return;
			case R.id.setting_delete_media:// 清除缓存 ------
				// Same flow as the image cache, but it clears the media cache and the preload
				// caches.
				final ProgressDialog mediaCacheProgress = new ProgressDialog(activity);
				mediaCacheProgress.setMessage("正在清除缓存...");
				mediaCacheProgress.setCancelable(false);
				mediaCacheProgress.setCanceledOnTouchOutside(false);
				mediaCacheProgress.show();
				new Thread(){
					@Override
					public void run() {
						Utils.clearMediaCache();
						PreloadManager.clearAllCaches();
						mediaCacheProgress.dismiss();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Utils.showToast(appContext, "清除多媒体缓存成功");
							}
						});
					}
				}.start();
				return;
			case R.id.setting_network_diagnosis://网络诊断。。。
				return;
			case R.id.btn_nav_left://Activity finish
				activity.finish();
				return;
			case R.id.setting_modification_password:{ //修改密码
				//fastLogin=true表示快速登录
				//需要身份鉴定
				if (AppPreferences.getLoginInfo(appContext.getApplicationContext()).getAccountType() == 1) {
					Dialog logoutDialog = new RapidLogoutDialog(getActivity(), 0);
					logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					logoutDialog.show();
					return;
				}
				intent = new Intent();
				if (userSettings.isFastLogin()) {
					intent.setClass(appContext, FindPassGetIdentifyActivity.class);
					intent.putExtra("fastLogin", true);
				} else {
					intent.setClass(appContext, ChangePasswordActivity.class);
				}
				break;
			}
			case R.id.setting_privacy_set:
				intent = new Intent(activity, PrivacySetActivity.class);
				break;
			// Unknown ids return here, so startActivity below is never reached with a null intent.
			default:
				return;
			}
			// Only cases that set intent and break reach this line.
			startActivity(intent);// 跳转
		}
	}

}

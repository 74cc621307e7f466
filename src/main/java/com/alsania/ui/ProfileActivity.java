/*
 * Shows one user's profile header and detail rows, and lets the signed-in user edit their own
 * fields and avatar. onCreate reads the login user and the passed profile from the intent, then
 * init binds every view, picks edit or view-only mode through messageHandler and asks the server
 * for fresh profile data. Tapping a row opens an edit or select screen, and onActivityResult turns
 * its answer into a field name and value for updateUserField, while the new value waits in
 * editInfo with editField naming it. Server replies arrive in refresh, which on success copies
 * editInfo into the views and myUserInfo. Avatar changes go through permissions, camera or
 * gallery, compression and uploadAvatar.
 */
package com.alsania.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.UserInfo;
import com.alsania.domain.HobbyItem;
import com.alsania.domain.UserInfo2;
import com.alsania.fragment.StoreShowFragment;
import com.alsania.net.NetKeys;
import com.alsania.provider.DataInitializer;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.utils.Utils;
import com.alsania.utils.EmojiParser;
import com.alsania.utils.AppInitializer;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.StatusBarUtils;
import com.alsania.view.ProfileDialog;
import com.talritix.ui.R;

import app.show.adapter.HobbyAdapter;
import app.show.image.CompressCallback;
import app.show.permission.PermissionCallback;
import app.show.permission.PermissionRequester;
import app.show.permission.PermissionDeniedDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ProfileActivity extends BaseActivity {
	/**
	 * Obtained in onCreate; refresh uses it to load the server's avatar URL into avatarView
	 * through AvatarImageListener.
	 */
	ImageLoader imageLoader;
	private Bundle mExtras;
	/**
	 * Starts as the serialized copy from the "pageInfo" extra and is replaced wholesale by the
	 * server copy when AUTH_PROFILE_INFO succeeds; applyEditResult writes accepted edits into it
	 * and finish returns it.
	 */
	private UserInfo2 myUserInfo;
	private UserInfo loginUser;
	/**
	 * Taken from the "id" extra; init compares it with the login user's id to choose edit or view
	 * mode, and loadUserInfo sends it as "fuid".
	 */
	private int profileUserId = 0;
	TextView titleView;
	private Button navLeftButton;
	private Button navRightButton;
	ImageView avatarView;
	TextView nicknameView;
	private TextView cityView;
	private ImageView sexIcon;
	Button changeAvatarButton;
	
	/**
	 * Set true only when the user accepts the re-authentication prompt in showContinueAuthDialog.
	 */
	boolean authConfirmed = false;
	/**
	 * Stays false until messageHandler handles message 1. It gates every edit row click,
	 * uploadAvatar, updateUserField, and whether finish hands a result back.
	 */
	private  boolean canEdit = false;
	/**
	 * 0 when the card dialog is opened from the change-avatar button, 1 after the positive button
	 * of showAuthPhotoDialog; showCardDialog reads it to decide which buttons to show.
	 */
	private int authType;
	
	/** 显示带认证信息*/
	private Dialog cardDialog;
	/** 用户昵称*/
	private RelativeLayout nicknameLayout;
	private TextView nicknameItemView;
	private ImageView nicknameIcon;
	/** 用户ID*/
	private RelativeLayout showselfIdLayout;
	private TextView showselfIdView;
	private ImageView showselfIdIcon;
	/** 用户地区*/
	private RelativeLayout cityLayout;
	private TextView cityItemView;
	private ImageView cityIcon;
	/** 用户说说*/
	private LinearLayout shuoshuoLayout;
	private TextView shuoshuoView;
	private ImageView shuoshuoIcon;
	/** 用户婚恋状态*/
	private RelativeLayout marryLayout;
	private TextView marryView;
	private ImageView marryIcon;
	/** 用户身高体重*/
	private RelativeLayout heightLayout;
	private TextView heightView;
	private ImageView heightIcon;
	private RelativeLayout weightLayout;
	private TextView weightView;
	private ImageView weightIcon;
	/** 用户三围血型*/
	private RelativeLayout sanweiLayout;
	private TextView sanweiView;
	private ImageView sanweiIcon;
	private RelativeLayout bloodLayout;
	private TextView bloodView;
	private ImageView bloodIcon;
	/** 用户兴趣爱好*/
	private RelativeLayout hobbyLayout;
	private TextView hobbyView;
	private ImageView hobbyIcon;
	/** 用户职业等信息*/
	private RelativeLayout jobLayout;
	private TextView jobView;
	private ImageView jobIcon;
	private RelativeLayout companyLayout;
	private TextView companyView;
	private ImageView companyIcon;
	private RelativeLayout moneyLayout;
	private TextView moneyView;
	private ImageView moneyIcon;
	/** 用户毕业院校*/
	private RelativeLayout schoolLayout;
	private TextView schoolView;
	private ImageView schoolIcon;
	
	/** 年龄*/
	private int age;
 	/** 头像URL*/
	private String avatarUrl;
	/** 视频URL*/
	private String videoUrl;
	
	/** 用户昵称 */
	private String nickname;
	/** 个人说说*/
	private String intro;
	/** 星座信息*/
	private String star;
	/** 出生日期*/
	private Calendar birthCalendar;
	
	
	/** Handler对象*/
	private Handler messageHandler = new Handler() {
		
		// Message 1 shows the edit arrow on each row and sets canEdit; message 2 hides the arrows
		// and the change-avatar button and clears canEdit. init posts these with sendEmptyMessage,
		// so they run on the main thread only after init returns. By then all icon fields are
		// bound, and message 1's VISIBLE overrides the GONE that init set on each icon.
		public void handleMessage(Message message) {
			
			int tag = message.what;
			switch (tag) 
			{	
				case 1:
				{
					changeAvatarButton.setText(getString(R.string.change_headphoto));
					nicknameIcon.setVisibility(View.VISIBLE);
					cityIcon.setVisibility(View.VISIBLE);
					shuoshuoIcon.setVisibility(View.VISIBLE);
					marryIcon.setVisibility(View.VISIBLE);
					heightIcon.setVisibility(View.VISIBLE);
					weightIcon.setVisibility(View.VISIBLE);
					sanweiIcon.setVisibility(View.VISIBLE);
					bloodIcon.setVisibility(View.VISIBLE);
					hobbyIcon.setVisibility(View.VISIBLE);
					jobIcon.setVisibility(View.VISIBLE);
					companyIcon.setVisibility(View.VISIBLE);
					moneyIcon.setVisibility(View.VISIBLE);
					schoolIcon.setVisibility(View.VISIBLE);
					showselfIdIcon.setVisibility(View.VISIBLE);
					canEdit = true;
				}
				
				break;
				case 2:
				{
					changeAvatarButton.setText(getString(R.string.change_headphoto));
					// Hides the button even if init made it visible, so view-only mode never
					// offers an avatar change.
					changeAvatarButton.setVisibility(View.GONE);
					nicknameIcon.setVisibility(View.GONE);
					cityIcon.setVisibility(View.GONE);
					shuoshuoIcon.setVisibility(View.GONE);
					marryIcon.setVisibility(View.GONE);
					heightIcon.setVisibility(View.GONE);
					weightIcon.setVisibility(View.GONE);
					sanweiIcon.setVisibility(View.GONE);
					bloodIcon.setVisibility(View.GONE);
					hobbyIcon.setVisibility(View.GONE);
					jobIcon.setVisibility(View.GONE);
					companyIcon.setVisibility(View.GONE);
					moneyIcon.setVisibility(View.GONE);
					schoolIcon.setVisibility(View.GONE);
					showselfIdIcon.setVisibility(View.GONE);
					canEdit = false;
				}
				break;
				
				default:
					break;
			}
			
		}
	};
	
	/**
	 * Hands data back only when editing was enabled and the signed-in user owns the shown profile.
	 * The cached nickname, age, star, intro and avatar URL go out both as separate extras and
	 * inside myUserInfo under "pageInfo". star is only assigned in refreshLocalInfo, so it stays
	 * null until a field update has succeeded.
	 */
	@Override
	public void finish()
	{
		if(canEdit && loginUser.getUserId() == this.myUserInfo.getUid()){
			Intent intent = new Intent();
			intent.putExtra("nickname", nickname);
			intent.putExtra("age", age);
			intent.putExtra("star", star);
			intent.putExtra("intro", intro);	
			intent.putExtra("avatarurl", avatarUrl);
			
			myUserInfo.setNickname(nickname);
			myUserInfo.setAge(age);
			myUserInfo.setIntro(intro);
			myUserInfo.setAvatarUrl(avatarUrl);
			
			intent.putExtra("pageInfo",  this.myUserInfo);
			setResult(RESULT_OK, intent);
			
		}
		// Cleared so that applyEditResult, which returns early on a null editInfo, ignores any
		// reply arriving after the screen closes.
		editInfo = null;
		super.finish();
	}
	
	/**
	 * One listener shared by the nav buttons, the detail rows, the avatar buttons and the card
	 * dialog buttons, dispatched by view id. Each edit row returns early unless canEdit, then
	 * opens EditActivity for free text with an "editnum" length limit, or ProfileSelectActivity
	 * for a chosen value. The request codes equal the matching editField constants, and
	 * onActivityResult relies on that pairing.
	 */
	private class ProfileClickListener implements View.OnClickListener
	{
		public void onClick(View view)
		{
			switch(view.getId())
			{
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.rl_profile_item_nickname:
				if(!canEdit)
					return ;
				Intent intent = new Intent();
				intent.setClass(ProfileActivity.this, EditActivity.class);
				Bundle nicknameExtras = new Bundle();
				nicknameExtras.putString("title", getString(R.string.nickname));
				nicknameExtras.putString("context", myUserInfo.getNickname());
				// The nickname editor gets a limit of 20, the other free-text fields 50.
				nicknameExtras.putInt("editnum", 20);
				intent.putExtras(nicknameExtras);
				startActivityForResult(intent, 1);
				break;
			// Copies whatever the ID row shows: the custom ID when set, else the showself ID. This
			// needs no canEdit, so visitors can copy it too.
			case R.id.rl_profile_item_showself_id:   //复制ID
				ClipboardManager clipboardId = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardId.setText(showselfIdView.getText());
				Utils.toastById(R.string.copy_id);
				break;
			case R.id.rl_profile_item_city:
				if(!canEdit)
					return ;
				Intent cityIntent = new Intent();
				cityIntent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", getString(R.string.shengzhixiashi));
				cityIntent.putExtras(bundle);
				// Code 13 pairs with editField_location; the select screen answers with "pid",
				// "cid" and "zid" ints that onActivityResult joins.
				startActivityForResult(cityIntent,13);
				break;
			case R.id.ll_profile_item_shuoshuo:
				if(!canEdit)
					return ;
				Intent shuoIntent = new Intent();
				shuoIntent.setClass(ProfileActivity.this, EditActivity.class);
				Bundle signatureExtras = new Bundle();
				signatureExtras.putString("title", getString(R.string.mine_signature));
				signatureExtras.putString("context", myUserInfo.getIntro());
				signatureExtras.putInt("editnum", 50);
				shuoIntent.putExtras(signatureExtras);
				startActivityForResult(shuoIntent,2);
				break;
			case R.id.rl_profile_item_marry:
				if(!canEdit)
					return ;
				Intent marryIntent = new Intent();
				marryIntent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
				Bundle marryExtras = new Bundle();
				marryExtras.putString("title", getString(R.string.marry_status));
				marryIntent.putExtras(marryExtras);
				startActivityForResult(marryIntent,7);
				break;
			case R.id.rl_profile_item_hight:
				if(!canEdit)
					return ;
				Intent hightIntent = new Intent();
				hightIntent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
				Bundle statureExtras = new Bundle();
				statureExtras.putString("title", getString(R.string.stature));
				hightIntent.putExtras(statureExtras);
				startActivityForResult(hightIntent,8);
				break;
			case R.id.rl_profile_item_weight:
				if(!canEdit)
					return ;
				Intent weightIntent = new Intent();
				weightIntent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
				Bundle weightExtras = new Bundle();
				weightExtras.putString("title", getString(R.string.weight));
				weightIntent.putExtras(weightExtras);
				startActivityForResult(weightIntent,9);
				break;
			case R.id.rl_profile_item_sanwei:
				if(!canEdit)
					return ;
				Intent sanweiIntent = new Intent();
				sanweiIntent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
				Bundle measurementsExtras = new Bundle();
				measurementsExtras.putString("title", getString(R.string.xiongwei));
				sanweiIntent.putExtras(measurementsExtras);
				startActivityForResult(sanweiIntent,12);
				break;
			case R.id.rl_profile_item_blood:
				if(!canEdit)
					return ;
				Intent bloodIntent = new Intent();
				bloodIntent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
				Bundle bloodExtras = new Bundle();
				bloodExtras.putString("title", getString(R.string.blood));
				bloodIntent.putExtras(bloodExtras);
				startActivityForResult(bloodIntent,10);
				break;
			case R.id.rl_profile_item_hobby:
				if(!canEdit)
					return ;
				// Unlike the other rows, hobbies first need the choice list from the server.
				// refresh dismisses the progress dialog and opens showHobbyDialog with the
				// GET_HOBBY_LIST reply.
				Utils.showProgressDialog(ProfileActivity.this);
				RequestTask2 requesHobbyList = new RequestTask2(GET_HOBBY_LIST, new HashMap<Object, Object>());
				addTask(requesHobbyList, ProfileActivity.this);
				break;
			case R.id.rl_profile_item_job:
				if(!canEdit)
					return ;
				Intent jobIntent = new Intent();
				jobIntent.setClass(ProfileActivity.this, EditActivity.class);
				Bundle jobExtras = new Bundle();
				jobExtras.putString("title", getString(R.string.profession));
				jobExtras.putString("context", myUserInfo.getOccupation());
				jobExtras.putInt("editnum", 50);
				jobIntent.putExtras(jobExtras);
				startActivityForResult(jobIntent,4);
				break;
			case R.id.rl_profile_item_company:
				if(!canEdit)
					return ;
				Intent companyIntent = new Intent();
				companyIntent.setClass(ProfileActivity.this, EditActivity.class);
				Bundle companyExtras = new Bundle();
				companyExtras.putString("title", getString(R.string.company));
				companyExtras.putString("context", myUserInfo.getCompany());
				companyExtras.putInt("editnum", 50);
				companyIntent.putExtras(companyExtras);
				startActivityForResult(companyIntent,5);
				break;
			case R.id.rl_profile_item_money:
				if(!canEdit)
					return ;
				Intent moneyIntent = new Intent();
				moneyIntent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
				Bundle salaryExtras = new Bundle();
				salaryExtras.putString("title", getString(R.string.monthly_pay));
				moneyIntent.putExtras(salaryExtras);
				startActivityForResult(moneyIntent,11);
				break;
			case R.id.rl_profile_item_school:
				if(!canEdit)
					return ;
				Intent schoolIntent = new Intent();
				schoolIntent.setClass(ProfileActivity.this, EditActivity.class);
				Bundle schoolExtras = new Bundle();
				schoolExtras.putString("title", getString(R.string.school));
				schoolExtras.putString("context", myUserInfo.getSchool());
				schoolExtras.putInt("editnum", 50);
				schoolIntent.putExtras(schoolExtras);
				startActivityForResult(schoolIntent,6);
				break;
			case R.id.btn_profile_change_auth_avatar://更换认证头像
				// Reset to 0 so showCardDialog keeps the camera and album buttons visible.
				authType = 0;
				showCardDialog();
				break;
			case R.id.btn_profile_change_prop_avatar:
				Intent storeIntent = new Intent();
				storeIntent.setClass(ProfileActivity.this, FragmentContainerActivity.class);
				storeIntent.putExtra("className", StoreShowFragment.class.getName());
				startActivity(storeIntent);
				break;
			case R.id.btn_profile_change_exposure_avatar :
				Intent exposureIntent = new Intent();
				exposureIntent.setClass(ProfileActivity.this, ExposureActivity.class);
				startActivity(exposureIntent);
				break;
			case R.id.btn_one://拍照
				// A profile with auth status 1 first gets a confirmation dialog, with type 2
				// meaning camera; any other status opens the camera directly.
				if(myUserInfo.getAuthStatus() == 1){
					cardDialog.dismiss();
					showContinueAuthDialog(2);
				}else{
					openCamera();
					cardDialog.dismiss();
				}
				break;
			case R.id.btn_two://相册
				// Same flow as the camera button, with type 1 meaning album.
				if(myUserInfo.getAuthStatus() == 1){
					cardDialog.dismiss();
					showContinueAuthDialog(1);
				}else{
					openAlbum();
					cardDialog.dismiss();
				}
				break;
			case R.id.btn_three://认证说明
				// Shows the explanation dialog, whose positive button switches authType to 1 and
				// opens the camera.
				showAuthPhotoDialog();
				cardDialog.dismiss();
				break;
			
			case R.id.btn_cancel:
				cardDialog.dismiss();
				break;
			default :
				break;
			}
		}
	}
	/**
	 * Created in onCreate before init runs, because init attaches it to every clickable view.
	 */
	private ProfileClickListener clickListener;
	
	// 编辑内容入口
	private UserInfo2 editInfo;
	/**
	 * Marks that no edit is pending; applyEditResult does nothing while editField holds it.
	 */
	private final int editFieldDefault  = 100;
	// 编辑内容类型
	private int editField = editFieldDefault;
	/**
	 * Values 1, 2 and 4 to 13 match the request codes used in ProfileClickListener. Value 3 is set
	 * only by the hobby dialog, which has no activity result.
	 */
	private final int editField_name = 1;
	private final int editField_signature = 2;
	private final int editField_interest = 3;
	private final int editField_job = 4;
	private final int editField_company = 5;
	private final int editField_school = 6;
	private final int editField_state = 7;
	private final int editField_stature = 8;
	private final int editField_weight = 9;
	private final int editField_blood = 10;
	private final int editField_salary = 11;
	private final int editField_measurements = 12;
	private final int editField_location = 13;
	
	/**
	 * Needs loginUser, myUserInfo, videoUrl and clickListener, all set earlier in onCreate. It
	 * binds each view, fills the rows from myUserInfo, hides every edit icon, and ends by
	 * requesting fresh data from the server.
	 */
	@Override
	public void init() {
		
		// A fresh holder for pending edits; finish sets it back to null.
		editInfo = new UserInfo2();
		age = Utils.getAge(myUserInfo.getBirthday());
		
		// Must be assigned before collectImageUrls is called below, because that method reads
		// dataProvider.
		dataProvider = DataInitializer.getInstance();
		titleView = (TextView)findViewById(R.id.tv_nav_title);
		titleView.setText(getString(R.string.profile));
		
		navLeftButton = (Button)findViewById(R.id.btn_nav_left);
		navRightButton = (Button)findViewById(R.id.btn_nav_right);
		navRightButton.setVisibility(View.GONE);
		//打开个人信息默认为不能编辑看 看用户id区别
		if(profileUserId == loginUser.getUserId())
		{
			// Queued rather than run now; see handleMessage for why it still wins over the GONE
			// calls further down.
			messageHandler.sendEmptyMessage(1);
		}
		else
		{
			messageHandler.sendEmptyMessage(2);
		}
		
		navLeftButton.setOnClickListener(clickListener);
		navRightButton.setOnClickListener(clickListener);
		
		avatarUrl = myUserInfo.getAvatarUrl();
		avatarView = (ImageView)findViewById(R.id.iv_profile_user_avator);
		nicknameView = (TextView)findViewById(R.id.tv_profile_user_nickname);
		nicknameView.setSelected(true);
		nickname = myUserInfo.getNickname();
		nicknameView.setText(nickname);
		
		collectImageUrls(myUserInfo);
		LinearLayout medalsLayout = (LinearLayout) findViewById(R.id.ll_profile_user_medals);
		medalsLayout.removeAllViews();
		medalsLayout.setVisibility(View.INVISIBLE);
		sexIcon = (ImageView) findViewById(R.id.iv_profile_user_sex);
		cityView = (TextView) findViewById(R.id.tv_profile_user_city);
		updateLocationView();
		
		changeAvatarButton = (Button) findViewById(R.id.btn_profile_change_auth_avatar);

		// Ownership is tested against myUserInfo's uid here, while the edit mode above is chosen
		// from profileUserId.
		if (loginUser.getUserId() == myUserInfo.getUid()) {
			changeAvatarButton.setOnClickListener(clickListener);
			changeAvatarButton.setVisibility(View.VISIBLE);
			// The prop and exposure avatar buttons get the listener and become visible only for
			// the owner; for others they keep their layout state.
			for (int id : new int[] {R.id.btn_profile_change_prop_avatar, R.id.btn_profile_change_exposure_avatar}) {
				findViewById(id).setOnClickListener(clickListener);
				findViewById(id).setVisibility(View.VISIBLE);
			}
		}
		else
		{
			changeAvatarButton.setVisibility(View.GONE);
		}
				
		nicknameLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_nickname);
		nicknameItemView = (TextView) findViewById(R.id.tv_profile_item_nickname);
		nicknameItemView.setText(myUserInfo.getNickname());
		nicknameIcon = (ImageView) findViewById(R.id.iv_profile_item_nickname);
		nicknameIcon.setVisibility(View.GONE);
		nicknameLayout.setOnClickListener(clickListener);
		showselfIdLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_showself_id);
		showselfIdView = (TextView) findViewById(R.id.tv_profile_item_showself_id);
		showselfIdLayout.setOnClickListener(clickListener);
		// The custom ID wins when it is non-empty; a null or empty one falls back to the showself
		// ID.
		if(!TextUtils.isEmpty(myUserInfo.getCustomId())){
			showselfIdView.setText(myUserInfo.getCustomId());
		}else{
			showselfIdView.setText(myUserInfo.getShowselfId());
		}
		
		birthCalendar = Calendar.getInstance();
		birthCalendar.setTime(myUserInfo.getBirthday());

		// Logs year, month and day with no separators. Calendar.MONTH counts from 0, hence the +1:
		// 5 March 1990 logs "199035".
		Utils.printLog("" + birthCalendar.get(Calendar.YEAR) + (birthCalendar.get(Calendar.MONTH) + 1) + birthCalendar.get(Calendar.DAY_OF_MONTH));
		
		cityLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_city);
		cityItemView = (TextView) findViewById(R.id.tv_profile_item_city);
		// A resolvable location code is shown by name; when it resolves to null the plain city
		// string is shown instead.
		String myCity = Utils.getLocationName(myUserInfo.getLocation());
		if(myCity == null)
			cityItemView.setText(myUserInfo.getCity());
		else
		cityItemView.setText(myCity);
		cityIcon = (ImageView) findViewById(R.id.iv_profile_item_city);
		cityIcon.setVisibility(View.GONE);
		cityLayout.setOnClickListener(clickListener);
		shuoshuoLayout = (LinearLayout) findViewById(R.id.ll_profile_item_shuoshuo);
		shuoshuoView = (TextView) findViewById(R.id.tv_profile_item_shuoshuo);
		intro = myUserInfo.getIntro();
		// The intro is run through EmojiParser before display, and the raw text is kept in intro
		// for finish.
		shuoshuoView.setText(EmojiParser.getInstance().parse(intro));
		shuoshuoIcon = (ImageView) findViewById(R.id.iv_profile_item_shuoshuo);
		shuoshuoIcon.setVisibility(View.GONE);
		shuoshuoLayout.setOnClickListener(clickListener);
		marryLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_marry);
		marryView = (TextView) findViewById(R.id.tv_profile_item_marry);
		marryView.setText(myUserInfo.getAffectiveStatus());
		marryIcon = (ImageView) findViewById(R.id.iv_profile_item_marry);
		marryIcon.setVisibility(View.GONE);
		marryLayout.setOnClickListener(clickListener);
		heightLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_hight);
		heightView = (TextView) findViewById(R.id.tv_profile_hight);
		// A height of 0 is shown blank; 170 is shown as "170cm". Weight below follows the same
		// rule with "kg".
		if(myUserInfo.getHeight() == 0)
			heightView.setText("");
		else
		heightView.setText(myUserInfo.getHeight()+"cm");
		heightIcon = (ImageView) findViewById(R.id.iv_profile_item_hight);
		heightIcon.setVisibility(View.GONE);
		heightLayout.setOnClickListener(clickListener);
		weightLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_weight);
		weightView = (TextView) findViewById(R.id.tv_profile_item_weight);
		if(myUserInfo.getWeight() == 0)
			weightView.setText("");
		else
		weightView.setText(myUserInfo.getWeight()+"kg");
		weightIcon = (ImageView) findViewById(R.id.iv_profile_item_weight);
		weightIcon.setVisibility(View.GONE);
		weightLayout.setOnClickListener(clickListener);
		sanweiLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_sanwei);
		sanweiView = (TextView) findViewById(R.id.tv_profile_item_sanwei);
		sanweiView.setText(myUserInfo.getMeasurements());
		sanweiIcon = (ImageView) findViewById(R.id.iv_profile_item_sanwei);
		sanweiIcon.setVisibility(View.GONE);
		sanweiLayout.setOnClickListener(clickListener);
		bloodLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_blood);
		bloodView = (TextView) findViewById(R.id.tv_profile_item_blood);
		bloodView.setText(myUserInfo.getBloodType());
		bloodIcon = (ImageView) findViewById(R.id.iv_profile_item_blood);
		bloodIcon.setVisibility(View.GONE);
		bloodLayout.setOnClickListener(clickListener);
		hobbyLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_hobby);
		hobbyView = (TextView) findViewById(R.id.tv_profile_item_hobby);
		hobbyView.setText(myUserInfo.getInterest());
		hobbyIcon = (ImageView) findViewById(R.id.iv_profile_item_hobby);
		hobbyIcon.setVisibility(View.GONE);
		hobbyLayout.setOnClickListener(clickListener);
		jobLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_job);
		jobView = (TextView) findViewById(R.id.tv_profile_item_job);
		jobView.setText(myUserInfo.getOccupation());
		jobIcon = (ImageView) findViewById(R.id.iv_profile_item_job);
		jobIcon.setVisibility(View.GONE);
		jobLayout.setOnClickListener(clickListener);
		companyLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_company);
		companyView = (TextView) findViewById(R.id.tv_profile_item_company);
		companyView.setText(myUserInfo.getCompany());
		companyIcon = (ImageView) findViewById(R.id.iv_profile_item_company);
		companyIcon.setVisibility(View.GONE);
		companyLayout.setOnClickListener(clickListener);
		moneyLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_money);
		moneyView = (TextView) findViewById(R.id.tv_profile_item_money);
		moneyView.setText(myUserInfo.getSalary());
		moneyIcon = (ImageView) findViewById(R.id.iv_profile_item_money);
		moneyIcon.setVisibility(View.GONE);
		moneyLayout.setOnClickListener(clickListener);
		schoolLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_school);
		schoolView = (TextView) findViewById(R.id.tv_profile_item_school);
		schoolView.setText(myUserInfo.getSchool());
		schoolIcon = (ImageView) findViewById(R.id.iv_profile_item_school);
		schoolIcon.setVisibility(View.GONE);
		showselfIdIcon = (ImageView) findViewById(R.id.iv_profile_item_showself_id);
		showselfIdIcon.setVisibility(View.GONE);
		schoolLayout.setOnClickListener(clickListener);

		// The reply arrives in refresh as AUTH_PROFILE_INFO and replaces myUserInfo and the
		// avatar.
		loadUserInfo(profileUserId);
	}

	/**
	 * The order matters: the layout must be set before init calls findViewById, and clickListener,
	 * loginUser and the extras must be loaded before init reads them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_tab);
		
		StatusBarUtils.setStatusBarTranslucent(this, null);
		StatusBarUtils.setStatusBarView(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
		
		clickListener = new ProfileClickListener();
		loginUser = AppPreferences.getLoginInfo(this);
		imageLoader = ImageLoader.getInstance(getApplicationContext());
		mExtras = getIntent().getExtras();
		// A missing "id" extra yields 0 from getInt.
		profileUserId = mExtras.getInt("id");
		videoUrl = mExtras.getString("v_url");
		myUserInfo = (UserInfo2) mExtras.getSerializable("pageInfo");
		
		init();
	}

	@Override
	protected void onDestroy() {
		// Removes this activity from MessageDispatcher before the base class tears down.
		MessageDispatcher.unregisterActivity(this);
		super.onDestroy();
	}
	
	/**
	 * The positive button marks the next photo as an authentication photo and opens the camera;
	 * the negative button only closes the dialog.
	 */
	private void showAuthPhotoDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.prompt));
		builder.setMessage(myUserInfo.getAuthPhotoTip());
		builder.setPositiveButton(getString(R.string.auth_photo), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				authType = 1;
				openCamera();
			}
		});
		builder.setNegativeButton(getString(R.string.no_auth_photo), null);
		builder.create().show();
	}
	
	/**
	 * Reached from the compression callbacks and the crop result. Nothing is sent unless editing
	 * is enabled, the cached age is at least 12 and a photo file exists. The reply is handled
	 * under UPLOAD_AVATAR in refresh.
	 */
	private void uploadAvatar(){
		if(!canEdit) return;
		if (age < 12) {
			Utils.showToast(ProfileActivity.this, getString(R.string.error_input_age));
		}else{
			if (photoFile != null) {
				HashMap<Object, Object> map = new HashMap<Object, Object>();
				map.put("uid", myUserInfo.getUid());
				map.put("imagePath", photoFile.getPath());
				RequestTask2 uploadAvatarTask = new RequestTask2(UPLOAD_AVATAR, map);
				addTask(uploadAvatarTask, ProfileActivity.this);
			}
		}
	}
	
	/**
	 * Builds a new bottom sheet each call, replacing cardDialog, which the card buttons in
	 * ProfileClickListener dismiss. When authType is 1 only the explanation button and cancel stay
	 * visible.
	 */
	private void showCardDialog() {
		cardDialog = new Dialog(ProfileActivity.this , R.style.dialog);
		LayoutInflater inflater = LayoutInflater.from(ProfileActivity.this);
		View cardView = inflater.inflate(R.layout.card_dialog, null);
		Button btn_one = (Button) cardView.findViewById(R.id.btn_one);
		Button btn_two = (Button) cardView.findViewById(R.id.btn_two);
		Button btn_three = (Button) cardView.findViewById(R.id.btn_three);
		Button btn_cancel = (Button) cardView.findViewById(R.id.btn_cancel);
		if(authType == 1){
			btn_one.setVisibility(View.GONE);
			btn_two.setVisibility(View.GONE);
			cardView.findViewById(R.id.line_two_top).setVisibility(View.GONE);
			btn_three.setVisibility(View.VISIBLE);
		}
		cardDialog.setContentView(cardView);
		// Full width, anchored to the bottom, and closable by a touch outside.
		cardDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		cardDialog.getWindow().setGravity(Gravity.BOTTOM);
		cardDialog.getWindow().setWindowAnimations(R.style.animationStyle);
		cardDialog.setCanceledOnTouchOutside(true);
		cardDialog.show();
		btn_one.setOnClickListener(clickListener);
		btn_two.setOnClickListener(clickListener);
		btn_three.setOnClickListener(clickListener);
		btn_cancel.setOnClickListener(clickListener);
	}
	
	/**
	 * The latest compressed or cropped avatar image; uploadAvatar sends its path and refresh
	 * decodes it for display after a successful upload.
	 */
	private File photoFile;
	
	/**
	 * Handles the text and select screens (codes 1, 2, 4 to 13), gallery (14), camera (15) and
	 * crop (111). Field codes record the value in editInfo and set editField, then send one field
	 * update at the end; image codes compress or load a file and upload it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle extras = null;
		// The gallery and camera codes skip the extras check: the camera result is read from
		// cameraPhotoPath, and the gallery uses data.getData(). Code 111 may also arrive without
		// extras.
		if ((requestCode != 15) && (requestCode != 14)) {
			if (data == null) return;
			extras = data.getExtras();
			if ((extras == null) && (requestCode != 111)) return;
		}
			String field = null;
			String value = null;
			// At most one branch below matches the request code; when none does, field and value
			// stay null and no update is sent.
			if ((resultCode == RESULT_OK) && (requestCode == 1)) {
			editField = editField_name;
			String editedText = extras.getString("edit");
			// An empty nickname is refused with a toast before editInfo or editField would matter
			// to the server call.
			if (TextUtils.isEmpty(editedText)) {
				Utils.showToastById(this, R.string.nickname_empty_note);
				return;
			}
			editInfo.setNickname(editedText);
			value = String.valueOf(editedText);
			field = "username";
			}
			
		if ((resultCode == RESULT_OK) && (requestCode == 2)) {
			editField = editField_signature;
			String editedText = extras.getString("edit");
			editInfo.setIntro(editedText);
			value = String.valueOf(editedText);
			field = "intro";
			}
		
		if ((resultCode == RESULT_OK) && (requestCode == 4)) {
			editField = editField_job;
			String editedText = extras.getString("edit");
			editInfo.setOccupation(editedText);
			value = String.valueOf(editedText);
			field = "occupation";
			}
		
		if ((resultCode == RESULT_OK) && (requestCode == 5)) {
			editField = editField_company;
			editInfo.setCompany(extras.getString("edit"));
			value = String.valueOf(extras.getString("edit"));
			field = "company";
			}
		
		if ((resultCode == RESULT_OK) && (requestCode == 6)) {
			editField = editField_school;
			editInfo.setSchool(extras.getString("edit"));
			value = String.valueOf(extras.getString("edit"));
			field = "graduateschool";
			}
		
		if ((resultCode == RESULT_OK) && (requestCode == 7)) {
			editField = editField_state;
			editInfo.setAffectiveStatus(extras.getString("context"));
			value = String.valueOf(extras.getString("context"));
			field = "affectivestatus";
			}
		
		if ((resultCode == RESULT_OK) && (requestCode == 8)) {
			editField = editField_stature;
			// Expects a number followed by a two-character unit: "170cm" has length 5,
			// substring(0, 3) gives "170", parsed to 170.
			String editedText = extras.getString("context");
			int size = editedText.length();
			int itemno = Integer.parseInt(editedText.substring(0, size-2));
			editInfo.setHeight(itemno);
			value = String.valueOf(itemno);
			field = "height";
		}
		
		if ((resultCode == RESULT_OK) && (requestCode == 9)) {
			editField = editField_weight;
			String editedText = extras.getString("context");
			int size = editedText.length();
			int itemno = Integer.parseInt(editedText.substring(0, size-2));
			editInfo.setWeight(itemno);
			value = String.valueOf(itemno);
			field = "weight";
			}
		
		if ((resultCode == RESULT_OK) && (requestCode == 10)) {
			editField = editField_blood;
			editInfo.setBloodType(extras.getString("context"));
			value = String.valueOf(extras.getString("context"));
			field = "bloodtype";
			}
		
		if ((resultCode == RESULT_OK) && (requestCode == 11)) {
			editField = editField_salary;
			editInfo.setSalary(extras.getString("context"));
			value = String.valueOf(extras.getString("context"));
			field = "salary";
			}
		
		if ((resultCode == RESULT_OK) && (requestCode == 12)) {
			editField = editField_measurements;
			editInfo.setMeasurements(extras.getString("context"));
			value = String.valueOf(extras.getString("context"));
			field = "measurements";
			}
		if ((resultCode == RESULT_OK) && (requestCode == 13)) {
			editField = editField_location;
			// Joins the three ids with dashes, so pid 11, cid 101 and zid 0 give "11-101-0"; a
			// missing key reads as 0.
			String editedText = extras.getInt("pid")+"-"+extras.getInt("cid")+"-"+extras.getInt("zid");
			editInfo.setLocation(editedText);
			value = String.valueOf(editedText);
			field = "location";
			}	
		
		if ((resultCode == RESULT_OK) && (requestCode == 14)) {
				// The gallery result carries the picked image as a URI; without one the user is
				// told the photo could not be fetched.
				Uri imageUri = data.getData();
	        if (imageUri == null) {
	        	Utils.toastById(R.string.network_get_photo_fail);
	        	return;
	        }
	        String url = AppInitializer.getPathFromUri(this ,imageUri);
			// Compression reports back through the callback, which stores the file and starts the
			// upload.
			Utils.compressImage(this, url,new CompressCallback() {
				
				@Override
				public void onCompressed(File file) {
					photoFile = file;	
					uploadAvatar();
				}
			});
			
		}
		if ((resultCode == RESULT_OK) && (requestCode == 15)) {
			// The camera result uses the path the camera was told to write to, so no Intent data
			// is needed.
			Utils.compressImage(this,AppInitializer.cameraPhotoPath,new CompressCallback() {
				
				@Override
				public void onCompressed(File file) {
					photoFile = file;	
					uploadAvatar();
				}
			});
		}
		if ((resultCode == RESULT_OK) && (requestCode == 111)) {
			try {
				// The crop result is read from a fixed temp path under the app's storage folder;
				// any failure is only printed.
				photoFile = AppInitializer.getImageFile(this, Utils.getStoragePath()+"/myPhoto/croptemp", -1);
				uploadAvatar();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Image results never send a field update; field results send one only when a branch above
		// filled both field and value.
		if(requestCode != 14 && requestCode != 15 && requestCode != 111){
			if (field != null && value != null) {
				updateUserField(field, value);
			}
		}
	}
	
	/**
	 * Callback for every RequestTask2 started here. params[0] is the action code and params[1] the
	 * result map holding a status code and message. The progress dialog is dismissed first for
	 * every action.
	 */
	public void refresh(Object... params) {
		Utils.dismissProgressDialog(this);
		int action = (Integer) params[0];
		HashMap<String, Object> resultMap = (HashMap<String, Object>) params[1];
		// 处理异常情况
		if (resultMap != null) {
			int resultCode = (Integer) resultMap.get(NetKeys.KEY_STATUS_CODE);
			String resultContent = (String) resultMap.get(NetKeys.KEY_MESSAGE);
			switch (action) {
				case UPLOAD_AVATAR:{
					if (resultCode == NetKeys.CODE_SUCCESS) {
						if(photoFile != null && !TextUtils.isEmpty(photoFile.getPath())){
							// Shows the uploaded local file as a rounded bitmap, so the new avatar
							// appears without another server fetch.
							Bitmap imageBitmap = BitmapFactory.decodeFile(photoFile.getPath());
							avatarView.setImageBitmap(Utils.toRoundBitmap(imageBitmap,0));
						}
					}else{
						Utils.toast(resultContent);
					}
					break;
				}
				case  AUTH_PROFILE_INFO:{
					if (resultCode == NetKeys.CODE_SUCCESS) {
						
						// Replaces myUserInfo with the server's copy, so later edits,
						// applyEditResult and finish all work on it; avatarUrl is refreshed from
						// it too.
						avatarUrl = (myUserInfo = (UserInfo2) resultMap.get("user")).getAvatarUrl();
						
						imageLoader.displayImage(avatarUrl, avatarView, new AvatarImageListener(avatarView));
					} else
					{
						Utils.showToast(ProfileActivity.this, resultContent);
					}
					break;
				}

				case  UPDATE_USER_FIELD:
					if (resultCode != NetKeys.CODE_SUCCESS) {
						Utils.showToast(ProfileActivity.this,getString(R.string.change_fail) + resultContent);
						// On failure both nickname views are reset to the cached nickname.
						nicknameItemView.setText(nickname);
						nicknameView.setText(nickname);
					} else {
						// applyEditResult must run first: it copies editInfo into myUserInfo,
						// which refreshLocalInfo then reads.
						applyEditResult();
						refreshLocalInfo();
						Utils.showToast(ProfileActivity.this, resultContent);
					}
					break;
				case GET_HOBBY_LIST:
				{
					if(resultCode == NetKeys.CODE_SUCCESS){
						ArrayList<String> hobbiesList = (ArrayList<String>) resultMap.get("hobby");
						// showHobbyDialog handles a null or empty list with its own toast.
						showHobbyDialog(hobbiesList);
					}else{
						Utils.showToast(ProfileActivity.this, resultContent);
					}
				}
				break;
				}
		}
		// Runs after every reply, including a null result map.
		AppInitializer.release();
	}
	
	/**
	 * Action codes passed to RequestTask2 and matched in refresh.
	 */
	private final int AUTH_PROFILE_INFO = 1004;
	private final int UPDATE_USER_FIELD = 20202;
	private final int UPLOAD_AVATAR = 20112;
	private final int GET_HOBBY_LIST = 10091;

	private PermissionRequester permissionRequester;
	
	/**
	 * Requests the full profile for uid; the reply is handled under AUTH_PROFILE_INFO in refresh.
	 */
	private void loadUserInfo(int uid) {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("fuid", uid);
		RequestTask2 requestTask2 = new RequestTask2(AUTH_PROFILE_INFO, params);
		addTask(requestTask2, ProfileActivity.this);
	}
	
	/**
	 * Type 103 or 104 puts a URL from dataProvider first; otherwise a profile with auth status 1
	 * puts videoUrl first. Any photo list entries follow, so a type 103 user with two photos
	 * yields three URLs.
	 */
	private List<String> collectImageUrls(UserInfo2 userInfo2) {
		List<String> picUrlList = new ArrayList<String>();
		if (userInfo2.getType() == 103) {
			picUrlList.add(dataProvider.getImageUrl(130,0,0,"103"));
		} else if(userInfo2.getType() == 104){
			picUrlList.add(dataProvider.getImageUrl(130,0,0,"104"));
		} else if (userInfo2.getAuthStatus() == 1) {
			picUrlList.add(videoUrl);
		}
		if (userInfo2.getPhotoList() != null && userInfo2.getPhotoList().size() > 0) {
			picUrlList.addAll(userInfo2.getPhotoList());
		}
		return picUrlList;
	}
	
	private DataInitializer dataProvider;
	
	/**
	 * Besides the city text, it refreshes the gender icon and the constellation label, all from
	 * myUserInfo. applyEditResult calls it again after a location change.
	 */
	private void updateLocationView(){
		String location = Utils.getLocationName(myUserInfo.getLocation());
		if(location == null){
			location = myUserInfo.getCity();
		}
		
		// A null or empty location becomes a fixed placeholder name, so the header never shows a
		// blank city.
		if(location == null || location.equals("")){
			location = "火星";
		}
		
		if (!TextUtils.isEmpty(location)) {
			// Keeps the second comma-separated part when there is one: "A,B" gives "B", "A" gives
			// "A", and "A,B,C" still gives "B".
			String[] locations = location.split(",");
			if (locations != null) {
				if (locations.length > 1) {
					location = locations[1];
				} else {
					location = locations[0];
				}
			}
		}
		
		cityView.setText(location);
		
		// Gender 1 gets the man icon; every other value gets the woman icon.
		if(myUserInfo.getGender() == 1){
			sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_card_head_man));
		}else{
			sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_card_head_woman));
		}
		
		TextView starText = (TextView)findViewById(R.id.tv_profile_user_stars);
		starText.setVisibility(View.VISIBLE);
		starText.setText((Utils.getConstellation(myUserInfo.getBirthday()))+getString(R.string.constellation_util));
	}
	/**
	 * Recomputes the cached fields that finish returns from the current myUserInfo, and saves the
	 * nickname into the stored login info so it persists after this screen.
	 */
	private void refreshLocalInfo(){
		// refresh local value
		nickname = myUserInfo.getNickname();
		intro = myUserInfo.getIntro();
		age = Utils.getAge(myUserInfo.getBirthday());
		star = Utils.getConstellation(myUserInfo.getBirthday());
		
		
		loginUser.setNickname(nickname);
		AppPreferences.saveLoginInfo(this, loginUser);
	}
	
	/**
	 * Applies the one pending edit named by editField to its row and to myUserInfo. It is called
	 * only after the server accepts the update, so the UI never shows a value the server refused.
	 */
	private void applyEditResult(){
		if (editField == editFieldDefault || editInfo == null) {
			return;
		}
		switch (editField) {
		case editField_name:
			nicknameItemView.setText(editInfo.getNickname());
			nicknameView.setText(editInfo.getNickname());
			myUserInfo.setNickname(editInfo.getNickname());
			break;
		case editField_signature:
			shuoshuoView.setText(EmojiParser.getInstance().parse(editInfo.getIntro()));
			myUserInfo.setIntro(editInfo.getIntro());
			break;
		case editField_interest:
			hobbyView.setText(editInfo.getInterest());
			myUserInfo.setInterest(editInfo.getInterest());
			break;
		case editField_job:
			jobView.setText(editInfo.getOccupation());
			myUserInfo.setOccupation(editInfo.getOccupation());
			break;
		case editField_company:
			companyView.setText(editInfo.getCompany());
			myUserInfo.setCompany(editInfo.getCompany());
			break;
		case editField_school:
			schoolView.setText(editInfo.getSchool());
			myUserInfo.setSchool(editInfo.getSchool());
			break;
		case editField_state:
			marryView.setText(editInfo.getAffectiveStatus());
			myUserInfo.setAffectiveStatus(editInfo.getAffectiveStatus());
			break;
		case editField_stature:
			heightView.setText(editInfo.getHeight()+"cm");
			myUserInfo.setHeight(editInfo.getHeight());
			break;
		case editField_weight:
			weightView.setText(editInfo.getWeight()+"kg");
			myUserInfo.setWeight(editInfo.getWeight());
			break;
		case editField_blood:
			bloodView.setText(editInfo.getBloodType());
			myUserInfo.setBloodType(editInfo.getBloodType());
			break;
		case editField_salary:
			moneyView.setText(editInfo.getSalary());
			myUserInfo.setSalary(editInfo.getSalary());
			break;
		case editField_measurements:
			sanweiView.setText(editInfo.getMeasurements());
			myUserInfo.setMeasurements(editInfo.getMeasurements());
			break;
		case editField_location:
			// The row shows the resolved name of the new location code, and updateLocationView
			// refreshes the header city as well.
			String location = Utils.getLocationName(editInfo.getLocation());
			cityItemView.setText(location);
			myUserInfo.setLocation(editInfo.getLocation());
			updateLocationView();
			break;
		}
	}
	
	/**
	 * params[0] is the field name and params[1] its string value. Both go into the request: field
	 * "height" with value "170" sends {field=height, height=170}. Like uploadAvatar it requires
	 * canEdit and a cached age of at least 12.
	 */
	public void updateUserField(Object... params) {
		if(!canEdit) return;
		if (age < 12) {
			Utils.showToast(ProfileActivity.this, getString(R.string.error_input_age));
		}else{
			String field = (String) params[0];
			String value = (String) params[1];
			HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
			paramsMap.put("field", field);
			paramsMap.put(field, value);
			RequestTask2 updateUserFieldTask = new RequestTask2(UPDATE_USER_FIELD, paramsMap);
			// This task is queued with the application context rather than the activity.
			addTask(updateUserFieldTask, getApplicationContext());
		}
	}
	/**
	 * Rounds the loaded bitmap with radius 0 before putting it into the given view.
	 */
	private class AvatarImageListener implements ImageLoader.ImageListener {
		private ImageView imageView;

		public AvatarImageListener(ImageView imageView) {
			this.imageView = imageView;
		}

		/**
		 * On a load error the view keeps whatever image it already shows.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
			Bitmap originBitmap = imageContainer.getBitmap();
			int radius = 0;
			originBitmap = Utils.toRoundBitmap(originBitmap, radius);
			imageView.setImageBitmap(originBitmap);
		}
	}
	
	/**
	 * type 1 opens the album and type 2 the camera once the user confirms; the negative button
	 * only closes the dialog.
	 */
	private void showContinueAuthDialog(final int type) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
		builder.setTitle(getString(R.string.prompt));
		builder.setMessage(myUserInfo.getReauthTip());
		builder.setPositiveButton(getString(R.string.continue_auth_photo), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				authConfirmed = true;
				if(type == 1){
					openAlbum();
				}else if(type == 2){
					openCamera();
				}
			}
		});
		builder.setNegativeButton(getString(R.string.dont_change_yet), null);
		AlertDialog reminderDialog = builder.create();
		reminderDialog.show();
	}
	
	/**
	 * The requester is created on first use and kept for onRequestPermissionsResult. The camera is
	 * started with request code 15 only after both camera and storage access are granted; a denial
	 * shows a dialog naming the permission.
	 */
	private void openCamera(){
		if (permissionRequester == null) {
			permissionRequester = new PermissionRequester(this);
		}
		permissionRequester.requestPermissions(new String[]{
				Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		}, new PermissionCallback() {
			@Override
			public void onGranted() {
				Utils.takePhoto(ProfileActivity.this, 15);
			}

			@Override
			public void onDenied(String permission) {
				new PermissionDeniedDialog(ProfileActivity.this)
						.show(permission);
			}
		});
	}
	/**
	 * Only storage access is requested; the gallery is opened with request code 14, which
	 * onActivityResult reads through the returned URI.
	 */
	private void openAlbum(){
		if (permissionRequester == null) {
			permissionRequester = new PermissionRequester(this);
		}
		permissionRequester.requestPermissions(new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		}, new PermissionCallback() {
			@Override
			public void onGranted() {
				Utils.pickPhoto(ProfileActivity.this, 14);
			}

			@Override
			public void onDenied(String permission) {
				new PermissionDeniedDialog(ProfileActivity.this)
						.show(permission);
			}
		});
	}
	/**
	 * Lists the server's hobby names with the user's current ones pre-selected. Saving happens in
	 * the cancel listener, which the confirm button triggers through cancel(); the left button
	 * calls dismiss(), which does not fire the cancel listener, so it closes without saving.
	 */
	private void showHobbyDialog(ArrayList<String> hobbiesList) {
		if (hobbiesList == null || hobbiesList.isEmpty())
		{
			Utils.showToast(ProfileActivity.this, getString(R.string.get_hobby_fail));
			return;
		}
		final ArrayList<HobbyItem> hobbies = new ArrayList<>();
		final ProfileDialog dialog = new ProfileDialog(this, R.style.full_dialog);
		View myView = View.inflate(this, R.layout.hobby_dialog,null);
		TextView tvTitle = (TextView) myView.findViewById(R.id.tv_nav_title);
		tvTitle.setText(getString(R.string.interest_hobby));
		ListView lvHobby = (ListView) myView.findViewById(R.id.lv_hobby);
		myView.findViewById(R.id.btn_nav_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btnNavRight = (Button) myView.findViewById(R.id.btn_nav_right);
		btnNavRight.setVisibility(View.VISIBLE);
		btnNavRight.setBackgroundResource(R.drawable.custom_navi_right_confirm);
		btnNavRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
		for(int i = 0; i < hobbiesList.size(); i++) {
			HobbyItem hobby = new HobbyItem();
			hobby.name = hobbiesList.get(i);
			// Selection is a substring test on the stored interest string: with "reading music"
			// stored, "music" starts selected, and so would any name contained inside another.
			if (myUserInfo.getInterest().contains(hobbiesList.get(i))) {
				hobby.selected = true;
			}
			hobbies.add(hobby);
		}
		lvHobby.setAdapter(new HobbyAdapter(hobbies, this));
		myView.setMinimumWidth(dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth());
		dialog.setContentView(myView);
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			// Selected names are joined with a trailing space each, so picking "a" and "b" sends
			// "a b ".
			StringBuilder selectedText = new StringBuilder();
			@Override
			public void onCancel(DialogInterface dialog) {
				for (int i = 0; i < hobbies.size(); i++) {
					if (hobbies.get(i).selected) {
						selectedText.append(hobbies.get(i).name);
						selectedText.append(" ");
					}
				}
				// Setting editField here lets applyEditResult update the hobby row once the server
				// accepts the change.
				editField = editField_interest;
				editInfo.setInterest(selectedText.toString());
				updateUserField("interest", selectedText.toString());
			}
		});
	}

	/**
	 * 动态权限申请结果回调
	 * @param requestCode 请求码
	 * @param permissions 授权列表
	 * @param grantResults 授权结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the result on to permissionRequester, which openCamera or openAlbum created
		// before making the request.
		permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through finish, so the edited data is handed to the caller as it is
		// for the nav back button.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if(keyCode == KeyEvent.KEYCODE_BACK){
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}

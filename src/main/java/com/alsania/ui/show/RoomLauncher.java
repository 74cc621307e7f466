/*
 * Static entry points that look up a room through the "v2/yrooms/<roomId>/initialRooms" endpoint
 * and then open either the viewer screen (PullStreamActivity) or the anchor screen
 * (PushStreamActivity) with the parsed RoomInfo. The pull path is a chain: start and
 * startPullStreamWithMap fill in null arguments and delegate to startPullStream. Both launch paths
 * share the static launching flag. Each refuses to run while that flag is set or while a
 * push-stream activity is already running, so only one launch request is in flight at a time.
 * RoomSource lists numeric entry-source codes and builds composite codes for ranking and home
 * tabs.
 */
package com.alsania.ui.show;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.event.NoticeEvent;
import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;

import com.alsania.manager.DialogManager;
import com.alsania.show.bean.RoomInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.IntentRouter;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 推拉流房间启动
 */
public class RoomLauncher {
	/**
	 * Shared guard for both launch paths. The pull path clears it only on its failure branches, so
	 * it stays set after the viewer activity is started. The push path clears it as soon as its
	 * response arrives.
	 */
	public static boolean launching;

	/**
	 * 启动
	 *
	 * @param userRoute 直播间进入的接口路由，上报使用
	 */
	public static void start(Context context, final int roomId, final int userRoute) {
		// Passes a null context map, so no "contextMap" extra is attached.
		startPullStreamWithMap(context, roomId, null, userRoute);
	}

	/**
	 * 启动并附带上下文信息
	 *
	 * @param userRoute 直播间进入的接口路由，上报使用
	 */
	public static void startPullStreamWithMap(Context context, final int roomId, final HashMap<String, String> map, final int userRoute) {
		// Passes a null protocol, which is still written to the intent under the Protocol key as a
		// null extra.
		startPullStream(context, roomId, null, map, userRoute);
	}

	/**
	 * 启动并附带协议与上下文信息
	 *
	 * @param userRoute 直播间进入的接口路由，上报使用
	 */
	public static void startPullStream(Context context, final int roomId, final String protocol, final HashMap<String, String> map, final int userRoute) {
		// A second call while a launch is pending, or while the anchor screen is open, is dropped
		// silently with no toast or callback.
		if (launching || BaseActivity.isPushStreamActivityRunning()) {
			return;
		}
		launching = true;
		String url;
		RequestParams params = new RequestParams();
		RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
		// The room id is formatted into the path, for example roomId 123 gives
		// "v2/yrooms/123/initialRooms". The pull and push paths call the same endpoint.
		String commonPart = String.format("v2/yrooms/%d/initialRooms", roomId);
		url = BaseHttpRequest.resolveUrl(commonPart, 1);
		BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, options, context);
		httpRequest.postSync((request, response) -> {
			// The intent is filled before the response is checked, so the failure branches simply
			// discard it.
			Intent intent = new Intent(context, PullStreamActivity.class);
			if (map != null) {
				intent.putExtra("contextMap", map);
			}
			intent.putExtra(IntentRouter.IntentExtraKey.Protocol.name(), protocol);
			intent.putExtra("userRoute", userRoute);
			intent.putExtra("roomid", roomId);
			// A response that is not a JSONObject, null included, is treated as a connection
			// failure and gets the generic "can not connect" toast.
			if (response instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject) response;
				// optInt returns 0 when "statuscode" is absent, so a reply with no status but with
				// a "data" object is treated as success.
				int statusCode = jsonObject.optInt("statuscode");
				String message = jsonObject.optString("message");
				JSONObject data = jsonObject.optJSONObject("data");
				if (statusCode == 0 && data != null) {
					RoomInfo roomInfo = RoomInfo.jsonToBean(data.toString());
					// If the data object does not map to a RoomInfo, the flag is released and the
					// server message is shown instead of opening a half-filled screen.
					if (roomInfo == null) {
						launching = false;
						Utils.toastMessage(message);
						return;
					}
					// optString gives an empty string when "big_avatar" is missing, so the extra
					// is always present.
					String bigAvatar = data.optString("big_avatar");
					intent.putExtra("bigAvatar", bigAvatar);
					intent.putExtra("roomInfo", roomInfo);
					context.startActivity(intent);
					return;
				}
				launching = false;
				Utils.toastMessage(message);
				return;
			}
			launching = false;
			Utils.toastResource(R.string.dialog_text_can_not_connect_serv);
		});
	}

	/**
	 * 启动主播演播间
	 */
	public static void startPushStream(final BaseActivity activity, final int roomId, int requestCode) {
		if (launching || BaseActivity.isPushStreamActivityRunning()) {
			return;
		}
		launching = true;
		String url;
		RequestParams params = new RequestParams();
		RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
		String commonPart = String.format("v2/yrooms/%d/initialRooms", roomId);
		url = BaseHttpRequest.resolveUrl(commonPart, 1);
		BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, options, activity);
		// Unlike the pull path, this path resets the flag first, so every outcome below, success
		// included, allows a new launch.
		httpRequest.postSync(new ResponseCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object response) {
				launching = false;
				Intent intent = new Intent(activity, PushStreamActivity.class);
				intent.putExtra("roomid", roomId);
				if (response instanceof JSONObject) {
					JSONObject jsonObject = (JSONObject) response;
					int statusCode = jsonObject.optInt("statuscode");
					String message = jsonObject.optString("message");
					JSONObject data = jsonObject.optJSONObject("data");
					if (statusCode == 0 && data != null) {
						RoomInfo roomInfo = RoomInfo.jsonToBean(data.toString());
						if (roomInfo == null) {
							Utils.toastMessage(message);
							return;
						}
						intent.putExtra("roomInfo", roomInfo);
						// A requestCode of 0 means the caller does not want a result, so a plain
						// startActivity is used.
						if (requestCode != 0) {
							activity.startActivityForResult(intent, requestCode);
						} else {
							activity.startActivity(intent);
						}
						return;
					} else if (statusCode == -44006) {
						DialogManager.showMessageDialog(activity, message, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						return;
					} else if (statusCode == -4214) {
						// For this status nothing is shown here. A REPLACE_ANCHOR_AUTHENTICATION
						// notice is posted on the default EventBus for whichever subscriber
						// handles it.
						EventBus.getDefault().post(new NoticeEvent(NoticeEvent.NoticeType.REPLACE_ANCHOR_AUTHENTICATION));
						return;
					}
					Utils.toastMessage(message);
					return;
				}
				Utils.toastResource(R.string.dialog_text_can_not_connect_serv);
			}
		});
	}

	/**
	 * Entry-source codes, one per place a room can be opened from. Codes 1–55 are fixed. 800 and
	 * 900 are prefixes extended by the helpers below, and 1000 marks a protocol route that failed
	 * to load.
	 */
	public enum RoomSource {
		UNKNOWN(-1),
		HOME_EXTRA_INTENT(1),//首页外带id进入房间
		HOME_CUSTOM_URL(2),//通过自定义网址进入房间
		HALL_HEADER_POSTER(3),//发现页-头部轮播进入房间
		HALL_MIDDLE_POSTER(4),//发现页-中部横幅进入房间
		HOME_ADVERTISEMENT(5),//app启动广告页-跳入房间
		HISTORY_RECORD_ITEM(6),//搜索历史-点击跳入房间
		ROOM_GLOBAL_TRACK(7),//直播间-全区域消息流
		ROOM_SECONDARY_TRACK(8),//直播间-次级区域消息流
		ROOM_GLOBAL_BROADCAST(9),//直播间-全程局广播
		ROOM_MSG_PROTOCOL(10),//直播间-消息协议消息
		ROOM_BULLET_SCREEN(11),//直播间-弹幕消息
		ROOM_SUPER_TRACK(12),//直播间-超级消息流
		ROOM_GIFT_BANNER(13),//直播间-礼物横幅进入
		ROOM_SCROLL_FORWARD(14),//直播间-连续上划进入
		ROOM_SCROLL_BACKWARD(15),//直播间-连续下划进入
		ROOM_OFFLINE_RECOMMENDATION_ANCHOR_ITEM(16),//直播间-下播推荐主播列表
		ROOM_ONE_YUAN_KISS_ANCHOR_DIALOG(17),//直播间-一元定情弹窗
		ROOM_RED_PACKET_H5_PAGE_PROTOCOL(18),//红包H5活动页-红包协议解析
		ROOM_BANNER_H5_PAGE(19),//直播间-活动banner
		ROOM_FULL_SCREEN_H5_PAGE(20),//直播间-全屏H5页面
		ROOM_HALF_SCREEN_H5_PAGE(21),//直播间-半屏H5页面
		ROOM_LEFT_SLIDE_PAGE_RECOMMENDATION_ITEM(22),//直播间-左侧滑页-推荐列表item
		ROOM_LEFT_SLIDE_PAGE_FOLLOW_ITEM(23),//直播间-左侧滑页-关注列表item
		ROOM_CHEST_PAGE_ROOM_MANAGER(24),//直播间-胸卡弹窗-场控item
		ROOM_ARMY_ASSEMBLE_DIALOG(25),//直播间-军团集合弹窗
		ROOM_ARRANGE_MIC_ANCHOR(26),//直播间-排麦-在麦上时主播互跳
		ROOM_PK_NORMAL(27),//直播间-普通PK余额区域点击
		ROOM_PK_KISS_QUEEN(28),//直播间-kiss女王PK余额区域点击
		ROOM_PK_FIGHT_THE_LANDLORD(29),//直播间-斗地主PK余额区域点击
		ROOM_PK_REGALS_ITEM(30),//直播间-余额区域-本场pk礼物达人item
		ROOM_TAKE_CENTER_STAGE_H5_PAGE_PROTOCOL(31),
		ROOM_FROM_GAME(32),

		CHAT_ANCHOR_DETAIL(33),//聊天详情-主播头像
		CHAT_DETAILS(34),//聊天详情
		CHAT_USER_LIST(35),//聊天-用户列表

		CARD_PAGE_ENTER_ROOM(36),//名片页-我的主播(进入房间)
		CARD_PAGE_ROOM_MANAGER(37),//名片页-我的场控(进入房间)
		CARD_PAGE_ROOM_WARD(38),//名片页-我的守护
		CARD_PAGE_FANS_ENTRY(39),//名片页-我的粉丝
		CARD_PAGE_PRAISE_ENTRY(40),//名片页-他人点赞
		CARD_PAGE_FOLLOW_ENTRY(41),//名片页-他人粉丝，他人关注

		SEARCH_PAGE_INIT_RECOMMENDATION(42),//搜索-初始化推荐主播
		SEARCH_RECOMMENDATION(43),//搜索-搜索结果-推荐更多
		SEARCH_RESULT(44), //搜索-搜索结果列表
		BIND_PHONE_PAGE(45), //绑定手机页

		ARMY_THIS_WEEK_ANCHOR(46),//军团-本周-房主/排行榜人员
		ARMY_LAST_WEEK_ANCHOR(47),//军团-上周-房主/排行榜人员
		ARMY_MOMENTS_PAGE(48),//军团-动态页
		ARMY_ASSEMBLE_HISTORY(49),//军团-集合-历史记录内

		VEST_PKG_HOME_EXTRA_INTENT(50),//包房-首页外带id进入
		VEST_PKG_HALL_ANCHOR_ITEM(51),//包房-发现页主播item

		USER_TASK_NOTIFICATION(52),//消息通知-用户任务提醒

		FULL_SCREEN_H5_PAGE(53),//全屏H5页面

		STORE_FULL_SCREEN_H5_PAGE(54),//商城全屏H5页面

		FULL_SCREEN_H5_PAGE_RECHARGE(55),//H5活动页

		RANK_TAB_BASE(800),//通过子级Tab上报，RANK_TAB_BASE+rankType(00)+rankFilterParamValue(00)
		HOME_TAB_BASE(900),//通过子级notes上报，HOME_TAB_BASE+notesCategoryId(0000)

		PROTOCOL_SOURCE_UNKNOWN(1000);//协议路由加载失败

		private int code;

		RoomSource(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * 构建排行Tab上报来源ID
		 */
		public static int getRankTabId(int rankType, int rankFilterParamValue) {
			// The code is built as text: "800" plus rankType padded to two digits plus the filter
			// value padded to two digits. For example rankType 3 and filter 5 give "8000305",
			// which is 8000305.
			RoomSource roomSource = RoomSource.RANK_TAB_BASE;
			DecimalFormat df = new DecimalFormat("00");
			String roomSourceCode = roomSource.getCode() + df.format(rankType) + df.format(rankFilterParamValue);
			try {
				return Integer.parseInt(roomSourceCode);
			} catch (NumberFormatException e) {
				return roomSource.getCode();
			}
		}

		/**
		 * 构建首页上报来源ID
		 */
		public static int getHomeTabId(int notesCategoryId) {
			RoomSource roomSource = RoomSource.HOME_TAB_BASE;
			// The category id is padded to four digits after "900", so id 12 gives "9000012",
			// which is 9000012. An id such as 9999999 makes "9009999999", which exceeds
			// Integer.MAX_VALUE and falls back to 900.
			DecimalFormat df = new DecimalFormat("0000");
			String roomSourceCode = roomSource.getCode() + df.format(notesCategoryId);
			try {
				return Integer.parseInt(roomSourceCode);
			} catch (NumberFormatException e) {
				return roomSource.getCode();
			}
		}
	}
}

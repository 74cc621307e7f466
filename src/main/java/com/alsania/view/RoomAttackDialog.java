/*
 * Builds and runs a popup view that shows the outcome of a mute or kick attempt in an audio room.
 * It shows both users' attack values, avatars and names, and a success or failure state.
 * createView inflates the layout, finds the views, routes their clicks to this object and binds
 * the data, so it must run before any click can arrive. Confirming queues request 200082 through
 * the activity, and the reply comes back through the handler into handleResult, which dismisses
 * the popup on success. The other buttons open an HTML detail page or dismiss the popup.
 */
package com.alsania.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.UserInfo;
import com.alsania.manager.ImageLoader2;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.AttackValueInfo;
import com.alsania.show.bean.UserBean;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.AppPreferences;
import com.talritix.ui.R;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.HashMap;

public class RoomAttackDialog implements View.OnClickListener {

	private AudioShowActivity activity;
	private View dialogView;
	private PopupDialog popup;
	private RelativeLayout attackBgLayout;
	private View detailsView;
	private int attackType;
	private AttackValueInfo attackInfo;
	private TextView failCancelText;
	private TextView ownValueText;
	private ImageView ownAvatarView;
	private TextView ownNameText;
	private TextView otherValueText;
	private ImageView otherAvatarView;
	private TextView otherNameText;
	private TextView punishmentText;
	private TextView cancelText;
	private ImageView failIconView;
	private ImageView successIconView;
	private ImageView failReasonIconView;
	private TextView failReasonText;
	private RelativeLayout failReasonLayout;

	private int roomId;
	private UserBean targetUser;
	private int operatorId;
	private String operatorAvatarUrl;
	private String operatorNickname;

	/**
	 * Set when a request is queued and cleared when any result arrives, so repeated taps on the
	 * punishment button queue only one request at a time.
	 */
	private boolean submitting;

	/**
	 * Receives task results posted back by the activity. msg.what becomes the request code and
	 * msg.obj the result map in handleResult, and any exception there is printed instead of
	 * escaping the message loop.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null)
				return;
			try {
				handleResult(msg.what, msg.obj, msg.arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 
	 * @param attackType
	 *            攻击类型：1-禁言；2-踢出
	 * @param targetUser
	 *            被攻击目标.
	 */
	public RoomAttackDialog(AudioShowActivity activity, PopupDialog popup, int attackType, UserBean targetUser, int roomId, AttackValueInfo attackInfo) {
		this.activity = activity;
		this.popup = popup;
		this.attackType = attackType;
		this.targetUser = targetUser;
		this.roomId = roomId;
		this.attackInfo = attackInfo;

		// The operator is always the logged-in user read from stored preferences, not a caller
		// argument, so these fields identify who submits the request and who appears on the left
		// side.
		UserInfo userInfo = AppPreferences.getLoginInfo(activity);
		this.operatorId = userInfo.getUid();
		this.operatorAvatarUrl = userInfo.getAvatar();
		this.operatorNickname = userInfo.getNickname();
	}

	/**
	 * The detail page's base URL is read from resource configuration under the
	 * room.attack.h5.detail key, and openDetailPage appends the query parameters to it.
	 */
	public static String getDetailUrl() {
		return ResourceConfig.getResourceString("constants", "key", "room.attack.h5.detail", "value");
	}

	/**
	 * 打开攻击详情页面
	 */
	private void openDetailPage() {
		String typeName = "";
		int isOwner = 1;
		switch (attackType) {
		case 1:
			typeName = activity.getString(R.string.nospeak_permission);
			break;
		case 2:
			typeName = activity.getString(R.string.delete_permission);
			break;
		}
		// isAnchor is 1 only when the activity's logged-in user is the room's anchor, and 0
		// otherwise.
		if (activity.userInfo.getUid() == activity.anchorBean.getAnchor_uid()) {
			isOwner = 1;
		} else {
			isOwner = 0;
		}
		// For example, operator 5, target 9, room 100 and type 1, opened by the anchor, gives the
		// base URL followed by ?operatorId=5&targetId=9&roomId=100&type=1&isAnchor=1.
		String detailsPageUrl = RoomAttackDialog.getDetailUrl() + "?operatorId=" + operatorId + "&targetId=" + targetUser.getUid()
				+ "&roomId=" + roomId + "&type=" + attackType+"&isAnchor="+isOwner;
		Intent intent = new Intent(activity, HtmlDisplayActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("displayTitle", false);// 不显示标题
		intent.putExtra("url", detailsPageUrl);

		activity.startActivity(intent);
	}

	/**
	 * 提交禁言或踢出申请
	 */
	private void submitPunishment() {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("uid", operatorId);
		map.put("fuid", targetUser.getUid());
		map.put("type", attackType);
		map.put("roomId", roomId);

		// handleResult matches the request code 200082 again to decide whether a successful reply
		// dismisses the popup; the flag set below blocks resubmission until that reply arrives.
		RequestTask2 task = new RequestTask2(200082, map);
		activity.addTask(task, activity, handler);
		submitting = true;
	}

	/**
	 * 绑定攻击数据
	 * 
	 */
	private void bindAttackInfo() {
		// With no attack info, every view keeps its layout defaults and only the click listeners
		// are active.
		if (attackInfo != null) {
			String attackTypeStr = "";
			switch (attackType) {
			case 1:
				attackTypeStr = activity.getString(R.string.my_room_manager_nospeak);
				break;
			case 2:
				attackTypeStr = activity.getString(R.string.delete_room_manager);
				break;
			}
			punishmentText.setText(attackTypeStr);

			ownValueText.setText("" + attackInfo.operatorAttack);
			otherValueText.setText("" + attackInfo.targetAttack);

			ImageLoader2.displayImage(operatorAvatarUrl, ownAvatarView);
			ImageLoader2.displayImage(targetUser.getAvatar(), otherAvatarView);
			ownNameText.setText(operatorNickname);
			otherNameText.setText(targetUser.getNickname());
			// On success, both the punishment and cancel buttons are shown. An empty reason hides
			// the reason row with INVISIBLE rather than GONE, so the row still keeps its space in
			// the layout.
			if (attackInfo.success) {// 攻击成功
				successIconView.setVisibility(View.VISIBLE);
				failIconView.setVisibility(View.GONE);
				attackBgLayout.setBackgroundResource(R.drawable.icon_attack_success_bg);
				failReasonIconView.setVisibility(View.GONE);
				failCancelText.setVisibility(View.GONE);
				punishmentText.setVisibility(View.VISIBLE);
				cancelText.setVisibility(View.VISIBLE);
				failReasonText.setText(attackInfo.reason);
				if (attackInfo.reason.length() == 0) {
					failReasonLayout.setVisibility(View.INVISIBLE);
				} else {
					failReasonLayout.setVisibility(View.VISIBLE);
				}
			} else {
				// On failure, only the failure cancel button is offered, so no punishment can be
				// submitted from this state, and the reason row is always shown.
				failReasonLayout.setVisibility(View.VISIBLE);
				successIconView.setVisibility(View.GONE);
				failIconView.setVisibility(View.VISIBLE);
				attackBgLayout.setBackgroundResource(R.drawable.icon_attack_fail_bg);
				failReasonIconView.setVisibility(View.VISIBLE);
				failCancelText.setVisibility(View.VISIBLE);
				punishmentText.setVisibility(View.GONE);
				cancelText.setVisibility(View.GONE);
				failReasonText.setText(attackInfo.reason);
			}
		}
	}

	private void trackAction(String action, int touid) {
		EventBuilder eventBuilder = EventBuilder.create();
		eventBuilder.setPage("Room");
		eventBuilder.setSection("ActionToUserPage");
		eventBuilder.setAction(action);
		eventBuilder.setEventAction(EventAction.Click);

		eventBuilder.put("uid", operatorId);
		eventBuilder.put("roomId", roomId);
		// The target is recorded only when positive; the details click passes -1, so its event
		// carries no touid.
		if (touid > 0) {
			eventBuilder.put("touid", touid);
		}
		EventTracker.getInstance().track(eventBuilder.build());
	}

	public View createView() {
		dialogView = View.inflate(activity, R.layout.dialog_nospeak_delete, null);
		attackBgLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_attack_bg);
		detailsView = dialogView.findViewById(R.id.iv_details);
		ownValueText = (TextView) dialogView.findViewById(R.id.tv_own_value);
		ownAvatarView = (ImageView) dialogView.findViewById(R.id.iv_own_avatar);
		ownNameText = (TextView) dialogView.findViewById(R.id.tv_own_name);
		otherValueText = (TextView) dialogView.findViewById(R.id.tv_other_value);
		otherAvatarView = (ImageView) dialogView.findViewById(R.id.iv_other_avatar);
		otherNameText = (TextView) dialogView.findViewById(R.id.tv_other_name);
		punishmentText = (TextView) dialogView.findViewById(R.id.tv_punishment);
		cancelText = (TextView) dialogView.findViewById(R.id.tv_cancel);
		failCancelText = (TextView) dialogView.findViewById(R.id.tv_attack_fail_cancel);
		failIconView = (ImageView) dialogView.findViewById(R.id.iv_attack_fail);
		successIconView = (ImageView) dialogView.findViewById(R.id.iv_attack_success);
		failReasonIconView = (ImageView) dialogView.findViewById(R.id.iv_fail_reason);
		failReasonText = (TextView) dialogView.findViewById(R.id.tv_attack_fail_reason);
		failReasonLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_attack_fail_reason);

		detailsView.setOnClickListener(this);
		punishmentText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		failCancelText.setOnClickListener(this);

		// Binding runs last because it writes into the views looked up above.
		bindAttackInfo();
		return dialogView;
	}

	protected void handleResult(Object... values) {
		// Cleared first so the punishment button works again whatever the outcome, including when
		// the result map is null.
		submitting = false;

		int requestCode = ((Integer) values[0]).intValue();
		HashMap<String, Object> resultMap = (HashMap<String, Object>) values[1];
		if (resultMap != null) {
			int rsp = ((Integer) resultMap.get(NetKeys.RESPONSE_CODE)).intValue();
			String msg = (String) resultMap.get(NetKeys.RESPONSE_MESSAGE);

			// A zero response code for request 200082 dismisses the popup and then shows the
			// server message. A zero code for any other request returns without a message, and any
			// nonzero code only shows the message.
			if (rsp == 0) {
				switch (requestCode) {
				case 200082:
					popup.dismiss();
					break;
				default:
					return;
				}
			}
			Utils.showMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_details:
			String actionDetail = "";
			// Any type other than 1 is tracked as a kick, here and for the punishment button.
			if (attackType == 1) {
				actionDetail = "ReportBlockIntroduce";
			} else {
				actionDetail = "ReportKickIntroduce";
			}
			trackAction(actionDetail, -1);
			openDetailPage();
			break;
		case R.id.tv_punishment:
			// Taps are ignored while a submitted request is still pending.
			if (!submitting) {
				if (attackType == 1) {
					actionDetail = "ReportBlock";
				} else {
					actionDetail = "ReportKick";
				}
				trackAction(actionDetail, targetUser.getUid());
				submitPunishment();
			}
			break;
		case R.id.tv_cancel:
		case R.id.tv_attack_fail_cancel:
			// Both cancel buttons only close the popup; no request is sent.
			popup.dismiss();
			break;
		default:
			break;
		}
	}
}

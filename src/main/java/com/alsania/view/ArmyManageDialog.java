/*
 * Builds the content of a manage-army popup and routes its button taps. The member and
 * contribution buttons open activities keyed by the army id, and the two info buttons open the
 * edit screen in one of two modes. The last button either dismisses or quits the army through a
 * POST request. The army type given at construction decides which buttons show and which request
 * is made. A shared requesting flag blocks a second request until handleResult clears it,
 * messageResId picks the success toast, and the hosting popup is closed after any tap.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.alsania.net.NetKeys;
import com.alsania.ui.ArmyContributionActivity;
import com.alsania.ui.ArmySetInfoActivity;
import com.alsania.ui.TeamManagerActivity;
import com.alsania.utils.ConfirmCallback;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;

import java.util.HashMap;

public class ArmyManageDialog implements View.OnClickListener {
	private View dialogView;
	private Context context;
	private int armyId;
	private Button btnCheckMember;
	private Button btnCheckMemberPoint;
	private Button btnChangeNickname;
	private Button btnChangeLogo;
	private Button btnDismissQuit;
	private Button btnCancel;
	private PopupDialog popup;
	private int armyType;
	private int uid;
	private String armyName;
	/**
	 * String resource for the success toast; each request method sets it before sending, so
	 * handleResult can tell which action finished without any other state.
	 */
	private int messageResId;
	/**
	 * Notified only after a dismiss or quit request returns code 0, so the owner can react to the
	 * finished action.
	 */
	private DismissCallback dismissCallback;
	/**
	 * True from the start of a dismiss or quit request until handleResult runs; while true, both
	 * request methods return at once.
	 */
	private boolean requesting;

	public ArmyManageDialog(Context context, PopupDialog popup, int armyType, int uid, int armyId, String armyName, DismissCallback dismissCallback) {
		this.context = context;
		this.popup = popup;
		this.armyType = armyType;
		this.armyId = armyId;
		this.armyName = armyName;
		this.uid = uid;
		this.dismissCallback = dismissCallback;
		this.requesting = false;
	}

	/**
	 * Asks the server to change the army group's status for this user; reached only after the user
	 * confirms the note dialog in onClick.
	 */
	private void dismissArmy() {
		if (requesting) return;
		requesting = true;
		messageResId = R.string.dismiss_army_succeed;
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("armyGroupId", armyId);
		String url = BaseHttpRequest.resolveUrl("armyservice/armygroupinfo/updatearmygroupstatus.do", 1);
		RequestOptions options = new RequestOptions(2);
		BaseHttpRequest request = new BaseHttpRequest(url, params, options, context);
		request.postSync(new ResponseCallback() {

			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				// The callback result is cast to a map holding the code and message that
				// handleResult reads.
				HashMap<Object, Object> resultMap = (HashMap<Object, Object>) result;
				handleResult(resultMap);
			}
		});
	}

	/**
	 * Follows the same flow as dismissArmy against the exit endpoint, but onClick calls it
	 * directly with no confirmation step.
	 */
	private void quitArmy() {
		if (requesting) return;
		requesting = true;
		messageResId = R.string.quit_army_succeed;
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("armyGroupId", armyId);
		String url = BaseHttpRequest.resolveUrl("armyservice/armygroupinfo/exitarmygroup.do", 1);
		RequestOptions options = new RequestOptions(2);
		BaseHttpRequest request = new BaseHttpRequest(url, params, options, context);
		request.postSync(new ResponseCallback() {

			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				HashMap<Object, Object> resultMap = (HashMap<Object, Object>) result;
				handleResult(resultMap);
			}
		});
	}

	/**
	 * Must run before any tap can arrive, since it inflates the layout and attaches this listener
	 * to every button; the switch in onClick depends on the button ids looked up here.
	 */
	public View createView() {
		dialogView = View.inflate(context, R.layout.army_manage_dialog, null);
		btnCheckMember = (Button) dialogView.findViewById(R.id.btn_check_army_member);
		btnCheckMemberPoint = (Button) dialogView.findViewById(R.id.btn_check_army_member_point);
		btnChangeNickname = (Button) dialogView.findViewById(R.id.btn_change_army_nickname);
		btnChangeLogo = (Button) dialogView.findViewById(R.id.btn_change_army_logo);
		btnDismissQuit = (Button) dialogView.findViewById(R.id.btn_dismiss_quit_army);
		btnCancel = (Button) dialogView.findViewById(R.id.btn_manage_army_dialog_cancel);
		// army type 2 may dismiss the army and edit its info, others may only quit
		btnDismissQuit.setText(armyType == 2 ? R.string.dismiss_army : R.string.quit_army);
		// Hides the rename and logo buttons and their divider lines, so members of other types see
		// only member, contribution, quit and cancel.
		if (armyType != 2) {
			btnChangeNickname.setVisibility(View.GONE);
			btnChangeLogo.setVisibility(View.GONE);
			dialogView.findViewById(R.id.v_change_army_info_line).setVisibility(View.GONE);
			dialogView.findViewById(R.id.v_change_army_logo_line).setVisibility(View.GONE);
		}
		btnCheckMember.setOnClickListener(this);
		btnCheckMemberPoint.setOnClickListener(this);
		btnChangeNickname.setOnClickListener(this);
		btnChangeLogo.setOnClickListener(this);
		btnDismissQuit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		return dialogView;
	}

	/**
	 * Clears the requesting flag first, so a failed or null response still allows a retry. A null
	 * map shows nothing, code 0 shows the stored success message and fires the callback, and any
	 * other code toasts the server's message.
	 */
	protected void handleResult(HashMap<Object, Object> resultMap) {
		requesting = false;
		if (resultMap != null) {
			int resultCode = (int) (resultMap.get(NetKeys.KEY_CODE));
			String errorMessage = (String) (resultMap.get(NetKeys.KEY_MESSAGE));
			if (resultCode == 0) {
				Utils.showResToast(context, messageResId);
				dismissCallback.onActionDone();
			} else {
				Utils.showTextToast(context, errorMessage);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The cancel button has no case here; its tap only reaches the popup dismiss below.
		switch (v.getId()) {
			case R.id.btn_change_army_logo:
				intent = new Intent(context, ArmySetInfoActivity.class);
				intent.putExtra("jid", armyId);
				// The type extra selects the edit mode: 2 for the logo here, 1 for the nickname in
				// the next case.
				intent.putExtra("type", 2);
				context.startActivity(intent);
				break;
			case R.id.btn_change_army_nickname:
				intent = new Intent(context, ArmySetInfoActivity.class);
				intent.putExtra("jid", armyId);
				intent.putExtra("type", 1);
				context.startActivity(intent);
				break;
			case R.id.btn_check_army_member:
				intent = new Intent(context, TeamManagerActivity.class);
				intent.putExtra("jid", armyId);
				intent.putExtra("name", armyName);
				context.startActivity(intent);
				break;
			case R.id.btn_check_army_member_point:
				intent = new Intent(context, ArmyContributionActivity.class);
				intent.putExtra("jid", armyId);
				intent.putExtra("jname", armyName);
				context.startActivity(intent);
				break;
			case R.id.btn_dismiss_quit_army:
				// Type 2 must confirm first: the note string is formatted with the army name, and
				// dismissArmy runs only when the callback reports the dialog was not cancelled.
				if (armyType == 2) {
					String note = context.getString(R.string.dismiss_army_dialog_note);
					String cancel = context.getString(R.string.dismiss_army_dialog_negative_text);
					String confirm = context.getString(R.string.dismiss_army_dialog_positive_text);
					Utils.showConfirmDialog(context
							, null
							, String.format(note, armyName)
							, cancel
							, context.getResources().getColor(R.color.BlackColor)
							, confirm
							, context.getResources().getColor(R.color.room_dialog_select_text_color)
							, new ConfirmCallback() {

						@Override
						public void onConfirmResult(boolean isCancel) {
							if (!isCancel) dismissArmy();
						}
					}
							, true);
				} else {
					quitArmy();
				}
				break;
		}
		// Runs for every tap, so the manage popup closes even while the confirm dialog or a
		// request is still pending.
		popup.dismiss();
	}

	public interface DismissCallback {
		void onActionDone();
	}
}

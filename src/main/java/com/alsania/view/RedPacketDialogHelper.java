/*
 * Shows a red-packet dialog as soon as it is constructed: the constructor stores the ids and text,
 * initViews inflates the get, success and nothing layouts, and showRedPacket opens the get layout.
 * Tapping the get button sends request 20105, and its reply reaches handler, which swaps the
 * dialog's content to the success or nothing layout. The close link on the get layout sends
 * request 20108 before dismissing. Each dismissal calls callback.onDialogDismissed, and canRequest
 * keeps a second open request from going out while one is pending.
 */
package com.alsania.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.RedPacketInfo;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.show.utils.RedPacketQueue;
import com.alsania.ui.CardActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.HashMap;
import java.util.List;

public class RedPacketDialogHelper {
	
	private View getView;
	private AudioShowActivity activity;
	private View nothingView;
	private View successView;
	private RedPacketQueue callback;
	private String imageUrl;
	private String title;
	private int roomId;
	private int uid;
	private int gameId;
	private int money;
	private Dialog dialog;
	private ImageView getIcon;
	private TextView getNameText;
	private Button getButton;
	private TextView nothingNameText;
	private TextView getCloseText;
	private ImageView nothingIcon;
	private TextView nothingCloseText;
	private TextView successNameText;
	private TextView successCloseText;
	private ImageView successIcon;
	private TextView moneyText;
	private int anchorId;
	private RedPacketCountdown countdown;

	class RedPacketCountdown extends CountDownTimer {

		protected RedPacketCountdown() {
			super(0, 0);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
		}
		
	}

	/**
	 * Cleared by requestOpen and set again by handler whenever a 20105 message arrives, even one
	 * with a null result.
	 */
	private boolean canRequest =  true;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20105:
				@SuppressWarnings("unchecked")
				HashMap<Object, Object> result = (HashMap<Object, Object>) msg.obj;
				// A null result skips both layout changes and onResult, leaving the get layout
				// shown; canRequest is still reset, so the button works again.
				if (result != null) {
					int code = (Integer) result.get(NetKeys.KEY_STATUS);
					String m = (String) result.get(NetKeys.KEY_MESSAGE);
					if (code == NetKeys.STATUS_SUCCESS) {
						@SuppressWarnings("unchecked")
						List<RedPacketInfo> packets = (List<RedPacketInfo>) result.get("packets");
						// Only the first packet in the list is used; its title, image and money
						// replace the fields set by the constructor.
						RedPacketInfo packet = packets.get(0);
						title = packet.getTitle();
						imageUrl = packet.getImageUrl();
						money = packet.getMoney();
						successNameText.setText(title + activity.getResources().getString(R.string.red_packet_get_first_suffix));
						ImageLoader.getInstance(activity).displayImage(imageUrl, successIcon, new RedPacketImageListener(successIcon));
						moneyText.setText(money + "");
						dialog.setContentView(successView);
						// Adds the won amount to the money kept in the activity's roomBaseInfo.
						activity.roomBaseInfo.setMoney(activity.roomBaseInfo.getMoney() + money);
					} else {
						Utils.showToast(activity.getApplicationContext(), m);
						// The nothing layout uses the title and imageUrl fields as they stand.
						ImageLoader.getInstance(activity).displayImage(imageUrl, nothingIcon, new RedPacketImageListener(nothingIcon));
						nothingNameText.setText(title);
						dialog.setContentView(nothingView);
					}
					onResult(1);
				}
				canRequest = true;
				break;

			default:
				break;
			}
		}
	};

	/**
	 * @param activity
	 * @param imageUrl 	主播头像
	 * @param roomId 	房间id
	 * @param uid 		用户uid
	 * @param gameId 	游戏id
	 */
	public RedPacketDialogHelper(AudioShowActivity activity, RedPacketQueue callback, int uid, String title, String imageUrl, int roomId, int gameId, int anchorId) {
		this.activity = activity;
		this.callback = callback;
		this.title = title;
		this.imageUrl = imageUrl;
		this.roomId = roomId;
		this.uid = uid;
		this.gameId = gameId;
		this.anchorId = anchorId;
		// initViews ends by calling showRedPacket, so constructing the helper opens the dialog.
		initViews();
	}

	private void initViews() {
		successView = View.inflate(activity, R.layout.dialog_redpacket_success, null);
		getView = View.inflate(activity, R.layout.dialog_redpacket_get, null);
		nothingView = View.inflate(activity, R.layout.dialog_redpacket_nothing, null);
		getButton = (Button) getView.findViewById(R.id.button_redpacket_get);
		nothingNameText = (TextView) nothingView.findViewById(R.id.textView_redpacket_nothing_name);
		nothingIcon = (ImageView) nothingView.findViewById(R.id.imageView_icon_redpacket_nothing);
		getCloseText = (TextView) getView.findViewById(R.id.tv_redpacket_get_close);
		getIcon = (ImageView) getView.findViewById(R.id.imageView_icon_redpacket_get);
		getNameText = (TextView) getView.findViewById(R.id.textView_redpacket_get_name);
		nothingCloseText = (TextView) nothingView.findViewById(R.id.tv_redpacket_nothing_close);
		successNameText = (TextView) successView.findViewById(R.id.textView_name);
		moneyText = (TextView) successView.findViewById(R.id.textView_money);
		successIcon = (ImageView) successView.findViewById(R.id.imageView_icon);
		successCloseText = (TextView) successView.findViewById(R.id.tv_close);
		
		// All seven clickable views share one listener, which dispatches on view id.
		nothingIcon.setOnClickListener(clickListener);
		getIcon.setOnClickListener(clickListener);
		successIcon.setOnClickListener(clickListener);
		nothingCloseText.setOnClickListener(clickListener);
		successCloseText.setOnClickListener(clickListener);
		
		getButton.setOnClickListener(clickListener);
		getCloseText.setOnClickListener(clickListener);
		
		showRedPacket();
	}

	private void requestOpen(int uid, int roomId, int gameId) {
		// Taps made before a reply send nothing, since canRequest stays false until handler sees
		// message 20105.
		if (canRequest ) {
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("uid", uid);
			params.put("roomId", roomId);
			params.put("gameId", gameId);
			RequestTask2 task = new RequestTask2(20105, params);
			activity.addTask(task, activity, handler);
			canRequest = false;
		}
		
	}

	private void sendCloseRequest(int uid, int roomId, int gameId) {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("uid", uid);
		params.put("roomId", roomId);
		params.put("gameId", gameId);
		RequestTask2 task = new RequestTask2(20108, params);
		// Queued without a handler, so no reply to it is handled here.
		activity.addTask(task, activity);
	}

	public void dismiss() {
		dialog.dismiss();
	}
	
	/**
	 * Empty public hook; handler calls it with 1 once the success or nothing layout is in place.
	 */
	public void onResult(int result) {
		
	}

	/**
	 * Window attributes are set before the content is set and the dialog shown. The window sits at
	 * the bottom, centred horizontally, sized 341 by 368 dp converted to pixels with
	 * DensityUtils.dip2px, so the size scales with screen density.
	 */
	public void showDialog(Dialog dialog, View view){
		dialog.getWindow().getWindowManager();
		// 获取对话框当前的参数值
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 此处可以设置dialog显示的位置
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		// 宽度
		lp.width = DensityUtils.dip2px(activity, 341.0F); // 设置宽度
		// 高度
		lp.height = DensityUtils.dip2px(activity, 368.0F);

		window.setAttributes(lp);
		dialog.setContentView(view);
		if (!(activity instanceof Activity)) {
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dialog.show();
	}
	
	public void showRedPacket() {
		dialog = new Dialog(activity, R.style.red_packet_dialog_style);
		// Touches outside the window do not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs on each dismissal, whichever path closes the dialog, so the queue hears of
				// each one.
				callback.onDialogDismissed();
			}
		});
		
		getNameText.setText(title);
		ImageLoader.getInstance(activity).displayImage(imageUrl, getIcon, new RedPacketImageListener(getIcon));
		
		showDialog(dialog, getView);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps that Utils.isFastDoubleClick flags are dropped before any case runs.
			if(Utils.isFastDoubleClick()){return;}
			switch (v.getId()) {
			case R.id.button_redpacket_get:
				if (dialog != null) {
					if (countdown != null) {
						countdown.cancel();
					}
					requestOpen(uid, roomId, gameId);
				}
				break;
			case R.id.imageView_icon:
			case R.id.imageView_icon_redpacket_get:
			case R.id.imageView_icon_redpacket_nothing:
				// Each avatar opens CardActivity with anchorId as the id extra, unless anchorId is
				// NetKeys.INVALID_UID.
				if (anchorId != NetKeys.INVALID_UID) {
					Intent intent = new Intent(activity, CardActivity.class);
					intent.putExtra("id", anchorId);
					activity.startActivity(intent);
				}
				break;
			// Closing from the success or nothing layout only dismisses; no close request is sent.
			case R.id.tv_close:
			case R.id.tv_redpacket_nothing_close:
				dismiss();
				break;
			// Closing the get layout sends request 20108 and then dismisses.
			case R.id.tv_redpacket_get_close:
				if (countdown != null) {
					countdown.cancel();
				}
				sendCloseRequest(uid, roomId, gameId);
				dismiss();
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Draws each loaded image into its view after rounding it with Utils.toRoundBitmap at 0.0F;
	 * load errors are ignored, so the view keeps what it showed.
	 */
	public class RedPacketImageListener implements ImageLoader.ImageListener {
		
		private ImageView imageView;
		
		public RedPacketImageListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
			Bitmap bitmap = container.getBitmap();
			imageView.setImageBitmap(Utils.toRoundBitmap(bitmap, 0.0F));
		}
		
	}
}

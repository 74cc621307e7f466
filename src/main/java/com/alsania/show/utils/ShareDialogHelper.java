/*
 * Shows a bottom sheet of share targets for the room and runs the share for the one tapped.
 * showDialog builds the sheet and wires every icon to one click listener. Each case in that
 * listener creates an AuthHelper for its target, stops with a toast if the target app is not
 * installed, and otherwise calls doShare. doShare picks share text at random from a stored JSON
 * list through buildShareContent and passes it to ActivityResultHandler.share, whose success
 * callback reports the share to the activity. The host activity must forward its results through
 * onActivityResult so that the latest AuthHelper receives them.
 */
package com.alsania.show.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.alsania.domain.ShareInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.auth.AuthHelper;
import com.alsania.ui.share.ShareResultHandler;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.ActivityResultHandler;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.ShareUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialogHelper  {
    /**
     * Replaced on each showDialog call; only the newest dialog is kept.
     */
    private Dialog dialog;
    private int shareType;
    /**
     * The application context, used for toasts and for inflating the sheet.
     */
    private Context context;
    private AudioShowActivity activity;
    /**
     * Set by the last tapped icon and read by onActivityResult; it stays null until the first tap.
     */
    private AuthHelper shareHelper;

    /**
     * Maps message codes to outcomes: 1005 reports the share to the activity and shows
     * share_success, 1004 shows share_fail, and 1006 shows share_cancel. Any other code is
     * ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            switch (msg.what) {
                case 1005:
                    activity.shareRoom();
                    Utils.showToastRes(context, R.string.share_success);
                    break;
                case 1004:
                    Utils.showToastRes(context, R.string.share_fail);
                    break;
                case 1006:
                    Utils.showToastRes(context, R.string.share_cancel);
                    break;
            }
        }
    };

    public ShareDialogHelper(AudioShowActivity host){
        activity = host;
        context = host.getApplicationContext();
    }
    private ShareInfo buildShareContent() {
        // Returns null when the stored string is empty (after a failure toast and dismissing the
        // progress), when the array is empty, or when the JSON fails to parse.
        String shareParams = AppPreferences.getMyLive();
        ShareInfo bean = null;
        if (!TextUtils.isEmpty(shareParams)) {
            try {
                JSONArray array = new JSONArray(shareParams);
                if (array.length() == 0) return bean;
                // One entry is chosen at random, so an array of 3 uses index 0, 1 or 2 with equal
                // chance.
                JSONObject object = array.optJSONObject(new Random().nextInt(array.length()));
                bean = new ShareInfo();
                bean.content = object.optString("content");
                bean.title = object.optString("title");
                // The {roomId} placeholder is filled with the current room, so "page?id={roomId}"
                // in room 42 becomes "page?id=42".
                bean.url = object.optString("url").replace("{roomId}", activity.getRoomId() + "");
                // The avatar comes from the activity's anchorBean, not from the stored entry.
                bean.avatar = activity.anchorBean.getAnchor_avatar();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            Utils.showToast(context, "分享失败");
            Utils.dismissProgress(activity);
        }
        return bean;
    }

    /**
     * The success callback does nothing once the activity is exiting. The share is made under
     * request code SHARE_WEBPAGE (100003).
     */
    private void doShare(int shareType) {
        ActivityResultHandler.share(shareType, ShareUtils.SHARE_WEBPAGE, activity, buildShareContent(), new ShareResultHandler(activity, new ShareResultHandler.OnShareSuccessListener(){
            @Override
            public void onShareSuccess() {
                if (activity== null || activity.isExiting()){
                    return;
                }
                activity.shareRoom();
            }
        }));
    }

    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // Results are forwarded only for these three request codes, and only after a share target
        // has been tapped.
        if (shareHelper != null &&(requestCode == 10103||requestCode == 10001 ||requestCode == 10104)){
            shareHelper.onActivityResult(requestCode,resultCode,data);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Every case checks that the target app is installed before sharing. If it is not, the
            // case dismisses any progress, shows a toast and returns without changing shareType.
            switch (v.getId()) {
                case R.id.iv_share_wx_space:
                    // A new AuthHelper replaces the previous one on every tap, so onActivityResult
                    // always forwards to the most recent target.
                    shareHelper = new AuthHelper(AuthHelper.TYPE_WEIXIN,activity);
                    if (!shareHelper.isAppInstalled()){
                        Utils.dismissProgress(activity);
                        Utils.showToast(ShowSelfApp.getAppContext(), ShowSelfApp.getAppContext().getResources().getString(R.string.no_install_wx_tip));
                        return;
                    }
                    Utils.showProgress(activity);
                    doShare(ShareUtils.TYPE_WEIXIN_TIMELINE);
                    // shareType gets a distinct number for each target: 4 here, then 5, 3, 6 and 1
                    // in the cases below.
                    shareType = 4;
                    break;
                case R.id.iv_share_wx_friend:
                    shareHelper = new AuthHelper(AuthHelper.TYPE_WEIXIN,activity);
                    if (!shareHelper.isAppInstalled()){
                        Utils.dismissProgress(activity);
                        Utils.showToast(ShowSelfApp.getAppContext(), ShowSelfApp.getAppContext().getResources().getString(R.string.no_install_wx_tip));
                        return;
                    }
                    doShare(ShareUtils.TYPE_WEIXIN);
                    shareType = 5;
                    break;
                case R.id.iv_share_qzone:
                    shareHelper = new AuthHelper(AuthHelper.TYPE_QQ,activity);
                    if (!shareHelper.isAppInstalled()){
                        Utils.dismissProgress(activity);
                        Utils.showToast(ShowSelfApp.getAppContext(), ShowSelfApp.getAppContext().getResources().getString(R.string.no_install_qq));
                        return;
                    }
                    Utils.showProgress(activity);
                    doShare(ShareUtils.TYPE_QZONE);
                    shareType = 3;
                    break;
                case R.id.iv_share_qq:
                    shareHelper = new AuthHelper(AuthHelper.TYPE_QQ,activity);
                    if (!shareHelper.isAppInstalled()){
                        Utils.dismissProgress(activity);
                        Utils.showToast(ShowSelfApp.getAppContext(), ShowSelfApp.getAppContext().getResources().getString(R.string.no_install_qq));
                        return;
                    }
                    Utils.showProgress(activity);
                    doShare(ShareUtils.TYPE_QQ);
                    shareType = 6;
                    break;
                case R.id.iv_share_sina:
                    shareHelper = new AuthHelper(AuthHelper.TYPE_WEIBO,activity);
                    if (!shareHelper.isAppInstalled()){
                        Utils.dismissProgress(activity);
                        Utils.showToast(ShowSelfApp.getAppContext(), context.getResources().getString(R.string.no_install_weibo));
                        return;
                    }
                    Utils.showProgress(activity);
                    doShare(ShareUtils.TYPE_WEIBO);
                    shareType = 1;
                    break;
            }
        }
    };

    /**
     * Each call builds a new Dialog. The window is full width (MATCH_PARENT) and as tall as its
     * content (WRAP_CONTENT), anchored at the bottom, and it closes on an outside touch.
     */
    public void showDialog() {
        dialog = new Dialog(activity, R.style.dialog);
        LayoutInflater inflate = LayoutInflater.from(context);
        View shareView = inflate.inflate(R.layout.share_dialog, null);
        // All five icons share clickListener, which tells them apart by view id.
        ImageView ivWxSpace = (ImageView)shareView.findViewById(R.id.iv_share_wx_space);
        ImageView iv_share_wx_friend = (ImageView)shareView.findViewById(R.id.iv_share_wx_friend);
        ImageView iv_share_qq_zone = (ImageView)shareView.findViewById(R.id.iv_share_qzone);
        ImageView iv_share_qq = (ImageView)shareView.findViewById(R.id.iv_share_qq);
        ImageView iv_share_sina = (ImageView)shareView.findViewById(R.id.iv_share_sina);
        ivWxSpace.setOnClickListener(clickListener);
        iv_share_wx_friend.setOnClickListener(clickListener);
        iv_share_qq_zone.setOnClickListener(clickListener);
        iv_share_qq.setOnClickListener(clickListener);
        iv_share_sina.setOnClickListener(clickListener);
        dialog.setContentView(shareView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.animationStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}

/*
 * Builds and drives the pre-broadcast screen of an AudioShowActivity, with start, close,
 * beauty-settings and share buttons. createView inflates the layout and wires every button to
 * onClick, which dispatches on the view id. Start posts an ENTER_ROOM command over EventBus and
 * hides the screen. The beauty button hides the screen and posts SHOW_BEAUTY_SETTING, and the
 * screen stays hidden until updateVisibility is called for portrait. Shares use a randomly chosen
 * stored template, filled with the user's nickname, avatar and room id.
 */
package com.alsania.show.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alsania.domain.ShareInfo;
import com.alsania.ui.share.ShareListener;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.ActivityResultHandler;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.ShareUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;


import app.event.RoomCommand;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartLiveView implements View.OnClickListener {

    private Context context;
    private AudioShowActivity activity;
    private View rootView;
    private Button startButton;
    private ImageView closeButton;
    private LinearLayout beautyLayout;
    /**
     * True from a beauty-button click until updateVisibility is next called with false; while it
     * is false, updateVisibility does nothing.
     */
    private boolean beautyShown = false;
    private View[] shareButtons;
    /**
     * Parallel to shareTypes: the button at position i shares with the type at position i, so both
     * arrays must keep the same length and order.
     */
    private final int[] shareIds = new int[]{R.id.iv_start_live_share_weibo, R.id.iv_start_live_share_qq, R.id.iv_start_live_share_qzone,
            R.id.iv_start_live_share_wx_friend, R.id.iv_start_live_share_wx};
    private final int[] shareTypes = new int[]{ShareUtils.TYPE_WEIBO, ShareUtils.TYPE_QQ, ShareUtils.TYPE_QZONE,
            ShareUtils.TYPE_WEIXIN_TIMELINE, ShareUtils.TYPE_WEIXIN};

    public StartLiveView(AudioShowActivity activity) {
        this.context = activity;
        this.activity = activity;
    }

    /**
     * Returns null when no template is stored, the array is empty or the JSON cannot be parsed.
     */
    private ShareInfo buildShareInfo() {
        Random r = new Random();
        String shareInfo = AppPreferences.getMyLive();
        if (!TextUtils.isEmpty(shareInfo)) {
            try {
                JSONArray array = new JSONArray(shareInfo);
                if (array.length() == 0) {
                    return null;
                }
                // Picks one template at random; for example, three stored templates give
                // nextInt(3), an index from 0 to 2.
                final JSONObject shareObject = array.optJSONObject(r.nextInt(
                        array.length()));
                ShareInfo info = new ShareInfo();
                // {nickname} in content and {roomId} in url are replaced; the title is used as
                // stored, and the image is the logged-in user's avatar.
                info.content = shareObject.optString("content").replace("{nickname}",
                        AppPreferences.getLoginInfo(activity).getNickname());
                info.title = shareObject.optString("title");
                info.url = shareObject.optString("url").replace("{roomId}", activity.getRoomId() + "");
                info.imageUrl = AppPreferences.getLoginInfo(activity).getAvatar();
                return info;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void share(int type) {
        ShareInfo shareInfo = buildShareInfo();
        ActivityResultHandler.share(type, ShareUtils.SHARE_WEBPAGE, activity, shareInfo, new ShareListener(activity, new ShareListener.Callback() {
            @Override
            public void onShareSuccess() {
                // On a successful share the activity is notified, unless it is exiting.
                if (null != activity && !activity.isExiting()) {
                    activity.shareRoom();
                }
            }
        }));
    }

    public View createView() {
        rootView = View.inflate(context, R.layout.yj_start_live_layout, null);
        // Setting a click listener, even a null one, makes the root clickable, so taps on it do
        // not reach the views underneath.
        rootView.setOnClickListener(null);
        startButton = (Button) rootView.findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        beautyLayout = (LinearLayout) rootView.findViewById(R.id.ll_beauty_setting);
        beautyLayout.setVisibility(View.VISIBLE);
        beautyLayout.setOnClickListener(this);
        // Runs after layout, when the measured height is known. If the root is taller than the
        // screen, the start button is lifted by the overflow: a screen of 1920 and a root of 2000
        // give a bottom margin of 25dp in pixels plus 80.
        rootView.post(() -> {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) startButton.getLayoutParams();
            //获取屏幕高度
            int screenHeight = Utils.getScreenHeight();
            //获取rootView高度
            int rootViewHeight = rootView.getMeasuredHeight();
            if (screenHeight < rootViewHeight) {
                layoutParams.bottomMargin = DensityUtils.dp2px(25f) + (rootViewHeight - screenHeight);
                startButton.setLayoutParams(layoutParams);
            }
        });

        // Each share button keeps its share type in its tag, and onClick reads it back.
        shareButtons = new View[shareIds.length];
        for (int i = 0; i < shareIds.length; i++) {
            shareButtons[i] = rootView.findViewById(shareIds[i]);
            shareButtons[i].setTag(shareTypes[i]);
            shareButtons[i].setOnClickListener(this);
        }
        return rootView;
    }

    public void updateVisibility(boolean isLandscape) {
        // Ignored unless the beauty panel was opened from this screen.
        if (!beautyShown) {
            return;
        }
        if (rootView != null) {
            // INVISIBLE keeps the layout space while the screen is hidden.
            rootView.setVisibility(isLandscape ? View.INVISIBLE : View.VISIBLE);
        }
        if (!isLandscape) {
            beautyShown = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped.
        if (Utils.isFastClick()) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.btn_start:
                // Starting needs the activity's isRoomMuted flag to be set; otherwise a toast asks
                // the user to wait for the camera. The activity must be a PushStreamActivity here,
                // or the cast throws.
                if (activity.isRoomMuted) {
                    ((PushStreamActivity) activity).roomVisible = true;
                    EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.ENTER_ROOM));
                    rootView.setVisibility(View.GONE);
                } else {
                    Utils.showToast(context, "正在初始化相机，请稍后");
                }
                break;
            case R.id.iv_close:
                // Close goes straight to the activity's confirmed-leave path with true.
                activity.onLeaveConfirmed(true);
                break;
            case R.id.iv_start_live_share_weibo:
            case R.id.iv_start_live_share_qq:
            case R.id.iv_start_live_share_qzone:
            case R.id.iv_start_live_share_wx_friend:
            case R.id.iv_start_live_share_wx:
                // The tag set in createView supplies the share type.
                share((int)v.getTag());
                break;
            case R.id.ll_beauty_setting:
                beautyShown = true;
                // Passing true hides this screen while the beauty settings are shown.
                updateVisibility(true);
                EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.SHOW_BEAUTY_SETTING));
                break;
        }
    }
}

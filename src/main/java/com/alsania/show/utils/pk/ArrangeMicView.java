/*
 * Shows a small clickable card for a PK anchor, driven by PK messages. onPkMessage reads subtype
 * 20, shows the card for status 1 and clears it for status 2 or 3, and clicking the card opens the
 * stored anchor room. Setup runs in onAttachedToWindow, so the view must be attached before
 * messages arrive. The view also writes the activity's userBean field.
 */
package com.alsania.show.utils.pk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.teltezo.ui.binding.ArrangeMicLayoutBinding;
import com.alsania.show.bean.UserBean;
import com.alsania.show.bean.pk.PKAnchorInfo;
import com.alsania.show.bean.pk.PKInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.ui.show.RoomLauncher.RoomSource;
import com.alsania.utils.AvatarLoadListener;
import com.alsania.utils.DensityUtils;
import com.talritix.ui.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ArrangeMicView extends ConstraintLayout {

    private ArrangeMicLayoutBinding binding;

    private AudioShowActivity activity;

    /**
     * The room opened on click, and only values above 0 lead anywhere.
     */
    private int anchorRoomId;

    public ArrangeMicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops the inflated layout and the binding, hides the view, and also clears
     * activity.userBean.
     */
    private void clearArrangeMic() {
        activity.userBean = null;
        removeAllViews();
        binding = null;
        setVisibility(GONE);
    }

    private void initView() {
        // The cast assumes that this view is hosted directly in an AudioShowActivity.
        activity = (AudioShowActivity) getContext();

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Fixed size of 99 by 27 dp, applied only when a parent has already given layout params.
        if (layoutParams != null) {
            layoutParams.width = DensityUtils.dp2px(99.0F);
            layoutParams.height = DensityUtils.dp2px(27.0F);
        }

        setBackgroundResource(R.drawable.arrange_mic_bg);

        setVisibility(GONE);

        setOnClickListener(v -> {
            if (anchorRoomId > 0) {
                RoomLauncher.start(activity, anchorRoomId, RoomSource.ROOM_ARRANGE_MIC_ANCHOR.getCode());
            }
        });
    }

    /**
     * isCurrentRoomAnchor true leaves activity.userBean untouched, while false records the shown
     * anchor's uid and nickname there.
     */
    private void showArrangeMic(boolean isCurrentRoomAnchor, int anchorRoomId, int anchorUid, String anchorNickname, String anchorAvatar) {
        if (!isCurrentRoomAnchor) {
            UserBean user = new UserBean();
            user.setUid(anchorUid);
            user.setNickname(anchorNickname);
            activity.userBean = user;
        }

        // Old children are removed first so that repeated status 1 messages replace the card
        // instead of stacking layouts. The inflate attaches the new layout to this view.
        removeAllViews();
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.arrange_mic_layout, this, true);

        ImageLoader.getInstance(activity.getApplicationContext())
                .displayImage(anchorAvatar, binding.ivAvatar,
                        new AvatarLoadListener(binding.ivAvatar));

        binding.tvNickname.setText(anchorNickname);

        // Stored after binding so that the click handler set in initView opens the latest anchor's
        // room.
        this.anchorRoomId = anchorRoomId;

        setVisibility(VISIBLE);
    }

    public void reset() {
        clearArrangeMic();
    }

    public void onPkMessage(JSONObject message) {
        int subtype = message.optInt("subtype");
        int targetRoomId = 0;
        switch (subtype) {
            // Example: hostRoomId 205 with current room 100 shows the host. hostRoomId 0 or 100
            // falls back to the first PK anchor, and an empty list shows nothing.
            case 20: {
                targetRoomId = message.optInt("hostRoomId");
                int hostUid = message.optInt("hostUid");
                String hostNickname = message.optString("hostNickname");
                String hostAvatar = message.optString("hostAvatar");
                PKInfo pkInfo = new PKInfo(message, activity.getRoomId());
                int status = pkInfo.getStatus();
                if (status == 1) {
                    if (targetRoomId > 0 && targetRoomId != activity.getRoomId()) {
                        // 主播在其他房间
                        showArrangeMic(true, targetRoomId, hostUid, hostNickname, hostAvatar);
                    } else {
                        // 取PK列表中的第一位主播
                        ArrayList<PKAnchorInfo> pkAnchorInfoList = pkInfo.getPkAnchorInfoList();
                        if (pkAnchorInfoList != null && pkAnchorInfoList.size() > 0) {
                            PKAnchorInfo pkAnchorInfo = pkAnchorInfoList.get(0);
                            showArrangeMic(false,
                                    pkAnchorInfo.getRoomId(),
                                    pkAnchorInfo.getUid(),
                                    pkAnchorInfo.getNickname(),
                                    pkAnchorInfo.getAvatar());
                        }
                    }
                } else if (status == 2 || status == 3) {
                    // Status 2 or 3 hides the card, and other statuses leave it as it is.
                    clearArrangeMic();
                }
            }
            break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
    }

    public void onDestroy() {

    }
}

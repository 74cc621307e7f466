/*
 * A horizontal quick-chat phrase bar for the room input, with a close button and a more button.
 * Its colors follow the light-mode preference read when the view is created. The isHaveSystemType
 * XML attribute picks the variant. That variant hides the close button and sends taps through
 * onLongEvent with a timestamp instead of onBooleanEvent, and its more button calls onResume
 * instead of onStart. Inside an AudioShowActivity, a user type of 0 sends each tap to the
 * bind-mobile page instead. The bar starts hidden, and setData shows it only for a non-empty list.
 */
package com.alsania.show.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teltezo.ui.binding.RoomIntputQuickChatViewBinding;
import com.alsania.manager.ResourceConfig;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DrawableUtils;
import com.talritix.ui.R;

import app.report.room.RoomChatReport;
import app.ui.adapter.TagTextAdapter;
import app.event.UserSpeakEvent;
import app.live.room.model.EventSink;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RoomInputQuickChatView extends LinearLayout {
    private RoomIntputQuickChatViewBinding binding;
    private BaseQuickAdapter adapter;
    private ArrayList<String> items = new ArrayList<>();
    private EventSink listener;
    /**
     * Read once per instance, so a later preference change does not recolor a view that already
     * exists.
     */
    private boolean lightMode = AppPreferences.isNewLightMode(ShowSelfApp.getInstance());
    /**
     * Light mode pairs the darker translucent fill with white text; otherwise a white fill is
     * paired with dark text.
     */
    private int backgroundColor = Color.parseColor(
            lightMode ? "#e671727a" : "#e6ffffff");
    private int textColor = Color.parseColor(
            lightMode ? "#ffffff" : "#333333");
    private Context context;

    private boolean isHaveSystemType;
    public RoomInputQuickChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.teltezo.ui.R.styleable.RoomInputQuickChatView);
        // Reads the isHaveSystemType attribute, defaulting to false.
        isHaveSystemType = typedArray.getBoolean(com.teltezo.ui.R.styleable.RoomInputQuickChatView_isHaveSystemType, false);
        typedArray.recycle();
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_intput_quick_chat_view, this, true);
        setupViews();
    }

    private void initRecycler() {
        adapter = new TagTextAdapter(R.layout.room_input_quick_chat_item, items,
                backgroundColor, textColor);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (listener != null) {
                // This check runs before the phrase is sent, so in that case no phrase reaches the
                // listener. The input is hidden first only in the non-system variant, and the
                // branch still requires a listener to be set.
                if (context != null && context instanceof AudioShowActivity &&
                        AppPreferences.getLoginInfo(context).getUserType() == 0) {
                    if (!isHaveSystemType) {
                        EventBus.getDefault().post(new UserSpeakEvent(UserSpeakEvent.SpeakAction.HIDE_INPUT));
                    }
                    ((AudioShowActivity) context).openRoomUrl(ResourceConfig.getBindMobileUrl());
                    return;
                }
                // The system variant passes the tap time along with the phrase; the other variant
                // passes false as the flag.
                if (isHaveSystemType) {
                    listener.onLongEvent(items.get(position), System.currentTimeMillis());
                } else {
                    listener.onBooleanEvent(items.get(position), false);
                }
            }
        });
        binding.rvQuickChat.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        binding.rvQuickChat.setAdapter(adapter);
    }

    private void setupViews() {
        binding.ivClose.setBackground(
                DrawableUtils.createRoundedDrawable(backgroundColor,
                        binding.ivClose.getLayoutParams().height / 2));
        binding.ivClose.setImageResource(lightMode ?
                R.drawable.room_input_quick_chat_close_icon_light_mode :
                R.drawable.room_input_quick_chat_close_icon_dark_mode);
        binding.ivClose.setOnClickListener(view -> {
            setVisibility(GONE);
            RoomChatReport.reportRoomHideQuickChat();
        });
        binding.tvMore.setBackground(
                DrawableUtils.createRoundedDrawable(backgroundColor,
                        binding.tvMore.getLayoutParams().height / 2));
        binding.tvMore.setTextColor(textColor);

        binding.tvMore.setOnClickListener(view -> {
            if (listener != null) {
                if (isHaveSystemType) {
                    listener.onResume();
                } else {
                    listener.onStart();
                }
            }
        });
        // With no close button, setData with an empty list is the only way this class hides the
        // system variant.
        if (isHaveSystemType) {
            binding.ivClose.setVisibility(GONE);
        }
        initRecycler();
        setVisibility(GONE);
    }

    /**
     * Null or empty input hides the bar. The adapter is notified either way, so stale phrases go
     * away.
     */
    public void setData(ArrayList<String> items) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        adapter.notifyDataSetChanged();
    }

    public void setListener(EventSink listener) {
        this.listener = listener;
    }
}

/*
 * Builds and drives a live-room camera settings popup and the dialogs it opens. A PopupWindow is
 * inflated once on first show and reused, and its items share one click listener that flips local
 * camera, torch, mute and mirror flags, updates icons and text, and posts the matching ParamsEvent
 * or RoomCommand on EventBus for the stream side. The magic-prop dialog shows propGroups as a tab
 * row over a ViewPager with eight items per page and a row of page dots. EventBus registration
 * starts in the constructor and must be ended with unregisterEventBus; the RTC flag it receives
 * only changes how the voice item looks on the next showCameraSettingPopup call.
 */
package com.alsania.show.utils.faceunity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.event.Command;
import app.event.ParamsEvent;
import app.event.RoomCommand;
import app.live.stream.LiveConfig;

import com.media.beauty.BeautyItem;
import com.media.beauty.magicprop.PropPagerAdapter;
import com.alsania.manager.ResourceConfig;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraSettingPanel {

    private Activity activity;

    /**
     * The turn and flash branches both use these two flags: the torch can only be toggled while
     * cameraOn is false, and setting cameraOn back to true forces the torch off.
     */
    private boolean flashOn = false;
    private boolean cameraOn = true;

    /**
     * Public and read from outside; it is the value posted with SET_MUTE_AUDIO, so true means the
     * microphone is muted.
     */
    public boolean micMuted = false;
    private boolean mirrorOn = true;

    /**
     * Built lazily on the first showCameraSettingPopup call; every view field below is only
     * assigned inside that block.
     */
    private PopupWindow popupWindow;

    private CameraSettingClickListener settingClickListener;

    private LinearLayout voiceLayout;
    private LinearLayout micoLayout;
    private ImageView micoIcon;
    private TextView micoText;

    private LinearLayout magicLayout;
    private TextView mirrorText;

    private LinearLayout mirrorLayout;
    private LinearLayout beautyLayout;
    private LinearLayout flashLayout;
    private LinearLayout turnLayout;
    private ImageView flashIcon;
    private ImageView cameraIcon;
    private TextView flashText;

    /**
     * Time in milliseconds of the last posted SWITCH_CAMERA event, used to drop switches within
     * 1000 ms of it.
     */
    private long lastSwitchTime;

    private PopupDialog dialog;

    //魔法道具中的三个控件
    private LinearLayout tabContainer;//魔法道具页面装载的容器
    private ViewPager magicPager;
    private RadioGroup pageIndicator;//魔法道具头部的点
    private RadioGroup.LayoutParams dotLayoutParams;
    //总页数
    private int pageCount = 0;
    /**
     * Tab name to prop list. Being a LinkedHashMap, tabs appear in insertion order, and putting an
     * existing key replaces that tab's list.
     */
    public LinkedHashMap<String, ArrayList<BeautyItem>> propGroups = new LinkedHashMap<>();
    /**
     * Copy of the first tab's list that is given to the pager adapter when the dialog opens.
     */
    private ArrayList<BeautyItem> currentList;

    /**
     * Set only by onJinShanPushEvent; decides whether the voice item is clickable the next time
     * the popup is shown.
     */
    private boolean isRtcOn;

    public CameraSettingPanel(Activity act) {
        this.activity = act;
        // 添加到EventBus订阅列表
        EventBus.getDefault().register(this);
    }

    /**
     * 魔法道具
     */
    private void showMagicPropDialog() {
        // Precondition: propGroups is non-empty, since getChildAt(0) below expects at least one
        // tab button. Both callers check the size first.
        dialog = new PopupDialog();
        View view = View.inflate(activity, R.layout.show_magic_prop_dialog, null);
        tabContainer = (LinearLayout) view.findViewById(R.id.ll_show_addtab);
        magicPager = (ViewPager) view.findViewById(R.id.vp_show_magic_prop_scroll);
        pageIndicator = (RadioGroup) view.findViewById(R.id.radioGroup);
        // Clears dots left over from an earlier page count before new ones are added for the first
        // tab.
        pageIndicator.removeAllViews();
        MagicTabClickListener listener = new MagicTabClickListener(activity);
        if (propGroups != null) {
            Iterator iter = propGroups.entrySet().iterator();
            while (iter.hasNext()) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(50F), DensityUtils.dp2px(24F));
                params.gravity = Gravity.CENTER_VERTICAL;
                params.leftMargin = DensityUtils.dp2px(7F);
                params.rightMargin = DensityUtils.dp2px(7F);
                Map.Entry<String, ArrayList<BeautyItem>> entry = (Map.Entry<String, ArrayList<BeautyItem>>) iter.next();
                String key = entry.getKey();
                Button button = new Button(activity);
                button.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                button.setText(key);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(12F));
                button.setTextColor(Color.parseColor("#d4d4d4"));
                button.setSingleLine();
                // The whole map entry is stored as the tag so MagicTabClickListener can read both
                // the tab name and its item list from the clicked view.
                button.setTag(entry);
                button.setPadding(0, 0, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    button.setStateListAnimator(null);
                }
                button.setOnClickListener(listener);
                tabContainer.addView(button, params);
            }
            // The first tab starts out selected: it gets the selected background and white text,
            // and its items fill the pager.
            Button button = (Button) tabContainer.getChildAt(0);
            button.setBackgroundResource(R.drawable.show_magic_prop_tab_select);
            button.setTextColor(Color.WHITE);
            String key = button.getText().toString();
            currentList = new ArrayList();
            currentList.addAll(propGroups.get(key));
            // Ceiling division into pages of eight items: 17 items gives 17 / 8 = 2 with remainder
            // 1, so 3 pages; 16 items gives exactly 2.
            pageCount = currentList.size() % 8 == 0 ? currentList.size() / 8 : currentList.size() / 8 + 1;
            addPageIndicators(activity, pageCount);
            magicPager.setOnPageChangeListener(new MagicPageChangeListener());
            magicPager.setAdapter(new PropPagerAdapter(activity, currentList, key));
            // Keeping every page alive means swiping never re-creates a page's item views.
            magicPager.setOffscreenPageLimit(pageCount);
        }
        dialog.show(activity, view, 1.0f, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
    }

    /**
     * volume is used directly as the seek bar's starting progress on the 0 to 100 scale.
     */
    private void showVoiceSettingDialog(int volume) {
        LayoutInflater mInflater = LayoutInflater.from(ShowSelfApp.getInstance());
        View mLayout = mInflater.inflate(R.layout.camera_setting_voice_layout, null);
        int width = DensityUtils.dip2px(ShowSelfApp.getInstance(), 250);
        int height = DensityUtils.dip2px(ShowSelfApp.getInstance(), 116);
        PopupDialog dialog = new PopupDialog();
        dialog.show(activity, mLayout, 1.0f, Gravity.CENTER, width, height, 0, R.style.dialog_transparent);
        SeekBar voiceSeekbar = (SeekBar) mLayout.findViewById(R.id.voice_setting_seekbar);
        voiceSeekbar.setMax(100);
        voiceSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0..100 onto a volume of 20..100, so the volume never drops below
                // 20; progress 50 gives 50 * 80 / 100 + 20 = 60.
                float value = progress * 80f / 100f + 20;
                LiveConfig.voiceVolume = (int) (value);
                EventBus.getDefault().post(new LiveConfig(LiveConfig.voiceVolume, "IS_VOLUNE_TYPE"));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Called after the listener is attached, so when this differs from the bar's current
        // progress it runs onProgressChanged and posts a volume event straight away.
        voiceSeekbar.setProgress(volume);
    }

    /**
     * 添加页码指示点
     */
    private void addPageIndicators(Activity activity, int pageCount) {
        // No dots are drawn for a single page or an empty list, so pageIndicator stays empty in
        // those cases.
        if (pageCount > 1) {
            RadioButton radioButton = null;
            for (int i = 0; i < pageCount; i++) {
                radioButton = new RadioButton(activity);
                radioButton.setBackgroundResource(R.drawable.show_gift_radio);
                if (dotLayoutParams == null) {
                    // Created once and shared by every dot, in this and later calls: each dot is 6
                    // dp square with a 10 dp left margin.
                    dotLayoutParams = new RadioGroup.LayoutParams(DensityUtils.dp2px(6F), DensityUtils.dp2px(6F));
                    dotLayoutParams.leftMargin = DensityUtils.dip2px(activity, 10);
                }
                radioButton.setLayoutParams(dotLayoutParams);
                pageIndicator.addView(radioButton);
            }
            ((RadioButton) pageIndicator.getChildAt(0)).setChecked(true);
        }
    }

    /**
     * 加载魔法道具列表。
     */
    public void loadMagicProps() {
        try {
            // The config string is read as entries separated by ';', each of the form
            // first,second, where the first field becomes the item name and the second its key,
            // both prefixed with the root path.
            String string = ResourceConfig.getConstantString("dy.room.lianmeng.files");
            String[] split = null;
            if (!TextUtils.isEmpty(string)) {
                split = string.split(";");
            }
            if (split != null && split.length > 0) {
                ArrayList<BeautyItem> propItems = new ArrayList<>();
                String root = ResourceConfig.getConstantString("dy.room.lianmeng.root.path");
                for (int i = 0; i < split.length; i++) {
                    if (!TextUtils.isEmpty(split[i])) {
                        String[] strings = split[i].split(",");
                        // Entries with fewer than two comma-separated fields are skipped without
                        // an error.
                        if (strings != null && strings.length > 1) {
                            BeautyItem beautyItem = new BeautyItem();
                            beautyItem.itemName = root + strings[0];
                            beautyItem.itemKey = root + strings[1];
                            beautyItem.itemType = 2;
                            propItems.add(beautyItem);
                        }
                    }
                }
                if (propItems.size() > 0) {
                    BeautyItem beautyItem = new BeautyItem();
                    beautyItem.itemType = 2;
                    // An extra item with only itemType set goes in at position 0 ahead of the
                    // parsed props, and only when at least one entry parsed.
                    propItems.add(0, beautyItem);
                    propGroups.put("脸萌", propItems);
                }
            }
        } catch (Exception e) {
            // Any failure while reading or parsing is printed and swallowed; the dialog below
            // still opens if propGroups already held entries from before.
            e.printStackTrace();
        }
        if (propGroups != null && propGroups.size() > 0) {
            showMagicPropDialog();
        }
    }

    public void showCameraSettingPopup(View v) {
        // Views and listeners are set up only on the first call; later calls reuse the same popup
        // and only refresh the voice item and the position.
        if (null == popupWindow) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mLayout = inflater.inflate(R.layout.camera_setting_layout, null);

            popupWindow = new PopupWindow(
                    mLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            micoLayout = (LinearLayout) mLayout.findViewById(R.id.lv_camera_mico);
            mirrorLayout = (LinearLayout) mLayout.findViewById(R.id.lv_camera_mirror);
            beautyLayout = (LinearLayout) mLayout.findViewById(R.id.lv_camera_beauty);
            turnLayout = (LinearLayout) mLayout.findViewById(R.id.lv_camera_turn);
            flashLayout = (LinearLayout) mLayout.findViewById(R.id.lv_camera_flash);

            micoIcon = (ImageView) mLayout.findViewById(R.id.iv_mico);
            flashIcon = (ImageView) mLayout.findViewById(R.id.iv_flash);
            cameraIcon = (ImageView) mLayout.findViewById(R.id.iv_camera);

            TextView cameraText = (TextView) mLayout.findViewById(R.id.tv_camera);
            flashText = (TextView) mLayout.findViewById(R.id.tv_flash);
            mirrorText = (TextView) mLayout.findViewById(R.id.tv_Mirror);
            micoText = (TextView) mLayout.findViewById(R.id.tv_mico);

            magicLayout = (LinearLayout) mLayout.findViewById(R.id.lv_camera_magic);
            voiceLayout = (LinearLayout) mLayout.findViewById(R.id.lv_camera_voice);
            // The voice item is hidden here and never made visible again in this class, though its
            // icon and clickability are still updated on each show.
            voiceLayout.setVisibility(View.GONE);

            TextView voiceText = voiceLayout.findViewById(R.id.tv_camera_setting);
            voiceText.setText(R.string.camera_setting_voice_tex);

            settingClickListener = new CameraSettingClickListener();
            voiceLayout.setOnClickListener(settingClickListener);
            magicLayout.setOnClickListener(settingClickListener);
            flashLayout.setOnClickListener(settingClickListener);
            mirrorLayout.setOnClickListener(settingClickListener);
            turnLayout.setOnClickListener(settingClickListener);
            beautyLayout.setOnClickListener(settingClickListener);
            micoLayout.setOnClickListener(settingClickListener);
        }
        ImageView iv_camera_setting = voiceLayout.findViewById(R.id.iv_camera_setting);
        // The voice item reflects the RTC state on every show: active icon and clickable when RTC
        // is on, closed icon and not clickable otherwise.
        if (isRtcOn) {
            iv_camera_setting.setImageResource(R.drawable.icon_camera_setting_voice);
            voiceLayout.setClickable(true);
        } else {
            iv_camera_setting.setImageResource(R.drawable.icon_camera_setting_voice_closed);
            voiceLayout.setClickable(false);
        }

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that touches outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        v.getLocationInWindow(location);

        View contentView = popupWindow.getContentView();
        // measure(0, 0) passes unspecified specs, giving the popup's natural size before it is
        // shown so it can be positioned.
        contentView.measure(0, 0);
        // Centres the popup horizontally over the anchor: an anchor at x = 100 with width 60 and a
        // popup 200 wide gives 100 + 30 - 100 = 30.
        int drop_x = location[0] + v.getWidth() / 2 - contentView.getMeasuredWidth()
                / 2;
        // Puts the popup's bottom at the anchor's top, then moves it down by two fifths of the
        // triangle side length so its pointer overlaps the anchor.
        int drop_y = (int) ((float) location[1] - (float) contentView.getMeasuredHeight() + (activity.getResources().getDimension(R.dimen.camera_setting_triangle_length_of_side)
                * 2 / 5));
        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, drop_x,
                drop_y);
    }

    /**
     * Delivered on the main thread; only SET_RTC_STATE is handled, and its first argument must be
     * a Boolean or the cast throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJinShanPushEvent(Command event) {
        switch (event.getType()) {
            case SET_RTC_STATE:
                isRtcOn = (boolean) event.getArgs()[0];
                break;
        }
    }

    /**
     * 注销EventBus
     */
    public void unregisterEventBus() {
        // 从EventBus订阅中移除
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps the checked page dot in step with the pager.
     */
    class MagicPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // The modulo maps the selected page to its dot; dots exist only when pageCount is
            // above 1.
            RadioButton radioButton = (RadioButton) pageIndicator
                    .getChildAt(position % pageCount);
            radioButton.setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Switches the magic-prop dialog to the tapped tab.
     */
    class MagicTabClickListener implements View.OnClickListener {
        private Activity activity;

        public MagicTabClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Taps that Utils.isFastClick reports as too quick are ignored.
            if (Utils.isFastClick()) {
                return;
            }
            // Every tab is reset to no background and grey text before the tapped one is
            // highlighted, so exactly one tab looks selected.
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                tabContainer.getChildAt(i).setBackgroundDrawable(null);
                ((Button) tabContainer.getChildAt(i)).setTextColor(Color.parseColor("#d4d4d4"));
            }

            Map.Entry<String, ArrayList<BeautyItem>> tag = (Map.Entry<String, ArrayList<BeautyItem>>) v.getTag();
            String key = tag.getKey();
            // The old dots are removed because the new tab may have a different page count.
            pageIndicator.removeAllViews();
            v.setBackgroundResource(R.drawable.show_magic_prop_tab_select);
            ((Button) v).setTextColor(Color.WHITE);

            ArrayList<BeautyItem> list = ((Map.Entry<String, ArrayList<BeautyItem>>) v
                    .getTag()).getValue();
            // Same eight-per-page ceiling division as in showMagicPropDialog.
            pageCount = list.size() % 8 == 0 ? list.size() / 8 : list
                    .size() / 8 + 1;
            addPageIndicators(activity, pageCount);
            // A new adapter replaces the old one, so the pager shows the new tab's items.
            magicPager.setAdapter(new PropPagerAdapter(activity, list, key));
            magicPager.setOffscreenPageLimit(pageCount);
        }
    }

    /**
     * 摄像头设置的点击事件
     */
    class CameraSettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Taps that Utils.isFastClick reports as too quick are ignored for every item.
            if (Utils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                // Voice, magic and beauty dismiss the settings popup before opening their own
                // screen.
                case R.id.lv_camera_voice:
                    if (popupWindow != null) popupWindow.dismiss();
                    showVoiceSettingDialog(LiveConfig.voiceVolume);
                    break;
                case R.id.lv_camera_magic:
                    if (popupWindow != null) popupWindow.dismiss();
                    // Reuses groups that are already loaded; otherwise loadMagicProps builds them
                    // and opens the dialog itself if anything was found.
                    if (propGroups != null && propGroups.size() > 0) {
                        showMagicPropDialog();
                    } else {
                        loadMagicProps();
                    }
                    break;
                case R.id.lv_camera_turn:
                    if (cameraOn) {
                        cameraOn = false;
                        cameraIcon.setBackgroundResource(R.drawable.camera_off);
                    } else {
                        cameraOn = true;
                        cameraIcon.setBackgroundResource(R.drawable.camera_on);
                        // When cameraOn becomes true with the torch on, the torch is switched off
                        // and TOGGLE_TORCH is posted with false.
                        if (flashOn) {
                            flashOn = false;
                            flashIcon.setBackgroundResource(R.drawable.flash_off_icon);
                            flashText.setText(activity.getResources().getString(R.string.flash_open));
                            ParamsEvent.StreamData streamData = new ParamsEvent.StreamData(flashOn);
                            EventBus.getDefault().post(new ParamsEvent(ParamsEvent.StreamAction.TOGGLE_TORCH, streamData));
                        }
                    }
                    long time = System.currentTimeMillis();
                    // lastSwitchTime changes only when a switch is posted, so taps within 1000 ms
                    // of the last posted switch post no SWITCH_CAMERA event; cameraOn and its icon
                    // have already been flipped above by then.
                    if (time - lastSwitchTime < 1000) { // 限制切换摄像头的频率
                        return;
                    }
                    lastSwitchTime = time;
                    EventBus.getDefault().post(new ParamsEvent(ParamsEvent.StreamAction.SWITCH_CAMERA));
                    break;
                case R.id.lv_camera_flash:
                    // Torch taps do nothing while cameraOn is true.
                    if (!cameraOn) {
                        if (flashOn) {//关闭手电筒
                            flashOn = false;
                            flashIcon.setBackgroundResource(R.drawable.flash_off_icon);
                            flashText.setText(activity.getResources().getString(R.string.flash_open));
                        } else {//打开手电筒
                            flashOn = true;
                            flashIcon.setBackgroundResource(R.drawable.flash_on_icon);
                            flashText.setText(activity.getResources().getString(R.string.flash_close));
                        }
                        ParamsEvent.StreamData streamData = new ParamsEvent.StreamData(flashOn);
                        EventBus.getDefault().post(new ParamsEvent(ParamsEvent.StreamAction.TOGGLE_TORCH, streamData));
                    }
                    break;
                case R.id.lv_camera_mico:
                    if (micMuted) {//开启麦克风
                        micMuted = false;
                        micoIcon.setBackgroundResource(R.drawable.mico_on_icon);
                        micoText.setText("关麦");
                    } else {//关闭麦克风
                        micMuted = true;
                        micoIcon.setBackgroundResource(R.drawable.mico_off_icon);
                        micoText.setText("开麦");
                    }
                    // Posts the new mute state, so true asks the stream to mute audio.
                    ParamsEvent.StreamData streamData = new ParamsEvent.StreamData(micMuted);
                    EventBus.getDefault().post(new ParamsEvent(ParamsEvent.StreamAction.SET_MUTE_AUDIO, streamData));
                    break;
                case R.id.lv_camera_mirror:
                    String mirrorTip = "";
                    // Mirror taps do nothing while cameraOn is false; otherwise mirrorOn flips, a
                    // toast explains the change and the popup closes.
                    if (cameraOn) {
                        if (mirrorOn) {
                            mirrorOn = false;
                            mirrorText.setText("开启镜像");
                            mirrorTip = "镜像已关闭，现在观众与您看到的视频是相反的！";
                        } else {
                            mirrorOn = true;
                            mirrorText.setText("关闭镜像");
                            mirrorTip = "镜像已开启,现在观众与您看到的视频是一致的！";
                        }
                        Utils.showToast(mirrorTip);
                        // The negation of mirrorOn is posted, so turning the local mirror on posts
                        // false with SET_CAMERA_MIRROR.
                        ParamsEvent.StreamData mirrorData = new ParamsEvent.StreamData(!mirrorOn);
                        EventBus.getDefault().post(new ParamsEvent(ParamsEvent.StreamAction.SET_CAMERA_MIRROR, mirrorData));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                    break;
                case R.id.lv_camera_beauty:
                    if (popupWindow != null) popupWindow.dismiss();
                    EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.SHOW_BEAUTY_SETTING));
            }
        }
    }
}

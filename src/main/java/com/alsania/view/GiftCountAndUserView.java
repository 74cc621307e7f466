/*
 * Overlay that floats a small list above an anchor view for room gift sending, listing either gift
 * count presets or users. show sizes and positions the list, installs a gift or user adapter and
 * makes the overlay visible; a list tap reports back through GiftPopupListener and hides it, and a
 * tap outside the list also hides it. A preset with count 0 opens a dialog for a custom count
 * instead, which hides the room's bottom bar through EventBus and restores it on dismiss. setData
 * and setListener must be called before show, since adapters and click handlers use their values
 * without null checks.
 */
package com.alsania.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.teltezo.ui.binding.LayoutGiftPopupWindowBinding;
import com.alsania.manager.ResourceConfig;
import com.alsania.show.bean.GiftTpls;
import com.alsania.show.bean.UserBean;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.DrawableUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.ui.adapter.GiftAdapter;
import app.ui.adapter.UserNicknameAdapter;
import app.event.RoomCommand;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GiftCountAndUserView extends ConstraintLayout {
    /**
     * Both constants are read once, when the class loads, from the application singleton and the
     * config, so the app must be set up before this class is first used.
     */
    public final static int ITEM_HEIGHT = (int) ShowSelfApp.getInstance().getResources().getDimension(R.dimen.room_gift_popup_item_height);
    public final static String ALL_IN_NAME = ResourceConfig.getConstantString("room.send.gift.num.select.allin.name");

    public interface GiftPopupListener {
        void onGiftSent(int giftId, int giftCount);

        void onUserSelected(int userId, String nickname);

        void onVisibilityChanged(int visibility);

        void onHidden(boolean isUserPopUp);

        void onCountReset(int position);
    }

    private LayoutGiftPopupWindowBinding binding;
    private boolean isUserTab;
    private GiftPopupListener listener;
    private ArrayList<UserBean> userList;
    private ArrayList<GiftTpls> giftList;
    /**
     * Extra "all in" entry: count -1 sets it apart from fixed presets and from 0, which means a
     * custom count.
     */
    private GiftTpls allInGift = new GiftTpls();
    private AudioShowActivity activity;

    private boolean allInEnabled;


    public GiftCountAndUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        allInGift.note = ALL_IN_NAME;
        allInGift.count = -1;
        allInGift.gifttpl_id = 1029;
        allInEnabled = ResourceConfig.getConstantInt("room.send.gift.num.select.allin.enable") == 1;
        // The context is cast, so this view can only be inflated inside an AudioShowActivity.
        activity = (AudioShowActivity) context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_gift_popup_window, this, true);
        Drawable userThemeBg = DrawableUtils.createRoundedColorDrawable("#f2403b56", 5);
        binding.lvPopup.setBackground(userThemeBg);
        // The empty listener swallows taps on the list area, so only taps elsewhere reach the root
        // listener that hides the popup.
        binding.popupContent.setOnClickListener(v -> {});
        setOnClickListener(v-> hidePopup());
        setVisibility(View.GONE);
    }

    private void setupListAdapter(ListView listView, boolean isUser, boolean needAllIn, int customCountPosition){
        AdapterView.OnItemClickListener clickListener;
        if(!isUser){
            ArrayList<GiftTpls> list = giftList;
            if(needAllIn && allInEnabled){
                // The entry goes into a copy at position 1, so giftList itself is unchanged;
                // giftList needs at least one entry for this insert.
                ArrayList<GiftTpls> tempList = new ArrayList<>(giftList);
                tempList.add(1, allInGift);
                list = tempList;
            }
            GiftAdapter adapter = new GiftAdapter(activity, R.layout.show_gift_popup_item, list);
            listView.setAdapter(adapter);
            clickListener = (parent, view, position, id) -> {
                // Each row's tag is read as its GiftTpls; count 0 opens the custom count dialog,
                // and any other count, including -1 for the all-in entry, is sent as is.
                GiftTpls gift = (GiftTpls)view.getTag();
                int giftId = gift.gifttpl_id;
                int count = gift.count;
                if(count == 0){
                    showCustomCountDialog(giftId, customCountPosition);
                }else{
                    listener.onGiftSent(giftId, count);
                }
                // Runs after either branch, so the popup is already hidden while the count dialog
                // is open.
                hidePopup();
            };
        }else{
            UserNicknameAdapter adapter = new UserNicknameAdapter(activity, R.layout.show_gift_popup_item, userList);
            listView.setAdapter(adapter);
            clickListener = (parent, view, position, id) -> {
                // Fast repeated taps are dropped so one gesture cannot select users twice.
                if (Utils.isFastClick()) {
                    return;
                }
                // Positions map straight onto userList because the adapter was built from that
                // same list.
                UserBean user = userList.get(position);
                listener.onUserSelected(user.getUid(), user.getNickname());
                hidePopup();
            };
        }
        listView.setOnItemClickListener(clickListener);
    }

    private void showCustomCountDialog(int giftId, int customCountPosition) {
        // The listener is told the gift panel goes away while the dialog is up; the dismiss
        // listener reverses this and posts SHOW_BOTTOM.
        listener.onVisibilityChanged(View.GONE);
        View inflate = LayoutInflater.from(activity).inflate(
                R.layout.show_defined_giftnum_layout, null);
        final PopupDialog countDialog = new PopupDialog();
        countDialog.showDialog(activity, inflate, 1.0f,
                Gravity.BOTTOM, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
        // 隐藏房间底部按钮
        EventBus.getDefault().post(
                new RoomCommand(
                        RoomCommand.RoomAction.HIDE_BOTTOM));
        final EditText countInput = (EditText) inflate.findViewById(R.id.et_defined_giftnum);
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 显示房间底部按钮
                EventBus.getDefault().post(
                        new RoomCommand(
                                RoomCommand.RoomAction.SHOW_BOTTOM));
                listener.onVisibilityChanged(View.VISIBLE);
                // An empty field at dismiss resets the count selection to position 1 through
                // onCountReset.
                if (TextUtils.isEmpty(countInput.getText()
                        .toString())) {
                    listener.onCountReset(1);
                }
            }
        };
        countDialog.setOnDismissListener(dismissListener);
        countInput.setFocusable(true);
        countInput.setFocusableInTouchMode(true);
        countInput.requestFocus();
        // A positive customCountPosition prefills the field and puts the cursor at its end.
        if (customCountPosition > 0) {
            countInput.setText(customCountPosition + "");
            countInput.setSelection(countInput.getText().length());
        }
        final InputMethodManager imm = (InputMethodManager) countInput
                .getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // The keyboard request waits 100 ms so it runs after the dialog is shown and the field has
        // focus.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                imm.showSoftInput(countInput, 0);
            }

        }, 100);
        TextView tv_defined_sure = (TextView) inflate
                .findViewById(R.id.tv_defined_sure);
        tv_defined_sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String countString = countInput.getText().toString();
                if (!TextUtils.isEmpty(countString)) {
                    int customCount = ResourceConfig.toInteger(countString);
                    // Above 9999 the dialog stays open with a toast; 0 is raised to 1, and an
                    // empty field sends nothing before the dialog closes.
                    if (customCount > 9999) {
                        Utils.showToast("礼物数量至多9999");
                        return;
                    }
                    if (customCount == 0) {
                        customCount = 1;
                    }
                    listener.onGiftSent(giftId, customCount);
                }
                countDialog.dismiss();
            }
        });

        countInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s != null) {
                    String string = s.toString();
                    if (!TextUtils.isEmpty(string)) {
                        int mCount = ResourceConfig
                                .toInteger(string);
                        if (mCount > 9999) {
                            // setText calls this watcher again, but 9999 is not above 9999, so the
                            // clamp stops after one round; selection 4 puts the cursor after the
                            // four digits.
                            countInput.setText("9999");
                            countInput.setSelection(4);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 调整popup尺寸总返回长宽
     * @param popup
     * @param isUserTab
     */
    private int[] resizePopup(View popup, boolean isUserTab) {
        int[] popupSize = new int[2];
        if(isUserTab) {
            popupSize[0] = DensityUtils.dpToPx(110);
            // Example: with an item height of 40 pixels, 3 users give a 120-pixel list and 8 users
            // are capped at 5 rows, 200 pixels; the gift list always takes 5 rows.
            if (userList.size() < 5) {
                popupSize[1] = userList.size() * ITEM_HEIGHT;
            }else {
                popupSize[1] = ITEM_HEIGHT * 5;
            }
        }else{
            popupSize[0] = DensityUtils.dpToPx(71);
            popupSize[1] = ITEM_HEIGHT * 5;
        }
        // Only the layout params change here, so callers must trigger a new layout: refreshPopup
        // calls requestLayout, and show changes visibility.
        ViewGroup.LayoutParams params = popup.getLayoutParams();
        params.width = popupSize[0];
        params.height = popupSize[1];
        return popupSize;
    }

    /**
     * Sizes the open popup again for its current tab and lays it out anew.
     */
    public void refreshPopup(){
        // Does nothing while hidden, since show resizes the list anyway.
        if(isShown()){
            resizePopup(binding.lvPopup, isUserTab);
            binding.lvPopup.requestLayout();
        }
    }

    public void hidePopup(){
        // The check keeps onHidden from firing when the popup is already hidden.
        if(isShown()){
            setVisibility(View.GONE);
            if(listener !=null) listener.onHidden(isUserTab);
        }
    }

    public void setData(ArrayList<GiftTpls> giftList, ArrayList<UserBean> userBeans){
        // The lists are kept by reference, so changes the caller makes later appear the next time
        // an adapter is built.
        this.giftList = giftList;
        this.userList = userBeans;
    }

    public void show(boolean userTab, View anchor, boolean needAllIn, int customCountPosition){
        // Showing the same tab again while its list is visible does nothing and does not
        // reposition it; switching tabs rebuilds size, adapter and position.
        if(isUserTab == userTab && binding.lvPopup.isShown()){
            return;
        }
        isUserTab = userTab;
        //调整尺寸
        int[] popupSize = resizePopup(binding.lvPopup,  userTab);
        //设置列表Adapter
        setupListAdapter(binding.lvPopup, userTab, needAllIn, customCountPosition);
        //定位
        int[] anchorLocation =new int[2];
        anchor.getLocationInWindow(anchorLocation);
        // The popup is centered on the anchor with its bottom 10 dp above the anchor's top.
        // Example: an anchor at x 300 and 120 pixels wide centers at 360, so a 220-pixel popup
        // gets left margin 250; an anchor top at y 1500, a 600-pixel popup and 30 pixels for 10 dp
        // give top margin 870.
        int centerX = anchorLocation[0] + anchor.getWidth() / 2;
        int popupX = centerX - popupSize[0]/2;
        int popupY = anchorLocation[1] - popupSize[1] - DensityUtils.dpToPx(10f);
        // Window coordinates go straight into the margins, so the list lands over the anchor only
        // when this overlay starts at the window's origin.
        MarginLayoutParams lp = (MarginLayoutParams) binding.lvPopup.getLayoutParams();
        lp.leftMargin = popupX;
        lp.topMargin = popupY;
        setVisibility(View.VISIBLE);
    }

    public void setListener(GiftPopupListener listener){
        this.listener = listener;
    }
}

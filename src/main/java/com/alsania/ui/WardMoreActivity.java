/*
 * Shows guard cards grouped by anchor, with anchors in one list and the selected anchor's props in
 * a second list. The anchors arrive in the "list" intent extra. selectedIndex and each anchor's
 * selected flag mark whose props are on screen. When the shown id is the logged-in user, ownerMode
 * 1 goes to PropCardAdapter and the switch button appears; toggleWardSwitch flips the stored
 * switch. Prop buttons open a room, start a renewal (popup, confirm, useProp), or call switchWard,
 * and both renewal and switching end with a fresh server list in wardProps.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.AnchorBean2;
import com.alsania.domain.UserInfo;
import com.alsania.domain.WardPropsResult;
import com.alsania.domain.WardSwitchResult;
import com.alsania.manager.DialogManager;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.PropShallBean;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.ImageDisplayListener;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import app.show.adapter.PropCardAdapter;
import app.show.adapter.WarpAnchorAdapter;
import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 守护卡列表更多
 */
public class WardMoreActivity extends BaseActivity {

    /**
     * Id whose cards are shown, read from the "id" extra (0 if missing). It is compared with the
     * logged-in user for owner mode and sent as anchor_uid on reload.
     */
    private int userId;
    private ListView gloryUserList;
    private PropCardAdapter userAdapter;
    private Button leftButton;
    private TextView switchButton;
    /**
     * Anchors with their prop lists. It is replaced as a whole by the intent extra, by the reload
     * and by switchWard, and read by the list click handlers.
     */
    private ArrayList<AnchorBean2> wardProps = new ArrayList<>();
    private ListView anchorList;
    private WarpAnchorAdapter anchorAdapter;
    private WardClickListener clickListener;

    private ImageLoader imageLoader;

    private UserInfo currentUser;


    private int ownerMode = 0;//0普通模式，1拥有者模式
    private TextView titleText;
    private LinearLayout listLayout;
    private TextView emptyText;
    /**
     * Stored card switch value; both switch requests send it as ward_switch, and toggleWardSwitch
     * flips it between 1 and 0.
     */
    private int switchStatus;
    /**
     * Index of the anchor whose props are shown; switchWard uses it to reselect the same position
     * in the fresh list.
     */
    private int selectedIndex;
    /**
     * Uid of the flagged anchor, found just before switchWard; it keeps its previous value,
     * starting at 0, if no anchor is flagged.
     */
    private int targetUid;

    /**
     * Passes replies posted for useProp to refresh, where msg.obj becomes params[1], the map that
     * refresh reads.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (messageHandler == null) {
                return;
            }
            refresh(msg.what, msg.obj, msg.arg1);
        }
    };

    /**
     * 使用道具
     */
    final void useProp(PropShallBean showPropDialogBean) {

        // Renewal request 10085 for this user and the card's uid, with fixed type and used values
        // of 2 and the card's renew pid. The reply lands in refresh, which reloads the list on
        // status 0.
        HashMap<Object, Object> parameter = new HashMap<Object, Object>();
        parameter.put("uid", userId);
        parameter.put("fuid", showPropDialogBean.getFUid());
        parameter.put("type", 2);
        parameter.put("admin_pid", showPropDialogBean.getRenew_pid());
        parameter.put("used", 2);
        parameter.put("roomid", showPropDialogBean.getRoomid());
        RequestTask2 getPropsTask = new RequestTask2(10085,
                parameter);
        this.addTask(getPropsTask, this, messageHandler);
    }

    /**
     * 观看守护人直播间
     */
    private void watchRoom(PropShallBean bean) {
        //无wifi情况提示
        if (!Utils.isWifiConnected(this)) {
            // Without Wi-Fi the user must confirm first. The positive button opens the same room
            // as the Wi-Fi path, and the negative button only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.show_not_found_wifi);
            builder.setPositiveButton("继续观看", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    RoomLauncher.start(WardMoreActivity.this, bean.getRoomid(), RoomLauncher.RoomSource.CARD_PAGE_ROOM_WARD.getCode());
                }
            });
            builder.setNegativeButton("暂不观看", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        } else {
            RoomLauncher.start(WardMoreActivity.this, bean.getRoomid(), RoomLauncher.RoomSource.CARD_PAGE_ROOM_WARD.getCode());
        }
    }

    /**
     * 请求数据
     */
    private void loadWardProps() {
        // Asks for the first 20 records from index 0 for this user with type 2; the resulting map
        // goes to onWardPropsLoaded.
        RequestParams params = new RequestParams();
        params.put("anchor_uid", userId);
        params.put("type", 2);
        params.put("startindex", 0);
        params.put("recordnum", 20);
        String url = BaseHttpRequest.resolveUrl("serv_getprop_shall.php", 0);
        WardPropsResult loader = new WardPropsResult();
        new BaseHttpRequest(url, params, loader, this).postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) object;
                onWardPropsLoaded(map);
            }
        });
    }

    /**
     * Replaces wardProps with the fresh list, selects the first anchor, index 0, and shows its
     * props. The anchor list adapter is given the fresh list.
     */
    private void onWardPropsLoaded(HashMap<Object, Object> map) {
        // A null map is ignored. A failed status only shows the server message and leaves the
        // current list in place.
        if (map != null) {
            int statusCode = (Integer) map.get(NetKeys.STATUS_CODE);
            String message = (String) map.get(NetKeys.MSG);
            if (statusCode == NetKeys.SUCCESS) {
                userAdapter.notifyDataSetChanged();
                ArrayList<AnchorBean2> list = (ArrayList<AnchorBean2>) map.get("wardPropsBean");
                wardProps = list;
                // A successful reload moves the view back to the first anchor, whichever anchor
                // was shown before.
                list.get(0).setSelected(true);
                selectedIndex = 0;
                anchorAdapter.setItems(list);
                userAdapter.setProps(list.get(0).getPropList());
            } else {
                Utils.showToast(this, message);
            }
        }
    }

    /**
     * 守护界面开启状态改变
     */
    private void switchWard(PropShallBean card) {
        // Changes which card is in use for the anchor in targetUid. The progress dialog is
        // dismissed in the callback before the map is read.
        Utils.showProgress(this, null, false, false);
        RequestParams params = new RequestParams();
        params.put("ward_switch", switchStatus);
        params.put("ward_id", card.getAdmin_pid());
        params.put("fuid", targetUid);
        // The type parameter carries the card's current status.
        params.put("type", card.getStatus());
        String url = BaseHttpRequest.resolveUrl("serv_update_wardswitch.php", 0);
        WardSwitchResult loader = new WardSwitchResult();
        new BaseHttpRequest(url, params, loader, this).postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) object;
                Utils.dismissProgress(WardMoreActivity.this);
                if (map != null) {
                    if (map.get("statuscode") != null) {
                        int statuscode = (Integer) map.get("statuscode");
                        if (statuscode == NetKeys.SUCCESS) {
                            // The old list is emptied before the field points at the new one. The
                            // anchor at the old selectedIndex is then flagged and scrolled to in
                            // the fresh list. Example: with the second anchor shown, index 1 is
                            // flagged again and its props refill the lower list.
                            if (wardProps != null) {
                                wardProps.clear();
                            }
                            wardProps = (ArrayList<AnchorBean2>) map.get("wardPropsBean");

                            wardProps.get(selectedIndex).setSelected(true);
                            anchorList.setSelection(selectedIndex);
                            anchorAdapter.setItems(wardProps);
                            userAdapter.setProps(wardProps.get(selectedIndex).getPropList());

                        }
                    }
                    // The server message is shown whether or not the status was a success.
                    if (map.get("message") != null) {
                        Utils.showToast(WardMoreActivity.this, (String) map.get("message"));
                    }
                }
            }
        });
    }

    /**
     * 续费弹框
     */
    public void showRenewDialog(final PropShallBean showPropDialogBean2) {
        // Builds the renew popup from the card: image, name, buy and renew prices followed by the
        // unit text, and the description; the buy button is relabelled as renew.
        final PopupDialog window = new PopupDialog();
        View layout = View.inflate(this, R.layout.show_prop_dialog, null);
        //道具图片
        ImageView propImage = (ImageView) layout
                .findViewById(R.id.iv_show_prop_pic);
        imageLoader.displayShowImage(showPropDialogBean2.getPic_url(),
                propImage, new ImageDisplayListener(propImage, this));
        //道具名称
        TextView name = (TextView) layout.findViewById(R.id.tv_content);
        name.setText(showPropDialogBean2.getName());
        //道具金额
        TextView money = (TextView) layout.findViewById(R.id.tv_show_prop_gold);
        TextView money2 = (TextView) layout
                .findViewById(R.id.tv_show_prop_renewals);
        money.setText(getString(R.string.text_buy_price)
                + showPropDialogBean2.getPrice()
                + getString(R.string.text_buy_unit));
        money2.setText(getString(R.string.text_renew_price)
                + showPropDialogBean2.getRenew_price()
                + getString(R.string.text_buy_unit));

        TextView state = (TextView) layout.findViewById(R.id.show_prop_descr);
        state.setText(showPropDialogBean2.getDesc());

        Button buy = (Button) layout.findViewById(R.id.bt_buy);

        buy.setText(R.string.text_renew);
        // RenewClickListener keeps the popup and the card so the confirm step can close the popup
        // and send the renewal.
        buy.setOnClickListener(new RenewClickListener(this, window, showPropDialogBean2));

        layout.findViewById(R.id.iv_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                    }
                });

        window.show(this, layout, 1.0f, Gravity.CENTER,
                R.style.anim_sclae_inout_style);
    }

    @Override
    public void finish() {
        // Each call to finish, including the back-arrow click, reports RESULT_OK to the caller.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    /**
     * 改变守护开启状态
     */
    public void toggleWardSwitch() {

        // Sends only the current switch value. On success the value flips (1 to 0, anything else
        // to 1), the button text changes to match and the new value is stored, so init shows the
        // same text next time. Example: a stored 1 shows switch_off; a successful toggle stores 0
        // and shows switch_on.
        Utils.showProgress(this, null, false, false);
        RequestParams params = new RequestParams();
        params.put("ward_switch", switchStatus);
        String url = BaseHttpRequest.resolveUrl("serv_update_wardswitch.php", 0);
        RequestOptions options = new RequestOptions(
                2);
        new BaseHttpRequest(url, params, options, this).postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) object;
                Utils.dismissProgress(WardMoreActivity.this);
                if (map != null) {
                    if (map.get("statuscode") != null) {
                        int statuscode = (Integer) map.get("statuscode");

                        if (statuscode == NetKeys.SUCCESS) {
                            if (switchStatus == 1) {
                                switchStatus = 0;
                                switchButton.setText(R.string.ward_car_switch_on);
                            } else {
                                switchStatus = 1;
                                switchButton.setText(R.string.ward_car_switch_off);
                            }
                            AppPreferences.setCardSwitch(switchStatus);
                        }
                    }
                    if (map.get("message") != null) {
                        Utils.showToast(WardMoreActivity.this, (String) map.get("message"));
                    }
                }
            }
        });
    }

    /**
     * 页面点击事件
     */
    private class WardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.tv_nav_right_more:
                    toggleWardSwitch();
                    break;
                case R.id.iv_card_motoring_icon1:
                case R.id.iv_card_motoring_icon2:
                    // The card comes from the clicked view's tag, and both icon ids open its room.
                    PropShallBean bean = (PropShallBean) v.getTag();
                    watchRoom(bean);
                    break;
                case R.id.user_card_motoring_cancleuser1:
                case R.id.user_card_motoring_cancleuser2:
                    PropShallBean user_bean = (PropShallBean) v.getTag();
                    showRenewDialog(user_bean);
                    break;
                case R.id.user_card_motoring_use1: //守护座驾切换
                case R.id.user_card_motoring_use2:
                    PropShallBean proBean = (PropShallBean) v.getTag();
                    // Scans for the flagged anchor so switchWard sends its uid; if more than one
                    // anchor is flagged, the last one wins.
                    for (int i = 0; i < wardProps.size(); i++) {
                        if (wardProps.get(i).isSelected()) {
                            targetUid = wardProps.get(i).getUid();
                        }
                    }

                    switchWard(proBean);
                    break;
            }
        }

    }

    /**
     * 续费按钮点击
     */
    class RenewClickListener implements View.OnClickListener {
        /**
         * Holds the popup, activity and card so the nested dialog listeners can reach them through
         * renewListener.
         */
        PopupDialog dialog;
        WardMoreActivity activity;
        PropShallBean bean;

        public RenewClickListener(WardMoreActivity activity, PopupDialog dialog, PropShallBean bean) {
            this.activity = activity;
            this.dialog = dialog;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // isFastClick guards each of the three clicks in the renewal flow against rapid
            // repeats.
            if (Utils.isFastClick()) return;

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setMessage(R.string.dialog_text_ask_renew);
            dialogBuilder.setPositiveButton(R.string.dialog_button_confirm, new ConfirmRenewListener(this));
            dialogBuilder.setNegativeButton(R.string.dialog_button_cancel, new CancelRenewListener(this));
            dialogBuilder.create().show();

        }

        class ConfirmRenewListener implements DialogInterface.OnClickListener {
            RenewClickListener renewListener;

            public ConfirmRenewListener(RenewClickListener renewListener) {
                this.renewListener = renewListener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Utils.isFastClick()) return;

                // The popup is closed before the renewal is sent; the alert dialog itself closes
                // after any button press.
                renewListener.dialog.dismiss();
                renewListener.activity.useProp(renewListener.bean);
            }

        }

        class CancelRenewListener implements DialogInterface.OnClickListener {
            RenewClickListener renewListener;

            public CancelRenewListener(RenewClickListener renewListener) {
                this.renewListener = renewListener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Utils.isFastClick()) return;

                // Cancel also closes the popup, which ends the whole renewal flow.
                renewListener.dialog.dismiss();
            }

        }


    }

    @Override
    public void init() {
        // Relies on fields set in onCreate: switchStatus picks the button text, currentUser
        // decides owner mode and clickListener is attached to the views.
        leftButton = (Button) findViewById(R.id.btn_nav_left);
        switchButton = (TextView) findViewById(R.id.tv_nav_right_more);
        switchButton.setText(switchStatus == 1 ? R.string.ward_car_switch_off : R.string.ward_car_switch_on);
        titleText = (TextView) findViewById(R.id.tv_nav_title);
        titleText.setText("守护");
        titleText.setSelected(true);
        leftButton.setOnClickListener(clickListener);
        switchButton.setOnClickListener(clickListener);

        gloryUserList = (ListView) findViewById(R.id.lv_glory_user);
        listLayout = (LinearLayout) findViewById(R.id.ll_motoring_list);
        anchorList = (ListView) findViewById(R.id.lv_glory_anchor);

        emptyText = (TextView) findViewById(R.id.tv_empty);

        // Owner mode applies when the shown id equals the logged-in user, and only then is the
        // switch button visible.
        if (userId == currentUser.getUserId()) {
            ownerMode = 1;
            switchButton.setVisibility(View.VISIBLE);
        } else {
            switchButton.setVisibility(View.GONE);
        }

        // Adapters are created only when the intent brought anchors. Otherwise the lists are
        // hidden, the no_ward text is shown and both adapters stay null.
        if (wardProps != null && wardProps.size() != 0) {
            anchorAdapter = new WarpAnchorAdapter(this);
            anchorList.setAdapter(anchorAdapter);
            wardProps.get(0).setSelected(true);
            selectedIndex = 0;
            anchorAdapter.setItems(wardProps);

            // ownerMode and clickListener go to the prop adapter, whose row buttons report their
            // clicks to WardClickListener.
            userAdapter = new PropCardAdapter(this,
                    ownerMode, clickListener);
            gloryUserList.setAdapter(userAdapter);
            userAdapter.setProps(wardProps.get(0).getPropList());

            anchorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Exactly one anchor ends up flagged, the tapped one. selectedIndex follows it
                    // so a later switchWard reselects the same anchor.
                    for (int i = 0; i < wardProps.size(); i++) {
                        AnchorBean2 anchor = wardProps.get(i);
                        if (i == position) {
                            anchor.setSelected(true);
                        } else {
                            anchor.setSelected(false);
                        }
                    }
                    selectedIndex = position;
                    anchorAdapter.setItems(wardProps);
                    userAdapter.setProps(wardProps.get(position).getPropList());
                }
            });
        } else {
            listLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.no_ward);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motoring_more_layout);
        StatusBarUtils.setTranslucentStatus(this,null);
        StatusBarUtils.setStatusBarView(this, findViewById(R.id.immersive_status_bar),
                R.color.WhiteColor, true);
        Intent intent = getIntent();
        // These fields must be set before init, which reads the list, the switch value, the user
        // and the listener.
        wardProps = (ArrayList<AnchorBean2>) intent.getSerializableExtra("list");
        userId = intent.getIntExtra("id", 0);
        switchStatus = AppPreferences.getCardSwitch();
        imageLoader = ImageLoader.getInstance(this);
        currentUser = AppPreferences.getLoginInfo(this);
        clickListener = new WardClickListener();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... params) {
        // Only the map in params[1] is read; the task id is not checked, so any reply routed here
        // is handled as the renewal result.
        HashMap<Object, Object> hashMap = (HashMap<Object, Object>) params[1];
        if (hashMap != null) {
            int statusCode = (Integer) hashMap.get(NetKeys.STATUS_CODE);
            String message = (String) hashMap.get(NetKeys.MSG);
            // Status 0 reloads the list and then shows the message. Status -300 or -310 shows an
            // error dialog instead of the toast. Any other status only shows the toast.
            if (statusCode == 0) {//道具使用
                loadWardProps();
            } else if (statusCode == -300 || statusCode == -310) {
                DialogManager.showErrorDialog(this,message);
                return;
            }
            Utils.showToast(this, message);
        }
    }
}

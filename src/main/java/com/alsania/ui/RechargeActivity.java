/*
 * Lets the user buy a recharge item with a card number and password. onCreate reads the type,
 * category, hints and price threshold from the intent, init shows the matching input fields, and
 * requestRechargeList sends protocol 10075; each reply reaches refresh as a protocol number and a
 * result map. Once the list arrives the user picks an amount from a dialog, the right button
 * validates the input, and submitRecharge sends 10076. If that reply returns ret 0, a background
 * countdown waits the server-given time and then sends 10077, whose reply is shown in a dialog
 * that closes the activity.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.domain.RechargeItem;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.utils.Utils;
import com.alsania.utils.AppPreferences;
import com.talritix.ui.R;

import java.util.HashMap;
import java.util.List;

/**
 * 充值界面
 */

public class RechargeActivity extends BaseActivity {
    private Button leftButton;// 标题栏左边按钮
    private TextView titleView;// 标题栏标题文本
    private Button rightButton;// 标题栏右边按钮
    private List<RechargeItem> rechargeItems;

    /**
     * Set to 1 or 2 from the intent. Category 2 trims the item list by realValue, shows the prompt
     * text and leaves the coin count out of the labels.
     */
    private int category = 1;
    private int vipProductId;
    private int productId;
    /**
     * Price of the chosen item. It stays 0 until the user picks from the amount dialog, and the
     * right button refuses to submit while it is 0.
     */
    private int amount;
    private String cardNum;
    private String password;
    private int roomId;

    private String title;
    private String noHint;
    private String pwHint;
    /**
     * Recharge type from the intent, 103 by default. It chooses both the input pair that init
     * shows and the digit lengths that validateInput demands, with the types handled in pairs:
     * 103/123, 106/124 and 112/125.
     */
    private int type;
    /**
     * Dialog labels are built from rechargeItems in the same order, so a dialog index is also an
     * item index.
     */
    private String[] amountLabels;
    private TextView amountView;
    private LinearLayout chargeTypeLayout;
    private EditText cardNumEdit;
    private EditText passwordEdit;
    private TextView promptView;

    private String prompt;
    /**
     * Price threshold for category 2; items priced below it are dropped from the list.
     */
    private int realValue;

    /**
     * Set when a submit is queued and cleared when its 10076 reply arrives; a tap in between only
     * shows a wait toast.
     */
    private boolean paying = false;//是否正在支付

    /**
     * 点击监听
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The right button checks in order: an amount must be chosen, then the fields must
            // match the type's digit pattern, then no payment may be pending.
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.btn_nav_right:
                    if (amount != 0) {
                        if (validateInput()) {
                            if (!paying) {
                                submitRecharge();
                            } else {
                                Utils.showToast(RechargeActivity.this, getString(R.string.paying_wait));
                            }
                        } else {
                            Utils.showToast(RechargeActivity.this, getString(R.string.account_pwd_error));
                        }
                    } else {
                        Utils.showToast(RechargeActivity.this, getString(R.string.select_recharge_item));
                    }
                    break;
                case R.id.tv_recharge_type1_amount:
                case R.id.tv_recharge_type1_item:
                    if (amountLabels != null && amountLabels.length > 0) {
                        // Picking an entry copies that item's price and product id; rechargeItems
                        // was already trimmed to the same length and order as the labels.
                        new AlertDialog.Builder(RechargeActivity.this).setCancelable(true).setItems(amountLabels, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                amount = rechargeItems.get(which).getPrice();
                                productId = rechargeItems.get(which).getProductId();
                                amountView.setText(amount + "元");

                            }
                        }).show();
                    }
                    break;
            }
        }
    };

    /**
     * Reads and trims both fields into cardNum and password, which submitRecharge sends as they
     * are, so this must run before each submit.
     */
    private boolean validateInput() {
        cardNum = cardNumEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if (cardNum == null || password == null) {
            return false;
        }

        boolean result = false;
        // Each pair of types demands exact all-digit lengths. For example, type 106 needs a
        // 15-digit card and a 19-digit password, so a 16-digit card or any non-digit character
        // returns false. Types outside these cases return false.
        switch (type) {
            case 103:
            case 123:
                if (cardNum.matches("\\d{17}") && password.matches("\\d{18}")) {
                    result = true;
                }
                break;
            case 106:
            case 124:
                if (cardNum.matches("\\d{15}") && password.matches("\\d{19}")) {
                    result = true;
                }
                break;
            case 112:
            case 125:
                if (cardNum.matches("\\d{19}") && password.matches("\\d{18}")) {
                    result = true;
                }
                break;
        }
        return result;
    }

    /**
     * Seconds left before the result query. startCountdown sets it and the countdown thread
     * decrements it.
     */
    private int countdown = 10;

    private Thread countdownThread;

    /**
     * 开始充值倒计时
     *
     * @param time
     */
    private void startCountdown(String time, final String orderId) {
        // A null time keeps countdown at its current value, which is 10 on first use.
        if (time != null) {
            countdown = Utils.parseInt(time);
        }
        countdownThread = new Thread() {// 倒计时
            public void run() {
                // The loop sleeps once for each value from countdown down to 0, so 10 gives 11
                // one-second waits before 10077 is sent with the order id. An interrupt, such as
                // the one onDestroy sends, ends the thread without sending the query.
                while (countdown >= 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    countdown--;
                }
                // 查询充值结果
                HashMap<Object, Object> map = new HashMap<>();
                map.put("orderid", orderId);
                RequestTask2 task = new RequestTask2(10077, map);
                addTask(task, RechargeActivity.this);
            }
        };
        countdownThread.start();
    }

    /**
     * 请求充值列表
     */
    private void requestRechargeList() {
        // The loading dialog is dismissed at the top of refresh when a reply arrives.
        Utils.showLoadingDialog(this);

        HashMap<Object, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("category", category);

        RequestTask2 task = new RequestTask2(10075, map);
        addTask(task, this);
    }

    /**
     * 提交充值信息
     */
    private void submitRecharge() {

        // Sends the card number and password captured by validateInput, the product chosen in the
        // dialog, and the vip product id and room id from the intent; the user id comes from the
        // stored login info.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("fuid", AppPreferences.getLoginInfo(this).getUserId());
        map.put("type", type);
        map.put("category", category);
        map.put("product_id", productId);
        map.put("vip_productid", vipProductId);
        map.put("cardnum", cardNum);
        map.put("password", password);
        map.put("roomid", roomId);
        RequestTask2 task = new RequestTask2(10076, map);
        addTask(task, this);

        // paying is set right after queuing, so any tap before the 10076 reply is turned away.
        paying = true;
        Utils.showLoadingDialog(this);
    }

    private void showResultDialog(String msg) {
        Dialog dialog = null;
        // Both the result path and the rejected-submit path end here. Only the OK button finishes
        // the activity; cancelling with back just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(RechargeActivity.this);
        builder.setTitle("充值提示");
        builder.setMessage(msg);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                finish();
            }
        });
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void init() {
        leftButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);

        rightButton = (Button) findViewById(R.id.btn_nav_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getString(R.string.recharge));
        // The title bar's right button is reused as the recharge action, with its background
        // removed.
        rightButton.setBackgroundDrawable(null);

        titleView.setText(title);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        findViewById(R.id.tv_recharge_type1_item).setOnClickListener(clickListener);

        chargeTypeLayout = (LinearLayout) findViewById(R.id.ll_charge_type1);
        chargeTypeLayout.setVisibility(View.VISIBLE);
        amountView = (TextView) findViewById(R.id.tv_recharge_type1_amount);
        amountView.setOnClickListener(clickListener);

        //显示相应类型的充值
        switch (type) {
            // Each supported type shows its own pair of card and password inputs and sets their
            // hints from the intent; these are the fields that validateInput reads.
            case 103:
            case 123:
                cardNumEdit = (EditText) findViewById(R.id.et_recharge_cardnum_yidong);
                passwordEdit = (EditText) findViewById(R.id.et_recharge_pw_yidong);
                cardNumEdit.setVisibility(View.VISIBLE);
                passwordEdit.setVisibility(View.VISIBLE);
                cardNumEdit.setHint(noHint);
                passwordEdit.setHint(pwHint);
                break;
            case 106:
            case 124:
                cardNumEdit = (EditText) findViewById(R.id.et_recharge_cardnum_liantong);
                passwordEdit = (EditText) findViewById(R.id.et_recharge_pw_liantong);
                cardNumEdit.setVisibility(View.VISIBLE);
                passwordEdit.setVisibility(View.VISIBLE);
                cardNumEdit.setHint(noHint);
                passwordEdit.setHint(pwHint);
                break;
            case 112:
            case 125:
                cardNumEdit = (EditText) findViewById(R.id.et_recharge_cardnum_dianxin);
                passwordEdit = (EditText) findViewById(R.id.et_recharge_pw_dianxin);
                cardNumEdit.setVisibility(View.VISIBLE);
                passwordEdit.setVisibility(View.VISIBLE);
                cardNumEdit.setHint(noHint);
                passwordEdit.setHint(pwHint);
                break;
            default:
                break;
        }

        // Only category 2 shows the prompt text from the intent.
        if (category == 2) {
            promptView = (TextView) findViewById(R.id.tv_recharge_prompt);
            promptView.setText(prompt);
            promptView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge);

        // Intent extras must be read before init, which uses the title, type, hints, category and
        // prompt.
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", 103);
        noHint = getIntent().getStringExtra("nohint");

        pwHint = getIntent().getStringExtra("pwhint");
        category = getIntent().getIntExtra("category", 1);
        vipProductId = getIntent().getIntExtra("vip_productid", 0);
        prompt = getIntent().getStringExtra("prompt");
        realValue = getIntent().getIntExtra("realvalue", 0);

        roomId = getIntent().getIntExtra("roomid", 0);

        // init runs before the list request so the views the reply handling touches, such as
        // amountView, are already bound.
        init();
        requestRechargeList();
    }

    @Override
    public void refresh(Object... params) {
        // Every reply first dismisses the loading dialog, whatever its protocol or result.
        Utils.dismissLoadingDialog(this);
        int protocol = (Integer) params[0];

        HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
        if (map != null) {
            int errCode = (Integer) map.get(NetKeys.KEY_STATUS_CODE);
            String msg = (String) map.get(NetKeys.KEY_MESSAGE);

            switch (protocol) {
                case 10075:// 充值列表
                    if (errCode == NetKeys.SUCCESS) {
                        rechargeItems = (List<RechargeItem>) map.get("recharge_list");
                        // productId starts at the first returned item, but amount stays 0, so the
                        // user must still choose from the dialog before submitting.
                        if (rechargeItems != null && rechargeItems.size() > 0) {
                            productId = rechargeItems.get(0).getProductId();
                            // For category 2 the list starts at the first item whose price reaches
                            // realValue: with prices 10, 20, 50, 100 and realValue 30, only 50 and
                            // 100 are kept. If no price reaches it, the list is left whole.
                            if (category == 2) {
                                for (int i = 0; i < rechargeItems.size(); i++) {
                                    if (rechargeItems.get(i).getPrice() >= realValue) {
                                        rechargeItems = rechargeItems.subList(i, rechargeItems.size());
                                        break;
                                    }
                                }
                            }
                            amountLabels = new String[rechargeItems.size()];

                            for (int i = 0; i < rechargeItems.size(); i++) {
                                RechargeItem item = rechargeItems.get(i);
                                // Category 1 labels also show the coin count; for example, price
                                // 10 with 1000 coins gives "10元    可购买1000乐币".
                                if (category == 1) {
                                    amountLabels[i] = item.getPrice() + "元    可购买" + item.getCoins() + "乐币";
                                } else {
                                    amountLabels[i] = item.getPrice() + "元";
                                }
                            }
                        }

                        // The amount dialog opens by itself once the list arrives and is skipped
                        // when there are no labels.
                        if (amountLabels != null && amountLabels.length > 0) {
                            new AlertDialog.Builder(RechargeActivity.this).setCancelable(true).setItems(amountLabels, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    amount = rechargeItems.get(which).getPrice();
                                    productId = rechargeItems.get(which).getProductId();
                                    amountView.setText(amount + "元");

                                }
                            }).show();
                        }
                    } else {
                        Utils.showToast(this, msg);
                    }
                    break;
                case 10076:
                    // paying is cleared on any 10076 reply, success or not, so the user can submit
                    // again.
                    paying = false;
                    if (errCode == NetKeys.SUCCESS) {
                        Integer ret = (Integer) map.get("ret");
                        String retmsg = (String) map.get("retmsg");
                        String time = (String) map.get("actiontime");
                        String orderId = (String) map.get("orderid");

                        // ret 0 shows a progress dialog and starts the countdown, which waits the
                        // actiontime seconds before asking for the result by order id; any other
                        // ret goes straight to the result dialog with retmsg.
                        if (ret != null && ret == 0) {//充值请求已提交
                            Utils.showProgressDialog(this, false);
                            startCountdown(time, orderId);
                        } else {
                            showResultDialog(retmsg);
                        }

                    } else {
                        Utils.showToast(this, msg);
                    }
                    break;
                case 10077://充值结果
                    if (errCode == NetKeys.SUCCESS) {
                        String retmsg = (String) map.get("retmsg");
                        showResultDialog(retmsg);
                    } else {
                        Utils.showToast(this, msg);
                    }
                    break;
            }
        }

        // Called after every reply, including the 10077 result that the countdown triggers.
        MessageDispatcher.unregisterActivity(RechargeActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting the sleeping countdown thread makes it return without sending the result
        // query once the screen is gone.
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        if (rechargeItems != null) {
            rechargeItems.clear();
            rechargeItems = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}

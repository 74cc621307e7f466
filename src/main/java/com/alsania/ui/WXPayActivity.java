/*
 * Lets the user pick a recharge item fetched from the server and then pay for it. onCreate reads
 * the title, type and category from the intent, builds the views in init and sends request 10075.
 * refresh takes the reply, drops items whose amount is 2000 or 300, builds one label per remaining
 * item and pops up a chooser. Picking an item fills selectedAmount and selectedCode, which the
 * recharge button passes to PayController through startPay. The payment result comes back in
 * onActivityResult, and only a "success" result code closes the page.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.domain.RechargeItem;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.PayController;
import com.talritix.ui.R;

import java.util.HashMap;
import java.util.List;

/**
 * 微信支付页面
 */
public class WXPayActivity extends BaseActivity {

    private TextView amountText;
    /**
     * Server list after filtering; its indexes line up with itemLabels, so one dialog position
     * picks both the label and the item.
     */
    private List<RechargeItem> rechargeItems;
    private String[] itemLabels;

    private PayController payManager;
    /**
     * Stays 0 until the user picks an item in a chooser, and the recharge button reads 0 as
     * nothing chosen.
     */
    private int selectedAmount;
    /**
     * Set to the first item's code when the list loads, then to the code of whichever item the
     * user picks.
     */
    private int selectedCode;
    private LinearLayout itemLayout;
    private Button rightButton;
    /**
     * Sent both with the list request and to PayController.pay; it is 131 when the intent has no
     * "type" extra.
     */
    private int rechargeType;
    private String title;
    /**
     * Picks the label wording: 1 gives the recharge_item/pay_money form and any other value the
     * vip/day form; it is also sent as the request's category.
     */
    private int category;

    @Override
    public void refresh(Object... params) {
        Utils.dismissProgress(this);
        int taskId = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<Object, Object> hashMap = (HashMap<Object, Object>) params[1];
        if (hashMap != null) {
            int statusCode = (Integer) hashMap.get(NetKeys.STATUS_CODE);
            String msg = (String) hashMap.get(NetKeys.MSG);
            if (taskId == 10075) {
                if (statusCode == NetKeys.SUCCESS) {
                    rechargeItems = (List<RechargeItem>) hashMap
                            .get("recharge_list");
                    // Removes items with amount 2000 or 300 in place, stepping i back after each
                    // removal so the item that slides into slot i is also checked. Example: for
                    // amounts [100, 300, 500], index 1 is removed, i drops to 0 and then rises to
                    // 1, and 500 is tested.
                    for (int i = 0; rechargeItems != null && i < rechargeItems.size(); i++) {
                        RechargeItem rechargeItem = rechargeItems.get(i);
                        int num = rechargeItem.getAmount();

                        if ((num == 2000) || (num == 300)) {
                            rechargeItems.remove(i);
                            i--;
                        }
                    }
                    if (rechargeItems != null && rechargeItems.size() > 0) {
                        // Only the code is preselected; selectedAmount stays 0, so the user must
                        // still pick an item before the recharge button pays.
                        selectedCode = rechargeItems.get(0).getCode();
                        itemLabels = new String[rechargeItems.size()];
                        for (int i = 0; i < rechargeItems.size(); i++) {
                            RechargeItem rechargeItem = rechargeItems.get(i);
                            rechargeItem.getAmount();
                            if (category == 1) {
                                // Each label is amount, text, quantity, text; with amount 100 and
                                // quantity 10 it is "100" + recharge_item + "10" + pay_money.
                                itemLabels[i] = rechargeItem.getAmount()
                                        + getString(R.string.recharge_item)
                                        + rechargeItem.getQuantity()
                                        + getString(R.string.pay_money);
                            } else {
                                itemLabels[i] = rechargeItem.getAmount()
                                        + getString(R.string.recharge_item_vip)
                                        + rechargeItem.getQuantity()
                                        + getString(R.string.recharge_item_day);
                            }
                        }
                    }
                    // The chooser opens on its own once labels exist, and the amount views can
                    // reopen the same list later.
                    if (itemLabels != null && itemLabels.length > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                this);
                        builder.setCancelable(true).setItems(itemLabels,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int num) {
                                        // num is the dialog position, which equals the index in
                                        // rechargeItems because the labels were built in list
                                        // order.
                                        selectedAmount = rechargeItems.get(num)
                                                .getAmount();
                                        selectedCode = rechargeItems.get(num)
                                                .getCode();
                                        amountText.setText(selectedAmount
                                                + getString(R.string.money_rmb));
                                    }
                                }).show();
                    }
                } else {
                    // On a failed status the server message is shown and no labels are built, so
                    // the chooser cannot open.
                    Utils.showToast(this, msg);
                }
            }
        }
        MessageDispatcher.unregisterActivity(this);
    }

    /**
     * 开始支付流程
     */
    private void startPay() {
        // Created on the first payment and kept, so isPaying can block a second payment while one
        // is running; onDestroy releases it.
        if (payManager == null) {
            payManager = new PayController(this);
        }
        if (payManager.isPaying()) {
            Utils.showToastRes(this, R.string.paying_wait);
        } else {
            payManager.pay(rechargeType, selectedCode, selectedAmount);
        }
    }

    /**
     * 从服务器获取充值选项列表
     */
    private void requestRechargeList() {

        // The reply reaches refresh tagged with task id 10075, which is how refresh recognises it.
        HashMap<Object, Object> parameters = new HashMap<Object, Object>();
        parameters.put("type", rechargeType);
        parameters.put("category", category);
        RequestTask2 mRequestTask = new RequestTask2(10075,
                parameters);
        this.addTask(mRequestTask, this);
    }

    @Override
    public void init() {
        // Adapts the shared recharge layout: hides the tip, shows the second charge-type block and
        // turns the nav right button into a plain "recharge" text button.
        TextView titleText = (TextView) findViewById(R.id.tv_nav_title);

        Button leftButton = (Button) findViewById(R.id.btn_nav_left);

        View tip = findViewById(R.id.tv_recharge_tip);
        tip.setVisibility(View.GONE);

        titleText.setText(title);
        leftButton.setOnClickListener(clickListener);

        rightButton = (Button) findViewById(R.id.btn_nav_right);
        rightButton.setBackgroundDrawable(null);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.recharge);

        rightButton.setOnClickListener(clickListener);

        itemLayout = (LinearLayout) findViewById(R.id.ll_charge_type2);
        itemLayout.setVisibility(View.VISIBLE);

        // The item row and the amount text both open the same chooser through clickListener.
        View selectview = findViewById(R.id.tv_recharge_type2_item);
        selectview.setOnClickListener(clickListener);

        amountText = (TextView) findViewById(R.id.tv_recharge_type2_amount);
        amountText.setOnClickListener(clickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Without a data intent there is no result code to read, so no toast is shown.
        if (data == null) {
            return;
        }
        // Failure is the default text. It is replaced only when the "resultCode" extra equals
        // "success" in any letter case, and in that case the page also closes. An empty or
        // different code keeps the failure toast.
        String payResult = "支付失败";
        /*支付控件返回字符串 success 代表支付成功*/
        String str = data.getExtras().getString("resultCode");

        if (!TextUtils.isEmpty(str)) {
            if (str.equalsIgnoreCase("success")) {
                payResult = "支付成功";
                finish();
            }
        }

        Utils.showToast(this, payResult);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A field initialiser runs before onCreate, so init can already attach this listener.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left: //返回
                    finish();
                    break;
                case R.id.tv_recharge_type2_item: //点击选择金额
                case R.id.tv_recharge_type2_amount:
                    if (itemLabels != null && itemLabels.length > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                WXPayActivity.this);
                        builder.setCancelable(true).setItems(itemLabels,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectedAmount = rechargeItems.get(which).getAmount();
                                        selectedCode = rechargeItems.get(which).getCode();
                                        amountText.setText(selectedAmount + getString(R.string.money_rmb));
                                    }
                                })
                                .show();
                    }

                    break;
                case R.id.btn_nav_right: //充值
                    // A value of 0 means no item has been picked yet, because only the chooser
                    // sets selectedAmount.
                    if (selectedAmount != 0) {
                        startPay();
                    } else if (selectedAmount == 0) {
                        //请选择充值项
                        Utils.showToastRes(WXPayActivity.this, R.string.select_recharge_item);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge);

        ShowSelfApp.getInstance().setActive(false);
        // The title must be read before init, which puts it in the nav bar.
        title = getIntent().getStringExtra("title");
        rechargeType = getIntent().getIntExtra("type",
                131);
        category = getIntent().getIntExtra("category", 1);
        init();
        // Sent after init so the views that the reply fills already exist.
        requestRechargeList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the list emptied and itemLabels set to null, a later click cannot open a chooser.
        // The pay controller is released only if a payment was ever started.
        if (rechargeItems != null) {
            rechargeItems.clear();
            rechargeItems = null;
        }
        itemLabels = null;
        if (payManager != null) {
            payManager.release();
        }

    }
}

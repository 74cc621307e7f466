/*
 * Recharge screen. onCreate reads title, type (default 121) and category (default 1) from the
 * Intent, builds the views and sends request 10075 for the recharge options. refresh turns the
 * reply into dialog labels, whose wording depends on whether category is 1, and opens a picker at
 * once; picking an entry records its amount and id. The right navigation button then starts
 * payment through PayController, which is created on first use and released in onDestroy.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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

public class YBDepositPayActivity extends BaseActivity {

    private LinearLayout typeLayout;
    private TextView amountText;
    /**
     * Dialog labels parallel to rechargeItems: label i describes item i, and the picker relies on
     * this when it maps a tapped index back to an item.
     */
    private String[] itemNames;
    private List<RechargeItem> rechargeItems;//充值列表
    private int selectedAmount;//选中的充值金额
    /**
     * Preset to the first item's id when the list arrives, while selectedAmount stays 0 until the
     * user picks, so payment cannot start before a pick.
     */
    private int selectedItemId;//选中的充值列表的id
    private String title;
    private Button rightButton;
    /**
     * 1 selects the coin labels; any other value selects the VIP/day labels.
     */
    private int category;
    /**
     * Sent as "type" in the list request and passed to PayController.pay.
     */
    private int rechargeType;
    private PayController payController;

    @Override
    public void refresh(Object... params) {
        // Loading is dismissed for every reply; params[0] is the request id and params[1] the
        // reply map, cast without a check.
        Utils.dismissLoading(this);
        int id = (Integer) params[0];
        @SuppressWarnings({"unchecked"})
        HashMap<String, Object> hashMap = (HashMap<String, Object>) params[1];
        if (hashMap != null) {
            // Assumes the reply carries an Integer code; if the code is missing, unboxing throws.
            int error_code = (Integer) hashMap.get(NetKeys.KEY_CODE);
            String error_reason = (String) hashMap.get(NetKeys.KEY_MESSAGE);
            // Only request 10075 is handled; other ids fall through to the unregister below.
            if (id == 10075) {
                if (error_code == NetKeys.CODE_SUCCESS) {
                    rechargeItems = (List<RechargeItem>) hashMap.get("recharge_list");
                    if (rechargeItems != null && rechargeItems.size() > 0) {
                        selectedItemId = rechargeItems.get(0).getId();
                        // Each label joins amount and quantity with resource strings. For example,
                        // with category 1, amount 6 and quantity 60 give 6 + recharge_item + 60 +
                        // pay_money.
                        itemNames = new String[rechargeItems.size()];
                        for (int i = 0; i < rechargeItems.size(); i++) {
                            RechargeItem rechargeItem = rechargeItems.get(i);
                            if (category == 1) {
                                itemNames[i] = rechargeItem.getAmount() + getString(R.string.recharge_item) + rechargeItem.getQuantity() + getString(R.string.pay_money);
                            } else {
                                itemNames[i] = rechargeItem.getAmount() + getString(R.string.recharge_item_vip) + rechargeItem.getQuantity() + getString(R.string.recharge_item_day);
                            }
                        }
                    }
                    // itemNames is rebuilt only for a non-empty list; otherwise whatever it held
                    // before decides whether the picker opens.
                    if (itemNames != null && itemNames.length > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(YBDepositPayActivity.this).setCancelable(true);
                        builder.setItems(itemNames, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which indexes rechargeItems directly, relying on the labels
                                // having been built from the same list.
                                selectedAmount = rechargeItems.get(which).getAmount();
                                selectedItemId = rechargeItems.get(which).getId();
                                amountText.setText(selectedAmount + getString(R.string.money_rmb));
                            }
                        }).show();
                    }
                } else {
                    Utils.showToast(this, error_reason);
                }
            }
        }
        // Undoes the registration made by BaseActivity.addTask once the reply is handled.
        MessageDispatcher.unregisterActivity(this);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.btn_nav_right:
                    // A zero selectedAmount, the state before any pick, shows a prompt instead of
                    // paying.
                    if (selectedAmount != 0) {
                        startPayment();
                    } else {
                        if (selectedAmount == 0) {
                            Utils.showToastRes(YBDepositPayActivity.this, R.string.select_recharge_item);
                        }
                    }
                    break;
                case R.id.tv_recharge_type2_amount:
                case R.id.tv_recharge_type2_item:
                    // The amount text and item row reopen the same picker that refresh shows, but
                    // only once labels exist.
                    if (itemNames != null && itemNames.length > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(YBDepositPayActivity.this).setCancelable(true);
                        builder.setItems(itemNames, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedAmount = rechargeItems.get(which).getAmount();
                                selectedItemId = rechargeItems.get(which).getId();
                                amountText.setText(selectedAmount + getString(R.string.money_rmb));
                            }
                        }).show();
                    }
                    break;
            }
        }
    };

    private void startPayment() {
        if (payController == null) {
            payController = new PayController(this);
        }
        // A payment already in progress blocks a second one with a wait toast.
        if (payController.isPaying()) {
            Utils.showToastRes(this, R.string.paying_wait);
            return;
        }
        payController.pay(rechargeType, selectedItemId, selectedAmount);
    }

    private void requestRechargeList() {
        // Request 10075 carries type and category; its reply reaches refresh.
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        hashMap.put("type", rechargeType);
        hashMap.put("category", category);
        RequestTask2 task = new RequestTask2(10075, hashMap);
        addTask(task, this);
    }

    @Override
    public void init() {
        TextView title_text = (TextView) findViewById(R.id.tv_nav_title);
        Button btn_left = (Button) findViewById(R.id.btn_nav_left);
        // Hides the recharge tip and sets the title; the left button finishes the screen through
        // clickListener.
        View view = findViewById(R.id.tv_recharge_tip);
        view.setVisibility(View.GONE);
        title_text.setText(title);
        btn_left.setOnClickListener(clickListener);
        rightButton = (Button) findViewById(R.id.btn_nav_right);
        // With its background removed, the right button shows only the recharge text.
        rightButton.setBackgroundDrawable(null);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.recharge);
        rightButton.setOnClickListener(clickListener);
        //显示充值类
        typeLayout = (LinearLayout) findViewById(R.id.ll_charge_type2);
        typeLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_recharge_type2_item).setOnClickListener(clickListener);
        amountText = (TextView) findViewById(R.id.tv_recharge_type2_amount);
        amountText.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge);
        title = this.getIntent().getStringExtra("title");
        // If the extras are absent, type falls back to 121 and category to 1.
        rechargeType = this.getIntent().getIntExtra("type", 121);
        category = this.getIntent().getIntExtra("category", 1);//1-金币，其他-VIP
        // init must follow setContentView so findViewById finds the views, and the list is
        // requested last so the views its reply updates already exist.
        init();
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
        // Clears the list and labels and releases the payment controller, after super.onDestroy
        // has unregistered the screen.
        if (rechargeItems != null) {
            rechargeItems.clear();
            rechargeItems = null;
        }
        itemNames = null;
        if (payController != null) {
            payController.release();
        }

    }
}

/*
 * Recharge screen. onCreate reads the title, pay type (default 116) and category (default 1) from
 * the Intent, wires the nav buttons and amount views, and requests the item list as request 10075.
 * refresh filters the returned items, builds one label per item and immediately shows a chooser.
 * Picking an item, either there or later through the amount views, sets selectedAmount and
 * selectedPrice. The right button then pays through a PayController that is created on first use
 * and released in onDestroy.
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

/**
 * 充值窗口
 */
public class AliRechargeActivity extends BaseActivity {

    private String title;
    /**
     * Passed to both the list request and PayController.pay; 116 when the extra is missing.
     */
    private int type;
    /**
     * 1 builds labels from the recharge_item and pay_money strings; any other value uses the VIP
     * and day strings.
     */
    private int category;
    /**
     * Stays 0 until the user picks an item, and the recharge button refuses to pay while it is 0.
     */
    private int selectedAmount;
    /**
     * Preset to the first item's price once the list loads, then updated on each pick; the preset
     * alone never starts a payment because selectedAmount is still 0.
     */
    private int selectedPrice;

    private Button rechargeButton;
    private LinearLayout typeLayout;
    private TextView amountText;

    private PayController payHelper;

    /**
     * One label per entry of rechargeItems, in the same order, so a chooser index maps directly to
     * an item.
     */
    private String[] itemLabels;
    private List<RechargeItem> rechargeItems; // 充值选项列表

    /**
     * Creates the controller once and reuses it; a tap while isPaying is true only shows a wait
     * toast and starts no second payment.
     */
    private void startPay() {

        if (payHelper == null) {

            payHelper = new PayController(this);

        }

        if (payHelper.isPaying()) {

            Utils.showToast(this, R.string.paying_wait);

        } else {

            payHelper.pay(type, selectedPrice, selectedAmount);

        }

    }

    private void loadRechargeItems() {

        HashMap<Object, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("category", category);

        // The reply is handled in refresh under the same id 10075.
        addTask(new RequestTask2(10075, map), this);

    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.btn_nav_right:

                    if (selectedAmount != 0) {

                        startPay();

                    } else if (selectedAmount == 0) {

                        Utils.showToast(AliRechargeActivity.this, R.string.select_recharge_item);

                    }

                    break;

                case R.id.btn_nav_left:
                    // 返回
                    finish();

                    break;
                case R.id.tv_recharge_type2_amount:
                case R.id.tv_recharge_type2_item:
                    // The chooser works only after refresh has built the labels; before that, taps
                    // on the amount views do nothing.
                    if (itemLabels != null && itemLabels.length > 0) {
                        new AlertDialog.Builder(AliRechargeActivity.this)
                                .setCancelable(true)
                                .setItems(itemLabels, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // which indexes rechargeItems directly because the labels
                                        // were built in list order; the text is the amount
                                        // followed by the currency string, e.g. 100 shows as "100"
                                        // plus money_rmb.
                                        selectedAmount = rechargeItems.get(which).getAmount();
                                        selectedPrice = rechargeItems.get(which).getPrice();

                                        amountText.setText(selectedAmount + getString(R.string.money_rmb));
                                    }
                                }).show();
                    }

                    break;
            }
        }

    };


    @Override
    public void init() {

        TextView tv_title = (TextView) this.findViewById(R.id.tv_nav_title);
        Button leftBtn = (Button) this.findViewById(R.id.btn_nav_left);
        this.findViewById(R.id.tv_recharge_tip).setVisibility(View.GONE);
        tv_title.setText(title);
        leftBtn.setOnClickListener(clickListener);

        rechargeButton = (Button) this.findViewById(R.id.btn_nav_right);
        rechargeButton.setVisibility(View.VISIBLE);
        rechargeButton.setText(R.string.recharge);
        // Clears the button's background so only its text shows.
        rechargeButton.setBackgroundDrawable(null);
        rechargeButton.setOnClickListener(clickListener);

        typeLayout = (LinearLayout) this.findViewById(R.id.ll_charge_type2);
        typeLayout.setVisibility(View.VISIBLE);

        View tv_recharge_type2_item = this.findViewById(R.id.tv_recharge_type2_item);
        tv_recharge_type2_item.setOnClickListener(clickListener);
        amountText = (TextView) this.findViewById(R.id.tv_recharge_type2_amount);
        amountText.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge);
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", 116);
        category = getIntent().getIntExtra("category", 1);
        this.init();
        loadRechargeItems();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the list and labels and releases the controller only if a payment was ever
        // started.
        if (rechargeItems != null) {
            rechargeItems.clear();
            rechargeItems = null;
        }
        itemLabels = null;
        if (payHelper != null) {
            payHelper.release();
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

    @Override
    public void refresh(Object... params) {
        Utils.dismissProgressDialog(AliRechargeActivity.this);
        int requestId = (Integer) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result != null) {

            // The code is unboxed into an int, so the reply map must contain it.
            int code = (Integer) result.get(NetKeys.CODE_KEY);
            String msg = (String) result.get(NetKeys.MSG_KEY);
            switch (requestId) {
                case 10075:
                    if (code == NetKeys.SUCCESS_CODE) {
                        rechargeItems = (List<RechargeItem>) result.get("recharge_list");
                        if (rechargeItems != null && rechargeItems.size() > 0) {
                            for (int i = 0; i < rechargeItems.size(); i++) {
                                // At each index i, an item whose amount is 300, 2000 or 50000 is
                                // removed from the list before any labels are built.
                                if (rechargeItems.get(i).getAmount() == 300 || rechargeItems.get(i).getAmount() == 2000 || rechargeItems.get(i).getAmount() == 50000) {
                                    rechargeItems.remove(i);
                                }
                            }
                            // The first remaining item's price becomes the default price.
                            selectedPrice = rechargeItems.get(0).getPrice();
                            itemLabels = new String[rechargeItems.size()];

                            for (int i = 0; i < rechargeItems.size(); i++) {
                                RechargeItem item = rechargeItems.get(i);
                                // E.g. amount 60 and quantity 6 give "60" + recharge_item + "6" +
                                // pay_money in category 1.
                                if (category == 1) {
                                    itemLabels[i] = item.getAmount() + getString(R.string.recharge_item) + item.getQuantity() + getString(R.string.pay_money);
                                } else {
                                    itemLabels[i] = item.getAmount() + getString(R.string.recharge_item_vip) + item.getQuantity() + getString(R.string.recharge_item_day);
                                }
                            }
                        }

                        // The chooser opens by itself as soon as the list arrives, so the user can
                        // pick without tapping the amount field.
                        if (itemLabels != null && itemLabels.length > 0) {
                            new AlertDialog.Builder(AliRechargeActivity.this)
                                    .setCancelable(true)
                                    .setItems(itemLabels, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            selectedAmount = rechargeItems.get(which).getAmount();
                                            selectedPrice = rechargeItems.get(which).getPrice();

                                            amountText.setText(selectedAmount + getString(R.string.money_rmb));
                                        }
                                    }).show();
                        }
                    } else {
                        Utils.showToastMessage(this, msg);
                    }
                    break;
                default:
                    break;
            }
        }
        // Unregisters after every reply, whether it succeeded, failed or had a null result.
        MessageDispatcher.unregisterActivity(AliRechargeActivity.this);
    }

}

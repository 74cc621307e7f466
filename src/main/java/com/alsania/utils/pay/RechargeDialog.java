/*
 * Process-wide singleton bottom sheet that lets the user pick Alipay, WeChat Pay or UnionPay for a
 * coin purchase and starts payment through PayController. show stores the product list, price and
 * coin count, inflates the layout and wires each row to onClick. Choosing a row updates
 * selectedType, finds the matching product id and moves the arrow marker. The pay button sends the
 * type, product id and money. Because the instance lives on, products, productId and the
 * PayController stay from the previous show until the next one replaces them.
 */
package com.alsania.utils.pay;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.ExposureProduct;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import java.text.DecimalFormat;
import java.util.List;

public class RechargeDialog implements View.OnClickListener {
    /**
     * Pay type codes compared with ExposureProduct.getPayType() and passed as the payment method;
     * RechargePresenter uses the same Alipay and WeChat values.
     */
    private static int alipayType = 116;
    private static int wxPayType = 131;
    private static int unionPayType = 121;
    private PopupDialog dialog;
    private ImageView wxPayArrow;
    private PayController payHelper;
    private ImageView alipayArrow;
    private ImageView unionPayArrow;
    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance.
     */
    private volatile static RechargeDialog instance;
    private int selectedType;
    private List<ExposureProduct> products;
    private int money;
    private int coins;
    private int productId;

    public static RechargeDialog getInstance() {
        if (instance == null) {
            synchronized (RechargeDialog.class) {
                if (instance == null) {
                    instance = new RechargeDialog();
                }

            }
        }
        return instance;
    }

    /**
     * Takes the first product whose pay type equals selectedType. If none matches, productId keeps
     * the value it held before. products must be non-null.
     */
    private void updateProductId() {
        for (int i = 0; i < products.size(); i++) {
            if(products.get(i).getPayType() == selectedType) {
                productId = products.get(i).getProductId();
                break;
            }
        }
    }

    private void initViews(View viewInflate) {
        ImageView iv_back =(ImageView) viewInflate. findViewById(R.id.iv_back);
        TextView tv_title = viewInflate.findViewById(R.id.tv_title_gold);
        RelativeLayout rlAlipay = (RelativeLayout) viewInflate.findViewById(R.id.rl_alipay);
        alipayArrow = (ImageView) viewInflate.findViewById(R.id.iv_alipay_arrow);
        RelativeLayout rlWxPay =(RelativeLayout) viewInflate. findViewById(R.id.rl_wxpay);
        wxPayArrow = (ImageView) viewInflate.findViewById(R.id.iv_wxpay_arrow);
        RelativeLayout rlUnionPay = viewInflate.findViewById(R.id.rl_unionPay);
        unionPayArrow = (ImageView) viewInflate.findViewById(R.id.iv_unionPay_arrow);
        TextView tv_money = viewInflate.findViewById(R.id.tv_money);
        TextView tv_pay = viewInflate.findViewById(R.id.tv_pay);

        tv_title.setText(coins+"乐币");
        // Example: money 6 prints as ¥ 6.00. money is an int, so the decimals are always .00.
        tv_money.setText("¥ "+new DecimalFormat(".00").format(money));

        iv_back.setOnClickListener(this);
        rlAlipay.setOnClickListener(this);
        rlWxPay.setOnClickListener(this);
        rlUnionPay.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        // Alipay is preselected on every show, and its product id is looked up at once.
        selectedType = alipayType;
        updateProductId();
    }

    public void show(AudioShowActivity activity, List<ExposureProduct> products, int money, int coins) {
        // A second call while the sheet is visible is ignored, keeping the first call's products
        // and price.
        if (dialog != null && dialog.isShowing()) return;
        this.products = products;
        this.money = money;
        this.coins = coins;
        payHelper = new PayController(activity);

        dialog = new PopupDialog();
        View viewInflate = View.inflate(activity, R.layout.dialog_recharge_type, null);
        initViews(viewInflate);
        // Bottom sheet, full width, 250dp high.
        dialog.show(activity, viewInflate, 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(250f), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: //关闭
                if (dialog != null)
                    dialog.dismiss();
                break;
            case R.id.rl_alipay:
                // Tapping the row that is already selected returns without any change.
                if (selectedType != alipayType) {
                    selectedType = alipayType;
                    updateProductId();
                    alipayArrow.setVisibility(View.VISIBLE);
                    wxPayArrow.setVisibility(View.GONE);
                    unionPayArrow.setVisibility(View.GONE);
                } else {
                    return;
                }
                break;
            case R.id.rl_wxpay:
                if (selectedType != wxPayType) {
                    selectedType = wxPayType;
                    updateProductId();
                    alipayArrow.setVisibility(View.GONE);
                    wxPayArrow.setVisibility(View.VISIBLE);
                    unionPayArrow.setVisibility(View.GONE);
                } else {
                    return;
                }
                break;
            case R.id.rl_unionPay:
                if (selectedType != unionPayType) {
                    selectedType = unionPayType;
                    updateProductId();
                    alipayArrow.setVisibility(View.GONE);
                    wxPayArrow.setVisibility(View.GONE);
                    unionPayArrow.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
                break;
            case R.id.tv_pay: //支付
                // Uses the type and product id of the last selection; this code does not close the
                // sheet.
                payHelper.pay(selectedType, productId, money);
                break;
        }
    }
}

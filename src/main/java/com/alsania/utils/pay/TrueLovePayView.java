/*
 * Builds the content view of the sale payment sheet. It inflates the layout, fills in the title,
 * the price and an optional coin text, and routes the close, Alipay and WeChat Pay taps to the
 * listener supplied by the caller. RechargePresenter passes itself as that listener.
 */
package com.alsania.utils.pay;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritix.ui.R;

public class TrueLovePayView {
    private Context context;
    private View.OnClickListener listener;
    private String title;
    private String money;
    private String diamond;
    private boolean showDiamond;

    /**
     * rmbNum and payDiamond are shown exactly as given, already formatted by the caller;
     * showDiamond decides whether the coin text is written.
     */
    public TrueLovePayView(View.OnClickListener onClickListener, Context context, String payTitle, String rmbNum, String payDiamond, boolean showDiamond) {
        this.listener = onClickListener;
        title = payTitle;
        money = rmbNum;
        diamond = payDiamond;
        this.showDiamond = showDiamond;
        this.context = context;
    }

    private void bindViews(View viewInflate) {
        ImageView iv_close =(ImageView) viewInflate.findViewById(R.id.iv_close);
        TextView tv_pay_title =(TextView) viewInflate.findViewById(R.id.tv_pay_title);
        LinearLayout ll_alipay =(LinearLayout) viewInflate.findViewById(R.id.ll_alipay);
        LinearLayout ll_wechatpay =(LinearLayout) viewInflate.findViewById(R.id.ll_wechatpay);
        TextView tv_pay_money = viewInflate.findViewById(R.id.tv_pay_money);
        TextView tv_pay_diamond = viewInflate.findViewById(R.id.tv_pay_diamond);

        tv_pay_title.setText(title);
        tv_pay_money.setText(money);
        // When showDiamond is false, the coin view keeps whatever text the layout defines.
        if (showDiamond) {
            tv_pay_diamond.setText(diamond);
        }
        iv_close.setOnClickListener(listener);
        ll_alipay.setOnClickListener(listener);
        ll_wechatpay.setOnClickListener(listener);
    }

    /**
     * Each call inflates and binds a fresh view, so it can be called once per showing.
     */
    public View createView() {
        View viewDilalog = View.inflate(context, R.layout.dialog_pay_true_love_group, null);
        bindViews(viewDilalog);
        return viewDilalog;
    }
}

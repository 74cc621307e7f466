/*
 * Shows the terms-agreement popup used on the login screens and opens the agreement pages it links
 * to. showAgreementDialog inflates the rule layout and makes the first two 《…》 titles in the rule
 * string colored, non-underlined clickable spans. Those spans call openAgreementPage with the
 * terms or the privacy address. It also wires the exit and agree buttons. Agreeing only dismisses
 * the popup and marks the caller's anchor view selected, so any consent state is left on that
 * view.
 */
package com.alsania.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

/**
 * 用户协议 + 隐私政策：打开条款页面，以及同意对话框。
 */
public class AgreementHelper {
    private static final String TERMS_PAGE_URL = "https://static.example/mobile/agreement/userAgreement.html";
    private static final String PRIVACY_PAGE_URL = "https://static.example/mobile/agreement/privacyPolicy.html";

    /**
     * 打开条款页，用 {@link HtmlDisplayActivity} 展示给定 url。
     */
    public static void openAgreementPage(Activity activity, String url) {
        // Started from the given activity rather than the application context, so no new-task flag
        // is needed and the page stacks above the caller.
        Intent intent = new Intent(activity, HtmlDisplayActivity.class);
        intent.putExtra("title", "条款");
        intent.putExtra("currentType", 2);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * 显示同意对话框：
     * 点同意 -> 关闭对话框并给 anchor 置 selected
     * 点退出 -> 只关闭对话框。
     */
    public static void showAgreementDialog(final Activity activity, final View anchor) {
        // The popup is kept in a final local so the exit and agree lambdas below can dismiss it.
        final PopupDialog popupDialog = new PopupDialog();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_login_show_rule, null);
        TextView tvRule = (TextView) view.findViewById(R.id.tv_rule_content);
        View tvExit = view.findViewById(R.id.tv_rule_exit);
        View tvAgree = view.findViewById(R.id.tv_rule_agree);
        // 两段《》条款高亮可点，点击打开对应条款页
        String ruleStr = Utils.getResString(R.string.login_rule_content);
        SpannableStringBuilder ruleSp = new SpannableStringBuilder();
        ruleSp.append(ruleStr);
        ClickableSpan termsSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // 去掉下划线
            }

            @Override
            public void onClick(View widget) {
                AgreementHelper.openAgreementPage(activity, TERMS_PAGE_URL);
            }
        };
        // Span ends are exclusive, hence the +1. With 《 at index 4 and 》 at index 9, the span
        // covers 4 to 10, so both marks are included.
        int start = ruleStr.indexOf("《");
        int end = ruleStr.indexOf("》") + 1;
        ruleSp.setSpan(termsSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRule.setText(ruleSp);
        ruleSp.setSpan(
                new ForegroundColorSpan(Color.parseColor("#e75567")),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacySpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // 去掉下划线
            }

            @Override
            public void onClick(View widget) {
                AgreementHelper.openAgreementPage(activity, PRIVACY_PAGE_URL);
            }
        };
        // Searches for the second title after the first one ends. nextEnd gets the same +1 so its
        // closing mark is part of the span.
        int nextStart = ruleStr.indexOf("《", end + 1);
        int nextEnd = ruleStr.indexOf("》", end) + 1;
        ruleSp.setSpan(privacySpan, nextStart, nextEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ruleSp.setSpan(
                new ForegroundColorSpan(Color.parseColor("#e75567")),
                nextStart,
                nextEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans never receive taps. The transparent
        // highlight color set below keeps a tapped title from showing a press background.
        tvRule.setMovementMethod(LinkMovementMethod.getInstance());
        tvRule.setText(ruleSp);
        tvRule.setHighlightColor(Color.TRANSPARENT);

        // Exit only closes the popup and leaves the anchor's selected state untouched.
        tvExit.setOnClickListener(v -> popupDialog.dismiss());
        tvAgree.setOnClickListener(v -> {
            popupDialog.dismiss();
            anchor.setSelected(true);
        });
        // Back presses and outside taps don't close it, so the user must pick exit or agree. It is
        // shown centered at 275 by 152 dp.
        popupDialog.setCancelable(false);
        popupDialog.show(activity, view, 1.0f,
                Gravity.CENTER, DensityUtils.dp2px(275.0f), DensityUtils.dp2px(152.0f), 0, R.style.dialog);
    }
}

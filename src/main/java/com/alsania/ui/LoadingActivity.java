/*
 * Startup screen that chooses how the app reaches its first real page. onCreate closes an extra
 * launcher start, then runs a one-time chain of agreement dialog, permission notice and initView.
 * Each step saves a flag in AppPreferences so it is skipped on later launches. initView sets up
 * the SDKs and reads the saved login type from LoginPrefs. That type picks password login, token
 * login, a start-config request or the login list page. Replies come back through refresh, which
 * either hands off to PostLoginNavigator or opens LoginListActivity with the server's status and
 * message.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alsania.domain.AppSettings;
import com.alsania.domain.UserInfo;
import com.alsania.manager.DialogManager;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.AppConfig;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.ConfirmCallback;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.OaidHelper;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tauth.Tencent;
import com.talritix.ui.R;

import app.gift.send.PostLoginNavigator;
import app.show.permission.PermissionCallback;
import app.show.permission.PermissionRequester;

import java.util.HashMap;

/**
 * app启动加载Activity
 *
 */
public class LoadingActivity extends BaseActivity {
    /**
     * Filled by loadLoginInfo from LoginPrefs, where the switch maps it to a login path;
     * loginByToken treats -1 as having no type.
     */
    private int loginType;     //登录类型
    private String account;    //用户ID
    private String password;   //用户密码
    private String accessToken;  //登录使用的accesstoken
    /**
     * Kept as text because Long.parseLong in loginByToken only runs after Utils.isNumeric accepts
     * it; types 5 and 8 set it to "0" so they pass that check.
     */
    private String expireTime;
    /**
     * Taken from the "roomid" extra (default 0) and passed on to every login request, the login
     * list page and startLoginFlow.
     */
    private int roomId = 0;
    /**
     * Created lazily in requestPermissions; onRequestPermissionsResult forwards to it and expects
     * that method to have run first.
     */
    private PermissionRequester permissionRequester;
    /**
     * Read from the "custom_url" extra in initView and handed to startLoginFlow after a successful
     * login, so it may be null.
     */
    private String customUrl;

    /**
     * Set in initView before loadLoginInfo sends any login request, because the success branches
     * of refresh call it.
     */
    private PostLoginNavigator loginHelper;
    private LoginPrefs userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_act);
        overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_in);
        // Not being the task root while started by the launcher's MAIN action means the app
        // already has a task below this one, so this start is closed and the startup chain is not
        // repeated.
        if (!isTaskRoot() && getIntent() != null) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        Intent intent = getIntent();
        roomId = intent.getIntExtra("roomid", 0);
        // Startup order is agreement dialog, then permission dialog, then initView. The agreement
        // shows while shouldShowMsgRule() is true, and accepting it sets the flag to false.
        if (AppPreferences.shouldShowMsgRule()) {
            showAgreementDialog();
        } else if (!AppPreferences.isMsgPermissionsShown()) {
            showPermissionDialog();
        } else {
            initView();
        }
    }



    /**
     * Sends request 20015 with no parameters when the saved type is 4; on status 0, refresh stores
     * type 4 again and starts the post-login flow.
     */
    private void requestStartConfig() {
        HashMap<Object, Object> ps = new HashMap<Object, Object>();
        addTask(new RequestTask2(20015, ps), this);
    }

    /**
     * 使用token登录
     */
    private void loginByToken() {
        // All of type, account and token must be present and expireTime numeric; otherwise the
        // user goes to the login list with code 0 and an empty message.
        if (loginType != -1 && account != null && accessToken != null && Utils.isNumeric(expireTime)) {
            HashMap<Object, Object> ps = new HashMap<Object, Object>();
            ps.put("roomid", roomId);
            ps.put("type", loginType);
            ps.put("account", account);
            ps.put("accesstoken", accessToken);
            ps.put("expiretime", Long.parseLong(expireTime));
            // The reply arrives in refresh as method 1003.
            addTask(new RequestTask2(1003, ps), this);
        } else {
            toLoginListPage(0, "");
        }
    }

    /**
     * Asks for an empty permission list, and both callbacks continue into initView, so startup
     * goes on whether or not anything is granted.
     */
    private void requestPermissions() {
        if (permissionRequester == null) {
            permissionRequester = new PermissionRequester(this);
        }
        permissionRequester.request(new String[0], new PermissionCallback() {
            @Override
            public void onGranted() {
                initView();
            }

            @Override
            public void onDenied(String permission) {
                initView();
            }
        });
    }

    /**
     * 请求系统配置信息
     */
    private void requestSysConfig() {
        // On STATUS_SUCCESS, refresh marks LoginPrefs as activated, which stops the OAID callback
        // in initView from sending this again on later launches.
        HashMap<Object, Object> map = new HashMap<>();
        addTask(new RequestTask2(10055, map), this);
    }

    /**
     * Non-cancelable notice of 275 by 327 dp; its button saves the shown flag before calling
     * initView, so onCreate skips this dialog next time.
     */
    private void showPermissionDialog() {
        final PopupDialog dialog = new PopupDialog();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_show_permissions, null);
        TextView tvPermissionsDescription = (TextView) dialogView.findViewById(R.id.tv_permissions_description);
        TextView tvKnow = (TextView) dialogView.findViewById(R.id.tv_know);
        tvPermissionsDescription.setText(String.format(getString(R.string.permissions_description), getString(R.string.app_name)));
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppPreferences.setMsgPermissionsShown(true);
                initView();
            }
        });

        dialog.setCancelable(false);
        dialog.show(this, dialogView, 1.0f, Gravity.CENTER, DensityUtils.dp2px(275), DensityUtils.dp2px(327), 0, R.style.dialog);
    }

    /**
     * Fills the app name into all three placeholders and turns two ranges into red links; a
     * positive answer clears the rule flag and moves on to the permission notice, a negative one
     * exits.
     */
    private void showAgreementDialog() {
        String agreementStr = String.format(getString(R.string.rule_content2), getString(R.string.app_name), getString(R.string.app_name)
                , getString(R.string.app_name));
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(agreementStr);

        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (Utils.isFastClick())
                    return;
                openAgreementPage("https://static.example/mobile/agreement/userAgreement.html");
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (Utils.isFastClick())
                    return;
                openAgreementPage("https://static.example/mobile/agreement/privacyPolicy.html");
            }
        };
        // Both link ranges are measured from the end of the marker text: if it ends at index 20,
        // the first link covers 20 to 29 (end 30 is exclusive), index 30 stays plain, and the
        // second link runs from 31 to where "，了解" starts, so rewording rule_content2 means
        // changing these offsets.
        int start = agreementStr.indexOf("请仔细阅读") + "请仔细阅读".length();
        int serviceStart = start + 11;
        int serviceEnd = agreementStr.indexOf("，了解");
        int end = serviceStart - 1;
        builder.setSpan(agreementSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacySpan, serviceStart, serviceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Two color span objects are needed because setting the same span object again moves it
        // instead of adding a second range.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ec675a"));
        ForegroundColorSpan serviceColorSpan = new ForegroundColorSpan(Color.parseColor("#ec675a"));
        builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(serviceColorSpan, serviceStart, serviceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        DialogManager.showConfirmDialog(this, getString(R.string.agreement_rule), builder, new ConfirmCallback() {
            @Override
            public void onResult(boolean isPositive) {
                if (isPositive) {
                    AppPreferences.setMsgShowRule(false);
                    showPermissionDialog();
                } else {
                    exit();
                }
            }
        });
    }

    /**
     * Left empty; this activity builds its state through the dialog chain and initView.
     */
    @Override
    public void init() {

    }

    /**
     * Runs once the agreement and permission steps are done. customUrl and loginHelper are set
     * before loadLoginInfo because a login reply routes to them. The OAID is stored in
     * AppSettings, where the 1003 branch of refresh reads it. requestSysConfig is posted with
     * runOnUiThread so it is queued from the main thread whichever thread delivers the OAID.
     */
    private void initView() {
        initCrashReport();
        new OaidHelper(new OaidHelper.OaidCallback() {
            @Override
            public void onOaid(String oaid) {
                AppSettings.getInstance().setOaid(oaid);
                if (!LoginPrefs.getInstance().isActivated()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestSysConfig();
                        }
                    });
                }
            }
        }).requestOaid(this);
        Utils.initWithContext(this.getApplicationContext());
        Utils.initWithActivity(this);
        Tencent.createInstance(AppConfig.QQ_APP_ID, this.getApplicationContext());
        customUrl = this.getIntent().getStringExtra("custom_url");
        loginHelper = new PostLoginNavigator();
        Utils.setupActivity(LoadingActivity.this);
        loadLoginInfo();
    }

    /**
     * 跳转到登录方式页面
     */
    private void toLoginListPage(int errorCode, String msg) {
        // Passes roomId, the error code and message, then finishes so Back does not return to this
        // screen; it is called with 0 and "" when no usable saved login exists.
        Intent intent = new Intent(LoadingActivity.this, LoginListActivity.class);
        intent.putExtra("roomid", roomId);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("errorMsg", msg);
        startActivity(intent);
        finish();
    }

    //判断登录类型，根据登录类型加载登录信息并登录
    private void loadLoginInfo() {
        // Types 1 to 3 keep their saved expiry, types 5 and 8 reuse the token path with expiry
        // "0", type 4 uses the start-config request, and any other value goes to the login list.
        userManager = LoginPrefs.getInstance();
        loginType = userManager.getLoginType();
        HashMap<Object, Object> oldLoginMap = userManager.getLoginCredentials(loginType);
        switch (loginType) {
            case 0:
                account = (String) oldLoginMap.get("account");
                password = (String) oldLoginMap.get("password");
                loginByPassword();
                break;
            case 1:
            case 2:
            case 3:
                account = (String) oldLoginMap.get("account");
                accessToken = (String) oldLoginMap.get("accesstoken");
                expireTime = (String) oldLoginMap.get("expiretime");
                loginByToken();
                break;
            case 4:
                requestStartConfig();
                break;
            case 5:
            case 8:
                account = (String) oldLoginMap.get("account");
                accessToken = (String) oldLoginMap.get("accesstoken");
                expireTime = "0";
                loginByToken();
                break;
            default:
                toLoginListPage(0, "");
                break;
        }
        // Copied to ShowSelfApp whichever branch above ran.
        ShowSelfApp.setSoundEnabled(userManager.isSoundEnabled());
    }

    /**
     * Called first in initView, so crash reporting is active before the other SDKs and the login
     * start.
     */
    private void initCrashReport() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        ShowSelfApp.getInstance().initSdks();
    }

    /**
     * Opens the link in HtmlDisplayActivity without finishing this activity, so the user comes
     * back to the pending agreement.
     */
    private void openAgreementPage(String url) {
        Intent intent = new Intent();
        intent.setClass(this, HtmlDisplayActivity.class);
        intent.putExtra("title", "条款");
        intent.putExtra("currentType", 2);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    //使用帐号，密码登录
    private void loginByPassword() {
        // Needs both a saved account and a password; the reply comes back as method 1000.
        if (account != null && password != null) {
            HashMap<Object, Object> ps = new HashMap<Object, Object>();
            ps.put("account", account);
            ps.put("password", password);
            ps.put("roomid", roomId);
            addTask(new RequestTask2(1000, ps), this);
        } else {
            toLoginListPage(0, "");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every finish, including the early one in onCreate, uses the
        // zoom-out exit animation.
        overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a canceled result for request code 10000 starts the permission request; other
        // results are ignored.
        if (resultCode == RESULT_CANCELED && requestCode == 10000) {
            requestPermissions();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... params) {
        // params[0] is the request code and params[1] the reply map; a null map is dropped without
        // navigating. Success is status 0 for 20015 and 1000 and STATUS_SUCCESS for 1003 and
        // 10055, and STATUS_QUIET failures skip the toast. Failed login requests break out to
        // toLoginListPage, while 10055 and unknown codes return and stay on this screen.
        int method = (Integer) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result == null) {
            return;
        }
        int errorCode;
        String message = (String) result.get(NetKeys.KEY_MESSAGE);
        switch (method) {
            case 20015:
                errorCode = (Integer) result.get(NetKeys.KEY_STATUS);
                if (errorCode == 0) {
                    LoginPrefs preferenceManager = LoginPrefs.getInstance();
                    // Type 4 makes the next launch take the start-config path in loadLoginInfo.
                    preferenceManager.setLoginType(4);
                    preferenceManager.setFastLogin(false);
                    loginHelper.startLoginFlow(this, roomId, customUrl);
                    return;
                } else if (errorCode != NetKeys.STATUS_QUIET) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1000://密码登录
                errorCode = (Integer) result.get(NetKeys.KEY_STATUS);
                if (errorCode == 0) {
                    loginHelper.startLoginFlow(this, roomId, customUrl);
                    return;
                } else if (errorCode != NetKeys.STATUS_QUIET) {
                    Utils.showToast(message);
                }
                break;
            case 1003://token登录接口
                errorCode = (Integer) result.get(NetKeys.KEY_STATUS);
                if (errorCode == NetKeys.STATUS_SUCCESS) {
                    UserInfo reg = AppPreferences.getLoginInfo(LoadingActivity.this);
                    // Adds this user id and OAID pair to the history list only if it is not
                    // already there, so repeated token logins add no duplicates.
                    if (!userManager.hasHistoryUser("" + reg.getUserId(), AppSettings.getInstance().getOaid())) {
                        userManager.addHistoryUser("" + reg.getUserId(), AppSettings.getInstance().getOaid());
                    }
                    loginHelper.startLoginFlow(this, roomId, customUrl);
                    return;
                } else if (errorCode != NetKeys.STATUS_QUIET) {
                    Utils.showToast(message);
                }
                break;
            case 10055:
                errorCode = (Integer) result.get(NetKeys.KEY_STATUS);
                if (errorCode == NetKeys.STATUS_SUCCESS) {
                    LoginPrefs manager = LoginPrefs.getInstance();
                    manager.setActivated(true);
                }
                return;
            default:
                return;
        }
        toLoginListPage(errorCode, message);
    }
}

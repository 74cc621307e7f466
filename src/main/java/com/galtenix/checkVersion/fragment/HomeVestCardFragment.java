/*
 * Implements a profile card screen that shows either the logged-in user's own account or another
 * user's card, chosen by comparing the id passed to newInstance with the stored login id.
 * initViews finds and sizes the views and hides the own-account rows for other users. Two server
 * requests, for user info and for wealth info, go through the host activity's task queue. Their
 * results come back on taskHandler, and handleTaskResult fills in the avatar, nickname, balance
 * and wealth progress bar. Scroll events fade the title bar between an opaque and a transparent
 * style based on how far the basic-info block sits below the title.
 */
package com.galtenix.checkVersion.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.UserInfo;
import com.alsania.domain.UserInfo2;
import com.alsania.fragment.BaseFragment;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.provider.DataInitializer;
import com.alsania.service.RequestTask2;
import com.alsania.ui.AboutActivity;
import com.alsania.ui.AdviceActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.ChangePasswordActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.MessageActivity;
import com.alsania.ui.PrivacySetActivity;
import com.alsania.ui.ProfileActivity;
import com.alsania.ui.login.FindPassGetIdentifyActivity;
import com.alsania.utils.AppInitializer;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.AvatarLoadListener;
import com.alsania.utils.ColorUtils;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.RapidLogoutDialog;
import com.galtenix.checkVersion.activity.HomeVestActivity;
import com.galtenix.checkVersion.view.ObservableScrollView;
import com.talritix.ui.R;

import java.util.HashMap;

import org.json.JSONObject;

public class HomeVestCardFragment extends BaseFragment implements View.OnClickListener,
        ObservableScrollView.OnScrollChangedListener {
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Each
     * finished request posts here with msg.what as the task id and msg.obj as the result map, and
     * these are forwarded to handleTaskResult in that order.
     */
    private Handler taskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (taskHandler == null) {
                return;
            }
            int taskId = msg.what;
            handleTaskResult(taskId, msg.obj, msg.arg1);
        }
    };

    private Context context;
    private BaseActivity hostActivity;
    private ImageLoader imageLoader;
    private View statusBarView;
    private View topBgView;
    private TextView navTitleText;
    private View titleBar;
    private View navLeftView;
    private View cardDividerLine;
    private ObservableScrollView scrollView;
    private View lowerContentView;
    private View basicInfoView;
    private ImageView avatarView;
    private TextView nicknameText;
    private View chargeView;
    private TextView chargeText;
    private View messageView;
    private View wealthView;
    private ImageView currentWealthLevelIcon;
    private TextView wealthTotalText;
    private TextView wealthCurrentText;
    private TextView upgradeWealthText;
    private ImageView nextWealthLevelIcon;
    private View bindPhoneView;
    private TextView phoneStateText;
    private View clearCacheView;
    private View changePasswordView;
    private View feedbackView;
    private View privateArticlesView;
    private View aboutView;
    private View logoutView;

    /**
     * Holds the id from the arguments. For the own profile, onResume overwrites it with the stored
     * login id before each request.
     */
    private int userId;
    /**
     * Set once in onCreate. It decides whether the own-account rows stay visible and whether data
     * reloads on every resume or only once in initViews.
     */
    private boolean isOwnProfile;

    private UserInfo localUser;
    private UserInfo2 userProfile;
    /**
     * This is a boxed Integer so a missing server value stays null, and onClick then leaves the
     * "vip_status" extra out instead of sending a default.
     */
    private Integer vipStatus;
    private String vUrl;

    /**
     * Both values are filled by the wealth response and read by onClick, which puts them into the
     * wealth-level page address as query parameters.
     */
    private int grade;
    private int shortScore;

    /**
     * The scroll ratio clamped to [0, 1]. onScrollChanged2 writes it, and updateStatusBarColor
     * reads it to pick the status bar style.
     */
    private float scrollFraction;
    /**
     * Each flag is set before its request is queued and cleared when its task id comes back in
     * handleTaskResult. This keeps repeated onResume calls from queueing a second request while
     * one is pending.
     */
    private boolean isUserInfoRequesting;
    private boolean isWealthInfoRequesting;

    /**
     * Stores the user id under "id", which onCreate reads back with getArguments().
     */
    public static HomeVestCardFragment newInstance(int userId) {
        HomeVestCardFragment f = new HomeVestCardFragment();
        Bundle b = new Bundle();
        b.putInt("id", userId);
        f.setArguments(b);
        return f;
    }

    /**
     * The host activity, application context, image loader, login info and isOwnProfile are all
     * set here because createView, initViews and the click handlers read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        hostActivity = (BaseActivity) getActivity();
        context = hostActivity.getApplicationContext();
        imageLoader = ImageLoader.getInstance(context);
        localUser = AppPreferences.getLoginInfo(context);
        userId = getArguments().getInt("id");
        // isOwnProfile is only ever set to true, so it keeps its default false whenever the passed
        // id differs from the stored login id.
        if (userId == localUser.getUserId()) {
            isOwnProfile = true;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView() {
        // Inflates with a null parent, so the root view's layout params come from whatever
        // container later adds it.
        return LayoutInflater.from(context).inflate(R.layout.home_vest_card_layout, null);
    }

    @Override
    protected void initViews() {
        // 沉浸式状态栏的适配
        statusBarView = findView(R.id.v_status_bar);
        // The status bar spacer gets the exact status bar height, so content below it starts under
        // the translucent status bar.
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight()));
        StatusBarUtils.setTranslucentStyle(getActivity(), statusBarView, R.color.transparent, true);

        titleBar = findView(R.id.ll_title_bar);
        navTitleText = (TextView) findView(R.id.tv_nav_title);
        navLeftView = findView(R.id.tv_nav_left);
        cardDividerLine = findView(R.id.card_divider_line);
        cardDividerLine.setVisibility(View.GONE);
        scrollView = (ObservableScrollView) findView(R.id.scroll_view);
        scrollView.setOnScrollChangedListener(this);
        topBgView = findView(R.id.view_top_bg);
        // The top background scales with screen width. For example, a width of 1080 and a status
        // bar of 72 give 679*1080/750 = 977 (integer division) plus 72, which is 1049 pixels.
        topBgView.getLayoutParams().height = 679 * Utils.getScreenWidth() / 750 + Utils.getStatusBarHeight();

        lowerContentView = findView(R.id.ll_lower_content);
        RelativeLayout.LayoutParams lowerContentViewLayoutParams = (RelativeLayout.LayoutParams) lowerContentView.getLayoutParams();
        // Pushes the lower content below the title bar plus the status bar so it begins just under
        // the fixed navigation area.
        lowerContentViewLayoutParams.topMargin = (int) (getResources().getDimension(R.dimen.titlebar_high) + Utils.getStatusBarHeight());

        basicInfoView = findView(R.id.rl_basic_info);
        basicInfoView.setOnClickListener(this);
        avatarView = (ImageView) findView(R.id.iv_avatar);
        nicknameText = (TextView) findView(R.id.tv_nickname);
        chargeView = findView(R.id.rl_charge);
        chargeText = (TextView) findView(R.id.tv_charge);
        chargeView.setOnClickListener(this);
        messageView = findView(R.id.rl_message);
        messageView.setOnClickListener(this);

        wealthView = findView(R.id.ll_wealth);
        currentWealthLevelIcon = (ImageView) findView(R.id.iv_current_wealth_level);
        wealthTotalText = (TextView) findView(R.id.tv_wealth_total);
        wealthCurrentText = (TextView) findView(R.id.tv_wealth_current);
        upgradeWealthText = (TextView) findView(R.id.tv_upgrade_wealth_value);
        nextWealthLevelIcon = (ImageView) findView(R.id.iv_next_wealth_level);
        wealthView.setOnClickListener(this);

        bindPhoneView = findView(R.id.rl_bind_phone);
        bindPhoneView.setOnClickListener(this);
        phoneStateText = (TextView) findView(R.id.tv_phone_state);
        clearCacheView = findView(R.id.rl_clear_cache);
        clearCacheView.setOnClickListener(this);
        changePasswordView = findView(R.id.rl_change_password);
        changePasswordView.setOnClickListener(this);
        feedbackView = findView(R.id.rl_feedback);
        feedbackView.setOnClickListener(this);
        privateArticlesView = findView(R.id.rl_private_articles);
        privateArticlesView.setOnClickListener(this);
        aboutView = findView(R.id.rl_about);
        aboutView.setOnClickListener(this);
        logoutView = findView(R.id.tv_logout);
        logoutView.setOnClickListener(this);

        // For another user's card the title becomes "TA", a back button appears, the basic-info
        // row stops being clickable, and the charge, message, account management and logout rows
        // are hidden.
        if (!isOwnProfile) {
            navTitleText.setText("TA");
            navLeftView.setVisibility(View.VISIBLE);
            navLeftView.setOnClickListener(this);
            basicInfoView.setOnClickListener(null);
            findView(R.id.view_basic_info_arrow).setVisibility(View.GONE);
            chargeView.setVisibility(View.GONE);
            findView(R.id.view_charge_divider).setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
            findView(R.id.view_message_divider).setVisibility(View.GONE);
            findView(R.id.ll_own_card_management_actions).setVisibility(View.GONE);
            logoutView.setVisibility(View.GONE);

            // Another user's data is requested only here, because onResume requests data only for
            // the own profile.
            requestUserInfo();
            requestWealthInfo();
        }
    }

    @Override
    public void onFragmentReady() {
    }

    /**
     * Only branches that set the intent lead to startActivity at the end. The cache, logout and
     * quick-login password branches act in place and leave it null.
     */
    @Override
    public void onClick(View v) {
        Intent i = null;

        switch (v.getId()) {
            case R.id.ll_wealth:
                // 财富等级
                i = new Intent(hostActivity, HtmlDisplayActivity.class);
                i.putExtra("title", getResources().getString(R.string.user_achieve_title_wealth));
                // The wealth-level page address carries the zero-based grade and the points still
                // needed, both taken from the last wealth response.
                i.putExtra("url", "https://www.liveapp.example/sresource/html/level/moneyLevel.html?grade=" + grade + "&count=" + shortScore);
                break;

            case R.id.rl_basic_info:
                // 个人信息
                i = new Intent();
                i.setClass(context, ProfileActivity.class);
                Bundle b = new Bundle();
                b.putInt("id", userId);
                // The profile screen receives the id, the VIP values and the last fetched
                // UserInfo2. userProfile is null until the user-info request succeeds.
                if (vipStatus != null) {
                    b.putInt("vip_status", vipStatus);
                }
                b.putString("v_url", vUrl);
                b.putSerializable("pageInfo", userProfile);
                i.putExtras(b);
                break;

            case R.id.rl_charge:
                // 充值中心
                i = new Intent();
                // Opens the vest home activity with "to" set to 2, using the activity's base
                // context.
                i.setClass(getActivity().getBaseContext(), HomeVestActivity.class);
                i.putExtra("to", 2);
                break;

            case R.id.rl_message:
                // 消息中心
                i = new Intent();
                i.setClass(getActivity().getBaseContext(), MessageActivity.class);
                break;

            case R.id.rl_bind_phone:
                // 绑定手机
                i = new Intent(context, BindPhoneActivity.class);
                // Reads the bind status fresh from preferences, so a value saved by the latest
                // user-info response is used. Any status other than 1 is sent as 0.
                if (AppPreferences.getLoginInfo(context).getBindPhoneStatus() == 1) {
                    i.putExtra("bindPhoneStatus", 1);
                } else {
                    i.putExtra("bindPhoneStatus", 0);
                }
                break;

            case R.id.rl_clear_cache:
                // 清除缓存
                final ProgressDialog progressDialog = new ProgressDialog(hostActivity);
                progressDialog.setMessage("正在清除缓存...");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                Thread t = new Thread() {
                    public void run() {
                        ImageLoader.getInstance(hostActivity).clearDiscCache(hostActivity);
                        AppInitializer.clearCache();
                        AppInitializer.clearTempData();
                        progressDialog.dismiss();
                        // The toast is posted back to the UI thread because run() executes on the
                        // worker thread.
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showToast(context, "清除图片缓存成功");
                            }
                        });
                    }
                };
                t.start();
                break;

            case R.id.rl_change_password:
                // 修改或设置密码
                if (AppPreferences.getLoginInfo(context.getApplicationContext()).getLoginType() == 1) {
                    Dialog dialog = new RapidLogoutDialog(getActivity(), R.style.dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.show();
                } else {
                    i = new Intent();
                    if (LoginPrefs.getInstance().isFastLogin()) {
                        i.setClass(context, FindPassGetIdentifyActivity.class);
                        i.putExtra("fastLogin", true);
                    } else {
                        i.setClass(context, ChangePasswordActivity.class);
                    }
                }
                break;
            case R.id.rl_feedback:
                // 意见反馈
                int webSwitch = ResourceConfig.getResourceInt("constants", "key",
                        "h5.user.feedback.enabled", "value");
                String webUrl = ResourceConfig.getResourceString("constants", "key",
                        "h5.user.feedback", "value");
                i = new Intent();
                // The web feedback page is used only when the config switch equals 1 and a URL is
                // configured, and it is opened as type 2 with no title. Otherwise the native
                // advice screen opens with type 1.
                if (webSwitch == 1 && !TextUtils.isEmpty(webUrl)) {
                    i.setClass(context, HtmlDisplayActivity.class);
                    i.putExtra("type", 2);
                    i.putExtra("url", webUrl);
                    i.putExtra("displayTitle", false);
                } else {
                    i.putExtra("type", 1);
                    i.setClass(context, AdviceActivity.class);
                }
                break;
            case R.id.rl_private_articles:
                // 隐私设置
                i = new Intent(hostActivity, PrivacySetActivity.class);
                break;
            case R.id.rl_about:
                // 关于我们
                i = new Intent(context, AboutActivity.class);
                break;
            case R.id.tv_logout:
                // 退出登录
                new AlertDialog.Builder(hostActivity)
                        .setTitle("退出登录")
                        .setMessage("退出后你将无法收到别人的信息，别人也无法找到你，正在上传的视频也将取消，是否继续？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            // Queues the logout request with empty parameters and a null handler,
                            // so no result comes back to handleTaskResult. It then clears the
                            // shared DataInitializer data.
                            public void onClick(DialogInterface dialog, int which) {
                                hostActivity.addTask(new RequestTask2(10128, new HashMap<>()), context, null);
                                DataInitializer.getInstance().clear();

                                Intent intent = new Intent();
                                intent.setAction("TELTEZO_SESSION_EXPIRED_ACTION");
                                intent.putExtra("skip_to_page", 1);
                                // setPackage limits the session-expired broadcast to this app's
                                // own receivers. "skip_to_page" 1 is passed along with it.
                                intent.setPackage(Utils.getPackageInfo(getContext()).packageName);
                                hostActivity.sendBroadcast(intent);

                            }
                        }).show();
                break;
            case R.id.tv_nav_left:
                hostActivity.finish();
                break;
        }

        if (i != null) {
            startActivity(i);
        }

    }

    /**
     * For the own profile, login info is reloaded on every resume, so the phone row shows what
     * handleTaskResult or other screens last saved. Both requests are then sent again, with the
     * in-flight flags preventing duplicates.
     */
    @Override
    public void onResume() {

        if (isOwnProfile) {
            localUser = AppPreferences.getLoginInfo(context);
            userId = localUser.getUserId();
            // A bound phone shows the number in the card's normal color. Otherwise the "not bound"
            // string is shown in red.
            if (localUser.getBindPhoneStatus() == 1) {
                phoneStateText.setText(localUser.getPhone());
                phoneStateText.setTextColor(getResources().getColor(R.color.home_vest_card_common_color));
            } else {
                phoneStateText.setText(R.string.not_bind);
                phoneStateText.setTextColor(Color.RED);
            }

            requestUserInfo();
            requestWealthInfo();
        }

        super.onResume();
    }

    /**
     * obj[0] is the task id and obj[1] the result map, as posted by taskHandler. The loading
     * indicator is dismissed first, and every path ends in Utils.onRequestFinished.
     */
    public void handleTaskResult(Object... obj) {
        Utils.dismissLoading(null);

        int taskId = (Integer) obj[0];
        HashMap<String, Object> result = (HashMap<String, Object>) obj[1];

        // A null result skips all parsing and leaves the views as they were.
        if (result == null) {
            Utils.onRequestFinished(getActivity());
            return;
        }

        int code = (Integer) result.get(NetKeys.KEY_CODE);
        String message = (String) result.get(NetKeys.KEY_MESSAGE);

        switch (taskId) {
            case 1004:
                // On a successful user-info response, the VIP values and the UserInfo2 are cached
                // for the profile click. A failure shows the server's message as a toast.
                isUserInfoRequesting = false;
                if (code == NetKeys.CODE_SUCCESS) {
                    vipStatus = (Integer) result.get("vip_status");
                    vUrl = (String) result.get("v_url");
                    userProfile = (UserInfo2) result.get("user");
                    if (result.containsKey("mobile")) {
                        String mobile = (String) result.get("mobile");
                        int bindPhoneStatus;
                        // A mobile number counts as bound only when it is non-empty and at least
                        // 11 characters. A 10-character value gives status 0, an 11-character
                        // value gives 1.
                        if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
                            bindPhoneStatus = 0;
                        } else {
                            bindPhoneStatus = 1;
                        }
                        localUser.setBindPhoneStatus(bindPhoneStatus);
                        localUser.setPhone(mobile);
                        // The updated login info is saved, so the next onResume and the bind-phone
                        // click read the new status and number.
                        AppPreferences.saveLoginInfo(getActivity(), localUser);
                    }

                    // The default head icon is shown until the avatar loads. A missing user object
                    // shows an error toast instead of filling the views.
                    if (userProfile != null) {
                        imageLoader.displayImage(userProfile.getAvatar(), avatarView, R.drawable.rank_item_head_icon_default, new AvatarLoadListener(avatarView));
                        nicknameText.setText(userProfile.getNickname());
                        chargeText.setText("乐币余额:  " + userProfile.getBalance());
                    } else {
                        Utils.showToastRes(context, R.string.get_pageinfo_err);
                    }
                } else {
                    Utils.showToast(context, message);
                }
                break;

            // The wealth response updates the level icons, the "points still needed" text and the
            // progress bar. A failure code, a missing "data" or a missing "wealth_info" leaves the
            // section unchanged without a message.
            case 20016:
                isWealthInfoRequesting = false;
                if (code == NetKeys.CODE_SUCCESS) {
                    JSONObject data = (JSONObject) result.get("data");
                    if (data != null) {
                        JSONObject wealthInfo = data.optJSONObject("wealth_info");
                        if (wealthInfo != null) {
                            int score = wealthInfo.optInt("score");
                            int scoreUp = wealthInfo.optInt("score_up");
                            int shortScore = wealthInfo.optInt("short_score");
                            String shortScoreString = formatWithCommas(shortScore);
                            // The server counts grades from 1, and the stored grade counts from 0,
                            // so a server grade of 3 is stored as 2.
                            grade = wealthInfo.optInt("grade") - 1; //当前等级  0开始对应服务端1
                            this.shortScore = shortScore;

                            imageLoader.displayImage(wealthInfo.optString("image"), currentWealthLevelIcon);
                            imageLoader.displayImage(wealthInfo.optString("next_image"), nextWealthLevelIcon);
                            // The next-level icon is drawn at half opacity.
                            nextWealthLevelIcon.setAlpha(0.5f);
                            // formatWithCommas groups the digits, so a shortScore of 1500 appears
                            // as "1,500" in the text.
                            if (!TextUtils.isEmpty(shortScoreString)) {
                                upgradeWealthText.setText("还差" + shortScoreString + "乐钻");
                            }

                            // 该级别总财富
                            int wealthTotal = scoreUp - score;
                            // 该级别当前已有财富
                            int wealthCurrent = wealthTotal - shortScore;

                            // For example, score 1000, score_up 5000 and short_score 1500 give a
                            // level total of 4000 and a current value of 2500. A current value of
                            // zero or less hides the bar.
                            if (wealthCurrent <= 0) {
                                wealthCurrentText.setVisibility(View.GONE);
                            } else {
                                wealthCurrentText.setVisibility(View.VISIBLE);
                                // The filled bar width is the current share of the total bar's
                                // width. In the example above, with a 400-pixel total bar, it is
                                // 2500/4000*400 = 250 pixels.
                                wealthCurrentText.getLayoutParams().width = (int) (wealthCurrent * 1.0f / wealthTotal * wealthTotalText.getWidth());
                            }
                        }
                    }
                }
                break;
        }

        Utils.onRequestFinished(getActivity());
    }

    /**
     * Called on every scroll change. It compares the on-screen y positions of the title text and
     * the basic-info block instead of using the scroll offsets it receives.
     */
    @Override
    public void onScrollChanged2(ScrollView who, int l, int t, int oldl, int oldt) {
        // 计算导航栏渐变
        int[] navPosition = new int[2];
        navTitleText.getLocationOnScreen(navPosition);
        int[] basicInfoPosition = new int[2];
        basicInfoView.getLocationOnScreen(basicInfoPosition);
        int offset = DensityUtils.dip2px(54.0f);

        // The fraction is the gap between the two views divided by 54dp in pixels. At density 3
        // the offset is 162, so an 81-pixel gap gives 0.5.
        scrollFraction = (basicInfoPosition[1] - navPosition[1]) * 1.0f / offset;
        // Clamping keeps the alpha in 0–255 and the blend weight in [0, 1], however far the views
        // move apart or overlap.
        if (scrollFraction < 0) {
            scrollFraction = 0;
        } else if (scrollFraction > 1) {
            scrollFraction = 1;
        }

        // 比例范围为[0, 1]
        int alpha = (int) (255 * (1.0f - scrollFraction));
        // A fraction of 0 gives alpha 255, an opaque white bar. A fraction of 1 gives alpha 0, a
        // fully transparent bar. 0.5 gives 127.
        titleBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        // The title color is blended with weight 1 - fraction, so it moves in step with the bar
        // background.
        navTitleText.setTextColor(ColorUtils.blendColor(Color.WHITE, Color.BLACK, 1.0f - scrollFraction));
        updateStatusBarColor();

        // The divider and the status bar style switch at the same 0.5 threshold.
        cardDividerLine.setVisibility(scrollFraction <= 0.5 ? View.VISIBLE : View.GONE);
    }

    /**
     * Queues the user-info request for the current userId, with results routed to taskHandler. It
     * does nothing while an earlier one is still pending.
     */
    private void requestUserInfo() {
        if (!isUserInfoRequesting) {
            isUserInfoRequesting = true;
            HashMap<Object, Object> requestMap = new HashMap<Object, Object>();
            requestMap.put("fuid", userId);
            hostActivity.addTask(new RequestTask2(1004, requestMap), context, taskHandler);
        }
    }

    /**
     * Queues the wealth request for the current userId, with the same pending-flag guard and
     * handler as requestUserInfo.
     */
    private void requestWealthInfo() {
        if (!isWealthInfoRequesting) {
            isWealthInfoRequesting = true;
            HashMap<Object, Object> requestMap = new HashMap<Object, Object>();
            requestMap.put("fuid", userId);
            hostActivity.addTask(new RequestTask2(20016, requestMap), context, taskHandler);
        }
    }

    /**
     * Groups decimal digits in threes by reversing the string, cutting it into 3-character chunks
     * joined by commas, and reversing it back.
     */
    private String formatWithCommas(int number) {
        StringBuffer result = new StringBuffer();
        String numberString = String.valueOf(number);

        if (TextUtils.isEmpty(numberString)) {
            return null;
        }

        result.append(numberString);
        result.reverse();
        int posCount;
        // posCount is the number of 3-digit groups, rounded up. Seven digits give 7/3 + 1 = 3
        // groups, and six digits give exactly 2.
        if (result.length() % 3 == 0) {
            posCount = result.length() / 3;
        } else {
            posCount = result.length() / 3 + 1;
        }
        // Strings shorter than 3 characters are left as they are.
        if (result.length() >= 3) {
            String temp = "";
            for (int j = 0; j < posCount - 1; ++j) {   //每隔3位插入","
                temp += result.substring(j * 3, j * 3 + 3);
                temp += ",";
            }
            // This loop runs once and adds the final chunk, which may hold 1 to 3 characters. For
            // 1234567, the reversed "7654321" becomes "765,432," plus "1".
            for (int j = posCount - 1; j < posCount; j++) {
                temp += result.substring(j * 3, result.length());
            }
            result.delete(0, result.length());
            result.append(temp);
        }
        // Reversing again restores digit order, so "765,432,1" becomes "1,234,567".
        result.reverse();
        return result.toString();
    }

    /**
     * Does nothing before initViews has set statusBarView. After that it chooses the style from
     * the current scrollFraction.
     */
    public void updateStatusBarColor() {
        if (statusBarView != null) {
            // The opaque style applies while the fraction is 0.5 or less, which is when the title
            // bar is at least half opaque. Above 0.5 the translucent style returns.
            if (scrollFraction <= 0.5) {
                StatusBarUtils.setOpaqueStyle(getActivity(), statusBarView, R.color.transparent, true);
            } else {
                StatusBarUtils.setTranslucentStyle(getActivity(), statusBarView, R.color.transparent, true);
            }
        }
    }
}

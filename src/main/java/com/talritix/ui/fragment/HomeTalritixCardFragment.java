/*
 * A fragment that shows a user card, either for the logged-in user or for another user whose id
 * comes in the "id" argument. It sends three kinds of RequestTask2 jobs through the host
 * BaseActivity: task 1004 for the profile, 20016 for achievement data and 10052 for follow
 * changes. Each result comes back through messageHandler into onRequestResult, which switches on
 * the task id, fills the views and updates the shared pageInfo, relation and pending-request
 * flags. The own card refreshes its data on every onResume, while another user's card requests its
 * data once from initViews. Scrolling fades the overlaid title bar and switches the status bar
 * text style.
 */
package com.talritix.ui.fragment;

import android.app.AlertDialog;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.UserInfo;
import com.alsania.domain.UserInfo2;
import com.alsania.fragment.BaseFragment;
import com.alsania.fragment.SettingFragment;
import com.alsania.fragment.StoreShowFragment;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.FriendActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.ProfileActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.notificationbox.ChatListActivity;
import com.alsania.ui.relation.RelationPraseActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.AvatarLoadListener;
import com.alsania.utils.ColorUtils;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.galtenix.checkVersion.view.ObservableScrollView;
import com.talritix.ui.R;
import com.talritix.ui.activity.HomeTalritixActivity;
import com.talritix.view.TalritixUserCardAchievementSubItem;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTalritixCardFragment extends BaseFragment implements View.OnClickListener, ObservableScrollView.OnScrollChangedListener {
    private Context context;
    private BaseActivity activity;
    private ImageLoader imageLoader;
    /**
     * Set in onCreate when the argument id equals the logged-in user id. It decides which controls
     * initViews shows and whether onResume refetches.
     */
    private boolean isSelf;
    private TextView fansCountView;
    private LinearLayout shopLayout;
    private LinearLayout chargeLayout;
    private LinearLayout msgLayout;
    private TextView praiseCountView;
    /**
     * Id of the user whose card is shown. Every request is sent with it as "fuid", and for the own
     * card onResume resets it from the saved login info.
     */
    private int targetUserId;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView useridView;
    private ImageView settingsButton;
    private LinearLayout otherContainer;
    private FrameLayout myMessageLayout;
    private FrameLayout myFollowLayout;
    private TextView followCountView;
    private LinearLayout followLayout;
    private LinearLayout fansLayout;
    private LinearLayout menuLayout;
    private LinearLayout rankLayout;
    private View msgView;
    private View rechargeView;
    private TextView rechargeText;
    private LinearLayout praiseLayout;
    private View statusBarView;
    private View mTitleBar;
    /**
     * Title-bar fade ratio, clamped to [0, 1] by onScrollChanged2 and read again by
     * updateTitleBarColor.
     */
    private float mScrollRate;
    private TextView tvTitle;
    private ObservableScrollView scrollView;
    private View topBgView;
    private View viewTitleBarDivider;
    private View lowerContent;
    private View userInfoLayout;
    private View navLeft;

    /**
     * 用户个人信息
     */
    private UserInfo2 pageInfo = new UserInfo2();
    /**
     * In-flight guards for tasks 20016 and 1004. Each is set when its request is queued and
     * cleared when its result arrives, so repeated onResume calls do not stack duplicate requests.
     */
    private boolean isLoadingAnchorInfo;
    private boolean isLoadingUserInfo;
    private Integer vipStatus;
    private String vipUrl;
    /**
     * Parsed achievement JSON kept across bindAchievements calls, so an empty info string reuses
     * the last parsed object.
     */
    private JSONObject starJson = null;
    private JSONObject wealthJson = null;
    private JSONObject flowerJson = null;
    /**
     * Mirrors pageInfo's relation code. Within this class, 2 and 3 count as followed and 0 and 1
     * as not followed, and task 10052 moves the value between those pairs.
     */
    public int relation;
    /**
     * True from queuing a 10052 request until its result is handled, so taps on the follow button
     * are ignored in between.
     */
    private boolean isRelationRequesting;
    private int pendingRelationType = 0; // 1-请求关注,2-请求取消关注
    private UserInfo loginUser;
    private LinearLayout achievementLayout;
    //成就系统3个子item
    private TalritixUserCardAchievementSubItem star_item_view;
    private TalritixUserCardAchievementSubItem wealth_item_view;
    private TalritixUserCardAchievementSubItem flower_item_view;
    /**
     * Set in bindAchievements and sent as query values on the wealth level page; both stay 0 until
     * achievement data has been bound.
     */
    private int wealthGrade;
    private int wealthCount;
    private View wealthLayout;
    private ImageView followIcon;
    private TextView followText;

    /**
     * Packs the message into [task id, result map, arg1], which is the layout onRequestResult
     * expects: obj[0] as an Integer and obj[1] as a HashMap.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null == messageHandler)
                return;
            Object[] params = new Object[3];
            params[0] = msg.what;
            params[1] = msg.obj;
            params[2] = msg.arg1;
            onRequestResult(params);
        }
    };

    /**
     * Stores the user id under "id"; onCreate reads it back with getInt, so a fragment built
     * without this factory has no argument to read.
     */
    public static HomeTalritixCardFragment newInstance(int fuid) {
        HomeTalritixCardFragment fragment = new HomeTalritixCardFragment();
        Bundle args = new Bundle();
        args.putInt("id", fuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createView() {
        // Inflates from the application context stored in onCreate, so onCreate must run before
        // this.
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.home_talritix_card_fragment, null);
    }

    @Override
    public void onFragmentReady() {

    }

    @Override
    protected void initViews() {
        // The status bar placeholder is sized to the real status bar height so the title bar sits
        // directly below it.
        statusBarView = findView(R.id.v_status_bar);
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight()));
        StatusBarUtils.setStatusBarLightText(getActivity(), statusBarView, R.color.transparent, true);
        mTitleBar = findView(R.id.ll_title_bar);
        tvTitle = (TextView) findView(R.id.tv_nav_title);
        navLeft = findView(R.id.tv_nav_left);
        viewTitleBarDivider = findView(R.id.card_divider_line);
        viewTitleBarDivider.setVisibility(View.GONE);

        scrollView = (ObservableScrollView) findView(R.id.scroll_view);
        scrollView.setOnScrollChangedListener(this);

        topBgView = findView(R.id.view_top_bg);
        // The top background keeps a 750:440 width-to-height ratio plus the status bar height. For
        // example, a 1080 px wide screen gives 440*1080/750 = 633 px (integer division), then adds
        // the status bar height.
        topBgView.getLayoutParams().height = (440 * Utils.getScreenWidth()) / 750 + Utils.getStatusBarHeight();

        lowerContent = findView(R.id.ll_lower_content);
        RelativeLayout.LayoutParams lowerContentLayoutParams = (RelativeLayout.LayoutParams) lowerContent.getLayoutParams();
        // Pushes the lower content below the overlaid title bar plus the status bar, so it starts
        // just under them.
        lowerContentLayoutParams.topMargin = (int) (getResources().getDimension(R.dimen.titlebar_high) + Utils.getStatusBarHeight());

        //步骤1：顶部头像及设置按钮
        userInfoLayout = findView(R.id.rl_basic_info);
        userInfoLayout.setOnClickListener(this);
        avatarView = (ImageView) findView(R.id.iv_avatar);
        nicknameView = (TextView) findView(R.id.tv_nickname);
        useridView = (TextView) findView(R.id.tv_uesrid);
        settingsButton = (ImageView) findView(R.id.iv_my_vest_settings);
        settingsButton.setOnClickListener(this);

        menuLayout = (LinearLayout) findView(R.id.ll_my_vest_menu);
        praiseLayout = (LinearLayout) findView(R.id.ll_my_vest_praise);
        followLayout = (LinearLayout) findView(R.id.ll_my_vest_follow);
        fansLayout = (LinearLayout) findView(R.id.ll_my_vest_fans);
        praiseLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        msgLayout = (LinearLayout) findView(R.id.ll_my_vest_message);
        rankLayout = (LinearLayout) findView(R.id.ll_my_vest_rank);
        shopLayout = (LinearLayout) findView(R.id.ll_my_vest_shop);
        chargeLayout = (LinearLayout) findView(R.id.ll_my_vest_charge);
        msgLayout.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        //步骤2：赞、关注、粉丝数（超过9999显示为万）
        praiseCountView = (TextView) findView(R.id.tv_my_vest_praise);
        followCountView = (TextView) findView(R.id.tv_my_vest_follow);
        fansCountView = (TextView) findView(R.id.tv_my_vest_fans);


        rechargeView = findView(R.id.rl_charge);
        rechargeText = (TextView) findView(R.id.tv_charge);
        rechargeView.setOnClickListener(this);
        msgView = findView(R.id.rl_message);
        msgView.setOnClickListener(this);

        //财富等级Item
        wealthLayout = findView(R.id.ll_wealth);
        wealthLayout.setOnClickListener(this);


        //成就系统
        achievementLayout = (LinearLayout) findView(R.id.ll_userAchievement_item_container);

        // The three achievement items are created in code and share a single LayoutParams object
        // with pixel margins 12, 2, 12, 0, in star, wealth, flower order.
        star_item_view = new TalritixUserCardAchievementSubItem(context);
        wealth_item_view = new TalritixUserCardAchievementSubItem(context);

        flower_item_view = new TalritixUserCardAchievementSubItem(context);
        LinearLayout.LayoutParams star_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        star_layoutParams.setMargins(12, 2, 12, 0);
        star_item_view.setLayoutParams(star_layoutParams);
        wealth_item_view.setLayoutParams(star_layoutParams);
        flower_item_view.setLayoutParams(star_layoutParams);
        achievementLayout.addView(star_item_view);
        achievementLayout.addView(wealth_item_view);
        achievementLayout.addView(flower_item_view);
        // For another user's card, this hides the own-only controls (recharge, messages, menu,
        // settings, the profile arrow and tap). It then shows the message/follow row and fires
        // both data requests once, because onResume refetches only for the own card.
        if (!isSelf) {
            tvTitle.setText("TA");
            navLeft.setVisibility(View.VISIBLE);
            navLeft.setOnClickListener(this);
            userInfoLayout.setOnClickListener(null);
            findView(R.id.view_basic_info_arrow).setVisibility(View.GONE);
            rechargeView.setVisibility(View.GONE);
            findView(R.id.view_charge_divider).setVisibility(View.GONE);
            msgView.setVisibility(View.GONE);
            findView(R.id.view_message_divider).setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);
            settingsButton.setVisibility(View.GONE);

            otherContainer = (LinearLayout) findView(R.id.ll_other_container);
            otherContainer.setVisibility(View.VISIBLE);
            myMessageLayout = (FrameLayout) findView(R.id.fl_my_message);
            myFollowLayout = (FrameLayout) findView(R.id.fl_my_follow);
            myMessageLayout.setOnClickListener(this);
            myFollowLayout.setOnClickListener(this);
            // followIcon, followText and myFollowLayout are looked up only here, so
            // refreshFollowButton must not touch them on the own card.
            followIcon = (ImageView) findView(R.id.iv_vest_follow);
            followText = (TextView) findView(R.id.tv_vest_follow);
            requestUserInfo();

            requestAnchorInfo();
        }
    }

    @Override
    public void onScrollChanged2(ScrollView who, int x, int y, int oldx, int oldy) {
        // The fade is driven by the on-screen distance between the basic-info block and the title,
        // not by the scroll offset y.
        int[] titlePosition = new int[2];
        tvTitle.getLocationOnScreen(titlePosition);

        int[] basicInfoPosition = new int[2];
        userInfoLayout.getLocationOnScreen(basicInfoPosition);


        int fadeDistance = DensityUtils.dip2px(54.0F);
        // With fadeDistance as 54dp in pixels, a gap of 27dp gives a ratio of 0.5. The bar alpha
        // becomes (1-0.5)*255 = 127, and the divider is shown because 0.5 is not above 0.5.
        float scrollRatio = (basicInfoPosition[1] - titlePosition[1]) * 1.0F / fadeDistance;
        mScrollRate = scrollRatio;
        if (scrollRatio < 0) {
            mScrollRate = 0;
        } else if (scrollRatio > 1) {
            mScrollRate = 1;
        }

        // At rate 1 (no scroll) the white bar is fully transparent; at rate 0 it is opaque white.
        // The title color is blended with weight 1 - mScrollRate.
        mTitleBar.setBackgroundColor(Color.argb((int) ((1 - mScrollRate) * 255), 255, 255, 255));
        tvTitle.setTextColor(ColorUtils.blendColor(Color.WHITE, Color.BLACK, 1 - mScrollRate));
        updateTitleBarColor();
        if (mScrollRate > 0.5) {
            viewTitleBarDivider.setVisibility(View.GONE);
        } else {
            viewTitleBarDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Branches that only act, such as finish, follow or unfollow, leave intent null, so the
        // closing check starts no activity for them.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_nav_left:
                activity.finish();
                break;
            case R.id.ll_my_vest_shop:
                //统计：点击商城
                EventTracker tracker = EventTracker.getInstance();
                EventBuilder builder = EventBuilder.create();
                builder.setModule("Mall");
                builder.setPage("DiscoveryHome");
                builder.setElement("Mall");
                builder.setAction(EventAction.Click);
                tracker.track(builder.build());
                intent = new Intent();
                intent.setClass(context, FragmentContainerActivity.class);
                intent.putExtra("className", StoreShowFragment.class.getName());
                break;
            case R.id.ll_my_vest_charge:
                intent = new Intent();
                intent.setClass(getActivity().getBaseContext(), HomeTalritixActivity.class);
                intent.putExtra("to", 2);
                break;
            case R.id.ll_my_vest_rank:
                intent = new Intent();
                intent.setClass(getActivity().getBaseContext(), HomeTalritixActivity.class);
                intent.putExtra("to", 1);
                break;
            case R.id.ll_my_vest_follow:
                intent = new Intent(getActivity().getBaseContext(), FriendActivity.class);
                intent.putExtra("fuid", targetUserId);
                intent.putExtra("tab", 1);
                // isMe compares the logged-in id with the uid in pageInfo, which holds server data
                // only after a 1004 result has replaced it.
                if (AppPreferences.getLoginInfo(context).getUserId() == pageInfo.getUid())
                    intent.putExtra("isMe", true);
                else
                    intent.putExtra("isMe", false);
                break;
            case R.id.ll_my_vest_fans:
                intent = new Intent(getActivity().getBaseContext(), FriendActivity.class);
                intent.putExtra("fuid", targetUserId);
                intent.putExtra("tab", 2);
                if (AppPreferences.getLoginInfo(context).getUserId() == pageInfo.getUid())
                    intent.putExtra("isMe", true);
                else
                    intent.putExtra("isMe", false);
                break;
            case R.id.ll_my_vest_praise:
                intent = new Intent();
                intent.setClass(getActivity().getBaseContext(), RelationPraseActivity.class);
                Bundle praiseBundle = new Bundle();
                praiseBundle.putInt("id", targetUserId);
                praiseBundle.putInt(
                        "userId",
                        AppPreferences.getLoginInfo(context).getUserId());
                intent.putExtras(praiseBundle);
                break;
            case R.id.ll_my_vest_message: // 消息按钮
                intent = new Intent();
                intent.setClass(getActivity().getBaseContext(),
                        ChatListActivity.class);
                break;
            case R.id.fl_my_message:  // 主播私信按钮
                intent = new Intent();
                intent.setClass(context, ChatActivity.class);
                Bundle toBundle = new Bundle();
                // The chat screen gets its peer details from pageInfo, so these values are only as
                // current as the last profile result.
                toBundle.putInt("fuid", pageInfo.getUid());
                toBundle.putString("favatar", pageInfo.getAvatar());
                toBundle.putInt("relation", pageInfo.getRelation());
                toBundle.putString("fnickname", pageInfo.getNickname());
                toBundle.putInt("f_gender", pageInfo.getGender());
                intent.putExtras(toBundle);
                break;
            case R.id.fl_my_follow://关注按钮
                // Relation 0 or 1 follows straight away. Relation 2 or 3 first asks for
                // confirmation, and the dialog's positive button sends an unfollow request.
                if (pageInfo.getRelation() == 0 || pageInfo.getRelation() == 1) {
                    requestRelationChange(1);
                } else {
                    String alert;
                    // The alternate unfollow message is chosen only when relation is 3 and the
                    // follow flag is 2.
                    if (relation == 3 && pageInfo.getFollowFlag() == 2) {
                        alert = getString(R.string.unfollow_alerat2);
                    } else {
                        alert = getString(R.string.unfollow_alerat);
                    }
                    showUnfollowDialog(alert);
                }
                break;
            case R.id.iv_my_vest_settings: // 设置按钮
                intent = new Intent();
                intent.setClass(context, FragmentContainerActivity.class);
                intent.putExtra("className", SettingFragment.class.getName());
                break;
            case R.id.rl_basic_info:
                intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(context, ProfileActivity.class);
                bundle.putInt("id", targetUserId);
                // vip_status is added only when the profile result supplied one, because putInt
                // cannot take a null Integer; v_url may be passed as null.
                if (vipStatus != null)
                    bundle.putInt("vip_status", vipStatus);
                bundle.putString("v_url", vipUrl);
                bundle.putSerializable("pageInfo", pageInfo);
                intent.putExtras(bundle);
                break;
            case R.id.ll_wealth:
                intent = new Intent(activity, HtmlDisplayActivity.class);
                intent.putExtra("title", getResources().getString(R.string.user_achieve_title_wealth));
                // The level page receives wealthGrade and wealthCount as query parameters, so it
                // shows 0 and 0 until bindAchievements has run.
                intent.putExtra("url", "https://www.app-host.example/sresource/html/level/moneyLevel.html?grade=" + wealthGrade + "&count=" + wealthCount);
                break;
        }
        if (intent != null)
            startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Activity, context, login user and isSelf are set here before super.onCreate. createView
        // and initViews read context and isSelf, so they depend on these fields being set first.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        imageLoader = ImageLoader.getInstance(context);
        loginUser = AppPreferences.getLoginInfo(context);
        targetUserId = getArguments().getInt("id");
        // The card counts as the user's own only when the argument id equals the saved login user
        // id.
        if (targetUserId == loginUser.getUserId()) {
            isSelf = true;
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        // For the own card, the login info is reloaded on each resume, because another screen may
        // have changed it. Both requests are then sent again, and their guards drop any that are
        // still pending.
        if (isSelf) {
            loginUser = AppPreferences.getLoginInfo(context);
            targetUserId = loginUser.getUserId();
            requestUserInfo();
            requestAnchorInfo();
        }
        super.onResume();
    }

    public void onRequestResult(Object... obj) {
        // The dialog is dismissed before any parsing, and Utils.afterRequest runs at the end even
        // when the result map is null.
        Utils.dismissDialog(null);
        int taskId = ((Integer) obj[0]).intValue();
        HashMap<String, Object> returnData = (HashMap<String, Object>) obj[1];
        if (returnData != null) {
            // Every result map is expected to carry an Integer code under KEY_CODE; unboxing a
            // missing one would throw.
            int code = ((Integer) returnData.get(NetKeys.KEY_CODE)).intValue();
            String msg = (String) returnData.get(NetKeys.KEY_MESSAGE);
            switch (taskId) {
                case 1004: // 刷新用户个人信息
                    isLoadingUserInfo = false;
                    if (code == NetKeys.SUCCESS_CODE) {
                        vipStatus = (Integer) returnData.get("vip_status");
                        vipUrl = (String) returnData.get("v_url");
                        UserInfo2 info = (UserInfo2) returnData.get("user");
                        // When the profile result carries "mobile", the saved login info is
                        // updated: a non-empty value of at least 11 characters marks the mobile as
                        // bound (1), and any other value marks it 0.
                        if (returnData.containsKey("mobile")) {// 更新登陆的手机号
                            String mobile = (String) (returnData.get("mobile"));
                            if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
                                loginUser.setMobileBound(1);
                            } else {
                                loginUser.setMobileBound(0);
                            }
                            loginUser.setMobile(mobile);
                            AppPreferences.saveLoginInfo(getActivity(),
                                    loginUser);
                        }
                        if (info != null) {
                            imageLoader.displayImage(info.getAvatar(),
                                    avatarView, R.drawable.rank_item_head_icon_default, new AvatarLoadListener(avatarView));
                            nicknameView.setText(info.getNickname());
                            useridView.setText("ID:" + info.getDisplayId());
                            rechargeText.setText("乐币余额:  " + info.getCoinBalance());

                            setCountText(praiseCountView, info.getPraiseCount());
                            setCountText(followCountView, info.getFollowCount());
                            setCountText(fansCountView, info.getFansCount());

                            // Tasks 1004 and 20016 run side by side. If 20016 finishes first, it
                            // has written the achievement strings into the old pageInfo, so they
                            // are copied into the new object before it replaces pageInfo and are
                            // not lost.
                            if (!TextUtils.isEmpty(pageInfo.getStarInfo()))
                                info.setStarInfo(pageInfo.getStarInfo());
                            if (!TextUtils.isEmpty(pageInfo.getWealthInfo()))
                                info.setWealthInfo(pageInfo.getWealthInfo());
                            if (!TextUtils.isEmpty(pageInfo.getFlowerInfo()))
                                info.setFlowerInfo(pageInfo.getFlowerInfo());

                            pageInfo = info;
                            // The relation field is synced from the fresh profile, so the next
                            // follow tap starts from the server's state.
                            relation = pageInfo.getRelation();
                            refreshFollowButton();
                        } else {
                            Utils.showToastRes(context,
                                    R.string.get_pageinfo_err);
                        }
                    } else {
                        Utils.showToastMessage(context, msg);
                    }
                    break;
                case 10052://修改关注状态
                    // Code -770 is handled exactly like success, so the local relation is toggled
                    // for both.
                    if (code == NetKeys.SUCCESS_CODE || code == -770) {
                        // A follow moves relation 1 to 3 and 0 to 2. An unfollow moves 2 to 0 and
                        // 3 to 1, and also clears the follow flag. pendingRelationType is flipped
                        // to the opposite action in both cases.
                        if (pendingRelationType == 1) {
                            pendingRelationType = 2;// 已经关注,下次需要取消关注
                            if (relation == 1) {
                                relation = 3;
                            } else if (relation == 0) {
                                relation = 2;
                            }
                            pageInfo.setRelation(relation);
                            refreshFollowButton();
                        } else if (pendingRelationType == 2) {
                            pendingRelationType = 1;// 已经取消关注,下次需要关注
                            if (relation == 2) {
                                relation = 0;
                            } else if (relation == 3) {
                                relation = 1;
                            }
                            pageInfo.setRelation(relation);
                            pageInfo.setFollowFlag(0);
                            refreshFollowButton();
                        }
                    }
                    // The server message is shown and the request guard cleared for every 10052
                    // result, successful or not.
                    Utils.toast(msg);
                    isRelationRequesting = false;
                    break;
                case 20016:
                    isLoadingAnchorInfo = false;
                    if (code == NetKeys.SUCCESS_CODE) {
                        // Each achievement block is stored as a JSON string, and only when
                        // present, so a missing block keeps the earlier value. bindAchievements
                        // then parses the strings again.
                        JSONObject data = (JSONObject) returnData.get("data");
                        if (data != null) {
                            JSONObject star_info = data.optJSONObject("anchor_info");
                            if (star_info != null)
                                pageInfo.setStarInfo(star_info.toString());
                            JSONObject wealth_info = data.optJSONObject("wealth_info");
                            if (wealth_info != null)
                                pageInfo.setWealthInfo(wealth_info.toString());
                            JSONObject flower_info = data.optJSONObject("flower_info");
                            if (flower_info != null)
                                pageInfo.setFlowerInfo(flower_info.toString());

                            bindAchievements();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        Utils.afterRequest(getActivity());
    }

    private void setCountText(TextView textView, int count) {
        // For example, 9999 stays "9999". 12345 becomes round(12.345)/10 = "1.2万", and 99999
        // rounds up to "10.0万". 150000 uses integer division and gives "15万", and 99999999 or more
        // shows "1亿".
        String countStr = count + "";
        if (count <= 9999) {
            countStr = count + "";
        } else if (count < 100000) {
            float c = Math.round((float) count / 10000 * 10) / 10f;
            countStr = c + "万";
        } else {
            if (count < 99999999) {
                countStr = count / 10000 + "万";
            } else {
                countStr = "1亿";
            }
        }
        textView.setText(countStr);
    }

    private void refreshFollowButton() {
        // Only another user's card has the follow views, so the own card skips this. Relation 2 or
        // 3 shows the followed style, and any other value shows the follow style.
        if (!isSelf) {
            if (pageInfo.getRelation() == 2 || pageInfo.getRelation() == 3) {
                myFollowLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.vest_followed_bg));
                followIcon.setImageResource(R.drawable.icon_vest_followed);
                followText.setText(getString(R.string.anchor_followed));
            } else {
                myFollowLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.vest_follow_bg));
                followIcon.setImageResource(R.drawable.icon_vest_follow);
                followText.setText(getString(R.string.following_to_friends));
            }
        }
    }

    private void showUnfollowDialog(String alert) {
        // Confirmation for unfollow: the positive button sends a type 2 request, and the negative
        // button only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.prompt)
                .setMessage(alert)
                .setPositiveButton(R.string.positive,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {//取消关注
                                requestRelationChange(2);
                            }
                        }).setNegativeButton(R.string.negative, null).create()
                .show();

    }

    private void requestUserInfo() {
        // A no-op while a 1004 request is pending; the flag is cleared when its result is handled.
        if (!isLoadingUserInfo) {
            isLoadingUserInfo = true;
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            map.put("fuid", targetUserId);
            RequestTask2 asyncTask = new RequestTask2(1004,
                    map);
            activity.addTask(asyncTask, context, messageHandler);
        }
    }
    private void requestAnchorInfo() {
        // Same guard pattern as requestUserInfo, using isLoadingAnchorInfo and task 20016.
        if (!isLoadingAnchorInfo) {
            isLoadingAnchorInfo = true;
            HashMap<Object, Object> infoMap = new HashMap<Object, Object>();
            infoMap.put("fuid", targetUserId);
            RequestTask2 task = new RequestTask2(20016,
                    infoMap);
            activity.addTask(task, context, messageHandler);
        }
    }

    private void requestRelationChange(int type) {// type=1增加关注/2取消关注
        // Extra taps while a change is pending are ignored. The type is recorded before queuing so
        // the 10052 handler knows which direction to apply, and the guard is cleared only in that
        // handler.
        if (!isRelationRequesting) {
            pendingRelationType = type;
            HashMap<Object, Object> taskMap = new HashMap<Object, Object>();
            // The change targets pageInfo's uid rather than targetUserId, so it relies on a
            // profile result already having filled pageInfo.
            taskMap.put("fuid", pageInfo.getUid());
            taskMap.put("type", type);
            RequestTask2 asyncTask = new RequestTask2(10052, taskMap);
            activity.addTask(asyncTask, context, messageHandler);
            isRelationRequesting = true;
        }
    }

    private void bindAchievements() {
        //这里不用请求网络，直接把星耀、财富、鲜花的json解析后分别赋值给对应的view对象
        try {
            // An empty string leaves the previous JSON object in place. A parse error skips all
            // three bind calls below, so the items keep whatever they showed before.
            if (!TextUtils.isEmpty(pageInfo.getStarInfo()))
                starJson = new JSONObject(pageInfo.getStarInfo());

            if (!TextUtils.isEmpty(pageInfo.getWealthInfo()))
                wealthJson = new JSONObject(pageInfo.getWealthInfo());

            if (!TextUtils.isEmpty(pageInfo.getFlowerInfo()))
                flowerJson = new JSONObject(pageInfo.getFlowerInfo());

            // Each item receives its icon, its title, the last parsed JSON and isSelf, so it can
            // render from cached data without a new request.
            star_item_view.bind(R.drawable.icon_star_level_talritix, context.getString(R.string.user_achieve_title_star), starJson, 1, true, isSelf);
            wealth_item_view.bind(R.drawable.icon_wealth_level_talritix, context.getString(R.string.user_achieve_title_wealth), wealthJson, 2, true, isSelf);
            // The level page counts grades from 0, the server from 1.
            wealthGrade = wealthJson.optInt("grade") - 1;
            // wealthCount is read from "short_score", and both wealth values are kept for the
            // level page opened from ll_wealth.
            wealthCount = wealthJson.optInt("short_score");
            flower_item_view.bind(R.drawable.icon_flower_level_talritix, context.getString(R.string.user_achieve_title_flower), flowerJson, 4, false, isSelf);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void updateTitleBarColor() {
        if (null != statusBarView) {
            // At or below 0.5, with the opaque white bar, the status bar uses dark text. Above
            // 0.5, over the transparent bar, it switches to light text, matching the light text
            // set in initViews before any scroll.
            if (mScrollRate <= 0.5) {
                StatusBarUtils.setStatusBarDarkText(getActivity(), statusBarView, R.color.transparent, true);
            } else {
                StatusBarUtils.setStatusBarLightText(getActivity(), statusBarView, R.color.transparent, true);
            }
        }
    }
}

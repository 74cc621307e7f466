/*
 * Shared base for user-card fragments. It reads the target uid and tab mode from the arguments,
 * binds the common header views, and fades the title bar as the card scrolls. initHeaderViews must
 * run after the layout is inflated; from then on, ScrollListener calls updateTitleBar on every
 * scroll and forwards the new y to the onScrollChanged hook. Messages posted to handler go to the
 * abstract onHandleMessage until onDestroy detaches the handler. The header also loads the user's
 * clothes image, formats counts for display and handles taps on navigation, follow, fans, support
 * and copy-id.
 */
package com.alsania.ui.fragments.card;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.UserInfo;
import com.alsania.domain.UserInfo2;
import com.alsania.domain.ClothesResult;
import com.alsania.fragment.BaseFragment;
import com.alsania.fragment.SettingFragment;
import com.alsania.manager.ImageLoader2;
import com.alsania.net.NetKeys;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.FriendActivity;
import com.alsania.ui.relation.RelationPraseActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.StatusBarUtils;
import com.alsania.view.ScrollListenerView;
import com.talritix.ui.R;

import app.net.RequestParams;
import app.net.BaseHttpRequest;
import app.net.ResponseCallback;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.HashMap;

/**
 * Subclasses supply the layout and onHandleMessage. Every header field stays null until
 * initHeaderViews has run.
 */
public abstract class CardBaseFragment extends BaseFragment {
    public View statusBarView;
    public RelativeLayout titleBar;
    public ImageView navLeftIcon;
    public TextView titleView;
    public ImageView navRightIcon;
    public ImageView navLeftRedIcon;
    public ImageView navRightRedIcon;
    public ScrollListenerView scrollView;
    public RelativeLayout headView;
    public ImageView avatarView;
    public TextView nicknameView;
    public ImageView sexIcon;
    public TextView userIdView;
    public TextView copyUidView;
    public LinearLayout followLayout;
    public TextView followNumberView;
    public LinearLayout fansLayout;
    public TextView fansNumberView;
    public LinearLayout supportLayout;
    public TextView supportNumberView;
    public TextView signatureView;
    public RelativeLayout clothLayout;
    private View headerBottomLine;
    public ImageView clothImage;
    public RelativeLayout stateLayout;
    public ImageView stateImage;
    public TextView stateText;

    /**
     * Uid of the user whose card is shown. It is read from the "id" argument and compared with
     * currentUser's uid to tell one's own card from someone else's.
     */
    public int userId;
    /**
     * Returned to the caller as the "followType" result extra when onNavClick finishes the
     * activity.
     */
    public int followType;
    public UserInfo currentUser;
    public UserInfo2 pageInfo;
    public BaseActivity activity;
    public Context context;
    public int screenWidth;
    /**
     * True when the card is shown as a tab: the left icon becomes a settings button instead of a
     * close button, and on one's own card it opens settings.
     */
    public boolean isTab;
    /**
     * Zero selects the white/dark-grey title colours; any other value uses the orange-toned colour
     * in every scroll state.
     */
    public int theme;
    /**
     * Width in dp kept free beside the nickname. The nickname's max width is the screen width
     * minus this amount converted to pixels.
     */
    private float reservedWidth = 250;
    /**
     * Null-checks itself because onDestroy sets handler to null, so a message already being
     * dispatched after destroy is dropped. Arguments reach onHandleMessage in the order what, obj,
     * arg1.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            onHandleMessage(msg.what, msg.obj, msg.arg1);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must exist and carry "id"; "isTab" defaults to false.
        Bundle arg = getArguments();
        userId = arg.getInt("id");
        isTab = arg.getBoolean("isTab", false);
        // Only restores pageInfo when the saved bundle has it; on a first creation pageInfo stays
        // null until a subclass sets it, and the support and copy-id clicks do nothing until then.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("pageInfo")) {
                pageInfo = (UserInfo2) savedInstanceState.getSerializable("pageInfo");
            }
        }
        // The host must be a BaseActivity, or this cast throws.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        currentUser = AppPreferences.getLoginInfo(context);
        screenWidth = Utils.getScreenWidth();
        // When the card belongs to someone other than the uid stored as currently playing, the
        // stop-play broadcast is sent on the application context.
        if (AppPreferences.getPlayUid(context) != userId) {
            Intent intent = new Intent("com.teltezo.stop_play");
            context.sendBroadcast(intent);
        }

    }

    @Override
    public void onDestroy() {
        // Clearing queued callbacks and nulling the field together ensure no pending message
        // reaches a destroyed fragment.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Receives msg.what, msg.obj and msg.arg1 in that order, so implementations index args 0, 1
     * and 2 accordingly.
     */
    public abstract void onHandleMessage(Object... args);

    /**
     * The view must have a background, or getBackground returns null and this throws. mutate gives
     * the view its own drawable state, so changing the alpha does not fade other views that share
     * the same drawable resource.
     */
    public void setViewAlpha(View view, int alpha) {
        Drawable backgroundDrawable = view.getBackground().mutate();
        backgroundDrawable.setAlpha(alpha);
    }

    public void setStatusBarTransparent() {
        StatusBarUtils.setLightStatusBar(getActivity(), statusBarView, R.color.transparent, true);
    }

    /**
     * All ids below must exist in the inflated layout, since each view is used right away without
     * a null check. Call this before any scroll event arrives, because updateTitleBar reads these
     * fields.
     */
    public void initHeaderViews() {
        titleBar = (RelativeLayout) findView(R.id.rl_titlebar);
        navLeftIcon = (ImageView) findView(R.id.iv_nav_left);
        navLeftRedIcon = (ImageView) findView(R.id.iv_nav_left_red);
        titleView = (TextView) findView(R.id.tv_nav_title);
        navRightIcon = (ImageView) findView(R.id.iv_nav_right);
        navRightRedIcon = (ImageView) findView(R.id.iv_nav_right_red);
        statusBarView = findView(R.id.status_bar);
        headerBottomLine = findView(R.id.header_bottom_line);

        scrollView = (ScrollListenerView) findView(R.id.nsv_user_card);
        headView = (RelativeLayout) findView(R.id.rl_usercard_head_view);
        avatarView = (ImageView) findView(R.id.iv_avator_icon);
        nicknameView = (TextView) findView(R.id.tv_user_nickname);
        sexIcon = (ImageView) findView(R.id.iv_user_sex);
        userIdView = (TextView) findView(R.id.tv_user_id);
        copyUidView = (TextView) findView(R.id.tv_copy_uid);
        followLayout = (LinearLayout) findView(R.id.ll_card_header_follow);
        followNumberView = (TextView) findView(R.id.tv_card_header_follow_number);
        fansLayout = (LinearLayout) findView(R.id.ll_card_header_fans);
        fansNumberView = (TextView) findView(R.id.tv_card_header_fans_number);
        supportLayout = (LinearLayout) findView(R.id.ll_card_header_support);
        supportNumberView = (TextView) findView(R.id.tv_card_header_support_number);
        signatureView = (TextView) findView(R.id.tv_user_card_shuoshuo);
        clothLayout = (RelativeLayout) findView(R.id.rl_card_header_cloth);
        clothImage = (ImageView) findView(R.id.iv_user_cloth);
        stateLayout = (RelativeLayout) findView(R.id.rl_user_card_state);
        stateImage = (ImageView) findView(R.id.iv_user_card_state);
        stateText = (TextView) findView(R.id.tv_user_card_state);

        titleBar.setOnClickListener(clickListener);
        navLeftIcon.setOnClickListener(clickListener);
        navLeftRedIcon.setOnClickListener(clickListener);
        copyUidView.setOnClickListener(clickListener);
        followLayout.setOnClickListener(clickListener);
        fansLayout.setOnClickListener(clickListener);
        supportLayout.setOnClickListener(clickListener);
        scrollView.setOnScrollListener(new ScrollListener());
        // Tab mode shows settings icons; otherwise close icons. In both cases the white icon is
        // paired with its dark twin, and the scroll fade switches between the pair.
        if (isTab) {
            navLeftIcon.setBackgroundResource(R.drawable.user_card_navi_setting_white);
            navLeftRedIcon.setBackgroundResource(R.drawable.user_card_navi_setting);
        } else {
            navLeftIcon.setBackgroundResource(R.drawable.icon_white_close);
            navLeftRedIcon.setBackgroundResource(R.drawable.icon_black_close);
        }
        // Example: on a 1080px screen at density 3, 250dp is 750px, so the nickname is capped at
        // 330px.
        int maxWidth = screenWidth - DensityUtils.dpToPx(reservedWidth);
        this.nicknameView.setMaxWidth(maxWidth);

        // title bar height includes the status bar height
        float titleHigh = StatusBarUtils.getStatusBarHeight() + getResources().getDimension(R.dimen.titlebar_high);
        // The head view's top margin equals the title bar height, so the header starts just below
        // the enlarged title bar instead of under it.
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        titleParams.height = (int) titleHigh;
        titleBar.setLayoutParams(titleParams);
        RelativeLayout.LayoutParams headParam = (RelativeLayout.LayoutParams) headView.getLayoutParams();
        headParam.topMargin = (int) titleHigh;
        headView.setLayoutParams(headParam);

        // TextView marquee scrolling only runs while the view is selected.
        titleView.setSelected(true);


    }

    /**
     * Compares the window y of the head view with that of the title bar. The gap between them
     * drives a three-state fade: fully transparent bar with white icons, a blend, or an opaque bar
     * with dark icons and a bottom line. With isScroll false, only the status bar style is
     * updated.
     */
    public void updateTitleBar(boolean isScroll) {
        int headLocation[] = new int[2];
        headView.getLocationInWindow(headLocation);
        int headTop = headLocation[1];
        int titleLocation[] = new int[2];
        titleBar.getLocationInWindow(titleLocation);
        int titleTop = titleLocation[1];
        // The light status-bar style is kept while the head view's top is still below the window
        // top; once it reaches or passes zero, the dark style is used.
        if (headTop > 0) {
            StatusBarUtils.setLightStatusBar(activity, statusBarView, R.color.transparent, true);
        } else {
            StatusBarUtils.setDarkStatusBar(activity, statusBarView, R.color.transparent, true);
        }
        if (!isScroll)
            return;
        // The gap is more than 40dp: the header is well below the bar, so white icons are shown,
        // the red ones are hidden and the bar background is fully transparent.
        if (headTop - titleTop > DensityUtils.dipToPx(context, 40)) {
            setViewAlpha(navLeftIcon, 255);
            setViewAlpha(navRightIcon, 255);
            setViewAlpha(navLeftRedIcon, 0);
            setViewAlpha(navRightRedIcon, 0);
            setViewAlpha(titleBar, 0);
            headerBottomLine.setVisibility(View.GONE);
            if (theme == 0) {
                titleView.setTextColor(Color.argb(255, 255, 255, 255));
            } else {
                titleView.setTextColor(Color.argb(255, 255, 187, 68));
            }
        } else if (headTop - titleTop <= DensityUtils.dipToPx(context, 40) && headTop - titleTop > 0) {
            // The gap is between 0 and 40dp: alpha is blended linearly. Example: if 40dp is 120px
            // and the gap is 60px, percentage is 0.5, so white icons get alpha 127, and red icons,
            // bar background and title text also get 127.
            int differTop = headTop - titleTop;
            float percentage = (float) differTop / (float) DensityUtils.dipToPx(activity, 40);
            setViewAlpha(navLeftIcon, (int) (255 * percentage));
            setViewAlpha(navRightIcon, (int) (255 * percentage));
            setViewAlpha(navLeftRedIcon, (int) (255 * (1 - percentage)));
            setViewAlpha(navRightRedIcon, (int) (255 * (1 - percentage)));
            setViewAlpha(titleBar, (int) (255 * (1 - percentage)));
            headerBottomLine.setVisibility(View.GONE);
            if (theme != 0) {
                titleView.setTextColor(Color.argb((int) (255 * (1 - percentage)), 255, 187, 68));
            } else {
                titleView.setTextColor(Color.argb((int) (255 * (1 - percentage)), 64, 64, 64));
            }

        } else if (headTop - titleTop <= 0) {
            setViewAlpha(navLeftIcon, 0);
            setViewAlpha(navRightIcon, 0);
            setViewAlpha(navLeftRedIcon, 255);
            setViewAlpha(navRightRedIcon, 255);
            setViewAlpha(titleBar, 255);
            headerBottomLine.setVisibility(View.VISIBLE);
            if (theme == 0) {
                titleView.setTextColor(Color.argb(255, 64, 64, 64));
            } else {
                titleView.setTextColor(Color.argb(255, 255, 187, 68));
            }
        }
    }

    /**
     * Hook for subclasses, called after updateTitleBar on every scroll with the new vertical
     * offset. It does nothing by default.
     */
    public void onScrollChanged(ScrollListenerView scrollView, int scrollY) {

    }

    /**
     * Inner, not static, because it calls back into the enclosing fragment.
     */
    public class ScrollListener implements ScrollListenerView.OnScrollListener {
        @Override
        public void onScrollChanged(ScrollListenerView scrollView, int x, int y, int oldx,
                      int oldy) {
            updateTitleBar(true);
            CardBaseFragment.this.onScrollChanged(scrollView, y);
        }

    }

    /**
     * On one's own card in tab mode, opens SettingFragment inside FragmentContainerActivity with
     * request code 666. Otherwise, hands userId and followType back as an OK result and finishes
     * the host activity.
     */
    public void onNavClick() {
        if (userId == currentUser.getUid() && isTab) {
            Intent intent = new Intent();
            intent.setClass(context, FragmentContainerActivity.class);
            intent.putExtra("className", SettingFragment.class.getName());
            activity.startActivityForResult(intent, 666);
        } else {
            Intent intent = new Intent();
            intent.putExtra("followType", followType);
            intent.putExtra("id", userId);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * Skipped when the fragment is detached or its activity is finishing. The URL is built by
     * substituting userId into USER_CLOTHES_URL.
     */
    public void loadClothes() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        String url = String.format(NetKeys.USER_CLOTHES_URL, userId);
        url = BaseHttpRequest.resolveUrl(url, 1);
        ClothesResult ret = new ClothesResult();

        BaseHttpRequest request = new BaseHttpRequest(url, requestParams,
                ret, getActivity());
        request.postAsync(new ResponseCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                // A null result, or a status other than success, leaves the clothes image as it
                // was. On success, an empty CLOTHES value clears the image rather than keeping a
                // stale one.
                HashMap<Object, Object> userMap = (HashMap<Object, Object>) result;
                if (userMap != null) {
                    int state = (Integer) userMap.get(NetKeys.KEY_STATUS);
                    if (state == NetKeys.STATUS_SUCCESS) {
                        String urlCloth = (String) userMap.get("CLOTHES");
                        if (!TextUtils.isEmpty(urlCloth)) {
                            ImageLoader2.loadImage(urlCloth, clothImage);
                        } else {
                            clothImage.setImageDrawable(null);
                        }
                    }
                }
            }
        });
    }


    /**
     * Counts up to 9999 are shown as is. Below 100000 they are shown in ten-thousands with one
     * decimal, e.g. 12345 gives 1.2345, which rounds to 1.2 and shows as "1.2万", and 99999 rounds
     * up to "10.0万". Below 99999999 the ten-thousands are truncated, e.g. 123456 gives "12万".
     * Anything larger, including exactly 99999999, gives "1亿".
     */
    public String formatCount(int count) {
        String str;
        if (count <= 9999)
            str = count + "";
        else if (count < 100000) {
            float result = (float) count / 10000;
            // Rounds to one decimal place. Float-to-string keeps a trailing ".0", so 10000 shows
            // as "1.0万".
            float value = Math.round(result * 10) / (float) 10;
            str = value + "万";
        } else if (count < 99999999)
            str = count / 10000 + "万";
        else {
            str = "1亿";
        }

        return str;
    }

    /**
     * Handles every header click. Taps arriving too quickly after the previous one, as judged by
     * Utils.isFastClick, are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) {
                return;
            }
            Intent intent;
            switch (v.getId()) {
                case R.id.iv_nav_left:
                case R.id.iv_nav_left_red:
                    onNavClick();
                    break;
                case R.id.ll_card_header_follow:
                    // Only the follow tap records an analytics click event, tagged with the card's
                    // uid, before opening the list.
                    EventTracker tracker = EventTracker.getInstance();
                    EventBuilder builder = EventBuilder.create();
                    builder.setCategory("Following");
                    builder.setPage("UserHome");
                    builder.setElement("Follow");
                    builder.setAction(EventAction.Click);
                    builder.putParam("uid", userId);
                    tracker.track(builder.build());
                    // Follow and fans open the same FriendActivity, on tab 1 and tab 2
                    // respectively. isMe tells it whether the list belongs to the logged-in user.
                    intent = new Intent(activity, FriendActivity.class);
                    intent.putExtra("fuid", userId);
                    intent.putExtra("tab", 1);
                    if (userId == currentUser.getUid())
                        intent.putExtra("isMe", true);
                    else
                        intent.putExtra("isMe", false);
                    startActivityForResult(intent, 666);
                    break;
                case R.id.ll_card_header_fans:
                    intent = new Intent(activity, FriendActivity.class);
                    intent.putExtra("fuid", userId);
                    intent.putExtra("tab", 2);
                    if (userId == currentUser.getUid())
                        intent.putExtra("isMe", true);
                    else
                        intent.putExtra("isMe", false);
                    startActivityForResult(intent, 666);
                    break;

                case R.id.ll_card_header_support:
                    // Needs the loaded page info for the relation id; before it arrives the tap is
                    // silently ignored.
                    if (pageInfo == null)
                        return;
                    intent = new Intent(activity, RelationPraseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", pageInfo.getRelationId());
                    bundle.putInt("userId", userId);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 666);
                    break;
                case R.id.tv_copy_uid:
                    if (pageInfo == null)
                        return;
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the display id from pageInfo, which is not necessarily the internal
                    // userId.
                    cmb.setPrimaryClip(ClipData.newPlainText("text", pageInfo.getShowId() + ""));
                    Utils.showToastById(R.string.copy_id);
                    break;
            }
        }
    };

}

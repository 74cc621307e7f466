/*
 * Shows a three-room landlord-style PK table over the room player and keeps it in step with server
 * messages. onPkMessage parses each message into a status object and a user list, then routes it
 * by subtype to the show methods. Subtype 8 goes through dispatchStatus, which passes pull as
 * true; the push cases pass false. Each of the four show methods starts with showCommonLayout,
 * which makes the view visible, repositions it and rebuilds the right-hand user rows, and ends
 * with showPhase, which restarts the single phase countdown timer. The fields countDownVisible and
 * countDownMax are shared with that timer and decide whether its digit images appear; resetTable
 * hides and clears everything, while release only stops timers and pending callbacks.
 */
package com.alsania.show.utils.pk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.teltezo.ui.binding.FightTheLandlordLayoutBinding;
import com.alsania.manager.ImageLoader2;
import com.alsania.manager.ResourceConfig;
import com.alsania.show.bean.pk.PKFKStatusInfo;
import com.alsania.show.bean.pk.PKFKUserInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.Utils;
import com.alsania.utils.DensityUtils;
import com.talritix.ui.R;

import app.event.PlayerEvent;
import app.event.RoomCommand;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FightTheLandlordView extends FrameLayout {
    private AudioShowActivity activity;
    private FightTheLandlordLayoutBinding binding;
    private ValueAnimator marginAnimator;
    /**
     * Set by setBannerLayout; when true, updateLayout may pull the table up so that it ends above
     * the banner area.
     */
    private boolean bannerMode;
    /**
     * Height of the banner area below, from setBannerLayout; it is used in the top-position
     * formula and as the divisor that scales the move animation's duration.
     */
    private int containerHeight;
    /**
     * Name backgrounds chosen by a user's colorId, which fillRightUsers clamps so that ids 1, 2
     * and 3 map to indexes 0, 1 and 2.
     */
    private int[] nameBgResIds = new int[]{
            R.drawable.pk_fk_user_name_bg1,
            R.drawable.pk_fk_user_name_bg2,
            R.drawable.pk_fk_user_name_bg3,
    };
    /**
     * Read by PhaseCountDownTimer on every tick; when false, the digit image is cleared even while
     * seconds remain. The show methods set it before a new timer starts, and updateCountDown can
     * change it mid-phase.
     */
    private boolean countDownVisible = true;
    /**
     * Highest remaining second that still shows a digit image; it starts at the image count, is
     * narrowed by updateCountDown and is restored by resetTable.
     */
    private int countDownMax;
    /**
     * Digit images indexed by remaining seconds minus one, so 1 s uses index 0 and 9 s uses index
     * 8.
     */
    private int[] countDownResIds = new int[]{
            R.drawable.room_pk_count_down_1,
            R.drawable.room_pk_count_down_2,
            R.drawable.room_pk_count_down_3,
            R.drawable.room_pk_count_down_4,
            R.drawable.room_pk_count_down_5,
            R.drawable.room_pk_count_down_6,
            R.drawable.room_pk_count_down_7,
            R.drawable.room_pk_count_down_8,
            R.drawable.room_pk_count_down_9,
    };
    /**
     * Created lazily when the first-player banner finishes its entry animation and nulled once the
     * delayed hide runs; release removes any hide still pending.
     */
    private Handler hideHandler;
    /**
     * Only one phase timer is live at a time: cancelCountDown stops and drops the old one before
     * showPhase creates the next.
     */
    private PhaseCountDownTimer countDownTimer;

    public FightTheLandlordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts with every digit image allowed.
        countDownMax = countDownResIds.length;
        // The cast requires this view to be inflated with an AudioShowActivity as its context; any
        // other context throws ClassCastException.
        initView((AudioShowActivity) context);
    }

    /**
     * Animates the container's top margin from topMargin to top. The configured duration is scaled
     * by the share of the banner area the move does not cover: a 300 ms setting with
     * containerHeight 200 and differ 50 runs 300 * 150 / 200 = 225 ms. containerHeight must not be
     * zero here, or the integer division throws.
     */
    private void animateTopMargin(ViewGroup.MarginLayoutParams layoutParams, int differ, int topMargin, int top) {
        int animDuration = activity.getResources().getInteger(R.integer.fight_the_landlord_anim_duration);
        animDuration = animDuration * (containerHeight - differ) / containerHeight;
        marginAnimator = ValueAnimator.ofInt(topMargin, top);
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The layout params are reapplied on every frame so that the new margin takes
                // effect.
                layoutParams.topMargin = (int) valueAnimator.getAnimatedValue();
                binding.landlordContainer.setLayoutParams(layoutParams);
            }
        });
        marginAnimator.setDuration(animDuration);
        marginAnimator.start();
    }

    private void updateLayout() {
        // A move still running from an earlier call is stopped first, so two animators never write
        // the same margin.
        if (marginAnimator != null) {
            marginAnimator.cancel();
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.landlordContainer.getLayoutParams();
        // Top position that makes the container end just above the banner area, allowing 35 dp of
        // overlap. For example, a 2000 px screen, an 80 px status bar, a 700 px container, a 400
        // px banner area and 35 dp = 105 px give 2000 - 80 - 700 - 400 + 105 = 925.
        int top = Utils.getScreenHeight() - Utils.getStatusBarHeight() - layoutParams.height - containerHeight + DensityUtils.dp2px(35.0F);
        int topMargin = (int) getResources().getDimension(R.dimen.room_player_top_margin);
        int differ = 0;
        // With a banner below, the view is moved up so that it does not overlap the banner
        if (bannerMode && topMargin >= top) {
            layoutParams.topMargin = top;
            // differ is how far the table moves up: with a default margin of 1000 and a top of 925
            // it is 75, and it stays 0 when no move is needed.
            differ = topMargin - top;
            animateTopMargin(layoutParams, differ, topMargin, top);
        } else {
            layoutParams.topMargin = topMargin;
            binding.landlordContainer.setLayoutParams(layoutParams);
        }
        // Posted on both branches so the banner side learns the current shift (0 when the table
        // keeps its default margin) along with the banner height.
        EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.UPDATE_BANNER_LAYOUT, differ, containerHeight));
    }

    private void updateRelatingLayout(boolean visible) {
        updateLayout();
        // Tells the other room layouts that the PK block is shown; resetTable posts the same
        // action with false.
        EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.UPDATE_PK_RELATING_LAYOUT, visible, 3));
    }

    /**
     * Shows the phase name and grade image, then replaces the countdown timer with one for the
     * remaining phase time. The rest time is read as seconds, so 12 becomes a 12000 ms timer
     * ticking every second. The digit background is cleared first so that an old digit does not
     * linger until the first tick.
     */
    private void showPhase(PKFKStatusInfo statusInfo) {
        binding.tvPhaseName.setText(statusInfo.getPhaseName());
        if (!StringUtils.isEmpty(statusInfo.getGradeUrl())) {
            // The grade image is loaded only for a non-empty URL; otherwise the previous image
            // stays in place.
            com.android.volley.toolbox.ImageLoader.getInstance(getContext()).displayImage(statusInfo.getGradeUrl(), binding.ivGrade);
        }
        cancelCountDown();
        binding.tvCountDown.setBackgroundResource(0);
        countDownTimer = new PhaseCountDownTimer(statusInfo.getPkRestTime() * 1000, 1000L);
        countDownTimer.start();
    }

    /**
     * Rebuilds the table from a full status snapshot and passes pull as true. Statuses 2 and 4
     * share the counting-down display, status 3 resets the table, and any status not listed leaves
     * the view as it is.
     */
    private void dispatchStatus(PKFKStatusInfo stateInfo, ArrayList<PKFKUserInfo> userInfos) {
        switch (stateInfo.getStatus()) {
            case 1:
                showStart(stateInfo, userInfos, true);
                break;
            case 7:
                showPlaying(stateInfo, userInfos, true);
                break;
            case 6:
                showSettlement(stateInfo, userInfos, true);
                break;
            case 2:
            case 4:
                showCountingDown(stateInfo, userInfos, true);
                break;
            case 3:
                resetTable();
                break;
        }
    }

    /**
     * Builds one row for each user after the first, so a list of n users gives n - 1 rows, and row
     * i belongs to user i + 1; updateScores relies on that order. An empty list yields no rows.
     */
    private void fillRightUsers(ArrayList<PKFKUserInfo> userInfos, boolean showMoney) {
        binding.rightUserLayout.removeAllViews();
        // The first user is the own room, the others are listed on the right
        for (int i = 0; i < userInfos.size() - 1; i++) {
            // Inflating with attach set to true adds the row as the next child, which
            // getChildAt(i) then fetches.
            LayoutInflater.from(activity).inflate(R.layout.item_pk_fk_right_user, binding.rightUserLayout, true);
            PKFKUserInfo otherUserInfo = userInfos.get(i + 1);
            ConstraintLayout themeLayout = (ConstraintLayout) binding.rightUserLayout.getChildAt(i);
            // Clamps colorId into 1..3 and shifts it to an index: 0 or below maps to 0, 2 maps to
            // 1 and 5 maps to 2.
            int colorResIndex = (Math.max(1, Math.min(otherUserInfo.getColorId(), nameBgResIds.length)) - 1) % nameBgResIds.length;
            themeLayout.findViewById(R.id.pk_fk_rl_user_cover_bg).setBackgroundResource(nameBgResIds[colorResIndex]);
            // Only the first two characters of a nickname are kept: a five-character name is cut
            // to two, and a shorter one stays whole.
            String name = otherUserInfo.getNickname().length() > 2 ? otherUserInfo.getNickname().substring(0, 2) : otherUserInfo.getNickname();
            // Money is appended for every status except 1, since showCommonLayout passes status !=
            // 1.
            if (showMoney) {
                name = name + " " + otherUserInfo.getMoney();
            }
            ((TextView) themeLayout.findViewById(R.id.item_pk_fk_right_user_name)).setText(name);
            themeLayout.findViewById(R.id.pk_fk_rl_user_cover_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a row opens that user's room, tagged with the landlord PK source
                    // code.
                    RoomLauncher.start(activity, otherUserInfo.getRoomId(), RoomLauncher.RoomSource.ROOM_PK_FIGHT_THE_LANDLORD.getCode());
                }
            });
        }
    }

    /**
     * With pull, the sides and images are assigned from the snapshot, and the own-score label is
     * shown only when the landlord is not on the left. On a push, the scores are updated and the
     * progress bars are reset instead. Both paths hide the countdown digits and restart the phase
     * timer.
     */
    private void showPlaying(PKFKStatusInfo stateInfo, ArrayList<PKFKUserInfo> userInfos, boolean pull) {
        countDownVisible = false;
        showCommonLayout(stateInfo, userInfos);
        if (pull) {
            binding.landlordProgressView.setRoles(userInfos, binding.ivLeftImage, binding.ivRightImage);
            binding.tvOwnScore.setVisibility(binding.landlordProgressView.isLandlordOnLeft() ? View.GONE : View.VISIBLE);
        } else {
            updateScores(stateInfo, userInfos, pull);
            refreshTable();
        }
        showPhase(stateInfo);
    }

    /**
     * Status 1 leaves scoring to the progress view. For any other status, money is summed per side
     * by the landlord flag, each right-hand row's label is refreshed and the totals are passed to
     * the progress view. The rows must already exist from fillRightUsers with the same list, since
     * user i is written into child i - 1.
     */
    private void updateScores(PKFKStatusInfo stateInfo, ArrayList<PKFKUserInfo> userInfos, boolean pull) {
        if (stateInfo.getStatus() == 1) {
            binding.landlordProgressView.updateScores(userInfos, pull);
        } else {
            int landlordTotalMoney = 0;
            int peasantTotalMoney = 0;
            for (int i = 0; i < userInfos.size(); i++) {
                PKFKUserInfo otherUserInfo = userInfos.get(i);
                // A flag of 1 counts toward the landlord total; any other value counts as a
                // peasant.
                if (otherUserInfo.getIsLandlord() == 1) {
                    landlordTotalMoney += otherUserInfo.getMoney();
                } else {
                    peasantTotalMoney += otherUserInfo.getMoney();
                }
                // User 0 has no row, which matches fillRightUsers.
                if (i != 0) {
                    ConstraintLayout themeLayout = (ConstraintLayout) binding.rightUserLayout.getChildAt(i - 1);
                    String name = otherUserInfo.getNickname().length() > 2 ? otherUserInfo.getNickname().substring(0, 2) : otherUserInfo.getNickname();
                    name = name + " " + otherUserInfo.getMoney();
                    ((TextView) themeLayout.findViewById(R.id.item_pk_fk_right_user_name)).setText(name);
                }
            }
            // These checks run before updateScore receives the new totals, so a coin amount is
            // shown only on a side that the progress view reports as changed.
            if (binding.landlordProgressView.hasLeftScoreChanged(landlordTotalMoney, peasantTotalMoney)) {
                binding.leftCoinView.showScore(stateInfo.getCoinAmount());
            }
            if (binding.landlordProgressView.hasRightScoreChanged(landlordTotalMoney, peasantTotalMoney)) {
                binding.rightCoinView.showScore(stateInfo.getCoinAmount());
            }
            // The own-score label is refreshed only when the landlord is not on the left, which is
            // the same case in which the show methods make it visible.
            if (!binding.landlordProgressView.isLandlordOnLeft()) {
                binding.tvOwnScore.setText("我方 " + userInfos.get(0).getMoney());
            }
            // The peasant total is the first argument here.
            binding.landlordProgressView.updateScore(peasantTotalMoney, landlordTotalMoney, pull);
        }
    }

    /**
     * Returns the view to its hidden, empty state. It clears images, scores, counters, the
     * first-player banner and the results, restores countDownMax and countDownVisible to their
     * starting values and cancels the timer. The banner shift is reset only in banner mode, while
     * the hidden state is always announced to the related layouts.
     */
    private void resetTable() {
        binding.ivLeftImage.setImageBitmap(null);
        binding.ivRightImage.setImageBitmap(null);
        binding.leftCoinView.clearScores();
        binding.rightCoinView.clearScores();
        ImageLoader2.loadImage(activity, "", binding.ivGrade);
        binding.tvFarmLand.setText(" 0");
        binding.tvOwnScore.setVisibility(View.GONE);
        binding.ivMultiple.setVisibility(View.GONE);
        countDownMax = countDownResIds.length;
        countDownVisible = true;
        binding.tvCountDown.setBackgroundResource(0);
        cancelCountDown();
        binding.firstPlayerLayout.clearAnimation();
        binding.tvFirstNickname.setText("");
        binding.ivFirstAvatar.setImageResource(0);
        binding.firstPlayerLayout.setVisibility(View.GONE);
        hideResultView();
        binding.tvPhaseName.setText("");
        binding.landlordProgressView.clearAll();
        binding.rightUserLayout.removeAllViews();
        setVisibility(GONE);
        if (bannerMode) {
            EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.UPDATE_BANNER_LAYOUT, 0));
        }
        EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.UPDATE_PK_RELATING_LAYOUT, false, 3));
    }

    private void refreshTable() {
        binding.landlordProgressView.resetProgressBars();
    }

    private void hideResultView() {
        binding.resultLayout.setVisibility(View.GONE);
    }

    /**
     * Shared first step of the show paths: it makes the view visible, repositions it and notifies
     * the related layouts, then rebuilds the user rows and the farmland and multiple indicators. A
     * farmland of 0 keeps the previous count text, and an empty multiple URL hides its image.
     */
    private void showCommonLayout(PKFKStatusInfo stateInfo, ArrayList<PKFKUserInfo> userInfos) {
        setVisibility(VISIBLE);
        updateRelatingLayout(true);
        fillRightUsers(userInfos, stateInfo.getStatus() != 1);
        ImageLoader2.loadImage(activity, ResourceConfig.getConstantString("ddz.farmland"), binding.ivFarmLand);
        if (stateInfo.getFarmLand() != 0) {
            binding.tvFarmLand.setText(" " + stateInfo.getFarmLand());
        }
        String strMultiple = stateInfo.getMultipleUrl();
        if (!StringUtils.isEmpty(strMultiple)) {
            binding.ivMultiple.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(activity, strMultiple, binding.ivMultiple);
        } else {
            binding.ivMultiple.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the layout into this view and places the container at the default top margin, with
     * the player height plus 37 dp. It then sets the initial coin text colors and starts hidden
     * until a message arrives.
     */
    private void initView(AudioShowActivity context) {
        activity = context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.fight_the_landlord_layout, this, true);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.landlordContainer.getLayoutParams();
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.room_player_top_margin);
        layoutParams.height = Utils.getPlayerHeight() + DensityUtils.dp2px(37.0F);
        binding.leftCoinView.setTextColor(Color.parseColor("#e91f0c"));
        binding.rightCoinView.setTextColor(Color.parseColor("#0090ff"));
        setVisibility(GONE);
    }

    /**
     * Shows the first player's avatar and name with an entry animation. Five seconds after the
     * animation ends, a posted runnable clears the banner and also hides the result layout filled
     * by showResults.
     */
    private void showFirstPlayer(PKFKStatusInfo stateInfo) {
        binding.firstPlayerLayout.setVisibility(View.VISIBLE);
        ImageLoader2.loadAvatar(activity, stateInfo.getFirstAvatar(), binding.ivFirstAvatar);
        binding.tvFirstNickname.setText(stateInfo.getFirstNickname());
        Animation enterAnim = AnimationUtils.loadAnimation(activity, R.anim.top_enter);
        enterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The handler is created on first use and kept until the runnable runs, so that
                // release can remove the pending hide.
                if (hideHandler == null) {
                    hideHandler = new Handler();
                }
                hideHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        binding.tvFirstNickname.setText("");
                        binding.ivFirstAvatar.setImageResource(0);
                        binding.firstPlayerLayout.setVisibility(View.GONE);
                        // Dropping the handler lets a later banner create a fresh one.
                        hideHandler = null;
                        hideResultView();
                    }
                }, 5000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        binding.firstPlayerLayout.startAnimation(enterAnim);
    }

    /**
     * Needs at least three users and marks each of the first three as a winning or losing landlord
     * or peasant. The list is copied, so the caller's order, which updateScores uses next in
     * showCountingDown, is not changed.
     */
    private void showResults(ArrayList<PKFKUserInfo> userInfos) {
        if (userInfos == null || userInfos.size() < 3) {
            return;
        }
        binding.resultLayout.setVisibility(View.VISIBLE);
        int[] resultViews = new int[]{R.id.right_top_result_view, R.id.right_bottom_result_view, R.id.left_result_view};
        // The own room's result is shown in the last (left) slot
        userInfos = new ArrayList<>(userInfos);
        for (int i = 0; i < 3; i++) {
            if (userInfos.get(i).getRoomId() == activity.getRoomId()) {
                // Moves the own room's entry to the end: [A, own, B] becomes [A, B, own], which
                // places it in the left slot at index 2.
                userInfos.add(userInfos.remove(i));
                break;
            }
        }
        for (int i = 0; i < 3; i++) {
            PKFKUserInfo otherUserInfo = userInfos.get(i);
            int backgroundRes;
            View resultView;
            // Both branches use the same slot; only the image depends on the role, and getWin() ==
            // 1 picks the win image.
            if (otherUserInfo.getIsLandlord() == 1) {
                resultView = binding.resultLayout.findViewById(resultViews[i]);
                backgroundRes = otherUserInfo.getWin() == 1 ? R.drawable.landlord_landlord_win : R.drawable.landlord_landlord_lose;
            } else {
                resultView = binding.resultLayout.findViewById(resultViews[i]);
                backgroundRes = otherUserInfo.getWin() == 1 ? R.drawable.landlord_peasant_win : R.drawable.landlord_peasant_lose;
            }
            resultView.setBackgroundResource(backgroundRes);
        }
    }

    /**
     * Shows the countdown digits by default. A snapshot with a nonzero affected role also applies
     * its countdown limit, while a push resets the progress bars. Both paths then assign roles and
     * sum the scores, and the coin colors are chosen so that the landlord side always gets the
     * first color and the peasants the second.
     */
    private void showSettlement(PKFKStatusInfo stateInfo, ArrayList<PKFKUserInfo> userInfos, boolean pull) {
        countDownVisible = true;
        showCommonLayout(stateInfo, userInfos);
        if (pull) {
            if (stateInfo.getAffectedRole() != 0) {
                updateCountDown(stateInfo);
            }
        } else {
            refreshTable();
        }
        binding.landlordProgressView.setRoles(userInfos, binding.ivLeftImage, binding.ivRightImage);
        updateScores(stateInfo, userInfos, false);
        binding.tvOwnScore.setVisibility(binding.landlordProgressView.isLandlordOnLeft() ? View.GONE : View.VISIBLE);
        binding.leftCoinView.setTextColor(Color.parseColor(binding.landlordProgressView.isLandlordOnLeft() ? "#e91f0c" : "#0090ff"));
        binding.rightCoinView.setTextColor(Color.parseColor(binding.landlordProgressView.isLandlordOnLeft() ? "#0090ff" : "#e91f0c"));
        showPhase(stateInfo);
    }

    /**
     * Passes the user list to the progress view; scores are applied only for a snapshot, not for a
     * push.
     */
    private void showStart(PKFKStatusInfo stateInfo, ArrayList<PKFKUserInfo> userInfos, boolean pull) {
        countDownVisible = false;
        showCommonLayout(stateInfo, userInfos);
        binding.landlordProgressView.setUsers(userInfos);
        if (pull) {
            updateScores(stateInfo, userInfos, pull);
        }
        showPhase(stateInfo);
    }

    /**
     * Only status 6 changes the digit settings. A countdown of 0 hides the digits, and any other
     * value becomes the limit clamped to 0..9, so 15 shows digits from 9 s down and 4 only from 4
     * s. The status is always forwarded to the progress view.
     */
    private void updateCountDown(PKFKStatusInfo stateInfo) {
        if (stateInfo.getStatus() == 6) {
            if (stateInfo.getCountDown() == 0) {
                countDownVisible = false;
            } else {
                countDownVisible = true;
                countDownMax = Math.max(0, Math.min(countDownResIds.length, stateInfo.getCountDown()));
            }
        }
        binding.landlordProgressView.handleStatus(stateInfo);
    }

    /**
     * A snapshot only assigns roles. A push clears the coin scores, shows the first player and the
     * results, and resets the progress bars. Both paths then refresh the scores and restart the
     * phase timer with the digits hidden.
     */
    private void showCountingDown(PKFKStatusInfo stateInfo, ArrayList<PKFKUserInfo> userInfos, boolean pull) {
        countDownVisible = false;
        showCommonLayout(stateInfo, userInfos);
        if (pull) {
            binding.landlordProgressView.setRoles(userInfos, binding.ivLeftImage, binding.ivRightImage);
        } else {
            binding.leftCoinView.clearScores();
            binding.rightCoinView.clearScores();
            showFirstPlayer(stateInfo);
            showResults(userInfos);
            refreshTable();
        }
        updateScores(stateInfo, userInfos, pull);
        showPhase(stateInfo);
    }

    /**
     * A null timer is skipped, so this can run repeatedly.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Stores the banner state and repositions the table at once only while the view is on screen;
     * otherwise the values take effect on the next showCommonLayout.
     */
    public void setBannerLayout(boolean mode, int height) {
        bannerMode = mode;
        containerHeight = height;
        if (isShown()) {
            updateLayout();
        }
    }

    /**
     * Stops the timer, the entry animation and any pending first-player hide without changing
     * visibility or posting layout events, unlike reset.
     */
    public void release() {
        cancelCountDown();
        binding.firstPlayerLayout.clearAnimation();
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler = null;
        }
    }

    public void reset() {
        resetTable();
    }

    /**
     * The payload is a JSON string inside dataJson that is parsed again here, so malformed JSON
     * throws to the caller. A message without a status object is ignored, and unknown subtypes do
     * nothing. Subtypes 1 and 8 post START_PK, and subtype 6 posts STOP_PK, before the table
     * changes.
     */
    public void onPkMessage(JSONObject jsonObject) throws Exception {
        int subtype = jsonObject.optInt("subtype");
        String dataJson = jsonObject.optString("dataJson");
        JSONObject jData = new JSONObject(dataJson);
        PKFKStatusInfo stateInfo = PKFKStatusInfo.jsonToData(jData);
        ArrayList<PKFKUserInfo> userInfos = PKFKUserInfo.jsonToData(jData, activity.getRoomId());
        if (stateInfo == null) {
            return;
        }

        switch (subtype) {
            case 1:
                EventBus.getDefault().post(new PlayerEvent(PlayerEvent.PlayerAction.START_PK));
                showStart(stateInfo, userInfos, false);
                break;
            case 4:
                showSettlement(stateInfo, userInfos, false);
                break;
            case 5:
                showCountingDown(stateInfo, userInfos, false);
                break;
            case 6:
                EventBus.getDefault().post(new PlayerEvent(PlayerEvent.PlayerAction.STOP_PK));
                resetTable();
                break;
            case 7:
                showCommonLayout(stateInfo, userInfos);
                // Refreshes the layout and scores without touching the phase timer or the roles.
                updateScores(stateInfo, userInfos, false);
                break;
            case 8:
                EventBus.getDefault().post(new PlayerEvent(PlayerEvent.PlayerAction.START_PK));
                dispatchStatus(stateInfo, userInfos);
                break;
            case 12:
                updateCountDown(stateInfo);
                break;
            case 13:
                // Only resets the progress bars.
                refreshTable();
                break;
            case 14:
                showPlaying(stateInfo, userInfos, false);
                break;
        }
    }

    /**
     * Ticks once per second and updates the rest-time text. In the last countDownMax seconds,
     * while the digits are visible, it also sets the matching digit image.
     */
    class PhaseCountDownTimer extends CountDownTimer {

        PhaseCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 4999 ms shows 4 s and picks index 3, while anything
            // below 1000 ms gives 0, which clears the digit.
            int restSeconds = (int) (millisUntilFinished / 1000);
            if (countDownVisible && restSeconds <= countDownMax && restSeconds > 0) {
                binding.tvCountDown.setBackgroundResource(countDownResIds[restSeconds - 1]);
            } else {
                binding.tvCountDown.setBackgroundResource(0);
            }
            binding.tvRestTime.setText(restSeconds + "s");
        }

        @Override
        public void onFinish() {
            // Shows 0s when the timer completes; the digit image stays as the last tick left it.
            binding.tvRestTime.setText("0s");
        }
    }
}

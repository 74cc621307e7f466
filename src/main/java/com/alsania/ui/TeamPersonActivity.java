/*
 * Shows one army group's profile screen for the logged-in user. It reads the group id from the
 * launching intent, fetches the group's details, members, contribution ranking and mass messages
 * in one request, and binds them into the views found in init. loadTeamInfo feeds bindTeamData,
 * which stores the returned lists and TeamPersonBean in fields that onClick later reads, so most
 * click handlers do nothing until a first load has succeeded. The join, sign-in and badge-toggle
 * actions each post a request and share handleActionResult, which shows a toast and reloads the
 * group on success. A group id of 0 shows an empty state and skips all loading.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.ArmyGroupInfoParser;
import com.alsania.domain.MassSendParser;
import com.alsania.domain.UserInfo;
import com.alsania.manager.ImageLoader2;
import com.alsania.net.NetKeys;
import com.alsania.show.bean.TeamContributionBean;
import com.alsania.show.bean.TeamMemberListBean;
import com.alsania.show.bean.TeamPersonBean;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LogUtil;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;
import com.alsania.view.ArmyManageDialog;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import app.show.adapter.TeamMassAdapter;
import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements OnClickListener for every clickable view and dispatches by view id in onClick. It
 * also implements ArmyManageDialog.DismissCallback, so the management dialog can close this screen
 * through onActionDone.
 */
public class TeamPersonActivity extends BaseActivity  implements View.OnClickListener, ArmyManageDialog.DismissCallback{

    /**
     * Views for the team icon, the six ranking slots, the five member avatar slots and the
     * announcement edit icon. None of them is looked up when jid is 0, because init returns before
     * finding them.
     */
    private ImageView ivTeamIcon, ivRankOne, ivRankTwo, ivRankThree, ivRankFourIcon, ivRankFourLevelIcon, ivRankFiveIcon,
            ivRankFiveLevelIcon, ivRankSixIcon, ivRankSixLevelIcon, ivMember1, ivMember2, ivMember3, ivMember4, ivMember5, ivAnnouncementUpdate;
    private TextView tvTeamName, tvTeamId, tvNoMass, tvManagerNum, tvJoinOrSign, tvPersonNum, tvCommanderName,
            tvAnnouncement, tvRankName1, tvRankContribution1, tvRankName2, tvRankContribution2, tvRankName3, tvRankContribution3,
            tvRankFourName, tvRankFourContribution, tvRankFiveName, tvRankFiveContribution, tvRankSixName, tvRankSixContribution;

    /**
     * Ranking click targets: rlContribution1 to 3 get listeners only in showContributionRanking,
     * when their entry exists, while rows four to six get theirs in bindTeamData.
     */
    private RelativeLayout rlMedalUse, rlRankFour, rlRankFive, rlRankSix, rlContribution1, rlContribution2, rlContribution3;

    private ArmyBadgeView badgePersonLevel, badgeGroup;
    private TextView tvBadgeUse;
    /**
     * Group id from the launching intent's "jid" extra; it is 0 when the extra is absent, which
     * init treats as no group and stops setup.
     */
    private int jid;
    /**
     * Logged-in user, read in onCreate before init; every request sends its uid, so it must be set
     * before loadTeamInfo runs.
     */
    private UserInfo userInfo;
    private TeamMassAdapter massAdapter;
    private ListView lvMass;
    private LinearLayout llMember;
    /**
     * Group id as reported by the server in TeamPersonBean; it stays -1 until the first successful
     * load and is what the member screen receives.
     */
    private int armyGroupId = -1;
    /**
     * Replaced wholesale by each successful load. onClick indexes contributionList to open a
     * contributor's card, so its order must match the slots filled in showContributionRanking.
     */
    private ArrayList<TeamMemberListBean> memberList = new ArrayList<>();
    private ArrayList<TeamContributionBean> contributionList = new ArrayList<>();
    private Button btnNavRight;
    private ImageView ivRankMore;
    private TextView tvNavTitle;
    private TextView tvEmpty;
    private ScrollView svArmyGroup;

    /**
     * Null until bindTeamData succeeds; showTeamMenu and the onClick cases that need it return
     * early while it is null.
     */
    private TeamPersonBean teamPerson;

    /**
     * Sends a join request for group jid on behalf of the current user. The parsed response map
     * goes to handleActionResult with action type 1, which toasts and reloads on success.
     */
    private void applyForJoin() {  //申请加入

        RequestParams params = new RequestParams();
        params.put("uid", userInfo.getUid());
        params.put("armyGroupId", jid);
        String url = BaseHttpRequest.resolveUrl("armyservice/custarmygroupmemberapply/savearmygroupmemberapply.do", 1);
        MassSendParser msp = new MassSendParser();
        BaseHttpRequest http = new BaseHttpRequest(url, params, msp, this);
        http.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                // The parser's result is cast to a HashMap holding the status code and message
                // keys that handleActionResult reads.
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                handleActionResult(map, 1);
            }
        });
    }

    /*加载军团中成员头像*/
    private void showMemberAvatars(ArrayList<TeamMemberListBean> list) {

        // Fills at most five avatar slots in list order; entries past index 4 hit the default case
        // and are ignored, and a null list leaves every slot untouched. A null entry gets the
        // family_owner background instead of an image, and a non-null one is loaded through
        // AvatarImageListener, which rounds the bitmap before setting it.
        if (list != null) {
            for (int index = 0; index < list.size(); index++) {
                TeamMemberListBean bean = list.get(index);
                switch (index) {
                    case 0:
                        if (bean != null) {
                            ImageLoader.getInstance(this).displayImage(bean.getAvatar(), ivMember1, new AvatarImageListener(ivMember1));
                            ivMember1.setVisibility(View.VISIBLE);
                        } else {
                            // The slot's visibility is not changed on this path, so it stays as
                            // the layout or an earlier load left it.
                            ivMember1.setBackgroundResource(R.drawable.family_owner);
                        }
                        break;
                    case 1:
                        if (bean != null) {
                            ImageLoader.getInstance(this).displayImage(bean.getAvatar(), ivMember2, new AvatarImageListener(ivMember2));
                            ivMember2.setVisibility(View.VISIBLE);
                        } else {
                            ivMember2.setBackgroundResource(R.drawable.family_owner);
                        }
                        break;
                    case 2:
                        if (bean != null) {
                            ImageLoader.getInstance(this).displayImage(bean.getAvatar(), ivMember3, new AvatarImageListener(ivMember3));
                            ivMember3.setVisibility(View.VISIBLE);
                        } else {
                            ivMember3.setBackgroundResource(R.drawable.family_owner);
                        }
                        break;
                    case 3:
                        if (bean != null) {
                            ImageLoader.getInstance(this).displayImage(bean.getAvatar(), ivMember4, new AvatarImageListener(ivMember4));
                            ivMember4.setVisibility(View.VISIBLE);
                        } else {
                            ivMember4.setBackgroundResource(R.drawable.family_owner);
                        }
                        break;
                    case 4:
                        if (bean != null) {
                            ImageLoader.getInstance(this).displayImage(bean.getAvatar(), ivMember5, new AvatarImageListener(ivMember5));
                            ivMember5.setVisibility(View.VISIBLE);
                        } else {
                            ivMember5.setBackgroundResource(R.drawable.family_owner);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /*加载军团贡献排行*/
    private void showContributionRanking(ArrayList<TeamContributionBean> list) {

        // Maps ranked entries onto fixed views. Entry 0 goes to the slot-2 name, contribution and
        // rlContribution2 views with ivRankOne, entry 1 goes to slot 1 with ivRankTwo, and entry 2
        // goes to slot 3. Entries 3 to 5 go to rows four to six, which are made visible and also
        // get a level icon from getNormalImage. With a list of four, for example, the three top
        // slots and row four are filled, and rows five and six are left as they were.
        if (list != null) {
            for (int index = 0; index < list.size(); index++) {
                TeamContributionBean bean = list.get(index);
                // The total is shown as plain decimal text through string concatenation; for
                // example, 1520 becomes "1520".
                int totalContribution = bean.getToltalContribution();
                switch (index) {
                    case 0:
                        if (list != null) {
                            // Entry 0 fills the slot-2 views; onClick's rl_team_contribution2 case
                            // reads index 0 to match.
                            tvRankName2.setText(bean.getNickName());
                            tvRankContribution2.setText(bean.getToltalContribution() + "");
                            ImageLoader2.loadImage(this, bean.getAvatar(), 0, R.drawable.icon_default, ivRankOne);
                            // The top-three click listeners are only registered once an entry
                            // exists for that slot; onClick checks the current list's size.
                            rlContribution2.setOnClickListener(this);

                        }
                        break;
                    case 1:
                        if (list != null) {
                            // Entry 1 fills the slot-1 views, matching onClick's
                            // rl_team_contribution1 case, which reads index 1.
                            tvRankName1.setText(bean.getNickName());
                            tvRankContribution1.setText(bean.getToltalContribution() + "");
                            ImageLoader2.loadImage(this, bean.getAvatar(), 0, R.drawable.icon_default, ivRankTwo);
                            rlContribution1.setOnClickListener(this);

                        }
                        break;
                    case 2:
                        if (list != null) {
                            // Entry 2 keeps the same number on both sides: the slot-3 views here
                            // and index 2 in onClick.
                            tvRankName3.setText(bean.getNickName());
                            tvRankContribution3.setText(bean.getToltalContribution() + "");
                            ImageLoader2.loadImage(this, bean.getAvatar(), 0, R.drawable.icon_default, ivRankThree);
                            rlContribution3.setOnClickListener(this);

                        }
                        break;
                    case 3:
                        if (list != null) {
                            // Rows four to six are shown only when the list reaches that length.
                            // Their click listeners are set in bindTeamData regardless, so onClick
                            // checks the size.
                            rlRankFour.setVisibility(View.VISIBLE);
                            tvRankFourName.setText(bean.getNickName());
                            tvRankFourContribution.setText(totalContribution + "");
                            ImageLoader2.loadImage(this, bean.getAvatar(), 0, R.drawable.icon_default, ivRankFourIcon);
                            // Only rows four to six show a level icon, loaded with loadIcon
                            // instead of the avatar loader with its default drawable.
                            String normalImage = bean.getNormalImage();
                            ImageLoader2.loadIcon(this, normalImage, ivRankFourLevelIcon);

                        }
                        break;
                    case 4:
                        if (list != null) {
                            rlRankFive.setVisibility(View.VISIBLE);
                            tvRankFiveName.setText(bean.getNickName());
                            tvRankFiveContribution.setText(totalContribution + "");
                            ImageLoader2.loadImage(this, bean.getAvatar(), 0, R.drawable.icon_default, ivRankFiveIcon);
                            String normalImage = bean.getNormalImage();
                            ImageLoader2.loadIcon(this, normalImage, ivRankFiveLevelIcon);

                        }
                        break;
                    case 5:
                        if (list != null) {
                            rlRankSix.setVisibility(View.VISIBLE);
                            tvRankSixName.setText(bean.getNickName());
                            tvRankSixContribution.setText(totalContribution + "");
                            ImageLoader2.loadImage(this, bean.getAvatar(), 0, R.drawable.icon_default, ivRankSixIcon);
                            String normalImage = bean.getNormalImage();
                            ImageLoader2.loadIcon(this, normalImage, ivRankSixLevelIcon);

                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Sets RESULT_OK on every exit through finish, including the left nav button and onActionDone.
     * A caller that started this screen for a result therefore sees OK when it closes.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Opens the bottom-anchored, full-width management dialog. It needs teamPerson for the user's
     * role and group name, so it does nothing before the first load. This activity is passed as
     * the dismiss callback, which lets the dialog close the screen through onActionDone.
     */
    private void showTeamMenu() {
        if(teamPerson == null)
            return;
        PopupDialog dialog = new PopupDialog();
        ArmyManageDialog view = new ArmyManageDialog(this, dialog, teamPerson.getArmyRole(), userInfo.getUid(), jid, teamPerson.getArmyName(), this);
        dialog.show(this, view.createView(), 1.0F, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * Invoked by ArmyManageDialog when an action should end this screen; finish also sets
     * RESULT_OK.
     */
    @Override
    public void onActionDone() {
        finish();
    }

    /**
     * Fetches the group for jid, as seen by the current uid, and hands the parsed map to
     * bindTeamData, which hides the loading indicator shown here. It runs from init, on every
     * onResume and after each successful action in handleActionResult.
     */
    private void loadTeamInfo() {
        Utils.showLoading(this);
        RequestParams params = new RequestParams();
        params.put("armyGroupId", jid);
        params.put("uid", userInfo.getUid());
        String url = BaseHttpRequest.resolveUrl("armyservice/armygroupinfo/getarmygroupjoin.do", 1);
        ArmyGroupInfoParser agp = new ArmyGroupInfoParser();
        BaseHttpRequest http = new BaseHttpRequest(url, params, agp, this);
        http.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                bindTeamData(map);
            }
        });

    }

    /**
     * Turns the user's badge display on or off by posting isShowBadge as 1 or 0; only the uid is
     * sent, with no group id. The result goes to handleActionResult as action type 3.
     */
    private void updateBadgeVisibility(boolean isShow) {     //徽章显示隐藏接口
        RequestParams params = new RequestParams();
        params.put("uid", userInfo.getUid());
        if (isShow)
            params.put("isShowBadge", 1);
        else
            params.put("isShowBadge", 0);
        String url = BaseHttpRequest.resolveUrl("armyservice/armygroupinfo/updateisShowBadge.do", 1);
        MassSendParser msp = new MassSendParser();
        BaseHttpRequest http = new BaseHttpRequest(url, params, msp, this);
        http.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                handleActionResult(map, 3);
            }
        });
    }

    /**
     * Posts a sign-in for the user in group jid. onClick calls it only when the last load reported
     * getIsSign() == 0, and the result reaches handleActionResult as action type 2.
     */
    private void signIn() {      //军团签到
        RequestParams params = new RequestParams();
        params.put("uid", userInfo.getUid());
        params.put("armyGroupId", jid);
        String url = BaseHttpRequest.resolveUrl("armyservice/armygroupinfo/saveCustArmyGroupSignIn.do", 1);
        MassSendParser msp = new MassSendParser();
        BaseHttpRequest http = new BaseHttpRequest(url, params, msp, this);
        http.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                handleActionResult(map, 2);
            }
        });
    }

    //公共方法处理：申请加入、军团签到、徽章显示隐藏
    private void handleActionResult(HashMap<Object, Object> map, int actionType) {
        // Shared result handler for join (1), sign-in (2) and badge toggle (3). A null map does
        // nothing. A success code shows the matching toast and reloads the group, and any other
        // code shows the server's message without reloading. On success, an action type outside 1
        // to 3 reloads without a toast.
        if (map != null) {
            int code = (Integer) map.get(NetKeys.KEY_CODE);
            String msg = (String) map.get(NetKeys.KEY_MESSAGE);
            if (code == NetKeys.CODE_SUCCESS) {  //成功
                if (actionType == 1) {
                    Utils.showToast(this, getResources().getString(R.string.army_team_apply_success_tip));
                } else if (actionType == 2) {
                    Utils.showToast(this, getResources().getString(R.string.army_team_sign_success_tip));
                } else if (actionType == 3) {
                    Utils.showToast(this, getResources().getString(R.string.army_team_update_success_tip));
                }
                // Reloading is what updates the join/sign button and the badge drawable, since
                // bindTeamData is the only place that sets them.
                loadTeamInfo();   //重新加载军团信息
            } else {
                Utils.showToast(this, msg);
            }
        }
    }

    /**
     * Applies a loadTeamInfo response. It hides the loading indicator first, so the indicator
     * clears even for a null map or an error code. On success it fills mass messages, members,
     * ranking and group details and sets the click listeners; on an error code it only toasts the
     * server message, and the previous views and fields stay.
     */
    @SuppressLint("SetTextI18n")
    private void bindTeamData(HashMap<Object, Object> map) {
        Utils.hideLoading(this);
        if (map != null) {
            int statusCode = (Integer) map.get(NetKeys.KEY_CODE);
            String msg = (String) map.get(NetKeys.KEY_MESSAGE);
            if (statusCode == NetKeys.CODE_SUCCESS) {

                // A missing masslist shows the no-mass placeholder; a present list, even an empty
                // one, goes to the adapter and hides the placeholder.
                ArrayList massNewsList = (ArrayList) map.get("masslist");
                if (massNewsList == null) {
                    findViewById(R.id.rl_team_no_mass).setVisibility(View.VISIBLE);
                    tvNoMass.setVisibility(View.VISIBLE);
                    tvNoMass.setText(getResources().getString(R.string.army_team_nomass)); //暂无群发消息
                    lvMass.setVisibility(View.GONE);
                } else {
                    massAdapter.setBeans(massNewsList);
                    lvMass.setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_team_no_mass).setVisibility(View.GONE);
                    tvNoMass.setVisibility(View.GONE);
                    // Runs after setBeans, so the height is computed from the new rows.
                    setListViewFullHeight(lvMass);
                }

                // Both lists replace the fields that onClick reads, so a contributor tap after a
                // reload opens the newly ranked user.
                contributionList = (ArrayList<TeamContributionBean>) map.get("contributionlist");
                memberList = (ArrayList<TeamMemberListBean>) map.get("memberList");
                showMemberAvatars(memberList);
                showContributionRanking(contributionList);
                teamPerson = (TeamPersonBean) map.get("teamperson");

                tvNavTitle.setText(teamPerson.getArmyName() + getResources().getString(R.string.army_guard));
                armyGroupId = teamPerson.getArmyGroupId();   //军团ID
                tvTeamName.setText(teamPerson.getArmyName());  //军团名称
                tvTeamId.setText("ID" + ":" + teamPerson.getShowArmyGroupId());
                tvCommanderName.setText(getResources().getString(R.string.army_team_commander) + teamPerson.getCreateArmyUserName());   //军团团长
                // Both views show members over capacity; for example, 12 and 50 give "(12/50)"
                // here and "12/50" in the manager count.
                tvPersonNum.setText("(" + teamPerson.getTotalPerson() + "/" + teamPerson.getContainPerson() + ")");
                tvManagerNum.setText(teamPerson.getTotalPerson() + "/" + teamPerson.getContainPerson());     //管理人数
                tvAnnouncement.setText(teamPerson.getAnnouncement());
                ImageLoader2.loadImage(this, teamPerson.getArmyIcon(), 0, R.drawable.icon_default, ivTeamIcon);
                LogUtil.info("xxxxxxxxxxx打印1", teamPerson.getArmyIcon());
                tvJoinOrSign.setVisibility(View.VISIBLE);
                // User status picks the action button. Status 0 offers joining and hides the menu.
                // Status 1 hides the button with INVISIBLE, so it still takes its space. Status 2
                // shows the menu plus either a sign-in button or the already-signed text on a
                // transparent background. Any other value leaves the button visible with whatever
                // text and background it had.
                if (teamPerson.getUserStatus() == 0) {
                    tvJoinOrSign.setBackgroundResource(R.drawable.army_sign_bg);
                    tvJoinOrSign.setText(getResources().getString(R.string.join));   //加入
                    btnNavRight.setVisibility(View.GONE);
                } else if (teamPerson.getUserStatus() == 1) {
                    tvJoinOrSign.setVisibility(View.INVISIBLE);
                    btnNavRight.setVisibility(View.GONE);
                } else if (teamPerson.getUserStatus() == 2) {
                    btnNavRight.setVisibility(View.VISIBLE);
                    if (teamPerson.getIsSign() == 0) {
                        tvJoinOrSign.setBackgroundResource(R.drawable.army_sign_bg);
                        tvJoinOrSign.setText(getResources().getString(R.string.army_team_sign));   //签到
                    } else {
                        tvJoinOrSign.setText(getResources().getString(R.string.army_team_already_sign));   //已签到
                        tvJoinOrSign.setBackgroundResource(R.drawable.transparent);

                    }
                }
                // showBadge 0 shows team_person_open, and a tap requests showing; 1 shows
                // team_person_close, and a tap requests hiding.
                if (teamPerson.getShowBadge() == 0) {
                    //徽章显示按钮
                    tvBadgeUse.setBackgroundResource(R.drawable.team_person_open);

                } else if (teamPerson.getShowBadge() == 1) {
                    tvBadgeUse.setBackgroundResource(R.drawable.team_person_close);

                }
                tvBadgeUse.setOnClickListener(this);

                // Both badge views receive the same level, name and badge values.
                badgePersonLevel.setBadge(teamPerson.getLevel(), teamPerson.getArmyName(), teamPerson.getBadge());
                badgeGroup.setBadge(teamPerson.getLevel(), teamPerson.getArmyName(), teamPerson.getBadge());

                // Listeners are attached on each successful load, not in init, so these views stay
                // unclickable until data exists. Rows four to six are attached even when they are
                // empty, and onClick checks the list size.
                tvJoinOrSign.setOnClickListener(this);
                ivAnnouncementUpdate.setOnClickListener(this);
                rlRankFour.setOnClickListener(this);
                rlRankFive.setOnClickListener(this);
                rlRankSix.setOnClickListener(this);
                llMember.setOnClickListener(this);

                // Roles 1 and 2 may edit the announcement; onClick repeats this check before
                // opening the editor.
                if (teamPerson.getArmyRole() == 2 || teamPerson.getArmyRole() == 1) {
                    ivAnnouncementUpdate.setVisibility(View.VISIBLE);
                } else {
                    ivAnnouncementUpdate.setVisibility(View.GONE);
                }
                // The medal row appears only for user status 2, the same status that shows the
                // menu and the sign-in button.
                if (teamPerson.getUserStatus() == 2) {
                    rlMedalUse.setVisibility(View.VISIBLE);
                } else {
                    rlMedalUse.setVisibility(View.GONE);
                }
            } else {
                Utils.showToast(this, msg);
            }


        }
    }

    /**
     * Sets the list's height to the sum of its rows plus dividers, so every row is laid out and
     * the list needs no scrolling of its own. Each row view is created fresh by getView without a
     * convert view, then measured with measure(0, 0), which leaves it unconstrained. For example,
     * three rows of 60px with a 2px divider give 180 + 2 * 2 = 184px. An empty adapter gives 0,
     * because Math.max keeps the divider count from going negative.
     */
    public void setListViewFullHeight(ListView listView) {
        if (listView == null) {
            return;
        }
        // 获取ListView对应的Adapter

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Binds views and starts the first load. The blank spacer takes the status bar height because
     * onCreate makes the status bar translucent, which pushes the content below it.
     */
    @Override
    public void init() {
        findViewById(R.id.btn_title_relative).setBackgroundColor(getResources().getColor(R.color.transparent));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.v_blank).getLayoutParams();
        layoutParams.height = StatusBarUtils.getStatusBarHeight();
        findViewById(R.id.v_blank).setLayoutParams(layoutParams);
        Intent intent = getIntent();
        jid = intent.getIntExtra("jid", 0);
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        findViewById(R.id.btn_nav_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.test_back));
        tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        svArmyGroup = (ScrollView) findViewById(R.id.sv_army_group);
        tvNavTitle.setTextColor(getResources().getColor(R.color.WhiteColor));
        // With no group id, the method sets the title, the empty text and the hidden scroll view,
        // then returns before any other view is looked up. Only the left nav button has a listener
        // then, and onResume also skips loading.
        if (jid == 0) {
            tvNavTitle.setText(R.string.army_guard);
            tvEmpty.setVisibility(View.VISIBLE);
            svArmyGroup.setVisibility(View.GONE);
            tvEmpty.setText(R.string.no_join_legion_ta);
            return;
        }
        btnNavRight = (Button) findViewById(R.id.btn_nav_right);
        ivRankMore = (ImageView) findViewById(R.id.iv_team_person_rank_more);
        ivRankMore.setOnClickListener(this);
        // The right nav button is forced to 25dp square and shown; bindTeamData hides it again
        // unless the user status is 2.
        RelativeLayout.LayoutParams relativeLayoutParam = (RelativeLayout.LayoutParams) btnNavRight.getLayoutParams();
        relativeLayoutParam.width = DensityUtils.dpToPx(25.0F);
        relativeLayoutParam.height = DensityUtils.dpToPx(25.0F);
        btnNavRight.setLayoutParams(relativeLayoutParam);
        btnNavRight.setBackgroundResource(R.drawable.army_top_right_more);
        btnNavRight.setOnClickListener(this);
        btnNavRight.setVisibility(View.VISIBLE);
        badgeGroup = (ArmyBadgeView) findViewById(R.id.layout_team_group_badge);
        badgePersonLevel = (ArmyBadgeView) findViewById(R.id.layout_team_person_level);
        rlMedalUse = (RelativeLayout) findViewById(R.id.rl_team_medal_use);
        rlRankFour = (RelativeLayout) findViewById(R.id.rl_team_person_rank_topfour);
        rlRankFive = (RelativeLayout) findViewById(R.id.rl_team_person_rank_topfive);
        rlRankSix = (RelativeLayout) findViewById(R.id.rl_team_person_rank_topsix);
        rlContribution1 = (RelativeLayout) findViewById(R.id.rl_team_contribution1);
        rlContribution2 = (RelativeLayout) findViewById(R.id.rl_team_contribution2);
        rlContribution3 = (RelativeLayout) findViewById(R.id.rl_team_contribution3);
        ivTeamIcon = (ImageView) findViewById(R.id.iv_team_person_icon);
        ivRankOne = (ImageView) findViewById(R.id.iv_team_person_rank_one);
        ivRankTwo = (ImageView) findViewById(R.id.iv_team_person_rank_two);
        ivRankThree = (ImageView) findViewById(R.id.iv_team_person_rank_three);
        ivRankFourIcon = (ImageView) findViewById(R.id.rl_team_person_rank_topfour_icon);
        ivRankFourLevelIcon = (ImageView) findViewById(R.id.iv_team_person_rank_topfour_levelicon);
        ivRankFiveIcon = (ImageView) findViewById(R.id.rl_team_person_rank_topfive_icon);
        ivRankFiveLevelIcon = (ImageView) findViewById(R.id.iv_team_person_rank_topfive_levelicon);
        ivRankSixIcon = (ImageView) findViewById(R.id.rl_team_person_rank_topsix_icon);
        ivRankSixLevelIcon = (ImageView) findViewById(R.id.iv_team_person_rank_topsix_levelicon);
        llMember = (LinearLayout) findViewById(R.id.ll_member_id);
        ivMember1 = (ImageView) findViewById(R.id.iv_member1);
        ivMember2 = (ImageView) findViewById(R.id.iv_member2);
        ivMember3 = (ImageView) findViewById(R.id.iv_member3);
        ivMember4 = (ImageView) findViewById(R.id.iv_member4);
        ivMember5 = (ImageView) findViewById(R.id.iv_member5);
        ivAnnouncementUpdate = (ImageView) findViewById(R.id.iv_team_person_announcement_update);
        tvNoMass = (TextView) findViewById(R.id.tv_team_no_mass);
        tvJoinOrSign = (TextView) findViewById(R.id.tv_team_join_or_sign);
        tvManagerNum = (TextView) findViewById(R.id.tv_team_manager_num);
        tvTeamName = (TextView) findViewById(R.id.tv_team_person_nickname);
        tvTeamId = (TextView) findViewById(R.id.tv_team_person_jid);
        tvPersonNum = (TextView) findViewById(R.id.tv_team_person_num);
        tvCommanderName = (TextView) findViewById(R.id.tv_team_person_commander_name);
        tvAnnouncement = (TextView) findViewById(R.id.iv_team_person_announcement_content);
        tvRankName1 = (TextView) findViewById(R.id.tv_team_person_rank_name1);
        tvRankContribution1 = (TextView) findViewById(R.id.tv_team_person_rank_contribution1);
        tvRankName2 = (TextView) findViewById(R.id.tv_team_person_rank_name2);
        tvRankContribution2 = (TextView) findViewById(R.id.tv_team_person_rank_contribution2);
        tvRankName3 = (TextView) findViewById(R.id.tv_team_person_rank_name3);
        tvRankContribution3 = (TextView) findViewById(R.id.tv_team_person_rank_contribution3);
        tvRankFourName = (TextView) findViewById(R.id.tv_team_person_rank_topfour_name);          //前四贡献者名字
        tvRankFourContribution = (TextView) findViewById(R.id.tv_team_person_rank_topfour_contribution);  //前四 贡献值
        tvRankFiveName = (TextView) findViewById(R.id.tv_team_person_rank_topfive_name);          //前五贡献者名字
        tvRankFiveContribution = (TextView) findViewById(R.id.tv_team_person_rank_topfive_contribution);  //前五  贡献值
        tvRankSixName = (TextView) findViewById(R.id.tv_team_person_rank_topsix_name);           //前六贡献者名字
        tvRankSixContribution = (TextView) findViewById(R.id.tv_team_person_rank_topsix_contribution);   //前六贡献者贡献值
        tvBadgeUse = (TextView) findViewById(R.id.team_badge_use);    //徽章显示
        lvMass = (ListView) findViewById(R.id.lv_team_mass);
        // The adapter starts without data; bindTeamData supplies rows through setBeans.
        massAdapter = new TeamMassAdapter(this, null);
        lvMass.setAdapter(massAdapter);
        // Requests the group right away. onResume follows onCreate in the activity lifecycle and
        // requests it once more.
        loadTeamInfo();
    }


    /**
     * Image callback that replaces the target view's image with a rounded copy of the loaded
     * bitmap. Load errors are ignored, so the view keeps whatever it showed before.
     */
    public class AvatarImageListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public AvatarImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
            Bitmap bitmap = container.getBitmap();
            Bitmap buddyImg = Utils.toRoundedBitmap(bitmap, 0.0F);
            imageView.setImageBitmap(buddyImg);
        }
    }


    /**
     * Refreshes the group each time the screen returns to the foreground, so changes made in
     * screens opened from here show on return. It is skipped when there is no group id, because
     * init left the views unbound.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (jid == 0)
            return;
        loadTeamInfo();
    }

    /**
     * Dispatches by view id. Cases that read teamPerson return while it is null, and the ranking
     * cases check contributionList's size instead.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_team_person_rank_more:              //军团贡献排行
                if (teamPerson == null)
                    return;
                // The contribution screen receives the intent's group id and the group name.
                intent = new Intent(this, ArmyContributionActivity.class);
                intent.putExtra("jid", jid);
                intent.putExtra("jname", teamPerson.getArmyName());
                startActivity(intent);
                break;
            case R.id.iv_team_person_announcement_update:
                if (teamPerson == null)
                    return;
                if (teamPerson.getArmyRole() == 2 || teamPerson.getArmyRole() == 1) {
                    intent = new Intent(this, ArmyAnnouncementActivity.class);
                    // The announcement editor receives the server-reported group id, not jid.
                    intent.putExtra("armyGroupId", teamPerson.getArmyGroupId());
                    startActivity(intent);
                }
                break;
            case R.id.tv_team_join_or_sign:
                if (teamPerson == null)
                    return;
                // Status 1 makes this button invisible in bindTeamData, so the else branch is
                // reached for status 2 and for any unhandled status.
                if (teamPerson.getUserStatus() == 0) {
                    applyForJoin();
                } else {
                    if (teamPerson.getIsSign() == 0)
                        signIn();
                    else {
                        Utils.showToast(this, getResources().getString(R.string.army_team_already_sign_tip));
                    }
                }
                break;
            case R.id.rl_team_contribution1:
                // rl_team_contribution1 shows the second-ranked entry, so it reads index 1 and
                // needs at least two entries.
                if (contributionList.size() > 1 && contributionList.get(1) != null) {        //军团活跃No.2
                    intent = new Intent(this, CardActivity.class);
                    intent.putExtra("id", contributionList.get(1).getUid());
                    startActivity(intent);
                }
                break;
            case R.id.rl_team_contribution2:
                if (contributionList.size() > 0 && contributionList.get(0) != null) {        //军团活跃No.1
                    intent = new Intent(this, CardActivity.class);
                    intent.putExtra("id", contributionList.get(0).getUid());
                    startActivity(intent);
                }
                break;
            case R.id.rl_team_contribution3:
                if (contributionList.size() > 2 && contributionList.get(2) != null) {        //军团活跃No.3
                    intent = new Intent(this, CardActivity.class);
                    intent.putExtra("id", contributionList.get(2).getUid());
                    startActivity(intent);
                }
                break;
            case R.id.rl_team_person_rank_topfour:                             //军团第四名
                // Rows four to six map to indexes 3 to 5 and each needs the list to be that long.
                if (contributionList.size() > 3) {
                    intent = new Intent(this, CardActivity.class);
                    intent.putExtra("id", contributionList.get(3).getUid());
                    startActivity(intent);
                }
                break;
            case R.id.rl_team_person_rank_topfive:                             //军团第五名
                if (contributionList.size() > 4) {
                    intent = new Intent(this, CardActivity.class);
                    intent.putExtra("id", contributionList.get(4).getUid());
                    startActivity(intent);
                }
                break;
            case R.id.rl_team_person_rank_topsix:                             //军团第六名
                if (contributionList.size() > 5) {
                    intent = new Intent(this, CardActivity.class);
                    intent.putExtra("id", contributionList.get(5).getUid());
                    startActivity(intent);
                }
                break;
            case R.id.ll_member_id:
                if (teamPerson == null)
                    return;
                intent = new Intent(this, TeamManagerActivity.class);
                // The member screen receives armyGroupId from the last load under the "jid" key,
                // plus the group name.
                intent.putExtra("jid", armyGroupId);
                intent.putExtra("name", teamPerson.getArmyName());           //军团名字
                startActivity(intent);
                break;
            // A tap requests the opposite of the current state; a showBadge value other than 0 or
            // 1 does nothing.
            case R.id.team_badge_use:
                if (teamPerson == null)
                    return;
                //徽章显示按钮  team_badge_use
                if (teamPerson.getShowBadge() == 0) {
                    updateBadgeVisibility(true);

                } else if (teamPerson.getShowBadge() == 1) {
                    updateBadgeVisibility(false);
                }
                break;
            // Reachable only while bindTeamData has left the menu button visible, which happens
            // for user status 2.
            case R.id.btn_nav_right:
                showTeamMenu();
                break;
            case R.id.btn_nav_left:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Order matters: the layout must be set before init looks up views, and userInfo must be read
     * before init, because loadTeamInfo sends its uid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_person_layout);
        this.userInfo = AppPreferences.getLoginInfo(this);
        StatusBarUtils.setTranslucentStatusBar(this,null);
        init();
    }

    /**
     * Left empty; this screen reloads through loadTeamInfo instead.
     */
    @Override
    public void refresh(Object... params) {
    }

}

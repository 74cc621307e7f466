/*
 * Loads and edits the member list of one army group in two steps. loadTeam posts for the viewer's
 * standing in the group, keeps it in person and queues task 20023, whose member reply reaches
 * refresh; refresh orders the rows with toMembers and hands them, with person, to
 * TeamManagerAdapter. onClick tells the row toggle, tagged with an Integer position, from the
 * action buttons, tagged with a TeamManagerBean. Role changes, kicks and the reward lookup share
 * the requesting flag, so one runs at a time, and a successful role change or kick reloads
 * everything through loadTeam.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.ArmyGroupInfoParser;
import com.alsania.domain.MassSendParser;
import com.alsania.domain.ResultParser;
import com.alsania.domain.UserInfo;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.ArmyRewardBean;
import com.alsania.show.bean.TeamManagerBean;
import com.alsania.show.bean.TeamPersonBean;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.ConfirmCallback;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyRewardDialog;
import com.alsania.view.PopupDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.show.adapter.TeamManagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The members of the army group passed as "jid" (its name as "name"): captain and managers first,
 * then the members. Tapping a row opens its actions, as the viewer's role allows: make or unmake a
 * manager, put out of the group, chat, visit the card, grant an army reward.
 */
public class TeamManagerActivity extends BaseActivity implements View.OnClickListener {
    /** Members asked for in one page; a group holds at most a few hundred. */
    private static final int PAGE_SIZE = 500;

    /**
     * The group id from "jid"; it is 0 when the intent carries none, and it goes to every request
     * as armyGroupId.
     */
    private int jid;
    private String armyName;
    private UserInfo userInfo;
    /**
     * The viewer's standing in the group from the first request; refresh drops the member reply
     * while it is null, and the adapter gets it together with the rows.
     */
    private TeamPersonBean person;
    /**
     * Replaced whole by each refresh; onClick indexes it by the tag position, so it must stay in
     * the same order as the adapter's rows.
     */
    private ArrayList<TeamManagerBean> members = new ArrayList<TeamManagerBean>();
    private TeamManagerAdapter adapter;
    private ListView listView;
    /**
     * Set before an action request and cleared first thing in its callback, whatever the reply, so
     * a second tap while one is pending does nothing; loadTeam does not use it.
     */
    private boolean requesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_manager_activity);
        userInfo = AppPreferences.getLoginInfo(this);
        jid = getIntent().getIntExtra("jid", 0);
        armyName = getIntent().getStringExtra("name");
        init();
    }

    @Override
    public void init() {
        ((Button) findViewById(R.id.btn_nav_left)).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_nav_title);
        title.setText(armyName == null ? getString(R.string.team_manager_title)
                : armyName + getString(R.string.team_manager_title));
        listView = (ListView) findViewById(R.id.lv_team_manager);
        adapter = new TeamManagerAdapter(this, this);
        listView.setAdapter(adapter);
        // init runs once from onCreate, so the list loads on open and again only after a
        // successful action.
        loadTeam();
    }

    /** The viewer's role and the group's numbers first; the member list follows (RT 20023). */
    private void loadTeam() {
        // The loading indicator stays up across both requests; it is hidden on a failed first
        // reply or when the 20023 reply reaches refresh.
        Utils.showLoading(this);
        RequestParams params = new RequestParams();
        params.put("armyGroupId", jid);
        params.put("uid", userInfo.getUid());
        String url = BaseHttpRequest.resolveUrl("armyservice/armygroupinfo/getarmygroupjoin.do", 1);
        BaseHttpRequest http = new BaseHttpRequest(url, params, new ArmyGroupInfoParser(), this);
        http.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                // A null reply hides the loading without a toast, since there is no message to
                // show.
                if (map == null || (Integer) map.get(NetKeys.KEY_CODE) != NetKeys.CODE_SUCCESS) {
                    Utils.hideLoading(TeamManagerActivity.this);
                    if (map != null) {
                        Utils.showToast(TeamManagerActivity.this, (String) map.get(NetKeys.KEY_MESSAGE));
                    }
                    return;
                }
                // Kept before the second request so that refresh can pass it to the adapter.
                person = (TeamPersonBean) map.get("teamperson");
                HashMap<Object, Object> task = new HashMap<Object, Object>();
                task.put("armyGroupId", jid);
                // One page from index 0 with up to PAGE_SIZE members; no further pages are asked
                // for.
                task.put("startindex", 0);
                task.put("recordnum", PAGE_SIZE);
                addTask(new RequestTask2(20023, task), TeamManagerActivity.this);
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... params) {
        int type = (Integer) params[0];
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
        if (type != 20023) {
            return;
        }
        Utils.hideLoading(this);
        // Without both the reply and person no rows are set, so the list keeps what it showed
        // before.
        if (result == null || person == null) {
            return;
        }
        if ((Integer) result.get(NetKeys.KEY_CODE) != NetKeys.CODE_SUCCESS) {
            Utils.showToast(this, (String) result.get(NetKeys.KEY_MESSAGE));
            return;
        }
        Object group = result.get("armyGroup");
        // The captain's uid comes from the group object's anchorUid; a missing group gives 0, and
        // toMembers then adds no captain row of its own.
        int captainUid = group instanceof JSONObject ? ((JSONObject) group).optInt("anchorUid") : 0;
        Object list = result.get("members");
        // Example: members [{uid:5},{uid:7,armyRole:1},{uid:9}] with anchorUid 5 give rows 5
        // (captain, role 2), 7 (manager) and 9 (member, role 0).
        members = toMembers(list instanceof JSONArray ? (JSONArray) list : new JSONArray(),
                captainUid, person.getCreateArmyUserName());
        adapter.setData(members, person);
    }

    /**
     * The rows in the adapter's order: the captain (captainUid, named captainName when the list
     * leaves them out), the managers, then the members. A member's role is its "armyRole" when
     * given; otherwise the captain is 2 and everyone else 0.
     */
    static ArrayList<TeamManagerBean> toMembers(JSONArray list, int captainUid, String captainName) {
        Gson gson = new Gson();
        ArrayList<TeamManagerBean> captains = new ArrayList<TeamManagerBean>();
        ArrayList<TeamManagerBean> managers = new ArrayList<TeamManagerBean>();
        ArrayList<TeamManagerBean> others = new ArrayList<TeamManagerBean>();
        boolean captainListed = false;
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // "uid" wins; "userId" is the fallback, and an entry with neither gets uid 0.
            int uid = item.optInt("uid", item.optInt("userId"));
            // An explicit armyRole wins even for the captain's uid, so a listed captain with
            // armyRole 0 goes among the members, and a separate captain row is then added from
            // captainUid and captainName.
            int role = item.has("armyRole") ? item.optInt("armyRole") : uid == captainUid ? 2 : 0;
            JsonObject json = new JsonObject();
            json.addProperty("uid", uid);
            json.addProperty("armyRole", role);
            json.addProperty("avatar", item.optString("avatar"));
            json.addProperty("nickName", item.has("nickName") ? item.optString("nickName") : item.optString("nickname"));
            json.addProperty("normalImage", item.optString("normalImage"));
            json.addProperty("titleUrl", item.optString("titleUrl"));
            json.addProperty("isSign", item.optInt("isSign"));
            // Only the fields copied above feed the bean; every other field of TeamManagerBean
            // gets nothing from the reply.
            TeamManagerBean bean = gson.fromJson(json, TeamManagerBean.class);
            // Every role-2 entry counts as a captain, so two such entries give two captain rows;
            // roles other than 1 and 2 land among the members.
            if (role == 2) {
                captainListed = true;
                captains.add(bean);
            } else if (role == 1) {
                managers.add(bean);
            } else {
                others.add(bean);
            }
        }
        // Example: with anchorUid 3 and no role-2 entry, a row with uid 3, role 2 and the nickname
        // from person is put first, without avatar or title.
        if (!captainListed && captainUid > 0) {
            JsonObject json = new JsonObject();
            json.addProperty("uid", captainUid);
            json.addProperty("armyRole", 2);
            json.addProperty("nickName", captainName);
            captains.add(gson.fromJson(json, TeamManagerBean.class));
        }
        // Each group keeps the reply's order within itself.
        ArrayList<TeamManagerBean> rows = new ArrayList<TeamManagerBean>(captains);
        rows.addAll(managers);
        rows.addAll(others);
        return rows;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id == R.id.btn_nav_left) {
            finish();
            return;
        }
        if (v.getTag() instanceof Integer) {
            // The name area (rl_team_manager_id) carries its row's position: opens the tapped
            // row's actions and closes any other.
            int position = (Integer) v.getTag();
            // Example: with row 2 open, tapping row 2 closes it, and tapping row 1 opens row 1 and
            // closes row 2.
            for (int i = 0; i < members.size(); i++) {
                TeamManagerBean bean = members.get(i);
                bean.setShowPower(i == position && !bean.isShowPower());
            }
            adapter.notifyDataSetChanged();
            return;
        }
        // Views whose tag is neither a position nor a bean are ignored.
        if (!(v.getTag() instanceof TeamManagerBean)) {
            return;
        }
        final TeamManagerBean bean = (TeamManagerBean) v.getTag();
        if (id == R.id.team_undo_btn1) {
            // A member becomes a manager; a manager goes back to member.
            setManager(bean, bean.getArmyRole() == 0);
        } else if (id == R.id.team_kicked_btn1 || id == R.id.team_kicked_btn2) {
            // The kick asks first, with the member's nickname filled into the note; only the
            // positive button calls kickMember.
            Utils.showConfirmDialog(this
                    , null
                    , String.format(getString(R.string.team_kick_note), bean.getNickName())
                    , getString(R.string.team_kick_negative)
                    , getResources().getColor(R.color.BlackColor)
                    , getString(R.string.team_kick_positive)
                    , getResources().getColor(R.color.room_dialog_select_text_color)
                    , new ConfirmCallback() {

                @Override
                public void onConfirmResult(boolean isCancel) {
                    if (!isCancel) kickMember(bean);
                }
            }
                    , true);
        } else if (id == R.id.team_message_btn1 || id == R.id.team_message_btn2 || id == R.id.team_message_btn3) {
            // Chat and card open their screens directly and take no part in the requesting guard.
            intent = new Intent(this, ChatActivity.class);
            intent.putExtra("fuid", bean.getUid());
            intent.putExtra("favatar", bean.getAvatar());
            intent.putExtra("fnickname", bean.getNickName());
            startActivity(intent);
        } else if (id == R.id.team_home_btn1 || id == R.id.team_home_btn2 || id == R.id.team_home_btn3) {
            intent = new Intent(this, CardActivity.class);
            intent.putExtra("id", bean.getUid());
            startActivity(intent);
        } else if (id == R.id.team_sendgift_btn1 || id == R.id.team_sendgift_btn4) {
            // Reward buttons first fetch the viewer's rewards; the popup opens only when there is
            // at least one.
            loadRewards(bean);
        }
    }

    /**
     * manager true sends armyRole 1 and false sends 0; onClick passes true only for a row whose
     * current role is 0, so every other role is sent as 0.
     */
    private void setManager(TeamManagerBean bean, boolean manager) {
        // Returns quietly while another action is pending, so a double tap sends one request.
        if (requesting) return;
        requesting = true;
        RequestParams params = new RequestParams();
        params.put("uid", userInfo.getUid());
        params.put("armyGroupId", jid);
        params.put("memberUid", bean.getUid());
        params.put("armyRole", manager ? 1 : 0);
        post("armyservice/armygroupinfo/updatearmygroupmemberrole.do", params,
                manager ? R.string.team_manager_added : R.string.team_manager_removed);
    }

    /**
     * Reaches here only after the confirm dialog's positive button, and shares the same guard as
     * role changes.
     */
    private void kickMember(TeamManagerBean bean) {
        if (requesting) return;
        requesting = true;
        RequestParams params = new RequestParams();
        params.put("uid", userInfo.getUid());
        params.put("armyGroupId", jid);
        params.put("memberUid", bean.getUid());
        post("armyservice/armygroupinfo/kickarmygroupmember.do", params, R.string.team_member_kicked);
    }

    /** Posts an action; success toasts doneResId and reloads the list, failure toasts the reason. */
    private void post(String path, RequestParams params, final int doneResId) {
        // MassSendParser turns the reply into the map read below, with its KEY_CODE and
        // KEY_MESSAGE entries.
        BaseHttpRequest http = new BaseHttpRequest(BaseHttpRequest.resolveUrl(path, 1), params, new MassSendParser(), this);
        http.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                // Cleared before the null check, so a reply with no map still frees the guard for
                // the next tap.
                requesting = false;
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                if (map == null) {
                    return;
                }
                if ((Integer) map.get(NetKeys.KEY_CODE) == NetKeys.CODE_SUCCESS) {
                    Utils.showToast(TeamManagerActivity.this, getString(doneResId));
                    // Reloading runs both requests again, so the rows and person show the group as
                    // the server now reports it.
                    loadTeam();
                } else {
                    Utils.showToast(TeamManagerActivity.this, (String) map.get(NetKeys.KEY_MESSAGE));
                }
            }
        });
    }

    /** The rewards the viewer may grant, then the reward popup for bean. */
    private void loadRewards(final TeamManagerBean bean) {
        // Shares the guard with role changes and kicks.
        if (requesting) return;
        requesting = true;
        RequestParams params = new RequestParams();
        params.put("uid", userInfo.getUid());
        params.put("armyGroupId", jid);
        String url = BaseHttpRequest.resolveUrl("armyservice/custarmygroupreward/getcustarmyreward.do", 1);
        BaseHttpRequest http = new BaseHttpRequest(url, params, new RewardParser(), this);
        http.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                requesting = false;
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                if (map == null) {
                    return;
                }
                if ((Integer) map.get(NetKeys.KEY_CODE) != NetKeys.CODE_SUCCESS) {
                    Utils.showToast(TeamManagerActivity.this, (String) map.get(NetKeys.KEY_MESSAGE));
                    return;
                }
                @SuppressWarnings("unchecked")
                ArrayList<ArmyRewardBean> rewards = (ArrayList<ArmyRewardBean>) map.get("rewards");
                // A missing or empty list toasts team_no_reward instead of opening an empty popup.
                if (rewards == null || rewards.isEmpty()) {
                    Utils.showToast(TeamManagerActivity.this, getString(R.string.team_no_reward));
                    return;
                }
                PopupDialog dialog = new PopupDialog();
                ArmyRewardDialog view = new ArmyRewardDialog(TeamManagerActivity.this, dialog, rewards,
                        bean.getNickName(), bean.getUid(), userInfo.getUid(), jid);
                // The popup sits at the bottom, full screen width and as tall as its content.
                dialog.show(TeamManagerActivity.this, view.createView(), 1.0F, Gravity.BOTTOM,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
            }
        });
    }

    /** Reads "rewards", the army rewards the viewer holds. */
    static class RewardParser extends ResultParser {
        @Override
        protected void parseData(JSONObject data, HashMap<Object, Object> map) throws JSONException {
            // beans turns the entries of the "rewards" array into ArmyRewardBean objects;
            // loadRewards casts the stored value back to a list.
            map.put("rewards", beans(data.optJSONArray("rewards"), ArmyRewardBean.class));
        }
    }
}

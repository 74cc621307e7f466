/*
 * Loads an army group's members with their contributions and shows them as a ranking. init sets
 * the title and the adapter and then starts the request. The reply map from ArmyGroupInfoParser
 * goes to showContributions, which hides the loading spinner, checks the code and hands the list
 * to toRanking. toRanking rebuilds each TeamContributionBean as an ArmyContributionBean through a
 * Gson JSON object and numbers them in list order. After a successful reply, exactly one of the
 * list and the empty hint is visible.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.ArmyGroupInfoParser;
import com.alsania.domain.UserInfo;
import com.alsania.net.NetKeys;
import com.alsania.show.bean.ArmyContributionBean;
import com.alsania.show.bean.TeamContributionBean;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.show.adapter.ArmyContributionAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The contribution ranking of the army group passed as "jid" (its name as "jname"). The group's
 * contribution list comes ranked, highest first, with its army info; each entry gets its place
 * (1 for the first) and the list shows the first three in the header and the rest one per row.
 */
public class ArmyContributionActivity extends BaseActivity implements View.OnClickListener {
    private int jid;
    private String armyName;
    private UserInfo userInfo;
    private ListView listView;
    private TextView emptyText;
    private ArmyContributionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.army_contribution_activity);
        userInfo = AppPreferences.getLoginInfo(this);
        jid = getIntent().getIntExtra("jid", 0);
        armyName = getIntent().getStringExtra("jname");
        init();
    }

    @Override
    public void init() {
        Button navLeft = (Button) findViewById(R.id.btn_nav_left);
        navLeft.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_nav_title);
        // With no "jname" extra the title is the ranking title alone; otherwise the group's name
        // goes in front of it, so a group named Eagle gives Eagle followed by the title text.
        title.setText(armyName == null ? getString(R.string.army_contribution_title)
                : armyName + getString(R.string.army_contribution_title));
        listView = (ListView) findViewById(R.id.lv_army_contribution);
        emptyText = (TextView) findViewById(R.id.tv_army_contribution_empty);
        adapter = new ArmyContributionAdapter(this);
        listView.setAdapter(adapter);
        // Runs last, after the adapter is attached, so the reply always has an adapter to fill.
        loadContributions();
    }

    private void loadContributions() {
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
                showContributions(map);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void showContributions(HashMap<Object, Object> map) {
        // Hidden before any check so the spinner also goes away on a null or failed reply.
        Utils.hideLoading(this);
        if (map == null) {
            return;
        }
        // A non-success code leaves the adapter's earlier contents and the visibilities untouched.
        int code = (Integer) map.get(NetKeys.KEY_CODE);
        if (code != NetKeys.CODE_SUCCESS) {
            Utils.showToast(this, (String) map.get(NetKeys.KEY_MESSAGE));
            return;
        }
        ArrayList<ArmyContributionBean> ranked = toRanking((ArrayList<TeamContributionBean>) map.get("contributionlist"));
        adapter.setContributions(ranked);
        // Both visibilities come from the same emptiness test, so the hint takes the list's place
        // when there are no entries.
        emptyText.setVisibility(ranked.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(ranked.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** The group's contribution entries, in their order, as ranking entries numbered from 1. */
    static ArrayList<ArmyContributionBean> toRanking(ArrayList<TeamContributionBean> list) {
        ArrayList<ArmyContributionBean> ranked = new ArrayList<ArmyContributionBean>();
        // A missing contributionlist gives an empty ranking, which then shows the empty hint.
        if (list == null) {
            return ranked;
        }
        Gson gson = new Gson();
        for (int i = 0; i < list.size(); i++) {
            TeamContributionBean entry = list.get(i);
            if (entry == null) {
                continue;
            }
            JsonObject json = new JsonObject();
            json.addProperty("nickName", entry.getNickName());
            json.addProperty("totalContribution", entry.getToltalContribution());
            json.addProperty("avatar", entry.getAvatar());
            json.addProperty("normalImage", entry.getNormalImage());
            // The rank comes from how many entries were already added, so skipped null entries
            // leave no gaps: for [A, null, B], A gets 1 and B gets 2.
            json.addProperty("rank", ranked.size() + 1);
            json.addProperty("uid", entry.getUid());
            // Gson maps these properties onto the ArmyContributionBean by name; only the new bean
            // is kept, not the original entry.
            ranked.add(gson.fromJson(json, ArmyContributionBean.class));
        }
        return ranked;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_nav_left) {
            finish();
        }
    }

    @Override
    public void refresh(Object... params) {
    }
}

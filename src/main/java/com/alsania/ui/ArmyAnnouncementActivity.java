/*
 * Checks the trimmed announcement text, then posts it with the logged-in user's uid and the group
 * id. MassSendParser turns the reply into a map, which is read for its code and message. The
 * requesting flag blocks a second save while one is in flight and is cleared as soon as the reply
 * arrives. On a zero code the screen returns RESULT_OK and closes; any other code shows the
 * server's message and keeps the screen open for another try.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.domain.MassSendParser;
import com.alsania.domain.UserInfo;
import com.alsania.net.NetKeys;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.HashMap;

import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;

/**
 * Edits the announcement of the army group passed as "armyGroupId". Saving posts the new text;
 * success closes the screen, and the army page reloads the announcement when it comes back.
 */
public class ArmyAnnouncementActivity extends BaseActivity implements View.OnClickListener {
    /** The longest announcement the screen takes. */
    private static final int ANNOUNCEMENT_MAX = 100;

    private int armyGroupId;
    private UserInfo userInfo;
    private EditText announcementEdit;
    private boolean requesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.army_announcement_activity);
        userInfo = AppPreferences.getLoginInfo(this);
        // A missing extra gives group id 0, which is still sent as it is.
        armyGroupId = getIntent().getIntExtra("armyGroupId", 0);
        init();
    }

    @Override
    public void init() {
        ((Button) findViewById(R.id.btn_nav_left)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_army_announcement_save)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.army_announcement_title);
        announcementEdit = (EditText) findViewById(R.id.et_army_announcement);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_nav_left) {
            finish();
        } else if (id == R.id.btn_army_announcement_save) {
            save();
        }
    }

    private void save() {
        // A tap while a save is pending is dropped, so one edit cannot post twice.
        if (requesting) return;
        String announcement = announcementEdit.getText().toString().trim();
        // Rejects text that is empty after trimming or longer than 100 characters; for example "
        // hi  " is sent as "hi", while 101 characters show the invalid toast and post nothing.
        if (TextUtils.isEmpty(announcement) || announcement.length() > ANNOUNCEMENT_MAX) {
            Utils.showToast(this, getString(R.string.army_announcement_invalid));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", userInfo.getUid());
        params.put("armyGroupId", armyGroupId);
        params.put("announcement", announcement);
        requesting = true;
        // The path is resolved with the same second argument, 1, as the other army requests in
        // these screens.
        String url = BaseHttpRequest.resolveUrl("armyservice/armygroupinfo/updatearmygroupannouncement.do", 1);
        BaseHttpRequest http = new BaseHttpRequest(url, params, new MassSendParser(), this);
        http.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                // Cleared before the null check so that a failed reply still lets the user save
                // again.
                requesting = false;
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                if (map == null) {
                    return;
                }
                if ((Integer) map.get(NetKeys.KEY_CODE) == 0) {
                    Utils.showToast(ArmyAnnouncementActivity.this, getString(R.string.army_team_update_success_tip));
                    // Tells a screen that started this one for a result that the announcement
                    // changed.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Utils.showToast(ArmyAnnouncementActivity.this, (String) map.get(NetKeys.KEY_MESSAGE));
                }
            }
        });
    }

    @Override
    public void refresh(Object... params) {
    }
}

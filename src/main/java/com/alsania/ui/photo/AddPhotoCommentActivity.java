/*
 * Sends one reply to a photo comment and closes on success. Every request field except the note
 * and the current user comes from the launching intent and is read when the send button is tapped.
 * refresh receives the 10051 answer and either returns RESULT_OK to the caller and finishes, or
 * shows the server's message and stays open.
 */
package com.alsania.ui.photo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.domain.UserInfo;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.HashMap;

/**
 * Writes a reply to "bnickname" ("buid") under the photo "pid" of "fuid" (RT 10051, comment kind
 * "type"). Success closes the screen.
 */
public class AddPhotoCommentActivity extends BaseActivity implements View.OnClickListener {
    private static final int RT_REPLY = 10051;

    private EditText inputEdit;
    /**
     * True from send until refresh, so repeated taps post only one request.
     */
    private boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_photo_comment_activity);
        init();
    }

    @Override
    public void init() {
        ((Button) findViewById(R.id.btn_nav_left)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.photo_comments_title);
        ((Button) findViewById(R.id.btn_photo_comment_send)).setOnClickListener(this);
        inputEdit = (EditText) findViewById(R.id.et_photo_comment_input);
        String bnickname = getIntent().getStringExtra("bnickname");
        // Without a nickname the layout's own hint stays.
        if (!TextUtils.isEmpty(bnickname)) {
            inputEdit.setHint(getString(R.string.photo_comment_reply_hint, bnickname));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_nav_left) {
            finish();
        } else if (id == R.id.btn_photo_comment_send) {
            send();
        }
    }

    private void send() {
        if (sending) return;
        // The note is trimmed, so input of only spaces counts as empty.
        String note = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(note)) {
            Utils.showToast(this, getString(R.string.photo_comment_empty));
            return;
        }
        sending = true;
        // The sender's id and nickname come from the stored login info, fetched again for each
        // send.
        UserInfo userInfo = AppPreferences.getLoginInfo(this);
        String bnickname = getIntent().getStringExtra("bnickname");
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        // Any missing int extra falls back to 0.
        params.put("type", getIntent().getIntExtra("type", 0));
        params.put("pid", getIntent().getIntExtra("pid", 0));
        params.put("fuid", getIntent().getIntExtra("fuid", 0));
        params.put("auid", userInfo.getUserId());
        params.put("anickname", userInfo.getNickname());
        params.put("buid", getIntent().getIntExtra("buid", 0));
        // A missing nickname goes out as an empty string rather than null.
        params.put("bnickname", bnickname == null ? "" : bnickname);
        params.put("note", note);
        addTask(new RequestTask2(RT_REPLY, params), this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void refresh(Object... params) {
        // Cleared even when no answer map came back, so the user can send again.
        sending = false;
        HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
        if (map == null) {
            return;
        }
        if ((Integer) map.get(NetKeys.KEY_STATUS) == NetKeys.STATUS_SUCCESS) {
            // RESULT_OK tells the caller the reply was accepted.
            setResult(RESULT_OK);
            finish();
        } else {
            // On failure the screen and the typed text stay, so the user can send again.
            Utils.showToast(this, (String) map.get(NetKeys.KEY_MESSAGE));
        }
    }
}

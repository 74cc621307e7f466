/*
 * Shows the comments on one photo and lets the user add a comment or answer one. loadComments asks
 * for the first PAGE_SIZE comments with RT 10050. send posts the input with RT 10051, as a plain
 * comment or, after the list calls showReplyInput, as a reply. refresh handles both answers and
 * reloads the list after a successful post. The comments list is shared with the adapter, so
 * refresh fills it in place and notifies, and every finish hands back the number of loaded
 * comments.
 */
package com.alsania.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alsania.domain.PhotoComment;
import com.alsania.domain.UserInfo;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.show.adapter.PhotoCommentAdapter;

/**
 * The comments on the photo passed as "pid" (owner "fuid"), with an input to add one or to reply
 * to a tapped comment. On leaving, result 202 carries the comment count as "commentNum".
 */
public class PhotoCommentsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code set in finish; the caller reads "commentNum" from it.
     */
    public static final int RESULT_COMMENTS = 202;
    private static final int RT_COMMENTS = 10050;
    private static final int RT_REPLY = 10051;
    private static final int RT_DELETE = 10065;
    /**
     * A single request of up to 100 comments is all that is loaded, with no paging, so the count
     * returned in finish is at most 100.
     */
    private static final int PAGE_SIZE = 100;

    private int pid;
    private int fuid;
    private int commentType;
    private UserInfo userInfo;
    /**
     * The same list object the adapter shows; it is cleared and refilled, never replaced.
     */
    private final List<PhotoComment> comments = new ArrayList<PhotoComment>();
    private PhotoCommentAdapter adapter;
    private EditText inputEdit;
    /** The user the next comment answers, 0 for a plain comment. */
    private int replyUid;
    private String replyNickname;
    private boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_comments_activity);
        userInfo = AppPreferences.getLoginInfo(this);
        pid = getIntent().getIntExtra("pid", 0);
        fuid = getIntent().getIntExtra("fuid", 0);
        commentType = getIntent().getIntExtra("type", 0);
        init();
        // The first load starts as soon as the views exist.
        loadComments();
    }

    @Override
    public void init() {
        ((Button) findViewById(R.id.btn_nav_left)).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_nav_title);
        String nickname = getIntent().getStringExtra("fnickname");
        title.setText(TextUtils.isEmpty(nickname) ? getString(R.string.photo_comments_title)
                : getString(R.string.photo_comments_of, nickname));
        ((Button) findViewById(R.id.btn_photo_comment_send)).setOnClickListener(this);
        inputEdit = (EditText) findViewById(R.id.et_photo_comment_input);
        ListView listView = (ListView) findViewById(R.id.lv_photo_comments);
        listView.setEmptyView(findViewById(R.id.tv_photo_comments_empty));
        adapter = new PhotoCommentAdapter(this, comments, pid, fuid, commentType);
        listView.setAdapter(adapter);
    }

    private void loadComments() {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("pid", pid);
        params.put("startindex", 0);
        params.put("recordnum", PAGE_SIZE);
        params.put("type", commentType);
        addTask(new RequestTask2(RT_COMMENTS, params), this);
    }

    /** Turns the input into a reply to uid; called by the comment list when a comment is tapped. */
    public void showReplyInput(int photoId, int ownerUid, int uid, String nickname) {
        // The tapped comment's photo and owner replace pid and fuid, so the following send and
        // every later loadComments use them.
        pid = photoId;
        fuid = ownerUid;
        replyUid = uid;
        replyNickname = nickname;
        inputEdit.setHint(getString(R.string.photo_comment_reply_hint, nickname));
        inputEdit.requestFocus();
        // The input takes focus and the soft keyboard is asked for, so the user can type the reply
        // at once.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void send() {
        // While a send is out, further taps do nothing until its answer arrives.
        if (sending) return;
        String note = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(note)) {
            Utils.showToast(this, getString(R.string.photo_comment_empty));
            return;
        }
        sending = true;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("type", commentType);
        params.put("pid", pid);
        params.put("fuid", fuid);
        params.put("auid", userInfo.getUserId());
        params.put("anickname", userInfo.getNickname());
        params.put("buid", replyUid);
        params.put("bnickname", replyNickname == null ? "" : replyNickname);
        params.put("note", note);
        addTask(new RequestTask2(RT_REPLY, params), this);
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

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("commentNum", comments.size());
        setResult(RESULT_COMMENTS, data);
        super.finish();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void refresh(Object... params) {
        int type = (Integer) params[0];
        HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
        // Only a 10051 answer unlocks send; a list answer arriving meanwhile leaves the flag set.
        if (type == RT_REPLY) {
            sending = false;
        }
        if (map == null) {
            return;
        }
        // Status 0 counts as success here; any other status shows the server message and changes
        // nothing.
        boolean ok = (Integer) map.get(NetKeys.KEY_STATUS) == 0;
        if (!ok) {
            Utils.showToast(this, (String) map.get(NetKeys.KEY_MESSAGE));
            return;
        }
        switch (type) {
            case RT_COMMENTS:
                // The old rows go first, so a successful answer without a usable "comments" array
                // leaves the list empty.
                comments.clear();
                Object list = map.get("comments");
                // Only an org.json JSONArray is read. Each non-null element is turned back into
                // text and parsed by fastjson into a PhotoComment.
                if (list instanceof JSONArray) {
                    JSONArray array = (JSONArray) list;
                    for (int i = 0; i < array.length(); i++) {
                        Object item = array.opt(i);
                        if (item != null) {
                            comments.add(JSON.parseObject(item.toString(), PhotoComment.class));
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case RT_REPLY:
                // After a post the input goes back to a plain comment: the text is cleared, the
                // default hint returns and the reply target is dropped. The list is then reloaded
                // to show the new entry.
                inputEdit.setText("");
                inputEdit.setHint(R.string.photo_comment_hint);
                replyUid = 0;
                replyNickname = null;
                loadComments();
                break;
            // A 10065 answer also reloads the list.
            case RT_DELETE:
                loadComments();
                break;
            default:
                break;
        }
    }
}

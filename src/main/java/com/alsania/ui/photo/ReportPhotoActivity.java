/*
 * Reports one photo with a reason. submit picks the note, preferring the typed text over the
 * checked radio button, and posts it with the photo id as RT 10028. refresh clears the busy flag
 * and either confirms and closes or shows the server's message.
 */
package com.alsania.ui.photo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.HashMap;

/**
 * Reports the photo passed as "pid": a chosen reason, or the typed one, is sent as the note
 * (RT 10028). Success closes the screen.
 */
public class ReportPhotoActivity extends BaseActivity implements View.OnClickListener {
    private static final int RT_REPORT_PHOTO = 10028;

    private int pid;
    private RadioGroup reasonGroup;
    private EditText otherEdit;
    private boolean requesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_photo_activity);
        // 0 when the intent carries no "pid".
        pid = getIntent().getIntExtra("pid", 0);
        init();
    }

    @Override
    public void init() {
        ((Button) findViewById(R.id.btn_nav_left)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.report);
        ((Button) findViewById(R.id.btn_report_photo_submit)).setOnClickListener(this);
        reasonGroup = (RadioGroup) findViewById(R.id.rg_report_photo_reason);
        otherEdit = (EditText) findViewById(R.id.et_report_photo_other);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_nav_left) {
            finish();
        } else if (id == R.id.btn_report_photo_submit) {
            submit();
        }
    }

    private void submit() {
        if (requesting) return;
        // Typed text wins: when the field is not empty, the radio choice is ignored.
        String note = otherEdit.getText().toString().trim();
        if (TextUtils.isEmpty(note)) {
            // With nothing checked the group returns -1, no view has that id, and checked is null.
            RadioButton checked = (RadioButton) findViewById(reasonGroup.getCheckedRadioButtonId());
            if (checked == null) {
                Utils.showToast(this, getString(R.string.report_photo_choose));
                return;
            }
            // The button's visible label is sent as the note.
            note = checked.getText().toString();
        }
        // Set only after a note is found, so a rejected tap leaves the screen free to submit
        // again.
        requesting = true;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("pid", pid);
        params.put("note", note);
        addTask(new RequestTask2(RT_REPORT_PHOTO, params), this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void refresh(Object... params) {
        // Cleared before the null check, so a lost answer allows another try.
        requesting = false;
        HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
        if (map == null) {
            return;
        }
        // Status 0 is success, and only then does the screen close.
        if ((Integer) map.get(NetKeys.KEY_STATUS) == 0) {
            Utils.showToast(this, getString(R.string.report_photo_done));
            finish();
        } else {
            Utils.showToast(this, (String) map.get(NetKeys.KEY_MESSAGE));
        }
    }
}

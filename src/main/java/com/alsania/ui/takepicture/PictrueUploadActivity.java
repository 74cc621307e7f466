/*
 * Shows the picture passed as "picPath" together with a note field. Tapping upload sends the user
 * id, the trimmed note and the file path as request 1005 through addTask, and refresh receives the
 * reply. The uploading flag blocks a second request until refresh runs. Status 0 returns RESULT_OK
 * and closes the screen; any other status shows the reply's message.
 */
package com.alsania.ui.takepicture;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.domain.UserInfo;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.io.File;
import java.util.HashMap;

/**
 * Posts the picture file "picPath" to the user's album with an optional note (RT 1005). Success
 * closes the screen.
 */
public class PictrueUploadActivity extends BaseActivity implements View.OnClickListener {
    private static final int RT_UPLOAD_PHOTO = 1005;

    private String picPath;
    private EditText noteEdit;
    private boolean uploading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_upload_activity);
        picPath = getIntent().getStringExtra("picPath");
        init();
    }

    @Override
    public void init() {
        ((Button) findViewById(R.id.btn_nav_left)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.picture_upload_title);
        ((Button) findViewById(R.id.btn_picture_upload)).setOnClickListener(this);
        noteEdit = (EditText) findViewById(R.id.et_picture_upload_note);
        // Without a path the image view stays empty, and upload later reports the file as missing.
        if (picPath != null) {
            ((ImageView) findViewById(R.id.iv_picture_upload)).setImageURI(Uri.fromFile(new File(picPath)));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_nav_left) {
            finish();
        } else if (id == R.id.btn_picture_upload) {
            upload();
        }
    }

    private void upload() {
        // Ignores taps while a request is in flight; refresh clears the flag.
        if (uploading) return;
        // The file is checked at tap time, so a file removed after the screen opened is caught
        // before any request is sent.
        if (picPath == null || !new File(picPath).exists()) {
            Utils.showToast(this, getString(R.string.picture_upload_missing));
            return;
        }
        uploading = true;
        UserInfo userInfo = AppPreferences.getLoginInfo(this);
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", userInfo.getUserId());
        params.put("note", noteEdit.getText().toString().trim());
        params.put("imagePath", picPath);
        addTask(new RequestTask2(RT_UPLOAD_PHOTO, params), this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void refresh(Object... params) {
        // The flag is cleared before the null check, so a reply without a map still allows another
        // tap.
        uploading = false;
        // The reply map is read from params[1]; params[0] is not used here.
        HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
        if (map == null) {
            return;
        }
        if ((Integer) map.get(NetKeys.KEY_STATUS) == 0) {
            Utils.showToast(this, getString(R.string.picture_upload_done));
            // The screen that started this one receives RESULT_OK only on status 0.
            setResult(RESULT_OK);
            finish();
        } else {
            Utils.showToast(this, (String) map.get(NetKeys.KEY_MESSAGE));
        }
    }
}
